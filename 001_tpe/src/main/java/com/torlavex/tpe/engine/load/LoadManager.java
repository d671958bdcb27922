package com.torlavex.tpe.engine.load;

import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.utils.ClassFactory;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.validator.IDataSourceValidator;

/**
 * Class <code>LoadManager</code> is responsible with run-time generation of 
 * loading strategies and specific driver interfaces 
 * {@link com.torlavex.tpe.engine.load.driver.ILoadDriver} for each type of {@link com.torlavex.tpe.common.dataset.DataSource}
 * For every defined DataSource within the Model, a specific driver will be loaded at 
 * run-time.  The Data Source Type is specified by the specific Data Source feature
 *
 */
public class LoadManager {

	/**
	 * ClassFactory used to load the multiple load driver implementation
	 */
	private ClassFactory<ILoadDriver> factory = null;
	
	/**
	 * ClassFactory used to load the data source validation components
	 */
	private ClassFactory<IDataSourceValidator> factoryValidator = null;
	
	/**
	 * Private Constructor
	 */
	private LoadManager() {
		// Two factories, each typed to the interface it instantiates, so drivers and validators
		// are created separately.
		factory        = new ClassFactory<ILoadDriver>();
		factoryValidator = new ClassFactory<IDataSourceValidator>();
	}

	/**
	 * Static method used to create a new instance of LoadManager
	 * @return LoadManager
	 */
	public static LoadManager getInstance() {
		// Not a singleton: each call returns a new manager with new factories.
		return new LoadManager();
	}

	/**
	 * Method <code>getLoadDriver</code> is responsible with
	 * dynamic instantiating of a specific Load Driver 
	 * @param        driverName
	 * @return       ILoadDriver
	 * @throws LoadException if the driver cannot be instantiated
	 */
	public ILoadDriver getLoadDriver(String driverName) {

		ILoadDriver loadDriver = null;

		try {
			// The factory resolves the given name to an implementation of ILoadDriver.
			loadDriver = (ILoadDriver) factory.createInterfaceInst(
					ILoadDriver.class, driverName);
		} catch (TRSException e) {
			// The checked TRSException is wrapped in LoadException, so callers need no throws
			// clause. The failing driver name goes into the message and the cause is kept.
			throw new LoadException(Messages.getInstance().getMessage("load.driver.fail", new String[] {driverName}), e);
		} 
		return loadDriver;
	}
    
	/**
	 * Method <code>getLoadDriverValidator</code> is responsible with
	 * dynamic instantiating of a specific validation component for a specific Load Driver 
	 * @param        validatorName
	 * @throws LoadException if the validator cannot be instantiated
	 */
	public IDataSourceValidator getLoadDriverValidator(String validatorName) {

		IDataSourceValidator loadDriverValidator = null;

		try {
			loadDriverValidator = (IDataSourceValidator) factoryValidator.createInterfaceInst(
					IDataSourceValidator.class, validatorName);
		} catch (TRSException e) {
			// Same wrapping as for drivers, with the validator name in the message.
			throw new LoadException(Messages.getInstance().getMessage("load.validator.fail", new String[] { validatorName}), e);
		} 
		return loadDriverValidator;
		
	}
	
}

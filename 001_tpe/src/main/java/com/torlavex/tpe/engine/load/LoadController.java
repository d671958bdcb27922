package com.torlavex.tpe.engine.load;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.load.plan.LoadStrategyPlanner;
import com.torlavex.tpe.engine.load.validator.DataSourceValidator;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairTemplate;

/**
 * Load entry point that hands driver setup to a LoadStrategyPlanner and data source checks to a
 * DataSourceValidator. It keeps no driver state of its own.
 */
public class LoadController implements ILoad {

    private static LoadController loadController = null;
    
    private LoadStrategyPlanner strategyPlanner = null;
    
    private DataSourceValidator dataSourceValidator = null;
    
	private LoadController() {
		strategyPlanner     = new LoadStrategyPlanner();
		dataSourceValidator = new DataSourceValidator();
	}

	/**
	 * Creates a new LoadController and stores it as the current instance
	 * @return LoadController
	 */
	public static LoadController getInstance() {		
		// Every call builds a new controller with its own planner and validator. The static field
		// only holds the latest one, so earlier instances keep their separate state.
		loadController = new LoadController();
		return loadController;
	}

	private void setLoadingStrategy() {

	}

	/**
	 * Method setLoadDrivers
	 * @param config AltairConfiguration
	 * @param tModel template
	 * @param executionSession current execution session
	 * @param loadSession current load session
	 */
	private void setLoadDrivers(AltairConfiguration config,
			AltairTemplate tModel,ExecutionSession executionSession,LoadSession loadSession) {
		
		// All driver loading goes through the planner, so cleanup later has to go through the same
		// planner instance.
		strategyPlanner.loadRuntimeDrivers(config, tModel, executionSession,loadSession);
	}

	@Override
	public void prepareConfiguration(AltairConfiguration config,
			AltairTemplate tModel, ExecutionSession executionSession,LoadSession loadSession) throws TRSException {
		
		//Install the Load Drivers inside the strategy planner.
		setLoadDrivers(config,tModel,executionSession,loadSession);

		//.Creates the Loading Strategy and prepares the components. 
		setLoadingStrategy();
	}

	@Override
	public void validateDataSources(AltairConfiguration config,
			AltairTemplate tModel, ExecutionSession session) throws TRSException {
		
		dataSourceValidator.validate(config, tModel, session);
	}

	@Override
	public void cleanUpResources() throws TRSException {
		
		// Only the planner is asked to release resources; the validator is not.
		strategyPlanner.cleanUpResources();
	}

}

/*
 * Picks a load driver for every execution token of a session and builds the data vehicles that
 * carry each token's data. createDataVehicles drives a run: it reads per-type driver choices from
 * the template, maps each token to a driver, registers tokens, creates plain or cached vehicles,
 * then groups DOORS drivers that can share work and prepares every distinct driver. A top-level
 * token chooses a driver, descendants that continue its qualified name on the same data source
 * inherit it, and the rest choose their own. setConfiguration and setExecutionSession must be
 * called first, because driver lookup reads the configuration and every token walk reads the
 * session. The unrelated-token list, the special-token map and the runtime driver map are fields
 * filled during a run and never cleared.
 */
package com.torlavex.tpe.engine.load.plan;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.load.LoadManager;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.driver.special.NullDriver;
import com.torlavex.tpe.engine.load.ds.configurator.DSConfiguratorManager;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.engine.load.vehicle.DataVehicleManager;
import com.torlavex.tpe.engine.load.vehicle.IDataVehicle;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairInputDriver;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is used for planning what load driver should be used for which
 * execution token.
 */
public class ExecutionTokenPlanner {

	/**
	 * Distinct drivers that createDataVehicles has prepared, appended in preparation order; each
	 * run appends again.
	 */
	private List<ILoadDriver> loadDrivers = new ArrayList<ILoadDriver>();

	/**
	 * Tokens not related to their direct parent (a different data source, or a qualified name that
	 * does not strictly extend the parent's), gathered from all session trees; createDataVehicles
	 * gives these cached vehicles. Being a list, it keeps duplicates and contains is a linear
	 * scan.
	 */
	private List<ExecutionToken> unrelatedTokens = new ArrayList<ExecutionToken>();
	
	/**
	 * Maps an unrelated token to its closest ancestor whose qualified name it extends and which
	 * reads the same data source; such a token shares that ancestor's driver, and its vehicle is
	 * linked to the ancestor's.
	 */
	private Map<ExecutionToken, ExecutionToken> specialUnrelatedTokens = new HashMap<ExecutionToken, ExecutionToken>();

	/**
	 * Keyed by the raw data source type value; an entry may hold null when no registered input
	 * driver carries the name the template gives.
	 */
	private Map<String, AltairInputDriver> runtimeInputDrivers = new HashMap<String, AltairInputDriver>();
	
	/**
	 * Source of the top-level tokens and data sources for every walk in this class.
	 */
	private ExecutionSession executionSession = null;

	/**
	 * Supplies the registered input drivers and the configurator used by isConfigured.
	 */
	private AltairConfiguration configuration = null;

	private AltairTemplate template = null;
	
	private DataVehicleManager dataVehicleManager = null;
	
	/**
	 * Singleton that turns an implementation name into an ILoadDriver.
	 */
	private LoadManager loadMananger = null;

	/**
	 * @param loadSession
	 *            The session providing the data vehicle manager.
	 */
	public ExecutionTokenPlanner(LoadSession loadSession) {
		// Only the vehicle manager comes from the session; configuration, template and execution
		// session arrive later through the setters.
		dataVehicleManager = loadSession.getDataVehicleManager();
		loadMananger = LoadManager.getInstance();
	}

	public List<AltairInputDriver> getRegisteredInputDrivers() {
		// configuration is null until setConfiguration has been called.
		return configuration.getInputConfig().getInputDrivers();
	}

	/**
	 * @param executionSession
	 *            The executionSession to set.
	 */
	public void setExecutionSession(ExecutionSession executionSession) {
		this.executionSession = executionSession;
	}

	/**
	 * @param configuration
	 *            The configuration to set.
	 * @param template
	 *            The template to set.
	 */
	public void setConfiguration(AltairConfiguration configuration,
			AltairTemplate template) {
		this.configuration = configuration;
		this.template = template;
	}
	
	

	/**
	 * @param type
	 *            The type for which the registered InputDrivers are
	 *            collected
	 * @return the InputDrivers of the given type
	 */
	public List<AltairInputDriver> getInputDrivers(String type) {
		List<AltairInputDriver> resultList = new ArrayList<AltairInputDriver>();
		Iterator it = getRegisteredInputDrivers().iterator();
		while (it.hasNext()) {
			AltairInputDriver inputDriver = (AltairInputDriver) it.next();
			// Each registered driver must carry a "type" property with a value. The match is exact
			// and case-sensitive, and registration order is kept, which makes the first entry the
			// default used by the public getProperLoadDriver.
			String driverType = inputDriver.getProperty("type")
					.getValue().getRawValue();
			if (driverType.equals(type))
				resultList.add(inputDriver);
		}
		return resultList;
	}

	/**
	 * @param name
	 * @return returns the AltairInputDriver having the specified name, or null.
	 * 
	 */
	public AltairInputDriver getInputDriver(String name) {
		Iterator it = getRegisteredInputDrivers().iterator();
		AltairInputDriver inputDriver = null;
		while (it.hasNext()) {
			inputDriver = (AltairInputDriver) it.next();
			String driverName = inputDriver.getProperty("name")
					.getValue().getRawValue();
			// The first driver whose "name" matches wins, so a name shared by several drivers
			// resolves to the earliest registered.
			if (driverName.equals(name))
				return inputDriver;
		}

		return null;
	}

	/**
	 * @param driverFeature
	 * @param driverTarget
	 * @return the driver of the given target type with the highest evaluation
	 *         score for the given feature
	 */
	private ILoadDriver getProperLoadDriver(Feature driverFeature,
			String driverTarget) {

		ILoadDriver result = null;
		List<AltairInputDriver> inputDrivers = getInputDrivers(driverTarget);
		Iterator it = inputDrivers.iterator();
		while (it.hasNext()) {
			AltairInputDriver inputDriver = (AltairInputDriver) it.next();
			String driverImplementation = inputDriver.getProperty(
					"implementation").getValue().getRawValue();
			ILoadDriver tempResult = loadMananger.getLoadDriver(driverImplementation);

			// Only a strictly higher score replaces the current choice, so a tie keeps the earlier
			// registered driver; scores 3, 5, 5 pick the second. With no input driver of the type,
			// the result is null.
			if (result == null) {
				result = tempResult;
			} else if (tempResult.getDriverEvaluationScore(driverFeature) > result
					.getDriverEvaluationScore(driverFeature)) {
				result = tempResult;
			}
		}

		return result;

	}

	/**
	 * @param driverTarget
	 * @param dataSource
	 * @return the best suited load driver for the data source
	 */
	public ILoadDriver getProperLoadDriver(String driverTarget,
			DataSource dataSource) {

		ILoadDriver defaultLoadDriver = null;
		// The first registered driver of the type acts as default: it describes the data source as
		// a Feature, and every driver of the type is then scored against that feature. At least
		// one input driver of the type must exist, since get(0) on an empty list throws
		// IndexOutOfBoundsException.
		List<AltairInputDriver> inputDrivers = getInputDrivers(driverTarget);
		AltairInputDriver defaultInputDriver = (AltairInputDriver) inputDrivers
				.get(0);

		String defDriverImplementation = defaultInputDriver.getProperty(
				"implementation").getValue().getRawValue();

		defaultLoadDriver = loadMananger.getLoadDriver(defDriverImplementation);

		Feature driverFeature = defaultLoadDriver.getDriverFeatures(dataSource);
		return getProperLoadDriver(driverFeature, driverTarget);
	}

	private boolean isConfigured(DataSource ds) {

		// The configurator is chosen by the data source's schema type.
		IDataSourceConfigurator configurator = DSConfiguratorManager
				.getInstance(configuration).getConfigurator(
						ds.getModelSchema().getType());
		AltairDataSource dataSource = new AltairDataSource();
		// Only properties of features tagged "Configuration" reach the validator; other features
		// play no part.
		for (Feature feat : ds.getFeatures()) {
			if (feat.getTag().equals("Configuration")) {
				for (Property prop : feat.getProperties()) {
					dataSource.addProperty(prop);
				}
			}
		}

		Feature validConfiguration = configurator.validate(dataSource,
				configuration);
		// The returned feature lists problems as properties, so any property at all means not
		// configured, and an empty list means configured.
		if (validConfiguration.getProperties().size() > 0)
			return false;

		return true;
	}

	/**
	 * Only data sources with both "type" and "driver" set, and whose driver is not "eval", are
	 * recorded: the input driver is looked up by the driver's name ("eval" leaves the choice to
	 * scoring), and a later source of the same type replaces an earlier entry.
	 */
	public void loadRuntimeDrivers() {
		for (AltairDataSource dataSource : template.getDataSources()) {
			Property dsTypeProperty = dataSource
					.getProperty("type");
			Property driverNameProperty = dataSource
					.getProperty("driver");
			if ((dsTypeProperty == null) || (driverNameProperty == null))
				continue;
			// The driver property must have a value here, as its raw value is read without a
			// check.
			if (!driverNameProperty.getValue().getRawValue().equals(
					"eval")) {
				AltairInputDriver inputDriver = null;
				// A type property without a value records nothing for that data source.
				if (dsTypeProperty.getValue() != null) {
					inputDriver = getInputDriver(driverNameProperty.getValue()
							.getRawValue());

					runtimeInputDrivers.put(dsTypeProperty.getValue().getRawValue(),
							inputDriver);
				}
			}
		}
	}

	public List<ExecutionToken> getUnrelatedTokens() {
		// Returns the field list itself, so later runs keep adding to what the caller holds.
		return unrelatedTokens;
	}

	/**
	 * Scans the trees below each top-level token; top-level tokens themselves are never added.
	 * Each call appends without clearing, so a second call lists every unrelated token twice.
	 */
	public void setUnrelatedTokens() {
		Iterator<ExecutionToken> it = executionSession.getExecutionTokens()
				.iterator();
		
		while (it.hasNext()) {
			ExecutionToken et = it.next();
			setUnrelatedTokens(et);
		}
			

	}
	
	/**
	 * Example: ancestor "module.object" on source A, its child "x" on A, grandchild
	 * "module.object.attr" on A. The grandchild is unrelated to "x" but maps to "module.object",
	 * while "x" has no prefix ancestor and is skipped. A later top-level tree overwrites an
	 * earlier entry for the same token.
	 */
	public void setSpecialUnrelatedTokens(){
		Iterator<ExecutionToken> it = executionSession.getExecutionTokens()
		.iterator();

		while (it.hasNext()) {
			ExecutionToken et = it.next();
			List<ExecutionToken> unrelatedList = getUnrelatedTokens(et, new ArrayList<ExecutionToken>());
			for(Iterator itUnrelated = unrelatedList.iterator(); itUnrelated.hasNext();){
				ExecutionToken etUnrelated = (ExecutionToken)itUnrelated.next();
				ExecutionToken parent = getFirstRegisteredParent(et, etUnrelated);
				if(parent == null)
					continue;
				if(parent.getDataLink().getDataSourceID().equals(etUnrelated.getDataLink().getDataSourceID()))
					specialUnrelatedTokens.put(etUnrelated, parent);
			}
		}
		
	}
	
	/**
	 * Applies the same test as setSpecialUnrelatedTokens to one tree and returns the matches
	 * instead of storing them; buildExecutionTokensDrivers calls it before the shared map has been
	 * filled.
	 */
	public List<ExecutionToken> getSpecialUnrelatedTokens(ExecutionToken et){
		List<ExecutionToken> resultList = new ArrayList<ExecutionToken>();

		    List<ExecutionToken> unrelatedList = getUnrelatedTokens(et, new ArrayList<ExecutionToken>());
			for(Iterator itUnrelated = unrelatedList.iterator(); itUnrelated.hasNext();){
				ExecutionToken etUnrelated = (ExecutionToken)itUnrelated.next();
				ExecutionToken parent = getFirstRegisteredParent(et, etUnrelated);
				if(parent == null)
					continue;
				if(parent.getDataLink().getDataSourceID().equals(etUnrelated.getDataLink().getDataSourceID()))
					resultList.add(etUnrelated);
			}
		
		return resultList;
	}

	/**
	 * An unrelated child is recorded and its subtree is still searched, so unrelated tokens below
	 * other unrelated tokens are found too.
	 */
	private void setUnrelatedTokens(ExecutionToken executionToken) {
		List<ExecutionToken> executionTokenChildren = executionToken
				.getExecutionTokens();

		for (Iterator<ExecutionToken> iterator = executionTokenChildren.iterator(); iterator
				.hasNext();) {
			ExecutionToken executionTokenChild = (ExecutionToken) iterator.next();
			if (areUnrelatedTokens(executionToken, executionTokenChild))
				unrelatedTokens.add(executionTokenChild);
			
			setUnrelatedTokens(executionTokenChild);
		}
	}

	/**
	 * Same walk as the private setUnrelatedTokens, but it appends to and returns the caller's
	 * list; the starting token itself is never included.
	 */
	public List<ExecutionToken> getUnrelatedTokens(ExecutionToken executionToken, List<ExecutionToken> result) {
		List<ExecutionToken> executionTokenChildren = executionToken
		.getExecutionTokens();

		for (Iterator<ExecutionToken> iterator = executionTokenChildren.iterator(); iterator
		.hasNext();) {
			ExecutionToken executionTokenChild = (ExecutionToken) iterator.next();
			if (areUnrelatedTokens(executionToken, executionTokenChild))
				result.add(executionTokenChild);

			getUnrelatedTokens(executionTokenChild, result);
		}
		
		return result;
	}
	
/**
 * Descends only through related children, so an unrelated child and everything below it are left
 * out. For "module.object" with children "module.object.attr" (same source) and "other", only the
 * first child and its own related descendants are returned.
 */
public List<ExecutionToken> getRelatedTokens(ExecutionToken executionToken, List<ExecutionToken> result) {

		List<ExecutionToken> executionTokenChildren = executionToken
				.getExecutionTokens();

		for (Iterator<ExecutionToken> iterator = executionTokenChildren
				.iterator(); iterator.hasNext();) {
			ExecutionToken executionTokenChild = (ExecutionToken) iterator
					.next();
			
			if (!areUnrelatedTokens(executionToken, executionTokenChild)) {
				result.add(executionTokenChild);
				getRelatedTokens(executionTokenChild, result);
			}
		}
		
		
	return result;
	
	}
	
						

	private boolean areUnrelatedTokens(ExecutionToken etParent,
			ExecutionToken etChild) {
		
		String qNameParent = etParent.getDataLink().getAbsoluteQName();
		String qNameChild = etChild.getDataLink().getAbsoluteQName();
		
		String etParentDataSource = etParent.getDataLink().getDataSourceID();
		String etChildDataSource = etChild.getDataLink().getDataSourceID();

	
		
		// Example: parent "module.object" on A with child "module.object.attr" on A is related;
		// the same child on B, or a child "module.objects" on A, is unrelated.
		if (tokenStartWith(qNameChild, qNameParent) && (etParentDataSource.equals(etChildDataSource)))
				return false;			
		return true;
	}
	
	/*
	 * true if childToken is a strict sub-path of parentToken, i.e. continues
	 * it with "." or "("
	 */
	private boolean tokenStartWith (String childToken, String parentToken) {
		if (childToken.startsWith(parentToken)){
			// The character right after the prefix decides: against "module.object",
			// "module.object.attr" and "module.object(1)" give true, while "module.objects" gives
			// false because of the 's'.
			if (childToken.equals(parentToken))
				return false;
			else if (String.valueOf(childToken.charAt(parentToken.length())).equals(".") ||
					(String.valueOf(childToken.charAt(parentToken.length())).equals("("))){
				
				
				
				return true;
			}
		}
		return false;	
	}

	public void createDataVehicles(LoadSession loadSession) {

		// Must run before the driver map is built, because getLoadDriver consults
		// runtimeInputDrivers.
		loadRuntimeDrivers();

		Map<ExecutionToken, ILoadDriver> etDriverMap = buildExecutionTokensDrivers();
		// Keys cover top-level tokens, their related and special descendants, and all unrelated
		// tokens. The key set of this HashMap has no fixed order, which also fixes the order of
		// tokens in the DOORS lists below.
		Set<ExecutionToken> sessionTokens = etDriverMap.keySet();

		Map<DataSource, List<ExecutionToken>> sourceEtsMap = new HashMap<DataSource, List<ExecutionToken>>();
		Map<ILoadDriver, List<ExecutionToken>> driverEtsMap = new HashMap<ILoadDriver, List<ExecutionToken>>();

		for (ExecutionToken executionToken : sessionTokens) {
			IDataVehicle dataVehicle = null;
			ILoadDriver loadDriver = etDriverMap.get(executionToken);

			// Each token is registered with its driver before its vehicle exists.
			loadDriver.register(executionToken);

			if (!unrelatedTokens.contains(executionToken)) {
		
			dataVehicle = dataVehicleManager
					.createDataVehicle(loadDriver);
			dataVehicleManager.addDataVehicle(dataVehicle, executionToken
					.getId());
			
			} else {
				// An unrelated token gets a cached vehicle; its related descendants are registered
				// with the same driver and indexed to this same vehicle, so several token IDs
				// share one vehicle.
				dataVehicle = dataVehicleManager.createCachedDataVehicle(
			                loadDriver, executionToken);
				dataVehicleManager.addDataVehicle(dataVehicle, executionToken
				.getId());
				List<ExecutionToken> relatedTokens = getRelatedTokens(executionToken, new ArrayList<ExecutionToken>());
				Iterator itRelated = relatedTokens.iterator();
				while (itRelated.hasNext()) {
					ExecutionToken etRelated = (ExecutionToken)itRelated.next();
					loadDriver.register(etRelated);
					dataVehicleManager.addDataVehicle(dataVehicle, etRelated.getId());
				}
			
			}

			// DOORS tokens are grouped per driver; these lists feed resolveDoorsTokens and
			// getDriverRelTokens below.
			if (executionToken.getDataLink().getSource().getModelSchema()
						.getType().equals(ModelSchema.TYPE_DOORS)) {

					List<ExecutionToken> tks = driverEtsMap.get(loadDriver);
					if (tks == null) {
						tks = new ArrayList<ExecutionToken>();
						tks.add(executionToken);
						driverEtsMap.put(loadDriver, tks);
					} else {
						tks.add(executionToken);

					}

				}

			if (executionToken.getDataLink().getSource().getModelSchema()
					.getType().equals(ModelSchema.TYPE_DOORS)) {

				List<ExecutionToken> tks = sourceEtsMap.get(executionToken);
				if (tks == null) {
					tks = new ArrayList<ExecutionToken>();
					tks.add(executionToken);
					sourceEtsMap.put(executionToken.getDataLink().getSource(),
							tks);
				} else {
					tks.add(executionToken);

				}

			}

		}
		
		// A separate pass is needed because the ancestor's vehicle may only be created later in
		// the first loop; by now every vehicle exists. The ancestor's vehicle receives the special
		// token's vehicle as a related one.
		for (Iterator it = sessionTokens.iterator(); it.hasNext();) {
			ExecutionToken et = (ExecutionToken) it.next();
			if(specialUnrelatedTokens.containsKey(et)) {
				IDataVehicle dataVehicle = dataVehicleManager.getDataVehicle(specialUnrelatedTokens.get(et).getId());
				IDataVehicle relatedDataVehicle = dataVehicleManager.getDataVehicle(et.getId());
				dataVehicleManager.addRelatedDataVehicle(dataVehicle, relatedDataVehicle);
			}
		}
		
			
		// The set collapses tokens that share a driver, so each driver is prepared once.
		Set<ILoadDriver> drivers = new HashSet<ILoadDriver>();
		for (Iterator it = sessionTokens.iterator(); it.hasNext();) {
			ExecutionToken et = (ExecutionToken) it.next();
			drivers.add(etDriverMap.get(et));

		}
		
		boolean doorsDRVFlag = true;

		if (doorsDRVFlag) {
			// Drivers in one group share a token list and a work-directory ID; both maps are
			// stored on the load session before any driver is prepared.
			Map<ILoadDriver, List<ILoadDriver>> relatedDriversMap = resolveDoorsTokens(driverEtsMap);
			Map<ILoadDriver, List<ExecutionToken>> driverTokensMap = getDriverRelTokens(
					relatedDriversMap, driverEtsMap);
			Map<ILoadDriver, String> driverWorkDirMap = formWorkDirMap(relatedDriversMap);

			loadSession.setDriverTokensMap(driverTokensMap);
			loadSession.setWorkDirMap(driverWorkDirMap);
		}
			
		for (ILoadDriver dr : drivers) {
			dr.prepareDriver(loadSession);
			loadDrivers.add(dr);
		}

	}

	private Map<ILoadDriver, String> formWorkDirMap(
			Map<ILoadDriver, List<ILoadDriver>> relatedDriversMap) {
		Map<ILoadDriver, String> result = new HashMap<ILoadDriver, String>();

		int index = 0;
		for (Iterator<ILoadDriver> it = relatedDriversMap.keySet().iterator(); it
				.hasNext();) {
			ILoadDriver driver = it.next();
			// Each group head gets a new ID, the current time in milliseconds followed by the
			// running index, and every member of its group reuses it. With time value T, the
			// second head gets T followed by "1". The index keeps IDs distinct within one call
			// even when the clock has not advanced.
			String fileID = System.currentTimeMillis() + "" + index;
			index++;
			result.put(driver, fileID);

			List<ILoadDriver> drvs = relatedDriversMap.get(driver);
			for (Iterator itDrv = drvs.iterator(); itDrv.hasNext();) {
				ILoadDriver drv = (ILoadDriver) itDrv.next();
				result.put(drv, fileID);

			}

		}

		return result;
	}

	/**
	 * Later assignments overwrite earlier ones: descendants first take the driver of their
	 * top-level token, and setDataVehicleToUnrelatedTokens then replaces the entries of
	 * non-special unrelated tokens. Every token's data source ID must match one of the session's
	 * data sources, since getLoadDriver reads the schema of the source found.
	 */
	public Map<ExecutionToken, ILoadDriver> buildExecutionTokensDrivers() {

		Map<ExecutionToken, ILoadDriver> executionTokensDrivers = new HashMap<ExecutionToken, ILoadDriver>();
		Iterator<ExecutionToken> it = executionSession.getExecutionTokens()
				.iterator();
		while (it.hasNext()) {
			ExecutionToken et = it.next();
			DataSource dataSource = getDataSource(executionSession
					.getDataSources(), et.getDataLink()
					.getDataSourceID());

			ILoadDriver loadDriver = getLoadDriver(et, dataSource);

			
			putMapValue(executionTokensDrivers, et, loadDriver);
			
			List<ExecutionToken> etRelatedTokens = getRelatedTokens(et, new ArrayList<ExecutionToken>());
			
			Iterator iterator = etRelatedTokens.iterator();
			while (iterator.hasNext()) {
				
				ExecutionToken etRelated = (ExecutionToken)iterator.next();
				
				putMapValue(executionTokensDrivers, etRelated, loadDriver);
			}
			
			List<ExecutionToken> etSpecialRelatedTokens = getSpecialUnrelatedTokens(et);
			Iterator iterator1 = etSpecialRelatedTokens.iterator();
			while (iterator1.hasNext()) {
				
				ExecutionToken etSpecialRelated = (ExecutionToken)iterator1.next();
				
				putMapValue(executionTokensDrivers, etSpecialRelated, loadDriver);
				
			}
			
			
		}
		
		setDataVehicleToUnrelatedTokens(executionTokensDrivers);
		
		return executionTokensDrivers;
	}

	/**
	 * Fills unrelatedTokens and specialUnrelatedTokens, which createDataVehicles reads afterwards.
	 * Special tokens keep the driver inherited from their ancestor, while every other unrelated
	 * token gets its own driver choice.
	 */
	private void setDataVehicleToUnrelatedTokens(Map<ExecutionToken, ILoadDriver> executionTokensDrivers) {
		setUnrelatedTokens();
		setSpecialUnrelatedTokens();
		
		List<DataSource> dataSources = executionSession.getDataSources();
		for (Iterator<ExecutionToken> iterator = unrelatedTokens.iterator(); iterator.hasNext();) {
			ExecutionToken executionToken = (ExecutionToken) iterator.next();
			if (!specialUnrelatedTokens.containsKey(executionToken)) {
			DataSource dataSource = getDataSource(dataSources, executionToken.getDataLink().getDataSourceID());
			
			ILoadDriver loadDriver = getLoadDriver(executionToken, dataSource);

			
			putMapValue(executionTokensDrivers, executionToken, loadDriver);
			}
		}
		
	}

	private void putMapValue(Map<ExecutionToken, ILoadDriver> executionTokensDrivers,
			ExecutionToken executionToken, ILoadDriver loadDriver) {
		// Removing first and then putting leaves the same mapping as a plain put, except that the
		// stored key object becomes the one passed in; the last assignment for a token wins.
		if (executionTokensDrivers.get(executionToken) != null)
			executionTokensDrivers.remove(executionToken);
		
		executionTokensDrivers.put(executionToken, loadDriver);
	}

	/**
	 * The checks run in this order: the "ignored" flag, then configuration validity, then the
	 * driver the data source names, then scoring. The first two both yield a NullDriver.
	 */
	private ILoadDriver getLoadDriver(ExecutionToken et, DataSource dataSource) {
		
		String datasourceType = dataSource.getModelSchema().getType();
		
		ILoadDriver loadDriver = null;

		// The driver is initialized with a new DataSource holding this source's features, schema
		// and URI; the data source ID is not set on it.
		DataSource cloneSource = new DataSource();
		cloneSource.setFeatures(dataSource.getFeatures());
		cloneSource.setModelSchema(dataSource.getModelSchema());
		cloneSource.setURI(dataSource.getURI());

		Property ignoreDSProp = null;

		for (Feature feat : dataSource.getFeatures()) {
			if (feat.getTag().equals("Configuration")) {
				for (Property prop : feat.getProperties()) {
					if (prop.getName().equals("ignored")) {
						ignoreDSProp = prop;
						// break leaves only the property loop, so when several "Configuration"
						// features hold "ignored", the last one found wins.
						break;
					}
				}
			}
		}
		boolean ignore_ds = false;
		// Boolean.valueOf reads "true" in any letter case as true; any other text, or a missing
		// property or value, means not ignored.
		if (ignoreDSProp != null && ignoreDSProp.getValue() != null)
			ignore_ds = Boolean.valueOf(ignoreDSProp.getValue().getRawValue())
					.booleanValue();

		/*
		 * if this data source must be ignored
		 */
		if (ignore_ds) {

			// Only Error is caught: it is logged and not rethrown, and the driver created so far
			// is returned, which is null if construction itself failed.
			try {
				loadDriver = new NullDriver();
				loadDriver.initDriver(cloneSource);

				// put to log warning
				String message = Messages.getInstance().getMessage(
								"load.error.dsignored",
								new String[] { dataSource.getDataSourceID() });

				Logger.getLogger(getClass()).warn(message);

			} catch (Error e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+ e.getMessage());
				Logger.getLogger(getClass()).debug(e);
			}

			return loadDriver;
		}

		/*
		 * if data source is not configured
		 */

		if (!isConfigured(dataSource)) {

			// Same handling as the ignored case, with the configuration message instead.
			try {
				loadDriver = new NullDriver();
				loadDriver.initDriver(cloneSource);

				// put to log warning
				String message = Messages.getInstance().getMessage(
								"load.error.dsconfiguration",
								new String[] { dataSource.getDataSourceID() });

				Logger.getLogger(getClass()).warn(message);

			} catch (Error e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+ e.getMessage());
				Logger.getLogger(getClass()).debug(e);
			}
			return loadDriver;
		}

		// A runtime entry can map to null when no input driver carries the named driver. In that
		// case scoring is used instead.
		if (runtimeInputDrivers.get(datasourceType) != null) {

			AltairInputDriver inputDriver = (AltairInputDriver) runtimeInputDrivers
					.get(datasourceType);

			// A runtime choice skips scoring: the input driver named in the template is resolved
			// by its "implementation" property.
			String driverImplementation = inputDriver.getProperty(
					"implementation").getValue().getRawValue();

			loadDriver = loadMananger.getLoadDriver(driverImplementation);

		} else {

			loadDriver =  getProperLoadDriver(datasourceType, dataSource);
		}

		// Both runtime and scored drivers are initialized with the copy before they are returned.
		loadDriver.initDriver(cloneSource);
		
		return loadDriver;
	}

	private DataSource getDataSource(List<DataSource> dataSources,
			String dataSourceID) {

		// Linear search by data source ID: the first match wins, and null comes back when none
		// matches.
		for (DataSource ds : dataSources) {
			if (ds.getDataSourceID().equals(dataSourceID))
				return ds;
		}

		return null;
	}

	/**
	 * Walks the tree in pre-order, carrying the latest token whose qualified name the child
	 * strictly extends; the search ends as soon as a recursive call returns a token with a
	 * non-null ID. Once a match is carried, the first child's call returns it or a deeper match on
	 * that first branch, so later siblings are not visited. Unlike the two-argument form, it
	 * checks names only, not that child lies below the match.
	 */
	public ExecutionToken getFirstRegisteredParent(ExecutionToken parent, ExecutionToken child, ExecutionToken result){
		
		if (!child.getDataLink().getAbsoluteQName().equals(parent.getDataLink().getAbsoluteQName()) &&
				tokenStartWith(child.getDataLink().getAbsoluteQName(), parent.getDataLink().getAbsoluteQName()))
			result = parent;
		
		Iterator it = parent.getExecutionTokens().iterator();

		while (it.hasNext()){
			ExecutionToken et = (ExecutionToken)it.next();
			ExecutionToken ete = getFirstRegisteredParent(et, child, result);
			if (ete != null && ete.getId() != null)
				return ete;
		}
		
		return result;
		
	}
	
	/**
	 * @param etParent
	 *            root of the token tree to search
	 * @param etParam
	 *            token whose parent is searched
	 * @return the token with the longest qualified name that is a prefix of
	 *         etParam's and contains etParam among its descendants, or null
	 */
	protected ExecutionToken getFirstRegisteredParent(ExecutionToken etParent, ExecutionToken etParam) {
		ExecutionToken result = null;
		
		// The candidate list starts with etParent itself, followed by its descendants in
		// pre-order.
		Iterator<ExecutionToken> r = getEtList(etParent, new ArrayList<ExecutionToken>())
				.iterator();
		while (r.hasNext()) {

			ExecutionToken et = r.next();

			if (tokenStartWith(etParam.getDataLink().getAbsoluteQName(), et.getDataLink().getAbsoluteQName()))
				if (isChildToken(et, etParam))
					if (result == null) {
						result = et;
					} else {
						// Prefixes of one string that have the same length are identical, so a tie
						// can only occur between tokens with the same qualified name, and then the
						// first in pre-order is kept.
						if (et.getDataLink().getAbsoluteQName().length() > result
								.getDataLink().getAbsoluteQName().length())
							result = et;
					}
		}

		return result;
	}
	
	
	/**
	 * @param et
	 * @param result
	 * @return the given token and all its descendants, added to result
	 */
	public List<ExecutionToken> getEtList(ExecutionToken et,
			ArrayList<ExecutionToken> result) {

		// Pre-order: each token comes before all of its descendants.
		result.add(et);

		Iterator<ExecutionToken> it = et.getExecutionTokens().iterator();

		while (it.hasNext()) {
			ExecutionToken etChild = it.next();
			getEtList(etChild, result);
		}

		return result;

	}
	
	/**
	 * Descendant test at any depth by ID equality; descendants' IDs must be non-null, and
	 * parentToken itself does not count.
	 */
	private boolean isChildToken(ExecutionToken parentToken, ExecutionToken childToken) {
		
		Iterator it = parentToken.getExecutionTokens().iterator();
		while (it.hasNext()) {
			ExecutionToken et = (ExecutionToken)it.next();
			if (et.getId().equals(childToken.getId()))
				return true;
			else {
				boolean result = isChildToken(et, childToken);
				if (result)
					return true;
			}
		}
		
		return false;
		
	}
	
	public DataVehicleManager getDataVehicleManager() {
		return dataVehicleManager;
	}
	
	/**
	 * Groups every token of the tree rooted at et, itself included, by absolute qualified name in
	 * pre-order; two tokens named "module.object" give one key whose list holds both, parent
	 * first.
	 */
	public Map<String, List<ExecutionToken>> testSameQueryToken(ExecutionToken et){
		
		Map<String, List<ExecutionToken>> result = new HashMap<String, List<ExecutionToken>>();
		populateWithQueries(et, result);
		return result;
		
	}
	
	private void populateWithQueries(ExecutionToken et, Map<String, List<ExecutionToken>> result){
		
	
		List<ExecutionToken> etList = null;
		if ((etList = result.get(et.getDataLink().getAbsoluteQName())) == null){
			etList = new ArrayList<ExecutionToken>();
			
		}
		
		etList.add(et);
		
		result.remove(et.getDataLink().getAbsoluteQName());
		result.put(et.getDataLink().getAbsoluteQName(), etList);
		
		Iterator it = et.getExecutionTokens().iterator();
		
		while (it.hasNext()) {
			
			ExecutionToken etChild = (ExecutionToken)it.next();
			populateWithQueries(etChild, result);
			
		}
		
	}

	public List<ILoadDriver> getDrivers() {
		// Returns the live field list, not a copy.
		return loadDrivers;
	}
	
	/**
	 * Greedy grouping: the first unconsumed driver in key-set order becomes a group head, and
	 * every other unconsumed driver that canBeAdded accepts against that head joins its group.
	 * Members are compared only with the head, not with each other. Each driver ends up as a head
	 * or as a member of one group, and an empty map returns an empty map.
	 */
	private Map<ILoadDriver, List<ILoadDriver>> resolveDoorsTokens(
			Map<ILoadDriver, List<ExecutionToken>> drvTokenMap) {
		ILoadDriver currDriver = null;
		Set<ILoadDriver> drvs = drvTokenMap.keySet();

		Map<ILoadDriver, Boolean> consumedDriverMap = new HashMap<ILoadDriver, Boolean>();

		Map<ILoadDriver, List<ILoadDriver>> resultMap = new HashMap<ILoadDriver, List<ILoadDriver>>();

		for (ILoadDriver dr : drvs) {
			consumedDriverMap.put(dr, Boolean.FALSE);
			// currDriver ends as the last key only so that the while loop is entered when the map
			// is non-empty.
			currDriver = dr;
		}

		while (currDriver != null) {

			for (ILoadDriver dr : drvs) {
				// Reset for each candidate, so currDriver stays null once every driver is
				// consumed, which ends the outer loop; the next loop then makes no canBeAdded call
				// because every driver is consumed.
				currDriver = null;
				if (!consumedDriverMap.get(dr)) {
					currDriver = dr;
					resultMap.put(currDriver, new ArrayList<ILoadDriver>());
					consumedDriverMap.put(dr, Boolean.TRUE);
					break;
				}
			}
			for (ILoadDriver dr : drvs) {
				if (!consumedDriverMap.get(dr))
					if (canBeAdded(currDriver, dr, drvTokenMap)) {
						consumedDriverMap.put(dr, Boolean.TRUE);
						resultMap.get(currDriver).add(dr);
					}

			}

		}

		return resultMap;

	}

	/**
	 * Each group's list is the head's tokens followed by each member's tokens in member order, and
	 * that single list instance is mapped to the head and to every member. Head D1 with [a] and
	 * member D2 with [b]: both map to the same list [a, b].
	 */
	private Map<ILoadDriver, List<ExecutionToken>> getDriverRelTokens(
			Map<ILoadDriver, List<ILoadDriver>> drvMap,
			Map<ILoadDriver, List<ExecutionToken>> drvTokenMap) {

		Map<ILoadDriver, List<ExecutionToken>> result = new HashMap<ILoadDriver, List<ExecutionToken>>();

		for (Iterator<ILoadDriver> it = drvMap.keySet().iterator(); it.hasNext();) {
			ILoadDriver drv = it.next();
			List<ExecutionToken> tokens = new ArrayList<ExecutionToken>();
			List<ILoadDriver> drvs = new ArrayList<ILoadDriver>();
			drvs.add(drv);

			for (Iterator<ExecutionToken> itET = drvTokenMap.get(drv).iterator(); itET
					.hasNext();) {
				ExecutionToken et = itET.next();
				tokens.add(et);
			}

			for (Iterator<ILoadDriver> itDr = drvMap.get(drv).iterator(); itDr
					.hasNext();) {
				ILoadDriver relDrv = itDr.next();
				drvs.add(relDrv);
				for (Iterator<ExecutionToken> itET = drvTokenMap.get(relDrv)
						.iterator(); itET.hasNext();) {
					ExecutionToken et = itET.next();
					tokens.add(et);
				}
			}

			for (Iterator<ILoadDriver> itDr = drvs.iterator(); itDr.hasNext();) {
				ILoadDriver relDrv = itDr.next();
				result.put(relDrv, tokens);
			}
		}

		return result;
	}

	/**
	 * Two drivers may share work only when the first tokens of their lists name the same data
	 * source ID. The deciding token on each side is the one named "module.object", and the last
	 * such token is used if a list holds several.
	 */
	private boolean canBeAdded(ILoadDriver currDriver, ILoadDriver dr,
			Map<ILoadDriver, List<ExecutionToken>> drvTokenMap) {
		List<ExecutionToken> currDrEts = drvTokenMap.get(currDriver);
		List<ExecutionToken> drEts = drvTokenMap.get(dr);
		if (!currDrEts.get(0).getDataLink().getSource().getDataSourceID()
				.equals(
						drEts.get(0).getDataLink().getSource().getDataSourceID())) {
			return false;
		}

		ExecutionToken currObjectToken = null;
		ExecutionToken objectToken = null;

		for (ExecutionToken et : currDrEts) {
			if (et.getDataLink().getAbsoluteQName().equals("module.object")) {
				currObjectToken = et;
			}

		}

		for (ExecutionToken et : drEts) {
			if (et.getDataLink().getAbsoluteQName().equals("module.object")) {
				objectToken = et;
			}

		}

		// No object token on either side means compatible; an object token on one side only is
		// compatible when its filter and sort are both non-native.
		if (currObjectToken == null && objectToken == null) {
			return true;

		} else if (currObjectToken == null && objectToken != null) {
			if (!objectToken.getFilter().isNative()
					&& !objectToken.getSort().isNative()) {
				return true;

			} else {
				return false;
			}

		} else if (currObjectToken != null && objectToken == null) {
			if (!currObjectToken.getFilter().isNative()
					&& !currObjectToken.getSort().isNative()) {
				return true;

			} else {
				return false;
			}
		} else {

			String currObjectTokenFilter = null;
			String currObjectTokenSort = null;
			String objectTokenFilter = null;
			String objectTokenSort = null;

			// Empty native filter and sort strings are turned into null, so "" and an absent value
			// compare alike below.
			if (objectToken.getFilter().getNativeFilter() != null
					&& objectToken.getFilter().getNativeFilter().isEmpty()) {
				objectTokenFilter = null;
			} else {
				objectTokenFilter = objectToken.getFilter().getNativeFilter();
			}

			if (objectToken.getSort().getNativeSort() != null
					&& objectToken.getSort().getNativeSort().isEmpty()) {
				objectTokenSort = null;
			} else {
				objectTokenSort = objectToken.getSort().getNativeSort();
			}

			if (currObjectToken.getFilter().getNativeFilter() != null
					&& currObjectToken.getFilter().getNativeFilter().isEmpty()) {
				currObjectTokenFilter = null;
			} else {
				currObjectTokenFilter = currObjectToken.getFilter()
						.getNativeFilter();
			}

			if (currObjectToken.getSort().getNativeSort() != null
					&& currObjectToken.getSort().getNativeSort().isEmpty()) {
				currObjectTokenSort = null;
			} else {
				currObjectTokenSort = currObjectToken.getSort().getNativeSort();
			}
			
			// All absent gives true; a filter or sort on the other side that the head lacks gives
			// false; when both lack filters the sorts must be equal, and when both lack sorts the
			// filters must be equal. Head filter "F" with no sort against filter "F" with no sort
			// gives true, while filters "F" and "G" give false.
			if (currObjectTokenFilter == null && currObjectTokenSort == null
					&& objectTokenFilter == null && objectTokenSort == null) {
				return true;
			} else if (currObjectTokenFilter == null
					&& objectTokenFilter != null) {
				return false;
				
			} else if (currObjectTokenSort == null && objectTokenSort != null) {
				return false;
			} else if(currObjectTokenFilter == null && objectTokenFilter == null){
				// The head's sort cannot be null here: a null head sort with a null other sort
				// would have been all-absent, and with a non-null other sort it was rejected
				// above.
				if(currObjectTokenSort.equals(objectTokenSort))
					return true;
				else 
					return false;
			} else if (currObjectTokenSort == null && objectTokenSort == null) {
				if (currObjectTokenFilter.equals(objectTokenFilter) == true) {
					return true;
				} else {
					return false;
				}
			} else {
				if (currObjectTokenFilter.equals(objectToken.getFilter()
						.getNativeFilter())
						&& currObjectTokenSort.equals(objectTokenSort)) {
					return true;
				} else {
					return false;
				}
			}
		}

	}
}

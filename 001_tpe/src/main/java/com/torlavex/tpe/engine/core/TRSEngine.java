/*
 * Runs a document specification on a separate thread: it loads each template in turn, executes it
 * through a TemplateExecutor and writes the results through one shared OutputController. The
 * caller sets configPath, builds or loads a specification, then calls a runDocumentSpecification
 * overload. That call validates the data sources, stores the specification and starts a thread
 * whose run method checks out a license and does the work. Progress text is relayed to every
 * registered listener, and pause, stop and resume go to whichever executor is current.
 * engineStatus ends as finished, error or interrupted, and the results are then read through
 * getOutResults.
 */
package com.torlavex.tpe.engine.core;

import com.torlavex.licensing.License;
import com.torlavex.licensing.LicenseControl;
import com.torlavex.licensing.LicenseControlFactory;
import com.torlavex.licensing.LicenseException;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.AltairListener;
import com.torlavex.tpe.engine.IControl;
import com.torlavex.tpe.engine.core.executor.TemplateExecutor;
import com.torlavex.tpe.engine.core.executor.ext.UniqueRowProcessor;
import com.torlavex.tpe.engine.core.executor.ext.VariableUpdater;
import com.torlavex.tpe.engine.load.ds.configurator.DSConfiguratorManager;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.engine.output.OutputController;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairResult;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.DocumentSpecificationBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TRSEngine implements Runnable, IControl, AltairListener {

	/**
	 * Lifecycle states; a run ends as finished only when the output reports success, otherwise as
	 * error or interrupted.
	 */
	public enum EngineStatus {
		idle, running, finished, error, interrupted
	}
	
	
	/**
	 * Required by createDocumentSpecification, newDocumentSpecification and
	 * loadDocumentSpecification; each throws while it is null.
	 */
	private String configPath = null;
	private CoreUtils utils = new CoreUtils();
	private List<AltairListener> listeners = new ArrayList<AltairListener>();
	private AltairDocumentSpecification docSpec = null;
	/**
	 * Executor of the template now running; control calls do nothing while it is null.
	 */
	private TemplateExecutor currentExecutor = null;
	private DocumentSpecificationBuilder docBuilder = new DocumentSpecificationBuilder();
	/**
	 * Volatile because run updates it on the worker thread while other threads poll it through
	 * getStatus.
	 */
	private volatile EngineStatus engineStatus = EngineStatus.idle;
	/**
	 * Results of the last run, replaced whenever output is finalised.
	 */
	private List <AltairResult> outputResults = new ArrayList<AltairResult>();
	/**
	 * Selects how the license key is formed and whether run checks the license back in with In().
	 */
	private boolean remote = false;
	/**
	 * Passed to every executor session; the two shorter run overloads reset it to 0.
	 */
	private int previewQueryLimit = 0;
	/**
	 * question is set at construction and answer through setAnswer; a run is forced to remote
	 * unless answerMatchesQuestion accepts the pair.
	 */
	private long question = 0;
	private long answer = 0;
	
	public TRSEngine() {
		question = System.currentTimeMillis();
	}
	
	private int getPreviewQueryLimit() {
		return previewQueryLimit;
	}
	
	public  License checkLicense() throws TRSException {
		// One-element array passed to newLicense; its first element is logged below as the number
		// of days remaining.
		int[] days = new int[1];
	    int[] date = new int[3];
	    date[0] = 2008;
	    date[1] = 12;
	    date[2] = 1;
	    	   
	    int[] feature = {
	    	140,117,69,143,149,231,152,223,146,162,157,88,
	    	150,112,70,244,133,161,138,141,
	    	64,161,154,159,73,141,149,264,
	    	153,135,152,142,65,71,76,152,
	    	147,218,151,193,139,165,137,67,
	    	66,69,78,81,148,81,152,71,
	    	140,86,138,100,81,71,152,85,
	    	91,74,100,65,156,81,142,100,
	    	81,67,67,69,142,81,152,77,
	    	152,97,140,85,138,66,67,68,
	    	147,80,163,76,144,95,208,77,
	    	191,114,219,152,131,143,136,143,
	    	216,163,251,161,232,130,147,136,
	    	151,137,150,144,265,73,74,154,
	    	145,148,149,131,137,137,135,138,
	    	64 };
	    
		License license = null;
		LicenseControl licenseControl = null;
		
		try {
		    // A factory failure aborts the check as a TRSException, which run reports as progress
		    // before setting the error status.
		    licenseControl = LicenseControlFactory.getLicenseControl(null, date);

		} catch (LicenseException e) {
			throw new TRSException("Unable to access license factory", e);
		}
		
		licenseControl.setHeartbeatListener(null);
		
		// The key is the operating system user name, or for remote runs a per-call value such as
		// UnknownClient-18b3f2a1c00, built from the current milliseconds in hex.
		String key = System.getProperty("user.name", "defaultUserName");
		if (remote) key = "UnknownClient-"+Long.toHexString(System.currentTimeMillis());
		license = LicenseControlFactory.newLicense(feature, key, 1, 1, 0, days);
		
		try {
			// Checks out the license; a refusal carries its license error text into the
			// TRSException.
			license.Out();
		} catch (LicenseException e) {
			throw new TRSException(e.getLicenseError(), e);
		}
		
		if (license == null) throw new TRSException("Cannot get obtain a TPE license.");
		
		if (days.length > 0)
			Logger.getLogger(getClass()).info("License checked out ok. Valid for "+days[0]+" more days.");
		
		return license;
	}
	
	private boolean answerMatchesQuestion() {
		// Accepts only an answer greater than question whose remainder mod 117 equals question's
		// remainder mod 97. For example, question 1000 gives 1000 % 97 = 30, and answer 1200
		// passes because 1200 > 1000 and 1200 % 117 = 30.
		if ((answer > question) && ((answer % 117) == (question % 97))) return true;
		
		return false;
	}

	public long getQuestion() {
		return question;
	}

	public void setAnswer(long answer) {
		this.answer = answer;
	}

	public EngineStatus getStatus() {
		return engineStatus;
	}
		
	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}
	
	public String getConfigPath() {
		return configPath;
	}
	
	public void registerListener(AltairListener listener) {
		listeners.add(listener);
	}
	
	public void unregisterListener(AltairListener listener) {
		listeners.remove(listener);		
	}
	
	public List<AltairListener> getListeners() {
		return listeners;
	}

	public void progress(String msg) {
		// Sends each message to the listeners in registration order; the engine registers itself
		// with every executor, so executor messages reach them too.
		for (AltairListener listener : listeners) {
			listener.progress(msg);
		}		
	}
		
	private void cleanup() {
		// cleanup temp dir
		try {
			// Failures are logged rather than thrown, so a cleanup error never replaces the
			// outcome of the call that triggered it.
			utils.cleanup();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(Messages.getInstance().getMessage("engine.core.error.cleanup"), e);
		}
	}	
	
	/**
	 * Collects validation problems per data source. Each child feature of the result holds one
	 * failing source's problems plus its name and type properties, so an empty feature list means
	 * the specification is fully configured.
	 */
	public Feature validateDocumentSpecification(AltairDocumentSpecification docSpec) {
		IDataSourceConfigurator configurator = null;
		Feature result = new Feature();			
		for (AltairTemplate template : docSpec.getRuntime().getTemplates()) {
			for (AltairDataSource dataSource : template.getDataSources()) {
				Property dsType = dataSource.getProperty("type");
				// Sources without a type are skipped. Sources whose ignored property is true, or
				// whose type has no configurator, are not validated.
				if (dsType != null) {
					Property ignoreProp = dataSource.getProperty("ignored");
					boolean dsIgnored = false;
					if (ignoreProp!=null) {
						// Boolean.valueOf treats only the text true, in any case, as true, so
						// values such as yes or 1 leave the source validated.
						if (Boolean.valueOf(ignoreProp.getValue().getRawValue()) == true) {
							dsIgnored = true;
						}
					}
					configurator = DSConfiguratorManager.getInstance(docSpec.getConfig()).getConfigurator(dsType.getValue().getRawValue());
					if ((configurator != null)&&(!dsIgnored)) {
						Feature validRes = configurator.validate(dataSource, docSpec.getConfig());
						if ( validRes.getProperties().size() > 0 ) {
							validRes.addProperty(dataSource.getProperty("name"));
							validRes.addProperty(dsType);
							result.addFeature(validRes);
						}
					}
				}
			}
		}		
		return result;
	}

	public  Thread runDocumentSpecification(AltairDocumentSpecification docSpec) throws TRSException {	
		// This overload always marks the run as remote and resets the preview limit to 0.
		remote = true;
		previewQueryLimit = 0;
		return runDocumentSpecificationImpl(docSpec);
	}

	public Thread runDocumentSpecification(AltairDocumentSpecification docSpec, boolean remote) throws TRSException {	
		this.remote = remote;
		previewQueryLimit = 0;		
		return runDocumentSpecificationImpl(docSpec);
	}

	public Thread runDocumentSpecification(AltairDocumentSpecification docSpec, boolean remote, int previewQueryLimit) throws TRSException {	
		this.remote = remote;
		this.previewQueryLimit = previewQueryLimit;
		return runDocumentSpecificationImpl(docSpec);
	}
	
	private Thread runDocumentSpecificationImpl(AltairDocumentSpecification docSpec) throws TRSException {	
		// Remote mode is forced unless setAnswer supplied a value that matches getQuestion.
		if (!answerMatchesQuestion() ) remote = true;
		engineStatus = EngineStatus.running;
		progress(Messages.getInstance().getMessage("engine.core.start"));
		Feature validateReport = validateDocumentSpecification(docSpec);
		// Invalid data sources only produce a progress warning; the run still starts.
		if (validateReport.getFeatures().size() > 0 ) {
			progress(Messages.getInstance().getMessage("engine.core.error.invalidDataSourceConfiguration"));
		}
		
		// Stored before the thread starts because run reads the specification from this field.
		this.docSpec = docSpec;
		// The engine itself is the Runnable, so the thread works on this instance's fields.
		Thread thread = new Thread(this);
		try {
			thread.start();
			return thread;
		} catch (Exception e) {
			engineStatus = EngineStatus.error;
			progress(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(getClass()).debug(e);
			if (currentExecutor != null)
				currentExecutor.endSession();
			throw new TRSException(Messages.getInstance().getMessage("engine.core.abort"),e);
		}
		
	}

	public void synchDocumentSpecification(AltairDocumentSpecification docspec){
		docBuilder.syncDocumentSpecification(docspec, configPath);
	}

	public AltairDocumentSpecification createDocumentSpecification(List<String> templatePathList) throws TRSException {
		// cleanup runs in the finally block, so the temp directories are deleted whether or not
		// building succeeds.
		if (configPath == null) throw new TRSException(Messages.getInstance().getMessage("engine.core.error.noconfig"));
		
		AltairDocumentSpecification report = null;
		try {
			report = docBuilder.create(configPath, templatePathList);
		} catch (Exception e) {
			throw new TRSException(e);
		} finally {
			cleanup(); 
		}
		
		return report; 
	}

	public AltairDocumentSpecification newDocumentSpecification() throws TRSException {
		if (configPath == null) throw new TRSException(Messages.getInstance().getMessage("engine.core.error.noconfig"));
		
		AltairDocumentSpecification report = null;
		try {
			report = docBuilder.create(configPath);
		} catch (Exception e) {
			throw new TRSException(e);
		} finally {
			cleanup();
		}
		
		return report; 
	}

	public AltairDocumentSpecification loadDocumentSpecification(String documentSpecificationPath) throws TRSException {
		if (configPath == null) throw new TRSException(Messages.getInstance().getMessage("engine.core.error.noconfig"));

		return docBuilder.load(configPath, documentSpecificationPath); 
	}

	public void saveDocumentSpecification(AltairDocumentSpecification docSpec, String fileName) throws TRSException {
		docBuilder.save(docSpec, fileName);
	}
	
	public boolean isDocumentConfigured(AltairDocumentSpecification docSpec) {	
		// True only when validation reports no data source with problems.
		return validateDocumentSpecification(docSpec).getFeatures().isEmpty();
	}
	

	public void pause() {
		if (currentExecutor != null)
			currentExecutor.pause();
	}

	public void stop() {
		if (currentExecutor != null)
			currentExecutor.stop();
	}

	public void resume() {
		if (currentExecutor != null) 
			currentExecutor.resume();
	}

	public void run() {
		License license = null;
		
		try {
			// The license check runs on the worker thread; a failure is reported as progress, sets
			// the error status and returns before any output is opened.
			license = checkLicense();
		} catch (TRSException e) {
			progress(e.getMessage());
			Logger.getLogger(getClass()).debug("",e);
			engineStatus = EngineStatus.error;
			cleanup();
			return;
		}
		
		engineStatus = EngineStatus.running;

		long startTime = System.currentTimeMillis();
		OutputController outputController = null;
		// Set just before the normal finalizeOutput call, so the failure path does not call it
		// again, even when that call itself throws.
		boolean outputFinalized = false;
	try {		
		long count = 0;		
		// A single output controller serves all templates, so every template writes into the same
		// output session.
		outputController = new OutputController();
		outputController.initializeOutput(docSpec);
		
		// One-based index for the progress text, for example template 2 of 3.
		int processed = 1;
									
		for (AltairTemplate template_spec : docSpec.getRuntime().getTemplates()) {
				String message = Messages.getInstance().getMessage("engine.core.processingTemplate", new String[]{Integer.toString(processed), 
								Integer.toString(docSpec.getRuntime().getTemplates().size()) });
				progress(message);
												
				// create template executor for the current template spec
				TemplateExecutor executor = new TemplateExecutor();
				// Each template gets a fresh executor with its own VariableUpdater and
				// UniqueRowProcessor consumers.
				prepareExecutor(executor);
				// Made current before execution so that pause, stop and resume reach it.
				currentExecutor = executor;
				executor.registerListener(this);				
				executor.setOutputController(outputController);
				
				// load template								 
				Property prop = template_spec.getProperty("path");
				// A template entry without a path value aborts the whole run with an error.
				if ((prop == null) || (prop.getValue() == null)){
					throw new TRSException("Invalid data sources configuration");
				}
				Template template = utils.loadTemplate(prop.getValue().getRawValue());

															
				// The executor shares the output session's value renderers and receives the
				// preview limit chosen by the run overload.
				executor.initializeSession(docSpec, template_spec, template, this, getPreviewQueryLimit(), outputController.getOutputSession().getValueRendererManager());
				 							
				executor.execute();
				
		count += executor.getCounter();
		processed++;
	}
		// Cleared once every template has finished, so control calls no longer reach a completed
		// executor.
		currentExecutor = null;
		outputFinalized = true;
		outputController.finalizeOutput();
		
		// cleanup temp dir
		cleanup();
		
		outputResults = outputController.getOutputSession().getOutputResults();
		
		// The status follows the output's success, so a run in which every template executed can
		// still end as error.
		if (outputController.isSuccess())
			engineStatus = EngineStatus.finished;
		else 
			engineStatus = EngineStatus.error;

	} catch (EngineInterruptedException e) {
		// An EngineInterruptedException raised inside the loop ends the run as interrupted rather
		// than error.
		engineStatus = EngineStatus.interrupted;
		progress(Messages.getInstance().getMessage("engine.core.error.interrupted"));
	} catch (Exception e) {
		engineStatus = EngineStatus.error;
		progress(Messages.getInstance().getMessage("engine.core.error")+"\n\n"+e.getMessage()+"\n");
		Logger.getLogger(getClass()).debug("",e);
	} catch (Error e) {
		// Errors are caught too, so the status does not stay running and listeners still hear
		// about the failure.
		engineStatus = EngineStatus.error;
		progress(Messages.getInstance().getMessage("engine.core.error")+"\n\n"+e.getMessage()+"\n");
		Logger.getLogger(getClass()).debug("",e);
	} finally {
		// Only remote runs check the license back in; after a local run the license remains
		// checked out.
		if (license != null) {
			try {
				if (remote) license.In();
			} catch (LicenseException e) {
				progress(e.getMessage());
				progress(e.getLicenseError());
			}
			license = null;
		}
        
        // On any outcome but finished, the executor still active gets endSession(), and the
        // output written so far is finalised so the drivers complete and close their files.
        if (engineStatus != EngineStatus.finished){
		progress(Messages.getInstance().getMessage("engine.core.abort"));
		if (currentExecutor != null)
			currentExecutor.endSession();
		if (outputController != null && !outputFinalized) {
			try {
				outputController.finalizeOutput();
				// Results are captured even on failure so callers can see partial output; a
				// failing finalise is only logged.
				outputResults = outputController.getOutputSession().getOutputResults();
			} catch (Exception e) {
				Logger.getLogger(getClass()).debug("",e);
			}
		}
		cleanup();
        }
		
        // Elapsed time in whole seconds, rounded down: 2500 ms reports 2.
        long elapsed = (System.currentTimeMillis()-startTime)/1000;
		progress(Messages.getInstance().getMessage("engine.core.finished", new String[] {Long.toString(elapsed)}));
	}

}

	private void prepareExecutor(TemplateExecutor executor){
        // Called for every executor before it is made current and its session starts.
        executor.registerElementConsumer(new VariableUpdater());
        executor.registerElementConsumer(new UniqueRowProcessor());
	}
	
	/**
	 * Returns the stored list itself; it stays empty until a run finalises its output.
	 */
	public List <AltairResult> getOutResults(){
		return outputResults;
	}
	
}

/*
 * Runs a report either on the local engine held by AltairRepository or on a remote web service, as
 * the preference store selects, and reports to its own observers through EngineCommand objects.
 * run and runPreview pick the path, time it and end in a finally block that notifies
 * ENGINE_FINISHED with an exit code; progress, pause and resume notify PROGRESS, PAUSE and RESUME.
 * The controller also observes the abort and pause/resume actions and turns their commands into
 * abort, pause or resume calls. A remote run stores the service's report id in a field so abort
 * can later stop that report.
 */
package com.torlavex.tpe.launcher.operation;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.AltairListener;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.operation.webservice.TpeserverStub;
import com.torlavex.tpe.launcher.views.progress.AbortAction;
import com.torlavex.tpe.launcher.views.progress.PauseResumeAction;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Observable;
import java.util.Observer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This job is a report process manage for launcher.
 * It will call TRSEngine to generate a report.
 * It can be stopped in the middle of the process.
 */
public class TRSEngineController extends Observable implements AltairListener,Observer{
	
	/**
	 * Shared instance, built lazily by getInstance.
	 */
	private static TRSEngineController instance = null;

	/**
	 * Report id returned by the remote runReportFile call; it stays null until a remote run gets
	 * that far, and it keys the later status, output and stop requests.
	 */
	private Integer serviceRunResponse;
	
	/**
	 * The constructor registers with the engine and both actions, so AltairRepository's engine
	 * must already exist on the first call.
	 */
	public static TRSEngineController getInstance() {
		
		if (instance == null){
			instance = new TRSEngineController();
		}
		return instance;
	}
	
	public TRSEngineController(){
		AltairRepository.getInstance().getEngine().registerListener(this);
		// Abort and pause/resume actions deliver their commands to update.
		AbortAction.getInstance().addObserver(this);
		PauseResumeAction.getInstance().addObserver(this);
	}
	
	/**
	 * Run the report on the remote TPE web service.
	 * @param serverAddress address of the remote web service
	 * @return the final engine status, or null if the report could not be run
	 */
	private TRSEngine.EngineStatus runRemote(String serverAddress){
		
		// Stays null on any caught failure and for a final remote status other than 3, 4 or 5; run
		// and runPreview then report exit code 1.
		TRSEngine.EngineStatus status = null;

		try {	
			// Instantiate client side.
			TpeserverStub tpeserverStub = new TpeserverStub(serverAddress);
			// Axis2 sends the document as an MTOM binary attachment instead of inline Base64 text.
			tpeserverStub._getServiceClient().getOptions().setProperty("enableMTOM", "true");
			// Each service call gives up after 10 seconds; longer reports are followed by the
			// repeated status calls below, not by one long call.
			tpeserverStub._getServiceClient().getOptions().setTimeOutInMilliSeconds(10000);
						
			// Set parameters for running report file service.
			TpeserverStub.RunReportFile runReportFile = TpeserverStub.RunReportFile.class.newInstance();
			TpeserverStub.AttachmentType attachmentType = new TpeserverStub.AttachmentType();
			
			// Encode the document specification as MIME Base64 to transfer
			TpeserverStub.Base64Binary base64Binary = new TpeserverStub.Base64Binary();	
			// Create temp file for remote service.
			File file = new File(FileUtils.getTempFileName("docspec"));
			// Removes the file at JVM exit on paths that return before an explicit delete.
			file.deleteOnExit();
			try {
				// Serialises the current document specification into the temp file via its file
				// URI; on failure the file is removed and the method returns null.
				AltairRepository.getInstance().getEngine().saveDocumentSpecification(AltairRepository.getInstance().getDocumentSpecification(), file.toURI().toString());
			} catch (TRSException e) {
				Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_save_document_specification"));
				Logger.getLogger(this.getClass()).debug(e);
				file.delete();
				return null;
			}
			
			// A save that left no readable file ends the remote run with null.
			if (!file.canRead()){
				return null;
			}

			FileDataSource fileDataSourece = new FileDataSource(file);
			DataHandler dataHandler = new DataHandler(fileDataSourece);

			base64Binary.setBase64Binary(dataHandler);
			TpeserverStub.ContentType_type0 contentType_type0 = new TpeserverStub.ContentType_type0();
			// The content type the handler derives from the file is sent with the attachment.
			contentType_type0.setContentType_type0(dataHandler.getContentType());
			base64Binary.setContentType(contentType_type0);
			
			// Assign the parameters needed by run report file service.
			attachmentType.setFileName(file.toURI().toString());
			attachmentType.setBinaryData(base64Binary);
			runReportFile.setRunReportFile(attachmentType);
			
			// Run report remote.
			TpeserverStub.RunReportFileResponse runReportFileResponse = tpeserverStub.runReportFile(runReportFile);
			// The returned report id is what every later call for this run refers to; the temp
			// file is deleted once the service has received it.
			serviceRunResponse = runReportFileResponse.getRunReportFileResponse();
			file.delete();
			
			// Get engine status.
			TpeserverStub.GetStatus getStatus = TpeserverStub.GetStatus.class.newInstance();
			getStatus.setGetStatus(serviceRunResponse);
			TpeserverStub.StatusResponse statusResponse = tpeserverStub.getStatus(getStatus).getGetStatusResponse();

			// Poll while the engine is running (2) or there are pending messages.
			while (statusResponse.getEngineStatus() == 2 || !statusResponse.getMessage().equalsIgnoreCase("no message")){
				
				// Each pass waits one second before handling the message already in hand; the loop
				// ends only when the status is not 2 and the message reads "no message", compared
				// ignoring case.
				Thread.sleep(1000);
				
				// A pending message goes both to this controller's observers and to the root log.
				if (!statusResponse.getMessage().equalsIgnoreCase("no message")){
					progress(statusResponse.getMessage());	
					Logger.getRootLogger().info(statusResponse.getMessage());
				}
				statusResponse = tpeserverStub.getStatus(getStatus).getGetStatusResponse();	
			}

			// Deal with the different status: 3 finished, 4 stopped, 5 error.
			if (statusResponse.getEngineStatus() == 3){
				
				// For status 3 the output is requested and a download page URL is stored for the
				// launcher.
				status = com.torlavex.tpe.engine.core.TRSEngine.EngineStatus.finished;
				
				// Get result from web service.
				TpeserverStub.GetOutput getOutput = TpeserverStub.GetOutput.class.newInstance();
				getOutput.setGetOutput(serviceRunResponse);
				
				// The response object is not kept; only the page URL built below is stored.
				tpeserverStub.getOutput(getOutput).getGetOutputResponse();
				URL url = new URL(serverAddress);
				// Keeps protocol, host and port of the service address and drops its path; for an
				// http address without a port, getPort gives -1 so 80 is used, and report id 7
				// ends the URL in DownloadPage?reportID=7.
				String remoteResultPageURL = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "/tpe/DownloadPage?reportID=" + serviceRunResponse; 
				AltairRepository.getInstance().setRemoteResultPage(remoteResultPageURL);
			} else if (statusResponse.getEngineStatus() == 4){
				// 4 maps to interrupted and 5 to error; any other code leaves status null.
				status = com.torlavex.tpe.engine.core.TRSEngine.EngineStatus.interrupted;
			} else if (statusResponse.getEngineStatus() == 5) {
				status = com.torlavex.tpe.engine.core.TRSEngine.EngineStatus.error;
			}
		} catch (AxisFault e) {
			// Each caught exception is logged the same way, a generic line at info and the details
			// at debug, and the method falls through to return null.
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);	
		} catch (InstantiationException e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);
		} catch (IllegalAccessException e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);
		} catch (RemoteException e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);
		} catch (MalformedURLException e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);
		} catch (Exception e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);
		}
						
		return status;
		
	}
	
	/**
	 * Runs a full report and always notifies ENGINE_FINISHED carrying the exit code: 0 when
	 * finished, 1 for any other status, -1 if an exception or error was thrown before a status was
	 * judged.
	 */
	public void run() {
		
		int exitStatus = -1;
		
		try { 
			
			// Elapsed milliseconds are divided by 1000.0 and logged as seconds; for example 2500
			// ms is logged as 2.5.
			double start = System.currentTimeMillis();
			TRSEngine.EngineStatus status = null;

			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			
			// Any value other than choiceLocal, including the empty default of a missing
			// preference, selects the remote service.
			if (store.getString("engineLocationPreference").equals("choiceLocal")){
				// The full run passes 0 as the query limit, where runPreview passes its own limit.
				status = AltairRepository.getInstance().runReport(0);
			} else {
				status = runRemote(store.getString("engineAddressPreference"));
			}
			
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.process_time_1") + (System.currentTimeMillis() - start) / 1000.0 + " " + TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.process_time_2"));
			
			if (status == TRSEngine.EngineStatus.finished) {
				exitStatus = 0;
			} else {
				exitStatus = 1;
				Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			}
		} catch (Exception e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);	
		} catch (Error e) {
			// Errors are caught and logged like exceptions, so they do not propagate to the
			// caller.
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);	
		} finally {
			// setChanged must come before notifyObservers, or Observable notifies no one.
			setChanged();			
			EngineCommand cmd = new EngineCommand(EngineCommand.ENGINE_FINISHED);
			cmd.setMessageContent(new Integer(exitStatus));
			notifyObservers(cmd);	
		}
		
	}

	/**
	 * Run the Altair preview job
	 * @param previewQueryLimit
	 */
	public void runPreview(int previewQueryLimit) {
		
		int exitStatus = -1;
		
		try {
			
			double start = System.currentTimeMillis();
			TRSEngine.EngineStatus status = null;
			
			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			
			if (store.getString("engineLocationPreference").equals("choiceLocal")){
				// Only the local engine receives the preview limit; the remote path sends the same
				// request as run.
				status = AltairRepository.getInstance().runReport(previewQueryLimit);
			} else {
				status = runRemote(store.getString("engineAddressPreference"));
			}
		
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.process_time_1") + (System.currentTimeMillis() - start) / 1000.0 + " " + TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.process_time_2"));
			
			if (status == TRSEngine.EngineStatus.finished) {	
				exitStatus = 0;
			} else {
				exitStatus = 1;
				Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			}
		} catch (Exception e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);	
		} catch (Error e) {
			Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_execution"));
			Logger.getLogger(this.getClass()).debug(e);	
		} finally {
			// The finish command is the same as in run, so observers cannot tell a preview from a
			// full run by the command alone.
			setChanged();			
			EngineCommand cmd = new EngineCommand(EngineCommand.ENGINE_FINISHED);
			cmd.setMessageContent(new Integer(exitStatus));
			notifyObservers(cmd);	
		}	
	}
	
	/**
	 * Abort the report job from the launcher
	 *
	 */
	public void abort() {
		
		// Get the user's option to decide if to use local TRS engine instance or not.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();	
		// The engine to stop is chosen from the current preference, not from the path the running
		// report took.
		if (store.getString("engineLocationPreference").equals("choiceLocal")){
			AltairRepository.getInstance().getEngine().stop();
		} else if (serviceRunResponse != null) {
			
			TpeserverStub tpeserverStub;
			try {
				TpeserverStub.StopReport stopReport;				
				// A new stub is built against the address now in preferences and asked to stop the
				// stored report id; failures are only logged.
				tpeserverStub = new TpeserverStub(store.getString("engineAddressPreference"));
				stopReport = TpeserverStub.StopReport.class.newInstance();				
				stopReport.setStopReport(serviceRunResponse);
				tpeserverStub.stopReport(stopReport);
				
			} catch (InstantiationException e) {
				Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_stop_web_service"));
				Logger.getLogger(this.getClass()).debug(e);
			} catch (IllegalAccessException e) {
				Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_stop_web_service"));
				Logger.getLogger(this.getClass()).debug(e);
			} catch (RemoteException e) {
				Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("operation.trs_engine_controller.error_stop_web_service"));
				Logger.getLogger(this.getClass()).debug(e);
			}
		}
		
	}
	
	/**
	 * Pause the Altair job
	 *
	 */
	public void pause() {
		// Acts on the local engine only, then tells this controller's observers.
		AltairRepository.getInstance().getEngine().pause();
		setChanged();
		notifyObservers(new EngineCommand(EngineCommand.ENGINE_PAUSE));
	}
	
	/**
	 * Resume the Altair job
	 *
	 */
	public void resume() {
		// Mirror of pause: resumes the local engine, then notifies RESUME.
		AltairRepository.getInstance().getEngine().resume();
		setChanged();
		notifyObservers(new EngineCommand(EngineCommand.ENGINE_RESUME));	
	}
	
	public void progress(String message) {
		// Wraps a progress text in an ENGINE_PROGRESS command; the remote polling loop calls it
		// for each message.
		EngineCommand cmd = new EngineCommand(EngineCommand.ENGINE_PROGRESS);
		cmd.setMessageContent(message);
		setChanged();
		notifyObservers(cmd);
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object flag) {
		// Expects the observed actions to send EngineCommand objects; a flag without a case here,
		// such as ENGINE_PROGRESS, is ignored.
		EngineCommand recevedFlag = (EngineCommand)flag;
		switch (recevedFlag.getFlag()) {
			case EngineCommand.ENGINE_FINISHED:
				// Coming from the actions, ENGINE_FINISHED is the abort signal.
				this.abort();
				break;
			case EngineCommand.ENGINE_PAUSE:
				// pause also notifies this controller's own observers with ENGINE_PAUSE before the
				// log line is written.
				this.pause();
				Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("engine.trs_engine_controller.pause"));
				break;
			case EngineCommand.ENGINE_RESUME:
				this.resume();
				Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("engine.trs_engine_controller.resume"));
				break;
		}
	}
}

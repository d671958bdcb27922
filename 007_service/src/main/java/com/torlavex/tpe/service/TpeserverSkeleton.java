package com.torlavex.tpe.service;

import com.torlavex.tpe.DocSpecOverwrite;
import com.torlavex.tpe.common.template.api.TemplateArchiverTool;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.AltairListener;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.service.xmlmime.Base64Binary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.activation.DataHandler;

/**
 *  TpeserverSkeleton java skeleton for the axisService
 */
public class TpeserverSkeleton{

	private static String config_file = "/tpeconfig.xml";
	public static String RESULT_ARCHIVE_FILENAME = "result_archive.zip";
    /**
     * MessageQueue contains queues of event (progress) messages for running reports, keyed by report ID.
     * New messages are pushed by the listener to the end of the queue.
     * During a status query the oldest message is popped and sent back.
     * If there is no message, a message indicating this is sent.
     */
	private static Map<Integer, Queue<String>> messageQueue = new Hashtable<Integer, Queue<String>>();

	/**
	 * ReportID-engine Map
	 * The TRS engine is the core part of the running report
	 * Map contains the reportID-engine pairs
	 */
	private static Map<Integer, TRSEngine> engineMap = new Hashtable<Integer, TRSEngine>();
	
	/**
	 * Map to store the output folder of each run report using its ID
	 */
	public static Map<Integer, String> outputMap = new Hashtable<Integer, java.lang.String>();

	/**
	 * The last report ID handed out: each run gets the next one, so two runs never share an ID
	 */
	private static AtomicInteger nextReportID = new AtomicInteger((int) (System.currentTimeMillis()%10000));
    
    
    private void enqueueMessage(Integer report, String message)
    {
        synchronized (messageQueue)
        {
            Queue<String> queue = messageQueue.get(report);
            
            if (queue == null)
            {
                queue = new ConcurrentLinkedQueue<String>();
                queue.add(message);
                messageQueue.put(report, queue);
            }
            else
            {
                queue.add(message);
            }
        }
    }

    /**
     * AltairListener
     */
    private class ServiceListener implements AltairListener {
    	private Integer report = null;
    	
    	public ServiceListener(Integer report){
    		this.report = report;
    	}
    	
		@Override
		public void progress(String message) {
	        enqueueMessage(report, message);
		}
    	
    }
    
    //Transform DocSpec string to an URI
    public URI reportStringToURI(String report){
    	String tmpdir = System.getProperty("java.io.tmpdir",""); // get the OS settings
    	String session = 
    	"tpe"+File.separator + System.currentTimeMillis()+"-"+UUID.randomUUID()+".xml";
    	
    	File tmp = new File(tmpdir,session);
    	tmp.getParentFile().mkdirs();
    	Writer textWriter = null;
    	try {
    		textWriter = new OutputStreamWriter(new FileOutputStream(tmp), Charset.forName("UTF-8"));
    		PrintWriter writer = new PrintWriter(textWriter);
    		writer.println(report);
    		writer.close();
    	}
    	catch (FileNotFoundException e) {
    		e.printStackTrace();
    		return null;
    	}

    	return tmp.toURI();
    }
    
    //Runs the report at the given URI and returns its ID, or -1 on error
    public int launchExecution(URI uri){
    	TRSEngine engine = new TRSEngine();

    	// load the TRS configuration
    	URL cfg = getClass().getResource(config_file);
    	URI configURI = null;
    	try {
    		configURI = cfg.toURI();
    	} catch (URISyntaxException e) {
    		e.printStackTrace();
    		return -1;
    	}
    	engine.setConfigPath(configURI.toString());

    	AltairDocumentSpecification report = null;
		boolean error = false;
		int reportID = nextReportID.incrementAndGet();
		engineMap.put(reportID,  engine);
		String exceptionMessage = null;
		try{
			// load the report to run
	    	report = engine.loadDocumentSpecification(uri.toString());

	    	// Override output
	    	Random random = new Random();

	    	String tempFolderName = new File(System.getProperty("java.io.tmpdir"), "TPE.Service"+File.separator+System.currentTimeMillis()+"-"+random.nextInt()).getPath()+File.separator;
	    	outputMap.put(reportID, tempFolderName);
	    	DocSpecOverwrite.overwriteOutput(report, tempFolderName);
	    	DocSpecOverwrite.overwriteDOORSInstance(report);
	    	DocSpecOverwrite.overwriteDOORSPath(report, configURI);

	    	// instantiate a listener
	    	engine.registerListener(new ServiceListener(reportID));

	    	// and we can run, using the DocumentSpecification object:
	    	engine.runDocumentSpecification(report, true);
		}
		catch (TRSException e) { 
			exceptionMessage = e.getLocalizedMessage();
			e.printStackTrace();
			error = true;
		} catch (Exception e) { 
			exceptionMessage = e.getLocalizedMessage();
			e.printStackTrace();
			error = true;
		}
		finally{
			if (exceptionMessage != null){
				enqueueMessage(-1, exceptionMessage);
			}
		}
		if(error){
			engineMap.remove(reportID);
			outputMap.remove(reportID);
			messageQueue.remove(reportID);
			return -1;
		}
		
		return reportID;
    }
    
    	public com.torlavex.tpe.service.RunReportStringResponse runReportString
    	(
    	com.torlavex.tpe.service.RunReportString runReportString
    	
    	)
    {//Create and return a response obj, the returned values will be send to client via the proxy

    	RunReportStringResponse runResponse = new RunReportStringResponse();
    	
    	runResponse.setRunReportStringResponse(-1);

    	URI uri = reportStringToURI(runReportString.getRunReportString());
    	
    	int reportID = -1;
    	if (uri != null) reportID = launchExecution(uri);
    	

    	
   		//finally set the report messages on response
   		runResponse.setRunReportStringResponse(reportID);
    	return runResponse;
    }
    
     	public com.torlavex.tpe.service.RunReportURIResponse runReportURI
     	(
     	com.torlavex.tpe.service.RunReportURI runReportURI
     	
     	)
     {//Create and return a response obj, the returned values will be send to client via the proxy
     	
     	RunReportURIResponse runResponse = new RunReportURIResponse();
     	
     	URI uri = null;
     	try {
			uri = new URI(runReportURI.getRunReportURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
    	
    	int reportID = -1;
    	if (uri != null) reportID = launchExecution(uri);
    	
    	//finally set the report messages on response
    	runResponse.setRunReportURIResponse(reportID);
     	
    	return runResponse;
    }
    

    	public com.torlavex.tpe.service.GetStatusResponse getStatus
    	(
    	com.torlavex.tpe.service.GetStatus reportIDStatus
    	)
    {//Create and return a response obj, the returned values will be send to client via the proxy
    	int report = reportIDStatus.getGetStatus();
    	
    	GetStatusResponse getStatusResponse = new GetStatusResponse();
		//get the status message
		String message = null;
		try{
			Queue<String> queue = messageQueue.get(report);
			if (queue != null) message = queue.poll();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		StatusResponse statusResponse = new StatusResponse();
		if (message != null) statusResponse.setMessage(message);
		else statusResponse.setMessage("no message");
		
		statusResponse.setThreadStatus("DEPRECATED: thread status is not used");
		
		/**
    	 * Here we send back the engine's status.
    	 * There are fallbacks in case we don't find the corresponding engine.
    	 * 
    	 * eEngineStatusNotFound = 0;
    	 * eEngineStatusIdle = 1;
		 * eEngineStatusRunning = 2;
		 * eEngineStatusFinished = 3,
		 * eEngineStatusInterrupted = 4;
		 * any other status = 5
		 */
		
		TRSEngine engine = engineMap.get(report);
		int engineStatus = 5;
		
		if(engine == null){
			engineStatus = 0;
		}
		else if(engine.getStatus() == TRSEngine.EngineStatus.idle){
			engineStatus = 1;
		}
		else if(engine.getStatus() == TRSEngine.EngineStatus.running){
			engineStatus = 2;
		}
		else if(engine.getStatus() == TRSEngine.EngineStatus.finished){
			engineStatus = 3;
		}
		else if(engine.getStatus() == TRSEngine.EngineStatus.interrupted){
			engineStatus = 4;
		}
		
		statusResponse.setEngineStatus(engineStatus);
		getStatusResponse.setGetStatusResponse(statusResponse);
		return getStatusResponse;
    }
    
     	public com.torlavex.tpe.service.StopReportResponse stopReport
     	(
     	com.torlavex.tpe.service.StopReport stopReportURI
     	)
     {//Create and return a response obj, the returned values will be send to client via the proxy
     	
     	int report = stopReportURI.getStopReport();
     	
     	StopReportResponse stopResponse = new StopReportResponse();
     	
     	TRSEngine engine = engineMap.get(report);
     	String message = "no message";
     	if (engine != null){
     	    message = "Operation stopped by the user.";
     		engine.stop();
    		messageQueue.remove(report);
    		System.gc();
     	}
     	
    	stopResponse.setStopReportResponse(message);

    	enqueueMessage(report, message);
    	return stopResponse;
    }
    
     	public com.torlavex.tpe.service.GetOutputResponse getOutput
     	(
     	com.torlavex.tpe.service.GetOutput getOutput

     	)
     {//Create and return a response obj, the returned values will be send to client via the proxy
     	
     	GetOutputResponse getOutputResponse = new GetOutputResponse();
     	
		String outputFolder = outputMap.get(getOutput.getGetOutput());
		if (outputFolder == null) {
			getOutputResponse.setGetOutputResponse("");
			return getOutputResponse;
		}
		String archiveFile = outputFolder + TpeserverSkeleton.RESULT_ARCHIVE_FILENAME;
		
     	getOutputResponse.setGetOutputResponse("");
     	
    	try {
			TemplateArchiverTool.main(new String[]{outputFolder+"results", archiveFile});
			getOutputResponse.setGetOutputResponse(archiveFile);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return getOutputResponse;
    }

	public com.torlavex.tpe.service.RunReportFileResponse runReportFile(com.torlavex.tpe.service.RunReportFile param) {
		// Create and return a response obj, the returned values will be send to client via the proxy

		AttachmentType attachmentRequest = param.getRunReportFile();
		Base64Binary binaryData = attachmentRequest.getBinaryData();
		DataHandler dataHandler = binaryData.getBase64Binary();

		File file = null;

		String errorMessage = "";
		try {
			String fileName = FileUtils.getTempFileName("server_docspec");
			file = new File(fileName);
		} catch (Exception e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		}

		FileOutputStream fileOutputStram = null;
		if (file != null) {
			try {
				fileOutputStram = new FileOutputStream(file);
				dataHandler.writeTo(fileOutputStram);
				fileOutputStram.flush();
				fileOutputStram.close();
			} catch (FileNotFoundException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			} catch (IOException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			} finally {
				if (fileOutputStram != null) {
					try {
						fileOutputStram.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		int reportID = -1;
		if (file != null && errorMessage != null && errorMessage.isEmpty()) reportID = launchExecution(file.toURI());
		
		if(!errorMessage.isEmpty()){
			String fullMessage = "The server encountered an error while accessing the temporary folder.\n"+
					"Contact your System Administrator to create the temporary folder or to enable access to it.\n"+
					"The error message is:\n";
			errorMessage = fullMessage+errorMessage;
			enqueueMessage(reportID, errorMessage);
		}
			
		RunReportFileResponse response = new RunReportFileResponse();
		response.setRunReportFileResponse(reportID);
		return response;
	}
	
	public static String getReportOutputFile(String reportID) throws TRSException{
		String filePath = "";
		try {
			filePath = outputMap.get(Integer.valueOf(reportID));
		} catch (NumberFormatException e) {
			throw new TRSException(e);
		}
		
		if (filePath == null || filePath.isEmpty()){
			throw new TRSException("No output for report with ID: " + reportID);
		}
		
		filePath = filePath + TpeserverSkeleton.RESULT_ARCHIVE_FILENAME;
		return filePath;
	}
     
}

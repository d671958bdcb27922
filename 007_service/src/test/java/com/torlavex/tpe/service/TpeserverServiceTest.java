/*
 * Starts the service once on a free port and drives it through the generated Axis2 client stub;
 * all tests share that server, base URL and stub. Reports are submitted as an MTOM file attachment
 * or as an XML string, polled with getStatus and stopped with stopReport. Their archives are
 * fetched through getOutput and the DownloadPage servlet. A run is expected to end in the engine's
 * licence refusal, not in a finished report.
 */
package com.torlavex.tpe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.service.client.TpeserverStub;

/**
 * Drives the Tpeserver web service through the generated client, against the service hosted on localhost.
 */
public class TpeserverServiceTest {

	private static Server server;
	private static String base;
	private static TpeserverStub stub;

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 lets the system pick a free port, and getPort reads the port actually bound, so
		// base uses it.
		server = ServiceHost.start(0);
		base = "http://localhost:" + ServiceHost.getPort(server) + ServiceHost.CONTEXT;
		stub = new TpeserverStub(base + "/services/Tpeserver");
		// With MTOM, the attachment in runReportFile travels as a binary MIME part instead of
		// inline base64 text.
		stub._getServiceClient().getOptions().setProperty("enableMTOM", "true");
	}

	@AfterClass
	public static void stopService() throws Exception {
		server.stop();
	}

	/** A document specification made by the engine from the service's configuration, saved to a file. */
	private static File documentSpecification() throws Exception {
		TRSEngine engine = new TRSEngine();
		// The engine is configured from tpeconfig.xml at the classpath root, passed as a URI
		// string.
		engine.setConfigPath(TpeserverSkeleton.class.getResource("/tpeconfig.xml").toURI().toString());
		AltairDocumentSpecification spec = engine.newDocumentSpecification();
		File file = File.createTempFile("service", ".dsx");
		engine.saveDocumentSpecification(spec, file.getPath());
		return file;
	}

	private static int runReportFile(File file) throws Exception {
		TpeserverStub.RunReportFile request = new TpeserverStub.RunReportFile();
		TpeserverStub.AttachmentType attachment = new TpeserverStub.AttachmentType();
		attachment.setFileName(file.getName());
		TpeserverStub.Base64Binary binary = new TpeserverStub.Base64Binary();
		binary.setBase64Binary(new DataHandler(new FileDataSource(file)));
		TpeserverStub.ContentType_type0 contentType = new TpeserverStub.ContentType_type0();
		contentType.setContentType_type0("text/xml");
		binary.setContentType(contentType);
		attachment.setBinaryData(binary);
		request.setRunReportFile(attachment);
		// The response is the report ID the service assigns; the tests treat -1 as a failed load.
		return stub.runReportFile(request).getRunReportFileResponse();
	}

	private static TpeserverStub.StatusResponse status(int id) throws Exception {
		TpeserverStub.GetStatus request = new TpeserverStub.GetStatus();
		request.setGetStatus(id);
		return stub.getStatus(request).getGetStatusResponse();
	}

	private static String stop(int id) throws Exception {
		TpeserverStub.StopReport request = new TpeserverStub.StopReport();
		request.setStopReport(id);
		return stub.stopReport(request).getStopReportResponse();
	}

	@Test
	public void runReportFileEndsInTheLicenceRefusal() throws Exception {
		int id = runReportFile(documentSpecification());
		assertTrue("report id " + id, id >= 0);

		List<String> messages = new ArrayList<String>();
		TpeserverStub.StatusResponse status = status(id);
		// Polls every 100 ms while the status stays 2, for at most 30 seconds, collecting each
		// message; a run that never leaves 2 fails the next assertion.
		long end = System.currentTimeMillis() + 30000;
		while (status.getEngineStatus() == 2 && System.currentTimeMillis() < end) {
			messages.add(status.getMessage());
			Thread.sleep(100);
			status = status(id);
		}
		assertEquals(5, status.getEngineStatus());
		messages.add(status.getMessage());
		// Drains the queued messages: each further getStatus call yields the next one until the
		// service answers "no message".
		for (String message = status.getMessage(); !"no message".equals(message); message = status(id).getMessage()) {
			messages.add(message);
		}
		// The refusal may be in any of the messages, so the whole list is searched
		// case-insensitively for the stem that licence and license share.
		assertTrue(messages.toString(), messages.toString().toLowerCase().contains("licen"));

		// stopping keeps the report known: its status is not "not found" afterwards
		assertEquals("Operation stopped by the user.", stop(id));
		assertNotEquals(0, status(id).getEngineStatus());
	}

	@Test
	public void unknownReportsAreRefused() throws Exception {
		// The ID -42 was never issued, so status gives 0, stop answers "no message" and the
		// download servlet sends 404.
		assertEquals(0, status(-42).getEngineStatus());
		assertEquals("no message", stop(-42));
		HttpURLConnection download = (HttpURLConnection) new URL(base + "/DownloadPage?reportID=-42").openConnection();
		assertEquals(404, download.getResponseCode());
	}

	@Test
	public void aSpecificationThatFailsToLoadGivesMinusOneWithItsErrorAndNoOutput() throws Exception {
		TpeserverStub.RunReportString request = new TpeserverStub.RunReportString();
		// An XML document whose root element is 'x', which the returned error message is expected
		// to name.
		request.setRunReportString("<x/>");
		int id = stub.runReportString(request).getRunReportStringResponse();
		assertEquals(-1, id);
		// -1 is the only ID the client gets, so the load error is queued under it
		String message = status(id).getMessage();
		assertTrue(message, message.contains("'x'"));

		// a report that never ran has no output folder, hence no archive
		TpeserverStub.GetOutput output = new TpeserverStub.GetOutput();
		output.setGetOutput(id);
		assertEquals("", stub.getOutput(output).getGetOutputResponse());
	}

	@Test
	public void outputOfAKnownReportIsArchivedAndDownloaded() throws Exception {
		// The run is not awaited; the test writes its own result file into the report's folder,
		// which outputMap holds under this ID.
		int id = runReportFile(documentSpecification());
		// the outputs of a report go under <output folder>results
		File results = new File(TpeserverSkeleton.outputMap.get(id), "results");
		results.mkdirs();
		Files.write(new File(results, "report.txt").toPath(), "done".getBytes("UTF-8"));

		TpeserverStub.GetOutput request = new TpeserverStub.GetOutput();
		request.setGetOutput(id);
		String archive = stub.getOutput(request).getGetOutputResponse();
		// getOutput answers with the archive path, the same path DownloadPage resolves for this
		// ID.
		assertEquals(TpeserverSkeleton.getReportOutputFile(Integer.toString(id)), archive);
		assertTrue(new File(archive).isFile());

		HttpURLConnection download = (HttpURLConnection) new URL(base + "/DownloadPage?reportID=" + id).openConnection();
		assertEquals(200, download.getResponseCode());
		assertEquals("application/zip", download.getContentType());
		// Only byte counts are compared, which checks that the whole archive was streamed but not
		// its content.
		assertEquals(new File(archive).length(), download.getInputStream().readAllBytes().length);
	}
}

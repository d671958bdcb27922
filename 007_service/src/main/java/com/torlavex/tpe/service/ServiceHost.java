package com.torlavex.tpe.service;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.apache.axis2.transport.http.AxisServlet;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Hosts the Tpeserver web service in an embedded servlet container on localhost, context /tpe:
 * the Axis2 servlet (/tpe/services/Tpeserver) with the repository that holds the generated services.xml,
 * and the DownloadPage servlet (/tpe/DownloadPage?reportID=N).
 * The port is the system property tpe.service.port (8080 when not set).
 */
public class ServiceHost {

	public static final String CONTEXT = "/tpe";

	private static Logger logger = Logger.getLogger(ServiceHost.class);

	public static Server start(int port) throws Exception {
		Server server = new Server(new InetSocketAddress("localhost", port));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath(CONTEXT);

		ServletHolder axis = new ServletHolder(new AxisServlet());
		URL url = ServiceHost.class.getResource("/axis2-repository");
		File repository;
		if ("file".equals(url.getProtocol())) {
			repository = new File(url.toURI());
		} else {
			// in the jar: the AxisServlet reads a folder, so the service descriptor is copied out
			repository = Files.createTempDirectory("axis2-repository").toFile();
			File meta = new File(repository, "services/Tpeserver/META-INF");
			meta.mkdirs();
			for (String name : new String[] {"services.xml", "Tpeserver.wsdl"}) {
				try (InputStream in = ServiceHost.class.getResourceAsStream("/axis2-repository/services/Tpeserver/META-INF/" + name)) {
					Files.copy(in, new File(meta, name).toPath());
				}
			}
		}
		axis.setInitParameter("axis2.repository.path", repository.getAbsolutePath());
		axis.setInitOrder(1);
		context.addServlet(axis, "/services/*");
		context.addServlet(DownloadPage.class, "/DownloadPage");

		server.setHandler(context);
		server.start();
		logger.info("Tpeserver listening on http://localhost:" + getPort(server) + CONTEXT + "/services/Tpeserver");
		return server;
	}

	public static int getPort(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("tpe.service.port", 8080)).join();
	}
}

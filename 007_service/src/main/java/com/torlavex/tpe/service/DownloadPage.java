/*
 * Serves a report's result archive over HTTP GET. The reportID parameter is turned into an archive
 * path by TpeserverSkeleton.getReportOutputFile, and that file is streamed as a zip attachment. A
 * 404 is sent when the ID is refused or when no archive exists yet.
 */
package com.torlavex.tpe.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.torlavex.tpe.common.utils.TRSException;

/**
 * GET /tpe/DownloadPage?reportID=N streams the result archive of report N, the zip that
 * TpeserverSkeleton.getReportOutputFile names (getOutput writes it).
 */
public class DownloadPage extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		File archive;
		try {
			archive = new File(TpeserverSkeleton.getReportOutputFile(request.getParameter("reportID")));
		} catch (TRSException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
			return;
		}
		// A known ID can still lack its archive until getOutput has written it.
		if (!archive.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, archive.getName());
			return;
		}
		response.setContentType("application/zip");
		response.setHeader("Content-Disposition", "attachment; filename=" + archive.getName());
		response.setContentLengthLong(archive.length());
		Files.copy(archive.toPath(), response.getOutputStream());
	}
}

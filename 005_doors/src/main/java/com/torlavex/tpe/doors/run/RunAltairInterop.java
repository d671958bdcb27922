/*
 * Command-line entry point that picks one action from the first argument and passes the other
 * arguments on. -o, -i and -d each need exactly four arguments (the flag, docPath, filePath and
 * fileName) and write output configuration, data source or description information through
 * AltairWriter. -r needs three, and only with -c as its second argument does it parse the file at
 * filePath and hand the details to ProcessDetails.
 */
package com.torlavex.tpe.doors.run;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.doors.model.CustomDocDetails;
import com.torlavex.tpe.doors.parser.CustomDocParser;

public class RunAltairInterop {
	
	private static final String INFO_OUTPUT = "info output";
	private static final String INFO_INPUT = "info input";
	private static final String RUN_CUST_DOC_SPEC = "run custom doc spec";
	private static final String INFO_INPUT_DESCRIPTION = "info input description";

	/**
	 * Static and starting empty, so an argument list that matches no form, or has the wrong count,
	 * leaves it empty and main does nothing.
	 */
	private static String state = "";
	
	public static void main(String[] args) throws TRSException {
		String filePath = null;
		String fileName = null;
		String docPath = null;
		if (args.length == 0) {
			// No arguments match no known form, so the state stays empty.
		} else if ("-o".equals(args[0])) {
			if (args.length == 4) {
				state = INFO_OUTPUT;
				docPath = args[1];
				filePath = args[2];
				fileName = args[3];
			}
		} else if ("-i".equals(args[0])) {
			if (args.length == 4) {
				state = INFO_INPUT;
				docPath = args[1];
				filePath = args[2];
				fileName = args[3];
			}
		} else if ("-d".equals(args[0])) {
			if (args.length == 4) {
				state = INFO_INPUT_DESCRIPTION;
				docPath = args[1];
				filePath = args[2];
				fileName = args[3];
			}
		} else if ("-r".equals(args[0])) {
			if (args.length == 3) {
				String generationType = args[1];
				if ("-c".equals(generationType)) {
					state = RUN_CUST_DOC_SPEC;
				}
				// filePath is set even when the second argument is not -c, but then the state
				// stays empty and nothing runs.
				filePath = args[2];
			}
		}
		
		if (state.equals(INFO_OUTPUT)) {
			AltairWriter.writeOutputConfFile(docPath, filePath, fileName);
		} else if (state.equals(INFO_INPUT_DESCRIPTION)) {
			AltairWriter.writeDescription(docPath, filePath, fileName);
		} else if (state.equals(INFO_INPUT)) {
			AltairWriter.writeDSFile(docPath, filePath, fileName);
		} else if (state.equals(RUN_CUST_DOC_SPEC)) {
			// Exceptions from parsing or from ProcessDetails propagate out of main.
			CustomDocParser parser = new CustomDocParser(filePath);
			parser.parse();
			
			CustomDocDetails details = parser.getDetails();
			ProcessDetails process = new ProcessDetails();
			process.process(details);
		}
		
	}
	
}

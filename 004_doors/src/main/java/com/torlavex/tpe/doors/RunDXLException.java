/*
 * Checked exception that carries a message, a wrapped cause, or both, through its three
 * constructors.
 */
package com.torlavex.tpe.doors;

public class RunDXLException extends Exception {

	private static final long serialVersionUID = -1760367241624935221L;
	
	public RunDXLException(Exception e) {
		super(e);
	}

	public RunDXLException(String string, Exception lastException) {
		super(string, lastException);
	}

	public RunDXLException(String string) {
		super(string);
	}
}

/*
 * Checked exception for the schema methods; its constructors take a cause, a message with a cause,
 * or only a message.
 */
package com.torlavex.tpe.doors_schema.exception;

public class DoorsSchemaException extends Exception {
	
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 4302410576259051076L;
	
	public DoorsSchemaException(Exception e) {
		super(e);
	}
	public DoorsSchemaException(String reason, Exception e) {
		super(reason,e);
	}	
	public DoorsSchemaException(String message){
		super(message);
	}
}

package com.torlavex.tpe.engine.load;

/**
 * Unchecked failure while loading data (driver creation, reading, DXL execution).
 */
public class LoadException extends RuntimeException {

	private static final long serialVersionUID = 4316521805337281342L;

	public LoadException(String message) {
		super(message);
	}

	public LoadException(Throwable cause) {
		super(cause);
	}

	public LoadException(String message, Throwable cause) {
		super(message, cause);
	}
}

// Stand-in for the Tau modelling tool's Java API (the host program can't be had): the error its calls throw.
package com.torlavex.tau;

public class APIError extends Exception {

	private static final long serialVersionUID = 1L;

	public APIError(String message) {
		super(message);
	}
}

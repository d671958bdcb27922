/*
 * Stand-in for the client library of the licence server (com.torlavex.licensing), which cannot be
 * had. It holds only the members the tree calls, and it ALWAYS REFUSES: every check-out and
 * check-in throws LicenseException, so licensed jobs end in their refusal path.
 */
package com.torlavex.licensing;

/**
 * A refused or failed licence operation; getLicenseError gives the reason.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String licenseError) {
		super(licenseError);
	}

	public String getLicenseError() {
		return getMessage();
	}
}

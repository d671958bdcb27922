/*
 * Stand-in for the client library of the licence server (com.torlavex.licensing), which cannot be
 * had. It holds only the members the tree calls, and it ALWAYS REFUSES: every check-out and
 * check-in throws LicenseException, so licensed jobs end in their refusal path.
 */
package com.torlavex.licensing;

/**
 * Connection to the licence server. The stand-in has no server, so it holds no support account.
 */
public class LicenseControl {

	LicenseControl() {
	}

	public void setHeartbeatListener(Object listener) {
	}

	public String getSupportId() {
		return "";
	}

	public String getSupportPassword() {
		return "";
	}
}

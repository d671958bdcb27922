/*
 * Stand-in for the client library of the licence server (com.torlavex.licensing), which cannot be
 * had. It holds only the members the tree calls, and it ALWAYS REFUSES: every check-out and
 * check-in throws LicenseException, so licensed jobs end in their refusal path.
 */
package com.torlavex.licensing;

/**
 * A licence of one feature: Out checks it out, In checks it back in. Both are refused here.
 */
public class License {
	static final String REFUSED = "No licence: the licence server is not available (stand-in that always refuses).";

	License() {
	}

	public void Out() throws LicenseException {
		throw new LicenseException(REFUSED);
	}

	public void In() throws LicenseException {
		throw new LicenseException(REFUSED);
	}
}

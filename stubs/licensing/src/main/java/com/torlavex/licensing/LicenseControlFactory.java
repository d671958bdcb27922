/*
 * Stand-in for the client library of the licence server (com.torlavex.licensing), which cannot be
 * had. It holds only the members the tree calls, and it ALWAYS REFUSES: every check-out and
 * check-in throws LicenseException, so licensed jobs end in their refusal path.
 */
package com.torlavex.licensing;

/**
 * Entry point: gives the licence control and licence objects. The licences it gives always refuse
 * to be checked out.
 */
public class LicenseControlFactory {

	public static LicenseControl getLicenseControl(Object context, int[] expiryDate) throws LicenseException {
		return new LicenseControl();
	}

	public static License newLicense(int[] feature, String key, int a, int b, int c, int[] daysLeft) {
		return new License();
	}
}

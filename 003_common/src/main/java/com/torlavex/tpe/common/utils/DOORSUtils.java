/*
 * Reads installation details for listed versions from the Windows registry through RegUtils, and
 * picks the highest listed version whose executable exists on disk. Versions are compared by their
 * major part first, by length and then as text, and only after that by the minor part.
 * getMostRecentDOORSVersion walks getDOORSVersions and keeps a candidate only if it beats the
 * current best and getDOORSPath resolves to an existing file. It returns "0" when no version
 * qualifies.
 */
package com.torlavex.tpe.common.utils;

import java.util.ArrayList;
import java.util.List;

public class DOORSUtils {
	
	private static final String KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Torlavex\\DOORS\\";
	
	public static String getDOORSPath(String doorsVersion) {
		String VERSION_KEY = KEY + doorsVersion;
		String VALUE = "InstallationDirectory";
		String doorsPath = RegUtils.readValue(VERSION_KEY, VALUE);
		// An empty registry value is returned as is. Otherwise the executable path is appended,
		// and doubled backslashes, such as those from a directory value that ends in a backslash,
		// are collapsed into one.
		if (!doorsPath.isEmpty()) {
			doorsPath += "\\bin\\doors.exe";
			doorsPath = doorsPath.replace("\\\\", "\\");
		}
		return doorsPath;
	}

	public static String getDOORSDefaultData(String doorsVersion) {
		String CONFIG_KEY = KEY + doorsVersion + "\\Config";
		String VALUE = "Data";
		String doorsData = RegUtils.readValue(CONFIG_KEY, VALUE);
		return doorsData;
	}

	public static List<String> getDOORSVersions() {
		List<String> versions = new ArrayList<String>();

		// Versions can be added here when newer or older versions of DOORS are
		// released.
		versions.add("9.1");
		versions.add("9.2");
		return versions;
	}

	private static String getVersionPrefix(String version) {
		// Versions are expected to be in the form xx.yy for simplicity.
		// If there is more or less dots than one, the comparison is incorrect.
		int index = version.indexOf(".");
		if (index > -1)
			return version.substring(0, index);
		else
			return version;
	}

	private static String getVersionPostfix(String version) {
		int index = version.indexOf(".");
		if (index > -1)
			return version.substring(index + 1, version.length());
		else
			return version;
	}

	private static boolean isVersionGreater(String versionToCheck, String anotherVersion) {
		String prefix1 = getVersionPrefix(versionToCheck);
		String prefix2 = getVersionPrefix(anotherVersion);

		// A longer major part counts as a larger number, so "10" beats "9" even though "10" sorts
		// lower as text; for example "10.1" against "9.2" returns true on length alone.
		if (prefix1.length() > prefix2.length())
			return true;
		else if (prefix1.length() < prefix2.length())
			return false;
		else {
			// Length equal -> direct String comparison
			if (prefix1.compareToIgnoreCase(prefix2) > 0)
				return true;
			else if (prefix1.compareToIgnoreCase(prefix2) == 0) {
				String postfix1 = getVersionPostfix(versionToCheck);
				String postfix2 = getVersionPostfix(anotherVersion);
				// Equal minor parts give false, so a version is never greater than itself.
				if (postfix1.compareToIgnoreCase(postfix2) > 0)
					return true;
				else
					return false;
			} else if (prefix1.compareToIgnoreCase(prefix2) < 0)
				return false;
		}
		
		return false;

	}

	public static String getMostRecentDOORSVersion() {
		// Starting at "0" lets the first listed version with an existing executable win its first
		// comparison; for example "9.1" against "0" compares "9" with "0" at equal length and
		// returns true.
		String maxVer = "0";
		for (String ver : getDOORSVersions()) {
			if (isVersionGreater(ver, maxVer)) {
				String executablePath = getDOORSPath(ver);
				if (FileUtils.fileExists(executablePath))
					maxVer = ver;
			}
		}
		return maxVer;
	}
}

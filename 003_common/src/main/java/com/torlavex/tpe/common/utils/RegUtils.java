package com.torlavex.tpe.common.utils;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * Reads string values from the Windows registry.
 */
public class RegUtils {

	/**
	 * Value valueName of key (e.g. "HKEY_LOCAL_MACHINE\SOFTWARE\..."); "" when the key or value
	 * is missing, or when there is no registry (not Windows).
	 */
	public static String readValue(String key, String valueName) {
		if (!System.getProperty("os.name", "").startsWith("Windows")) {
			return "";
		}
		int sep = key.indexOf('\\');
		String rootName = (sep < 0) ? key : key.substring(0, sep);
		String subKey = (sep < 0) ? "" : key.substring(sep + 1);
		while (subKey.endsWith("\\")) {
			subKey = subKey.substring(0, subKey.length() - 1);
		}
		WinReg.HKEY root;
		if ("HKEY_LOCAL_MACHINE".equals(rootName) || "HKLM".equals(rootName)) {
			root = WinReg.HKEY_LOCAL_MACHINE;
		} else if ("HKEY_CURRENT_USER".equals(rootName) || "HKCU".equals(rootName)) {
			root = WinReg.HKEY_CURRENT_USER;
		} else if ("HKEY_CLASSES_ROOT".equals(rootName) || "HKCR".equals(rootName)) {
			root = WinReg.HKEY_CLASSES_ROOT;
		} else if ("HKEY_USERS".equals(rootName) || "HKU".equals(rootName)) {
			root = WinReg.HKEY_USERS;
		} else {
			return "";
		}
		try {
			if (!Advapi32Util.registryValueExists(root, subKey, valueName)) {
				return "";
			}
			String value = Advapi32Util.registryGetStringValue(root, subKey, valueName);
			return (value == null) ? "" : value;
		} catch (RuntimeException e) {
			return "";
		}
	}
}

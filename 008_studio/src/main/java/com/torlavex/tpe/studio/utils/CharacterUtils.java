package com.torlavex.tpe.studio.utils;

public class CharacterUtils {
	
	
	/**
	 * @param element
	 *            the string to be checked
	 * @return <code>true</code> if the string is a valid java identifier
	 * <code>false</code>, otherwise
	 */
	public static boolean isValidJavaIdentifier(String element) {
		int i = 0;
		// An empty string never enters the loop and is reported valid; keywords such as "class"
		// are not rejected.
		for (i = 0; i < element.length(); i++) {
			if (i == 0) {
				if (!Character.isJavaIdentifierStart(element.charAt(i))) {
					return false;
				}
			} else {
				if (!Character.isJavaIdentifierPart(element.charAt(i))) { 
					return false;
				}
			}
		}
		return true;
	}
}

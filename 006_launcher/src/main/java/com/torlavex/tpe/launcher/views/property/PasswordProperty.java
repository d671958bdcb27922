package com.torlavex.tpe.launcher.views.property;

/**
 * A password value as the Properties view gets it: shown masked, the raw text kept for the editor.
 */
public class PasswordProperty {

	private final String password;

	public PasswordProperty(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public String toString() {
		return password == null ? "" : password.replaceAll(".", "*");
	}
}

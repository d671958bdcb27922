/*
 * Message-only TemplateException subtype, so callers can catch a reference constraint failure
 * separately.
 */
package com.torlavex.tpe.common.template.api;

public class RefferenceConstraintException extends TemplateException {

	private static final long serialVersionUID = 1L;

	public RefferenceConstraintException(String msg) {
		super(msg);
	}

}

/*
 * Message-only TemplateException subtype, so callers can catch a missing default element
 * separately.
 */
package com.torlavex.tpe.common.template.api;

public class DefaultElementNotFoundException extends TemplateException {

	private static final long serialVersionUID = 1L;

	public DefaultElementNotFoundException(String msg) {
		super(msg);
	}

}

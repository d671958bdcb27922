/*
 * Message-only TemplateException subtype, so callers can catch an invalid encrypted template
 * separately.
 */
package com.torlavex.tpe.common.template.api;

public class InvalidEncryptedTemplateException extends TemplateException {

	private static final long serialVersionUID = 1L;

	public InvalidEncryptedTemplateException(String msg) {
		super(msg);
	}

}

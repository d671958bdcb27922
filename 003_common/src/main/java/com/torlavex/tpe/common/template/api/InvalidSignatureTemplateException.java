/*
 * Message-only TemplateException subtype, so callers can catch an invalid template signature
 * separately.
 */
package com.torlavex.tpe.common.template.api;

public class InvalidSignatureTemplateException extends TemplateException {

	private static final long serialVersionUID = 1L;

	public InvalidSignatureTemplateException(String msg) {
		super(msg);
	}

}

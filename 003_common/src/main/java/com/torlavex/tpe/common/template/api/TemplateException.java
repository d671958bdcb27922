package com.torlavex.tpe.common.template.api;

import java.util.List;

/**
 * Error of the template layer (loading, parsing, editing, saving). It can carry the list of
 * per-expression errors collected while links are built; getAllOther is null when none was set.
 */
public class TemplateException extends Exception {

	private static final long serialVersionUID = 1L;

	private List<Throwable> list;

	public TemplateException(String message) {
		super(message);
	}

	public TemplateException(Throwable cause) {
		super(cause);
	}

	public TemplateException(String message, Throwable cause) {
		super(message, cause);
	}

	public void setList(List<Throwable> list) {
		this.list = list;
	}

	public List<Throwable> getAllOther() {
		return list;
	}
}

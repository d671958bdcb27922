package com.torlavex.tpe.studio.editor.wizards.newTemplate;

/**
 * A preset template chosen in the template list page, known by its file name.
 */
public class TemplateFile {

	private String name = null;

	public TemplateFile(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

package com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel;

import java.util.ArrayList;
import java.util.List;

public class Baseline {

	private String name = null;
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public Baseline(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Empty until the attributes of the baseline were read from DOORS.
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
}

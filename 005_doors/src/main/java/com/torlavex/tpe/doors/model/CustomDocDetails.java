/*
 * Extends the document details with a list of report templates that CustomDocParser fills, one
 * entry per closed template element, in closing order.
 */
package com.torlavex.tpe.doors.model;

import com.torlavex.tpe.report.api.AltairTemplate;

import java.util.ArrayList;
import java.util.List;

public class CustomDocDetails extends DocDetails {
	List<AltairTemplate> templates = new ArrayList<AltairTemplate>();

	public List<AltairTemplate> getTemplates() {
		return templates;
	}
	public void addTemplate (AltairTemplate  template) {
		templates.add(template);
	}
	
}

/*
 * Supplies the built-in template variables for element level, element ID, row number and cell
 * number as TemplateVariable objects. They are built on the first getVariables call and then kept
 * in a shared static list.
 */
package com.torlavex.tpe.common.config;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.List;

public class TPEInternalVariables {
	public static String TPE_ELEMENT_LEVEL = "tpe_element_level";
	public static String TPE_ELEMENT_ID = "tpe_element_ID";
	public static String TPE_ROW_NUMBER = "tpe_row_number";
	public static String TPE_CELL_NUMBER = "tpe_cell_number";
	
	/**
	 * getVariables fills this list lazily and hands the same list instance to every caller.
	 */
	private static List<TemplateVariable> variables = new ArrayList<TemplateVariable>();
	
	/**
	 * The content Feature gets name, value, type and default properties, in that order. Only name
	 * holds the variable name; the other three are empty strings.
	 */
	private static TemplateVariable makeTemplateVariable(String varname) {
		TemplateVariable var = new TemplateVariable();
		Feature content = new Feature();
		content.addProperty(PropertyUtils.makeProperty(TRSConfigConstants.PROPERTY_NAME, "", varname));
		content.addProperty(PropertyUtils.makeProperty(TRSConfigConstants.PROPERTY_VALUE, "", ""));
		content.addProperty(PropertyUtils.makeProperty(TRSConfigConstants.PROPERTY_TYPE, "", ""));
		content.addProperty(PropertyUtils.makeProperty(TRSConfigConstants.PROPERTY_DEFAULT, "", ""));
		
		var.setContent(content);
		return var;
	}
	
	public static List<TemplateVariable> getVariables() {
		if (variables.size() == 0) {
			variables.add(makeTemplateVariable(TPE_ELEMENT_LEVEL));
			variables.add(makeTemplateVariable(TPE_ELEMENT_ID));
			variables.add(makeTemplateVariable(TPE_ROW_NUMBER));
			variables.add(makeTemplateVariable(TPE_CELL_NUMBER));
		}
		return variables;
	}
	
}

/*
 * Holds one wizard row: a report template paired with a data source, a configuration string and a
 * flag telling whether the row is selected.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairTemplate;

public class TemplateDSEntry {
	private AltairTemplate				template		= null;
	private AltairDataSource			ds				= null;
	private String						configuration	= "";
	private boolean						isSelected		= false;

	public AltairTemplate getTemplate() {
		return template;
	}
	
	public void setTemplate(AltairTemplate temp){
		template = temp;
	}

	public void setDatasource(AltairDataSource ds) {
		this.ds = ds;
	}

	public AltairDataSource getDatasource() {
		return ds;
	}

	public String getConfiguration() {
		return configuration;
	}
	
	/**
	 * Besides storing the string, this writes it as the value of the data source's URI property,
	 * so setDatasource must be called first.
	 */
	public void setConfiguration(String conf){
		configuration = conf;
		ds.getProperty("URI").setValue(new Value("", configuration));
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public void setSelected(boolean val){
		isSelected = val;
	}
}

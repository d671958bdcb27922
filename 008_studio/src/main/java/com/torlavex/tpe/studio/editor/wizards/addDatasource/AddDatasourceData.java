package com.torlavex.tpe.studio.editor.wizards.addDatasource;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Holds the choices from SelectNewSchemaPage for the summary page and for
 * AddDatasourceWizard.performFinish. Every field stays null until its setter runs.
 */
public class AddDatasourceData {
	
	private String schemaType = null;
	private String schemaFile = null;
	private String dataSourceID = null;
	
	/**
	 * Get schema type
	 * @return schema type
	 */
	public String getSchemaType(){
		return schemaType;
	}
	
	
	/**
	 * Set schema type
	 * @param schemaType String
	 */
	public void setSchemaType(String schemaType){
		this.schemaType = schemaType;
	}
	
	
	/**
	 * Get schema file
	 * @return schema file
	 */
	public String getSchemaFile(){
		return schemaFile;
	}
	
	
	/**
	 * Set schema file
	 * @param schemaFile String
	 */
	public void setSchemaFile(String schemaFile){
		this.schemaFile = schemaFile;
	}
	
	
	/**
	 * Get data source ID
	 * @return data source ID
	 */
	public String getDatasourceID(){
		return dataSourceID;
	}
	
	
	/**
	 * Set data source ID
	 * @param datasourceID String
	 */
	public void setDatasourceID(String datasourceID){
		this.dataSourceID = datasourceID;
	}
	
	
	/**
	 * Return data source info as string (for summary page)
	 * @return data source info as string
	 */
	public String toString(){
		// Builds three lines (file, type, ID) with no newline after the last; an unset field
		// prints as "null".
		String out = "";

		out += 
			StudioMessageBundle.getInstance().getMessage("AddDatasourceWizard.AddDatasourceData.schema_file") + schemaFile + "\n";
			out += StudioMessageBundle.getInstance().getMessage("AddDatasourceWizard.AddDatasourceData.data_source_type") + schemaType + "\n";
			out += StudioMessageBundle.getInstance().getMessage("AddDatasourceWizard.AddDatasourceData.data_source_id") + dataSourceID;
		
		return out;
	}
}

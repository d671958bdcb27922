/*
 * Holds the state shared by every DOORS schema wizard page in one object that the wizard creates
 * in addPages. The options page copies the save location, the add-to-template choice and the
 * schema ID into it in getNextPage. The wizard then hands the whole object to the schema
 * operation, both when saving the temporary file for the compatibility check and in performFinish.
 * toString turns the collected selections into readable summary text. Apart from getModule and
 * toString, the members only store and return values.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.doors_schema.impl.DOORSSchemaDiscovery;
import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.View;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.ArrayList;
import java.util.List;

public class DOORSSchemaWizardData 
{
	private String moduleID 	= null;		//id of selected DOORS module
	private String moduleName  	= null;
	private String doorsDatabase  	= null;
	private String doorsUsername 	= null;
	private String doorsPassword  	= null;
	private String doorsPath 	  	= null;		//DOORS binary application path: C:\...\ddwin.exe
	private String schemaPath 	  	= null;		//where to save the generated schema xsd file	
	private String selectedBaseline = null;    //the baseline that user selected
	private String schemaID    = null;		//the schemaID for name collision, user may edit it

	private boolean isDoorsRunning;
	/**
	 * Mirrors the options page check box; when editing an existing schema that box is forced on
	 * and disabled, so this ends up true.
	 */
	private boolean isAddToTemplateChecked;
	

	
	
    
    private DOORSDatabase doorsStructure = null;       // the object that holds entire DOORS structure:modules, their view, etc. 
    private DOORSSchemaDiscovery schemaDiscovery = null;
    
	/**
	 * Modules are appended in call order with no duplicate check, so getModule can only ever
	 * return the first module with a matching ID.
	 */
	private List<Module> modules = new ArrayList<Module>();		//objects to represent selected modules and their columns
	private boolean isRefreshNeeded = false;
	
	
    public String getSchemaPath() {
		return schemaPath;
	}
	/**
	 * Filled from the options page location box when the user moves to the next page;
	 * performFinish creates the parent folders of this path and saves the schema there.
	 */
	public void setSchemaPath(String schemaPath) {
		this.schemaPath = schemaPath;
	}
	public String getModuleID() {
		return moduleID;
	}
	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}
	public DOORSDatabase getDoorsStructure() {
		return doorsStructure;
	}
	public void setDoorsStructure(DOORSDatabase doorsStructure) {
		this.doorsStructure = doorsStructure;
	}
	public DOORSSchemaDiscovery getSchemaDiscovery() {
		return schemaDiscovery;
	}

	public void setSchemaDiscovery(DOORSSchemaDiscovery schemaDiscovery) {
		this.schemaDiscovery = schemaDiscovery;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}


	public String getDoorsDatabase() {
		return doorsDatabase;
	}
	public void setDoorsDatabase(String doorsDatabase) {
		this.doorsDatabase = doorsDatabase;
	}
	public String getUsername() {
		return doorsUsername;
	}
	public void setUsername(String username) {
		this.doorsUsername = username;
	}
	public String getPassword() {
		return doorsPassword;
	}
	public void setPassword(String password) {
		this.doorsPassword = password;
	}
	public String getDoorsPath() {
		return doorsPath;
	}
	public void setDoorsPath(String doorsPath) {
		this.doorsPath = doorsPath;
	}
	public boolean isDoorsRunning() {
		return isDoorsRunning;
	}
	public void setDoorsRunning(boolean isDoorsRunning) {
		this.isDoorsRunning = isDoorsRunning;
	}
	/**
	 * The match ignores case, so "Mod1" finds a module stored as "MOD1"; a null or unmatched ID
	 * falls through the loop and returns null.
	 */
	public Module getModule(String moduleID) {
		for(Module module:modules){
			if(module.getModuleID().equalsIgnoreCase(moduleID))
				return module;
		}
		return null;
	}
	public void addModule(Module module) {
		modules.add(module);
	}
	public String getSelectedBaseline() {
		return selectedBaseline;
	}
	public void setSelectedBaseline(String selectedBaseline) {
		this.selectedBaseline = selectedBaseline;
	}
	
	@Override
	public String toString(){
		String ret = StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizardData.schema_file") + ": "  + this.getSchemaPath() + "\n\n";
		
		// The add-to-template flag decides between printing the schema ID and printing a "will not
		// be added" note.
		if(isAddToTemplateChecked())
		{
			ret += StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizardData.schema_added_with_id") + ": " +this.getSchemaID()  + "\n\n";
		} else {
			ret += StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizardData.schema_will_not_be_added") + "\n\n"; //$NON-NLS-1$
		}
		
		ret += StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizardData.module_name") + ": " +this.getModuleName()   + "\n\n";
		
		ret += StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizardData.baseline_version") + ": " +this.getSelectedBaseline()		+ "\n\n";

		ret +=  StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizardData.elevated_attributes") + "\n";
		// Only attributes of the selected baseline that are flagged as elevated are listed, one
		// per line, each tagged with its scope.
		for(Attribute attribute : this.getModule(this.moduleID).getBaseline(getSelectedBaseline()).getAttributes()){
			if(attribute.isElevated()){
				String scope = attribute.isScopeObjectAttribute()? "object":"module";
				ret += "\t" + scope + " attribute: " + attribute.getAttrName() + "\n" ;
			}
		}

		ret +=  "\n" + StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizardData.elevated_columns") + "\n" ;//$NON-NLS-1$

		// Columns are gathered from every view of the module, so an elevated column in two views
		// is listed twice, each time under its elevation name.
		for(View view : this.getModule(this.moduleID).getViews()){
			for(Column column : view.getColumns()){
				if(column.isElevated()){
					ret += "\t" + column.getColumnElevationName() + "\n" ;
				}
			}
		}
		return ret;
	}
	public boolean isAddToTemplateChecked() {
		return isAddToTemplateChecked;
	}
	public void setAddToTemplateChecked(boolean isAddToTemplateChecked) {
		this.isAddToTemplateChecked = isAddToTemplateChecked;
	}
	public String getSchemaID() {
		return schemaID;
	}
	/**
	 * Copied from the schema ID box, which stays read-only until the add-to-template box is
	 * ticked, so the value may be empty.
	 */
	public void setSchemaID(String schemaID) {
		this.schemaID = schemaID;
	}
	public boolean isRefreshNeeded() {
		return isRefreshNeeded;
	}
	public void setRefreshNeeded(boolean isRefreshNeeded) {
		this.isRefreshNeeded = isRefreshNeeded;
	}
	
}

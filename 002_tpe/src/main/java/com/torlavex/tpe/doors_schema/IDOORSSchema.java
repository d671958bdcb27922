package com.torlavex.tpe.doors_schema;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSAttribute;
import com.torlavex.tpe.doors_schema.model.DOORSBaseline;
import com.torlavex.tpe.doors_schema.model.DOORSColumn;
import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.doors_schema.model.DOORSView;

import java.util.List;

/**
 * Read-only schema queries against a DOORS database. Each method declares the checked
 * DoorsSchemaException, so every caller must handle retrieval failures.
 */
public interface IDOORSSchema
{
    /**
     * @param moduleId Discription of module need to be gotten
     * 
     * @return Schema of modules and its fetched attributes 
     */
    
    public DOORSDatabase getItemStructure(String moduleId) throws DoorsSchemaException;
    
    /**
     * @return Schema of all modules and its fetched attributes 
     */
    
    public DOORSDatabase getDatabaseStructure() throws DoorsSchemaException;
    
    /**
     * @param projectID_IN The module ID
     * 
     * @return List of View Names 
     */
    
    public List<DOORSView> getViews(String projectID_IN) throws DoorsSchemaException;
    
    /**
     * @param moduleID The module ID
     * @param viewName The view name
     * 
     * @return List of view columns 
     */
    
    public List<DOORSColumn> getViewColumns(String moduleID, String viewName) throws DoorsSchemaException;

    
    /**
     * Retrieves all the baselines for a given module
     */
    public List<DOORSBaseline> getBaselines(String moduleID) throws DoorsSchemaException;
    

    /**
     * Lists the attributes of one object, found by its module ID plus object number. objectNumber
     * is typed as a String, so any numeric formatting is left to the implementation.
     */
    public List<DOORSAttribute> getObjectAttributes(String moduleID, String objectNumber) throws DoorsSchemaException;

    /**
     * @param projectName_IN Name of the project
     * @param moduleName_IN Name of the module
     */
    public List<DOORSAttribute> getModuleAttributes(String projectName_IN, String moduleName_IN) throws DoorsSchemaException;
    
    /**
     *@param moduleName_IN Name of the module
     */
    public String getModuleId(String moduleName_IN) throws DoorsSchemaException;

    
}

package com.torlavex.tpe;

/**
 * Shared string keys for the schema layer. Most are lowercase tokens, but STANDARD_VIEW and
 * CURRENT are capitalised names containing spaces or capitals, so keep their exact spelling;
 * changing any value changes every comparison or lookup that uses the constant.
 */
public class DOORSSchemaConstants
{
	
    //-----------------
    //    Constants
    //-----------------
    
    /**
     * TRS_TEMP value
     */
    public static final String TRS_TEMP = "tpe";
    
    /**
     * DOORS_TMP value
     */
    public static final String DOORS_TMP = "tmpDOORS";
    
    /**
     * Baseline key
     */
    public static final String BASELINE = "baseline";
    
    /**
     * View key
     */
    public static final String VIEW = "view";
    
    /**
     * Column key
     */
    public static final String COLUMN = "column";
    
    /**
     * database_structure key
     */
    public static final String DB_STRUCTURE = "database";
    
    /**
     * module key
     */
    public static final String MODULE = "module";

    /**
     * object key
     */
    public static final String OBJECT = "object";

    /**
     * attribute key
     */
    public static final String ATTRIBUTE = "attribute";

    /**
     * folder key
     */
    public static final String FOLDER = "folder";

    /**
     * project key
     */
    public static final String PROJECT = "project";
    
    /**
     * id key
     */
    public static final String ID = "id";
    
    /**
     * standard_view key
     */
    public static final String STANDARD_VIEW = "Standard view";
    
    /**
     * type key
     */
    public static final String TYPE = "type";

    /**
     * name key
     */
    public static final String NAME = "name";
    
    /**
     * current key
     */
    public static final String CURRENT = "Current";
}

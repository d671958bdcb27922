/*
 * Holds the string keys shared across the engine: feature tags, property names, XML element and
 * attribute names, bundled schema paths and literal values, plus an enum that selects between the
 * configuration and report schemas. ReportParser matches the element and attribute names it reads
 * against several of these, and TPEInternalVariables uses the property names to build variable
 * content.
 */
package com.torlavex.tpe.common.config;

/**
 * Every field is a compile-time constant String, so classes that use one inline its value;
 * changing a value means recompiling those classes too.
 */
public final class TRSConfigConstants {
	
	/**
	 * ReportParser.validate picks both the schema and the root feature tag from this value. CONFIG
	 * gives CONFIG_XSD and "Config"; any other value gives REPORT_XSD and "Report".
	 */
	public enum schemaType {
		CONFIG,
		REPORT	
	};
	
	/* Miscellaneous constants */
	public static final String PRODUCT_NAME = "Torlavex Publishing Engine";
	/**
	 * ReportParser uses this as the tag of the root Feature it returns for a configuration file;
	 * FEATURE_TRS_REPORT plays the same role for report files.
	 */
	public static final String FEATURE_TRS_CONFIG = "Config";
	public static final String FEATURE_TRS_REPORT = "Report";
	public static final String TRS_CONFIG = "config";
	public static final String FEATURE_TRS_RUNTIME = "Runtime";
	public static final String TRS_REPORT = "report";
	public static final String FEATURE_TRS_Template = "Template";
	public static final String PROPERTY_REPORT_URI = "Report URI";
	public static final String FEATURE_METADATA = "Metadata";
	public static final String PROPERTY_DATE = "date";
	public static final String PROPERTY_TIME = "time";
	public static final String PROPERTY_CLIENT = "client";
	public static final String PROPERTY_MACHINE = "machine";
	public static final String PROPERTY_LAUNCHER = "Launcher";
	public static final String PROPERTY_DESCRIPTION = "description";
	public static final String FEATURE_OUTPUT = "Output";
	public static final String FEATURE_TARGET = "Target";
	public static final String PROPERTY_PATH = "path";
	public static final String PROPERTY_DRIVER = "driver";
	public static final String PROPERTY_STYLESHEET = "stylesheet";
	public static final String PROPERTY_VAL_EVAL = "eval";
	/**
	 * One of the four properties TPEInternalVariables gives each built-in variable, always with an
	 * empty value there.
	 */
	public static final String PROPERTY_DEFAULT = "default";
	public static final String TARGET_DIR = "targetdir";
	
	/* Feature Types */
	public static final String FEATURE_LOAD = "Load";
	public static final String FEATURE_DATA_SOURCES = "Data sources";
	public static final String FEATURE_CONFIGURATION = "Configuration";
	public static final String FEATURE_CONFIGURATION_PROP = "Properties";
	public static final String FEATURE_CONFIGURATOR = "Configurator";
	public static final String FEATURE_SOURCE = "Source";
	
	/* Property Types */
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_URI = "URI";
	public static final String FEATURE_DATA_TYPES = "Data types";
	public static final String FEATURE_TYPE = "Type";
	/**
	 * ReportParser reads "type" as an attribute on both feature and property elements. On a
	 * property, the value "password" makes the value attribute go through
	 * CryptoUtils.decryptPassword.
	 */
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_VALIDATOR = "validator";
	public static final String PROPERTY_EXTENSION = "extension";
	public static final String PROPERTY_DOORS_MOD_ID = "module_id";
	public static final String PROPERTY_DOORS_MOD_BASELINE = "baseline";
	public static final String PROPERTY_DOORS_MOD_VIEW = "view";
	public static final String PROPERTY_DOORS_NEW_INSTANCE = "new_instance";
	public static final String PROPERTY_DOORS_HOME = "doors_home";
	public static final String PROPERTY_DOORS_PARAM = "doors_param";
	public static final String PROPERTY_IGNORED = "ignored";
	public static final String FEATURE_TEMPLATES = "Templates";
	public static final String FEATURE_TEMPLATE = "Template";
	public static final String FEATURE_TEMPLATE_VARIABLES = "Template variables";
	public static final String FEATURE_VARIABLE = "Variable";
	public static final String FEATURE_LOG = "Log";
	public static final String FEATURE_DESTINATION = "Destination";
	public static final String PROPERTY_TARGET_URI = "target_URI";
	public static final String PROPERTY_TARGET_TYPE = "target_type";
	public static final String FEATURE_TRS_ENGINE = "TRS Engine";
	public static final String PROPERTY_VERSION = "version";
	public static final String PROPERTY_BUILD = "build";
	public static final String PROPERTY_AUTHOR = "author";
	public static final String PROPERTY_COPYRIGHT = "copyright";
	public static final String PROPERTY_OUTPUT_LOCALE = "output locale";
	public static final String PROPERTY_DATA_FORMATTING = "data formatting";
	public static final String PROPERTY_DATE_PATTERN = "date pattern";
	public static final String FEATURE_TRS_LAUNCHER = "TRS Launcher";
	public static final String FEATURE_REGISTERED_INPUT_DRIVERS = "Registered Input Drivers";
	public static final String FEATURE_INPUT_DRIVER = "Input Driver";
	public static final String PROPERTY_IMPLEMENTATION = "implementation";
	public static final String DRIVER_SINGLE_INSTANCE = "single";
	public static final String PROPERTY_CONFIGURABLE = "configurable";
	public static final String FEATURE_INPUT_DRIVER_VALIDATOR = "Input Driver Validator";
	public static final String FEATURE_INPUT_BUFFERING = "Input Buffering";
	/**
	 * Attribute that holds a property's main value in the XML; TPEInternalVariables also uses it
	 * as the name of the property holding a variable's value.
	 */
	public static final String PROPERTY_VALUE = "value";
	public static final String FEATURE_VALIDATION = "Validation";
	public static final String PROPERTY_VALIDATE = "validate";
	public static final String FEATURE_RENDERERS = "Renderers";
	public static final String FEATURE_REGISTERED_VALUE_RENDERERS = "Registered Value Renderers";
	public static final String FEATURE_VALUE_RENDERER = "Value Renderer";
	public static final String PROPERTY_TARGET = "target";
	public static final String FEATURE_REGISTERED_NODE_RENDERERS = "Registered Node Renderers";
	public static final String FEATURE_NODE_RENDERER = "Node Renderer";
	public static final String FEATURE_REGISTERED_OUTPUT_DRIVERS = "Registered Output Drivers";
	public static final String FEATURE_OUTPUT_DRIVER = "Output Driver";
	public static final String FEATURE_OUTPUT_BUFFERING = "Output Buffering";
	public static final String PROPERTY_OUTPUT_BUFFERING = "output buffering";

	// Types
	public static final String FEATURE_ADVANCED = "Advanced";
	public static final String INTEGER = "integer";
	public static final String BOOLEAN = "boolean";
	public static final String SOCKET = "socket";
	public static final String FILE = "file";
	public static final String ADVANCED = "Advanced";
	public static final String LOG_TARGET = "Log Target";
	public static final String INPUT_VALIDATION = "Input Validation";
	
	
	
	/* SCHEMA files */
    public static final String GEBS_RO = "gebs.ro";
    public static final String CONTENT = "content";
    public static final String STYLE = "style";
    public static final String MASTERPAGES = "masterpages";
    public static final String MASTERPAGE = "masterpage";
    public static final String ELEMENT = "element";
    public static final String STYLES = "styles";
    public static final String SCHEMA = "schema";
    public static final String DATA = "data";
    public static final String DATASET = "dataset";
    public static final String GROUP = "group";
    /**
     * Attribute on a feature element whose value ReportParser passes to Feature.setTag.
     */
    public static final String TAG = "tag";
    /**
     * Local names of the two element kinds ReportParser turns into Property and Feature objects;
     * it follows the nesting between them recursively.
     */
    public static final String PROPERTY = "property";
    public static final String FEATURE = "feature";
    public static final String ID = "id";
    public static final String STRING_VALUE = "stringValue";
    /**
     * These three attribute names set a Property's required, visible and editable flags.
     */
    public static final String PROPERTY_REQUIRED = "required";
    public static final String PROPERTY_VISIBLE = "visible";
    public static final String PROPERTY_EDITABLE = "editable";
    /**
     * XML Schema language namespace that XMLValidator passes to SchemaFactory.newInstance; it has
     * the same value as XMLConstants.W3C_XML_SCHEMA_NS_URI.
     */
    public static final String HTTP_WWW_W3_ORG_2001_XMLSCHEMA = "http://www.w3.org/2001/XMLSchema";
    /**
     * Classpath resources for the bundled schemas, loaded with Class.getResourceAsStream. The
     * leading slash makes them resolve from the classpath root rather than the package of the
     * loading class.
     */
    public static final String REPORT_XSD = "/ReportXMLSchema.xsd";
    public static final String CONFIG_XSD = "/ConfigXMLSchema.xsd";

	/**
	 * Boolean attributes are compared with String.equals, so only this exact lowercase text counts
	 * as true; "True" or "1" give false.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String XML_VERSION = "1.0";

	public static final String TEMP_OUTPUT = "temp_output";
	
	public static final String ALTAIR_HOME = "TPE_HOME";
	public static final String NO_MESSAGE = "no message";
	public static final String EXTENSION_TEMPLATE = "dta";
	public static final String EXTENSION_DOCSPEC = "dsx";
	public static final String CONFIG_FILE = "tpeconfig.xml";
	

}

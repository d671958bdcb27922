/*
 * Holds classpath-relative names of the DXL include resources, each under a dxl/ prefix, plus a
 * few other names. DOORSSchemaDiscovery uses the dxl/ names both to load each resource and as its
 * target path beneath a query's work directory.
 */
package com.torlavex.tpe.doors_schema.impl;

public class WriterConstants {
	
	public static final String DXLCOLUMN="dxlcol";
	public static final String DXL_GLOBALS_INC="dxl/globals.inc";
	public static final String DXL_FILTERSUTILS_INC="dxl/filtersutils.inc";
	public static final String DXL_ATTRIBUTILS_INC="dxl/attributils.inc";
	public static final String DXL_XML_WRITER_INC="dxl/xmlWriter.inc";
	public static final String DXL_CONST_INC="dxl/const.inc";
	public static final String DXL_FILEUTILS_INC="dxl/fileutils.inc";
	public static final String DXL_BASELINES_INC="dxl/writeBaselines.inc";
	public static final String DXL_COLUMNS_INC="dxl/writeColumns.inc";
	public static final String DXL_VIEWS_INC="dxl/writeViews.inc";
	public static final String DXL_MODULE_ATTR_INC="dxl/writeModuleAttributes.inc";
	public static final String DXL_ITEM_STRUCTURE="dxl/writeItemStructure.inc";
	public static final String DXL_MODULE_ID_INC="dxl/writeModuleId.inc";
	public static final String DXL_OBJECT_ATTR_INC="dxl/writeObjectAttributes.inc";
	public static final String DXL_DS_STRUCTURE_INC="dxl/writeDatasourceStructure.inc";
	/**
	 * Holds the same file name as the private ERR_DXL_FILE in DOORSSchemaDiscovery.
	 */
	public static final String ERR_DXL_FILE= "errDXL.txt";

}

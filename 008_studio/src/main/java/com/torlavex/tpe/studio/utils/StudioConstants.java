/*
 * Collects shared values for the studio UI: enums for model kinds, node operations and insert
 * positions, layout spacing in pixels, property keys, classpath icon paths, toolbar and view
 * labels, tag and model key strings, a few preloaded images and the path of a template file. Most
 * entries are compile-time String or int constants. The font, padding, images and template path
 * are computed when the class initializes, which needs an SWT display and the image cache in
 * StudioImageLibrary. Images loaded here live in that cache and share its lifetime.
 */
package com.torlavex.tpe.studio.utils;

import java.io.File;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class StudioConstants
{
	/*-------- model type that supported -----------*/
	public enum ModelType
	{
		/**
		 * The four kinds of model the studio handles; master_page and style here are enum
		 * constants, separate from the String fields of the same names further down.
		 */
		master_page, style, model, variable
	};
	
	//execute operations
	public enum
    ExecuteOperation {
		add, 
		load,
		focus,
		delete, 
		removeAll
    };
    //inseting operation
    public enum InsertLocation
    {
    	/**
    	 * Where an insert goes relative to a target node: before it, as its child, or after it.
    	 */
    	above,
    	inside, 
    	below
    };
	
	/**
	 * Obtaining this font calls Display.getDefault(), which returns the default SWT display or
	 * creates one. The first read of any field that is not a compile-time constant (padding, the
	 * images, NORMAL_TEMPLATE_DTA) initializes the class and runs this on the reading thread.
	 * Plain String and int literal fields are inlined by the compiler and do not trigger it.
	 */
	private static final Font defaultFont = Display.getDefault().getSystemFont();
	/**
	 * Only the height of this measurement is used, through padding below, which adds 5 to it; for
	 * example a height of 15 pixels gives a padding of 20. Static initializers run in textual
	 * order, so these two fields must stay above padding.
	 */
	private static final Dimension size = FigureUtilities.getTextExtents("", defaultFont);
	
	//the default space between tag and the border of root node
	public static final int padding = size.height + 5;
	//the default space between switch tag and the border of its' parent.
	public static final int nodeMargins = 5;
	//the default space left between each two child nodes in the contanier.
	public static final int spaceBetweenChildsInContainer = 2; 
	//the default space left between each two child nodes in the graphic page.
	public static final int spaceBetweenChildsInGraphicalPage = 10;	
	//the minimum figure's size.
	public static final int minimumFigureSize = 10;
	
	/**
	 * Lowercase property keys. style holds the same text as STYLE_NAME ("style name") and
	 * master_page the same text as MASTERPAGE_TAG ("masterpage"), so equals() cannot tell the
	 * members of either pair apart.
	 */
	public static final String font 			= "font"; 
	public static final String bold 			= "bold";
	public static final String italic 			= "italic";
	public static final String font_color 		= "font color";
	public static final String common 			= "common"; 
	public static final String master_page 		= "masterpage";
	public static final String style 			= "style name";
	
	
	/*--------  View IDs ---------*/
	public static final String DOCUMENT_STUDIO = "com.torlavex.tpe.studio";
	/**
	 * Built from DOCUMENT_STUDIO with ".perspective" appended.
	 */
	public static final String PERSPECTIVE_ID = "com.torlavex.tpe.studio.perspective";

	/*-------- icons files ---------*/

	public static final String ICONS_FOOTER_GIF = "/icons/footer.gif";
	/**
	 * Every icon path starts with "/", so Class.getResourceAsStream in StudioImageLibrary resolves
	 * it from the classpath root rather than relative to this package. Names must match the
	 * resource exactly, including case, when the resources are packed in a jar.
	 */
	public static final String ICONS_HEADER_GIF = "/icons/header.gif";
	public static final String ICONS_FOLDER_CLOSED = "/icons/folder_closed.ico";
	public static final String ICONS_EXPRESSION = "/icons/expression.gif";
	
	public static final String ICONS_BOLD = "/icons/bold.gif";
	public static final String ICONS_ITALIC = "/icons/italic.gif";
	public static final String ICONS_STRIKE = "/icons/strikeout.gif";
	public static final String ICONS_UNDERLINE = "/icons/underline.gif";
	/**
	 * Loaded into DEFAULT_IMAGE when the class initializes.
	 */
	public static final String DEFAULT_IMAGE_FILE = "/icons/default_image.gif";
	
	/**
	 * Palette icons, one per insertable element, all under /icons/pal.
	 */
	public static final String TOOL_BOOKMARK_ICON = "/icons/pal/tool_bookmark.gif";
	public static final String TOOL_CELL_ICON = "/icons/pal/tool_cell.gif";
	public static final String TOOL_COMMENT_ICON = "/icons/pal/tool_comment.gif";
	public static final String TOOL_CONTAINER_ICON = "/icons/pal/tool_container.gif";
	public static final String TOOL_FIELD_ICON = "/icons/pal/tool_field.gif";
	public static final String TOOL_FIGURE_CAPTION_ICON = "/icons/pal/tool_figurecaption.gif";
	public static final String TOOL_FOOTNOTE_ICON = "/icons/pal/tool_footnote.gif";
	public static final String TOOL_GRID_ICON = "/icons/pal/tool_grid.gif";
	public static final String TOOL_HYPERLINK_ICON = "/icons/pal/tool_hyperlink.gif";
	public static final String TOOL_IMAGE_ICON = "/icons/pal/tool_image.gif";
	public static final String TOOL_INCLUDE_FILE_ICON = "/icons/pal/tool_includefile.gif";
	public static final String TOOL_LIST_ICON = "/icons/pal/tool_list.gif";
	public static final String TOOL_LIST_ITEM_ICON = "/icons/pal/tool_listitem.gif";
	public static final String TOOL_PAGE_BREAK_ICON = "/icons/pal/tool_pagebreak.gif";
	public static final String TOOL_PAGE_NUMBER_ICON = "/icons/pal/tool_pagenumber.gif";
	public static final String TOOL_PARAGRAPH_ICON = "/icons/pal/tool_paragraph.gif";
	public static final String TOOL_REGION_ICON = "/icons/pal/tool_region.gif";
	public static final String TOOL_ROW_ICON = "/icons/pal/tool_row.gif";
	public static final String TOOL_SECTION_BREAK_ICON = "/icons/pal/tool_sectionbreak.gif";
	public static final String TOOL_TABLE_ICON = "/icons/pal/tool_table.gif";
	public static final String TOOL_TABLE_CAPTION_ICON = "/icons/pal/tool_tablecaption.gif";
	public static final String TOOL_TEXT_ICON = "/icons/pal/tool_text.gif";
	public static final String TOOL_TOC_ICON = "/icons/pal/tool_toc.gif";
	public static final String TOOL_TOF_ICON = "/icons/pal/tool_tof.gif";
	public static final String TOOL_TOT_ICON = "/icons/pal/tool_tot.gif";
	
	/**
	 * Each of these pairs with the constant of the same name without _32; its file name adds "32"
	 * before ".gif" in the same folder.
	 */
	public static final String TOOL_BOOKMARK_ICON_32 = "/icons/pal/tool_bookmark32.gif";
	public static final String TOOL_CELL_ICON_32 = "/icons/pal/tool_cell32.gif";
	public static final String TOOL_COMMENT_ICON_32 = "/icons/pal/tool_comment32.gif";
	public static final String TOOL_CONTAINER_ICON_32 = "/icons/pal/tool_container32.gif";
	public static final String TOOL_FIELD_ICON_32 = "/icons/pal/tool_field32.gif";
	public static final String TOOL_FIGURE_CAPTION_ICON_32 = "/icons/pal/tool_figurecaption32.gif";
	public static final String TOOL_FOOTNOTE_ICON_32 = "/icons/pal/tool_footnote32.gif";
	public static final String TOOL_GRID_ICON_32 = "/icons/pal/tool_grid32.gif";
	public static final String TOOL_HYPERLINK_ICON_32 = "/icons/pal/tool_hyperlink32.gif";
	public static final String TOOL_IMAGE_ICON_32 = "/icons/pal/tool_image32.gif";
	public static final String TOOL_INCLUDE_FILE_ICON_32 = "/icons/pal/tool_includefile32.gif";
	public static final String TOOL_LIST_ICON_32 = "/icons/pal/tool_list32.gif";
	public static final String TOOL_LIST_ITEM_ICON_32 = "/icons/pal/tool_listitem32.gif";
	public static final String TOOL_PAGE_BREAK_ICON_32 = "/icons/pal/tool_pagebreak32.gif";
	public static final String TOOL_PAGE_NUMBER_ICON_32 = "/icons/pal/tool_pagenumber32.gif";
	public static final String TOOL_PARAGRAPH_ICON_32 = "/icons/pal/tool_paragraph32.gif";
	public static final String TOOL_REGION_ICON_32 = "/icons/pal/tool_region32.gif";
	public static final String TOOL_ROW_ICON_32 = "/icons/pal/tool_row32.gif";
	public static final String TOOL_SECTION_BREAK_ICON_32 = "/icons/pal/tool_sectionbreak32.gif";
	public static final String TOOL_TABLE_ICON_32 = "/icons/pal/tool_table32.gif";
	public static final String TOOL_TABLE_CAPTION_ICON_32 = "/icons/pal/tool_tablecaption32.gif";
	public static final String TOOL_TEXT_ICON_32 = "/icons/pal/tool_text32.gif";
	public static final String TOOL_TOC_ICON_32 = "/icons/pal/tool_toc32.gif";
	public static final String TOOL_TOF_ICON_32 = "/icons/pal/tool_tof32.gif";
	public static final String TOOL_TOT_ICON_32 = "/icons/pal/tool_tot32.gif";
	
	/**
	 * The DTOOL and ETOOL groups list the same thirteen file names, one set under dtool16 and the
	 * other under etool16, so each DTOOL constant has an ETOOL twin.
	 */
	public static final String DTOOL_ADD_DATA_SCHEMA_ICON = "/icons/dtool16/addDataSchema.gif";
	public static final String DTOOL_ADD_MASTER_PAGE_ICON = "/icons/dtool16/addMasterPage.gif";
	public static final String DTOOL_COPY_ICON = "/icons/dtool16/copy.gif";
	public static final String DTOOL_CUT_ICON = "/icons/dtool16/cut.gif";
	public static final String DTOOL_DELETE_ICON = "/icons/dtool16/delete.gif";
	public static final String DTOOL_NEW_TEMPLATE_ICON = "/icons/dtool16/new_template.gif";
	public static final String DTOOL_NEW_STYLE_ICON = "/icons/dtool16/newStyle.gif";
	public static final String DTOOL_NEW_VARIABLE_ICON = "/icons/dtool16/newvariable.gif";
	public static final String DTOOL_OPEN_TEMPLATE_ICON = "/icons/dtool16/open_template.gif";
	public static final String DTOOL_REDO_ICON = "/icons/dtool16/redo.gif";
	public static final String DTOOL_SAVE_ICON = "/icons/dtool16/save.gif";
	public static final String DTOOL_SAVE_AS_ICON = "/icons/dtool16/saveas.gif";
	public static final String DTOOL_UNDO_ICON = "/icons/dtool16/undo.gif";
	
	public static final String ETOOL_ADD_DATA_SCHEMA_ICON = "/icons/etool16/addDataSchema.gif";
	public static final String ETOOL_ADD_MASTER_PAGE_ICON = "/icons/etool16/addMasterPage.gif";
	public static final String ETOOL_COPY_ICON = "/icons/etool16/copy.gif";
	public static final String ETOOL_CUT_ICON = "/icons/etool16/cut.gif";
	public static final String ETOOL_DELETE_ICON = "/icons/etool16/delete.gif";
	public static final String ETOOL_NEW_TEMPLATE_ICON = "/icons/etool16/new_template.gif";
	public static final String ETOOL_NEW_STYLE_ICON = "/icons/etool16/newStyle.gif";
	public static final String ETOOL_NEW_VARIABLE_ICON = "/icons/etool16/newvariable.gif";
	public static final String ETOOL_OPEN_TEMPLATE_ICON = "/icons/etool16/open_template.gif";
	public static final String ETOOL_REDO_ICON = "/icons/etool16/redo.gif";
	public static final String ETOOL_SAVE_ICON = "/icons/etool16/save.gif";
	public static final String ETOOL_SAVE_AS_ICON = "/icons/etool16/saveas.gif";
	public static final String ETOOL_UNDO_ICON = "/icons/etool16/undo.gif";
	
	
	/**
	 * Toolbar and outline icons under view16. The masterpage, style and variable outline icons are
	 * also preloaded as Image fields below.
	 */
	public static final String CONSOLE_VIEW_ICON = "/icons/view16/console_view.gif";
	public static final String OUTLINE_CONTENT_ICON = "/icons/view16/outline_content.gif";
	public static final String OUTLINE_DATASCHEMAS_ICON = "/icons/view16/outline_dataschemas.gif";
	public static final String OUTLINE_MASTERPAGES_ICON = "/icons/view16/outline_masterpages.gif";
	public static final String OUTLINE_STYLES_ICON = "/icons/view16/outline_styles.gif";
	public static final String OUTLINE_VARIABLES_ICON = "/icons/view16/outline_variables.gif";
	public static final String OUTLINE_VIEW_ICON = "/icons/view16/outline_view.gif";
	public static final String PALETTE_VIEW_ICON = "/icons/view16/palette_view.gif";
	public static final String PROPERTIES_VIEW_ICON = "/icons/view16/properties_view.gif";
	public static final String SCHEMA_ATTRIBUTE_ICON = "/icons/view16/schema_attribute.gif";
	public static final String SCHEMA_QUERY_ICON = "/icons/view16/schema_query.gif";
	public static final String SCHEMA_VIEW_ICON = "/icons/view16/schema_view.gif";
	/**
	 * Shares its file with TOOL_FIGURE_CAPTION_ICON, so the image cache hands back one Image
	 * instance for both.
	 */
	public static final String SCHEMA_CAST_ICON = "/icons/pal/tool_figurecaption.gif";
	
	public static final String TPE_STUDIO_EDITOR_ICON = "/icons/view16/tpe_studio_editor.gif";


	/*-------- tool bar menu group names ---------*/
	public static final String TOOLBAR_GROUP_NAME_FILE 		= "Template Actions";
	/**
	 * These group names are readable text with spaces; any lookup by name needs the exact string.
	 */
	public static final String TOOLBAR_GROUP_NAME_EDIT 		= "Edit Actions";
	public static final String TOOLBAR_GROUP_NAME_DS 		= "Manipulate Data Source";
	public static final String TOOLBAR_GROUP_NAME_MP 		= "Manipulate Master Page";
	public static final String TOOLBAR_GROUP_NAME_REPORT 	= "Document Instance";
	
	/*-------- properties vieew related settings ---------*/
	public static final String PROPERTY_LAYOUT = "NodeLayout";//the id of property defintion
	/**
	 * Ids in the same family as PROPERTY_LAYOUT, each prefixed with "Node".
	 */
	public static final String PROPERTY_ADD    = "NodeAddChild";
	public static final String PROPERTY_REMOVE = "NodeRemoveChild";
	
	
	/*-------- view IDs ---------*/
	public static final String PALETTE_VIEW = "Palette View";
	/**
	 * Readable labels with spaces, unlike the dotted ids DOCUMENT_STUDIO and PERSPECTIVE_ID above.
	 */
	public static final String DATA_SOURCE_VIEW = "Data Source View";
	public static final String PROPERTY_VIEW = "Property View";
	public static final String OUTLINE_VIEW = "Outline View";

	/*-------- tag names ---------*/
	//graphical tags
	public static final String CELL_TAG 				= "cell";
	/**
	 * Tag values are lowercase, and several hold spaces (for example "table of contents"), so any
	 * comparison must use the exact text. UNKNOWN alone starts with a capital.
	 */
	public static final String TABLE_TAG 			= "table";
	public static final String LIST_TAG 				= "list";
	public static final String PARAGRAPH_TAG 		= "paragraph";
	public static final String TEXT_TAG 				= "text";
	public static final String ROW_TAG 				= "row";
	public static final String IMAGE_TAG 			= "image";
	public static final String CONTAINER_TAG 		= "container";
	public static final String LIST_DETAIL_TAG 		= "list-detail";
	public static final String SCHEMA_TAG		 	= "schema";
	public static final String TABLE_OF_CONTENTS_TAG= "table of contents";
	public static final String TABLE_OF_FIGURES_TAG = "table of figures";
	public static final String TABLE_OF_TABLES_TAG 	= "table of tables";
	public static final String BOOKMARK_TAG 			= "bookmark";
	public static final String REGION_TAG 			= "region";
	public static final String HYPERLINK_TAG 		= "hyperlink";
	public static final String UNKNOWN				= "Unknown";

	//leafe tags
	public static final String FIELD_TAG 			= "field";
	/**
	 * INCLUDE_FILE_TAG has the value "include", shorter than its constant name.
	 */
	public static final String FOOTNOTE_TAG 			= "footnote";
	public static final String COMMENT_TAG 			= "comment";
	public static final String CONTENT_TAG 			= "content";
	public static final String HEADER_TAG 			= "header";
	public static final String FOOTER_TAG 			= "footer";
	public static final String FIGURE_CAPTION_TAG 	= "figure caption";
	public static final String TABLE_CAPTION_TAG 	= "table caption";
	public static final String INCLUDE_FILE_TAG 		= "include";
	public static final String PAGE_NUMBER_TAG 		= "page number";
	public static final String PAGE_BREAK_TAG 		= "page break";
	public static final String SECTION_BREAK_TAG 	= "section break";
	
	/**
	 * Kept apart from both the graphical and the leaf tag groups.
	 */
	public static final String STYLED_TEXT_TAG 		= "styled text";

	//----------- based mode tags ------------------//
	//data source tree
	public static final String DATA_SOURCE_LIST_TAG		= "data sources";
	/**
	 * Each tree has a plural list tag and a singular item tag; the same pattern repeats for master
	 * pages, styles and variables.
	 */
	public static final String DATA_SOURCE_TAG			= "source";
	
	//master pages tree
	public static final String MASTERPAGE_LIST_TAG	= "masterpages";
	public static final String MASTERPAGE_TAG		= "masterpage";
	
	//styles tree
	public static final String STYLE_LIST_TAG	= "styles";
	public static final String STYLE_TAG		= "style";

	//variable tree
	public static final String VARIABLE_LIST_TAG	= "variables";
	public static final String VARIABLE_TAG			= "variable";
	
	//tags attributes
	public static final String STYLE_NAME = "style name";
	/**
	 * The master page name attribute is just "name", while STYLE_NAME repeats the value of the
	 * style field.
	 */
	public static final String MASTERPAGE_NAME = "name";
	
	public static final String NEW_DRAGED_OBJECT = "New draged object";

	/* ---- models ----*/
	public static final String DEFINITION = "definition";
	/**
	 * URI alone is uppercase among these model keys.
	 */
	public static final String ID 		  = "id";
	public static final String TYPE 		  = "type";
	public static final String URI 		  = "URI";
	
	
	
	/*---- pre load Images ----*/
	public static final Image conditionIcon = StudioImageLibrary.getImage(ICONS_EXPRESSION);
	/**
	 * Each call goes through StudioImageLibrary's cache, so these fields hold the same Image
	 * instances that later getImage calls with these paths return. StudioImageLibrary.clear()
	 * disposes those instances while these fields still point at them, so clear must run only
	 * after these icons are no longer drawn.
	 */
	public static final Image masterPageIcon = StudioImageLibrary.getImage(OUTLINE_MASTERPAGES_ICON);
	public static final Image styleIcon = StudioImageLibrary.getImage(OUTLINE_STYLES_ICON);
	public static final Image assignmentIcon  = StudioImageLibrary.getImage(OUTLINE_VARIABLES_ICON);
	/**
	 * A classpath resource that cannot be opened fails here, during class initialization, because
	 * getImage builds the image eagerly.
	 */
	public static final Image DEFAULT_IMAGE  = StudioImageLibrary.getImage(DEFAULT_IMAGE_FILE);
	
	/* ---- Temparary path of the general styles file  */
	public static final String NORMAL_TEMPLATE_DTA = new File(System.getenv("TPE_HOME"), "utils" + File.separator + "template.dta").getPath();
	
	/**
	 * NORMAL_TEMPLATE_DTA above resolves to TPE_HOME/utils/template.dta. With TPE_HOME unset,
	 * getenv returns null, and File then uses the child alone, giving the relative path
	 * utils/template.dta resolved against the working directory.
	 */
	public static final String SHOW_WELCOME_AT_STARTUP = "startup_flag";

	
}

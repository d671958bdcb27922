/*
 * Turns the engine's stream of begin, put and end calls into an HTML page plus a companion CSS
 * file. Body markup goes into a chain of temporary UTF-8 files: a head file, main-region files,
 * separate files for the table of contents, figures and tables, and named regions. Each formatting
 * block becomes a CSS class through processStyleFormatting, createStyle and the handle*Property
 * callbacks. The list sourceFiles records the order in which those files must appear, and
 * finalizeSession closes them, concatenates them into the output path after an "<html>" line and
 * deletes them. The code needs setOutput first, then initializeSession, then startDocument for
 * each template, then the element callbacks, and finalizeSession last.
 */
package com.torlavex.tpe.engine.output.driver.html;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FeatureUtils;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.driver.StyleManager;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.report.api.AltairOutput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Every callback shares the fields below, so element callbacks must arrive as properly nested
 * begin/end pairs for the indentation, TOC anchors, merged cells and heading tags to balance.
 */
public class HtmlDriver implements IOutputDriver {
	
	/**
	 * Writer of the main-region temp file that currently receives body markup; newMainRegion
	 * replaces it whenever a TOC, a region or a new document has to be spliced in between.
	 */
	private Writer mainWriter = null;
	/**
	 * Stays open for the whole session, and every CSS rule, from template styles and from
	 * per-element classes, is appended here in call order. Its file is never put in sourceFiles,
	 * so it is neither merged nor deleted and remains beside the page, which links to it.
	 */
	private Writer cssWriter = null;
	/**
	 * Region for the head markup; beginHead makes it the first entry in sourceFiles, so it is
	 * merged directly after "<html>".
	 */
	private Region head = null;
	/**
	 * Set while a cell of a top-level table lies inside a merge group; together with the next flag
	 * it makes canWriteToFile drop everything written for the covered cells.
	 */
	private boolean isInCellMergedRegion = false;
	private boolean isInFirstCellMergedRegion = false;
	/**
	 * Set between beginPageHeader and endPageHeader (and the footer pair below), during which
	 * writeToFile discards body output.
	 */
	private boolean isInHeaderSection = false;
	private boolean isInFooterSection = false;
	
	/**
	 * Maps an element name plus a format to the class string already emitted for it, so identical
	 * formatting reuses one CSS rule instead of writing another. A value may be a generated name,
	 * a template style name, or both separated by a space.
	 */
	private Map<ElementStyle, String> stylesUsed = new HashMap<ElementStyle, String>();
	/**
	 * Bare file names of template style sheets copied into the output directory; writeHeadInfo
	 * links them at the end of the head.
	 */
	private ArrayList<String> styleReferences = new ArrayList<String>();
	/**
	 * Nesting depth of tables; beginCell and endCell react to merge groups only at depth 1.
	 */
	private int tableLevel = 0;
	/**
	 * Counter behind generated class names; it grows for every new format, even when the generated
	 * name ends up not being used.
	 */
	private int classNumber = 0;
	/**
	 * Last TOC anchor number handed out; getNextTocItemId pre-increments, so the first anchor is
	 * 1.
	 */
	private int tocItemId = 0;
	/**
	 * Style names treated as TOC headings, both bare ("1") and with the "Heading" prefix;
	 * registerTOCStyles rebuilds it for each template that has a table of contents.
	 */
	private ArrayList<String> tocStyleNames = new ArrayList<String>();
	/**
	 * Id set by setTargetRegion; when it names a registered region, writeToFile sends body text
	 * there instead of to mainWriter.
	 */
	private String currentRegionID = null;
	/**
	 * Regions created by registerRegion, keyed by id; their files join the page only when
	 * beginRegion adds them to sourceFiles.
	 */
	private Map<String, Region> regions = new HashMap<String, Region>();
	/**
	 * Ordered files to concatenate in finalizeSession; the order of the adds is the order in the
	 * final page, and every listed file is deleted after the merge.
	 */
	private ArrayList<File> sourceFiles = new ArrayList<File>();
	/**
	 * Marker value: handleProperty drops values equal to it, and putHyperlink and putIncludeFile
	 * skip URLs equal to it.
	 */
	private String ALTAIR_NONE_VALUE = "";
	
	private Template template = null;
	
	/**
	 * Lists for contents, figures and tables; each stays null until startDocument finds the
	 * matching element in a template, and writeToRegion ignores a null region.
	 */
	private Region toc = null;
	private Region tof = null;
	private Region tot = null;
	private AltairOutput output = null;
	/**
	 * Full output file path from the "path" property; outputDir is its directory and receives the
	 * CSS file, copied style sheets and the img folder.
	 */
	private String outpath = null;
	private String outputDir = null;
	/**
	 * Output-level style sheet; once processStyleFile has copied it, it holds the bare file name
	 * so the head link is relative to the page.
	 */
	private String stylesheet = null;
	private String cssName = null;
	private String headName = null;
	/**
	 * Current indentation, one tab per open element; beginBody adds the second level and each end
	 * method removes one.
	 */
	private String outputIndent = "\t";
	/**
	 * Replacement for spaces when a style name becomes a CSS class name; it is applied both in
	 * class attributes and in the ".name" selector so the two keep matching.
	 */
	private String whiteSpaceSubstitute = "";
	private OutputSession session = null;
	/**
	 * True while a TOC list item has an open link in the toc region and an open anchor in the
	 * body; the next block begin, or endParagraph, writes "</a></li>" and "</a>" to close both.
	 */
	private boolean paragraphIsTocItemAndMustBeHandled = false;
	/**
	 * Set by beginText when the span's style is a TOC style; the next putText then writes a
	 * complete TOC entry for its text and clears it.
	 */
	private boolean textIsTocItem = false;
	private boolean numberedParagraphListIsWritten = false;
	private int listLevel = 0;
	/**
	 * Set from the "numbered headings" output property; it lets a numeric style name number a
	 * heading even without a "level number" property.
	 */
	private boolean headingsMustBeNumbered = false;
	/**
	 * Running count per heading level, index 0 for level 1; beginParagraph bumps one slot and
	 * clears the deeper ones.
	 */
	private ArrayList<Integer> headingNumberingArray = new ArrayList<Integer>();
	/**
	 * Collects td declarations (cell borders, default vertical alignment) while a rule is being
	 * written; handleDefaultCellStyle flushes them as a ".class td" rule and empties it.
	 */
	private CssSubclass cssDefCellStyleSubclass = new CssSubclass();
	
	/**
	 * Mutable holder so the cell-level handler methods can append to one shared buffer.
	 */
	private class CssSubclass {
		String content = "";
	}
	
	/**
	 * Mutable tag name: processStyleFormatting may replace it with a heading tag, and the caller
	 * then writes whatever name it holds.
	 */
	private class Tag {
		String name = null;
		
		public Tag(String name) {
			this.name = name;
		}
	}
	private Borders borders = null;
	/**
	 * Records which border sides got a style and which got a width in the rule being written, so
	 * handleBorders can add the missing half; createStyle makes a fresh instance for each rule.
	 */
	private class Borders {
		boolean topBorderStyleIsSet = false;
		boolean leftBorderStyleIsSet = false;
		boolean rightBorderStyleIsSet = false;
		boolean bottomBorderStyleIsSet = false;
		boolean topBorderWidthIsSet = false;
		boolean leftBorderWidthIsSet = false;
		boolean rightBorderWidthIsSet = false;
		boolean bottomBorderWidthIsSet = false;
		
		public Borders() {}
	}
	
	/**
	 * A temporary file and the UTF-8 writer that fills it; merged in sourceFiles order.
	 */
	private class Region {
		public File file = null;
		public Writer writer = null;
	}
	
	private void increaseIndent() {
		outputIndent += "\t";
	}
	
	/**
	 * A bare string stays bare, so an extra end call cannot throw on substring.
	 */
	private void decreaseIndent() {
		if (outputIndent.length() > 0) {
			outputIndent = outputIndent.substring(0, outputIndent.length() - 1);
		}
	}
	
	/**
	 * Ten levels are tracked; beginParagraph leaves a heading whose level number is above 10
	 * unnumbered.
	 */
	private void initHeadingNumberingArray() {
		for (int i = 1; i <= 10; ++i) {
			headingNumberingArray.add(0);
		}
	}
	
	/**
	 * Needs setOutput first, because createFiles builds the CSS and head names from outpath and
	 * beginHead links the stylesheet that setOutput prepared. After this call body text goes to
	 * the first main-region file, which already holds "<body>".
	 */
	public void initializeSession(OutputSession session) {
		this.session = session;
		initHeadingNumberingArray();
		createFiles(); // css and head files
		beginHead();
		newMainRegion();
		beginBody();
	}
	
	/**
	 * Closes the three lists and the head, ends the body and the page, then flushes and closes
	 * every writer before merging, because the merge reopens the files from disk and would miss
	 * text still buffered in a writer.
	 */
	public void finalizeSession() {
		endToc();
		endTof();
		endTot();
		writeHeadInfo();
		endHead();
		endBody();
		// The closing tags go through writeToFile, so they land in the current main region, or in
		// the target region while one is set.
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</html>");
		
		closeSourceFiles();
		mergeSourceFiles();
		// Deleting every listed file removes the temporary pieces and the .head file; the .css
		// file is not in the list and stays beside the page.
		for (File file : sourceFiles) {
			file.delete();
		}
	}
	
	/**
	 * Writes the closing tag of the list that startToc opened; does nothing when no table of
	 * contents was set up. The two methods below do the same for tables and figures.
	 */
	private void endToc() {
		if (toc != null) {
			writeToRegion("</ul>\r\n", toc);
		}
	}
	
	private void endTot() {
		if (tot != null) {
			writeToRegion("</ul>\r\n", tot);
		}
	}
	
	private void endTof() {
		if (tof != null) {
			writeToRegion("</ul>\r\n", tof);
		}
	}
	
	/**
	 * Reads three output properties in an order that matters: the path must be known before the
	 * stylesheet, because processStyleFile copies into outputDir. Example: path "out/report" has
	 * no extension, so it becomes "out/report.htm" and the property is rewritten so later readers
	 * see the same path.
	 */
	public void setOutput(AltairOutput output) {
		this.output = output;
		
		Property prop = output.getProperty("path");
		if (prop != null) {
			outpath = prop.getValue().getRawValue();
			String fileExtension = FileUtils.getFileExtension(outpath);
			if (fileExtension.equals("")) {
				outpath = (outpath + ".htm");
				prop.setValue(new Value("",outpath));
			}
			outputDir = FileUtils.getFilePath(outpath);
		}
		
		prop = output.getProperty("stylesheet");
		if (prop != null) {
			stylesheet = prop.getValue().getRawValue();
			if (stylesheet != null && !stylesheet.isEmpty()) {
				// A stylesheet that is not an existing file keeps its value as given and is still
				// linked in the head unchanged.
				if (FileUtils.fileExists(stylesheet)) {
					processStyleFile(stylesheet);
				}
			}
		}
		
		Property propHeadingsMustBeNumbered = output.getProperty("numbered headings");
		if (propHeadingsMustBeNumbered != null) {
			String numberedHeadings = propHeadingsMustBeNumbered.getValue().getRawValue();
			// Compared without regard to case; any other text leaves the setting as it was, false
			// by default.
			if (numberedHeadings != null && !numberedHeadings.isEmpty()) {
				if (numberedHeadings.equalsIgnoreCase("true")) {
					headingsMustBeNumbered = true;
				}
				if (numberedHeadings.equalsIgnoreCase("false")) {
					headingsMustBeNumbered = false;
				}
			}
		}
	}
	
	/**
	 * Both files sit beside the output and share the base name that
	 * FileUtils.getFileNameNoExtension gives; for a base of "report" they are report.css and
	 * report.head. Failure to open either throws OutputException.
	 */
	private void createFiles() {
		String outputName = FileUtils.getFileNameNoExtension(outpath);
		cssName = outputName + "." + "css";
		headName = outputName + "." + "head";
		File cssFile = new File(outputDir, cssName);
		File headFile = new File(outputDir, headName);
		
		head = new Region();
		head.file = headFile;
		try {
			cssWriter = new OutputStreamWriter(new FileOutputStream(cssFile), Charset.forName("UTF-8"));
			head.writer = new OutputStreamWriter(new FileOutputStream(headFile), Charset.forName("UTF-8"));
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}
	
	/**
	 * Each region gets its own temp file from FileUtils.getTempFileName with the "tpe" prefix; the
	 * caller decides whether and where it enters sourceFiles.
	 */
	private Region createRegion() {
		Region region = new Region();
		region.file = new File(FileUtils.getTempFileName("tpe"));
		try {
			region.writer = new OutputStreamWriter(new FileOutputStream(region.file), Charset.forName("UTF-8"));
			return region;
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}
	
	/**
	 * Linear scan of stylesUsed for an entry whose format equals featureFormat by
	 * FeatureUtils.compare. When elemTag is given, the entry's element name must match too, so the
	 * same format on "p" and on "td" gets separate classes. Returns the first match's class
	 * string, or null when none matches; with several matches, HashMap iteration order decides.
	 */
	private String getEquivalentClass(Feature featureFormat, String elemTag) {
		Iterator<Map.Entry<ElementStyle, String>> iterator = stylesUsed.entrySet().iterator();
		Map.Entry<ElementStyle, String> entry;
		do {
			if(!iterator.hasNext())return null;
			entry = iterator.next();
		} while((elemTag != null && !elemTag.equals(entry.getKey().getElemName())) || !FeatureUtils.compare(featureFormat, entry.getKey().getStyleFeature()));return entry.getValue();
	}
	
	/**
	 * Chooses the class attribute for an element and, when no matching class exists yet, writes
	 * its CSS rule. A null format, or one with no features and no properties, gives null: no
	 * attribute and no rule.
	 */
	private String processStyleFormatting(Tag tag, Feature format, OutputElementType elementType) {
		if (format == null || (format.getFeatures().size() == 0 && format.getProperties().size() == 0)) {
			return null;
		}
		
		String inheritedStyleName = getInheritedStyleName(format);
		int styleNumber = 0;
		styleNumber = NumberUtils.parseInt(inheritedStyleName, 0);
		// Example: style name "2" with a heading offset of 1 gives 3, so the tag becomes "h3"; the
		// matching end methods repeat the same sum to write "</h3>".
		if (styleNumber > 0) { // 0 unless the style name is a number
			styleNumber += session.getHeadingLevelOffset();
			tag.name = "h" + String.valueOf(styleNumber);
		}
		
		String className = null;
		// check if this format is already used
		className = stylesUsed.get(format);
		// An exact key is tried first, then a structural match with the same tag name; a hit
		// writes no CSS at all.
		if (className == null) {
			// search equivalent from stylesUsed
			className = getEquivalentClass(format, tag.name);
		}
		if (className != null) {
			if (isTocEntry(format)) {
				handleTOCProperty(); // as createStyle does through the "toc" property for a new class
			}
			return className;
		}

		// The name joins elementType's text, "_class" and the counter, e.g. "_class7" for the
		// seventh new format.
		String newClassName = getNextClassName(elementType);
		boolean customFormat = DriverHelpers.isCustomFormatting(format);
		boolean createStyle = true;
		String curstyle = null;
		// Three outcomes. A named style with custom formatting gets the new class and the style's
		// class, e.g. "<type>_class7 Title". A named style without custom formatting reuses the
		// rule processStyles wrote for it, so no rule is written here. An unnamed format gets only
		// the new class. Either way the string is remembered in stylesUsed for reuse.
		if (!inheritedStyleName.isEmpty()) {
			if (customFormat) {
				curstyle = newClassName + " " + inheritedStyleName.replace(" ", whiteSpaceSubstitute);
			}
			else {
				curstyle = inheritedStyleName.replace(" ", whiteSpaceSubstitute);
				createStyle = false;
			}
					
			stylesUsed.put(new ElementStyle(tag.name, format), curstyle);	
		}
		else {
			curstyle = newClassName;
			stylesUsed.put(new ElementStyle(tag.name, format), newClassName);	
		}
		
		// The rule header is opened here and createStyle writes the declarations and the closing
		// brace; cell-border declarations gathered meanwhile then go into a separate ".class td"
		// rule.
		if (createStyle) {
			writeToCssFile("\r\n" + "." + newClassName + "\r\n" + "{" + "\r\n");
			createStyle(elementType.toString(), format);
			if (cssDefCellStyleSubclass.content != null && !cssDefCellStyleSubclass.content.isEmpty()) {
				handleDefaultCellStyle(newClassName);
			}
		}
		
		return curstyle;
	}
	
	/**
	 * Example: with parentClassName "table_class3" and a buffered "border-top-style : solid;",
	 * this writes ".table_class3 td { border-top-style : solid; }", so every cell inside that
	 * element gets the border. Clearing the buffer keeps it out of the next rule.
	 */
	private void handleDefaultCellStyle(String parentClassName) {
		String defaultCellStyleContent = "\r\n" + "." + parentClassName + " td" + "\r\n" + "{";
		defaultCellStyleContent += cssDefCellStyleSubclass.content;
		defaultCellStyleContent += "\r\n}";
		writeToCssFile(defaultCellStyleContent);
		cssDefCellStyleSubclass.content = "";
	}
	
	/**
	 * Writes an opening tag with its class. A "span" stays inline while other tags start on a new
	 * indented line. "br" is self-closing and returns before the indent grows, so it needs no end
	 * call; every other tag raises the indent, which the matching end method lowers.
	 */
	private void writeFormatting(String tagName, Feature featureFormat, OutputElementType elementType) {
		if (!tagName.equals("span")) {
			writeToFile("\r\n");
			writeToFile(outputIndent);
		}
		if (tagName.equals("br")) {
			writeToFile("<br />");
			return;
		}
		Tag tag = new Tag(tagName);
		// Runs before "<" is written, so any TOC anchor produced while styling (through the "toc"
		// property) lands in front of the tag.
		String className = processStyleFormatting(tag, featureFormat, elementType);
		
		writeToFile("<" + tag.name);
		if (tag.name.equals("table")) {
			// Tables always get cellspacing="0"; any gap between cells comes from the "cell
			// spacing" CSS instead.
			writeToFile(" cellspacing=\"0\"");
		}
		if (className != null) {
			writeToFile(" class=\"" + className + "\" ");
		}
		writeToFile(">");
		increaseIndent();
	}
	
	/**
	 * A null or empty id sends body text back to mainWriter.
	 */
	public void setTargetRegion(String id, boolean newRegion) {
		currentRegionID = id;
	}
	
	/**
	 * Uses the current counter without "#", so it must follow a getNextTocItemId call: with the
	 * counter at 4, the TOC link gets href "#5" and this writes name "5", making the pair match.
	 * true writes a whole opening anchor in the body; false writes only a name attribute for a tag
	 * that is still open, as in putHyperlink.
	 */
	private void setTocTagsInHtmlFile(boolean writeTags) {
		if (writeTags) {
			writeToFile("<a name=\"" + getTocItemId() + "\">"); //$NON-NLS-1$
		}
		else {
			writeToFile(" name=\"" + getTocItemId() + "\""); //$NON-NLS-1$
		}
	}
	
	/**
	 * Searches the whole feature tree for "style name"; when there is none, the result "" parses
	 * to heading number 0 and matches no TOC style.
	 */
	private String getInheritedStyleName(Feature feature) {
		Property prop = PropertyUtils.findPropertyDeep(feature, "style name");
		if (prop != null) {
			return prop.getValue().getRawValue();
		}

		return "";
	}
	
	/**
	 * True when the cell is the top-left cell of a merge in the same table or lies inside its
	 * span. Example: a merge at column 2, row 3 with column merge 2 and row merge 2 covers (2,3),
	 * (3,3), (2,4) and (3,4); cell (3,4) passes only the last test. A span of 1 covers just the
	 * anchor cell.
	 */
	private boolean cellIsInMergedGroup(int tableNo, int columnNo, int rowNo) {
		for (OutputSession.MergeCellData mergeCellData : session.getMergeCellDataList()) {
			if (mergeCellData.getTable() != tableNo) {
				continue;
			}
			if (mergeCellData.getColumn() == columnNo && mergeCellData.getRow() == rowNo) {
				return true;
			}
			if (columnNo > mergeCellData.getColumn() && columnNo <= (mergeCellData.getColumn() + mergeCellData.getColumnMerge()-1) && mergeCellData.getRow() == rowNo) {
				return true;
			}
			if (rowNo > mergeCellData.getRow() && rowNo <= (mergeCellData.getRow() + mergeCellData.getRowMerge()-1) && mergeCellData.getColumn() == columnNo) {
				return true;
			}
			if (columnNo > mergeCellData.getColumn() && columnNo <= (mergeCellData.getColumn() + mergeCellData.getColumnMerge()-1) && rowNo > mergeCellData.getRow() && rowNo <= (mergeCellData.getRow() + mergeCellData.getRowMerge()-1)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for the anchor cell of a merge; a covered cell returns false at the first merge
	 * that covers it, and a cell outside all merges also returns false.
	 */
	private boolean cellIsFirstInMergedGroup(int tableNo, int columnNo, int rowNo) {
		for (OutputSession.MergeCellData mergeCellData : session.getMergeCellDataList()) {
			if (mergeCellData.getTable() != tableNo) {
				continue;
			}
			if (mergeCellData.getColumn() == columnNo && mergeCellData.getRow() == rowNo) {
				return true;
			}
			if (columnNo > mergeCellData.getColumn() && columnNo <= (mergeCellData.getColumn() + mergeCellData.getColumnMerge()-1) && mergeCellData.getRow() == rowNo) {
				return false;
			}
			if (rowNo > mergeCellData.getRow() && rowNo <= (mergeCellData.getRow() + mergeCellData.getRowMerge()-1) && mergeCellData.getColumn() == columnNo) {
				return false;
			}
			if (columnNo > mergeCellData.getColumn() && columnNo <= (mergeCellData.getColumn() + mergeCellData.getColumnMerge()-1) && rowNo > mergeCellData.getRow() && rowNo <= (mergeCellData.getRow() + mergeCellData.getRowMerge()-1)) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Emits a td for a plain cell or for the anchor of a merge; covered cells get no tag. Only
	 * tables at depth 1 set the suppression flags, which make canWriteToFile drop the covered
	 * cells' content until endCell.
	 */
	public void beginCell(FormatInfo format) {
		int tableNo = session.getTableData().getTable();
		int columnNo = session .getTableData().getCell();
		int rowNo = session.getTableData().getRow();
		boolean cellIsInMergedGroup = cellIsInMergedGroup(tableNo, columnNo, rowNo);
		boolean cellIsFirstInMergedGroup = cellIsFirstInMergedGroup(tableNo, columnNo, rowNo);
		if (cellIsFirstInMergedGroup && tableLevel == 1) {
			isInFirstCellMergedRegion = true;
		}
		if (cellIsInMergedGroup && tableLevel == 1) {
			isInCellMergedRegion = true;
		}
		if (!cellIsInMergedGroup || (cellIsInMergedGroup && cellIsFirstInMergedGroup)) {
			writeToFile("\r\n");
			writeToFile(outputIndent);
			Tag tag = new Tag("td");
			String className = processStyleFormatting(tag, format, OutputElementType.cell);  
			  
			writeToFile("<" + tag.name);
			if (className != null) {
				writeToFile(" class=\"" + className + "\" ");
			}
			// Span counts are read from the inherited style first and from the cell's own format
			// second, so the cell's values win. Example: a style "col span" of 3 and a format "col
			// span" of 2 give colspan=2; values of 0 or 1 write nothing.
			if (cellIsInMergedGroup && cellIsFirstInMergedGroup) {
				FormatInfo inheritedFormatInfo = null;
				String inheritedStyleName = getInheritedStyleName(format);
				if (inheritedStyleName != null && !inheritedStyleName.isEmpty()) {
					StyleManager.StyleObject styleObject = session.getStyleManager().getStyle(inheritedStyleName);
					if (styleObject != null) {
						inheritedFormatInfo = styleObject.getFormatInfo();
					}
				}
				
				int columnMerge = 0;
				int rowMerge = 0;
				String columnMergeVal = null;
				String rowMergeVal = null;
				
				Property propColMerge = null;
				Property propRowMerge = null;
				if (inheritedFormatInfo != null) {
					propColMerge = PropertyUtils.findPropertyDeep(inheritedFormatInfo, "col span");
					propRowMerge = PropertyUtils.findPropertyDeep(inheritedFormatInfo, "row span");
					if (propColMerge != null) {
						columnMergeVal = propColMerge.getValue().getRawValue();
						if (columnMergeVal != null && !columnMergeVal.isEmpty()) {
							columnMerge = NumberUtils.parseInt(columnMergeVal, 0);
						}
					}
					if (propRowMerge != null) {
						rowMergeVal = propRowMerge.getValue().getRawValue();
						if (rowMergeVal != null && !rowMergeVal.isEmpty()) {
							rowMerge = NumberUtils.parseInt(rowMergeVal, 0);
						}
					}
				}
				if (format != null) {
					propColMerge = PropertyUtils.findPropertyDeep(format, "col span");
					propRowMerge = PropertyUtils.findPropertyDeep(format, "row span");
					if (propColMerge != null) {
						columnMergeVal = propColMerge.getValue().getRawValue();
						if (columnMergeVal != null && !columnMergeVal.isEmpty()) {
							columnMerge = NumberUtils.parseInt(columnMergeVal, 0);
						}
					}
					if (propRowMerge != null) {
						rowMergeVal = propRowMerge.getValue().getRawValue();
						if (rowMergeVal != null && !rowMergeVal.isEmpty()) {
							rowMerge = NumberUtils.parseInt(rowMergeVal, 0);
						}
					}
				}
				// These are HTML attributes, written into the td tag before its ">" is written.
				if (columnMerge > 1) {
					handleCellColumnMergeProperty(String.valueOf(columnMerge));
				}
				if (rowMerge > 1) {
					handleCellRowMergeProperty(String.valueOf(rowMerge));
				}				
			}
			writeToFile(">");
			// handleToc runs after ">", so a TOC heading cell's anchor sits inside the cell.
			handleToc(format);
			increaseIndent();
		}
	}
	
	/**
	 * For a cell whose style is a TOC style, opens a TOC list item indented by its level
	 * ("Heading3" and "3" both give 3) plus a body anchor with the same id.
	 */
	private void handleToc(FormatInfo format) {
		String inheritedStyleName = getInheritedStyleName(format);
		if (isTocStyle(inheritedStyleName)) {
			setTocItemInTocFile(new Integer(inheritedStyleName.replace("Heading", "")), null, getNextTocItemId());
			setTocTagsInHtmlFile(true);
		}
	}
	
	/**
	 * Pre-incrementing keeps every generated name unique within the session.
	 */
	private String getNextClassName(OutputElementType elementType) {
		classNumber ++;
		String newClassName = elementType + "_" + "class" + Integer.toString(classNumber);
		return newClassName;
	}
	
	/**
	 * The head file goes first in sourceFiles so it follows "<html>" directly. The generated CSS
	 * is always linked; the output's stylesheet is linked after it, so on equal specificity its
	 * rules override the generated ones.
	 */
	private void beginHead() {
		sourceFiles.add(head.file);
		writeToHead("\r\n");
		writeToHead(outputIndent);
		writeToHead("<head>");
		writeToHead(outputIndent);
		writeToHead("<meta http-equiv=\"Content-Type\" content=\"text/html\"; charset=\"UTF-8\"/>");
		writeToHead("\r\n");
		writeToHead(outputIndent);
		writeToHead("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + cssName + "\"/>");
		writeToHead("\r\n");
		if (stylesheet != null && !stylesheet.isEmpty()) {
			writeToHead("\r\n");
			writeToHead(outputIndent);
			writeToHead("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + stylesheet + "\"/>");
			writeToHead("\r\n");
		}
	}
	
	/**
	 * writeHeadInfo must run before this, as finalizeSession does, so the template style-sheet
	 * links land inside the head.
	 */
	private void endHead() {
		writeToHead("\r\n");
		writeToHead("</head>");
	}
	
	/**
	 * A new main region lets the next document's content start in a fresh file after this one.
	 */
	public void endDocument() {
		if (numberedParagraphListIsWritten) {
			writeToFile("\r\n");
			writeToFile("</ul>");
		}
		newMainRegion();
	}
	
	/**
	 * Writes "<html>" and then every line of each listed file, each preceded by CRLF, so all line
	 * breaks become CRLF and each file starts on its own line. A file that cannot be opened or
	 * read aborts the merge with OutputException.
	 */
	private void mergeSourceFiles() {
		Writer outputWriter = null;
		try {
			outputWriter = new OutputStreamWriter(new FileOutputStream(new File(outpath)), Charset.forName("UTF-8"));
		} catch (IOException e) {
			throw new OutputException(e);
		}
		
		try {
			outputWriter.write("<html>");
		} catch (IOException e1) {
			throw new OutputException(e1);
		}
		BufferedReader bufReader = null;
		String str = null;
		for (File file : sourceFiles) {
			try {
				bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
			} catch (FileNotFoundException e) {
				throw new OutputException(e);
			}
			if (bufReader != null) {
				try {
					while ((str = bufReader.readLine()) != null) {
						outputWriter.write("\r\n" + str);
					}
					bufReader.close();
				} catch (IOException e) {
					throw new OutputException(e);
				}
			}
		}
		try {
			outputWriter.flush();
			outputWriter.close();
		} catch (IOException e) {
			throw new OutputException("Failed closing output document", e);
		}
	}
	
	public void beginColumn(int weight, FormatInfo format) {
	}
	
	/**
	 * Closes any TOC anchor left open by a preceding heading paragraph, so the list does not end
	 * up inside the link.
	 */
	public void beginList(FormatInfo format) {
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		listLevel ++;
		writeFormatting("ul", format, OutputElementType.list);
	}
	
	/**
	 * Closes any pending TOC anchor, opens a new one when the style is a TOC style, writes the p
	 * (or hN) tag, and may put a heading number in front of the text.
	 */
	public void beginParagraph(FormatInfo format) {
		String tocId = null;
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		String inheritedStyleName = getInheritedStyleName(format);
		if (isTocStyle(inheritedStyleName)) {
			paragraphIsTocItemAndMustBeHandled = true;
			// The id is drawn before writeFormatting, so the body anchor precedes the tag and the
			// TOC entry written below reuses the same id.
			tocId = getNextTocItemId();
			setTocTagsInHtmlFile(true);
		}
		writeFormatting("p", format, OutputElementType.paragraph);
		int styleNumber = 0;
		if (inheritedStyleName != null && !inheritedStyleName.isEmpty()) {
			styleNumber = NumberUtils.parseInt(inheritedStyleName, 0);
		}
		if (styleNumber > 0) {
			styleNumber += session.getHeadingLevelOffset();
		}
		Property propLevelNumber = PropertyUtils.findPropertyDeep(format, "level number");
		int levelNumber = 0;
		if (propLevelNumber != null) {
			String level = propLevelNumber.getValue().getRawValue();
			if (level != null && !level.isEmpty()) {
				levelNumber = NumberUtils.parseInt(level, 0);
			}
		}
		// With numbered headings on, a numeric style name supplies the level when "level number"
		// is absent or 0; an explicit level number always wins.
		if (headingsMustBeNumbered && styleNumber > 0 && levelNumber == 0) {
			levelNumber = styleNumber;
		}
		// Trace on a fresh array: a level-2 heading sets slots 1 and 2 to 1 and prints "1.1"; a
		// level-3 heading then prints "1.1.1"; the next level 2 bumps slot 2 to 2, clears slots 3
		// to 10 and prints "1.2".
		if (levelNumber > 0 && levelNumber <= headingNumberingArray.size()) {
			String fullHeadingNumber = "";
			for (int i = 1; i <= levelNumber; ++i) {
				int val = headingNumberingArray.get(i-1);
				// Only the slot at the heading's own level is incremented; empty slots above it
				// start at 1, so a first heading at level 3 prints "1.1.1".
				if (val != 0 && i == levelNumber) {
					headingNumberingArray.set(i-1, ++val);
				}
				if (val == 0) {
					headingNumberingArray.set(i-1, 1);
				}
			}
			// Clearing the deeper levels restarts their count under the new parent heading.
			for (int i = headingNumberingArray.size(); i > levelNumber; --i) {
				headingNumberingArray.set(i-1, 0);
			}
			for (int i = 1; i <= levelNumber; ++i) {
				fullHeadingNumber += +headingNumberingArray.get(i-1) + ".";
			}
			// The trailing dot is cut and the number is written in a span right after the tag; the
			// same number also goes into the TOC entry before the link.
			if (!fullHeadingNumber.isEmpty()) {
				fullHeadingNumber = fullHeadingNumber.substring(0, fullHeadingNumber.length() - 1);
				writeToFile("<span>" + fullHeadingNumber + " " + "</span>");
				if (isTocStyle(inheritedStyleName)) {
					paragraphIsTocItemAndMustBeHandled = true;
					setTocItemInTocFile(new Integer(inheritedStyleName.replace("Heading", "")), fullHeadingNumber, tocId);
				}
			}
			else {
				if (isTocStyle(inheritedStyleName)) {
					paragraphIsTocItemAndMustBeHandled = true;
					setTocItemInTocFile(new Integer(inheritedStyleName.replace("Heading", "")), "", tocId);
				}
			}
		}
		else {
			if (isTocStyle(inheritedStyleName)) {
				paragraphIsTocItemAndMustBeHandled = true;
				setTocItemInTocFile(new Integer(inheritedStyleName.replace("Heading", "")), "", tocId);
			}
		}
	}
	
	/**
	 * The closing tag mirrors the opening one: the same style-number sum decides between "</hN>"
	 * and "</p>", and any pending TOC anchor is closed after the tag.
	 */
	public void endParagraph(FormatInfo format) {
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		String inheritedStyleName = getInheritedStyleName(format);
		int styleNumber = NumberUtils.parseInt(inheritedStyleName, 0);
		if (styleNumber > 0) {
			styleNumber += session.getHeadingLevelOffset();
			writeToFile("</h" + String.valueOf(styleNumber) + ">");
		}
		else {
			writeToFile("</p>");
		}
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
	}
	
	/**
	 * Writes the text and, for TOC-styled or "toc"-flagged text, its TOC entry. Whitespace-only
	 * text becomes one non-breaking space, so the element keeps its height.
	 */
	public void putText(String val, FormatInfo format) {
		if (textIsTocItem) {
			setTocItemInTocFile(0, null, getNextTocItemId()); 
			setTocTagsInHtmlFile(true);
			paragraphIsTocItemAndMustBeHandled = false;
		}
		if (val != "" && !val.trim().equals("")) {
			// Escaping runs before the newline replacement, so the inserted <br/> tags are not
			// escaped themselves.
			val = StringEscapeUtils.escapeHtml(val);
			val = val.replaceAll("\n", "<br/>");
			writeToFile(val);
		}
		else {
			writeToFile("&nbsp;");
		}
		// Three TOC cases. Text started by a TOC-styled beginText gets a complete entry here. Text
		// inside a TOC heading paragraph only adds its words, and endParagraph closes the entry.
		// Text whose format has "toc" set to true closes the entry that handleTOCProperty opened
		// while its class was being chosen.
		if (textIsTocItem) {
			writeToRegion(val, toc);
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		else if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion(val, toc);
		}
		else if (isTocEntry(format)) {
			writeToRegion(val, toc);
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		textIsTocItem = false;
	}
	
	/**
	 * The value is compared case-sensitively with "true".
	 */
	private boolean isTocEntry(Feature feature) {
		boolean isTocEntry = false;
		Property prop = PropertyUtils.findPropertyDeep(feature, "toc");
		if (prop != null) {
			String toc = prop.getValue().getRawValue();
			if (toc != null && toc.equals("true")) {
				isTocEntry = true;
			}
		}
		return isTocEntry;
	}

	public void beginRow(FormatInfo format) {
		writeFormatting("tr", format, OutputElementType.row);
	}
	
	/**
	 * The depth is raised before the tag is written, so the cells of this table see the right
	 * level.
	 */
	public void beginTable(FormatInfo format) {
		tableLevel ++;
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		writeFormatting("table", format, OutputElementType.table);
	}
	
	/**
	 * Mirrors beginCell: it clears the merge flags first, so the closing td of an anchor cell gets
	 * through canWriteToFile, and it writes no closing tag for covered cells.
	 */
	public void endCell(FormatInfo format) {
		int tableNo = session.getTableData().getTable();
		int columnNo = session .getTableData().getCell();
		int rowNo = session.getTableData().getRow();
		boolean cellIsInMergedGroup = cellIsInMergedGroup(tableNo, columnNo, rowNo);
		boolean cellIsFirstInMergedGroup = cellIsFirstInMergedGroup(tableNo, columnNo, rowNo);
		if (cellIsFirstInMergedGroup && tableLevel == 1) {
			isInFirstCellMergedRegion = false;
		}
		if (cellIsInMergedGroup && tableLevel == 1) {
			isInCellMergedRegion = false;
		}
		if (!cellIsInMergedGroup || (cellIsInMergedGroup && cellIsFirstInMergedGroup)) {
			writeToFile("\r\n");
			decreaseIndent();
			writeToFile(outputIndent);
			writeToFile("</td>");
		}
	}
	
	public void endColumn(FormatInfo format) {
	}
	
	public void endList(FormatInfo format) {
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</ul>");
		listLevel --;
	}
	
	public void endRow(FormatInfo format) {
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</tr>");
	}
	
	public void endTable(FormatInfo format) {
		tableLevel --;
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</table>");
	}
	
	public int getScore() {
		return 1;
	}
	
	/**
	 * Copies an image into an "img" folder under the output directory and returns the relative
	 * src, such as "img", a separator, the current millis, "_" and the file name; the time prefix
	 * keeps images with equal names apart. Paths starting with "resources" are resolved through
	 * the template's loader. A missing source is logged, and the same relative path is returned
	 * without a copy.
	 */
	private String prepareImage(String path) throws IOException, TemplateException {
		String name = FileUtils.getFileName(path);
		String result = "img" + File.separator + System.currentTimeMillis() + "_" + name;

		// new subdir named img in output dir
		File imgdir = new File(outputDir, "img");
		imgdir.mkdirs();

		File target = new File(outputDir, result);
		if (path.indexOf("resources") == 0) {
			path = template.getLoader().getEntryPath(path);
		}
		// Make sure path exists
		if (!FileUtils.fileExists(path)) {
			Logger.getLogger(getClass()).error("output.html.Image not found " + path);
			return result;
		}

		FileUtils.copyFile(path, target.getAbsolutePath());
		return result;
	}
	
	/**
	 * On an IO or template failure the error is logged and no img tag is written; only the newline
	 * and indent reach the body.
	 */
	public void putImage(String path, FormatInfo format) {
		writeToFile("\r\n");
		writeToFile(outputIndent);
		try {
			String imagePath = prepareImage(path);
			Tag tag = new Tag("img");
			String className = processStyleFormatting(tag, format, OutputElementType.image);
			writeToFile("<" + tag.name);
			if (className != null) {
				writeToFile(" class=\"" + className + "\"");
			}
			writeToFile(" src=\"" + imagePath + "\"/>");
		} catch (IOException e) {
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		} catch (TemplateException e) {
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
	}
	
	public void putOle(String path, FormatInfo format) {
	}
	
	/**
	 * Every writer must be flushed and closed before mergeSourceFiles reopens the files; regions
	 * that were registered but never placed are closed too.
	 */
	private void closeSourceFiles() {
		try {
			if (mainWriter != null) {
				mainWriter.flush();
				mainWriter.close();
			}
			if (cssWriter != null) {
				cssWriter.flush();
				cssWriter.close();
			}	
			if (toc != null) {
				toc.writer.flush();
				toc.writer.close();
			}
			if (tof != null) {
				tof.writer.flush();
				tof.writer.close();
			}
			if (tot != null) {
					tot.writer.flush();
					tot.writer.close();
			}
			if (head != null) {
				head.writer.flush();
				head.writer.close();
			}
			for (Region region : regions.values()) {
				region.writer.flush();
				region.writer.close();
			}
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}
	
	/**
	 * Writes "<li>", two non-breaking spaces per level and an optional number, then opens the
	 * link. Example: level 2, number "1.2" and id "#5" give four nbsp, "1.2", four more nbsp, then
	 * href "#5". Level 0 adds no span at all. The matching "</a></li>" comes from a later call.
	 */
	private void setTocItemInTocFile(int level, String number, String tocId) {
		String tab = "&nbsp;&nbsp;";
		String strLevel = "";
		for (int i = 0; i < level; i++) {
			strLevel += tab;
		}
		
		String nbr = "";
		if (level >= 1) {
			if (number != null) {
				nbr = "<span>" + strLevel + number + "&nbsp;&nbsp;&nbsp;" + "&nbsp;</span>";
			}
			else {
				nbr = "<span>" + strLevel + "</span>";
			}
		}
		writeToRegion("<li>" + nbr + "<a href=\"" + tocId + "\">", toc);
	}
	
	private boolean isTocStyle(String value) {
		for (String str : tocStyleNames) {
			if (str.equals(value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Example: a "level" of 3 yields "1", "Heading1", "2", "Heading2", "3", "Heading3". A missing,
	 * unparsable or non-positive level leaves the list empty, so no style counts as a TOC style.
	 */
	private void registerTOCStyles(FormatInfo formatInfo) {
		tocStyleNames.clear();
		Property propLevel = PropertyUtils.findPropertyDeep(formatInfo, "level");
		if (propLevel != null) {
			String level = propLevel.getValue().getRawValue();
			if (level != null && !level.isEmpty()) {
				int headingLevel = NumberUtils.parseInt(level, 0);
				if (headingLevel > 0) {
					for (int i = 1; i <= headingLevel; ++i) {
						tocStyleNames.add(String.valueOf(i));
						tocStyleNames.add("Heading" + String.valueOf(i));
					}
				}
			}
		}
	}
	
	/**
	 * Returns the new id with "#", ready for an href; getTocItemId gives the bare number for the
	 * anchor name.
	 */
	private String getNextTocItemId() {
		tocItemId ++;
		return "#"+ Integer.toString(tocItemId);
	}
	
	/**
	 * The small writers from here on each append raw text to the CSS file. Callers chain them to
	 * build one declaration, e.g. setBorder, setBottom("-", ""), setColor("-", ""), setColon,
	 * setValue and setLineEnd give "border-bottom-color:value;".
	 */
	private void setNormalStyle(String context) {
		writeToCssFile(context + "normal"); // normal - normal style
	}
	
	private void setNormalWeight(String context) {
		writeToCssFile(context + "normal"); // normal - normal weight
	}
	
	private void setColon() {
		writeToCssFile(":");
	}
	
	private void setLineEnd() {
		writeToCssFile(";" + "\r\n");
	}
	
	private void setValue(String value) {
		writeToCssFile(value);
	}
	
	private void setBefore(String context, String value) {
		writeToCssFile(context + "before:" + " " + value + ";" + "\r\n");
	}
	
	private void setAfter(String context, String value) {
		writeToCssFile(context + "after:" + " " + value + ";" + "\r\n");
	}
	
	private void setSize(String context, String value) {
		writeToCssFile(context + "size: " + value + ";" + "\r\n");
	}
	
	private void setPadding() {
		writeToCssFile("padding"); // padding
		
	}
	
	private void setMargin() {
		writeToCssFile("margin"); // margin
	}

	private void setWidth(String prefix, String suffix) {
		writeToCssFile(prefix + "width" + suffix); // padding | margin | border
	}
	
	private void setOverline() {
		writeToCssFile("text-decoration: overline;" + "\r\n"); // only overline
	}
	
	private void setItalic(String context) {
		writeToCssFile(context + "italic;" + "\r\n"); // italic
	}
	
	private void setBold(String context) {
		writeToCssFile(context + " bold;" + "\r\n"); // bold
	}
	
	private void setColor(String prefix, String suffix) {
		writeToCssFile(prefix + "color" + suffix); // background- | border- | color 
	}
	
	private void setWordSpacing() {
		writeToCssFile("word-spacing");
	}
	
	private void setFamily(String context, String value) {
		writeToCssFile(context + "-" + "family: " + value + ";" + "\r\n");
	}
	
	private void setRight(String prefix, String suffix) {
		writeToCssFile(prefix + "right" + suffix); //  padding - | margin - | border-
	}
	
	private void setLeft(String prefix, String suffix) {
		writeToCssFile(prefix + "left" + suffix);

	}
	
	private void setTop(String prefix, String suffix) {
		writeToCssFile(prefix + "top" + suffix);
	}
	
	private void setBottom(String prefix, String suffix) {
		writeToCssFile(prefix + "bottom" + suffix);
	}
	
	private void setStyle(String prefix, String suffix) {
		writeToCssFile(prefix + "style" + suffix);
	}
	
	private void setTextIndent() {
		writeToCssFile("text-indent");
	}
	
	public void setAlignment(String prefix, String suffix) {
		writeToCssFile("align"); // align=
	}
	
	public void setBorder(String prefix, String suffix) {
		writeToCssFile(prefix + "border" + suffix);
	}
	
	/**
	 * Gate for all body text: canWriteToFile may drop the write; otherwise it goes to the target
	 * region if one is set and registered, else to the current main region. The CSS, head and TOC
	 * writers bypass this gate.
	 */
	private void writeToFile(String value) {
		if(!canWriteToFile())return;
		try {
			if(currentRegionID != null && !currentRegionID.equals("")) {
				Region reg = regions.get(currentRegionID);
				if(reg != null && reg.writer != null) {
					reg.writer.write(value);
				} else mainWriter.write(value);
			} else mainWriter.write(value);
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}
	
	private boolean canWriteToFile() {
		if (isInCellMergedRegion && !isInFirstCellMergedRegion) {
			// writing not allowed in a given region where cell merge is set
			// except in first cell of that region
			return false;
		}
		if (isInHeaderSection) {
			// page header content is not written
			return false;
		}
		if (isInFooterSection) {
			// page footer content is not written
			return false;
		}
		return true;
	}

	private void writeToCssFile(String value) {
		try {
			cssWriter.write(value);
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}
	
	private void writeToHead(String value) {
		try {
			head.writer.write(value);
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}
	
	public void setEqual() {
		writeToFile("=");
	}
	
	/**
	 * Runs during initializeSession, so "<body>" opens the first main-region file.
	 */
	private void beginBody() {
		writeToFile("\r\n");
		writeToFile(outputIndent);
		writeToFile("<body>");
		increaseIndent();
	}
	
	private void endBody() {
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</body>");
	}
	
	public void beginItem(FormatInfo format) {
	}
	
	public void endItem() {
	}
	
	/**
	 * Called once per template. The template's own style rules are written first. Then, for each
	 * of the figures, tables and contents elements found in the template, any list left from an
	 * earlier template is closed and a fresh region is opened. A region's file enters the page
	 * only when the matching beginTableOf... call adds it.
	 */
	@Override
	public void startDocument(Template template) {
		this.template = template;
		processStyles(template);
		FormatInfo tofFormat = DriverHelpers.getElementFormat(template.getContent().getElements(), "table of figures");
		if (tofFormat != null) {
			if (tof != null) {
				endTof();
				try {
					tof.writer.flush();
					tof.writer.close();
				} catch (IOException e) {
					Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
					Logger.getLogger(getClass()).debug(e.getStackTrace());
				}
			}
			tof = createRegion();
			startTof();
		}
		FormatInfo totFormat = DriverHelpers.getElementFormat(template.getContent().getElements(), "table of tables");
		if (totFormat != null) {
			if (tot != null) {
				endTot();
				try {
					tot.writer.flush();
					tot.writer.close();
				} catch (IOException e) {
					Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
					Logger.getLogger(getClass()).debug(e.getStackTrace());
				}
			}
			tot = createRegion();
			startTot();
		}
		FormatInfo tocFormat = DriverHelpers.getElementFormat(template.getContent().getElements(), "table of contents");
		if (tocFormat != null) {
			// TOC styles are rebuilt from this template's TOC level before any heading of the
			// template is written.
			registerTOCStyles(tocFormat);
			if (toc != null) {
				endToc();
				try {
					toc.writer.flush();
					toc.writer.close();
				} catch (IOException e) {
					Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
					Logger.getLogger(getClass()).debug(e.getStackTrace());
				}
			}
			toc = createRegion();
			startToc();
		}
	}
	
	private void startToc() {
		writeToRegion("\r\n", toc);
		writeToRegion("<ul style=\"list-style-type: none\">", toc);
		writeToRegion("\r\n", toc);
	}
	
	private void startTot() {
		writeToRegion("\r\n", tot);
		writeToRegion("<ul style=\"list-style-type: none\">", tot);
		writeToRegion("\r\n", tot);
	}
	
	private void startTof() {
		writeToRegion("\r\n", tof);
		writeToRegion("<ul style=\"list-style-type: none\">", tof);
		writeToRegion("\r\n", tof);
	}
	
	/**
	 * One link per template style sheet copied by processStyleFile.
	 */
	private void writeHeadInfo() {
		for (String location : styleReferences) {
			writeToHead(outputIndent);
			writeToHead("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + location + "\"/>");
			writeToHead("\r\n");
		}
	}
	
	public void beginListHeader(FormatInfo format) {
		writeToFile(outputIndent);
	}
	
	public void endListHeader(FormatInfo format) {
	}
	
	public void beginListFooter(FormatInfo format) {
	}
	
	public void endListFooter(FormatInfo format) {
	}
	
	public void beginListDetail(FormatInfo format) {
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		// li outputs listnotation automatically
		writeFormatting("li", format, OutputElementType.list_detail);
	}
	
	public void endListDetail(FormatInfo format) {
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</li>");
	}
	
	/**
	 * Puts a line break before the image and endImage adds one after, so the image sits on its own
	 * line; the empty FormatInfo means the break gets no class.
	 */
	public void beginImage(FormatInfo format) {
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		writeFormatting("br", new FormatInfo(), OutputElementType.image);
	}
	
	public void beginOle(FormatInfo format) {
	}
	
	public void endImage(FormatInfo format) {
		writeToFile(outputIndent);
		writeFormatting("br", new FormatInfo(), OutputElementType.image);
	}
	
	public void endOle(FormatInfo format) {
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</div>");
	}
	
	/**
	 * Leaves the start tag open, without ">": putHyperlink or putIncludeFile adds href and the
	 * closing ">", and endHyperlink closes the element. With a numeric style name the tag becomes
	 * a heading, which endHyperlink closes with the matching "</hN>".
	 */
	public void beginHyperlink(FormatInfo format) {
		Tag tag = new Tag("a");
		String className = processStyleFormatting(tag, format, OutputElementType.hyperlink);
		writeToFile("<" + tag.name);
		if (className != null) {
			writeToFile(" class=\"" + className + "\"");
		}
		increaseIndent();
	}
	
	public void endHyperlink(FormatInfo format) {
		decreaseIndent();
		String inheritedStyleName = getInheritedStyleName(format);
		int styleNumber = NumberUtils.parseInt(inheritedStyleName, 0);
		if (styleNumber > 0) {
			styleNumber += session.getHeadingLevelOffset();
			writeToFile("</h" + String.valueOf(styleNumber) + ">");
		}
		else {
			writeToFile("</a>");
		}
	}
	
	/**
	 * Example: url "sec2" with "internal" set to "true" and no "display" writes href="#sec2" and
	 * shows "sec2". Both the href and the text are HTML-escaped. For a TOC style the open tag also
	 * gets a name attribute, and the TOC gets an entry that shows the display text.
	 */
	public void putHyperlink(String url, FormatInfo format) {
		if (url.equals(ALTAIR_NONE_VALUE)) {
			return;
		}
		Property propDisplay = PropertyUtils.findPropertyDeep(format, "display");
		Property propInternal = PropertyUtils.findPropertyDeep(format, "internal");
		
		String display = url;
		String internal = "false";
		if (propDisplay != null) {
			display = propDisplay.getValue().getRawValue();
		}
		if (propInternal != null) {
			internal = propInternal.getValue().getRawValue();
		}
		String href = StringEscapeUtils.escapeHtml(url);
		display = StringEscapeUtils.escapeHtml(display);
		
		if (internal.equals("true")) {
			writeToFile(" href=\"#" + href + "\"");
		}
		else {
			writeToFile(" href=\"" + href + "\"");
		}
		boolean tocStyle = false;
		String inheritedStyleName = getInheritedStyleName(format);
		if (isTocStyle(inheritedStyleName)) {
			tocStyle = true;
		}
		if (tocStyle) {
			setTocItemInTocFile(0, null, getNextTocItemId());
			setTocTagsInHtmlFile(false);
		}
		writeToFile(">");
		writeToFile(display);
		if (tocStyle) {
			writeToRegion(display, toc);
			writeToRegion("</a></li>\r\n", toc);
		}
		else if (isTocEntry(format)) {
			writeToRegion(display, toc);
			writeToRegion("</a></li>\r\n", toc);
		}
	}
	
	public void beginBookmark(FormatInfo format) {
	}
	
	public void endBookmark(FormatInfo format) {
	}
	
	/**
	 * An empty anchor marks the spot; an internal hyperlink whose url equals the name jumps here.
	 */
	public void putBookmark(String name, FormatInfo format) {
		writeToFile("<a name=\"" + StringEscapeUtils.escapeHtml(name) + "\">" + "</a>");
	}
	
	public void beginFootnote(FormatInfo format) {
	}
	
	public void endFootnote(FormatInfo format) {
	}
	
	public void beginComment(FormatInfo format) {
	}
	
	public void endComment(FormatInfo format) {
	}
	
	/**
	 * The span opens inline; a TOC style marks the next putText as a TOC entry.
	 */
	public void beginText(FormatInfo format) {
		textIsTocItem = false;
		String inheritedStyleName = getInheritedStyleName(format);
		if (isTocStyle(inheritedStyleName)) {
			textIsTocItem = true;
		}
		writeFormatting("span", format, OutputElementType.text);
	}
	
	public void endText(FormatInfo format) {
		decreaseIndent();
		String inheritedStyleName = getInheritedStyleName(format);
		int styleNumber = NumberUtils.parseInt(inheritedStyleName, 0);
		if (styleNumber > 0) {
			styleNumber += session.getHeadingLevelOffset();
			writeToFile("</h" + String.valueOf(styleNumber) + ">");
		}
		else {
			writeToFile("</span>");
		}
	}
	
	/**
	 * Splices the contents file into the page at this point and starts a new main region for what
	 * follows. A non-empty "toc code" property skips the splice, leaving the collected list out of
	 * the page.
	 */
	public void beginTableOfContents(FormatInfo format) {
		Property propTocCode = PropertyUtils.findPropertyDeep(format, "toc code");
		if (propTocCode != null) {
			String tocCode = propTocCode.getValue().getRawValue();
			if (tocCode != null && !tocCode.isEmpty()) {
				return;
			}
		}
		sourceFiles.add(toc.file);
		newMainRegion();
	}
	
	/**
	 * Closes the current main file so its content is complete on disk, then opens a new temp file
	 * at the end of sourceFiles.
	 */
	private void newMainRegion() {
		if (mainWriter != null) {
			try {
				mainWriter.flush();
				mainWriter.close();
			} catch (IOException e) {
				throw new OutputException("Failed to create new region", e);
			}
		}
		Region region = createRegion();
		mainWriter = region.writer;
		sourceFiles.add(region.file);
	}
	
	public void endTableOfContents(FormatInfo format) {
	}
	
	/**
	 * Null regions are skipped, so TOC, figure and table list writes do nothing when the template
	 * has no such element.
	 */
	private void writeToRegion(String value, Region region) {
		if (region == null) {
			return;
		}
		try {
			region.writer.write(value);
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}
	
	public int getTocItemId() {
		return tocItemId;
	}
	
	public void setTocItemId(int tocItemId) {
		this.tocItemId = tocItemId;
	}
	
	/**
	 * Places a registered region's file into the page at this point. When the session renames
	 * regions, the original name is mapped to the new one for this template, matched by identity.
	 * An unknown name adds nothing.
	 */
	public void beginRegion(FormatInfo format) {
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		
		Property prop = PropertyUtils.findPropertyDeep(format, "region name");
		if (prop == null) {
			return;
		}
		
		String name = prop.getValue().getRawValue();
		
		if (session.hasUniqueRegions()) {
			for (OutputSession.RegionData regionData : session.getRegionDataArray()) {
				if (regionData.template == template && regionData.originalName.equals(name)) {
					name = regionData.newName;
					break;
				}
			}
		}
		
		Region region = regions.get(name);
		if (region != null) {
			sourceFiles.add(region.file);
		}
	}
	
	/**
	 * A new main region after the region keeps later body text behind the region's content.
	 */
	public void endRegion(FormatInfo format) {
		newMainRegion();
	}
	
	/**
	 * Null or empty ids are ignored; registering the same id again replaces the earlier region in
	 * the map.
	 */
	public void registerRegion(String regionID) {
		if (regionID == null || regionID.equals("")) 
			return;
		regions.put(regionID, createRegion());
	}

	/**
	 * After and before spacing are written as bottom and top margins.
	 */
	public void handleAfterSpacingProperty(String value) {
		handleBottomBorderMarginProperty(value);
	}

	public void handleAllCapsProperty(String value) {
		if (value.equalsIgnoreCase("false")) {
			return;
		}
		writeToCssFile("text-transform : uppercase");
		setLineEnd();
	}

	public void handleHiddenProperty(String value) {
		if (value.equalsIgnoreCase("true")) {
			writeToCssFile("display : none");
			setLineEnd();
		}
		else {
			return;
		}
	}

	public void handleSmallCapsProperty(String value) {
		if(value.equalsIgnoreCase("false")) {
			writeToCssFile("font-variant: normal");
			setLineEnd();
		}
		else if(value.equalsIgnoreCase("true")) {
			writeToCssFile("font-variant: small-caps");
			setLineEnd();
		}
		
	}

	public void handleAscendingBorderColorProperty(String value) {
	}

	public void handleAscendingBorderMarginProperty(String value) {
	}

	public void handleAscendingBorderStyleProperty(String value) {
	}

	public void handleAscendingBorderWidthProperty(String value) {
	}

	public void handleBackgroundColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		setColor("background-", "");
		setColon();
		setValue(val);
		setLineEnd();
	}
	public void handleTableBackgroundColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		setColor("background-", "");
		setColon();
		setValue(val);
		setLineEnd();
	}

	public void handleBeforeSpacingProperty(String value) {
		handleTopBorderMarginProperty(value);
	}

	public void handleBoldProperty(String value) {
		if (value.equalsIgnoreCase("true")) {
			setBold("font-weight: ");
		}
		else if (value.equalsIgnoreCase("false")) {
			setNormalWeight("font-weight: ");
			setLineEnd();
		}
	}

	public void handleBottomBorderColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		setBorder("", "");
		setBottom("-", "");
		setColor("-", "");
		setColon();
		setValue(val);
		setLineEnd();
	}

	/**
	 * The parse fallback of -1 doubles as the reject case: unparsable and negative values write
	 * nothing.
	 */
	public void handleBottomBorderMarginProperty(String value) {
		int val = NumberUtils.parseInt(value, -1);
		if (val < 0) {
			return;
		}
		setMargin();
		setBottom("-", "");
		setColon();
		setValue(String.valueOf(val));
		setLineEnd();

	}

	/**
	 * The flag set here tells handleBorders that this side already has a style.
	 */
	public void handleBottomBorderStyleProperty(String value) {
		String borderStyle = getBorderStyle(value);
		if (borderStyle == null) {
			return;
		}
		if (borders != null) {
			borders.bottomBorderStyleIsSet = true;
		}
		setBorder("", ""); 
		setBottom("-", "");
		setStyle("-", "");
		setColon();
		setValue(borderStyle);
		setLineEnd();
	}

	public void handleBottomBorderWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (borders != null) {
			borders.bottomBorderWidthIsSet = true;
		}
		setBorder("", "");
		setBottom("-", "");
		setWidth("-", "");
		setColon();
		setValue(value);
		setLineEnd();

	}

	public void handleBulletAlignmentProperty(String value) {
	}

	public void handleBulletImageProperty(String value) {
	}

	public void handleBulletShapeProperty(String value) {
	}

	public void handleBulletSymbolProperty(String value) {
	}

	/**
	 * Case-insensitive; any other value gives null, and callers then write nothing.
	 */
	private String getAlignment(String value) {
		if (value.equalsIgnoreCase("right")) {
			return "right";
		}
		else if (value.equalsIgnoreCase("center")) {
			return "center";
		}
		else if (value.equalsIgnoreCase("left")) {
			return "left";
		}
		else if (value.equalsIgnoreCase("justify")) {
			return "justify";
		}
		else {
			return null;
		}
	}
	
	/**
	 * Splits a compound cell alignment: "top left" gives left here and top in
	 * getVerticalAlignment, while plain "center" gives center in both.
	 */
	private String getHorizontalAlignment(String value) {
		if (value.equalsIgnoreCase("top left") || value.equalsIgnoreCase("bottom left") || value.equalsIgnoreCase("center left")) {
			return "left";
		}
		else if (value.equalsIgnoreCase("center") || value.equalsIgnoreCase("top center") || value.equalsIgnoreCase("bottom center")) {
			return "center";
		}
		else if (value.equalsIgnoreCase("top right") || value.equalsIgnoreCase("bottom right") || value.equalsIgnoreCase("center right")) {
			return "right";
		}
		else {
			return null;
		}
	}
	
	private String getVerticalAlignment(String value) {
		if (value.equalsIgnoreCase("top left") || value.equalsIgnoreCase("top center") || value.equalsIgnoreCase("top right")) {
			return "top";
		}
		else if (value.equalsIgnoreCase("center") || value.equalsIgnoreCase("center right") || value.equalsIgnoreCase("center left")) {
			return "center";
		}
		else if (value.equalsIgnoreCase("bottom left") || value.equalsIgnoreCase("bottom right") || value.equalsIgnoreCase("bottom center")) {
			return "bottom";
		}
		else {
			return null;
		}
	}

	/**
	 * Example: "bottom right" writes "text-align : right;" and "vertical-align : bottom;".
	 */
	public void handleCellAlignmentProperty(String value) {
		String hAlign = getHorizontalAlignment(value);
		String vAlign = getVerticalAlignment(value);
		
		if (hAlign != null) {
			writeToCssFile("text-align : " + hAlign);
			setLineEnd();
		}
		if (vAlign != null) {
			writeToCssFile("vertical-align : " + vAlign);
			setLineEnd();
		}		
	}
	
	/**
	 * Vertical alignment is buffered for the ".class td" rule, so it applies to the cells, while
	 * horizontal alignment goes into the element's own rule.
	 */
	private void handleDefaultCellAlignmentProperty(String value) {
		String vAlign = getVerticalAlignment(value);
		String hAlign = getHorizontalAlignment(value);
		
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "vertical-align : " + vAlign + ";";
		}
		
		if (hAlign != null) {
			writeToCssFile("text-align : " + hAlign);
			setLineEnd();
		}
	}
	
	/**
	 * These write HTML attributes into the body, inside an open td tag, not CSS.
	 */
	private void handleCellRowMergeProperty(String value) {
		writeToFile(" rowspan=" + value); // td property
	}
	
	private void handleCellColumnMergeProperty(String value) {
		writeToFile(" colspan=" + value); // td property
	}

	/**
	 * The value is parsed as a double, so "2" is written as "2.0".
	 */
	public void handleCellSpacingProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("border-spacing:" + String.valueOf(val));  // table property which the border model is "separate" is meant for
		setLineEnd();
	}

	public void handleCharacterKerningProperty(String value) {
		
	}
	
	/**
	 * Example: "150" gives "font-size : 150%"; -10000 is the parse fallback, so that exact value
	 * is also ignored.
	 */
	private void handleCharacterScaleProperty(String value) {
		
		int val = NumberUtils.parseInt(value, -10000);
		if (val == -10000) {
			return;
		}
		writeToCssFile("font-size : " + value + "%");
		setLineEnd();
	}

	/**
	 * Integer division by 10: 25 gives "bottom : 2em" and -15 gives -1em.
	 */
	public void handleCharacterPositionProperty(String value) {
		int val = NumberUtils.parseInt(value, -10000);
		if (val == -10000) {
			return;
		}
		val = val / 10;
		writeToCssFile("position : relative");
		setLineEnd();
		writeToCssFile("bottom : " + String.valueOf(val) + "em");
		setLineEnd();
	}

	public void handleCharacterSpacingProperty(String value) {
		writeToCssFile("letter-spacing:" + value);
		setLineEnd();
	}

	public void handleDirectionProperty(String value) {
	}

	public void handleEmbossProperty(String value) {
	}

	public void handleEngraveProperty(String value) {
	}

	public void handleFirstLineIndentProperty(String value) {
		setTextIndent();
		setColon();
		setValue(value);
		setLineEnd();
	}

	private String getColor(String value) {
		int padding = 6 - value.length();
		String result = "";
		for (int i = 0; i < padding; i++) {
			result += "0";
		}
		return result + value;
	}
	public void handleFontColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		setColor("", "");
		setColon();
		setValue(val);
		setLineEnd();
	}

	public void handleFontFamilyProperty(String value) {
		setFamily("font", value);
	}

	public void handleFontSizeProperty(String value) {
		int val = NumberUtils.parseInt(value, 0);
		if (val < 1) {
			return;
		}
		setSize("font-", value);
	}

	/**
	 * Example: 20 gives text-indent -20 and margin-left 20, so the first line starts at the margin
	 * and the lines after it hang 20 further in.
	 */
	public void handleHangingIndentProperty(String value) {
		int val = NumberUtils.parseInt(value, -1);
		if (val < 0) {
			return;
		}
		int valNegative = -val;
		writeToCssFile("text-indent :" + String.valueOf(valNegative));
		setLineEnd();
		writeToCssFile("margin-left :" + String.valueOf(val));
		setLineEnd();
	}	

	public void handleInheritedStyleNameProperty(String value) {
	}

	public void handleInheritedStyleTypeProperty(String value) {
	}

	public void handleInsideMirrorIndentProperty(String value) {
	}

	public void handleItalicProperty(String value) {
		if (value.equalsIgnoreCase("true")) {
			setItalic("font-style: ");
		}
		else if (value.equalsIgnoreCase("false")) {
			setNormalStyle("font-style: ");
			setLineEnd();
		}
	}

	public void handleLeftBorderColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		setBorder("", "");
		setLeft("-", "");
		setColor("-", "");
		setColon();
		setValue(val);
		setLineEnd();
	}

	public void handleLeftBorderMarginProperty(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setMargin();
		setLeft("-", "");
		setColon();
		setValue(String.valueOf(val));
		setLineEnd();
	}
	
	/**
	 * "single" maps to the CSS name "solid"; the other known names pass unchanged and unknown
	 * names give null.
	 */
	private String getBorderStyle(String value) {
		if (value.equalsIgnoreCase("single")) {
			return "solid";
		}
		else if (value.equalsIgnoreCase("dotted")) {
			return "dotted";
		}
		else if (value.equalsIgnoreCase("dashed")) {
			return "dashed";
		}
		else if (value.equalsIgnoreCase("outset")) {
			return "outset";
		}
		else if (value.equalsIgnoreCase("inset")) {
			return "inset";
		}
		else if (value.equalsIgnoreCase("double")) {
			return "double";
		}
		else if (value.equalsIgnoreCase("none")) {
			return "none";
		}
		else {
			return null;
		}
	}
	
	public void handleLeftBorderStyleProperty(String value) {
		String borderStyle = getBorderStyle(value);
		if (borderStyle == null) {
			return;
		}
		if (borders != null) {
			borders.leftBorderStyleIsSet = true;
		}
		setBorder("", "");
		setLeft("-", "");
		setStyle("-", "");
		setColon();
		setValue(borderStyle);
		setLineEnd();
	}

	public void handleLeftBorderWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (borders != null) {
			borders.leftBorderWidthIsSet = true;
		}
		setBorder("", "");
		setLeft("-", "");
		setWidth("-", "");
		setColon();
		setValue(value);
		setLineEnd();

	}
	
	public void handleLeftIndentProperty(String value) {	
		int val = NumberUtils.parseInt(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("margin-left :" + String.valueOf(val));
		setLineEnd();
	}
	
	public void handleRightIndentProperty(String value) {
		int val = NumberUtils.parseInt(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("margin-right :" + String.valueOf(val));
		setLineEnd();
	}

	public void handleLevelIndentProperty(String value) {
	}

	public void handleLevelNumberProperty(String value) {
	}

	public void handleMasterpageProperty(String value) {
	}

	/**
	 * Example: 1.5 gives "line-height: 150.0%"; values below 0 or above 130 are ignored.
	 */
	public void handleMultipleLineSpacingProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0 || val > 130) {
			return;
		}
		double percent = val * 100;
		writeToCssFile("line-height: " + String.valueOf(percent) + "%");
		setLineEnd();
	}

	public void handleNumberAlignmentProperty(String value) {
	}

	public void handleNumberingFontColorProperty(String value) {	
	}

	public void handleNumberingStyleProperty(String value) {
		String val = getNumberingStyle(value);
		if (val != null) {
			writeToCssFile("list-style-type: " + val);
			setLineEnd();
		}
	}
	
	/**
	 * Maps the template's numbering names to CSS list-style-type keywords; unknown names give null
	 * and nothing is written.
	 */
	private String getNumberingStyle(String value) {
		if (value.equalsIgnoreCase("bullet")) {
			return "disc";
		}
		else if (value.equalsIgnoreCase("arabic")) {
			return "decimal";
		}
		else if (value.equalsIgnoreCase("uppercase roman")) {
			return "upper-roman";
		}
		else if (value.equalsIgnoreCase("lowercase roman")) {
			return "lower-roman";
		}
		else if (value.equalsIgnoreCase("uppercase alpha")) {
			return "upper-alpha";
		}
		else if (value.equalsIgnoreCase("lowercase alpha")) {
			return "lower-alpha";
		}
		else {
			return null;
		}
	}

	public void handleOleAlignmentProperty(String value) {
	}

	public void handleOleAutostartProperty(String value) {
	}

	public void handleOleControllerProperty(String value) {
	}

	public void handleOleControlsCountProperty(String value) {
	}

	public void handleOleEndTimeProperty(String value) {
	}

	public void handleOleHeightProperty(String value) {
	}

	public void handleOleHiddenProperty(String value) {
	}

	public void handleOleHrefProperty(String value) {
	}

	public void handleOleLoopProperty(String value) {
	}

	public void handleOleMastersoundProperty(String value) {
	}

	public void handleOleNameProperty(String value) {
	}

	public void handleOlePlayCountProperty(String value) {
	}

	public void handleOlePluginspaceProperty(String value) {
	}

	public void handleOleStartTimeProperty(String value) {
	}

	public void handleOleTargetProperty(String value) {
	}

	public void handleOleTypeProperty(String value) {
	}

	public void handleOleVolumeProperty(String value) {
	}

	public void handleOleWidthProperty(String value) {
	}

	public void handleOutlineProperty(String value) {
	}

	public void handleOutsideMirrorIndentProperty(String value) {
	}

	public void handleOverlineProperty(String value) {
		if (value.equalsIgnoreCase("false")) {
			return;
		}
		else if (value.equalsIgnoreCase("true")) {
			setOverline();
		}
	}

	/**
	 * "false" writes "avoid" instead of leaving the declaration out; other values write nothing.
	 */
	public void handlePageBreakAfterProperty(String value) {
		if (value.equalsIgnoreCase("true")) {
			setAfter("page-break-", "always");
		}
		else if (value.equalsIgnoreCase("false")) {
			setAfter("page-break-", "avoid");
		}
	}

	public void handlePageBreakBeforeProperty(String value) {
		if (value.equalsIgnoreCase("true")) {
			setBefore("page-break-", "always");
		}
		else if (value.equalsIgnoreCase("false")) {
			setBefore("page-break-", "avoid");
		}
		
	}

	public void handleParagraphAlignmentProperty(String value) {
		String val = getAlignment(value);
		if (val != null) {
			writeToCssFile("text-align : " + getAlignment(value));
			setLineEnd();
		}
	}

	public void handleParagraphOutlineLevelProperty(String value) {
	}

	public void handleRightBorderColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		setBorder("", "");
		setRight("-", "");
		setColor("-", "");
		setColon();
		setValue(val);
		setLineEnd();
	}

	public void handleRightBorderMarginProperty(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setMargin();
		setRight("-", "");
		setColon();
		setValue(String.valueOf(val));
		setLineEnd();
	}

	public void handleRightBorderStyleProperty(String value) {
		String borderStyle = getBorderStyle(value);
		if (borderStyle == null) {
			return;
		}
		if (borders != null) {
			borders.rightBorderStyleIsSet = true;
		}
		setBorder("", "");
		setRight("-", "");
		setStyle("-", "");
		setColon();
		setValue(borderStyle);
		setLineEnd();
	}

	public void handleRightBorderWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (borders != null) {
			borders.rightBorderWidthIsSet = true;
		}
		setBorder("", "");
		setRight("-", "");
		setWidth("-", "");
		setColon();
		setValue(value);
		setLineEnd();
	}

	public void handleShadowProperty(String value) {
	}

	/**
	 * "double" also yields a single line-through, since CSS text-decoration has no double form
	 * here.
	 */
	public void handleStriketrough(String value) {
		if ( value.equalsIgnoreCase("true") || value.equalsIgnoreCase("double")) {
			writeToCssFile("text-decoration: line-through");
			setLineEnd();
		}
		else if (value.equalsIgnoreCase("false")) {
			writeToCssFile("text-decoration: none");
			setLineEnd();
		}
	}

	/**
	 * Relative positioning moves the text down without changing line layout; superscript below
	 * moves it up.
	 */
	public void handleSubscriptProperty(String value) {
		if (value.equalsIgnoreCase("false")) {
			return;
		}
		writeToCssFile("position : relative");
		setLineEnd();
		writeToCssFile("top : 0.2em");
		setLineEnd();
		writeToCssFile("font-size : 0.8em");
		setLineEnd();
	}

	public void handleSuperscriptProperty(String value) {
		if (value.equalsIgnoreCase("false")) {
			return;
		}
		writeToCssFile("position : relative");
		setLineEnd();
		writeToCssFile("bottom : 0.5em");
		setLineEnd();
		writeToCssFile("font-size : 0.8em");
		setLineEnd();
	}

	/**
	 * Opens an unnumbered TOC entry and a body anchor. It runs while the element's CSS rule is
	 * written, so the anchor lands before the element's tag; putText, putHyperlink or
	 * putIncludeFile then closes the entry through isTocEntry.
	 */
	public void handleTOCProperty() {	
		setTocItemInTocFile(0, null, getNextTocItemId());
		setTocTagsInHtmlFile(true);
	}
	
	/**
	 * Auto margins push the table: auto on the right keeps it left, auto on the left keeps it
	 * right, auto on both centers it.
	 */
	public void handleTableAlignmentProperty(String value) {
		if (value.equalsIgnoreCase("left")) {
			setMargin();
			setLeft("-", "");
			setColon();
			setValue("0");
			setLineEnd();
			setMargin();
			setRight("-", "");
			setColon();
			setValue("auto");
			setLineEnd();
		}
		else if (value.equalsIgnoreCase("right")) {
			setMargin();
			setLeft("-", "");
			setColon();
			setValue("auto");
			setLineEnd();
			setMargin();
			setRight("-", "");
			setColon();
			setValue("0");
			setLineEnd();
		}
		else if (value.equalsIgnoreCase("center")) {
			setMargin();
			setLeft("-", "");
			setColon();
			setValue("auto");
			setLineEnd();
			setMargin();
			setRight("-", "");
			setColon();
			setValue("auto");
			setLineEnd();
		}	
	}

	public void handleTableHeightProperty(String value) {
	}

	public void handleTableIndentProperty(String value) {
		int val = NumberUtils.parseInt(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("margin-left :" + String.valueOf(val));
		setLineEnd();
	}

	public void handleTableWidthProperty(String value) {
	}

	public void handleTightWrapProperty(String value) {
	}

	/**
	 * Writes one declaration for each of the four sides.
	 */
	public void handleAllBordersColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		writeToCssFile("border-top-color : " + val);
		setLineEnd();
		writeToCssFile("border-left-color : " + val);
		setLineEnd();
		writeToCssFile("border-right-color : " + val);
		setLineEnd();
		writeToCssFile("border-bottom-color : " + val);
		setLineEnd();
		
	}

	public void handleTopBorderColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		setBorder("", "");
		setTop("-", "");
		setColor("-", "");
		setColon();
		setValue(val);
		setLineEnd();
	}

	public void handleAllBordersMarginProperty(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("margin-top: " + value);
		setLineEnd();
		writeToCssFile("margin-left: " + value);
		setLineEnd();
		writeToCssFile("margin-right: " + value);
		setLineEnd();
		writeToCssFile("margin-bottom: " + value);
		setLineEnd();

	}

	public void handleTopBorderMarginProperty(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setMargin();
		setTop("-", "");
		setColon();
		setValue(String.valueOf(val));
		setLineEnd();
	}

	public void handleAllBordersStyleProperty(String value) {
		String borderStyle = getBorderStyle(value);
		if (borderStyle == null) {
			return;
		}
		if (borders != null) {
			borders.topBorderStyleIsSet = true;
			borders.leftBorderStyleIsSet = true;
			borders.rightBorderStyleIsSet = true;
			borders.bottomBorderStyleIsSet = true;
		}
		writeToCssFile("border-top-style: " + borderStyle);
		setLineEnd();
		writeToCssFile("border-left-style: " + borderStyle);
		setLineEnd();
		writeToCssFile("border-right-style: " + borderStyle);
		setLineEnd();
		writeToCssFile("border-bottom-style: " + borderStyle);
		setLineEnd();
	}

	public void handleTopBorderStyleProperty(String value) {
		String borderStyle = getBorderStyle(value);
		if (borderStyle == null) {
			return;
		}
		if (borders != null) {
			borders.topBorderStyleIsSet = true;
		}
		setBorder("", "");
		setTop("-", "");
		setStyle("-", "");
		setColon();
		setValue(borderStyle);
		setLineEnd();
	}

	public void handleAllBordersWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (borders != null) {
			borders.topBorderWidthIsSet = true;
			borders.rightBorderWidthIsSet = true;
			borders.leftBorderWidthIsSet = true;
			borders.bottomBorderWidthIsSet = true;
		}
		writeToCssFile("border-top-width : " + val);
		setLineEnd();
		writeToCssFile("border-left-width : " + val);
		setLineEnd();
		writeToCssFile("border-right-width : " + val);
		setLineEnd();
		writeToCssFile("border-bottom-width : " + val);
		setLineEnd();
		
	}

	public void handleTopBorderWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (borders != null) {
			borders.topBorderWidthIsSet = true;
		}
		setBorder("", "");
		setTop("-", "");
		setWidth("-", "");
		setColon();
		setValue(value);
		setLineEnd();
	}

	public void handleAllParagraphPaddings(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("padding-top: " + value);
		setLineEnd();
		writeToCssFile("padding-left: " + value);
		setLineEnd();
		writeToCssFile("padding-right: " + value);
		setLineEnd();
		writeToCssFile("padding-bottom: " + value);
		setLineEnd();
	}

	public void handleTopParagraphPadding(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setPadding();
		setTop("-", "");
		setColon();
		setValue(Float.toString(val));
		setLineEnd();
	}

	public void handleBottomParagraphPadding(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setPadding();
		setBottom("-", "");
		setColon();
		setValue(Float.toString(val));
		setLineEnd();
	}

	public void handleLeftParagraphPadding(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setPadding();
		setLeft("-", "");
		setColon();
		setValue(Float.toString(val));
		setLineEnd();

	}

	public void handleRightParagraphPadding(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setPadding();
		setRight("-", "");
		setColon();
		setValue(Float.toString(val));
		setLineEnd();
	}

	public void handleUnderlineColorProperty(String value) {	
	}
	
	/**
	 * Every listed underline variant collapses to a plain underline; "none", "false" and unknown
	 * values give no underline.
	 */
	private boolean getIsValidUnderline(String value) {
		if (value.equalsIgnoreCase("none") || value.equalsIgnoreCase("false")) {
			return false;
		}
		else if (value.equalsIgnoreCase("single") || value.equalsIgnoreCase("true")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("words")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("double")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dotted")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("thick")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dash")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dash long")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dot dash")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dot dot dash")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("wavy")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dotted heavy")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dash heavy")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dash long heavy")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dot dash heavy")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("dot dot dash heavy")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("wavy heavy")) {
			return true; //"underline"
		}
		else if (value.equalsIgnoreCase("wavy double")) {
			return true; //"underline"
		}
		else {
			return false;
		}
	}
	
	public void handleUnderlineProperty(String value) {	
		if (getIsValidUnderline(value)) {
			writeToCssFile("text-decoration: underline");
			setLineEnd();
		}
	}

	public void handleWordSpacingProperty(String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}
		setWordSpacing();
		setColon();
		setValue(String.valueOf(val));
		setLineEnd();
	}

	public void handleAllImageCropsProperty(String value) {
	}

	public void handleBottomImageCropProperty(String value) {
	}

	public void handleImageAlignmentProperty(String value) {
		String val = getAlignment(value);
		if (val == null) {
			return;
		}
		setAlignment("", "");
		setColon();
		setValue(String.valueOf(val));
		setLineEnd();
	}

	public void handleImageConstrainProportionsProperty(String value) {
	}

	/**
	 * The number is written without a unit.
	 */
	public void handleImageHeightProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if(val >= 0) {
			writeToCssFile("height : " + String.valueOf(val));
			setLineEnd();
		}
	}

	public void handleImageIndentProperty(String value) {
		handleLeftIndentProperty(value);
	}

	public void handleImageWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if(val >= 0) {
			writeToCssFile("width : " + String.valueOf(val));
			setLineEnd();
		}
	}

	public void handleLeftImageCropProperty(String value) {
	}

	public void handleRightImageCropProperty(String value) {
	}

	public void handleTopImageCropProperty(String value) {
	}

	/**
	 * Copies a .css file into outputDir and records how to link it: the output's stylesheet is
	 * linked when the head begins, template style files when it ends. Other extensions are
	 * ignored, and a failed copy throws OutputException.
	 */
	public void processStyleFile(String styleFile) {
		String ext = FileUtils.getFileExtension(styleFile);
		if (!ext.equals("css")) { // support only css for now
			return;
		}
		String fileName = FileUtils.getFileName(styleFile);
		try {
			FileUtils.copyFile(styleFile, outputDir + File.separator + fileName);
		} catch (IOException e) {
			throw new OutputException(e);
		}
		if (styleFile.equals(stylesheet)) {
			stylesheet = fileName; // the output's style sheet, linked when the head begins
		}
		else {
			styleReferences.add(fileName); // a template style's file, linked when the head ends
		}
	}

	public void handleStyleTypeProperty(String value) {
	}

	/**
	 * Opens a ".name {" rule for a template style, and createStyle's closing brace ends it.
	 * handleProperty routes "style name" elsewhere, so only processStyles opens rules this way.
	 */
	public void handleStyleNameProperty(String value) {
		writeToCssFile("\r\n." + value.replace(" ", whiteSpaceSubstitute) + "\r\n");
		writeToCssFile("{\r\n");
	}

	public void handleTableAutoFitToContentsProperty(String value) {
	}

	/**
	 * Writes max-height together with a legacy Internet Explorer CSS expression that caps the
	 * height at the same value.
	 */
	public void handleImageMaxHeightProperty(String value) {
		int val = NumberUtils.parseInt(value, -1);
		if(val >= 0) {
			writeToCssFile("max-height : " + val + "; ");
			writeToCssFile("height: expression(this.height > " + val + " ? " + val + " : true)");
			setLineEnd();
		}
	}

	public void handleImageMaxWidthProperty(String value) {
		int val = NumberUtils.parseInt(value, -1);
		if(val >= 0) {
			writeToCssFile("max-width : " + val + "; ");
			writeToCssFile("width: expression(this.width > " + val + " ? " + val + " : true)");
			setLineEnd();
		}
	}

	public void handleTextWrappingProperty(String value) {
	}

	public void handleRegionIdProperty(String value) {
	}	

	public void handleRegionNameProperty(String value) {	
	}

	public void handleTargetRegionProperty(String value) {	
	}

	//TODO: add correct substitute 
	public void handleMasterPageFooter(boolean start) {
		// Goes through writeToFile, so the break is dropped while inside a header or footer
		// section.
		writeToFile("<br>");
	}

	public void handleMasterPageHeader(boolean start) {
		writeToFile("<br>");
	}

	//TODO: find out correct substitute
	@Override
	public void insertSection() {
	}

	/**
	 * Writes a separate body rule straight into the CSS stream at its current position.
	 */
	public void handlePageColorProperty(String value) {
		String val = getColor(value);
		if(val == null) {
			return;
		}
		writeToCssFile("body {" + "background-color: " + val + "}");
	}

	public void handlePageNumberingStyleProperty(String value) {
	}

	public void handlePageStartingNumberProperty(String value) {	
	}

	public void handleRestartPageNumberingProperty(String value) {
	}

	public void beginField(FormatInfo format) {
	}

	public void endField(FormatInfo format) {
	}

	public void handleFieldTypeProperty(String value) {
	}
	
	public void beginIncludeFile(FormatInfo format) {
	}

	/**
	 * With an alternate, the alternate is shown as an image; otherwise the path becomes a link
	 * whose href is "file:" plus two backslashes plus the escaped path, and whose text is the
	 * path.
	 */
	public void putIncludeFile(String path, String alternate, FormatInfo format) {
		if(alternate != null) {
			beginImage(format);
			putImage(alternate, format);
			endImage(format);
		}
		else {
			beginHyperlink(format);
			if (!path.equals(ALTAIR_NONE_VALUE)) {
				String escapedPath = StringEscapeUtils.escapeHtml(path);
				writeToFile(" href=\"" + "file:\\\\" + escapedPath + "\"");
				boolean tocStyle = false;
				String inheritedStyleName = getInheritedStyleName(format);
				if (isTocStyle(inheritedStyleName)) {
					tocStyle = true;
				}
				if (tocStyle) {
					setTocItemInTocFile(0, null, getNextTocItemId());
					setTocTagsInHtmlFile(false);
				}
				writeToFile(">");
				writeToFile(escapedPath);
				if (tocStyle) {
					writeToRegion(escapedPath, toc);
					writeToRegion("</a></li>\r\n", toc);
				}
				else if (isTocEntry(format)) {
					writeToRegion(escapedPath, toc);
					writeToRegion("</a></li>\r\n", toc);
				}
			}
			endHyperlink(format);
		}
	}

	public void endIncludeFile(FormatInfo format) {
	}

	public void handleTableAutoFitToWindowProperty(String value) {
	}

	/**
	 * Values that fail the integer parse or are negative are skipped; the original text is
	 * written.
	 */
	public void handleRowHeightProperty(String value) {

		int val = NumberUtils.parseInt(value, -1);
		if (val < 0) {
			return;
		}
		
		writeToCssFile("height :" + value);
		setLineEnd();
		
	}
	public void handleRowHeightSpecifierProperty(String value) {
		
	}

	public void foundVerticalBorderStyleProperty(String value) {	
	}

	public void foundHorizontalBorderStyleProperty(String value) {	
	}

	public void foundVerticalBorderWidthProperty(String value) {
	}

	public void foundHorizontalBorderWidthProperty(String value) {
	}

	public void foundVerticalBorderColorProperty(String value) {
	}

	public void foundHorizontalBorderColorProperty(String value) {
	}

	/**
	 * Dispatch point for the properties handed over while a format is parsed: each known
	 * expression calls one handler, most of which write a declaration into the open CSS rule.
	 * Unknown expressions, and values equal to ALTAIR_NONE_VALUE ignoring case, are ignored. The
	 * image size expressions apply only to images or to style definitions with no element type.
	 */
	@Override
	public void handleProperty(OutputElementType element, String expression, String value, Object hint) {
		if(value.equalsIgnoreCase(ALTAIR_NONE_VALUE))return;
		else if (expression.equals("row height")) {
			handleRowHeightProperty(value);
			return;
		}
		else if (expression.equals("row height specifier")) {
			handleRowHeightSpecifierProperty(value);
			return;
		}
		else if(expression.equals("image text wrapping")) {
			handleTextWrappingProperty(value);
			return;
		}
		else if(expression.equals("toc")) {
			handleTOCProperty();
			return;
		}
		else if(expression.equals("font color")) {
			handleFontColorProperty(value);
			return;
		}
		else if(expression.equals("font size")) {
			handleFontSizeProperty(value);
			return;
		}
		else if(expression.equals("font family")) {
			handleFontFamilyProperty(value);
			return;
		}
		else if(expression.equals("bold")) {
			handleBoldProperty(value);
			return;
		}
		else if(expression.equals("italic")) {
			handleItalicProperty(value);
			return;
		}
		else if(expression.equals("superscript")) {
			handleSuperscriptProperty(value);
			return;
		}
		else if(expression.equals("subscript")) {
			handleSubscriptProperty(value);
			return;
		}
		else if(expression.equals("shadow")) {
			handleShadowProperty(value);
			return;
		}
		else if(expression.equals("outline")) {
			handleOutlineProperty(value);
			return;
		}
		else if(expression.equals("emboss")) {
			handleEmbossProperty(value);
			return;
		}
		else if(expression.equals("engrave")) {
			handleEngraveProperty(value);
			return;
		}
		else if(expression.equals("small caps")) {
			handleSmallCapsProperty(value);
			return;
		}
		else if(expression.equals("hidden")) {
			handleHiddenProperty(value);
			return;
		}
		else if(expression.equals("all caps")) {
			handleAllCapsProperty(value);
			return;
		}
		else if(expression.equals("underline")) {
			handleUnderlineProperty(value);
			return;
		}
		else if(expression.equals("underline color")) {
			handleUnderlineColorProperty(value);
			return;
		}
		else if(expression.equals("strikethrough")) {
			handleStriketrough(value);
			return;
		}
		else if(expression.equals("overline")) {
			handleOverlineProperty(value);
			return;
		}
		else if(expression.equals("character spacing")) {
			handleCharacterSpacingProperty(value);
			return;
		}
		else if(expression.equals("character position")) {
			handleCharacterPositionProperty(value);
			return;
		}
		else if(expression.equals("character kerning")) {
			handleCharacterKerningProperty(value);
			return;
		}
		else if(expression.equals("character scale")) { 
			handleCharacterScaleProperty(value);
			return;
		}
		else if(expression.equals("numbering style")) {
			handleNumberingStyleProperty(value);
			return;
		}
		else if(expression.equals("numbering alignment")) {
			handleNumberAlignmentProperty(value);
			return;
		}
		else if(expression.equals("numbering font color")) {
			handleNumberingFontColorProperty(value);
			return;
		}
		else if(expression.equals("level number")) {
			handleLevelNumberProperty(value);
			return;
		}
		else if(expression.equals("level indent")) {
			handleLevelIndentProperty(value);
			return;
		}
		else if(expression.equals("bullet alignment")) {
			handleBulletAlignmentProperty(value);
			return;
		}
		else if(expression.equals("bullet shape")) {
			handleBulletShapeProperty(value);
			return;
		}
		else if(expression.equals("bullet image")) {
			handleBulletImageProperty(value);
			return;
		}
		else if(expression.equals("bullet symbol")) {
			handleBulletSymbolProperty(value);
			return;
		}
		else if(expression.equals("background color")) {
			handleBackgroundColorProperty(value);
			return;
		}
		else if(expression.equals("table background color")) {
			handleTableBackgroundColorProperty(value);
			return;
		}
		else if(expression.equals("all borders color")) {
			handleAllBordersColorProperty(value);
			return;
		}
		else if(expression.equals("top border color")) {
			handleTopBorderColorProperty(value);
			return;
		}
		else if(expression.equals("right border color")) {
			handleRightBorderColorProperty(value);
			return;
		}
		else if(expression.equals("bottom border color")) {
			handleBottomBorderColorProperty(value);
			return;
		}
		else if(expression.equals("left border color")) {
			handleLeftBorderColorProperty(value);
			return;
		}
		else if(expression.equals("horizontal border color")) {
			foundHorizontalBorderColorProperty(value);
			return;
		}
		else if(expression.equals("vertical border color")) {
			foundVerticalBorderColorProperty(value);
			return;
		}
		else if(expression.equals("ascending border color")) {
			handleAscendingBorderColorProperty(value);
			return;
		}
		else if(expression.equals("all borders width")) {
			handleAllBordersWidthProperty(value);
			return;
		}
		else if(expression.equals("top border width")) {
			handleTopBorderWidthProperty(value);
			return;
		}
		else if(expression.equals("right border width")) {
			handleRightBorderWidthProperty(value);
			return;
		}
		else if(expression.equals("bottom border width")) {
			handleBottomBorderWidthProperty(value);
			return;
		}
		else if(expression.equals("left border width")) {
			handleLeftBorderWidthProperty(value);
			return;
		}
		else if(expression.equals("horizontal border width")) {
			foundHorizontalBorderWidthProperty(value);
			return;
		}
		else if(expression.equals("vertical border width")) {
			foundVerticalBorderWidthProperty(value);
			return;
		}
		else if(expression.equals("ascending border width")) {
			handleAscendingBorderWidthProperty(value);
			return;
		}
		else if(expression.equals("all borders style")) {
			handleAllBordersStyleProperty(value);
			return;
		}
		else if(expression.equals("top border style")) {
			handleTopBorderStyleProperty(value);
			return;
		}
		else if(expression.equals("right border style")) {
			handleRightBorderStyleProperty(value);
			return;
		}
		else if(expression.equals("bottom border style")) {
			handleBottomBorderStyleProperty(value);
			return;
		}
		else if(expression.equals("left border style")) {
			handleLeftBorderStyleProperty(value);
			return;
		}
		else if(expression.equals("horizontal border style")) {
			foundHorizontalBorderStyleProperty(value);
			return;
		}
		else if(expression.equals("vertical border style")) {
			foundVerticalBorderStyleProperty(value);
			return;
		}
		else if(expression.equals("ascending border style")) {
			handleAscendingBorderStyleProperty(value);
			return;
		}
		else if(expression.equals("all borders margin")) {
			handleAllBordersMarginProperty(value);
			return;
		}
		else if(expression.equals("top border margin")) {
			handleTopBorderMarginProperty(value);
			return;
		}
		else if(expression.equals("right border margin")) {
			handleRightBorderMarginProperty(value);
			return;
		}
		else if(expression.equals("bottom border margin")) {
			handleBottomBorderMarginProperty(value);
			return;
		}
		else if(expression.equals("left border margin")) {
			handleLeftBorderMarginProperty(value);
			return;
		}
		else if(expression.equals("ascending border margin")) {
			handleAscendingBorderMarginProperty(value);
			return;
		}
		else if(expression.equals("all cell borders color")) {
			handleAllCellBordersColorProperty(element, value);
			return;
		}
		else if(expression.equals("top cell border color")) {
			handleTopCellBorderColorProperty(element, value);
			return;
		}
		else if(expression.equals("right cell border color")) {
			handleRightCellBorderColorProperty(element, value);
			return;
		}
		else if(expression.equals("bottom cell border color")) {
			handleBottomCellBorderColorProperty(element, value);
			return;
		}
		else if(expression.equals("left cell border color")) {
			handleLeftCellBorderColorProperty(element, value);
			return;
		}
		else if(expression.equals("all cell borders width")) {
			handleAllCellBordersWidthProperty(element, value);
			return;
		}
		else if(expression.equals("top cell border width")) {
			handleTopCellBorderWidthProperty(element, value);
			return;
		}
		else if(expression.equals("right cell border width")) {
			handleRightCellBorderWidthProperty(element, value);
			return;
		}
		else if(expression.equals("bottom cell border width")) {
			handleBottomCellBorderWidthProperty(element, value);
			return;
		}
		else if(expression.equals("left cell border width")) {
			handleLeftCellBorderWidthProperty(element, value);
			return;
		}
		else if(expression.equals("all cell borders style")) {
			handleAllCellBordersStyleProperty(element, value);
			return;
		}
		else if(expression.equals("top cell border style")) {
			handleTopCellBorderStyleProperty(element, value);
			return;
		}
		else if(expression.equals("right cell border style")) {
			handleRightCellBorderStyleProperty(element, value);
			return;
		}
		else if(expression.equals("bottom cell border style")) {
			handleBottomCellBorderStyleProperty(element, value);
			return;
		}
		else if(expression.equals("left cell border style")) {
			handleLeftCellBorderStyleProperty(element, value);
			return;
		}
		else if(expression.equals("all paragraph paddings")) {
			handleAllParagraphPaddings(value);
			return;
		}
		else if(expression.equals("top paragraph padding")) {
			handleTopParagraphPadding(value);
			return;
		}
		else if(expression.equals("bottom paragraph padding")) {
			handleBottomParagraphPadding(value);
			return;
		}
		else if(expression.equals("right paragraph padding")) {
			handleRightParagraphPadding(value);
			return;
		}
		else if(expression.equals("left paragraph padding")) {
			handleLeftParagraphPadding(value);
			return;
		}
		else if(expression.equals("style type")) {
			handleStyleTypeProperty(value);
			return;
		}
		else if(expression.equals("style name")) {
			handleInheritedStyleNameProperty(value);
			return;
		}
		else if(expression.equals("masterpage")) {
			handleMasterpageProperty(value);
			return;
		}
		else if(expression.equals("table width")) {
			handleTableWidthProperty(value);
			return;
		}
		else if(expression.equals("table height")) {
			handleTableHeightProperty(value);
			return;
		}
		else if(expression.equals("table alignment")) {
			handleTableAlignmentProperty(value);
			return;
		}
		else if(expression.equals("table indent")) {
			handleTableIndentProperty(value);
			return;
		}
		else if(expression.equals("autofit to contents")) {
			handleTableAutoFitToContentsProperty(value);
			return;
		}
		else if(expression.equals("autofit to window")) {
			handleTableAutoFitToWindowProperty(value);
			return;
		}
		else if(expression.equals("cell alignment")) {
			handleCellAlignmentProperty(value);
			return;
		}
		else if(expression.equals("default cell alignment")) {
			handleDefaultCellAlignmentProperty(value);
			return;
		}
		else if(expression.equals("cell spacing")) {
			handleCellSpacingProperty(value);
			return;
		}
		else if(expression.equals("cell width")) {
			handleCellWidthProperty(value);
			return;
		}
		else if(expression.equals("cell background color")) {
			handleCellBackgroundColorProperty(value);
			return;
		}
		else if(expression.equals("all cell text paddings")) {
			handleAllCellTextPaddings(value);
			return;
		}
		else if(expression.equals("cell text top padding")) {
			handleCellTextTopPadding(value);
			return;
		}
		else if(expression.equals("cell text left padding")) {
			handleCellTextLeftPadding(value);
			return;
		}
		else if(expression.equals("cell text right padding")) {
			handleCellTextRightPadding(value);
			return;
		}
		else if(expression.equals("cell text bottom padding")) {
			handleCellTextBottomPadding(value);
			return;
		}
		else if(expression.equals("paragraph alignment")) {
			handleParagraphAlignmentProperty(value);
			return;
		}
		else if(expression.equals("paragraph outline level")) {
			handleParagraphOutlineLevelProperty(value);
			return;
		}
		else if(expression.equals("paragraph background color")) {
			handleParagraphBackgroundColorProperty(value);
			return;
		}
		else if(expression.equals("tight wrap")) {
			handleTightWrapProperty(value);
			return;
		}
		else if(expression.equals("first line indent")) {
			handleFirstLineIndentProperty(value);
			return;
		}
		else if(expression.equals("hanging indent")) {
			handleHangingIndentProperty(value);
			return;
		}
		else if(expression.equals("left indent")) {
			handleLeftIndentProperty(value);
			return;
		}
		else if(expression.equals("right indent")) {
			handleRightIndentProperty(value);
			return;
		}
		else if(expression.equals("inside mirror indent")) {
			handleInsideMirrorIndentProperty(value);
			return;
		}
		else if(expression.equals("outside mirror indent")) {
			handleOutsideMirrorIndentProperty(value);
			return;
		}
		else if(expression.equals("page break before")) {
			handlePageBreakBeforeProperty(value);
			return;
		}
		else if(expression.equals("page break after")) {
			handlePageBreakAfterProperty(value);
			return;
		}
		else if(expression.equals("before spacing")) {
			handleBeforeSpacingProperty(value);
			return;
		}
		else if(expression.equals("after spacing")) {
			handleAfterSpacingProperty(value);
			return;
		}
		else if(expression.equals("multiple line spacing")) {
			handleMultipleLineSpacingProperty(value);
			return;
		}
		else if(expression.equals("word space")) {
			handleWordSpacingProperty(value);
			return;
		}
		else if(expression.equals("ole type")) {
			handleOleTypeProperty(value);
			return;
		}
		else if(expression.equals("ole alignment")) {
			handleOleAlignmentProperty(value);
			return;
		}
		else if(expression.equals("ole name")) {
			handleOleNameProperty(value);
			return;
		}
		else if(expression.equals("ole pluginspace")) {
			handleOlePluginspaceProperty(value);
			return;
		}
		else if(expression.equals("ole hidden")) {
			handleOleHiddenProperty(value);
			return;
		}
		else if(expression.equals("ole href")) {
			handleOleHrefProperty(value);
			return;
		}
		else if(expression.equals("ole target")) {
			handleOleTargetProperty(value);
			return;
		}
		else if(expression.equals("ole autostart")) {
			handleOleAutostartProperty(value);
			return;
		}
		else if(expression.equals("ole loop")) {
			handleOleLoopProperty(value);
			return;
		}
		else if(expression.equals("ole playcount")) {
			handleOlePlayCountProperty(value);
			return;
		}
		else if(expression.equals("ole volume")) {
			handleOleVolumeProperty(value);
			return;
		}
		else if(expression.equals("ole controls")) {
			handleOleControlsCountProperty(value);
			return;
		}
		else if(expression.equals("ole controller")) {
			handleOleControllerProperty(value);
			return;
		}
		else if(expression.equals("ole mastersound")) {
			handleOleMastersoundProperty(value);
			return;
		}
		else if(expression.equals("ole start time")) {
			handleOleStartTimeProperty(value);
			return;
		}
		else if(expression.equals("ole end time")) {
			handleOleEndTimeProperty(value);
			return;
		}
		else if(expression.equals("ole width")) {
			handleOleWidthProperty(value);
			return;
		}
		else if(expression.equals("ole height")) {
			handleOleHeightProperty(value);
			return;
		}
		else if(expression.equals("direction")) {
			handleDirectionProperty(value);
			return;
		}
		else if(expression.equals("text background color")) {
			handleTextBackgroundColorProperty(value);
			return;
		}
		else if(expression.equals("bottom image crops")) {
			handleAllImageCropsProperty(value);
			return;
		}
		else if(expression.equals("bottom image crop")) {
			handleBottomImageCropProperty(value);
			return;
		}
		else if(expression.equals("top image crop")) {
			handleTopImageCropProperty(value);
			return;
		}
		else if(expression.equals("right image crop")) {
			handleRightImageCropProperty(value);
			return;
		}
		else if(expression.equals("left image crop")) {
			handleLeftImageCropProperty(value);
			return;
		}
		else if(expression.equals("image alignment")) {
			handleImageAlignmentProperty(value);
			return;
		}
		else if(expression.equals("image constrain proportions")) {
			handleImageConstrainProportionsProperty(value);
			return;
		}
		else if(expression.equals("image height")) {
			if (element == OutputElementType.image || element == null) {
				handleImageHeightProperty(value);
			}
			return;
		}
		else if(expression.equals("image width")) {
			if (element == OutputElementType.image || element == null) {
				handleImageWidthProperty(value);
			}
			return;
		}
		else if(expression.equals("image max height")) {
			if (element == OutputElementType.image || element == null) {
				handleImageMaxHeightProperty(value);
			}
			return;
		}
		else if(expression.equals("image max width")) {
			if (element == OutputElementType.image || element == null) {
				handleImageMaxWidthProperty(value);
			}
			return;
		}
		else if(expression.equals("image indent")) {
			handleImageIndentProperty(value);
			return;
		}
		else if(expression.equals("region id")) {
			handleRegionIdProperty(value);
			return;
		}
		else if(expression.equals("region name")) {
			handleRegionNameProperty(value);
			return;
		}
		else if(expression.equals("target region")) {
			handleTargetRegionProperty(value);
			return;
		}
		else if(expression.equals("page color")) {
			handlePageColorProperty(value);
			return;
		}
		else if(expression.equals("page numbering style")) {
			handlePageNumberingStyleProperty(value);
			return;
		}
		else if(expression.equals("page starting number")) {
			handlePageStartingNumberProperty(value);
			return;
		}
		else if(expression.equals("restart page numbering")) {
			handleRestartPageNumberingProperty(value);
			return;
		}
		else if(expression.equals("field type")) {
			handleFieldTypeProperty(value);
			return;
		}
	}
	
	/**
	 * Like the other cell-border handlers below, this appends "name : value;" to the td buffer; an
	 * unknown style writes nothing.
	 */
	private void handleLeftCellBorderStyleProperty(OutputElementType element, String value) {
		String val = getBorderStyle(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-left-style : " + val + ";";
		}
	}

	private void handleBottomCellBorderStyleProperty(OutputElementType element, String value) {
		String val = getBorderStyle(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-bottom-style : " + val + ";";
		}
	}

	private void handleRightCellBorderStyleProperty(OutputElementType element, String value) {
		String val = getBorderStyle(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-right-style : " + val + ";";
		}
	}

	private void handleTopCellBorderStyleProperty(OutputElementType element, String value) {
		String val = getBorderStyle(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-top-style : " + val + ";";
		}
	}

	private void handleAllCellBordersStyleProperty(OutputElementType element, String value) {
		String val = getBorderStyle(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-top-style : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-left-style : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-right-style : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-bottom-style : " + val + ";";
		}
	}

	private void handleLeftCellBorderWidthProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-left-width : " + val + ";";
		}
	}

	private void handleBottomCellBorderWidthProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-bottom-width : " + val + ";";
		}
	}

	private void handleRightCellBorderWidthProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-right-width : " + val + ";";
		}
	}

	private void handleTopCellBorderWidthProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-top-width : " + val + ";";
		}
	}

	private void handleAllCellBordersWidthProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-top-width : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-left-width : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-right-width : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-bottom-width : " + val + ";";
		}
	}

	private void handleLeftCellBorderColorProperty(OutputElementType element, String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-left-color : " + val + ";";
		}
	}

	private void handleBottomCellBorderColorProperty(OutputElementType element, String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-bottom-color : " + val + ";";
		}
	}

	private void handleRightCellBorderColorProperty(OutputElementType element, String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-right-color : " + val + ";";
		}
	}

	private void handleTopCellBorderColorProperty(OutputElementType element, String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-top-color : " + val + ";";
		}
	}

	private void handleAllCellBordersColorProperty(OutputElementType element, String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		if (this.cssDefCellStyleSubclass != null) {
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-bottom-color : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-top-color : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-right-color : " + val + ";";
			this.cssDefCellStyleSubclass.content += "\r\n";
			this.cssDefCellStyleSubclass.content += "border-left-color : " + val + ";";
		}
	}
	
	/**
	 * The value is parsed as a double, so "4" is written as "4.0"; negative or unparsable values
	 * are skipped.
	 */
	private void handleCellTextBottomPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("padding-bottom : " + String.valueOf(val));
		setLineEnd();
	}
	
	private void handleCellTextRightPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("padding-right : " + String.valueOf(val));
		setLineEnd();
	}
	
	private void handleCellTextLeftPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("padding-left : " + String.valueOf(val));
		setLineEnd();
	}
	
	private void handleAllCellTextPaddings(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("padding-top : " + String.valueOf(val));
		setLineEnd();
		writeToCssFile("padding-left : " + String.valueOf(val));
		setLineEnd();
		writeToCssFile("padding-right : " + String.valueOf(val));
		setLineEnd();
		writeToCssFile("padding-bottom : " + String.valueOf(val));
		setLineEnd();
	}
	
	private void handleCellTextTopPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		writeToCssFile("padding-top : " + String.valueOf(val));
		setLineEnd();
	}
	
	private void handleTextBackgroundColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		writeToCssFile("background-color :" + val);
		setLineEnd();
	}
	
	private void handleParagraphBackgroundColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		writeToCssFile("background-color :" + val);
		setLineEnd();
	}
	
	private void handleCellBackgroundColorProperty(String value) {
		String val = getColor(value);
		if (val == null) {
			return;
		}
		writeToCssFile("background-color :" + val);
		setLineEnd();
	}
	
	/**
	 * Zero or unparsable widths are skipped; the original text is written.
	 */
	public void handleCellWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, 0);
		if (val > 0) {
			setWidth("", "");
			setColon();
			setValue(value);
			setLineEnd();
		}
	}
	
	/**
	 * In CSS a border with a width but no style is not drawn, and a style without a width uses the
	 * default width, so filling in the missing half keeps each side that was set visible with a
	 * known width.
	 */
	private void handleBorders() {
		// rules for setting borders:
		// if width is set and border style is not set, then the border style is set as single
		// if border style is set and border width is not set, then width is set as 1
		// in any other case don't do anything
		
		// top border
		if (borders.topBorderWidthIsSet && !borders.topBorderStyleIsSet) {
			handleTopBorderStyleProperty("single");
		}
		else if (!borders.topBorderWidthIsSet && borders.topBorderStyleIsSet) {
			handleTopBorderWidthProperty("1");
		}
		// left border
		if (borders.leftBorderWidthIsSet && !borders.leftBorderStyleIsSet) {
			handleLeftBorderStyleProperty("single");
		}
		else if (!borders.leftBorderWidthIsSet && borders.leftBorderStyleIsSet) {
			handleLeftBorderWidthProperty("1");
		}
		// right border
		if (borders.rightBorderWidthIsSet && !borders.rightBorderStyleIsSet) {
			handleRightBorderStyleProperty("single");
		}
		else if (!borders.rightBorderWidthIsSet && borders.rightBorderStyleIsSet) {
			handleRightBorderWidthProperty("1");
		}
		// bottom border
		if (borders.bottomBorderWidthIsSet && !borders.bottomBorderStyleIsSet) {
			handleBottomBorderStyleProperty("single");
		}
		else if (!borders.bottomBorderWidthIsSet && borders.bottomBorderStyleIsSet) {
			handleBottomBorderWidthProperty("1");
		}
	}

	/**
	 * Writes the declarations and closing brace of a rule whose header the caller has already
	 * opened. A fresh Borders for each rule keeps one rule's side flags out of the next. id must
	 * be the name of an OutputElementType constant, or null for template styles.
	 */
	@Override
	public void createStyle(String id, Feature format) {
		OutputElementType element = null;
		borders = new Borders();
		if (id != null) {
			element = OutputElementType.valueOf(id);
		}
		DriverHelpers.parseFormat(element, format, this, null);
		handleBorders();
		writeToCssFile("}\r\n");
	}

	/**
	 * Closes any pending TOC anchor, then suppresses body output until endPageHeader.
	 */
	@Override
	public void beginPageHeader(FormatInfo format) {
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		isInHeaderSection = true;
	}

	@Override
	public void endPageHeader(FormatInfo format) {
		isInHeaderSection = false;
	}

	/**
	 * Same as the header: any pending TOC anchor is closed, then body output is suppressed until
	 * endPageFooter.
	 */
	@Override
	public void beginPageFooter(FormatInfo format) {
		if (paragraphIsTocItemAndMustBeHandled) {
			writeToRegion("</a></li>\r\n", toc);
			writeToFile("</a>");
		}
		paragraphIsTocItemAndMustBeHandled = false;
		isInFooterSection = true;
	}

	@Override
	public void endPageFooter(FormatInfo format) {
		isInFooterSection = false;
	}
	
	/**
	 * For each template style, either copies its external style files or writes a generated rule.
	 * A style counts as external when its first "style"-tagged feature lists "style location"
	 * properties; if that feature lists none, the feature loop stops.
	 */
	private void processStyles(Template template) {
		if (template.getStyles() == null) {
			return;
		}
		
		for (Style style : template.getStyles()) {
			
			FormatInfo formatInfo = style.getFormatInfo();
			if (formatInfo == null) {
				continue;
			}
			
			boolean external = false;
			
			for (Feature feature : formatInfo.getFeatures()) {
				if (!feature.getTag().equals("style")) { // "style" tagged feature holds style locations 
					continue;
				}
				List<Property> styleFiles = PropertyUtils.findPropertiesByName(feature, "style location");

				if (styleFiles.size() == 0) {
					break;
				}
				external = true;
				
				for (Property prop : styleFiles) {
					String location = prop.getValue().getContent().toString();
					String styleSource;
					try {
						styleSource = template.getLoader().getEntryPath(location);
						// Each location is resolved through the template's loader; a failure is
						// logged and the remaining locations are still processed.
						processStyleFile(styleSource);
					} catch (TemplateException e) {
						Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
						Logger.getLogger(getClass()).debug(e.getStackTrace());
					}
				}
			}
			if (!external) {
				String className = null;
				className = stylesUsed.get(formatInfo);
				if (className == null) {
					// search equivalent from stylesUsed
					className = getEquivalentClass(formatInfo, null);
				}
				String styleName = style.getId();
				// The rule is skipped when an equivalent format already maps to a class equal to
				// this style id, so a later template that repeats the style does not write it
				// twice.
				if(styleName != null && !styleName.isEmpty() && styleName.equals(className)){
					if(className != null && !className.isEmpty())
						continue;
				}
				handleStyleNameProperty(styleName);
				// The rule opened by handleStyleNameProperty is filled and closed here, then
				// recorded with no element name so any element can reuse it.
				createStyle(null, formatInfo);
				// write the default cell style collected for this style
				if (cssDefCellStyleSubclass.content != null && !cssDefCellStyleSubclass.content.isEmpty()) {
					handleDefaultCellStyle(styleName);
				}
				stylesUsed.put(new ElementStyle(null, formatInfo), styleName);	
			}
		}
	}

	@Override
	public void putFootnote(String val, FormatInfo format) {
	}

	@Override
	public void putComment(String rawValue, FormatInfo format) {
	}

	@Override
	public void beginContainer(FormatInfo format) {
	}

	@Override
	public void endContainer(FormatInfo format) {
	}

	/**
	 * Declarations go into the CSS stream at its current position, with the element type set to
	 * unknown.
	 */
	@Override
	public void writeSectionFormat(FormatInfo format) {
		DriverHelpers.parseFormat(OutputElementType.unknown, format, this, null);
		
	}

	@Override
	public void beginPageBreak(FormatInfo format) {
	}

	@Override
	public void beginSectionBreak(FormatInfo format) {
	}

	@Override
	public void endPageBreak(FormatInfo format) {
	}

	@Override
	public void endSectionBreak(FormatInfo format) {
	}

	@Override
	public void beginNewLine(FormatInfo format) {
		writeToFile("<br/>");
	}

	@Override
	public void endNewLine(FormatInfo format) {
	}

	/**
	 * Example: caption "Figure 1" gives a list link to "#table of figuresFigure 1" and a body
	 * anchor with that name. Two equal captions therefore share one name.
	 */
	@Override
	public void beginFigureCaption(FormatInfo format) {
		writeToRegion("\r\n", tof);
		writeToRegion("<li><a href=\"#" + getFigureCaptionLink()
				+ "\">" + session.getFigureCaption() + "</a></li>", tof);
		writeToFile("\r\n");
		writeToFile(outputIndent);
		writeToFile("<a name=\"" + getFigureCaptionLink()
				+ "\">" + session.getFigureCaption() + "</a>");		
	}
	
	private String getFigureCaptionLink()  {
		return "table of figures" + session.getFigureCaption();
	}

	@Override
	public void endFigureCaption(FormatInfo format) {
	}

	/**
	 * Works like figure captions, with the prefix "table of tables" and the tables list.
	 */
	@Override
	public void beginTableCaption(FormatInfo format) {
		writeToRegion("\r\n", tot);
		writeToRegion("<li><a href=\"#" + getTableCaptionLink()
				+ "\">" + session.getTableCaption() + "</a></li>", tot);
		writeToFile("\r\n");
		writeToFile(outputIndent);
		writeToFile("<a name=\"" + getTableCaptionLink()
				+ "\">" + session.getTableCaption() + "</a>");
	}

	private String getTableCaptionLink() {
		return "table of tables" + session.getTableCaption();
	}

	@Override
	public void endTableCaption(FormatInfo format) {
	}

	/**
	 * Splices the figures list into the page at this point, like beginTableOfContents but with no
	 * condition to skip it.
	 */
	@Override
	public void beginTableOfFigures(FormatInfo format) {
		sourceFiles.add(tof.file);
		newMainRegion();
	}

	@Override
	public void endTableOfFigures(FormatInfo format) {
	}

	/**
	 * Splices the tables list into the page at this point and starts a new main region after it.
	 */
	@Override
	public void beginTableOfTables(FormatInfo format) {
		sourceFiles.add(tot.file);
		newMainRegion();
	}

	@Override
	public void endTableOfTables(FormatInfo format) {
	}

	/**
	 * The blockquote indents its content; endIndent closes it and lowers the indent again.
	 */
	@Override
	public void beginIndent(FormatInfo format) {
		writeToFile("\r\n");
		writeToFile(outputIndent);
		writeToFile("<blockquote>");
		increaseIndent();
	}
	
	@Override
	public void endIndent(FormatInfo format) {
		writeToFile("\r\n");
		decreaseIndent();
		writeToFile(outputIndent);
		writeToFile("</blockquote>");
	}
}

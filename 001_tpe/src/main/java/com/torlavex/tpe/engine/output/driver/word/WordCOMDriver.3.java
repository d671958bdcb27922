package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.BookmarkStart;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.List;
import com.aspose.words.Node;
import com.aspose.words.Style;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.log4j.Logger;

public class WordCOMDriver implements IOutputDriver {
	private Document doc = null;
	private DocumentBuilder docBuilder = null;;
	private String outputDir = null;
	private String ALTAIR_NONE_VALUE = "";
	private List listNumberedParagraphs = null;
	private List defList = null;
	private Template template = null;
	private OutputSession session = null;	
	private ArrayList<String> tocStyleNames = new ArrayList<String>();
	private Stack<Formats> formatsStack = new Stack<Formats>();
	private boolean mustWriteDoorsIndentForText = false;
	
	private HashMap<Integer, ArrayList<CellData>> tableColWidth = new HashMap<Integer, ArrayList<CellData>>();
	/**
	 * One width entry per column of a table, keyed in tableColWidth by the table index.
	 */
	private class CellData {
		double width = -1;
		int colIndex = 0;
		int tableIndex = 0;
		public CellData(double w, int table, int index) {
			colIndex = index;
			width = w;
			tableIndex = table;
		}
	};
	
	boolean previousElementActsLikeAParagraph = false;
	boolean waitingDirectTextChild = true;
	private OutputElementType currentElementType = OutputElementType.unknown;
	private OutputElementType previousElementType = OutputElementType.unknown;

	@Override
	public void endOle(FormatInfo format) {
	}

	@Override
	public void putOle(String path, FormatInfo format) {
	}

	@Override
	public void beginIncludeFile(FormatInfo format) {
	}

	@Override
	public void putIncludeFile(String path, String alternate, FormatInfo format) {
		File source = new File(path);
		String name = source.getName();
		
		File targetDir = new File(outputDir, "ref");
		targetDir.mkdirs();
		String target = targetDir.getAbsolutePath() + File.separator + name;
		String alttarget = null;
		// The alternate file is copied only when it exists, and it goes into the same "ref"
		// folder.
		if (alternate != null && FileUtils.fileExists(alternate)) {
			alttarget = targetDir.getAbsolutePath() + File.separator + FileUtils.getFileName(alternate);			
		}
		try {
			FileUtils.copyFile(path, target);
			if (alttarget != null) {
				FileUtils.copyFile(alternate, alttarget);
			}
			insertIncludeTextField(target);
		} catch (IOException e) {
			Logger.getLogger(getClass()).error("Could not copy include file", e);
			// If either copy fails, the field points to the source path instead of the copy in
			// "ref".
			insertIncludeTextField(path);
		}
	}

	@Override
	public void endIncludeFile(FormatInfo format) {
	}

	@Override
	public void beginHyperlink(FormatInfo format) {
   	   handleContextFormats(OutputElementType.hyperlink);
	   writeFormatting(OutputElementType.hyperlink, format, null);
	   currentElementType = OutputElementType.hyperlink;		
	}

	@Override
	public void putHyperlink(String url, FormatInfo format) {
		
		// A URL equal to ALTAIR_NONE_VALUE writes no hyperlink.
		if (url.equals(ALTAIR_NONE_VALUE)) {
			return;			
		}
		
		Property propInternal = PropertyUtils.findPropertyDeep(format, "internal");
		Property propDisplay = PropertyUtils.findPropertyDeep(format, "display");
		boolean internal = false;
		// The link text defaults to the URL itself.
		String display = url;
		if (propInternal != null) {
			// Any value other than "true", in any case, leaves the link external.
			internal = Boolean.parseBoolean(propInternal.getValue().getRawValue());
		}
		if (propDisplay != null) {
			display = propDisplay.getValue().getRawValue();
		}
	   try {
		   docBuilder.insertHyperlink(display, url, internal);
	   } catch (Exception e) {
		   throw new OutputException("output.putHyperlink", e);
	   }
	}

	@Override
	public void endHyperlink(FormatInfo format) {
	   try {
		   docBuilder.clearRunAttrs();
	   } catch (Exception e) {
		   throw new OutputException("output.endHyperlink", e);
	   }
	   currentElementType = OutputElementType.unknown;
	   previousElementType = OutputElementType.hyperlink;
	}

	@Override
	public void beginBookmark(FormatInfo format) {
	}

	@Override
	public void endBookmark(FormatInfo format) {
		// A bookmark never makes the next text start a new paragraph.
		previousElementActsLikeAParagraph = false;
		previousElementType = OutputElementType.bookmark;
	}

	@Override
	public void putBookmark(String name, FormatInfo fullFormatInfo) {		
		try {
			// Start and end together make an empty bookmark at the cursor.
			docBuilder.startBookmark(name);
			docBuilder.endBookmark(name);
		} catch (Exception e) {
			throw new OutputException("output.word.putBookmark", e);
		}
	}

	@Override
	public void beginText(FormatInfo format) {
		
		// compose paragraphs if this paragraph is a TOC item:
		
		String textTocStyleName = getTocItemStyleName(format);
		boolean insertNewLine = false;
		// A TOC item starts its own paragraph unless it is the first direct text child still being
		// waited for.
		if (textTocStyleName != null && !waitingDirectTextChild) {
			insertNewLine = true;
		}
		if (previousElementActsLikeAParagraph && !waitingDirectTextChild) {
			// start a new paragraph after an element that acts like one
			insertNewLine = true;
		}
		if (insertNewLine) {
			try {
				if (!isFirstParagraph()) {
					docBuilder.writeln();
				}
				// disconnect from list
				try {
					// Only the numbered-paragraph list is swapped for defList, and only when both
					// lists are set; any other list the cursor is in is kept.
					if (docBuilder.getListFormat() != null && listNumberedParagraphs != null && docBuilder.getListFormat().getList() == listNumberedParagraphs) {
						docBuilder.getListFormat().setList(defList);
					}
				} catch (Exception e) {
					throw new OutputException("output.word.handleParagraphNumberings.removeNumbers", e);
				}
				docBuilder.getParagraphFormat().clearFormatting();
				// Falls back to the builder's defaults when the document has no "Normal" style.
				Style style = doc.getStyles().get("Normal");
				if (style != null) {
					docBuilder.getParagraphFormat().setStyle(style);
				}
				docBuilder.clearRunAttrs();
			} catch (Exception e) {
				throw new OutputException("output.word.beginText", e);
			}
			}
		int indent = session.getIndent();
		if (indent > 0 && mustWriteDoorsIndentForText) {
			// apply the pending session indent once, to this text's paragraph
			docBuilder.getParagraphFormat().setLeftIndent(indent * 36);
			mustWriteDoorsIndentForText = false;
		}
		handleContextFormats(OutputElementType.text);
	    writeFormatting(OutputElementType.text, format, null);
	    previousElementActsLikeAParagraph = false;
		currentElementType = OutputElementType.text;		
	}
	
	private void popFromFormatsStack() {
	    // Popping an empty stack is a no-op.
	    if (formatsStack.size() > 0) formatsStack.pop();		
	}

	@Override
	public void endText(FormatInfo format) {
		try {
			docBuilder.clearRunAttrs();
		} catch (Exception e) {
			throw new OutputException("output.endText", e);
		}
		previousElementActsLikeAParagraph = false;
		String textTocStyleName = getTocItemStyleName(format);
		if (textTocStyleName != null) {
			// compose paragraphs if this paragraph is a TOC item:
			previousElementActsLikeAParagraph = true;
		}			
		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.text;
	}

	@Override
	public void beginTableOfContents(FormatInfo format) {
		buildToc(format);
	}

	@Override
	public void endTableOfContents(FormatInfo format) {
	}

	@Override
	public void beginRegion(FormatInfo format) {
	}

	@Override
	public void endRegion(FormatInfo format) {
		Property prop = PropertyUtils.findPropertyDeep(format, "region name");
		if (prop == null) return;
		String name = prop.getValue().getRawValue();
		// When regions were renamed, only this template's entries are searched, and the first one
		// whose original name matches supplies the bookmark name.
		if (session.hasUniqueRegions()) {
			for (OutputSession.RegionData rd : session.getRegionDataArray()) {
				if (rd.template == template) {
					if (rd.originalName.equals(name)) {
						name = rd.newName;
						break;
					}
				}
			}			
		}
		try {
			// Moves the cursor to just after the region's bookmark end, so the following output
			// lands after it.
			docBuilder.moveToBookmark(name, false, true);
		} catch (Exception e) {
			throw new OutputException("output.endRegion", e);
		}
	}
	
	@Override
	public void registerRegion(String string) {
		try {
			Node position = docBuilder.getCurrentNode();
			// The bookmark is always placed at the end of the last section's body, not at the
			// cursor.
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
			BookmarkStart bkm = docBuilder.startBookmark(string);
			docBuilder.endBookmark(string);
			// The cursor goes back to where it was, or stays at the new bookmark when there was no
			// current node.
			if (position != null) {
				docBuilder.moveTo(position);			
			}
			else {
				docBuilder.moveTo(bkm);
			}
		} catch (Exception e) {
			throw new OutputException("output.registerRegion", e);
		}
	}

	private void buildToc(FormatInfo formatInfo) {
		Property propTocCode = PropertyUtils.findPropertyDeep(formatInfo, "toc code");
		String tocCode = null;
		// A non-blank "toc code" wins and is passed through unchanged, so "level" is read only
		// when it is absent or blank.
		if (propTocCode != null) {
			tocCode = propTocCode.getValue().getRawValue();
			if (tocCode != null && !tocCode.trim().isEmpty()) {
				try {
					docBuilder.insertTableOfContents(tocCode);
				} catch (Exception e) {
					throw new OutputException("output.word.writeTocCodes", e);
				}
				return;
			}
		}			
		Property propLevel = PropertyUtils.findPropertyDeep(formatInfo, "level");
		if (propLevel != null) {
			String level = propLevel.getValue().getRawValue();
			if (level != null && !level.trim().isEmpty()) {
				int headingLevel = NumberUtils.parseInt(level, 0);
				// A level that is zero, negative or not a number inserts no table of contents at
				// all.
				if (headingLevel > 0) {
					// compose the custom TOC 
					tocStyleNames.clear();
					for (int i = 1; i <= headingLevel; i++) {
						tocStyleNames.add(String.valueOf(i));
						tocStyleNames.add("Heading" + String.valueOf(i));
					}
					try {
						// For level 3 this inserts the switches "\o \"1,3\" \h \z \t ", and the
						// loop above fills tocStyleNames with "1", "Heading1", "2", "Heading2",
						// "3", "Heading3".
						docBuilder.insertTableOfContents("\\o \"1,"+String.valueOf(headingLevel)+"\" \\h \\z \\t ");
					} catch (Exception e) {
						throw new OutputException("output.writeToc", e);
					}
					return;
				}						
			}
		}
	}

	public void handleAllCapsProperty(OutputElementType element, String value, Object hint) {
		// Only "true" or "false", in any case, are applied; other values leave the font unchanged.
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			return;				
		}
		boolean val = value.equalsIgnoreCase("true");
		// A non-null hint must be a Style; the change then goes to that style, not the builder.
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setAllCaps(val);
		} else {
			// Run-level elements take the font change at once; other elements queue it on the top
			// formats entry, and it is dropped when the stack is empty.
			if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
					element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
				docBuilder.getFont().setAllCaps(val);
			} else {
				if (formatsStack.size() > 0) formatsStack.peek().fontFormatInfo.addProperty(new Property("all caps", new Value("", value)));
			}
		}
	}

	public void handleBackgroundColorProperty(String value) {
	}

	public void handleBeforeSpacingProperty(String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -1);
		// Negative or unparsable values are ignored, and zero is applied.
		if (val < 0) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setSpaceBefore(val);
		} else {
			docBuilder.getParagraphFormat().setSpaceBefore(val);
		}
	}

	public void handleAfterSpacingProperty(String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -1);
		// Negative or unparsable values are ignored, and zero is applied.
		if (val < 0) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setSpaceAfter(val);
		} else {
			docBuilder.getParagraphFormat().setSpaceAfter(val);
		}		
	}

	public void handleBoldProperty(OutputElementType element, String value, Object hint) {
		// Only "true" or "false", in any case, are applied; other values leave the font unchanged.
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			return;				
		}
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setBold(val);
		} else {
			if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
					element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
				docBuilder.getFont().setBold(val);
			} else {
				if (formatsStack.size() > 0) formatsStack.peek().fontFormatInfo.addProperty(new Property("bold", new Value("", value)));
			}
		}		
	}

	public void handleBottomBorderMarginProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) return;
		
		//limit val
		if (val > 1500) val = 1500;
		// the border margin is mapped to the paragraph's space after
		try {
			// Only paragraphs use the margin, as space after; it is capped at 1500.
			if (element != OutputElementType.table && element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().setSpaceAfter(val);
			}
		} catch (Exception e) {
			throw new OutputException("output.word.handleBottomBorderMarginProperty", e);
		}
	
	}

	private int getBorderStyle(String value) {
	if (value.equalsIgnoreCase("none")) return 0;
	if (value.equalsIgnoreCase("single")) return 1;
	if (value.equalsIgnoreCase("thick")) return 2;
	if (value.equalsIgnoreCase("double")) return 3;
	if (value.equalsIgnoreCase("hairline")) return 5;
	if (value.equalsIgnoreCase("dotted")) return 6;
	if (value.equalsIgnoreCase("dash large gap")) return 7;
	if (value.equalsIgnoreCase("dot dash")) return 8;
	if (value.equalsIgnoreCase("dot dot dash")) return 9;
	if (value.equalsIgnoreCase("triple")) return 10;
	if (value.equalsIgnoreCase("thin thick small gap")) return 11;
	if (value.equalsIgnoreCase("thick thin small gap")) return 12;
	if (value.equalsIgnoreCase("thin thick thin small gap")) return 13;
	if (value.equalsIgnoreCase("thin thick medium gap")) return 14;
	if (value.equalsIgnoreCase("thick thin medium gap")) return 15;
	if (value.equalsIgnoreCase("thin thick thin medium gap")) return 16;
	if (value.equalsIgnoreCase("thin thick large gap")) return 17;
	if (value.equalsIgnoreCase("thick thin large gap")) return 18;
	if (value.equalsIgnoreCase("thin thick thin large gap")) return 19;
	if (value.equalsIgnoreCase("wave")) return 20;
	if (value.equalsIgnoreCase("double wave")) return 21;
	if (value.equalsIgnoreCase("dash small gap") || value.equalsIgnoreCase("dashed")) return 22;
	if (value.equalsIgnoreCase("dash dot stroker")) return 23;
	if (value.equalsIgnoreCase("emboss 3d")) return 24;
	if (value.equalsIgnoreCase("engrave 3d")) return 25;
	if (value.equalsIgnoreCase("outset")) return 26;
	if (value.equalsIgnoreCase("inset")) return 27;
	// Unknown names map to -1; "dashed" is an alias of "dash small gap".
	return -1;
}

	public void handleBulletAlignmentProperty(String value) {
	}

	public void handleBulletImageProperty(String value) {
	}

	public void handleBulletShapeProperty(String value) {
		String bulletCode = getBulletCode(value);
		// This comparison holds because getBulletCode returns the very "none" literal for any
		// unknown shape.
		if (bulletCode == "none") {
			return;
		}
		
		try {
			docBuilder.getListFormat().applyBulletDefault();
			docBuilder.getListFormat().getListLevel().setNumberFormat(bulletCode);
		} catch (Exception e) {
			throw new OutputException("output.bulletShape", e);
		}
		
	}
	private String getBulletCode(String value){
		//"none", "diamond", "disc", "circle" 		
		if (value.equalsIgnoreCase("disc")) return "" + (char)183;
		if (value.equalsIgnoreCase("diamond")) return "" + (char)168;	
		if (value.equalsIgnoreCase("circle")) return "o";
		return "none";
	}

	public void handleBulletSymbolProperty(String value) {
	}

	public void handleCellAlignmentProperty(OutputElementType element, String value, Object hint) {
		
		int hAlign = -1;
		String horizAlign = "";
		if (value.equalsIgnoreCase("center right") || value.equalsIgnoreCase("top right") ||
			value.equalsIgnoreCase("bottom right")) {
			hAlign = 2;
			horizAlign = "right";
		} else {
			if (value.equalsIgnoreCase("center left") || value.equalsIgnoreCase("top left") ||
				value.equalsIgnoreCase("bottom left")) {
				hAlign = 0;
				horizAlign = "left";
			} else {
				if (value.equalsIgnoreCase("top center") || value.equalsIgnoreCase("center") ||
					value.equalsIgnoreCase("bottom center")) {
					hAlign = 1;
					horizAlign = "center";
				} 
			}
		}
		// Table alignment is deferred: the raw value goes to the cell formats and its horizontal
		// part, if known, goes to the font formats as paragraph alignment.
		if (element.equals(OutputElementType.table) && formatsStack.size() > 0) {
			formatsStack.peek().cellFormatInfo.addProperty(new Property("cell alignment", new Value("", value)));
			if (!horizAlign.isEmpty()) formatsStack.peek().fontFormatInfo.addProperty(new Property("paragraph alignment", new Value("", horizAlign)));
			return;
		}
		
		int vAlign = -1;
		if (value.equalsIgnoreCase("top center") || value.equalsIgnoreCase("top right") ||
			value.equalsIgnoreCase("top left")) {
			vAlign = 0;
		} else {
			if (value.equalsIgnoreCase("center") || value.equalsIgnoreCase("center left") ||
				value.equalsIgnoreCase("center right")) {
				vAlign = 1;
			} else {
				if (value.equalsIgnoreCase("bottom center") || value.equalsIgnoreCase("bottom left") ||
					value.equalsIgnoreCase("bottom right")) {
					vAlign = 2;
				} 
			}
		}
		// Example: "top right" gives hAlign 2 and vAlign 0; an unknown value changes nothing here.
		if (vAlign == -1 || hAlign == -1) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			// A style only takes the horizontal part; the vertical part is applied to the
			// builder's cell format.
			docStyle.getParagraphFormat().setAlignment(hAlign);
		} else {
			if (element.equals(OutputElementType.cell) && formatsStack.size() > 0) {
				if (!horizAlign.isEmpty()) formatsStack.peek().fontFormatInfo.addProperty(new Property("paragraph alignment", new Value("", horizAlign)));
			}
			
			docBuilder.getCellFormat().setVerticalAlignment(vAlign);
		}
	}

	public void handleCellSpacingProperty(String value) {
		double spacing = NumberUtils.parseDouble(value, -1);
		if (spacing < 0) return;		
		docBuilder.getRowFormat().setCellSpacing(spacing);
	}

	public void handleCellHorizontalMergeProperty(String value) {
		if (value.equalsIgnoreCase("first")) {
			docBuilder.getCellFormat().setHorizontalMerge(/*CellMerge.FIRST*/1);
		} else {
			if (value.equalsIgnoreCase("previous")) {
				docBuilder.getCellFormat().setHorizontalMerge(/*CellMerge.PREVIOUS*/2);
			} else {
				if (value.equalsIgnoreCase("none"))
					docBuilder.getCellFormat().setHorizontalMerge(/*CellMerge.NONE*/0);
			}
		}		
	}

	public void handleCellVerticalMergeProperty(String value) {
		if (value.equalsIgnoreCase("first")) {
			docBuilder.getCellFormat().setVerticalMerge(/*CellMerge.FIRST*/1);
		} else {
			if (value.equalsIgnoreCase("previous")) {
				docBuilder.getCellFormat().setVerticalMerge(/*CellMerge.PREVIOUS*/2);
			} else {
				if (value.equalsIgnoreCase("none"))
					docBuilder.getCellFormat().setVerticalMerge(/*CellMerge.NONE*/0);
			}
		}
	}
	public void handleCellWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		// Unparsable or negative widths are dropped; zero is kept.
		if (val < 0)
			return;
		// Widths are ignored while the session holds no table data.
		if (session.getTableData().data.size() == 0)
			return;
		ArrayList<CellData> tableCells = tableColWidth.get(new Integer(session
				.getTableData().getTable()));
		if (tableCells == null) {
			tableCells = new ArrayList<CellData>();
			tableColWidth.put(session.getTableData().getTable(), tableCells);
		}
		boolean found = false;
		// Example: widths 40, 60, then 50 for the same column of one table leave 60.
		for (CellData data : tableCells) { // keep the largest width if the
											// column appeared
			// more than once
			if (data.colIndex == session.getTableData().getCell()) {
				found = true;
				if (data.width < val) {
					data.width = val;
				}
			}
		}
		if (!found) {
			CellData data = new CellData(val, session.getTableData().getTable(),
					session.getTableData().getCell());
			tableCells.add(data);
		}
	}
}

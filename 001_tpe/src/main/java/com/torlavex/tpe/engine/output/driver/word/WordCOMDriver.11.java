package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.List;
import com.aspose.words.Style;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Formatting handlers change the builder's current row, cell or paragraph format, so they affect
 * only content written after them. Element types a handler does not list are ignored without
 * error.
 */
public class WordCOMDriver implements IOutputDriver {

	private Document doc = null;
	private DocumentBuilder docBuilder = null;
	private List listNumberedParagraphs = null; // list of the currently open
												// singular numbered paragraph
	private List defList = null;

	private DefaultRowFormat defRowFormat = null;
	private DefaultCellFormat defCellFormat = null;

	private OutputSession session = null;

	private boolean mustWriteDoorsIndentForText = false;

	boolean previousElementActsLikeAParagraph = false;

	private OutputElementType currentElementType = OutputElementType.unknown;

	private OutputElementType previousElementType = OutputElementType.unknown;

	public void handleRightBorderWidthProperty(OutputElementType element,
			String value) {
		// Unparsable or negative values yield -1 and leave the format unchanged; widths above 30
		// are clamped, so "45" becomes 30.
		double borderWidth = NumberUtils.parseDouble(value, -1);
		if (borderWidth < 0) {
			return;
		}
		if (borderWidth > 30.0) {
			borderWidth = 30.0;
		}
		try {
			// Table borders go through the row format, the same as row borders.
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getRight()
						.setLineWidth(borderWidth);
			} 
			else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getRight()
						.setLineWidth(borderWidth);
			}
			else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getRight().setLineWidth(borderWidth);
			}
			else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getRight().setLineWidth(borderWidth);
			}
		} catch (Exception e) {
			throw new OutputException("output.handleRightBorderWidthProperty",
					e);
		}
	}

	public void handleAllBordersColorProperty(OutputElementType element,
			String value) {

		Color color = getColor(value);
		if (color == null) {
			return;
		}
		try {
			if (element.equals(OutputElementType.row)) {
				docBuilder.getRowFormat().getBorders().setColor(color);
			} else if (element.equals(OutputElementType.cell)) {
				docBuilder.getCellFormat().getBorders().setColor(color);
			} else if (element.equals(OutputElementType.table)) {
				docBuilder.getRowFormat().getBorders().setColor(color);
			} else if (element.equals(OutputElementType.paragraph)) {
				docBuilder.getParagraphFormat().getBorders().setColor(color);
			}
		} catch (Exception e) {
			throw new OutputException(
					"output.word.handleAllBordersColorProperty", e);
		}
	}

	public void handleTopBorderColorProperty(OutputElementType element,
			String value) {

		Color color = getColor(value);
		if (color == null) {
			return;
		}
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getTop().setColor(color);
			} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getTop().setColor(color);
			} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getTop().setColor(color);
			} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getTop()
						.setColor(color);
			}
		} catch (Exception e) {
			throw new OutputException("output.handleTopBorderColorProperty", e);
		}
	}

	public void handleAllBordersStyleProperty(OutputElementType element,
			String value) {

		int borderStyle = getBorderStyle(value);
		if (borderStyle == -1) {
			return;
		}

		try {
			if (element.equals(OutputElementType.row)) {
				docBuilder.getRowFormat().getBorders()
						.setLineStyle(borderStyle);
			} else if (element.equals(OutputElementType.cell)) {
				docBuilder.getCellFormat().getBorders()
						.setLineStyle(borderStyle);
			} else if (element.equals(OutputElementType.table)) {
				docBuilder.getRowFormat().getBorders()
						.setLineStyle(borderStyle);
			} else if (element.equals(OutputElementType.paragraph)) {
				docBuilder.getParagraphFormat().getBorders()
						.setLineStyle(borderStyle);
			}
		} catch (Exception e) {
			throw new OutputException(
					"output.word.handleAllBordersStyleProperty", e);
		}
	}

	public void handleTopBorderStyleProperty(OutputElementType element,
			String value) {

		int borderStyle = getBorderStyle(value);

		if (borderStyle == -1) {
			return;
		}

		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getTop()
						.setLineStyle(borderStyle);
			} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getTop()
						.setLineStyle(borderStyle);
			} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getTop()
						.setLineStyle(borderStyle);
			} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getTop()
						.setLineStyle(borderStyle);
			}
		} catch (Exception e) {
			throw new OutputException("output.handleTopBorderStyleProperty", e);
		}
	}

	public void handleAllBordersMarginProperty(OutputElementType element,
			String value) {

		// Unparsable or negative values are ignored, and values above 1500 are clamped. Only
		// paragraphs use this, and all four spacings get the same value, so "12" gives 12 before,
		// after, left and right.
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (val > 1500.0) {
			val = 1500.0;
		}
		try {
			if (element.equals(OutputElementType.paragraph)) {
				docBuilder.getParagraphFormat().setSpaceBefore(val);
				docBuilder.getParagraphFormat().setRightIndent(val);
				docBuilder.getParagraphFormat().setLeftIndent(val);
				docBuilder.getParagraphFormat().setSpaceAfter(val);
			}
		} catch (Exception e) {
			throw new OutputException("output.word.handleAllBordersMarginProperty", e);
		}
	}

	public void handleTopBorderMarginProperty(OutputElementType element,
			String value) {

		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) {
			return;
		}
		if (val > 1500.0) {
			val = 1500.0;
		}
		try {
			// Only paragraphs take a top margin, mapped to space before; the other element types
			// are accepted and ignored.
			if (element == OutputElementType.row) {
				// Word doesn't have this
			} else if (element == OutputElementType.cell) {
				
			} else if (element == OutputElementType.table) {
				// Word doesn't have this
			} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().setSpaceBefore(val);
			}
		} catch (Exception e) {
			throw new OutputException("output.word.handleTopBorderMarginProperty", e);
		}
	}

	public void handleAllBordersWidthProperty(OutputElementType element,
			String value) {

		double borderWidth = NumberUtils.parseDouble(value, -1);
		if (borderWidth < 0) {
			return;
		}
		if (borderWidth > 30.0) {
			borderWidth = 30.0;
		}
		try {
			if (element.equals(OutputElementType.row)) {
				docBuilder.getRowFormat().getBorders()
						.setLineWidth(borderWidth);
			} else if (element.equals(OutputElementType.cell)) {
				docBuilder.getCellFormat().getBorders()
						.setLineWidth(borderWidth);
			} else if (element.equals(OutputElementType.table)) {
				docBuilder.getRowFormat().getBorders()
						.setLineWidth(borderWidth);
			} else if (element.equals(OutputElementType.paragraph)) {
				docBuilder.getParagraphFormat().getBorders()
						.setLineWidth(borderWidth);
			}
		} catch (Exception e) {
			throw new OutputException(
					"output.word.handleAllBordersWidthProperty", e);
		}
	}

	public void handleTopBorderWidthProperty(OutputElementType element,
			String value) {

		double borderWidth = NumberUtils.parseDouble(value, -1);

		if (borderWidth < 0) {
			return;
		}
		// Clamp to a maximum line width of 30.
		if (borderWidth > 30.0) {
			borderWidth = 30.0;
		}
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getTop()
						.setLineWidth(borderWidth);
			} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getTop()
						.setLineWidth(borderWidth);
				
			} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getTop()
						.setLineWidth(borderWidth);
			} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getTop()
						.setLineWidth(borderWidth);
			}
		} catch (Exception e) {
			throw new OutputException("output.handleTopBorderWidthProperty", e);
		}
	}

	// This will create unused styles in the document, but should be adequate.
	private void processStyles(Template template) {
		if (template.getStyles() == null) {
			return;
		}

		for (com.torlavex.tpe.common.template.model.Style style : template.getStyles()) {
			FormatInfo formatInfo = style.getFormatInfo();
			if (formatInfo == null) {
				continue;
			}
			boolean external = false;
			for (Feature feature : formatInfo.getFeatures()) {
				if (!feature.getTag().equals("style")) {
					continue;
				}
				java.util.List<Property> styleFiles = PropertyUtils
						.findPropertiesByName(feature,
								"style location");
				if (styleFiles.size() == 0) {
					// Not much we can do here.
					break;
				}
				external = true;
			}
			if (!external) {
				// A failure creating one style is caught so the remaining styles are still
				// processed.
				try {
					createStyle(style.getId(), style.getFormatInfo());
				} catch (OutputException e) {
					// Template is broken, don't care.
					Logger.getLogger(e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns the loader path of the first "doc" or "dot" style location found, or null when there
	 * is none. A location that fails to resolve is logged and the search goes on to the next one.
	 */
	private String findStyleFile(Template template) {
		String styleFile = null;
		if (template.getStyles() == null) {
			return styleFile;
		}
		for (com.torlavex.tpe.common.template.model.Style style : template
				.getStyles()) {
			FormatInfo formatInfo = style.getFormatInfo();
			if (formatInfo == null) {
				continue;
			}
			for (Feature feature : formatInfo.getFeatures()) {
				if (feature.getTag().equals("style")) {
					java.util.List<Property> styleFiles = PropertyUtils
							.findPropertiesByName(feature,
									"style location");
					if (styleFiles.size() == 0) {
						// Not much we can do here.
						break;
					}
					for (Property file : styleFiles) {
						String location = file.getValue().getRawValue();
						String extension = FileUtils.getFileExtension(location);
						if (extension.equals("doc")
								|| extension.equals("dot")) {
							try {
								return template.getLoader().getEntryPath(
										location);
							} catch (TemplateException e) {
								Logger
										.getLogger(getClass())
										.info(
												Messages.getInstance()
														.getMessage(
																"engine.core.error")
														+ e
																.getMessage());
								Logger.getLogger(getClass()).debug(
										e.getStackTrace());
							}
						}
					}
				}
			}
		}
		return styleFile;
	}

	private void resetCellFormatting() {
		// Order matters: clearing after applying the defaults would wipe them. defCellFormat must
		// be set before this is called.
		docBuilder.getCellFormat().clearFormatting();
		defCellFormat.apply(docBuilder);
	}

	private void resetRowFormatting() {
		// Same order as for cells: clear first, then reapply defRowFormat, which must be non-null.
		docBuilder.getRowFormat().clearFormatting();
		defRowFormat.apply(docBuilder);

	}

	public void beginContainer(FormatInfo format) {
		writeFormatting(OutputElementType.container, format, null);
		currentElementType = OutputElementType.container;
	}

	public void endContainer(FormatInfo format) {
		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.container;
	}

	/**
	 * Page setup values are in points, so 72 is one inch on each side.
	 */
	private void writeWordDefaultBorderAndMarginSettings() {
		docBuilder.getPageSetup().setBorderDistanceFrom(1);
		try {
			docBuilder.getPageSetup().getBorders().setDistanceFromText(24); // 1/3
																			// inch
		} catch (Exception e) {
			// A failure setting the border distance is only logged, so the margins below are still
			// applied.
			Logger.getLogger(getClass()).info(
					Messages.getInstance().getMessage("engine.core.error")
							+ e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
		docBuilder.getPageSetup().setBottomMargin(72);
		docBuilder.getPageSetup().setLeftMargin(72);
		docBuilder.getPageSetup().setRightMargin(72);
		docBuilder.getPageSetup().setTopMargin(72);
	}

	public void writeSectionFormat(FormatInfo format) {
		// Defaults are written first so that properties parsed from the format afterwards override
		// them.
		writeWordDefaultBorderAndMarginSettings();
		DriverHelpers.parseFormat(OutputElementType.unknown, format, this, null);
	}

	/**
	 * function to map page break type named feature property values to msword
	 * integer values
	 * 
	 * @param breakType -
	 *            named break type feature property
	 * @return integer value corresponding to break type
	 */
	private int getPageBreakType(String breakType) {
		// Matching is exact and case-sensitive; any other name gives -1, and the caller inserts
		// nothing.
		if (breakType.equals("column")) {
			return 2;
		} else if (breakType.equals("page")) {
			return 1;
		}
		return -1;
	}

	/**
	 * function to map section break type named feature property values to
	 * msword integer values
	 * 
	 * @param sectionType -
	 *            named break type feature property
	 * @return integer value corresponding to break type
	 */
	private int getSectionBreakType(String sectionType) {
		// Matching is exact and case-sensitive; any other name gives -1, and no section break is
		// inserted.
		if (sectionType.equals("even page")) {
			return 6;
		} else if (sectionType.equals("odd page")) {
			return 7;
		} else if (sectionType
				.equals("continuous")) {
			return 3;
		} else if (sectionType.equals("new column")) {
			return 4;
		} else if (sectionType.equals("new page")) {
			return 5;
		}
		return -1;
	}

	public void beginPageBreak(FormatInfo format) {
		Property prop = PropertyUtils.findPropertyDeep(format,
				"page break type");
		// default to page break
		String breakType = "page";
		// With no property the break is a page break; an unknown value inserts nothing and raises
		// no error.
		if (prop != null) {
			breakType = prop.getValue().getRawValue();
		}
		int brkType = getPageBreakType(breakType);
		try {
			if (brkType != -1) {
				docBuilder.insertBreak(brkType);
			}
		} catch (Exception e) {
			// Insertion failures are only logged, so output continues without the break.
			Logger.getLogger(getClass()).info(
					Messages.getInstance().getMessage("engine.core.error")
							+ e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
	}

	public void beginSectionBreak(FormatInfo format) {
		Property propSBType = PropertyUtils.findPropertyDeep(format,
				"section break type");

		// default to new page section break
		String breakType = "new page";
		if (propSBType != null) {
			breakType = propSBType.getValue().getRawValue();
		}
		int brkType = getSectionBreakType(breakType);
		try {
			if (brkType != -1) {
				docBuilder.insertBreak(brkType);
				
				// Unlink the new section's headers and footers from those
				// of the previous section.
				if (doc.getLastSection() != null
						&& doc.getLastSection().getHeadersFooters() != null) {
					doc.getLastSection().getHeadersFooters().linkToPrevious(false);
				}
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(
					Messages.getInstance().getMessage("engine.core.error")
							+ e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
	}

	public void endPageBreak(FormatInfo format) {
		// A break ends any paragraph-like context for the next element.
		previousElementActsLikeAParagraph = false;
	}

	public void endSectionBreak(FormatInfo format) {
		previousElementActsLikeAParagraph = false;
	}

	public void beginNewLine(FormatInfo format) {
		try {
			// writeln ends the current paragraph first, so the list check below runs on the
			// paragraph builder moves into; a one-off numbered list is swapped back to defList and
			// forgotten, so only the ended paragraph carried that numbering.
			docBuilder.writeln();

			// If bullet or numbered list this paragraph to be numbered only
			// once, this ends the numbering.
			try {
				if (docBuilder.getListFormat() != null) {
					if (listNumberedParagraphs != null
							&& docBuilder.getListFormat().getList() == listNumberedParagraphs) {
						docBuilder.getListFormat().setList(defList);
						listNumberedParagraphs = null;
					}
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleParagraphNumberings.removeNumbers",e);
			}

			// Paragraph formatting is cleared and reset to the Normal style, and run attributes
			// are cleared, so the new line inherits nothing from the previous one; if the document
			// has no Normal style, only the clear applies.
			docBuilder.getParagraphFormat().clearFormatting();
			Style style = doc.getStyles().get("Normal");
			if (style != null) {
				docBuilder.getParagraphFormat().setStyle(style);
			}

			docBuilder.clearRunAttrs();

			int indent = session.getIndent();
			// A positive session indent only sets the flag here; the indent itself is written
			// later with the text.
			if (indent > 0) {

				mustWriteDoorsIndentForText = true;
			}
		} catch (Exception e) {
			throw new OutputException("output.word.beginNewLine", e);
		}
	}

	public void endNewLine(FormatInfo format) {
		previousElementActsLikeAParagraph = false;
		// previousElementType records what was just closed so the next element can react to it.
		previousElementType = OutputElementType.line_break;
	}
	
	public void beginFigureCaption(FormatInfo format) {
		// Context formats are handled before currentElementType changes, so they still see the
		// previous state; captions are formatted as fields.
		handleContextFormats(OutputElementType.field);
		writeFormatting(OutputElementType.field, format, null);
		currentElementType = OutputElementType.field;
	}

	public void endFigureCaption(FormatInfo format) { 
		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.field;
	}

	public void beginTableCaption(FormatInfo format) {
		handleContextFormats(OutputElementType.field);
		writeFormatting(OutputElementType.field, format, null);
		currentElementType = OutputElementType.field;
	}

	public void endTableCaption(FormatInfo format) {
		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.field;
	}

	public void beginTableOfFigures(FormatInfo format) {
		// Tables of figures and tables of tables are both built by buildToc; their end calls do
		// nothing.
		buildToc(format);
	}

	public void endTableOfFigures(FormatInfo format) {
	}

	public void beginTableOfTables(FormatInfo format) {
		buildToc(format);
	}

	public void endTableOfTables(FormatInfo format) {
	}
	
	public void beginIndent(FormatInfo format) {
		// Only the flag is set here, and endIndent does not clear it; it is cleared only where the
		// indent is written.
		mustWriteDoorsIndentForText = true;
	}

	public void endIndent(FormatInfo format) {
	}

}

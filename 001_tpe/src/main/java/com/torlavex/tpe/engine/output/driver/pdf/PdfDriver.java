/*
 * Builds a PDF document with the Aspose.Pdf element model from the begin, put and end callbacks of
 * an output plan, then saves it to a file in finalizeSession. Each area, meaning the main flow or
 * a named region, owns a body section and one context stack of PdfElement entries per zone. Most
 * begin calls push a new element, put calls write into the element on top, and end calls pop it.
 * Properties arrive through DriverHelpers.parseFormat into handleProperty; they are applied to the
 * element on top, written into a named style when a hint is given, or parked on formatsStack so
 * tables, rows, cells, headers and footers pass them down to content created inside.
 * initializeSession must run before startDocument and any content call, setOutput before images
 * and finalizeSession, and table work such as padding rows, column widths and merged-cell borders
 * happens at endTable.
 */
package com.torlavex.tpe.engine.output.driver.pdf;

import com.aspose.pdf.License;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.HeaderFooter;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.Image;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.Pdf;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Row;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.engine.output.plan.OutputSession.MergeCellData;
import com.torlavex.tpe.report.api.AltairOutput;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import com.aspose.pdf.elements.AnnotationIconType;
import com.aspose.pdf.elements.Attachment;
import com.aspose.pdf.elements.AttachmentType;
import com.aspose.pdf.elements.BorderInfo;
import com.aspose.pdf.elements.Rectangle;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.exception.AsposeBaseException;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.utils.NumberUtils;
import org.apache.log4j.Logger;
import com.aspose.pdf.elements.PageSetup;
import com.aspose.pdf.elements.Paragraphs;
import com.aspose.pdf.elements.Rows;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.StyleManager;
import java.io.File;
import java.io.FileOutputStream;
import com.aspose.pdf.elements.BorderSide;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.AlignmentType;
import com.aspose.pdf.elements.RenderingMode;
import com.aspose.pdf.elements.RgbColorSpace;
import com.aspose.pdf.elements.HyperLink;
import com.aspose.pdf.elements.HyperLinkToFile;
import com.aspose.pdf.elements.HyperLinkToLocalPdf;
import com.aspose.pdf.elements.HyperLinkToWeb;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.utils.FileUtils;
import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;
import com.torlavex.tpe.common.template.model.Style;

public class PdfDriver implements IOutputDriver{

	/**
	 * Aspose document created in initializeSession; sections are added to it as the document
	 * grows, and finalizeSession saves it to outPath.
	 */
	private Pdf pdf = null;
	/**
	 * Output description given to setOutput; its path, default font, unicode output and numbered
	 * headings properties configure the driver.
	 */
	private AltairOutput output = null; 
	/**
	 * Template given to startDocument; prepareImage uses its loader to turn image paths that start
	 * with resources into file paths.
	 */
	private Template template = null;
	/**
	 * Session from initializeSession; supplies the current table, row and cell numbers, the merge
	 * data, the indent, the heading level offset, the template number and the style manager.
	 */
	private OutputSession session = null;
	
	/**
	 * Area of the main document flow. insertSection, endRegion and resolveTOC replace it with a
	 * new Area on a new section, and setTargetRegion falls back to it.
	 */
	private Area mainArea = new Area();
	/**
	 * Area that every content call writes to; it is mainArea or one of the regions in regionsMap.
	 */
	private Area currentArea = new Area();
	
	/**
	 * Sentinel compared with incoming values by handleProperty, the paper handlers and the
	 * hyperlink methods; a value equal to it is ignored.
	 */
	private String ALTAIR_NONE_VALUE = "";
	
	/**
	 * Named styles built by createStyle, keyed by style id; beginText, beginHyperlink and
	 * getFontSizeFromFormat look texts' style names up here.
	 */
	private Map<String, PdfStyleForText> pdfStylesForText = new HashMap<String, PdfDriver.PdfStyleForText>();
	/**
	 * Maps style names to their table-of-contents level; filled by
	 * handleTableOfContentsStylesAndLevels, and a non-zero level marks a text or paragraph as a
	 * TOC entry.
	 */
	private Map<String, String> styleNamesAndLevels = new HashMap<String, String>();
	/**
	 * Regions created by registerRegion, each on its own section, so setTargetRegion can switch
	 * currentArea by name.
	 */
	private Map<String, Area> regionsMap = new HashMap<String, PdfDriver.Area>();
	/**
	 * Mirrors the sections added to pdf in document order, so a section's index here is also the
	 * index used to insert a section after it.
	 */
	private ArrayList<Section> sectionsArray = new ArrayList<Section>();
	
//	zones into sections
	private String HEADER = "header";
	/**
	 * Values of Area.currentZoneInArea. getContextStack and the container lookups compare against
	 * them, and a zone that is neither body nor header is treated as footer.
	 */
	private String FOOTER = "footer";
	private String BODY = "body";
	
//	PdfElements
	private String PDF_TEXT = "pdf text";
	/**
	 * Type tags kept in PdfElement.type. A paragraph tag marks a Text opened by beginParagraph, a
	 * text tag one opened by text, field, hyperlink, bookmark or new line calls; most handlers
	 * treat the two alike.
	 */
	private String PDF_PARAGRAPH = "pdf paragraph";
	/**
	 * Handlers cast list item entries to Segment; endText leaves its element on the stack while a
	 * list item entry is anywhere on it.
	 */
	private String PDF_LIST_ITEM = "pdf list item";
	private String PDF_SEGMENT = "pdf segment";
	private String PDF_IMAGE = "pdf image";
	private String PDF_ROW = "pdf row";
	private String PDF_TABLE = "pdf table";
	private String PDF_CELL = "pdf cell";
	private String PDF_HEADING = "pdf heading";
	/**
	 * Tags an Attachment pushed by beginComment so putComment can find it on the stack.
	 */
	private String PDF_COMMENT = "pdf comment";

	/**
	 * Section that receives table-of-contents lines. startDocument creates it without adding it to
	 * the document; resolveTOC copies its lines into the section where the TOC appears and then
	 * points this field at that section.
	 */
	private Section sectionTOC = null;
	/**
	 * True while the open paragraph or heading is a TOC entry, so putText appends its later texts
	 * to textInToc; beginParagraph, endParagraph and endText reset it.
	 */
	private boolean paragraphIsTocItem = false;
	/**
	 * Set by beginText when the text's style has a TOC level; putText then starts a new TOC line
	 * and clears it.
	 */
	private boolean textIsTocItem = false;
	
	/**
	 * Source of the random part of getTempName, which names the destinations of TOC links.
	 */
	private static final Random random = new Random();

	/**
	 * Target PDF file taken from setOutput, with .pdf added when it has no extension; outputDir is
	 * its directory and receives copied images.
	 */
	private String outPath = null; 
	private String outputDir = null;
	
	/**
	 * Destination names of internal hyperlinks, and below it the names of placed bookmarks;
	 * endDocument creates a bookmark for each link name that has none, then clears both.
	 */
	private ArrayList<String> hyperlinkValues = new ArrayList<String>();
	private ArrayList<String> bookmarkValues = new ArrayList<String>();

	/**
	 * Counts comments placed so far; beginComment uses it to put each note 25 points below the
	 * previous one.
	 */
	private int commentsIndex = 0;
	
	/**
	 * A cell created for a vertically merged group together with its position tag, FIRST,
	 * INTERMEDIATE or LAST, which cleanCellsBorders uses to erase the borders between stacked
	 * cells.
	 */
	private class CellInMergedGroup {
		String type = null;
		Cell cell = null;
		
		public CellInMergedGroup(Cell cell, String type) {
			this.cell = cell;
			this.type = type;
		}
	}
	
	/**
	 * Filled by beginCell and processed by cleanCellsBorders at every endTable.
	 */
	private ArrayList<CellInMergedGroup> cellsInMergedGroup = new ArrayList<CellInMergedGroup>();
	/**
	 * Position tags for CellInMergedGroup, compared with equals.
	 */
	private String FIRST = "first";
	private String INTERMEDIATE = "intermediate";
	private String LAST = "last";
	
	/**
	 * Set when resolveTOC creates sectionAfterTOC; while true, a footer begun in that section is
	 * also installed on the TOC section. insertSection clears it when it finds sectionAfterTOC
	 * still empty.
	 */
	private boolean mustWriteFooterInToc = false;
	
	/**
	 * One level of an open list; beginListDetail increments the innermost level's counter before
	 * numbering an item.
	 */
	private class ListObject {
		int currentNumberInList = 0;

		public ListObject() {}
	}
	
	/**
	 * Open lists, outermost at the bottom. beginList pushes, endList pops, and beginListDetail
	 * joins all counters with dots.
	 */
	private Stack<ListObject> listsStack = new Stack<PdfDriver.ListObject>();
	/**
	 * Font that handleUnicode forces on texts, segments and headings when unicode output is on;
	 * setOutput replaces it with a non-empty default font property.
	 */
	private String defaultFontName = "Times New Roman";
	/**
	 * From the unicode output property; while false, handleUnicode returns at once.
	 */
	private boolean isOutputUnicode = false;

	/**
	 * From the numbered headings property; when true, beginParagraph turns a numeric heading style
	 * into a numbered Heading unless a level number property is given.
	 */
	private boolean headingsMustBeNumbered = false;

	/**
	 * Section inserted right after the TOC section by resolveTOC; following body content goes
	 * here.
	 */
	private Section sectionAfterTOC = null;
	/**
	 * The TOC line being filled; putText appends linked segments to it while a TOC paragraph or
	 * heading is open.
	 */
	private Text textInToc = null;
	
	/**
	 * One counter per heading level, ten in all, at index level - 1. handleNumberedParagraphs
	 * resets deeper levels and uses a zero counter to restart numbering at 1.
	 */
	private ArrayList<Integer> headingNumberingArray = new ArrayList<Integer>();
	
	/**
	 * Records which border sides received an explicit style or an explicit width while the current
	 * table or cell was formatted, so handleBorders can add the missing half.
	 */
	private class Borders {
		boolean 
		topBorderStyleIsSet = false, 
		leftBorderStyleIsSet = false,
		rightBorderStyleIsSet = false,
		bottomBorderStyleIsSet = false;

		boolean 
		topBorderWidthIsSet = false, 
		leftBorderWidthIsSet = false,
		rightBorderWidthIsSet = false,
		bottomBorderWidthIsSet = false;

		public Borders() {}
	}
	
	/**
	 * Replaced by a fresh instance at each beginTable and beginCell before formatting; the border
	 * handlers only set flags when it is not null.
	 */
	private Borders borders = null;
	
	/**
	 * Width asked for by a cell width property, with the session's table and column numbers;
	 * handleColumnWidths turns these records into the table's column widths at endTable.
	 */
	private class CellWidthData {
		double width = -1;
		int colIndex = 0;
		int tableIndex = 0;
		
		public CellWidthData(double width, int tableIndex, int colIndex) {
			this.colIndex = colIndex;
			this.width = width;
			this.tableIndex = tableIndex;
		}
	}
	
	/**
	 * Shared by nested tables; endTable clears it only when no enclosing table remains on the
	 * stack.
	 */
	private ArrayList<CellWidthData> cellWidthDataArray = new ArrayList<CellWidthData>();

	/**
	 * Image placed inside a table cell, with its table, column and row numbers, so
	 * handleTableImages can size it once column widths exist.
	 */
	private class CellImageData {
		Image image = null;
		int rowIndex = 0;
		int colIndex = 0;
		int tableIndex = 0;
		
		public CellImageData(Image image, int tableIndex, int colIndex, int rowIndex) {
			this.colIndex = colIndex;
			this.rowIndex = rowIndex;
			this.image = image;
			this.tableIndex = tableIndex;
		}
		
	}
	
	/**
	 * Cleared together with cellWidthDataArray when the outermost table ends.
	 */
	private ArrayList<CellImageData> cellImageDataArray = new ArrayList<CellImageData>();
	
	/**
	 * Formatting owned by an open table, row, cell, list detail, header or footer. Handlers add
	 * properties here when they cannot apply them to the element on top, and applyStackFormats
	 * replays them on content created inside.
	 */
	private class Formats {

		private OutputElementType elementType = null;
		
		/**
		 * Cell-level properties given at table level; applyStackFormats replays them on each new
		 * cell of that table.
		 */
		private FormatInfo cellFormatInfo = null;
		/**
		 * Paragraph properties, such as the horizontal part of a cell alignment, replayed on
		 * paragraphs opened inside.
		 */
		private FormatInfo paragraphFormatInfo = null;
		/**
		 * Character properties given to a row, cell, header or footer, replayed on texts,
		 * hyperlinks, fields and footnotes inside.
		 */
		private FormatInfo fontFormatInfo = null; 
		
		public Formats(
				OutputElementType elementType,
				FormatInfo tableFormatInfo,
				FormatInfo cellFormatInfo,
				FormatInfo paragraphFormatInfo,
				FormatInfo fontFormatInfo) {
			
			this.elementType = elementType;
			this.cellFormatInfo = cellFormatInfo;
			this.paragraphFormatInfo = paragraphFormatInfo;
			this.fontFormatInfo = fontFormatInfo;
		}
		
	}
	
	/**
	 * Pushed by handleContextFormats, popped by popFromFormatsStack in endCell, endRow, endTable,
	 * endPageHeader and endPageFooter.
	 */
	private Stack<Formats> formatsStack = new Stack<PdfDriver.Formats>();

	/**
	 * A named style under construction. It is passed as the hint while its format is parsed, so
	 * the text handlers write into its TextInfo and MarginInfo rather than into the document.
	 */
	private class PdfStyleForText {
		TextInfo textInfo = null;
		MarginInfo marginInfo = null;
		Feature formatInfo = null;
		
		
		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo) {
			
			super();
			
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			// Keeps the feature returned by copyFeature; removePropertyFromCloneFormat strips
			// properties from this one as the handlers apply them.
			this.formatInfo = formatInfo.copyFeature(); 
		}
	}
	
	/**
	 * A flow of content: a body section, an optional header and footer, and the zone currently
	 * written to.
	 */
	private class Area {
		private BodyArea bodyArea = null;
		private HeaderArea headerArea = null;
		private FooterArea footerArea = null;
		/**
		 * BODY, HEADER or FOOTER; decides which context stack and which paragraph list content
		 * goes to.
		 */
		private String currentZoneInArea = null;
	}

	/**
	 * Body zone of an area; its section reference is replaced on page breaks, section breaks and
	 * page break after.
	 */
	private class BodyArea {
		private Section section = null;
		/**
		 * Open elements of this zone with the innermost on top; containers such as cells and
		 * tables are found by scanning it from the top down.
		 */
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		
		/**
		 * Text or heading that following inline content appends segments to. It is always stored
		 * here, whatever the zone, and cleared when a block ends so the next content starts a new
		 * paragraph.
		 */
		private PdfElement lastPdfParagraph = null;
		
		public BodyArea(Section section) {
			this.section = section;
		}
	}

	/**
	 * Header zone; beginPageHeader replaces the HeaderFooter built by this constructor with one it
	 * configures.
	 */
	private class HeaderArea {
		private HeaderFooter header = null;
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		
		public HeaderArea(Section section) {
			this.header = new HeaderFooter(section);
		}
	}

	/**
	 * Footer zone; beginPageFooter replaces the HeaderFooter built by this constructor with one it
	 * configures.
	 */
	private class FooterArea {		
		private HeaderFooter footer = null;
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		
		public FooterArea(Section section) {
			this.footer = new HeaderFooter(section);
		}
	}

	/**
	 * Entry of a context stack: an Aspose element, the format it was opened with and one of the
	 * PDF_ tags, which decides the casts handlers use on it.
	 */
	private class PdfElement {
		private PdfElementBase pdfElementBase = null;
		private String type = null;
		private FormatInfo formatInfo = null;
		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type) {
			
			super();
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}
		
	}
  
	/**
	 * Built-in look for style number 1; handleInternalHeadingStyle copies these values onto texts
	 * and headings whose style name is the number 1, and the following classes do the same for
	 * numbers 2 to 9.
	 */
	private static class Heading1Style {
		
		private static float fontSize = 16;
		private static String fontFamily = "Arial";
		private static boolean bold = true;
		private static boolean italic = false;
	
	}
	
	private static class Heading2Style {
		
		private static float fontSize = 14;
		private static String fontFamily = "Arial";
		private static boolean bold = false;
		private static boolean italic = true;
	
	}
	
	private static class Heading3Style {
		
		private static float fontSize = 13;
		private static String fontFamily = "Arial";
		private static boolean bold = true;
		private static boolean italic = false;
	
	}

	private static class Heading4Style {
		
		private static float fontSize = 14;
		private static String fontFamily = "Times New Roman";
		private static boolean bold = true;
		private static boolean italic = false;
	
	}

	private static class Heading5Style {
		
		private static float fontSize = 13;
		private static String fontFamily = "Times New Roman";
		private static boolean bold = true;
		private static boolean italic = true;
	
	}
	
	private static class Heading6Style {
		
		private static float fontSize = 11;
		private static String fontFamily = "Times New Roman";
		private static boolean bold = true;
		private static boolean italic = false;
	
	}

	private static class Heading7Style {
		
		private static float fontSize = 12;
		private static String fontFamily = "Times New Roman";
		private static boolean bold = false;
		private static boolean italic = false;
	
	}

	private static class Heading8Style {
		
		private static float fontSize = 12;
		private static String fontFamily = "Times New Roman";
		private static boolean bold = false;
		private static boolean italic = true;
	
	}

	private static class Heading9Style {
		
		private static float fontSize = 11;
		private static String fontFamily = "Arial";
		private static boolean bold = false;
		private static boolean italic = false;
	
	}
	
	/**
	 * Constructor.
	 */
	public PdfDriver() {
		
		// Loads the Aspose license from a resource next to this class; any failure stops
		// construction with an OutputException.
		License license = new License();
		
		try {

			InputStream licstream =  this.getClass().getResourceAsStream("Aspose.Pdf.lic");
			license.setLicense(licstream);
		} catch (Exception e) {
			
			throw new OutputException("Aspose license setup failed", e);					
		}
	}

	/**
	 * Opens an element for bookmark content. If the last paragraph is a text or heading, an empty
	 * segment is appended to it and pushed; otherwise a new empty Text is created in the nearest
	 * cell or in the current zone, pushed and made the last paragraph.
	 */
	@SuppressWarnings("unused")
	@Override
	public void beginBookmark(FormatInfo format) {
				
		Stack<PdfElement> contextStack = getContextStack(); 
		
		Text textLastParagraph = null;
		Heading headingLastParagraph = null;
		
		Cell cellContainer = null;
		int size = contextStack.size();

		if (size > 0) {

			/*
			 * In this case we must cycle all elements in the stack and find PdfElement
			 * of type PDF_CELL, in order to consider this a container and therefore add a 
			 * Text or Heading to it. 
			 */
			int index = 0;

			boolean found = false;
			
			// Scans from the top so the innermost cell is taken.
			for (index = size - 1; index >= 0 && !found; index--) {

				PdfElement element = contextStack.get(index);

				if (element.type.equals(PDF_CELL)) {

					cellContainer = (Cell) element.pdfElementBase;
					found = true;
				}
			}

		}
				
		if (currentArea.bodyArea.lastPdfParagraph != null) {
			
			if (currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_PARAGRAPH) ||
				currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_TEXT)) {
				
				textLastParagraph = (Text) currentArea.bodyArea.lastPdfParagraph.pdfElementBase; 
			}
			else if (currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_HEADING)) {

				headingLastParagraph = (Heading) currentArea.bodyArea.lastPdfParagraph.pdfElementBase; 
			}
		}
		
		// No paragraph to continue, so one is started in the zone the area is writing to.
		if (textLastParagraph == null && headingLastParagraph == null) {
			
			Text text = null;
			
			if (currentArea.currentZoneInArea.equals(BODY)) {

				text = new Text(currentArea.bodyArea.section, "");
				
				if (cellContainer != null) {
					
					cellContainer.getParagraphs().add(text);
				}
				else {
					
					currentArea.bodyArea.section.getParagraphs().add(text);
				}
				
			}
			else if (currentArea.currentZoneInArea.equals(HEADER)) {
		
				text = new Text(currentArea.headerArea.header, "");
				
				if (cellContainer != null) {
					
					cellContainer.getParagraphs().add(text);
				}
				else {

					currentArea.headerArea.header.getParagraphs().add(text);
				}
			}
			else {
				
				text = new Text(currentArea.footerArea.footer, "");
				
				if (cellContainer != null) {
					
					cellContainer.getParagraphs().add(text);
				}
				else {

					currentArea.footerArea.footer.getParagraphs().add(text);
				}
			}
				
			if (text != null) {
				
				handleUnicode(text, PDF_TEXT);
				
				PdfElement pdfElement = new PdfElement(text, format, PDF_TEXT);
				contextStack.push(pdfElement);
				
				setLastPdfParagraph(pdfElement);
			}
		}
		else if (textLastParagraph != null) {

			// Continuing the last paragraph keeps the bookmark inline with the text before it.
			Segment seg = new Segment(textLastParagraph, "");
			
	        textLastParagraph.getSegments().add(seg);

	        contextStack.push(new PdfElement(seg, format, PDF_SEGMENT));
		}
		else if (headingLastParagraph != null) {

			Segment seg = new Segment(headingLastParagraph, "");
			
	        headingLastParagraph.getSegments().add(seg);

	        contextStack.push(new PdfElement(seg, format, PDF_SEGMENT));
		}
	}

	/**
	 * Completes half-specified borders of the element just formatted: a side with a width but no
	 * style gets style single, and a side with a style but no width gets width 1. Runs after
	 * writeFormatting so every flag set by the border handlers is seen.
	 */
	private void handleBorders(OutputElementType outputElementType) {
		
		if (borders == null) {
			
			return;
		}

		if (borders.topBorderWidthIsSet && !borders.topBorderStyleIsSet) {
			
			handleTopBorderStyleProperty(outputElementType, "single");
			
		} else if (!borders.topBorderWidthIsSet && borders.topBorderStyleIsSet) {
			
			handleTopBorderWidthProperty(outputElementType, "1");
		}

		if (borders.leftBorderWidthIsSet && !borders.leftBorderStyleIsSet) {
			
			handleLeftBorderStyleProperty(outputElementType, "single");
			
		} else if (!borders.leftBorderWidthIsSet && borders.leftBorderStyleIsSet) {
			
			handleLeftBorderWidthProperty(outputElementType, "1");
		}

		if (borders.rightBorderWidthIsSet && !borders.rightBorderStyleIsSet) {
			
			handleRightBorderStyleProperty(outputElementType, "single");
			
		} else if (!borders.rightBorderWidthIsSet && borders.rightBorderStyleIsSet) {
			
			handleRightBorderWidthProperty(outputElementType, "1");
		}

		if (borders.bottomBorderWidthIsSet && !borders.bottomBorderStyleIsSet) {
			
			handleBottomBorderStyleProperty(outputElementType, "single");
			
		} else if (!borders.bottomBorderWidthIsSet && borders.bottomBorderStyleIsSet) {
			
			handleBottomBorderWidthProperty(outputElementType, "1");
		}
	}

	/**
	 * Returns how many columns the merge covering this position spans, or 0. Only the anchor cell
	 * and the cells below it in the anchor's column count. Example: a merge at row 2, column 3
	 * with rowMerge 3 and columnMerge 2 returns 2 for column 3 in rows 2 to 4 and 0 for column 4.
	 */
	private int getMergeValueForCurrentColumn(int tableNo, int columnNo, int rowNo) {
		
		// Entries of other tables are skipped, and the first entry that matches decides the
		// result.
		for (MergeCellData mergeCellData : session.getMergeCellDataList()) {

			if (mergeCellData.getTable() != tableNo) {

				continue;
			}

			if (mergeCellData.getColumn() == columnNo
					&& mergeCellData.getRow() == rowNo) {

				return mergeCellData.getColumnMerge();
			}

			else if (rowNo > mergeCellData.getRow()
					&& rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1
					&& mergeCellData.getColumn() == columnNo) {

				return mergeCellData.getColumnMerge();
			}
		}
		
		return 0;
	}

	/**
	 * True for the bottom cell of a vertical merge in the anchor's column. With anchor row 2 and
	 * rowMerge 3 only row 4 qualifies; the anchor itself returns false.
	 */
	private boolean cellIsLastInFirstMergedColumn(int tableNo, int columnNo, int rowNo) {
		
		for (MergeCellData mergeCellData : session.getMergeCellDataList()) {

			if (mergeCellData.getTable() != tableNo) {

				continue;
			}

			if (mergeCellData.getColumn() == columnNo
					&& mergeCellData.getRow() == rowNo) {

				return false;
			}

			else if (columnNo == mergeCellData.getColumn()
					&& rowNo > mergeCellData.getRow()
					&& rowNo == mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1) {

				return true;
			}
		}
		
		return false;
	}

	/**
	 * True for rows strictly between the first and the last row of a merge, in any of its columns.
	 * With anchor row 2 and rowMerge 4, rows 3 and 4 qualify; with rowMerge 2 no row does.
	 */
	private boolean cellIsIntermediateInMergedGroup(int tableNo, int columnNo, int rowNo) {
		
		for (MergeCellData mergeCellData : session.getMergeCellDataList()) {

			if (mergeCellData.getTable() != tableNo) {

				continue;
			}

			if (
					(
						columnNo >= mergeCellData.getColumn()
						&& columnNo <= (mergeCellData.getColumn() + mergeCellData.getColumnMerge() - 1)
					)
					&&
					(
							
						rowNo > mergeCellData.getRow() 
						&& rowNo < (mergeCellData.getRow() + mergeCellData.getRowMerge() - 1)
					)
				) {

				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True only for the anchor of a merge spanning at least two rows; other positions inside a
	 * merge, and anchors of one-row merges, return false.
	 */
	private boolean cellIsFirstInMergedGroup(int tableNo, int columnNo, int rowNo) {
		
		for (MergeCellData mergeCellData : session.getMergeCellDataList()) {

			if (mergeCellData.getTable() != tableNo) {

				continue;
			}

			if (mergeCellData.getColumn() == columnNo
					&& mergeCellData.getRow() == rowNo
					&& mergeCellData.getRowMerge() >= 2) {

				return true;
			}

			else if (columnNo > mergeCellData.getColumn()
					&& columnNo <= mergeCellData.getColumn()
							+ mergeCellData.getColumnMerge() - 1
					&& mergeCellData.getRow() == rowNo) {

				return false;
			}

			else if (rowNo > mergeCellData.getRow()
					&& rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1
					&& mergeCellData.getColumn() == columnNo) {

				return false;
			}

			else if (columnNo > mergeCellData.getColumn()
					&& columnNo <= mergeCellData.getColumn()
							+ mergeCellData.getColumnMerge() - 1
					&& rowNo > mergeCellData.getRow()
					&& rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1) {

				return false;
			}

		}
		
		return false;
	}
	
	/**
	 * True for the anchor and the cells below it in the anchor's column, which are the positions
	 * where beginCell creates a cell; positions to the right inside a merge return false.
	 */
	private boolean cellIsInFirstMergedColumn(int tableNo, int columnNo, int rowNo) {
					
		for (MergeCellData mergeCellData : session.getMergeCellDataList()) {

			if (mergeCellData.getTable() != tableNo) {

				continue;
			}

			if (mergeCellData.getColumn() == columnNo
					&& mergeCellData.getRow() == rowNo) {

				return true;
			}

			else if (columnNo > mergeCellData.getColumn()
					&& columnNo <= mergeCellData.getColumn()
							+ mergeCellData.getColumnMerge() - 1
					&& mergeCellData.getRow() == rowNo) {

				return false;
			}

			else if (rowNo > mergeCellData.getRow()
					&& rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1
					&& mergeCellData.getColumn() == columnNo) {

				return true;
			}

			else if (columnNo > mergeCellData.getColumn()
					&& columnNo <= mergeCellData.getColumn()
							+ mergeCellData.getColumnMerge() - 1
					&& rowNo > mergeCellData.getRow()
					&& rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1) {

				return false;
			}

		}
						
		return false;
	}
	
	/**
	 * True when the position lies anywhere in a merge rectangle of this table: the anchor, the
	 * rest of its first row, the rest of its first column, or the interior.
	 */
	private boolean cellIsInMergedGroup(int tableNo, int columnNo, int rowNo) {
		
		for (MergeCellData mergeCellData : session.getMergeCellDataList()) {

			if (mergeCellData.getTable() != tableNo) {

				continue;
			}

			if (mergeCellData.getColumn() == columnNo
					&& mergeCellData.getRow() == rowNo) {

				return true;
			}

			else if (columnNo > mergeCellData.getColumn()
					&& columnNo <= mergeCellData.getColumn()
							+ mergeCellData.getColumnMerge() - 1
					&& mergeCellData.getRow() == rowNo) {

				return true;
			}

			else if (rowNo > mergeCellData.getRow()
					&& rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1
					&& mergeCellData.getColumn() == columnNo) {

				return true;
			}

			else if (columnNo > mergeCellData.getColumn()
					&& columnNo <= mergeCellData.getColumn()
							+ mergeCellData.getColumnMerge() - 1
					&& rowNo > mergeCellData.getRow()
					&& rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1) {

				return true;
			}

		}

		return false;			
	}

	/**
	 * Sets to 0 the line widths of the borders between stacked cells of vertical merges so they
	 * read as one cell. Called from endTable, after all cells of the table exist.
	 */
	private void cleanCellsBorders() {
		
	/*
	 * The first Cell of a merged Cells group loses its bottom border, the last one its
	 * top border, and every intermediate Cell loses both.
	 */
		
		for (CellInMergedGroup cellInMergedGroup : cellsInMergedGroup) {

			if (cellInMergedGroup != null) {

				if (cellInMergedGroup.cell != null) {

					if (cellInMergedGroup.type.equals(FIRST)) {

						cellInMergedGroup.cell.getBorder().getBottom().setLineWidth(0);
					} else if (cellInMergedGroup.type.equals(INTERMEDIATE)) {

						cellInMergedGroup.cell.getBorder().getTop().setLineWidth(0);
						cellInMergedGroup.cell.getBorder().getBottom().setLineWidth(0);
					} else if (cellInMergedGroup.type.equals(LAST)) {

						cellInMergedGroup.cell.getBorder().getTop().setLineWidth(0);
					}
				}
			}

		}
	}

	/**
	 * Adds a cell to the nearest row on the stack, unless the position is inside a merge but
	 * outside its first column; those positions get no cell, and their content goes into the
	 * spanning cell still on the stack. Nothing happens when no row is open.
	 */
	@SuppressWarnings("unused")
	@Override
	public void beginCell(FormatInfo format) {
		
        Stack<PdfElement> contextStack = this.getContextStack(); 

		Row row = null;
		
		int size = contextStack.size();
		
		if (size > 0) {
			 
			/*
			 * In this case we must cycle all elements in the stack and find PdfElement of type PDF_ROW,
			 * in order to consider this a container and therefore add a Cell to it. 
			 * 
			 */ 		        	
			int index = 0;
			
			boolean found = false;
			
			for (index = size - 1; index >= 0 && !found; index--) {
				
				PdfElement element = contextStack.get(index);
				
	        	if (element.type.equals(PDF_ROW)) {
	        		
	        		row = (Row) element.pdfElementBase;
	        		found = true;
	        	}    				
			}
		}
							
		if (row != null) {

			int tableNo = session.getTableData().getTable();
			int columnNo = session.getTableData().getCell();
			int rowNo = session.getTableData().getRow();
			
			// Plain cell. Order matters: pushing the cell first lets formatting reach it, a fresh
			// Borders records only this cell's sides, table-level cell formats are replayed before
			// the cell's own format so the latter wins, and handleBorders fills gaps last.
			if (!cellIsInMergedGroup(tableNo, columnNo, rowNo)) {

				Cell cell = row.getCells().add();
				
				contextStack.push(new PdfElement(cell, format, PDF_CELL));

				borders = new PdfDriver.Borders();

				handleContextFormats(OutputElementType.cell);

				writeFormatting(OutputElementType.cell, format, null);						

				handleBorders(OutputElementType.cell);
			}

			// Anchor, or a cell below it in the anchor column. Vertical merges are drawn as
			// separate stacked cells that each span the merge's columns, and cleanCellsBorders
			// later removes their inner borders.
			if (cellIsInMergedGroup(tableNo, columnNo, rowNo) && cellIsInFirstMergedColumn(tableNo, columnNo, rowNo)) {

				Cell cell = row.getCells().add();
				
				int columnMerge = getMergeValueForCurrentColumn(tableNo, columnNo, rowNo);
				
				// A column merge of 0 or 1 keeps the default span.
				if (columnMerge >= 2) {
					
					cell.setColumnSpan(columnMerge);		
				}
				
				contextStack.push(new PdfElement(cell, format, PDF_CELL));

				borders = new PdfDriver.Borders();

				handleContextFormats(OutputElementType.cell);

				writeFormatting(OutputElementType.cell, format, null);						

				handleBorders(OutputElementType.cell);

				// Cells of one-row merges match none of these tags and keep all their borders.
				if (cellIsFirstInMergedGroup(tableNo, columnNo, rowNo)) {

					cellsInMergedGroup.add(new CellInMergedGroup(cell, FIRST));
				}
				else if (cellIsLastInFirstMergedColumn(tableNo, columnNo, rowNo)) {
					
					cellsInMergedGroup.add(new CellInMergedGroup(cell, LAST));
				}
				else if (cellIsIntermediateInMergedGroup(tableNo, columnNo, rowNo)) {

					cellsInMergedGroup.add(new CellInMergedGroup(cell, INTERMEDIATE));
				}
			}
		}
	}

	@Override
	public void beginColumn(int weight, FormatInfo format) {

	}
	/**
	 * Creates a note annotation for the comment and pushes it so putComment can fill it. When a
	 * previous paragraph exists, the note is attached to its last segment, or to a new
	 * single-space segment when that segment is empty or there is none; otherwise the note is
	 * added to the body section as a paragraph.
	 */
	public void beginComment(FormatInfo format) {
		PdfElement previousPdfElement = currentArea.bodyArea.lastPdfParagraph;
		Text lastText = null;
		//Check, if there was previous pdf paragraph element
		if (previousPdfElement!=null)
		{
			lastText = (Text) previousPdfElement.pdfElementBase;
		}
	    
		commentsIndex++;
		// Notes sit at x 572, each 25 points lower than the last: the third comment is placed at y
		// 765, from 840 - 3 * 25.
		Attachment anno = new Attachment(currentArea.bodyArea.section, new Rectangle(572F, 840-commentsIndex*25, 0F, 0F));
		anno.setAttachType(AttachmentType.Note);
	    anno.setNoteOpen(true);
	    //Set the icon
	    anno.setAnnotationIconType(AnnotationIconType.Comment);
	    
	    //Attach the note to the last paragraph, if there is one
		if (lastText!=null)
		{
			anno.setIconOpacity(0.5F);
			//Check if the last text has segments
			int segNo = lastText.getSegments().size();
			com.aspose.pdf.elements.Segment seg=null;
			boolean lastSegIsEmpty = false;
			//if segments are present
			if (segNo>0)
			{
				//Get the last segment
				seg = (com.aspose.pdf.elements.Segment) lastText.getSegments().getAt(segNo-1);
				if (seg.getContent().isEmpty())
				{
					//In case of the blank segment, we have to create new one and add it to the paragraph
					lastSegIsEmpty = true;
				}
				else
				{
					seg.setAttachment(anno);
				}
			}
			//If the segment is not present, or it is empty
			if (segNo==0 || lastSegIsEmpty)
			{
				seg = new com.aspose.pdf.elements.Segment(lastText, " ");
				seg.setAttachment(anno);
				lastText.getSegments().add(seg);
			}
		}
		else //Add annotation to the section
		{
			currentArea.bodyArea.section.getParagraphs().add(anno);
		}
		
		PdfElement pdfElement = new PdfElement(anno, format,PDF_COMMENT);
		this.getContextStack().push(pdfElement);
		
	}
	
	/**
	 * Fills the innermost comment on the stack with the heading Comment and the text; without an
	 * open comment the text is dropped.
	 */
	public void putComment(String val, FormatInfo format) {
		Stack<PdfElement> contextStack = this.getContextStack();
		Attachment anno = null;
		int size = contextStack.size();
		if (size>0)
		{
			int index = 0;
			for (index=size-1; index>=0; index--)
			{
				PdfElement element = (PdfElement) contextStack.get(index);
				if (element.type.equals(PDF_COMMENT))
				{
					anno = (Attachment) element.pdfElementBase;
					break;
				}
			}
		}
		if (anno!=null)
		{
			anno.setNoteHeading("Comment");
			anno.setNoteContent(val);
		}
	}
	
	/**
	 * Applies any page break after the comment, then pops the note.
	 */
	public void endComment(FormatInfo format) {
		this.handlePageBreakAfterProperty(format);
		this.popFromStack();
	}
	
	public void beginContainer(FormatInfo format) {
	}

	/**
	 * Opens an element for a field. For styles without a TOC level, a new Text is created in the
	 * nearest cell or zone when neither an open text nor a last paragraph exists; otherwise an
	 * empty segment is appended to the open text, or else to the last paragraph, and pushed.
	 * TOC-level styles create nothing here.
	 */
	public void beginField(FormatInfo format) {
		
		Stack<PdfElement> contextStack = this.getContextStack();
		Text textContainer = null;
		Cell cellContainer = null;
		Text previousText = null;
		
		if (currentArea.bodyArea.lastPdfParagraph!=null && (currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_PARAGRAPH) || currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_TEXT)))
		{
			Text previousParagraph = (Text) currentArea.bodyArea.lastPdfParagraph.pdfElementBase;
			if (previousParagraph!=null)
			{
				previousText = previousParagraph;
			}
		}
		
		int size = contextStack.size();
		if (size>0)
		{
			int index = 0;
			// Stops at the first text or cell from the top, so a text inside a cell is preferred
			// over the cell.
			for (index=size-1; index>=0; index--)
			{
				PdfElement element = (PdfElement) contextStack.get(index);
				if (element.type.equals(PDF_TEXT) || element.type.equals(PDF_PARAGRAPH))
				{
					//the first found paragraph is what we need
					textContainer = (Text) element.pdfElementBase;
					break;					
				}
				else
				{
					if (element.type.equals(PDF_CELL))
					{
						cellContainer = (Cell) element.pdfElementBase;
						break;					
					}
				}
			}
		}
		
		String styleName = this.getInheritedStyleName(format);
		
		int levelInToc=0;
		if (styleName!=null)
		{
			String level = (String) styleNamesAndLevels.get(styleName);
			if (level!=null)
			{
				levelInToc = NumberUtils.parseInt(level, 0);
			}
		}
		
		//Indicator whether all segments of the container are empty
		boolean previousIsEmpty = true;
		if (textContainer!=null)
		{
			int sizeSeg = textContainer.getSegments().size();
			com.aspose.pdf.elements.Segment seg = null;
			for (int i=0; i<sizeSeg; i++)
			{
				seg = (com.aspose.pdf.elements.Segment) textContainer.getSegments().getAt(i);
				if (!seg.getContent().isEmpty())
				{
					previousIsEmpty = false;
					break;
				}
			}
		}
		
		//if there is not just created container (paragraph) and we are not in a toc section and just beginned a new field, find 
		//the last handled paragraph that is stored in this.bodyArea
		if (levelInToc==0)
		{
			if (textContainer==null && previousText==null)
			{
				Text text = null;
				if (currentArea.currentZoneInArea.equals(BODY))
				{
					text = new Text(currentArea.bodyArea.section,"");
					if (cellContainer!=null)
					{
						cellContainer.getParagraphs().add(text);
					}
					else
					{
						currentArea.bodyArea.section.getParagraphs().add(text);
					}
				}
				else
				{
					if (currentArea.currentZoneInArea.equals(HEADER))
					{
						text = new Text(currentArea.headerArea.header,"");
						if (cellContainer!=null)
						{
							cellContainer.getParagraphs().add(text);
						}
						else
						{
							currentArea.headerArea.header.getParagraphs().add(text);
						}
					}
					else
					{
						text = new Text(currentArea.footerArea.footer,"");
						if (cellContainer!=null)
						{
							cellContainer.getParagraphs().add(text);
						}
						else
						{
							currentArea.footerArea.footer.getParagraphs().add(text);
						}
					}
				}
				if (text!=null)
				{
					//Check if the segment has Unicode Text, and if so, handle it
					handleUnicode(text,PDF_TEXT);
						
					PdfElement pdfElement = new PdfElement(text,format,PDF_TEXT);
					contextStack.push(pdfElement);
					
					this.handleContextFormats(OutputElementType.paragraph);
					
					setLastPdfParagraph(pdfElement);
				}
			}
			else
			{
				if (textContainer!=null)
				{
					Segment seg = new Segment(textContainer,"");
					textContainer.getSegments().add(seg);
					contextStack.push(new PdfElement(seg,format,PDF_SEGMENT));
				}
				else
				{
					if (previousText!=null)
					{
						Segment seg = new Segment(previousText,"");
						previousText.getSegments().add(seg);
						contextStack.push(new PdfElement(seg,format,PDF_SEGMENT));
					}
				}
			}
		}
		// Row, cell, header and footer character formats are replayed first, then the field's own
		// format, onto the element now on top.
		this.handleContextFormats(OutputElementType.field);
		this.writeFormatting(OutputElementType.text, format, null);
	}
	
	public void beginFootnote(FormatInfo format) {
	}
	
	/**
	 * Returns a clone of the TextInfo, or null for null input; a CloneNotSupportedException
	 * becomes an OutputException.
	 */
	private TextInfo getTextInfoClone(TextInfo textInfo) {
		if (textInfo == null) {
			return null;
		}
		else {
			TextInfo textInfoClone = null;
			try {
				textInfoClone = (TextInfo)textInfo.clone();
			} catch (CloneNotSupportedException e) {
				throw new OutputException("output.pdf.getTextInfoClone",e);
			}
			return textInfoClone;
		}
	}
	
	/**
	 * Opens a segment for hyperlink text. Inside the last paragraph an empty segment is appended;
	 * otherwise a new Text with one empty segment is created in the nearest cell or zone.
	 * Paragraph formats are applied while the Text is briefly on top, then the segment replaces
	 * it, and the Text stays reachable as the last paragraph.
	 */
	public void beginHyperlink(FormatInfo format) {
		Stack<PdfElement> contextStack = this.getContextStack();
		Text textLastParagraph = null;
		Cell cellContainer = null;
		int size = contextStack.size();
		if (size>0)
		{
			int index = 0;
			for (index=size-1; index>=0; index--)
			{
				PdfElement element = (PdfElement) contextStack.get(index);
				if (element.type.equals(PDF_CELL))
				{
					//the first found cell is what we need
					cellContainer = (Cell) element.pdfElementBase;
					break;
				}
			}
		}
		if (currentArea.bodyArea.lastPdfParagraph!=null)
		{
			textLastParagraph = (Text) currentArea.bodyArea.lastPdfParagraph.pdfElementBase;
		}
		
		String styleName = this.getInheritedStyleName(format);
		TextInfo textInfo = null;
		if (styleName!=null)
		{
			//Build a TextInfo object for a heading style such as Heading 1, Heading2, etc.
			PdfStyleForText pdfStyleForText = (PdfStyleForText) pdfStylesForText.get(styleName);
			if (pdfStyleForText!=null)
			{
				textInfo = pdfStyleForText.textInfo;
			}
			if (pdfStyleForText==null)
			{
				int styleNumber = NumberUtils.parseInt(styleName, 0);
				if (styleNumber>0)
				{
					textInfo = new TextInfo();
					this.handleInternalHeadingStyle(textInfo, styleNumber);
				}
			}
		}
		
		int levelInToc=0;
		if (styleName!=null)
		{
			String level = (String) styleNamesAndLevels.get(styleName);
			if (level!=null)
			{
				levelInToc = NumberUtils.parseInt(level, 0);
			}
		}
		
		//Indicator whether all segments of the last paragraph are empty
		boolean previousIsEmpty = true;
		if (textLastParagraph!=null)
		{
			int sizeSeg = textLastParagraph.getSegments().size();
			com.aspose.pdf.elements.Segment seg = null;
			for (int i=0; i<sizeSeg; i++)
			{
				seg = (com.aspose.pdf.elements.Segment) textLastParagraph.getSegments().getAt(i);
				if (!seg.getContent().isEmpty())
				{
					previousIsEmpty = false;
					break;
				}
			}
		}
		
		//if there is not just created container (paragraph) and we are not in a toc section and just beginned a new field, find 
		//the last handled paragraph that is stored in this.bodyArea
		if (levelInToc==0)
		{
			if (textLastParagraph==null)
			{
				Text text = null;
				com.aspose.pdf.elements.Segment segment = null;
				if (currentArea.currentZoneInArea.equals(BODY))
				{
					text = new Text(currentArea.bodyArea.section);
					if (cellContainer!=null)
					{
						cellContainer.getParagraphs().add(text);
					}
					else
					{
						currentArea.bodyArea.section.getParagraphs().add(text);
					}
					segment = new Segment(text, "");
					text.getSegments().add(segment);
				}
				else
				{
					if (currentArea.currentZoneInArea.equals(HEADER))
					{
						text = new Text(currentArea.headerArea.header);
						if (cellContainer!=null)
						{
							cellContainer.getParagraphs().add(text);
						}
						else
						{
							currentArea.headerArea.header.getParagraphs().add(text);
						}
						segment = new Segment(text, "");
						text.getSegments().add(segment);
					}
					else
					{
						text = new Text(currentArea.footerArea.footer);
						if (cellContainer!=null)
						{
							cellContainer.getParagraphs().add(text);
						}
						else
						{
							currentArea.footerArea.footer.getParagraphs().add(text);
						}
						segment = new Segment(text, "");
						text.getSegments().add(segment);
					}
				}
				if (text!=null)
				{
					//Check if the segment has Unicode Text, and if so, handle it
					handleUnicode(text,PDF_TEXT);
					
					PdfElement pdfTextElement = new PdfElement(text,format,PDF_TEXT);
					contextStack.push(pdfTextElement);
					
					this.handleContextFormats(OutputElementType.paragraph);
					contextStack.pop();
					
					PdfElement pdfSegmentElement = new PdfElement(segment,format,PDF_SEGMENT);
					contextStack.push(pdfSegmentElement);
					
					setLastPdfParagraph(pdfTextElement);
				}
				
			}
			else
			{
				if (textLastParagraph!=null)
				{
					Segment seg = new Segment(textLastParagraph,"");
					textLastParagraph.getSegments().add(seg);
					contextStack.push(new PdfElement(seg,format,PDF_SEGMENT));
				}
			}
		}
		// Row, cell, header and footer character formats are replayed first, so the link's own
		// format overrides them.
		this.handleContextFormats(OutputElementType.hyperlink);
		this.writeFormatting(OutputElementType.text, format, null);
	}
	
	/**
	 * Creates an Image and adds it to the nearest cell, or otherwise to the current zone's
	 * paragraphs, then pushes it; putImage later sets its file and endImage pops it.
	 */
	public void beginImage(FormatInfo format) {
		Image image = new Image(currentArea.bodyArea.section);
		Stack<PdfElement> contextStack = this.getContextStack();
		Cell cell = null;
		int size = contextStack.size();
		if (size>0)
		{
			int index = 0;
			for (index=size-1; index>=0; index--)
			{
				PdfElement element = (PdfElement) contextStack.get(index);
				if (element.type.equals(PDF_CELL))
				{
					//the first found cell is what we need
					cell = (Cell) element.pdfElementBase;
					break;					
				}
			}
		}
		if (cell!=null)
		{
			cell.getParagraphs().add(image);
		}
		else
		{
			if (currentArea.currentZoneInArea.equals(BODY))
			{
				currentArea.bodyArea.section.getParagraphs().add(image);
			}
			else
			{
				if (currentArea.currentZoneInArea.equals(HEADER))
				{
					currentArea.headerArea.header.getParagraphs().add(image);
				}
				else
				{
					if (currentArea.currentZoneInArea.equals(FOOTER))
					{
						currentArea.footerArea.footer.getParagraphs().add(image);
					}
					
				}
				
			}
		}		
		
		this.getContextStack().push(new PdfElement(image,format,PDF_IMAGE));

	}
	
	/**
	 * Clears the last paragraph so text after the image starts a new paragraph.
	 */
	public void endImage(FormatInfo format) {
		setNullLastPdfParagraph();
		this.handlePageBreakAfterProperty(format);
		this.popFromStack();
	}
	
	/**
	 * Include files open like hyperlinks; putIncludeFile then writes either an image or a file
	 * link.
	 */
	public void beginIncludeFile(FormatInfo format) {
		this.beginHyperlink(format);
		
	}
	
	/**
	 * Pushes a new list level whose counter starts at 0.
	 */
	public void beginList(FormatInfo format) {
		listsStack.push(new ListObject());
	}
	
	/**
	 * Clears the last paragraph so following text does not continue the last item, then drops the
	 * innermost list level.
	 */
	public void endList(FormatInfo format) {
		setNullLastPdfParagraph();
		this.handlePageBreakAfterProperty(format);
		listsStack.pop();
	}
	
	/**
	 * Opens the item as a paragraph, then numbers it: the innermost counter is incremented and
	 * every level's counter is joined with dots. Example: the second item of the outer list
	 * holding the third item of the inner list gives 2.3, written as the paragraph's first text
	 * followed by a space.
	 */
	public void beginListDetail(FormatInfo format) {
		this.beginParagraph(format);
		
		// Requires an open list, so beginList must come first.
		listsStack.peek().currentNumberInList++;
		
		String listDetailFullNumber = "";
		int size = listsStack.size();
		int index = 0;
		if (size>0)
		{
			for (index=0; index<size; index++)
			{
				int number = listsStack.get(index).currentNumberInList;
				if (index==size-1)
				{
					listDetailFullNumber = listDetailFullNumber + String.valueOf(number);
					break;
				}
				else
				{
					listDetailFullNumber = listDetailFullNumber + String.valueOf(number)+".";					
				}
			}
		}
		//Set the left indent of the paragraph depending on the size of the list
		double defIndent = 20*(size-1);
		// A positive session indent overrides the depth: indent 2 gives 40 points, while depth 2
		// without it gives 20.
		int indent = session.getIndent();
		if (indent>0)
		{
			defIndent = 20*indent;
		}
	
		// Applied without a hint, so it sets the left margin of the paragraph just pushed by
		// beginParagraph.
		this.handleLeftIndentProperty(String.valueOf(defIndent),null);
		FormatInfo numberingFormat = format.copyFormatInfo();
		numberingFormat = this.extractNumberingProperties(numberingFormat);
		this.putText(listDetailFullNumber+" ",format);
		
	}
	
	
	private FormatInfo extractNumberingProperties(FormatInfo numberingFormat) {
		return numberingFormat;
	}

	/**
	 * Pops the paragraph opened by beginListDetail after any page break after.
	 */
	public void endListDetail(FormatInfo format) {
		this.handlePageBreakAfterProperty(format);
		this.popFromStack();
	}
	
	public void beginListFooter(FormatInfo format) {
	
	}
	
	public void beginListHeader(FormatInfo format) {
	
	}
	
	public void beginOle(FormatInfo format) {
	
	}
	
	/**
	 * Every footer gets a 2-point bottom margin.
	 */
	private void setDefaultBottomMargin(HeaderFooter footer) {
		footer.getMarginInfo().setBottom(2.0f);		
	}
	
	/**
	 * Starts a footer shared by the odd and even pages of the current body section and switches
	 * writing to the footer zone and its own context stack. The last paragraph is dropped first so
	 * footer text does not continue body text.
	 */
	public void beginPageFooter(FormatInfo format) {
		currentArea.bodyArea.lastPdfParagraph=null;
		HeaderFooter footer = new HeaderFooter(currentArea.bodyArea.section);
		setDefaultBottomMargin(footer);
		this.currentArea.footerArea = new FooterArea(currentArea.bodyArea.section);
		currentArea.footerArea.footer = footer;
		currentArea.currentZoneInArea = FOOTER;
		currentArea.bodyArea.section.setOddFooter(footer);
		currentArea.bodyArea.section.setEvenFooter(footer);
		
		//Handle the footer for TOC
		if (currentArea.bodyArea.section.equals(sectionAfterTOC) && mustWriteFooterInToc)
		{
			// The TOC section receives the same footer when this footer belongs to the section
			// created after it.
			sectionTOC.setOddFooter(footer);
			sectionTOC.setEvenFooter(footer);
		}
		
		//Write the footer
		this.handleContextFormats(OutputElementType.footer);
		// The footer entry was pushed just before, and the footer stack is empty, so character
		// properties in this format are stored for text written inside the footer.
		this.writeFormatting(OutputElementType.footer, format, null);
	}
	
	/**
	 * Gives the header a 35-point top margin and sets the section's top page border margin to 24
	 * points.
	 */
	private void setDefaultTopMargin(HeaderFooter header) {
		header.getMarginInfo().setTop(35.0f);
		this.currentArea.bodyArea.section.getPageSetup().getPageBorderMargin().setTop(24.0f);
	}
	
	/**
	 * Starts a header shared by the odd and even pages of the current body section and switches
	 * writing to the header zone; a header formats entry receives character properties for text
	 * inside it.
	 */
	public void beginPageHeader(FormatInfo format) {
		currentArea.bodyArea.lastPdfParagraph=null;
		HeaderFooter header = new HeaderFooter(currentArea.bodyArea.section);
		setDefaultTopMargin(header);
		this.currentArea.headerArea = new HeaderArea(currentArea.bodyArea.section);
		currentArea.headerArea.header = header;
		currentArea.currentZoneInArea = HEADER;
		currentArea.bodyArea.section.setOddHeader(header);
		currentArea.bodyArea.section.setEvenHeader(header);
		//Write the header
		this.handleContextFormats(OutputElementType.header);
		this.writeFormatting(OutputElementType.header, format, null);
	}
	
	public void beginRegion(FormatInfo format) {
	}

	
	
	/**
	 * Ends a region by starting a new main area on a new section while keeping the current zone.
	 * The section goes two places after the current one when enough sections follow, otherwise at
	 * the end. Example: with sections A, B, C, D and current B at index 1, the new section is
	 * inserted at index 3, between C and D.
	 */
	public void endRegion(FormatInfo format) {

		//Change areas
		String areaType = currentArea.currentZoneInArea;
		mainArea = new Area();
		mainArea.currentZoneInArea = areaType;
		//Add a new section to the pdf file
		try {
			Section newSection = new Section(pdf);
			BorderInfo borderInfo = new BorderInfo();
			newSection.getPageSetup().setPageBorder(borderInfo);
			//Add section at needed position of the whole sections structure
			int curSectionIndex = -1;
			// When the current section is not listed, the index ends on the last position.
			for (Section section : sectionsArray) {
				curSectionIndex++;
				if (currentArea.bodyArea.section.equals(section))
				{
					break;
				}
			}
			if (sectionsArray.size()>curSectionIndex+2)
			{
				sectionsArray.add(curSectionIndex+2, newSection);
				pdf.getSections().Insert(curSectionIndex+2, newSection);
			}
			else
			{
				sectionsArray.add(newSection);
				pdf.getSections().add(newSection);
				
			}
			mainArea.bodyArea = new BodyArea(newSection);
		} catch (AsposeBaseException e) {
			Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(this.getClass()).debug(e.getStackTrace());
		}
		// Writing continues in the new main area, leaving the region.
		currentArea = mainArea;
		
	} 
	
	/**
	 * Adds a row to the innermost table on the stack, pushes it and gives it its own formats entry
	 * before its format is parsed; outside a table nothing happens.
	 */
	public void beginRow(FormatInfo format)
	{
		Stack<PdfElement> contextStack = this.getContextStack();
		Table table = null;
		int size = contextStack.size();
		int index = 0;
		for (index=size-1; index>=0; index--)
		{
			PdfElement element = (PdfElement) contextStack.get(index);
			if (element.type.equals(PDF_TABLE))
			{
				//the first found table is what we need
				table = (Table) element.pdfElementBase;
				break;
			}
		}
		if (table!=null)
		{
			Row row = table.getRows().add();
			contextStack.push(new PdfElement(row, format, PDF_ROW));
					
			this.handleContextFormats(OutputElementType.row);
			this.writeFormatting(OutputElementType.row, format, null);
		}

	}

	/**
	 * Pops the current zone's stack; an empty stack is left as is.
	 */
	private void popFromStack() {
		Stack<PdfElement> contextStack = getContextStack();
		if (contextStack.size() > 0) {
			contextStack.pop();
		}

	}

	/**
	 * Always records on the body area, whatever zone is current.
	 */
	private void setLastPdfParagraph(PdfElement pdfElement) {
		currentArea.bodyArea.lastPdfParagraph = pdfElement;
	}

	private void setNullLastPdfParagraph() {
		currentArea.bodyArea.lastPdfParagraph = null;
	}

	/**
	 * Creates a table inside the innermost cell, or in the current zone's paragraph list, and
	 * pushes it. A table formats entry is pushed before the table's own format is parsed, so cell,
	 * row and character properties given at table level are stored there for the cells created
	 * later.
	 */
	public void beginTable(FormatInfo format) {
		setNullLastPdfParagraph();
		Cell cell = null;
		Table table = null;
		Paragraphs paragraphs = null;
		Stack<PdfElement> contextStack = null;
		String currentAreaType = currentArea.currentZoneInArea;
		if (currentAreaType.equals(BODY)) {
			contextStack = currentArea.bodyArea.contextStack;
			paragraphs = currentArea.bodyArea.section.getParagraphs();
		} else if (currentAreaType.equals(HEADER)) {
			contextStack = currentArea.headerArea.contextStack;
			paragraphs = currentArea.headerArea.header.getParagraphs();
		} else {
			contextStack = currentArea.footerArea.contextStack;
			paragraphs = currentArea.footerArea.footer.getParagraphs();
		}

		int size = contextStack.size();		
		int index = 0;
		for (index = size - 1; index >= 0; index--) {
			PdfElement element = contextStack.get(index);
			if (element.type.equals(PDF_CELL)) {
				cell = (Cell) element.pdfElementBase;
				break;
			}
		}
		
		if (cell != null) {
			table = new Table(cell);
			cell.getParagraphs().add(table);
		} else {
			// Tables outside cells take the body section as parent even in a header or footer
			// zone; only the list they are added to differs.
			table = new Table(currentArea.bodyArea.section);			
			paragraphs.add(table);
		}

		contextStack.push(new PdfElement(table, format, PDF_TABLE));

		borders = new Borders();

		handleContextFormats(OutputElementType.table);	
		writeFormatting(OutputElementType.table, format, null);
		handleBorders(OutputElementType.table);		

	}

	/**
	 * Places the table of contents at the current position; see resolveTOC.
	 */
	public void beginTableOfContents(FormatInfo format) {
		resolveTOC();

	} 
	/**
	 * Turns the current section into the TOC section: lines already collected in the earlier TOC
	 * section are copied into it, a new section is inserted right after it for following content,
	 * and that section takes over the TOC section's headers and footers. Aspose failures are
	 * logged, not thrown.
	 */
	private void resolveTOC() {
		try {
			Section curSection = currentArea.bodyArea.section;
			int curSectionIndex = -1;
			for (Section section : sectionsArray) {
				curSectionIndex++;
				if (section.equals(curSection)) {
					break;
				}
			}

			// Runs before sectionTOC is reassigned, so it copies from the section created by
			// startDocument.
			copyTOCSectionContentToCurrentSection();
			
			sectionTOC = curSection;
			
			sectionAfterTOC = new Section(pdf);
			BorderInfo borderInfo = new BorderInfo();
			sectionAfterTOC.getPageSetup().setPageBorder(borderInfo);
			pdf.getSections().Insert(curSectionIndex +1, sectionAfterTOC);
			sectionsArray.add(curSectionIndex + 1, sectionAfterTOC);

			mainArea = new Area();			
			mainArea.currentZoneInArea = BODY;
			mainArea.bodyArea = new BodyArea(sectionAfterTOC);
			currentArea = mainArea;									
			if (sectionTOC.getOddHeader() != null)
				sectionAfterTOC.setOddHeader(sectionTOC.getOddHeader());
			if (sectionTOC.getEvenHeader() != null)
				sectionAfterTOC.setEvenHeader(sectionTOC.getEvenHeader());
			if (sectionTOC.getOddFooter() != null)
				sectionAfterTOC.setOddFooter(sectionTOC.getOddFooter());
			if (sectionTOC.getEvenFooter() != null)
				sectionAfterTOC.setEvenFooter(sectionTOC.getEvenFooter());
			mustWriteFooterInToc = true;
		} catch (AsposeBaseException e) {
			Logger.getLogger(getClass()).info(
					Messages.getInstance().getMessage("engine.core.error")
							+ e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());

		}
	}
    
	/**
	 * Appends each paragraph of sectionTOC to the current body section; nothing happens when
	 * either is null.
	 */
	private void copyTOCSectionContentToCurrentSection() {
		Section curSection = currentArea.bodyArea.section;
		if (sectionTOC == null || curSection == null) return;
		Paragraphs paragraphsFromTOCSection = sectionTOC.getParagraphs();
		for (int i = 0; i < paragraphsFromTOCSection.size(); i++) {
			curSection.getParagraphs().add(paragraphsFromTOCSection.get(i));
		}
		
	}
	/**
	 * Registers an empty PdfStyleForText under the id, replacing any style with the same id, and
	 * returns it as the hint for parsing.
	 */
	private Object createPdfStyle(String id, Feature format) {
		String name = id;
		PdfStyleForText pdfStyleForText = null;

		try {
			TextInfo textInfo = new TextInfo();
			MarginInfo marginInfo = new MarginInfo();
			pdfStyleForText = new PdfStyleForText(textInfo, marginInfo, format);
			pdfStylesForText.put(name, pdfStyleForText);
			return pdfStyleForText;
		} catch (Exception e) {
			String msg = Messages.getInstance().getMessage(
					"output.pdf.error.createStyle", new String[] { name,
							e.getMessage() });
			throw new OutputException(msg, e);
		}
	}

	/**
	 * Builds a named style: every property of the format is parsed with the new PdfStyleForText as
	 * hint, so handlers fill its TextInfo and MarginInfo instead of touching the document.
	 */
	public void createStyle(String id, Feature format) {
		Object hint = createPdfStyle(id, format);
		if (hint != null) {
			DriverHelpers.parseFormat(null, format, this, hint);
		}

	}

	/**
	 * Applies any page break after, then pops the bookmark's text or segment.
	 */
	public void endBookmark(FormatInfo format) {
		handlePageBreakAfterProperty(format);
		popFromStack();

	}

	/**
	 * True when the position is in the last column of a merge and within its rows. Example: a
	 * merge at column 2 with columnMerge 2 covering rows 1 to 3 matches column 3 in rows 1 to 3;
	 * endCell pops the spanning cell there.
	 */
	private boolean cellIsLastInMergedRow(int tableNo, int columnNo, int rowNo) {
		for (OutputSession.MergeCellData mergeCellData : session.getMergeCellDataList()) {
			if (mergeCellData.getTable() == tableNo) {
				if (columnNo >= mergeCellData.getColumn())
					if (columnNo == mergeCellData.getColumn()
							+ mergeCellData.getColumnMerge() - 1)
						if (rowNo >= mergeCellData.getRow())
							if (rowNo <= mergeCellData.getRow()
									+ mergeCellData.getRowMerge() - 1)
								return true;

			}

		}
		return false;
	}

	/**
	 * Closes a cell. Plain cells are popped at once; inside a merge the cell stays on the stack
	 * until the merge's last column, so the content of covered columns goes into the spanning
	 * cell.
	 */
	public void endCell(FormatInfo format) {
		int tableNo = session.getTableData().getTable();
		int columnNo = session.getTableData().getCell();
		int rowNo = session.getTableData().getRow();
		if (!cellIsInMergedGroup(tableNo, columnNo, rowNo)) {

			popFromStack();
			setNullLastPdfParagraph();
			popFromFormatsStack();
		}

		if (cellIsInMergedGroup(tableNo, columnNo, rowNo)
				&& cellIsLastInMergedRow(tableNo, columnNo, rowNo)) {
			popFromStack();
			setNullLastPdfParagraph();
			popFromFormatsStack();
		}

	}

	public void endColumn(FormatInfo format) {

	}

	public void endContainer(FormatInfo format) {
		handlePageBreakAfterProperty(format);
		
	}

	/**
	 * For each internal hyperlink name with no bookmark of the same name, putBookmark creates one
	 * at the current position so the link has a destination; both lists are then cleared.
	 */
	public void endDocument() {
		for (String hyperlinkValue : hyperlinkValues) {
			boolean hasBookmark = false;
			for (String bookmarkValue : bookmarkValues) {
				if (hyperlinkValue.equals(bookmarkValue)) {
					hasBookmark = true;
					break;
				}
			}
			if (!hasBookmark)
				putBookmark(hyperlinkValue, null);
		}
		hyperlinkValues.clear();
		bookmarkValues.clear();
	}

	/**
	 * Applies any page break after, then pops the field's text or segment.
	 */
	public void endField(FormatInfo format) {
		handlePageBreakAfterProperty(format);
		popFromStack();		
	}

	public void endFootnote(FormatInfo format) {
	}

	public void endHyperlink(FormatInfo format) {

		handlePageBreakAfterProperty(format);
		popFromStack();
	}

	public void endIncludeFile(FormatInfo format) {
		endHyperlink(format);

	}

	public void endListFooter(FormatInfo format) {

	}

	public void endListHeader(FormatInfo format) {

	}

	public void endOle(FormatInfo format) {

	}

	/**
	 * Returns writing to the body zone and pops the footer formats entry; the footer's context
	 * stack is left as it is.
	 */
	public void endPageFooter(FormatInfo format) {
		currentArea.currentZoneInArea = BODY;
		setNullLastPdfParagraph();
		popFromFormatsStack();
	}

	/**
	 * Returns writing to the body zone and pops the header formats entry.
	 */
	public void endPageHeader(FormatInfo format) {
		currentArea.currentZoneInArea = BODY;
		setNullLastPdfParagraph();
		popFromFormatsStack();
	}

	/**
	 * Closes a row: a cell still on top, such as the spanning cell of a merge, is popped first; a
	 * row without cells gets one; then the row and its formats entry are popped.
	 */
	public void endRow(FormatInfo format) {
		Stack<PdfElement> contextStack = getContextStack();
		if (contextStack.peek().type.equals(PDF_CELL)) {
			Cell cell = (Cell) contextStack.peek().pdfElementBase;
			if (cell != null) {
				popFromStack();
				setNullLastPdfParagraph();
			}
		}
		Row row = null;
		if (contextStack.peek().type.equals(PDF_ROW))
			row = (Row) contextStack.peek().pdfElementBase;
		if (row != null) {
			if (row.getCells().size() == 0)
				row.getCells().add();
		}
		handlePageBreakAfterProperty(format);
		popFromStack();
		popFromFormatsStack();
	}

	/**
	 * Returns the widest row's column count, counting each extra column of a spanning cell.
	 * Example: a row of three cells, one spanning 2 columns, counts 4.
	 */
	private int getGreatestCellNumber(Table table) {
		int cellNo = 0;
		Rows rows = table.getRows();
		Row row = null;
		for (int i = 0; i < rows.size(); i++) {
			row = rows.get(i);
			int apparentCurRowCellNo = rows.get(i).getCells().size();
			int realCurRowCellNo = apparentCurRowCellNo;
			for (int x = 0; x < apparentCurRowCellNo; x++) {
				// True only for spans above 1, which add span - 1 columns.
				if (realCurRowCellNo < realCurRowCellNo
						+ (row.getCells().get(x).getColumnSpan() - 1)) {
					realCurRowCellNo = realCurRowCellNo
							+ (row.getCells().get(x).getColumnSpan() - 1);
				}

			}
			if (cellNo < realCurRowCellNo) {
				cellNo = realCurRowCellNo;
			}

		}
		return cellNo;
	}

	/**
	 * Sets the table's column widths from the recorded cell widths. For each column the largest
	 * width recorded for this table wins, and columns without one share what is left of the usable
	 * page width.
	 */
	private void handleColumnWidths(Table table, int tableIndex) {
		if (table.getRows().size() == 0)
			return;
		int cellNumberOnLargestRow = getGreatestCellNumber(table);
		if (cellNumberOnLargestRow == 0)
			return;
		Map<String, Double> mapColumnWidths = new HashMap<String, Double>();
		int index = 0;
		double val = -1;
		double cellWidthsSum = 0;
		// Each record supplies a column number, and the inner loop takes the largest width among
		// this table's records for that column. Example: widths 80 and 120 recorded for column 2
		// give 120, added once to the sum.
		for (int i = 0; i < cellWidthDataArray.size(); i++) {
			index = cellWidthDataArray.get(i).colIndex;
			for (CellWidthData cellData : cellWidthDataArray) {
				if (cellData.tableIndex == tableIndex) {
					if (cellData.colIndex == index) {
						if (val < cellData.width)
							val = cellData.width;
					}

				}

			}
			if (val != -1) {
				if (mapColumnWidths.get(String.valueOf(index)) == null) {
					cellWidthsSum += val;
					mapColumnWidths.put(String.valueOf(index), val);
				}
				val = -1;
			}

		}
		// No positive width was recorded for this table, so it keeps the library defaults.
		if (cellWidthsSum == 0.0)
			return;
		String columnWidths = buildColumnWidthsString(cellWidthsSum,
				mapColumnWidths, cellNumberOnLargestRow);
		if (columnWidths != null && !columnWidths.isEmpty())
			table.setColumnWidths(columnWidths);
	}

	/**
	 * Builds the space-separated widths string for Table.setColumnWidths, with columns numbered
	 * from 1. Example: usable width 451, column 1 recorded at 100, three columns: (451 - 100) / 2
	 * = 175.5, giving 100.0 175.5 175.5.
	 */
	private String buildColumnWidthsString(double cellWidthsSum,
			Map<String, Double> mapColumnWidths, int cellNumberOnLargestRow) {

		String result = "";
		int mapSize = mapColumnWidths.size();
		PageSetup sectionPageSetup = currentArea.bodyArea.section.getPageSetup();

		double pageWidthWithoutMargins = 0;
		// In landscape the page height is taken as the usable width.
		if (!currentArea.bodyArea.section.isLandscape())
			pageWidthWithoutMargins = sectionPageSetup.getPageWidth()
					- (sectionPageSetup.getMargin().getLeft() + sectionPageSetup
							.getMargin().getRight());
		else
			pageWidthWithoutMargins = sectionPageSetup.getPageHeight()
					- (sectionPageSetup.getMargin().getLeft() + sectionPageSetup
							.getMargin().getRight());
		double defaultCellWidth = (pageWidthWithoutMargins - cellWidthsSum)
				/ (cellNumberOnLargestRow - mapSize);
		for (int x = 1; x <= cellNumberOnLargestRow; x++) {
			double width = defaultCellWidth;
			if (mapColumnWidths.containsKey(String.valueOf(x))) {
				width = mapColumnWidths.get(String.valueOf(x));
			}
			if (result.isEmpty())
				result = String.valueOf(width);
			else
				result += " " + String.valueOf(width);
		}
		return result;
	}

	/**
	 * For images in cells of this table that are narrower than their column, sets their current
	 * width and height as fixed sizes, unless a fixed size is already set. Without column widths,
	 * each column is taken as the usable page width divided by the first row's cell count.
	 */
	private void handleTableImages(Table table, int tableIndex) {
		if (table.getRows().size() == 0)
			return;
		int cellNumberOnRow = table.getRows().get(0).getCells().size();
		if (cellNumberOnRow == 0)
			return;
		for (CellImageData cellImageData : cellImageDataArray) {
			if (cellImageData.tableIndex == tableIndex) {
				Image image = cellImageData.image;
				int colIndex = cellImageData.colIndex;
				int rowIndex = cellImageData.rowIndex;
				float imageWidth = cellImageData.image.getImageWidth();
				String columnWidths = table.getColumnWidths();
				if (columnWidths != null && !columnWidths.isEmpty()) {
					ArrayList<Float> arrayColumnWidths = getColumnWidthsArray(columnWidths);
					// Column numbers start at 1 here, so column 3 reads index 2 of the widths
					// list.
					if (colIndex > 0 && rowIndex > 0) {
						float cellWidth = arrayColumnWidths.get(colIndex - 1);
						if (cellWidth != -1) {
							if (imageWidth < cellWidth) {
								if (image.getImageInfo().getFixHeight() == 0.0) {
									image.getImageInfo().setFixHeight(
											image.getImageHeight());
								}
								if (image.getImageInfo().getFixWidth() == 0.0) {
									image.getImageInfo().setFixWidth(
											image.getImageWidth());
								}
							}
						}
					}
				} else if (columnWidths == null) {
					float pageWidth = getPageWidthWithoutMargins();
					int cellsNo = table.getRows().get(0).getCellsSize();
					float cellWidth = pageWidth / cellsNo;
					if (imageWidth < cellWidth) {
						if (image.getImageInfo().getFixHeight() == 0.0) {
							image.getImageInfo().setFixHeight(
									image.getImageHeight());
						}
						if (image.getImageInfo().getFixWidth() == 0.0) {
							image.getImageInfo().setFixWidth(
									image.getImageWidth());
						}
					}
				}
			}
		}

	}

	/**
	 * Splits a widths string on single spaces and parses each token; tokens that parse to -1,
	 * including unparseable ones, are left out. Example: 100.0 175.5 gives the list 100.0, 175.5.
	 */
	private ArrayList<Float> getColumnWidthsArray(String columnWidths) {
		ArrayList<Float> arrayColumnWidths = new ArrayList<Float>();
		int oldIndex = -1;
		int newIndex = -1;
		boolean found = true;
		while (found) {
			newIndex = columnWidths.indexOf(" ", newIndex + 1);

			if (newIndex == -1) {
				found = false;
				float number = NumberUtils.parseFloat(columnWidths.substring(
						oldIndex + 1, columnWidths.length()), -1);
				if (number != -1f)
					arrayColumnWidths.add(number);
			} else {
				float number = NumberUtils.parseFloat(columnWidths.substring(
						oldIndex + 1, newIndex), -1);
				if (number != -1f)
					arrayColumnWidths.add(number);
			}
			oldIndex = newIndex;
		}
		return arrayColumnWidths;
	}

	/**
	 * Pads short rows with empty cells up to the widest row, minus the columns that merges cover
	 * in that row. Example: widest row 4, a row with 2 cells crossed by a merge spanning 2 columns
	 * gets 1 more cell.
	 */
	private void solveDifferentCellsNumberOnRows(Table table, int tableNo) {
		if (table.getRows().size() == 0)
			return;
		int cellNumberOnLargestRow = getGreatestCellNumber(table);
		if (cellNumberOnLargestRow == 0)
			return;
		for (int rowIndex = 0; rowIndex < table.getRows().size(); rowIndex++) {
			Row row = table.getRows().get(rowIndex);
			if (row.getCells().size() < cellNumberOnLargestRow) {
				// The row index here starts at 0; getSpanCellsNo converts it to the session's row
				// number, which starts at 1.
				int cellsThatMustNotBeAdded = getSpanCellsNo(tableNo, rowIndex);
				for (int x = row.getCells().size(); x < cellNumberOnLargestRow
						- cellsThatMustNotBeAdded; x++) {
					row.getCells().add();
				}

			}
		}
	}

	/**
	 * Adds columnMerge - 1 for every merge of the table whose rows include this row, which is the
	 * number of columns those merges cover beyond their own cell.
	 */
	private int getSpanCellsNo(int tableNo, int rowIndex) {
		int rowNo = rowIndex + 1;
		int cellsNo = 0;
		for (OutputSession.MergeCellData mergeCellData : session.getMergeCellDataList()) {
			if (mergeCellData.getTable() == tableNo) {
				if (rowNo >= mergeCellData.getRow())
					if (rowNo <= mergeCellData.getRow()
							+ mergeCellData.getRowMerge() - 1) {
						cellsNo = cellsNo + mergeCellData.getColumnMerge() - 1;
					}

			}

		}
		return cellsNo;
	}

	/**
	 * Completes the table on top of the stack: gives it at least one row with one cell, pads rows,
	 * applies recorded column widths and image sizes, handles page break after and pops it.
	 */
	public void endTable(FormatInfo format) {
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();

		if (contextStack.peek().type.equals(PDF_TABLE))
			table = (Table) contextStack.peek().pdfElementBase;
		if (table != null) {
			if (table.getRows().size() == 0) {
				Row row = table.getRows().add();
				if (row != null)
					row.getCells().add();
			}
		}
		// Uses the session's table number, so the session must still describe this table when
		// endTable runs.
		solveDifferentCellsNumberOnRows(table, session.getTableData().getTable());
		if (cellWidthDataArray.size() > 0)
			handleColumnWidths(table, session.getTableData().getTable());
		if (cellImageDataArray.size() > 0)
			handleTableImages(table, session.getTableData().getTable());
		handlePageBreakAfterProperty(format);
		
		popFromStack();
		
		int size = contextStack.size();
		Table parentTable = null;
		// Looks for an enclosing table; width and image records stay until the outermost table
		// ends.
		for (int x = size - 1; x >= 0; x--) {
			PdfElement element = contextStack.get(x);
			if (element.type.equals(PDF_TABLE)) {
				parentTable = (Table) element.pdfElementBase;
				break;
			}
		}

		if (parentTable == null){
			cellWidthDataArray.clear();
			cellImageDataArray.clear();
		}
		// Processes every merged-cell record collected so far.
		cleanCellsBorders();

		popFromFormatsStack();
	}

	public void endTableOfContents(FormatInfo format) {
		setNullLastPdfParagraph();
	}

    /**
     * Appends an empty Text to the current body section, then writes the whole document to
     * outPath.
     */
    @Override
    public void finalizeSession() {
        Section currentSection = this.currentArea.bodyArea.section;
        if (currentSection != null) {
            currentSection.getParagraphs().add(new Text(currentSection, ""));
        }
        // Every failure while writing, including a null outPath, a null pdf or an I/O error, is
        // logged and rethrown as OutputException, so the caller learns the file was not written.
        try {
            File file = new File(this.outPath);
            try (FileOutputStream out = new FileOutputStream(file)) {
                pdf.save(out);
            }
        } catch (Exception e) {
            Logger.getLogger(getClass()).error("Could not finalize PDF output", e);
            throw new OutputException("Could not finalize PDF output", e);
        }
    }

    @Override
    public int getScore() {
        return 2;
    }

    /**
     * Returns the raw value of the first style name property found in the feature or its nested
     * features, or null.
     */
    public String getInheritedStyleName(Feature format) {
        if (format == null) {
            return null;
        }
        String styleName = null;
        Property propInheritedStyle = PropertyUtils.findPropertyDeep(format, "style name");
        if (propInheritedStyle != null) {
            styleName = propInheritedStyle.getValue().getRawValue();
        }
        return styleName;
    }

    /**
     * Applies a style registered with the session's StyleManager by parsing its format for the
     * given element; unknown styles are ignored. Any exception, including one thrown by a handler,
     * becomes an OutputException.
     */
    public void handleInheritedStyleNameProperty(OutputElementType element,
                                                 String value, Object hint) {
        try {
            StyleManager.StyleObject styleObject = this.session.getStyleManager().getStyle(value);
            if (styleObject != null) {
                DriverHelpers.parseFormat(element, styleObject.getFormatInfo(), this, hint);
            }
            return;
        } catch (Exception e) {
            throw new OutputException("output.handleInheritedStyleNameProperty", e);
        }
    }

    /**
     * Applies a format to the element on top: the named style first, then the format's own
     * properties, so direct properties override the style. Null formats are ignored.
     */
    private void writeFormatting(OutputElementType elementType, Feature format,
                                 Object element) {
        if (format == null) {
            return;
        }
        Property propInheritedStyle =
                PropertyUtils.findPropertyDeep(format, "style name");
        if (propInheritedStyle != null) {
            String styleName = propInheritedStyle.getValue().getRawValue();
            if (styleName != null && !styleName.isEmpty()) {
                this.handleInheritedStyleNameProperty(elementType, styleName, element);
            }
        }
        // Own properties are parsed without a hint, so they target the context stack, never a
        // style.
        DriverHelpers.parseFormat(elementType, format, this, null);
    }

    /**
     * Dispatches one property by exact name. A hint marks style building; without one the handlers
     * act on the top of the current context stack. Unknown names are ignored, and page break
     * before and page color are read elsewhere, in beginParagraph and writeSectionFormat.
     */
    @Override
    public void handleProperty(OutputElementType element, String name,
                               String value, Object hint) {
        // Values equal to the sentinel are skipped for every property name.
        if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
            return;
        }
        if (name.equals("row repeat at page begining")) {
            this.handleRowRepeatAtPageBeginingProperty(value, hint);
            return;
        }
        if (name.equals("row break across pages")) {
            this.handleRowBreakAcrossPagesProperty(value);
            return;
        }
        if (name.equals("row height")) {
            this.handleRowHeightProperty(value);
            return;
        }
        if (name.equals("row height specifier")) {
            this.handleRowHeightSpecifierProperty(value);
            return;
        }
        if (name.equals("image text wrapping")) {
            this.handleTextWrappingProperty(value);
            return;
        }
        if (name.equals("toc")) {
            this.handleTOCProperty();
            return;
        }
        if (name.equals("font color")) {
            this.handleFontColorProperty(element, value, hint);
            return;
        }
        if (name.equals("font size")) {
            this.handleFontSizeProperty(element, value, hint);
            return;
        }
        if (name.equals("font family")) {
            this.handleFontFamilyProperty(element, value, hint);
            return;
        }
        if (name.equals("bold")) {
            this.handleBoldProperty(element, value, hint);
            return;
        }
        if (name.equals("italic")) {
            this.handleItalicProperty(element, value, hint);
            return;
        }
        if (name.equals("superscript")) {
            this.handleSuperscriptProperty(element, value, hint);
            return;
        }
        if (name.equals("subscript")) {
            this.handleSubscriptProperty(element, value, hint);
            return;
        }
        if (name.equals("shadow")) {
            this.handleShadowProperty(value, hint);
            return;
        }
        if (name.equals("outline")) {
            this.handleOutlineProperty(value);
            return;
        }
        if (name.equals("emboss")) {
            this.handleEmbossProperty(value, hint);
            return;
        }
        if (name.equals("engrave")) {
            this.handleEngraveProperty(value, hint);
            return;
        }
        if (name.equals("small caps")) {
            this.handleSmallCapsProperty(value, hint);
            return;
        }
        if (name.equals("hidden")) {
            this.handleHiddenProperty(element, value, hint);
            return;
        }
        if (name.equals("all caps")) {
            this.handleAllCapsProperty(value);
            return;
        }
        if (name.equals("underline")) {
            this.handleUnderlineProperty(element, value, hint);
            return;
        }
        if (name.equals("underline color")) {
            this.handleUnderlineColorProperty(value);
            return;
        }
        if (name.equals("strikethrough")) {
            this.handleStrikethroughProperty(element, value, hint);
            return;
        }
        if (name.equals("overline")) {
            this.handleOverlineProperty(value);
            return;
        }
        if (name.equals("character spacing")) {
            this.handleCharacterSpacingProperty(element, value, hint);
            return;
        }
        if (name.equals("character position")) {
            this.handleCharacterPositionProperty(element, value, hint);
            return;
        }
        if (name.equals("character kerning")) {
            this.handleCharacterKerningProperty(value);
            return;
        }
        if (name.equals("numbering style")) {
            this.handleNumberingStyleProperty(value, hint);
            return;
        }
        if (name.equals("numbering alignment")) {
            this.handleNumberingAlignmentProperty(value);
            return;
        }
        if (name.equals("numbering font color")) {
            this.handleNumberingFontColorProperty(value, hint);
            return;
        }
        if (name.equals("numbering font family")) {
            this.handleNumberingFontFamilyProperty(value, hint);
            return;
        }
        if (name.equals("level number")) {
            this.handleLevelNumberProperty(value);
            return;
        }
        if (name.equals("level indent")) {
            this.handleLevelIndentProperty(value);
            return;
        }
        if (name.equals("bullet alignment")) {
            this.handleBulletAlignmentProperty(value);
            return;
        }
        if (name.equals("bullet shape")) {
            this.handleBulletShapeProperty(value);
            return;
        }
        if (name.equals("bullet image")) {
            this.handleBulletImageProperty(value);
            return;
        }
        if (name.equals("bullet symbol")) {
            this.handleBulletSymbolProperty(value);
            return;
        }
        if (name.equals("background color")) {
            this.handleBackgroundColorProperty(value);
            return;
        }
        if (name.equals("table background color")) {
            this.handleTableBackgroundColorProperty(value, hint);
            return;
        }
        if (name.equals("all borders color")) {
            this.handleAllBordersColorProperty(element, value);
            return;
        }
        if (name.equals("top border color")) {
            this.handleTopBorderColorProperty(element, value);
            return;
        }
        if (name.equals("right border color")) {
            this.handleRightBorderColorProperty(element, value);
            return;
        }
        if (name.equals("bottom border color")) {
            this.handleBottomBorderColorProperty(element, value);
            return;
        }
        if (name.equals("left border color")) {
            this.handleLeftBorderColorProperty(element, value);
            return;
        }
        if (name.equals("all borders width")) {
            this.handleAllBordersWidthProperty(element, value);
            return;
        }
        if (name.equals("top border width")) {
            this.handleTopBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("right border width")) {
            this.handleRightBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("bottom border width")) {
            this.handleBottomBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("left border width")) {
            this.handleLeftBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("all borders style")) {
            this.handleAllBordersStyleProperty(element, value);
            return;
        }
        if (name.equals("top border style")) {
            this.handleTopBorderStyleProperty(element, value);
            return;
        }
        if (name.equals("right border style")) {
            this.handleRightBorderStyleProperty(element, value);
            return;
        }
        if (name.equals("bottom border style")) {
            this.handleBottomBorderStyleProperty(element, value);
            return;
        }
        if (name.equals("left border style")) {
            this.handleLeftBorderStyleProperty(element, value);
            return;
        }
        if (name.equals("all borders margin")) {
            this.handleAllBordersMarginProperty(hint, value);
            return;
        }
        if (name.equals("top border margin")) {
            this.handleTopBorderMarginProperty(hint, value);
            return;
        }
        if (name.equals("right border margin")) {
            this.handleRightBorderMarginProperty(hint, value);
            return;
        }
        if (name.equals("bottom border margin")) {
            this.handleBottomBorderMarginProperty(hint, value);
            return;
        }
        if (name.equals("left border margin")) {
            this.handleLeftBorderMarginProperty(hint, value);
            return;
        }
        // The cell border variants only act at table level, where they are stored for the table's
        // cells.
        if (name.equals("all cell borders color")) {
            this.handleAllCellBordersColorProperty(element, value, hint);
            return;
        }
        if (name.equals("top cell border color")) {
            this.handleTopCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("right cell border color")) {
            this.handleRightCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("bottom cell border color")) {
            this.handleBottomCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("left cell border color")) {
            this.handleLeftCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("all cell borders width")) {
            this.handleAllCellBordersWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("top cell border width")) {
            this.handleTopCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("right cell border width")) {
            this.handleRightCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("bottom cell border width")) {
            this.handleBottomCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("left cell border width")) {
            this.handleLeftCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("all cell borders style")) {
            this.handleAllCellBordersStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("top cell border style")) {
            this.handleTopCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("right cell border style")) {
            this.handleRightCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("bottom cell border style")) {
            this.handleBottomCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("left cell border style")) {
            this.handleLeftCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("all cell text paddings")) {
            this.handleAllCellTextPaddingsProperty(value);
            return;
        }
        if (name.equals("cell text top padding")) {
            this.handleCellTextTopPadding(value);
            return;
        }
        if (name.equals("cell text bottom padding")) {
            this.handleCellTextBottomPadding(value);
            return;
        }
        if (name.equals("cell text right padding")) {
            this.handleCellTextRightPadding(value);
            return;
        }
        if (name.equals("cell text left padding")) {
            this.handleCellTextLeftPadding(value);
            return;
        }
        if (name.equals("masterpage")) {
            this.handleMasterpageProperty(value);
            return;
        }
        if (name.equals("table width")) {
            this.handleTableWidthProperty(value);
            return;
        }
        if (name.equals("table height")) {
            this.handleTableHeightProperty(value);
            return;
        }
        if (name.equals("table alignment")) {
            this.handleTableAlignmentProperty(value);
            return;
        }
        if (name.equals("table indent")) {
            this.handleTableIndentProperty(value);
            return;
        }
        if (name.equals("autofit to contents")) {
            this.handleTableAutoFitToContentsProperty(value, hint);
            return;
        }
        if (name.equals("autofit to window")) {
            this.handleTableAutoFitToWindowProperty(value);
            return;
        }
        if (name.equals("cell alignment")) {
            this.handleCellAlignmentProperty(value, hint);
            return;
        }
        // Default cell alignment is handled exactly like cell alignment.
        if (name.equals("default cell alignment")) {
            this.handleCellAlignmentProperty(value, hint);
            return;
        }
        if (name.equals("cell spacing")) {
            this.handleCellSpacingProperty(value);
            return;
        }
        if (name.equals("horizontal merge")) {
            this.handleCellHorizontalMergeProperty(value);
            return;
        }
        if (name.equals("vertical merge")) {
            this.handleCellVerticalMergeProperty(value);
            return;
        }
        if (name.equals("cell width")) {
            this.handleCellWidthProperty(value);
            return;
        }
        if (name.equals("cell background color")) {
            this.handleCellBackgroundColorProperty(value);
            return;
        }
        if (name.equals("cell foreground color")) {
            this.handleCellForegroundColorProperty(value);
            return;
        }
        if (name.equals("cell foreground density")) {
            this.handleCellForegroundDensityProperty(value);
            return;
        }
        if (name.equals("paragraph alignment")) {
            this.handleParagraphAlignmentProperty(value, hint);
            return;
        }
        if (name.equals("paragraph outline level")) {
            this.handleParagraphOutlineLevelProperty(value);
            return;
        }
        if (name.equals("tight wrap")) {
            this.handleTightWrapProperty(value);
            return;
        }
        if (name.equals("first line indent")) {
            this.handleFirstLineIndentProperty(value, hint);
            return;
        }
        if (name.equals("hanging indent")) {
            this.handleHangingIndentProperty(value, hint);
            return;
        }
        if (name.equals("left indent")) {
            this.handleLeftIndentProperty(value, hint);
            return;
        }
        if (name.equals("right indent")) {
            this.handleRightIndentProperty(value, hint);
            return;
        }
        if (name.equals("inside mirror indent")) {
            this.handleInsideMirrorIndentProperty(value);
            return;
        }
        if (name.equals("outside mirror indent")) {
            this.handleOutsideMirrorIndentProperty(value);
            return;
        }
        // Before and after spacing reuse the top and bottom margin handlers.
        if (name.equals("before spacing")) {
            this.handleBeforeSpacingProperty(value, hint);
            return;
        }
        if (name.equals("after spacing")) {
            this.handleAfterSpacingProperty(value, hint);
            return;
        }
        if (name.equals("multiple line spacing")) {
            this.handleMultipleLineSpacingProperty(value, hint);
            return;
        }
        if (name.equals("word space")) {
            this.handleWordSpacingProperty(value, hint);
            return;
        }
        if (name.equals("ole type")) {
            this.handleOleTypeProperty(value);
            return;
        }
        if (name.equals("ole alignment")) {
            this.handleOleAlignmentProperty(value);
            return;
        }
        if (name.equals("ole name")) {
            this.handleOleNameProperty(value);
            return;
        }
        if (name.equals("ole pluginspace")) {
            this.handleOlePluginspaceProperty(value);
            return;
        }
        if (name.equals("ole hidden")) {
            this.handleOleHiddenProperty(value);
            return;
        }
        if (name.equals("ole href")) {
            this.handleOleHrefProperty(value);
            return;
        }
        if (name.equals("ole target")) {
            this.handleOleTargetProperty(value);
            return;
        }
        if (name.equals("ole autostart")) {
            this.handleOleAutostartProperty(value);
            return;
        }
        if (name.equals("ole loop")) {
            this.handleOleLoopProperty(value);
            return;
        }
        if (name.equals("ole playcount")) {
            this.handleOlePlayCountProperty(value);
            return;
        }
        if (name.equals("ole volume")) {
            this.handleOleVolumeProperty(value);
            return;
        }
        if (name.equals("ole controls")) {
            this.handleOleControlsCountProperty(value);
            return;
        }
        if (name.equals("ole controller")) {
            this.handleOleControllerProperty(value);
            return;
        }
        if (name.equals("ole mastersound")) {
            this.handleOleMastersoundProperty(value);
            return;
        }
        if (name.equals("ole start time")) {
            this.handleOleStartTimeProperty(value);
            return;
        }
        if (name.equals("ole end time")) {
            this.handleOleEndTimeProperty(value);
            return;
        }
        if (name.equals("ole width")) {
            this.handleOleWidthProperty(value);
            return;
        }
        if (name.equals("ole height")) {
            this.handleOleHeightProperty(value);
            return;
        }
        if (name.equals("direction")) {
            this.handleDirectionProperty(value);
            return;
        }
        if (name.equals("text background color")) {
            this.handleTextBackgroundColorProperty(value, hint);
            return;
        }
        if (name.equals("paragraph background color")) {
            this.handleParagraphBackgroundColorProperty(value, hint);
            return;
        }
        if (name.equals("bottom image crops")) {
            this.handleAllImageCropsProperty(value);
            return;
        }
        if (name.equals("bottom image crop")) {
            this.handleBottomImageCropProperty(value);
            return;
        }
        if (name.equals("top image crop")) {
            this.handleTopImageCropProperty(value);
            return;
        }
        if (name.equals("right image crop")) {
            this.handleRightImageCropProperty(value);
            return;
        }
        if (name.equals("left image crop")) {
            this.handleLeftImageCropProperty(value);
            return;
        }
        if (name.equals("image alignment")) {
            this.handleImageAlignmentProperty(value, hint);
            return;
        }
        if (name.equals("image constrain proportions")) {
            this.handleImageConstrainProportionsProperty(value);
            return;
        }
        if (name.equals("image height")) {
            this.handleImageHeightProperty(value);
            return;
        }
        if (name.equals("image width")) {
            this.handleImageWidthProperty(value);
            return;
        }
        if (name.equals("image max width")) {
            this.handleImageMaxWidthProperty(value, hint);
            return;
        }
        if (name.equals("image max height")) {
            this.handleImageMaxHeightProperty(value, hint);
            return;
        }
        if (name.equals("image min width")) {
            this.handleImageMinWidthProperty(value, hint);
            return;
        }
        if (name.equals("image min height")) {
            this.handleImageMinHeightProperty(value, hint);
            return;
        }
        if (name.equals("image indent")) {
            this.handleImageIndentProperty(value, hint);
            return;
        }
        if (name.equals("region id")) {
            this.handleRegionIdProperty(value);
            return;
        }
        if (name.equals("region name")) {
            this.handleRegionNameProperty(value);
            return;
        }
        if (name.equals("target region")) {
            this.handleTargetRegionProperty(value);
            return;
        }
        if (name.equals("page orientation")) {
            this.handlePageOrientationProperty(value);
            return;
        }
        if (name.equals("all page borders style")) {
            this.handleAllPageBordersStyleProperty(value);
            return;
        }
        if (name.equals("top page border style")) {
            this.handleTopPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("right page border style")) {
            this.handleRightPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("bottom page border style")) {
            this.handleBottomPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("left page border style")) {
            this.handleLeftPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("all page borders color")) {
            this.handleAllPageBordersColorProperty(value);
            return;
        }
        if (name.equals("top page border color")) {
            this.handleTopPageBorderColorProperty(value);
            return;
        }
        if (name.equals("right page border color")) {
            this.handleRightPageBorderColorProperty(value);
            return;
        }
        if (name.equals("bottom page border color")) {
            this.handleBottomPageBorderColorProperty(value);
            return;
        }
        if (name.equals("left page border color")) {
            this.handleLeftPageBorderColorProperty(value);
            return;
        }
        if (name.equals("all page borders width")) {
            this.handleAllPageBordersWidthProperty(value);
            return;
        }
        if (name.equals("top page border width")) {
            this.handleTopPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("right page border width")) {
            this.handleRightPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("bottom page border width")) {
            this.handleBottomPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("left page border width")) {
            this.handleLeftPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("all page margins")) {
            this.handleAllPageMarginsProperty(value);
            return;
        }
        if (name.equals("left page margin")) {
            this.handleLeftPageMarginProperty(value);
            return;
        }
        if (name.equals("right page margin")) {
            this.handleRightPageMarginProperty(value);
            return;
        }
        if (name.equals("top page margin")) {
            this.handleTopPageMarginProperty(value);
            return;
        }
        if (name.equals("bottom page margin")) {
            this.handleBottomPageMarginProperty(value);
            return;
        }
        if (name.equals("all page borders margin")) {
            this.handleAllPageBordersMarginProperty(value);
            return;
        }
        if (name.equals("left page border margin")) {
            this.handleLeftPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("right page border margin")) {
            this.handleRightPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("top page border margin")) {
            this.handleTopPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("bottom page border margin")) {
            this.handleBottomPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("border distance reference")) {
            this.handleBorderDistanceReferenceProperty(value);
            return;
        }
        if (name.equals("page vertical alignment")) {
            this.handlePageVerticalAlignmentProperty(value);
            return;
        }
        if (name.equals("page numbering style")) {
            this.handlePageNumberingStyleProperty(value);
            return;
        }
        if (name.equals("page starting number")) {
            this.handlePageStartingNumberProperty(value);
            return;
        }
        if (name.equals("restart page numbering")) {
            this.handleRestartPageNumberingProperty(value);
            return;
        }
        if (name.equals("paper size")) {
            this.handlePaperSizeProperty(value);
            return;
        }
        if (name.equals("paper width")) {
            this.handlePaperWidthProperty(value);
            return;
        }
        if (name.equals("paper height")) {
            this.handlePaperHeightProperty(value);
            return;
        }
        if (name.equals("field type")) {
            this.handleFieldTypeProperty(value);
            return;
        }
    }

    /**
     * Records a left border style for the table's cells in the top formats entry under the plain
     * property name, so applyStackFormats replays it on each new cell through
     * handleLeftBorderStyleProperty. Values with no PDF style and elements other than tables are
     * ignored.
     */
    private void handleLeftCellBorderStyleProperty(OutputElementType element,
                                                   String value, Object hint) {
        String val = getBorderStyle(value);
        if (val == null) {
            return;
        }
        if (element == OutputElementType.table &&
            this.formatsStack.size() > 0) {
            this.formatsStack.peek().cellFormatInfo.addProperty(new Property("left border style",
                                                                             new Value("", value)));
        }
    }

    //region -------------------------- handleBottomCellBorderStyleProperty --------------------------------
    private void handleBottomCellBorderStyleProperty(OutputElementType element, String value, Object hint) {
        // Like the left variant, for the bottom side of the table's cells.
        String val = getBorderStyle(value);
        if(val == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("bottom border style", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleRightCellBorderStyleProperty --------------------------------
    private void handleRightCellBorderStyleProperty(OutputElementType element, String value, Object hint) {
        // Like the left variant, for the right side of the table's cells.
        String val = getBorderStyle(value);
        if(val == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("right border style", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleTopCellBorderStyleProperty --------------------------------
    private void handleTopCellBorderStyleProperty(OutputElementType element, String value, Object hint) {
        // Like the left variant, for the top side of the table's cells.
        String val = getBorderStyle(value);
        if(val == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("top border style", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleAllCellBordersStyleProperty --------------------------------
    private void handleAllCellBordersStyleProperty(OutputElementType element, String value, Object hint) {
        // Stored under all borders style, so each new cell gets the style on all four sides.
        String val = getBorderStyle(value);
        if(val == null)
            return;

        if(element == OutputElementType.table){
            if (formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("all borders style", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleLeftCellBorderWidthProperty --------------------------------
    private void handleLeftCellBorderWidthProperty(OutputElementType element, String value, Object hint) {
        // Records a left border width for the table's cells; negative and unparseable widths are
        // dropped.
        double borderWidth = NumberUtils.parseDouble(value, -1);
        if(borderWidth < 0)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("left border width", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleBottomCellBorderWidthProperty --------------------------------
    private void handleBottomCellBorderWidthProperty(OutputElementType element, String value, Object hint) {
        // Like the left width variant, for the bottom side.
        double borderWidth = NumberUtils.parseDouble(value, -1);
        if(borderWidth < 0)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("bottom border width", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleRightCellBorderWidthProperty --------------------------------
    private void handleRightCellBorderWidthProperty(OutputElementType element, String value, Object hint) {
        // Like the left width variant, for the right side.
        double borderWidth = NumberUtils.parseDouble(value, -1);
        if(borderWidth < 0)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("right border width", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleTopCellBorderWidthProperty --------------------------------
    private void handleTopCellBorderWidthProperty(OutputElementType element, String value, Object hint) {
        // Like the left width variant, for the top side.
        double borderWidth = NumberUtils.parseDouble(value, -1);
        if(borderWidth < 0)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("top border width", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleAllCellBordersWidthProperty --------------------------------
    private void handleAllCellBordersWidthProperty(OutputElementType element, String value, Object hint) {
        // Stored under all borders width, so each new cell gets the width, and the matching
        // padding increase, on all four sides.
        double borderWidth = NumberUtils.parseDouble(value, -1);
        if(borderWidth < 0)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("all borders width", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleLeftCellBorderColorProperty --------------------------------
    private void handleLeftCellBorderColorProperty(OutputElementType element, String value, Object hint) {
        // Records a left border color for the table's cells; colors getColor cannot parse are
        // dropped.
        Color color = getColor(value);
        if(color == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("left border color", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleBottomCellBorderColorProperty --------------------------------
    private void handleBottomCellBorderColorProperty(OutputElementType element, String value, Object hint) {
        // Like the left color variant, for the bottom side.
        Color color = getColor(value);
        if(color == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("bottom border color", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleRightCellBorderColorProperty --------------------------------
    private void handleRightCellBorderColorProperty(OutputElementType element, String value, Object hint) {
        // Like the left color variant, for the right side.
        Color color = getColor(value);
        if(color == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("right border color", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleTopCellBorderColorProperty --------------------------------
    private void handleTopCellBorderColorProperty(OutputElementType element, String value, Object hint) {
        // Like the left color variant, for the top side.
        Color color = getColor(value);
        if(color == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("top border color", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleAllCellBordersColorProperty --------------------------------
    private void handleAllCellBordersColorProperty(OutputElementType element, String value, Object hint) {
        // Stored under all borders color, so each new cell gets the color on all four sides.
        Color color = getColor(value);
        if(color == null)
            return;

        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("all borders color", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleBorderDistanceReferenceProperty --------------------------------
    private void handleBorderDistanceReferenceProperty(String value){
        if (value.equalsIgnoreCase("text edge")) {

        } else if (value.equalsIgnoreCase("page edge")) {

        }
    }
    //endregion

    //region -------------------------- handleBottomPageBorderMarginProperty --------------------------------
    private void handleBottomPageBorderMarginProperty(String value){
        // Sets the bottom page border margin of the current body section; none, negative and
        // unparseable values leave it unchanged.
        if(value.equalsIgnoreCase("none"))
            return;

        float val = (float)NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        Section section = currentArea.bodyArea.section;
        section.getPageSetup().getPageBorderMargin().setBottom(val);
    }
    //endregion

    //region -------------------------- handleTopPageBorderMarginProperty --------------------------------
    private void handleTopPageBorderMarginProperty(String value){
        // Sets the top page border margin of the current body section, with the same rejected
        // values as the bottom variant.
        if(value.equalsIgnoreCase("none"))
            return;

        float val = (float)NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        Section section = currentArea.bodyArea.section;
        section.getPageSetup().getPageBorderMargin().setTop(val);
    }
    //endregion

    //region -------------------------- handleRightPageBorderMarginProperty --------------------------------
    private void handleRightPageBorderMarginProperty(String value){
        // Sets the right page border margin of the current body section, with the same rejected
        // values as the bottom variant.
        if(value.equalsIgnoreCase("none"))
            return;

        float val = (float)NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        Section section = currentArea.bodyArea.section;
        section.getPageSetup().getPageBorderMargin().setRight(val);
    }
    //endregion

    //region -------------------------- handleAllPageBordersMarginProperty --------------------------------
    private void handleAllPageBordersMarginProperty(String value){
        // Sets all four page border margins of the current body section to the same value.
        if(value.equalsIgnoreCase("none"))
            return;

        float val = (float)NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        Section section = currentArea.bodyArea.section;
        section.getPageSetup().getPageBorderMargin().setLeft(val);
        section.getPageSetup().getPageBorderMargin().setRight(val);
        section.getPageSetup().getPageBorderMargin().setBottom(val);
        section.getPageSetup().getPageBorderMargin().setTop(val);
    }
    //endregion

    //region -------------------------- handleLeftPageBorderMarginProperty --------------------------------
    private void handleLeftPageBorderMarginProperty(String value){
        // Sets the left page border margin of the current body section, with the same rejected
        // values as the bottom variant.
        if(value.equalsIgnoreCase("none"))
            return;

        float val = (float)NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        Section section = currentArea.bodyArea.section;
        section.getPageSetup().getPageBorderMargin().setLeft(val);
    }
    //endregion

    //region -------------------------- handlePageVerticalAlignmentProperty --------------------------------
    private void handlePageVerticalAlignmentProperty(String value){
    }
    //endregion

    //region -------------------------- handlePageColorProperty --------------------------------
    private void handlePageColorProperty(String value){
        // Colors the current body section's background; called from writeSectionFormat, and
        // unparseable colors are ignored.
        com.aspose.pdf.elements.Color color = getColor(value);

        if(color != null) {
            Section curSection = currentArea.bodyArea.section;
            curSection.setBackgroundColor(color);
        }
    }
    //endregion

   //region -------------------------- handlePaperSizeProperty --------------------------------
    // paper heights in inches
    private double getPaperHeight(String value){
        // A4 is also the answer for unknown names, so an unknown size gives 8.27 by 11.69 inches.
        if(value.equalsIgnoreCase("a4")){
            return 11.69;
        } else if(value.equalsIgnoreCase("a3")){
            return 16.54;
        } else if(value.equalsIgnoreCase("a5")){
            return 8.27;
        } else if(value.equalsIgnoreCase("b4")){
            return 14.33;
        } else if(value.equalsIgnoreCase("b5")){
            return 10.12;
        } else if(value.equalsIgnoreCase("letter")){
            return 11f;
        } else if(value.equalsIgnoreCase("tabloid")){
            return 17f;
        } else if(value.equalsIgnoreCase("legal")){
            return 14f;
        }

        return  11.69;
    }

    // paper widths in inches
    private double getPaperWidth(String value){
        // Widths match getPaperHeight name by name; unknown names give the A4 width.
        if(value.equalsIgnoreCase("a4")){
            return 8.27;
        } else if(value.equalsIgnoreCase("a3")){
            return 11.69;
        } else if(value.equalsIgnoreCase("a5")){
            return 5.83;
        } else if(value.equalsIgnoreCase("b4")){
            return 10.12;
        } else if(value.equalsIgnoreCase("b5")){
            return 7.17;
        } else if(value.equalsIgnoreCase("letter")){
            return 8.5;
        } else if(value.equalsIgnoreCase("tabloid")){
            return 11f;
        } else if(value.equalsIgnoreCase("legal")){
            return 8.5;
        }

        return 8.27;
    }

    /**
     * Converts inches to points at 72 per inch: A4 becomes about 595.4 by 841.7 points.
     */
    private void handlePaperSizeProperty(String value){
        if(value.equalsIgnoreCase(ALTAIR_NONE_VALUE))
            return;

        Section curSection = currentArea.bodyArea.section;
        double height = getPaperHeight(value);
        double width = getPaperWidth(value);
        // inches to points
        curSection.getPageSetup().setPageHeight((float)height * 72);
        curSection.getPageSetup().setPageWidth((float)width * 72);
    }
    //endregion

    //region -------------------------- handlePaperWidthProperty --------------------------------
    private void handlePaperWidthProperty(String value){
        // The value is in inches: 8.5 gives 612 points. An unparseable value gives width 0.
        if(value.equalsIgnoreCase(ALTAIR_NONE_VALUE))
            return;

        Section curSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, 0);
        curSection.getPageSetup().setPageWidth(val * 72);
    }
    //endregion

    //region -------------------------- handlePaperHeightProperty --------------------------------
    private void handlePaperHeightProperty(String value){
        // The value is in inches: 11 gives 792 points. An unparseable value gives height 0.
        if(value.equalsIgnoreCase(ALTAIR_NONE_VALUE))
            return;

        Section curSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, 0);
        curSection.getPageSetup().setPageHeight(val*72);
    }
    //endregion

    //region -------------------------- handleFieldTypeProperty --------------------------------
    private void handleFieldTypeProperty(String value){
        // Only page number fields produce output here.
        if(value.equalsIgnoreCase("page number")) {
            insertPageField();
        }
    }

    // puts the page-number placeholder into the innermost text or segment on the context stack
    private void insertPageField() {
        // Scans from the top and stops at the first Text or Segment: a Text gets a new segment
        // holding the placeholder, a Segment has its content replaced by it. With neither on the
        // stack nothing happens.
        String val = "$p";
        Stack<PdfElement> contextStack = getContextStack();
        com.aspose.pdf.elements.Text text = null;
        com.aspose.pdf.elements.Segment seg = null;
        for (int size = contextStack.size(),  i = size - 1; i >= 0; i--) {
            PdfElement element = contextStack.get(i);
            if(element.type.equals(PDF_TEXT)) {
                text = (com.aspose.pdf.elements.Text) element.pdfElementBase;
                break;
            }
            else if (element.type.equals(PDF_SEGMENT))
            {
                seg = (com.aspose.pdf.elements.Segment) element.pdfElementBase;
                break;
            }
        }

        if (text != null)
        {
            Segment segment = new Segment(text, val);
            text.getSegments().add(segment);
        }
        else if(seg != null)
            seg.setContent(val);
    }
    //endregion

    //region -------------------------- handleRestartPageNumberingProperty --------------------------------
    private void handleRestartPageNumberingProperty(String value){
    }
    //endregion

    //region -------------------------- handlePageStartingNumberProperty --------------------------------
    private void handlePageStartingNumberProperty(String value){
    }
    //endregion

    //region -------------------------- handlePageNumberingStyleProperty --------------------------------
    private void handlePageNumberingStyleProperty(String value){
    }
    //endregion

    //region -------------------------- handleBottomPageMarginProperty --------------------------------
    private void handleBottomPageMarginProperty(String value){
        // Sets the bottom page margin of the current body section; none, negative and unparseable
        // values leave it unchanged.
        if(value.equalsIgnoreCase("none"))
            return;

        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getMargin().setBottom(val);
    }
    //endregion

    //region -------------------------- handleTopPageMarginProperty --------------------------------
    private void handleTopPageMarginProperty(String value){
        // Sets the top page margin of the current body section, with the same rejected values as
        // the bottom variant.
        if(value.equalsIgnoreCase("none"))
            return;

        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getMargin().setTop(val);
    }
    //endregion

    //region -------------------------- handleRightPageMarginProperty --------------------------------
    private void handleRightPageMarginProperty(String value){
        // Sets the right page margin of the current body section, with the same rejected values as
        // the bottom variant.
        if(value.equalsIgnoreCase("none"))
            return;

        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getMargin().setRight(val);
    }
    //endregion

    //region -------------------------- handleAllPageMarginsProperty --------------------------------
    private void handleAllPageMarginsProperty(String value){
        // Sets all four page margins of the current body section to the same value.
        if(value.equalsIgnoreCase("none"))
            return;

        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getMargin().setLeft(val);
        currentSection.getPageSetup().getMargin().setRight(val);
        currentSection.getPageSetup().getMargin().setTop(val);
        currentSection.getPageSetup().getMargin().setBottom(val);
    }
    //endregion

    //region -------------------------- handleLeftPageMarginProperty --------------------------------
    private void handleLeftPageMarginProperty(String value){
        // Sets the left page margin of the current body section, with the same rejected values as
        // the bottom variant.
        if(value.equalsIgnoreCase("none"))
            return;

        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getMargin().setLeft(val);
    }
    //endregion

    //region -------------------------- handleLeftPageBorderWidthProperty --------------------------------
    private void handleLeftPageBorderWidthProperty(String value){
        // Selects the left side of the section's page border and sets its line width; negative and
        // unparseable values are ignored.
        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Left);
        currentSection.getPageSetup().getPageBorder().getLeft().setLineWidth(val);
    }
    //endregion

    //region -------------------------- handleBottomPageBorderWidthProperty --------------------------------
    private void handleBottomPageBorderWidthProperty(String value){
        // Selects the bottom side of the page border and sets its line width.
        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Bottom);
        currentSection.getPageSetup().getPageBorder().getBottom().setLineWidth(val);
    }
    //endregion

    //region -------------------------- handleRightPageBorderWidthProperty --------------------------------
    private void handleRightPageBorderWidthProperty(String value){
        // Selects the right side of the page border and sets its line width.
        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Right);
        currentSection.getPageSetup().getPageBorder().getRight().setLineWidth(val);
    }
    //endregion

    //region -------------------------- handleAllPageBordersWidthProperty --------------------------------
    private void handleAllPageBordersWidthProperty(String value){
        // Selects all four sides of the page border and gives each the same width.
        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.All);
        currentSection.getPageSetup().getPageBorder().getTop().setLineWidth(val);
        currentSection.getPageSetup().getPageBorder().getBottom().setLineWidth(val);
        currentSection.getPageSetup().getPageBorder().getRight().setLineWidth(val);
        currentSection.getPageSetup().getPageBorder().getLeft().setLineWidth(val);
    }
    //endregion

    //region -------------------------- handleTopPageBorderWidthProperty --------------------------------
    private void handleTopPageBorderWidthProperty(String value){
        // Selects the top side of the page border and sets its line width.
        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Top);
        currentSection.getPageSetup().getPageBorder().getTop().setLineWidth(val);
    }
    //endregion

    //region -------------------------- handleLeftPageBorderColorProperty --------------------------------
    private void handleLeftPageBorderColorProperty(String value){
        // Selects the left side of the page border and colors it; unparseable colors are ignored.
        Section currentSection = currentArea.bodyArea.section;
        Color color = getColor(value);

        if(color != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Left);
            currentSection.getPageSetup().getPageBorder().getLeft().setColor(color);
        }
    }
    //endregion

    //region -------------------------- handleBottomPageBorderColorProperty --------------------------------
    private void handleBottomPageBorderColorProperty(String value){
        // Selects the bottom side of the page border and colors it.
        Section currentSection = currentArea.bodyArea.section;
        Color color = getColor(value);

        if(color != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Bottom);
            currentSection.getPageSetup().getPageBorder().getBottom().setColor(color);
        }
    }
    //endregion

    //region -------------------------- handleRightPageBorderColorProperty --------------------------------
    private void handleRightPageBorderColorProperty(String value){
        // Selects the right side of the page border and colors it.
        Section currentSection = currentArea.bodyArea.section;
        Color color = getColor(value);

        if(color != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Right);
            currentSection.getPageSetup().getPageBorder().getRight().setColor(color);
        }
    }
    //endregion

    //region -------------------------- handleAllPageBordersColorProperty --------------------------------
    private void handleAllPageBordersColorProperty(String value){
        // Selects all four sides of the page border and gives each the same color.
        Section currentSection = currentArea.bodyArea.section;
        Color color = getColor(value);

        if(color != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.All);
            currentSection.getPageSetup().getPageBorder().getTop().setColor(color);
            currentSection.getPageSetup().getPageBorder().getLeft().setColor(color);
            currentSection.getPageSetup().getPageBorder().getBottom().setColor(color);
            currentSection.getPageSetup().getPageBorder().getRight().setColor(color);
        }
    }
    //endregion

    //region -------------------------- handleTopPageBorderColorProperty --------------------------------
    private void handleTopPageBorderColorProperty(String value){
        // Selects the top side of the page border and colors it.
        Section currentSection = currentArea.bodyArea.section;
        Color color = getColor(value);

        if(color != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Top);
            currentSection.getPageSetup().getPageBorder().getTop().setColor(color);
        }
    }
    //endregion

    //region -------------------------- handleLeftPageBorderStyleProperty --------------------------------
    private void handleLeftPageBorderStyleProperty(String value){
        // Selects the left side of the page border and sets its line style from getBorderStyle;
        // unmapped styles are ignored.
        Section currentSection = currentArea.bodyArea.section;
        String val = getBorderStyle(value);

        if(val != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Left);
            currentSection.getPageSetup().getPageBorder().getLeft().setLineStyle(val);
        }
    }
    //endregion

    //region -------------------------- handleAllPageBordersStyleProperty --------------------------------
    private void handleAllPageBordersStyleProperty(String value){
        // Selects all four sides of the page border and gives each the same line style.
        Section currentSection = currentArea.bodyArea.section;
        String val = getBorderStyle(value);

        if(val != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.All);
            currentSection.getPageSetup().getPageBorder().getTop().setLineStyle(val);
            currentSection.getPageSetup().getPageBorder().getRight().setLineStyle(val);
            currentSection.getPageSetup().getPageBorder().getBottom().setLineStyle(val);
            currentSection.getPageSetup().getPageBorder().getLeft().setLineStyle(val);
        }
    }
    //endregion

    //region -------------------------- handleTopPageBorderStyleProperty --------------------------------
    private void handleTopPageBorderStyleProperty(String value){
        // Selects the top side of the page border and sets its line style.
        Section currentSection = currentArea.bodyArea.section;
        String val = getBorderStyle(value);

        if(val != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Top);
            currentSection.getPageSetup().getPageBorder().getTop().setLineStyle(val);
        }
    }
    //endregion

    //region -------------------------- handleRightPageBorderStyleProperty --------------------------------
    private void handleRightPageBorderStyleProperty(String value){
        // Selects the right side of the page border and sets its line style.
        Section currentSection = currentArea.bodyArea.section;
        String val = getBorderStyle(value);

        if(val != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Right);
            currentSection.getPageSetup().getPageBorder().getRight().setLineStyle(val);
        }
    }
    //endregion

    //region -------------------------- handleBottomPageBorderStyleProperty --------------------------------
    private void handleBottomPageBorderStyleProperty(String value){
        // Selects the bottom side of the page border and sets its line style.
        Section currentSection = currentArea.bodyArea.section;
        String val = getBorderStyle(value);

        if(val != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Bottom);
            currentSection.getPageSetup().getPageBorder().getBottom().setLineStyle(val);
        }
    }
    //endregion

    //region -------------------------- handlePageOrientationProperty --------------------------------
    private void handlePageOrientationProperty(String value){
        // Only portrait and landscape are recognised; landscape makes the usable-width helpers
        // read the page height instead of the width.
        if(value.equalsIgnoreCase("portrait") || value.equalsIgnoreCase("landscape")) {
            Section curSection = currentArea.bodyArea.section;
            boolean val = (value.equalsIgnoreCase("portrait")) ? false : true;
            curSection.setIsLandscape(val);
        }
    }
    //endregion

    //region -------------------------- handleTargetRegionProperty --------------------------------
    private void handleTargetRegionProperty(String value)
    {
    }
    //endregion

    //region -------------------------- handleRegionNameProperty --------------------------------
    private void handleRegionNameProperty(String value)
    {
    }
    //endregion

    //region -------------------------- handleRegionIdProperty --------------------------------
    private void handleRegionIdProperty(String value)
    {
    }
    //endregion

	private void handleImageIndentProperty(String value, Object hint) {

		// Sets the left margin of a style's MarginInfo when a hint is given, otherwise of the
		// image on top of the stack; negative and unparseable values are ignored.
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0) {
			return;
		}

		Image image = null;
		Stack<PdfElement> contextStack = getContextStack();

		if (hint != null) {
			MarginInfo marginInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;
				if(marginInfo != null) {
					marginInfo.setLeft(val);
					removePropertyFromCloneFormat(pdfStyleForText, "image indent");
				}
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}
			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				image = (Image) contextStack.peek().pdfElementBase;
				if(image != null) {
					image.getMargin().setLeft(val);
				}
			}
		}
	}

	/**
	 * Sets the fixed width of the image on top of the stack; an unparseable value gives 20.
	 */
	private void handleImageWidthProperty(String value) {

		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0) {
			return;
		}

		float val = NumberUtils.parseFloat(value, 20);
		if (contextStack.peek().type.equals(PDF_IMAGE)) {
			Image image = (Image) contextStack.peek().pdfElementBase;
			image.getImageInfo().setFixWidth(val);
		}
	}

	/**
	 * Sets the fixed height of the image on top of the stack; an unparseable value gives 20.
	 */
	private void handleImageHeightProperty(String value) {
		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0) {
			return;
		}

		float val = NumberUtils.parseFloat(value, 20);
		if (contextStack.peek().type.equals(PDF_IMAGE)) {
			Image image = (Image) contextStack.peek().pdfElementBase;
			image.getImageInfo().setFixHeight(val);
		}
	}

	/**
	 * Raises the image's fixed height to the minimum when its height is below it; an unparseable
	 * minimum is 0, and style building is ignored.
	 */
	private void handleImageMinHeightProperty(String value, Object hint) {
		Stack<PdfElement> contextStack = getContextStack();
		float val = NumberUtils.parseFloat(value, 0);

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}
			
			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				if (image.getImageHeight() < val) {
					image.getImageInfo().setFixHeight(val);
				}
			}
		}
	}

	/**
	 * Raises the image's fixed width to the minimum when its width is below it; an unparseable
	 * minimum is 0, and style building is ignored.
	 */
	private void handleImageMinWidthProperty(String value, Object hint) {
		Stack<PdfElement> contextStack = getContextStack();
		float val = NumberUtils.parseFloat(value, 0);

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				if (image.getImageWidth() < val) {
					image.getImageInfo().setFixWidth(val);
				}
			}
		}
	}

	/**
	 * Scales the image on top down to the maximum height, keeping its ratio and also honouring an
	 * image max width found in its format. It resizes only when the format has an image height
	 * property whose value is null, empty or not an integer. Example: such a format, a 400 by 800
	 * image and max height 200 give 100 by 200.
	 */
	private void handleImageMaxHeightProperty(String value, Object hint) {

		Stack<PdfElement> contextStack = getContextStack();
		float val = NumberUtils.parseFloat(value, -1);

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			if (val >= 0) {
				if (contextStack.peek().type.equals(PDF_IMAGE)) {
					Image image = (Image) contextStack.peek().pdfElementBase;
					if (image != null) {
						boolean imageHeightIsSet = true;
						float imgMaxWidth = -1;

						FormatInfo format = contextStack.peek().formatInfo;

						if (format != null) {
							Property propImageHeight = PropertyUtils.findPropertyDeep(format, "image height");
							if (propImageHeight != null) {
								String imageHeight = propImageHeight.getValue().getRawValue();
								if (imageHeight == null) {
									imageHeightIsSet = false;
								} else if (imageHeight != null && imageHeight.isEmpty()) {
									imageHeightIsSet = false;
								} else if (imageHeight != null && !imageHeight.isEmpty()) {
									// Any integer counts as an explicit height, which blocks the
									// resize.
									int imgWidth = NumberUtils.parseInt(imageHeight, -1);
									if (imgWidth == -1) {
										imageHeightIsSet = false;
									}
								}
							}

							Property propImageMaxWidth = PropertyUtils.findPropertyDeep(format, "image max width");
							if (propImageMaxWidth != null) {
								String imageMaxWidth = propImageMaxWidth.getValue().getRawValue();
								if (imageMaxWidth == null) {
									imgMaxWidth = -1;
								} else if (imageMaxWidth != null && imageMaxWidth.isEmpty()) {
									imgMaxWidth = -1;
								} else if (imageMaxWidth != null && !imageMaxWidth.isEmpty()) {
									imgMaxWidth = NumberUtils.parseInt(imageMaxWidth, -1);
								}
							}
						}
						// an explicit image height takes precedence over the maximum
						if (!imageHeightIsSet) {
							resizeShape(imgMaxWidth, val, image);
						}
					}
				}
			}
		}
	}

	/**
	 * Scales the image on top down to the maximum width, keeping its ratio and honouring an image
	 * max height in its format, under the same rule for the image width property. Example: 800 by
	 * 400 with max width 200 gives 200 by 100.
	 */
	private void handleImageMaxWidthProperty(String value, Object hint) {

		Stack<PdfElement> contextStack = getContextStack();
		final float val = NumberUtils.parseFloat(value, -1);

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			if (val >= 0) {
				if (contextStack.peek().type.equals(PDF_IMAGE)) {
					Image image = (Image) contextStack.peek().pdfElementBase;
					if (image != null) {
						boolean imageWidthIsSet = true;
						float imgMaxHeight = -1;

						FormatInfo format = contextStack.peek().formatInfo;

						if (format != null) {
							Property propImageWidth = PropertyUtils.findPropertyDeep(format, "image width");
							if (propImageWidth != null) {
								String imageWidth = propImageWidth.getValue().getRawValue();
								if (imageWidth == null) {
									imageWidthIsSet = false;
								} else if (imageWidth != null && imageWidth.isEmpty()) {
									imageWidthIsSet = false;
								} else if (imageWidth != null && !imageWidth.isEmpty()) {
									// Any integer counts as an explicit width, which blocks the
									// resize.
									int imgWidth = NumberUtils.parseInt(imageWidth, -1);
									if (imgWidth == -1) {
										imageWidthIsSet = false;
									}
								}
							}

							Property propImageMaxHeight = PropertyUtils.findPropertyDeep(format, "image max height");
							if (propImageMaxHeight != null) {
								String imageMaxHeight = propImageMaxHeight.getValue().getRawValue();
								if (imageMaxHeight == null) {
									imgMaxHeight = -1;
								} else if (imageMaxHeight != null && imageMaxHeight.isEmpty()) {
									imgMaxHeight = -1;
								} else if (imageMaxHeight != null && !imageMaxHeight.isEmpty()) {
									imgMaxHeight = NumberUtils.parseInt(imageMaxHeight, -1);
								}
							}
						}
						// an explicit image width takes precedence over the maximum
						if (!imageWidthIsSet) {
							resizeShape(val, imgMaxHeight, image);
						}
					}
				}
			}
		}
	}

	// not implemented
	private void handleImageConstrainProportionsProperty(String value) {
	}

	/**
	 * Sets the alignment of the image on top of the stack; values getAlignmentType cannot map are
	 * ignored, and style building is ignored.
	 */
	private void handleImageAlignmentProperty(String value, Object hint) {
		Stack<PdfElement> contextStack = getContextStack();
		AlignmentType val = getAlignmentType(value);
		if (val == null) {
			return;
		}

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				image.getImageInfo().setAlignment(val);
			}
		}
	}

	private void handleLeftImageCropProperty(String value) {
	}

	private void handleRightImageCropProperty(String value) {
	}

	private void handleTopImageCropProperty(String value) {
	}

	private void handleAllImageCropsProperty(String value) {
	}

	private void handleBottomImageCropProperty(String value) {
	}

	private void handleDirectionProperty(String value) {
	}

	/**
	 * Sets the text background color of a style, or of the element on top: a text, segment,
	 * heading or table default. On a row or cell the property is stored for text created inside.
	 * Unparseable colors are ignored.
	 */
	private void handleParagraphBackgroundColorProperty(String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		Color color = getColor(value);
		if(color == null) {
			return;
		}
		Stack<PdfElement> contextStack = getContextStack();


		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBackGroundColor(color);
				removePropertyFromCloneFormat(pdfStyleForText, "paragraph background color");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}
			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setBackGroundColor(color);
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setBackGroundColor(color);
					
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				table.getDefaultCellTextInfo().setBackGroundColor(color);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("paragraph background color", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("paragraph background color", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setBackGroundColor(color);
			}

		}

	}

	/**
	 * Behaves like the paragraph background handler but is stored under its own name, so stored
	 * entries replay through this handler.
	 */
	private void handleTextBackgroundColorProperty(String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;

		Color color = getColor(value);
		if(color == null) {
			return;
		}
		Stack<PdfElement> contextStack = getContextStack();


		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBackGroundColor(color);
				removePropertyFromCloneFormat(pdfStyleForText, "text background color");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {	return;	}

			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setBackGroundColor(color);
				
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setBackGroundColor(color);
					
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				table.getDefaultCellTextInfo().setBackGroundColor(color);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("text background color", new Value("", value)));
				
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("text background color", new Value("", value)));
				
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setBackGroundColor(color);
				
			}

		}
		
	}

	private void handleOleHeightProperty(String value) {
	}

	private void handleOleWidthProperty(String value) {
	}

	private void handleOleEndTimeProperty(String value) {
	}

	private void handleOleStartTimeProperty(String value) {
	}

	private void handleOleMastersoundProperty(String value) {
	}

	private void handleOleControllerProperty(String value) {
	}

	private void handleOleControlsCountProperty(String value) {
	}

	private void handleOleVolumeProperty(String value) {
	}

	private void handleOlePlayCountProperty(String value) {
	}

	private void handleOleLoopProperty(String value) {
	}

	private void handleOleAutostartProperty(String value) {
	}

	private void handleOleTargetProperty(String value) {
	}

	private void handleOleHrefProperty(String value) {
	}

	private void handleOleHiddenProperty(String value) {
	}

	private void handleOlePluginspaceProperty(String value) {
	}

	private void handleOleNameProperty(String value) {
	}

	private void handleOleAlignmentProperty(String value) {
	}

	private void handleOleTypeProperty(String value) {
	}

	/**
	 * Sets word spacing with the same targets as the background color handlers; negative and
	 * unparseable values are ignored.
	 */
	private void handleWordSpacingProperty(String value, Object hint) {

		Stack<PdfElement> contextStack = getContextStack();
		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;

		float val = NumberUtils.parseFloat(value, -1F);
		if (val < 0) {
			return;
		}

		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setWordSpacing(val);
				removePropertyFromCloneFormat(pdfStyleForText, "word spacing");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {	return;	}

			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setWordSpacing(val);
				
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setWordSpacing(val);
					
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				table.getDefaultCellTextInfo().setWordSpacing(val);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("word spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("word spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setWordSpacing(val);
			}

		}
	}

	/**
	 * Accepts values from 0 to 130 and stores ten times the value as line spacing: 1.5 becomes 15.
	 * Targets are those of the background color handlers.
	 */
	private void handleMultipleLineSpacingProperty(String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;

		float val = NumberUtils.parseFloat(value, -1F);
		if (val < 0 || val > 130) { // out of the accepted range
			return;
		}
		//need to multiply by 10
		val *= 10; 
		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setLineSpacing(val);
				removePropertyFromCloneFormat(pdfStyleForText, "multiple line spacing");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {	return;	}
			
			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setLineSpacing(val);
				
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setLineSpacing(val);
					
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("multiple line spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				table.getDefaultCellTextInfo().setLineSpacing(val);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("multiple line spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setLineSpacing(val);
			}

		}
	}

	/**
	 * sets the gap at the bottom
	 */
	private void handleAfterSpacingProperty(String value, Object hint) {
		handleBottomBorderMarginProperty(hint, value);
	}

	private void handleBeforeSpacingProperty(String value, Object hint) {
			// sets the gap at the top
			handleTopBorderMarginProperty(hint, value);
	}

	/**
	 * Adds a new section when the format asks for a page break after.
	 * 
	 * @param format
	 *            takes in the format info
	 */
	private void handlePageBreakAfterProperty(FormatInfo format) {

		if (format == null) {
			return;
		}

		// Only the value true, in any case, triggers the break. The new section is appended at the
		// end of the document and becomes the current body section, while the context stack is
		// kept.
		Property prop = PropertyUtils.findPropertyDeep(format, "page break after");
		if (prop != null && prop.getValue() != null && "true".equalsIgnoreCase(prop.getValue().getRawValue())) {
			
			try {
				currentArea.bodyArea.section = pdf.getSections().add();
				sectionsArray.add(currentArea.bodyArea.section);
			} catch (AsposeBaseException e) {
				throw new OutputException("output.pdf.handlePageBreakAfterProperty", e);
			}

			
		}
	}

	/**
	 * A new section is added to the pdf object model and to sectionsArray.
	 */
	private void handlePageBreakBeforeProperty(String value, Object hint) {
		
		// Unconditional, since beginParagraph checks the value; the section is appended at the end
		// of the document and becomes the current body section.
		try {
			currentArea.bodyArea.section = pdf.getSections().add();
			sectionsArray.add(currentArea.bodyArea.section);
			return;
		} catch (AsposeBaseException e) {
			throw new OutputException("output.pdf.pageBreakBefore", e);
		}
	}

	private void handleOutsideMirrorIndentProperty(String value) {
	}

	private void handleInsideMirrorIndentProperty(String value) {
	}

	/**
	 * Sets the right margin of a style's MarginInfo, or of the text or heading on top; an
	 * unparseable value gives 0.
	 */
	private void handleRightIndentProperty(String value, Object hint) {

		float val = NumberUtils.parseFloat(value, 0F);

		Text text = null;
		Heading heading = null;

		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint != null) {
			MarginInfo marginInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;
				if(marginInfo != null) {
					marginInfo.setRight(val);
					removePropertyFromCloneFormat(pdfStyleForText, "right indent");
				}
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;	}

			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				if(text != null) {
					text.getMargin().setRight(val);	}
				
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				if(heading != null) {
					heading.getMargin().setRight(val);	}
				
			}
		}
	}

  /*
   * hint == null -> apply feature to current pdf element
   */
  private void handleLeftIndentProperty(String value, Object hint) {
    // An unparseable value gives 0; elements other than texts and headings are left alone.
    float val = NumberUtils.parseFloat(value, 0.0f);
    Text text = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();
    if (hint != null) { // apply to cloneFormat
      MarginInfo marginInfo = null;
      PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
      if (pdfStyleForText != null) {
        marginInfo = pdfStyleForText.marginInfo;
        if (marginInfo != null) {
          marginInfo.setLeft(val);
          removePropertyFromCloneFormat(pdfStyleForText, "left indent");
        }
      }
    } else {
      if (contextStack.size() == 0) {
        return;
      }
      if (contextStack.peek().type.equals(PDF_TEXT) ||
        contextStack.peek().type.equals(PDF_PARAGRAPH)) {
        text = (Text) contextStack.peek().pdfElementBase;
        if (text != null) {
          text.getMargin().setLeft(val);
        }
      } else if (contextStack.peek().type.equals(PDF_HEADING)) {
        heading = (Heading) contextStack.peek().pdfElementBase;
        if (heading != null) {
          heading.getMargin().setLeft(val);
        }
      }
    }
  }

  /**
   * Pulls the first line back by the value and shifts the other lines right by the same amount.
   * Example: left margin 10 and hanging indent 18 give first-line indent -18 and left margin 28,
   * so the first line still starts at 10. Styles are not affected.
   */
  private void handleHangingIndentProperty(String value, Object hint) {
    Text text = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0.0f) { // we don't support negative values
      return;
    }

    float valNegative = -val;
    if (hint == null) {
      if (contextStack.size() == 0) {
        return;
      }
      if (contextStack.peek().type.equals(PDF_TEXT) ||
        contextStack.peek().type.equals(PDF_PARAGRAPH)) {
        text = (Text) contextStack.peek().pdfElementBase;
        text.setFirstLineIndent(valNegative);
        if (text.getMargin() != null) {
          float leftIndent = text.getMargin().getLeft();
          handleLeftIndentProperty(String.valueOf(leftIndent + val), null);
        }
      } else if (contextStack.peek().type.equals(PDF_HEADING)) {
        heading = (Heading) contextStack.peek().pdfElementBase;
        heading.setFirstLineIndent(valNegative);
        if (heading.getMargin() != null) {
          float leftIndent = heading.getMargin().getLeft();
          handleLeftIndentProperty(String.valueOf(leftIndent + val), null);
        }
      }
    }
  }

  /**
   * Sets the first-line indent of the text or heading on top; negative and unparseable values are
   * rejected, and styles are not affected.
   */
  private void handleFirstLineIndentProperty(String value, Object hint) {
    Text text = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0.0f) { // we don't support negative values
      return;
    }
    if (hint == null) {
      if (contextStack.size() == 0) {
        return;
      }
      if (contextStack.peek().type.equals(PDF_TEXT) ||
        contextStack.peek().type.equals(PDF_PARAGRAPH)) {
        text = (Text) contextStack.peek().pdfElementBase;
        text.setFirstLineIndent(val);
      } else if (contextStack.peek().type.equals(PDF_HEADING)) {
        heading = (Heading) contextStack.peek().pdfElementBase;
        heading.setFirstLineIndent(val);
      }
    }
  }

  private void handleTightWrapProperty(String value) {
  }

  private void handleParagraphOutlineLevelProperty(String value) {
  }


  /**
   * Sets horizontal alignment on a style's TextInfo or on the text or heading on top; values
   * getAlignmentType cannot map are ignored.
   */
  private void handleParagraphAlignmentProperty(String value, Object hint) {
    Text text = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();
    AlignmentType alignmentType = getAlignmentType(value);
    if (alignmentType == null) {
      return;
    }
    if (hint != null) { // apply to cloneFormat
      TextInfo textInfo = null;
      PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
      if (pdfStyleForText != null) {
        textInfo = pdfStyleForText.textInfo;
        textInfo.setAlignmentType(alignmentType);
        removePropertyFromCloneFormat(pdfStyleForText, "paragraph alignment");
      }
    } else {
      if (contextStack.size() == 0) {
        return;
      }

      if (contextStack.peek().type.equals(PDF_TEXT) ||
        contextStack.peek().type.equals(PDF_PARAGRAPH)) {
        text = (Text) contextStack.peek().pdfElementBase;
        text.getTextInfo().setAlignmentType(alignmentType);
      } else if (contextStack.peek().type.equals(PDF_HEADING)) {
        heading = (Heading) contextStack.peek().pdfElementBase;
        heading.getTextInfo().setAlignmentType(alignmentType);
      }
    }
  }

  private void handleCellForegroundDensityProperty(String value) {
  }

  private void handleCellForegroundColorProperty(String value) {
  }

  /**
   * Colors the cell on top of the stack; other elements and unparseable colors are ignored.
   */
  private void handleCellBackgroundColorProperty(String value) {
    Cell cell = null;

    Color color = getColor(value);
    if (color == null) {
      return;
    }
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    if (contextStack.peek().type.equals(PDF_CELL)) {
      cell = (Cell) contextStack.peek().pdfElementBase;
    }
    if (cell != null) {
      cell.setBackGroundColor(color);
    }
  }

  /**
   * Records the width for the session's current table and cell number instead of applying it;
   * endTable turns the records into column widths. Negative and unparseable values are ignored.
   */
  private void handleCellWidthProperty(String value) {
    double val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) {
      return;
    }

    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    cellWidthDataArray.add(new CellWidthData(val,
      session.getTableData().getTable(), session.getTableData().getCell()));
  }

  private void handleCellVerticalMergeProperty(String value) {
  }

  private void handleCellHorizontalMergeProperty(String value) {
  }


  private void handleCellSpacingProperty(String value) {
  }

  /**
   * Maps the first word of a compound alignment to a cell vertical alignment: top right gives Top,
   * center left gives Center. Plain center counts as center both ways.
   */
  private String getVerticalAlignment(String value) {
    String vAlign = null;

    if (value.equalsIgnoreCase("top center") ||
      value.equalsIgnoreCase("top right") ||
      value.equalsIgnoreCase("top left")) {
      vAlign = "Top";
    } else if (value.equalsIgnoreCase("center") ||
      value.equalsIgnoreCase("center left") ||
      value.equalsIgnoreCase("center right")) {
      vAlign = "Center";
    } else if (
      value.equalsIgnoreCase("bottom center") ||
        value.equalsIgnoreCase("bottom left") ||
        value.equalsIgnoreCase("bottom right")) {
      vAlign = "Bottom";
    }
    return vAlign;
  }

  /**
   * Maps the second word of a compound alignment: top right gives Right, bottom left gives Left,
   * and top center, center and bottom center give Center.
   */
  private AlignmentType getHorizontalAlignment(String value) {
    AlignmentType hAlign = null;

    if (value.equalsIgnoreCase("center right") || value.equalsIgnoreCase("top right") ||
      value.equalsIgnoreCase("bottom right")) {
      hAlign = AlignmentType.Right;
    } else if (value.equalsIgnoreCase("center left") ||
      value.equalsIgnoreCase("top left") ||
      value.equalsIgnoreCase("bottom left")) {
      hAlign = AlignmentType.Left;
    } else if (
      value.equalsIgnoreCase("top center") ||
        value.equalsIgnoreCase("center") ||
        value.equalsIgnoreCase("bottom center")) {
      hAlign = AlignmentType.Center;
    }
    return hAlign;
  }

  /**
   * On a cell, sets its vertical alignment and stores the horizontal part as a paragraph alignment
   * in the top formats entry, which beginCell made the cell's own, so paragraphs in the cell
   * inherit it. On a table, sets the default text alignment and stores the whole value for its
   * cells. Values missing either part are ignored.
   */
  private void handleCellAlignmentProperty(String value, Object hint) {
    Cell cell = null;
    Table table = null;

    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();

    if (size == 0) {
      return;
    }

    //the value should be in proper format
    // <Top <Center | Right | Left>
    // | <Center <Right | Left>
    // | <Bottom <Center | Right | Left>

    String vAlign = null;
    AlignmentType hAlign = null;
    vAlign = getVerticalAlignment(value);
    hAlign = getHorizontalAlignment(value);

    if (vAlign == null || hAlign == null) {
      return;
    }

    if (contextStack.peek().type.equals(PDF_CELL)) {
      cell = (Cell) contextStack.peek().pdfElementBase;
      cell.setVerticalAlignment(vAlign);

      if (formatsStack.size() > 0) {
        String horizAlignment = "";
        if (hAlign.equals(AlignmentType.Center)) {
          horizAlignment = "center";
        }
        if (hAlign.equals(AlignmentType.Left)) {
          horizAlignment = "left";
        }
        if (hAlign.equals(AlignmentType.Right)) {
          horizAlignment = "right";
        }
        formatsStack.peek().paragraphFormatInfo.addProperty(
          new Property("paragraph alignment", new Value("", horizAlignment)));
      }

    } else if (contextStack.peek().type.equals(PDF_TABLE)) {
      table = (Table) contextStack.peek().pdfElementBase;
      table.getDefaultCellTextInfo().setAlignmentType(hAlign);

      if (formatsStack.size() > 0) {
        formatsStack.peek().cellFormatInfo.addProperty(
          new Property("cell alignment", new Value("", value)));
      }
    }
  }

  private void handleTableAutoFitToWindowProperty(String value) {
  }

  private void handleTableAutoFitToContentsProperty(String value, Object hint) {
  }

  /**
   * Sets the left margin of the table on top from a value in inches: 0.5 gives 36 points, and an
   * unparseable value gives 0.
   */
  private void handleTableIndentProperty(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }
    Table table = null;
    float val = NumberUtils.parseFloat(value, 0.0f);
    if (contextStack.peek().type.equals(PDF_TABLE)) {
      table = (Table) contextStack.peek().pdfElementBase;
      // value is given in inches, margin is in points
      table.getMargin().setLeft(72.0f * val);
    }
  }

  /**
   * Maps paragraph alignment names without regard to case; anything else, distributed included,
   * returns null so callers skip the property.
   */
  private AlignmentType getAlignmentType(String value) {
    if (value.equalsIgnoreCase("center")) {
      return AlignmentType.Center;
    }
    if (value.equalsIgnoreCase("right")) {
      return AlignmentType.Right;
    }
    if (value.equalsIgnoreCase("left")) {
      return AlignmentType.Left;
    }
    if (value.equalsIgnoreCase("justify")) {
      return AlignmentType.Justify;
    }
    // distributed alignment has no counterpart
    if (value.equalsIgnoreCase("distributed")) {
      return null;
    }
    return null;
  }

  /**
   * Sets the horizontal alignment of the table on top; unmapped values are ignored.
   */
  private void handleTableAlignmentProperty(String value) {
    Table table = null;

    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    AlignmentType val = getAlignmentType(value);
    if (val == null) {
      return;
    }
    if (contextStack.peek().type.equals(PDF_TABLE)) {
      table = (Table) contextStack.peek().pdfElementBase;
      table.setHorizontalAlignment(val);
    }
  }

  private void handleTableHeightProperty(String value) {
  }

  private void handleTableWidthProperty(String value) {
  }

  private void handleMasterpageProperty(String value) {
  }

  /**
   * Sets the left padding of the cell on top, or the table's default cell padding when a table is
   * on top; negative and unparseable values are ignored.
   */
  private void handleCellTextLeftPadding(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    Cell cell = null;
    Table table = null;
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) {
      return;
    } else {
      if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        cell.getPadding().setLeft(val);
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        table.getDefaultCellPadding().setLeft(val);
      }
    }
  }

  /**
   * Like the left padding handler, for the right side.
   */
  private void handleCellTextRightPadding(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    Cell cell = null;
    Table table = null;
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) {
      return;
    } else {
      if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        cell.getPadding().setRight(val);
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        table.getDefaultCellPadding().setRight(val);
      }
    }
  }

  /**
   * Like the left padding handler, for the bottom side.
   */
  private void handleCellTextBottomPadding(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    Cell cell = null;
    Table table = null;
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) {
      return;
    } else {
      if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        cell.getPadding().setBottom(val);
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        table.getDefaultCellPadding().setBottom(val);
      }
    }
  }

  /**
   * Sets all four paddings of the cell on top, or all four default paddings of the table on top.
   */
  private void handleAllCellTextPaddingsProperty(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    Cell cell = null;
    Table table = null;
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) {
      return;
    } else {
      if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        if (cell != null) {
          cell.getPadding().setTop(val);
          cell.getPadding().setRight(val);
          cell.getPadding().setLeft(val);
          cell.getPadding().setBottom(val);
        }
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        if (table != null) {
          table.getDefaultCellPadding().setTop(val);
          table.getDefaultCellPadding().setLeft(val);
          table.getDefaultCellPadding().setRight(val);
          table.getDefaultCellPadding().setBottom(val);
        }
      }
    }
  }

  /**
   * Like the left padding handler, for the top side.
   */
  private void handleCellTextTopPadding(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    Cell cell = null;
    Table table = null;
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) {
      return;
    } else {
      if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        cell.getPadding().setTop(val);
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        table.getDefaultCellPadding().setTop(val);
      }
    }
  }

  /**
   * Sets left spacing: the left margin of a style, text, table or heading, or the left padding of
   * a cell. Values above 1000 are clamped, so 2500 becomes 1000; negative and unparseable values
   * are ignored.
   */
  private void handleLeftBorderMarginProperty(Object hint, String value) {

    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) { // we don't support negative values
      return;
    }
    if (val > 1000) { // clamp very large values
      val = 1000.0f;
    }

    Text text = null;
    Table table = null;
    Cell cell = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();
    if (hint != null) { // apply to cloneFormat
      MarginInfo marginInfo = null;
      PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
      if (pdfStyleForText != null) {
        marginInfo = pdfStyleForText.marginInfo;
        marginInfo.setLeft(val);
        removePropertyFromCloneFormat(pdfStyleForText, "left border margin");
      }
    } else {

      int size = contextStack.size();
      if (size == 0) {
        return;
      }

      if (contextStack.peek().type.equals(PDF_TEXT) ||
        contextStack.peek().type.equals(PDF_PARAGRAPH)) {
        text = (Text) contextStack.peek().pdfElementBase;
        text.getMargin().setLeft(val);
      } else if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        cell.getPadding().setLeft(val);
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        table.getMargin().setLeft(val);
      } else if (contextStack.peek().type.equals(PDF_HEADING)) {
        heading = (Heading) contextStack.peek().pdfElementBase;
        heading.getMargin().setLeft(val);
      }
    }
  }

  /**
   * Like the left variant for the bottom side, but clamped at 1500; after spacing is routed here.
   */
  private void handleBottomBorderMarginProperty(Object hint, String value) {

    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) { // we don't support negative values
      return;
    }
    if (val > 1500) { // clamp very large values
      val = 1500.0f;
    }

    Text text = null;
    Table table = null;
    Cell cell = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();

    if (hint != null) {
      MarginInfo marginInfo = null;
      PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
      if (pdfStyleForText != null) {
        marginInfo = pdfStyleForText.marginInfo;
        marginInfo.setBottom(val);
        removePropertyFromCloneFormat(pdfStyleForText, "bottom border margin");
      }
    } else {
      int size = contextStack.size();
      if (size == 0) {
        return;
      }

      if (contextStack.peek().type.equals(PDF_TEXT) ||
        contextStack.peek().type.equals(PDF_PARAGRAPH)) {
        text = (Text) contextStack.peek().pdfElementBase;
        text.getMargin().setBottom(val);
      } else if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        cell.getPadding().setBottom(val);
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        table.getMargin().setBottom(val);
      } else if (contextStack.peek().type.equals(PDF_HEADING)) {
        heading = (Heading) contextStack.peek().pdfElementBase;
        heading.getMargin().setBottom(val);
      }
    }
  }

  /**
   * Like the left variant for the right side, also clamped at 1000.
   */
  private void handleRightBorderMarginProperty(Object hint, String value) {
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) { // we don't support negative values
      return;
    }
    if (val > 1000) { // clamp very large values
      val = 1000.0f;
    }

    Text text = null;
    Table table = null;
    Cell cell = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();

    if (hint != null) {
      MarginInfo marginInfo = null;
      PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
      if (pdfStyleForText != null) {
        marginInfo = pdfStyleForText.marginInfo;
        marginInfo.setRight(val);
        removePropertyFromCloneFormat(pdfStyleForText, "right border margin");
      }
    } else {
      int size = contextStack.size();
      if (size == 0) {
        return;
      }

      if (contextStack.peek().type.equals(PDF_TEXT) ||
        contextStack.peek().type.equals(PDF_PARAGRAPH)) {
        text = (Text) contextStack.peek().pdfElementBase;
        text.getMargin().setRight(val);
      } else if (contextStack.peek().type.equals(PDF_CELL)) {
        cell = (Cell) contextStack.peek().pdfElementBase;
        cell.getPadding().setRight(val);
      } else if (contextStack.peek().type.equals(PDF_TABLE)) {
        table = (Table) contextStack.peek().pdfElementBase;
        table.getMargin().setRight(val);
      } else if (contextStack.peek().type.equals(PDF_HEADING)) {
        heading = (Heading) contextStack.peek().pdfElementBase;
        heading.getMargin().setRight(val);
      }
    }
  }

  /**
   * Colors the table on top of the stack; ignored while building styles and for unparseable
   * colors.
   */
  private void handleTableBackgroundColorProperty(String value, Object hint) {

    Color color = getColor(value);
    if (color == null) {
      return;
    }
    if (hint != null) {
      return;
    }

    Table table = null;
    Stack<PdfElement> contextStack = getContextStack();
    if (contextStack.size() == 0) {
      return;
    }
    if (contextStack.peek().type.equals(PDF_TABLE)) {
      table = (Table) contextStack.peek().pdfElementBase;
      table.setBackgroundColor(color);
    }
  }

	/**
	 * Sets all four sides at once with the same targets as the single-side variants, clamped at
	 * 1500.
	 */
	private void handleAllBordersMarginProperty(Object hint, String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0)
			return;

		if (val > 1500)
			val = 1500;

		Text text = null;

		Table table = null;

		Cell cell = null;

		Heading heading = null;

		MarginInfo marginInfo = null;

		PdfStyleForText pdfStyleForText = null;

		Stack<PdfElement> contextStack = getContextStack();

		if (hint != null) {
			pdfStyleForText = (PdfStyleForText) hint;

			if (pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;

				marginInfo.setTop(val);
				marginInfo.setRight(val);
				marginInfo.setLeft(val);
				marginInfo.setBottom(val);

				// once this property is applied to the format, the applied
				// 'Top', 'Left', 'Bottom', 'Right' values have to be wiped off
				// from the feature cloned instance.
				removePropertyFromCloneFormat(pdfStyleForText, "all borders margin");
			}
		} else {
			if (contextStack.size() == 0)
				return;

			if (contextStack.peek().type.equals(PDF_TEXT)
					|| contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;

				text.getMargin().setTop(val);
				text.getMargin().setRight(val);
				text.getMargin().setLeft(val);
				text.getMargin().setBottom(val);
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				cell = (Cell) contextStack.peek().pdfElementBase;

				cell.getPadding().setTop(val);
				cell.getPadding().setRight(val);
				cell.getPadding().setLeft(val);
				cell.getPadding().setBottom(val);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;

				table.getMargin().setTop(val);
				table.getMargin().setRight(val);
				table.getMargin().setLeft(val);
				table.getMargin().setBottom(val);
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;

				heading.getMargin().setTop(val);
				heading.getMargin().setRight(val);
				heading.getMargin().setLeft(val);
				heading.getMargin().setBottom(val);
			}
		}
	}

	/**
	 * Like the bottom variant for the top side, clamped at 1500; before spacing is routed here.
	 */
	private void handleTopBorderMarginProperty(Object hint, String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0)
			return;

		if (val > 1500)
			val = 1500;

		Text text = null;

		Table table = null;

		Cell cell = null;

		Heading heading = null;

		MarginInfo marginInfo = null;

		PdfStyleForText pdfStyleForText = null;

		Stack<PdfElement> contextStack = getContextStack();

		if (hint != null) {
			pdfStyleForText = (PdfStyleForText) hint;

			if (pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;

				marginInfo.setTop(val);

				// once this property is applied to the format, the applied
				// 'Top' value has to be wiped off
				// from the feature cloned instance.
				removePropertyFromCloneFormat(pdfStyleForText, "top border margin");
			}
		} else {
			if (contextStack.size() == 0)
				return;

			if (contextStack.peek().type.equals(PDF_TEXT)
					|| contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;

				text.getMargin().setTop(val);
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				cell = (Cell) contextStack.peek().pdfElementBase;

				cell.getPadding().setTop(val);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;

				table.getMargin().setTop(val);
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;

				heading.getMargin().setTop(val);
			}
		}
	}

	/**
	 * Maps border style names to Aspose line styles: single gives solid, dash small gap and dashed
	 * give dashed, dotted stays dotted; anything else, none included, returns null so callers
	 * ignore it.
	 */
	private String getBorderStyle(String value) {
		if (value.equalsIgnoreCase("single")) {
			return "solid";
		} else if (value.equalsIgnoreCase("dotted")) {
			return "dotted";
		} else if (value.equalsIgnoreCase("dash small gap")
				|| value.equalsIgnoreCase("dashed")) {
			return "dashed";
		} else if (value.equalsIgnoreCase("none") || value.equalsIgnoreCase("")) {
			return null;
		}

		return null;
	}

	/**
	 * Sets the left border line style of the cell or table on top and flags the side in borders so
	 * handleBorders can add a default width.
	 */
	private void handleLeftBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.leftBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Left);
				cell.getBorder().getLeft().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.leftBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;

				table.getBorder().setBorderSide(BorderSide.Left);
				table.getBorder().getLeft().setLineStyle(lineStyleType);
			}
		}
	}

	/**
	 * Sets the bottom border line style of the cell or table on top and flags the side in borders.
	 */
	private void handleBottomBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.bottomBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Bottom);
				cell.getBorder().getBottom().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.bottomBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;
				table.getBorder().getBottom().setLineStyle(lineStyleType);
			}
		}
	}

	/**
	 * Sets the right border line style of the cell or table on top and flags the side in borders.
	 */
	private void handleRightBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.rightBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Right);
				cell.getBorder().getRight().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.rightBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;

				table.getBorder().setBorderSide(BorderSide.Right);
				table.getBorder().getRight().setLineStyle(lineStyleType);
			}
		}
	}

	/**
	 * Sets all four border line styles of the cell or table on top and flags all four sides in
	 * borders.
	 */
	private void handleAllBordersStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			boolean borderStyleIsSet = false;

			if (contextStack.peek().type.equals(PDF_CELL)) {
				cell = (Cell) contextStack.peek().pdfElementBase;

				if (cell != null) {
					cell.getBorder().setBorderSide(BorderSide.All);

					cell.getBorder().getTop().setLineStyle(lineStyleType);
					cell.getBorder().getRight().setLineStyle(lineStyleType);
					cell.getBorder().getLeft().setLineStyle(lineStyleType);
					cell.getBorder().getBottom().setLineStyle(lineStyleType);

					borderStyleIsSet = true;
				}
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;

				if (table != null) {
					table.getBorder().setBorderSide(BorderSide.All);

					table.getBorder().getTop().setLineStyle(lineStyleType);
					table.getBorder().getRight().setLineStyle(lineStyleType);
					table.getBorder().getLeft().setLineStyle(lineStyleType);
					table.getBorder().getBottom().setLineStyle(lineStyleType);

					borderStyleIsSet = true;
				}
			}

			if (borderStyleIsSet && borders != null) {
				borders.topBorderStyleIsSet = true;
				borders.rightBorderStyleIsSet = true;
				borders.leftBorderStyleIsSet = true;
				borders.bottomBorderStyleIsSet = true;
			}
		}
	}

	/**
	 * Sets the top border line style of the cell or table on top and flags the side in borders.
	 */
	private void handleTopBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.topBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Top);
				cell.getBorder().getTop().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.topBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;
				table.getBorder().setBorderSide(BorderSide.Top);
				table.getBorder().getTop().setLineStyle(lineStyleType);
			}
		}
	}

	/**
	 * Sets the left border width of the cell or table on top and flags the side in borders;
	 * negative and unparseable widths are ignored.
	 */
	private void handleLeftBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.leftBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the left border will cause the border to be drawn over
			// the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Left);
			cell.getBorder().getLeft().setLineWidth(width);

			// Example: width 2 on a cell with left padding 3 leaves padding 5.
			float paddingLeft = cell.getPadding().getLeft();

			paddingLeft += width;

			cell.getPadding().setLeft(paddingLeft);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.leftBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Left);
			table.getBorder().getLeft().setLineWidth(width);
		}
	}

	/**
	 * Sets the bottom border width of the cell or table on top, adding it to a cell's bottom
	 * padding.
	 */
	private void handleBottomBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.bottomBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the bottom border will cause the border to be drawn over
			// the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Bottom);
			cell.getBorder().getBottom().setLineWidth(width);

			float paddingBottom = cell.getPadding().getBottom();

			paddingBottom += width;

			cell.getPadding().setBottom(paddingBottom);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.bottomBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Bottom);
			table.getBorder().getBottom().setLineWidth(width);
		}
	}

	/**
	 * Sets the right border width of the cell or table on top, adding it to a cell's right
	 * padding.
	 */
	private void handleRightBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.rightBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the right border will cause the border to be drawn over
			// the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Right);
			cell.getBorder().getRight().setLineWidth(width);

			float paddingRight = cell.getPadding().getRight();

			paddingRight += width;

			cell.getPadding().setRight(paddingRight);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.rightBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Right);
			table.getBorder().getRight().setLineWidth(width);
		}
	}

	/**
	 * Adds the width to all four paddings: width 1 on paddings of 2 gives 3 on each side.
	 */
	private void modifyCellPaddings(Cell cell, float width) {
		float paddingTop = cell.getPadding().getTop();

		paddingTop += width;

		cell.getPadding().setTop(paddingTop);

		float paddingRight = cell.getPadding().getRight();

		paddingRight += width;

		cell.getPadding().setRight(paddingRight);

		float paddingBottom = cell.getPadding().getBottom();

		paddingBottom += width;

		cell.getPadding().setBottom(paddingBottom);

		float paddingLeft = cell.getPadding().getLeft();

		paddingLeft += width;

		cell.getPadding().setLeft(paddingLeft);
	}

	/**
	 * Sets all four border widths of the cell or table on top and flags every side in borders;
	 * cells also grow their paddings by the width.
	 */
	private void handleAllBordersWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		boolean widthIsSet = false;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			widthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the allborders border will cause the border to be drawn
			// over the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.All);

			cell.getBorder().getTop().setLineWidth(width);
			cell.getBorder().getRight().setLineWidth(width);
			cell.getBorder().getLeft().setLineWidth(width);
			cell.getBorder().getBottom().setLineWidth(width);

			modifyCellPaddings(cell, width);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			widthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.All);
			table.getBorder().getTop().setLineWidth(width);
			table.getBorder().getRight().setLineWidth(width);
			table.getBorder().getLeft().setLineWidth(width);
			table.getBorder().getBottom().setLineWidth(width);
		}

		if (widthIsSet && borders != null) {
			borders.topBorderWidthIsSet = true;
			borders.rightBorderWidthIsSet = true;
			borders.leftBorderWidthIsSet = true;
			borders.bottomBorderWidthIsSet = true;
		}
	}

	/**
	 * Sets the top border width of the cell or table on top, adding it to a cell's top padding.
	 */
	private void handleTopBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.topBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the top border will cause the border to be drawn over the
			// cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Top);
			cell.getBorder().getTop().setLineWidth(width);

			float padding = cell.getPadding().getTop();

			padding += width;

			cell.getPadding().setTop(padding);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.topBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Top);
			table.getBorder().getTop().setLineWidth(width);
		}
	}

	/**
	 * Chooses the stack of the current area's active zone; any zone other than body or header
	 * selects the footer stack.
	 */
	private Stack<PdfElement> getContextStack() {
		Stack<PdfElement> contextStack = null;

		if (currentArea.currentZoneInArea.equals(BODY))
			contextStack = currentArea.bodyArea.contextStack;
		else if (currentArea.currentZoneInArea.equals(HEADER))
			contextStack = currentArea.headerArea.contextStack;
		else
			contextStack = currentArea.footerArea.contextStack;

		return contextStack;
	}

	/**
	 * Sets the left border color of the cell or table on top.
	 */
	private void handleLeftBorderColorProperty(OutputElementType element,
			String value) {
		Color color = getColor(value);

		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			cell = (Cell) contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Left);
			cell.getBorder().getLeft().setColor(color);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Left);
			table.getBorder().getLeft().setColor(color);
		}
	}

	/**
	 * Sets the bottom border color of the cell or table on top.
	 */
	private void handleBottomBorderColorProperty(OutputElementType element,
			String value) {
		Color color = getColor(value);

		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			cell = (Cell) contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Bottom);
			cell.getBorder().getBottom().setColor(color);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Bottom);
			table.getBorder().getBottom().setColor(color);
		}
	}

	/**
	 * Sets the right border color of the cell or table on top.
	 */
	private void handleRightBorderColorProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		Color color = getColor(value);

		if (contextStack.peek().type.equals(PDF_CELL)) {
			cell = (Cell) contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Right);
			cell.getBorder().getRight().setColor(color);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			table = (Table) contextStack.peek().pdfElementBase;
			table.getBorder().setBorderSide(BorderSide.Right);
			table.getBorder().getRight().setColor(color);
		}
	}
	
	/**
	 * Sets all four border colors of the cell or table on top.
	 */
	private void handleAllBordersColorProperty(OutputElementType element, String value)
	{
		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0)
			return;
		Cell cell = null;
		Table table = null;		
		Color color = getColor(value); 
		
		if (contextStack.peek().type.equals(PDF_CELL))
		{
			cell = (Cell)contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.All);
			cell.getBorder().getTop().setColor(color);
			cell.getBorder().getLeft().setColor(color);
			cell.getBorder().getRight().setColor(color);
			cell.getBorder().getBottom().setColor(color);
		}
		else if (contextStack.peek().type.equals(PDF_TABLE))
		{
			table = (Table)contextStack.peek().pdfElementBase;
			table.getBorder().setBorderSide(BorderSide.All);
			table.getBorder().getTop().setColor(color);
			table.getBorder().getLeft().setColor(color);
			table.getBorder().getRight().setColor(color);
			table.getBorder().getBottom().setColor(color);
		}
		
	}
	/**
	 * Sets the top border color of the cell or table on top.
	 */
	private void handleTopBorderColorProperty(OutputElementType element, String value)
	{
		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0)
			return;
		Cell cell = null;
		Table table = null;		
		Color color = getColor(value); 
		
		if (contextStack.peek().type.equals(PDF_CELL))
		{
			cell = (Cell)contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Top);
			cell.getBorder().getTop().setColor(color);
		}
		else if (contextStack.peek().type.equals(PDF_TABLE))
		{
			table = (Table)contextStack.peek().pdfElementBase;
			table.getBorder().setBorderSide(BorderSide.Top);
			table.getBorder().getTop().setColor(color);
		}		
	}
	// ignored in PDF output
	private void handleBackgroundColorProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletSymbolProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletImageProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletShapeProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletAlignmentProperty(String value)
	{
	}

	private void handleLevelIndentProperty(String value)
	{
		// nothing to do
	}
	
	// ignored in PDF output
	private void handleLevelNumberProperty(String value)
	{
	}
	/**
	 * Sets the numbering color of the heading on top; null, empty and unparseable values are
	 * ignored, and styles are not affected.
	 */
	private void handleNumberingFontColorProperty(String value, Object hint)
	{
		
		if (value == null)
			return;
		if ((value != null) && (value.isEmpty()))
			return;
		Color color = getColor(value);
		if (color == null)
			return;
		Heading heading = null;
		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint == null)
		{
			if (contextStack.size() == 0)
				return;
			if (contextStack.peek().type.equals(PDF_HEADING))
			{
				heading = (Heading)contextStack.peek().pdfElementBase;
				heading.setBulletColor(color);
			}									
		}
	}
	/**
	 * Accepts only a heading on top and applies nothing to it.
	 */
	private void handleNumberingFontFamilyProperty(String value, Object hint)
	{
		
		if (value == null)
			return;
		if ((value != null) && (value.isEmpty()))
			return;
		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint == null)
		{
			if (contextStack.size() == 0)
				return;
			if (contextStack.peek().type.equals(PDF_HEADING))
			{
				// the numbering font family is not applied
			}
		}		
	}
	// ignored in PDF output
	private void handleNumberingAlignmentProperty(String value)
	{
	}
	
	/**
	 * Maps a numbering style name to the integer heading type passed to Heading.setHeadingType;
	 * unknown names give -1, which the caller ignores.
	 */
	private int getHeadingType(String value)
	{
		if (value.equalsIgnoreCase("arabic"))
			return 1;
		else if (value.equalsIgnoreCase("lowercase alpha"))
			return 5;
		else if (value.equalsIgnoreCase("uppercase alpha"))
			return 4;
		else if (value.equalsIgnoreCase("lowercase roman"))
			return 3;
		else if (value.equalsIgnoreCase("uppercase roman"))
			return 2;
		else
		{
			return -1;
		}
	}
	/**
	 * Sets the numbering type of the heading on top; unknown names and style building are ignored.
	 */
	private void handleNumberingStyleProperty(String value, Object hint)
	{
		
		if (value == null)
			return;
		if ((value != null) && (value.isEmpty()))
			return;
		Heading heading = null;		
		int headingType = getHeadingType(value);
		if (headingType == -1)
			return;
		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint == null)
		{
			if (contextStack.size() == 0)
				return;
			if (contextStack.peek().type.equals(PDF_HEADING))
			{
				heading = (Heading)contextStack.peek().pdfElementBase;
				heading.setHeadingType(headingType);
			}									
		}
	}
		
	private void handleCharacterKerningProperty(String value)
	{
		// ignored in PDF output
	}
	
	/**
	 * Moves the baseline by the value, with -10000 marking an unparseable value. Without a hint it
	 * applies to the element on top, or is stored for rows and cells; with an empty stack in a
	 * header or footer it is stored on the header or footer formats entry.
	 */
	private void handleCharacterPositionProperty(OutputElementType element, String value, Object hint)
	{
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();
		
		float val = NumberUtils.parseFloat(value, -10000.0F);
		if (val == -10000) // value could not be parsed
			return;
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBaseLineOffset(val);
				removePropertyFromCloneFormat(pdfStyleForText, "character position");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setBaseLineOffset(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setBaseLineOffset(val);
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setBaseLineOffset(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if ((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
			
			}
		} // null hint	
	}

	/**
	 * Sets character spacing with the same targets as character position; an unparseable value
	 * gives 0.
	 */
	private void handleCharacterSpacingProperty(OutputElementType element, String value, Object hint)
	{
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();		
		float val = NumberUtils.parseFloat(value, 0.0F);
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setCharSpacing(val);
				removePropertyFromCloneFormat(pdfStyleForText, "character spacing");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setCharSpacing(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setCharSpacing(val);
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setCharSpacing(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) && (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));			
			}
		} // null hint					
	}

	/**
	 * true and double both switch strike-out on; any other value switches it off.
	 */
	private void handleStrikethroughProperty(OutputElementType element, String value, Object hint)
	{
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();		
		boolean val = false;
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("double"))
			val = true;
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setStrikeOut(val);
				removePropertyFromCloneFormat(pdfStyleForText, "strikethrough");				
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setStrikeOut(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setStrikeOut(val);					
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setStrikeOut(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));								
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if ((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) && (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));			
			}
		} // null hint					
	}
	
	// ignored in PDF output
	private void handleOverlineProperty(String value)
	{
	}
	
	// ignored in PDF output
	private void handleUnderlineColorProperty(String value)
	{
		
	}
		
	/**
	 * Normalises underline values: none and false give false, the listed line kinds give true, and
	 * anything else returns null and is ignored, so dotted, wavy and the others all become a plain
	 * underline.
	 */
	private String checkValidUnderline(String value)
	{
		
		if (value.equalsIgnoreCase("none") || 
			value.equalsIgnoreCase("false"))
			return "false";
		
		else if (!value.equalsIgnoreCase("single") && 
				 !value.equalsIgnoreCase("true") &&
				 !value.equalsIgnoreCase("words") &&
				 !value.equalsIgnoreCase("double") &&
				 !value.equalsIgnoreCase("dotted") &&
				 !value.equalsIgnoreCase("thick") &&
				 !value.equalsIgnoreCase("dash") &&
				 !value.equalsIgnoreCase("dash long") &&
				 !value.equalsIgnoreCase("dot dash") &&
				 !value.equalsIgnoreCase("dot dot dash") &&
				 !value.equalsIgnoreCase("wavy") &&
				 !value.equalsIgnoreCase("dotted heavy") &&
				 !value.equalsIgnoreCase("dash heavy") &&
				 !value.equalsIgnoreCase("dash long heavy") &&
				 !value.equalsIgnoreCase("dot dash heavy") &&
				 !value.equalsIgnoreCase("wavy heavy") &&
				 !value.equalsIgnoreCase("wavy double"))
		{
			return null;			
		}
		else
		{
			return "true";
		}			
	}
	/**
	 * Sets underline on a style or on the element on top, with rows, cells, headers and footers
	 * storing the original value.
	 */
	private void handleUnderlineProperty(OutputElementType element, String value, Object hint)
	{
		String valid = checkValidUnderline(value);
		if (valid == null)
			return;
		
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();		
		boolean val = valid.equalsIgnoreCase("true");
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setUnderLine(val);
				removePropertyFromCloneFormat(pdfStyleForText, "underline");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setUnderLine(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setUnderLine(val);					
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setUnderLine(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{					
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("underline", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("underline", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if( (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("underline", new Value("", value)));			
			}
		} // null hint					
	}
	// ignored in PDF output
	private void handleAllCapsProperty(String value)
	{
	}
	
	/**
	 * Only true has an effect, making text invisible through the InvisibleText rendering mode;
	 * false does not undo an earlier setting.
	 */
	private void handleHiddenProperty(OutputElementType element, String value, Object hint)
	{
		Heading heading = null;
		Segment seg = null;
		Text text = null;
		Table table = null;
		boolean val = value.equalsIgnoreCase("true");
		if (val == false)
			return;
		Stack<PdfElement> contextStack = getContextStack();		
						
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setRenderingMode(RenderingMode.InvisibleText);
				removePropertyFromCloneFormat(pdfStyleForText, "hidden");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;					
					text.getTextInfo().setRenderingMode(RenderingMode.InvisibleText);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setRenderingMode(RenderingMode.InvisibleText);					
				}
				else if (contextStack.peek().type.equals(PDF_HEADING))
				{
					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setRenderingMode(RenderingMode.InvisibleText);
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setRenderingMode(RenderingMode.InvisibleText);
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));
				}								
			} // context stack size
		else	// header or footer
			if( (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));			
			} // header or footer
		} // null hint					

	}
	
	// ignored in PDF output
	private void handleSmallCapsProperty(String value, Object hint)
	{
	}
	// ignored in PDF output
	private void handleEngraveProperty(String value, Object hint)
	{
	}
	// ignored in PDF output
	private void handleEmbossProperty(String value, Object hint)
	{
	}
	// ignored in PDF output
	private void handleOutlineProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleShadowProperty(String value, Object hint)
	{
	}

	/**
	 * For the value true, lowers the baseline by 3 and shrinks the text to 70 percent of the font
	 * size, truncated: 12 gives 8. The size comes from getFontSizeForScriptText, or from the
	 * element's own size when that returns 0.
	 */
	private void handleSubscriptProperty(OutputElementType element, String value, Object hint)
	{
		if (value.equalsIgnoreCase("true") == false)
			return;
		float number = -3;
		Segment seg = null;
		Text text = null;
		Table table = null;
		Cell cell = null;
		Stack<PdfElement> contextStack = getContextStack();		
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBaseLineOffset(number);
				removePropertyFromCloneFormat(pdfStyleForText, "subscript");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setBaseLineOffset(number);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setBaseLineOffset(number);					
				}				
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setBaseLineOffset(number);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{					
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));
				}				
				
				// shrink the script text to 70% of its font size
				float fontSize = getFontSizeForScriptText();
				if (seg != null)
				{
					if (fontSize == 0)
						fontSize = seg.getTextInfo().getFontSize();
					
					seg.getTextInfo().setFontSize((int)(fontSize*0.70));					
				}
				else if (text != null)
				{
					if (fontSize == 0)
						fontSize = text.getTextInfo().getFontSize();
					text.getTextInfo().setFontSize((int)(fontSize*0.70));										
				}
				else if (table != null)
				{
					if (fontSize == 0)
						fontSize = table.getDefaultCellTextInfo().getFontSize();
					table.getDefaultCellTextInfo().setFontSize((int)(fontSize*0.70));										
				}	
				else if (cell != null)
				{
					if (fontSize == 0)
						fontSize = cell.getDefaultCellTextInfo().getFontSize();
					cell.getDefaultCellTextInfo().setFontSize((int)(fontSize*0.70));										
				}	
			} // context stack size
		else	// header or footer
			if((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));			
			}
		} // null hint								
		
	}

	/**
	 * Mirrors the subscript handler with the baseline raised by 4 and the same 70 percent size.
	 */
	private void handleSuperscriptProperty(OutputElementType element, String value, Object hint) {
		if (value.equalsIgnoreCase("true")) {
			float baselineOffset = 4;
			Segment seg = null;
			Text text = null;
			Table table = null;
			Cell cell = null;
			Stack<PdfElement> contextStack = this.getContextStack();
			if (hint != null) {
				TextInfo textInfo = null;
				PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
				if (pdfStyleForText != null) {
					textInfo = pdfStyleForText.textInfo;
					textInfo.setBaseLineOffset(baselineOffset);
					removePropertyFromCloneFormat(pdfStyleForText, "superscript");
				}
			} else {

				if (contextStack.size() > 0) {
					// context stack present.
					if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

						text = (Text) contextStack.peek().pdfElementBase;
						text.getTextInfo().setBaseLineOffset(baselineOffset);
					} else if (contextStack.peek().type.equals(PDF_SEGMENT)
							|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

						seg = (Segment) contextStack.peek().pdfElementBase;
						seg.getTextInfo().setBaseLineOffset(baselineOffset);

					} else if (contextStack.peek().type.equals(PDF_TABLE)) {

						table = (Table) contextStack.peek().pdfElementBase;

						table.getDefaultCellTextInfo().setBaseLineOffset(baselineOffset);
					} else if (contextStack.peek().type.equals(PDF_ROW)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo.addProperty(new Property("superscript", new Value("",
									value)));
						}
					} else if (contextStack.peek().type.equals(PDF_CELL)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo.addProperty(new Property("superscript", new Value("",
									value)));
						}
					}
					float fontSize = getFontSizeForScriptText();
					if (seg != null) {
						if (fontSize == 0) {
							fontSize = seg.getTextInfo().getFontSize();
						}
						seg.getTextInfo().setFontSize((int) (fontSize * 0.7));
					} else if (text != null) {
						if (fontSize == 0) {
							fontSize = text.getTextInfo().getFontSize();
						}
						text.getTextInfo().setFontSize((int) (fontSize * 0.7));
					} else if (table != null) {
						if (fontSize == 0) {
							fontSize = table.getDefaultCellTextInfo().getFontSize();
						}
						table.getDefaultCellTextInfo().setFontSize((int) (fontSize * 0.7));
					} else if (cell != null) {
						if (fontSize == 0) {
							fontSize = cell.getDefaultCellTextInfo().getFontSize();
						}
						cell.getDefaultCellTextInfo().setFontSize((int) (fontSize * 0.7));
					}
				} else {
					if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo.addProperty(new Property("superscript",
									new Value("", value)));
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the font size script text shrinks from. With two or more entries it is the size of the
	 * nearest text or paragraph below the top entry; with one entry, the font size in that entry's
	 * format or its named style; with none, the same lookup on the last paragraph's format.
	 * Returns 0 when nothing is found.
	 */
	private float getFontSizeForScriptText() {
		Stack<PdfElement> contextStack = this.getContextStack();
		Text textContainer = null;
		float fontSize = 0;
		int size = contextStack.size();
		if (size > 1) {
			int index = 0;
			for (index = size - 2; index >= 0; index--) {
				PdfElement element = contextStack.get(index);
				if (element.type.equals(PDF_TEXT) || element.type.equals(PDF_PARAGRAPH)) {
					textContainer = (Text) element.pdfElementBase;
					break;
				}

			}
			if (textContainer != null) {
				fontSize = textContainer.getTextInfo().getFontSize();
			}

		}
		if (size == 1) {
			fontSize = getFontSizeFromFormat(contextStack.peek().formatInfo);
		}
		if (size == 0) {
			if (currentArea.bodyArea.lastPdfParagraph != null) {
				fontSize = getFontSizeFromFormat(this.currentArea.bodyArea.lastPdfParagraph.formatInfo);
			}
		}

		return fontSize;

	}

	/**
	 * Prefers an explicit font size property, parsed as an integer; otherwise the size of the
	 * named style in pdfStylesForText; otherwise 0.
	 */
	private float getFontSizeFromFormat(FormatInfo format) {
		float fontSize = 0;
		if (format != null) {
			Property propFontSize = PropertyUtils.findPropertyDeep(format, "font size");
			if (propFontSize != null) {
				fontSize = NumberUtils.parseInt(propFontSize.getValue().getRawValue(), 0);
			} else {
				String styleName = getInheritedStyleName(format);
				if (styleName != null && !styleName.isEmpty()) {
					PdfStyleForText pdfStyleForText = pdfStylesForText.get(styleName);
					TextInfo textInfo = null;
					if (pdfStyleForText != null) {
						textInfo = pdfStyleForText.textInfo;
					}

					if (textInfo != null) {
						fontSize = textInfo.getFontSize();
					}
				}
			}
		}
		return fontSize;
	}

	/**
	 * Only true and false are accepted; styles, the element on top, rows, cells, headers and
	 * footers are handled as in the other character handlers.
	 */
	private void handleItalicProperty(OutputElementType element, String value, Object hint) {

		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			boolean val = value.equalsIgnoreCase("true");
			Segment seg = null;
			Text text = null;
			Table table = null;
			Heading heading = null;
			Stack<PdfElement> contextStack = this.getContextStack();
			if (hint != null) {
				TextInfo textInfo = null;
				PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
				if (pdfStyleForText != null) {
					textInfo = pdfStyleForText.textInfo;
					textInfo.setTrueTypeItalic(val);
					removePropertyFromCloneFormat(pdfStyleForText, "italic");
				}

			} else {
				if (contextStack.size() > 0) {
					// context stack present.
					if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

						text = (Text) contextStack.peek().pdfElementBase;
						text.getTextInfo().setTrueTypeItalic(val);

					} else if (contextStack.peek().type.equals(PDF_SEGMENT)
							|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

						seg = (Segment) contextStack.peek().pdfElementBase;
						seg.getTextInfo().setTrueTypeItalic(val);

					} else if (contextStack.peek().type.equals(PDF_CELL)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("italic", new Value("", value)));
						}
					} else if (contextStack.peek().type.equals(PDF_TABLE)) {

						table = (Table) contextStack.peek().pdfElementBase;
						table.getDefaultCellTextInfo().setTrueTypeItalic(val);

					} else if (contextStack.peek().type.equals(PDF_ROW)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("italic", new Value("", value)));
						}
					}

					// Checked apart from the chain above, so a heading on top also receives the
					// value.
					if (contextStack.peek().type.equals(PDF_HEADING)) {

						heading = (Heading) contextStack.peek().pdfElementBase;
						heading.getTextInfo().setTrueTypeItalic(val);

					}
				} else {
					if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("italic", new Value("", value)));

						}
					}
				}
			}
		}
	}

	/**
	 * Only true and false are accepted; targets are those of the italic handler.
	 */
	private void handleBoldProperty(OutputElementType element, String value, Object hint) {
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			Segment seg = null;
			Text text = null;
			Table table = null;
			Heading heading = null;
			boolean val = value.equalsIgnoreCase("true");
			Stack<PdfElement> contextStack = this.getContextStack();
			if (hint != null) {
				TextInfo textInfo = null;
				PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
				if (pdfStyleForText != null) {
					textInfo = pdfStyleForText.textInfo;
					textInfo.setTrueTypeBold(val);
					removePropertyFromCloneFormat(pdfStyleForText, "bold");
				}
			} else {
				if (contextStack.size() > 0) {
					// context stack present.

					if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

						text = (Text) contextStack.peek().pdfElementBase;
						text.getTextInfo().setTrueTypeBold(val);

					} else if (contextStack.peek().type.equals(PDF_SEGMENT)
							|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

						seg = (Segment) contextStack.peek().pdfElementBase;
						seg.getTextInfo().setTrueTypeBold(val);

					} else if (contextStack.peek().type.equals(PDF_CELL)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("bold", new Value("", value)));
						}

					} else if (contextStack.peek().type.equals(PDF_TABLE)) {

						table = (Table) contextStack.peek().pdfElementBase;
						table.getDefaultCellTextInfo().setTrueTypeBold(val);

					} else if (contextStack.peek().type.equals(PDF_ROW)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("bold", new Value("", value)));
						}
					} else if (contextStack.peek().type.equals(PDF_HEADING)) {

						heading = (Heading) contextStack.peek().pdfElementBase;
						heading.getTextInfo().setTrueTypeBold(val);
					}
				} else {
					if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("bold", new Value("", value)));
						}
					}
				}
			}
		}
	}

	/**
	 * The family name is passed through without checking, to a style, the element on top, or the
	 * stored row, cell, header or footer formats.
	 */
	private void handleFontFamilyProperty(OutputElementType element, String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		Stack<PdfElement> contextStack = this.getContextStack();
		if (hint != null) {
			TextInfo textInfo = null;
			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if (pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setFontName(value);
				removePropertyFromCloneFormat(pdfStyleForText, "font family");
			}
		} else {

			if (contextStack.size() > 0) {
				// context stack present.

				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

					text = (Text) contextStack.peek().pdfElementBase;
					text.getTextInfo().setFontName(value);

				} else if (contextStack.peek().type.equals(PDF_SEGMENT)
						|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

					seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setFontName(value);

				} else if (contextStack.peek().type.equals(PDF_TABLE)) {

					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setFontName(value);

				} else if (contextStack.peek().type.equals(PDF_ROW)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_CELL)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_HEADING)) {

					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setFontName(value);

				}
			} else {
				if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {
					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
					}
				}
			}
		}
	}

	/**
	 * Strips an applied property from the style's feature once its value lives in the style's
	 * TextInfo or MarginInfo.
	 */
	private void removePropertyFromCloneFormat(PdfStyleForText pdfStyleForText, String propertyName) {
		Feature formatFeature = pdfStyleForText.formatInfo;
		if (formatFeature != null) {
			PropertyUtils.removeProperty(formatFeature, propertyName);
		}

	}

	/**
	 * Sizes below 1, unparseable ones included, are ignored.
	 */
	private void handleFontSizeProperty(OutputElementType element, String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		float size = NumberUtils.parseFloat(value, 0f);
		if (size < 1) {
			return;
		}
		Stack<PdfElement> contextStack = this.getContextStack();
		if (hint != null) {
			TextInfo textInfo = null;
			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if (pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setFontSize(size);
				removePropertyFromCloneFormat(pdfStyleForText, "font size");
			}
		} else {
			if (contextStack.size() > 0) {
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

					text = (Text) contextStack.peek().pdfElementBase;
					text.getTextInfo().setFontSize(size);

				} else if (contextStack.peek().type.equals(PDF_SEGMENT)
						|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

					seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setFontSize(size);

				} else if (contextStack.peek().type.equals(PDF_TABLE)) {

					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setFontSize(size);

				} else if (contextStack.peek().type.equals(PDF_ROW)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_CELL)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_HEADING)) {

					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setFontSize(size);
				}
			} else {
				if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
					}
				}
			}

		}
	}

	/**
	 * Parses a hexadecimal RGB value into an Aspose RGB color: FF8000 gives red 255, green 128,
	 * blue 0. java.awt.Color keeps only the lowest 24 bits. Unparseable values are logged and give
	 * null.
	 */
	private Color getColor(String value) {
		RgbColorSpace space = null;
		java.awt.Color awtColor = null;
		try {
			awtColor = new java.awt.Color(Integer.parseInt(value, 16));
			int red = awtColor.getRed();
			int green = awtColor.getGreen();
			int blue = awtColor.getBlue();
			try {
				space = new RgbColorSpace((short) red, (short) green, (short) blue);
			} catch (Exception ex) {
				Logger.getLogger(this.getClass()).error("output.pdf.Invalid color " + value);
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error("output.pdf.Invalid color " + value);
		}
		return (Color) (Object) space;
	}

	/**
	 * Sets the text color on a style or the element on top, with rows, cells, headers and footers
	 * storing the value; unparseable colors are ignored.
	 */
	private void handleFontColorProperty(OutputElementType element, String value, Object hint) {
		Color color = getColor(value);
		if (color == null) {
			return;
		}
		Stack<PdfElement> contextStack = this.getContextStack();
		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		if (hint != null) {
			TextInfo textInfo = null;
			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if (pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setTextColor(color);
				removePropertyFromCloneFormat(pdfStyleForText, "font color");
			}
		} else {
			if (contextStack.size() > 0) {
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

					text = (Text) contextStack.peek().pdfElementBase;
					text.getTextInfo().setTextColor(color);
				} else if (contextStack.peek().type.equals(PDF_SEGMENT)
						|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

					seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setTextColor(color);

				} else if (contextStack.peek().type.equals(PDF_TABLE)) {

					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setTextColor(color);

				} else if (contextStack.peek().type.equals(PDF_ROW)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
					}

				} else if (contextStack.peek().type.equals(PDF_CELL)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_HEADING)) {

					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setTextColor(color);

				}
			} else {
				if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
					}
				}
			}
		}
	}

	private void handleTOCProperty() {

	}

	private void handleTextWrappingProperty(String value) {

	}

	private void handleRowHeightSpecifierProperty(String value) {

	}

	/**
	 * Sets a fixed height on the row on top; negative and unparseable values are ignored.
	 */
	private void handleRowHeightProperty(String value) {

		float val = NumberUtils.parseFloat(value, -1f);
		if (val < 0) {
			return;
		}
		Stack<PdfElement> contextStack = this.getContextStack();

		int size = contextStack.size();

		if (size == 0) {
			return;
		}

		if (contextStack.peek().type.equals(PDF_ROW)) {
			Row row = (Row) contextStack.peek().pdfElementBase;
			row.setFixedRowHeight(val);
		}
	}

	/**
	 * Sets whether the table on top may break across pages; only true and false are accepted.
	 */
	private void handleRowBreakAcrossPagesProperty(String value) {

		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			boolean val = value.equalsIgnoreCase("true");
			Stack<PdfElement> contextStack = this.getContextStack();

			int size = contextStack.size();

			if (size == 0) {
				return;
			}

			if (contextStack.peek().type.equals(PDF_TABLE)) {
				Table table = (Table) contextStack.peek().pdfElementBase;
				table.setIsBroken(val);
			}
		}
	}

	/*
	 * Concerning the repeatability of the heading lines of a table
	 */
	private void handleRowRepeatAtPageBeginingProperty(String value, Object hint) {
		if (hint != null) {
			return;
		}
		if (!value.equalsIgnoreCase("true")
				&& !value.equalsIgnoreCase("false")) {
			return;
		}
		boolean val = false;
		if (value.equalsIgnoreCase("true")) {
			val = true;
		}

		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();

		if (size == 0) {
			return;
		}

		// Acts only while the session is on row 1, and then on the nearest table on the stack, so
		// the flag given on a table's first row marks that row as repeated.
		if (session.getTableData().data.size() == 0) {
			return;
		}

		int rowIndex = session.getTableData().getRow();
		if (rowIndex != 1) {
			return;
		}

		int index = 0;
		PdfElement element = null;

		for (index = size - 1; index >= 0; index--) {
			element = contextStack.get(index);

			if (element.type.equals(PDF_TABLE)) {
				Table table = (Table) element.pdfElementBase;
				table.setIsFirstRowRepeated(val);
				return;
			}
		}
	}

	/**
	 * Adds ten zero counters, one per heading level.
	 */
	private void initHeadingNumberingArray() {
		for (int i = 1; i <= 10; i++) {
			headingNumberingArray.add(0);
		}
	}

	/**
	 * Creates the document with line spacing 1 and one section with a default page border,
	 * registers that section and makes it the body of a new main area; the heading counters are
	 * set up last.
	 */
	@Override
	public void initializeSession(OutputSession session) {
		this.session = session;
		try {
			pdf = new Pdf();
			pdf.getTextInfo().setLineSpacing(1.0f);
			mainArea = new Area();
			Section section = pdf.getSections().add();

			BorderInfo borderInfo = new BorderInfo();
			section.getPageSetup().setPageBorder(borderInfo);

			mainArea.bodyArea = new BodyArea(section);
			sectionsArray.add(section);
			mainArea.currentZoneInArea = BODY;
			currentArea = mainArea;
		} catch (AsposeBaseException e) {
			throw new OutputException("output.initializeSession", e);
		}
		initHeadingNumberingArray();
	}

	/**
	 * Starts a new main area on a section inserted right after the current one. Inside a table
	 * cell nothing happens. When the current section is the still-empty section after the TOC, no
	 * section is added and the TOC stops sharing later footers.
	 */
	@Override
	public void insertSection() {
		
		Stack<PdfElement> contextStack = getContextStack();

		Cell cell = null;
		int size = contextStack.size();

		if (size > 0) {
			int index = 0;

			for (index = size - 1; index >= 0; index--) {
				PdfElement element = contextStack.get(index);

				if (element.type.equals(PDF_CELL)) {
					cell = (Cell) element.pdfElementBase;
					break;
				}
			}
		}
		if (cell != null) {

			return;
		}
		

				
		try {
			Section curSection = currentArea.bodyArea.section;
			if (curSection.getParagraphs().size() == 0 && sectionAfterTOC != null){
				if (curSection.equals(sectionAfterTOC)){
					mustWriteFooterInToc = false;
					return;
				}
			}

			int curSectionIndex = -1;
			for (Section section : sectionsArray) {
				++curSectionIndex;
				if (section.equals(curSection)) {					
					break;
				}
			}
			mainArea = new Area();
			Section newSection = new Section(pdf);

			BorderInfo borderInfo = new BorderInfo();
			newSection.getPageSetup().setPageBorder(borderInfo);

			// Inserting at the same index in both lists keeps sectionsArray in document order.
			pdf.getSections().Insert(curSectionIndex + 1, newSection);

			sectionsArray.add(curSectionIndex + 1, newSection);

			mainArea.bodyArea = new BodyArea(newSection);
			mainArea.currentZoneInArea = BODY;
			currentArea = mainArea;

		} catch (AsposeBaseException e) {
			Logger.getLogger(getClass()).info(
					Messages.getInstance().getMessage("engine.core.error")
							+ e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
	}

	/**
	 * Places a named destination at the current position: a single-space segment with the name as
	 * its ID, added to the text or heading on top, or replacing the content of the segment on top.
	 * With an empty stack a new Text holding it is appended to the body section. Each placed name
	 * is recorded for endDocument.
	 */
	@Override
	public void putBookmark(String name, FormatInfo format) {
		Stack<PdfElement> contextStack = getContextStack();

		if (contextStack != null && contextStack.size() > 0) {
			if (contextStack.peek().type.equals(PDF_TEXT)
					|| contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				Text text = (Text) contextStack.peek().pdfElementBase;
				if (text != null) {
					Segment segment = new Segment(text, " ");
					segment.setID(name);
					text.getSegments().add(segment);
					bookmarkValues.add(name);
				}
			} else if (contextStack.peek().type.equals(PDF_SEGMENT)
					|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				Segment seg = (Segment) contextStack.peek().pdfElementBase;
				seg.setContent(" ");
				seg.setID(name);
				bookmarkValues.add(name);
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				Heading heading = (Heading) contextStack.peek().pdfElementBase;
				if (heading != null) {
					Segment segment = new Segment(heading, " ");
					segment.setID(name);
					heading.getSegments().add(segment);
					bookmarkValues.add(name);
				}
			}
		} else {
			Text text = new Text(currentArea.bodyArea.section, "");
			handleUnicode(text, PDF_TEXT);
			Segment seg = new Segment(text, " ");
			seg.setID(name);
			text.getSegments().add(seg);
			currentArea.bodyArea.section.getParagraphs().add(text);
			bookmarkValues.add(name);
		}
	}

	@Override
	public void putFootnote(String val, FormatInfo format) {

	}

	/**
	 * Writes the path as link text pointing to the file: a new segment in the text on top, or the
	 * content of the segment on top.
	 */
	private void putHyperlinkToFile(String url) {
		if (url.equals(ALTAIR_NONE_VALUE)) {
			return;
		}
		HyperLinkToFile link = new HyperLinkToFile(url);

		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();

		if (size == 0) {
			return;
		}

		if (contextStack.peek().type.equals(PDF_TEXT)
				|| contextStack.peek().type.equals(PDF_PARAGRAPH)) {
			Text text = (Text) contextStack.peek().pdfElementBase;
			if (text != null) {
				Segment segment = new Segment(text, url);
				segment.setHyperLink(link);
				text.getSegments().add(segment);
			}
		} else if (contextStack.peek().type.equals(PDF_SEGMENT)
				|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {
			Segment seg = (Segment) contextStack.peek().pdfElementBase;
			seg.setContent(url);
			seg.setHyperLink(link);
		}
	}

	/**
	 * Writes a link whose text is the display property, or else the URL. With internal true the
	 * link points to a destination inside this PDF and its name is recorded so endDocument can add
	 * a missing destination; otherwise it is a web link.
	 */
	@Override
	public void putHyperlink(String url, FormatInfo format) {
		if (url.equals(ALTAIR_NONE_VALUE)) {
			return;
		}
		Property propInternal = PropertyUtils.findPropertyDeep(format,
				"internal");
		Property propDisplay = PropertyUtils.findPropertyDeep(format, "display");

		boolean internal = false;
		String display = url;
		if (propInternal != null) {
			internal = Boolean.parseBoolean(propInternal.getValue()
					.getRawValue());
		}

		if (propDisplay != null) {
			display = propDisplay.getValue().getRawValue();
		}

		HyperLink link = null;

		if (!internal) {
			link = new HyperLinkToWeb(url);
		} else {
			link = new HyperLinkToLocalPdf(url);
		}

		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();

		if (size == 0) {
			return;
		}
		if (contextStack.peek().type.equals(PDF_TEXT)
				|| contextStack.peek().type.equals(PDF_PARAGRAPH)) {
			Text text = (Text) contextStack.peek().pdfElementBase;
			if (text != null) {
				Segment segment = new Segment(text, display);
				segment.setHyperLink(link);
				text.getSegments().add(segment);
			}
		} else if (contextStack.peek().type.equals(PDF_SEGMENT)
				|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {
			Segment seg = (Segment) contextStack.peek().pdfElementBase;
			seg.setContent(display);
			seg.setHyperLink(link);
		}

		if (internal) {
			hyperlinkValues.add(url);
		}
	}

	/**
	 * Copies the image into an img folder under outputDir with the current time in milliseconds
	 * and an underscore before the file name, and returns that path relative to outputDir. Returns
	 * null when the source does not exist.
	 */
	private String prepareImage(String path) throws IOException,
			TemplateException {
		// get the file from the template, copy image to the output directory
		String name = FileUtils.getFileName(path);
		String result = "img" + File.separator + System.currentTimeMillis()
				+ "_" + name;

		File imgdir = new File(outputDir, "img");
		imgdir.mkdirs();
		File target = new File(outputDir, result);

		// Paths starting with resources are template entries, turned into a file path by the
		// template loader.
		if (path.indexOf("resources") == 0) {
			path = template.getLoader().getEntryPath(path);
		}

		if (FileUtils.fileExists(path)) {

			FileUtils.copyFile(path, target.getAbsolutePath());
			return result;
		} else {
			Logger.getLogger(getClass()).error(
					"output.Pdf.Image not found " + path);
			return null;
		}

	}

	/**
	 * Resolves and copies the image, then sets it on the Image on top of the stack. When the file
	 * is missing or cannot be read as an image, the Image is removed from the body section's
	 * paragraphs and the call ends. Outside cells the image is fitted to the page now; inside
	 * cells it is recorded for endTable.
	 */
	@Override
	public void putImage(String path, FormatInfo format) {
		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();

		if (size == 0) {
			return;
		}

		Cell cellContainer = null;
		int index = 0;
		PdfElement element = null;

		for (index = size - 1; index >= 0; index--) {
			element = contextStack.get(index);

			if (element.type.equals(PDF_CELL)) {
				cellContainer = (Cell) element.pdfElementBase;
				break;
			}
		}
		String finalPath = null;
		try {
			finalPath = prepareImage(path);
		} catch (IOException e) {
			Logger.getLogger(getClass()).error(
					"output.Pdf.Could not copy image file", e);
			return;
		} catch (TemplateException e) {
			Logger.getLogger(getClass()).error(
					"output.Pdf.Could not load image path", e);
			return;
		}
		// A null path means the source was missing.
		if (finalPath == null) {
			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				if (image != null) {
					currentArea.bodyArea.section.getParagraphs().remove(image);
				}
			}

			return;
		}

		if (!FileUtils.fileExists(outputDir + File.separator + finalPath)) {
			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				if (image != null) {
					currentArea.bodyArea.section.getParagraphs().remove(image);
				}
			}

			Logger.getLogger(getClass()).error(
					"output.Pdf.Image not found " + outputDir + File.separator
							+ finalPath);
			return;
		}
		
		try {
			   // ImageIO returns null for files it cannot decode; those are treated like missing
			   // files.
			   BufferedImage image = ImageIO.read(new File(outputDir + File.separator + finalPath));
			   if( image == null ) { 
				   if (contextStack.peek().type.equals(PDF_IMAGE)) {
						Image imageObj = (Image) contextStack.peek().pdfElementBase;
						if (imageObj != null) {
							currentArea.bodyArea.section.getParagraphs().remove(imageObj);
						}
					}

				    Logger.getLogger(getClass()).error(
				      "output.pdf.The file is not an image : "
				       + outputDir + File.separator + finalPath);
				    return;
				   }
				  } catch (IOException p) {
				   Logger.getLogger(getClass()).error(
				     "output.pdf.Cannot read the image file : "
				      + outputDir + File.separator + finalPath, p);
				   return;
				  }

		if (contextStack.peek().type.equals(PDF_IMAGE) && finalPath != null) {
			Image image = (Image) contextStack.peek().pdfElementBase;
			image.getImageInfo().setFile(
					outputDir + File.separator + finalPath);

			if (cellContainer == null) {
				fitImageToPage(image);
			} else {
				cellImageDataArray.add(new CellImageData(image, session
						.getTableData().getTable(), session.getTableData()
						.getCell(), session.getTableData().getRow()));
			}
			// Autofit image to window fits the image to the page even inside cells; values other
			// than true or false end the call before the image's own format is applied.
			Property prop = PropertyUtils.findPropertyDeep(format,
					"autofit image to window");
			if (prop != null) {
				String value = prop.getValue().getRawValue();
				if (!value.equalsIgnoreCase("true")
						&& !value.equalsIgnoreCase("false")) {
					return;
				}
				boolean val = false;
				if (value.equalsIgnoreCase("true")) {
					val = true;
				}
				if (val) {
					fitImageToPage(image);
				}
			}
		}

		writeFormatting(OutputElementType.image, format, null);
	}

	/**
	 * Usable width: page width minus left and right margins, or page height minus them in
	 * landscape. Example: 595 wide with 72-point margins gives 451.
	 */
	private float getPageWidthWithoutMargins() {
		PageSetup sectionPageSetup = currentArea.bodyArea.section
				.getPageSetup();
		float pageWidthWithoutMargins = 0;
		if (!currentArea.bodyArea.section.isLandscape()) {
			pageWidthWithoutMargins = sectionPageSetup.getPageWidth()
					- (sectionPageSetup.getMargin().getLeft() + sectionPageSetup
							.getMargin().getRight());
		} else {
			pageWidthWithoutMargins = sectionPageSetup.getPageHeight()
					- (sectionPageSetup.getMargin().getLeft() + sectionPageSetup
							.getMargin().getRight());
		}

		return pageWidthWithoutMargins;
	}

	/**
	 * Page height minus top and bottom margins, with no landscape swap.
	 */
	private float getPageHeightWithoutMargins() {
		float pageHeight = currentArea.bodyArea.section.getPageSetup()
				.getPageHeight();
		float pageTopMargin = currentArea.bodyArea.section.getPageSetup()
				.getMargin().getTop();
		float pageBottomMargin = currentArea.bodyArea.section.getPageSetup()
				.getMargin().getBottom();
		float val = pageHeight - (pageTopMargin + pageBottomMargin);
		return val;
	}

	/**
	 * Clamps each side that exceeds the usable page area, then calls resizeShape with the same
	 * bounds to keep the ratio.
	 */
	private void fitImageToPage(Image image) {
		float pageWidthWithoutMargins = getPageWidthWithoutMargins();
		float pageHeightWithoutMargins = getPageHeightWithoutMargins();

		if (image.getImageWidth() > pageWidthWithoutMargins) {
			image.getImageInfo().setFixWidth(pageWidthWithoutMargins);
		}

		if (image.getImageHeight() > pageHeightWithoutMargins) {
			image.getImageInfo().setFixHeight(pageHeightWithoutMargins);
		}

		resizeShape(pageWidthWithoutMargins, pageHeightWithoutMargins, image);
	}

	/**
	 * Scales the image to fit within widthMax by heightMax, keeping its aspect ratio; a bound of
	 * -1 leaves that dimension unlimited. For example, 800x400 with bounds 500x700 pins the width
	 * (since 500/800 <= 700/400) and gives 500x250.
	 */
	private void resizeShape(float widthMax, float heightMax, Image image) {
		float width = 0;
		float height = 0;

		try {
			width = image.getImageWidth();
			height = image.getImageHeight();
		} catch (Exception e) {

			throw new OutputException("output.resizeShape", e);
		}

		// Already within both bounds, so the size is kept.
		if (width <= widthMax && height <= heightMax) {
			return;
		}
		// A bound of -1 means unlimited; these cases are images within the one bound that is set.
		if (width <= widthMax && heightMax == -1) {
			return;
		}
		if (widthMax == -1 && height <= heightMax) {
			return;
		}

		float ratioWidthHeight = width / height;

		// With both bounds set, the side whose bound is tighter relative to the image is pinned;
		// the other side follows from the ratio.
		if (widthMax >= 0 && heightMax >= 0) {
			if (widthMax / width <= heightMax / height) {
				width = widthMax;
				height = (float) (1 / ratioWidthHeight) * widthMax;
			} else {
				height = heightMax;
				width = ratioWidthHeight * heightMax;

			}
		} else if (heightMax >= 0 && widthMax == -1) {
			height = heightMax;
			width = ratioWidthHeight * heightMax;

		} else if (widthMax >= 0 && heightMax == -1) {
			width = widthMax;
			height = (float) (1 / ratioWidthHeight) * widthMax;

		}

		image.getImageInfo().setFixWidth(width);
		image.getImageInfo().setFixHeight(height);

		// A zero bound disables the image.
		if (widthMax == 0 || heightMax == 0) {
			image.setDisabled(true);
		}

		return;
	}

	/**
	 * With an alternate, that file is written as an image opened and closed here; otherwise the
	 * path is written as a link to the file.
	 */
	@Override
	public void putIncludeFile(String path, String alternate, FormatInfo format) {
		if (alternate != null) {
			beginImage(format);
			putImage(alternate, format);
			endImage(format);
		} else {
			putHyperlinkToFile(path);

		}
	}

	@Override
	public void putOle(String path, FormatInfo format) {
		// not implemented

	}

	/**
	 * When unicode output is on, switches a Text, Segment or Heading to the default font with
	 * unicode encoding; other types and null input are ignored.
	 */
	private void handleUnicode(PdfElementBase pdfElementBase, String type) {
		if (!isOutputUnicode) {			
			return;
		}

		if (pdfElementBase == null || type == null || (type != null && type.isEmpty())){			
			return;
			
		}

		if (type.equals(PDF_TEXT)) {						
			Text text = (Text) pdfElementBase;
			if (text != null){
				text.getTextInfo().setFontName(defaultFontName);
				text.getTextInfo().setIsUnicode(true);
			}
		} else if (type.equals(PDF_SEGMENT)) {			
			Segment seg = (Segment) pdfElementBase;
			if (seg != null){
				seg.getTextInfo().setFontName(defaultFontName);
				seg.getTextInfo().setIsUnicode(true);
			}
		} else if (type.equals(PDF_HEADING)) {
			Heading heading = (Heading) pdfElementBase;
			if (heading != null){
				heading.getTextInfo().setFontName(defaultFontName);
				heading.getTextInfo().setIsUnicode(true);
			}
		}
	}

	/**
	 * Opens an element for text. It continues the last paragraph with a new empty segment, or
	 * starts a new Text with one empty segment in the nearest cell or current zone when there is
	 * no last paragraph, or when this text is a TOC entry and the paragraph is not. The new
	 * segment is pushed and receives the formats.
	 */
	@Override
	public void beginText(FormatInfo format) {
		
		// first take all the data we need using which we will decide which logic to use

		textIsTocItem = false;
		
		final Stack<PdfElement> contextStack = this.getContextStack();

		Text textLastParagraph = null;
		Heading headingLastParagraph = null;
		Cell  cellContainer = null;
		Table tableContainer = null;
		Row  rowContainer = null;

		int size = contextStack.size();
		if (size > 0) {
			PdfElement element;
			int index = 0;

			// Collects the nearest cell and row, and the table only after both are found, so the
			// table is the one holding that cell.
			for (index = size - 1; index >= 0; index--) {
				element = contextStack.get(index);

				if (element.type.equals(PDF_LIST_ITEM)) {

				}
				if (element.type.equals(PDF_CELL)) {
					cellContainer = (Cell) element.pdfElementBase;
				}
				if (element.type.equals(PDF_ROW)) {
					rowContainer = (Row) element.pdfElementBase;
				}
				if (cellContainer != null && rowContainer != null) {
					if (element.type.equals(PDF_TABLE)) {
						tableContainer = (Table) element.pdfElementBase;
						break;
					}
				}
			}
		}

		if (currentArea.bodyArea.lastPdfParagraph != null) {
			if (currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_PARAGRAPH) ||
				currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_TEXT) ) {
				textLastParagraph = (Text) currentArea.bodyArea.lastPdfParagraph.pdfElementBase;
			}
			else {
				if (currentArea.bodyArea.lastPdfParagraph.type.equals(PDF_HEADING)) {
					headingLastParagraph = (Heading) currentArea.bodyArea.lastPdfParagraph.pdfElementBase;
				}				
			}
		}

		String styleName = this.getInheritedStyleName(format);

		PdfStyleForText pdfStyleForText;
		TextInfo textInfo = null;
		int styleNumber = 0;

		if (styleName != null) {
			pdfStyleForText = this.pdfStylesForText.get(styleName);
			if (pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
			}

			if (pdfStyleForText == null) { // it is a heading here
				styleNumber = NumberUtils.parseInt(styleName, 0);
				if (styleNumber > 0) {
					textInfo = new TextInfo();
					handleInternalHeadingStyle(textInfo, styleNumber);
				}
			}
		}

		int levelInToc = 0;

		if (styleName != null) {
			// A TOC level for the style makes putText start a TOC line for this text.
			String level = styleNamesAndLevels.get(styleName);

			if (level != null) {
				levelInToc = NumberUtils.parseInt(level, 0);
			}
		}

		if (levelInToc > 0) {																		
			textIsTocItem = true;
		}
		

		this.getTextInfoClone(textInfo);

		Text text = null;
		Segment segment = null;

		if (	(textLastParagraph == null && headingLastParagraph == null) ||
				(textLastParagraph != null && textIsTocItem && !paragraphIsTocItem) ) 
		{

			if (currentArea.currentZoneInArea.equals(BODY)) {
				text = new Text(currentArea.bodyArea.section);

				if (cellContainer != null) {
					// Inside a table the Text takes the table as parent before being added to the
					// cell.
					if (tableContainer != null) {
						text = new Text(tableContainer);
					}
					cellContainer.getParagraphs().add(text);
				} else {
					currentArea.bodyArea.section.getParagraphs().add(text);
				}

				segment = new Segment(text, "");
				text.getSegments().add(segment);
			} else if (currentArea.currentZoneInArea.equals(HEADER)) {
				text = new Text(currentArea.headerArea.header);

				if (cellContainer != null) {
					if (tableContainer != null) {
						text = new Text(tableContainer);
					}
					cellContainer.getParagraphs().add(text);
				} else {
					currentArea.headerArea.header.getParagraphs().add(text);
				}

				segment = new Segment(text, "");
				text.getSegments().add(segment);
			} else {
				text = new Text(currentArea.footerArea.footer);
				
				if (cellContainer != null) {
					if (tableContainer != null) {
						text = new Text(tableContainer);
					}
					cellContainer.getParagraphs().add(text);
				} else {
					currentArea.footerArea.footer.getParagraphs().add(text);
				}

				segment = new Segment(text, "");
				text.getSegments().add(segment);
			}

			if (text != null) {
				// The session indent counts steps of 20 points: 2 gives a 40-point left margin.
				int indent = session.getIndent();

				if (indent > 0) {
					text.getMargin().setLeft(indent * 20);
				}

				// A numeric style name applies the built-in heading look shifted by the session's
				// heading level offset: style 2 with offset 1 looks like style 3.
				if (styleNumber > 0) {
					styleNumber = styleNumber + session.getHeadingLevelOffset();
					this.handleInternalHeadingStyle(text.getTextInfo(), styleNumber);
				}

				this.handleUnicode(text, PDF_TEXT);

				PdfElement	pdfTextElement = new PdfElement(text, format, PDF_TEXT);

				contextStack.push(pdfTextElement);

				// The Text is on top only while paragraph formats are replayed; the segment then
				// takes its place, and the Text stays reachable as the last paragraph.
				this.handleContextFormats(OutputElementType.paragraph);
				contextStack.pop();

				PdfElement pdfSegmentElement = new PdfElement(segment, format, PDF_SEGMENT);
				contextStack.push(pdfSegmentElement);

				this.setLastPdfParagraph(pdfTextElement);
			}
		} else {
			if (textLastParagraph != null) {
				int indent = this.session.getIndent();
	
				if (indent > 0) {
					textLastParagraph.getMargin().setLeft(indent * 20);
				}
	
				Segment seg = new Segment(textLastParagraph, "");
				textLastParagraph.getSegments().add(seg);
				contextStack.push(new PdfElement(seg, format, PDF_SEGMENT));
			} else {
				if (headingLastParagraph != null) {
					int indent = this.session.getIndent();
	
					if (indent > 0) {
						headingLastParagraph.getMargin().setLeft(indent * 20);
					}
	
					Segment seg = new Segment(headingLastParagraph, "");
					headingLastParagraph.getSegments().add(seg);
					contextStack.push(new PdfElement(seg, format, PDF_SEGMENT));				
				}
			}
		}

		// Character formats from rows, cells, headers and footers come first, then the text's own
		// format.
		this.handleContextFormats(OutputElementType.text);
		this.writeFormatting(OutputElementType.text, format, null);
	}

	/**
	 * Copies the font, size, bold and italic of built-in style 1 to 9; other numbers leave the
	 * TextInfo unchanged.
	 */
	private void handleInternalHeadingStyle(TextInfo textInfo, int styleNumber) {
		if (styleNumber == 1) {
			textInfo.setFontName(Heading1Style.fontFamily);
			textInfo.setFontSize(Heading1Style.fontSize);
			textInfo.setTrueTypeBold(Heading1Style.bold);
			textInfo.setTrueTypeItalic(Heading1Style.italic);
			return;
		}

		if (styleNumber == 2) {
			textInfo.setFontName(Heading2Style.fontFamily);
			textInfo.setFontSize(Heading2Style.fontSize);
			textInfo.setTrueTypeBold(Heading2Style.bold);
			textInfo.setTrueTypeItalic(Heading2Style.italic);
			return;
		}

		if (styleNumber == 3) {
			textInfo.setFontName(Heading3Style.fontFamily);
			textInfo.setFontSize(Heading3Style.fontSize);
			textInfo.setTrueTypeBold(Heading3Style.bold);
			textInfo.setTrueTypeItalic(Heading3Style.italic);
			return;
		}

		if (styleNumber == 4) {
			textInfo.setFontName(Heading4Style.fontFamily);
			textInfo.setFontSize(Heading4Style.fontSize);
			textInfo.setTrueTypeBold(Heading4Style.bold);
			textInfo.setTrueTypeItalic(Heading4Style.italic);
			return;
		}

		if (styleNumber == 5) {
			textInfo.setFontName(Heading5Style.fontFamily);
			textInfo.setFontSize(Heading5Style.fontSize);
			textInfo.setTrueTypeBold(Heading5Style.bold);
			textInfo.setTrueTypeItalic(Heading5Style.italic);
			return;
		}

		if (styleNumber == 6) {
			textInfo.setFontName(Heading6Style.fontFamily);
			textInfo.setFontSize(Heading6Style.fontSize);
			textInfo.setTrueTypeBold(Heading6Style.bold);
			textInfo.setTrueTypeItalic(Heading6Style.italic);
			return;
		}

		if (styleNumber == 7) {
			textInfo.setFontName(Heading7Style.fontFamily);
			textInfo.setFontSize(Heading7Style.fontSize);
			textInfo.setTrueTypeBold(Heading7Style.bold);
			textInfo.setTrueTypeItalic(Heading7Style.italic);
			return;
		}

		if (styleNumber == 8) {
			textInfo.setFontName(Heading8Style.fontFamily);
			textInfo.setFontSize(Heading8Style.fontSize);
			textInfo.setTrueTypeBold(Heading8Style.bold);
			textInfo.setTrueTypeItalic(Heading8Style.italic);
			return;
		}

		if (styleNumber == 9) {
			textInfo.setFontName(Heading9Style.fontFamily);
			textInfo.setFontSize(Heading9Style.fontSize);
			textInfo.setTrueTypeBold(Heading9Style.bold);
			textInfo.setTrueTypeItalic(Heading9Style.italic);
			return;
		}
	}

	
	/**
	 * Joins the current time in milliseconds and a random int with an underscore.
	 */
	private String getTempName() {
		return System.currentTimeMillis() + "_" + random.nextInt();
	}
	
	/**
	 * Shows TOC entries underlined and blue.
	 */
	private void setTocItemFormatting(Segment segment){
		segment.getTextInfo().setUnderLine(true);
		segment.getTextInfo().setTextColor(Color.Blue);	
	}

	/**
	 * Indents a TOC line by four spaces per level below the first: style 3 gives eight spaces, and
	 * names that parse to 0 or 1 give none.
	 */
	private String getTocIndent( FormatInfo format ) {
		String indent = "";
		if (format != null) {
			Property propStyleName = PropertyUtils.findPropertyDeep(format,"style name");
			if(propStyleName != null)
			{
				String styleName = propStyleName.getValue().getRawValue();
				if(styleName != null)
				{
					if(!styleName.isEmpty()){
						int styleNumber = NumberUtils.parseInt(styleName, 0);
						for(int i=0; i< styleNumber-1; i++){
							indent = indent + "    ";
						}						
					}
				}
			}
		}
		return indent;
	}
	
	/**
	 * Writes text into the element on top: a new segment in a Text or Heading, or the content of a
	 * Segment. For TOC entries a linked line goes to the TOC section first, and the body segment
	 * receives the link's destination name as its ID.
	 */
	@Override
	public void putText(String val, FormatInfo format) {
		String tocHyperlink = null;
		HyperLink link = null;
		
		// A text that is itself a TOC entry starts a new TOC line, indented by its style level.
		if(textIsTocItem){
			if(sectionTOC != null)
			{
				if(paragraphIsTocItem) {
				}
				tocHyperlink = "toc_" + getTempName();
				link = new HyperLinkToLocalPdf(tocHyperlink);
				this.textInToc = new Text(sectionTOC, getTocIndent(format));
				handleUnicode(this.textInToc, PDF_TEXT);
				Segment seg1 = textInToc.getSegments().add(val);
				seg1.setHyperLink(link);
				sectionTOC.getParagraphs().add(textInToc);
				setTocItemFormatting(seg1);
			}
		}
		else {
			// Text inside a paragraph or heading that is a TOC entry extends the current TOC line.
			if(paragraphIsTocItem && !textIsTocItem) {
				if((sectionTOC != null) && (textInToc != null))
				{
					tocHyperlink = "toc_" + getTempName();
					link = new HyperLinkToLocalPdf(tocHyperlink);
					Segment seg1 = textInToc.getSegments().add(val);
					seg1.setHyperLink(link);						
					setTocItemFormatting(seg1);
				}
			}
		}
	
		Stack<PdfElement> contextStack = this.getContextStack();
		int size = contextStack.size();

		if (size == 0) {
			return;
		}

		if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
			Text text =  (Text) contextStack.peek().pdfElementBase;
			if(text != null) {				
				Segment segment = new Segment(text, val);
				if(tocHyperlink != null)
				{
					segment.setID(tocHyperlink);
				}
				text.getSegments().add(segment);
			}
		}
		else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				Segment seg = (Segment) contextStack.peek().pdfElementBase;
				if(tocHyperlink != null)
				{
					seg.setID(tocHyperlink);
				}
				seg.setContent(val);
		}
		else if (contextStack.peek().type.equals(PDF_HEADING) ) {
				Heading heading =  (Heading) contextStack.peek().pdfElementBase;
				if(heading != null) {				
					Segment seg = new Segment(heading, val);
					if(tocHyperlink != null)
					{
						seg.setID(tocHyperlink);
					}
					heading.getSegments().add(seg);
				}
		}
		// The TOC flag covers one putText only.
		textIsTocItem = false;
	}

	/**
	 * Pops the text's segment unless a list item is open anywhere on the stack. For TOC-level
	 * styles the last paragraph is cleared so the next text starts a new Text, and the TOC
	 * paragraph flag is reset.
	 */
	@Override
	public void endText(FormatInfo format) {

		Stack<PdfElement> contextStack = this.getContextStack();

		Segment segmentForListItem = null;

		int size = contextStack.size();

		if (size > 0) {
			PdfElement element;
			int index = 0;

			for (index = size - 1; index >= 0; index--) {
				element = contextStack.get(index);

				if (element.type.equals(PDF_LIST_ITEM)) {
					segmentForListItem = (Segment) element.pdfElementBase;
					break;
				}
			}
		}

		String styleName = this.getInheritedStyleName(format);
		int    levelInToc = 0;
		
		if (styleName != null) {
			String level = styleNamesAndLevels.get(styleName);
			
			if (level != null) {
				levelInToc = NumberUtils.parseInt(level, 0);
			}
		}

		if ( levelInToc > 0 ) {
			setNullLastPdfParagraph();
			
			if(paragraphIsTocItem)
			{
				paragraphIsTocItem = false;
			}
		}

		// A list item keeps its element on the stack past the text's end.
		if (segmentForListItem == null) {
			popFromStack();
		}
	}

	/**
	 * Adds a single space to the last paragraph when none of its segments has content, so it is
	 * not left empty when the next paragraph starts.
	 */
	private void solveLastEmptyParagraph() {
		if (currentArea.bodyArea.lastPdfParagraph != null) {
			Text previousParagraph = (Text) currentArea.bodyArea.lastPdfParagraph.pdfElementBase;

			if (previousParagraph != null) {
				boolean isEmpty = true;

				// if in the previous paragraph were no segments with content, add a white space
				int size = previousParagraph.getSegments().size();
				for (int i = 0; i < size; i++) {
					if (previousParagraph.getSegments().getAt(i).getContent().equals("") == false) {
						isEmpty = false;
						break;
					}
				}

				if (isEmpty) {
					previousParagraph.getSegments().add(new Segment(previousParagraph, " "));
				}
			}
		}
	}

	/**
	 * Creates the Text for a plain paragraph in the nearest cell or current zone, pushes it with
	 * the paragraph tag, records it as the last paragraph, and applies stack paragraph formats
	 * followed by its own format. For a TOC-level style a new line is also opened in the TOC
	 * section.
	 */
	private void handleNonNumberedParagraphs(int levelInToc, Table tableContainer, Cell cellContainer, Stack<PdfElement> contextStack, FormatInfo format, int styleNumber) {
		Text text = null;

		if (currentArea.currentZoneInArea.equals(BODY)) {

			if (levelInToc > 0) {
				if(this.sectionTOC != null) {
					textInToc = new Text(this.sectionTOC, "");
					this.sectionTOC.getParagraphs().add(textInToc);
					this.handleUnicode(textInToc, PDF_TEXT);
				}
				paragraphIsTocItem = true;
			}

			text = new Text(currentArea.bodyArea.section, "");
			// Inside a table the Text gets the table as parent and an empty first segment.
			if(cellContainer != null && tableContainer != null) {
				text = new Text(tableContainer);
				text.getSegments().add(new Segment(text, ""));
				cellContainer.getParagraphs().add(text);
			} else {
				currentArea.bodyArea.section.getParagraphs().add(text);
			}
		} else if (currentArea.currentZoneInArea.equals(HEADER)) {
			text = new Text(currentArea.headerArea.header, "");
			if(cellContainer != null) {
				text = new Text(tableContainer);
				text.getSegments().add(new Segment(text, ""));
				cellContainer.getParagraphs().add(text);
			} else {
				currentArea.headerArea.header.getParagraphs().add(text);
			}
		} else {
			text = new Text(currentArea.footerArea.footer, "");
			if(cellContainer != null) {
				text = new Text(tableContainer);
				text.getSegments().add(new Segment(text, ""));
				cellContainer.getParagraphs().add(text);
			} else {
				currentArea.footerArea.footer.getParagraphs().add(text);
			}
		}

		if (text != null) {

			if (styleNumber > 0) {
				handleInternalHeadingStyle(text.getTextInfo(), styleNumber);
			}
			
			this.handleUnicode(text, PDF_TEXT);
						
			PdfElement pdfElement = new PdfElement(text, format, PDF_PARAGRAPH);

			contextStack.push(new PdfElement(text, format, PDF_PARAGRAPH));

			this.setLastPdfParagraph(pdfElement);

			this.handleContextFormats(OutputElementType.paragraph);

			this.writeFormatting(OutputElementType.paragraph, format, null);
		}
	}

	/* This method creates a heading using PdfDriver structures and using the Aspose.PDF API. */
	private void handleNumberedParagraphs(int levelNumber, int levelInToc, Cell cell, Stack<PdfElement> contextStack, FormatInfo format, 
			int styleNumber)
	{
		/* Heading object from Aspose.PDF library */ 
		Heading heading = null;
				
		/* Reset the numbering of all levels deeper than the current one */
		for(int i = this.headingNumberingArray.size(); i> levelNumber; i--)
			this.headingNumberingArray.set(i-1,0);
		
		// Levels start at 1 and index headingNumberingArray at level - 1; the level's counter only
		// decides whether numbering restarts at 1. Label width grows by 14 points per level, so
		// level 3 gets 42.
		try
		{
			heading = new Heading(pdf,currentArea.bodyArea.section ,levelNumber);
			heading.setLabelWidth(levelNumber*14);
			int index = this.headingNumberingArray.get(levelNumber-1).intValue();
			if (index == 0)
			{
				heading.setStartNumber(1);
			}
			this.headingNumberingArray.set(levelNumber-1, ++index);
		}
		catch(AsposeBaseException e)
		{
			throw new OutputException("output.pdf.handleNumberedParagraphs",e);
		}
		if(heading == null) return;
		
		/*If heading is element of a toc and sectionTOC object was created then add this text in the section dedicated for toc */
		if(levelInToc > 0)
		{
			if(sectionTOC !=null)
			{
				String indent = "";
				// Four spaces per level below the first, as in getTocIndent.
				for(int i = 0; i<levelNumber-1; i++)
				{
					indent += "    ";
				}
				textInToc = new Text(sectionTOC,indent);
				sectionTOC.getParagraphs().add(textInToc);
				/* Handle unicode for this paragraph */
				handleUnicode(textInToc, PDF_TEXT);
			}
			paragraphIsTocItem = true;
		}
		
		/* Add this paragraph*/
		if(cell != null)
		{
			cell.getParagraphs().add(heading);
		}
		else
		{
			if(currentArea.currentZoneInArea.equals(BODY))
			{
				currentArea.bodyArea.section.getParagraphs().add(heading);
			}
			else
			{
				if(currentArea.currentZoneInArea.equals(HEADER))
				{
					currentArea.headerArea.header.getParagraphs().add(heading);
				}
				else
				{
					if(currentArea.currentZoneInArea.equals(FOOTER))
					{
						currentArea.footerArea.footer.getParagraphs().add(heading);
					}
				}
			}
		}
		if(heading != null)
		{
			if (styleNumber > 0)
			{
				this.handleInternalHeadingStyle(heading.getTextInfo(), styleNumber);
			}
			/* Handle unicode for this paragraph */
			handleUnicode(heading, PDF_HEADING);
			
			/* Helper element */
			PdfElement pdfElement = new PdfElement(heading, format, PDF_HEADING);
			/* Push the created heading object in the stack */
			contextStack.push(new PdfElement(heading, format, PDF_HEADING));
			/* Extremly useful when it comes to formatting last text. We are always interested in the
			 * last import element inserted in the document for defining or modifying certain hierarchical properties
			 * */
			setLastPdfParagraph(pdfElement);
			/* This item has been fully created so we can apply all styling formats-*/
			handleContextFormats(OutputElementType.paragraph);
			/* Write format */
			writeFormatting(OutputElementType.paragraph, format, null);
		}		
	}
	
	/**
	 * Opens a paragraph. A page break before starts a new section first. The style name decides
	 * the heading look and the TOC level; a level number property, or a numeric style when
	 * headings must be numbered, makes a numbered Heading for levels 1 to 10, and anything else
	 * gives a plain Text.
	 */
	@Override
	public void beginParagraph(FormatInfo format)
	{
		/* Write Page break before*/
		Property propPageBreakBefore = PropertyUtils.findPropertyDeep(format, "page break before");
		if(propPageBreakBefore != null)
		{
			String val = propPageBreakBefore.getValue().getRawValue();
			if(val != null)
			{
				if(!val.isEmpty())
				{
					if(val.equalsIgnoreCase("true"))
					{
						this.handlePageBreakBeforeProperty(val, null);
					}
				}
			}
		}
		
		this.paragraphIsTocItem = false;
		/* Before any operation on paragraph type element handle empty identical paragraph from previous text element */
		solveLastEmptyParagraph();
		
		/* Simple stack to hold the elements */
		Stack<PdfElement> contextStack = getContextStack();
		
		/* Holds the last cell in contextStack if cell exist */
		Cell cellContainer = null;
		/* Holds the last table in contextStack if cell exist and table exist */
		Table tableContainer = null;
		
		int size = contextStack.size();
		if(size > 0)
		{
			int index = 0;
			for(index = size - 1; index >=0; index--)
			{
				PdfElement element = contextStack.get(index);
				if(element.type.equals(PDF_CELL))
				{
					cellContainer =  (Cell)element.pdfElementBase;
				}
				if(cellContainer != null)
				{
					if (element.type.equals(PDF_TABLE))
					{
						tableContainer = (Table)element.pdfElementBase;
						break;
					}
				}
			}
		}
		
		String styleName = getInheritedStyleName(format);
		/* If stylename is of 'Heading' type we can examine the heading level */
		int styleNumber = NumberUtils.parseInt(styleName, 0);
		
		if(styleNumber > 0)
		{
			// The offset shifts heading levels of included content: style 1 with offset 2 is
			// handled as level 3.
			styleNumber += session.getHeadingLevelOffset();
		}
		/* Try to find an overiding property */
		int levelInToc = 0;
		if(styleName != null)
		{
			String level = styleNamesAndLevels.get(styleName);
			if(level != null)
			{
				levelInToc = NumberUtils.parseInt(level, 0);
			}
		}
		
		String strLevel = null;
		int levelNumber = 0;
		/* If headings can be numbered then the corresponsing property can be situated - this acn override the headings style name */
		Property propLevelNumber = PropertyUtils.findPropertyDeep(format, "level number");
		if(propLevelNumber != null)
		{
		/* Get value for property 'level number' */
			strLevel = propLevelNumber.getValue().getRawValue();
			
			if(strLevel != null)
			{
				if(!strLevel.isEmpty())
				{
					levelNumber = NumberUtils.parseInt(strLevel, 0);
				}
			}
		}
		
		if(this.headingsMustBeNumbered)
		{
			if(styleNumber > 0)
			{
				if(levelNumber == 0){
					levelNumber = styleNumber;
				}
			}
		}
				
		// Levels outside 1 to 10, 0 included, give a plain paragraph.
		if(levelNumber>0 && levelNumber<=10)
		{
			/* Handle new numbered paragraph */
			this.handleNumberedParagraphs(levelNumber, levelInToc, cellContainer, contextStack, format, styleNumber);
		}
		else
		{
			/* Handle non numbered paragraph */
			this.handleNonNumberedParagraphs(levelInToc, tableContainer, cellContainer, contextStack, format, styleNumber);
		}		
	}
	
	/* Some Text items act as paragraph delimitators.*/
	private void handleEmptyParagraph()
	{
		// Finds the nearest paragraph-tagged Text on the stack, ignoring texts opened by text or
		// field calls; if all its segments are empty, a single space is appended.
		Stack<PdfElement> contextStack = getContextStack();
		/* Holds the last paragraph in contextStack if exist */
		Text textLastParagraph = null;
		
		int size = contextStack.size();
		if(size > 0)
		{
			int index = 0;
			for(index = size - 1; index >=0; index--)
			{
				PdfElement element = contextStack.get(index);
				if(element.type.equals(PDF_PARAGRAPH))
				{
					textLastParagraph = (Text)element.pdfElementBase;
					break;
				}
			}
		}
		
		boolean previousIsEmpty = true;
		if(textLastParagraph != null)
		{
			int sizeSeg = textLastParagraph.getSegments().size();
			/* Handle empty text here */
			Segment seg = null;
			for(int i=0; i< sizeSeg; i++)
			{
				seg = textLastParagraph.getSegments().getAt(i);
				if(!"".equals(seg.getContent()))
				{
					previousIsEmpty = false;
					break;
				}
			}
			if(previousIsEmpty == true)
			{
				textLastParagraph.getSegments().add(new Segment(textLastParagraph, " "));
			}
			return;
		}
	}
	
	/**
	 * Closes a paragraph in an order that matters: it is filled while still found on the stack,
	 * the last paragraph is cleared so following text starts fresh, and any page break after is
	 * applied before the pop.
	 */
	@Override
	public void endParagraph(FormatInfo format)
	{
		/* Make sure the last paragraph is not left without content */
		handleEmptyParagraph();	
		
		/* Reset the last paragraph reference */
		setNullLastPdfParagraph();
	    /* Handle page break after property */
	    handlePageBreakAfterProperty(format);
		this.popFromStack();
		this.paragraphIsTocItem = false;
	}
	
	/**
	 * Creates a named area with a new section appended to the document, which setTargetRegion can
	 * later select. Registering a name again replaces the earlier area; Aspose failures are logged
	 * and leave the area without a body.
	 */
	@Override
	public void registerRegion(String name)
	{
		/* Create a new stuct to hold the Area info*/
		Area area = new Area();
		/* Current zone in the area struct is body by default */
		area.currentZoneInArea = BODY;
		/* Create new body object */
		try{
			Section newSection = pdf.getSections().add();
			area.bodyArea = new BodyArea(newSection);
			this.sectionsArray.add(newSection);
		}catch(AsposeBaseException e)
		{
			Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(this.getClass()).debug(e.getStackTrace());
		}
	     
		/* Register this new area with the defined name */
		regionsMap.put(name, area);
	}
	
	/**
	 * Reads the output settings. The path is needed by finalizeSession and prepareImage; the other
	 * settings keep their defaults when absent, empty or not true or false.
	 */
	@Override
	public void setOutput(AltairOutput output)
	{	
		this.output = output;
		/* Get the path where .pdf report will be written */
		Property prop = this.output.getProperty("path");
		if(prop != null)
		{
			this.outPath = prop.getValue().getRawValue();		
			/* If the output path has no extension then '.pdf' is appended */
			String fileExtension = FileUtils.getFileExtension(this.outPath);
			// Example: a path report becomes report.pdf, which is also written back to the output
			// property before outputDir is taken from it.
			if(fileExtension.equals("") == true)
			{
				this.outPath += ".pdf";
				prop.setValue(new Value("", this.outPath));
			}
			this.outputDir = FileUtils.getFilePath(this.outPath);
		}
		
		/* Get the default font property which will be used in output */
		Property propDefaultFont = output.getProperty("default font");
		if(propDefaultFont != null)
		{
			String defaultFontNameInTheOutput = propDefaultFont.getValue().getRawValue();
			if(defaultFontNameInTheOutput != null)
			{
				if(!defaultFontNameInTheOutput.isEmpty())
					defaultFontName = defaultFontNameInTheOutput;
			}
		}
		/* Get the unicode output property */
		Property propOutputUnicode = output.getProperty("unicode output");
		if(propOutputUnicode != null)
		{
			String outputUnicode = propOutputUnicode.getValue().getRawValue();
			if(outputUnicode != null)
			{
				if(!outputUnicode.isEmpty())
				{
					if(outputUnicode.equalsIgnoreCase("true"))
						isOutputUnicode = true;
					if(outputUnicode.equalsIgnoreCase("false"))
							isOutputUnicode = false;
				}					
			}
		}
		/* Get the numbered headings property */
		Property propHeadingsMustBeNumbered = output.getProperty("numbered headings");
		if(propHeadingsMustBeNumbered != null)
		{
			String numberedHeadings = propHeadingsMustBeNumbered.getValue().getRawValue();
			if(numberedHeadings != null)
			{
				if(!numberedHeadings.isEmpty())
				{
					if(numberedHeadings.equalsIgnoreCase("true"))
						this.headingsMustBeNumbered = true;
					if(numberedHeadings.equalsIgnoreCase("false"))
							this.headingsMustBeNumbered = false;
				}					
			}
		}
	}
	
	/**
	 * Switches where content goes; null, empty and unknown names all select the main area.
	 */
	@Override
	public void setTargetRegion(String regionName, boolean newRegion)
	{
		/* If region name is null then we have to set the currentArea on the mainArea */
		if(regionName == null || regionName.isEmpty())
		{
			currentArea = mainArea;
		}
		else
		{
			/* Try to get the requested area in the map */
			Area area = regionsMap.get(regionName);
		
			if(area == null)
			{
				/* Area not found set the main body area as current area */
				currentArea = mainArea;
			}
			else
			{
				/* Set the area as current area */
				currentArea = area;
			}
		}
	}

	/**
	 * Applies section properties to the current body section: page color first, then all
	 * properties with element type unknown.
	 */
	@Override
	public void writeSectionFormat(FormatInfo format)
	{
		/* Handle page color property and write the filling rectangle in the page */
		if(format != null)
		{
			Property propPageColor = PropertyUtils.findPropertyDeep(format, "page color");
			if(propPageColor != null)
			{
				String value = propPageColor.getValue().getRawValue();
				if(value != null)
				{
					if(!value.isEmpty())
					{
						handlePageColorProperty(value);
					}
				}
			}
		}
		/* Delegated parsing of the format structure*/
		DriverHelpers.parseFormat(OutputElementType.unknown, format, this, null);
	}
	
	/************** Section - Support for document template styles********************/
	
	/* Handle format info TOC properties for numbered levels and for Headings type levels. This is all we need from TOC. 
	 * Page number is not useful here. */
	private void handleTableOfContentsStylesAndLevels(String level)
	{
		/* Clear -> we can have multiple TOC sections */
		this.styleNamesAndLevels.clear();
		
		// For level 3 maps 1, 2, 3 and Heading1 to Heading3 to their levels, so both numeric and
		// HeadingN style names mark TOC entries; a non-positive or non-numeric level leaves the
		// map empty.
		if(level != null)
		{
			if(!level.isEmpty())
			{
				int headingLevel = NumberUtils.parseInt(level, 0);
				
				if(headingLevel > 0)
				{
					for(int i = 1; i<=headingLevel; i++)
					{
						this.styleNamesAndLevels.put(String.valueOf(i), String.valueOf(i));
						this.styleNamesAndLevels.put("Heading"+String.valueOf(i), String.valueOf(i));
					}	
				}
			}
		}		
	}

	/**
	 * Builds a PdfStyleForText for each template style that has a format; failures are logged per
	 * style and the remaining styles continue.
	 */
	private void processStyles(Template template) {
		if (template.getStyles() == null) {
			return;
		}
		for (Style style : template.getStyles()) {
			FormatInfo formatInfo = style.getFormatInfo();
			/* If format is NULL then default properties will be used in the output*/
			if (formatInfo == null) {
				continue;
			}
			/* If style is outside template then we will skip assigning properties to this style.
             The styles outside template do not work in Aspose.PDF lib*/
			Property propStyleLocation = PropertyUtils.findPropertyDeep(formatInfo, "style location");
			// Styles carrying a style location property get no PDF style.
			if (propStyleLocation == null) {
				try {
					this.createStyle(style.getId(), formatInfo);
				}
				catch (OutputException e) {
					/* Catch exception and log it */
					Logger.getLogger(this.getClass()).info(e.getMessage());
				}
			}
		}
	}

	/************** Section - Methods used to start and end things********************/
	@Override
	public void startDocument(Template template)
	{
		/* Store the template*/
		this.template = template;
		
		/* Calling 'createStyle' in 'startDocument' for all styles we get for that Template */
		try{
			// Styles are built before any content so texts can find them by name.
			this.processStyles(this.template);
		}catch(Exception e)
		{
			throw new OutputException("output.startDocument",e);
		}
		// if additional template is included, insert a new section
		if (this.session.getTemplateNr() > 1) {
			insertSection();
		}

		try
		{
			// A TOC element with a non-empty level creates a TOC section, not yet added to the
			// document, that collects entries until beginTableOfContents places them.
			FormatInfo tocFormat = DriverHelpers.getElementFormat(
					template.getContent().getElements(), "table of contents");
			
			if(tocFormat != null)
			{
				Property propLevel = PropertyUtils.findPropertyDeep(tocFormat, "level");
				
				if(propLevel != null)
				{
					
					String level = propLevel.getValue().getRawValue();
					if(level != null)
					{
						if(!level.isEmpty())
						{
							this.sectionTOC = new Section(this.pdf);
							this.handleTableOfContentsStylesAndLevels(level);
						}						
					}
				}
			}
		}catch(AsposeBaseException e)
		{
			throw new OutputException("output.pdf.createSectionTOC",e);
		}
	}
	
	/**
	 * Only the body zone gets page breaks: an empty Text marked as first paragraph is added, and
	 * the same section continues, unlike section breaks.
	 */
	@Override
	public void beginPageBreak(FormatInfo format)
	{
		/* Reset the last paragraph reference */
		setNullLastPdfParagraph();
		
		/* Proceed only if we are in body area - at least for now */
		if(currentArea.currentZoneInArea.equals(BODY))
		{			
			/* Simulate page break - Aspose.PDF set 'page break' property, but we want it here...*/
			/* To begin a 'page break', create a new paragraph, set first paragraph property. It will be 
			 * right in the new page.*/
			Text textOnNewPage = new Text(currentArea.bodyArea.section);
			/* Handle unicode*/
			handleUnicode(textOnNewPage, PDF_TEXT);
			/* Add one segment**/
			textOnNewPage.getSegments().add("");
			textOnNewPage.setFirstParagraph(true);
			/* This object is added to section and this is all*/
			currentArea.bodyArea.section.getParagraphs().add(textOnNewPage);
		}
	}
	
	/**
	 * In the body zone, appends a new section at the end of the document and makes it the current
	 * body section.
	 */
	@Override
	public void beginSectionBreak(FormatInfo format)
	{
		/* Important - even if handling section, call setLastPdfParagraph(null); -specialy if on this driver it will be used a 
		 * context sensitive driver*/
		setNullLastPdfParagraph();
		/*Simulate section break by adding nes section*/
		if(currentArea.currentZoneInArea.equals(BODY))
		{
			try 
			{
				currentArea.bodyArea.section = pdf.getSections().add();
				sectionsArray.add(currentArea.bodyArea.section);
			} catch (AsposeBaseException e) {
				throw new OutputException("output.pdf.beginSectionBreak",e);
			}					
		}
	}

	@Override
	public void endPageBreak(FormatInfo format)
	{
		
	}
	
	@Override
	public void endSectionBreak(FormatInfo format)
	{
		
	}
	
	/**
	 * Adds an empty Text to the nearest cell or current zone and makes it the last paragraph
	 * without pushing it, so following text appends segments to this new line.
	 */
	@Override
	public void beginNewLine(FormatInfo format)
	{
		/* Determine the last element cell if existing */
		Text text = null;
		Stack<PdfElement> contextStack = getContextStack();
		
		
		Cell cellContainer = null;
		
		/* If the lest element is cell */
		int size = contextStack.size();
		if(size > 0)
		{
			int index = 0;
			for(index = size - 1; index >=0; index--)
			{
				PdfElement element = contextStack.get(index);
				if(element.type.equals(PDF_CELL))
				{
					cellContainer =  (Cell)element.pdfElementBase;
					break;
				}
			}
		}

		if(currentArea.currentZoneInArea.equals(BODY))
		{						
			text = new Text(currentArea.bodyArea.section,"");
			if(cellContainer != null)
			{
				cellContainer.getParagraphs().add(text);
			}
			else
			{
				currentArea.bodyArea.section.getParagraphs().add(text);
			}					
		}
		else 
		{
			if(currentArea.currentZoneInArea.equals(HEADER))
			{
				text = new Text(currentArea.headerArea.header,"");
				if(cellContainer != null)
				{
					cellContainer.getParagraphs().add(text);
				}
				else
				{
					currentArea.headerArea.header.getParagraphs().add(text);
				}										
			}
			else
			{
				text = new Text(currentArea.footerArea.footer,"");
				if(cellContainer != null)
				{
					cellContainer.getParagraphs().add(text);
				}
				else
				{
					currentArea.footerArea.footer.getParagraphs().add(text);
				}											
			}
		}
		
		if(text != null)
		{
			/* Handle unicode for this paragraph */
			handleUnicode(text, PDF_TEXT);
			/* Helper element */
			PdfElement pdfElement = new PdfElement(text, format, PDF_TEXT);
			// Not pushed, so only the last-paragraph reference leads later content here.
			this.setLastPdfParagraph(pdfElement);
		}
	}
	
	@Override
	public void endNewLine(FormatInfo format)
	{
		
	}
	
	/* We pop from this stack whenever we know with sure that the items will not be further used */
	private void popFromFormatsStack()
	{
		if(formatsStack.size()>0)
		{
			formatsStack.pop();
		}
	}
	
	/* Push a new formats object on the stack for table, row, cell, list detail, header and footer elements;
	 * for the other elements apply the formats already on the stack */
	private void handleContextFormats(OutputElementType element)
	{
		// A table only pushes its entry; its cells later read the cell formats recorded there.
		if(element.equals(OutputElementType.table))
		{
			Formats formats = new Formats(OutputElementType.table, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			this.formatsStack.push(formats);
		}
		else
		{
			if(element.equals(OutputElementType.row))
			{
				Formats formats = new Formats(OutputElementType.row, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
				this.formatsStack.push(formats);
			}
			else
			{
				if(element.equals(OutputElementType.cell))
				{
					// The nearest table's cell formats are applied to the new cell before the
					// cell's own entry is pushed, so the lookup reaches the table and not this
					// cell.
					this.applyStackFormats(OutputElementType.cell);
					
					Formats formats = new Formats(OutputElementType.cell, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
					this.formatsStack.push(formats);	
				}
				else
				{
					if(element.equals(OutputElementType.paragraph))
					{
						this.applyStackFormats(OutputElementType.paragraph);
						
					}
					else
					{
						if(element.equals(OutputElementType.list_detail))
						{
							Formats formats = new Formats(OutputElementType.list_detail, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
							this.formatsStack.push(formats);
						}
						else
						{
							if(element.equals(OutputElementType.text))
							{
								this.applyStackFormats(OutputElementType.text);
							}
							else
							{
								if(element.equals(OutputElementType.hyperlink))
								{
									this.applyStackFormats(OutputElementType.hyperlink);
								}
								else
								{
									if(element.equals(OutputElementType.footnote))
									{
										this.applyStackFormats(OutputElementType.footnote);
									}
									else
									{
										if(element.equals(OutputElementType.field))
										{
											this.applyStackFormats(OutputElementType.field);
										}
										else
										{
											/* Header and footer items get their own formats entry on the stack as well */											
											if(element.equals(OutputElementType.header))
											{
												Formats formats = new Formats(OutputElementType.header, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
												this.formatsStack.push(formats);												
											}
											else
											{
												if(element.equals(OutputElementType.footer))
												{
													Formats formats = new Formats(OutputElementType.footer, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
													this.formatsStack.push(formats);
												}
											}											
										}										
									}
								}
							}				
						}
					}
				}
			}		
		}		
	}
	
	
	/* Apply all context sensitive formatting if existing */
	private void applyStackFormats(OutputElementType elementType)
	{
		// Nothing is replayed before any table, row, cell, list detail, header or footer has been
		// opened.
		if(formatsStack.size() == 0) return;
		
		if(elementType.equals(OutputElementType.cell))
		{
			/*Apply table formating for a cell*/
			for(int i = this.formatsStack.size() - 1; i>=0; i--)
			{
				// A cell takes only the nearest table's cell formats.
				if( this.formatsStack.get(i).cellFormatInfo != null 
						&& this.formatsStack.get(i).elementType.equals(OutputElementType.table))
				{
					this.writeFormatting(elementType, this.formatsStack.get(i).cellFormatInfo, null);
					return;
				}
			}
		}
		else
		{
			if(elementType.equals(OutputElementType.text) || elementType.equals(OutputElementType.hyperlink)
					|| elementType.equals(OutputElementType.field) || elementType.equals(OutputElementType.footnote))
			{
				// Iterates from the bottom of the stack, so inner entries are applied last and
				// override outer ones: a font size given on a cell beats one given on its row.
				for(Formats formats: this.formatsStack)
				{
					if(formats.fontFormatInfo != null)
					{
						this.writeFormatting(elementType, formats.fontFormatInfo, null);								
					}
				}							
			}
			else
			{
				if(elementType.equals(OutputElementType.paragraph))
				{
					// Paragraphs replay every stored paragraph format in the same bottom-up order,
					// such as a cell alignment's horizontal part.
					for(Formats formats: this.formatsStack)
					{
						if(formats.paragraphFormatInfo != null)
						{
							this.writeFormatting(elementType, formats.paragraphFormatInfo, null);								
						}
					}
				}
			}
		}
	}
	
	@Override
	public void beginFigureCaption(FormatInfo format)
	{
		
	}
	
	@Override
	public void endFigureCaption(FormatInfo format)
	{
		
	}
	
	@Override
	public void beginTableCaption(FormatInfo format)
	{
		
	}
	
	@Override
	public void endTableCaption(FormatInfo format)
	{
		
	}
	
	@Override
	public void beginTableOfFigures(FormatInfo format)
	{
		
	}
	
	@Override
	public void endTableOfFigures(FormatInfo format)
	{
		
	}
	
	@Override
	public void beginTableOfTables(FormatInfo format)
	{
		
	}
	
	@Override
	public void endTableOfTables(FormatInfo format)
	{
		
	}
	
	@Override
	public void beginIndent(FormatInfo format)
	{
		
	}
	
	@Override
	public void endIndent(FormatInfo format)
	{
		
	}
}

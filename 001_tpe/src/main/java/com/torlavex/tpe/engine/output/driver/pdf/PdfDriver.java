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

public class PdfDriver implements IOutputDriver{

	private Pdf pdf = null;
	private AltairOutput output = null; 
	private Template template = null;
	private OutputSession session = null;
	
	private Area mainArea = new Area();
	private Area currentArea = new Area();
	
	private String ALTAIR_NONE_VALUE = "";
	
	private Map<String, PdfStyleForText> pdfStylesForText = new HashMap<String, PdfDriver.PdfStyleForText>();
	private Map<String, String> styleNamesAndLevels = new HashMap<String, String>();
	private Map<String, Area> regionsMap = new HashMap<String, PdfDriver.Area>();
	private ArrayList<Section> sectionsArray = new ArrayList<Section>();
	
//	zones into sections
	private String HEADER = "header";
	private String FOOTER = "footer";
	private String BODY = "body";
	
//	PdfElements
	private String PDF_TEXT = "pdf text";
	private String PDF_PARAGRAPH = "pdf paragraph";
	private String PDF_LIST_ITEM = "pdf list item";
	private String PDF_SEGMENT = "pdf segment";
	private String PDF_IMAGE = "pdf image";
	private String PDF_ROW = "pdf row";
	private String PDF_TABLE = "pdf table";
	private String PDF_CELL = "pdf cell";
	private String PDF_HEADING = "pdf heading";
	private String PDF_COMMENT = "pdf comment";

	private Section sectionTOC = null;
	private boolean paragraphIsTocItem = false;
	private boolean textIsTocItem = false;
	
	private static final Random random = new Random();

	private String outPath = null; 
	private String outputDir = null;
	
	private ArrayList<String> hyperlinkValues = new ArrayList<String>();
	private ArrayList<String> bookmarkValues = new ArrayList<String>();

	private int commentsIndex = 0;
	
	private class CellInMergedGroup {
		String type = null;
		Cell cell = null;
		
		public CellInMergedGroup(Cell cell, String type) {
			this.cell = cell;
			this.type = type;
		}
	}
	
	/**
	 * Filled by beginCell, consumed by cleanCellsBorders. type is one of FIRST, INTERMEDIATE or
	 * LAST.
	 */
	private ArrayList<CellInMergedGroup> cellsInMergedGroup = new ArrayList<CellInMergedGroup>();
	private String FIRST = "first";
	private String INTERMEDIATE = "intermediate";
	private String LAST = "last";
	
	private boolean mustWriteFooterInToc = false;
	
	private class ListObject {
		int currentNumberInList = 0;

		public ListObject() {}
	}
	
	private Stack<ListObject> listsStack = new Stack<PdfDriver.ListObject>();
	private String defaultFontName = "Times New Roman";
	private boolean isOutputUnicode = false;

	private boolean headingsMustBeNumbered = false;

	private Section sectionAfterTOC = null;
	private Text textInToc = null;
	
	private ArrayList<Integer> headingNumberingArray = new ArrayList<Integer>();
	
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
	
	private Borders borders = null;
	
	private class CellWidthData {
		/**
		 * A width of -1 is the default when no width is given.
		 */
		double width = -1;
		int colIndex = 0;
		int tableIndex = 0;
		
		public CellWidthData(double width, int tableIndex, int colIndex) {
			this.colIndex = colIndex;
			this.width = width;
			this.tableIndex = tableIndex;
		}
	}
	
	private ArrayList<CellWidthData> cellWidthDataArray = new ArrayList<CellWidthData>();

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
	
	private ArrayList<CellImageData> cellImageDataArray = new ArrayList<CellImageData>();
	
	private class Formats {

		private OutputElementType elementType = null;
		
		private FormatInfo cellFormatInfo = null;
		private FormatInfo paragraphFormatInfo = null;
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
	
	private Stack<Formats> formatsStack = new Stack<PdfDriver.Formats>();

	private class PdfStyleForText {
		TextInfo textInfo = null;
		MarginInfo marginInfo = null;
		Feature formatInfo = null;
		
		
		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo) {
			
			super();
			
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			// The style keeps the result of copyFeature, not the Feature passed in. A null
			// formatInfo throws NullPointerException here.
			this.formatInfo = formatInfo.copyFeature(); 
		}
	}
	
	/**
	 * Each area holds a body, a header and a footer, and each of those has its own context stack.
	 * currentZoneInArea selects which one receives output.
	 */
	private class Area {
		private BodyArea bodyArea = null;
		private HeaderArea headerArea = null;
		private FooterArea footerArea = null;
		private String currentZoneInArea = null;
	}

	private class BodyArea {
		private Section section = null;
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		
		private PdfElement lastPdfParagraph = null;
		
		public BodyArea(Section section) {
			this.section = section;
		}
	}

	private class HeaderArea {
		private HeaderFooter header = null;
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		
		/**
		 * The HeaderFooter is bound to the section passed in.
		 */
		public HeaderArea(Section section) {
			this.header = new HeaderFooter(section);
		}
	}

	private class FooterArea {		
		private HeaderFooter footer = null;
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		
		public FooterArea(Section section) {
			this.footer = new HeaderFooter(section);
		}
	}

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
	 * Fixed font defaults for heading levels 1 to 9, one class per level.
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
		
		// The license is read from a resource next to this class. Any exception while applying it
		// is rethrown as OutputException, and construction fails.
		License license = new License();
		
		try {

			InputStream licstream =  this.getClass().getResourceAsStream("Aspose.Pdf.lic");
			license.setLicense(licstream);
		} catch (Exception e) {
			
			throw new OutputException("Aspose license setup failed", e);					
		}
	}

	/**
	 * Adds a bookmark anchor. If the last paragraph is a Text (plain or paragraph) or a Heading,
	 * an empty Segment is appended to it. Otherwise a new empty Text is created in the current
	 * zone. Either way the new element is pushed on the zone's context stack with the bookmark
	 * format. The last paragraph is always read from the body area, whatever the current zone is.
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
			
			// The search runs from the top of the stack, so the innermost enclosing cell wins.
			// With no cell on the stack, cellContainer stays null.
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
		
		if (textLastParagraph == null && headingLastParagraph == null) {
			
			Text text = null;
			
			// Any zone other than BODY or HEADER is treated as the footer.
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
				
				// The new Text becomes the last paragraph, so a following bookmark adds a Segment
				// to it instead of creating another Text.
				PdfElement pdfElement = new PdfElement(text, format, PDF_TEXT);
				contextStack.push(pdfElement);
				
				setLastPdfParagraph(pdfElement);
			}
		}
		else if (textLastParagraph != null) {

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
	 * When a side has only a width or only a style, the missing one is filled in: style "single"
	 * or width "1". This way that side gets both properties. A side with both or neither is left
	 * alone. A null borders object does nothing.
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
	 * Returns the column span of the merge entry whose anchor column contains this cell, at the
	 * anchor row or any row it spans. Example: anchor at row 2, column 1, rowMerge 3, columnMerge
	 * 2. Rows 2 to 4 of column 1 return 2, since 2 + 3 - 1 = 4. Column 2 and every other cell
	 * return 0. Only entries of the given table count, and the first match decides.
	 */
	private int getMergeValueForCurrentColumn(int tableNo, int columnNo, int rowNo) {
		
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
	 * True only for the bottom row of a vertical merge, in the anchor column. With the anchor at
	 * row 2 and rowMerge 3, that is row 4. The anchor cell itself returns false, even when
	 * rowMerge is 1.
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
	 * True for rows strictly between the first and last row of a merge, in any column of the span.
	 * With the anchor at row 2 and rowMerge 3, that is row 3 only. A merge of two rows has no
	 * intermediate cells.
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
	 * True only for the anchor of a merge spanning at least two rows. An anchor spanning one row
	 * does not match, and the search moves on to later entries. Any other covered cell makes the
	 * method return false at once.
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
	 * True for the anchor and the cells below it in the anchor column. False for covered cells to
	 * the right of that column. The first matching entry of the table decides.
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
	 * True for any cell covered by a merge entry of the given table, anchor included.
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
	 * Only cells recorded by beginCell are touched. Null entries and entries without a cell are
	 * skipped. Removing a border means setting its line width to 0.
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
	 * Adds a Cell to the innermost Row on the context stack. If no Row is found, nothing is added
	 * or pushed. Merged groups are built from one Cell per row in the group's first column, each
	 * spanning the group's columns. The covered cells to the right produce no Cell and push
	 * nothing. The removal of inner borders, done later in cleanCellsBorders, makes the stacked
	 * Cells look like one.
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
			
			// This branch and the next are mutually exclusive, because the next one requires the
			// cell to be in a merged group.
			if (!cellIsInMergedGroup(tableNo, columnNo, rowNo)) {

				Cell cell = row.getCells().add();
				
				contextStack.push(new PdfElement(cell, format, PDF_CELL));

				// A fresh Borders object per cell keeps border flags from the previous cell from
				// carrying over into handleBorders.
				borders = new PdfDriver.Borders();

				handleContextFormats(OutputElementType.cell);

				writeFormatting(OutputElementType.cell, format, null);						

				handleBorders(OutputElementType.cell);
			}

			if (cellIsInMergedGroup(tableNo, columnNo, rowNo) && cellIsInFirstMergedColumn(tableNo, columnNo, rowNo)) {

				Cell cell = row.getCells().add();
				
				int columnMerge = getMergeValueForCurrentColumn(tableNo, columnNo, rowNo);
				
				// A span of 0 or 1 is left unset. In the example above, each Cell in rows 2 to 4
				// of column 1 gets span 2.
				if (columnMerge >= 2) {
					
					cell.setColumnSpan(columnMerge);		
				}
				
				contextStack.push(new PdfElement(cell, format, PDF_CELL));

				borders = new PdfDriver.Borders();

				handleContextFormats(OutputElementType.cell);

				writeFormatting(OutputElementType.cell, format, null);						

				handleBorders(OutputElementType.cell);

				// Continuing the example: row 2 is recorded as FIRST, row 3 as INTERMEDIATE and
				// row 4 as LAST. A merge of a single row is not recorded, so its borders stay as
				// formatted.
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

	
}

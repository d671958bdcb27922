package com.torlavex.tpe.engine.output.driver.pdf;

import com.aspose.pdf.elements.BorderInfo;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Image;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.PageSetup;
import com.aspose.pdf.elements.Paragraphs;
import com.aspose.pdf.elements.Pdf;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Row;
import com.aspose.pdf.elements.Rows;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.TextInfo;
import com.aspose.pdf.exception.AsposeBaseException;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class PdfDriver implements IOutputDriver {

	/**
	 * Popping an empty stack is ignored.
	 */
	private void popFromStack() {
		Stack<PdfElement> contextStack = getContextStack();
		if (contextStack.size() > 0) {
			contextStack.pop();
		}

	}

	private void setLastPdfParagraph(PdfElement pdfElement) {
		currentArea.bodyArea.lastPdfParagraph = pdfElement;
	}

	private void setNullLastPdfParagraph() {
		currentArea.bodyArea.lastPdfParagraph = null;
	}

	private Pdf pdf = null;

	private OutputSession session = null;

	private Area mainArea = new Area();

	private Area currentArea = new Area();

	private Map<String, PdfStyleForText> pdfStylesForText = new HashMap<String, PdfStyleForText>();

	private ArrayList<Section> sectionsArray = new ArrayList<Section>();

	private String HEADER = "header";
	private String BODY = "body";
	private String PDF_ROW = "pdf row";
	private String PDF_TABLE = "pdf table";
	private String PDF_CELL = "pdf cell";

	private boolean mustWriteFooterInToc = false;

	private Section sectionAfterTOC = null;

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

	private class PdfElement {
		private PdfElementBase pdfElementBase = null;
		private String type = null;
		private FormatInfo formatInfo = null;

		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo,
				String type) {
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}
	}

	private class PdfStyleForText {
		TextInfo textInfo = null;
		MarginInfo marginInfo = null;
		Feature formatInfo = null;

		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo,
				Feature formatInfo) {
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			// A copy, so this style is unaffected by later changes to the source feature.
			this.formatInfo = formatInfo.copyFeature();
		}
	}

	private class Borders {
		public Borders() {
		}

		boolean topBorderStyleIsSet = false;
		boolean leftBorderStyleIsSet = false;
		boolean rightBorderStyleIsSet = false;
		boolean bottomBorderStyleIsSet = false;
		boolean topBorderWidthIsSet = false;
		boolean leftBorderWidthIsSet = false;
		boolean rightBorderWidthIsSet = false;
		boolean bottomBorderWidthIsSet = false;

	}
    
	private Borders borders = null;

	private ArrayList<CellWidthData> cellWidthDataArray = new ArrayList<CellWidthData>();

	private class CellWidthData {
		/**
		 * -1 marks a width that was never set.
		 */
		double width = -1.0;
		int colIndex = 0;
		int tableIndex = 0;

		public CellWidthData(double width, int tableIndex, int colIndex) {
			this.colIndex = colIndex;
			this.width = width;
			this.tableIndex = tableIndex;
		}
	}

	private ArrayList<CellImageData> cellImageDataArray = new ArrayList<CellImageData>();

	private class CellImageData {
		Image image = null;
		int rowIndex = 0;
		int colIndex = 0;
		int tableIndex = 0;

		public CellImageData(Image image, int tableIndex, int colIndex,
				int rowIndex) {
			this.colIndex = colIndex;
			this.rowIndex = rowIndex;
			this.image = image;
			this.tableIndex = tableIndex;
		}
	}

	/**
	 * Starts a table inside the nearest open cell on the context stack. Without one, it goes into
	 * the current zone's paragraph list.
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
			table = new Table(currentArea.bodyArea.section);			
			paragraphs.add(table);
		}

		contextStack.push(new PdfElement(table, format, PDF_TABLE));

		// Border flags are reset per table, before handleBorders reads them after formatting is
		// applied.
		borders = new Borders();

		handleContextFormats(OutputElementType.table);	
		writeFormatting(OutputElementType.table, format, null);
		handleBorders(OutputElementType.table);		

	}

	public void beginTableOfContents(FormatInfo format) {
		resolveTOC();

	}
	private Section sectionTOC = null; 
	/**
	 * Inserts a new section right after the current one, in both the PDF and sectionsArray so the
	 * two stay aligned. All later body output goes there.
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

			copyTOCSectionContentToCurrentSection();
			
			sectionTOC = curSection;
			
			sectionAfterTOC = new Section(pdf);
			BorderInfo borderInfo = new BorderInfo();
			sectionAfterTOC.getPageSetup().setPageBorder(borderInfo);
			pdf.getSections().Insert(curSectionIndex +1, sectionAfterTOC);
			sectionsArray.add(curSectionIndex + 1, sectionAfterTOC);

			// Replacing mainArea and currentArea redirects output away from the section now
			// holding the table of contents.
			mainArea = new Area();			
			mainArea.currentZoneInArea = BODY;
			mainArea.bodyArea = new BodyArea(sectionAfterTOC);
			currentArea = mainArea;									
			// The new section repeats the headers and footers of the contents section.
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
	 * Nothing is copied on the first call, while sectionTOC is still null. Later calls append the
	 * previous contents section's paragraphs to the current section.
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
	 * A style with an id that already exists replaces the earlier one. The feature is copied, so
	 * later changes to the caller's format do not reach the stored style.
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

	public void createStyle(String id, Feature format) {
		Object hint = createPdfStyle(id, format);
		if (hint != null) {
			DriverHelpers.parseFormat(null, format, this, hint);
		}

	}

	public void endBookmark(FormatInfo format) {
		handlePageBreakAfterProperty(format);
		popFromStack();

	}

	/**
	 * True when columnNo is the rightmost column of a merge group and rowNo lies within that
	 * group's rows. Example: a group starting at column 2 with columnMerge 3 ends at column 4.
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
	 * A merged group shares one stack and format entry. It is popped at the end of each cell
	 * outside any group, but only once per row for a group, at that group's last column.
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

	private ArrayList<String> hyperlinkValues = new ArrayList<String>();
	private ArrayList<String> bookmarkValues = new ArrayList<String>();

	/**
	 * Every hyperlink target with no matching bookmark gets a bookmark, so no link is left without
	 * a destination. Both lists are emptied for the next document.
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

	/**
	 * An include file is closed the same way as a hyperlink.
	 */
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
	 * Output returns to the body zone after a footer; the header end does the same.
	 */
	public void endPageFooter(FormatInfo format) {
		currentArea.currentZoneInArea = BODY;
		setNullLastPdfParagraph();
		popFromFormatsStack();
	}

	public void endPageHeader(FormatInfo format) {
		currentArea.currentZoneInArea = BODY;
		setNullLastPdfParagraph();
		popFromFormatsStack();
	}

	/**
	 * A cell still open at row end is closed first, so the row is on top when it is popped.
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
		// A row with no cells gets one empty cell.
		if (row != null) {
			if (row.getCells().size() == 0)
				row.getCells().add();
		}
		handlePageBreakAfterProperty(format);
		popFromStack();
		popFromFormatsStack();
	}

	/**
	 * Counts the widest row in columns, adding span-1 for every spanning cell. Example: 3 cells,
	 * one spanning 2, gives 4.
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
	 * For each table column, keeps the largest width recorded for it and sums each column once.
	 * Column indices are 1-based, to match buildColumnWidthsString. Example: widths 50 and 80 for
	 * column 1 give 80.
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
		// No recorded widths means the table keeps its default column layout.
		if (cellWidthsSum == 0.0)
			return;
		String columnWidths = buildColumnWidthsString(cellWidthsSum,
				mapColumnWidths, cellNumberOnLargestRow);
		if (columnWidths != null && !columnWidths.isEmpty())
			table.setColumnWidths(columnWidths);
	}

	/**
	 * Builds a space-separated width per column, indexed 1..cellNumberOnLargestRow. Columns
	 * without a recorded width share the space left over, e.g. 500 available, 200 recorded for 2
	 * of 5 columns gives 100 for each of the other 3.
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
	 * Images narrower than their column are pinned to their natural size. Only sizes not already
	 * fixed are changed, since 0 means unset. Entries with a zero row or column index are skipped.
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
	 * Splits on single spaces, e.g. "100 150.5 80" gives [100, 150.5, 80]. Tokens that do not
	 * parse are dropped rather than kept as -1.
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
	 * Pads every row shorter than the widest one with empty cells. Columns already covered by
	 * merged cells in that row are not padded again.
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
				int cellsThatMustNotBeAdded = getSpanCellsNo(tableNo, rowIndex);
				for (int x = row.getCells().size(); x < cellNumberOnLargestRow
						- cellsThatMustNotBeAdded; x++) {
					row.getCells().add();
				}

			}
		}
	}

	/**
	 * rowIndex is 0-based and merge data is 1-based. Every merge group covering the row adds its
	 * columnMerge-1 covered columns.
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
	 * Closes the table on top of the context stack. Each step depends on the one before it: rows
	 * are padded before widths are computed, and widths are set before images, because image
	 * sizing reads the column widths string.
	 */
	public void endTable(FormatInfo format) {
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();

		if (contextStack.peek().type.equals(PDF_TABLE))
			table = (Table) contextStack.peek().pdfElementBase;
		if (table != null) {
			// A table with no rows gets one row holding one empty cell, so the table always has at
			// least one row and one cell.
			if (table.getRows().size() == 0) {
				Row row = table.getRows().add();
				if (row != null)
					row.getCells().add();
			}
		}
		solveDifferentCellsNumberOnRows(table, session.getTableData().getTable());
		if (cellWidthDataArray.size() > 0)
			handleColumnWidths(table, session.getTableData().getTable());
		if (cellImageDataArray.size() > 0)
			handleTableImages(table, session.getTableData().getTable());
		handlePageBreakAfterProperty(format);
		
		popFromStack();
		
		int size = contextStack.size();
		Table parentTable = null;
		for (int x = size - 1; x >= 0; x--) {
			PdfElement element = contextStack.get(x);
			if (element.type.equals(PDF_TABLE)) {
				parentTable = (Table) element.pdfElementBase;
				break;
			}
		}

		// Width and image records are only discarded once the outermost table is closed. A nested
		// table's end must not clear its parent's records, which are still needed when the parent
		// closes.
		if (parentTable == null){
			cellWidthDataArray.clear();
			cellImageDataArray.clear();
		}
		cleanCellsBorders();

		popFromFormatsStack();
	}

	public void endTableOfContents(FormatInfo format) {
		setNullLastPdfParagraph();
	}

}

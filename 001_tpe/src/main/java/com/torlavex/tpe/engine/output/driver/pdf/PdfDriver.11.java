package com.torlavex.tpe.engine.output.driver.pdf;

import com.aspose.pdf.elements.BorderInfo;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.HyperLink;
import com.aspose.pdf.elements.HyperLinkToFile;
import com.aspose.pdf.elements.HyperLinkToLocalPdf;
import com.aspose.pdf.elements.HyperLinkToWeb;
import com.aspose.pdf.elements.Image;
import com.aspose.pdf.elements.PageSetup;
import com.aspose.pdf.elements.Pdf;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.exception.AsposeBaseException;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class PdfDriver implements IOutputDriver {

	private Pdf pdf = null;
	private Template template = null;
	private OutputSession session = null;
	private Area mainArea = new Area();
	private Area currentArea = new Area();
	private String ALTAIR_NONE_VALUE = "";
	private ArrayList<Section> sectionsArray = new ArrayList<Section>();
	private String BODY = "body";
	private String PDF_TEXT = "pdf text";
	private String PDF_PARAGRAPH = "pdf paragraph";
	private String PDF_LIST_ITEM = "pdf list item";
	private String PDF_SEGMENT = "pdf segment";
	private String PDF_IMAGE = "pdf image";
	private String PDF_TABLE = "pdf table";
	private String PDF_CELL = "pdf cell";
	private String PDF_HEADING = "pdf heading";

	private String outputDir = null;

	private ArrayList<String> hyperlinkValues = new ArrayList<String>();
	private ArrayList<String> bookmarkValues = new ArrayList<String>();
	private boolean mustWriteFooterInToc = false;
	
	private String defaultFontName = "Times New Roman";
	private boolean isOutputUnicode = false; 
	private Section sectionAfterTOC = null;
	private ArrayList<Integer> headingNumberingArray = new ArrayList<Integer>();

	private ArrayList<CellImageData> cellImageDataArray = new ArrayList<CellImageData>();

	/**
	 * Where an image placed inside a table cell sits, identified by table, column and row.
	 */
	private class CellImageData {
		Image image = null;
		int rowIndex = 0;
		int colIndex = 0;
		int tableIndex = 0;

		/**
		 * Argument order is table, column, row, which differs from the field order.
		 */
		public CellImageData(Image image, int tableIndex, int colIndex,
				int rowIndex) {
			super();
			this.colIndex = colIndex;
			this.rowIndex = rowIndex;
			this.image = image;
			this.tableIndex = tableIndex;
		}
	}

	/**
	 * Body, header and footer state for one section, plus the zone currently being written.
	 */
	private class Area {
		private BodyArea bodyArea = null;
		private HeaderArea headerArea = null;
		private FooterArea footerArea = null;
		private String currentZoneInArea = null;
	}

	private class BodyArea {
		private Section section = null;
		/**
		 * Open elements of the section, innermost on top; handlers act on the top or search
		 * downward.
		 */
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		private PdfElement lastPdfParagraph = null;

		public BodyArea(Section section) {
			super();
			this.section = section;
		}
	}

	private class PdfElement {
		private PdfElementBase pdfElementBase = null;
		private String type = null;
		private FormatInfo formatInfo = null;

		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo,
				String type) {
			super();
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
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
	 * Ten zero counters, appended to whatever the list already holds.
	 */
	private void initHeadingNumberingArray() {
		for (int i = 1; i <= 10; i++) {
			headingNumberingArray.add(0);
		}
	}

	@Override
	public void initializeSession(OutputSession session) {
		this.session = session;
		// The first section is created here and registered both as the current body area and in
		// sectionsArray. insertSection relies on that list to find positions.
		try {
			pdf = new Pdf();
			pdf.getTextInfo().setLineSpacing(1.0f);
			mainArea = new Area();
			Section section = pdf.getSections().add();

			// Each section gets a fresh, default BorderInfo as its page border.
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
		// A section break inside a table cell is ignored.
		if (cell != null) {

			return;
		}
		

				
		try {
			Section curSection = currentArea.bodyArea.section;
			if (curSection.getParagraphs().size() == 0 && sectionAfterTOC != null){
				// An empty section that directly follows the table of contents is reused instead
				// of adding another blank section after it.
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

			// The new section goes right after the current one in both the document and
			// sectionsArray, so their indices stay aligned. If the current section is not in the
			// list, the index ends on the last entry and the section is appended.
			pdf.getSections().Insert(curSectionIndex + 1, newSection);

			sectionsArray.add(curSectionIndex + 1, newSection);

			mainArea.bodyArea = new BodyArea(newSection);
			currentArea = mainArea;

		} catch (AsposeBaseException e) {
			Logger.getLogger(getClass()).info(
					Messages.getInstance().getMessage("engine.core.error")
							+ e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
	}

	/**
	 * The bookmark is an invisible anchor: a segment holding a single space that carries the name
	 * as its ID. Every name placed is recorded in bookmarkValues.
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
				// An open segment or list item is reused as the anchor, so its content is replaced
				// by the space.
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
			// With nothing open, a new Text paragraph is added to the body section just to hold
			// the anchor.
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
			// An open segment or list item has its content overwritten with the URL.
			Segment seg = (Segment) contextStack.peek().pdfElementBase;
			seg.setContent(url);
			seg.setHyperLink(link);
		}
	}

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
		// The "internal" property selects a link to a location in this PDF instead of a web link.
		// The "display" property replaces the URL as the visible text.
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

		// With nothing open the link is dropped, and an internal URL is then not recorded either.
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

		// Only internal targets are collected, apart from the bookmark names.
		if (internal) {
			hyperlinkValues.add(url);
		}
	}

	private String prepareImage(String path) throws IOException,
			TemplateException {
		// get the file from the template, copy image to the output directory
		String name = FileUtils.getFileName(path);
		// The timestamp prefix keeps files of the same name apart inside the shared img directory.
		// The returned path is relative to outputDir.
		String result = "img" + File.separator + System.currentTimeMillis()
				+ "_" + name;

		File imgdir = new File(outputDir, "img");
		imgdir.mkdirs();
		File target = new File(outputDir, result);

		// Paths starting with "resources" are template entries and are resolved through the
		// template loader first.
		if (path.indexOf("resources") == 0) {
			path = template.getLoader().getEntryPath(path);
		}

		if (FileUtils.fileExists(path)) {

			FileUtils.copyFile(path, target.getAbsolutePath());
			return result;
		} else {
			Logger.getLogger(getClass()).error(
					"output.Pdf.Image not found " + path);
			// Null tells the caller that the source file was missing. I/O and template errors
			// propagate instead.
			return null;
		}

	}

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
		// On every failure path the placeholder Image paragraph already on the stack is removed
		// from the body section, so no empty image stays in the output.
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
			   BufferedImage image = ImageIO.read(new File(outputDir + File.separator + finalPath));
			   // ImageIO.read returns null when no installed reader recognises the file format.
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
				// Images inside a cell are not fitted now; they are recorded with the current
				// table, cell and row indices, matching the constructor's table, column, row
				// order.
				cellImageDataArray.add(new CellImageData(image, session
						.getTableData().getTable(), session.getTableData()
						.getCell(), session.getTableData().getRow()));
			}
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

	private float getPageWidthWithoutMargins() {
		PageSetup sectionPageSetup = currentArea.bodyArea.section
				.getPageSetup();
		float pageWidthWithoutMargins = 0;
		// In landscape the usable width is taken from the page height, less the left and right
		// margins.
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

	private void fitImageToPage(Image image) {
		float pageWidthWithoutMargins = getPageWidthWithoutMargins();
		float pageHeightWithoutMargins = getPageHeightWithoutMargins();

		if (image.getImageWidth() > pageWidthWithoutMargins) {
			image.getImageInfo().setFixWidth(pageWidthWithoutMargins);
		}

		if (image.getImageHeight() > pageHeightWithoutMargins) {
			image.getImageInfo().setFixWidth(pageWidthWithoutMargins);
		}

		resizeShape(pageWidthWithoutMargins, pageHeightWithoutMargins, image);
	}

	/**
	 * Scales the image to fit within widthMax by heightMax, keeping its aspect ratio; a bound of
	 * -1 leaves that dimension unlimited. For example, 800x400 with bounds 500x700 pins the width
	 * (since 500 <= 700) and gives 500x250.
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

		if (width <= widthMax && height <= heightMax) {
			return;
		}
		if (width <= widthMax && heightMax == -1) {
			return;
		}
		if (widthMax == -1 && height <= heightMax) {
			return;
		}

		float ratioWidthHeight = width / height;

		// With both bounds set, the smaller bound decides which side is pinned; the other side
		// follows from the ratio.
		if (widthMax >= 0 && heightMax >= 0) {
			if (widthMax <= heightMax) {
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

		// A zero bound gives a zero-size image, so it is disabled rather than drawn.
		if (widthMax == 0 || heightMax == 0) {
			image.setDisabled(true);
		}

		return;
	}

	@Override
	public void putIncludeFile(String path, String alternate, FormatInfo format) {
		// When an alternate is given it is rendered as a complete image element; otherwise the
		// path becomes a file link.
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
	 * Only when Unicode output is on: Text, Segment and Heading get the default font with the
	 * Unicode flag. Other types are left unchanged.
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
}

package com.torlavex.tpe.engine.output.driver.pdf;
import com.aspose.pdf.elements.AnnotationIconType;
import com.aspose.pdf.elements.Attachment;
import com.aspose.pdf.elements.AttachmentType;
import com.aspose.pdf.elements.BorderInfo;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.HeaderFooter;
import com.aspose.pdf.elements.Image;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.Pdf;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Rectangle;
import com.aspose.pdf.elements.Row;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.aspose.pdf.exception.AsposeBaseException;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Output driver that builds a PDF through the Aspose element model. Every begin call pushes the
 * element it opens onto the context stack of the current zone, and the matching end call pops it,
 * so pushes and pops must stay balanced.
 */
public class PdfDriver implements IOutputDriver {
	
	private Pdf pdf = null;
	private OutputSession session = null; 
	private Area mainArea = new Area();//The main area is a new PDF section
	private Area currentArea = new Area();//The current area:
										  //its body, its footer or its header
	private Map<String, PdfStyleForText> pdfStylesForText = new HashMap<String, PdfStyleForText>();
	private Map<String, String> styleNamesAndLevels = new HashMap<String, String>();
	private ArrayList<Section> sectionsArray = new ArrayList<Section>();
	private String HEADER = "header", FOOTER = "footer", BODY = "body";
	private String PDF_TEXT = "pdf text", PDF_PARAGRAPH = "pdf paragraph", PDF_SEGMENT = "pdf segment", PDF_IMAGE = "pdf image",
		PDF_ROW = "pdf row", PDF_TABLE = "pdf table", PDF_CELL = "pdf cell", PDF_COMMENT = "pdf comment";
	private Section sectionTOC = null;
	private int commentsIndex = 0;
	private boolean mustWriteFooterInToc = false;
	
	
	private Stack<ListObject> listsStack = new Stack<ListObject>();
	private Section sectionAfterTOC = null;
	//holds number of current detail in list
	private class ListObject {
		//number of current detail in the list
		int currentNumberInList = 0;
		
		public ListObject() {
		}
	}
	
	private class PdfStyleForText {
		//The Aspose TextInfo object
		TextInfo textInfo = null;
		//The Aspose MarginInfo object
		MarginInfo marginInfo = null;
		//The saved FormatInfo object
		Feature formatInfo = null;
		
		/**
		 * The feature is stored as a copy, so later changes to the caller's object do not alter
		 * the saved style.
		 */
		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo) {
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			this.formatInfo = formatInfo.copyFeature();
		}
	}
	
	/**
	 * One page section and its three zones. The zone string chooses which one begin calls write
	 * into; any value other than BODY or HEADER is treated as the footer.
	 */
	private class Area {
		/**
		 * Current body area
		 */
		private BodyArea bodyArea = null;
		/**
		 * Current header area
		 */
		private HeaderArea headerArea = null;
		/**
		 * Current footer area
		 */
		private FooterArea footerArea = null;
		/**
		 * The indicator of the current zone in the area
		 */
		private String currentZoneInArea = null;
	}
	
	private class BodyArea {
		/**
		 * The body area is an Apose Section object
		 */
		private Section section = null;
		/*
		 * The contexts stack of the current body area
		 */
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		/**
		 * The last PDF paragraph handled. New content such as fields,
		 * hyperlinks and comments is added to it when no open paragraph
		 * is found on the stack.
		 */
		private PdfElement lastPdfParagraph = null;
		public BodyArea(Section section) {
			this.section = section;
		}
	}
	
	private class HeaderArea {
		private HeaderFooter header = null;
		/**
		 * The contexts stack of the current header area
		 */
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		public HeaderArea(Section section) {
			this.header = new HeaderFooter(section);
		}
	}
	
	private class FooterArea {
		private HeaderFooter footer = null;
		/**
		 * The contexts stack of the current footer area
		 */
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		public FooterArea(Section section) {
			this.footer = new HeaderFooter(section);
		}
	}
	
	/**
	 * This class hold an Aspose Pdf (PdfElementBase) object. 
	 * It is used for all handled PDF objects (text, paragraphs, row, cell, etc.)
	 */
	private class PdfElement {
		/**
		 * The Aspose Pdf object
		 */
		private PdfElementBase pdfElementBase = null;
		/**
		 * The object type
		 */
		private String type = null;
		/*
		 * The format info of the element
		 */
		private FormatInfo formatInfo = null;
		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type) {
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}
	}
	public void beginComment(FormatInfo format) {
		PdfElement previousPdfElement = currentArea.bodyArea.lastPdfParagraph;
		Text lastText = null;
		//Check, if there was previous pdf paragraph element
		if (previousPdfElement!=null)
		{
			// This assumes the last paragraph wraps a Text; a paragraph of any other element type
			// would fail this cast.
			lastText = (Text) previousPdfElement.pdfElementBase;
		}
	    
		commentsIndex++;
		// Each new comment note is placed 25 units lower than the one before. For example, the
		// first is at y=815 and the third at y=765.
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
				// An empty last segment is left in place, and the note is not attached to it.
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
				// The single space gives the note a segment with content to attach to.
				seg = new com.aspose.pdf.elements.Segment(lastText, " ");
				seg.setAttachment(anno);
				lastText.getSegments().add(seg);
			}
		}
		else //Add annotation to the section
		{
			// With no paragraph to anchor to, the note becomes a paragraph of the section itself.
			currentArea.bodyArea.section.getParagraphs().add(anno);
		}
		
		PdfElement pdfElement = new PdfElement(anno, format,PDF_COMMENT);
		// Pushed so that putComment can find the note and endComment can pop it.
		this.getContextStack().push(pdfElement);
		
	}
	
	public void putComment(String val, FormatInfo format) {
		Stack<PdfElement> contextStack = this.getContextStack();
		Attachment anno = null;
		int size = contextStack.size();
		if (size>0)
		{
			int index = 0;
			// This searches from the top of the stack, so the innermost open comment gets the
			// text. With no open comment, the text is dropped.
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
	
	public void endComment(FormatInfo format) {
		this.handlePageBreakAfterProperty(format);
		this.popFromStack();
	}
	
	public void beginContainer(FormatInfo format) {
	}

	public void beginField(FormatInfo format) {
		
		Stack<PdfElement> contextStack = this.getContextStack();
		Text textContainer = null;
		Cell cellContainer = null;
		Text previousText = null;
		
		// A last paragraph counts as a fallback container only if it is a paragraph or a text.
		// Other types, such as a comment, are ignored here.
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
			// The search stops at the nearest text or cell, whichever is higher on the stack. A
			// cell found first means a new Text is placed inside that cell.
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
		// A style with a level in styleNamesAndLevels is a TOC heading. For it no container or
		// segment is created and nothing is pushed, and only the formatting below is written.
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
				// The zone must be set before this point; a null zone fails on equals.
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
					// The new Text stays on the stack, so paragraph formats and then field formats
					// both apply to it.
					contextStack.push(pdfElement);
					
					this.handleContextFormats(OutputElementType.paragraph);
					
					setLastPdfParagraph(pdfElement);
				}
			}
			else
			{
				if (textContainer!=null)
				{
					// Each field gets its own empty segment, pushed as the context for what
					// follows, instead of reusing an earlier segment of the paragraph.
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
		this.handleContextFormats(OutputElementType.field);
		this.writeFormatting(OutputElementType.text, format, null);
	}
	
	public void beginFootnote(FormatInfo format) {
	}
	
	/**
	 * Returns null for null input and otherwise a separate clone, so edits to the result do not
	 * touch the stored style. A failed clone is rethrown as an OutputException.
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
		// Unlike beginField, the last paragraph is used whatever its element type is.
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
				// A style not registered in pdfStylesForText may be a bare heading number. A
				// number above 0 builds a heading TextInfo for it.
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
			// A new Text is created only when there is no last paragraph at all. Open text
			// elements on the stack are not searched here.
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
					
					// Paragraph formats are applied while the Text is on top; the Text is then
					// popped, so only the hyperlink's segment stays on the stack.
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
		this.handleContextFormats(OutputElementType.hyperlink);
		this.writeFormatting(OutputElementType.text, format, null);
	}
	
	public void beginImage(FormatInfo format) {
		// The image is created against the body section even when it goes into a header, footer or
		// cell.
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
					// With no cell and an unknown zone, the image is not added anywhere, but it is
					// still pushed so that endImage's pop stays balanced.
					if (currentArea.currentZoneInArea.equals(FOOTER))
					{
						currentArea.footerArea.footer.getParagraphs().add(image);
					}
					
				}
				
			}
		}		
		
		this.getContextStack().push(new PdfElement(image,format,PDF_IMAGE));

	}
	
	public void endImage(FormatInfo format) {
		// Clearing the last paragraph makes the next field or hyperlink start a new paragraph
		// instead of continuing text placed before the image.
		setNullLastPdfParagraph();
		this.handlePageBreakAfterProperty(format);
		this.popFromStack();
	}
	
	public void beginIncludeFile(FormatInfo format) {
		this.beginHyperlink(format);
		
	}
	
	public void beginList(FormatInfo format) {
		listsStack.push(new ListObject());
	}
	
	public void endList(FormatInfo format) {
		// Clearing the last paragraph stops content after the list from being appended to the last
		// list item.
		setNullLastPdfParagraph();
		this.handlePageBreakAfterProperty(format);
		listsStack.pop();
	}
	
	public void beginListDetail(FormatInfo format) {
		// The paragraph must be opened first, so that the indent and the number below go into it.
		this.beginParagraph(format);
		
		// This needs an enclosing beginList; an empty list stack throws here.
		listsStack.peek().currentNumberInList++;
		
		String listDetailFullNumber = "";
		int size = listsStack.size();
		int index = 0;
		if (size>0)
		{
			// The number joins the counters of all open lists, outermost first. For example, the
			// third item of a list nested in item 2 gets "2.3".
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
		int indent = session.getIndent();
		if (indent>0)
		{
			defIndent = 20*indent;
		}
	
		this.handleLeftIndentProperty(String.valueOf(defIndent),null);
		FormatInfo numberingFormat = format.copyFormatInfo();
		numberingFormat = this.extractNumberingProperties(numberingFormat);
		this.putText(listDetailFullNumber+" ",format);
		
	}
	
	
	private FormatInfo extractNumberingProperties(FormatInfo numberingFormat) {
		return numberingFormat;
	}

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
	
	private void setDefaultBottomMargin(HeaderFooter footer) {
		footer.getMarginInfo().setBottom(2.0f);		
	}
	
	public void beginPageFooter(FormatInfo format) {
		// Cleared so that footer content never attaches to a body paragraph.
		currentArea.bodyArea.lastPdfParagraph=null;
		HeaderFooter footer = new HeaderFooter(currentArea.bodyArea.section);
		setDefaultBottomMargin(footer);
		// The HeaderFooter made by this constructor is replaced at once, so the area holds the
		// same footer object that the section uses.
		this.currentArea.footerArea = new FooterArea(currentArea.bodyArea.section);
		currentArea.footerArea.footer = footer;
		currentArea.currentZoneInArea = FOOTER;
		// The same footer is used on odd and even pages.
		currentArea.bodyArea.section.setOddFooter(footer);
		currentArea.bodyArea.section.setEvenFooter(footer);
		
		//Handle the footer for TOC
		if (currentArea.bodyArea.section.equals(sectionAfterTOC) && mustWriteFooterInToc)
		{
			sectionTOC.setOddFooter(footer);
			sectionTOC.setEvenFooter(footer);
		}
		
		//Write the footer
		this.handleContextFormats(OutputElementType.footer);
		this.writeFormatting(OutputElementType.footer, format, null);
	}
	
	private void setDefaultTopMargin(HeaderFooter header) {
		header.getMarginInfo().setTop(35.0f);
		// This changes the page setup of the whole section, not only the header.
		this.currentArea.bodyArea.section.getPageSetup().getPageBorderMargin().setTop(24.0f);
	}
	
	public void beginPageHeader(FormatInfo format) {
		// Cleared so that header content never attaches to a body paragraph.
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

	
	
	public void endRegion(FormatInfo format) {

		//Change areas
		String areaType = currentArea.currentZoneInArea;
		// A fresh area keeps the current zone but starts with no header or footer areas.
		mainArea = new Area();
		mainArea.currentZoneInArea = areaType;
		//Add a new section to the pdf file
		try {
			Section newSection = new Section(pdf);
			BorderInfo borderInfo = new BorderInfo();
			newSection.getPageSetup().setPageBorder(borderInfo);
			//Add section at needed position of the whole sections structure
			int curSectionIndex = -1;
			// This finds the index of the current section. If it is not found, the index ends at
			// the last position.
			for (Section section : sectionsArray) {
				curSectionIndex++;
				if (currentArea.bodyArea.section.equals(section))
				{
					break;
				}
			}
			// The new section goes two places after the current one when the list is long enough,
			// otherwise at the end. For example, with [A,B,C,D] and A current, it is inserted at
			// index 2, giving [A,B,new,C,D]. Both lists are changed the same way so their order
			// stays equal.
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
		currentArea = mainArea;
		
	} 
	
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
		// With no enclosing table, no row is created and nothing is pushed.
		if (table!=null)
		{
			Row row = table.getRows().add();
			contextStack.push(new PdfElement(row, format, PDF_ROW));
					
			this.handleContextFormats(OutputElementType.row);
			this.writeFormatting(OutputElementType.row, format, null);
		}

	}
}

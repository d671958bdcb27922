package com.torlavex.tpe.engine.output.driver.pdf;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.HyperLink;
import com.aspose.pdf.elements.HyperLinkToLocalPdf;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Row;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class PdfDriver implements IOutputDriver {

	private OutputSession	session					= null;

	private Area			currentArea				= new Area();

	private Map<String, PdfStyleForText> pdfStylesForText		= new HashMap<String, PdfStyleForText>();
	private Map<String, String>			 styleNamesAndLevels	= new HashMap<String, String>();

	private String					HEADER						= "header";
	private String					BODY						= "body";

	private String					PDF_TEXT					= "pdf text";
	private String					PDF_PARAGRAPH				= "pdf paragraph";
	private String					PDF_LIST_ITEM				= "pdf list item";
	private String					PDF_SEGMENT					= "pdf segment";
	private String					PDF_ROW						= "pdf row";
	private String					PDF_TABLE					= "pdf table";
	private String					PDF_CELL					= "pdf cell";
	private String					PDF_HEADING					= "pdf heading";

	private Section					sectionTOC					= null;
	private boolean 				paragraphIsTocItem			= false;
	private boolean 				textIsTocItem				= false;

	
	private static final Random random = new Random();

	private Text					textInToc					= null;

	
	private class PdfStyleForText {

		TextInfo	textInfo	= null;
		MarginInfo	marginInfo	= null;
		Feature formatInfo	= null;

		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo) {
			this.textInfo =  textInfo;
			this.marginInfo =  marginInfo;
			this.formatInfo =  formatInfo.copyFeature();
		}

	}

	/**
	 * Pairs a PDF element with a type tag. The tag decides which cast the element receives when it
	 * is read back from the stack or the last paragraph.
	 */
	private class PdfElement {

		private PdfElementBase	pdfElementBase	= null;
		private String			type			= null;

		private FormatInfo		formatInfo		= null;

		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String pdf_type) {
			this.type = pdf_type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}

	}

	
	private static class Heading1Style {
		private static float	fontSize	= 16;
		private static String	fontFamily	= "Arial";
		private static boolean	bold		= true;
		private static boolean	italic		= false;
	}

	private static class Heading2Style {
		private static float	fontSize	= 14;
		private static String	fontFamily	= "Arial";
		private static boolean	bold		= false;
		private static boolean	italic		= true;
	}

	private static class Heading3Style {
		private static float	fontSize	= 13;
		private static String	fontFamily	= "Arial";
		private static boolean	bold		= true;
		private static boolean	italic		= false;
	}

	private static class Heading4Style {
		private static float	fontSize	= 14;
		private static String	fontFamily	= "Times New Roman";
		private static boolean	bold		= true;
		private static boolean	italic		= false;
	}

	private static class Heading5Style {
		private static float	fontSize	= 13;
		private static String	fontFamily	= "Times New Roman";
		private static boolean	bold		= true;
		private static boolean	italic		= true;
	}

	private static class Heading6Style {
		private static float	fontSize	= 11;
		private static String	fontFamily	= "Times New Roman";
		private static boolean	bold		= true;
		private static boolean	italic		= false;
	}

	private static class Heading7Style {
		private static float	fontSize	= 12;
		private static String	fontFamily	= "Times New Roman";
		private static boolean	bold		= false;
		private static boolean	italic		= false;
	}

	private static class Heading8Style {
		private static float	fontSize	= 12;
		private static String	fontFamily	= "Times New Roman";
		private static boolean	bold		= false;
		private static boolean	italic		= true;
	}

	private static class Heading9Style {
		private static float	fontSize	= 11;
		private static String	fontFamily	= "Arial";
		private static boolean	bold		= false;
		private static boolean	italic		= false;
	}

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
				// The table is taken only once both a cell and a row have been seen while walking
				// down from the top of the stack, so it is the table enclosing that cell. The walk
				// stops there.
				if (cellContainer != null && rowContainer != null) {
					if (element.type.equals(PDF_TABLE)) {
						tableContainer = (Table) element.pdfElementBase;
						break;
					}
				}
			}
		}

		// The type of the last body paragraph decides whether it is treated as a Text, a Heading,
		// or neither.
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

			// A style name with no registered text style is read as a number, and only a value
			// above zero selects a built-in heading style.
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

		// A new Text is started only when there is no previous paragraph, or when this text is a
		// table-of-contents item and the previous paragraph is not. In every other case the text
		// is appended as a new segment of the previous Text or Heading.
		if (	(textLastParagraph == null && headingLastParagraph == null) ||
				(textLastParagraph != null && textIsTocItem && !paragraphIsTocItem) ) 
		{

			if (currentArea.currentZoneInArea.equals(BODY)) {
				text = new Text(currentArea.bodyArea.section);

				if (cellContainer != null) {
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
				int indent = session.getIndent();

				if (indent > 0) {
					// Indent is converted at 20 per level. For example, indent 3 gives a left
					// margin of 60.
					text.getMargin().setLeft(indent * 20);
				}

				if (styleNumber > 0) {
					// The session offset shifts the built-in heading level. For example, style "2"
					// with offset 1 is styled as level 3 (Arial 13, bold). A result above 9 leaves
					// the font unchanged.
					styleNumber = styleNumber + session.getHeadingLevelOffset();
					this.handleInternalHeadingStyle(text.getTextInfo(), styleNumber);
				}

				this.handleUnicode(text, PDF_TEXT);

				PdfElement	pdfTextElement = new PdfElement(text, format, PDF_TEXT);

				// The Text is pushed only for the duration of handleContextFormats, so that it is
				// the top element there. After the pop, the segment stays on the stack for putText
				// and is popped later by endText.
				contextStack.push(pdfTextElement);

				this.handleContextFormats(OutputElementType.paragraph);
				contextStack.pop();

				PdfElement pdfSegmentElement = new PdfElement(segment, format, PDF_SEGMENT);
				contextStack.push(pdfSegmentElement);

				// Recording this Text as the last paragraph lets the following beginText add its
				// segment here.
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

		// Applied while the segment is on top, so the formatting lands on the segment.
		this.handleContextFormats(OutputElementType.text);
		this.writeFormatting(OutputElementType.text, format, null);
	}

	/**
	 * Only levels 1 to 9 are mapped. Any other number returns without touching textInfo.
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
	 * Combines the current time with a random int, so two calls in the same millisecond differ
	 * only by the random part.
	 */
	private String getTempName() {
		return System.currentTimeMillis() + "_" + random.nextInt();
	}
	
	private void setTocItemFormatting(Segment segment){
		segment.getTextInfo().setUnderLine(true);
		segment.getTextInfo().setTextColor(Color.Blue);	
	}

	/**
	 * Four spaces are added per level after the first. For example, style "3" gives 8 spaces,
	 * while "1", zero, negative or non-numeric names give "".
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
						// styleNumber is 0 when the name does not parse, so the loop does not run.
						for(int i=0; i< styleNumber-1; i++){
							indent = indent + "    ";
						}						
					}
				}
			}
		}
		return indent;
	}
	
	@Override
	public void putText(String val, FormatInfo format) {
		String tocHyperlink = null;
		HyperLink link = null;
		
		if(textIsTocItem){
			if(sectionTOC != null)
			{
				if(paragraphIsTocItem) {
				}
				// The same "toc_" id is used for the table-of-contents link and, further down, as
				// the ID of the body segment. That pairing is what makes the entry point at this
				// text.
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

		// With an empty stack, nothing is written to the body, even though a table-of-contents
		// entry may already have been added above.
		if (size == 0) {
			return;
		}

		// What is done with the value depends on the type of the element on top of the stack.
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
				// A segment or list item on top has its content replaced, not extended. A second
				// putText into the same segment keeps only the last value.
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
		// Cleared after the first putText, so later putText calls in the same text append to the
		// existing textInToc instead of opening another entry.
		textIsTocItem = false;
	}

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
			// A table-of-contents text ends the paragraph, so the next beginText starts a new Text
			// instead of appending to this one.
			setNullLastPdfParagraph();
			
			if(paragraphIsTocItem)
			{
				paragraphIsTocItem = false;
			}
		}

		// Any list item anywhere on the stack suppresses the pop, not just one on top.
		if (segmentForListItem == null) {
			popFromStack();
		}
	}

	/**
	 * If no segment of the last paragraph has non-empty content, a single space is added, so the
	 * paragraph always carries some content.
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

	private void handleNonNumberedParagraphs(int levelInToc, Table tableContainer, Cell cellContainer, Stack<PdfElement> contextStack, FormatInfo format, int styleNumber) {
		Text text = null;

		if (currentArea.currentZoneInArea.equals(BODY)) {

			// Opens an empty table-of-contents entry that the following putText calls fill. The
			// paragraph is marked as a TOC item even when there is no TOC section.
			if (levelInToc > 0) {
				if(this.sectionTOC != null) {
					textInToc = new Text(this.sectionTOC, "");
					this.sectionTOC.getParagraphs().add(textInToc);
					this.handleUnicode(textInToc, PDF_TEXT);
				}
				paragraphIsTocItem = true;
			}

			text = new Text(currentArea.bodyArea.section, "");
			// Inside a table cell, the Text is parented to the table and gets an initial empty
			// segment.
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

			// The pushed element and the one recorded as last paragraph are separate wrappers
			// around the same Text.
			contextStack.push(new PdfElement(text, format, PDF_PARAGRAPH));

			this.setLastPdfParagraph(pdfElement);

			this.handleContextFormats(OutputElementType.paragraph);

			this.writeFormatting(OutputElementType.paragraph, format, null);
		}
	}
}

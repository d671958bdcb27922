package com.torlavex.tpe.engine.output.driver.pdf;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.Pdf;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.exception.AsposeBaseException;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.report.api.AltairOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class PdfDriver implements IOutputDriver {
	
	/* Pdf object from Aspose.PDF library */
	private Pdf pdf=null;
	/* Output object */
	private AltairOutput output = null;
	/* Template */
	private Template template = null;
	/* Output session */
	private OutputSession session = null;
	/* Default area - body region */
	private Area mainArea = new Area();
	/* Current area*/
	private Area currentArea = new Area();
	/* TOC styles and levels */
	private Map<String, String> styleNamesAndLevels = new HashMap<String, String>();
	/* All areas*/
	private Map<String, Area> regionsMap = new HashMap<String, Area>();
	/* All sections created- useful to mark the first and last section in document */
	private ArrayList<Section> sectionsArray = new ArrayList<Section>();
	/* Area types */
	private String HEADER = "header";
	private String FOOTER = "footer";
	private String BODY   = "body";
	/* Text element type marker */
	private String PDF_TEXT = "pdf text";
	/* Paragraph element type marker */
	private String PDF_PARAGRAPH = "pdf paragraph";
	/* Table element type marker */
	private String PDF_TABLE = "pdf table";
	/* Cell element type marker */
	private String PDF_CELL = "pdf cell";
	/* Heading element type marker */
	private String PDF_HEADING = "pdf heading";
	
	/* TOC section */
	private Section sectionTOC = null;
	/* True if currently handled text is for a toc item */
	private boolean paragraphIsTocItem = false;
	/* Output .pdf path extracted from output object*/
	private String outPath = null;	
	/* The .pdf output directory - extracting from payh */
	private String outputDir = null;
	/* Font which will be used in pdf output file*/
	private String defaultFontName = "Times New Roman";
	/* Flag for unicode in pdf output*/
	private boolean isOutputUnicode = false;
	/* Flag for template headings must/ must not be numbered */
	private boolean headingsMustBeNumbered = false;
	
	/* Cache for a Text belonging to TOC - useful when converting bookmarks in links */
	private Text textInToc = null;
	/* Current numbering counter for each heading level */
	private ArrayList<Integer> headingNumberingArray = new ArrayList<Integer>();
	
	/* We store here the Formats structure instances for each OutputElementType**
	** and make some operations with them */
	private Stack<Formats> formatsStack = new Stack<Formats>();
	
	/* Simple structure to easitly handle styling concerns **/
	private class Formats
	{
		/* OutputElementType: table, row, cell, list_detail, header, footer */
		private OutputElementType elementType = null;
		/* cell format*/
		private FormatInfo cellFormatInfo = null;
		/* paragraph format */
		private FormatInfo paragraphFormatInfo = null;
		/* font format */
		private FormatInfo fontFormatInfo = null;
		
		/** Constructor */
		public Formats(OutputElementType elementType, FormatInfo tableFormatInfo, FormatInfo cellFormatInfo,
				FormatInfo paragraphFormatInfo, FormatInfo fontFormatInfo)
		{
			this.elementType = elementType;
			this.cellFormatInfo = cellFormatInfo;
			this.paragraphFormatInfo = paragraphFormatInfo;
			this.fontFormatInfo = fontFormatInfo;
		}
	}
	
	/* Simple structure to easitly handle an area in the page, its body and
	 * optional a header & a footer */
	private class Area
	{
		/* All areas have a body area */
		private BodyArea bodyArea = null;
		/* Some areas have a header */
		private HeaderArea headerArea = null;
		/* Some areas have a footer */
		private FooterArea footerArea = null;
		
		/* Current zone - could be 'body', 'header' or 'footer' */
		private String currentZoneInArea = null;
	}
	
	/** 
	 * This class helps encapsulating everything concerning the 'body' zone.
	 * */
	private class BodyArea
	{
		/* Section object from Aspose.PDF library */ 
		private Section section = null;
		/* Stack of elements for the body zone */ 
		private Stack<PdfElement> contextStack = new Stack<PdfElement>();
		/* Hold the last paragraph inserted in body - useful whenever some fomatting operation must be made to the last 
		 * inserted text in the body. If we must later format paragraph attributes, then actually apply formattings to
		 * this variable***/
		private PdfElement lastPdfParagraph = null;
				
		/** Constructor */
		public BodyArea(Section section)
		{
			this.section = section;
		}
	}
	
	/** Used to keep the elements which are in a stack for a certain region */
	private class PdfElement
	{
		/* Aspose.PDF hierarchy common base class */
		private PdfElementBase pdfElementBase = null;
		/* PdfElement type */
		private String type = null;
		/* Format info **/
		private FormatInfo formatInfo = null;
		
		/** Constructor */
		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type)
		{
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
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
		
		try
		{
			heading = new Heading(pdf,currentArea.bodyArea.section ,levelNumber);
			// Label width grows with depth: level 1 gives 14, level 3 gives 42.
			heading.setLabelWidth(levelNumber*14);
			// get and set need the list to already hold at least levelNumber entries, or an
			// IndexOutOfBoundsException is raised; the entry counts headings at this level since a
			// shallower heading last reset it.
			int index = this.headingNumberingArray.get(levelNumber-1).intValue();
			// A zero counter means this is the first heading at this level since the last reset,
			// so numbering restarts at 1; after 2.3, a new level-1 heading resets level 2 and the
			// next level-2 heading starts from 1 again.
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
				// Four spaces per level below the first: a level-3 entry gets 8 spaces of indent
				// in the TOC.
				String indent = "";
				for(int i = 0; i<levelNumber-1; i++)
				{
					indent += "    ";
				}
				textInToc = new Text(sectionTOC,indent);
				sectionTOC.getParagraphs().add(textInToc);
				/* Handle unicode for this paragraph */
				handleUnicode(textInToc, PDF_TEXT);
			}
			// Set whenever the style maps to a TOC level, even when no TOC section exists.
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
	
	@Override
	public void beginParagraph(FormatInfo format)
	{
		/* Write Page break before*/
		Property propPageBreakBefore = PropertyUtils.findPropertyDeep(format, "page break before");
		// Only the value "true", in any case, triggers a break; missing, empty or other values are
		// ignored.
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
		
		// Cleared before building the paragraph; handleNumberedParagraphs sets it again for TOC
		// headings.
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
			// Walks from the top of the stack down. A table is taken only after a cell has been
			// seen, so tableContainer is the table below that cell and stays null when no cell is
			// open; a further cell met before the table replaces cellContainer.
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
			// The session offset shifts heading levels, e.g. style "2" with an offset of 1 becomes
			// level 3.
			styleNumber += session.getHeadingLevelOffset();
		}
		/* Try to find an overiding property */
		int levelInToc = 0;
		if(styleName != null)
		{
			// The map is filled only when the template's table of contents has a level, so without
			// one levelInToc stays 0.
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
		
		// An explicit "level number" property always wins; the style number is used only when
		// numbering is on and no level was given.
		if(this.headingsMustBeNumbered)
		{
			if(styleNumber > 0)
			{
				if(levelNumber == 0){
					levelNumber = styleNumber;
				}
			}
		}
				
		// Only levels 1 to 10 are numbered; 0, negative values or 11 and above go to the plain
		// paragraph path.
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
		Stack<PdfElement> contextStack = getContextStack();
		/* Holds the last paragraph in contextStack if exist */
		Text textLastParagraph = null;
		
		int size = contextStack.size();
		if(size > 0)
		{
			int index = 0;
			// Finds the nearest paragraph on the stack; other element types above it are skipped.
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
		
		// Starts true so a paragraph with no segments at all also counts as empty.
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
				// Added only when every segment is empty; a paragraph with any non-empty segment
				// is left untouched. With no paragraph on the stack nothing happens.
				textLastParagraph.getSegments().add(new Segment(textLastParagraph, " "));
			}
			return;
		}
	}
	
	@Override
	public void endParagraph(FormatInfo format)
	{
		/* Make sure the last paragraph is not left without content */
		handleEmptyParagraph();	
		
		/* Reset the last paragraph reference */
		setNullLastPdfParagraph();
	    /* Handle page break after property */
	    handlePageBreakAfterProperty(format);
		// Popped only after handleEmptyParagraph, which looks up the paragraph being closed on the
		// context stack.
		this.popFromStack();
		this.paragraphIsTocItem = false;
	}
	
	@Override
	public void registerRegion(String name)
	{
		/* Create a new stuct to hold the Area info*/
		Area area = new Area();
		/* Current zone in the area struct is body by default */
		area.currentZoneInArea = BODY;
		/* Create new body object */
		try{
			// Each region gets its own section, also recorded in sectionsArray; registering the
			// same name again replaces the map entry but leaves the earlier section in the
			// document.
			Section newSection = pdf.getSections().add();
			area.bodyArea = new BodyArea(newSection);
			this.sectionsArray.add(newSection);
		}catch(AsposeBaseException e)
		{
			// Failure is only logged; the area is still registered below with a null bodyArea.
			Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(this.getClass()).debug(e.getStackTrace());
		}
	     
		/* Register this new area with the defined name */
		regionsMap.put(name, area);
	}
	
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
			// A path without extension gets ".pdf", e.g. "report" becomes "report.pdf"; the
			// property is rewritten so later readers of "path" see the same file name.
			if(fileExtension.equals("") == true)
			{
				this.outPath += ".pdf";
				prop.setValue(new Value("", this.outPath));
			}
			// Derived after the extension is added, so it matches the final path.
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
					// Values other than "true" or "false" leave the flag as it was.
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
		
			// An unknown region name falls back silently to the main area instead of failing.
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

	@Override
	public void writeSectionFormat(FormatInfo format)
	{
		/* Handle page color property and write the filling rectangle in the page */
		if(format != null)
		{
			// Page color is handled before the generic parsing, and parseFormat is called even
			// when format is null.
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
		
		if(level != null)
		{
			if(!level.isEmpty())
			{
				int headingLevel = NumberUtils.parseInt(level, 0);
				
				if(headingLevel > 0)
				{
					// A level of "3" maps "1", "2", "3" and "Heading1" to "Heading3" each to its
					// own number; zero or negative levels leave the map empty after the clear.
					for(int i = 1; i<=headingLevel; i++)
					{
						this.styleNamesAndLevels.put(String.valueOf(i), String.valueOf(i));
						this.styleNamesAndLevels.put("Heading"+String.valueOf(i), String.valueOf(i));
					}	
				}
			}
		}		
	}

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
			// Only styles without a "style location" property are created; a failure in one style
			// is logged and the remaining styles are still processed.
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
			// Any exception from style processing, not only Aspose ones, is wrapped in an
			// OutputException.
			this.processStyles(this.template);
		}catch(Exception e)
		{
			throw new OutputException("output.startDocument",e);
		}
		if (this.session.getTemplateNr() > 1) {
		}

		try
		{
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
							// The TOC section is built on this document but not added to its
							// sections here; a missing or empty level leaves sectionTOC and the
							// level map as they were.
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
			// The empty segment gives the paragraph content, and the first-paragraph flag starts
			// it on a new page; header and footer zones get no break, though the last-paragraph
			// reference is cleared in every zone.
			textOnNewPage.setFirstParagraph(true);
			/* This object is added to section and this is all*/
			currentArea.bodyArea.section.getParagraphs().add(textOnNewPage);
		}
	}
	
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
				// Later body content of the current area goes to this fresh section; header and
				// footer zones ignore section breaks.
				currentArea.bodyArea.section = pdf.getSections().add();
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
			// Stops at the innermost open cell, so a new line goes into that cell rather than the
			// section.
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
				// Any zone other than body or header is treated as footer.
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
			// The new text becomes the last paragraph for later formatting but is not pushed on
			// the context stack.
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
		// An empty stack is left as is, so an unmatched pop does not raise EmptyStackException.
		if(formatsStack.size()>0)
		{
			formatsStack.pop();
		}
	}
	
	/* Push a new formats object on the stack for table, row, cell, list detail, header and footer elements;
	 * for the other elements apply the formats already on the stack */
	private void handleContextFormats(OutputElementType element)
	{
		// Container types (table, row, list detail, header, footer) push a fresh entry with empty
		// formats; leaf types only apply what the stack already holds; any other type does
		// nothing.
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
					// The enclosing table's cell formats are applied before the cell's own entry
					// is pushed, so the lookup never lands on the cell's own empty entry.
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
		if(formatsStack.size() == 0) return;
		
		if(elementType.equals(OutputElementType.cell))
		{
			/*Apply table formating for a cell*/
			for(int i = this.formatsStack.size() - 1; i>=0; i--)
			{
				// The search runs from the top of the stack, so only the nearest enclosing table's
				// cell formats are written; the return stops there even when outer tables exist.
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
				// Stack iterates from index 0, so formats are written outermost first and
				// innermost last; for text in a cell of a row of a table, the table's font formats
				// come before the row's and the cell's.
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
					// Same order as for text: paragraph formats of the outermost container are
					// written first, the innermost last.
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

package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.Comment;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.Footnote;
import com.aspose.words.FootnoteType;
import com.aspose.words.License;
import com.aspose.words.List;
import com.aspose.words.ListLevel;
import com.aspose.words.Node;
import com.aspose.words.Paragraph;
import com.aspose.words.Run;
import com.aspose.words.Shape;
import com.aspose.words.Story;
import com.aspose.words.Style;
import com.aspose.words.StyleType;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.report.api.AltairOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.log4j.Logger;

public class WordCOMDriver implements IOutputDriver {

    private class Dimensions {

        public double left = 0;
        public double right = 0;
        public double top = 0;
        public double bottom = 0;

    }

    private class DefaultCellFormat {
        public DefaultCellFormat(DocumentBuilder docBuilder) {

        }

        public void apply(DocumentBuilder docBuilder) {

        }
    }

    /**
     * Snapshot of the row padding, restored by apply. Both methods use the enclosing driver's
     * builder, not the argument.
     */
    private class DefaultRowFormat {

        private Dimensions padding;

        public DefaultRowFormat(DocumentBuilder docBuilder) {
            padding = new Dimensions();
            try {
                // A failure while reading leaves that side and any later sides at 0 and is only
                // logged.
                padding.top = WordCOMDriver.this.docBuilder.getRowFormat().getTopPadding();
                padding.bottom = WordCOMDriver.this.docBuilder.getRowFormat().getBottomPadding();
                padding.left = WordCOMDriver.this.docBuilder.getRowFormat().getLeftPadding();
                padding.right = WordCOMDriver.this.docBuilder.getRowFormat().getRightPadding();
            } catch (Exception e) {
                Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
                Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
        }

        public void apply(DocumentBuilder docBuilder) {
            try {
                WordCOMDriver.this.docBuilder.getRowFormat().setTopPadding(padding.top);
                WordCOMDriver.this.docBuilder.getRowFormat().setBottomPadding(padding.bottom);
                WordCOMDriver.this.docBuilder.getRowFormat().setLeftPadding(padding.left);
                WordCOMDriver.this.docBuilder.getRowFormat().setRightPadding(padding.right);
            } catch (Exception e) {
                Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
                Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
        }

    }

    private Document doc = null;
    private DocumentBuilder docBuilder = null;
    private AltairOutput output = null;
    private String outpath = null;

    private String stylesheet = null;
    private String outputDir = null;

    private String ALTAIR_NONE_VALUE = "";

    private List listNumberedParagraphs = null;
    private List defList = null; // The "Default list" of the doc

    private Template template = null;

    private int listLevel = 0;
    private boolean firstListDetail = true;

    private DefaultRowFormat defRowFormat = null;
    private DefaultCellFormat defCellFormat = null;

    private Shape imageShape = null;
    private Node curNodeForRegions = null;
    private Node curNodeInDocument = null;

    private OutputSession session = null;

    private ArrayList<String> tocStyleNames = new ArrayList<String>();

    // INNER CLASSES
    private class Formats {
        // which element sets the current formats
        private OutputElementType elementType = null;
        private FormatInfo cellFormatInfo = null;
        private FormatInfo paragraphFormatInfo = null;
        private FormatInfo fontFormatInfo = null;

        public Formats(OutputElementType type, FormatInfo tableFormatInfo, FormatInfo cellFormatInfo, FormatInfo paragraphFormatInfo, FormatInfo fontFormatInfo) {
            this.elementType = type; // who initialised the current formats

            this.cellFormatInfo = cellFormatInfo;
            this.paragraphFormatInfo = paragraphFormatInfo;
            this.fontFormatInfo = fontFormatInfo;
        }
    }

    private Stack<Formats> formatsStack = new Stack<Formats>();

    private class CellData {
        double width = -1.0;
        int colIndex = 0;
        int tableIndex = 0;

        public CellData(double w, int tableIdx, int colIdx) {
            colIndex = colIdx;
    		width = w;
    		tableIndex = tableIdx;
        }
    }

    @SuppressWarnings("unused")
    private HashMap<Integer, ArrayList<CellData>> tableColWidth = new HashMap<Integer, ArrayList<CellData>>();

    boolean previousElementActsLikeAParagraph = false;
    boolean waitingDirectTextChild = true;
    private OutputElementType currentElementType = OutputElementType.unknown;
    private OutputElementType previousElementType = OutputElementType.unknown; // default
																		// value

    //////////////////////////////////////////////////////////

	public WordCOMDriver() {
		// The license is read from a resource next to this class. Any failure makes the driver
		// unusable by throwing from the constructor.
		License license = new License();
		try {
			InputStream licstream = this.getClass().getResourceAsStream("Aspose.Words.lic");
	        license.setLicense(licstream);
		} catch (Exception e) {
			throw new OutputException("Aspose license setup failed", e);
		}
	}

    @Override
	public void initializeSession(OutputSession session) {
        this.session = session;

		// Derived from outpath, so setOutput must be called before the session starts.
		outputDir = FileUtils.getFilePath(outpath);

        String styleDoc = stylesheet;
		try {
			if (styleDoc != null && (!styleDoc.trim().isEmpty())) { // filename
																	// exists
			    doc = new Document(styleDoc);
			}
		} catch (Exception e) {
		    String message = Messages.getInstance().getMessage("output.error.stylesheet_error", new String[] {stylesheet});
            Logger.getLogger(getClass()).error(message);
            Logger.getLogger(getClass()).debug(message, e);
		}

        try {
            if (doc == null) {
            	doc = new Document(); // if no style file specified
            }
            docBuilder = new DocumentBuilder(doc);
            applyDefaultDocumentSettings();
        	// Captured after the default settings, so this snapshot holds the builder's initial
        	// row padding for restoring later.
        	defRowFormat = new DefaultRowFormat(docBuilder);
        	defCellFormat = new DefaultCellFormat(docBuilder);
            defList = docBuilder.getListFormat().getList();

        } catch (Exception e) {
        	throw new OutputException("output.initializeSession", e);
        }

	}

    /**
     * All default document settings go there (header/footer etc)
     */
    private void applyDefaultDocumentSettings() {
        if (doc != null) {
            try {
            	// No link to previous
               	if (doc.getLastSection() != null && doc.getLastSection().getHeadersFooters() != null) {
                    // Headers and footers of the last section are not linked to the previous
                    // section.
                    doc.getLastSection().getHeadersFooters().linkToPrevious(false);
	            }
			} catch (Exception e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
				Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
        }
    }

    @Override
	public void finalizeSession() {
        // The save happens before the macro, because the macro script opens the saved file. A
        // failed save is only logged, and the macro still runs.
        try {
			doc.save(outpath);
        } catch (Exception e) {
        	Logger.getLogger(getClass()).error("Could not finalize Word output", e);
        }

        Property prop = output.getProperty("macro");
        if (prop != null && prop.getValue() != null && (!prop.getValue().getRawValue().isEmpty()) ) {
            String macro = prop.getValue().getRawValue();
            Logger.getLogger(getClass()).info("Running Microsoft Word macro " + macro);

            String tpehome = null;
            try {
				tpehome = FileUtils.getAltairHome();
			} catch (TRSException e) {
	            Logger.getLogger(getClass()).info("TPE Home not set. Aborting Run Macro operation");
				return;
			}

            // Without a home directory the script path cannot be built, so the macro is skipped
            // and the document stays as saved.
            if (tpehome == null || tpehome.isEmpty()) {
                Logger.getLogger(getClass()).info("TPE Home not set. Aborting Run Macro operation");
                return;
            }
            String path = new File(tpehome, "utils" + File.separator + "word" + File.separator + "runmacro.vbs").getAbsolutePath();

			String command = "cscript \"" + path + "\"" + " \"" + outpath + "\"" + " " + macro;
            // Each argument is passed separately, so paths with spaces need no quoting. The joined
            // command string is used only for the log.
            String[] commandArgs = new String[] {"cscript", path, outpath, macro};
            Logger.getLogger(getClass()).info("Running " + command);
            try {
                Process proc = Runtime.getRuntime().exec(commandArgs);
                // Blocks until the script exits. The exit code is not checked.
                proc.waitFor();
            } catch (IOException e) {
                Logger.getLogger(getClass()).error("Run Macro operation failed.", e);
            } catch (InterruptedException e) {
                Logger.getLogger(getClass()).error("Run Macro operation interrupted.", e);
            }
        }
	}

    @Override
	public void setOutput(AltairOutput output) {
	    this.output = output;
	    Property prop = output.getProperty("path");
        if (prop != null) {
            this.outpath = prop.getValue().getRawValue();
            String fileExtension = FileUtils.getFileExtension(this.outpath);
            // A path without an extension gets ".doc", for example "report" becomes "report.doc".
            // The property is updated so later readers see the same path.
            if (fileExtension.equals("")) {
                this.outpath += ".doc";
                prop.setValue(new Value("", this.outpath)); // raw value
            }
        }
        prop = output.getProperty("stylesheet");
        if (prop != null)
            this.stylesheet = prop.getValue().getRawValue();
	}

	/**
	 * Vertical merge is tricky
	 * @param tableNo table no, table.cell, position of the cell in the table
	 * @param columnNo column no
	 * @param rowNo - row no
	 */
	private void handleCellSpan(int tableNo, int columnNo, int rowNo) {
		// Each merge entry covers columns getColumn() to getColumn()+getColumnMerge()-1 and rows
		// getRow() to getRow()+getRowMerge()-1. For example, an entry at column 2, row 1 with
		// column merge 3 and row merge 2 covers columns 2 to 4 and rows 1 to 2. Only entries for
		// the same table are considered.
		for (OutputSession.MergeCellData mcd: session.getMergeCellDataList()) {
			if (mcd.getTable() != tableNo)
				continue;

			if (mcd.getColumn() == columnNo && mcd.getRow() == rowNo) { // starting cell
            	docBuilder.getCellFormat().setHorizontalMerge(com.aspose.words.CellMerge.FIRST);
            	docBuilder.getCellFormat().setVerticalMerge(com.aspose.words.CellMerge.FIRST);
	            break;
	        }
	        else if (columnNo > mcd.getColumn() && columnNo <= (mcd.getColumn() + mcd.getColumnMerge() -1) &&
	        		mcd.getRow() == rowNo) { // a cell that gets merged horizontally
            	docBuilder.getCellFormat().setHorizontalMerge(com.aspose.words.CellMerge.PREVIOUS);
            	docBuilder.getCellFormat().setVerticalMerge(com.aspose.words.CellMerge.FIRST);
	        }
	        // In the example above, cell (2,2) continues the vertical merge of (2,1) and starts no
	        // horizontal merge.
	        if (rowNo > mcd.getRow() && rowNo <= (mcd.getRow() + mcd.getRowMerge() -1 ) &&
	        		mcd.getColumn() == columnNo) { // cell that gets merged vertically
            	docBuilder.getCellFormat().setVerticalMerge(com.aspose.words.CellMerge.PREVIOUS);
            	docBuilder.getCellFormat().setHorizontalMerge(com.aspose.words.CellMerge.FIRST);
                break;
	        }
	        else if (columnNo > mcd.getColumn() && columnNo <= (mcd.getColumn() + mcd.getColumnMerge() -1) &&
	                 rowNo > mcd.getRow() && rowNo <= (mcd.getRow() + mcd.getRowMerge() -1)) { // could be a cell in a rectangle
            	docBuilder.getCellFormat().setHorizontalMerge(com.aspose.words.CellMerge.PREVIOUS);
            	docBuilder.getCellFormat().setVerticalMerge(com.aspose.words.CellMerge.PREVIOUS);
	            break;
	        }
		}
	}

	/**
	 * Applies stack formats to the current element
	 * @param elementType element the formats are applied to
	 */
	private void applyStackFormats(OutputElementType elementType) {
	    if (formatsStack.size() == 0)
	        return;

	    if (elementType.equals(OutputElementType.cell)) { // table format is
															// overriden
	        for (int i = formatsStack.size() -1; i >= 0; i--) {
	            if (formatsStack.get(i).cellFormatInfo != null &&
	                    formatsStack.get(i).elementType.equals(OutputElementType.table) ) {
	                writeFormatting(elementType, formatsStack.get(i).cellFormatInfo, null);
	                break;
	            }
	        }
	    }
	    else if (elementType.equals(OutputElementType.text) ||
	            elementType.equals(OutputElementType.hyperlink) ||
	            elementType.equals(OutputElementType.field) ||
	            elementType.equals(OutputElementType.footnote)) {
	        // The stack is iterated from bottom to top, so inner formats are written last and win
	        // over outer ones.
	        for (Formats format: formatsStack) {
	            if (format.fontFormatInfo != null)
	                writeFormatting(elementType, format.fontFormatInfo, null);
            }
	    }
	    else if (elementType.equals(OutputElementType.paragraph)) {
	        for (Formats format: formatsStack) {
                if (format.paragraphFormatInfo != null)
                    writeFormatting(elementType, format.paragraphFormatInfo, null);
            }
	    }
	}

    private class RowContent {
        private int cellsNo = 0;

        public RowContent() {}
    }

    private Stack<RowContent> rowContentStack = new Stack<RowContent>();

    @Override
	public void beginCell(FormatInfo format) {
		try {
			docBuilder.insertCell();
            resetCellFormatting();
			docBuilder.getParagraphFormat().clearFormatting();

            // The cell counter only advances when a row is open on rowContentStack.
            if (rowContentStack.size() != 0) {
                RowContent c = rowContentStack.peek();
                c.cellsNo++;
            }
            handleCellSpan(session.getTableData().getTable(), session.getTableData().getCell(), session.getTableData().getRow());
		} catch (Exception e) {
			throw new OutputException("output.insertCell", e);
		}
		handleContextFormats(OutputElementType.cell);
        writeFormatting(OutputElementType.cell, format, null);

        currentElementType = OutputElementType.cell;
        previousElementActsLikeAParagraph = false;
	}

	/**
	 *
	 * @param type footnote, endnote, auto
	 * @return constant
	 */
	private int getFootnoteType(String type) {
        if ("endnote".equals(type))
            return FootnoteType.ENDNOTE;
        else
            return FootnoteType.FOOTNOTE;
	}

    @Override
	public void beginFootnote(FormatInfo format) {
		if (containerIsHeaderOrFooter()) {
			return;
		}

        handleContextFormats(OutputElementType.footnote);
        writeFormatting(OutputElementType.footnote, format, null);

        currentElementType = OutputElementType.footnote;
	}

    @Override
	public void putFootnote( String val, FormatInfo format ) {
		if (containerIsHeaderOrFooter()) {
			return;
		}

        Property propType = PropertyUtils.findPropertyDeep(format, "footnote type");
		Property propInheritedStyleName = PropertyUtils.findPropertyDeep(format, "style name");
		String styleName = null;

        if (propInheritedStyleName != null) {
			styleName = propInheritedStyleName.getValue().getRawValue();
		}

        Footnote footnote = null;
        String type = null;

        if (propType != null)
        	type = propType.getValue().getRawValue();

        // Only "endnote" selects an endnote. Any other value, including "auto", gives a footnote.
        int footnoteType = FootnoteType.FOOTNOTE; // default value
        if (type == null || !type.isEmpty()) {
            footnoteType = getFootnoteType( type );
        }

        try {
        	footnote = docBuilder.insertFootnote(footnoteType, val);
            if (footnote != null && styleName != null && styleName != ""){
			    // The style is applied only if it exists in the document and is a paragraph style.
			    // Otherwise the footnote keeps its default style.
			    Style style = doc.getStyles().get(styleName);
			    if (style != null && style.getType() == StyleType.PARAGRAPH){
			    	footnote.getParagraphs().get(0).getParagraphFormat().setStyleName(styleName);
			    }
            }
		} catch (Exception e) {
			throw new OutputException("output.putFootnote", e);
		}
	}

    @Override
	public void endFootnote(FormatInfo format) {
		if (containerIsHeaderOrFooter()) {
			return;
		}

		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.footnote;
	}

	/**
	 * Footnotes and comments are silently skipped while the builder writes into a header or footer
	 * story.
	 */
	private boolean containerIsHeaderOrFooter() {
		Story currentStory = docBuilder.getCurrentStory();
			int storyType = currentStory.getStoryType();
			switch (storyType) {
			// header and footer story types
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				return true;
			}

			return false;

	}

    @Override
	public void beginComment(FormatInfo format) {

		if (containerIsHeaderOrFooter()) {
			return;
		}

        currentElementType = OutputElementType.comment;
	}

    @Override
	public void putComment( String val, FormatInfo format ) {
		if (containerIsHeaderOrFooter()) {
			return;
		}

		Property propInheritedStyleName = PropertyUtils.findPropertyDeep(format, "style name");
		String styleName = null;

        if (propInheritedStyleName != null) {
			styleName = propInheritedStyleName.getValue().getRawValue();
		}

        Comment comment;
		try {
			comment = new Comment(doc);
	    	comment.setAuthor("");
	    	comment.setInitial("");
	    	// The comment starts with no paragraphs, and getFirstParagraph below relies on this
	    	// one.
	    	comment.getParagraphs().add(new Paragraph(doc));
	    	if (styleName != null && !styleName.isEmpty()) {
		        Style style = doc.getStyles().get(styleName);
		        // Unknown or non-paragraph styles are ignored, as for footnotes.
		        if (style != null && style.getType() == StyleType.PARAGRAPH) {
		            comment.getFirstParagraph().getParagraphFormat().setStyleName(styleName);
		        }
	    	}

	    	comment.getFirstParagraph().getRuns().add(new Run(doc, val));

	    	Node prevNode = null;
	    	boolean commentInserted = false;
	    	Node nodeCollection[] = docBuilder.getCurrentParagraph().getChildNodes().toArray();

	    	Node node = null;
	    	for (int i = 0; i < nodeCollection.length; i++) {
	    		node = nodeCollection[i];
	    		// Inserts the comment after the first block of consecutive type 15 children that
	    		// is followed by another node. If no such block exists, the comment goes at the
	    		// end of the paragraph.
	    		if (prevNode != null && prevNode.getNodeType() == 15 && node.getNodeType() != 15) {
	    			docBuilder.getCurrentParagraph().insertAfter(comment, prevNode);
	    			commentInserted = true;
	    			break;
	    		}
	    		prevNode = node;
	    	}
	    	if (commentInserted == false) {
	    		docBuilder.getCurrentParagraph().appendChild(comment);
	    	}

		} catch (Exception e) {
			throw new OutputException("output.putComment", e);
		}
	}

    @Override
	public void endComment( FormatInfo format ) {
		if (containerIsHeaderOrFooter()) {
			return;
		}

        currentElementType = OutputElementType.unknown;
        previousElementType = OutputElementType.comment;
	}

    @Override
	public void beginColumn( int weight, FormatInfo format ) {
        // not needed in Word
    }

    @Override
	public void beginList(FormatInfo format) {
        // Incremented before any work, so listLevel is 1 for a top-level list even if the steps
        // below fail.
        listLevel++;

        try {
            // Text already started a paragraph, and any other element needs a new paragraph so the
            // list does not join the previous content.
            if ( ! currentElementType.equals( OutputElementType.text )) {
                docBuilder.writeln();
            }
            // Clearing the format and resetting to Normal keeps the list paragraph from
            // inheritting the previous paragraph's style. A failure here is only logged and the
            // list is still built.
            docBuilder.getParagraphFormat().clearFormatting();
            try {
                Style style = doc.getStyles().get("Normal");
                if(style != null)
                	docBuilder.getParagraphFormat().setStyle(style);
                docBuilder.clearRunAttrs();
            }catch (Exception e1) {
                Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e1.getMessage());
                Logger.getLogger(getClass()).debug(e1.getStackTrace());
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}

        try {
            boolean isNumberStyle = getIsNumberDefault(format);

            ListLevel listLevelObj = docBuilder.getListFormat().getListLevel();
            boolean listLevelWasNull = false;

            // No list level means the cursor is not in a list, so a default numbered or bulleted
            // list is applied for every level of nesting.
            if (listLevelObj == null) { // Document style
                listLevelWasNull = true;
                if (isNumberStyle)
                    docBuilder.getListFormat().applyNumberDefault();
                else
                    docBuilder.getListFormat().applyBulletDefault();
            }
            else {
                // Even if the builder is still inside a list, a new top-level list reapplies the
                // default so its numbering starts over.
                if (listLevel == 1) // first level restarts the list
                {
                    if (isNumberStyle)
                        docBuilder.getListFormat().applyNumberDefault();
                    else
                        docBuilder.getListFormat().applyBulletDefault();
                }
            }

            int indent = session.getIndent();
            // indent 1 puts the number at 36 points and the text at 54 points, and indent 2 gives
            // 54 and 72. Because the indent now lives on the list level, the separate indent for
            // text is switched off.
            if (indent > 0) {
                // The first step above does not run when listLevelObj was null.
                docBuilder.getListFormat().getListLevel().setNumberPosition(18 * (indent + 1));
                docBuilder.getListFormat().getListLevel().setTextPosition(18 * (indent + 2)); // 18 = 0.25 * 72
                mustWriteDoorsIndentForText = false;
            }

            // If the builder was already in a list, it sits one level above, so one indent
            // suffices. If the default list was only just applied, the builder is at level 0 and
            // needs listLevel-1 indents. For example, a third nested list starting in a plain
            // paragraph gets 2 indents.
            if (listLevel > 1 && listLevelWasNull == false) { // Add indentation for subsequent list levels
                docBuilder.getListFormat().listIndent();
            } else if (listLevelWasNull) { // Need to add l-1 levels
                for (int i = 1; i < listLevel; i++) {
                    docBuilder.getListFormat().listIndent();
                }
            }

            // Numbering at level n restarts after any item at level n-1. For example, level number
            // 2 restarts after level 1. Level 0 has no parent level, so it is left alone.
            if (docBuilder.getListFormat().getListLevel() != null) {
                int listLevelNumber = docBuilder.getListFormat().getListLevelNumber();
                if (listLevelNumber > 0) {
                    docBuilder.getListFormat().getListLevel().setRestartAfterLevel(listLevelNumber-1);
                }
            }
		} catch (Exception e) {
			throw new OutputException("output.beginList", e);
		}

        writeFormatting(OutputElementType.list, format, null );
        firstListDetail = true;

        previousElementActsLikeAParagraph = false;
        currentElementType = OutputElementType.list;
    }

    private boolean mustWriteDoorsIndentForText = false;

}

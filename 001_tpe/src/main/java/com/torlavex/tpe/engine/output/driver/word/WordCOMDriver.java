/*
 * Writes report output into a Word document through one Aspose.Words Document and its
 * DocumentBuilder. setOutput reads the path and stylesheet, initializeSession builds the document
 * from them, and startDocument loads template styles. Paired begin, put and end callbacks then
 * write content at the builder's cursor, and finalizeSession saves the file and may run a macro.
 * Format properties reach handleProperty, which routes each name to a handler that writes into a
 * Style given as hint, into the builder's current formats, or onto the top formatsStack entry,
 * which applyStackFormats replays on nested elements. Flags such as currentElementType and
 * previousElementActsLikeAParagraph decide when a callback must first end the current paragraph.
 */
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
import com.aspose.words.Cell;
import com.aspose.words.CompositeNode;
import com.aspose.words.ListFormat;
import com.aspose.words.Row;
import com.aspose.words.Table;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.utils.NumberUtils;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import com.aspose.words.BookmarkStart;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.StyleManager;
import java.awt.Color;
import com.aspose.words.ParagraphAlignment;
import com.aspose.words.RowAlignment;
import com.aspose.words.Underline;
import com.torlavex.tpe.common.data.Feature;
import com.aspose.words.Border;

/**
 * One instance drives one output. Every callback reads and moves the same builder cursor and the
 * same state fields, so callbacks must arrive in document order with each begin matched by its
 * end, or the stacks and flags drift.
 */
public class WordCOMDriver implements IOutputDriver {

    /**
     * Four padding values in points. Each starts at 0, so a value whose read fails stays 0.
     */
    private class Dimensions {

        public double left = 0;
        public double right = 0;
        public double top = 0;
        public double bottom = 0;

    }

    /**
     * Holds no captured settings: the constructor and apply are both empty. resetCellFormatting
     * therefore leaves the cell format exactly as clearFormatting left it.
     */
    private class DefaultCellFormat {
        public DefaultCellFormat(DocumentBuilder docBuilder) {

        }

        public void apply(DocumentBuilder docBuilder) {

        }
    }

    /**
     * Snapshot of the row paddings the builder has when initializeSession creates this object.
     * resetRowFormatting writes them back after each clearFormatting, so every new table starts
     * from the document's initial paddings.
     */
    private class DefaultRowFormat {

        private Dimensions padding;

        /**
         * Reads through the outer docBuilder field rather than the parameter; initializeSession
         * passes that same builder, so both name one object.
         */
        public DefaultRowFormat(DocumentBuilder docBuilder) {
            padding = new Dimensions();
            // The reads stop at the first failure. The error is logged at info level and the
            // paddings not yet read keep 0.
            try {
                padding.top = WordCOMDriver.this.docBuilder.getRowFormat().getTopPadding();
                padding.bottom = WordCOMDriver.this.docBuilder.getRowFormat().getBottomPadding();
                padding.left = WordCOMDriver.this.docBuilder.getRowFormat().getLeftPadding();
                padding.right = WordCOMDriver.this.docBuilder.getRowFormat().getRightPadding();
            } catch (Exception e) {
                Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
                Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
        }

        /**
         * Restores the captured paddings on the builder's current row format. It is called right
         * after clearFormatting, so the cleared values are replaced by the snapshot.
         */
        public void apply(DocumentBuilder docBuilder) {
            // A failing setter is logged, and the paddings after it are not written.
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

    /**
     * Created in initializeSession, either from the stylesheet file or empty, and saved to outpath
     * in finalizeSession.
     */
    private Document doc = null;
    /**
     * The single cursor for all writing. Header, footer and region methods move it elsewhere and
     * later return it to a saved node.
     */
    private DocumentBuilder docBuilder = null;
    /**
     * Set by setOutput. finalizeSession reads its macro property, so setOutput must have run
     * before the session ends.
     */
    private AltairOutput output = null;
    /**
     * Output file path taken from the path property. setOutput appends .doc when it has no
     * extension, and outputDir is derived from it.
     */
    private String outpath = null;

    /**
     * Path of a document opened as the starting document. setOutput records it, and
     * initializeSession uses it once.
     */
    private String stylesheet = null;
    /**
     * Directory of outpath. Copied images land directly in it, and include files go into its ref
     * subfolder.
     */
    private String outputDir = null;

    /**
     * Sentinel compared against property values in handleProperty, putHyperlink and the paper
     * handlers; a value equal to it is skipped.
     */
    private String ALTAIR_NONE_VALUE = "";

    /**
     * Shared list for numbered paragraphs. handleParagraphNumberings creates it on the first
     * numbered paragraph and reuses it after that. beginText and handleParagraphNumberings detach
     * paragraphs from it, and beginNewLine drops it so the next numbered paragraph creates a new
     * one.
     */
    private List listNumberedParagraphs = null;
    /**
     * Captured in initializeSession and assigned back to the builder's list format whenever a
     * paragraph leaves listNumberedParagraphs.
     */
    private List defList = null; // The "Default list" of the doc

    /**
     * Set by startDocument. It resolves resource paths in prepareIncludedResource and identifies
     * this template's rename entries in endRegion.
     */
    private Template template = null;

    /**
     * Nesting depth of open lists. beginList raises it before its checks, so the outermost list
     * sees 1, and endList lowers it; 0 means no list is open.
     */
    private int listLevel = 0;
    /**
     * True until the first detail of the current list begins. beginListDetail and endList end a
     * paragraph only when it is false, so the first item reuses the paragraph that beginList
     * prepared.
     */
    private boolean firstListDetail = true;

    /**
     * Both are created in initializeSession right after the builder, because DefaultRowFormat
     * reads the builder's row format when it is constructed.
     */
    private DefaultRowFormat defRowFormat = null;
    private DefaultCellFormat defCellFormat = null;

    /**
     * Shape inserted by the latest putImage, kept until endImage so image handlers reached during
     * its formatting can resize or align it. Those handlers do nothing while it is null.
     */
    private Shape imageShape = null;
    /**
     * Cursor position saved by setTargetRegion before the first jump into a region and restored
     * when the target is cleared; null means nothing is saved.
     */
    private Node curNodeForRegions = null;
    /**
     * Body position saved by beginPageHeader or beginPageFooter and restored by the matching end
     * method.
     */
    private Node curNodeInDocument = null;

    /**
     * Engine session, set by initializeSession. It supplies table positions, merge records, the
     * indent, region renames, the style manager and the heading offset.
     */
    private OutputSession session = null;

    /**
     * Filled by buildToc with level numbers and Heading-prefixed names. getTocItemStyleName checks
     * text style names against it.
     */
    private ArrayList<String> tocStyleNames = new ArrayList<String>();

    // INNER CLASSES
    private class Formats {
        // which element sets the current formats
        private OutputElementType elementType = null;
        /**
         * Formats is one formatsStack entry per open table, row, cell, paragraph, list detail,
         * header or footer. Handlers that get a property for an element that cannot take it
         * directly add it here. cellFormatInfo collects table-wide cell properties, and
         * applyStackFormats uses it only from entries whose elementType is table.
         */
        private FormatInfo cellFormatInfo = null;
        private FormatInfo paragraphFormatInfo = null;
        /**
         * Collects font properties met on container elements. applyStackFormats replays them on
         * each text, hyperlink, field or footnote nested below this entry.
         */
        private FormatInfo fontFormatInfo = null;

        /**
         * The table format argument is not stored. Each FormatInfo given is kept by reference, so
         * later addProperty calls on the top entry change what the entry holds.
         */
        public Formats(OutputElementType type, FormatInfo tableFormatInfo, FormatInfo cellFormatInfo, FormatInfo paragraphFormatInfo, FormatInfo fontFormatInfo) {
            this.elementType = type; // who initialised the current formats

            this.cellFormatInfo = cellFormatInfo;
            this.paragraphFormatInfo = paragraphFormatInfo;
            this.fontFormatInfo = fontFormatInfo;
        }
    }

    /**
     * handleContextFormats pushes an entry when a table, row, cell, paragraph, list detail, header
     * or footer begins. The matching end method pops it through popFromFormatsStack.
     */
    private Stack<Formats> formatsStack = new Stack<Formats>();

    /**
     * Width recorded for one column of one table by handleCellWidthProperty. The width starts at
     * -1 until the constructor sets it.
     */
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

    /**
     * Recorded column widths keyed by table index. endTable applies a table's list through
     * handleColumnWidths, then maps the key to null, so the next table with that index starts a
     * fresh list.
     */
    @SuppressWarnings("unused")
    private HashMap<Integer, ArrayList<CellData>> tableColWidth = new HashMap<Integer, ArrayList<CellData>>();

    /**
     * Set by endParagraph, endImage, endText for TOC items, and endList when the outermost list
     * closes; the next beginText then starts a new paragraph. Most other callbacks reset it to
     * false.
     */
    boolean previousElementActsLikeAParagraph = false;
    /**
     * True from beginParagraph until text is written. While it is true, beginText adds no
     * paragraph break, so the first run lands in the paragraph just opened.
     */
    boolean waitingDirectTextChild = true;
    /**
     * Element whose begin ran last and whose end has not yet cleared it. beginList, beginParagraph
     * and beginImage check it to decide whether to end the current paragraph first.
     */
    private OutputElementType currentElementType = OutputElementType.unknown;
    /**
     * Element whose end ran last. beginImage checks it so it adds no extra paragraph after a line
     * break or a table.
     */
    private OutputElementType previousElementType = OutputElementType.unknown; // default
																		// value

    //////////////////////////////////////////////////////////

	public WordCOMDriver() {
		// Any failure while setting the library license is rethrown as OutputException, so no
		// driver object is returned unless the license step succeeded.
		License license = new License();
		try {
			// The license is loaded as a class-path resource that sits beside this class.
			InputStream licstream = this.getClass().getResourceAsStream("Aspose.Words.lic");
	        license.setLicense(licstream);
		} catch (Exception e) {
			throw new OutputException("Aspose license setup failed", e);
		}
	}

    @Override
	public void initializeSession(OutputSession session) {
        // setOutput must run before this, because outpath and stylesheet are read here.
        this.session = session;

		// Images and include files are later copied relative to this directory.
		outputDir = FileUtils.getFilePath(outpath);

        String styleDoc = stylesheet;
		try {
			// A blank or whitespace-only stylesheet name is skipped, and an empty document is used
			// instead.
			if (styleDoc != null && (!styleDoc.trim().isEmpty())) { // filename
																	// exists
			    doc = new Document(styleDoc);
			}
		} catch (Exception e) {
		    // An unreadable stylesheet is only logged. doc stays null, and the next block falls
		    // back to an empty document.
		    String message = Messages.getInstance().getMessage("output.error.stylesheet_error", new String[] {stylesheet});
            Logger.getLogger(getClass()).error(message);
            Logger.getLogger(getClass()).debug(message, e);
		}

        try {
            // Reached both when no stylesheet was named and when opening it failed.
            if (doc == null) {
            	doc = new Document(); // if no style file specified
            }
            // The builder starts at the document's first position; startDocument later moves it to
            // the end of the body.
            docBuilder = new DocumentBuilder(doc);
            // Document defaults are applied before DefaultRowFormat captures the row paddings.
            applyDefaultDocumentSettings();
        	// Must follow the builder's creation, since the row paddings are read from it.
        	defRowFormat = new DefaultRowFormat(docBuilder);
        	defCellFormat = new DefaultCellFormat(docBuilder);
            // Captures the list the builder carries at the start, possibly none. Assigning it back
            // later detaches a paragraph from the shared numbered list.
            defList = docBuilder.getListFormat().getList();

        } catch (Exception e) {
        	// Failure here is fatal, since no later callback can work without a document and a
        	// builder.
        	throw new OutputException("output.initializeSession", e);
        }

	}

    /**
     * All default document settings go there (header/footer etc)
     */
    private void applyDefaultDocumentSettings() {
        // Without a document there is nothing to set.
        if (doc != null) {
            try {
            	// No link to previous
               	if (doc.getLastSection() != null && doc.getLastSection().getHeadersFooters() != null) {
                    // Unlinks the last section's headers and footers from the previous section, so
                    // header or footer content written later applies to that section alone.
                    doc.getLastSection().getHeadersFooters().linkToPrevious(false);
	            }
			} catch (Exception e) {
				// A failure is only logged, and session setup continues.
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
				Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
        }
    }

    @Override
	public void finalizeSession() {
        // The save happens before the macro, because the macro script opens the saved file. A
        // failed save is logged and rethrown, so the macro does not run.
        try {
			doc.save(outpath);
        } catch (Exception e) {
        	Logger.getLogger(getClass()).error("Could not finalize Word output", e);
        	throw new OutputException("Could not finalize Word output", e);
        }

        // output must be set here. A macro runs only when the macro property exists and holds a
        // non-empty raw value.
        Property prop = output.getProperty("macro");
        if (prop != null && prop.getValue() != null && (!prop.getValue().getRawValue().isEmpty()) ) {
            String macro = prop.getValue().getRawValue();
            Logger.getLogger(getClass()).info("Running Microsoft Word macro " + macro);

            // The script lives under the TPE home directory. If that directory cannot be
            // determined, the document already saved is kept and the macro is skipped.
            String tpehome = null;
            try {
				tpehome = FileUtils.getAltairHome();
			} catch (TRSException e) {
	            Logger.getLogger(getClass()).info("TPE Home not set. Aborting Run Macro operation");
				return;
			}

            // An unset or empty home gives the same result as the exception above.
            if (tpehome == null || tpehome.isEmpty()) {
                Logger.getLogger(getClass()).info("TPE Home not set. Aborting Run Macro operation");
                return;
            }
            // Example: a home of /opt/tpe gives /opt/tpe/utils/word/runmacro.vbs.
            String path = new File(tpehome, "utils" + File.separator + "word" + File.separator + "runmacro.vbs").getAbsolutePath();

			// This joined string is only logged. The process gets the separate argument array
			// below, so paths with spaces reach cscript as single arguments.
			String command = "cscript \"" + path + "\"" + " \"" + outpath + "\"" + " " + macro;
            String[] commandArgs = new String[] {"cscript", path, outpath, macro};
            Logger.getLogger(getClass()).info("Running " + command);
            try {
                // cscript receives the script path, the saved document path and the macro name, in
                // that order.
                Process proc = Runtime.getRuntime().exec(commandArgs);
                // Blocks until the script ends; its exit code is not read.
                proc.waitFor();
            } catch (IOException e) {
                // Launch and interruption failures are logged, not thrown, and the saved document
                // remains as written.
                Logger.getLogger(getClass()).error("Run Macro operation failed.", e);
            } catch (InterruptedException e) {
                Logger.getLogger(getClass()).error("Run Macro operation interrupted.", e);
            }
        }
	}

    @Override
	public void setOutput(AltairOutput output) {
	    // Stores the output for finalizeSession and fills outpath and stylesheet from its
	    // properties; initializeSession relies on both.
	    this.output = output;
	    Property prop = output.getProperty("path");
        // Without a path property, outpath stays null.
        if (prop != null) {
            this.outpath = prop.getValue().getRawValue();
            String fileExtension = FileUtils.getFileExtension(this.outpath);
            // Example: a path of report becomes report.doc. The property is rewritten so other
            // readers of the output see the same file name.
            if (fileExtension.equals("")) {
                this.outpath += ".doc";
                prop.setValue(new Value("", this.outpath)); // raw value
            }
        }
        // The stylesheet is only recorded here; initializeSession opens it.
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
		// Sets the merge flags of the cell being inserted from the session's merge records. For a
		// record at row r and column c spanning w columns and h rows, cell (r,c) gets FIRST in
		// both directions. Cells in row r at columns c+1..c+w-1 get horizontal PREVIOUS, and cells
		// in column c at rows r+1..r+h-1 get vertical PREVIOUS. Cells inside both ranges get
		// PREVIOUS in both directions. Example: a 2x2 record at (1,1) gives (1,2) horizontal
		// PREVIOUS and (2,2) PREVIOUS both ways.
		for (OutputSession.MergeCellData mcd: session.getMergeCellDataList()) {
			// Records of other tables are skipped.
			if (mcd.getTable() != tableNo)
				continue;

			// Finding the starting cell ends the search.
			if (mcd.getColumn() == columnNo && mcd.getRow() == rowNo) { // starting cell
            	docBuilder.getCellFormat().setHorizontalMerge(com.aspose.words.CellMerge.FIRST);
            	docBuilder.getCellFormat().setVerticalMerge(com.aspose.words.CellMerge.FIRST);
	            break;
	        }
	        else if (columnNo > mcd.getColumn() && columnNo <= (mcd.getColumn() + mcd.getColumnMerge() -1) &&
	        		mcd.getRow() == rowNo) { // a cell that gets merged horizontally
            	// No break follows a horizontal match, so later records are still examined and can
            	// overwrite these flags.
            	docBuilder.getCellFormat().setHorizontalMerge(com.aspose.words.CellMerge.PREVIOUS);
            	docBuilder.getCellFormat().setVerticalMerge(com.aspose.words.CellMerge.FIRST);
	        }
	        // Vertical continuation below the starting cell of this record; it ends the search.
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
	    // Replays format properties stored on formatsStack onto the element about to be written.
	    // An empty stack means there is no enclosing container, so nothing is replayed.
	    if (formatsStack.size() == 0)
	        return;

	    // For a cell, only the nearest enclosing table entry is used, searched from the top. The
	    // cell's own entry is not pushed yet when handleContextFormats calls this.
	    if (elementType.equals(OutputElementType.cell)) { // table format is
															// overriden
	        for (int i = formatsStack.size() -1; i >= 0; i--) {
	            if (formatsStack.get(i).cellFormatInfo != null &&
	                    formatsStack.get(i).elementType.equals(OutputElementType.table) ) {
	                // The stored cell properties go through writeFormatting as cell formatting, so
	                // table-level cell borders and alignment reach every cell of the table.
	                writeFormatting(elementType, formatsStack.get(i).cellFormatInfo, null);
	                break;
	            }
	        }
	    }
	    else if (elementType.equals(OutputElementType.text) ||
	            elementType.equals(OutputElementType.hyperlink) ||
	            elementType.equals(OutputElementType.field) ||
	            elementType.equals(OutputElementType.footnote)) {
	        // Stack iteration runs from the bottom, so outer containers are applied first and
	        // inner ones override them. Example: a table storing bold and a cell storing bold
	        // false leave nested text not bold.
	        for (Formats format: formatsStack) {
	            if (format.fontFormatInfo != null)
	                writeFormatting(elementType, format.fontFormatInfo, null);
            }
	    }
	    else if (elementType.equals(OutputElementType.paragraph)) {
	        // Paragraphs replay paragraph properties from every level, outermost first.
	        for (Formats format: formatsStack) {
                if (format.paragraphFormatInfo != null)
                    writeFormatting(elementType, format.paragraphFormatInfo, null);
            }
	    }
	}

    /**
     * Counts the cells begun in the current row; beginCell increments it and endRow reads it.
     */
    private class RowContent {
        private int cellsNo = 0;

        public RowContent() {}
    }

    /**
     * One entry per open row, so a table nested in a cell keeps its own count.
     */
    private Stack<RowContent> rowContentStack = new Stack<RowContent>();

    /**
     * Each cell starts from a cleared cell and paragraph format, then gets merge flags, the
     * enclosing table's cell properties and finally its own format, so the cell's own properties
     * win.
     */
    @Override
	public void beginCell(FormatInfo format) {
		try {
			docBuilder.insertCell();
            // Clears leftover formatting from the previous cell, including its merge flags, before
            // this cell's merge flags are set.
            resetCellFormatting();
			docBuilder.getParagraphFormat().clearFormatting();

            // Outside a row begun through beginRow, the count is skipped.
            if (rowContentStack.size() != 0) {
                RowContent c = rowContentStack.peek();
                c.cellsNo++;
            }
            // Positions come from the session's table data. A cell matched by no merge record
            // keeps the cleared flags.
            handleCellSpan(session.getTableData().getTable(), session.getTableData().getCell(), session.getTableData().getRow());
		} catch (Exception e) {
			throw new OutputException("output.insertCell", e);
		}
		// Applies the table's stored cell properties, then pushes this cell's entry for its
		// content.
		handleContextFormats(OutputElementType.cell);
        writeFormatting(OutputElementType.cell, format, null);

        currentElementType = OutputElementType.cell;
        // A cell never acts as a paragraph for the next text.
        previousElementActsLikeAParagraph = false;
	}

	/**
	 *
	 * @param type footnote, endnote, auto
	 * @return constant
	 */
	private int getFootnoteType(String type) {
        // Only endnote selects an endnote; any other value, including null, gives a footnote.
        if ("endnote".equals(type))
            return FootnoteType.ENDNOTE;
        else
            return FootnoteType.FOOTNOTE;
	}

    @Override
	public void beginFootnote(FormatInfo format) {
		// Footnotes are not written inside headers or footers. Footnote formatting pushes no stack
		// entry, so returning early leaves formatsStack balanced.
		if (containerIsHeaderOrFooter()) {
			return;
		}

        // Replays enclosing font properties on the builder, then applies the footnote's own
        // format.
        handleContextFormats(OutputElementType.footnote);
        writeFormatting(OutputElementType.footnote, format, null);

        currentElementType = OutputElementType.footnote;
	}

    @Override
	public void putFootnote( String val, FormatInfo format ) {
		// Skipped in headers and footers, matching beginFootnote.
		if (containerIsHeaderOrFooter()) {
			return;
		}

        Property propType = PropertyUtils.findPropertyDeep(format, "footnote type");
		// The style name is optional; without it the footnote keeps the paragraph style the
		// library gives it.
		Property propInheritedStyleName = PropertyUtils.findPropertyDeep(format, "style name");
		String styleName = null;

        if (propInheritedStyleName != null) {
			styleName = propInheritedStyleName.getValue().getRawValue();
		}

        Footnote footnote = null;
        String type = null;

        if (propType != null)
        	type = propType.getValue().getRawValue();

        // A null type passes through getFootnoteType, a non-empty one is mapped, and an empty
        // string keeps this default; only endnote changes the result.
        int footnoteType = FootnoteType.FOOTNOTE; // default value
        if (type == null || !type.isEmpty()) {
            footnoteType = getFootnoteType( type );
        }

        try {
        	// The text becomes the footnote body, and its reference goes at the cursor.
        	footnote = docBuilder.insertFootnote(footnoteType, val);
            if (footnote != null && styleName != null && !styleName.isEmpty()){
			    Style style = doc.getStyles().get(styleName);
			    // The style goes to the first footnote paragraph only if a paragraph style of that
			    // name exists in the document. Character styles and unknown names are ignored.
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
		// In headers and footers the element types are left untouched.
		if (containerIsHeaderOrFooter()) {
			return;
		}

		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.footnote;
	}

	private boolean containerIsHeaderOrFooter() {
		// Reads the story the builder is writing into; story types 6 to 11 count as header or
		// footer. Footnotes and comments check this and write nothing there.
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

		// Comments are not written in headers or footers.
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
			// The comment is built detached: empty author and initials, one paragraph, and the
			// text as a single run.
			comment = new Comment(doc);
	    	comment.setAuthor("");
	    	comment.setInitial("");
	    	comment.getParagraphs().add(new Paragraph(doc));
	    	// A paragraph style is applied only if it exists in the document; character styles are
	    	// ignored.
	    	if (styleName != null && !styleName.isEmpty()) {
		        Style style = doc.getStyles().get(styleName);
		        if (style != null && style.getType() == StyleType.PARAGRAPH) {
		            comment.getFirstParagraph().getParagraphFormat().setStyleName(styleName);
		        }
	    	}

	    	comment.getFirstParagraph().getRuns().add(new Run(doc, val));

	    	Node prevNode = null;
	    	boolean commentInserted = false;
	    	// The children are copied to an array before the scan.
	    	Node nodeCollection[] = docBuilder.getCurrentParagraph().getChildNodes().toArray();

	    	Node node = null;
	    	// Finds the first node of type 15 whose next sibling has another type and puts the
	    	// comment right after it. Example: children typed 15, 15, then another type place it
	    	// after the second. A paragraph that ends in type 15 nodes, or holds none, gets the
	    	// comment appended.
	    	for (int i = 0; i < nodeCollection.length; i++) {
	    		node = nodeCollection[i];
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
		// Mirrors beginComment: in headers and footers nothing changes.
		if (containerIsHeaderOrFooter()) {
			return;
		}

        currentElementType = OutputElementType.unknown;
        previousElementType = OutputElementType.comment;
	}

    /**
     * Columns need no action in this output; endColumn is empty too.
     */
    @Override
	public void beginColumn( int weight, FormatInfo format ) {
        // not needed in Word
    }

    /**
     * Opens a list level. It ends the current paragraph unless text is being written, resets the
     * paragraph to Normal, attaches or indents a list, and applies the session indent and the
     * list's format. Nothing is pushed on formatsStack, so endList pops nothing.
     */
    @Override
	public void beginList(FormatInfo format) {
        // Raised before the checks below, so the outermost list sees level 1.
        listLevel++;

        try {
            // While a text element is open, the list starts in the current paragraph rather than
            // after a break.
            if ( ! currentElementType.equals( OutputElementType.text )) {
                docBuilder.writeln();
            }
            // Paragraph and run settings are reset, so list items do not inherit the previous
            // paragraph's formatting.
            docBuilder.getParagraphFormat().clearFormatting();
            try {
                Style style = doc.getStyles().get("Normal");
                if(style != null)
                	docBuilder.getParagraphFormat().setStyle(style);
                docBuilder.clearRunAttrs();
            }catch (Exception e1) {
                // A failure to set Normal is logged, and the list is still built.
                Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e1.getMessage());
                Logger.getLogger(getClass()).debug(e1.getStackTrace());
			}
		} catch (Exception e) {
			// Failures of the break or the reset are only logged, and the list setup below still
			// runs.
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}

        try {
            // Only a numbering style of bullet gives a bulleted list; anything else gives numbers.
            boolean isNumberStyle = getIsNumberDefault(format);

            ListLevel listLevelObj = docBuilder.getListFormat().getListLevel();
            boolean listLevelWasNull = false;

            // The builder's paragraph has no list yet, so a default list is applied and this is
            // remembered; the indent step below then adds every level at once.
            if (listLevelObj == null) { // Document style
                listLevelWasNull = true;
                if (isNumberStyle)
                    docBuilder.getListFormat().applyNumberDefault();
                else
                    docBuilder.getListFormat().applyBulletDefault();
            }
            else {
                // With a list already active, only the outermost level replaces it with a fresh
                // default list. Nested levels keep it and are indented below.
                if (listLevel == 1) // first level restarts the list
                {
                    if (isNumberStyle)
                        docBuilder.getListFormat().applyNumberDefault();
                    else
                        docBuilder.getListFormat().applyBulletDefault();
                }
            }

            // A positive session indent shifts the list: the number goes at 18*(indent+1) and the
            // text at 18*(indent+2) points. Example: indent 1 gives 36 and 54. The pending text
            // indent is dropped, since the list already carries it.
            int indent = session.getIndent();
            if (indent > 0) {
                docBuilder.getListFormat().getListLevel().setNumberPosition(18 * (indent + 1));
                docBuilder.getListFormat().getListLevel().setTextPosition(18 * (indent + 2)); // 18 = 0.25 * 72
                mustWriteDoorsIndentForText = false;
            }

            // An existing list gains one level per nested beginList, while a freshly applied list
            // is indented listLevel-1 times. Example: reaching level 3 with no list applies a
            // default and indents twice.
            if (listLevel > 1 && listLevelWasNull == false) { // Add indentation for subsequent list levels
                docBuilder.getListFormat().listIndent();
            } else if (listLevelWasNull) { // Need to add l-1 levels
                for (int i = 1; i < listLevel; i++) {
                    docBuilder.getListFormat().listIndent();
                }
            }

            // Each level below the first restarts after the level above it. listLevelNumber is
            // zero-based, so level number 2 restarts after level 1.
            if (docBuilder.getListFormat().getListLevel() != null) {
                int listLevelNumber = docBuilder.getListFormat().getListLevelNumber();
                if (listLevelNumber > 0) {
                    docBuilder.getListFormat().getListLevel().setRestartAfterLevel(listLevelNumber-1);
                }
            }
		} catch (Exception e) {
			throw new OutputException("output.beginList", e);
		}

        // The list format is written directly, and no formatsStack entry is created for lists.
        writeFormatting(OutputElementType.list, format, null );
        // The first detail of this list reuses the current paragraph.
        firstListDetail = true;

        previousElementActsLikeAParagraph = false;
        currentElementType = OutputElementType.list;
    }

    /**
     * Pending left indent for text. endList, beginNewLine and beginIndent set it, and beginText
     * consumes it once by applying the session indent times 36 points. beginList clears it when
     * the list carries the indent itself.
     */
    private boolean mustWriteDoorsIndentForText = false;
	/**
	 * True when the current paragraph is still empty apart from nodes of types 9 and 10, and is
	 * either the first child of its parent or directly follows a node of type 5. Callers skip
	 * their paragraph break in that case, so no blank paragraph appears.
	 */
	private boolean isFirstParagraph()
	{
		// check if it contains other than begin bookmarks
		if (docBuilder.getCurrentParagraph().getCount()>0)
		{
			Node[] nodeCol = docBuilder.getCurrentParagraph().getChildNodes().toArray();
			Node node=null;
			for (int i=0;i<nodeCol.length;i++)
			{
				node=nodeCol[i];
				// Any other child means the paragraph already has content.
				if (node.getNodeType()!=9 &&
					node.getNodeType()!=10) 
					return false;		
			}
		}
		CompositeNode parentNode = docBuilder.getCurrentParagraph().getParentNode();
		// A paragraph without a composite parent is never treated as first.
		if (parentNode==null) return false;
		if (!parentNode.isComposite()) return false;
		if (docBuilder.getCurrentParagraph().getPreviousSibling()!=null && 
				docBuilder.getCurrentParagraph().getPreviousSibling().getNodeType()==5)
			return true;
		CompositeNode composite=(CompositeNode)parentNode;
		// The paragraph opens its container, so no break is needed before it.
		if (composite.getFirstChild()==docBuilder.getCurrentParagraph())
			return true;
		return false; 
	}
	
	/**
	 * Returns the text's style name when it matches a name collected by buildToc, else null. A
	 * match is an entry equal to the name, or Heading plus an entry equal to it. Example: after a
	 * level-2 TOC, both Heading2 and 2 match, while Heading 2 with a space does not. Before any
	 * TOC is built, every call returns null.
	 */
	private String getTocItemStyleName(FormatInfo format) {
	if (format==null) return null;
	Property prop=PropertyUtils.findPropertyDeep(format, "style name");
	if (prop!=null)
	{
		String styleName=prop.getValue().getRawValue();
		if (styleName!=null && !styleName.isEmpty())
		{
			for (String stlName : tocStyleNames)
			{
				if (stlName.equals(styleName) || ("Heading"+stlName).equals(styleName) || stlName.equals("Heading"+stlName))
				{
					return styleName;
				}
			}
		}
	}
	return null;
}
	
	@Override
	public void beginParagraph(FormatInfo format)
	{
		try
		{
			// Starts a new paragraph unless the current one is an untouched first paragraph, or a
			// text element is open and the current paragraph still has no runs, in which case that
			// empty paragraph is reused.
			if (!isFirstParagraph() && !(currentElementType.equals(OutputElementType.text) && docBuilder.getCurrentParagraph().getRuns().getCount()==0))
				docBuilder.writeln();
			// Numbering is decided before the style reset. A level number property attaches the
			// paragraph to the shared numbered list or detaches it.
			handleParagraphNumberings(format);
			// to avoid inheriting styles from the previous paragraph
			Style style=doc.getStyles().get("Normal");
			if (style!=null) docBuilder.getParagraphFormat().setStyle(style);
			// Run attributes are cleared too, so the new paragraph starts from Normal.
			docBuilder.clearRunAttrs();
		}
		catch (Exception e)
		{
			throw new OutputException("output.beginParagraph",e);
		}
		// Enclosing paragraph properties are replayed before this paragraph's entry is pushed. The
		// own format follows and overrides them.
		handleContextFormats(OutputElementType.paragraph);
		writeFormatting(OutputElementType.paragraph, format, null);
		// The next text is this paragraph's first child and must not break it.
		waitingDirectTextChild=true;
		currentElementType=OutputElementType.paragraph;
	}

	@Override
	public void endParagraph(FormatInfo format)
	{
		// Makes the next beginText open a new paragraph rather than continue this one.
		previousElementActsLikeAParagraph=true;
		waitingDirectTextChild=false;
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.paragraph;
		// Pops the entry that beginParagraph pushed.
		popFromFormatsStack();
	}

	@Override
	public void beginRow(FormatInfo format)
	{
		// The cell counter for this row is pushed before any formatting.
		rowContentStack.push(new RowContent());
		// Pushes the row entry, so row properties without a direct target are stored for its
		// cells.
		handleContextFormats(OutputElementType.row);
		writeFormatting(OutputElementType.row, format, null);
		currentElementType=OutputElementType.row;
	}

	@Override
	public void beginTable(FormatInfo format)
	{
		try
		{
			// startTable opens the table at the cursor; cells are created only by beginCell.
			docBuilder.startTable();
			// Paragraph, run, cell and row formats are reset, so settings left by earlier content
			// or tables do not leak into this table.
			docBuilder.getParagraphFormat().clearFormatting();
			Style style=doc.getStyles().get("Normal");
			if (style!=null) docBuilder.getParagraphFormat().setStyle(style);
			docBuilder.clearRunAttrs();
			resetCellFormatting();
			resetRowFormatting();
			// Rows allow automatic fitting; handleColumnWidths adjusts the widths at endTable.
			docBuilder.getRowFormat().setAllowAutoFit(true);
		}
		catch (Exception e)
		{
			throw new OutputException("output.beginTable",e);
		}
		// The table entry is pushed before the table format is written, so the table's cell-level
		// properties are stored on it for applyStackFormats.
		handleContextFormats(OutputElementType.table);
		writeFormatting(OutputElementType.table, format, null);
		currentElementType=OutputElementType.table;		
		previousElementActsLikeAParagraph=false;
	}

	@Override
	public void endCell(FormatInfo format)
	{
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.cell;
		// Pops the cell entry pushed by handleContextFormats.
		popFromFormatsStack();
	}

	@Override
	public void endColumn(FormatInfo format)
	{
	}

	/**
	 * Closes a list level. Only nested levels end their last item's paragraph and outdent; the
	 * outermost list leaves the paragraph open and instead marks that the next text starts a new
	 * one.
	 */
	@Override
	public void endList(FormatInfo format)
	{
		// The if covers the whole try block.
		if (listLevel>1)
		try
		{
			// A break is needed only if an item was written at this level.
			if (!firstListDetail) docBuilder.writeln();
			docBuilder.getListFormat().listOutdent();
		}
		catch (Exception e)
		{
			throw new OutputException("output.word.endList.listOutdent", e);
		}
		listLevel--;
		firstListDetail=true;
		previousElementActsLikeAParagraph=false;
		// Closing the outermost list ends its paragraph for the text that follows.
		if (listLevel==0) previousElementActsLikeAParagraph=true;
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.list;
		// With a session indent, the next text gets the indent the list had been carrying.
		int indent=session.getIndent();
		if (indent>0)
		{
			mustWriteDoorsIndentForText=true;
		}
	}

	@Override
	public void endRow(FormatInfo format)
	{
		try
		{
			// A row with no cells gets one empty cell before it is closed.
			if (rowContentStack.size()!=0 && rowContentStack.peek().cellsNo==0) docBuilder.insertCell();
			docBuilder.endRow();
		}
		catch (Exception e)
		{
			throw new OutputException("output.endRow",e);
		}
		// Popped only if present, so an endRow without a beginRow does not throw.
		if (rowContentStack.size()!=0)
		rowContentStack.pop();
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.row;
		// Pops the row entry.
		popFromFormatsStack();
	}

	/**
	 * Will resize columns to obtain the given width for the table. If autofit is true, it will resize the table to fill the page width. 
	 */
	private void handleColumnWidths(Table table, int tableIndex, boolean autofit)
	{
		// An empty table is left alone.
		if (table.getRows().getCount()==0) return;
		// Widths recorded by handleCellWidthProperty for this table, keyed by one-based column
		// position.
		ArrayList<CellData> lstColWidths=tableColWidth.get(new Integer(tableIndex));
		HashMap<Integer, Double> mapWidths=new HashMap<Integer, Double>();
		if (lstColWidths!=null)
			for (CellData cd : lstColWidths)
				mapWidths.put(new Integer(cd.colIndex), new Double(cd.width));
		  // With autofit, colForResize becomes the zero-based index of the rightmost column
		  // without a recorded width; without autofit it stays -1. Example: four columns with
		  // widths for columns 3 and 4 stop at column 2, giving index 1. If every column has a
		  // width, it ends at -1 and no column is stretched.
		  int colForResize=-1;
		  if (autofit)
		  {
			  colForResize=table.getRows().get(0).getCells().getCount();
			  // Counts down from the last column, matching the one-based keys.
			  for (int col=table.getRows().get(0).getCells().getCount(); col>0; col--)
			  {
				  Double cellWidth=mapWidths.get(col);
				  if (cellWidth==null) break;
				  colForResize--;
			  }
			  colForResize--;
		  }
		  double extra=0.0;
		  try
		  {
			  // The target is the page width between the margins; if it cannot be read, the
			  // target stays 0 and no column is stretched.
			  extra=docBuilder.getPageSetup().getPageWidth()-(docBuilder.getPageSetup().getRightMargin()+docBuilder.getPageSetup().getLeftMargin());
		  }
		  catch (Exception e)
		  {
			  extra=0.0;
		  }
		  // Each row is handled on its own, so rows with different cell counts are summed
		  // separately.
		  for (Row row : table.getRows())
		  {
			  // Cells are numbered from 1 to match the stored column indexes.
			  int index=1; 
			  double tableWidth=0.0;
			  for(Cell cell : row.getCells())
			  {
				  Double cellWidth=mapWidths.get(index);  
				  // Only columns with a recorded width are changed; the others keep their current
				  // width but still count in the sum.
				  if (cellWidth!=null) cell.getCellFormat().setWidth(cellWidth);
				  try
				  {
					  // A width that cannot be read is left out of the sum.
					  tableWidth+=cell.getCellFormat().getWidth();
				  }
				  catch (Exception e)
				  {
					  
				  }
				  index++; 
			  }
			  // Each row is widened on its own. For example, a page width of 612, margins of 72 and
			  // cell widths summing to 400 add 68 to the chosen cell. Rows already at or over the target are
			  // left alone.
			  if (colForResize>=0 && extra-tableWidth>0) 
				  try
				  {
					  // If the chosen cell is missing or unreadable, the caught error leaves that
					  // row unchanged.
					  double cellwidth=row.getCells().get(colForResize).getCellFormat().getWidth();
					  cellwidth+=extra-tableWidth;
					  row.getCells().get(colForResize).getCellFormat().setWidth(cellwidth);
				  }
				  catch(Exception e)
				  {
					  
				  }
		  }
	}
	@Override
	public void endTable(FormatInfo format)
	{
			try
			{
				// Closes the table at the cursor and returns it for width handling.
				Table table=docBuilder.endTable();
				boolean autofit=false;
				Property prop=PropertyUtils.findPropertyDeep(format, "table auto fit");
				// Only the exact value autofit to window stretches a column.
				if (prop!=null && prop.getValue().getRawValue().equals("autofit to window")) autofit=true;
				// The table index comes from the session's table data, the same key
				// handleCellWidthProperty used.
				handleColumnWidths(table, session.getTableData().getTable(), autofit);
				// Clears the widths for this index so they are not applied again.
				tableColWidth.put(new Integer(session.getTableData().getTable()),null);
			} 
			catch (Exception e)
			{
				throw new OutputException("output.endTable",e);
			}
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.table;
		// A table does not act as a paragraph; beginImage checks previousElementType for a table
		// instead.
		previousElementActsLikeAParagraph=false;
		// Pops the table entry.
		popFromFormatsStack();
	}

	@Override
	public int getScore()
	{
		return 2;
	}

	/**
	 * Only paths starting with resources are template entries. They are resolved through the
	 * template loader and copied into outputDir under their file name. Other paths come back
	 * unchanged.
	 */
	private String prepareIncludedResource(String path)
	{
		if (path.indexOf("resources")!=0) return path;
		// get the source file full path
		String sourceFileFullPath=null;
			try
			{
				// A loader failure is logged, and the method returns without copying.
				sourceFileFullPath=template.getLoader().getEntryPath(path);
			} 
			catch (TemplateException e)
			{
				Logger.getLogger(getClass()).error("Could not load image path",e);
				return "";
			}		
		// copy source file 
		String cpyPath="";
		// A failed copy is logged, but the copy path is still returned.
		try
		{
			String fileName=FileUtils.getFileName(path);
			// Example: resources/img/logo.png with an output directory of out gives out, a
			// separator, then logo.png.
			cpyPath=outputDir+File.separator+fileName;
			FileUtils.copyFile(sourceFileFullPath, cpyPath);
		}
		catch (IOException e)
		{
			Logger.getLogger(getClass()).error("Could not copy image file",e);
		}
		return cpyPath;
	}
	/* (non-Javadoc)
	 * @see com.torlavex.tpe.engine.output.driver.IOutputDriver#putImage(java.lang.String, com.torlavex.tpe.common.template.model.FormatInfo)
	 */
	@Override
	public void putImage(String path, FormatInfo format)
	{
		// resolve included files if path refers to an outside resource 
		String solvedPath=null;
		// Resolves the path, checks that the file exists and decodes as an image, inserts it,
		// limits its size, and keeps the shape for the image formatting that follows. Each failed
		// check logs and returns before anything is inserted.
		try
		{
		 solvedPath=prepareIncludedResource(path);
		}
		catch (OutputException e)
		{
			Logger.getLogger(getClass()).error("output.Word.Could not resolve image file",e);
			return;
		}
		// check file exists
		if (!FileUtils.fileExists(solvedPath))
		{
			Logger.getLogger(getClass()).error("output.Word.Image not found "+solvedPath);
			return;
		}
		// check if file is image file
		try
		{
			// ImageIO returns null when no installed reader can decode the file, so non-images are
			// rejected before the builder sees them.
			BufferedImage image = ImageIO.read(new File(solvedPath));
			if (image == null)
			{
				Logger.getLogger(getClass()).error("output.word.The file is not an image : " + solvedPath);
				return;  
			}
			
		}
		catch(IOException e1)
		{
			Logger.getLogger(getClass()).error("output.word.Cannot read the image file : " + solvedPath, e1);
			return;  
		}

		// -1 means no limit, and values that do not parse also give -1. The page size is used only
		// when neither limit is given.
		double imageMaxWidth=-1;
		double imageMaxHeight=-1;

		Property prop=null;
		prop=PropertyUtils.findPropertyDeep(format, "image max width");
		String maxWidth="";
		if (prop!=null)
		{
			maxWidth=prop.getValue().getRawValue();
			imageMaxWidth=NumberUtils.parseDouble(maxWidth,-1);
		}
		prop=PropertyUtils.findPropertyDeep(format, "image max height");
		String maxHeight="";
		if (prop!=null) 
		{
			maxHeight=prop.getValue().getRawValue();
			imageMaxHeight=NumberUtils.parseDouble(maxHeight,-1);
		}
		// insert the image file
		Shape shape=null;
		try
		{
			// An insertion failure logs and returns without changing the document.
			shape = docBuilder.insertImage(solvedPath);
		}
		catch(Exception e)
		{
			Logger.getLogger(getClass()).error("Could not insert image file",e);
			return;
		}
		try
		{
			// With no limit at all, the printable page area bounds the image. Example: a 612 by
			// 792 page with 72-point margins gives 468 by 648.
			if (imageMaxWidth==-1 && imageMaxHeight==-1) 
			{
				imageMaxWidth=docBuilder.getPageSetup().getPageWidth()-(docBuilder.getPageSetup().getRightMargin()+docBuilder.getPageSetup().getLeftMargin());
				imageMaxHeight=docBuilder.getPageSetup().getPageHeight()-(docBuilder.getPageSetup().getTopMargin()+docBuilder.getPageSetup().getBottomMargin());
			}
			// Both limits known: the image fits within both. Only one known: it is scaled by that
			// one, passing -1 for the other.
			if (imageMaxWidth>=0 && imageMaxHeight>=0)
			{
				resizeShape(imageMaxWidth, imageMaxHeight, shape);
			}
			else if ((maxHeight.isEmpty() && imageMaxWidth>=0) || (imageMaxHeight==-1 && imageMaxWidth>=0))
			{
				resizeShape(imageMaxWidth, -1, shape);
			}
			else if ((maxWidth.isEmpty() && imageMaxHeight>=0) || (imageMaxWidth==-1 && imageMaxHeight>=0))
			{
				resizeShape(-1, imageMaxHeight, shape);
			}
			shape.setWrapType(0);
		}
		catch(Exception e)
		{
			// A resize failure leaves the inserted image at its natural size and skips its
			// formatting.
			Logger.getLogger(getClass()).error("Could not resize image file",e);
			return;
		}
		// Stored before writeFormatting, so the image alignment, width, height and indent handlers
		// can reach the shape.
		imageShape=shape;
		writeFormatting(OutputElementType.image, format, null);
	}
	
	/**
	 * Scales the shape to fit the limits while keeping its aspect ratio; -1 means that side has no
	 * limit.
	 */
	private void resizeShape(double widthMax, double heightMax, Shape shape)
	{
		double width=0.0;
		double height=0.0;
		try
		{
			// Natural size in points. A failure is thrown as OutputException, which putImage
			// catches and logs.
			width=shape.getImageData().getImageSize().getWidthPoints();
			height=shape.getImageData().getImageSize().getHeightPoints();
		}
		catch (Exception e)
		{
			throw new OutputException("output.resizeShape",e);
		}
		// No change when the image already fits. Example: 300 by 200 within 468 by 648 keeps its
		// size.
		if (width<=widthMax && height<=heightMax || width<=widthMax && heightMax==-1 || widthMax==-1 && height<=heightMax) return;
		// Width over height; for example, 800 by 600 gives 1.333.
		double ratioWidthHeight=width/height;
			// Aspect ratio is kept. The limit that needs the greater reduction decides the size, e.g. an
			// 800x600 image with limits 468x648 becomes 468 wide and 468*600/800=351 high.
			if (widthMax>=0 && heightMax>=0)
			{
				if (widthMax/width<=heightMax/height)
				{
					width=widthMax;
					height=1/ratioWidthHeight*widthMax;
				}
				else
				{
					height=heightMax;
					width=ratioWidthHeight*heightMax;
				}
			}
			else
			{
				// Height limit only: the height is set to the limit and the width is scaled.
				// Example: 800 by 600 with a height limit of 300 becomes 400 by 300.
				if (heightMax>=0 && widthMax==-1)
				{
					height=heightMax;
					width=ratioWidthHeight*heightMax;
				}
				else if (widthMax>=0 && heightMax==-1)
				{
					// Width limit only. Example: 800 by 600 with a width limit of 400 becomes 400
					// by 300.
					width=widthMax;
					height=1/ratioWidthHeight*width;;
				}
			}
		shape.setWidth(width);
		shape.setHeight(height);
	}
	
	@Override	
	public void putText(String val, FormatInfo format)
	{
		try
		{
			// Writes at the cursor with whatever font the handlers have set; the format argument
			// is not read here.
			docBuilder.write(val);
		}
		catch (Exception e)
		{
			throw new OutputException("output.putText", e);
		}
		// The paragraph now holds text, so a later TOC-styled text will break it.
		waitingDirectTextChild=false;
	}

	/**
	 * Alignment is set by the property handlers; this method does nothing.
	 */
	public void setAlignment(String value, String context)
	{
	}
	@Override
	public void endDocument()
	{
	}
	/**
	 * Prepares the document for a template. It creates the template's styles, copies styles from a
	 * template stylesheet if one exists, puts the cursor at the end of the body, and inserts a
	 * break before every template after the first.
	 */
	@Override
	public void startDocument(Template template)
	{
		this.template=template;
		// process templates styles list
		try
		{
			// Style failures are fatal for this template.
			processStyles(template);
		}
		catch (Exception e)
		{
			throw new OutputException("output.startDocument", e);
		}
		try
		{
			// Moves the cursor to the end of the body, so content follows anything already in the
			// stylesheet document or written for earlier templates.
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
			//handle document stylesheet
			String stylesheet=findStyleFile(template);
			// findStyleFile only finds doc or dot locations, and a file that is missing is skipped
			// silently.
			if (stylesheet!=null && FileUtils.fileExists(stylesheet))
			{
				doc.copyStylesFromTemplate(stylesheet);
			}
			// The cursor is placed at the body end again after the style copy.
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
		}
		catch (Exception e)
		{
			// Stylesheet problems are logged, and the document continues with its current styles.
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}

		// if additional template is included, insert a new section
		if (session.getTemplateNr()>1)
		{
			try
			{
				docBuilder.insertBreak(3);
			}
			catch (Exception e)
			{
				throw new OutputException("output.insertDocumentBreak",e);
			}
		}
	}

	/**
	 * Returns false only for a numbering style of bullet; a missing or other value gives a
	 * numbered list.
	 */
	private boolean getIsNumberDefault(FormatInfo format)
	{
		Property propNumberingStyle = PropertyUtils.findPropertyDeep(format, "numbering style");
		boolean isNumberDefault = true;
		if (propNumberingStyle != null) 
		{
			String strNumberingStyle = propNumberingStyle.getValue().getRawValue();
		
			if (strNumberingStyle!=null && !strNumberingStyle.isEmpty() && strNumberingStyle.equals("bullet"))
				{
					isNumberDefault = false;
				}
			
		}
		return isNumberDefault;
	}
	
	/**
	 * Attaches the paragraph to the shared numbered list, or detaches it, based on its level
	 * number property. Example: level number 2 attaches it to listNumberedParagraphs, while 0, an
	 * empty value or a non-number detaches it.
	 */
	private void handleParagraphNumberings(FormatInfo format)
	{
		// A null format or a missing level number leaves the list state untouched.
		if (format==null) return;
		// first determine if bullets/numbers are in order for this paragraph
		Property propLevel = PropertyUtils.findPropertyDeep(format, "level number");
		String level = null;
		if (propLevel!= null) 
			level = propLevel.getValue().getRawValue();
		if (level == null) return;
		// Non-numeric text parses as 0 and is treated like an empty level.
		int lvl=NumberUtils.parseInt(level,0);
		if (level.isEmpty() || lvl== 0)
			{
				try
				{
					if (docBuilder.getListFormat()!= null && listNumberedParagraphs!= null)
					{
						// Only the shared list is detached; a list attached by beginList stays in
						// place.
						if (docBuilder.getListFormat().getList()==listNumberedParagraphs)
							docBuilder.getListFormat().setList(defList);
					}
				}
				catch (Exception e)
				{
					throw new OutputException("output.word.handleParagraphNumberings.removeNumbers",e);
				}
				// Paragraph formatting is cleared as well before returning.
				docBuilder.getParagraphFormat().clearFormatting();
				return;
			}	
		boolean isNumberDefault = getIsNumberDefault(format);
		// a single list is created once and then reused for all numbered paragraphs
		ListFormat listFormat = docBuilder.getListFormat();
		if (listFormat!= null)
		{
			try
			{
				// Every numbered paragraph joins the same list, so numbering continues across
				// paragraphs until beginNewLine drops it.
				if (listNumberedParagraphs!= null)
				{
					listFormat.setList(listNumberedParagraphs);
				}
				else 
				{
					// The first numbered paragraph decides between numbers and bullets; later ones
					// reuse that list whatever their own numbering style.
					if (isNumberDefault) listFormat.applyNumberDefault();
					else listFormat.applyBulletDefault();
					listNumberedParagraphs = listFormat.getList();
				}
			}
			catch (Exception e)
			{
				throw new OutputException("output.word.handleParagraphNumberings",e);
			}
		}
	}
	
	/**
	 * List headers and footers are formatted in place. They push no stack entry, and their end
	 * methods do nothing.
	 */
	@Override
	public void beginListHeader(FormatInfo format) {
		writeFormatting(OutputElementType.list_header, format, null);
	}

	@Override
	public void endListHeader(FormatInfo format) {
	}
	@Override
	public void beginListFooter(FormatInfo format) {
		writeFormatting(OutputElementType.list_footer, format, null);
	}

	@Override
	public void endListFooter(FormatInfo format) {
	}
	@Override
	public void beginListDetail(FormatInfo format) {
		// Every detail after the first ends the previous item's paragraph, so each item gets its
		// own list paragraph. The first item uses the paragraph beginList prepared.
		if (!firstListDetail) {
			try {
				docBuilder.writeln();
			} catch (Exception e) {
				throw new OutputException("output.beginListDetail",e);
			}
		}
		else firstListDetail=false;
		// Pushes a list detail entry for the item's content.
		handleContextFormats(OutputElementType.list_detail);
		writeFormatting(OutputElementType.list_detail, format, null);
		previousElementActsLikeAParagraph=false;
		currentElementType=OutputElementType.list_detail;
	}

	@Override
	public void endListDetail(FormatInfo format) {
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.list_detail;
		// Pops the list detail entry.
		popFromFormatsStack();
	}

	@Override
	public void beginImage(FormatInfo format) {
		try
		{
			// A break is added unless text or a paragraph is open, or a line break or a table just
			// ended; in those cases the image goes into the current paragraph.
			if (!currentElementType.equals(OutputElementType.text) &&
					!currentElementType.equals(OutputElementType.paragraph)
					&&
					!previousElementType.equals(OutputElementType.line_break)
					&&
					!previousElementType.equals(OutputElementType.table))
			{
				docBuilder.writeln();
			}
		}
		catch (Exception e)
		{
			throw new OutputException("output.word.beginImage",e);
		}
		// Paragraph, style and run settings are reset before putImage inserts the image.
		docBuilder.getParagraphFormat().clearFormatting();
		try
		{
			Style style=doc.getStyles().get("Normal");
			if (style!=null) docBuilder.getParagraphFormat().setStyle(style);
		}
		catch (Exception e)
		{
			throw new OutputException("output.word.endParagraph",e);
		}		
		docBuilder.clearRunAttrs();
		// A positive session indent becomes a left indent of 36 points per step. Example: indent 2
		// gives 72.
		int indent=session.getIndent();
		if (indent>0)
		{
			docBuilder.getParagraphFormat().setLeftIndent(indent*36);
		}
	}
	
	/**
	 * OLE objects are not written in this output; beginOle, endOle and putOle are empty.
	 */
	@Override
	public void beginOle(FormatInfo format) {
	}

	@Override
	public void endImage(FormatInfo format) {
		// Clearing the shape stops the image property handlers from changing it after the image
		// ends.
		imageShape=null;
		// The next text starts a new paragraph after the image.
		previousElementActsLikeAParagraph=true;
		previousElementType=OutputElementType.image;
		waitingDirectTextChild=false;
	}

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
		// Copies the file into a ref folder beside the output, copies an existing alternate file
		// there too, and inserts an INCLUDETEXT field pointing at the copy. If copying fails, the
		// field points at the original path.
		File source = new File(path);
		String name = source.getName();
		
		File targetDir = new File(outputDir, "ref");
		// Created if missing; an existing folder is reused.
		targetDir.mkdirs();
		String target = targetDir.getAbsolutePath() + File.separator + name;
		String alttarget = null;
		// The alternate is copied only when it exists; the field always refers to the main file.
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
			// The field is still inserted, with the source path.
			insertIncludeTextField(path);
		}
	}

	@Override
	public void endIncludeFile(FormatInfo format) {
	}

	@Override
	public void beginHyperlink(FormatInfo format) {
   	   // Replays enclosing font properties and the hyperlink's own format on the builder font
   	   // before putHyperlink writes the link.
   	   handleContextFormats(OutputElementType.hyperlink);
	   writeFormatting(OutputElementType.hyperlink, format, null);
	   currentElementType = OutputElementType.hyperlink;		
	}

	@Override
	public void putHyperlink(String url, FormatInfo format) {
		
		// A URL equal to ALTAIR_NONE_VALUE writes nothing.
		if (url.equals(ALTAIR_NONE_VALUE)) {
			return;			
		}
		
		Property propInternal = PropertyUtils.findPropertyDeep(format, "internal");
		Property propDisplay = PropertyUtils.findPropertyDeep(format, "display");
		boolean internal = false;
		// The display text defaults to the URL itself.
		String display = url;
		if (propInternal != null) {
			// Only true, in any case, makes the URL a bookmark link within the document.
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
		   // Clears the run attributes set for the link, so text after it does not carry the
		   // hyperlink formatting.
		   docBuilder.clearRunAttrs();
	   } catch (Exception e) {
		   throw new OutputException("output.endHyperlink", e);
	   }
	   currentElementType = OutputElementType.unknown;
	   previousElementType = OutputElementType.hyperlink;
	}

	/**
	 * Bookmarks are written by putBookmark alone.
	 */
	@Override
	public void beginBookmark(FormatInfo format) {
	}

	@Override
	public void endBookmark(FormatInfo format) {
		// An ended bookmark never forces a new paragraph for the next text.
		previousElementActsLikeAParagraph = false;
		previousElementType = OutputElementType.bookmark;
	}

	@Override
	public void putBookmark(String name, FormatInfo fullFormatInfo) {		
		try {
			// A start and an end at the same point mark a position; endRegion and setTargetRegion
			// later move the cursor to such a mark.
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
		// A TOC-styled text that is not the first text since beginParagraph gets a paragraph of
		// its own, so each TOC entry is a separate paragraph.
		boolean insertNewLine = false;
		if (textTocStyleName != null && !waitingDirectTextChild) {
			insertNewLine = true;
		}
		// After a paragraph, image or closed list, text that is not the paragraph's first child
		// starts a new paragraph.
		if (previousElementActsLikeAParagraph && !waitingDirectTextChild) {
			// start a new paragraph after an element that acts like one
			insertNewLine = true;
		}
		if (insertNewLine) {
			try {
				// An untouched first paragraph is reused instead of adding an empty one.
				if (!isFirstParagraph()) {
					docBuilder.writeln();
				}
				// disconnect from list
				try {
					// The new paragraph leaves the shared numbered list, which is kept for later
					// numbered paragraphs.
					if (docBuilder.getListFormat() != null && listNumberedParagraphs != null && docBuilder.getListFormat().getList() == listNumberedParagraphs) {
						docBuilder.getListFormat().setList(defList);
					}
				} catch (Exception e) {
					throw new OutputException("output.word.handleParagraphNumberings.removeNumbers", e);
				}
				// The new paragraph starts from Normal with no run attributes.
				docBuilder.getParagraphFormat().clearFormatting();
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
		// Applied at most once per request; for example, indent 3 gives 108 points.
		if (indent > 0 && mustWriteDoorsIndentForText) {
			// apply the pending session indent once, to this text's paragraph
			docBuilder.getParagraphFormat().setLeftIndent(indent * 36);
			mustWriteDoorsIndentForText = false;
		}
		// Font properties of enclosing containers come first, then this text's own format, which
		// wins.
		handleContextFormats(OutputElementType.text);
	    writeFormatting(OutputElementType.text, format, null);
	    // Set back to false, so the following text continues the same paragraph.
	    previousElementActsLikeAParagraph = false;
		currentElementType = OutputElementType.text;		
	}
	
	/**
	 * Ignores an empty stack, so an end call without a matching begin does not throw.
	 */
	private void popFromFormatsStack() {
	    if (formatsStack.size() > 0) formatsStack.pop();		
	}

	@Override
	public void endText(FormatInfo format) {
		try {
			// Run attributes are cleared after each text, so the next text starts from the
			// paragraph's default font.
			docBuilder.clearRunAttrs();
		} catch (Exception e) {
			throw new OutputException("output.endText", e);
		}
		previousElementActsLikeAParagraph = false;
		// A TOC-styled text ends its own paragraph for the text that follows.
		String textTocStyleName = getTocItemStyleName(format);
		if (textTocStyleName != null) {
			// compose paragraphs if this paragraph is a TOC item:
			previousElementActsLikeAParagraph = true;
		}			
		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.text;
	}

	/**
	 * Tables of contents, figures and tables all go through buildToc.
	 */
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

	/**
	 * Moves the cursor to just after the bookmark named by region name, such as one registerRegion
	 * created.
	 */
	@Override
	public void endRegion(FormatInfo format) {
		Property prop = PropertyUtils.findPropertyDeep(format, "region name");
		if (prop == null) return;
		String name = prop.getValue().getRawValue();
		// When the session renames regions, the original name is translated for this template
		// only. Example: a region renamed from A to A_2 in this template moves to bookmark A_2.
		if (session.hasUniqueRegions()) {
			for (OutputSession.RegionData rd : session.getRegionDataArray()) {
				// Compared by identity with the template given to startDocument.
				if (rd.template == template) {
					if (rd.originalName.equals(name)) {
						name = rd.newName;
						break;
					}
				}
			}			
		}
		try {
			// Positions after the bookmark end. The returned flag is ignored, so a missing
			// bookmark leaves the cursor where it was.
			docBuilder.moveToBookmark(name, false, true);
		} catch (Exception e) {
			throw new OutputException("output.endRegion", e);
		}
	}
	
	@Override
	public void registerRegion(String string) {
		try {
			// Adds an empty bookmark with the given name at the end of the body without moving the
			// writing position: the cursor is saved, moved to the last paragraph, and returned
			// afterwards.
			Node position = docBuilder.getCurrentNode();
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
			BookmarkStart bkm = docBuilder.startBookmark(string);
			docBuilder.endBookmark(string);
			if (position != null) {
				docBuilder.moveTo(position);			
			}
			else {
				// With no saved node, the cursor stays at the new bookmark.
				docBuilder.moveTo(bkm);
			}
		} catch (Exception e) {
			throw new OutputException("output.registerRegion", e);
		}
	}

	/**
	 * Inserts a table of contents. An explicit toc code is used as it is; otherwise a positive
	 * level builds switches for headings 1 to that level and records those levels for
	 * getTocItemStyleName. Example: level 3 gives \o "1,3" \h \z \t and the names 1, Heading1
	 * through 3, Heading3. With neither, nothing is inserted.
	 */
	private void buildToc(FormatInfo formatInfo) {
		Property propTocCode = PropertyUtils.findPropertyDeep(formatInfo, "toc code");
		String tocCode = null;
		if (propTocCode != null) {
			tocCode = propTocCode.getValue().getRawValue();
			// A whitespace-only code falls through to the level path.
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
				// A non-numeric level parses as 0 and inserts nothing.
				int headingLevel = NumberUtils.parseInt(level, 0);
				if (headingLevel > 0) {
					// compose the custom TOC 
					tocStyleNames.clear();
					for (int i = 1; i <= headingLevel; i++) {
						tocStyleNames.add(String.valueOf(i));
						tocStyleNames.add("Heading" + String.valueOf(i));
					}
					try {
						docBuilder.insertTableOfContents("\\o \"1,"+String.valueOf(headingLevel)+"\" \\h \\z \\t ");
					} catch (Exception e) {
						throw new OutputException("output.writeToc", e);
					}
					return;
				}						
			}
		}
	}

	/**
	 * Shared pattern of the font handlers. Only true or false is accepted. With a Style hint from
	 * createStyle, the style's font changes; for text, hyperlink, field and footnote, the builder
	 * font changes. For any other element, the raw value is stored on the top formatsStack entry
	 * and replayed on runs nested inside it.
	 */
	public void handleAllCapsProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			return;				
		}
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setAllCaps(val);
		} else {
			if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
					element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
				docBuilder.getFont().setAllCaps(val);
			} else {
				// With an empty stack the value is dropped.
				if (formatsStack.size() > 0) formatsStack.peek().fontFormatInfo.addProperty(new Property("all caps", new Value("", value)));
			}
		}
	}

	/**
	 * Background color is not applied in this output.
	 */
	public void handleBackgroundColorProperty(String value) {
	}

	/**
	 * Negative or unparsable values are ignored. The value goes to a style's paragraph format or
	 * to the builder's.
	 */
	public void handleBeforeSpacingProperty(String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setSpaceBefore(val);
		} else {
			docBuilder.getParagraphFormat().setSpaceBefore(val);
		}
	}

	/**
	 * Same rules as handleBeforeSpacingProperty, for the space after.
	 */
	public void handleAfterSpacingProperty(String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setSpaceAfter(val);
		} else {
			docBuilder.getParagraphFormat().setSpaceAfter(val);
		}		
	}

	/**
	 * Same routing as handleAllCapsProperty, for bold.
	 */
	public void handleBoldProperty(OutputElementType element, String value, Object hint) {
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

	/**
	 * Only paragraphs use it: the bottom margin becomes space after, capped at 1500, so 2000 gives
	 * 1500. Negative or unparsable values are ignored.
	 */
	public void handleBottomBorderMarginProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0) return;
		
		//limit val
		if (val > 1500) val = 1500;
		// the border margin is mapped to the paragraph's space after
		try {
			if (element != OutputElementType.table && element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().setSpaceAfter(val);
			}
		} catch (Exception e) {
			throw new OutputException("output.word.handleBottomBorderMarginProperty", e);
		}
	
	}

	/**
	 * Maps a border style name, ignoring case, to the numeric line style passed to the border
	 * setters. dashed is an alias of dash small gap, and an unknown name gives -1, which every
	 * caller treats as invalid.
	 */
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
	return -1;
}

	/**
	 * Bullet alignment, image and symbol are not applied; only bullet shape is.
	 */
	public void handleBulletAlignmentProperty(String value) {
	}

	public void handleBulletImageProperty(String value) {
	}

	/**
	 * Applies a default bullet list to the current paragraph and replaces its level's bullet with
	 * the chosen character; an unknown shape changes nothing.
	 */
	public void handleBulletShapeProperty(String value) {
		String bulletCode = getBulletCode(value);
		// getBulletCode returns this same literal for unknown shapes.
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
	/**
	 * Single-character bullet codes for disc, diamond and circle; none marks an unknown shape.
	 */
	private String getBulletCode(String value){
		//"none", "diamond", "disc", "circle" 		
		if (value.equalsIgnoreCase("disc")) return "" + (char)183;
		if (value.equalsIgnoreCase("diamond")) return "" + (char)168;	
		if (value.equalsIgnoreCase("circle")) return "o";
		return "none";
	}

	public void handleBulletSymbolProperty(String value) {
	}

	/**
	 * Splits a combined alignment such as top right into horizontal and vertical parts. For a
	 * table, the raw value is stored as cell alignment on the table entry and the horizontal part
	 * as paragraph alignment, so each cell and its text are aligned later. A Style hint gets only
	 * the horizontal part; otherwise the cell's vertical alignment is set.
	 */
	public void handleCellAlignmentProperty(OutputElementType element, String value, Object hint) {
		
		int hAlign = -1;
		String horizAlign = "";
		// Example: top right gives horizontal 2 and vertical 0, and center gives 1 and 1.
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
		// Stored even when the value is not recognised; the replayed cell property then meets the
		// checks below.
		if (element.equals(OutputElementType.table) && formatsStack.size() > 0) {
			formatsStack.peek().cellFormatInfo.addProperty(new Property("cell alignment", new Value("", value)));
			// The horizontal part is stored as a font property so it reaches nested text through
			// applyStackFormats, where paragraph alignment applies it.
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
		// Both parts must be recognised, so a value such as left alone is ignored here.
		if (vAlign == -1 || hAlign == -1) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setAlignment(hAlign);
		} else {
			// Stores the horizontal part on the top stack entry, so the cell's text is aligned
			// when it is written.
			if (element.equals(OutputElementType.cell) && formatsStack.size() > 0) {
				if (!horizAlign.isEmpty()) formatsStack.peek().fontFormatInfo.addProperty(new Property("paragraph alignment", new Value("", horizAlign)));
			}
			
			docBuilder.getCellFormat().setVerticalAlignment(vAlign);
		}
	}

	/**
	 * Negative or unparsable spacing is ignored.
	 */
	public void handleCellSpacingProperty(String value) {
		double spacing = NumberUtils.parseDouble(value, -1);
		if (spacing < 0) return;		
		docBuilder.getRowFormat().setCellSpacing(spacing);
	}

	/**
	 * first, previous and none set the builder's horizontal merge; any other value is ignored.
	 */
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

	/**
	 * Same mapping as handleCellHorizontalMergeProperty, for vertical merge.
	 */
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
	/**
	 * Records the width of the current column for handleColumnWidths at endTable, keeping the
	 * largest width seen for that column. Example: widths 100 and then 150 in column 2 keep 150.
	 */
	public void handleCellWidthProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1);
		if (val < 0)
			return;
		// Ignored when the session holds no table data, as outside a table.
		if (session.getTableData().data.size() == 0)
			return;
		ArrayList<CellData> tableCells = tableColWidth.get(new Integer(session
				.getTableData().getTable()));
		// The first width for this table creates its list.
		if (tableCells == null) {
			tableCells = new ArrayList<CellData>();
			tableColWidth.put(session.getTableData().getTable(), tableCells);
		}
		boolean found = false;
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
    
	/**
	 * Accepts scales from 33 to 200; non-numbers parse as 0 and are ignored. Routing follows
	 * handleAllCapsProperty.
	 */
	private void handleCharacterScaleProperty(OutputElementType element, String value, Object hint) {
		int val = NumberUtils.parseInt(value, 0);
		if (val < 33 || val > 200) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setScaling(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setScaling(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character scale", new Value("", value)));
        }
	}
	
	/**
	 * Accepts kerning from 8 to 72; routing follows handleAllCapsProperty.
	 */
	public void handleCharacterKerningProperty(OutputElementType element, String value, Object hint) {
		int val = NumberUtils.parseInt(value, 0);
		if (val < 8 || val > 72) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setKerning(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setKerning(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character kerning", new Value("", value)));
        }
	}

	/**
	 * The fallback of -10000 puts unparsable values outside the accepted range of -1500 to 1500.
	 */
	public void handleCharacterPositionProperty(OutputElementType element, String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -10000.0);
		if (val < -1500 || val > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setPosition(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setPosition(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
        }
	}

	/**
	 * Unparsable values hit the sentinel and are ignored; others are clamped to -1500..1500, so
	 * 2000 gives 1500.
	 */
	public void handleCharacterSpacingProperty(OutputElementType element, String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -300000.0);
		if (val == -300000.0) return;
		if (val < -1500) val = -1500;
		if (val > 1500) val = 1500;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setSpacing(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setSpacing(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));
        }
	}

	/**
	 * Text direction is not applied.
	 */
	public void handleDirectionProperty(String value) {
		// n/a
	}
	
	/**
	 * Routing follows handleAllCapsProperty, for emboss.
	 */
	public void handleEmbossProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setEmboss(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setEmboss(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("emboss", new Value("", value)));
        }
	}

	/**
	 * Routing follows handleAllCapsProperty, for engrave.
	 */
	public void handleEngraveProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setEngrave(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setEngrave(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("engrave", new Value("", value)));
        }
	}

	/**
	 * Accepts 0 to 1500; unparsable values give -1 and are ignored.
	 */
	public void handleFirstLineIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -1.0);
		if (indent < 0 || indent > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setFirstLineIndent(indent);
		} else {
			docBuilder.getParagraphFormat().setFirstLineIndent(indent);
		}
	}
	
	/**
	 * Parses a hexadecimal RGB value, so FF0000 gives pure red. A value that does not parse,
	 * including one with a leading #, is logged and gives null, which every caller treats as no
	 * color.
	 */
	private Color getColor(String value) {
		Color color = null;
		try {
			color = new Color(Integer.parseInt(value,16)); 
		} catch (Exception e) {
			Logger.getLogger(getClass()).error("output.word.Invalid color " + value);
		}
		return color;			
	}
	
	/**
	 * Routing follows handleAllCapsProperty, for font color.
	 */
	public void handleFontColorProperty(OutputElementType element, String value, Object hint) {
		Color color = getColor(value);		
		if (color == null) return;
		
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setColor(color);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setColor(color);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
        }
		
		if (element != null && element.equals(OutputElementType.field)) {
		}
	}
	
	/**
	 * Any name is passed on unchecked; routing follows handleAllCapsProperty.
	 */
	public void handleFontFamilyProperty(OutputElementType element, String value, Object hint) {
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setName(value);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setName(value);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
        }
	}

	/**
	 * Sizes below 1 are ignored, including unparsable values, which fall back to 0.
	 */
	public void handleFontSizeProperty(OutputElementType element, String value, Object hint) {
		double size = NumberUtils.parseDouble(value, 0.0);
		if (size < 1) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setSize(size);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setSize(size);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
        }
	}

	/**
	 * A hanging indent pulls the first line back and moves the rest in by the same amount.
	 * Example: a left indent of 36 and a hanging indent of 18 give a first line of -18 and a left
	 * indent of 54.
	 */
	public void handleHangingIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -1.0);
		if (indent < 0 || indent > 1500) return;
		double indentNegative = -indent;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setFirstLineIndent(indentNegative);
			// If the current left indent cannot be read, 0 is used.
			double leftIndent = 0;
			try {
				leftIndent = docStyle.getParagraphFormat().getLeftIndent();
			} catch (IllegalStateException e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			} catch (Exception e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
			docStyle.getParagraphFormat().setLeftIndent(leftIndent + indent);
		} else {
			docBuilder.getParagraphFormat().setFirstLineIndent(indentNegative);
			double leftIndent = 0;
			try {
				leftIndent = docBuilder.getParagraphFormat().getLeftIndent();
			} catch (IllegalStateException e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			} catch (Exception e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
			docBuilder.getParagraphFormat().setLeftIndent(leftIndent + indent);
		}
	}	

	/**
	 * Routing follows handleAllCapsProperty, for hidden text.
	 */
	public void handleHiddenProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setHidden(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setHidden(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));
        }
	}

	/**
	 * Resolves a style name in three steps. A style in the document is applied directly: character
	 * styles to the font, paragraph styles to the paragraph. A number becomes Heading N, shifted
	 * by the session's heading offset. Otherwise the format from the session style manager is
	 * parsed through this driver.
	 */
	public void handleInheritedStyleNameProperty(OutputElementType element, String value, Object hint) {
		try {
			Style style = doc.getStyles().get(value);	
			if (style != null) { 	
				// Run attributes are cleared before a document style is applied, so earlier direct
				// font settings do not override it.
				docBuilder.clearRunAttrs();
				if (style.getType() == com.aspose.words.StyleType.CHARACTER) {
					docBuilder.getFont().setStyleName(value);
					return;
				} else if (style.getType() == com.aspose.words.StyleType.PARAGRAPH) {
					docBuilder.getParagraphFormat().setStyleName(value);
					return;
				}				
				// Other style types are found but not applied.
				return;
			}
			//handle auto styles with number names
			int styleNumber = NumberUtils.parseInt(value, 0);
			// Example: 2 with an offset of 1 looks for Heading 3; a missing heading style falls
			// through to the style manager.
			if (styleNumber > 0) {
				styleNumber += session.getHeadingLevelOffset();
				String styleName = "Heading " + String.valueOf(styleNumber);
				Style styleNumbered = doc.getStyles().get(styleName);
				if (styleNumbered != null) {
					docBuilder.getParagraphFormat().setStyleName(styleName);
					return;					
				}
			}

			//handle auto styles with generated names, and customized existing styles
			StyleManager.StyleObject styleObject = session.getStyleManager().getStyle(value);
			// An unknown name changes nothing.
			if (styleObject == null) return;
			// Managed paragraph styles are parsed only for text elements; other types are parsed
			// for every element.
			if (styleObject.getType() != null && styleObject.getType().equals("paragraph")) {
				//paragraph styles are only parsed for text elements
				if (element.equals(OutputElementType.text)) {
					DriverHelpers.parseFormat(element, styleObject.getFormatInfo(), this, hint);
				}
			} else {
				DriverHelpers.parseFormat(element, styleObject.getFormatInfo(), this, hint);
			}
		} catch (Exception e) {
			throw new OutputException("output.handleInheritedStyleNameProperty", e);
		}
	}
	
	public void handleInheritedStyleTypeProperty(String value) {
		//n/a
	}
	
	public void handleInsideMirrorIndentProperty(String value) {
		//n/a
	}
	
	public void handleOutsideMirrorIndentProperty(String value) {
		//n/a
	}

	/**
	 * Accepts -1500 to 1500; the fallback of -2000 puts unparsable values outside the range, so
	 * they are ignored.
	 */
	public void handleLeftIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -2000.0);
		if (indent < -1500 || indent > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setLeftIndent(indent);
		} else {
			docBuilder.getParagraphFormat().setLeftIndent(indent);
		}
	}

	/**
	 * Same range rules as handleLeftIndentProperty, for the right indent.
	 */
	public void handleRightIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -2000.0);
		if (indent < -1500 || indent > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setRightIndent(indent);
		} else {
			docBuilder.getParagraphFormat().setRightIndent(indent);
		}
	}

	/**
	 * Routing follows handleAllCapsProperty, for italic.
	 */
	public void handleItalicProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setItalic(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setItalic(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("italic", new Value("", value)));
        }
	}

	/**
	 * Sets the distance from text of all four paragraph borders. It accepts 0 to 31; unparsable
	 * values give -1 and are ignored.
	 */
	public void handleAllParagraphPaddings(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {			
			docBuilder.getParagraphFormat().getBorders().getLeft().setDistanceFromText(val);
			docBuilder.getParagraphFormat().getBorders().getRight().setDistanceFromText(val);
			docBuilder.getParagraphFormat().getBorders().getTop().setDistanceFromText(val);
			docBuilder.getParagraphFormat().getBorders().getBottom().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleLeftParagraphPadding", e);
		}	
	}	

	/**
	 * Same range as handleAllParagraphPaddings, for the left side only.
	 */
	public void handleLeftParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {			
			docBuilder.getParagraphFormat().getBorders().getLeft().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleLeftParagraphPadding", e);
		}	
	}	
	
	/**
	 * Same range, for the right side only.
	 */
	public void handleRightParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {
			docBuilder.getParagraphFormat().getBorders().getRight().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleRightParagraphPadding", e);
		}			
	}

	/**
	 * Same range, for the bottom side only.
	 */
	public void handleBottomParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;		
		try {
			docBuilder.getParagraphFormat().getBorders().getBottom().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleBottomParagraphPadding", e);
		}			
	}

	/**
	 * Same range, for the top side only.
	 */
	public void handleTopParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {
			docBuilder.getParagraphFormat().getBorders().getTop().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleTopParagraphPadding", e);
		}			
	}	

	/**
	 * Sets the tab position of the current list level on a style or on the builder. It accepts 1
	 * to 200.
	 */
	public void handleLevelIndentProperty(String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 1 || val > 200) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			try {
				// Without a list format or level, nothing is set.
				if (docStyle.getListFormat() == null) return;
				if (docStyle.getListFormat().getListLevel() != null) {
					docStyle.getListFormat().getListLevel().setTabPosition(val);
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingBoldProperty", e);
			}
		} else {
			try {
				if (docBuilder.getListFormat() == null) return;
				if (docBuilder.getListFormat().getListLevel() != null) {
					docBuilder.getListFormat().getListLevel().setTabPosition(val);				
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingBoldProperty", e);
			}
		}
	}
	
	/**
	 * Levels 1 to 9 each have a code; any other level gives null, which makes
	 * handleLevelNumberProperty ignore it.
	 */
	private String getLevelCode(int level) {
		if (level == 1) {
			return "";
		} else if (level == 2) {
			return "";
		} else if (level == 3) {
			return "";
		} else if (level == 4) {
			return "";
		} else if (level == 5) {
			return "";
		} else if (level == 6) {
			return "";
		} else if (level == 7) {
			return "";
		} else if (level == 8) {
			return "";
		} else if (level == 9) {
			return "";
		} else {
			return null;
		}
	}	
		
	/**
	 * Moves the builder to the list level for a one-based level number and sets that level's
	 * number format. Example: 3 selects level index 2.
	 */
	public void handleLevelNumberProperty(String value, Object hint) {
		int level = NumberUtils.parseInt(value, -1);
		if (level > 0) {
			String levelCode = getLevelCode(level);
			if (levelCode != null) {
				// With a Style hint, the code still goes to the style through
				// handleNumberingCodeFormat, but only the builder's level number changes.
				if (docBuilder.getListFormat() != null)	docBuilder.getListFormat().setListLevelNumber(level - 1);	
				handleNumberingCodeFormat(levelCode, hint);
			}
		}
	}
	
	public void handleMasterpageProperty(String value) {
	}
	
	/**
	 * Multiplies by 12 points, so 1.5 gives 18; it accepts 0.5 to 132.
	 */
	public void handleMultipleLineSpacingProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);		
		if (val < 0.5 || val > 132) return;
		docBuilder.getParagraphFormat().setLineSpacing(12.0 * val);
	}
	
	/**
	 * Maps left, right or center to a list level alignment on a style or the builder; other values
	 * are ignored.
	 */
	public void handleNumberingAlignmentProperty(String value, Object hint) {
		int val = getListLevelAlignment(value);
		if (val == -1) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			try {
				if (docStyle.getListFormat() != null && docStyle.getListFormat().getListLevel() != null) {
					docStyle.getListFormat().getListLevel().setAlignment(val);
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingAlignmentProperty", e);
			}
		}  else {
			try {
				if (docBuilder.getListFormat() != null && docBuilder.getListFormat().getListLevel() != null) {
					docBuilder.getListFormat().getListLevel().setAlignment(val);
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingAlignmentProperty", e);
			}
		}
	}
	
	private int getListLevelAlignment(String value) {
		if (value.equalsIgnoreCase("left")) {
			return com.aspose.words.ListLevelAlignment.LEFT;
		} else if (value.equalsIgnoreCase("right")) {
			return com.aspose.words.ListLevelAlignment.RIGHT;
		} else if (value.equalsIgnoreCase("center")) {
			return com.aspose.words.ListLevelAlignment.CENTER;
		} else {
			return -1;
		}
	}
	

	/**
	 * Handle the foreground density property of a paragraph
	 */
	private void handleParagraphForegroundDensityProperty(String value, Object hint){
		// Sets the paragraph shading texture from a density percentage or a pattern name, through
		// getForegroundDensity.
		int density = getForegroundDensity(value);
		if(hint != null){
		    Style docStyle = (Style) hint;
		    try {
			    docStyle.getParagraphFormat().getShading().setTexture(density);
		    } catch (Exception e) {
		        throw new OutputException("output.word.paragaphForegroundDensityr", e);
		    }
		} else {
		    try {
                docBuilder.getParagraphFormat().getShading().setTexture(density);
            } catch (Exception e) {
            	throw new OutputException("output.word.paragaphForegroundDensityr", e);
            }
		}
	}
    

	/**
	 * Handle the foreground color property of a paragraph
	 */
	private void handleParagraphForegroundColorProperty(String value){
		// Sets the paragraph shading foreground color on the builder; an invalid color changes
		// nothing.
		Color color = getColor(value);
		try{
			if(color != null){
			    docBuilder.getParagraphFormat().getShading().setForegroundPatternColor(color);
			}
		} catch (Exception e) {
		    throw new OutputException("output.word.paragaphForegroundColor", e);
		}
	}

	/**
	 * Handle the background color of a paragraph
	 */
	private void handleParagraphBackgroundColorProperty(String value){
		// Sets the paragraph shading background color on the builder only.
		Color color = getColor(value);
		if(color == null){
			return;
		}
		
		try{
	        docBuilder.getParagraphFormat().getShading().setBackgroundPatternColor(color);
	    } catch (Exception e) {
	    	throw new OutputException("output.word.handleParagraphBackgroundColorProperty", e);
	    }
	}

	/**
	 * Handle the tableBGColor property
	 */
	private void handleTableBackgroundColorProperty(String value){
		Color color = getColor(value);
		if(color == null){
			return;
		}
	}

      
    /**
	 * Handle the page break before property
	 */
	public void handlePageBreakBeforeProperty( String value, Object hint ) {
		// true or false sets page break before on a style or the builder; other values are
		// ignored.
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getParagraphFormat().setPageBreakBefore(val);
	    } else {
	        docBuilder.getParagraphFormat().setPageBreakBefore(val);
	    }
	}

    
    /**
	 * Handle the page break after property
	 */
	public void handlePageBreakAfterProperty( String value ) {
	}

    
    /**
	 * Handle the paragraph alignment property
	 */
	public void handleParagraphAlignmentProperty( String value, Object hint ) {
	    // Maps a name to paragraph alignment on a style or the builder; unknown names are ignored.
	    // The paragraph alignment values that cell alignment stores on the stack also arrive here.
	    int paraAlign = -1;
		if(value.equalsIgnoreCase("right")){
			paraAlign = ParagraphAlignment.RIGHT;
		} else if (value.equalsIgnoreCase("left")){
			paraAlign = ParagraphAlignment.LEFT;
		} else if (value.equalsIgnoreCase("center")){
			paraAlign = ParagraphAlignment.CENTER;
		} else if (value.equalsIgnoreCase("justify")){
			paraAlign = ParagraphAlignment.JUSTIFY;
		} else if (value.equalsIgnoreCase("distributed")){
			paraAlign = ParagraphAlignment.DISTRIBUTED;
		}
		if(paraAlign == -1){
			return;
		}
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getParagraphFormat().setAlignment(paraAlign);
	    } else {
		    docBuilder.getParagraphFormat().setAlignment(paraAlign);
	    }
	}

    
    /**
	 * Handle the paragraph outline level property
	 */
	public void handleParagraphOutlineLevelProperty( String value ) {
	}

    
    
    /**
     * Handle the TOC property
     */
    public void handleTOCProperty(){
    }

    
    /**
	 * Handle the table allignment property
	 */
	public void handleTableAlignmentProperty( String value ) {
		// Sets the builder's row alignment, which applies to the rows it builds next; other values
		// are ignored.
		if(value.equalsIgnoreCase("center")){
			docBuilder.getRowFormat().setAlignment(RowAlignment.CENTER);
		} else if( value.equalsIgnoreCase("left")) {
			docBuilder.getRowFormat().setAlignment(RowAlignment.LEFT);
		} else if( value.equalsIgnoreCase("right")) {
			docBuilder.getRowFormat().setAlignment(RowAlignment.RIGHT);
		}
	}

    
    /**
	 * Handle the table height property
	 */
	public void handleTableHeightProperty( String value ) {
	}

    
    /**
	 * Handle the table width property
	 */
	public void handleTableWidthProperty( String value ) {
	}

    
    /**
	 * Handle the table indent property
	 */
	public void handleTableIndentProperty( String value ) {
		// Accepts 0 to 500 points as the rows' left indent.
		double val = NumberUtils.parseDouble(value, -1);
		if(val < 0 || val > 500){
			return;
		}
		docBuilder.getRowFormat().setLeftIndent(val);
	}

    
    /**
	 * Handle the tight wrap property
	 */
	public void handleTightWrapProperty( String value ) {
	}

    /**
	 * Handle the numbering code format property
	 */
	public void handleNumberingCodeFormat( String value , Object hint) {
	    // Sets the number format of the current list level on a style or the builder. On the
	    // builder, levels below the first also restart after the level above, as in beginList.
	    if(hint != null){
	        Style docStyle = (Style) hint;
		    try{
		        if(docStyle.getListFormat() == null){
			        return;
		        }
	            if(docStyle.getListFormat().getListLevel() != null){
		            docStyle.getListFormat().getListLevel().setNumberFormat(value);
	            }
		    } catch (Exception e){
		        throw new OutputException("output.word.handleNumberingCodeFormat", e);
		    }
        } else {
        	try{
		    	if(docBuilder.getListFormat() == null){ 
	        		return;
	       		}
	    		if(docBuilder.getListFormat().getListLevel() == null){
	    			return;
	    		}
	            int listLevelNumber = docBuilder.getListFormat().getListLevelNumber();
	            if(listLevelNumber > 0){
	       			 docBuilder.getListFormat().getListLevel().setRestartAfterLevel(listLevelNumber-1);
	            }
	       		docBuilder.getListFormat().getListLevel().setNumberFormat(value);
		    } catch (Exception e){
		    	throw new OutputException("output.word.handleNumberingFormatProperty", e);
		    }
        }
	}
    

    /**
     * handle the ole property
     */
	public void handleOleAlignmentProperty(String handler){
    }
	public void handleOleAutostartProperty(String hanldler){
	}
	public void handleOleControllerProperty(String handler){
	} 
	public void handleOleControlsCountProperty(String handler){
	} 
	public void handleOleEndTimeProperty(String handler){
	} 
	public void handleOleHeightProperty(String handler){
	}
	public void handleOleHiddenProperty(String handler){
	} 
	public void handleOleHrefProperty(String handler){
	}
	public void handleOleLoopProperty(String handler){
	} 
	public void handleOleMastersoundProperty(String handler){
	}
	public void handleOleNameProperty(String handler){
	} 
	public void handleOlePlayCountProperty(String handler){
	}
	public void handleOlePluginspaceProperty(String handler){
	}
	public void handleOleStartTimeProperty(String handler){
	}
	public void handleOleTargetProperty(String handler){
	} 
	public void handleOleTypeProperty(String handler){
    }
	public void handleOleVolumeProperty(String handler){
    }
	public void handleOleWidthProperty(String handler){
    }
	
	
	/**
	 * Handle the following properties for a run or text
	 * outline, shadow, small caps, strikethrough, subscript, superscript, underline color
	 */
	public void handleOutlineProperty(OutputElementType element, String value, Object hint){
		// Routing follows handleAllCapsProperty, for outline; shadow, small caps, subscript and
		// superscript below follow the same rules.
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setOutline(val);
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setOutline(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("outline", new Value("", value)));
	    		}
	    	}
	    }
	}

	
	/**
	 * Same routing, for shadow.
	 */
	public void handleShadowProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setShadow(val);
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setShadow(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("shadow", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	/**
	 * Same routing, for small caps.
	 */
	public void handleSmallCapsProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setSmallCaps(val);
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setSmallCaps(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("small caps", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	/**
	 * Accepts true, false and double: true sets single strikethrough, double sets double
	 * strikethrough, and false clears both. Other values change no font, but non-run elements
	 * still store them on the stack.
	 */
	public void handleStrikethroughProperty(OutputElementType element, String value, Object hint){
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        if(value.equalsIgnoreCase("true")){
	            docStyle.getFont().setStrikeThrough(true);
	        }
	    	else if(value.equalsIgnoreCase("false")){
	    		docStyle.getFont().setStrikeThrough(false);
	    		docStyle.getFont().setDoubleStrikeThrough(false);
	    	}
	    	else if(value.equalsIgnoreCase("double")){
	    	    docStyle.getFont().setDoubleStrikeThrough(true);
	    	}
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
				if(value.equalsIgnoreCase("true")){
					docBuilder.getFont().setStrikeThrough(true);
				}
				else if(value.equalsIgnoreCase("false")){
					docBuilder.getFont().setStrikeThrough(false);
					docBuilder.getFont().setDoubleStrikeThrough(false);
				}
				else if(value.equalsIgnoreCase("double")){
				    docBuilder.getFont().setDoubleStrikeThrough(true);
				}
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	/**
	 * Same routing as handleAllCapsProperty, for subscript.
	 */
	public void handleSubscriptProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setSubscript(val);
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setSubscript(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	/**
	 * Same routing as handleAllCapsProperty, for superscript.
	 */
	public void handleSuperscriptProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setSuperscript((val));
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setSuperscript(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("superscript", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	/**
	 * Routing follows handleAllCapsProperty, for underline color; an invalid color changes
	 * nothing.
	 */
	public void handleUnderlineColorProperty(OutputElementType element, String value, Object hint){
	    Color color = getColor(value);
	    if(color == null){
	        return;
	    }
		if(hint != null){
			Style docStyle = (Style) hint;
			docStyle.getFont().setUnderlineColor(color);
		} else {
			if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
					element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		     docBuilder.getFont().setUnderlineColor(color);
			} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("underline color", new Value("", value)));
	    		}
	    	}
	    }
	}
	
    
	/**
	 * Return the underline type, or -1 if the value is not known
	 */
	private int getUnderlineType(String value){
		// true and false double as single and none; -1 marks an unknown name.
		if(value.equalsIgnoreCase("none") || value.equalsIgnoreCase("false")){
			return Underline.NONE;
		}
		
		if(value.equalsIgnoreCase("single") || value.equalsIgnoreCase("true")){
			return Underline.SINGLE;
		}
		
		if(value.equalsIgnoreCase("words")){
			return Underline.WORDS;
		}
		
		if(value.equalsIgnoreCase("double")){
			return Underline.DOUBLE;
		}
		
		if(value.equalsIgnoreCase("dotted")){
			return Underline.DOTTED;
		}
		
		if(value.equalsIgnoreCase("thick")){
			return Underline.THICK;
		}
		
		if(value.equalsIgnoreCase("dash")){
			return Underline.DASH;
		}
		
		if(value.equalsIgnoreCase("dash long")){
			return Underline.DASH_LONG;
		}

		if(value.equalsIgnoreCase("dot dash")){
			return Underline.DOT_DASH;
		}

		if(value.equalsIgnoreCase("dot dot dash")){
			return Underline.DOT_DOT_DASH;
		}
		
		if(value.equalsIgnoreCase("wavy")){
			return Underline.WAVY;
		}
		
		if(value.equalsIgnoreCase("dotted heavy")){
			return Underline.DOTTED_HEAVY;
		}

		if(value.equalsIgnoreCase("dash heavy")){
			return Underline.DASH_HEAVY;
		}

		if(value.equalsIgnoreCase("dash long heavy")){
			return Underline.DASH_LONG_HEAVY;
		}

		if(value.equalsIgnoreCase("dot dash heavy")){
			return Underline.DOT_DASH_HEAVY;
		}
		
		if(value.equalsIgnoreCase("dot dot dash heavy")){
			return Underline.DOT_DOT_DASH_HEAVY;
		}
		
		if(value.equalsIgnoreCase("wavy heavy")){
			return Underline.WAVY_HEAVY;
		}
		
		if(value.equalsIgnoreCase("wavy double")){
			return Underline.WAVY_DOUBLE;
		}
		
	    return -1;
	}
	
	
	/**
	 * Unparsable values fall back to 0 and set zero padding; only negative numbers are ignored.
	 * The other three sides below work the same way.
	 */
	public void handleCellTextLeftPadding(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setLeftPadding(padding);
	}

	
	/**
	 * Same rules, for the right padding.
	 */
	public void handleCellTextRightPadding(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setRightPadding(padding);
	}

	
	/**
	 * Same rules, for the top padding.
	 */
	public void handleCellTextTopPadding(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setTopPadding(padding);
	}

	
	/**
	 * Same rules, for the bottom padding.
	 */
	public void handleCellTextBottomPadding(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setBottomPadding(padding);
	}

	
	/**
	 * Sets all four cell paddings; here unparsable values give -1 and are ignored.
	 */
	public void handleAllCellTextPaddingsProperty(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, -1);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setTopPadding(padding);
		docBuilder.getCellFormat().setLeftPadding(padding);
		docBuilder.getCellFormat().setRightPadding(padding);
		docBuilder.getCellFormat().setBottomPadding(padding);
	}

	/**
	 * Return the number style code, or 255 if the value is not known
	 */
	private int getNumberStyle(String numberingStyle){
		// Maps a numbering style name, ignoring case, to a number style code. 255 marks an unknown
		// name, which handleNumberingStyleProperty ignores.
		if(numberingStyle.equalsIgnoreCase("bullet")){
			return 23;
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic")){
			return 0;
		}
		
		if(numberingStyle.equalsIgnoreCase("uppercase roman")){
			return 1;
		}
		
		if(numberingStyle.equalsIgnoreCase("lowercase roman")){
			return 2;
		}
		
		if(numberingStyle.equalsIgnoreCase("uppercase alpha")){
			return 3;
		}
		
		if(numberingStyle.equalsIgnoreCase("lowercase alpha")){
			return 4;
		}
		
		if(numberingStyle.equalsIgnoreCase("ordinal")){
			return 5;
		}
		
		if(numberingStyle.equalsIgnoreCase("numbered")){
			return 6;
		}
		
		if(numberingStyle.equalsIgnoreCase("ordinal text")){
			return 7;
		}
		
		if(numberingStyle.equalsIgnoreCase("chicago manual")){
			return 9;
		}
		
		if(numberingStyle.equalsIgnoreCase("kanji")){
			return 10;
		}
		
		if(numberingStyle.equalsIgnoreCase("kanji digit")){
			return 11;
		}
		
		if(numberingStyle.equalsIgnoreCase("aiueo half width")){
			return 12;
		}
		
		if(numberingStyle.equalsIgnoreCase("iroha half width")){
			return 13;
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic full width")){
			return 14;
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic half width")){
			return 15;
		}
		
		if(numberingStyle.equalsIgnoreCase("kanji traditional")){
			return 16;
		}
		if(numberingStyle.equalsIgnoreCase("kanji traditional 2")){
			return 17;
		}
		
		if(numberingStyle.equalsIgnoreCase("number in circle")){
			return 18;
		}
		
		if(numberingStyle.equalsIgnoreCase("decimal full width")){
			return 19;
		}
		
		if(numberingStyle.equalsIgnoreCase("aiueo")){
			return 20;
		}
		
		if(numberingStyle.equalsIgnoreCase("iroha")){
			return 21;
		}
		
		if(numberingStyle.equalsIgnoreCase("leading zero")){
			return 22;
		}
		
		if(numberingStyle.equalsIgnoreCase("bullet")){
			return 23;
		}
		
		if(numberingStyle.equalsIgnoreCase("ganada")){
			return 24;
		}
		
		if(numberingStyle.equalsIgnoreCase("chosung")){
			return 25;
		}
		
		if(numberingStyle.equalsIgnoreCase("enclosed full stop")){
			return 26;
		}
		
		if(numberingStyle.equalsIgnoreCase("enclosed parenthesis ")){
			return 28;
		}
		
		if(numberingStyle.equalsIgnoreCase("enclosed circle chinese ")){ 
			return 27;
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph enclosed circle ")){
			return 29; 
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph traditional ")){
		 	return 30;     
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph zodiac ")){ 
		    return 31;         
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph zodiac traditional ")){
		    return 32; 
		}
		
		if(numberingStyle.equalsIgnoreCase("taiwanese counting")){
		    return 33;       
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph legal traditional")){
			return 34;
		}
		
		if(numberingStyle.equalsIgnoreCase("taiwanese counting thousand")){
			return 35; 
		}
		
		if(numberingStyle.equalsIgnoreCase("taiwanese digital")){
		    return 36;           
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese counting")){
		    return 37;            
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese legal simplified")){
			return 38;
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese counting thousand")){
		    return 39;  
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese")){
		    return 40;  
		}
		
		if(numberingStyle.equalsIgnoreCase("korean digital")){
		    return 41;               
		}
		
		if(numberingStyle.equalsIgnoreCase("korean counting")){
		    return 42;             
		}
		
		if(numberingStyle.equalsIgnoreCase("korea legal")){
			return 43;  
		}
		
		if(numberingStyle.equalsIgnoreCase("korea digital2")){
		    return 44;               
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic alpha")){
			return 46;
		}
		
		if(numberingStyle.equalsIgnoreCase("hebrew 1")){
			return 47;
		}
		
		if(numberingStyle.equalsIgnoreCase("hebrew 2")){
			return 48;
		}
		
		if(numberingStyle.equalsIgnoreCase("hindi vowels")){
			return 49;
		}
		
		if(numberingStyle.equalsIgnoreCase("hindi consonants")){
			return 50;
		}
		
		if(numberingStyle.equalsIgnoreCase("hindi numbers")){
			return 51;
		}
		
		if(numberingStyle.equalsIgnoreCase("Hindi descriptive")){
			return 52;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai letters")){
			return 53;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai numbers")){  
			return 54;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai numbers")){
			return 54;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai descriptive")){
			return 55;
		}
		 
		
		if(numberingStyle.equalsIgnoreCase("vietnamese descriptive")){
			return 56;
		}
		  
		
		if(numberingStyle.equalsIgnoreCase("page number format")){
			return 57;
		}
		
		if(numberingStyle.equalsIgnoreCase("lowercase russian")){
			return 58;
		}
		
		if(numberingStyle.equalsIgnoreCase("uppercase russian")){
			return 59;
		}
		
	    return 255;  
	}

/**
 * handle the value specified for numbering style property
 */
	public void handleNumberingStyleProperty(String value, Object hint){
	    // Sets the number style of the builder's current list level; the hint is not used.
	    int numberStyle = getNumberStyle(value);
		if(numberStyle == 255){
			return;
		}
        try{
	    	if(docBuilder.getListFormat() == null){ 
	    		return;
	       	}
	    	if(docBuilder.getListFormat().getListLevel() == null){
	    		return;
	    	}
	    	docBuilder.getListFormat().getListLevel().setNumberStyle(numberStyle);
	    }catch(Exception e){
	    	throw new OutputException("output.handleNumberingStyleProperty", e);
	    }
	}

  // TODO: need to add support for some of these properties as needed.
  public void handleUnderlineProperty(OutputElementType elementType, String rawValue,
      Object target) {
    // Routing follows handleAllCapsProperty, for the underline type; unknown values are ignored.
    int val = getUnderlineType(rawValue);
    if (val == -1) {
      return; // invalid, ignore it
    }
    if (target != null) {
      Style docStyle = (Style) target;
      docStyle.getFont().setUnderline(val);
    } else {
      if (elementType.equals(OutputElementType.text) ||
        elementType.equals(OutputElementType.hyperlink) ||
        elementType.equals(OutputElementType.field) ||
        elementType.equals(OutputElementType.footnote)) {
        docBuilder.getFont().setUnderline(val);
      } else {
        if (formatsStack.size() > 0) {
          formatsStack.peek().fontFormatInfo.addProperty(new Property("underline", new Value(
            "", rawValue)));
        }
      }
    }
  }

  public void handleWordSpacingProperty(String rawValue) {
    // TODO implement
  }

  public void handleAllImageCropsProperty(String rawValue) {
    // Not supported
  }

  public void handleBottomImageCropProperty(String rawValue) {
    // Not supported
  }

  // Maps left/center/right to the shape's horizontal alignment value, -1 if unknown
  private int getImageHorizontalAlignment(String rawValue) {
    if (rawValue.equalsIgnoreCase("left")) {
      return 1;
    }
    if (rawValue.equalsIgnoreCase("center")) {
      return 2;
    }
    if (rawValue.equalsIgnoreCase("right")) {
      return 3;
    }
    return -1;
  }

  /**
   * Acts only while an image is open between putImage and endImage; unknown alignments are
   * ignored.
   */
  public void handleImageAlignmentProperty(String rawValue) {
    if (imageShape == null) {
      return;
    }
    int val = getImageHorizontalAlignment(rawValue);
    if (val != -1) {
      imageShape.setHorizontalAlignment(val);
    }

  }

  public void handleImageConstrainProportionsProperty(String rawValue) {
    // Not supported
  }

  /**
   * Sets the height alone, so the aspect ratio kept by resizeShape can change. Non-positive or
   * unparsable values are ignored.
   */
  public void handleImageHeightProperty(String rawValue) {
    if (imageShape == null) {
      return;
    }
    double val = NumberUtils.parseDouble(rawValue, 0);
    if (val > 0) {
      imageShape.setHeight(val);
    }
  }

  /**
   * Indents the image's paragraph, not the shape; negative or unparsable values are ignored.
   */
  public void handleImageIndentProperty(String rawValue) {
    if (imageShape == null) {
      return;
    }
    double val = NumberUtils.parseDouble(rawValue, -1);
    if (val < 0) {
      return; // invalid, ignore it
    }
    docBuilder.getParagraphFormat().setLeftIndent(val);

  }

  /**
   * Same rules as handleImageHeightProperty, for the width.
   */
  public void handleImageWidthProperty(String rawValue) {
    if (imageShape == null) {
      return;
    }
    double val = NumberUtils.parseDouble(rawValue, 0);
    if (val > 0) {
      imageShape.setWidth(val);
    }
  }

  // Not supported
  private void handleImageMinHeightProperty(String rawValue, Object target) {
  }

  // Not supported
  private void handleImageMinWidthProperty(String rawValue, Object target) {
  }

  // Not supported
  private void handleImageMaxHeightProperty(String rawValue, Object target) {
  }

  // Not supported
  private void handleImageMaxWidthProperty(String rawValue, Object target) {
  }

  public void handleLeftImageCropProperty(String rawValue) {
    // Not supported
  }

  public void handleRightImageCropProperty(String rawValue) {
    // Not supported
  }

  public void handleTopImageCropProperty(String rawValue) {
    // Not supported
  }

  /**
   * Creates an empty style named by id, with its type taken from the style type property. Other or
   * missing types give null, so createStyle skips parsing. A failure becomes an OutputException
   * with a localized message.
   */
  @SuppressWarnings("unused")
  private Style createWordStyle(String id, Feature format) {
    String name = id;
    Property prop = null;
    prop = PropertyUtils.findPropertyDeep(format, "style type");
    if (prop == null) {
      return null;
    }
    String type = prop.getValue().getRawValue();
    Style docStyle = null;
    try {
      // 1 = paragraph, 2 = character, 4 = list style
      if (type.equals("paragraph")) {
        docStyle = doc.getStyles().add(1, name);
      } else if (type.equals("character")) {
        docStyle = doc.getStyles().add(2, name);
      } else if (type.equals("list")) {
        docStyle = doc.getStyles().add(4, name);
      }
      return docStyle;
    } catch (Exception e) {
      String msg = Messages.getInstance().getMessage("output.word.error.createStyle",
        new String[] {
          name, e.getMessage() });
      throw new OutputException(msg, e);
    }
  }

  /**
   * @see com.torlavex.tpe.engine.output.driver.IOutputDriver#setTargetRegion(java.lang.String,
   *          boolean)
   */
  @Override
  public void setTargetRegion(String name, boolean customName) {
	  // An empty name ends region writing: the cursor returns to the saved node, which is then
	  // forgotten.
	  if (name == null || name.isEmpty()) {
		  if (curNodeForRegions != null) {
			  try {
				  docBuilder.moveTo(curNodeForRegions);
				  curNodeForRegions = null; // no need to save it anymore
			  } catch (Exception e) {
				  throw new OutputException("output.moveToNode", e);
			  }
		  }
		  return;
	  }
	  
    // Remember where we are so we can come back later
    if (null == curNodeForRegions) {
      // find current node
      curNodeForRegions = docBuilder.getCurrentNode();
      // When the cursor is not on a node, its paragraph is saved instead. The save happens only on
      // the first jump, so switching between regions still returns to the original spot.
      if (curNodeForRegions == null) {
        curNodeForRegions = docBuilder.getCurrentParagraph();
      }
    }
    // Only custom names move the cursor; for other names the position is saved and the cursor
    // stays.
    if (customName) {
      // move to this bookmark
      try {
        // Positions before the bookmark end; for the empty bookmarks registerRegion adds, that is
        // the bookmark's own point.
        boolean bmkExist = docBuilder.moveToBookmark(name, false, false);
        // A missing bookmark sends the cursor back to the saved position and forgets it.
        if (!bmkExist && curNodeForRegions != null) {
          try {
            docBuilder.moveTo(curNodeForRegions);
            curNodeForRegions = null; // no need to save it anymore
          } catch (Exception e) {
            throw new OutputException("output.moveToNode", e);
          }
        }
      } catch (Exception e) {
        throw new OutputException("output.moveToBookmark", e);
      }
    }
  }

  public void setCustomFormat(boolean custom) {
    // Not implemented
  }

  /**
   * Master Pages are not supported
   */
  public void setMasterPage(String masterPage) {
  }

  public void notifyParseFormat(boolean visited) {
    // Not supported
  }

  public void handleTextWrappingProperty(String rawValue) {
    // Not supported
  }

  /**
   * Sets the heading-row flag on the builder's row format for true or false; with a style target,
   * it is ignored.
   */
  public void handleRowRepeatAtPageBeginingProperty(String rawValue, Object target) {
    if (!rawValue.equalsIgnoreCase("true") && !rawValue.equalsIgnoreCase("false")) {
      return; // invalid, ignore it
    }
    boolean val = rawValue.equalsIgnoreCase("true");

    // Only applied to the current row format when no style target is given
    if (target == null) {
      docBuilder.getRowFormat().setHeadingFormat(val);
    }
  }

  /**
   * Topic region ID is not handled in this driver
   */
  public void handleRegionIdProperty(String rawValue) {
  }

  /**
   * Topic region name is not handled in this driver
   */
  public void handleRegionNameProperty(String rawValue) {
  }

  /**
   * Target region is not handled in this driver
   */
  public void handleTargetRegionProperty(String rawValue) {
  }
  
  @Override
  public void insertSection() {
    // Starts a new section and resets paragraph, run and page setup so the section begins from
    // defaults. If the break fails, the error is logged and nothing is reset.
    try {
      // 5 = section break, new page
      docBuilder.insertBreak(5);
      // Unlinks the new section's headers and footers, so content written for it stays with it.
      if (doc.getLastSection() != null && doc.getLastSection().getHeadersFooters() != null) {
        doc.getLastSection().getHeadersFooters().linkToPrevious(false);
      }
    } catch (Exception e) {
      Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage()); 
      Logger.getLogger(this.getClass()).debug(e.getStackTrace()); 
      return;
    }
    // Clear the current paragraph formatting
    docBuilder.getParagraphFormat().clearFormatting();
    // And set the paragraph style to Normal
    Style style = null;
    try {
      style = doc.getStyles().get("Normal");
      if (style != null) {
        docBuilder.getParagraphFormat().setStyle(style);
      }
    } catch (Exception e) {
      throw new OutputException("output.word.insertSection", e);
    }
    docBuilder.clearRunAttrs();
    // The new section's page setup is cleared after the break, dropping settings carried over from
    // the previous section.
    docBuilder.getCurrentSection().getPageSetup().clearFormatting();   
  }

  /**
   * landscape selects landscape; every other value, including unknown ones, selects portrait.
   */
  public void handlePageOrientationProperty(String value) {
    try {
      // 2 = landscape, 1 = portrait
      if (value.equalsIgnoreCase("landscape")) {
        docBuilder.getCurrentSection().getPageSetup().setOrientation(2);
      } else {
        docBuilder.getCurrentSection().getPageSetup().setOrientation(1);
      }
    } catch (Exception e) {
      throw new OutputException("output.word.handlePageOrientationProperty", e);
    }
  }

  /**
   * Page border handlers act on the current section's page setup; an invalid color changes
   * nothing.
   */
  public void handleBottomPageBorderColorProperty(String rawValue) {
    Color color = getColor(rawValue);
    try {
      if (color != null) {
        docBuilder.getCurrentSection().getPageSetup().getBorders().getBottom().setColor(color);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleBottomPageBorderColorProperty", e);
    }
  }

  /**
   * Unknown styles are ignored, and none is never written, so none cannot remove a style set
   * earlier.
   */
  public void handleBottomPageBorderStyleProperty(String rawValue) {
    int style = getBorderStyle(rawValue);
    if (style == -1) {
      return; // invalid, ignore it
    }
    try {
      if (style != 0) { // this is the default anyway
        docBuilder.getCurrentSection().getPageSetup().getBorders().getBottom().setLineStyle(style);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleBottomPageBorderStyleProperty", e);
    }
  }

  /**
   * Negative or unparsable widths are ignored; others are capped at 31, so 40 gives 31.
   */
  public void handleBottomPageBorderWidthProperty(String rawValue) {
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, ignore it
    }
    if (val > 31) { // clamp to the maximum width
      val = 31;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().getBorders().getBottom().setLineWidth(val);
    } catch (Exception e) {
      throw new OutputException("output.handleBottomPageBorderWidthProperty", e);
    }
  }

  /**
   * Same as the bottom page border color handler, for the left side.
   */
  public void handleLeftPageBorderColorProperty(String rawValue) {
    Color color = getColor(rawValue);
    try {
      if (color != null) {
        docBuilder.getCurrentSection().getPageSetup().getBorders().getLeft().setColor(color);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleLeftPageBorderColorProperty", e);
    }
  }

  /**
   * Same rules as the bottom border style handler, for the left side.
   */
  public void handleLeftPageBorderStyleProperty(String rawValue) {
    int style = getBorderStyle(rawValue);
    if (style == -1) {
      return; // invalid, ignore it
    }
    try {
      if (style != 0) { // this is the default anyway
        docBuilder.getCurrentSection().getPageSetup().getBorders().getLeft().setLineStyle(style);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleLeftPageBorderStyleProperty", e);
    }
  }

  /**
   * Same rules as the bottom border width handler, for the left side.
   */
  public void handleLeftPageBorderWidthProperty(String rawValue) {
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, ignore it
    }
    if (val > 31) { // clamp to the maximum width
      val = 31;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().getBorders().getLeft().setLineWidth(val);
    } catch (Exception e) {
      throw new OutputException("output.word.handleLeftPageBorderWidthProperty", e);
    }
  }

  /**
   * Same as the bottom page border color handler, for the right side.
   */
  public void handleRightPageBorderColorProperty(String rawValue) {
    Color color = getColor(rawValue);
    try {
      if (color != null) {
        docBuilder.getCurrentSection().getPageSetup().getBorders().getRight().setColor(color);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleRightPageBorderColorProperty", e);
    }
  }

  /**
   * Same rules as the bottom border style handler, for the right side.
   */
  public void handleRightPageBorderStyleProperty(String rawValue) {
    int style = getBorderStyle(rawValue);
    if (style == -1) {
      return; // invalid, ignore it
    }
    try {
      if (style != 0) { // this is the default anyway
        docBuilder.getCurrentSection().getPageSetup().getBorders().getRight().setLineStyle(style);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleRightPageBorderStyleProperty", e);
    }
  }

  /**
   * Same rules as the bottom border width handler, for the right side.
   */
  public void handleRightPageBorderWidthProperty(String rawValue) {
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, ignore it
    }
    if (val > 31) { // clamp to the maximum width
      val = 31;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().getBorders().getRight().setLineWidth(val);
    } catch (Exception e) {
      throw new OutputException("output.word.handleRightPageBorderWidthProperty", e);
    }
  }

  /**
   * Sets the color of all page borders at once.
   */
  public void handleAllPageBordersColorProperty(String rawValue) {
    Color color = getColor(rawValue);
    try {
      if (color != null) {
        docBuilder.getCurrentSection().getPageSetup().getBorders().setColor(color);
      }
    } catch (Exception e) {
      throw new OutputException("output.word.handleTopPageBorderColorProperty", e);
    }
  }

  /**
   * Same as the bottom page border color handler, for the top side.
   */
  public void handleTopPageBorderColorProperty(String rawValue) {
    Color color = getColor(rawValue);
    try {
      if (color != null) {
        docBuilder.getCurrentSection().getPageSetup().getBorders().getTop().setColor(color);
      }
    } catch (Exception e) {
      throw new OutputException("output.word.handleTopPageBorderColorProperty", e);
    }
  }

  /**
   * Same rules as the single-side style handlers, for all page borders.
   */
  public void handleAllPageBordersStyleProperty(String rawValue) {
    int style = getBorderStyle(rawValue);
    if (style == -1) {
      return; // invalid, ignore it
    }
    try {
      if (style != 0) { // this is the default anyway
        docBuilder.getCurrentSection().getPageSetup().getBorders().setLineStyle(style);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleTopPageBorderStyleProperty", e);
    }
  }

  /**
   * Same rules as the bottom border style handler, for the top side.
   */
  public void handleTopPageBorderStyleProperty(String rawValue) {
    int style = getBorderStyle(rawValue);
    if (style == -1) {
      return; // invalid, ignore it
    }
    try {
      if (style != 0) { // this is the default anyway
        docBuilder.getCurrentSection().getPageSetup().getBorders().getTop().setLineStyle(style);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleTopPageBorderStyleProperty", e);
    }
  }

  /**
   * Same rules as the single-side width handlers, for all page borders.
   */
  public void handleAllPageBordersWidthProperty(String rawValue) {
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, ignore it
    }
    if (val > 31) { // clamp to the maximum width
      val = 31;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().getBorders().setLineWidth(val);
    } catch (Exception e) {
      throw new OutputException("output.handleTopPageBorderWidthProperty", e);
    }
  }

  /**
   * Same rules as the bottom border width handler, for the top side.
   */
  public void handleTopPageBorderWidthProperty(String rawValue) {
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, ignore it
    }
    if (val > 31) { // clamp to the maximum width
      val = 31;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().getBorders().getTop().setLineWidth(val);
    } catch (Exception e) {
      throw new OutputException("output.handleTopPageBorderWidthProperty", e);
    }
  }

  /**
   * none is skipped; an unparsable value falls back to 0 and sets a zero margin.
   */
  public void handleBottomPageMarginProperty(String rawValue) {
    if (rawValue.equalsIgnoreCase("none")) {
      return;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().setBottomMargin(NumberUtils.parseDouble(rawValue, 0.0));
    } catch (Exception e) {
      throw new OutputException("output.handleBottomPageMarginProperty", e);
    }
  }

  /**
   * Sets all four margins; here unparsable values give -1 and are ignored.
   */
  public void handleAllPageMarginsProperty(String rawValue) {
    if (rawValue.equalsIgnoreCase("none")) {
      return;
    }
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, bail
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().setLeftMargin(val);
      docBuilder.getCurrentSection().getPageSetup().setRightMargin(val);
      docBuilder.getCurrentSection().getPageSetup().setTopMargin(val);
      docBuilder.getCurrentSection().getPageSetup().setBottomMargin(val);
    } catch (Exception e) {
      throw new OutputException("output.word.handleAllPageMarginsProperty", e);
    }
  }

  /**
   * Same rules as handleBottomPageMarginProperty, for the left margin.
   */
  public void handleLeftPageMarginProperty(String rawValue) {
    if (rawValue.equalsIgnoreCase("none")) {
      return;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().setLeftMargin(NumberUtils.parseDouble(rawValue, 0.0));
    } catch (Exception e) {
      throw new OutputException("output.handleLeftPageMarginProperty", e);
    }
  }

  /**
   * Same rules, for the right margin.
   */
  public void handleRightPageMarginProperty(String rawValue) {
    if (rawValue.equalsIgnoreCase("none")) {
      return;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().setRightMargin(NumberUtils.parseDouble(rawValue, 0.0));
    } catch (Exception e) {
      throw new OutputException("output.handleRightPageMarginProperty", e);
    }
  }

  /**
   * Same rules, for the top margin.
   */
  public void handleTopPageMarginProperty(String rawValue) {
    if (rawValue.equalsIgnoreCase("none")) {
      return;
    }
    try {
      docBuilder.getCurrentSection().getPageSetup().setTopMargin(NumberUtils.parseDouble(rawValue, 0.0));
    } catch (Exception e) {
      throw new OutputException("output.handleTopPageMarginProperty", e);
    }
  }
  
  /**
   * Inserts a PAGE field at the cursor, used for page numbers.
   */
  private void insertPageField() {
    final String field = "PAGE";
    final String data = "";
    try {
      docBuilder.insertField(field, data);
    } catch (Exception e) {
      throw new OutputException("output.insertPageField", e);
    }
  }

  /**
   * Inserts an INCLUDETEXT field for a file. Backslashes are doubled for the field code, so
   * C:\out\ref\a.doc becomes C:\\out\\ref\\a.doc, and the path replaces the placeholder between
   * the quotes.
   */
  private void insertIncludeTextField (String sourceFile) {
    final String field = "INCLUDETEXT  \"< file>\"  \\* MERGEFORMAT";
    sourceFile = sourceFile.replace("\\", "\\\\");
    String fileField = field.replace("< file>", sourceFile);
    final String data = "";
    try {
      docBuilder.insertField(fileField, data);
    } catch (Exception e) {
      throw new OutputException("output.insertIncludeTextField", e);
    }
  }

  /**
   * Maps the name through getNumberStyle and sets the section's page number style.
   */
  public void handlePageNumberingStyleProperty (String rawValue) {
    int val = getNumberStyle(rawValue);
    try {
      docBuilder.getCurrentSection().getPageSetup().setPageNumberStyle(val);
    } catch (Exception e) {
      throw new OutputException("output.handlePageNumberingStyleProperty", e);
    }
  }

  /**
   * Unparsable values fall back to 0.
   */
  public void handlePageStartingNumberProperty (String rawValue) {
    int val = NumberUtils.parseInt(rawValue, 0);
    try {
      docBuilder.getCurrentSection().getPageSetup().setPageStartingNumber(val);
    } catch (Exception e) {
      throw new OutputException("output.handlePageStartingNumberProperty", e);
    }
  }

  /**
   * Only true, in any case, enables restarting; anything else disables it.
   */
  public void handleRestartPageNumberingProperty (String rawValue) {
    if (rawValue.equalsIgnoreCase("true")) {
      try {
        docBuilder.getCurrentSection().getPageSetup().setRestartPageNumbering(true);
      } catch (Exception e) {
        throw new OutputException("output.handleRestartPageNumberingProperty", e);
      }
    } else {
      try {
        docBuilder.getCurrentSection().getPageSetup().setRestartPageNumbering(false);
      } catch (Exception e) {
        throw new OutputException("output.handleRestartPageNumberingProperty", e);
      }
    }
  }
  
  @Override
  public void beginField(FormatInfo propInfo) {
    // Field formatting is applied to the builder font before any field is inserted; page number
    // fields are inserted here, at begin.
    handleContextFormats(OutputElementType.field);
    writeFormatting(OutputElementType.field, propInfo, null);
    Property propFieldType = PropertyUtils.findPropertyDeep(propInfo, "field type");
    if (propFieldType != null) {
      String fieldType = propFieldType.getValue().getRawValue();
      if (fieldType != null && fieldType.isEmpty() == false) {
        handleFieldTypeProperty(fieldType);
      }
    }
    currentElementType = OutputElementType.field;
  }


  /**
   * Writes a space and then the field code at the cursor; failures are logged, not thrown. It is
   * reached through handleProperty for field code.
   */
  private void handleFieldCodeProperty (String rawValue) {
    if (rawValue == null || rawValue.isEmpty()) {
      return;
    }

    try {
      docBuilder.write(" ");
      docBuilder.insertField(rawValue, "");
    } catch (Exception e) {
      Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage()); 
      Logger.getLogger(this.getClass()).debug(e.getStackTrace()); 
    }
  }

  @Override
  public void endField(FormatInfo propInfo) {
    currentElementType = OutputElementType.unknown;
    previousElementType = OutputElementType.field;
  }

  /**
   * Only page number inserts a field; other field types insert nothing.
   */
  public void handleFieldTypeProperty (String value) {
    if (value.equalsIgnoreCase("page number")) {
      insertPageField();
    }
  }

  /**
   * Only true, in any case, lets rows break across pages.
   */
  public void handleRowBreakAcrossPagesProperty (String rawValue) {
    try {
      if (rawValue.equalsIgnoreCase("true")) {
        docBuilder.getRowFormat().setAllowBreakAcrossPages(true);
      } else {
        docBuilder.getRowFormat().setAllowBreakAcrossPages(false);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleRowBreakAcrossPagesProperty", e);
    }
  }

  /**
   * Negative or unparsable heights are ignored.
   */
  public void handleRowHeightProperty (String rawValue) {
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, ignore it
    }
    try {
      docBuilder.getRowFormat().setHeight(val);
    } catch (Exception e) {
      throw new OutputException("output.word.handleRowHeightProperty", e);
    }
  }

  /**
   * Any value other than auto or exactly selects the at least rule.
   */
  public void handleRowHeightSpecifierProperty (String rawValue) {
    try {
      // 2 = auto, 1 = exactly, 0 = at least
      if (rawValue.equalsIgnoreCase("auto")) {
        docBuilder.getRowFormat().setHeightRule(2);
      } else if (rawValue.equalsIgnoreCase("exactly")) {
        docBuilder.getRowFormat().setHeightRule(1);
      } else {
        docBuilder.getRowFormat().setHeightRule(0);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleRowHeightSpecifierProperty", e);
    }
  }
	
	/*
	 * Routes a named output property to its handler. Values equal to
	 * ALTAIR_NONE_VALUE are ignored; unknown property names are ignored too.
	 */
	@Override
	public void handleProperty(OutputElementType elem, String propName, String propValue, Object context) {
	
		// Compares with equalsIgnoreCase, so a value matching the sentinel in any case is skipped.
		if (propValue.equalsIgnoreCase(ALTAIR_NONE_VALUE))
			return;
		// Property names are matched exactly and case-sensitively, and the first matching branch
		// handles the property. Both cell alignment and default cell alignment go to
		// handleCellAlignmentProperty. Unknown names fall through and change nothing.
		if (propName.equals("row repeat at page begining"))
			handleRowRepeatAtPageBeginingProperty(propValue, context);
		else if (propName.equals("row break across pages"))
			handleRowBreakAcrossPagesProperty(propValue);
		else if (propName.equals("row height"))
			handleRowHeightProperty(propValue);		
		else if (propName.equals("row height specifier"))
			handleRowHeightSpecifierProperty(propValue);			
		else if (propName.equals("image text wrapping"))
			handleTextWrappingProperty(propValue);
		else if (propName.equals("toc"))
			handleTOCProperty();
		else if (propName.equals("font color"))
			handleFontColorProperty(elem, propValue, context);
		else if (propName.equals("font size"))
			handleFontSizeProperty(elem, propValue, context);
		else if (propName.equals("font family"))
			handleFontFamilyProperty(elem, propValue, context);
		else if (propName.equals("bold"))
			handleBoldProperty(elem, propValue, context);
		else if (propName.equals("italic"))
			handleItalicProperty(elem, propValue, context);
		else if (propName.equals("superscript"))
			handleSuperscriptProperty(elem, propValue, context);
		else if (propName.equals("subscript"))
			handleSubscriptProperty(elem, propValue, context);
		else if (propName.equals("shadow"))
			handleShadowProperty(elem, propValue, context);
		else if (propName.equals("outline"))
			handleOutlineProperty(elem, propValue, context);
		else if (propName.equals("emboss"))
			handleEmbossProperty(elem, propValue, context);
		else if (propName.equals("engrave"))
			handleEngraveProperty(elem, propValue, context);
		else if (propName.equals("small caps"))
			handleSmallCapsProperty(elem, propValue, context);
		else if (propName.equals("hidden"))
			handleHiddenProperty(elem, propValue, context);
		else if (propName.equals("all caps"))
			handleAllCapsProperty(elem, propValue, context);
		else if (propName.equals("underline"))
			handleUnderlineProperty(elem, propValue, context);
		else if (propName.equals("underline color"))
			handleUnderlineColorProperty(elem, propValue, context);
		else if (propName.equals("strikethrough"))
			handleStrikethroughProperty(elem, propValue, context);
		else if (propName.equals("character spacing"))
			handleCharacterSpacingProperty(elem, propValue, context);
		else if (propName.equals("character position"))
			handleCharacterPositionProperty(elem, propValue, context);
		else if (propName.equals("character kerning"))
			handleCharacterKerningProperty(elem, propValue, context);
		else if (propName.equals("character scale"))
			handleCharacterScaleProperty(elem, propValue, context);
		else if (propName.equals("numbering style"))
			handleNumberingStyleProperty(propValue, context);
		else if (propName.equals("numbering indent"))
			handleNumberingIndentProperty(propValue, context);
		else if (propName.equals("numbering alignment"))
			handleNumberingAlignmentProperty(propValue, context);
		else if (propName.equals("numbering font color"))
			handleNumberingFontColorProperty(propValue, context);
		else if (propName.equals("numbering font size"))
			handleNumberingFontSizeProperty(propValue, context);
		else if (propName.equals("numbering font family"))
			handleNumberingFontFamilyProperty(propValue, context);
		else if (propName.equals("numbering bold"))
			handleNumberingBoldProperty(propValue, context);
		else if (propName.equals("numbering italic"))
			handleNumberingItalicProperty(propValue, context);
		else if (propName.equals("numbering character position"))
			handleNumberingCharacterPositionProperty(propValue, context);
		else if (propName.equals("numbering character scale"))
			handleNumberingCharacterScaleProperty(propValue, context);
		else if (propName.equals("numbering character spacing"))
			handleNumberingCharacterSpacingProperty(propValue, context);
		else if (propName.equals("numbering character kerning"))
			handleNumberingCharacterKerningProperty(propValue, context);	
		else if (propName.equals("numbering superscript"))
			handleNumberingSuperscriptProperty(propValue, context);
		else if (propName.equals("numbering subscript"))
			handleNumberingSubscriptProperty(propValue, context);
		else if (propName.equals("numbering shadow"))
			handleNumberingShadowProperty(propValue, context);
		else if (propName.equals("numbering emboss"))
			handleNumberingEmbossProperty(propValue, context);
		else if (propName.equals("numbering engrave"))
			handleNumberingEngraveProperty(propValue, context);
		else if (propName.equals("numbering small caps"))
			handleNumberingSmallCapsProperty(propValue, context);
		else if (propName.equals("numbering all caps"))
			handleNumberingAllCapsProperty(propValue, context);
		else if (propName.equals("numbering hidden"))
			handleNumberingHiddenProperty(propValue, context);
		else if (propName.equals("numbering underline"))
			handleNumberingUnderlineProperty(propValue, context);
		else if (propName.equals("numbering underline color"))
			handleNumberingUnderlineColorProperty(propValue, context);
		else if (propName.equals("numbering strikethrough"))
			handleNumberingStrikethroughProperty(propValue, context);
		else if (propName.equals("level number"))
			handleLevelNumberProperty(propValue, context);
		else if (propName.equals("level indent"))
			handleLevelIndentProperty(propValue, context);
		else if (propName.equals("bullet alignment"))
			handleBulletAlignmentProperty(propValue);
		else if (propName.equals("bullet shape"))
			handleBulletShapeProperty(propValue);
		else if (propName.equals("bullet image"))
			handleBulletImageProperty(propValue);	
		else if (propName.equals("bullet symbol"))
			handleBulletSymbolProperty(propValue);
		else if (propName.equals("background color"))
			handleBackgroundColorProperty(propValue);	
		else if (propName.equals("all borders color"))
			handleAllBordersColorProperty(elem, propValue);
		else if (propName.equals("top border color"))
			handleTopBorderColorProperty(elem, propValue);
		else if (propName.equals("right border color"))
			handleRightBorderColorProperty(elem, propValue);
		else if (propName.equals("bottom border color"))
			handleBottomBorderColorProperty(elem, propValue);
		else if (propName.equals("left border color"))
			handleLeftBorderColorProperty(elem, propValue);
		else if (propName.equals("all borders width"))
			handleAllBordersWidthProperty(elem, propValue);	
		else if (propName.equals("top border width"))
			handleTopBorderWidthProperty(elem, propValue);
		else if (propName.equals("right border width"))
			handleRightBorderWidthProperty(elem, propValue);
		else if (propName.equals("bottom border width"))
			handleBottomBorderWidthProperty(elem, propValue);	
		else if (propName.equals("left border width"))
			handleLeftBorderWidthProperty(elem, propValue);
		else if (propName.equals("all borders style"))
			handleAllBordersStyleProperty(elem, propValue);
		else if (propName.equals("top border style"))
			handleTopBorderStyleProperty(elem, propValue);
		else if (propName.equals("right border style"))
			handleRightBorderStyleProperty(elem, propValue);
		else if (propName.equals("bottom border style"))
			handleBottomBorderStyleProperty(elem, propValue);
		else if (propName.equals("left border style"))
			handleLeftBorderStyleProperty(elem, propValue);
		else if (propName.equals("all borders margin"))
			handleAllBordersMarginProperty(elem, propValue);
		else if (propName.equals("top border margin"))
			handleTopBorderMarginProperty(elem, propValue);
		else if (propName.equals("right border margin"))
			handleRightBorderMarginProperty(elem, propValue);
		else if (propName.equals("bottom border margin"))
			handleBottomBorderMarginProperty(elem, propValue);
		else if (propName.equals("left border margin"))
			handleLeftBorderMarginProperty(elem, propValue);
		else if (propName.equals("all cell borders color"))
			handleAllCellBordersColorProperty(elem, propValue, context);
		else if (propName.equals("top cell border color"))
			handleTopCellBorderColorProperty(elem, propValue, context);
		else if (propName.equals("right cell border color"))
			handleRightCellBorderColorProperty(elem, propValue, context);
		else if (propName.equals("bottom cell border color"))
			handleBottomCellBorderColorProperty(elem, propValue, context);
		else if (propName.equals("left cell border color"))
			handleLeftCellBorderColorProperty(elem, propValue, context);
		else if (propName.equals("all cell borders width"))
			handleAllCellBordersWidthProperty(elem, propValue, context);
		else if (propName.equals("top cell border width"))
			handleTopCellBorderWidthProperty(elem, propValue, context);
		else if (propName.equals("right cell border width"))
			handleRightCellBorderWidthProperty(elem, propValue, context);
		else if (propName.equals("bottom cell border width"))
			handleBottomCellBorderWidthProperty(elem, propValue, context);
		else if (propName.equals("left cell border width"))
			handleLeftCellBorderWidthProperty(elem, propValue, context);
		else if (propName.equals("all cell borders style"))
			handleAllCellBordersStyleProperty(elem, propValue, context);	
		else if (propName.equals("top cell border style"))
			handleTopCellBorderStyleProperty(elem, propValue, context);
		else if (propName.equals("right cell border style"))
			handleRightCellBorderStyleProperty(elem, propValue, context);
		else if (propName.equals("bottom cell border style"))
			handleBottomCellBorderStyleProperty(elem, propValue, context);
		else if (propName.equals("left cell border style"))
			handleLeftCellBorderStyleProperty(elem, propValue, context);
		else if (propName.equals("all paragraph paddings"))
			handleAllParagraphPaddings(propValue);
		else if (propName.equals("top paragraph padding"))
			handleTopParagraphPadding(propValue);
		else if (propName.equals("bottom paragraph padding"))
			handleBottomParagraphPadding(propValue);
		else if (propName.equals("right paragraph padding"))
			handleRightParagraphPadding(propValue);
		else if (propName.equals("left paragraph padding"))
			handleLeftParagraphPadding(propValue);
		else if (propName.equals("all cell text paddings"))
			handleAllCellTextPaddingsProperty(elem, propValue);
		else if (propName.equals("cell text top padding"))
			handleCellTextTopPadding(elem, propValue);
		else if (propName.equals("cell text left padding"))
			handleCellTextLeftPadding(elem, propValue);
		else if (propName.equals("cell text right padding"))
			handleCellTextRightPadding(elem, propValue);
		else if (propName.equals("cell text bottom padding"))
			handleCellTextBottomPadding(elem, propValue);
		else if (propName.equals("header from top"))
			handleHeaderFromTopProperty(propValue);
		else if (propName.equals("footer from bottom"))
			handleFooterFromBottomProperty(propValue);
		else if (propName.equals("masterpage"))
			handleMasterpageProperty(propValue);
		else if (propName.equals("page color"))
			handlePageColorProperty(propValue);	
		else if (propName.equals("surround header"))
			handleSurroundHeaderProperty(propValue);	
		else if (propName.equals("surround footer"))
			handleSurroundFooterProperty(propValue);
		else if (propName.equals("border distance reference"))
			handleBorderDistanceReferenceProperty(propValue);
		else if (propName.equals("display in front"))
			handleDisplayInFrontProperty(propValue);
		else if (propName.equals("page borders apply option"))
			handlePageBordersApplyOptionProperty(propValue);
		else if (propName.equals("table width"))
			handleTableWidthProperty(propValue);
		else if (propName.equals("table height"))
			handleTableHeightProperty(propValue);	
		else if (propName.equals("table alignment"))
			handleTableAlignmentProperty(propValue);
		else if (propName.equals("table indent"))
			handleTableIndentProperty(propValue);	
		else if (propName.equals("cell alignment"))
			handleCellAlignmentProperty(elem, propValue, context);
		else if (propName.equals("default cell alignment"))
			handleCellAlignmentProperty(elem, propValue, context);	
		else if (propName.equals("cell spacing"))
			handleCellSpacingProperty(propValue);
		else if (propName.equals("horizontal merge"))
			handleCellHorizontalMergeProperty(propValue);
		else if (propName.equals("vertical merge"))
			handleCellVerticalMergeProperty(propValue);
		else if (propName.equals("cell width"))
			handleCellWidthProperty(propValue);
		else if (propName.equals("cell background color"))
			handleCellBackgroundColorProperty(propValue);
		else if (propName.equals("cell foreground color"))
			handleCellForegroundColorProperty(propValue);
		else if (propName.equals("cell foreground density"))
			handleCellForegroundDensityProperty(propValue);
		else if (propName.equals("keep with next"))
			handleKeepWithNextProperty(propValue, context);
		else if (propName.equals("keep lines togheter"))
			handleKeepLinesTogheterProperty(propValue, context);	
		else if (propName.equals("widow/orphan control"))
			handleWidowOrphanControlProperty(propValue, context);
		else if (propName.equals("same style paragraph spacing"))
			handleSameStyleParagraphSpacingProperty(propValue, context);
		else if (propName.equals("paragraph alignment"))
			handleParagraphAlignmentProperty(propValue, context);
		else if (propName.equals("paragraph outline level"))
			handleParagraphOutlineLevelProperty(propValue);
		else if (propName.equals("paragraph background color"))
			handleParagraphBackgroundColorProperty(propValue);
		else if (propName.equals("table background color"))
			handleTableBackgroundColorProperty(propValue);
		else if (propName.equals("paragraph foreground color"))
			handleParagraphForegroundColorProperty(propValue);
		else if (propName.equals("paragraph foreground density"))
			handleParagraphForegroundDensityProperty(propValue, context);
		else if (propName.equals("tight wrap"))
			handleTightWrapProperty(propValue);
		else if (propName.equals("first line indent"))
			handleFirstLineIndentProperty(propValue, context);	
		else if (propName.equals("hanging indent"))
			handleHangingIndentProperty(propValue, context);
		else if (propName.equals("left indent"))
			handleLeftIndentProperty(propValue, context);	
		else if (propName.equals("right indent"))
			handleRightIndentProperty(propValue, context);	
		else if (propName.equals("inside mirror indent"))
			handleInsideMirrorIndentProperty(propValue);
		else if (propName.equals("outside mirror indent"))
			handleOutsideMirrorIndentProperty(propValue);
		else if (propName.equals("page break before"))
			handlePageBreakBeforeProperty(propValue, context);	
		else if (propName.equals("page break after"))
			handlePageBreakAfterProperty(propValue);
		else if (propName.equals("before spacing"))
			handleBeforeSpacingProperty(propValue, context);
		else if (propName.equals("after spacing"))
			handleAfterSpacingProperty(propValue, context);
		else if (propName.equals("multiple line spacing"))
			handleMultipleLineSpacingProperty(propValue);
		else if (propName.equals("word space"))
			handleWordSpacingProperty(propValue);
		else if (propName.equals("ole type"))
			handleOleTypeProperty(propValue);
		else if (propName.equals("ole alignment"))
			handleOleAlignmentProperty(propValue);	
		else if (propName.equals("ole name"))
			handleOleNameProperty(propValue);	
		else if (propName.equals("ole pluginspace"))
			handleOlePluginspaceProperty(propValue);
		else if (propName.equals("ole hidden"))
			handleOleHiddenProperty(propValue);
		else if (propName.equals("ole href"))
			handleOleHrefProperty(propValue);
		else if (propName.equals("ole target"))
			handleOleTargetProperty(propValue);	
		else if (propName.equals("ole autostart"))
			handleOleAutostartProperty(propValue);
		else if (propName.equals("ole loop"))
			handleOleLoopProperty(propValue);	
		else if (propName.equals("ole playcount"))
			handleOlePlayCountProperty(propValue);
		else if (propName.equals("ole volume"))
			handleOleVolumeProperty(propValue);
		else if (propName.equals("ole controls"))
			handleOleControlsCountProperty(propValue);
		else if (propName.equals("ole controller"))
			handleOleControllerProperty(propValue);
		else if (propName.equals("ole mastersound"))
			handleOleMastersoundProperty(propValue);
		else if (propName.equals("ole start time"))
			handleOleStartTimeProperty(propValue);
		else if (propName.equals("ole end time"))
			handleOleEndTimeProperty(propValue);
		else if (propName.equals("ole width"))
			handleOleWidthProperty(propValue);	
		else if (propName.equals("ole height"))
			handleOleHeightProperty(propValue);	
		else if (propName.equals("direction"))
			handleDirectionProperty(propValue);
		else if (propName.equals("text background color"))
			handleTextBackgroundColorProperty(elem, propValue, context);
		else if (propName.equals("bottom image crops"))
			handleAllImageCropsProperty(propValue);
		else if (propName.equals("bottom image crop"))
			handleBottomImageCropProperty(propValue);	
		else if (propName.equals("top image crop"))
			handleTopImageCropProperty(propValue);
		else if (propName.equals("right image crop"))
			handleRightImageCropProperty(propValue);
		else if (propName.equals("left image crop"))
			handleLeftImageCropProperty(propValue);	
		else if (propName.equals("image alignment"))
			handleImageAlignmentProperty(propValue);
		else if (propName.equals("image constrain proportions"))
			handleImageConstrainProportionsProperty(propValue);
		else if (propName.equals("image height"))
			handleImageHeightProperty(propValue);
		else if (propName.equals("image width"))
			handleImageWidthProperty(propValue);
		else if (propName.equals("image max width"))
			handleImageMaxWidthProperty(propValue, context);
		else if (propName.equals("image max height"))
			handleImageMaxHeightProperty(propValue, context);
		else if (propName.equals("image min width"))
			handleImageMinWidthProperty(propValue, context);
		else if (propName.equals("image min height"))
			handleImageMinHeightProperty(propValue, context);
		else if (propName.equals("image indent"))
			handleImageIndentProperty(propValue);
		else if (propName.equals("region id"))
			handleRegionIdProperty(propValue);
		else if (propName.equals("region name"))
			handleRegionNameProperty(propValue);	
		else if (propName.equals("target region"))
			handleTargetRegionProperty(propValue);
		else if (propName.equals("page orientation"))
			handlePageOrientationProperty(propValue);
		else if (propName.equals("all page borders style"))
			handleAllPageBordersStyleProperty(propValue);
		else if (propName.equals("top page border style"))
			handleTopPageBorderStyleProperty(propValue);	
		else if (propName.equals("right page border style"))
			handleRightPageBorderStyleProperty(propValue);
		else if (propName.equals("bottom page border style"))
			handleBottomPageBorderStyleProperty(propValue);	
		else if (propName.equals("left page border style"))
			handleLeftPageBorderStyleProperty(propValue);
		else if (propName.equals("all page borders color"))
			handleAllPageBordersColorProperty(propValue);	
		else if (propName.equals("top page border color"))
			handleTopPageBorderColorProperty(propValue);	
		else if (propName.equals("right page border color"))
			handleRightPageBorderColorProperty(propValue);
		else if (propName.equals("bottom page border color"))
			handleBottomPageBorderColorProperty(propValue);	
		else if (propName.equals("left page border color"))
			handleLeftPageBorderColorProperty(propValue);		
		else if (propName.equals("all page borders width"))
			handleAllPageBordersWidthProperty(propValue);
		else if (propName.equals("top page border width"))
			handleTopPageBorderWidthProperty(propValue);	
		else if (propName.equals("right page border width"))
			handleRightPageBorderWidthProperty(propValue);
		else if (propName.equals("bottom page border width"))
			handleBottomPageBorderWidthProperty(propValue);	
		else if (propName.equals("left page border width"))
			handleLeftPageBorderWidthProperty(propValue);
		else if (propName.equals("all page margins"))
			handleAllPageMarginsProperty(propValue);	
		else if (propName.equals("left page margin"))
			handleLeftPageMarginProperty(propValue);	
		else if (propName.equals("right page margin"))
			handleRightPageMarginProperty(propValue);
		else if (propName.equals("top page margin"))
			handleTopPageMarginProperty(propValue);	
		else if (propName.equals("bottom page margin"))
			handleBottomPageMarginProperty(propValue);	
		else if (propName.equals("all page borders margin"))
			handleAllPageBordersMarginProperty(propValue);
		else if (propName.equals("left page border margin"))
			handleLeftPageBorderMarginProperty(propValue);	
		else if (propName.equals("right page border margin"))
			handleRightPageBorderMarginProperty(propValue);
		else if (propName.equals("top page border margin"))
			handleTopPageBorderMarginProperty(propValue);	
		else if (propName.equals("bottom page border margin"))
			handleBottomPageBorderMarginProperty(propValue);	
		else if (propName.equals("page numbering style"))
			handlePageNumberingStyleProperty(propValue);	
		else if (propName.equals("page starting number"))
			handlePageStartingNumberProperty(propValue);		
		else if (propName.equals("restart page numbering"))
			handleRestartPageNumberingProperty(propValue);
		else if (propName.equals("paper size"))
			handlePaperSizeProperty(propValue);
		else if (propName.equals("paper width"))
			handlePaperWidthProperty(propValue);
		else if (propName.equals("paper height"))
			handlePaperHeightProperty(propValue);
		else if (propName.equals("page gutter"))
			handlePageGutterProperty(propValue);	
		else if (propName.equals("page vertical alignment"))
			handlePageVerticalAlignmentProperty(propValue);	
		else if (propName.equals("field code"))
			handleFieldCodeProperty(propValue);		
		
	}
	 
	 /**
	  * Cell border properties apply only to a table. A valid value is stored on the table's
	  * formatsStack entry under the plain border property name, so applyStackFormats replays it on
	  * each cell, where the regular border handler sets that cell's border. Other elements ignore
	  * it.
	  */
	 private void handleLeftCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("left border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * Same as handleLeftCellBorderStyleProperty, stored as bottom border style.
	  */
	 private void handleBottomCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("bottom border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * Same, stored as right border style.
	  */
	 private void handleRightCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("right border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * Same, stored as top border style.
	  */
	 private void handleTopCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("top border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 
	 /**
	  * Stored as all borders style, so each cell receives all four borders.
	  */
	 private void handleAllCellBordersStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("all borders style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * Negative or unparsable widths are not stored; the cap of 30 applies when the cell handler
	  * replays the value.
	  */
	 private void handleLeftCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("left border width",
	    	                												new Value("",value)));
	        }
	  }

	  /**
	   * Same as the left width handler, stored as bottom border width.
	   */
	  private void handleBottomCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("bottom border width",
	    	                												new Value("",value)));
	        }
	  }
	 
	  /**
	   * Same, stored as right border width.
	   */
	  private void handleRightCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("right border width",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Same, stored as top border width.
	   */
	  private void handleTopCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("top border width",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Stored as all borders width for all four cell sides.
	   */
	  private void handleAllCellBordersWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("all borders width",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Invalid colors are not stored.
	   */
	  private void handleLeftCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("left border color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Same as the left color handler, stored as bottom border color.
	   */
	  private void handleBottomCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("bottom border color",
	    	                												new Value("",value)));
	        }
	  }

	  /**
	   * Same, stored as right border color.
	   */
	  private void handleRightCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("right border color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Same, stored as top border color.
	   */
	  private void handleTopCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("top border color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Stored as all borders color for all four cell sides.
	   */
	  private void handleAllCellBordersColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("all borders color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * The mapping is inverted: true allows space between paragraphs of the same style, so the
	   * no-space flag is set to false.
	   */
	  private void handleSameStyleParagraphSpacingProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  docStyle.getParagraphFormat().setNoSpaceBetweenParagraphsOfSameStyle(!val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleSameStyleParagraphSpacingProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setNoSpaceBetweenParagraphsOfSameStyle(!val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleSameStyleParagraphSpacingProperty",e);
			  }
		  }
	  }
		  
	  /**
	   * true or false sets keep together on a style or the builder.
	   */
	  private void handleKeepLinesTogheterProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  docStyle.getParagraphFormat().setKeepTogether(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setKeepTogether(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * true or false sets widow control on a style or the builder.
	   */
	  private void handleWidowOrphanControlProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  docStyle.getParagraphFormat().setWidowControl(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleWidowOrphanControlProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setWidowControl(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleWidowOrphanControlProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * true or false sets keep with next on a style or the builder.
	   */
	  private void handleKeepWithNextProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  docStyle.getParagraphFormat().setKeepWithNext(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setKeepWithNext(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * Sets the number position of the current list level; unparsable values fall back to 0.
	   */
	  private void handleNumberingIndentProperty(String value, Object hint){
		  double val = NumberUtils.parseDouble(value,0);
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().setNumberPosition(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().setNumberPosition(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * The numbering handlers act on the font of the current list level of a style or the
	   * builder, so only the number or bullet changes. Without a list format or level, nothing
	   * changes.
	   */
	  private void handleNumberingFontColorProperty(String value, Object hint){
		  Color color = getColor(value);
		  if(color == null){
			  return;
		  }
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setColor(color);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setColor(color);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * Sets the underline color of the style's font or the builder's font.
	   */
	  private void handleNumberingUnderlineColorProperty(String value, Object hint){
		  Color color = getColor(value);
		  if(color == null){
			  return;
		  }
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  docStyle.getFont().setUnderlineColor(color);
		  } else{
			  docBuilder.getFont().setUnderlineColor(color);
		  }
	  }
	  
	  
	  /**
	   * Same values as handleStrikethroughProperty, applied to the list level font.
	   */
	  private void handleNumberingStrikethroughProperty(String value, Object hint){
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  if(value.equalsIgnoreCase("true")){
						  docStyle.getListFormat().getListLevel().getFont().setStrikeThrough(true);
					  } else if(value.equalsIgnoreCase("false")){
						  docStyle.getListFormat().getListLevel().getFont().setStrikeThrough(false);
						  docStyle.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(false);
					  } else if(value.equalsIgnoreCase("double")){
						  docStyle.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(true);
					  } 
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingStrikethroughProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  if(value.equalsIgnoreCase("true")){
						  docBuilder.getListFormat().getListLevel().getFont().setStrikeThrough(true);
					  } else if(value.equalsIgnoreCase("false")){
						  docBuilder.getListFormat().getListLevel().getFont().setStrikeThrough(false);
						  docBuilder.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(false);
					  } else if(value.equalsIgnoreCase("double")){
						  docBuilder.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(true);
					  } 
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingStrikethroughProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Maps the name through getUnderlineType and sets the list level font's underline.
	   */
	  private void handleNumberingUnderlineProperty(String value, Object hint){
		  int val = getUnderlineType(value);
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setUnderline(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingUnderlineProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setUnderline(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingUnderlineProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Only true or false is accepted, for hidden numbers. The handlers below for all caps, small
	   * caps, engrave, emboss, shadow, subscript, superscript, italic and bold follow the same
	   * form.
	   */
	  private void handleNumberingHiddenProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setHidden(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setHidden(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * Same form, for all caps numbers.
	   */
	  private void handleNumberingAllCapsProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setAllCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setAllCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Same form, for small caps numbers.
	   */
	  private void handleNumberingSmallCapsProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setSmallCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setSmallCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Same form, for engraved numbers.
	   */
	  private void handleNumberingEngraveProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setEngrave(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setEngrave(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Same form, for embossed numbers.
	   */
	  private void handleNumberingEmbossProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setEmboss(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setEmboss(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }

    /**
     * Same form, for shadowed numbers.
     */
    private void handleNumberingShadowProperty(String value, Object hint) 
    {
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		Style docStyle = (Style) hint; 
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setShadow(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setShadow(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	}    	
    }
    
    /**
     * Same form, for subscript numbers.
     */
    private void handleNumberingSubscriptProperty(String value, Object hint)
    {
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSubscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setSubscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	}
    }
    
    /**
     * Same form, for superscript numbers.
     */
    private void handleNumberingSuperscriptProperty(String value, Object hint) 
    {
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSuperscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setSuperscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	}
    	
    }
    
    /**
     * Unparsable values fall back to 0, and no range check is made.
     */
    private void handleNumberingCharacterKerningProperty(String value, Object hint)
    {
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setKerning(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterKerningProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setKerning(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterKerningProperty", e);
    		}
    	}
    }
    
    /**
     * Unparsable values fall back to 0, and no range check is made.
     */
    private void handleNumberingCharacterSpacingProperty(String value, Object hint)
    {
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSpacing(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterSpacingProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setSpacing(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterSpacingProperty", e);
    		}
    	}
    	
    }
    
    /**
     * Unparsable values fall back to 0.
     */
    private void handleNumberingCharacterScaleProperty(String value, Object hint)
    {
    	int val = NumberUtils.parseInt(value, 0);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setScaling(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterScaleProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setScaling(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterScaleProperty", e);
    		}
    	}
    }
    
    /**
     * The value is multiplied by 10, so 2 gives 20.
     */
    private void handleNumberingCharacterPositionProperty(String value, Object hint)
    {
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setPosition(val * 10.0d);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterPositionProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setPosition(val * 10.0d);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterPositionProperty", e);
    		}
    	}
    	
    }

    /**
     * Same true or false form, for italic numbers.
     */
    private void handleNumberingItalicProperty(String value, Object hint) 
    {
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setItalic(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingItalicProperty", e);
    		}
    	} else {
	    	try {
	    		if (docBuilder.getListFormat() == null) {
	    			return;
	    		}
	    		if (docBuilder.getListFormat().getListLevel() != null) {
	    			docBuilder.getListFormat().getListLevel().getFont().setItalic(val);
	    		}
	    	} catch (Exception e) {
	    		throw new OutputException("output.word.handleNumberingItalicProperty", e);
	    	}
    	}
    }
    
    /**
     * Same true or false form, for bold numbers.
     */
    private void handleNumberingBoldProperty(String value, Object hint) 
    {
       	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
       	boolean val = value.equalsIgnoreCase("true");
       	if (hint != null) {
       		Style docStyle = (Style) hint;
       		try {
       			if (docStyle.getListFormat() == null) {
       				return;
       			}
       			if (docStyle.getListFormat().getListLevel() != null) {
       				docStyle.getListFormat().getListLevel().getFont().setBold(val);
       			}
       		} catch (Exception e) {
       			throw new OutputException("output.word.handleNumberingBoldProperty", e);
       		}
       	} else {
	    	try {
	    		if (docBuilder.getListFormat() == null) {
	    			return;
	    		}
	    		if (docBuilder.getListFormat().getListLevel() != null) {
	    			docBuilder.getListFormat().getListLevel().getFont().setBold(val);
	    		}
	    	} catch (Exception e) {
	    		throw new OutputException("output.word.handleNumberingBoldProperty", e);
	    	}
       	}
    }
    
    /**
     * The font name is passed on unchecked.
     */
    private void handleNumberingFontFamilyProperty(String value, Object hint) 
    {
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setName(value);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingFontFamilyProperty", e);
    		}
    	} else {
    		 try {
    	    	 	if (docBuilder.getListFormat() == null) {
    	    	 		return;
    	    	 	}
    	    	 	if (docBuilder.getListFormat().getListLevel() != null) {
    	    	 		docBuilder.getListFormat().getListLevel().getFont().setName(value);
    	    	 	}
    	    	 	
    	     	} catch (Exception e) {
    	     		throw new OutputException("output.word.handleNumberingFontFamilyProperty", e);
    	     	}
    	}
    }
    
    /**
     * Unparsable values fall back to 0.
     */
    private void handleNumberingFontSizeProperty(String value, Object hint) 
    {
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
	 				return;
	 			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSize(val);
    			}
    		} catch (Exception e) {
     			throw new OutputException("output.word.handleNumberingFontSizeProperty", e);
     		}
     	} else {
     		try {
	 	 		if (docBuilder.getListFormat() == null) {
	 	 			return;
	 	 		}
	 	 		if (docBuilder.getListFormat().getListLevel() != null) {
	 	 			docBuilder.getListFormat().getListLevel().getFont().setSize(val);
	 	 		}
	 	 	} catch (Exception e) {
	 	 		throw new OutputException("output.word.handleNumberingFontSizeProperty", e);
	 	 	}
     	}
    }
    
   
    /**
     * getPageAlignment gives unknown names the same value as top.
     */
    private void handlePageVerticalAlignmentProperty(String value) 
    {
    	int pageAlignment = getPageAlignment(value);
    	docBuilder.getCurrentSection().getPageSetup().setVerticalAlignment(pageAlignment);
    	
    }

    // Maps the alignment name to the Word vertical alignment code; unknown names map to top
    private int getPageAlignment(String value)
    {
    	if (value.equalsIgnoreCase("bottom")) {
    		return 3;
    	} else if (value.equalsIgnoreCase("center")) {
    		return 1;
    	} else if (value.equalsIgnoreCase("top")) {
    		return 0;
    	} else if (value.equalsIgnoreCase("justify")) {
    		return 2;
    	}
    	return 0;
    }
    
  
    /**
     * The value is multiplied by 72, so 0.5 gives 36; unparsable values give 0.
     */
    private void handlePageGutterProperty(String value){
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	docBuilder.getCurrentSection().getPageSetup().setGutter(val * 72.0d);
    }
    

     /**
     * Set the background color
     * @param element
     * @param value
     * @param hint
     * @throws OutputException
     */

	private void handleTextBackgroundColorProperty(OutputElementType element, String value, Object hint) 
    {
    	// Text background becomes a highlight color on run elements; for containers it is stored
    	// on the stack under the name color.
    	Color color = getColor(value);
        if (color == null) {
			return;
		}
    	
    	if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) 
    			|| element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
    		docBuilder.getFont().setHighlightColor(color);
    	} else {
    		
    		if (formatsStack.size() > 0) {
    			formatsStack.peek().fontFormatInfo.addProperty(
    					new Property("color", new Value("", value)));
    		}
    	}    	
    }
 
    /**
     * Handles the bordermarginbottom property.
     * @param value
     */
    private void handleBottomPageBorderMarginProperty(String value) 
    {
    	  // Sets the distance between the bottom page border and the text. none and negative
    	  // values are skipped, values above 31 are capped, and failures are only logged.
    	  if(value.equalsIgnoreCase("none"))
      		   //none means not supported operation
      		 return;
      	  
          double val = NumberUtils.parseDouble(value,-1.0);
          if(val < 0)
              //negative value is not supported by the word
          	return;
    	
    	//we need to adjust the value to the word;
    	//word supports up to 31 points
          if(val >31){
              val =31;
          }
          
      	Border pageBorder = null;
      	try 
      	{
			pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getBottom();
			pageBorder.setDistanceFromText(val);
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
    }
    
    
    /**
     * Same rules, for the top border distance.
     */
    private void handleTopPageBorderMarginProperty(String value) 
    {
      	 if(value.equalsIgnoreCase("none"))
      		 //none means not supported operation
      		 return;

          double val = NumberUtils.parseDouble(value,-1.0);
      	  //negative value is not supported by the word
          if(val < 0)
          	return;
      	  //we need to adjust the value to the word;
      	  //word supports up to 31 points
          if(val >31){
              val =31;
          }
         
       	  Border pageBorder = null;
       	  
      	  try {
      		pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getTop();
  			pageBorder.setDistanceFromText(val);
  		} catch (Exception e) {
  			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
  		}
    }
    
    
    /**
     * Same rules, for the right border distance.
     */
    private void handleRightPageBorderMarginProperty(String value) 
    {
      	 if(value.equalsIgnoreCase("none"))
      		 //none means not supported operation
      		 return;

          double val = NumberUtils.parseDouble(value,-1.0);
      	  //negative value is not supported by the word
          if(val < 0)
          	return;
      	  //we need to adjust the value to the word;
      	  //word supports up to 31 points
          if(val >31){
              val =31;
          }
         
       	  Border pageBorder = null;
       		 
       	  try
       	  {
       		pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getRight();
       		pageBorder.setDistanceFromText(val);
       	  }
       	  catch (Exception e) 
       	  {
       		Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		  }
       	
    }
    
    
    /**
     * Same limits, for all four border distances, but a failure here is thrown.
     */
    private void handleAllPageBordersMarginProperty(String value) 
    {
   	  if(value.equalsIgnoreCase("none"))
   		 //none means not supported operation
   		 return;
   	  
       double val = NumberUtils.parseDouble(value,-1.0);
   	   //negative value is not supported by the word
       if(val < 0)
       	return;
   	  //we need to adjust the value to the word;
   	  //word supports up to 31 points
       if(val >31){
           val =31;
       }
   	   
   	  try {
   		  docBuilder.getCurrentSection().getPageSetup().getBorders().setDistanceFromText(val);
  		} catch (Exception e) {
  			throw new OutputException("output.word.handleAllPageBordersMarginProperty", e);
  		}
    	
   }
    
    
    /**
     * Same rules, for the left border distance.
     */
    private void handleLeftPageBorderMarginProperty(String value) 
    {
      	  if(value.equalsIgnoreCase("none"))
      		 //none means not supported operation
      		 return;
      	  
          double val = NumberUtils.parseDouble(value,-1.0);
          //negative value is not supported by the word  
          if(val < 0)
          	return;
      	  //we need to adjust the value to the word;
      	  //word supports up to 31 points
          if(val >31){
              val =31;
          }
      	  Border pageBorder = null;
      	  try
      	  {
      		pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getLeft();
      		pageBorder.setDistanceFromText(val);
      	  }
      	  catch (Exception e) 
      	  {
      		Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
      	  }
    }
    
    /**
     * Handles the whchbordersapply property.
     * @param value
     */
    
    private void handlePageBordersApplyOptionProperty(String value)
    {
    	// Sets which pages of the section get borders; unknown values leave the setting unchanged.
    	if(value.equalsIgnoreCase("all section pages"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderAppliesTo(0);
        }
        else if(value.equalsIgnoreCase("other section pages"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderAppliesTo(2);
        }
        else if(value.equalsIgnoreCase("first section page"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderAppliesTo(1);
        }
    	
    }
    
    /**
     * Handles the bdisplayinfront property
     * @param value
     */
    private void handleDisplayInFrontProperty(String value) 
    {
       // Only true, in any case, puts borders in front; anything else clears it.
       boolean val = value.equalsIgnoreCase("true");
       docBuilder.getCurrentSection().getPageSetup().setBorderAlwaysInFront(val);
     	
    }

    
    /**
     * text edge and page edge choose what border distances are measured from; other values are
     * ignored.
     */
    private void handleBorderDistanceReferenceProperty(String value)
    {
    	if(value.equalsIgnoreCase("text edge"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderDistanceFrom(0);
        }
        else if(value.equalsIgnoreCase("page edge"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderDistanceFrom(1);
        }
    	
    }
    
    /**
     * Handles the header from top end property
     * @param value
     */
    private void handleHeaderFromTopProperty(String value) 
    {
        // Negative or unparsable distances are ignored.
        double val = NumberUtils.parseDouble(value, -1.0);
        if(val < 0)
            //negative value is not supported 
        	return;
        docBuilder.getCurrentSection().getPageSetup().setHeaderDistance(val);
    }
    
    
   
    /**
     * Handles the footer from bottom end property
     * @param value
     */
    private void handleFooterFromBottomProperty(String value) 
    {
       // Negative or unparsable distances are ignored.
       double val = NumberUtils.parseDouble(value, -1.0);
       //negative value is not supported 
       if(val < 0)
           return;
       docBuilder.getCurrentSection().getPageSetup().setFooterDistance(val);
    }

    
   /**
   * Handles the surroundfooter property 
   * @param value
   */
    
    private void handleSurroundFooterProperty(String value)
    {
    	 // Only lowercase true or false is accepted here, unlike most handlers, which ignore case.
    	 if(!value.equals("true") && !value.equals("false"))
             return;
    	 boolean val = value.equalsIgnoreCase("true");
         docBuilder.getCurrentSection().getPageSetup().setBorderSurroundsFooter(val);
    }

   /**
   * Handles the surroundheader property
   * @param value
   */
    private void handleSurroundHeaderProperty(String value)
	{
    	 // Same lowercase-only check, for the header.
    	 if(!value.equals("true") && !value.equals("false"))
             return;
    	 boolean val = value.equalsIgnoreCase("true");
         docBuilder.getCurrentSection().getPageSetup().setBorderSurroundsHeader(val);
    }
    
    /**
     * Handles pagecolor property.
     * Currently not supported.
     * @param value
     */
    private void handlePageColorProperty(String value){
    	
    }


    /**
     * Handles the property paperheight.
     * @param value
     * @throws OutputException
     */
    private void handlePaperHeightProperty(String value) 
    {
     	// The value is multiplied by 72, so 11 gives 792; an unparsable value falls back to 0.
     	if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
    		return;
    	}
    	
    	Double height = NumberUtils.parseDouble(value, 0.0d);
    	
     	try {
     		docBuilder.getCurrentSection().getPageSetup().setPageHeight(height * 72.0d);
     	} catch (Exception e) {
     		throw new OutputException("output.pageHeight", e);
     	}
    }

    
    
    /**
     * Handles the property paperwidth.
     * @param value
     * @throws OutputException
     */
    private void handlePaperWidthProperty(String value) 
    {
    
    	if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
    		return;
    	}
    	
    	 // Same conversion; for example, 8.5 gives 612.
    	 Double width = NumberUtils.parseDouble(value,0.0d);

     	try {
     		docBuilder.getCurrentSection().getPageSetup().setPageWidth(width * 72.0d);
        } catch (Exception e) {
        	throw new OutputException("output.pageWidth", e);
        }
    }
    
    /**
     * Handles the property Paper size.
     * @param value
     * @throws OutputException
     */
    private void handlePaperSizeProperty(String value) 
    {
 	
    	if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
    		return;
    	}
    	
    	 // Unknown paper names get the same code as a4.
    	 int paperSize = getPaperSize(value);     
    	 try {
    		docBuilder.getCurrentSection().getPageSetup().setPaperSize(paperSize);
         } catch (Exception e) {
        	 throw new OutputException("output.pageSize", e);
         }
     }
	/* maps a paper name to the Word paper size code; A4 when unknown */
	private int getPaperSize(String value) {
		if (value.equalsIgnoreCase("a4")) {
			return 1;
		}
		else if (value.equalsIgnoreCase("a3")) {
			return 0;
		}
		else if (value.equalsIgnoreCase("a5")) {
			return 2;
		}
		else if (value.equalsIgnoreCase("b4")) {
			return 3;
		}
		else if (value.equalsIgnoreCase("b5")) {
			return 4;
		}
		else if (value.equalsIgnoreCase("executive")) {
			return 5;
		}
		else if (value.equalsIgnoreCase("folio")) {
			return 6;
		}
		else if (value.equalsIgnoreCase("ledger")) {
			return 7;
		}
		else if (value.equalsIgnoreCase("legal")) {
			return 8;
		}
		else if (value.equalsIgnoreCase("envelope dl")) {
			return 10;
		}
		else if (value.equalsIgnoreCase("statement")) {
			return 11;
		}
		else if (value.equalsIgnoreCase("statement")) {
			return 12;
		}
		else if (value.equalsIgnoreCase("tabloid")) {
			return 13;
		}
		else if (value.equalsIgnoreCase("paper 10x14")) {
			return 14;
		}
		else if (value.equalsIgnoreCase("paper 11x17")) {
			return 15;
		}
		else if (value.equalsIgnoreCase("letter")) {
			return 9;
		}
		else if (value.equalsIgnoreCase("custom")) {
			return 16;
		}
		return 1;
	}

	/**
	 * Sets the cell shading texture through getForegroundDensity.
	 */
	private void handleCellForegroundDensityProperty(String value) {
		int density = getForegroundDensity(value);
		try {	
			docBuilder.getCellFormat().getShading().setTexture(density);
		} catch (Exception e) {
			throw new OutputException("output.cellForegroundDensity", e);
		}		
	}

	/* maps a density percentage or a pattern keyword to a Word texture index */
	private int getForegroundDensity(String value) {
		// Non-zero numbers are percentages matched to bands, each mapped to a texture code; for
		// example, 50 falls in 47.5 to 52.5 and gives 8. Zero and unparsable values are looked up
		// as pattern names instead. Values above 100, negative values and unknown names give 0.
		Double density = NumberUtils.parseDouble(value, 0.0);
		if(density.doubleValue() != 0.0) {
			/* percentages */			
			if (density < (double)2.5) {
				return 0;
			}
			else if ((double)2.5 <= density && density < (double)7.5) {
				return 2;
			}
			else if ((double)7.5 <= density && density < (double)11.25) {
				return 3;
			}
			else if ((double)11.25 <= density && density < (double)13.75) {
				return 37;
			}
			else if ((double)13.75 <= density && density < (double)17.5) {
				return 38;
			}
			else if ((double)17.5 <= density && density < (double)22.5) {
				return 4;
			}
			else if ((double)22.5 <= density && density < (double)27.5) {
				return 5;
			}
			else if ((double)27.5 <= density && density < (double)31.25) {
				return 6;
			}
			else if ((double)31.25 <= density && density < (double)33.75) {
				return 42;
			}
			else if ((double)33.75 <= density && density < (double)36.25) {
				return 43;
			}
			else if ((double)36.25 <= density && density < (double)38.75) {
				return 44;
			}
			else if ((double)38.75 <= density && density < (double)42.5) {
				return 7;
			}
			else if ((double)42.5 <= density && density < (double)47.5) {
				return 46;
			}
			else if ((double)47.5 <= density && density < (double)52.5) {
				return 8;
			}
			else if ((double)52.5 <= density && density < (double)57.5) {
				return 50;
			}
			else if ((double)57.5 <= density && density < (double)61.25) {
				return 9;
			}
			else if ((double)61.25 <= density && density < (double)63.75) {
				return 51;
			}
			else if ((double)63.75 <= density && density < (double)67.5) {
				return 52;
			}
			else if ((double)67.5 <= density && density < (double)72.5) {
				return 10;
			}
			else if ((double)72.5 <= density && density < (double)77.5) {
				return 11;
			}
			else if ((double)77.5 <= density && density < (double)82.5) {
				return 12;
			}
			else if ((double)82.5 <= density && density < (double)86.25) {
				return 57;
			}
			else if ((double)86.25 <= density && density < (double)88.75) {
				return 58;
			}
			else if ((double)88.75 <= density && density < (double)91.25) {
				return 13;
			}
			else if ((double)91.25 <= density && density < (double)93.75) {
				return 59;
			}
			else if ((double)93.75 <= density && density < (double)96.25) {
				return 60;
			}
			else if ((double)96.25 <= density && density < (double)98.75) {
				return 61;
			}
			else if ((double)98.75 <= density && density <= (double)100) {
				return 1;
			}
		}
		else {
			/* keywords */
			if (value.equalsIgnoreCase("cross")) {
				return 24;
			}
			else if (value.equalsIgnoreCase("dark cross")) {
				return 18;
			}
			else if (value.equalsIgnoreCase("dark diagonal cross")) {
				return 19;
			}
			else if (value.equalsIgnoreCase("dark diagonal down")) {
				return 16;
			}
			else if (value.equalsIgnoreCase("dark diagonal up")) {
				return 17;
			}
			else if (value.equalsIgnoreCase("dark horizontal")) {
				return 14;
			}
			else if (value.equalsIgnoreCase("dark vertical")) {
				return 15;
			}
			else if (value.equalsIgnoreCase("diagonal cross")) {
				return 25;
			}
			else if (value.equalsIgnoreCase("diagonal down")) {
				return 22;
			}
			else if (value.equalsIgnoreCase("diagonal up")) {
				return 23;
			}
			else if (value.equalsIgnoreCase("horizontal")) {
				return 20;
			}
			else if (value.equalsIgnoreCase("none")) {
				return 0;
			}
			else if (value.equalsIgnoreCase("solid")) {
				return 1;
			}
			else if (value.equalsIgnoreCase("vertical")) {
				return 21;
			}
		}
		return 0;
	}

	/**
	 * Sets the cell shading foreground color; an invalid color changes nothing.
	 */
	private void handleCellForegroundColorProperty(String value) {
		Color color = getColor(value);
		try {
			if(color != null) {
				docBuilder.getCellFormat().getShading().setForegroundPatternColor(color);
			}
		} catch (Exception e) {
			throw new OutputException("output.cellForegroundColor", e);
		}
	}

	/**
	 * Sets the cell shading background color; an invalid color changes nothing.
	 */
	private void handleCellBackgroundColorProperty(String value) {
		Color color = getColor(value);
		try {
			if(color != null) {
				docBuilder.getCellFormat().getShading().setBackgroundPatternColor(color);
			}
		} catch (Exception e) {
			throw new OutputException("output.cellBackgroundColor", e);
		}
	}

	@Override
	public void createStyle(String id, Feature format) {
		// A new document style is filled by parsing the format with a null element and the style
		// as hint, so each handler writes into the style rather than the builder.
		Style docStyle = createWordStyle(id, format);
		if(docStyle != null) {
			DriverHelpers.parseFormat(null, format, this, docStyle);
		}
	}
	
	
	
	/**
	 * Containers push a fresh entry. Cells and paragraphs first replay what their ancestors
	 * stored, then push; run elements only replay. Lists, images and containers appear in no
	 * branch, so they neither replay nor push.
	 */
	private void handleContextFormats(OutputElementType element) {
		if(element.equals(OutputElementType.table)) {
			Formats formats = new Formats(OutputElementType.table, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			formatsStack.push(formats);
		}
		else if(element.equals(OutputElementType.row)) {
			Formats formats = new Formats(OutputElementType.row, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			formatsStack.push(formats);
		}
		else if(element.equals(OutputElementType.cell)) {
			applyStackFormats(OutputElementType.cell);
			Formats formats = new Formats(OutputElementType.cell, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			formatsStack.push(formats);
		}
		else if(element.equals(OutputElementType.paragraph)) {
			applyStackFormats(OutputElementType.paragraph);
			Formats formats = new Formats(OutputElementType.paragraph, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			formatsStack.push(formats);
		}
		else if(element.equals(OutputElementType.list_detail)) {				
			Formats formats = new Formats(OutputElementType.list_detail, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			formatsStack.push(formats);
		}
		else if(element.equals(OutputElementType.text)) {
			applyStackFormats(OutputElementType.text);
		}
		else if(element.equals(OutputElementType.hyperlink)) {
			applyStackFormats(OutputElementType.hyperlink);
		}
		else if(element.equals(OutputElementType.footnote)) {
			applyStackFormats(OutputElementType.footnote);
		}
		else if(element.equals(OutputElementType.field)) {
			applyStackFormats(OutputElementType.field);
		}
		else if(element.equals(OutputElementType.header)) {
			Formats formats = new Formats(OutputElementType.header, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			formatsStack.push(formats);
		}
		else if(element.equals(OutputElementType.footer)) {
			Formats formats = new Formats(OutputElementType.footer, new FormatInfo(), new FormatInfo(), new FormatInfo(), new FormatInfo());
			formatsStack.push(formats);
		}
	}

	/**
	 * The style name is applied before the other properties, so explicit properties parsed
	 * afterwards override the style.
	 */
	private void writeFormatting(OutputElementType element, Feature format, Object hint) {		
		Property propInheritedStyle = PropertyUtils.findPropertyDeep(format, "style name");
		if(propInheritedStyle != null) {
			String styleName = propInheritedStyle.getValue().getRawValue();
			if(styleName != null && !styleName.isEmpty()) {
				handleInheritedStyleNameProperty(element, styleName, hint);
			}
		}		
		DriverHelpers.parseFormat(element, format, this, hint);	
	}
	
	@Override
	public void beginPageHeader(FormatInfo format) {
		try {
			// Saves the body position, then moves into the primary header of the last section;
			// endPageHeader returns the cursor.
			curNodeInDocument = docBuilder.getCurrentNode();
			if(curNodeInDocument == null) {
				curNodeInDocument = docBuilder.getCurrentParagraph();
			}
			// The header belongs to the last section, so the cursor first goes to that section's
			// body.
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
			/* 1: primary header */
			docBuilder.moveToHeaderFooter(1);
		} catch (Exception e) {
			throw new OutputException("output.word.beginPageHeader", e);
		}
		// Pushes a header entry, so container properties inside the header have a place to be
		// stored.
		handleContextFormats(OutputElementType.header);
		writeFormatting(OutputElementType.header, format, null);		
	}

	@Override
	public void endPageHeader(FormatInfo format) {
		try {
			// Without a saved position, writing resumes at the end of the body.
			if(curNodeInDocument != null) {
				docBuilder.moveTo(curNodeInDocument);		
				curNodeInDocument = null;
			}
			else {
				/* no saved position: go to the end of the body */
				docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());		
			}
		} catch (Exception e) {
			throw new OutputException("output.word.endPageHeader", e);
		}
		// Pops the header entry.
		popFromFormatsStack();
	}

	@Override
	public void beginPageFooter(FormatInfo format) {
		// Same as beginPageHeader, for the primary footer.
		try {
			curNodeInDocument = docBuilder.getCurrentNode();
			if(curNodeInDocument == null) {
				curNodeInDocument = docBuilder.getCurrentParagraph();
			}
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
			/* 3: primary footer */
			docBuilder.moveToHeaderFooter(3);
		} catch (Exception e) {
			throw new OutputException("output.beginPageFooter", e);
		}
		handleContextFormats(OutputElementType.footer);
		writeFormatting(OutputElementType.footer, format, null);
	}

	/**
	 * Same as endPageHeader: restores the body position and pops the footer entry.
	 */
	@Override
	public void endPageFooter(FormatInfo format) {
		try {
			if(curNodeInDocument != null) {
				docBuilder.moveTo(curNodeInDocument);
				curNodeInDocument = null;
			}
			else {
				/* no saved position: go to the end of the body */
				docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());		
			}
		} catch (Exception e) {
			throw new OutputException("output.endPageFooter", e);
		}
		popFromFormatsStack();
	}
	
	
	/**
	 * Border handlers write the builder's row borders for rows and tables, the cell borders for
	 * cells and the paragraph borders for paragraphs; other elements are ignored.
	 */
	public void handleBottomBorderColorProperty(OutputElementType element, String value) {
		Color color = getColor(value);
		if(color == null) {
			return;
		}
		
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getBottom().setColor(color);
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getBottom().setColor(color);
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getBottom().setColor(color);	   		   
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getBottom().setColor(color);	   		     
				}
		} catch (Exception e) {
			throw new OutputException("output.bottomBorderColor", e);
		}
	}
	
	/**
	 * Unknown styles are ignored.
	 */
	public void handleBottomBorderStyleProperty(OutputElementType element, String value) {
		int borderStyle = getBorderStyle(value);
		if(borderStyle == -1) {
			return;
		}
		
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getBottom().setLineStyle(borderStyle);
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getBottom().setLineStyle(borderStyle);	 
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getBottom().setLineStyle(borderStyle);	   		    
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getBottom().setLineStyle(borderStyle);		
				}
		} catch (Exception e) {
			throw new OutputException("output.bottomBorderStyle", e);
		}
	}
	
	/**
	 * Widths are capped at 30, so 45 gives 30.
	 */
	public void handleBottomBorderWidthProperty(OutputElementType element, String value) {
		double borderWidth = NumberUtils.parseDouble(value, -1.0);
		/* negative number means the value is wrong */
		if(borderWidth < 0) {
			return;
		}
		/* width is capped at 30 pt */
		if(borderWidth > 30) {
			borderWidth = 30;
		}
		
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getBottom().setLineWidth(borderWidth);	
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getBottom().setLineWidth(borderWidth);	  
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getBottom().setLineWidth(borderWidth);		    
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getBottom().setLineWidth(borderWidth);	   		       
				}
		} catch (Exception e) {
			throw new OutputException("output.handleBottomBorderWidthProperty", e);
		}
	}


	/**
	 * Same routing, for the left border color.
	 */
	public void handleLeftBorderColorProperty(OutputElementType element, String value) {
		Color color = getColor(value);
		if(color == null) {
			return;
		}
		
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getLeft().setColor(color);
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getLeft().setColor(color);	 
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getLeft().setColor(color);	   		    
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getLeft().setColor(color);		
				}
		} catch (Exception e) {
			throw new OutputException("output.handleLeftBorderColorProperty", e);
		}
	}
	
	/**
	 * For a table the left margin becomes the rows' left indent; for a paragraph it becomes the
	 * paragraph's left indent. It is capped at 1000.
	 */
	public void handleLeftBorderMarginProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		/* negative number means the value is wrong */
		if(val < 0) {
			return;
		}
		/* margin is capped at 1000 pt */
		if(val > 1000) {
			val = 1000;
		}
		
		try {
			if (element == OutputElementType.table) {
				docBuilder.getRowFormat().setLeftIndent(val);
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().setLeftIndent(val);	   		     
				} 
		} catch (Exception e) {
			throw new OutputException("output.word.handleLeftBorderMarginProperty", e);
		}
	}


	/**
	 * Same routing, for the left border style.
	 */
	public void handleLeftBorderStyleProperty(OutputElementType element, String value) {
		int borderStyle = getBorderStyle(value);
		if(borderStyle == -1) {
			return;
		}
		
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getLeft().setLineStyle(borderStyle);
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getLeft().setLineStyle(borderStyle);	 
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getLeft().setLineStyle(borderStyle);	   		    
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getLeft().setLineStyle(borderStyle);		
				}

		} catch (Exception e) {
			throw new OutputException("output.handleLeftBorderStyleProperty", e);
		}
	}


	/**
	 * Same routing and cap of 30, for the left border width.
	 */
	public void handleLeftBorderWidthProperty(OutputElementType element, String value) {
		double borderWidth = NumberUtils.parseDouble(value, -1.0);
		/* negative number means the value is wrong */
		if(borderWidth < 0) {
			return;
		}
		/* width is capped at 30 pt */
		if(borderWidth > 30) {
			borderWidth = 30;
		}
		
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getLeft().setLineWidth(borderWidth);
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getLeft().setLineWidth(borderWidth);	  
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getLeft().setLineWidth(borderWidth);		    
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getLeft().setLineWidth(borderWidth);	   		       
				}

		} catch (Exception e) {
			throw new OutputException("output.handleLeftBorderWidthProperty", e);
		}
	}

	
	/**
	 * Same routing, for the right border color.
	 */
	public void handleRightBorderColorProperty(OutputElementType element, String value) {
		Color color = getColor(value);
		if(color == null) {
			return;
		}
		
		try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getRight().setColor(color);
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getRight().setColor(color);	 
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getRight().setColor(color);	   		    
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getRight().setColor(color);		
				}


		} catch (Exception e) {
			throw new OutputException("output.handleRightBorderColorProperty", e);
		}
	}
	
	
	
	/**
	 * For a paragraph the right margin becomes the right indent; a table gets nothing.
	 */
	public void handleRightBorderMarginProperty(OutputElementType element, String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		/* negative number means the value is wrong */
		if(val < 0) {
			return;
		}
		/* margin is capped at 1000 pt */
		if(val > 1000) {
			val = 1000;
		}
		
		try {
			if (element == OutputElementType.table) {
			}
			else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().setRightIndent(val);	    		     
			}

		} catch (Exception e) {
			throw new OutputException("output.word.handleRightBorderMarginProperty", e);
		}
	}


	/**
	 * Same routing, for the right border style.
	 */
	public void handleRightBorderStyleProperty(OutputElementType element, String value) {
		int borderStyle = getBorderStyle(value);
		if(borderStyle == -1) {
			return;
		}
		
	  	try {
			if (element == OutputElementType.row) {
				docBuilder.getRowFormat().getBorders().getRight().setLineStyle(borderStyle);	 
				} else if (element == OutputElementType.cell) {
				docBuilder.getCellFormat().getBorders().getRight().setLineStyle(borderStyle); 
				} else if (element == OutputElementType.table) {
				docBuilder.getRowFormat().getBorders().getRight().setLineStyle(borderStyle);	   		    
				} else if (element == OutputElementType.paragraph) {
				docBuilder.getParagraphFormat().getBorders().getRight().setLineStyle(borderStyle);			
				}

		} catch (Exception e) {
			throw new OutputException("output.handleRightBorderStyleProperty", e);
		}
	}

	/**
	 * Same routing and cap of 30, for the right border width.
	 */
	public void handleRightBorderWidthProperty(OutputElementType element,
			String value) {
		double borderWidth = NumberUtils.parseDouble(value, -1);
		if (borderWidth < 0) {
			return;
		}
		if (borderWidth > 30.0) {
			borderWidth = 30.0;
		}
		try {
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

	/**
	 * Sets all four sides at once, with the same element routing.
	 */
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

	/**
	 * Same routing, for the top border color.
	 */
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

	/**
	 * All four border styles at once, with the same element routing.
	 */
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

	/**
	 * Same routing, for the top border style.
	 */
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

	/**
	 * Applies only to paragraphs: the margin becomes space before and after and both side indents,
	 * capped at 1500.
	 */
	public void handleAllBordersMarginProperty(OutputElementType element,
			String value) {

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

	/**
	 * Only paragraphs use it, as space before.
	 */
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

	/**
	 * All four border widths at once, capped at 30.
	 */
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

	/**
	 * Same routing and cap of 30, for the top border width.
	 */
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
		// Without styles there is nothing to create.
		if (template.getStyles() == null) {
			return;
		}

		// A style whose style feature lists a style location is external and is left to
		// findStyleFile; every other style becomes a document style.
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
				// The first style feature without locations ends the scan for this style.
				if (styleFiles.size() == 0) {
					// Not much we can do here.
					break;
				}
				external = true;
			}
			if (!external) {
				try {
					// A broken style is logged at warn level, and the remaining styles are still
					// created.
					createStyle(style.getId(), style.getFormatInfo());
				} catch (OutputException e) {
					// Template is broken, don't care.
					Logger.getLogger(getClass()).warn(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Returns the resolved path of the first style location ending in doc or dot, or null when
	 * none is found or none resolves.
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
								// The first resolvable path wins.
								return template.getLoader().getEntryPath(
										location);
							} catch (TemplateException e) {
								// A location that cannot be resolved is logged, and the search
								// continues.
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

	/**
	 * Clears the cell format and reapplies the defaults, which hold nothing for cells.
	 */
	private void resetCellFormatting() {
		docBuilder.getCellFormat().clearFormatting();
		defCellFormat.apply(docBuilder);
	}

	/**
	 * Clears the row format and restores the paddings captured at session start.
	 */
	private void resetRowFormatting() {
		docBuilder.getRowFormat().clearFormatting();
		defRowFormat.apply(docBuilder);

	}

	/**
	 * Containers are formatted in place and push no stack entry.
	 */
	public void beginContainer(FormatInfo format) {
		writeFormatting(OutputElementType.container, format, null);
		currentElementType = OutputElementType.container;
	}

	public void endContainer(FormatInfo format) {
		currentElementType = OutputElementType.unknown;
		previousElementType = OutputElementType.container;
	}

	/**
	 * Default page setup for a section. Border distances are measured from the same setting
	 * handleBorderDistanceReferenceProperty uses for page edge, borders sit 24 points from the
	 * text, and every margin is 72 points.
	 */
	private void writeWordDefaultBorderAndMarginSettings() {
		docBuilder.getPageSetup().setBorderDistanceFrom(1);
		try {
			docBuilder.getPageSetup().getBorders().setDistanceFromText(24); // 1/3
																			// inch
		} catch (Exception e) {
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
		// Defaults are written first, so the section's own properties override them.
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
		// column and page map to break codes; any other type gives -1, which beginPageBreak skips.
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
		// Maps section break names to break codes; unknown names give -1, and no break is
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
		// A missing break type means a page break. Unknown types insert nothing, and insertion
		// failures are only logged.
		Property prop = PropertyUtils.findPropertyDeep(format,
				"page break type");
		// default to page break
		String breakType = "page";
		if (prop != null) {
			breakType = prop.getValue().getRawValue();
		}
		int brkType = getPageBreakType(breakType);
		try {
			if (brkType != -1) {
				docBuilder.insertBreak(brkType);
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(
					Messages.getInstance().getMessage("engine.core.error")
							+ e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
	}

	public void beginSectionBreak(FormatInfo format) {
		// A missing type means a new page section; unknown types insert nothing.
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
					// Unlinks the new section's headers and footers from the previous section, as
					// insertSection does.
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

	/**
	 * Breaks never make the next text start a new paragraph.
	 */
	public void endPageBreak(FormatInfo format) {
		previousElementActsLikeAParagraph = false;
	}

	public void endSectionBreak(FormatInfo format) {
		previousElementActsLikeAParagraph = false;
	}

	public void beginNewLine(FormatInfo format) {
		try {
			// Ends the current paragraph, then leaves and forgets the shared numbered list, so the
			// next numbered paragraph creates a fresh list.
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

			// The new paragraph starts from Normal with no run attributes.
			docBuilder.getParagraphFormat().clearFormatting();
			Style style = doc.getStyles().get("Normal");
			if (style != null) {
				docBuilder.getParagraphFormat().setStyle(style);
			}

			docBuilder.clearRunAttrs();

			int indent = session.getIndent();
			// A positive session indent is applied to the next text by beginText.
			if (indent > 0) {

				mustWriteDoorsIndentForText = true;
			}
		} catch (Exception e) {
			throw new OutputException("output.word.beginNewLine", e);
		}
	}

	public void endNewLine(FormatInfo format) {
		previousElementActsLikeAParagraph = false;
		// beginImage reads this and adds no extra break after a line break.
		previousElementType = OutputElementType.line_break;
	}
	
	/**
	 * Figure and table captions are formatted like fields: enclosing font properties and their own
	 * format go to the builder font.
	 */
	public void beginFigureCaption(FormatInfo format) {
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

	/**
	 * Tables of figures and of tables are built from the same toc code or level properties as a
	 * table of contents.
	 */
	public void beginTableOfFigures(FormatInfo format) {
		buildToc(format);
	}

	public void endTableOfFigures(FormatInfo format) {
	}

	public void beginTableOfTables(FormatInfo format) {
		buildToc(format);
	}

	public void endTableOfTables(FormatInfo format) {
	}
	
	/**
	 * Requests the session indent for the next text; beginText applies it only when the session
	 * indent is positive.
	 */
	public void beginIndent(FormatInfo format) {
		mustWriteDoorsIndentForText = true;
	}

	public void endIndent(FormatInfo format) {
	}
}

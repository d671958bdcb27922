package com.torlavex.tpe.engine.output.driver.pdf;
import com.aspose.pdf.elements.BorderSide;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Text;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import java.util.Stack;

/**
 * Property handlers take their value as a String and call methods on it without a null check, so
 * callers must pass non-null text.
 */
public class PdfDriver implements IOutputDriver {
    /**
     * Page handlers read currentArea.bodyArea.section without a null check. That section must
     * therefore exist before any of them runs.
     */
    private Area currentArea = new Area();
    /**
     * The paper-size, paper-width and paper-height handlers return early when the value equals
     * this, ignoring case.
     */
    private String ALTAIR_NONE_VALUE = "";
    /**
     * Values stored in PdfElement.type. insertPageField compares against these to find the
     * innermost text or segment.
     */
    private String PDF_TEXT = "pdf text";
    private String PDF_SEGMENT = "pdf segment";

    /**
     * Cell border handlers write only to the top entry's cellFormatInfo. They do nothing while the
     * stack is empty.
     */
    private Stack<Formats> formatsStack = new Stack<Formats>();

    /**
     * Pairs a library element with its format info and a type tag. The tag, not instanceof,
     * decides how the element is cast when the context stack is searched.
     */
    private class PdfElement
    {
        private PdfElementBase pdfElementBase = null;
        private String type = null;
        private FormatInfo formatInfo = null;

        public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type) {
            this.type = type;
            this.pdfElementBase = pdfElementBase;
            this.formatInfo = formatInfo;
        }
    }

    //region -------------------------- handleBottomCellBorderStyleProperty --------------------------------
    private void handleBottomCellBorderStyleProperty(OutputElementType element, String value, Object hint) {
        // A null from getBorderStyle stops here, and no property is recorded.
        String val = getBorderStyle(value);
        if(val == null)
            return;

        // Validation runs first. Only table elements reach the store, and only while formatsStack
        // has an entry. The property goes into the top entry's cell format under a fixed name.
        // Anything else is dropped without notice.
        if(element == OutputElementType.table){
            if(formatsStack.size() > 0) {
                formatsStack.peek().cellFormatInfo.addProperty(new Property("bottom border style", new Value("", value)));
            }
        }
    }
    //endregion

    //region -------------------------- handleRightCellBorderStyleProperty --------------------------------
    private void handleRightCellBorderStyleProperty(OutputElementType element, String value, Object hint) {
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
        // parseDouble falls back to -1, so unparseable text returns here along with negative
        // widths. A width of 0 is accepted.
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
        // A null from getColor stops here, and no property is recorded.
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
        if(value.equalsIgnoreCase("none"))
            return;

        // The -1 fallback makes unparseable text return here together with negative numbers. The
        // "none" check above catches the keyword before any parsing.
        float val = (float)NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        Section section = currentArea.bodyArea.section;
        section.getPageSetup().getPageBorderMargin().setBottom(val * 72);
    }
    //endregion

    //region -------------------------- handleTopPageBorderMarginProperty --------------------------------
    private void handleTopPageBorderMarginProperty(String value){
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
        if(value.equalsIgnoreCase("none"))
            return;

        float val = (float)NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        Section section = currentArea.bodyArea.section;
        // All four border margins receive the same value.
        section.getPageSetup().getPageBorderMargin().setLeft(val);
        section.getPageSetup().getPageBorderMargin().setRight(val);
        section.getPageSetup().getPageBorderMargin().setBottom(val);
        section.getPageSetup().getPageBorderMargin().setTop(val);
    }
    //endregion

    //region -------------------------- handleLeftPageBorderMarginProperty --------------------------------
    private void handleLeftPageBorderMarginProperty(String value){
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
        com.aspose.pdf.elements.Color color = getColor(value);

        // A colour getColor cannot produce leaves the background as it was.
        if(color != null) {
            Section curSection = currentArea.bodyArea.section;
            curSection.setBackgroundColor(color);
        }
    }
    //endregion

   //region -------------------------- handlePaperSizeProperty --------------------------------
    // paper heights in inches
    private double getPaperHeight(String value){
        // Matching ignores case, so "A4" and "a4" pick the same size.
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

        // A name not listed here falls back to A4's height. getPaperWidth falls back to A4's width
        // too, so an unknown name always yields a full A4 page.
        return  11.69;
    }

    // paper widths in inches
    private double getPaperWidth(String value){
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

    private void handlePaperSizeProperty(String value){
        if(value.equalsIgnoreCase(ALTAIR_NONE_VALUE))
            return;

        Section curSection = currentArea.bodyArea.section;
        // Both tables give portrait dimensions in inches, and 72 points make an inch. Letter is
        // 8.5 × 11 in, which becomes 612 × 792 pt. A4 is 8.27 × 11.69 in, which becomes about
        // 595.4 × 841.7 pt. Orientation is set separately by handlePageOrientationProperty.
        double height = getPaperHeight(value);
        double width = getPaperWidth(value);
        // inches to points
        curSection.getPageSetup().setPageHeight((float)height * 72);
        curSection.getPageSetup().setPageWidth((float)width * 72);
    }
    //endregion

    //region -------------------------- handlePaperWidthProperty --------------------------------
    private void handlePaperWidthProperty(String value){
        if(value.equalsIgnoreCase(ALTAIR_NONE_VALUE))
            return;

        Section curSection = currentArea.bodyArea.section;
        // The number is read as inches and converted at 72 points each, so 8.5 gives 612 pt. Text
        // that does not parse becomes 0.
        float val = NumberUtils.parseFloat(value, 0);
        curSection.getPageSetup().setPageWidth(val * 72);
    }
    //endregion

    //region -------------------------- handlePaperHeightProperty --------------------------------
    private void handlePaperHeightProperty(String value){
        if(value.equalsIgnoreCase(ALTAIR_NONE_VALUE))
            return;

        Section curSection = currentArea.bodyArea.section;
        // Same rule as the width: the number is in inches, times 72 for points, so 11 gives 792
        // pt.
        float val = NumberUtils.parseFloat(value, 0);
        curSection.getPageSetup().setPageHeight(val*72);
    }
    //endregion

    //region -------------------------- handleFieldTypeProperty --------------------------------
    private void handleFieldTypeProperty(String value){
        // Only the "page number" field type, matched in any case, is handled. Other types add
        // nothing.
        if(value.equalsIgnoreCase("page number")) {
            insertPageField();
        }
    }

    // puts the page-number placeholder into the innermost text or segment on the context stack
    private void insertPageField() {
        String val = "$p";
        Stack<PdfElement> contextStack = getContextStack();
        com.aspose.pdf.elements.Text text = null;
        com.aspose.pdf.elements.Segment seg = null;
        // Walks from the top of the stack down and stops at the first text or segment, so the
        // innermost open one receives the field. The size is read once before the loop. If the
        // stack holds neither kind, nothing is inserted.
        for (int size = contextStack.size(),  i = size - 1; i >= 0; i--) {
            PdfElement element = contextStack.get(i);
            // Tags are compared with equals, so a tag string built separately with the same
            // characters still matches.
            if(element.type.equals(PDF_TEXT)) {
                // The cast relies on the tag. An element tagged PDF_TEXT must wrap a Text and one
                // tagged PDF_SEGMENT must wrap a Segment, or a ClassCastException is thrown here.
                text = (com.aspose.pdf.elements.Text) element.pdfElementBase;
                break;
            }
            else if (element.type.equals(PDF_SEGMENT))
            {
                seg = (com.aspose.pdf.elements.Segment) element.pdfElementBase;
                break;
            }
        }

        // A text takes the placeholder as a new segment appended after its existing segments, so
        // earlier content stays. A bare segment has its content set to the placeholder, which
        // replaces what it held.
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
        if(value.equalsIgnoreCase("none"))
            return;

        Section currentSection = currentArea.bodyArea.section;
        // "none" in any case leaves the margin unchanged. So do negative or unparseable numbers,
        // since parseFloat falls back to -1. The number reaches the page setup as given, with no
        // unit conversion. The section is fetched before parsing, but nothing changes until the
        // value passes.
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        currentSection.getPageSetup().getMargin().setBottom(val);
    }
    //endregion

    //region -------------------------- handleTopPageMarginProperty --------------------------------
    private void handleTopPageMarginProperty(String value){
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
        if(value.equalsIgnoreCase("none"))
            return;

        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        // One value sets all four margins. A single-side margin property handled afterwards
        // changes only that side.
        currentSection.getPageSetup().getMargin().setLeft(val);
        currentSection.getPageSetup().getMargin().setRight(val);
        currentSection.getPageSetup().getMargin().setTop(val);
        currentSection.getPageSetup().getMargin().setBottom(val);
    }
    //endregion

    //region -------------------------- handleLeftPageMarginProperty --------------------------------
    private void handleLeftPageMarginProperty(String value){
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
        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        // The side is selected before its width is set. The number is used as the line width
        // unchanged, and negative or unparseable input has already returned.
        currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Left);
        currentSection.getPageSetup().getPageBorder().getLeft().setLineWidth(val);
    }
    //endregion

    //region -------------------------- handleBottomPageBorderWidthProperty --------------------------------
    private void handleBottomPageBorderWidthProperty(String value){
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
        Section currentSection = currentArea.bodyArea.section;
        float val = NumberUtils.parseFloat(value, -1);
        if(val < 0)
            return;

        // After BorderSide.All is selected, every side gets the same width.
        currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.All);
        currentSection.getPageSetup().getPageBorder().getTop().setLineWidth(val);
        currentSection.getPageSetup().getPageBorder().getBottom().setLineWidth(val);
        currentSection.getPageSetup().getPageBorder().getRight().setLineWidth(val);
        currentSection.getPageSetup().getPageBorder().getLeft().setLineWidth(val);
    }
    //endregion

    //region -------------------------- handleTopPageBorderWidthProperty --------------------------------
    private void handleTopPageBorderWidthProperty(String value){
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
        Section currentSection = currentArea.bodyArea.section;
        Color color = getColor(value);

        // A null colour leaves the page border as it was, and no side is selected in that case.
        if(color != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Left);
            currentSection.getPageSetup().getPageBorder().getLeft().setColor(color);
        }
    }
    //endregion

    //region -------------------------- handleBottomPageBorderColorProperty --------------------------------
    private void handleBottomPageBorderColorProperty(String value){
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
        Section currentSection = currentArea.bodyArea.section;
        String val = getBorderStyle(value);

        // A null style leaves the border untouched, and no side is selected.
        if(val != null) {
            currentSection.getPageSetup().getPageBorder().setBorderSide(BorderSide.Left);
            currentSection.getPageSetup().getPageBorder().getLeft().setLineStyle(val);
        }
    }
    //endregion

    //region -------------------------- handleAllPageBordersStyleProperty --------------------------------
    private void handleAllPageBordersStyleProperty(String value){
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
        // Only "portrait" or "landscape", in any case, change the section. Any other text keeps
        // the current orientation.
        if(value.equalsIgnoreCase("portrait") || value.equalsIgnoreCase("landscape")) {
            Section curSection = currentArea.bodyArea.section;
            // Landscape maps to true and portrait to false.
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
}

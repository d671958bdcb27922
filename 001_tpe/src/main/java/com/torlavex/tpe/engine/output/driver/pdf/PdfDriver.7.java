package com.torlavex.tpe.engine.output.driver.pdf;

import com.aspose.pdf.elements.AlignmentType;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Maps template format properties onto Aspose PDF elements. Most handlers work in one of two
 * modes. With a null hint they change the element on top of the context stack. With a non-null
 * hint, which must be a PdfStyleForText, they change that style's TextInfo or MarginInfo instead.
 */
public class PdfDriver implements IOutputDriver {
  private OutputSession session = null;
  private String PDF_TEXT = "pdf text";
  private String PDF_PARAGRAPH = "pdf paragraph";
  private String PDF_TABLE = "pdf table";
  private String PDF_CELL = "pdf cell";
  private String PDF_HEADING = "pdf heading";

  /**
   * Entries are only appended here, one per handled cell width property.
   */
  private ArrayList<CellWidthData> cellWidthDataArray = new ArrayList<CellWidthData>();

  /**
   * One requested column width, together with the table and cell index the session reported when
   * it was handled.
   */
  private class CellWidthData {
    double width = -1.0d;
    int colIndex = 0;
    int tableIndex = 0;

    public CellWidthData(double width, int tableIndex, int colIndex) {
      this.colIndex = colIndex;
      this.width = width;
      this.tableIndex = tableIndex;
    }
  }

  /**
   * handleCellAlignmentProperty writes into the top entry's paragraphFormatInfo or cellFormatInfo.
   * When the stack is empty, those records are skipped.
   */
  private Stack<Formats> formatsStack = new Stack<Formats>();

  /**
   * Hint object for the clone-format mode. formatInfo holds the result of copyFeature(). A null
   * Feature throws NullPointerException in the constructor. Handlers pass this style to
   * removePropertyFromCloneFormat once they have applied a property.
   */
  private class PdfStyleForText {
    TextInfo textInfo = null;
    MarginInfo marginInfo = null;
    Feature formatInfo = null;

    public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo) {
      this.textInfo = textInfo;
      this.marginInfo = marginInfo;
      this.formatInfo = formatInfo.copyFeature();
    }
  }

  /**
   * type is one of the PDF_* strings. Handlers cast pdfElementBase according to it: Text for text
   * and paragraph, Heading, Cell or Table. The element must therefore match its type string.
   */
  private class PdfElement {
    private PdfElementBase pdfElementBase = null;
    private String type = null;
    private FormatInfo formatInfo = null;

    public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type) {
      this.type = type;
      this.pdfElementBase = pdfElementBase;
      this.formatInfo = formatInfo;
    }
  }

  /*
   * hint == null -> apply feature to current pdf element
   */
  private void handleLeftIndentProperty(String value, Object hint) {
    // An unparsable value falls back to 0.0f, so a malformed left indent resets the margin to 0
    // rather than being ignored.
    float val = NumberUtils.parseFloat(value, 0.0f);
    Text text = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();
    // The hint path does not look at the context stack, so it works even when the stack is empty.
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

  private void handleHangingIndentProperty(String value, Object hint) {
    Text text = null;
    Heading heading = null;

    Stack<PdfElement> contextStack = getContextStack();
    // The -1.0f default sends unparsable values down the same early return as negative ones.
    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0.0f) { // we don't support negative values
      return;
    }

    // Hanging indent pulls the first line left by val and widens the left margin by val, so the
    // first line stays where it was. For example, a margin of 10 with a hanging indent of 18 gives
    // a margin of 28 and a first-line indent of -18, so the first line still starts at 10. With a
    // non-null hint nothing is applied.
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
          // This goes back through handleLeftIndentProperty with a null hint, so it peeks the same
          // top element again. The sum is passed as text and parsed again there.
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
   * First-line indent must be zero or more. With a non-null hint nothing is applied.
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

  private void handleCellBackgroundColorProperty(String value) {
    Cell cell = null;

    // The color is resolved before the stack is checked, so an unknown color returns early. Only a
    // cell on top of the stack is coloured.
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

  private void handleCellWidthProperty(String value) {
    // The width is parsed as a float and widened to double. Negative and unparsable values are
    // dropped. The table and column indices are read from the session's table data at this moment,
    // so this must run while that data refers to the cell being formatted.
    double val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) {
      return;
    }

    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    // A width is recorded whatever element type is on top of the stack, as long as the stack is
    // non-empty.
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
   * The first word picks the row, case-insensitively. A bare "center" counts as the center row.
   * Anything else gives null.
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
   * The second word picks the column. A bare "center" maps to Center.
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

    // Both helpers accept the same nine values, so they are either both null or both set. Any
    // other value leaves the element unchanged.
    if (vAlign == null || hAlign == null) {
      return;
    }

    // For a cell, only the vertical part is set on the cell itself. The horizontal part is
    // recorded as "paragraph alignment" ("center", "left" or "right") on the top Formats entry,
    // and only if formatsStack is non-empty.
    if (contextStack.peek().type.equals(PDF_CELL)) {
      cell = (Cell) contextStack.peek().pdfElementBase;
      cell.setVerticalAlignment(vAlign);

      if (formatsStack.size() > 0) {
        String horizAlignment = "";
        // hAlign is non-null here and can only be Center, Left or Right, so exactly one of these
        // three branches sets the string.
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
      // For a table, only the horizontal part is applied, as the default cell text alignment. The
      // whole original value is kept as "cell alignment" on the top Formats entry.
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

  private void handleTableIndentProperty(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }
    Table table = null;
    // An unparsable value gives 0, which resets the indent.
    float val = NumberUtils.parseFloat(value, 0.0f);
    if (contextStack.peek().type.equals(PDF_TABLE)) {
      table = (Table) contextStack.peek().pdfElementBase;
      // value is given in inches, margin is in points
      table.getMargin().setLeft(72.0f * val);
    }
  }

  /**
   * Matching is case-insensitive. "distributed" and any unknown word return null, and callers then
   * leave the element unchanged.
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

  private void handleCellTextLeftPadding(String value) {
    Stack<PdfElement> contextStack = getContextStack();
    int size = contextStack.size();
    if (size == 0) {
      return;
    }

    Cell cell = null;
    Table table = null;
    // Padding is used as given, with no inch-to-point conversion as in handleTableIndentProperty.
    // On a table it sets the default padding for its cells.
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
      // All four sides get the same value.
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

  private void handleLeftBorderMarginProperty(Object hint, String value) {

    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) { // we don't support negative values
      return;
    }
    // Values above 1000 are capped, so 2500 becomes 1000. On a cell this sets padding rather than
    // margin.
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

  private void handleBottomBorderMarginProperty(Object hint, String value) {

    float val = NumberUtils.parseFloat(value, -1.0f);
    if (val < 0) { // we don't support negative values
      return;
    }
    // Bottom margins are capped at 1500, while left and right are capped at 1000.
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

  private void handleTableBackgroundColorProperty(String value, Object hint) {

    Color color = getColor(value);
    if (color == null) {
      return;
    }
    // Table background is applied only to the live element. A hint is ignored without any change.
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
}

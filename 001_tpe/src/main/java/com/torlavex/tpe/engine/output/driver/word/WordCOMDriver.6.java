package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.Node;
import com.aspose.words.Shape;
import com.aspose.words.Style;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;

import java.awt.Color;
import java.util.Stack;

import org.apache.log4j.Logger;

public class WordCOMDriver implements IOutputDriver {
  private Document doc = null;

  private DocumentBuilder docBuilder = null;

  private Shape imageShape = null;

  // Used with target region
  private Node curNodeForRegions = null;

  /**
   * Holds the pending format sets for element types whose properties are kept rather than applied
   * to the builder straight away; the top one is the innermost.
   */
  private Stack<Formats> formatsStack = new Stack<Formats>();
  
  private OutputElementType currentElementType = OutputElementType.unknown;

  private OutputElementType previousElementType = OutputElementType.unknown;

  // TODO: need to add support for some of these properties as needed.
  public void handleUnderlineProperty(OutputElementType elementType, String rawValue,
      Object target) {
    // A value of -1 means the raw value was not recognized, and the property is dropped.
    int val = getUnderlineType(rawValue);
    if (val == -1) {
      return; // invalid, ignore it
    }
    if (target != null) {
      // A non-null target must be a Style, or the cast throws ClassCastException.
      Style docStyle = (Style) target;
      docStyle.getFont().setUnderline(val);
    } else {
      // Inline element types take the underline on the builder font straight away.
      if (elementType.equals(OutputElementType.text) ||
        elementType.equals(OutputElementType.hyperlink) ||
        elementType.equals(OutputElementType.field) ||
        elementType.equals(OutputElementType.footnote)) {
        docBuilder.getFont().setUnderline(val);
      } else {
        // Other element types keep the underline as a pending property on the innermost format
        // set; with an empty stack it is lost.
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

  public void handleImageAlignmentProperty(String rawValue) {
    // Image properties only apply while an image shape is current; otherwise they are ignored.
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

  public void handleImageHeightProperty(String rawValue) {
    if (imageShape == null) {
      return;
    }
    // An unparsable value gives 0, which fails the check below, so only positive heights are
    // applied.
    double val = NumberUtils.parseDouble(rawValue, 0);
    if (val > 0) {
      imageShape.setHeight(val);
    }
  }

  public void handleImageIndentProperty(String rawValue) {
    if (imageShape == null) {
      return;
    }
    // Indent sets the left indent of the builder's current paragraph, not of the shape; 0 is
    // allowed, but negative or unparsable values are ignored.
    double val = NumberUtils.parseDouble(rawValue, -1);
    if (val < 0) {
      return; // invalid, ignore it
    }
    docBuilder.getParagraphFormat().setLeftIndent(val);

  }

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

  @SuppressWarnings("unused")
  private Style createWordStyle(String id, Feature format) {
    // Returns null when the format has no "style type" property or the type is not paragraph,
    // character or list.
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
      // Any failure is rethrown as OutputException, with the style name and the cause in the
      // message.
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
	  // A null or empty name ends the current target region: the builder returns to the position
	  // saved when the first region was entered, and the saved node is dropped so the next region
	  // saves a fresh one.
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
      // The builder may have no current node, for example at the end of a paragraph, so fall back
      // to the paragraph itself.
      if (curNodeForRegions == null) {
        curNodeForRegions = docBuilder.getCurrentParagraph();
      }
    }
    // Names that are not custom only save the position and never move the builder.
    if (customName) {
      // move to this bookmark
      try {
        boolean bmkExist = docBuilder.moveToBookmark(name, false, false);
        // A missing bookmark leaves the builder where it was, and that saved position becomes the
        // writing point again at once.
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

  public void handleRowRepeatAtPageBeginingProperty(String rawValue, Object target) {
    // Only "true" or "false", in any case, is accepted; anything else leaves the row format as it
    // is.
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
    try {
      // 5 = section break, new page
      docBuilder.insertBreak(5);
      // Unlinking keeps the new section's headers and footers separate from the previous
      // section's, so setting one does not change the other.
      if (doc.getLastSection() != null && doc.getLastSection().getHeadersFooters() != null) {
        doc.getLastSection().getHeadersFooters().linkToPrevious(false);
      }
    } catch (Exception e) {
      Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage()); 
      Logger.getLogger(this.getClass()).debug(e.getStackTrace()); 
      // If the break fails, nothing is reset below and writing goes on in the old section.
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
    // This clears the page setup of the new section, so page properties for it only stick if they
    // are handled after this call.
    docBuilder.getCurrentSection().getPageSetup().clearFormatting();   
  }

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

  public void handleBottomPageBorderStyleProperty(String rawValue) {
    int style = getBorderStyle(rawValue);
    if (style == -1) {
      return; // invalid, ignore it
    }
    try {
      // A style of 0 is skipped, so this call cannot set a border back to 0 after another style
      // has been set.
      if (style != 0) { // this is the default anyway
        docBuilder.getCurrentSection().getPageSetup().getBorders().getBottom().setLineStyle(style);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleBottomPageBorderStyleProperty", e);
    }
  }

  public void handleBottomPageBorderWidthProperty(String rawValue) {
    // A negative or unparsable width is ignored, and widths above 31 are cut down, so "40" becomes
    // 31.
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

  public void handleBottomPageMarginProperty(String rawValue) {
    if (rawValue.equalsIgnoreCase("none")) {
      return;
    }
    try {
      // Unlike the all-margins handler, an unparsable value here sets the margin to 0 rather than
      // being ignored.
      docBuilder.getCurrentSection().getPageSetup().setBottomMargin(NumberUtils.parseDouble(rawValue, 0.0));
    } catch (Exception e) {
      throw new OutputException("output.handleBottomPageMarginProperty", e);
    }
  }

  public void handleAllPageMarginsProperty(String rawValue) {
    if (rawValue.equalsIgnoreCase("none")) {
      return;
    }
    // A negative or unparsable value leaves all four margins unchanged.
    double val = NumberUtils.parseDouble(rawValue, -1.0);
    if (val < 0) {
      return; // invalid, bail
    }
    // The margins are set one after another, so if one setter throws, the ones before it keep the
    // new value.
    try {
      docBuilder.getCurrentSection().getPageSetup().setLeftMargin(val);
      docBuilder.getCurrentSection().getPageSetup().setRightMargin(val);
      docBuilder.getCurrentSection().getPageSetup().setTopMargin(val);
      docBuilder.getCurrentSection().getPageSetup().setBottomMargin(val);
    } catch (Exception e) {
      throw new OutputException("output.word.handleAllPageMarginsProperty", e);
    }
  }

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
  
  private void insertPageField() {
    final String field = "PAGE";
    final String data = "";
    try {
      docBuilder.insertField(field, data);
    } catch (Exception e) {
      throw new OutputException("output.insertPageField", e);
    }
  }

  private void insertIncludeTextField (String sourceFile) {
    final String field = "INCLUDETEXT  \"< file>\"  \\* MERGEFORMAT";
    // Backslashes are doubled inside the quoted field argument, so C:\a\b.doc is written as
    // C:\\a\\b.doc.
    sourceFile = sourceFile.replace("\\", "\\\\");
    String fileField = field.replace("< file>", sourceFile);
    final String data = "";
    try {
      docBuilder.insertField(fileField, data);
    } catch (Exception e) {
      throw new OutputException("output.insertIncludeTextField", e);
    }
  }

  public void handlePageNumberingStyleProperty (String rawValue) {
    int val = getNumberStyle(rawValue);
    try {
      docBuilder.getCurrentSection().getPageSetup().setPageNumberStyle(val);
    } catch (Exception e) {
      throw new OutputException("output.handlePageNumberingStyleProperty", e);
    }
  }

  public void handlePageStartingNumberProperty (String rawValue) {
    // An unparsable starting number gives 0.
    int val = NumberUtils.parseInt(rawValue, 0);
    try {
      docBuilder.getCurrentSection().getPageSetup().setPageStartingNumber(val);
    } catch (Exception e) {
      throw new OutputException("output.handlePageStartingNumberProperty", e);
    }
  }

  public void handleRestartPageNumberingProperty (String rawValue) {
    // Any value other than "true", in any case, turns restarting off.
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
    // Formatting is applied before the field type inserts the field, so the field picks up that
    // formatting.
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


  private void handleFieldCodeProperty (String rawValue) {
    if (rawValue == null || rawValue.isEmpty()) {
      return;
    }

    try {
      // A space is written before the field code is inserted.
      docBuilder.write(" ");
      docBuilder.insertField(rawValue, "");
    } catch (Exception e) {
      // A failed field insert is logged and writing goes on, unlike most handlers here, which
      // throw OutputException.
      Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage()); 
      Logger.getLogger(this.getClass()).debug(e.getStackTrace()); 
    }
  }

  @Override
  public void endField(FormatInfo propInfo) {
    // Closing a field leaves no current type and records the field as the previous one, which
    // later output can consult.
    currentElementType = OutputElementType.unknown;
    previousElementType = OutputElementType.field;
  }

  public void handleFieldTypeProperty (String value) {
    // Only "page number" inserts a field; any other field type does nothing.
    if (value.equalsIgnoreCase("page number")) {
      insertPageField();
    }
  }

  public void handleRowBreakAcrossPagesProperty (String rawValue) {
    try {
      // Any value other than "true" stops rows from breaking across pages.
      if (rawValue.equalsIgnoreCase("true")) {
        docBuilder.getRowFormat().setAllowBreakAcrossPages(true);
      } else {
        docBuilder.getRowFormat().setAllowBreakAcrossPages(false);
      }
    } catch (Exception e) {
      throw new OutputException("output.handleRowBreakAcrossPagesProperty", e);
    }
  }

  public void handleRowHeightProperty (String rawValue) {
    // A negative or unparsable height is ignored; 0 is passed through.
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
}

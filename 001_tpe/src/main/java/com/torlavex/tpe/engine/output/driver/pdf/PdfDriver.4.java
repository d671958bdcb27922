package com.torlavex.tpe.engine.output.driver.pdf;
import com.aspose.pdf.elements.Pdf;
import com.aspose.pdf.elements.Section;
import com.aspose.pdf.elements.Text;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.driver.StyleManager;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Output driver that builds a PDF document from formatting properties delivered through
 * handleProperty. It writes the document to outPath when the session is finalised.
 */
public class PdfDriver implements IOutputDriver {

    private Pdf pdf = null;

    private OutputSession session = null;

    /**
     * Starts non-null, so finalizeSession can read its body area without first checking the area
     * itself.
     */
    private Area currentArea = new Area();

    /**
     * Property values equal to this, ignoring case, are dropped in handleProperty before dispatch.
     */
    private String ALTAIR_NONE_VALUE = "";

    private String outPath = null;

    /**
     * Holds Formats entries for tables being built, and the top entry receives cell-level
     * properties. Check that the stack is non-empty before calling peek.
     */
    private Stack<Formats> formatsStack = new Stack<Formats>();

    @Override
    public void finalizeSession() {
        // Before saving, a Text paragraph is appended to the open section so that it is part of
        // the saved document. When no section is open this step is skipped. currentArea.bodyArea
        // must be non-null at this point.
        Section currentSection = this.currentArea.bodyArea.section;
        if (currentSection != null) {
            currentSection.getParagraphs().add(new Text(currentSection, ""));
        }
        // Every failure while writing is logged and swallowed, including a null outPath, a null
        // pdf or an I/O error. The caller gets no signal that the file was not written.
        try {
            File file = new File(this.outPath);
            // try-with-resources closes the stream even if save throws. FileOutputStream truncates
            // and replaces any existing file at outPath.
            try (FileOutputStream out = new FileOutputStream(file)) {
                pdf.save(out);
            }
        } catch (Exception e) {
            Logger.getLogger(getClass()).error("Could not finalize PDF output", e);
        }
    }

    @Override
    public int getScore() {
        // Fixed score that does not depend on the session or its content.
        return 2;
    }

    /**
     * Returns the raw value of the "style name" property found by a deep search of format. Returns
     * null when format is null or has no such property. The value is returned unchecked and may
     * itself be null or zero-length.
     */
    public String getInheritedStyleName(Feature format) {
        if (format == null) {
            return null;
        }
        String styleName = null;
        Property propInheritedStyle = PropertyUtils.findPropertyDeep(format, "style name");
        if (propInheritedStyle != null) {
            styleName = propInheritedStyle.getValue().getRawValue();
        }
        return styleName;
    }

    /**
     * Applies a named style from the session's StyleManager to element, passing the hint through
     * unchanged. An unknown name, where getStyle returns null, is ignored silently.
     */
    public void handleInheritedStyleNameProperty(OutputElementType element,
                                                 String value, Object hint) {
        try {
            StyleManager.StyleObject styleObject = this.session.getStyleManager().getStyle(value);
            if (styleObject != null) {
                DriverHelpers.parseFormat(element, styleObject.getFormatInfo(), this, hint);
            }
            return;
        } catch (Exception e) {
            throw new OutputException("output.handleInheritedStyleNameProperty", e);
        }
    }

    /**
     * Applies a format in two passes: first the named inherited style, then the format's own
     * properties. The direct properties are parsed after the style, so a handler that keeps the
     * latest value ends up with the direct setting. A null format does nothing.
     */
    private void writeFormatting(OutputElementType elementType, Feature format,
                                 Object element) {
        if (format == null) {
            return;
        }
        Property propInheritedStyle =
                PropertyUtils.findPropertyDeep(format, "style name");
        if (propInheritedStyle != null) {
            String styleName = propInheritedStyle.getValue().getRawValue();
            // A null or zero-length style name is skipped here. getInheritedStyleName does no such
            // check and returns the raw value as found.
            if (styleName != null && !styleName.isEmpty()) {
                // The inherited style receives the element as its hint, while the direct pass
                // below gets null. Handlers that depend on a hint therefore only see one for
                // properties that come from the style.
                this.handleInheritedStyleNameProperty(elementType, styleName, element);
            }
        }
        DriverHelpers.parseFormat(elementType, format, this, null);
    }

    @Override
    public void handleProperty(OutputElementType element, String name,
                               String value, Object hint) {
        // A value matching ALTAIR_NONE_VALUE, case ignored, counts as not set, and no handler
        // runs. Both value and name must be non-null, or this line and the name checks below throw
        // NullPointerException.
        if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
            return;
        }
        // Names are matched exactly and case-sensitively, and the first match returns. A name with
        // no branch is ignored without notice. Each key must match the caller's spelling character
        // for character, so a renamed key silently stops being handled.
        if (name.equals("row repeat at page begining")) {
            this.handleRowRepeatAtPageBeginingProperty(value, hint);
            return;
        }
        if (name.equals("row break across pages")) {
            this.handleRowBreakAcrossPagesProperty(value);
            return;
        }
        if (name.equals("row height")) {
            this.handleRowHeightProperty(value);
            return;
        }
        if (name.equals("row height specifier")) {
            this.handleRowHeightSpecifierProperty(value);
            return;
        }
        if (name.equals("image text wrapping")) {
            this.handleTextWrappingProperty(value);
            return;
        }
        // Only the presence of the property matters, because its value is not passed on. A none
        // value is still stopped by the check at the top.
        if (name.equals("toc")) {
            this.handleTOCProperty();
            return;
        }
        if (name.equals("font color")) {
            this.handleFontColorProperty(element, value, hint);
            return;
        }
        if (name.equals("font size")) {
            this.handleFontSizeProperty(element, value, hint);
            return;
        }
        if (name.equals("font family")) {
            this.handleFontFamilyProperty(element, value, hint);
            return;
        }
        if (name.equals("bold")) {
            this.handleBoldProperty(element, value, hint);
            return;
        }
        if (name.equals("italic")) {
            this.handleItalicProperty(element, value, hint);
            return;
        }
        if (name.equals("superscript")) {
            this.handleSuperscriptProperty(element, value, hint);
            return;
        }
        if (name.equals("subscript")) {
            this.handleSubscriptProperty(element, value, hint);
            return;
        }
        if (name.equals("shadow")) {
            this.handleShadowProperty(value, hint);
            return;
        }
        if (name.equals("outline")) {
            this.handleOutlineProperty(value);
            return;
        }
        if (name.equals("emboss")) {
            this.handleEmbossProperty(value, hint);
            return;
        }
        if (name.equals("engrave")) {
            this.handleEngraveProperty(value, hint);
            return;
        }
        if (name.equals("small caps")) {
            this.handleSmallCapsProperty(value, hint);
            return;
        }
        if (name.equals("hidden")) {
            this.handleHiddenProperty(element, value, hint);
            return;
        }
        if (name.equals("all caps")) {
            this.handleAllCapsProperty(value);
            return;
        }
        if (name.equals("underline")) {
            this.handleUnderlineProperty(element, value, hint);
            return;
        }
        if (name.equals("underline color")) {
            this.handleUnderlineColorProperty(value);
            return;
        }
        if (name.equals("strikethrough")) {
            this.handleStrikethroughProperty(element, value, hint);
            return;
        }
        if (name.equals("overline")) {
            this.handleOverlineProperty(value);
            return;
        }
        if (name.equals("character spacing")) {
            this.handleCharacterSpacingProperty(element, value, hint);
            return;
        }
        if (name.equals("character position")) {
            this.handleCharacterPositionProperty(element, value, hint);
            return;
        }
        if (name.equals("character kerning")) {
            this.handleCharacterKerningProperty(value);
            return;
        }
        if (name.equals("numbering style")) {
            this.handleNumberingStyleProperty(value, hint);
            return;
        }
        if (name.equals("numbering alignment")) {
            this.handleNumberingAlignmentProperty(value);
            return;
        }
        if (name.equals("numbering font color")) {
            this.handleNumberingFontColorProperty(value, hint);
            return;
        }
        if (name.equals("numbering font family")) {
            this.handleNumberingFontFamilyProperty(value, hint);
            return;
        }
        if (name.equals("level number")) {
            this.handleLevelNumberProperty(value);
            return;
        }
        if (name.equals("level indent")) {
            this.handleLevelIndentProperty(value);
            return;
        }
        if (name.equals("bullet alignment")) {
            this.handleBulletAlignmentProperty(value);
            return;
        }
        if (name.equals("bullet shape")) {
            this.handleBulletShapeProperty(value);
            return;
        }
        if (name.equals("bullet image")) {
            this.handleBulletImageProperty(value);
            return;
        }
        if (name.equals("bullet symbol")) {
            this.handleBulletSymbolProperty(value);
            return;
        }
        if (name.equals("background color")) {
            this.handleBackgroundColorProperty(value);
            return;
        }
        if (name.equals("table background color")) {
            this.handleTableBackgroundColorProperty(value, hint);
            return;
        }
        if (name.equals("all borders color")) {
            this.handleAllBordersColorProperty(element, value);
            return;
        }
        if (name.equals("top border color")) {
            this.handleTopBorderColorProperty(element, value);
            return;
        }
        if (name.equals("right border color")) {
            this.handleRightBorderColorProperty(element, value);
            return;
        }
        if (name.equals("bottom border color")) {
            this.handleBottomBorderColorProperty(element, value);
            return;
        }
        if (name.equals("left border color")) {
            this.handleLeftBorderColorProperty(element, value);
            return;
        }
        if (name.equals("all borders width")) {
            this.handleAllBordersWidthProperty(element, value);
            return;
        }
        if (name.equals("top border width")) {
            this.handleTopBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("right border width")) {
            this.handleRightBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("bottom border width")) {
            this.handleBottomBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("left border width")) {
            this.handleLeftBorderWidthProperty(element, value);
            return;
        }
        if (name.equals("all borders style")) {
            this.handleAllBordersStyleProperty(element, value);
            return;
        }
        if (name.equals("top border style")) {
            this.handleTopBorderStyleProperty(element, value);
            return;
        }
        if (name.equals("right border style")) {
            this.handleRightBorderStyleProperty(element, value);
            return;
        }
        if (name.equals("bottom border style")) {
            this.handleBottomBorderStyleProperty(element, value);
            return;
        }
        if (name.equals("left border style")) {
            this.handleLeftBorderStyleProperty(element, value);
            return;
        }
        // The border margin handlers take hint before value, the reverse of the order most other
        // handlers use.
        if (name.equals("all borders margin")) {
            this.handleAllBordersMarginProperty(hint, value);
            return;
        }
        if (name.equals("top border margin")) {
            this.handleTopBorderMarginProperty(hint, value);
            return;
        }
        if (name.equals("right border margin")) {
            this.handleRightBorderMarginProperty(hint, value);
            return;
        }
        if (name.equals("bottom border margin")) {
            this.handleBottomBorderMarginProperty(hint, value);
            return;
        }
        if (name.equals("left border margin")) {
            this.handleLeftBorderMarginProperty(hint, value);
            return;
        }
        // The cell border handlers take both element and hint, while the table border handlers
        // above take only the element.
        if (name.equals("all cell borders color")) {
            this.handleAllCellBordersColorProperty(element, value, hint);
            return;
        }
        if (name.equals("top cell border color")) {
            this.handleTopCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("right cell border color")) {
            this.handleRightCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("bottom cell border color")) {
            this.handleBottomCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("left cell border color")) {
            this.handleLeftCellBorderColorProperty(element, value, hint);
            return;
        }
        if (name.equals("all cell borders width")) {
            this.handleAllCellBordersWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("top cell border width")) {
            this.handleTopCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("right cell border width")) {
            this.handleRightCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("bottom cell border width")) {
            this.handleBottomCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("left cell border width")) {
            this.handleLeftCellBorderWidthProperty(element, value, hint);
            return;
        }
        if (name.equals("all cell borders style")) {
            this.handleAllCellBordersStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("top cell border style")) {
            this.handleTopCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("right cell border style")) {
            this.handleRightCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("bottom cell border style")) {
            this.handleBottomCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("left cell border style")) {
            this.handleLeftCellBorderStyleProperty(element, value, hint);
            return;
        }
        if (name.equals("all cell text paddings")) {
            this.handleAllCellTextPaddingsProperty(value);
            return;
        }
        if (name.equals("cell text top padding")) {
            this.handleCellTextTopPadding(value);
            return;
        }
        if (name.equals("cell text bottom padding")) {
            this.handleCellTextBottomPadding(value);
            return;
        }
        if (name.equals("cell text right padding")) {
            this.handleCellTextRightPadding(value);
            return;
        }
        if (name.equals("cell text left padding")) {
            this.handleCellTextLeftPadding(value);
            return;
        }
        if (name.equals("masterpage")) {
            this.handleMasterpageProperty(value);
            return;
        }
        if (name.equals("table width")) {
            this.handleTableWidthProperty(value);
            return;
        }
        if (name.equals("table height")) {
            this.handleTableHeightProperty(value);
            return;
        }
        if (name.equals("table alignment")) {
            this.handleTableAlignmentProperty(value);
            return;
        }
        if (name.equals("table indent")) {
            this.handleTableIndentProperty(value);
            return;
        }
        if (name.equals("autofit to contents")) {
            this.handleTableAutoFitToContentsProperty(value, hint);
            return;
        }
        if (name.equals("autofit to window")) {
            this.handleTableAutoFitToWindowProperty(value);
            return;
        }
        if (name.equals("cell alignment")) {
            this.handleCellAlignmentProperty(value, hint);
            return;
        }
        // Shares its handler with "cell alignment", so the two names are not told apart here; the
        // handler sees whichever of them arrives last.
        if (name.equals("default cell alignment")) {
            this.handleCellAlignmentProperty(value, hint);
            return;
        }
        if (name.equals("cell spacing")) {
            this.handleCellSpacingProperty(value);
            return;
        }
        if (name.equals("horizontal merge")) {
            this.handleCellHorizontalMergeProperty(value);
            return;
        }
        if (name.equals("vertical merge")) {
            this.handleCellVerticalMergeProperty(value);
            return;
        }
        if (name.equals("cell width")) {
            this.handleCellWidthProperty(value);
            return;
        }
        if (name.equals("cell background color")) {
            this.handleCellBackgroundColorProperty(value);
            return;
        }
        if (name.equals("cell foreground color")) {
            this.handleCellForegroundColorProperty(value);
            return;
        }
        if (name.equals("cell foreground density")) {
            this.handleCellForegroundDensityProperty(value);
            return;
        }
        if (name.equals("paragraph alignment")) {
            this.handleParagraphAlignmentProperty(value, hint);
            return;
        }
        if (name.equals("paragraph outline level")) {
            this.handleParagraphOutlineLevelProperty(value);
            return;
        }
        if (name.equals("tight wrap")) {
            this.handleTightWrapProperty(value);
            return;
        }
        if (name.equals("first line indent")) {
            this.handleFirstLineIndentProperty(value, hint);
            return;
        }
        if (name.equals("hanging indent")) {
            this.handleHangingIndentProperty(value, hint);
            return;
        }
        if (name.equals("left indent")) {
            this.handleLeftIndentProperty(value, hint);
            return;
        }
        if (name.equals("right indent")) {
            this.handleRightIndentProperty(value, hint);
            return;
        }
        if (name.equals("inside mirror indent")) {
            this.handleInsideMirrorIndentProperty(value);
            return;
        }
        if (name.equals("outside mirror indent")) {
            this.handleOutsideMirrorIndentProperty(value);
            return;
        }
        if (name.equals("before spacing")) {
            this.handleBeforeSpacingProperty(value, hint);
            return;
        }
        if (name.equals("after spacing")) {
            this.handleAfterSpacingProperty(value, hint);
            return;
        }
        if (name.equals("multiple line spacing")) {
            this.handleMultipleLineSpacingProperty(value, hint);
            return;
        }
        if (name.equals("word space")) {
            this.handleWordSpacingProperty(value, hint);
            return;
        }
        if (name.equals("ole type")) {
            this.handleOleTypeProperty(value);
            return;
        }
        if (name.equals("ole alignment")) {
            this.handleOleAlignmentProperty(value);
            return;
        }
        if (name.equals("ole name")) {
            this.handleOleNameProperty(value);
            return;
        }
        if (name.equals("ole pluginspace")) {
            this.handleOlePluginspaceProperty(value);
            return;
        }
        if (name.equals("ole hidden")) {
            this.handleOleHiddenProperty(value);
            return;
        }
        if (name.equals("ole href")) {
            this.handleOleHrefProperty(value);
            return;
        }
        if (name.equals("ole target")) {
            this.handleOleTargetProperty(value);
            return;
        }
        if (name.equals("ole autostart")) {
            this.handleOleAutostartProperty(value);
            return;
        }
        if (name.equals("ole loop")) {
            this.handleOleLoopProperty(value);
            return;
        }
        if (name.equals("ole playcount")) {
            this.handleOlePlayCountProperty(value);
            return;
        }
        if (name.equals("ole volume")) {
            this.handleOleVolumeProperty(value);
            return;
        }
        if (name.equals("ole controls")) {
            this.handleOleControlsCountProperty(value);
            return;
        }
        if (name.equals("ole controller")) {
            this.handleOleControllerProperty(value);
            return;
        }
        if (name.equals("ole mastersound")) {
            this.handleOleMastersoundProperty(value);
            return;
        }
        if (name.equals("ole start time")) {
            this.handleOleStartTimeProperty(value);
            return;
        }
        if (name.equals("ole end time")) {
            this.handleOleEndTimeProperty(value);
            return;
        }
        if (name.equals("ole width")) {
            this.handleOleWidthProperty(value);
            return;
        }
        if (name.equals("ole height")) {
            this.handleOleHeightProperty(value);
            return;
        }
        if (name.equals("direction")) {
            this.handleDirectionProperty(value);
            return;
        }
        if (name.equals("text background color")) {
            this.handleTextBackgroundColorProperty(value, hint);
            return;
        }
        if (name.equals("paragraph background color")) {
            this.handleParagraphBackgroundColorProperty(value, hint);
            return;
        }
        if (name.equals("bottom image crops")) {
            this.handleAllImageCropsProperty(value);
            return;
        }
        if (name.equals("bottom image crop")) {
            this.handleBottomImageCropProperty(value);
            return;
        }
        if (name.equals("top image crop")) {
            this.handleTopImageCropProperty(value);
            return;
        }
        if (name.equals("right image crop")) {
            this.handleRightImageCropProperty(value);
            return;
        }
        if (name.equals("left image crop")) {
            this.handleLeftImageCropProperty(value);
            return;
        }
        if (name.equals("image alignment")) {
            this.handleImageAlignmentProperty(value, hint);
            return;
        }
        if (name.equals("image constrain proportions")) {
            this.handleImageConstrainProportionsProperty(value);
            return;
        }
        if (name.equals("image height")) {
            this.handleImageHeightProperty(value);
            return;
        }
        if (name.equals("image width")) {
            this.handleImageWidthProperty(value);
            return;
        }
        if (name.equals("image max width")) {
            this.handleImageMaxWidthProperty(value, hint);
            return;
        }
        if (name.equals("image max height")) {
            this.handleImageMaxHeightProperty(value, hint);
            return;
        }
        if (name.equals("image min width")) {
            this.handleImageMinWidthProperty(value, hint);
            return;
        }
        if (name.equals("image min height")) {
            this.handleImageMinHeightProperty(value, hint);
            return;
        }
        if (name.equals("image indent")) {
            this.handleImageIndentProperty(value, hint);
            return;
        }
        if (name.equals("region id")) {
            this.handleRegionIdProperty(value);
            return;
        }
        if (name.equals("region name")) {
            this.handleRegionNameProperty(value);
            return;
        }
        if (name.equals("target region")) {
            this.handleTargetRegionProperty(value);
            return;
        }
        if (name.equals("page orientation")) {
            this.handlePageOrientationProperty(value);
            return;
        }
        if (name.equals("all page borders style")) {
            this.handleAllPageBordersStyleProperty(value);
            return;
        }
        if (name.equals("top page border style")) {
            this.handleTopPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("right page border style")) {
            this.handleRightPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("bottom page border style")) {
            this.handleBottomPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("left page border style")) {
            this.handleLeftPageBorderStyleProperty(value);
            return;
        }
        if (name.equals("all page borders color")) {
            this.handleAllPageBordersColorProperty(value);
            return;
        }
        if (name.equals("top page border color")) {
            this.handleTopPageBorderColorProperty(value);
            return;
        }
        if (name.equals("right page border color")) {
            this.handleRightPageBorderColorProperty(value);
            return;
        }
        if (name.equals("bottom page border color")) {
            this.handleBottomPageBorderColorProperty(value);
            return;
        }
        if (name.equals("left page border color")) {
            this.handleLeftPageBorderColorProperty(value);
            return;
        }
        if (name.equals("all page borders width")) {
            this.handleAllPageBordersWidthProperty(value);
            return;
        }
        if (name.equals("top page border width")) {
            this.handleTopPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("right page border width")) {
            this.handleRightPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("bottom page border width")) {
            this.handleBottomPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("left page border width")) {
            this.handleLeftPageBorderWidthProperty(value);
            return;
        }
        if (name.equals("all page margins")) {
            this.handleAllPageMarginsProperty(value);
            return;
        }
        if (name.equals("left page margin")) {
            this.handleLeftPageMarginProperty(value);
            return;
        }
        if (name.equals("right page margin")) {
            this.handleRightPageMarginProperty(value);
            return;
        }
        if (name.equals("top page margin")) {
            this.handleTopPageMarginProperty(value);
            return;
        }
        if (name.equals("bottom page margin")) {
            this.handleBottomPageMarginProperty(value);
            return;
        }
        if (name.equals("all page borders margin")) {
            this.handleAllPageBordersMarginProperty(value);
            return;
        }
        if (name.equals("left page border margin")) {
            this.handleLeftPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("right page border margin")) {
            this.handleRightPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("top page border margin")) {
            this.handleTopPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("bottom page border margin")) {
            this.handleBottomPageBorderMarginProperty(value);
            return;
        }
        if (name.equals("border distance reference")) {
            this.handleBorderDistanceReferenceProperty(value);
            return;
        }
        if (name.equals("page vertical alignment")) {
            this.handlePageVerticalAlignmentProperty(value);
            return;
        }
        if (name.equals("page numbering style")) {
            this.handlePageNumberingStyleProperty(value);
            return;
        }
        if (name.equals("page starting number")) {
            this.handlePageStartingNumberProperty(value);
            return;
        }
        if (name.equals("restart page numbering")) {
            this.handleRestartPageNumberingProperty(value);
            return;
        }
        if (name.equals("paper size")) {
            this.handlePaperSizeProperty(value);
            return;
        }
        if (name.equals("paper width")) {
            this.handlePaperWidthProperty(value);
            return;
        }
        if (name.equals("paper height")) {
            this.handlePaperHeightProperty(value);
            return;
        }
        if (name.equals("field type")) {
            this.handleFieldTypeProperty(value);
            return;
        }
    }

    /**
     * Records the left cell border style for the table currently being built. Unlike the plain
     * border handlers, this one takes the hint, though it does not read it.
     */
    private void handleLeftCellBorderStyleProperty(OutputElementType element,
                                                   String value, Object hint) {
        String val = getBorderStyle(value);
        // A null result from getBorderStyle means the value is not a recognised border style; it
        // is ignored with no error or log.
        if (val == null) {
            return;
        }
        // Only table elements take this property, and only while a Formats entry is open. The size
        // check keeps peek from throwing EmptyStackException when no table is being built, so a
        // stray cell border style is dropped instead of failing the run.
        if (element == OutputElementType.table &&
            this.formatsStack.size() > 0) {
            // The original value is stored, not the mapped val, so getBorderStyle only acts as a
            // filter here. The entry goes into the top Formats' cellFormatInfo under the key "left
            // border style", and code that reads cellFormatInfo has to look it up by that key.
            this.formatsStack.peek().cellFormatInfo.addProperty(new Property("left border style",
                                                                             new Value("", value)));
        }
    }
}

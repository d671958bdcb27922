package com.torlavex.tpe.engine.output.driver.text;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.report.api.AltairOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * Plain-text output driver. Only list nesting, text, hyperlinks, paragraph ends, cell ends and row
 * ends produce output. Every formatting, layout, image, OLE, field, region and style callback is
 * accepted and ignored, so a template's styling is dropped from the text file.
 */
public class TextDriver implements IOutputDriver {
	
	
	/**
	 * Created in startDocument and closed in endDocument or closeFileWriter. This driver owns the
	 * writer; nothing else closes it.
	 */
	private Writer writer = null;
	/**
	 * Stays null unless the output carries a "path" property. startDocument needs it to be set.
	 */
	private String path = null;
	/**
	 * Set once the first template of the run has opened the file.
	 */
	private boolean appending = false;
	private AltairOutput output = null;
	/**
	 * Paragraph and row ends always use CR LF, whatever the platform's own line separator is.
	 */
	private static String CR = "\r\n";
	
	/* We define how many spaces shall be used when going one level deeper.
	 * For example, consider the following HTML (badly indented on purpose):
	 * <ul>
	 * <li>Item 1</li>
	 * <li>Item 2
	 * <ul>
	 * <li>Item 2.1</li>
	 * <li>Item 2.2</li>
	 * </ul>
	 * </li>
	 *  <li>Item 3</li>
	 * </ul>
	 * In the current implementation, each <ul> tag will add level to this.lvl.
	 * For each level, there will be four spaces padding to indentate the text.
	 * In other words, 4 spaces * lvl spaces will be added in the TXT file as padding
	 */
	private int lvl = 0; 
	
	/* We'll keep a track of the actual spacing string
	 * We'll re-build it everytime we start, or end a list.
	 * By doing it this way, we won't keep re-building the string each
	 * time we write text, and the same string is used for all text of a level.
	 */
	private String space = "";

	/**
	 * Must run before startDocument, since this is the only place path is read. A missing "path"
	 * property leaves path as it was, not cleared.
	 */
	@Override
	public void setOutput(AltairOutput output) {
		this.output = output;
		Property prop = output.getProperty("path");
		if (prop != null){
			// The raw value is used as a file system path as it stands, so a relative path
			// resolves against the process working directory.
			path = prop.getValue().getRawValue();
		}
	}

	@Override
	public void initializeSession(OutputSession session) {
		// NOP
	}

	@Override
	public void finalizeSession() {
		// NOP
	}

	public void handleBottomPageBorderColorProperty(String value) {
		// NOP
	}

	public void handleBottomPageBorderStyleProperty(String value) {
		// NOP
	}

	public void handleBottomPageBorderWidthProperty(String value) {
		// NOP
	}

	public void handleLeftPageBorderColorProperty(String value) {
		// NOP
	}

	public void handleLeftPageBorderStyleProperty(String value) {
		// NOP
	}

	public void handleLeftPageBorderWidthProperty(String value) {
		// NOP
	}

	public void handleRightPageBorderColorProperty(String value) {
		// NOP
	}

	public void handleRightPageBorderStyleProperty(String value) {
		// NOP
	}

	public void handleRightPageBorderWidthProperty(String value) {
		// NOP
	}

	public void handleTopPageBorderColorProperty(String value) {
		// NOP
	}

	public void handleTopPageBorderStyleProperty(String value) {
		// NOP
	}

	public void handleTopPageBorderWidthProperty(String value) {
		// NOP
	}
	
	/**
	 * The spacer is rebuilt only when the list level changes, never per write. Level 2 gives 8
	 * spaces and level 3 gives 12.
	 */
	private void makeSpacer(int level){
		space = "";
		for (int i = 0 ; i < level ; i++){
			space += "    ";
		}
	}

	@Override
	public void beginCell(FormatInfo format) {
		// NOP
		
	}

	public void beginHead() {
		// NOP
	}

	public void endHead() {
		// NOP
		
	}

	/**
	 * A failure to close is logged and rethrown as OutputException, so callers learn that the file
	 * may be incomplete. OutputStreamWriter.close flushes pending characters before closing, which
	 * is why no explicit flush is done here.
	 */
	@Override
	public void endDocument() {
		try {
			// Throws NullPointerException if startDocument never ran, because writer is still
			// null. That exception is not caught by the IOException handler.
			writer.close();
		} catch (IOException e) {
			// The message text and the exception message are concatenated and logged at info
			// level. The failure is then rethrown.
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error")+e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
			throw new OutputException(e);
		}
		
	}

	@Override
	public void beginColumn(int weight, FormatInfo format) {
		// NOP
	}

	/**
	 * Each nested list deepens the indent by one step. The new spacer applies to all text written
	 * until the matching endList.
	 */
	@Override
	public void beginList(FormatInfo format) {
		// The counter is incremented before the spacer is rebuilt, so text inside a top-level list
		// is already indented by one step. Level 1 gives 4 spaces.
		lvl++;
		makeSpacer(lvl);
		
	}

	@Override
	public void beginParagraph(FormatInfo format) {
		// NOP
	}

	/**
	 * beginParagraph writes nothing, so a paragraph is just its text followed by CR LF. An empty
	 * paragraph produces a blank line.
	 */
	@Override
	public void endParagraph(FormatInfo format) {
		writeToFile(CR);
		
	}

	/**
	 * The current indent is prepended to each text fragment, not once per line. Two putText calls
	 * in one paragraph at level 1 give "    a    b". Line breaks inside val are written as they
	 * are, so the lines after them get no indent.
	 */
	@Override
	public void putText(String val, FormatInfo format) {
		writeToFile(space+val);	
	}

	@Override
	public void beginRow(FormatInfo format) {
		// NOP		
	}

	@Override
	public void beginTable(FormatInfo format) {
		// NOP
	}

	/**
	 * A tab follows every cell, including the last one in a row. A row of cells "a" and "b" is
	 * therefore written as "a\tb\t\r\n", with a trailing tab before the line break.
	 */
	@Override
	public void endCell(FormatInfo format) {
		writeToFile("\t");
	}

	@Override
	public void endColumn(FormatInfo format) {
		// NOP
	}

	/**
	 * This must mirror beginList exactly. Text written after the closing call goes back to the
	 * enclosing level's indent.
	 */
	@Override
	public void endList(FormatInfo format) {
		// Nothing stops an unmatched endList from driving lvl below zero. makeSpacer then yields
		// an empty string, because its loop never runs for a negative count. Until the surplus is
		// undone by later beginList calls, text stays unindented, and those beginList calls will
		// not add indentation.
		lvl--;
		makeSpacer(lvl);
	}

	/**
	 * A row ends with CR LF after its cells' tabs. beginRow writes nothing, so rows are separated
	 * only by these line breaks.
	 */
	@Override
	public void endRow(FormatInfo format) {
		writeToFile(CR);
	}

	@Override
	public void endTable(FormatInfo format) {
		// NOP
	}

	@Override
	public int getScore() {
		return 1;
	}

	/**
	 * Images cannot be represented in plain text, so nothing is written for them, not even the
	 * path.
	 */
	@Override
	public void putImage(String path, FormatInfo format) {
		// NOP
	}

	@Override
	public void putOle(String path, FormatInfo format) {
		// NOP	
	}

	public void setPageProperties(FormatInfo format) {
		// NOP	
		
	}

	/**
	 * Unlike endDocument, this flushes first and rethrows failures as OutputException. After the
	 * writer has been closed, flush throws IOException. Calling this after endDocument therefore
	 * ends in OutputException rather than doing nothing.
	 */
	public void closeFileWriter() {
		try {
			// Flushing before close pushes any buffered characters into the file before the stream
			// is released.
			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}

	public void setAlignment(String alignmentType) {
		// NOP
		
	}

	public void setBorder() {
		// NOP
		
	}

	/**
	 * Every write goes through here, and writer stays null until startDocument has run. Any output
	 * callback that reaches this before then throws NullPointerException. I/O failures are wrapped
	 * in the unchecked OutputException, so callers need no throws clause.
	 */
	public void writeToFile(String value) {
		try {
			writer.write(value);
		} catch (IOException e) {
			throw new OutputException(e);
		}
	}

	public void setEqual() {
		// NOP
		
	}

	public void beginItem(FormatInfo format) {
		// NOP
		
	}

	public void endItem() {
		// NOP
		
	}
	
	@Override
	public void startDocument(Template template) {
		try {
			// The first template of the run truncates an existing file at this path; later
			// templates of the same run append to it. If setOutput found no "path" property, path
			// is null and new File(null) throws NullPointerException, which is not caught here.
			// UTF-8 is named explicitly so the file's encoding does not depend on the platform
			// default charset.
			writer = new OutputStreamWriter(new FileOutputStream(new File(path), appending),Charset.forName("UTF-8"));
			appending = true;
		} catch (IOException e) {
			throw new OutputException(e);
		}
		
	}

	@Override
	public void beginListHeader(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endListHeader(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void beginListFooter(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endListFooter(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void beginListDetail(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endListDetail(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void beginImage(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void beginOle(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endImage(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endOle(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void beginText(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endText(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void beginTableOfContents(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endTableOfContents(FormatInfo format) {
		// NOP
		
	}

	public void putTableOfContents() {
		// NOP
		
	}

	@Override
	public void beginRegion(FormatInfo format) {
		// NOP
		
	}

	@Override
	public void endRegion(FormatInfo format) {
		// NOP
		
	}

	public void buildMasterPageInfo(Template aTemplate) {
		// NOP
		
	}

	@Override
	public void registerRegion(String aRegionName) {
		// NOP
		
	}

	public void notifySectionFound() {
		// NOP
		
	}

	public void registerTOC(FormatInfo format) {
		// NOP
		
	}

	public void handleAfterSpacingProperty(String afterSpacingProperty) {
		// NOP
		
	}

	public void handleAllCapsProperty(String allCapsProperty) {
		// NOP
		
	}

	public void handleAscendingBorderColorProperty(
			String ascendingBorderColorProperty) {
		// NOP
		
	}

	public void handleAscendingBorderMarginProperty(
			String ascendingBorderMarginProperty) {
		// NOP
		
	}

	public void handleAscendingBorderStyleProperty(
			String ascendingBorderStyleProperty) {
		// NOP
		
	}

	public void handleAscendingBorderWidthProperty(
			String ascendingBorderWidthProperty) {
		// NOP
		
	}

	public void handleBackgroundColorProperty(String backgroundColorProperty) {
		// NOP
		
	}

	public void handleBeforeSpacingProperty(String beforeSpacingProperty) {
		// NOP
		
	}

	public void handleBoldProperty(String boldProperty) {
		// NOP
		
	}

	public void handleBottomBorderColorProperty(
			String bottomBorderColorProperty) {
		// NOP
		
	}

	public void handleBottomBorderMarginProperty(
			String bottomBorderMarginProperty) {
		// NOP
		
	}

	public void handleBottomBorderStyleProperty(String bottomBorderStyleProperty) {
		// NOP
		
	}

	public void handleBottomBorderWidthProperty(String bottomBorderWidthProperty) {
		// NOP
		
	}

	public void handleBottomImageCropProperty(String bottomImageCropProperty) {
		// NOP
		
	}

	public void handleBottomPadding(String bottomPadding) {
		// NOP
		
	}

	public void handleBulletAlignmentProperty(String bulletAlignmentProperty) {
		// NOP
		
	}

	public void handleBulletImageProperty(String bulletImageProperty) {
		// NOP
		
	}

	public void handleBulletShapeProperty(String bulletShapeProperty) {
		// NOP
		
	}

	public void handleBulletSymbolProperty(String bulletSymbolProperty) {
		// NOP
		
	}

	public void handleCellAlignmentProperty(String cellAlignmentProperty) {
		// NOP
		
	}

	public void handleCellSpacingProperty(String cellSpacingProperty) {
		// NOP
		
	}

	public void handleCharacterKerningProperty(String characterKerningProperty) {
		// NOP
		
	}

	public void handleCharacterPositionProperty(String characterPositionProperty) {
		// NOP
		
	}

	public void handleCharacterSpacingProperty(String characterSpacingProperty) {
		// NOP
		
	}

	public void handleDescendingBorderColorProperty(
			String descendingBorderColorProperty) {
		// NOP
		
	}

	public void handleDescendingBorderMarginProperty(
			String descendingBorderMarginProperty) {
		// NOP
		
	}

	public void handleDescendingBorderStyleProperty(
			String descendingBorderStyleProperty) {
		// NOP
		
	}

	public void handleDescendingBorderWidthProperty(
			String descendingBorderWidthProperty) {
		// NOP
		
	}

	public void handleDirectionProperty(String directionProperty) {
		// NOP
		
	}

	public void handleDoubleStrikethroughTypeProperty(
			String doubleStrikethroughTypeProperty) {
		// NOP
		
	}

	public void handleEmbossProperty(String embossProperty) {
		// NOP
		
	}

	public void handleEngraveProperty(String engraveProperty) {
		// NOP
		
	}

	public void handleExternalFileReferenceForStyles(String id,
			String aReferenceFile) {
		// NOP
		
	}

	public void handleFirstLineIndentProperty(String firstLineIndentProperty) {
		// NOP
		
	}

	public void handleFontColorProperty(String fontColorProperty) {
		// NOP
		
	}

	public void handleFontFamillyProperty(String fontFamillyProperty) {
		// NOP
		
	}

	public void handleFontSizeProperty(String fontSizeProperty) {
		// NOP
		
	}

	public void handleHangingIndentProperty(String hangingIndentProperty) {
		// NOP
		
	}

	public void handleHiddenProperty(String hiddenProperty) {
		// NOP
		
	}

	public void handleImageAlignmentProperty(String imageAlignmentProperty) {
		// NOP
		
	}

	public void handleImageConstrainProportionsProperty(
			String imageConstrainProportionsProperty) {
		// NOP
		
	}

	public void handleImageHeightProperty(String imageHeightProperty) {
		// NOP
		
	}

	public void handleImageIndentProperty(String imageIndentProperty) {
		// NOP
		
	}

	public void handleImageWidthProperty(String imageWidthProperty) {
		// NOP
		
	}

	public void handleInheritedStyleNameProperty(String value) {
		// NOP
		
	}

	public void handleInheritedStyleTypeProperty(String value) {
		// NOP
		
	}

	public void handleInsideMirrorIndentProperty(String insideMirrorIndentProperty) {
		// NOP
		
	}

	public void handleItalicProperty(String italicProperty) {
		// NOP
		
	}

	public void handleLeftBorderColorProperty(String leftBorderColorProperty) {
		// NOP
		
	}

	public void handleLeftBorderMarginProperty(String leftBorderMarginProperty) {
		// NOP
		
	}

	public void handleLeftBorderStyleProperty(String leftBorderStyleProperty) {
		// NOP
		
	}

	public void handleLeftBorderWidthProperty(String leftBorderWidthProperty) {
		// NOP
		
	}

	public void handleLeftImageCropProperty(String leftImageCropProperty) {
		// NOP
		
	}

	public void handleLeftMirrorIndentProperty(String leftMirrorIndentProperty) {
		// NOP
		
	}

	public void handleLeftPadding(String leftPadding) {
		// NOP
		
	}

	public void handleLevelIndentProperty(String levelIndentProperty) {
		// NOP
		
	}

	public void handleLevelNumberProperty(String levelIndentProperty) {
		// NOP
		
	}

	public void handleMasterpageProperty(String masterpageProperty) {
		// NOP
		
	}

	public void handleMultipleLineSpacingProperty(
			String multipleLineSpacingProperty) {
		// NOP
		
	}

	public void handleNumberAlignmentProperty(String numberAlignmentProperty) {
		// NOP
		
	}

	public void handleNumberFormatProperty(String numberFormatProperty) {
		// NOP
		
	}

	public void handleNumberStyleProperty(String numberAlignmentProperty) {
		// NOP
		
	}

	public void handleOleAlignmentProperty(String oleAlignmentProperty) {
		// NOP
		
	}

	public void handleOleAutostartProperty(String oleAutostartProperty) {
		// NOP
		
	}

	public void handleOleControllerProperty(String oleControllerProperty) {
		// NOP
		
	}

	public void handleOleControlsCountProperty(String oleControlsCountProperty) {
		// NOP
		
	}

	public void handleOleEndTimeProperty(String oleEndTimeProperty) {
		// NOP
		
	}

	public void handleOleHeightProperty(String oleHeightProperty) {
		// NOP
		
	}

	public void handleOleHiddenProperty(String oleHiddenProperty) {
		// NOP
		
	}

	public void handleOleHrefProperty(String oleHrefProperty) {
		// NOP
		
	}

	public void handleOleLoopProperty(String oleLoopProperty) {
		// NOP
		
	}

	public void handleOleMastersoundProperty(String oleMastersoundProperty) {
		// NOP
		
	}

	public void handleOleNameProperty(String oleNameProperty) {
		// NOP
		
	}

	public void handleOlePlayCountProperty(String olePlayCountProperty) {
		// NOP
		
	}

	public void handleOlePluginspaceProperty(String olePluginspaceProperty) {
		// NOP
		
	}

	public void handleOleStartTimeProperty(String oleStartTimeProperty) {
		// NOP
		
	}

	public void handleOleTargetProperty(String oleTargetProperty) {
		// NOP
		
	}

	public void handleOleTypeProperty(String oleTypeProperty) {
		// NOP
		
	}

	public void handleOleVolumeProperty(String oleVolumeProperty) {
		// NOP
		
	}

	public void handleOleWidthProperty(String oleWidthProperty) {
		// NOP
		
	}

	public void handleOutlineProperty(String outlineProperty) {
		// NOP
		
	}

	public void handleOutsideMirrorIndentProperty(String outsideMirrorIndentProperty) {
		// NOP
		
	}

	public void handleOverlineTypeProperty(String overlineTypeProperty) {
		// NOP
		
	}

	public void handlePageBreakAfterProperty(String pageBreakAfterProperty) {
		// NOP
		
	}

	public void handlePageBreakBeforeProperty(String pageBreakBeforeProperty) {
		// NOP
		
	}

	public void handleParagraphAlignmentProperty(
			String paragraphAlignmentProperty) {
		// NOP
		
	}

	public void handleParagraphOutlineLevelProperty(
			String paragraphOutlineLevelProperty) {
		// NOP
		
	}

	public void handleRightBorderColorProperty(String rightBorderColorProperty) {
		// NOP
		
	}

	public void handleRightBorderMarginProperty(String rightBorderMarginProperty) {
		// NOP
		
	}

	public void handleRightBorderStyleProperty(String rightBorderStyleProperty) {
		// NOP
		
	}

	public void handleRightBorderWidthProperty(String rightBorderWidthProperty) {
		// NOP
		
	}

	public void handleRightImageCropProperty(String rightImageCropProperty) {
		// NOP
		
	}

	public void handleRightMirrorIndentProperty(String rightMirrorIndentProperty) {
		// NOP
		
	}

	public void handleRightPadding(String rightPadding) {
		// NOP
		
	}

	public void handleShadowProperty(String shadowProperty) {
		// NOP
		
	}

	public void handleSmallCapsProperty(String smallCapsProperty) {
		// NOP
		
	}

	public void handleStriketroughTypeProperty(String stricketroughTypeProperty) {
		// NOP
		
	}

	public void handleSubscriptProperty(String subscriptProperty) {
		// NOP
		
	}

	public void handleSuperscriptProperty(String superscriptProperty) {
		// NOP
		
	}

	public void handleTOCProperty() {
		// NOP
		
	}

	public void handleTableAlignmentProperty(String tableAlignmentProperty) {
		// NOP
		
	}

	public void handleTableHeightProperty(String tableHeightProperty) {
		// NOP
		
	}

	public void handleTableIndentProperty(String tableIndentProperty) {
		// NOP
		
	}

	public void handleTableWidthProperty(String tableWidthProperty) {
		// NOP
		
	}

	public void handleTightWrapProperty(String tightWrapProperty) {
		// NOP
		
	}

	public void handleTopBorderColorProperty(String topBorderColorProperty) {
		// NOP
		
	}

	public void handleTopBorderMarginProperty(String topBorderMarginProperty) {
		// NOP
		
	}

	public void handleTopBorderStyleProperty(String topBorderStyleProperty) {
		// NOP
		
	}

	public void handleTopBorderWidthProperty(String topBorderWidthProperty) {
		// NOP
		
	}

	public void handleTopImageCropProperty(String topImageCropProperty) {
		// NOP
		
	}

	public void handleTopPadding(String topPadding) {
		// NOP
		
	}

	public void handleUnderlineColorProperty(String underlineColorProperty) {
		// NOP
		
	}

	public void handleUnderlineTypeProperty(String underlineTypeProperty) {
		// NOP
		
	}

	public void handleWordSpacingSpacingProperty(
			String wordSpacingSpacingProperty) {
		// NOP
		
	}

	public void handleInternalStyleEnd() {
		// NOP
		
	}

	public void handleInternalStyleStart() {
		// NOP
		
	}

	public void handleStyleNameProperty(String styleNameProperty) {
		// NOP
		
	}

	public void handleStyleTypeProperty(String styleTypeProperty) {
		// NOP
		
	}

	public void setCustomFormat(boolean custom) {
		// NOP
		
	}

	public void setMasterPage(String masterPageName) {
		// NOP
	}

	@Override
	public void setTargetRegion(String regionName, boolean newSection) {
		// NOP
		
	}

	public void notifyParseFormat(boolean start) {
		//NOP
		
	}


	public void handleTableAutoFitToContentsProperty(String autoFitToContentsProperty) {
		
	}

	public void handleImageMaxHeightProperty(String maxHeightProperty) {
		//NOP
	}

	public void handleImageMaxWidthProperty(String maxWidthProperty) {
	// NOP
	}

	public void handleTextWrappingProperty(String textWrappingProperty) {
	// NOP	
	}

	public void handleRowRepeatAtPageBeginingProperty(String rowRepeatAtPageBeginingProperty) {
	//NOP
	}

	public void handleRegionIdProperty(String regionIdProperty) {
		//NOP
		
	}

	public void handleRegionNameProperty(String regionNameProperty) {
		//NOP
		
	}

	public void handleTargetRegionProperty(String targetRegionProperty) {
		//NOP
		
	}

	public void handleMasterPageFooter(boolean useToTriScale) {
		//NOP
		
	}

	public void handleMasterPageHeader(boolean useToTriScale) {
		//NOP
		
	}

	@Override
	public void insertSection() {
		//NOP
	}

	public void handlePageOrientationProperty(String pageOrientationProperty) {
		//NOP
	}
	
	public void handleBottomPageMarginProperty(String bottomPageMarginProperty) {
		//NOP
		
	}

	public void handleLeftPageMarginProperty(String leftPageMarginProperty) {
		//NOP
		
	}
	
	public void handleRightPageMarginProperty(String rightPageMarginProperty) {
		//NOP
		
	}

	public void handleTopPageMarginProperty(String topPageMarginProperty) {
		//NOP
		
	}
	
	public void handlePageNumberingStyleProperty(String pageNumberingStyleProperty) {
		//NOP	
	}

	public void handlePageStartingNumberProperty(String pageStartingNumberProperty) {
		//NOP
	}
	
	public void handleRestartPageNumberingProperty(String restartPageNumberingProperty) {
		//NOP	
		
	}

	@Override
	public void beginField(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endField(FormatInfo format) {
		//NOP
		
	}

	public void handleFieldTypeProperty(String fieldTypeProperty) {
		//NOP
		
	}

	@Override
	public void beginIncludeFile(FormatInfo format) {
		//NOP
		
	}

	/**
	 * Included files are not copied into the text output. Only the path argument is received, and
	 * it is ignored.
	 */
	@Override
	public void putIncludeFile(String path, String objectType, FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endIncludeFile(FormatInfo format) {
		//NOP
		
	}
	
	public void handleTableAutoFitToWindowProperty(String autoFitToWindowProperty) {
		//NOP
	}

	public void handleRowBreakAcrossPagesProperty(String rowBreakAcrossPagesProperty) {
		//NOP
	}
	
	public void handleRowHeightProperty(String rowHeightProperty) {
		//NOP
	}

	public void handleRowHeightSpecifierProperty(String rowHeightSpecifierProperty) {
		//NOP
	}

	@Override
	public void handleProperty(OutputElementType element, String propertyName,
			String value, Object tag) {
		//NOP
		
	}

	@Override
	public void createStyle(String styleName, Feature feature) {
		//NOP
		
	}

	public void processFormatEvent(boolean start) {
		//NOP
		
	}

	@Override
	public void beginPageHeader(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endPageHeader(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginPageFooter(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endPageFooter(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginHyperlink(FormatInfo format) {
		//NOP		
	}

	@Override
	public void endHyperlink(FormatInfo format) {
		//NOP
		
	}

	/**
	 * Only the URL is written, prefixed with the current list indent. beginHyperlink and
	 * endHyperlink add nothing around it.
	 */
	@Override
	public void putHyperlink(String url, FormatInfo format) {
		writeToFile(space+url);
	}

	@Override
	public void beginBookmark(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endBookmark(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void putBookmark(String anchor, FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginFootnote(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endFootnote(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginComment(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endComment(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void putFootnote(String content, FormatInfo format) {
		//NOP
		
	}

	@Override
	public void putComment(String rawValue, FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginContainer(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endContainer(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void writeSectionFormat(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginPageBreak(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginSectionBreak(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endPageBreak(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endSectionBreak(FormatInfo format) {
		//NOP
		
	}

	/**
	 * Explicit new-line elements produce no output. Line breaks in the text file come only from
	 * paragraph and row ends.
	 */
	@Override
	public void beginNewLine(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endNewLine(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginFigureCaption(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endFigureCaption(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginTableCaption(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endTableCaption(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginTableOfFigures(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endTableOfFigures(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginTableOfTables(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endTableOfTables(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void beginIndent(FormatInfo format) {
		//NOP
		
	}

	@Override
	public void endIndent(FormatInfo format) {
		//NOP
		
	}

	
}

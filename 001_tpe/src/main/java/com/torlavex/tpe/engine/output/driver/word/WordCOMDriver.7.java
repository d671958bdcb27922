package com.torlavex.tpe.engine.output.driver.word;

import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;

/**
 * Output driver whose handleProperty maps textual property names onto per-property handler
 * methods. Only the dispatcher is visible here; each handler receives just the arguments its own
 * signature declares.
 */
public class WordCOMDriver implements IOutputDriver
{
	/**
	 * Sentinel that every incoming property value is compared against before dispatch. It is an
	 * instance field and not final, so anything that reassigns it changes which values this driver
	 * drops for every later property.
	 */
	private String ALTAIR_NONE_VALUE = "";
	
	/*
	 * Routes a named output property to its handler. Values equal to
	 * ALTAIR_NONE_VALUE are ignored; unknown property names are ignored too.
	 */
	@Override
	public void handleProperty(OutputElementType elem, String propName, String propValue, Object context) {
	
		// This comparison runs before any name is examined, so propValue must be non-null for
		// every call, whatever the property. A null value throws NullPointerException here, before
		// the name is looked at. The match ignores case, so a value differing from the sentinel
		// only in letter case is dropped as well. Because the check comes first, a property is
		// dropped even when its handler never reads the value. For example, a "toc" entry whose
		// value matches the sentinel never reaches handleTOCProperty, although that handler takes
		// no value at all.
		if (propValue.equalsIgnoreCase(ALTAIR_NONE_VALUE))
			return;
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
		else if (propName.equals("numbering outline"))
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
	
	
}

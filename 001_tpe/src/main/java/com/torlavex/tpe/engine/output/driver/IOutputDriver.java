/*
 * Declares the callbacks an output backend implements to render a template: session and document
 * setup and teardown, an output target, a score, and paired begin and end calls for each element
 * kind, most taking that element's FormatInfo. Put methods carry content such as text, images,
 * hyperlinks, footnotes and comments. DriverHelpers.parseFormat calls handleProperty on a driver
 * once for each property whose name, value and content are non-null, but only when the format
 * feature holds something besides "style name" properties.
 */
package com.torlavex.tpe.engine.output.driver;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.report.api.AltairOutput;

public interface IOutputDriver {

	public void initializeSession(OutputSession s);

	public void finalizeSession();

	public void startDocument(Template t);

	public void endDocument();

	public void setOutput(AltairOutput out);

	public int getScore();

	public void putText(String text, FormatInfo fi);

	public void beginTable(FormatInfo fi);

	public void endTable(FormatInfo fi);

	public void beginCell(FormatInfo fi);

	public void endCell(FormatInfo fi);

	public void beginRow(FormatInfo fi);

	public void endRow(FormatInfo fi);

	/**
	 * Unlike the other begin methods, this one also receives the column's index alongside its
	 * FormatInfo.
	 */
	public void beginColumn(int colIndex, FormatInfo fi);

	public void endColumn(FormatInfo fi);

	public void beginList(FormatInfo fi);

	public void endList(FormatInfo fi);

	public void beginListHeader(FormatInfo fi);

	public void endListHeader(FormatInfo fi);

	public void beginListFooter(FormatInfo fi);

	public void endListFooter(FormatInfo fi);

	public void beginListDetail(FormatInfo fi);

	public void endListDetail(FormatInfo fi);

	public void beginParagraph(FormatInfo fi);

	public void endParagraph(FormatInfo fi);

	public void beginImage(FormatInfo fi);

	public void putImage(String image, FormatInfo fi);

	public void endImage(FormatInfo fi);

	public void beginIncludeFile(FormatInfo fi);

	/**
	 * Takes the file and a separate format string in addition to the element's FormatInfo.
	 */
	public void putIncludeFile(String file, String format, FormatInfo fi);

	public void endIncludeFile(FormatInfo fi);

	public void beginOle(FormatInfo fi);

	public void putOle(String ole, FormatInfo fi);

	public void endOle(FormatInfo fi);

	public void beginText(FormatInfo fi);

	public void endText(FormatInfo fi);

	public void beginTableOfContents(FormatInfo fi);

	public void endTableOfContents(FormatInfo fi);

	public void beginTableOfTables(FormatInfo fi);

	public void endTableOfTables(FormatInfo fi);

	public void beginTableOfFigures(FormatInfo fi);

	public void endTableOfFigures(FormatInfo fi);

	public void beginRegion(FormatInfo fi);

	public void endRegion(FormatInfo fi);

	public void beginField(FormatInfo fi);

	public void endField(FormatInfo fi);

	public void beginFigureCaption(FormatInfo fi);

	public void endFigureCaption(FormatInfo fi);

	public void beginTableCaption(FormatInfo fi);

	public void endTableCaption(FormatInfo fi);

	public void beginPageHeader(FormatInfo fi);

	public void endPageHeader(FormatInfo fi);

	public void beginPageFooter(FormatInfo fi);

	public void endPageFooter(FormatInfo fi);

	public void beginHyperlink(FormatInfo fi);

	public void putHyperlink(String anchor, FormatInfo fi);

	public void endHyperlink(FormatInfo fi);

	public void beginBookmark(FormatInfo fi);

	public void putBookmark(String anchor, FormatInfo fi);

	public void endBookmark(FormatInfo fi);

	/**
	 * Takes no FormatInfo, unlike writeSectionFormat, which receives one.
	 */
	public void insertSection();

	/**
	 * Receives a style as a Feature tree registered under the given name.
	 */
	public void createStyle(String styleName, Feature style);

	public void setTargetRegion(String region, boolean justRanges);

	/**
	 * DriverHelpers supplies the element kind, the property name and the property content
	 * converted with toString; helper is handed through unchanged from parseFormat, so its type is
	 * whatever the caller and driver agree on.
	 */
	public void handleProperty(OutputElementType element, String name, String value, Object helper);

	public void registerRegion(String region);

	public void beginFootnote(FormatInfo fi);

	public void putFootnote(String text, FormatInfo fi);

	public void endFootnote(FormatInfo fi);

	public void beginComment(FormatInfo fi);

	public void putComment(String text, FormatInfo fi);

	public void endComment(FormatInfo fi);

	public void beginPageBreak(FormatInfo fi);

	public void endPageBreak(FormatInfo fi);

	public void beginSectionBreak(FormatInfo fi);

	public void endSectionBreak(FormatInfo fi);

	public void beginContainer(FormatInfo fi);

	public void endContainer(FormatInfo fi);

	public void writeSectionFormat(FormatInfo fi);

	public void beginNewLine(FormatInfo fi);

	public void endNewLine(FormatInfo fi);

	public void beginIndent(FormatInfo fi);

	public void endIndent(FormatInfo fi);
}

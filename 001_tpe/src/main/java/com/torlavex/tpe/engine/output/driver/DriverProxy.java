package com.torlavex.tpe.engine.output.driver;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.node.INodeRenderer;
import com.torlavex.tpe.engine.output.utils.FormatInfoEvaluator;
import com.torlavex.tpe.report.api.AltairOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import org.apache.log4j.Logger;

public class DriverProxy implements IOutputDriver{

	// proxy forwarding the output calls to the underlying drivers
	
	private List<IOutputDriver> drivers = new ArrayList<IOutputDriver>();
	/**
	 * Master pages of the current template keyed by id; cleared and refilled in startDocument.
	 */
	private Map<String, MasterPage> masterPages = new HashMap<String, MasterPage>(); 
	/**
	 * Names of the target regions opened by begin tags, already mapped to their unique names; the
	 * top is the region that content without its own target region inherits.
	 */
	private Stack<String> regionContext = new Stack<String>();
	/**
	 * Set by initializeSession; nearly every method dereferences it, so calls made before that
	 * fail.
	 */
	private OutputSession session = null;
	/**
	 * Empty string (or null after a section break without a master page) means no master page is
	 * active, so no footer is written when it would otherwise be closed.
	 */
	private String currentMasterPageName = "";
	/**
	 * True from initializeSession until the first begin element settles the master page; while
	 * true, setMasterPage writes the header without closing a previous page or inserting a
	 * section.
	 */
	private boolean firstPage = false;
	/**
	 * Template passed to startDocument; used to tell apart region, bookmark and hyperlink mappings
	 * made by different templates in the same session.
	 */
	private Template template = null;
	private FormatInfoEvaluator fiEvaluator = new FormatInfoEvaluator();
	/**
	 * Shared by all instances; its values only feed the suffixes built by getTempName.
	 */
	private static final Random random = new Random();

	/**
	 * Hands the same output object to each driver; the proxy itself writes nothing.
	 */
	@Override
	public void setOutput(AltairOutput output) {
		for (IOutputDriver drv : drivers) 
 			drv.setOutput(output);
	}

	public List<IOutputDriver> getDrivers() {
		return drivers;
	}

	public void setDrivers(List<IOutputDriver> drivers) {
		this.drivers = drivers;
	}
	
	/**
	 * Looks up a "style name" property and returns the format info that the session's style
	 * manager holds for that name. Returns null when the format is null, the property is missing
	 * or empty, or the style is unknown. Styles reach the manager in saveStyles, which
	 * startDocument runs before any content.
	 */
	private FormatInfo getInheritedFormatInfo(FormatInfo formatInfo) {
		if (formatInfo == null)
			return null;
		
		FormatInfo inheritedFormatInfo = null;
		Property propInheritedStyle = PropertyUtils.findPropertyDeep(formatInfo, "style name");
		if (propInheritedStyle != null) {
			String styleName = propInheritedStyle.getValue().getRawValue();
			if (styleName != null && !styleName.isEmpty()) {
				StyleManager.StyleObject styleObject = session.getStyleManager().getStyle(styleName);
				if (styleObject != null)
					inheritedFormatInfo = styleObject.getFormatInfo();
			}
		}
		
		return inheritedFormatInfo;
	}

	/**
	 * Increments the cell counter before anything else, so determineFormat sees this cell's index.
	 * Only the feature chosen for that index is wrapped in a new FormatInfo and passed to the
	 * drivers.
	 */
	@Override
	public void beginCell(FormatInfo format) {
		session.getTableData().incCell();

		Feature feature = this.determineFormat(format, session.getTableData().getCell());
		evaluateDriverProxyCommand(feature, true);
		FormatInfo formatInfo = new FormatInfo();
		formatInfo.addFeature(feature);
		
		// get col and row span info 
		int columnMerge = 0, rowMerge = 0;
		Property propColMerge, propRowMerge;
		String rowMergeVal = null;
		String columnMergeVal = null;
		
		// Spans from the referenced style are read first and act as defaults; the cell's own "col
		// span" and "row span" values below override them when present and non-empty. Unparsable
		// values become 0.
		FormatInfo inheritedFormatInfo = getInheritedFormatInfo(formatInfo); 
		propColMerge = null;
		propRowMerge = null;
		if(inheritedFormatInfo != null) {
			propColMerge = PropertyUtils.findPropertyDeep(inheritedFormatInfo, "col span");
			propRowMerge = PropertyUtils.findPropertyDeep(inheritedFormatInfo, "row span");
			if(propRowMerge != null) {
				rowMergeVal = propRowMerge.getValue().getRawValue();
				if (rowMergeVal != null && !rowMergeVal.isEmpty())
					rowMerge = NumberUtils.parseInt(propRowMerge.getValue().getRawValue(), 0);
			}
			if(propColMerge != null) {
				columnMergeVal = propColMerge.getValue().getRawValue();
				if (columnMergeVal != null && !columnMergeVal.isEmpty())
					columnMerge = NumberUtils.parseInt(propColMerge.getValue().getRawValue(), 0);
			}
		}
		
		// These lookups replace the inherited property references, so the check below that decides
		// whether to record a merge looks only at whether the cell's own format names a span.
		propColMerge = PropertyUtils.findPropertyDeep(formatInfo, "col span");
		propRowMerge = PropertyUtils.findPropertyDeep(formatInfo, "row span");
		if(propRowMerge != null) {
			rowMergeVal = propRowMerge.getValue().getRawValue();
			if (rowMergeVal != null && !rowMergeVal.isEmpty())
				rowMerge = NumberUtils.parseInt(rowMergeVal, 0);
		}
		
		if(propColMerge != null) {
			columnMergeVal = propColMerge.getValue().getRawValue();
			if (columnMergeVal != null && !columnMergeVal.isEmpty())
				columnMerge = NumberUtils.parseInt(columnMergeVal, 0);
		}
	
		if (propColMerge != null || propRowMerge != null)
		{
			boolean mustHandle = true;
			
			// don't handle the obvious ones
			if (rowMerge == 0 && columnMerge == 0)
				mustHandle = false;
			else if (rowMerge == 0 && columnMerge == 1)
				mustHandle = false;
			else if (rowMerge == 1 && columnMerge == 0)
				mustHandle = false;
			else if (rowMerge == 1 && columnMerge == 1)
				mustHandle = false;
			
			if (mustHandle)
			{
				// One zero span is raised to 1, so a cell with row span 3 and no column span is
				// recorded as 3 rows by 1 column. If both spans are at least 2, neither is
				// changed.
				if (rowMerge == 0)
					rowMerge = 1;
				else if (columnMerge == 0)
					columnMerge = 1;
				
				// The merge record is appended to the session list with the current table, row and
				// cell position; endTable later removes the current table's records from the end
				// of the list.
				OutputSession.MergeCellData newMergeCellData = session.createMergeCellData(session.getTableData().getTable(), session.getTableData().getRow(), session.getTableData().getCell(), rowMerge, columnMerge, format);
				session.getMergeCellDataList().add(newMergeCellData);
			}
		}
		
		// Drivers get the reduced format holding only the selected feature, not the original
		// multi-variant format.
		for (IOutputDriver drv : drivers) 
				drv.beginCell(formatInfo);
	}

	
	/**
	 * Columns are not forwarded to the drivers; only the heading offset, target region and master
	 * page handling are applied. endColumn likewise does not touch the region stack.
	 */
	@Override
	public void beginColumn(int weight, FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
	}

	@Override
	public void beginList(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginList(format);
	}

	@Override
	public void beginParagraph(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginParagraph(format);
	}

	/**
	 * Same selection as in beginCell, but indexed by the row counter, so a format can carry one
	 * feature per row number.
	 */
	@Override
	public void beginRow(FormatInfo format) {
		session.getTableData().incRow();

		Feature feature = this.determineFormat(format, session.getTableData().getRow());
		evaluateDriverProxyCommand(feature, true);
		FormatInfo formatInfo = new FormatInfo();
		formatInfo.addFeature(feature);
			
		for (IOutputDriver drv : drivers) 
				drv.beginRow(formatInfo);
	}

	/**
	 * The session's table data opens a new table before the drivers see it, so row and cell
	 * counting starts for this table.
	 */
	@Override
	public void beginTable(FormatInfo format) {
		session.getTableData().beginTable();
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginTable(format);
	}

	@Override
	public void endCell(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endCell(format);
		
		handleRegionContextForEndTags(format);
	}

	@Override
	public void endColumn(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
	}

	@Override
	public void endList(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endList(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void endParagraph(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endParagraph(format);
		
		handleRegionContextForEndTags(format);
	}

	@Override
	public void endRow(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endRow(format);
		
		handleRegionContextForEndTags(format);
	}

	/**
	 * Drivers close the table first. Merge records are then dropped from the end of the list while
	 * they belong to the current table, which is identified by the number of open tables. Because
	 * records are appended in document order, this table's records sit at the tail and the loop
	 * stops at the first record of an enclosing table.
	 */
	@Override
	public void endTable(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers)
			drv.endTable(format);

		// make sure that no-longer necessary data is cleared
		int curTable = session.getTableData().data.size();
		for (int i=session.getMergeCellDataList().size()-1; i>=0; i--)
		{
			OutputSession.MergeCellData data = (OutputSession.MergeCellData) session.getMergeCellDataList().get(i);
			if (data.getTable() != curTable)
				break;
			else
				session.getMergeCellDataList().remove(i);
		}
		
		// Pops the table only after the cleanup, because the cleanup reads the table count that
		// still includes this table.
		session.getTableData().endTable();
		
		handleRegionContextForEndTags(format);
	}

	/**
	 * The proxy always reports a score of 0.
	 */
	@Override
	public int getScore() {
		return 0;
	}

	/**
	 * The footer of the master page still in force is written before the drivers end the document,
	 * so the last section gets its footer.
	 */
	@Override
	public void endDocument() {
		setTargetRegion(null, false);

		if (currentMasterPageName != null && !currentMasterPageName.isEmpty()) {
			MasterPage previousMasterPage = masterPages.get(currentMasterPageName);
			writeMasterPageFooter(previousMasterPage.getFooter());
		}
		
		for (IOutputDriver drv : drivers) 
			drv.endDocument();
	}
	
	/**
	 * Registers every template style whose format has no "style location" property with the
	 * session's style manager under the style's id. Styles without format info or id are skipped.
	 */
	private void saveStyles(Template template) {
		if (template.getStyles() == null)
			return;
		
		for (Style style : template.getStyles()) {
			FormatInfo formatInfo = style.getFormatInfo();
			if (formatInfo == null)
				continue;

			Property styleLocation = PropertyUtils.findPropertyDeep(formatInfo, "style location");
			if (styleLocation == null) {
				String styleName = null;
				String styleType = null;
				
				styleName = style.getId();

				if (styleName == null)
					continue;

				// When "style type" is present but has a null raw value, the type becomes
				// "paragraph". When the property is absent, the type stays null.
				Property propStyleType = PropertyUtils.findPropertyDeep(formatInfo, "style type");
				if (propStyleType != null) {
					styleType = propStyleType.getValue().getRawValue();
					if (styleType == null)
						styleType = "paragraph";
				}
				
				session.getStyleManager().addStyle(styleName, styleType, formatInfo);
			}
		}
	}

	/**
	 * The order matters. Styles are stored before any content so that cells can inherit spans.
	 * Master page state is reset before the drivers start. Master pages and regions are registered
	 * after the drivers start but before any content arrives, so that region renaming and master
	 * page lookups are ready for the first begin call.
	 */
	@Override
	public void startDocument(Template template) {
		this.template = template;
		
		session.incTemplateNr();
		
		saveStyles(template);

		masterPages.clear();
		currentMasterPageName = "";
		
		for (IOutputDriver drv : drivers) 
			drv.startDocument(template);
		
		evaluateMasterPages(template);
		
		evaluateTemplateStructure(template.getContent().getElements());
	}

	@Override
	public void beginListHeader(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginListHeader(format);
	}

	@Override
	public void endListHeader(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endListHeader(format);
	
		handleRegionContextForEndTags(format);
	}


	@Override
	public void beginListFooter(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginListFooter(format);
	}

	@Override
	public void endListFooter(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endListFooter(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void beginListDetail(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginListDetail(format);
	}

	@Override
	public void endListDetail(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endListDetail(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void beginImage(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginImage(format);
	}

	@Override
	public void beginOle(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginOle(format);
	}
	
	@Override
	public void endImage(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endImage(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void endOle(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endOle(format);
	
		handleRegionContextForEndTags(format);
	}
	
	@Override
	public void putOle(String path, FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.putOle(path, format);
	}
	
	@Override
	public void beginHyperlink(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginHyperlink(format);
	}

	@Override
	public void endHyperlink(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endHyperlink(format);
	
		handleRegionContextForEndTags(format);
	}

	
	/**
	 * With unique hyperlinks on, an internal link ("internal" is exactly "true") with a non-empty
	 * target is renamed. If a bookmark of the same original name from this template was already
	 * renamed, the link reuses that name. Otherwise the link gets a new suffixed name and records
	 * it, so a later putBookmark can pick it up. External links and empty URLs pass through
	 * unchanged.
	 */
	@Override
	public void putHyperlink(String url, FormatInfo format) {
		if (session.hasUniqueHyperlinks()) {
			Property propInternal = PropertyUtils.findPropertyDeep(format, "internal");
			String internal = null;
			
			if (propInternal != null)
				internal = propInternal.getValue().getRawValue();
	
			if (internal != null && internal.equals("true") && !url.equals("")) {
				boolean newNameFound = false;
				
				// Bookmarks renamed earlier are searched; the template must also match, so equal
				// bookmark names in different templates stay apart.
				for (OutputSession.BookmarkData bookmarkData : session.getBookmarkDataArray()) {
					if (bookmarkData.originalBkmName.equals(url) && ((Object) bookmarkData.template).equals(template)) {
						url = bookmarkData.newBkmName;
						newNameFound = true;
						break;
					}
				}
				
				// Example: a link to "intro" seen before its bookmark becomes "intro_" followed by
				// the current milliseconds, "_" and a random int, and is stored in the hyperlink
				// list.
				if (newNameFound == false) {
					String newName = url + "_" + getTempName();
					OutputSession.HyperlinkData hyperlinkData = session.createHyperlinkData(this.template, url, newName);
					session.getHyperlinkDataArray().add(hyperlinkData);
					url = newName;
				}
			}
		}
		
		for (IOutputDriver drv : drivers) 
			drv.putHyperlink(url, format);
	}
	
	@Override
	public void beginBookmark(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginBookmark(format);
	}

	@Override
	public void endBookmark(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endBookmark(format);
	
		handleRegionContextForEndTags(format);
	}

	/**
	 * Mirrors putHyperlink. A bookmark first looks for a hyperlink from this template that already
	 * renamed the same name and takes that name. Otherwise it creates its own suffixed name and
	 * stores it for later links. With unique hyperlinks off, the name is forwarded unchanged.
	 */
	@Override
	public void putBookmark(String name, FormatInfo format) {
		if (session.hasUniqueHyperlinks()) {
			boolean newNameFound = false;
			
			for (OutputSession.HyperlinkData hyperlinkData : session.getHyperlinkDataArray()) {
				if (hyperlinkData.originalBkmName.equals(name) && ((Object) hyperlinkData.template).equals(template)) {
					name = hyperlinkData.newBkmName;
					newNameFound = true;
					break;
				}
			}
			
			if (newNameFound == false) {
				String newName = name + "_" + getTempName();
				OutputSession.BookmarkData bookmarkData = session.createBookmarkData(this.template, name, newName);
				session.getBookmarkDataArray().add(bookmarkData);
				name = newName;
			}
		}
		
		for (IOutputDriver drv : drivers) 
			drv.putBookmark(name, format);
	}

	@Override
	public void putImage(String path, FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.putImage(path, format);
	}

	@Override
	public void putText(String val, FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.putText(val, format);
	}
	
	@Override
	public void beginText(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginText(format);
	}

	@Override
	public void endText(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endText(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void beginTableOfContents(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginTableOfContents(format);
	}
	
	@Override
	public void endTableOfContents(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endTableOfContents(format);
	
		handleRegionContextForEndTags(format);
	}
	
	@Override
	public void beginTableOfFigures(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginTableOfFigures(format);
	}

	@Override
	public void endTableOfFigures(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endTableOfFigures(format);
	
		handleRegionContextForEndTags(format);
	}
	
	@Override
	public void beginTableOfTables(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginTableOfTables(format);
	}
	
	@Override
	public void endTableOfTables(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endTableOfTables(format);
	
		handleRegionContextForEndTags(format);
	}
	
	/**
	 * Shared step of most begin and end methods. On begin, a "heading level offset" is added to
	 * the session; on end, the same amount is subtracted, so an element with offset 2 raises
	 * nested headings by 2 and restores the level when it closes. Unparsable values give 0. The
	 * target region is then recalculated. Only begin tags can switch master page.
	 */
	private void evaluateDriverProxyCommand(Feature featureFormat, boolean start) {
		Property prop = PropertyUtils.findPropertyDeep(featureFormat, "heading level offset");
		if(prop != null && prop.getValue() != null) {
			int value = NumberUtils.parseInt(prop.getValue().getRawValue(), 0);
			
			if (start == false)
				value = -value;
				
			session.offsetHeadingLevel(value);
		}
		
		calculateTargetRegion(featureFormat, start);
		
		if(start)
			calculateMasterPage(featureFormat);
	}
	
	/**
	 * Pops the region stack once for an end tag whose format names a non-empty target region,
	 * matching the push done for the begin tag. Formats without a target region leave the stack
	 * alone.
	 */
	private void handleRegionContextForEndTags(Feature featureFormat)
	{
		Property property = PropertyUtils.findPropertyDeep(featureFormat, "target region");
		if (property != null) {
			String regionName = property.getValue().getRawValue();
			if(regionName != null && !regionName.isEmpty())
			{
				if (regionContext.empty() == false)
					regionContext.pop();
			}

		}
	}
	
	/**
	 * Works out the target region and sends it to every driver on each call. With a target region
	 * property, the name is mapped to its unique form when regions are renamed. On begin, it is
	 * pushed, and it counts as a new region when the stack was empty or its top held a different
	 * name. Without the property, the top of the stack is inherited without pushing, and newRegion
	 * stays false.
	 */
	private void calculateTargetRegion(Feature featureFormat, boolean start) {
		String regionName = null;
		String regionNewName = null;
		boolean newRegion = false;

		// check for target region
		Property property = PropertyUtils.findPropertyDeep(featureFormat, "target region");
		if (property != null)
		{
			regionName = property.getValue().getContent().toString();
		}

		if(regionName != null && !regionName.isEmpty())
		{
			// A mapping made for the current template (compared by identity) wins. Otherwise the
			// first mapping with the same original name is used, so references from another
			// template still resolve.
			if (session.hasUniqueRegions()) {
				for (OutputSession.RegionData regionData : session.getRegionDataArray()) {
					if (regionData.originalName.equals(regionName) ) {
						if (regionNewName == null)
							regionNewName = regionData.newName;
						
						if (regionData.template == this.template) {
							regionNewName = regionData.newName;
							break;
						}	
					}
				}
			}
			
			if (regionNewName != null && !regionNewName.isEmpty())
				regionName = regionNewName;

			if (start)
			{
				String prevRegion = null;
				if (regionContext.size() > 0)
				{
					prevRegion = regionContext.peek();
					if (prevRegion.equals(regionName) == false)
					{
						newRegion = true;
					}
				}
				else
				{
					newRegion = true;
				}
				
				regionContext.push(regionName);
			}
		}
		else if (regionContext.size() > 0)
			regionName = regionContext.peek();

			
		// Drivers receive null as the region when there is neither a target region property nor an
		// open region.
		for (IOutputDriver drv : drivers)
		{
			drv.setTargetRegion(regionName, newRegion);
		}		

	}
	
	/**
	 * A "masterpage" property switches to that page, forced when "force page change" is exactly
	 * "true". Without one, while firstPage is set, the current name is passed instead: at document
	 * start this is "", which only clears firstPage. So if the first begin element names no master
	 * page, no first header is written, and a later master page change closes the previous page
	 * and inserts a section.
	 */
	private void calculateMasterPage(Feature featureFormat)
	{
		Property propName = PropertyUtils.findPropertyDeep(featureFormat, "masterpage");
		Property propForce = PropertyUtils.findPropertyDeep(featureFormat, "force page change");		
		
		boolean forceChange = false;
		if (propForce != null && propForce.getValue() != null)
			forceChange = propForce.getValue().getRawValue().equals("true");
		
		if (propName != null)
			setMasterPage(propName.getValue().getContent().toString(), forceChange);
		else if (firstPage)
			setMasterPage(currentMasterPageName, false);
	}

	/**
	 * Unlike most begin methods, nothing is registered here; region names reach the drivers
	 * through registerRegion from evaluateTemplateStructure during startDocument.
	 */
	@Override
	public void beginRegion(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginRegion(format);
	}

	@Override
	public void endRegion(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endRegion(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void registerRegion(String string) {
		for (IOutputDriver drv : drivers) 
			drv.registerRegion(string);
	}

	@Override
	public void handleProperty(OutputElementType element, String expression, String value, Object hint) {
		for (IOutputDriver drv : drivers) 
			drv.handleProperty(element, expression, value, hint);		
	}

	@Override
	public void setTargetRegion(String id, boolean newRegion) {
		
	}

	//---------------------------------------//
	// master page                           //
	//---------------------------------------//
	
	private void renderElement(Element element) {
		// An element is skipped only when its condition evaluates to "false", ignoring case. A
		// failed evaluation prints the stack trace and the element is still rendered.
		if(element.getCondition() != null) {
			IExpression condition = element.getCondition();
			Value val = null;
			try {
				val = session.getEvaluator().evaluate(condition, session.getContext());
			} catch(TRSException e) {
				e.printStackTrace();
			}
			if (val != null && val.getRawValue().equalsIgnoreCase("false"))
				return;
		}
		FormatInfo format = element.getFormatInfo();
		IExpression content = element.getContent();
		String tag = element.getTag();
		INodeRenderer nodeRenderer = session.getNodeRendererManager().getNodeRenderer(tag); 
		// An unknown tag aborts with an OutputException instead of being skipped.
		if (nodeRenderer == null)
			throw new OutputException("Unknown template element for tag: " + tag);
		FormatInfo evfi = null;
		// If the format's expressions cannot be evaluated, the raw format info is used.
		try {
			evfi = fiEvaluator.evaluateFormatInfo(format, session.getEvaluator(), session.getContext());
		} catch (TRSException e1) {
			evfi = format;
		}
		// The renderer is handed this proxy, not a driver, so master page content goes through the
		// same begin/end bookkeeping as body content.
		nodeRenderer.begin(tag, evfi, this);
		if (content != null) {
			Value value = null;
			try {
				value = session.getEvaluator().evaluate(content, session.getContext());
			} catch(TRSException e) {
				Logger.getLogger(getClass()).error("Evaluation error", e);
			}
			// A failed or null content evaluation is rendered as an empty value, so the renderer's
			// render step still runs.
			if (value == null)
				value = new Value("", "");
			RenderToken token = new RenderToken(value, evfi, session.getMetadata(), null);
			nodeRenderer.render(token, this, session.getValueRendererManager());
		}
		
		// Children are rendered recursively between the node's begin and end, so the output nests
		// like the template tree.
		for(Element childelement : element.getElements())
			renderElement(childelement);
		nodeRenderer.end(tag, evfi, this);
	}

	private void writeMasterPageInfo(Element masterPageElement)
	{
		for(Element element : masterPageElement.getElements()) {
			renderElement(element);
		}
	}
	
	/**
	 * Master page expressions are evaluated against the context stored when the page was started
	 * (setMPContext), so the footer shows the data that was current when its header was written.
	 * The live context is put back afterwards.
	 */
	private void writeMasterPageFooter(Element footer)
	{
		EvaluationContext curContext = session.getContext();
		EvaluationContext mpContext = session.getMPContext(currentMasterPageName);

		if (mpContext != null)
			session.setContext(mpContext);

		FormatInfo evfi = null;
		try {
			evfi = fiEvaluator.evaluateFormatInfo(footer.getFormatInfo(), session.getEvaluator(), session.getContext());
		} catch (TRSException e1) {
			evfi = footer.getFormatInfo();
		}
		beginPageFooter(evfi);
		writeMasterPageInfo(footer);
		endPageFooter(evfi);

		session.setContext(curContext);
	}
	
	/**
	 * Uses the live context; setMasterPage stores that same context for the later footer right
	 * before writing the header.
	 */
	private void writeMasterPageHeader(Element header)
	{
		FormatInfo evfi = null;
		try {
			evfi = fiEvaluator.evaluateFormatInfo(header.getFormatInfo(), session.getEvaluator(), session.getContext());
		} catch (TRSException e1) {
			evfi = header.getFormatInfo();
		}
		
		beginPageHeader(evfi);
		writeMasterPageInfo(header);
		endPageHeader(evfi);
	}
	
	/**
	 * Indexes the template's master pages by id; a later page with the same id replaces an earlier
	 * one.
	 */
	private void evaluateMasterPages(Template template)
	{		
		List<MasterPage> allMasterPages = template.getMasterPages();
		
		for (MasterPage masterPage : allMasterPages)
		{
			masterPage.isDefault();
			masterPages.put(masterPage.getId(),masterPage);			
		}
	}
	
	/**
	 * An empty or null name, or a name with no master page, only clears firstPage and leaves the
	 * current page in force. A switch happens when the name differs from the current one, when it
	 * is forced, or on the first page.
	 */
	private void setMasterPage(String masterPageName, boolean forceChange)
	{
		if(masterPageName == null || masterPageName.equals("")) {
			firstPage = false;
			return;
		}
		
		if( !masterPageName.equals(currentMasterPageName) || forceChange || firstPage)
		{
			MasterPage previousMasterPage = masterPages.get(currentMasterPageName);
			MasterPage newMasterPage = masterPages.get(masterPageName);
			
			if (newMasterPage == null) {
				firstPage = false;
				return;
			}
			
			// Except on the first page, the previous page's footer is written and a new section is
			// inserted before the new page's layout and header.
			if (!firstPage) {
				if(previousMasterPage != null) {
					writeMasterPageFooter(previousMasterPage.getFooter());
					
				}
				insertSection();
			} else {
				firstPage = false;
			}
			
			// Snapshot of the context that writeMasterPageFooter will use when this page is
			// closed.
			session.setMPContext(masterPageName, session.getContext());
			FormatInfo formatLayout = newMasterPage.getLayout();
			if (formatLayout != null)
				writeSectionFormat(formatLayout);
			
			writeMasterPageHeader(newMasterPage.getHeader());

			currentMasterPageName = masterPageName;
		}
	}
	
	@Override
	public void writeSectionFormat(FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.writeSectionFormat(format);
	}

	/**
	 * Picks the variant of a multi-feature format that applies to a row or cell index. An empty
	 * format, or a format that has a non-"format" feature and either no "index" property or an
	 * index equal to formatIndex, is returned whole. Otherwise the features are scanned.
	 */
	private Feature determineFormat(FormatInfo format, int formatIndex) {
		if (format.getFeatures().size() == 0 && format.getProperties().size() == 0)
			return format; 

		// Stays true only when every feature is tagged "format", including the case of no features
		// at all.
		boolean hasFormatFeatures = true;
		for (Feature feature : format.getFeatures()) {
			if (feature.getTag().equals("format"))
				continue;
			
			hasFormatFeatures = false;
			break;
		}
		
		if (hasFormatFeatures == false)	{// check for index property
			Property propIndex = PropertyUtils.findPropertyDeep(format, "index");
			if(propIndex == null)
				return format;

			if(propIndex.getValue().getRawValue().equals(Integer.toString(formatIndex)))
				return format;
		} 
					
		// When no feature matches and none lacks an index, an empty Feature is returned, so the
		// element gets no formatting.
		Feature appropriateFeatureFormat = new Feature();
		
		// A feature without an index is the fallback (the last such wins); the first feature whose
		// index equals formatIndex wins at once. Example: features with index 1, with index 2 and
		// without index give the second for row 2 and the third for row 5.
		for (Feature featureFormat : format.getFeatures()) {
			Property propIndex = PropertyUtils.findPropertyDeep(featureFormat, "index");
			if(propIndex == null)
			{
				appropriateFeatureFormat = featureFormat;
			}
			else if(propIndex.getValue().getContent().toString().equals(Integer.toString(formatIndex)))
			{
				appropriateFeatureFormat = featureFormat;
				break;
			}
		}
		
		return appropriateFeatureFormat;
	}

	@Override
	public void beginField(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginField(format);
	}


	@Override
	public void endField(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endField(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void beginIncludeFile(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginIncludeFile(format);
	}
	
	@Override
	public void putIncludeFile(String path, String alternate, FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.putIncludeFile(path, alternate, format);
	}
	
	@Override
	public void endIncludeFile(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endIncludeFile(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void insertSection() {
		for (IOutputDriver drv : drivers) 
			drv.insertSection();
	}

	@Override
	public void createStyle(String id, Feature format) {
		for (IOutputDriver drv : drivers) 
			drv.createStyle(id, format);
	}

	@Override
	public void beginPageHeader(FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.beginPageHeader(format);
	}

	@Override
	public void endPageHeader(FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.endPageHeader(format);
	}
	
	@Override
	public void beginPageFooter(FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.beginPageFooter(format);
	}

	@Override
	public void endPageFooter(FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.endPageFooter(format);
	}
	
	@Override
	public void beginFootnote(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginFootnote(format);
	}
	
	@Override
	public void putFootnote(String val, FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.putFootnote(val, format);
	}
	
	@Override
	public void endFootnote(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endFootnote(format);
	
		handleRegionContextForEndTags(format);
	}

	@Override
	public void beginComment(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginComment(format);
	}
	
	@Override
	public void putComment(String val, FormatInfo format) {
		for (IOutputDriver drv : drivers) 
			drv.putComment(val, format);
	}
	
	@Override
	public void endComment(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endComment(format);
	
		handleRegionContextForEndTags(format);
	}

	/**
	 * Suffix used for unique names: the current milliseconds, "_" and a random int, which may be
	 * negative.
	 */
	private String getTempName() {
		return System.currentTimeMillis() + "_" + random.nextInt();
	}
	
	/**
	 * Walks the whole template tree depth first and registers each region element that has a
	 * non-empty "region name". With unique regions on, the name is suffixed and the mapping from
	 * the original name is stored for this template, and calculateTargetRegion later uses it.
	 */
	private void evaluateTemplateStructure(List<Element> elements) {
		for (Element element : elements) {
			if (element.getTag().equals("region")) {
				Property property = null;
				String name = null;
				
				FormatInfo format = element.getFormatInfo();			
				if (format != null) {
					property = PropertyUtils.findPropertyDeep(format, "region name");
					if(property != null) 
						name = property.getValue().getRawValue();
					}
				
				if(name != null && !name.isEmpty()) {
					if (session.hasUniqueRegions()) {
						String newName = name + "_" + getTempName();
						OutputSession.RegionData regionData = session.createRegionData(this.template, property.getValue().getContent().toString(), newName);
						session.getRegionDataArray().add(regionData);
						name = newName;
					}

					registerRegion(name);
				}
			}

			if (element.getElements().size() != 0) 
				evaluateTemplateStructure(element.getElements());
		}
	}

	/**
	 * Adopts the session and its driver list, initializes each driver with the same session, and
	 * arms firstPage so that the first master page produces no preceding footer or section.
	 */
	@Override
	public void initializeSession(OutputSession session) {
		this.session = session;
		
		drivers = session.getDriverManager().getDrivers();
		
		for (IOutputDriver drv : drivers)
			drv.initializeSession(session);

		firstPage = true;
	}

	@Override
	public void finalizeSession() {
		// Every driver saves its output even when an earlier one fails to; the first failure is
		// rethrown afterwards.
		RuntimeException failure = null;
		for (IOutputDriver drv : drivers) {
			try {
				drv.finalizeSession();
			} catch (RuntimeException e) {
				if (failure == null)
					failure = e;
			}
		}
		if (failure != null)
			throw failure;
	}
	
	@Override
	public void beginContainer(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginContainer(format);
	}
	
	@Override
	public void endContainer(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endContainer(format);
	
		handleRegionContextForEndTags(format);
	}
	
	@Override
	public void beginPageBreak(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginPageBreak(format);
	}
	
	@Override
	public void endPageBreak(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endPageBreak(format);
	
		handleRegionContextForEndTags(format);
	}
	
	/**
	 * Only the target region is updated here; the heading offset and master page switching of
	 * evaluateDriverProxyCommand are not applied on begin. The current page's footer is written
	 * before the drivers see the break, and the new page's header and layout after it.
	 */
	@Override
	public void beginSectionBreak(FormatInfo format) {
		calculateTargetRegion(format, true);
		
		handleBeforeSectionBreak(format);
		
		for (IOutputDriver drv : drivers)
			drv.beginSectionBreak(format);
		
		handleAfterSectionBreak(format);
	}
	
	/**
	 * Called before the drivers handle the break, so the footer belongs to the section that is
	 * ending.
	 */
	private void handleBeforeSectionBreak(FormatInfo format) {				
		if (currentMasterPageName != null && !currentMasterPageName.isEmpty()) {
			MasterPage mpage = masterPages.get(currentMasterPageName);
			this.writeMasterPageFooter(mpage.getFooter());
		}
	}

	/**
	 * The break's "masterpage" property becomes the current page even when it is missing (null),
	 * so no footer is written for the next section in that case. A name with no master page is
	 * reset to "".
	 */
	private void handleAfterSectionBreak(FormatInfo format) {		
		Property propMasterpage = PropertyUtils.findPropertyDeep(format, "masterpage");
		String masterPageName = null;
		if (propMasterpage != null)
			masterPageName = propMasterpage.getValue().getRawValue();
		
		// save it for the section break
		currentMasterPageName = masterPageName; 
		
		if (masterPageName != null && !masterPageName.equals("")) {
			MasterPage newMasterPage = masterPages.get(masterPageName);

			if (newMasterPage == null) {
				currentMasterPageName = "";
				return;
			}

			this.writeMasterPageHeader(newMasterPage.getHeader());
			FormatInfo formatLayout = newMasterPage.getLayout();
			if (formatLayout != null)
				writeSectionFormat(formatLayout);
		}
	}

	@Override
	public void endSectionBreak(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers)
			drv.endSectionBreak(format);
		
		handleRegionContextForEndTags(format);
	}
	
	@Override
	public void beginNewLine(FormatInfo format) {
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginNewLine(format);
	}
	
	@Override
	public void endNewLine(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endNewLine(format);
	
		handleRegionContextForEndTags(format);
	}
	
	/**
	 * The figure caption counter in the session is incremented before the command evaluation and
	 * the drivers see the caption.
	 */
	@Override
	public void beginFigureCaption(FormatInfo format) {
		session.incFigureCaption();

		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginFigureCaption(format);
	}
	
	@Override
	public void endFigureCaption(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endFigureCaption(format);
	
		handleRegionContextForEndTags(format);
	}
	
	@Override
	public void beginTableCaption(FormatInfo format) {
		session.incTableCaption();
		
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginTableCaption(format);
	}
	
	@Override
	public void endTableCaption(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endTableCaption(format);
	
		handleRegionContextForEndTags(format);
	}
	
	/**
	 * The indent level is raised before the drivers see the begin and lowered in endIndent only
	 * after the drivers have closed it, so both calls see the nested level.
	 */
	@Override
	public void beginIndent(FormatInfo format) {
		session.incIndent();
		
		evaluateDriverProxyCommand(format, true);
		for (IOutputDriver drv : drivers) 
			drv.beginIndent(format);
	}
	
	@Override
	public void endIndent(FormatInfo format) {
		evaluateDriverProxyCommand(format, false);
		for (IOutputDriver drv : drivers) 
			drv.endIndent(format);
	
		handleRegionContextForEndTags(format);
		
		session.decIndent();
	}
}

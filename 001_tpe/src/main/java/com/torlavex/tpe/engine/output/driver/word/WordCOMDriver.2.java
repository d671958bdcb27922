package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.Cell;
import com.aspose.words.CompositeNode;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.List;
import com.aspose.words.ListFormat;
import com.aspose.words.Node;
import com.aspose.words.Row;
import com.aspose.words.Shape;
import com.aspose.words.Style;
import com.aspose.words.Table;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class WordCOMDriver implements IOutputDriver 
{
	private Document doc=null;
	private DocumentBuilder docBuilder=null;
	private String stylesheet=null;
	private String outputDir=null;
	private List listNumberedParagraphs=null;
	private List defList =null;
	private Template template=null;
	private int listLevel=0;
	private boolean firstListDetail=true;
	private Shape imageShape=null;
	private OutputSession session=null;
	private ArrayList<String> tocStyleNames=new ArrayList<String>();
	private class RowContent
	{
		private int cellsNo=0; 
		public RowContent ()
		{
		}
	}
	private Stack<RowContent> rowContentStack=new Stack<RowContent>(); 
	private boolean mustWriteDoorsIndentForText=false;
	private class CellData
	{
		double width=-1;
		int colIndex=0;
		int tableIndex=0;
		public CellData(double width, int tableIndex, int colIndex)
		{
			this.colIndex=colIndex;
			this.width=width; 
			this.tableIndex=tableIndex;  
		}
	}
	private HashMap<Integer, ArrayList<CellData>> tableColWidth=new HashMap<Integer, ArrayList<CellData>>();
	/**
	 * A paragraph counts as first when it holds nothing but nodes of types 9 and 10 and is either
	 * its parent's first child or directly follows a node of type 5.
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
				if (node.getNodeType()!=9 &&
					node.getNodeType()!=10) 
					return false;		
			}
		}
		CompositeNode parentNode = docBuilder.getCurrentParagraph().getParentNode();
		if (parentNode==null) return false;
		if (!parentNode.isComposite()) return false;
		if (docBuilder.getCurrentParagraph().getPreviousSibling()!=null && 
				docBuilder.getCurrentParagraph().getPreviousSibling().getNodeType()==5)
			return true;
		CompositeNode composite=(CompositeNode)parentNode;
		if (composite.getFirstChild()==docBuilder.getCurrentParagraph())
			return true;
		return false; 
	}
	boolean previousElementActsLikeAParagraph=false;
	boolean waitingDirectTextChild=true;
	private OutputElementType currentElementType=OutputElementType.unknown;
	private OutputElementType previousElementType=OutputElementType.unknown;
	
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
				// The configured style matches a TOC entry either directly or with the prefix
				// "Heading"; otherwise null is returned.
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
			// A line break is written only when the builder is not already on a fresh paragraph,
			// and not when it is inside text that has produced no runs yet, so no empty paragraph
			// is left behind.
			if (!isFirstParagraph() && !(currentElementType.equals(OutputElementType.text) && docBuilder.getCurrentParagraph().getRuns().getCount()==0))
				docBuilder.writeln();
			handleParagraphNumberings(format);
			// to avoid inheriting styles from the previous paragraph
			Style style=doc.getStyles().get("Normal");
			if (style!=null) docBuilder.getParagraphFormat().setStyle(style);
			docBuilder.clearRunAttrs();
		}
		catch (Exception e)
		{
			throw new OutputException("output.beginParagraph",e);
		}
		// Context and element formats run after the Normal reset so they are applied on top of it,
		// not replaced by it.
		handleContextFormats(OutputElementType.paragraph);
		writeFormatting(OutputElementType.paragraph, format, null);
		waitingDirectTextChild=true;
		currentElementType=OutputElementType.paragraph;
	}

	@Override
	public void endParagraph(FormatInfo format)
	{
		previousElementActsLikeAParagraph=true;
		waitingDirectTextChild=false;
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.paragraph;
		popFromFormatsStack();
	}

	@Override
	public void beginRow(FormatInfo format)
	{
		// One entry per open row, so nested tables keep their own cell counts.
		rowContentStack.push(new RowContent());
		handleContextFormats(OutputElementType.row);
		writeFormatting(OutputElementType.row, format, null);
		currentElementType=OutputElementType.row;
	}

	@Override
	public void beginTable(FormatInfo format)
	{
		try
		{
			// Paragraph, run, cell and row formats are reset so the table does not inherit
			// formatting from the preceding paragraph or list.
			docBuilder.startTable();
			docBuilder.getParagraphFormat().clearFormatting();
			Style style=doc.getStyles().get("Normal");
			if (style!=null) docBuilder.getParagraphFormat().setStyle(style);
			docBuilder.clearRunAttrs();
			resetCellFormatting();
			resetRowFormatting();
			docBuilder.getRowFormat().setAllowAutoFit(true);
		}
		catch (Exception e)
		{
			throw new OutputException("output.beginTable",e);
		}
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
		popFromFormatsStack();
	}

	@Override
	public void endColumn(FormatInfo format)
	{
	}

	@Override
	public void endList(FormatInfo format)
	{
		// Only nested list levels are outdented; the outermost level just lowers the counter.
		if (listLevel>1)
		try
		{
			// A detail was written at this level, so its line is closed before outdenting.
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
		// Leaving the outermost list makes the list count as a paragraph for what follows.
		if (listLevel==0) previousElementActsLikeAParagraph=true;
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.list;
		int indent=session.getIndent();
		if (indent>0)
		{
			// Text written after the list must re-apply the session indent.
			mustWriteDoorsIndentForText=true;
		}
	}

	@Override
	public void endRow(FormatInfo format)
	{
		try
		{
			// A row that recorded no cells gets one empty cell so that ending the row does not
			// fail.
			if (rowContentStack.size()!=0 && rowContentStack.peek().cellsNo==0) docBuilder.insertCell();
			docBuilder.endRow();
		}
		catch (Exception e)
		{
			throw new OutputException("output.endRow",e);
		}
		if (rowContentStack.size()!=0)
		rowContentStack.pop();
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.row;
		popFromFormatsStack();
	}

	/**
	 * Will resize columns to obtain the given width for the table. If autofit is true, it will resize the table to fill the page width. 
	 */
	private void handleColumnWidths(Table table, int tableIndex, boolean autofit)
	{
		if (table.getRows().getCount()==0) return;
		// Width entries are keyed by 1-based column number, so the first cell of each row is
		// looked up with key 1.
		ArrayList<CellData> lstColWidths=tableColWidth.get(new Integer(tableIndex));
		HashMap<Integer, Double> mapWidths=new HashMap<Integer, Double>();
		if (lstColWidths!=null)
			for (CellData cd : lstColWidths)
				mapWidths.put(new Integer(cd.colIndex), new Double(cd.width));
		  int colForResize=-1;
		  if (autofit)
		  {
			  // Picks the column that absorbs spare width: the count starts at the number of
			  // cells, drops by one for each trailing column (from the right) that has an explicit
			  // width, then drops once more to become a 0-based cell index. With 4 cells and
			  // widths set for columns 4 and 3 it is 4-2-1=1, the second cell; with all 4 set it
			  // is -1 and nothing is stretched.
			  colForResize=table.getRows().get(0).getCells().getCount();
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
			  // The target is the full page width, margins included; if it cannot be read, the
			  // target stays 0 and no column is stretched.
			  extra=docBuilder.getPageSetup().getPageWidth();
		  }
		  catch (Exception e)
		  {
			  extra=0.0;
		  }
		  for (Row row : table.getRows())
		  {
			  int index=1; 
			  double tableWidth=0.0;
			  for(Cell cell : row.getCells())
			  {
				  Double cellWidth=mapWidths.get(index);  
				  if (cellWidth!=null) cell.getCellFormat().setWidth(cellWidth);
				  try
				  {
					  // A cell whose width cannot be read adds nothing to the row total.
					  tableWidth+=cell.getCellFormat().getWidth();
				  }
				  catch (Exception e)
				  {
					  
				  }
				  index++; 
			  }
			  // Each row is widened on its own. For example, a page width of 612 and cell widths
			  // summing to 400 add 212 to the chosen cell. Rows already at or over the target are
			  // left alone.
			  if (colForResize>=0 && extra-tableWidth>0) 
				  try
				  {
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
				Table table=docBuilder.endTable();
				boolean autofit=false;
				Property prop=PropertyUtils.findPropertyDeep(format, "table auto fit");
				if (prop!=null && prop.getValue().getRawValue().equals("autofit to window")) autofit=true;
				handleColumnWidths(table, session.getTableData().getTable(), autofit);
				// Clears the stored widths for this table index so a later table with the same
				// index does not reuse them.
				tableColWidth.put(new Integer(session.getTableData().getTable()),null);
			} 
			catch (Exception e)
			{
				throw new OutputException("output.endTable",e);
			}
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.table;
		previousElementActsLikeAParagraph=false;
		popFromFormatsStack();
	}

	@Override
	public int getScore()
	{
		return 2;
	}

	private String prepareIncludedResource(String path)
	{
		// Only paths starting with "resources" are resolved through the template loader and copied
		// next to the output; any other path is returned unchanged.
		if (path.indexOf("resources")!=0) return path;
		// get the source file full path
		String sourceFileFullPath=null;
			try
			{
				sourceFileFullPath=template.getLoader().getEntryPath(path);
			} 
			catch (TemplateException e)
			{
				Logger.getLogger(getClass()).error("Could not load image path",e);
				return "";
			}		
		// copy source file 
		String cpyPath="";
		try
		{
			String fileName=FileUtils.getFileName(path);
			cpyPath=outputDir+File.separator+fileName;
			// A failed copy is only logged, and the target path is still returned, so the caller's
			// existence check decides whether the image is used.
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
			// Files that are not readable images are logged and skipped instead of being handed to
			// the document builder.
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

		double imageMaxWidth=-1;
		double imageMaxHeight=-1;

		Property prop=null;
		prop=PropertyUtils.findPropertyDeep(format, "image max width");
		String maxWidth="";
		if (prop!=null)
		{
			maxWidth=prop.getValue().getRawValue();
			// An unparsable value falls back to -1, the same as no limit.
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
			shape = docBuilder.insertImage(solvedPath);
		}
		catch(Exception e)
		{
			Logger.getLogger(getClass()).error("Could not insert image file",e);
			return;
		}
		try
		{
			// When neither limit is given, or neither parses, the image is bounded by the
			// printable page area (page size minus margins).
			if (imageMaxWidth==-1 && imageMaxHeight==-1) 
			{
				imageMaxWidth=docBuilder.getPageSetup().getPageWidth()-(docBuilder.getPageSetup().getRightMargin()+docBuilder.getPageSetup().getLeftMargin());
				imageMaxHeight=docBuilder.getPageSetup().getPageHeight()-(docBuilder.getPageSetup().getTopMargin()+docBuilder.getPageSetup().getBottomMargin());
			}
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
			Logger.getLogger(getClass()).error("Could not resize image file",e);
			return;
		}
		// Set only after a successful insert and resize, so image formatting is applied to the
		// shape that was just placed.
		imageShape=shape;
		writeFormatting(OutputElementType.image, format, null);
	}
	
	private void resizeShape(double widthMax, double heightMax, Shape shape)
	{
		double width=0.0;
		double height=0.0;
		try
		{
			width=shape.getImageData().getImageSize().getWidthPoints();
			height=shape.getImageData().getImageSize().getHeightPoints();
		}
		catch (Exception e)
		{
			throw new OutputException("output.resizeShape",e);
		}
		// -1 stands for "no limit" on that side; an image that already fits the given limits keeps
		// its own size.
		if (width<=widthMax && height<=heightMax || width<=widthMax && heightMax==-1 || widthMax==-1 && height<=heightMax) return;
		double ratioWidthHeight=width/height;
			// Aspect ratio is kept. The smaller of the two limits decides the size, e.g. an
			// 800x600 image with limits 468x648 becomes 468 wide and 468*600/800=351 high.
			if (widthMax>=0 && heightMax>=0)
			{
				if (widthMax<=heightMax)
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
				if (heightMax>=0 && widthMax==-1)
				{
					height=heightMax;
					width=ratioWidthHeight*heightMax;
				}
				else if (widthMax>=0 && heightMax==-1)
				{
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
			docBuilder.write(val);
		}
		catch (Exception e)
		{
			throw new OutputException("output.putText", e);
		}
		waitingDirectTextChild=false;
	}

	public void setAlignment(String value, String context)
	{
	}
	@Override
	public void endDocument()
	{
	}
	@Override
	public void startDocument(Template template)
	{
		this.template=template;
		// process templates styles list
		try
		{
			processStyles(template);
		}
		catch (Exception e)
		{
			// Style processing errors stop the document; stylesheet lookup errors below are only
			// logged.
			throw new OutputException("output.startDocument", e);
		}
		try
		{
			// Output is appended after the last paragraph of the document.
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
			//handle document stylesheet
			String stylesheet=findStyleFile(template);
			if (stylesheet!=null)
			{
				FileUtils.fileExists(stylesheet);
			}
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
		}
		catch (Exception e)
		{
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

	private boolean getIsNumberDefault(FormatInfo format)
	{
		Property propNumberingStyle = PropertyUtils.findPropertyDeep(format, "numbering style");
		boolean isNumberDefault = true;
		if (propNumberingStyle != null) 
		{
			String strNumberingStyle = propNumberingStyle.getValue().getRawValue();
		
			// Only the exact value "bullet" gives bullets; any other value gives numbers.
			if (strNumberingStyle!=null && !strNumberingStyle.isEmpty() && strNumberingStyle.equals("bullet"))
				{
					isNumberDefault = false;
				}
			
		}
		return isNumberDefault;
	}
	
	private void handleParagraphNumberings(FormatInfo format)
	{
		if (format==null) return;
		// first determine if bullets/numbers are in order for this paragraph
		Property propLevel = PropertyUtils.findPropertyDeep(format, "level number");
		String level = null;
		if (propLevel!= null) 
			level = propLevel.getValue().getRawValue();
		if (level == null) return;
		int lvl=NumberUtils.parseInt(level,0);
		// A missing level leaves numbering unchanged. An empty, zero or unparsable level detaches
		// the paragraph from the shared numbered list and clears its paragraph formatting.
		if (level.isEmpty() || lvl== 0)
			{
				try
				{
					if (docBuilder.getListFormat()!= null && listNumberedParagraphs!= null)
					{
						if (docBuilder.getListFormat().getList()==listNumberedParagraphs)
							docBuilder.getListFormat().setList(defList);
					}
				}
				catch (Exception e)
				{
					throw new OutputException("output.word.handleParagraphNumberings.removeNumbers",e);
				}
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
				// Once the shared list exists, every later numbered paragraph joins it and
				// continues its numbering, whatever its own "numbering style" says. Only the first
				// numbered paragraph decides between bullets and numbers.
				if (listNumberedParagraphs!= null)
				{
					listFormat.setList(listNumberedParagraphs);
				}
				else 
				{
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
		// Details after the first start on a new line; the first one writes on the current line.
		// The flag is reset in endList.
		if (!firstListDetail) {
			try {
				docBuilder.writeln();
			} catch (Exception e) {
				throw new OutputException("output.beginListDetail",e);
			}
		}
		else firstListDetail=false;
		handleContextFormats(OutputElementType.list_detail);
		writeFormatting(OutputElementType.list_detail, format, null);
		previousElementActsLikeAParagraph=false;
		currentElementType=OutputElementType.list_detail;
	}

	@Override
	public void endListDetail(FormatInfo format) {
		currentElementType=OutputElementType.unknown;
		previousElementType=OutputElementType.list_detail;
		popFromFormatsStack();
	}

	@Override
	public void beginImage(FormatInfo format) {
		try
		{
			// Starts a new paragraph for the image unless it is already inside text or a
			// paragraph, or right after a line break or a table, which already leave the builder
			// on a fresh line.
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
		int indent=session.getIndent();
		if (indent>0)
		{
			// Each indent level is 36 points, so level 2 gives a 72-point left indent.
			docBuilder.getParagraphFormat().setLeftIndent(indent*36);
		}
	}
	
	@Override
	public void beginOle(FormatInfo format) {
	}

	@Override
	public void endImage(FormatInfo format) {
		imageShape=null;
		previousElementActsLikeAParagraph=true;
		previousElementType=OutputElementType.image;
		waitingDirectTextChild=false;
	}
	
	

}

package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.Node;
import com.aspose.words.Style;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;

import java.awt.Color;
import java.util.Stack;

/**
 * Output driver that writes through one Aspose DocumentBuilder. A stack of Formats follows the
 * nesting of tables, rows, cells, paragraphs, list details, headers and footers while output is
 * written.
 */
public class WordCOMDriver implements IOutputDriver {
	private Document doc = null;
	private DocumentBuilder docBuilder = null;
	/**
	 * Cursor position saved while a header or footer is written; null outside them.
	 */
	private Node curNodeInDocument = null;
	/**
	 * One entry per open container; see handleContextFormats for which elements push.
	 */
	private Stack<Formats> formatsStack = new Stack<Formats>();

	/**
	 * Per-level format record kept on formatsStack.
	 */
	private class Formats {
		private OutputElementType elementType = null;
		private FormatInfo cellFormatInfo = null;
		private FormatInfo paragraphFormatInfo = null;
		private FormatInfo fontFormatInfo = null;

		public Formats(OutputElementType elementType, FormatInfo tableFormatInfo, FormatInfo cellFormatInfo, FormatInfo paragraphFormatInfo, FormatInfo fontFormatInfo) {
			this.elementType = elementType;
			this.cellFormatInfo = cellFormatInfo;
			this.paragraphFormatInfo = paragraphFormatInfo;
			this.fontFormatInfo = fontFormatInfo;
		}
		
	}
	/* maps a paper name to the Word paper size code; A4 when unknown */
	private int getPaperSize(String value) {
		// The value must not be null, since every comparison calls equalsIgnoreCase on it.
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
		// Unknown names fall back to the "a4" code, so a misspelled paper name silently gives A4.
		return 1;
	}

	private void handleCellForegroundDensityProperty(String value) {
		// The texture index is computed outside the try, so only the builder call is wrapped in
		// OutputException.
		int density = getForegroundDensity(value);
		try {	
			// Sets the builder's current cell format, so it affects cells built after this call.
			docBuilder.getCellFormat().getShading().setTexture(density);
		} catch (Exception e) {
			throw new OutputException("output.cellForegroundDensity", e);
		}		
	}

	/* maps a density percentage or a pattern keyword to a Word texture index */
	private int getForegroundDensity(String value) {
		// Text that is not a number parses to 0.0 and goes to the keyword branch. So does a
		// literal "0", which matches no keyword and yields 0, the same result as any value below
		// 2.5.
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

	private void handleCellForegroundColorProperty(String value) {
		Color color = getColor(value);
		try {
			// When getColor yields null the shading is left unchanged.
			if(color != null) {
				docBuilder.getCellFormat().getShading().setForegroundPatternColor(color);
			}
		} catch (Exception e) {
			throw new OutputException("output.cellForegroundColor", e);
		}
	}

	private void handleCellBackgroundColorProperty(String value) {
		Color color = getColor(value);
		try {
			// When getColor yields null the shading is left unchanged.
			if(color != null) {
				docBuilder.getCellFormat().getShading().setBackgroundPatternColor(color);
			}
		} catch (Exception e) {
			throw new OutputException("output.cellBackgroundColor", e);
		}
	}

	@Override
	public void createStyle(String id, Feature format) {
		// When no Word style is created, the format is not parsed. Otherwise the style is passed
		// as the hint and the element type is null.
		Style docStyle = createWordStyle(id, format);
		if(docStyle != null) {
			DriverHelpers.parseFormat(null, format, this, docStyle);
		}
	}
	
	
	
	/**
	 * Containers (table, row, cell, paragraph, list_detail, header, footer) push a fresh Formats
	 * entry, so each must be popped by its matching end call. Cell and paragraph call
	 * applyStackFormats before their push, so it sees only the enclosing levels. Text, hyperlink,
	 * footnote and field only apply and push nothing, so they need no pop. Other element types are
	 * ignored.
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

	private void writeFormatting(OutputElementType element, Feature format, Object hint) {		
		// The inherited style is applied first, so the properties parsed afterwards are set on top
		// of it. A null or empty style name is skipped.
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
			// Saves the cursor so endPageHeader can return to it. When the current node is null,
			// the current paragraph is kept instead.
			curNodeInDocument = docBuilder.getCurrentNode();
			if(curNodeInDocument == null) {
				curNodeInDocument = docBuilder.getCurrentParagraph();
			}
			// Moving into the last section's body first makes the header below belong to the last
			// section.
			docBuilder.moveTo(doc.getLastSection().getBody().getLastParagraph());
			/* 1: primary header */
			docBuilder.moveToHeaderFooter(1);
		} catch (Exception e) {
			throw new OutputException("output.word.beginPageHeader", e);
		}
		// The context is pushed only after the move, so the header formats are written inside the
		// header. endPageHeader pops this entry.
		handleContextFormats(OutputElementType.header);
		writeFormatting(OutputElementType.header, format, null);		
	}

	@Override
	public void endPageHeader(FormatInfo format) {
		try {
			// The saved node is cleared after use, so an end call with no saved position goes to
			// the end of the body.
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
		// Removes the header entry pushed by beginPageHeader. Entries pushed inside the header
		// must already have been popped.
		popFromFormatsStack();
	}

	@Override
	public void beginPageFooter(FormatInfo format) {
		try {
			// Same position saving as beginPageHeader; endPageFooter restores it.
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
		// The footer entry is pushed after the move and popped in endPageFooter.
		handleContextFormats(OutputElementType.footer);
		writeFormatting(OutputElementType.footer, format, null);
	}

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
	 * Row and table both set the row format's borders. Element types other than row, cell, table
	 * and paragraph change nothing. Any builder failure is rethrown as OutputException with this
	 * handler's key.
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
	
	public void handleBottomBorderStyleProperty(OutputElementType element, String value) {
		int borderStyle = getBorderStyle(value);
		// -1 marks an unrecognised style name, and nothing is changed.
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
	
	public void handleBottomBorderWidthProperty(OutputElementType element, String value) {
		// A value that does not parse gives -1 and is skipped. Zero is accepted. "45" is clamped
		// to 30.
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
	 * The margin becomes a left indent: the row format for a table, the paragraph format for a
	 * paragraph. Row and cell change nothing. "2500" is clamped to 1000.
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


	public void handleLeftBorderWidthProperty(OutputElementType element, String value) {
		// A value that does not parse gives -1 and is skipped. "45" is clamped to 30.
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
	
	
	
	public void handleRightBorderMarginProperty(OutputElementType element, String value) {
		// A value that does not parse gives -1 and is skipped. "2500" is clamped to 1000.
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
				// Only a paragraph receives the right indent.
				docBuilder.getParagraphFormat().setRightIndent(val);	    		     
			}

		} catch (Exception e) {
			throw new OutputException("output.word.handleRightBorderMarginProperty", e);
		}
	}


	public void handleRightBorderStyleProperty(OutputElementType element, String value) {
		// -1 marks an unrecognised style name, and nothing is changed.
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
}

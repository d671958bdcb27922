package com.torlavex.tpe.engine.output.driver.pdf;

import com.aspose.pdf.elements.BorderSide;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.RenderingMode;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import java.util.Stack;

public class PdfDriver implements IOutputDriver
{
	/**
	 * Type tags are compared with equals against PdfElement.type, so each value must stay
	 * distinct.
	 */
	private String PDF_TEXT = "pdf text";
	private String PDF_PARAGRAPH = "pdf paragraph";
	private String PDF_LIST_ITEM = "pdf list item";
	private String PDF_SEGMENT = "pdf segment";
	private String PDF_ROW = "pdf row";
	private String PDF_TABLE = "pdf table";
	private String PDF_CELL = "pdf cell";
	private String PDF_HEADING = "pdf heading";
	
	/**
	 * Text style passed to the property handlers as their hint argument.
	 */
	private class PdfStyleForText
	{
		TextInfo textInfo = null;
		MarginInfo marginInfo = null;
		Feature formatInfo = null;
		
		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo)
		{
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			// Stores the result of copyFeature rather than the Feature passed in. A null
			// formatInfo throws NullPointerException.
			this.formatInfo = formatInfo.copyFeature();
		}
	}
	
	/**
	 * Entry on the context stack. Handlers cast pdfElementBase according to type, so type must
	 * match the element's class: Cell, Table, Text (text or paragraph), Segment (segment or list
	 * item) or Heading.
	 */
	private class PdfElement
	{
		private PdfElementBase pdfElementBase = null;
		private String type = null;
		private FormatInfo formatInfo = null;
		
		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type)
		{
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}
	}
	
	private Stack<Formats> formatsStack = new Stack<Formats>();
	
	private void handleAllBordersColorProperty(OutputElementType element, String value)
	{
		// Only a cell or a table on top of the context stack is coloured. Other element types and
		// an empty stack are ignored.
		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0)
			return;
		Cell cell = null;
		Table table = null;		
		Color color = getColor(value); 
		
		if (contextStack.peek().type.equals(PDF_CELL))
		{
			cell = (Cell)contextStack.peek().pdfElementBase;
			// Border sides are enabled for all edges before each edge gets the same color.
			cell.getBorder().setBorderSide(BorderSide.All);
			cell.getBorder().getTop().setColor(color);
			cell.getBorder().getLeft().setColor(color);
			cell.getBorder().getRight().setColor(color);
			cell.getBorder().getBottom().setColor(color);
		}
		else if (contextStack.peek().type.equals(PDF_TABLE))
		{
			table = (Table)contextStack.peek().pdfElementBase;
			table.getBorder().setBorderSide(BorderSide.All);
			table.getBorder().getTop().setColor(color);
			table.getBorder().getLeft().setColor(color);
			table.getBorder().getRight().setColor(color);
			table.getBorder().getBottom().setColor(color);
		}
		
	}
	private void handleTopBorderColorProperty(OutputElementType element, String value)
	{
		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0)
			return;
		Cell cell = null;
		Table table = null;		
		Color color = getColor(value); 
		
		// Only the top edge is enabled and coloured, on a cell or a table. Other element types are
		// ignored.
		if (contextStack.peek().type.equals(PDF_CELL))
		{
			cell = (Cell)contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Top);
			cell.getBorder().getTop().setColor(color);
		}
		else if (contextStack.peek().type.equals(PDF_TABLE))
		{
			table = (Table)contextStack.peek().pdfElementBase;
			table.getBorder().setBorderSide(BorderSide.Top);
			table.getBorder().getTop().setColor(color);
		}		
	}
	// ignored in PDF output
	private void handleBackgroundColorProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletSymbolProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletImageProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletShapeProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleBulletAlignmentProperty(String value)
	{
	}

	private void handleLevelIndentProperty(String value)
	{
		// nothing to do
	}
	
	// ignored in PDF output
	private void handleLevelNumberProperty(String value)
	{
	}
	private void handleNumberingFontColorProperty(String value, Object hint)
	{
		
		// Null and empty values are both ignored, and so is a value getColor cannot turn into a
		// color.
		if (value == null)
			return;
		if ((value != null) && (value.isEmpty()))
			return;
		Color color = getColor(value);
		if (color == null)
			return;
		Heading heading = null;
		Stack<PdfElement> contextStack = getContextStack();
		
		// With a non-null hint nothing is applied. Only a heading on top of the context stack gets
		// a bullet color.
		if (hint == null)
		{
			if (contextStack.size() == 0)
				return;
			if (contextStack.peek().type.equals(PDF_HEADING))
			{
				heading = (Heading)contextStack.peek().pdfElementBase;
				heading.setBulletColor(color);
			}									
		}
	}
	private void handleNumberingFontFamilyProperty(String value, Object hint)
	{
		
		if (value == null)
			return;
		if ((value != null) && (value.isEmpty()))
			return;
		Stack<PdfElement> contextStack = getContextStack();
		
		// A heading is recognised here, but no font family is set on it.
		if (hint == null)
		{
			if (contextStack.size() == 0)
				return;
			if (contextStack.peek().type.equals(PDF_HEADING))
			{
				// the numbering font family is not applied
			}
		}		
	}
	// ignored in PDF output
	private void handleNumberingAlignmentProperty(String value)
	{
	}
	
	/**
	 * Maps a numbering style name, ignoring case, to the code passed to Heading.setHeadingType.
	 * Unknown names return -1, which callers treat as "leave unchanged". A null value throws
	 * NullPointerException.
	 */
	private int getHeadingType(String value)
	{
		if (value.equalsIgnoreCase("arabic"))
			return 1;
		else if (value.equalsIgnoreCase("lowercase alpha"))
			return 5;
		else if (value.equalsIgnoreCase("uppercase alpha"))
			return 4;
		else if (value.equalsIgnoreCase("lowercase roman"))
			return 3;
		else if (value.equalsIgnoreCase("uppercase roman"))
			return 2;
		else
		{
			return -1;
		}
	}
	private void handleNumberingStyleProperty(String value, Object hint)
	{
		
		if (value == null)
			return;
		if ((value != null) && (value.isEmpty()))
			return;
		Heading heading = null;		
		int headingType = getHeadingType(value);
		// Unknown style names leave the heading's numbering type unchanged.
		if (headingType == -1)
			return;
		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint == null)
		{
			if (contextStack.size() == 0)
				return;
			if (contextStack.peek().type.equals(PDF_HEADING))
			{
				heading = (Heading)contextStack.peek().pdfElementBase;
				heading.setHeadingType(headingType);
			}									
		}
	}
		
	private void handleCharacterKerningProperty(String value)
	{
		// ignored in PDF output
	}
	
	private void handleCharacterPositionProperty(OutputElementType element, String value, Object hint)
	{
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();
		
		// A real offset of -10000 cannot be told apart from the parse-failure default, so that
		// value is dropped as unparseable.
		float val = NumberUtils.parseFloat(value, -10000.0F);
		if (val == -10000) // value could not be parsed
			return;
		if (hint != null)
		{
			TextInfo textInfo = null;;
			// A non-null hint must be a PdfStyleForText, otherwise the cast throws
			// ClassCastException. The value goes to the hint's TextInfo instead of the context
			// stack.
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBaseLineOffset(val);
				// After being applied to the hint's TextInfo, the property is removed from the
				// hint's copied format.
				removePropertyFromCloneFormat(pdfStyleForText, "character position");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				// Text and paragraph entries are both held as Text. Segment and list item entries
				// are both held as Segment.
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setBaseLineOffset(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setBaseLineOffset(val);
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					// On a table, the value goes to the default text info for its cells.
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setBaseLineOffset(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					// A row has no TextInfo of its own to set. The property is instead added to
					// the font format info of the top formats entry, and it is silently dropped
					// when formatsStack is empty.
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if ((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
			
			}
		} // null hint	
	}

	private void handleCharacterSpacingProperty(OutputElementType element, String value, Object hint)
	{
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();		
		// Unlike character position, a value that cannot be parsed is not skipped. It falls back
		// to 0 and is applied as zero spacing.
		float val = NumberUtils.parseFloat(value, 0.0F);
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setCharSpacing(val);
				removePropertyFromCloneFormat(pdfStyleForText, "character spacing");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setCharSpacing(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setCharSpacing(val);
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setCharSpacing(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) && (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));			
			}
		} // null hint					
	}

	private void handleStrikethroughProperty(OutputElementType element, String value, Object hint)
	{
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();		
		boolean val = false;
		// Both "true" and "double" turn strike-out on. Any other value turns it off, so an unknown
		// value actively clears strike-out.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("double"))
			val = true;
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setStrikeOut(val);
				removePropertyFromCloneFormat(pdfStyleForText, "strikethrough");				
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setStrikeOut(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setStrikeOut(val);					
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setStrikeOut(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));								
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if ((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) && (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));			
			}
		} // null hint					
	}
	
	// ignored in PDF output
	private void handleOverlineProperty(String value)
	{
	}
	
	// ignored in PDF output
	private void handleUnderlineColorProperty(String value)
	{
		
	}
		
	/**
	 * Returns one of three results. "false" is for none or false. "true" is for any listed
	 * underline style, because every style collapses to a plain on/off underline. null is for
	 * anything else, which the caller ignores.
	 */
	private String checkValidUnderline(String value)
	{
		
		if (value.equalsIgnoreCase("none") || 
			value.equalsIgnoreCase("false"))
			return "false";
		
		else if (!value.equalsIgnoreCase("single") && 
				 !value.equalsIgnoreCase("true") &&
				 !value.equalsIgnoreCase("words") &&
				 !value.equalsIgnoreCase("double") &&
				 !value.equalsIgnoreCase("dotted") &&
				 !value.equalsIgnoreCase("thick") &&
				 !value.equalsIgnoreCase("dash") &&
				 !value.equalsIgnoreCase("dash long") &&
				 !value.equalsIgnoreCase("dot dash") &&
				 !value.equalsIgnoreCase("dot dot dash") &&
				 !value.equalsIgnoreCase("wavy") &&
				 !value.equalsIgnoreCase("dotted heavy") &&
				 !value.equalsIgnoreCase("dash heavy") &&
				 !value.equalsIgnoreCase("dash long heavy") &&
				 !value.equalsIgnoreCase("dot dash heavy") &&
				 !value.equalsIgnoreCase("wavy heavy") &&
				 !value.equalsIgnoreCase("wavy double"))
		{
			return null;			
		}
		else
		{
			return "true";
		}			
	}
	private void handleUnderlineProperty(OutputElementType element, String value, Object hint)
	{
		String valid = checkValidUnderline(value);
		if (valid == null)
			return;
		
		Segment seg = null;
		Text text = null;
		Table table = null;
		Stack<PdfElement> contextStack = getContextStack();		
		// Only the normalised flag reaches TextInfo. The row, cell, header and footer paths record
		// the raw value instead, not the "true"/"false" result.
		boolean val = valid.equalsIgnoreCase("true");
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setUnderLine(val);
				removePropertyFromCloneFormat(pdfStyleForText, "underline");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setUnderLine(val);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setUnderLine(val);					
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setUnderLine(val);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{					
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("underline", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("underline", new Value("", value)));
				}				
			} // context stack size
		else	// header or footer
			if( (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("underline", new Value("", value)));			
			}
		} // null hint					
	}
	// ignored in PDF output
	private void handleAllCapsProperty(String value)
	{
	}
	
	private void handleHiddenProperty(OutputElementType element, String value, Object hint)
	{
		Heading heading = null;
		Segment seg = null;
		Text text = null;
		Table table = null;
		// Only "true" hides text. "false" returns early and never restores a visible rendering
		// mode set earlier.
		boolean val = value.equalsIgnoreCase("true");
		if (val == false)
			return;
		Stack<PdfElement> contextStack = getContextStack();		
						
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;				
				textInfo.setRenderingMode(RenderingMode.InvisibleText);
				removePropertyFromCloneFormat(pdfStyleForText, "hidden");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH))
				{
					text = (Text)contextStack.peek().pdfElementBase;					
					text.getTextInfo().setRenderingMode(RenderingMode.InvisibleText);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setRenderingMode(RenderingMode.InvisibleText);					
				}
				else if (contextStack.peek().type.equals(PDF_HEADING))
				{
					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setRenderingMode(RenderingMode.InvisibleText);
				}
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setRenderingMode(RenderingMode.InvisibleText);
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));
				}								
			} // context stack size
		else	// header or footer
			if( (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));			
			} // header or footer
		} // null hint					

	}
	
	// ignored in PDF output
	private void handleSmallCapsProperty(String value, Object hint)
	{
	}
	// ignored in PDF output
	private void handleEngraveProperty(String value, Object hint)
	{
	}
	// ignored in PDF output
	private void handleEmbossProperty(String value, Object hint)
	{
	}
	// ignored in PDF output
	private void handleOutlineProperty(String value)
	{
	}
	// ignored in PDF output
	private void handleShadowProperty(String value, Object hint)
	{
	}

	private void handleSubscriptProperty(OutputElementType element, String value, Object hint)
	{
		// Only "true" (any case) acts here; other values, including "false", change nothing. A
		// null value throws NullPointerException.
		if (value.equalsIgnoreCase("true") == false)
			return;
		// Subscript is a fixed baseline offset of -3, applied the same way "character position"
		// applies a parsed offset. Whichever of the two is set last wins.
		float number = -3;
		Segment seg = null;
		Text text = null;
		Table table = null;
		Cell cell = null;
		Stack<PdfElement> contextStack = getContextStack();		
				
		if (hint != null)
		{
			TextInfo textInfo = null;;
			PdfStyleForText pdfStyleForText = (PdfStyleForText)hint;
			if (pdfStyleForText != null)
			{
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBaseLineOffset(number);
				removePropertyFromCloneFormat(pdfStyleForText, "subscript");
			}
		}
		else
		{
			if (contextStack.size() > 0)
			{
				if (contextStack.peek().type.equals(PDF_TEXT))
				{
					text = (Text)contextStack.peek().pdfElementBase;
					text.getTextInfo().setBaseLineOffset(number);
				}
				else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM))
				{			
					seg = (Segment)contextStack.peek().pdfElementBase;					
					seg.getTextInfo().setBaseLineOffset(number);					
				}				
				else if (contextStack.peek().type.equals(PDF_TABLE))
				{
					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setBaseLineOffset(number);
				}
				else if (contextStack.peek().type.equals(PDF_ROW))
				{					
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));
				}
				else if (contextStack.peek().type.equals(PDF_CELL))
				{
					if (formatsStack.size() > 0)
						formatsStack.peek().fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));
				}				
				
				// shrink the script text to 70% of its font size
				float fontSize = getFontSizeForScriptText();
				if (seg != null)
				{
					if (fontSize == 0)
						fontSize = seg.getTextInfo().getFontSize();
					
					// The size is cast to int after scaling, so it is truncated. A 12 pt segment
					// becomes 8 (12 × 0.70 = 8.4), and a 1 pt segment becomes 0.
					seg.getTextInfo().setFontSize((int)(fontSize*0.70));					
				}
				else if (text != null)
				{
					if (fontSize == 0)
						fontSize = text.getTextInfo().getFontSize();
					text.getTextInfo().setFontSize((int)(fontSize*0.70));										
				}
				else if (table != null)
				{
					if (fontSize == 0)
						fontSize = table.getDefaultCellTextInfo().getFontSize();
					table.getDefaultCellTextInfo().setFontSize((int)(fontSize*0.70));										
				}	
				else if (cell != null)
				{
					if (fontSize == 0)
						fontSize = cell.getDefaultCellTextInfo().getFontSize();
					cell.getDefaultCellTextInfo().setFontSize((int)(fontSize*0.70));										
				}	
			} // context stack size
		else	// header or footer
			if((element.equals(OutputElementType.header) || element.equals(OutputElementType.footer))&& (formatsStack.size() > 0))
			{
				formatsStack.peek().fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));			
			}
		} // null hint								
		
	}
}

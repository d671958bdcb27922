package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.DocumentBuilder;
import com.aspose.words.Style;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;

import java.awt.Color;
import java.util.Stack;

/**
 * Output driver that writes through an Aspose.Words DocumentBuilder. The property handlers follow
 * one convention: a non-null hint must be a Style and is modified directly. A null hint means the
 * builder's current formatting is modified instead.
 */
public class WordCOMDriver implements IOutputDriver{
		 
	
	/**
	 * Stays null until assigned elsewhere. Every hint-less handler call depends on it.
	 */
	private DocumentBuilder docBuilder = null;
	/**
	 * Only the top entry is used by the cell border handlers, which add their properties to its
	 * cellFormatInfo.
	 */
	private Stack<Formats> formatsStack = new Stack<Formats>();
	 
	 /**
	  * The parsed style is only used to validate the value, and the raw string is what gets
	  * stored. getBorderStyle returning -1 means the value is rejected. Only the table element is
	  * handled; other elements ignore the value.
	  */
	 private void handleLeftCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            // Border settings are not applied to the document here. They are recorded as a
	            // Property on the top Formats entry, and an empty stack silently drops them.
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("left border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * Same rules as the left border style, stored under "bottom border style".
	  */
	 private void handleBottomCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("bottom border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * Same rules as the left border style, stored under "right border style".
	  */
	 private void handleRightCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("right border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * Same rules as the left border style, stored under "top border style".
	  */
	 private void handleTopCellBorderStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("top border style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 
	 /**
	  * Stored under its own "all borders style" key alongside any per-side entries. It does not
	  * replace them here.
	  */
	 private void handleAllCellBordersStyleProperty(OutputElementType element, String value,
				Object hint){
		    int borderStyle = getBorderStyle(value);
		    if(borderStyle==-1) return;
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("all borders style",
	    	                												new Value("",value)));
	        }
	  }
	 
	 /**
	  * The value must parse as a double of at least 0. Unparseable text maps to -1 and is dropped,
	  * while "0" is accepted. The original string is stored, so "1.5" is kept as "1.5" and not as
	  * the parsed number.
	  */
	 private void handleLeftCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("left border width",
	    	                												new Value("",value)));
	        }
	  }

	  /**
	   * Same validation as the left border width, stored under "bottom border width".
	   */
	  private void handleBottomCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("bottom border width",
	    	                												new Value("",value)));
	        }
	  }
	 
	  /**
	   * Same validation as the left border width, stored under "right border width".
	   */
	  private void handleRightCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("right border width",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Same validation as the left border width, stored under "top border width".
	   */
	  private void handleTopCellBorderWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("top border width",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Stored under "all borders width" alongside any per-side width entries.
	   */
	  private void handleAllCellBordersWidthProperty(OutputElementType element, String value,
				Object hint){
		   	double borderWidth = NumberUtils.parseDouble(value,-1);
		   	if(borderWidth < 0){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("all borders width",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * getColor returning null rejects the value. Like the other border handlers, it stores the
	   * raw string, not the Color object.
	   */
	  private void handleLeftCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("left border color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Same rules as the left border color, stored under "bottom border color".
	   */
	  private void handleBottomCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("bottom border color",
	    	                												new Value("",value)));
	        }
	  }

	  /**
	   * Same rules as the left border color, stored under "right border color".
	   */
	  private void handleRightCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("right border color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Same rules as the left border color, stored under "top border color".
	   */
	  private void handleTopCellBorderColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("top border color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Stored under "all borders color" alongside any per-side color entries.
	   */
	  private void handleAllCellBordersColorProperty(OutputElementType element, String value,
				Object hint){
		   	Color color = getColor(value);
		   	if(color == null){
		   		return;
		   	}
	        if(element == OutputElementType.table){
	            if(formatsStack.size() > 0)
	            	((Formats)formatsStack.peek()).cellFormatInfo.addProperty(new Property("all borders color",
	    	                												new Value("",value)));
	        }
	  }
	  
	  /**
	   * Accepts only "true" or "false", in any case, and ignores anything else. A null value
	   * throws NullPointerException before any check.
	   */
	  private void handleSameStyleParagraphSpacingProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  // This cast sits outside the try, so a hint that is not a Style throws
			  // ClassCastException directly instead of being wrapped in OutputException.
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  // The flag is inverted here: "true" means spacing between same-style
					  // paragraphs is kept, so setNoSpaceBetweenParagraphsOfSameStyle receives
					  // false.
					  docStyle.getParagraphFormat().setNoSpaceBetweenParagraphsOfSameStyle(!val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleSameStyleParagraphSpacingProperty",e);
			  }
		  } else{
			  // With no hint, docBuilder must already be set. A null builder fails inside this try
			  // and surfaces as an OutputException.
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setNoSpaceBetweenParagraphsOfSameStyle(!val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleSameStyleParagraphSpacingProperty",e);
			  }
		  }
	  }
		  
	  /**
	   * Accepts only "true" or "false", in any case. The flag is passed straight to
	   * setKeepTogether.
	   */
	  private void handleKeepLinesTogheterProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  docStyle.getParagraphFormat().setKeepTogether(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setKeepTogether(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Accepts only "true" or "false", in any case. The flag is passed straight to
	   * setWidowControl.
	   */
	  private void handleWidowOrphanControlProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  docStyle.getParagraphFormat().setWidowControl(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleWidowOrphanControlProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setWidowControl(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleWidowOrphanControlProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * Accepts only "true" or "false", in any case. The flag is passed straight to
	   * setKeepWithNext.
	   */
	  private void handleKeepWithNextProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true")
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  if(value.equalsIgnoreCase("true")){
			  val = true;
		  }
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getParagraphFormat() != null){
					  docStyle.getParagraphFormat().setKeepWithNext(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getParagraphFormat() != null){
					  docBuilder.getParagraphFormat().setKeepWithNext(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleKeepWithNextProperty",e);
			  }
		  }
	  }
	  
	  
	  private void handleNumberingIndentProperty(String value, Object hint){
		  // An unparseable value falls back to 0 rather than being ignored, so bad input still
		  // moves the number position to 0.
		  double val = NumberUtils.parseDouble(value,0);
		  
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  // Without a list format there is nothing to position, so the call returns
				  // without error. A missing list level is skipped the same way.
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().setNumberPosition(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().setNumberPosition(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * The color is applied to the list level's font, not to the paragraph text. An unrecognised
	   * color returns before any target is touched.
	   */
	  private void handleNumberingFontColorProperty(String value, Object hint){
		  Color color = getColor(value);
		  if(color == null){
			  return;
		  }
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setColor(color);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setColor(color);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingBoldProperty",e);
			  }
		  }
	  }
	  
	  
	  private void handleNumberingUnderlineColorProperty(String value, Object hint){
		  Color color = getColor(value);
		  if(color == null){
			  return;
		  }
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  docStyle.getFont().setUnderlineColor(color);
		  } else{
			  docBuilder.getFont().setUnderlineColor(color);
		  }
	  }
	  
	  
	  /**
	   * Unlike the boolean handlers, the value is only examined once a list level exists. A null
	   * value therefore fails inside the try and is wrapped in OutputException.
	   */
	  private void handleNumberingStrikethroughProperty(String value, Object hint){
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  // "true" sets only single strikethrough and leaves any double strikethrough
					  // as it was. "false" clears both. "double" sets double without clearing
					  // single. Any other value leaves the font unchanged.
					  if(value.equalsIgnoreCase("true")){
						  docStyle.getListFormat().getListLevel().getFont().setStrikeThrough(true);
					  } else if(value.equalsIgnoreCase("false")){
						  docStyle.getListFormat().getListLevel().getFont().setStrikeThrough(false);
						  docStyle.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(false);
					  } else if(value.equalsIgnoreCase("double")){
						  docStyle.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(true);
					  } 
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingStrikethroughProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  if(value.equalsIgnoreCase("true")){
						  docBuilder.getListFormat().getListLevel().getFont().setStrikeThrough(true);
					  } else if(value.equalsIgnoreCase("false")){
						  docBuilder.getListFormat().getListLevel().getFont().setStrikeThrough(false);
						  docBuilder.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(false);
					  } else if(value.equalsIgnoreCase("double")){
						  docBuilder.getListFormat().getListLevel().getFont().setDoubleStrikeThrough(true);
					  } 
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingStrikethroughProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * The underline type is computed before the hint is examined, so a null value fails here,
	   * outside the try.
	   */
	  private void handleNumberingUnderlineProperty(String value, Object hint){
		  // The result of getUnderlineType is passed to setUnderline without any range check, so
		  // whatever it returns for unknown text is applied.
		  int val = getUnderlineType(value);
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setUnderline(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingUnderlineProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setUnderline(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingUnderlineProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Accepts only "true" or "false", in any case. Nothing changes when there is no list format
	   * or list level.
	   */
	  private void handleNumberingHiddenProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setHidden(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setHidden(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  
	  /**
	   * Same pattern as the hidden flag, applied through setAllCaps on the list level font.
	   */
	  private void handleNumberingAllCapsProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setAllCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setAllCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Same pattern as the hidden flag, applied through setSmallCaps on the list level font.
	   */
	  private void handleNumberingSmallCapsProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setSmallCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setSmallCaps(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Same pattern as the hidden flag, applied through setEngrave on the list level font.
	   */
	  private void handleNumberingEngraveProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setEngrave(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setEngrave(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
	  
	  /**
	   * Same pattern as the hidden flag, applied through setEmboss on the list level font.
	   */
	  private void handleNumberingEmbossProperty(String value, Object hint){
		  if(!value.equalsIgnoreCase("true") 
				  && !value.equalsIgnoreCase("false")){
			  return;
		  }
		  boolean val = false;
		  val = value.equalsIgnoreCase("true");
		  Style docStyle = null;
		  if(hint != null){
			  docStyle = (Style)hint;
			  try{
				  if(docStyle.getListFormat() == null){
					  return;
				  }
				  if(docStyle.getListFormat().getListLevel() != null){
					  docStyle.getListFormat().getListLevel().getFont().setEmboss(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  } else{
			  try{
				  if(docBuilder.getListFormat() == null){
					  return;
				  }
				  if(docBuilder.getListFormat().getListLevel() != null){
					  docBuilder.getListFormat().getListLevel().getFont().setEmboss(val);
				  }
			  } catch(Exception e){
				  throw new OutputException("output.word.handleNumberingSuperscriptProperty",e);
			  }
		  }
	  }
}

package com.torlavex.tpe.engine.output.driver.word;
import com.aspose.words.Border;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.Style;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;

import java.awt.Color;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Applies output properties to the Aspose DocumentBuilder. The numbering handlers write to the
 * list level of the Style passed as hint, or to the builder's current list level when the hint is
 * null.
 */
public class WordCOMDriver implements IOutputDriver 
{
	/**
        Aspose word instance used to create documents and construct or manipulate word documents .
    */
	private DocumentBuilder docBuilder = null;
    
    /**
     * The paper handlers return early when the value equals this field, ignoring case.
     */
    private String ALTAIR_NONE_VALUE = "";
    
    /**
     * Formats for nested elements. Background colors for non-inline elements are queued on the top
     * entry, and they are dropped when the stack is empty.
     */
    private Stack<Formats> formatsStack = new Stack<Formats>();

    private void handleNumberingShadowProperty(String value, Object hint) 
    {
    	// Only "true" or "false", in any case, are accepted. Any other text leaves the list font
    	// unchanged, and a null value throws before anything is read.
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		// The cast sits outside the try, so a hint that is not a Style throws
    		// ClassCastException directly rather than an OutputException.
    		Style docStyle = (Style) hint; 
    		try {
    			// Without list formatting or a current list level there is nothing to format, so
    			// the call quietly does nothing.
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setShadow(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setShadow(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	}    	
    }
    
    private void handleNumberingSubscriptProperty(String value, Object hint)
    {
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSubscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setSubscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	}
    }
    
    private void handleNumberingSuperscriptProperty(String value, Object hint) 
    {
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSuperscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setSuperscript(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingSuperscriptProperty", e);
    		}
    	}
    	
    }
    
    private void handleNumberingCharacterKerningProperty(String value, Object hint)
    {
    	// Unparsable text falls back to 0.0, so a bad value resets kerning to zero instead of
    	// being ignored.
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setKerning(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterKerningProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setKerning(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterKerningProperty", e);
    		}
    	}
    }
    
    private void handleNumberingCharacterSpacingProperty(String value, Object hint)
    {
    	// As with kerning, unparsable text sets spacing to 0.0 rather than skipping.
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSpacing(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterSpacingProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setSpacing(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterSpacingProperty", e);
    		}
    	}
    	
    }
    
    private void handleNumberingCharacterScaleProperty(String value, Object hint)
    {
    	// Scaling is parsed as an int, so "95.5" or any other non-integer falls back to 0.
    	int val = NumberUtils.parseInt(value, 0);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setScaling(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterScaleProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setScaling(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterScaleProperty", e);
    		}
    	}
    }
    
    private void handleNumberingCharacterPositionProperty(String value, Object hint)
    {
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				// The parsed number is multiplied by ten before it is stored, so "1.5" becomes
    				// 15.0. Unparsable text gives 0.0 and resets the position.
    				docStyle.getListFormat().getListLevel().getFont().setPosition(val * 10.0d);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterPositionProperty", e);
    		}
    	} else {
    		try {
    			if (docBuilder.getListFormat() == null) {
    				return;
    			}
    			if (docBuilder.getListFormat().getListLevel() != null) {
    				docBuilder.getListFormat().getListLevel().getFont().setPosition(val * 10.0d);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingCharacterPositionProperty", e);
    		}
    	}
    	
    }

    private void handleNumberingItalicProperty(String value, Object hint) 
    {
    	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
    	boolean val = value.equalsIgnoreCase("true");
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setItalic(val);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingItalicProperty", e);
    		}
    	} else {
	    	try {
	    		if (docBuilder.getListFormat() == null) {
	    			return;
	    		}
	    		if (docBuilder.getListFormat().getListLevel() != null) {
	    			docBuilder.getListFormat().getListLevel().getFont().setItalic(val);
	    		}
	    	} catch (Exception e) {
	    		throw new OutputException("output.word.handleNumberingItalicProperty", e);
	    	}
    	}
    }
    
    private void handleNumberingBoldProperty(String value, Object hint) 
    {
       	if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
    		return;
    	}
       	boolean val = value.equalsIgnoreCase("true");
       	if (hint != null) {
       		Style docStyle = (Style) hint;
       		try {
       			if (docStyle.getListFormat() == null) {
       				return;
       			}
       			if (docStyle.getListFormat().getListLevel() != null) {
       				docStyle.getListFormat().getListLevel().getFont().setBold(val);
       			}
       		} catch (Exception e) {
       			throw new OutputException("output.word.handleNumberingBoldProperty", e);
       		}
       	} else {
	    	try {
	    		if (docBuilder.getListFormat() == null) {
	    			return;
	    		}
	    		if (docBuilder.getListFormat().getListLevel() != null) {
	    			docBuilder.getListFormat().getListLevel().getFont().setBold(val);
	    		}
	    	} catch (Exception e) {
	    		throw new OutputException("output.word.handleNumberingBoldProperty", e);
	    	}
       	}
    }
    
    private void handleNumberingFontFamilyProperty(String value, Object hint) 
    {
    	// The value goes to setName unchecked, so an empty or unknown family name is passed on as
    	// is.
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
    				return;
    			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setName(value);
    			}
    		} catch (Exception e) {
    			throw new OutputException("output.word.handleNumberingFontFamilyProperty", e);
    		}
    	} else {
    		 try {
    	    	 	if (docBuilder.getListFormat() == null) {
    	    	 		return;
    	    	 	}
    	    	 	if (docBuilder.getListFormat().getListLevel() != null) {
    	    	 		docBuilder.getListFormat().getListLevel().getFont().setName(value);
    	    	 	}
    	    	 	
    	     	} catch (Exception e) {
    	     		throw new OutputException("output.word.handleNumberingFontFamilyProperty", e);
    	     	}
    	}
    }
    
    private void handleNumberingFontSizeProperty(String value, Object hint) 
    {
    	// Unparsable text passes 0.0 to setSize. Any library exception that follows is wrapped in
    	// an OutputException.
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	if (hint != null) {
    		Style docStyle = (Style) hint;
    		try {
    			if (docStyle.getListFormat() == null) {
	 				return;
	 			}
    			if (docStyle.getListFormat().getListLevel() != null) {
    				docStyle.getListFormat().getListLevel().getFont().setSize(val);
    			}
    		} catch (Exception e) {
     			throw new OutputException("output.word.handleNumberingFontSizeProperty", e);
     		}
     	} else {
     		try {
	 	 		if (docBuilder.getListFormat() == null) {
	 	 			return;
	 	 		}
	 	 		if (docBuilder.getListFormat().getListLevel() != null) {
	 	 			docBuilder.getListFormat().getListLevel().getFont().setSize(val);
	 	 		}
	 	 	} catch (Exception e) {
	 	 		throw new OutputException("output.word.handleNumberingFontSizeProperty", e);
	 	 	}
     	}
    }
    
   
    private void handlePageVerticalAlignmentProperty(String value) 
    {
    	int pageAlignment = getPageAlignment(value);
    	// The alignment code comes from getPageAlignment, so any unknown name sets the page to top
    	// alignment rather than leaving it as it was.
    	docBuilder.getCurrentSection().getPageSetup().setVerticalAlignment(pageAlignment);
    	
    }

    // Maps the alignment name to the Word vertical alignment code; unknown names map to top
    private int getPageAlignment(String value)
    {
    	if (value.equalsIgnoreCase("bottom")) {
    		return 3;
    	} else if (value.equalsIgnoreCase("center")) {
    		return 1;
    	} else if (value.equalsIgnoreCase("top")) {
    		return 0;
    	} else if (value.equalsIgnoreCase("justify")) {
    		return 2;
    	}
    	return 0;
    }
    
  
    private void handlePageGutterProperty(String value){
    	double val = NumberUtils.parseDouble(value, 0.0d);
    	// The value is taken as inches and converted at 72 points per inch, so 0.5 gives a
    	// 36-point gutter. Unparsable text gives a gutter of zero.
    	docBuilder.getCurrentSection().getPageSetup().setGutter(val * 72.0d);
    }
    

     /**
     * Set the background color
     * @param element
     * @param value
     * @param hint
     * @throws OutputException
     */

	private void handleTextBackgroundColorProperty(OutputElementType element, String value, Object hint) 
    {
    	Color color = getColor(value);
        // When no color can be resolved from the value, nothing is changed.
        if (color == null) {
			return;
		}
    	
    	// Inline elements take the color straight away as a highlight. Other elements record the
    	// original string as a "color" property, to be applied later from the formats stack.
    	if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) 
    			|| element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
    		docBuilder.getFont().setHighlightColor(color);
    	} else {
    		
    		if (formatsStack.size() > 0) {
    			formatsStack.peek().fontFormatInfo.addProperty(
    					new Property("color", new Value("", value)));
    		}
    	}    	
    }
 
    /**
     * Handles the bordermarginbottom property.
     * @param value
     */
    private void handleBottomPageBorderMarginProperty(String value) 
    {
    	  if(value.equalsIgnoreCase("none"))
      		   //none means not supported operation
      		 return;
      	  
          // Unparsable text falls back to -1, so the negative check below also rejects it.
          double val = NumberUtils.parseDouble(value,-1.0);
          if(val < 0)
              //negative value is not supported by the word
          	return;
    	
    	//we need to adjust the value to the word;
    	//word supports up to 31 points
          if(val >31){
              // For example, a request of 40 is stored as 31.
              val =31;
          }
          
      	Border pageBorder = null;
      	try 
      	{
			pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getBottom();
			pageBorder.setDistanceFromText(val);
		} catch (Exception e) {
			// A failure on a single side is only logged and output continues. The all-borders
			// handler throws instead.
			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		}
    }
    
    
    private void handleTopPageBorderMarginProperty(String value) 
    {
      	 if(value.equalsIgnoreCase("none"))
      		 //none means not supported operation
      		 return;

          double val = NumberUtils.parseDouble(value,-1.0);
      	  //negative value is not supported by the word
          if(val < 0)
          	return;
      	  //we need to adjust the value to the word;
      	  //word supports up to 31 points
          if(val >31){
              val =31;
          }
         
       	  Border pageBorder = null;
       	  
      	  try {
      		pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getTop();
  			pageBorder.setDistanceFromText(val);
  		} catch (Exception e) {
  			Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
  		}
    }
    
    
    private void handleRightPageBorderMarginProperty(String value) 
    {
      	 if(value.equalsIgnoreCase("none"))
      		 //none means not supported operation
      		 return;

          double val = NumberUtils.parseDouble(value,-1.0);
      	  //negative value is not supported by the word
          if(val < 0)
          	return;
      	  //we need to adjust the value to the word;
      	  //word supports up to 31 points
          if(val >31){
              val =31;
          }
         
       	  Border pageBorder = null;
       		 
       	  try
       	  {
       		pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getRight();
       		pageBorder.setDistanceFromText(val);
       	  }
       	  catch (Exception e) 
       	  {
       		Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
		  }
       	
    }
    
    
    private void handleAllPageBordersMarginProperty(String value) 
    {
   	  if(value.equalsIgnoreCase("none"))
   		 //none means not supported operation
   		 return;
   	  
       double val = NumberUtils.parseDouble(value,-1.0);
   	   //negative value is not supported by the word
       if(val < 0)
       	return;
   	  //we need to adjust the value to the word;
   	  //word supports up to 31 points
       if(val >31){
           val =31;
       }
   	   
   	  try {
   		  // Sets the text distance on every page border at once. Unlike the single-side handlers,
   		  // a failure here aborts with an OutputException.
   		  docBuilder.getCurrentSection().getPageSetup().getBorders().setDistanceFromText(val);
  		} catch (Exception e) {
  			throw new OutputException("output.word.handleAllPageBordersMarginProperty", e);
  		}
    	
   }
    
    
    private void handleLeftPageBorderMarginProperty(String value) 
    {
      	  if(value.equalsIgnoreCase("none"))
      		 //none means not supported operation
      		 return;
      	  
          double val = NumberUtils.parseDouble(value,-1.0);
          //negative value is not supported by the word  
          if(val < 0)
          	return;
      	  //we need to adjust the value to the word;
      	  //word supports up to 31 points
          if(val >31){
              val =31;
          }
      	  Border pageBorder = null;
      	  try
      	  {
      		pageBorder = docBuilder.getCurrentSection().getPageSetup().getBorders().getLeft();
      		pageBorder.setDistanceFromText(val);
      	  }
      	  catch (Exception e) 
      	  {
      		Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			Logger.getLogger(getClass()).debug(e.getStackTrace());
      	  }
    }
    
    /**
     * Handles the whchbordersapply property.
     * @param value
     */
    
    private void handlePageBordersApplyOptionProperty(String value)
    {
    	if(value.equalsIgnoreCase("all section pages"))
        {
        	// The applies-to codes are 0 for all pages, 1 for the first page and 2 for the other
        	// pages. Any unrecognised text leaves the setting unchanged.
        	docBuilder.getCurrentSection().getPageSetup().setBorderAppliesTo(0);
        }
        else if(value.equalsIgnoreCase("other section pages"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderAppliesTo(2);
        }
        else if(value.equalsIgnoreCase("first section page"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderAppliesTo(1);
        }
    	
    }
    
    /**
     * Handles the bdisplayinfront property
     * @param value
     */
    private void handleDisplayInFrontProperty(String value) 
    {
       // Any value other than "true", in any case, turns the option off, including malformed text.
       // This handler does not skip invalid input the way the others do.
       boolean val = value.equalsIgnoreCase("true");
       docBuilder.getCurrentSection().getPageSetup().setBorderAlwaysInFront(val);
     	
    }

    
    private void handleBorderDistanceReferenceProperty(String value)
    {
    	if(value.equalsIgnoreCase("text edge"))
        {
        	// The code is 0 for the text edge and 1 for the page edge. Any other text leaves the
        	// reference unchanged.
        	docBuilder.getCurrentSection().getPageSetup().setBorderDistanceFrom(0);
        }
        else if(value.equalsIgnoreCase("page edge"))
        {
        	docBuilder.getCurrentSection().getPageSetup().setBorderDistanceFrom(1);
        }
    	
    }
    
    /**
     * Handles the header from top end property
     * @param value
     */
    private void handleHeaderFromTopProperty(String value) 
    {
        // The distance is stored without the 72-point conversion used for gutter and paper size.
        // Zero is accepted, and unparsable text becomes -1 and is skipped.
        double val = NumberUtils.parseDouble(value, -1.0);
        if(val < 0)
            //negative value is not supported 
        	return;
        docBuilder.getCurrentSection().getPageSetup().setHeaderDistance(val);
    }
    
    
   
    /**
     * Handles the footer from bottom end property
     * @param value
     */
    private void handleFooterFromBottomProperty(String value) 
    {
       // As with the header, the distance is not scaled, zero is kept, and unparsable text is
       // skipped.
       double val = NumberUtils.parseDouble(value, -1.0);
       //negative value is not supported 
       if(val < 0)
           return;
       docBuilder.getCurrentSection().getPageSetup().setFooterDistance(val);
    }

    
   /**
   * Handles the surroundfooter property 
   * @param value
   */
    
    private void handleSurroundFooterProperty(String value)
    {
    	 // This check is case-sensitive, so "TRUE" is rejected even though the next line compares
    	 // without case.
    	 if(!value.equals("true") && !value.equals("false"))
             return;
    	 boolean val = value.equalsIgnoreCase("true");
         docBuilder.getCurrentSection().getPageSetup().setBorderSurroundsFooter(val);
    }

   /**
   * Handles the surroundheader property
   * @param value
   */
    private void handleSurroundHeaderProperty(String value)
	{
    	 // Case-sensitive as well, so only lowercase "true" or "false" changes the setting.
    	 if(!value.equals("true") && !value.equals("false"))
             return;
    	 boolean val = value.equalsIgnoreCase("true");
         docBuilder.getCurrentSection().getPageSetup().setBorderSurroundsHeader(val);
    }
    
    /**
     * Handles pagecolor property.
     * Currently not supported.
     * @param value
     */
    private void handlePageColorProperty(String value){
    	
    }


    /**
     * Handles the property paperheight.
     * @param value
     * @throws OutputException
     */
    private void handlePaperHeightProperty(String value) 
    {
     	if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
    		return;
    	}
    	
    	Double height = NumberUtils.parseDouble(value, 0.0d);
    	
     	try {
     		// Inches are converted to points, so a height of 11 becomes 792. Unparsable text gives
     		// 0.0, and any error from the library is wrapped.
     		docBuilder.getCurrentSection().getPageSetup().setPageHeight(height * 72.0d);
     	} catch (Exception e) {
     		throw new OutputException("output.pageHeight", e);
     	}
    }

    
    
    /**
     * Handles the property paperwidth.
     * @param value
     * @throws OutputException
     */
    private void handlePaperWidthProperty(String value) 
    {
    
    	if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
    		return;
    	}
    	
    	 Double width = NumberUtils.parseDouble(value,0.0d);

     	try {
     		// Inches are converted to points, so a width of 8.5 becomes 612. Unparsable text gives
     		// 0.0.
     		docBuilder.getCurrentSection().getPageSetup().setPageWidth(width * 72.0d);
        } catch (Exception e) {
        	throw new OutputException("output.pageWidth", e);
        }
    }
    
    /**
     * Handles the property Paper size.
     * @param value
     * @throws OutputException
     */
    private void handlePaperSizeProperty(String value) 
    {
 	
    	if (value.equalsIgnoreCase(ALTAIR_NONE_VALUE)) {
    		return;
    	}
    	
    	 // Only values other than the skipped one reach the paper-size lookup.
    	 int paperSize = getPaperSize(value);     
    	 try {
    		docBuilder.getCurrentSection().getPageSetup().setPaperSize(paperSize);
         } catch (Exception e) {
        	 throw new OutputException("output.pageSize", e);
         }
     }
    
}

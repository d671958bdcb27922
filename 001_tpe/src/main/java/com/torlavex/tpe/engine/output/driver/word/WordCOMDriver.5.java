package com.torlavex.tpe.engine.output.driver.word;

import com.aspose.words.DocumentBuilder;
import com.aspose.words.ParagraphAlignment;
import com.aspose.words.RowAlignment;
import com.aspose.words.Style;
import com.aspose.words.Underline;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;

import java.awt.Color;
import java.util.Stack;

/**
 * Applies numbering, paragraph, shading, font, and table formatting to the
 * document builder or, when a style is given as a hint, to that style.
 */
public class WordCOMDriver implements IOutputDriver {

	/**
	 * This field must be set before any handler that uses the builder runs. Otherwise those calls
	 * throw NullPointerException.
	 */
	private DocumentBuilder docBuilder = null;
	/**
	 * The top entry collects font properties for elements that are not text-like. Handlers only
	 * peek at it and never pop it, so pushing and popping happen elsewhere.
	 */
	private Stack<Formats> formatsStack = new Stack<Formats>();
	

	/**
	 * Handle the foreground density property of a paragraph
	 */
	private void handleParagraphForegroundDensityProperty(String value, Object hint){
		int density = getForegroundDensity(value);
		// A non-null hint must be a Style, and the texture then goes on that style's paragraph
		// shading instead of the builder.
		if(hint != null){
		    Style docStyle = (Style) hint;
		    try {
			    docStyle.getParagraphFormat().getShading().setTexture(density);
		    } catch (Exception e) {
		        // Library exceptions are wrapped in OutputException with a message key, so callers
		        // see one exception type.
		        throw new OutputException("output.word.paragaphForegroundDensityr", e);
		    }
		} else {
		    try {
                docBuilder.getParagraphFormat().getShading().setTexture(density);
            } catch (Exception e) {
            	throw new OutputException("output.word.paragaphForegroundDensityr", e);
            }
		}
	}
    

	/**
	 * Handle the foreground color property of a paragraph
	 */
	private void handleParagraphForegroundColorProperty(String value){
		Color color = getColor(value);
		try{
			// A value that yields no color leaves the foreground pattern color unchanged.
			if(color != null){
			    docBuilder.getParagraphFormat().getShading().setForegroundPatternColor(color);
			}
		} catch (Exception e) {
		    throw new OutputException("output.word.paragaphForegroundColor", e);
		}
	}

	/**
	 * Handle the background color of a paragraph
	 */
	private void handleParagraphBackgroundColorProperty(String value){
		Color color = getColor(value);
		// A value that yields no color leaves the background pattern color unchanged.
		if(color == null){
			return;
		}
		
		try{
	        docBuilder.getParagraphFormat().getShading().setBackgroundPatternColor(color);
	    } catch (Exception e) {
	    	throw new OutputException("output.word.handleParagraphBackgroundColorProperty", e);
	    }
	}

	/**
	 * Handle the tableBGColor property
	 */
	private void handleTableBackgroundColorProperty(String value){
		Color color = getColor(value);
		if(color == null){
			return;
		}
	}

      
    /**
	 * Handle the page break before property
	 */
	public void handlePageBreakBeforeProperty( String value, Object hint ) {
		// Only "true" or "false" in any case is accepted, and anything else leaves the format
		// untouched. A null value throws NullPointerException.
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getParagraphFormat().setPageBreakBefore(val);
	    } else {
	        docBuilder.getParagraphFormat().setPageBreakBefore(val);
	    }
	}

    
    /**
	 * Handle the page break after property
	 */
	public void handlePageBreakAfterProperty( String value ) {
	}

    
    /**
	 * Handle the paragraph alignment property
	 */
	public void handleParagraphAlignmentProperty( String value, Object hint ) {
	    // -1 marks "no match", so an unknown alignment name leaves the current alignment
	    // unchanged.
	    int paraAlign = -1;
		if(value.equalsIgnoreCase("right")){
			paraAlign = ParagraphAlignment.RIGHT;
		} else if (value.equalsIgnoreCase("left")){
			paraAlign = ParagraphAlignment.LEFT;
		} else if (value.equalsIgnoreCase("center")){
			paraAlign = ParagraphAlignment.CENTER;
		} else if (value.equalsIgnoreCase("justify")){
			paraAlign = ParagraphAlignment.JUSTIFY;
		} else if (value.equalsIgnoreCase("distributed")){
			paraAlign = ParagraphAlignment.DISTRIBUTED;
		}
		if(paraAlign == -1){
			return;
		}
	    // A non-null hint is cast to Style and gets the alignment instead of the builder's
	    // paragraph format.
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getParagraphFormat().setAlignment(paraAlign);
	    } else {
		    docBuilder.getParagraphFormat().setAlignment(paraAlign);
	    }
	}

    
    /**
	 * Handle the paragraph outline level property
	 */
	public void handleParagraphOutlineLevelProperty( String value ) {
	}

    
    
    /**
     * Handle the TOC property
     */
    public void handleTOCProperty(){
    }

    
    /**
	 * Handle the table allignment property
	 */
	public void handleTableAlignmentProperty( String value ) {
		// Unknown values leave the row format unchanged. The builder's row format applies to rows
		// it inserts afterwards.
		if(value.equalsIgnoreCase("center")){
			docBuilder.getRowFormat().setAlignment(RowAlignment.CENTER);
		} else if( value.equalsIgnoreCase("left")) {
			docBuilder.getRowFormat().setAlignment(RowAlignment.LEFT);
		} else if( value.equalsIgnoreCase("right")) {
			docBuilder.getRowFormat().setAlignment(RowAlignment.RIGHT);
		}
	}

    
    /**
	 * Handle the table height property
	 */
	public void handleTableHeightProperty( String value ) {
	}

    
    /**
	 * Handle the table width property
	 */
	public void handleTableWidthProperty( String value ) {
	}

    
    /**
	 * Handle the table indent property
	 */
	public void handleTableIndentProperty( String value ) {
		// The fallback of -1 and the inclusive 0 to 500 range reject unparsable values. For
		// example, "12.5" sets a 12.5 indent, while "600" or "-3" leaves the indent unchanged.
		double val = NumberUtils.parseDouble(value, -1);
		if(val < 0 || val > 500){
			return;
		}
		docBuilder.getRowFormat().setLeftIndent(val);
	}

    
    /**
	 * Handle the tight wrap property
	 */
	public void handleTightWrapProperty( String value ) {
	}

    /**
	 * Handle the numbering code format property
	 */
	public void handleNumberingCodeFormat( String value , Object hint) {
	    // A Style hint gets only the number format, with no restart change. If the hint is not a
	    // Style, the cast throws ClassCastException.
	    if(hint != null){
	        Style docStyle = (Style) hint;
		    try{
		        // If there is no list format or no list level, the method returns without a change
		        // instead of failing.
		        if(docStyle.getListFormat() == null){
			        return;
		        }
	            if(docStyle.getListFormat().getListLevel() != null){
		            docStyle.getListFormat().getListLevel().setNumberFormat(value);
	            }
		    } catch (Exception e){
		        throw new OutputException("output.word.handleNumberingCodeFormat", e);
		    }
        } else {
        	try{
		    	if(docBuilder.getListFormat() == null){ 
	        		return;
	       		}
	    		if(docBuilder.getListFormat().getListLevel() == null){
	    			return;
	    		}
	            // Restart this level's numbering after the level above it, e.g. level 2 restarts
	            // after level 1. Level 0 has no parent, so its restart setting is left as it is.
	            int listLevelNumber = docBuilder.getListFormat().getListLevelNumber();
	            if(listLevelNumber > 0){
	       			 docBuilder.getListFormat().getListLevel().setRestartAfterLevel(listLevelNumber-1);
	            }
	       		docBuilder.getListFormat().getListLevel().setNumberFormat(value);
		    } catch (Exception e){
		    	throw new OutputException("output.word.handleNumberingFormatProperty", e);
		    }
        }
	}
    

    /**
     * handle the ole property
     */
	public void handleOleAlignmentProperty(String handler){
    }
	public void handleOleAutostartProperty(String hanldler){
	}
	public void handleOleControllerProperty(String handler){
	} 
	public void handleOleControlsCountProperty(String handler){
	} 
	public void handleOleEndTimeProperty(String handler){
	} 
	public void handleOleHeightProperty(String handler){
	}
	public void handleOleHiddenProperty(String handler){
	} 
	public void handleOleHrefProperty(String handler){
	}
	public void handleOleLoopProperty(String handler){
	} 
	public void handleOleMastersoundProperty(String handler){
	}
	public void handleOleNameProperty(String handler){
	} 
	public void handleOlePlayCountProperty(String handler){
	}
	public void handleOlePluginspaceProperty(String handler){
	}
	public void handleOleStartTimeProperty(String handler){
	}
	public void handleOleTargetProperty(String handler){
	} 
	public void handleOleTypeProperty(String handler){
    }
	public void handleOleVolumeProperty(String handler){
    }
	public void handleOleWidthProperty(String handler){
    }
	
	
	/**
	 * Handle the following properties for a run or text
	 * outline, shadow, small caps, strikethrough, subscript, superscript, underline color
	 */
	public void handleOutlineProperty(OutputElementType element, String value, Object hint){
		// Only true/false in any case is accepted. Any other value returns before either the style
		// or the builder is touched.
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    // A non-null hint must be a Style, and the property goes on the style's font whatever the
	    // element type is.
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setOutline(val);
	    } else {
	    	// Text, hyperlink, field and footnote elements take the setting straight into the
	    	// builder font. The same four-way test appears in every run-level handler below, so
	    	// extend them together.
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setOutline(val);
	    	} else {
	    		// When the element is not text-like, the property is stored on the current Formats
	    		// entry instead of the builder font, under the key "outline" with the original
	    		// string. If the stack is empty, the value is dropped and nothing is set.
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("outline", new Value("", value)));
	    		}
	    	}
	    }
	}

	
	public void handleShadowProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setShadow(val);
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setShadow(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("shadow", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	public void handleSmallCapsProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setSmallCaps(val);
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setSmallCaps(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("small caps", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	/**
	 * This handler has three states instead of true/false. "false" clears both single and double
	 * strikethrough. "true" sets single without clearing double, and "double" sets double without
	 * clearing single. Other values change nothing on a style or the builder.
	 */
	public void handleStrikethroughProperty(OutputElementType element, String value, Object hint){
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        if(value.equalsIgnoreCase("true")){
	            docStyle.getFont().setStrikeThrough(true);
	        }
	    	else if(value.equalsIgnoreCase("false")){
	    		docStyle.getFont().setStrikeThrough(false);
	    		docStyle.getFont().setDoubleStrikeThrough(false);
	    	}
	    	else if(value.equalsIgnoreCase("double")){
	    	    docStyle.getFont().setDoubleStrikeThrough(true);
	    	}
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
				if(value.equalsIgnoreCase("true")){
					docBuilder.getFont().setStrikeThrough(true);
				}
				else if(value.equalsIgnoreCase("false")){
					docBuilder.getFont().setStrikeThrough(false);
					docBuilder.getFont().setDoubleStrikeThrough(false);
				}
				else if(value.equalsIgnoreCase("double")){
				    docBuilder.getFont().setDoubleStrikeThrough(true);
				}
	    	} else {
	    		// In the deferred path the value is stored without the true/false/double check, so
	    		// any string reaches the Formats entry.
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("strikethrough", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	public void handleSubscriptProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setSubscript(val);
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setSubscript(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("subscript", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	public void handleSuperscriptProperty(OutputElementType element, String value, Object hint){
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
			return;
		}
		boolean val = value.equalsIgnoreCase("true");
	    if(hint != null){
	        Style docStyle = (Style) hint;
	        docStyle.getFont().setSuperscript((val));
	    } else {
	    	if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
	    			element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		        docBuilder.getFont().setSuperscript(val);
	    	} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("superscript", new Value("", value)));
	    		}
	    	}
	    }
	}
	
	/**
	 * A value that yields no color returns early on every path, so nothing is stored for deferred
	 * elements either.
	 */
	public void handleUnderlineColorProperty(OutputElementType element, String value, Object hint){
	    Color color = getColor(value);
	    if(color == null){
	        return;
	    }
		if(hint != null){
			Style docStyle = (Style) hint;
			docStyle.getFont().setUnderlineColor(color);
		} else {
			if(element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || 
					element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)){
		     docBuilder.getFont().setUnderlineColor(color);
			} else {
	    		if(formatsStack.size() > 0){
	    			Formats formats = formatsStack.peek();
	    			formats.fontFormatInfo.addProperty(new Property("underline color", new Value("", value)));
	    		}
	    	}
	    }
	}
	
    
	/**
	 * Return the underline type, or -1 if the value is not known
	 */
	private int getUnderlineType(String value){
		if(value.equalsIgnoreCase("none") || value.equalsIgnoreCase("false")){
			return Underline.NONE;
		}
		
		if(value.equalsIgnoreCase("single") || value.equalsIgnoreCase("true")){
			return Underline.SINGLE;
		}
		
		if(value.equalsIgnoreCase("words")){
			return Underline.WORDS;
		}
		
		if(value.equalsIgnoreCase("double")){
			return Underline.DOUBLE;
		}
		
		if(value.equalsIgnoreCase("dotted")){
			return Underline.DOTTED;
		}
		
		if(value.equalsIgnoreCase("thick")){
			return Underline.THICK;
		}
		
		if(value.equalsIgnoreCase("dash")){
			return Underline.DASH;
		}
		
		if(value.equalsIgnoreCase("dash long")){
			return Underline.DASH_LONG;
		}

		if(value.equalsIgnoreCase("dot dash")){
			return Underline.DOT_DASH;
		}

		if(value.equalsIgnoreCase("dot dot dash")){
			return Underline.DOT_DOT_DASH;
		}
		
		if(value.equalsIgnoreCase("wavy")){
			return Underline.WAVY;
		}
		
		if(value.equalsIgnoreCase("dotted heavy")){
			return Underline.DOTTED_HEAVY;
		}

		if(value.equalsIgnoreCase("dash heavy")){
			return Underline.DASH_HEAVY;
		}

		if(value.equalsIgnoreCase("dash long heavy")){
			return Underline.DASH_LONG_HEAVY;
		}

		if(value.equalsIgnoreCase("dot dash heavy")){
			return Underline.DOT_DASH_HEAVY;
		}
		
		if(value.equalsIgnoreCase("dot dot dash heavy")){
			return Underline.DOT_DOT_DASH_HEAVY;
		}
		
		if(value.equalsIgnoreCase("wavy heavy")){
			return Underline.WAVY_HEAVY;
		}
		
		if(value.equalsIgnoreCase("wavy double")){
			return Underline.WAVY_DOUBLE;
		}
		
	    // -1 means the value is not recognised, and callers must treat it as "change nothing".
	    return -1;
	}
	
	
	public void handleCellTextLeftPadding(OutputElementType element, String value){
		// The fallback of 0 passes the non-negative check, so a value that falls back sets this
		// padding to 0.
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setLeftPadding(padding);
	}

	
	public void handleCellTextRightPadding(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setRightPadding(padding);
	}

	
	public void handleCellTextTopPadding(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setTopPadding(padding);
	}

	
	public void handleCellTextBottomPadding(OutputElementType element, String value){
		double padding = NumberUtils.parseDouble(value, 0);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setBottomPadding(padding);
	}

	
	/**
	 * Applies one value to all four sides, in the order top, left, right, bottom.
	 */
	public void handleAllCellTextPaddingsProperty(OutputElementType element, String value){
		// The fallback of -1 fails the check below, so an unparsable value sets no padding here.
		// The single-side handlers fall back to 0, which passes their check.
		double padding = NumberUtils.parseDouble(value, -1);
		if(padding < 0){
			return;
		}
		docBuilder.getCellFormat().setTopPadding(padding);
		docBuilder.getCellFormat().setLeftPadding(padding);
		docBuilder.getCellFormat().setRightPadding(padding);
		docBuilder.getCellFormat().setBottomPadding(padding);
	}

	/**
	 * Return the number style code, or 255 if the value is not known
	 */
	private int getNumberStyle(String numberingStyle){
		if(numberingStyle.equalsIgnoreCase("bullet")){
			return 23;
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic")){
			return 0;
		}
		
		if(numberingStyle.equalsIgnoreCase("uppercase roman")){
			return 1;
		}
		
		if(numberingStyle.equalsIgnoreCase("lowercase roman")){
			return 2;
		}
		
		if(numberingStyle.equalsIgnoreCase("uppercase alpha")){
			return 3;
		}
		
		if(numberingStyle.equalsIgnoreCase("lowercase alpha")){
			return 4;
		}
		
		if(numberingStyle.equalsIgnoreCase("ordinal")){
			return 5;
		}
		
		if(numberingStyle.equalsIgnoreCase("numbered")){
			return 6;
		}
		
		if(numberingStyle.equalsIgnoreCase("ordinal text")){
			return 7;
		}
		
		if(numberingStyle.equalsIgnoreCase("chicago manual")){
			return 9;
		}
		
		if(numberingStyle.equalsIgnoreCase("kanji")){
			return 10;
		}
		
		if(numberingStyle.equalsIgnoreCase("kanji digit")){
			return 11;
		}
		
		if(numberingStyle.equalsIgnoreCase("aiueo half width")){
			return 12;
		}
		
		if(numberingStyle.equalsIgnoreCase("iroha half width")){
			return 13;
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic full width")){
			return 14;
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic half width")){
			return 15;
		}
		
		if(numberingStyle.equalsIgnoreCase("kanji traditional")){
			return 16;
		}
		if(numberingStyle.equalsIgnoreCase("kanji traditional 2")){
			return 17;
		}
		
		if(numberingStyle.equalsIgnoreCase("number in circle")){
			return 18;
		}
		
		if(numberingStyle.equalsIgnoreCase("decimal full width")){
			return 19;
		}
		
		if(numberingStyle.equalsIgnoreCase("aiueo")){
			return 20;
		}
		
		if(numberingStyle.equalsIgnoreCase("iroha")){
			return 21;
		}
		
		if(numberingStyle.equalsIgnoreCase("leading zero")){
			return 22;
		}
		
		if(numberingStyle.equalsIgnoreCase("bullet")){
			return 23;
		}
		
		if(numberingStyle.equalsIgnoreCase("ganada")){
			return 24;
		}
		
		if(numberingStyle.equalsIgnoreCase("chosung")){
			return 25;
		}
		
		if(numberingStyle.equalsIgnoreCase("enclosed full stop")){
			return 26;
		}
		
		if(numberingStyle.equalsIgnoreCase("enclosed parenthesis ")){
			return 28;
		}
		
		if(numberingStyle.equalsIgnoreCase("enclosed circle chinese ")){ 
			return 27;
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph enclosed circle ")){
			return 29; 
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph traditional ")){
		 	return 30;     
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph zodiac ")){ 
		    return 31;         
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph zodiac traditional ")){
		    return 32; 
		}
		
		if(numberingStyle.equalsIgnoreCase("taiwanese counting")){
		    return 33;       
		}
		
		if(numberingStyle.equalsIgnoreCase("ideograph legal traditional")){
			return 34;
		}
		
		if(numberingStyle.equalsIgnoreCase("taiwanese counting thousand")){
			return 35; 
		}
		
		if(numberingStyle.equalsIgnoreCase("taiwanese digital")){
		    return 36;           
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese counting")){
		    return 37;            
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese legal simplified")){
			return 38;
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese counting thousand")){
		    return 39;  
		}
		
		if(numberingStyle.equalsIgnoreCase("chinese")){
		    return 40;  
		}
		
		if(numberingStyle.equalsIgnoreCase("korean digital")){
		    return 41;               
		}
		
		if(numberingStyle.equalsIgnoreCase("korean counting")){
		    return 42;             
		}
		
		if(numberingStyle.equalsIgnoreCase("korea legal")){
			return 43;  
		}
		
		if(numberingStyle.equalsIgnoreCase("korea digital2")){
		    return 44;               
		}
		
		if(numberingStyle.equalsIgnoreCase("arabic alpha")){
			return 46;
		}
		
		if(numberingStyle.equalsIgnoreCase("hebrew 1")){
			return 47;
		}
		
		if(numberingStyle.equalsIgnoreCase("hebrew 2")){
			return 48;
		}
		
		if(numberingStyle.equalsIgnoreCase("hindi vowels")){
			return 49;
		}
		
		if(numberingStyle.equalsIgnoreCase("hindi consonants")){
			return 50;
		}
		
		if(numberingStyle.equalsIgnoreCase("hindi numbers")){
			return 51;
		}
		
		if(numberingStyle.equalsIgnoreCase("Hindi descriptive")){
			return 52;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai letters")){
			return 53;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai numbers")){  
			return 54;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai numbers")){
			return 54;
		}
		
		if(numberingStyle.equalsIgnoreCase("thai descriptive")){
			return 55;
		}
		 
		
		if(numberingStyle.equalsIgnoreCase("vietnamese descriptive")){
			return 56;
		}
		  
		
		if(numberingStyle.equalsIgnoreCase("page number format")){
			return 57;
		}
		
		if(numberingStyle.equalsIgnoreCase("lowercase russian")){
			return 58;
		}
		
		if(numberingStyle.equalsIgnoreCase("uppercase russian")){
			return 59;
		}
		
	    // 255 is the not-known marker that handleNumberingStyleProperty tests for. Changing it
	    // here means changing that check too.
	    return 255;  
	}

/**
 * handle the value specified for numbering style property
 */
	public void handleNumberingStyleProperty(String value, Object hint){
	    // This handler always targets the builder's current list level, whatever hint is given.
	    int numberStyle = getNumberStyle(value);
		if(numberStyle == 255){
			return;
		}
        // If the builder has no list format or no current list level, the method returns quietly.
        // Library exceptions are wrapped in OutputException with a message key.
        try{
	    	if(docBuilder.getListFormat() == null){ 
	    		return;
	       	}
	    	if(docBuilder.getListFormat().getListLevel() == null){
	    		return;
	    	}
	    	docBuilder.getListFormat().getListLevel().setNumberStyle(numberStyle);
	    }catch(Exception e){
	    	throw new OutputException("output.handleNumberingStyleProperty", e);
	    }
	}

}

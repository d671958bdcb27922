package com.torlavex.tpe.engine.output.driver.word;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.Style;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.DriverHelpers;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import com.torlavex.tpe.engine.output.driver.StyleManager;
import com.torlavex.tpe.engine.output.plan.OutputSession;

import java.awt.Color;
import java.util.Stack;

import org.apache.log4j.Logger;

public class WordCOMDriver implements IOutputDriver {
	private Document doc = null;
	private DocumentBuilder docBuilder = null;
	private OutputSession session = null;
    private Stack<Formats> formatsStack = new Stack<Formats>();
    
	private void handleCharacterScaleProperty(OutputElementType element, String value, Object hint) {
		int val = NumberUtils.parseInt(value, 0);
		if (val < 33 || val > 200) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setScaling(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setScaling(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character scale", new Value("", value)));
        }
	}
	
	public void handleCharacterKerningProperty(OutputElementType element, String value, Object hint) {
		int val = NumberUtils.parseInt(value, 0);
		if (val < 8 || val > 72) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setKerning(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setKerning(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character kerning", new Value("", value)));
        }
	}

	public void handleCharacterPositionProperty(OutputElementType element, String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -10000.0);
		if (val < -1500 || val > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setPosition(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setPosition(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character position", new Value("", value)));
        }
	}

	public void handleCharacterSpacingProperty(OutputElementType element, String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -300000.0);
		if (val == -300000.0) return;
		if (val < -1500) val = -1500;
		if (val > 1500) val = 1500;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setSpacing(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setSpacing(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("character spacing", new Value("", value)));
        }
	}

	public void handleDirectionProperty(String value) {
		// n/a
	}
	
	public void handleEmbossProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setEmboss(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setEmboss(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("emboss", new Value("", value)));
        }
	}

	public void handleEngraveProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setEngrave(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setEngrave(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("engrave", new Value("", value)));
        }
	}

	public void handleFirstLineIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -1.0);
		if (indent < 0 || indent > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setFirstLineIndent(indent);
		} else {
			docBuilder.getParagraphFormat().setFirstLineIndent(indent);
		}
	}
	
	private Color getColor(String value) {
		Color color = null;
		try {
			color = new Color(Integer.parseInt(value,16)); 
		} catch (Exception e) {
			Logger.getLogger(getClass()).error("output.word.Invalid color " + value);
		}
		return color;			
	}
	
	public void handleFontColorProperty(OutputElementType element, String value, Object hint) {
		Color color = getColor(value);		
		if (color == null) return;
		
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setColor(color);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setColor(color);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
        }
		
		if (element != null && element.equals(OutputElementType.field)) {
		}
	}
	
	public void handleFontFamilyProperty(OutputElementType element, String value, Object hint) {
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setName(value);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setName(value);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
        }
	}

	public void handleFontSizeProperty(OutputElementType element, String value, Object hint) {
		double size = NumberUtils.parseDouble(value, 0.0);
		if (size < 1) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setSize(size);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setSize(size);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
        }
	}

	public void handleHangingIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -1.0);
		if (indent < 0 || indent > 1500) return;
		double indentNegative = -indent;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setFirstLineIndent(indentNegative);
			double leftIndent = 0;
			try {
				leftIndent = docStyle.getParagraphFormat().getLeftIndent();
			} catch (IllegalStateException e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			} catch (Exception e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
			docStyle.getParagraphFormat().setLeftIndent(leftIndent + indent);
		} else {
			docBuilder.getParagraphFormat().setFirstLineIndent(indentNegative);
			double leftIndent = 0;
			try {
				leftIndent = docBuilder.getParagraphFormat().getLeftIndent();
			} catch (IllegalStateException e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			} catch (Exception e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
			    Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
			docBuilder.getParagraphFormat().setLeftIndent(leftIndent + indent);
		}
	}	

	public void handleHiddenProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setHidden(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setHidden(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("hidden", new Value("", value)));
        }
	}

	public void handleInheritedStyleNameProperty(OutputElementType element, String value, Object hint) {
		try {
			Style style = doc.getStyles().get(value);	
			if (style != null) { 	
				docBuilder.clearRunAttrs();
				if (style.getType() == com.aspose.words.StyleType.CHARACTER) {
					docBuilder.getFont().setStyleName(value);
					return;
				} else if (style.getType() == com.aspose.words.StyleType.PARAGRAPH) {
					docBuilder.getParagraphFormat().setStyleName(value);
					return;
				}				
				return;
			}
			//handle auto styles with number names
			int styleNumber = NumberUtils.parseInt(value, 0);
			if (styleNumber > 0) {
				styleNumber += session.getHeadingLevelOffset();
				String styleName = "Heading " + String.valueOf(styleNumber);
				Style styleNumbered = doc.getStyles().get(styleName);
				if (styleNumbered != null) {
					docBuilder.getParagraphFormat().setStyleName(styleName);
					return;					
				}
			}

			//handle auto styles with generated names, and customized existing styles
			StyleManager.StyleObject styleObject = session.getStyleManager().getStyle(value);
			if (styleObject == null) return;
			if (styleObject.getType() != null && styleObject.getType().equals("paragraph")) {
				//paragraph styles are only parsed for text elements
				if (element.equals(OutputElementType.text)) {
					DriverHelpers.parseFormat(element, styleObject.getFormatInfo(), this, hint);
				}
			} else {
				DriverHelpers.parseFormat(element, styleObject.getFormatInfo(), this, hint);
			}
		} catch (Exception e) {
			throw new OutputException("output.handleInheritedStyleNameProperty", e);
		}
	}
	
	public void handleInheritedStyleTypeProperty(String value) {
		//n/a
	}
	
	public void handleInsideMirrorIndentProperty(String value) {
		//n/a
	}
	
	public void handleOutsideMirrorIndentProperty(String value) {
		//n/a
	}

	public void handleLeftIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -2000.0);
		if (indent < -1500 || indent > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setLeftIndent(indent);
		} else {
			docBuilder.getParagraphFormat().setLeftIndent(indent);
		}
	}

	public void handleRightIndentProperty(String value, Object hint) {
		double indent = NumberUtils.parseDouble(value, -2000.0);
		if (indent < -1500 || indent > 1500) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getParagraphFormat().setRightIndent(indent);
		} else {
			docBuilder.getParagraphFormat().setRightIndent(indent);
		}
	}

	public void handleItalicProperty(OutputElementType element, String value, Object hint) {
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) return;
		boolean val = value.equalsIgnoreCase("true");
		if (hint != null) {
			Style docStyle = (Style)hint;
			docStyle.getFont().setItalic(val);
		} else if (element.equals(OutputElementType.text) || element.equals(OutputElementType.hyperlink) || element.equals(OutputElementType.field) || element.equals(OutputElementType.footnote)) {
			docBuilder.getFont().setItalic(val);
        } else if (formatsStack.size() > 0) {
			formatsStack.peek().fontFormatInfo.addProperty(new Property("italic", new Value("", value)));
        }
	}

	public void handleAllParagraphPaddings(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {			
			docBuilder.getParagraphFormat().getBorders().getLeft().setDistanceFromText(val);
			docBuilder.getParagraphFormat().getBorders().getRight().setDistanceFromText(val);
			docBuilder.getParagraphFormat().getBorders().getTop().setDistanceFromText(val);
			docBuilder.getParagraphFormat().getBorders().getBottom().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleLeftParagraphPadding", e);
		}	
	}	

	public void handleLeftParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {			
			docBuilder.getParagraphFormat().getBorders().getLeft().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleLeftParagraphPadding", e);
		}	
	}	
	
	public void handleRightParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {
			docBuilder.getParagraphFormat().getBorders().getRight().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleRightParagraphPadding", e);
		}			
	}

	public void handleBottomParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;		
		try {
			docBuilder.getParagraphFormat().getBorders().getBottom().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleBottomParagraphPadding", e);
		}			
	}

	public void handleTopParagraphPadding(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 0 || val > 31) return;
		try {
			docBuilder.getParagraphFormat().getBorders().getTop().setDistanceFromText(val);
		} catch (Exception e) {
			throw new OutputException("output.word.handleTopParagraphPadding", e);
		}			
	}	

	public void handleLevelIndentProperty(String value, Object hint) {
		double val = NumberUtils.parseDouble(value, -1.0);
		if (val < 1 || val > 200) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			try {
				if (docStyle.getListFormat() == null) return;
				if (docStyle.getListFormat().getListLevel() != null) {
					docStyle.getListFormat().getListLevel().setTabPosition(val);
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingBoldProperty", e);
			}
		} else {
			try {
				if (docBuilder.getListFormat() == null) return;
				if (docBuilder.getListFormat().getListLevel() != null) {
					docBuilder.getListFormat().getListLevel().setTabPosition(val);				
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingBoldProperty", e);
			}
		}
	}
	
	private String getLevelCode(int level) {
		if (level == 1) {
			return "";
		} else if (level == 2) {
			return "";
		} else if (level == 3) {
			return "";
		} else if (level == 4) {
			return "";
		} else if (level == 5) {
			return "";
		} else if (level == 6) {
			return "";
		} else if (level == 7) {
			return "";
		} else if (level == 8) {
			return "";
		} else if (level == 9) {
			return "";
		} else {
			return null;
		}
	}	
		
	public void handleLevelNumberProperty(String value, Object hint) {
		int level = NumberUtils.parseInt(value, -1);
		if (level > 0) {
			String levelCode = getLevelCode(level);
			if (levelCode != null) {
				if (docBuilder.getListFormat() != null)	docBuilder.getListFormat().setListLevelNumber(level - 1);	
				handleNumberingCodeFormat(levelCode, hint);
			}
		}
	}
	
	public void handleMasterpageProperty(String value) {
	}
	
	public void handleMultipleLineSpacingProperty(String value) {
		double val = NumberUtils.parseDouble(value, -1.0);		
		if (val < 0.5 || val > 132) return;
		docBuilder.getParagraphFormat().setLineSpacing(12.0 * val);
	}
	
	public void handleNumberingAlignmentProperty(String value, Object hint) {
		int val = getListLevelAlignment(value);
		if (val == -1) return;
		if (hint != null) {
			Style docStyle = (Style)hint;
			try {
				if (docStyle.getListFormat() != null && docStyle.getListFormat().getListLevel() != null) {
					docStyle.getListFormat().getListLevel().setAlignment(val);
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingAlignmentProperty", e);
			}
		}  else {
			try {
				if (docBuilder.getListFormat() != null && docBuilder.getListFormat().getListLevel() != null) {
					docBuilder.getListFormat().getListLevel().setAlignment(val);
				}
			} catch (Exception e) {
				throw new OutputException("output.word.handleNumberingAlignmentProperty", e);
			}
		}
	}
	
	private int getListLevelAlignment(String value) {
		if (value.equalsIgnoreCase("left")) {
			return com.aspose.words.ListLevelAlignment.LEFT;
		} else if (value.equalsIgnoreCase("right")) {
			return com.aspose.words.ListLevelAlignment.RIGHT;
		} else if (value.equalsIgnoreCase("center")) {
			return com.aspose.words.ListLevelAlignment.CENTER;
		} else {
			return -1;
		}
	}	
}

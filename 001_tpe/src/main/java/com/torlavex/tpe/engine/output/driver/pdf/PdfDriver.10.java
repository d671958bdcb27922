package com.torlavex.tpe.engine.output.driver.pdf;

import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.RgbColorSpace;
import com.aspose.pdf.elements.Row;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class PdfDriver implements IOutputDriver {

	private Area currentArea = new Area();
	private Map<String, PdfStyleForText> pdfStylesForText = new HashMap<String, PdfStyleForText>();
	private String PDF_TEXT = "pdf text";

	/**
	 * Pairs a style's TextInfo and MarginInfo with the feature from copyFeature on its format.
	 * When a hint is passed, property handlers write to this TextInfo and strip the handled
	 * property from formatInfo.
	 */
	private class PdfStyleForText {
		TextInfo textInfo = null;
		MarginInfo marginInfo = null;
		Feature formatInfo = null;

		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo) {
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			this.formatInfo = formatInfo.copyFeature();
		}
	};
	private String PDF_PARAGRAPH = "pdf paragraph";
	private String PDF_LIST_ITEM = "pdf list item";

	private String PDF_SEGMENT = "pdf segment";

	private String PDF_ROW = "pdf row";

	private String PDF_TABLE = "pdf table";

	private String PDF_CELL = "pdf cell";

	private String PDF_HEADING = "pdf heading";

	/**
	 * One context stack entry: the Aspose element, its template format, and one of the PDF_* type
	 * strings that handlers use to choose which cast and setter apply.
	 */
	private class PdfElement {
		private PdfElementBase pdfElementBase = null;
		private String type = null;
		private FormatInfo formatInfo = null;

		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type) {
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}
	};

	/**
	 * The top entry collects font properties for rows, cells, headers and footers, whose text is
	 * not styled directly by the handlers.
	 */
	private Stack<Formats> formatsStack = new Stack<Formats>();

	private void handleSuperscriptProperty(OutputElementType element, String value, Object hint) {
		// Only "true" is acted on. Any other value, including "false", leaves the text unchanged.
		if (value.equalsIgnoreCase("true")) {
			// Raises the baseline by 4 units for the target text.
			float baselineOffset = 4;
			Segment seg = null;
			Text text = null;
			Table table = null;
			Cell cell = null;
			Stack<PdfElement> contextStack = this.getContextStack();
			// A non-null hint must be a PdfStyleForText, or the cast throws ClassCastException.
			// The style's TextInfo is changed, and the property is removed from the style's
			// formatInfo, so that feature no longer carries it.
			if (hint != null) {
				TextInfo textInfo = null;
				PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
				if (pdfStyleForText != null) {
					textInfo = pdfStyleForText.textInfo;
					textInfo.setBaseLineOffset(baselineOffset);
					removePropertyFromCloneFormat(pdfStyleForText, "superscript");
				}
			} else {

				if (contextStack.size() > 0) {
					// context stack present.
					if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

						text = (Text) contextStack.peek().pdfElementBase;
						text.getTextInfo().setBaseLineOffset(baselineOffset);
					} else if (contextStack.peek().type.equals(PDF_SEGMENT)
							|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

						seg = (Segment) contextStack.peek().pdfElementBase;
						seg.getTextInfo().setBaseLineOffset(baselineOffset);

					} else if (contextStack.peek().type.equals(PDF_TABLE)) {

						table = (Table) contextStack.peek().pdfElementBase;

						table.getDefaultCellTextInfo().setBaseLineOffset(baselineOffset);
					} else if (contextStack.peek().type.equals(PDF_ROW)) {

						// Rows and cells get no direct change. The property is recorded on the top
						// Formats' font format instead, and it is dropped when formatsStack is
						// empty. No font scaling happens on this path, because seg, text and table
						// stay null.
						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo.addProperty(new Property("superscript", new Value("",
									value)));
						}
					} else if (contextStack.peek().type.equals(PDF_CELL)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo.addProperty(new Property("superscript", new Value("",
									value)));
						}
					}
					// The size is scaled by 0.7 and truncated to int, so a 10 pt container gives 7
					// and an 11 pt container also gives 7 (7.7 truncated).
					float fontSize = getFontSizeForScriptText();
					if (seg != null) {
						if (fontSize == 0) {
							fontSize = seg.getTextInfo().getFontSize();
						}
						seg.getTextInfo().setFontSize((int) (fontSize * 0.7));
					} else if (text != null) {
						if (fontSize == 0) {
							fontSize = text.getTextInfo().getFontSize();
						}
						text.getTextInfo().setFontSize((int) (fontSize * 0.7));
					} else if (table != null) {
						if (fontSize == 0) {
							fontSize = table.getDefaultCellTextInfo().getFontSize();
						}
						table.getDefaultCellTextInfo().setFontSize((int) (fontSize * 0.7));
					} else if (cell != null) {
						if (fontSize == 0) {
							fontSize = cell.getDefaultCellTextInfo().getFontSize();
						}
						cell.getDefaultCellTextInfo().setFontSize((int) (fontSize * 0.7));
					}
				} else {
					// With an empty context stack, only header and footer elements record the
					// property. Other elements are ignored.
					if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo.addProperty(new Property("superscript",
									new Value("", value)));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the font size of the nearest text or paragraph entry below the top of the context
	 * stack, so script text shrinks relative to its container rather than to itself. With exactly
	 * one entry, the top element's own format is read. With an empty stack, the last body
	 * paragraph's format is used. A result of 0 means nothing was found, and callers then fall
	 * back to the target's own current size.
	 */
	private float getFontSizeForScriptText() {
		Stack<PdfElement> contextStack = this.getContextStack();
		Text textContainer = null;
		float fontSize = 0;
		int size = contextStack.size();
		if (size > 1) {
			int index = 0;
			// Starts at size - 2 to skip the top entry, which is the element being made
			// superscript.
			for (index = size - 2; index >= 0; index--) {
				PdfElement element = contextStack.get(index);
				if (element.type.equals(PDF_TEXT) || element.type.equals(PDF_PARAGRAPH)) {
					textContainer = (Text) element.pdfElementBase;
					break;
				}

			}
			if (textContainer != null) {
				fontSize = textContainer.getTextInfo().getFontSize();
			}

		}
		if (size == 1) {
			fontSize = getFontSizeFromFormat(contextStack.peek().formatInfo);
		}
		if (size == 0) {
			if (currentArea.bodyArea.lastPdfParagraph != null) {
				fontSize = getFontSizeFromFormat(this.currentArea.bodyArea.lastPdfParagraph.formatInfo);
			}
		}

		return fontSize;

	}

	/**
	 * An explicit "font size" found anywhere in the format wins; it is parsed as an integer with 0
	 * as the default. Otherwise the size comes from the registered style named by the inherited
	 * style name. The result stays 0 when there is no format, no such style or no TextInfo.
	 */
	private float getFontSizeFromFormat(FormatInfo format) {
		float fontSize = 0;
		if (format != null) {
			Property propFontSize = PropertyUtils.findPropertyDeep(format, "font size");
			if (propFontSize != null) {
				fontSize = NumberUtils.parseInt(propFontSize.getValue().getRawValue(), 0);
			} else {
				String styleName = getInheritedStyleName(format);
				if (styleName != null && !styleName.isEmpty()) {
					PdfStyleForText pdfStyleForText = pdfStylesForText.get(styleName);
					TextInfo textInfo = null;
					if (pdfStyleForText != null) {
						textInfo = pdfStyleForText.textInfo;
					}

					if (textInfo != null) {
						fontSize = textInfo.getFontSize();
					}
				}
			}
		}
		return fontSize;
	}

	/**
	 * Accepts only "true" or "false" in any case; other values are ignored. Text, segment, table
	 * and heading entries are changed directly, while rows, cells, headers and footers are
	 * deferred into formatsStack.
	 */
	private void handleItalicProperty(OutputElementType element, String value, Object hint) {

		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			boolean val = value.equalsIgnoreCase("true");
			Segment seg = null;
			Text text = null;
			Table table = null;
			Heading heading = null;
			Stack<PdfElement> contextStack = this.getContextStack();
			if (hint != null) {
				TextInfo textInfo = null;
				PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
				if (pdfStyleForText != null) {
					textInfo = pdfStyleForText.textInfo;
					textInfo.setTrueTypeItalic(val);
					removePropertyFromCloneFormat(pdfStyleForText, "italic");
				}

			} else {
				if (contextStack.size() > 0) {
					// context stack present.
					if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

						text = (Text) contextStack.peek().pdfElementBase;
						text.getTextInfo().setTrueTypeItalic(val);

					} else if (contextStack.peek().type.equals(PDF_SEGMENT)
							|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

						seg = (Segment) contextStack.peek().pdfElementBase;
						seg.getTextInfo().setTrueTypeItalic(val);

					} else if (contextStack.peek().type.equals(PDF_CELL)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("italic", new Value("", value)));
						}
					} else if (contextStack.peek().type.equals(PDF_TABLE)) {

						table = (Table) contextStack.peek().pdfElementBase;
						table.getDefaultCellTextInfo().setTrueTypeItalic(val);

					} else if (contextStack.peek().type.equals(PDF_ROW)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("italic", new Value("", value)));
						}
					}

					// This test sits outside the chain above and matches only when the top entry
					// is a heading.
					if (contextStack.peek().type.equals(PDF_HEADING)) {

						heading = (Heading) contextStack.peek().pdfElementBase;
						heading.getTextInfo().setTrueTypeItalic(val);

					}
				} else {
					if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("italic", new Value("", value)));

						}
					}
				}
			}
		}
	}

	/**
	 * Accepts only "true" or "false" in any case; other values are ignored. Dispatch follows the
	 * same rules as italic, with the heading case inside the chain.
	 */
	private void handleBoldProperty(OutputElementType element, String value, Object hint) {
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			Segment seg = null;
			Text text = null;
			Table table = null;
			Heading heading = null;
			boolean val = value.equalsIgnoreCase("true");
			Stack<PdfElement> contextStack = this.getContextStack();
			if (hint != null) {
				TextInfo textInfo = null;
				PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
				if (pdfStyleForText != null) {
					textInfo = pdfStyleForText.textInfo;
					textInfo.setTrueTypeBold(val);
					removePropertyFromCloneFormat(pdfStyleForText, "bold");
				}
			} else {
				if (contextStack.size() > 0) {
					// context stack present.

					if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

						text = (Text) contextStack.peek().pdfElementBase;
						text.getTextInfo().setTrueTypeBold(val);

					} else if (contextStack.peek().type.equals(PDF_SEGMENT)
							|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

						seg = (Segment) contextStack.peek().pdfElementBase;
						seg.getTextInfo().setTrueTypeBold(val);

					} else if (contextStack.peek().type.equals(PDF_CELL)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("bold", new Value("", value)));
						}

					} else if (contextStack.peek().type.equals(PDF_TABLE)) {

						table = (Table) contextStack.peek().pdfElementBase;
						table.getDefaultCellTextInfo().setTrueTypeBold(val);

					} else if (contextStack.peek().type.equals(PDF_ROW)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("bold", new Value("", value)));
						}
					} else if (contextStack.peek().type.equals(PDF_HEADING)) {

						heading = (Heading) contextStack.peek().pdfElementBase;
						heading.getTextInfo().setTrueTypeBold(val);
					}
				} else {
					if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

						if (formatsStack.size() > 0) {
							formatsStack.peek().fontFormatInfo
									.addProperty(new Property("bold", new Value("", value)));
						}
					}
				}
			}
		}
	}

	/**
	 * The value goes to setFontName as given, with no check. Rows, cells, headers and footers
	 * record it as a "font family" property instead.
	 */
	private void handleFontFamilyProperty(OutputElementType element, String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		Stack<PdfElement> contextStack = this.getContextStack();
		if (hint != null) {
			TextInfo textInfo = null;
			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if (pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setFontName(value);
				removePropertyFromCloneFormat(pdfStyleForText, "font family");
			}
		} else {

			if (contextStack.size() > 0) {
				// context stack present.

				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

					text = (Text) contextStack.peek().pdfElementBase;
					text.getTextInfo().setFontName(value);

				} else if (contextStack.peek().type.equals(PDF_SEGMENT)
						|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

					seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setFontName(value);

				} else if (contextStack.peek().type.equals(PDF_TABLE)) {

					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setFontName(value);

				} else if (contextStack.peek().type.equals(PDF_ROW)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_CELL)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_HEADING)) {

					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setFontName(value);

				}
			} else {
				if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {
					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font family", new Value("", value)));
					}
				}
			}
		}
	}

	/**
	 * Leaves the style untouched when its formatInfo is null.
	 */
	private void removePropertyFromCloneFormat(PdfStyleForText pdfStyleForText, String propertyName) {
		Feature formatFeature = pdfStyleForText.formatInfo;
		if (formatFeature != null) {
			PropertyUtils.removeProperty(formatFeature, propertyName);
		}

	}

	private void handleFontSizeProperty(OutputElementType element, String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		// Sizes below 1 are ignored. This also covers unparsable input, which parses to the
		// default 0.
		float size = NumberUtils.parseFloat(value, 0f);
		if (size < 1) {
			return;
		}
		Stack<PdfElement> contextStack = this.getContextStack();
		if (hint != null) {
			TextInfo textInfo = null;
			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if (pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setFontSize(size);
				removePropertyFromCloneFormat(pdfStyleForText, "font size");
			}
		} else {
			if (contextStack.size() > 0) {
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

					text = (Text) contextStack.peek().pdfElementBase;
					text.getTextInfo().setFontSize(size);

				} else if (contextStack.peek().type.equals(PDF_SEGMENT)
						|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

					seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setFontSize(size);

				} else if (contextStack.peek().type.equals(PDF_TABLE)) {

					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setFontSize(size);

				} else if (contextStack.peek().type.equals(PDF_ROW)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_CELL)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_HEADING)) {

					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setFontSize(size);
				}
			} else {
				if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font size", new Value("", value)));
					}
				}
			}

		}
	}

	/**
	 * Parses the value as a hexadecimal RGB integer, so "FF8000" gives red 255, green 128 and blue
	 * 0. A "#" prefix or other non-hex text throws, is logged, and null is returned.
	 * java.awt.Color(int) uses only the low 24 bits, so higher bits are ignored.
	 */
	private Color getColor(String value) {
		RgbColorSpace space = null;
		java.awt.Color awtColor = null;
		try {
			awtColor = new java.awt.Color(Integer.parseInt(value, 16));
			int red = awtColor.getRed();
			int green = awtColor.getGreen();
			int blue = awtColor.getBlue();
			try {
				space = new RgbColorSpace((short) red, (short) green, (short) blue);
			} catch (Exception ex) {
				Logger.getLogger(this.getClass()).error("output.pdf.Invalid color " + value);
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error("output.pdf.Invalid color " + value);
		}
		return (Color) (Object) space;
	}

	private void handleFontColorProperty(OutputElementType element, String value, Object hint) {
		Color color = getColor(value);
		// A null color means the value was not a valid hex color, and nothing is changed.
		if (color == null) {
			return;
		}
		Stack<PdfElement> contextStack = this.getContextStack();
		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		if (hint != null) {
			TextInfo textInfo = null;
			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if (pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setTextColor(color);
				removePropertyFromCloneFormat(pdfStyleForText, "font color");
			}
		} else {
			if (contextStack.size() > 0) {
				if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {

					text = (Text) contextStack.peek().pdfElementBase;
					text.getTextInfo().setTextColor(color);
				} else if (contextStack.peek().type.equals(PDF_SEGMENT)
						|| contextStack.peek().type.equals(PDF_LIST_ITEM)) {

					seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setTextColor(color);

				} else if (contextStack.peek().type.equals(PDF_TABLE)) {

					table = (Table) contextStack.peek().pdfElementBase;
					table.getDefaultCellTextInfo().setTextColor(color);

				} else if (contextStack.peek().type.equals(PDF_ROW)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
					}

				} else if (contextStack.peek().type.equals(PDF_CELL)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
					}
				} else if (contextStack.peek().type.equals(PDF_HEADING)) {

					heading = (Heading) contextStack.peek().pdfElementBase;
					heading.getTextInfo().setTextColor(color);

				}
			} else {
				if (element.equals(OutputElementType.header) || element.equals(OutputElementType.footer)) {

					if (formatsStack.size() > 0) {
						formatsStack.peek().fontFormatInfo.addProperty(new Property("font color", new Value("", value)));
					}
				}
			}
		}
	}

	private void handleTOCProperty() {

	}

	private void handleTextWrappingProperty(String value) {

	}

	private void handleRowHeightSpecifierProperty(String value) {

	}

	private void handleRowHeightProperty(String value) {

		// Unparsable input becomes -1 and is ignored along with any other negative height; 0 is
		// accepted.
		float val = NumberUtils.parseFloat(value, -1f);
		if (val < 0) {
			return;
		}
		Stack<PdfElement> contextStack = this.getContextStack();

		int size = contextStack.size();

		if (size == 0) {
			return;
		}

		// The height is applied only when the top of the context stack is a row.
		if (contextStack.peek().type.equals(PDF_ROW)) {
			Row row = (Row) contextStack.peek().pdfElementBase;
			row.setFixedRowHeight(val);
		}
	}

	private void handleRowBreakAcrossPagesProperty(String value) {

		// Values other than "true" or "false" are ignored, and the flag is set only when the top
		// context entry is a table.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			boolean val = value.equalsIgnoreCase("true");
			Stack<PdfElement> contextStack = this.getContextStack();

			int size = contextStack.size();

			if (size == 0) {
				return;
			}

			if (contextStack.peek().type.equals(PDF_TABLE)) {
				Table table = (Table) contextStack.peek().pdfElementBase;
				table.setIsBroken(val);
			}
		}
	}
}

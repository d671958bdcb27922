package com.torlavex.tpe.engine.output.driver.pdf;
import com.aspose.pdf.elements.AlignmentType;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.Image;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.Pdf;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Segment;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.aspose.pdf.exception.AsposeBaseException;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import java.util.Stack;

/**
 * Applies template format properties to an Aspose PDF element model. Most handlers work in one of
 * two modes. With a hint, the hint must be a PdfStyleForText and the value goes into its TextInfo
 * or MarginInfo. Without one, the value goes to the element on top of the context stack, and only
 * when that element's type tag matches.
 */
public class PdfDriver implements IOutputDriver {

	private Pdf pdf = null;

	private Area currentArea = new Area();

	// element type names for the pdf text, paragraph, list item, segment,
	// image, row, table, cell and heading
	private String PDF_TEXT = "pdf text";
	private String PDF_PARAGRAPH = "pdf paragraph";
	private String PDF_LIST_ITEM = "pdf list item";
	private String PDF_SEGMENT = "pdf segment";
	private String PDF_IMAGE = "pdf image";
	private String PDF_ROW = "pdf row";
	private String PDF_TABLE = "pdf table";
	private String PDF_CELL = "pdf cell";
	private String PDF_HEADING = "pdf heading";

	/**
	 * Rows and cells do not take text properties directly. The handlers record them as raw
	 * properties on the fontFormatInfo of the top entry here.
	 */
	private Stack<Formats> formatsStack = new Stack<Formats>();

	/**
	 * The type tag is compared with equals against the PDF_* names, and the cast of pdfElementBase
	 * relies on it. The tag and the element class must match when an entry is pushed.
	 */
	private class PdfElement {
		private PdfElementBase pdfElementBase = null;
		private String type = null;
		private FormatInfo formatInfo = null;

		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo, String type) {
			super();
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}
	}

	private class PdfStyleForText {
		TextInfo textInfo = null;
		MarginInfo marginInfo = null;
		Feature formatInfo = null;

		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo, Feature formatInfo) {
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			// The format is copied, so properties removed from this style do not change the
			// caller's Feature.
			this.formatInfo = formatInfo.copyFeature();
		}
	}

	private void handleImageIndentProperty(String value, Object hint) {

		float val = NumberUtils.parseFloat(value, -1);
		if (val < -1) {
			return;
		}

		Image image = null;
		Stack<PdfElement> contextStack = getContextStack();

		// With a hint, the indent becomes the left margin of the style and the property is removed
		// from its copied format. A style without a MarginInfo is left unchanged.
		if (hint != null) {
			MarginInfo marginInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;
				if(marginInfo != null) {
					marginInfo.setLeft(val);
					removePropertyFromCloneFormat(pdfStyleForText, "image indent");
				}
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}
			// Only an image on top of the stack takes the indent; any other element ignores it.
			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				image = (Image) contextStack.peek().pdfElementBase;
				if(image != null) {
					image.getMargin().setLeft(val);
				}
			}
		}
	}

	private void handleImageWidthProperty(String value) {

		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0) {
			return;
		}

		// A value that does not parse gives a fixed width of 20.
		float val = NumberUtils.parseFloat(value, 20);
		if (contextStack.peek().type.equals(PDF_IMAGE)) {
			Image image = (Image) contextStack.peek().pdfElementBase;
			image.getImageInfo().setFixWidth(val);
		}
	}

	private void handleImageHeightProperty(String value) {
		Stack<PdfElement> contextStack = getContextStack();
		int size = contextStack.size();
		if (size == 0) {
			return;
		}

		// A value that does not parse gives a fixed height of 20.
		float val = NumberUtils.parseFloat(value, 20);
		if (contextStack.peek().type.equals(PDF_IMAGE)) {
			Image image = (Image) contextStack.peek().pdfElementBase;
			image.getImageInfo().setFixHeight(val);
		}
	}

	private void handleImageMinHeightProperty(String value, Object hint) {
		Stack<PdfElement> contextStack = getContextStack();
		float val = NumberUtils.parseFloat(value, 0);

		// Minimum sizes apply only to the element on the stack; with a hint the value is ignored.
		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}
			
			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				// The height is only ever raised, never lowered. At 40 with a minimum of 60 it is
				// fixed to 60; at 80 it stays 80.
				if (image.getImageHeight() < val) {
					image.getImageInfo().setFixHeight(val);
				}
			}
		}
	}

	private void handleImageMinWidthProperty(String value, Object hint) {
		Stack<PdfElement> contextStack = getContextStack();
		float val = NumberUtils.parseFloat(value, 0);

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				// As with the minimum height, the width is only raised to the minimum.
				if (image.getImageWidth() < val) {
					image.getImageInfo().setFixWidth(val);
				}
			}
		}
	}

	private void handleImageMaxHeightProperty(String value, Object hint) {

		Stack<PdfElement> contextStack = getContextStack();
		float val = NumberUtils.parseFloat(value, -1);

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			// A negative value, including the -1 given for text that does not parse, means no
			// maximum.
			if (val >= 0) {
				if (contextStack.peek().type.equals(PDF_IMAGE)) {
					Image image = (Image) contextStack.peek().pdfElementBase;
					if (image != null) {
						boolean imageHeightIsSet = true;
						float imgMaxWidth = -1;

						FormatInfo format = contextStack.peek().formatInfo;

						// The image height counts as set unless its property is found with a null,
						// empty or non-integer value. With no format, or no such property, it
						// counts as set and no resize happens.
						if (format != null) {
							Property propImageHeight = PropertyUtils.findPropertyDeep(format, "image height");
							if (propImageHeight != null) {
								String imageHeight = propImageHeight.getValue().getRawValue();
								if (imageHeight == null) {
									imageHeightIsSet = false;
								} else if (imageHeight != null && imageHeight.isEmpty()) {
									imageHeightIsSet = false;
								} else if (imageHeight != null && !imageHeight.isEmpty()) {
									int imgWidth = NumberUtils.parseInt(imageHeight, -1);
									if (imgWidth == -1) {
										imageHeightIsSet = false;
									}
								}
							}

							Property propImageMaxWidth = PropertyUtils.findPropertyDeep(format, "image max width");
							if (propImageMaxWidth != null) {
								String imageMaxWidth = propImageMaxWidth.getValue().getRawValue();
								if (imageMaxWidth == null) {
									imgMaxWidth = -1;
								} else if (imageMaxWidth != null && imageMaxWidth.isEmpty()) {
									imgMaxWidth = -1;
								} else if (imageMaxWidth != null && !imageMaxWidth.isEmpty()) {
									// -1 stands for no maximum width when the value is null, empty
									// or does not parse.
									imgMaxWidth = NumberUtils.parseInt(imageMaxWidth, -1);
								}
							}
						}
						// an explicit image height takes precedence over the maximum
						if (!imageHeightIsSet) {
							// resizeShape takes the width limit first and the height limit second.
							// Here the height limit is this property's value.
							resizeShape(imgMaxWidth, val, image);
						}
					}
				}
			}
		}
	}

	private void handleImageMaxWidthProperty(String value, Object hint) {

		Stack<PdfElement> contextStack = getContextStack();
		final float val = NumberUtils.parseFloat(value, -1);

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			if (val >= 0) {
				if (contextStack.peek().type.equals(PDF_IMAGE)) {
					Image image = (Image) contextStack.peek().pdfElementBase;
					if (image != null) {
						boolean imageWidthIsSet = true;
						float imgMaxHeight = -1;

						FormatInfo format = contextStack.peek().formatInfo;

						if (format != null) {
							Property propImageWidth = PropertyUtils.findPropertyDeep(format, "image width");
							if (propImageWidth != null) {
								String imageWidth = propImageWidth.getValue().getRawValue();
								if (imageWidth == null) {
									imageWidthIsSet = false;
								} else if (imageWidth != null && imageWidth.isEmpty()) {
									imageWidthIsSet = false;
								} else if (imageWidth != null && !imageWidth.isEmpty()) {
									int imgWidth = NumberUtils.parseInt(imageWidth, -1);
									if (imgWidth == -1) {
										imageWidthIsSet = false;
									}
								}
							}

							Property propImageMaxHeight = PropertyUtils.findPropertyDeep(format, "image max height");
							if (propImageMaxHeight != null) {
								String imageMaxHeight = propImageMaxHeight.getValue().getRawValue();
								if (imageMaxHeight == null) {
									imgMaxHeight = -1;
								} else if (imageMaxHeight != null && imageMaxHeight.isEmpty()) {
									imgMaxHeight = -1;
								} else if (imageMaxHeight != null && !imageMaxHeight.isEmpty()) {
									imgMaxHeight = NumberUtils.parseInt(imageMaxHeight, -1);
								}
							}
						}
						// an explicit image width takes precedence over the maximum
						if (!imageWidthIsSet) {
							// Here this property's value is the width limit, passed first, and the
							// stored maximum height is passed second.
							resizeShape(val, imgMaxHeight, image);
						}
					}
				}
			}
		}
	}

	// not implemented
	private void handleImageConstrainProportionsProperty(String value) {
	}

	private void handleImageAlignmentProperty(String value, Object hint) {
		Stack<PdfElement> contextStack = getContextStack();
		// An alignment value not recognized by getAlignmentType leaves everything unchanged.
		AlignmentType val = getAlignmentType(value);
		if (val == null) {
			return;
		}

		if (hint == null) {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}

			if (contextStack.peek().type.equals(PDF_IMAGE)) {
				Image image = (Image) contextStack.peek().pdfElementBase;
				image.getImageInfo().setAlignment(val);
			}
		}
	}

	private void handleLeftImageCropProperty(String value) {
	}

	private void handleRightImageCropProperty(String value) {
	}

	private void handleTopImageCropProperty(String value) {
	}

	private void handleAllImageCropsProperty(String value) {
	}

	private void handleBottomImageCropProperty(String value) {
	}

	private void handleDirectionProperty(String value) {
	}

	private void handleParagraphBackgroundColorProperty(String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;
		// A value that getColor cannot turn into a color is dropped before any state is touched.
		Color color = getColor(value);
		if(color == null) {
			return;
		}
		Stack<PdfElement> contextStack = getContextStack();


		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBackGroundColor(color);
				removePropertyFromCloneFormat(pdfStyleForText, "paragraph background color");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;
			}
			// Text and paragraph entries both hold a Text; segment and list item entries both hold
			// a Segment.
			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setBackGroundColor(color);
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setBackGroundColor(color);
					
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				// On a table the color goes to the default cell text info, so it reaches the
				// table's cells rather than the table itself.
				table.getDefaultCellTextInfo().setBackGroundColor(color);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				// For rows and cells the raw string is kept under the same property name. When
				// formatsStack is empty it is dropped.
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("paragraph background color", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("paragraph background color", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setBackGroundColor(color);
			}

		}

	}

	/**
	 * Sets the same TextInfo background as the paragraph background color, so whichever handler
	 * runs last wins.
	 */
	private void handleTextBackgroundColorProperty(String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;

		Color color = getColor(value);
		if(color == null) {
			return;
		}
		Stack<PdfElement> contextStack = getContextStack();


		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setBackGroundColor(color);
				removePropertyFromCloneFormat(pdfStyleForText, "text background color");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {	return;	}

			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setBackGroundColor(color);
				
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setBackGroundColor(color);
					
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				table.getDefaultCellTextInfo().setBackGroundColor(color);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("text background color", new Value("", value)));
				
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("text background color", new Value("", value)));
				
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setBackGroundColor(color);
				
			}

		}
		
	}

	private void handleOleHeightProperty(String value) {
	}

	private void handleOleWidthProperty(String value) {
	}

	private void handleOleEndTimeProperty(String value) {
	}

	private void handleOleStartTimeProperty(String value) {
	}

	private void handleOleMastersoundProperty(String value) {
	}

	private void handleOleControllerProperty(String value) {
	}

	private void handleOleControlsCountProperty(String value) {
	}

	private void handleOleVolumeProperty(String value) {
	}

	private void handleOlePlayCountProperty(String value) {
	}

	private void handleOleLoopProperty(String value) {
	}

	private void handleOleAutostartProperty(String value) {
	}

	private void handleOleTargetProperty(String value) {
	}

	private void handleOleHrefProperty(String value) {
	}

	private void handleOleHiddenProperty(String value) {
	}

	private void handleOlePluginspaceProperty(String value) {
	}

	private void handleOleNameProperty(String value) {
	}

	private void handleOleAlignmentProperty(String value) {
	}

	private void handleOleTypeProperty(String value) {
	}

	private void handleWordSpacingProperty(String value, Object hint) {

		Stack<PdfElement> contextStack = getContextStack();
		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;

		// Negative values and text that does not parse are ignored.
		float val = NumberUtils.parseFloat(value, -1F);
		if (val < 0) {
			return;
		}

		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setWordSpacing(val);
				removePropertyFromCloneFormat(pdfStyleForText, "word spacing");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {	return;	}

			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setWordSpacing(val);
				
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setWordSpacing(val);
					
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				table.getDefaultCellTextInfo().setWordSpacing(val);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("word spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("word spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setWordSpacing(val);
			}

		}
	}

	private void handleMultipleLineSpacingProperty(String value, Object hint) {

		Segment seg = null;
		Text text = null;
		Table table = null;
		Heading heading = null;

		float val = NumberUtils.parseFloat(value, -1F);
		// Values from 0 to 130 are accepted and scaled by 10 before use, so 1.5 becomes a line
		// spacing of 15.
		if (val < 0 || val > 130) { // out of the accepted range
			return;
		}
		//need to multiply by 10
		val *= 10; 
		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint != null) {
			TextInfo textInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				textInfo = pdfStyleForText.textInfo;
				textInfo.setLineSpacing(val);
				removePropertyFromCloneFormat(pdfStyleForText, "multiple line spacing");
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {	return;	}
			
			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				text.getTextInfo().setLineSpacing(val);
				
			} else if (contextStack.peek().type.equals(PDF_SEGMENT) || contextStack.peek().type.equals(PDF_LIST_ITEM)) {
				seg = (Segment) contextStack.peek().pdfElementBase;
					seg.getTextInfo().setLineSpacing(val);
					
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				// Cells and rows store the original string, not the scaled value.
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("multiple line spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;
				table.getDefaultCellTextInfo().setLineSpacing(val);
			} else if (contextStack.peek().type.equals(PDF_ROW)) {
				if(formatsStack.size() > 0)
					formatsStack.peek().fontFormatInfo.addProperty(new Property("multiple line spacing", new Value("", value)));
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				heading.getTextInfo().setLineSpacing(val);
			}

		}
	}

	/**
	 * sets the gap at the bottom
	 */
	private void handleAfterSpacingProperty(String value, Object hint) {
		// The arguments go in the order (hint, value), the reverse of this method's.
		handleBottomBorderMarginProperty(hint, value);
	}

	private void handleBeforeSpacingProperty(String value, Object hint) {
			// sets the gap at the top
			handleTopBorderMarginProperty(hint, value);
	}

	/**
	 * Adds a new section when the format asks for a page break after.
	 * 
	 * @param format
	 *            takes in the format info
	 */
	private void handlePageBreakAfterProperty(FormatInfo format) {

		if (format == null) {
			return;
		}

		Property prop = PropertyUtils.findPropertyDeep(format, "page break after");
		// Only the text "true", in any case, adds a section. The new section becomes the current
		// body section, so following content is placed there.
		if (prop != null && prop.getValue() != null && "true".equalsIgnoreCase(prop.getValue().getRawValue())) {
			
			try {
				currentArea.bodyArea.section = pdf.getSections().add();
			} catch (AsposeBaseException e) {
				throw new OutputException("output.pdf.handlePageBreakAfterProperty", e);
			}

			
		}
	}

	/**
	 * A new section has been added to the pdf object model and that is it.
	 */
	private void handlePageBreakBeforeProperty(String value, Object hint) {
		
		try {
			// The value and hint are not read; each call adds a new section and makes it the
			// current body section. Library errors are rethrown as OutputException.
			currentArea.bodyArea.section = pdf.getSections().add();
			return;
		} catch (AsposeBaseException e) {
			throw new OutputException("output.pdf.pageBreakBefore", e);
		}
	}

	private void handleOutsideMirrorIndentProperty(String value) {
	}

	private void handleInsideMirrorIndentProperty(String value) {
	}

	private void handleRightIndentProperty(String value, Object hint) {

		// A value that does not parse gives a right indent of 0.
		float val = NumberUtils.parseFloat(value, 0F);

		Text text = null;
		Heading heading = null;

		Stack<PdfElement> contextStack = getContextStack();
		
		if (hint != null) {
			MarginInfo marginInfo = null;

			PdfStyleForText pdfStyleForText = (PdfStyleForText) hint;
			if(pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;
				if(marginInfo != null) {
					marginInfo.setRight(val);
					removePropertyFromCloneFormat(pdfStyleForText, "right indent");
				}
			}

		} else {
			// get the top of the stack
			if (contextStack.size() == 0) {
				return;	}

			// Only text, paragraph and heading entries take a right indent; other elements ignore
			// it.
			if (contextStack.peek().type.equals(PDF_TEXT) || contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;
				if(text != null) {
					text.getMargin().setRight(val);	}
				
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;
				if(heading != null) {
					heading.getMargin().setRight(val);	}
				
			}
		}
	}

}

package com.torlavex.tpe.engine.output.driver.pdf;

import com.aspose.pdf.elements.BorderSide;
import com.aspose.pdf.elements.Cell;
import com.aspose.pdf.elements.Color;
import com.aspose.pdf.elements.Heading;
import com.aspose.pdf.elements.MarginInfo;
import com.aspose.pdf.elements.PdfElementBase;
import com.aspose.pdf.elements.Table;
import com.aspose.pdf.elements.Text;
import com.aspose.pdf.elements.TextInfo;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.OutputElementType;
import java.util.Stack;

/**
 * Turns template formatting properties into settings on PDF elements. Handlers that take no style
 * hint act on the element at the top of the context stack of the current zone. They do nothing
 * when that stack is empty.
 */
public class PdfDriver implements IOutputDriver {
	private Area currentArea = new Area();

	private String HEADER = "header";

	private String BODY = "body";

	private String PDF_TEXT = "pdf text";

	private String PDF_PARAGRAPH = "pdf paragraph";

	private String PDF_TABLE = "pdf table";

	private String PDF_CELL = "pdf cell";

	private String PDF_HEADING = "pdf heading";

	private Borders borders = null;

	/**
	 * Bundles the text and margin settings of a style with its own copy of the feature, so
	 * properties removed after they are applied leave the caller's feature untouched.
	 */
	private class PdfStyleForText {
		TextInfo textInfo = null;

		MarginInfo marginInfo = null;

		Feature formatInfo = null;

		public PdfStyleForText(TextInfo textInfo, MarginInfo marginInfo,
				Feature formatInfo) {
			this.textInfo = textInfo;
			this.marginInfo = marginInfo;
			// removePropertyFromCloneFormat trims this copy, so each applied property is dropped
			// from this instance only.
			this.formatInfo = formatInfo.copyFeature();
		}
	}

	/**
	 * Pairs a PDF element with its kind string. The handlers cast by that string, so it must match
	 * the real class of pdfElementBase: Text for both text and paragraph, Cell, Table or Heading.
	 */
	private class PdfElement {
		private PdfElementBase pdfElementBase = null;

		private String type = null;

		// this formatInfo keeps track of the format as provided in the template.
		private FormatInfo formatInfo = null;

		public PdfElement(PdfElementBase pdfElementBase, FormatInfo formatInfo,
				String type) {
			this.type = type;
			this.pdfElementBase = pdfElementBase;
			this.formatInfo = formatInfo;
		}
	}

	/**
	 * Sets one value on all four sides. A value that does not parse, or is negative, is ignored.
	 * Values above 1500 are capped, so "2000" becomes 1500. With a style hint the style's margin
	 * is changed. Otherwise the top element of the context stack is changed: cells take the value
	 * as padding, and text, tables and headings take it as margin. Other element kinds are left
	 * alone.
	 */
	private void handleAllBordersMarginProperty(Object hint, String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0)
			return;

		if (val > 1500)
			val = 1500;

		Text text = null;

		Table table = null;

		Cell cell = null;

		Heading heading = null;

		MarginInfo marginInfo = null;

		PdfStyleForText pdfStyleForText = null;

		Stack<PdfElement> contextStack = getContextStack();

		if (hint != null) {
			// The hint must be a PdfStyleForText; any other object fails this cast.
			pdfStyleForText = (PdfStyleForText) hint;

			if (pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;

				marginInfo.setTop(val);
				marginInfo.setRight(val);
				marginInfo.setLeft(val);
				marginInfo.setBottom(val);

				// once this property is applied to the format, the applied
				// 'Top', 'Left', 'Bottom', 'Right' values have to be wiped off
				// from the feature cloned instance.
				removePropertyFromCloneFormat(pdfStyleForText, "all borders margin");
			}
		} else {
			// Without a hint there is nothing to apply to until an element has been pushed.
			if (contextStack.size() == 0)
				return;

			if (contextStack.peek().type.equals(PDF_TEXT)
					|| contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;

				text.getMargin().setTop(val);
				text.getMargin().setRight(val);
				text.getMargin().setLeft(val);
				text.getMargin().setBottom(val);
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				cell = (Cell) contextStack.peek().pdfElementBase;

				// A cell takes the value as inner padding rather than as margin.
				cell.getPadding().setTop(val);
				cell.getPadding().setRight(val);
				cell.getPadding().setLeft(val);
				cell.getPadding().setBottom(val);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;

				table.getMargin().setTop(val);
				table.getMargin().setRight(val);
				table.getMargin().setLeft(val);
				table.getMargin().setBottom(val);
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;

				heading.getMargin().setTop(val);
				heading.getMargin().setRight(val);
				heading.getMargin().setLeft(val);
				heading.getMargin().setBottom(val);
			}
		}
	}

	/**
	 * Follows the same rules as the all-sides handler (unparsable or negative values ignored,
	 * capped at 1500), but only the top side changes.
	 */
	private void handleTopBorderMarginProperty(Object hint, String value) {
		float val = NumberUtils.parseFloat(value, -1);
		if (val < 0)
			return;

		if (val > 1500)
			val = 1500;

		Text text = null;

		Table table = null;

		Cell cell = null;

		Heading heading = null;

		MarginInfo marginInfo = null;

		PdfStyleForText pdfStyleForText = null;

		Stack<PdfElement> contextStack = getContextStack();

		if (hint != null) {
			pdfStyleForText = (PdfStyleForText) hint;

			if (pdfStyleForText != null) {
				marginInfo = pdfStyleForText.marginInfo;

				marginInfo.setTop(val);

				// once this property is applied to the format, the applied
				// 'Top' value has to be wiped off
				// from the feature cloned instance.
				removePropertyFromCloneFormat(pdfStyleForText, "top border margin");
			}
		} else {
			if (contextStack.size() == 0)
				return;

			if (contextStack.peek().type.equals(PDF_TEXT)
					|| contextStack.peek().type.equals(PDF_PARAGRAPH)) {
				text = (Text) contextStack.peek().pdfElementBase;

				text.getMargin().setTop(val);
			} else if (contextStack.peek().type.equals(PDF_CELL)) {
				cell = (Cell) contextStack.peek().pdfElementBase;

				cell.getPadding().setTop(val);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;

				table.getMargin().setTop(val);
			} else if (contextStack.peek().type.equals(PDF_HEADING)) {
				heading = (Heading) contextStack.peek().pdfElementBase;

				heading.getMargin().setTop(val);
			}
		}
	}

	/**
	 * Maps a template border style name to a PDF line style, ignoring case. "none", the empty
	 * string and any unknown name give null, and the style handlers then skip the property without
	 * touching the element. A null value throws.
	 */
	private String getBorderStyle(String value) {
		if (value.equalsIgnoreCase("single")) {
			return "solid";
		} else if (value.equalsIgnoreCase("dotted")) {
			return "dotted";
		} else if (value.equalsIgnoreCase("dash small gap")
				|| value.equalsIgnoreCase("dashed")) {
			return "dashed";
		} else if (value.equalsIgnoreCase("none") || value.equalsIgnoreCase("")) {
			return null;
		}

		return null;
	}

	/**
	 * Style handlers act only when the top element is a cell or a table. The matching flag in
	 * borders is raised only in that case, so it records that the side was really styled.
	 */
	private void handleLeftBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.leftBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Left);
				cell.getBorder().getLeft().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.leftBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;

				table.getBorder().setBorderSide(BorderSide.Left);
				table.getBorder().getLeft().setLineStyle(lineStyleType);
			}
		}
	}

	private void handleBottomBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.bottomBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Bottom);
				cell.getBorder().getBottom().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.bottomBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;
				table.getBorder().getBottom().setLineStyle(lineStyleType);
			}
		}
	}

	private void handleRightBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.rightBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Right);
				cell.getBorder().getRight().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.rightBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;

				table.getBorder().setBorderSide(BorderSide.Right);
				table.getBorder().getRight().setLineStyle(lineStyleType);
			}
		}
	}

	private void handleAllBordersStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			boolean borderStyleIsSet = false;

			if (contextStack.peek().type.equals(PDF_CELL)) {
				cell = (Cell) contextStack.peek().pdfElementBase;

				if (cell != null) {
					cell.getBorder().setBorderSide(BorderSide.All);

					cell.getBorder().getTop().setLineStyle(lineStyleType);
					cell.getBorder().getRight().setLineStyle(lineStyleType);
					cell.getBorder().getLeft().setLineStyle(lineStyleType);
					cell.getBorder().getBottom().setLineStyle(lineStyleType);

					borderStyleIsSet = true;
				}
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				table = (Table) contextStack.peek().pdfElementBase;

				if (table != null) {
					table.getBorder().setBorderSide(BorderSide.All);

					table.getBorder().getTop().setLineStyle(lineStyleType);
					table.getBorder().getRight().setLineStyle(lineStyleType);
					table.getBorder().getLeft().setLineStyle(lineStyleType);
					table.getBorder().getBottom().setLineStyle(lineStyleType);

					borderStyleIsSet = true;
				}
			}

			// The four flags are raised only when a cell or table was styled, never for other
			// element kinds or unknown style names.
			if (borderStyleIsSet && borders != null) {
				borders.topBorderStyleIsSet = true;
				borders.rightBorderStyleIsSet = true;
				borders.leftBorderStyleIsSet = true;
				borders.bottomBorderStyleIsSet = true;
			}
		}
	}

	private void handleTopBorderStyleProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		String lineStyleType = getBorderStyle(value);

		if (lineStyleType != null) {
			if (contextStack.peek().type.equals(PDF_CELL)) {
				if (borders != null)
					borders.topBorderStyleIsSet = true;

				cell = (Cell) contextStack.peek().pdfElementBase;
				cell.getBorder().setBorderSide(BorderSide.Top);
				cell.getBorder().getTop().setLineStyle(lineStyleType);
			} else if (contextStack.peek().type.equals(PDF_TABLE)) {
				if (borders != null)
					borders.topBorderStyleIsSet = true;

				table = (Table) contextStack.peek().pdfElementBase;
				table.getBorder().setBorderSide(BorderSide.Top);
				table.getBorder().getTop().setLineStyle(lineStyleType);
			}
		}
	}

	/**
	 * Width handlers ignore unparsable or negative values; zero is accepted. For a cell the width
	 * is also added to the padding of that side, so the line does not cover the text. Tables get
	 * the line only.
	 */
	private void handleLeftBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.leftBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the left border will cause the border to be drawn over
			// the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Left);
			cell.getBorder().getLeft().setLineWidth(width);

			float paddingLeft = cell.getPadding().getLeft();

			// Padding accumulates, because each call adds the width again. A cell with left
			// padding 2 that receives width 1.5 twice ends at 5.
			paddingLeft += width;

			cell.getPadding().setLeft(paddingLeft);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.leftBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Left);
			table.getBorder().getLeft().setLineWidth(width);
		}
	}

	private void handleBottomBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.bottomBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the bottom border will cause the border to be drawn over
			// the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Bottom);
			cell.getBorder().getBottom().setLineWidth(width);

			float paddingBottom = cell.getPadding().getBottom();

			paddingBottom += width;

			cell.getPadding().setBottom(paddingBottom);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.bottomBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Bottom);
			table.getBorder().getBottom().setLineWidth(width);
		}
	}

	private void handleRightBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.rightBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the right border will cause the border to be drawn over
			// the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Right);
			cell.getBorder().getRight().setLineWidth(width);

			float paddingRight = cell.getPadding().getRight();

			paddingRight += width;

			cell.getPadding().setRight(paddingRight);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.rightBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Right);
			table.getBorder().getRight().setLineWidth(width);
		}
	}

	/**
	 * Adds width to each of the four paddings. For example, paddings 1, 2, 3, 4 with width 0.5
	 * become 1.5, 2.5, 3.5, 4.5.
	 */
	private void modifyCellPaddings(Cell cell, float width) {
		float paddingTop = cell.getPadding().getTop();

		paddingTop += width;

		cell.getPadding().setTop(paddingTop);

		float paddingRight = cell.getPadding().getRight();

		paddingRight += width;

		cell.getPadding().setRight(paddingRight);

		float paddingBottom = cell.getPadding().getBottom();

		paddingBottom += width;

		cell.getPadding().setBottom(paddingBottom);

		float paddingLeft = cell.getPadding().getLeft();

		paddingLeft += width;

		cell.getPadding().setLeft(paddingLeft);
	}

	private void handleAllBordersWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		boolean widthIsSet = false;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			widthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the allborders border will cause the border to be drawn
			// over the cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.All);

			cell.getBorder().getTop().setLineWidth(width);
			cell.getBorder().getRight().setLineWidth(width);
			cell.getBorder().getLeft().setLineWidth(width);
			cell.getBorder().getBottom().setLineWidth(width);

			// Only cells get the extra padding; the table branch below sets the lines alone.
			modifyCellPaddings(cell, width);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			widthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.All);
			table.getBorder().getTop().setLineWidth(width);
			table.getBorder().getRight().setLineWidth(width);
			table.getBorder().getLeft().setLineWidth(width);
			table.getBorder().getBottom().setLineWidth(width);
		}

		// The four width flags are raised together only when a cell or table received the width.
		if (widthIsSet && borders != null) {
			borders.topBorderWidthIsSet = true;
			borders.rightBorderWidthIsSet = true;
			borders.leftBorderWidthIsSet = true;
			borders.bottomBorderWidthIsSet = true;
		}
	}

	private void handleTopBorderWidthProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		float width = NumberUtils.parseFloat(value, -1);

		if (width < 0)
			return;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			if (borders != null)
				borders.topBorderWidthIsSet = true;

			cell = (Cell) contextStack.peek().pdfElementBase;

			// setting the top border will cause the border to be drawn over the
			// cell text.
			// So the cell padding is increased just as much to get rid of
			// the overlap problem
			cell.getBorder().setBorderSide(BorderSide.Top);
			cell.getBorder().getTop().setLineWidth(width);

			float padding = cell.getPadding().getTop();

			padding += width;

			cell.getPadding().setTop(padding);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			if (borders != null)
				borders.topBorderWidthIsSet = true;

			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Top);
			table.getBorder().getTop().setLineWidth(width);
		}
	}

	/**
	 * Picks the stack of the active zone. Any zone name other than body or header selects the
	 * footer stack.
	 */
	private Stack<PdfElement> getContextStack() {
		Stack<PdfElement> contextStack = null;

		if (currentArea.currentZoneInArea.equals(BODY))
			contextStack = currentArea.bodyArea.contextStack;
		else if (currentArea.currentZoneInArea.equals(HEADER))
			contextStack = currentArea.headerArea.contextStack;
		else
			contextStack = currentArea.footerArea.contextStack;

		return contextStack;
	}

	/**
	 * Color handlers set no flag in borders and apply whatever getColor returns, to cells and
	 * tables only.
	 */
	private void handleLeftBorderColorProperty(OutputElementType element,
			String value) {
		// getColor runs before the empty-stack check, so it is evaluated even when nothing gets
		// colored.
		Color color = getColor(value);

		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			cell = (Cell) contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Left);
			cell.getBorder().getLeft().setColor(color);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Left);
			table.getBorder().getLeft().setColor(color);
		}
	}

	private void handleBottomBorderColorProperty(OutputElementType element,
			String value) {
		Color color = getColor(value);

		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		if (contextStack.peek().type.equals(PDF_CELL)) {
			cell = (Cell) contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Bottom);
			cell.getBorder().getBottom().setColor(color);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			table = (Table) contextStack.peek().pdfElementBase;

			table.getBorder().setBorderSide(BorderSide.Bottom);
			table.getBorder().getBottom().setColor(color);
		}
	}

	private void handleRightBorderColorProperty(OutputElementType element,
			String value) {
		Stack<PdfElement> contextStack = getContextStack();

		int size = contextStack.size();

		if (size == 0)
			return;

		Cell cell = null;

		Table table = null;

		// Here the color is looked up only after the stack is known to be non-empty.
		Color color = getColor(value);

		if (contextStack.peek().type.equals(PDF_CELL)) {
			cell = (Cell) contextStack.peek().pdfElementBase;
			cell.getBorder().setBorderSide(BorderSide.Right);
			cell.getBorder().getRight().setColor(color);
		} else if (contextStack.peek().type.equals(PDF_TABLE)) {
			table = (Table) contextStack.peek().pdfElementBase;
			table.getBorder().setBorderSide(BorderSide.Right);
			table.getBorder().getRight().setColor(color);
		}
	}

}

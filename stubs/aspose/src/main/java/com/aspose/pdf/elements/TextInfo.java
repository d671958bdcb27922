// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/**
 * Character and paragraph settings. Unset values (null) are taken from the owner's settings
 * (segment from its text, text from the table or document) when the file is written.
 */
public class TextInfo implements Cloneable {
	TextInfo parent;
	String fontName;
	Float fontSize, lineSpacing, charSpacing, wordSpacing, baseLineOffset;
	Boolean bold, italic, underline, strikeOut, unicode;
	Color textColor, backgroundColor;
	AlignmentType alignment;
	RenderingMode renderingMode;

	public TextInfo() {
	}

	TextInfo(TextInfo parent) {
		this.parent = parent;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public float getFontSize() {
		Float s = get(t -> t.fontSize);
		return s == null ? 12f : s;
	}

	public void setFontName(String v) { fontName = v; }
	public void setFontSize(float v) { fontSize = v; }
	public void setTrueTypeBold(boolean v) { bold = v; }
	public void setTrueTypeItalic(boolean v) { italic = v; }
	public void setUnderLine(boolean v) { underline = v; }
	public void setStrikeOut(boolean v) { strikeOut = v; }
	public void setTextColor(Color v) { textColor = v; }
	public void setBackGroundColor(Color v) { backgroundColor = v; }
	public void setAlignmentType(AlignmentType v) { alignment = v; }
	public void setLineSpacing(float v) { lineSpacing = v; }
	public void setCharSpacing(float v) { charSpacing = v; }
	public void setWordSpacing(float v) { wordSpacing = v; }
	public void setBaseLineOffset(float v) { baseLineOffset = v; }
	public void setRenderingMode(RenderingMode v) { renderingMode = v; }
	public void setIsUnicode(boolean v) { unicode = v; }

	/** The first set value along the chain of owners. */
	<T> T get(java.util.function.Function<TextInfo, T> field) {
		for (TextInfo t = this; t != null; t = t.parent) {
			T v = field.apply(t);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}

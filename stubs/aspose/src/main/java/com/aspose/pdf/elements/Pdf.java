// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import java.io.OutputStream;
import java.util.List;

/** The document: sections of elements, written to PDF by save. */
public class Pdf {
	private final Sections sections = new Sections(this);
	private final TextInfo textInfo = new TextInfo();
	private Document document;
	private PdfWriter writer;

	public Sections getSections() { return sections; }
	public TextInfo getTextInfo() { return textInfo; }

	/** Writes every section, each on new pages, to the stream and closes it. */
	public void save(OutputStream out) throws com.lowagie.text.DocumentException {
		document = new Document();
		writer = PdfWriter.getInstance(document, out);
		boolean first = true;
		for (Section section : sections.list) {
			PageSetup setup = section.getPageSetup();
			com.lowagie.text.Rectangle size = new com.lowagie.text.Rectangle(setup.getPageWidth(), setup.getPageHeight());
			document.setPageSize(section.isLandscape() ? size.rotate() : size);
			MarginInfo m = setup.getMargin();
			document.setMargins(m.getLeft(), m.getRight(), m.getTop(), m.getBottom());
			// Only the odd header and footer are used, so every page of the section gets them and
			// the section's even header, even footer and background colour are ignored, unlike
			// Aspose.Pdf, which gives even pages the even header and footer.
			document.setHeader(headerFooter(section.getOddHeader()));
			document.setFooter(headerFooter(section.getOddFooter()));
			if (first) {
				document.open();
				first = false;
			} else {
				document.newPage();
			}
			for (PdfElementBase element : section.getParagraphs().list) {
				if (element instanceof Text && ((Text) element).firstParagraph) {
					document.newPage();
				}
				Element e = convert(element);
				if (e != null) {
					document.add(e);
				}
			}
		}
		if (first) {
			document.open();
		}
		writer.setPageEmpty(false);
		document.close();
	}

	private com.lowagie.text.HeaderFooter headerFooter(HeaderFooter hf) {
		if (hf == null || hf.getParagraphs().size() == 0) {
			return null;
		}
		Phrase phrase = new Phrase();
		for (PdfElementBase element : hf.getParagraphs().list) {
			Element e = convert(element);
			if (e != null) {
				phrase.add(e);
			}
		}
		com.lowagie.text.HeaderFooter result = new com.lowagie.text.HeaderFooter(phrase, false);
		result.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
		return result;
	}

	private Element convert(PdfElementBase element) {
		if (element instanceof Heading) {
			return paragraph(((Heading) element).text);
		}
		if (element instanceof Text) {
			return paragraph((Text) element);
		}
		if (element instanceof Table) {
			return table((Table) element);
		}
		if (element instanceof Image) {
			return image((Image) element);
		}
		if (element instanceof Attachment) {
			Attachment a = (Attachment) element;
			writer.addAnnotation(PdfAnnotation.createText(writer, new com.lowagie.text.Rectangle(a.rectangle.left, a.rectangle.bottom, a.rectangle.left + 20, a.rectangle.bottom + 20), a.heading, a.content, a.open, "Comment"));
		}
		return null;
	}

	private com.lowagie.text.Paragraph paragraph(Text text) {
		TextInfo info = text.getTextInfo();
		com.lowagie.text.Paragraph p = new com.lowagie.text.Paragraph();
		Float leading = info.get(t -> t.lineSpacing);
		p.setLeading(0, leading == null || leading <= 0 ? 1.2f : leading * 1.2f);
		AlignmentType alignment = info.get(t -> t.alignment);
		if (alignment != null) {
			p.setAlignment(alignment.value);
		}
		MarginInfo m = text.getMargin();
		p.setIndentationLeft(m.getLeft());
		p.setIndentationRight(m.getRight());
		p.setSpacingBefore(m.getTop());
		p.setSpacingAfter(m.getBottom());
		p.setFirstLineIndent(text.firstLineIndent);
		for (Segment segment : text.getSegments().list) {
			TextInfo s = segment.getTextInfo();
			if (s.get(t -> t.renderingMode) == RenderingMode.InvisibleText) {
				continue;
			}
			Chunk chunk = new Chunk(segment.getContent() == null ? "" : segment.getContent(), font(s));
			Color background = s.get(t -> t.backgroundColor);
			if (background != null) {
				chunk.setBackground(background.awt);
			}
			Float offset = s.get(t -> t.baseLineOffset);
			if (offset != null) {
				chunk.setTextRise(offset);
			}
			Float charSpacing = s.get(t -> t.charSpacing);
			if (charSpacing != null) {
				chunk.setCharacterSpacing(charSpacing);
			}
			if (segment.id != null) {
				chunk.setLocalDestination(segment.id);
			}
			if (segment.hyperLink instanceof HyperLinkToLocalPdf) {
				chunk.setLocalGoto(segment.hyperLink.target);
			} else if (segment.hyperLink != null) {
				chunk.setAnchor(segment.hyperLink.target);
			}
			p.add(chunk);
		}
		return p;
	}

	private static Font font(TextInfo info) {
		String name = info.get(t -> t.fontName);
		String base = FontFactory.HELVETICA;
		if (name != null && name.toLowerCase().contains("times")) {
			base = FontFactory.TIMES_ROMAN;
		} else if (name != null && name.toLowerCase().contains("courier")) {
			base = FontFactory.COURIER;
		}
		int style = (Boolean.TRUE.equals(info.get(t -> t.bold)) ? Font.BOLD : 0)
				| (Boolean.TRUE.equals(info.get(t -> t.italic)) ? Font.ITALIC : 0)
				| (Boolean.TRUE.equals(info.get(t -> t.underline)) ? Font.UNDERLINE : 0)
				| (Boolean.TRUE.equals(info.get(t -> t.strikeOut)) ? Font.STRIKETHRU : 0);
		Color color = info.get(t -> t.textColor);
		return FontFactory.getFont(base, info.getFontSize(), style, color == null ? java.awt.Color.BLACK : color.awt);
	}

	private PdfPTable table(Table table) {
		int columns = 1;
		for (Row row : table.getRows().list) {
			int n = 0;
			for (Cell cell : row.getCells().list) {
				n += Math.max(1, cell.getColumnSpan());
			}
			columns = Math.max(columns, n);
		}
		PdfPTable result = new PdfPTable(columns);
		result.setWidthPercentage(100);
		float[] widths = widths(table.getColumnWidths(), columns);
		if (widths != null) {
			result.setWidths(widths);
		}
		if (table.horizontalAlignment != null) {
			result.setHorizontalAlignment(table.horizontalAlignment.value);
		}
		for (Row row : table.getRows().list) {
			for (Cell cell : row.getCells().list) {
				PdfPCell c = new PdfPCell();
				c.setColspan(Math.max(1, cell.getColumnSpan()));
				MarginInfo pad = cell.getPadding();
				MarginInfo def = table.getDefaultCellPadding();
				c.setPaddingLeft(Math.max(2, pad.getLeft() + def.getLeft()));
				c.setPaddingRight(Math.max(2, pad.getRight() + def.getRight()));
				c.setPaddingTop(pad.getTop() + def.getTop());
				c.setPaddingBottom(Math.max(2, pad.getBottom() + def.getBottom()));
				Color background = cell.backgroundColor != null ? cell.backgroundColor : table.backgroundColor;
				if (background != null) {
					c.setBackgroundColor(background.awt);
				}
				if (row.fixedRowHeight > 0) {
					c.setFixedHeight(row.fixedRowHeight);
				}
				borders(c, cell.getBorder().sides != 0 ? cell.getBorder() : table.getBorder());
				for (PdfElementBase element : cell.getParagraphs().list) {
					Element e = convert(element);
					if (e != null) {
						c.addElement(e);
					}
				}
				result.addCell(c);
			}
			result.completeRow();
		}
		return result;
	}

	private static void borders(PdfPCell c, BorderInfo border) {
		c.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
		c.setBorderWidthLeft(width(border, BorderSide.Left, border.getLeft()));
		c.setBorderWidthTop(width(border, BorderSide.Top, border.getTop()));
		c.setBorderWidthRight(width(border, BorderSide.Right, border.getRight()));
		c.setBorderWidthBottom(width(border, BorderSide.Bottom, border.getBottom()));
	}

	private static float width(BorderInfo border, int side, GraphInfo g) {
		return (border.sides & side) != 0 || g.lineWidth > 0 ? Math.max(g.lineWidth, 0.5f) : 0f;
	}

	private static float[] widths(String columnWidths, int columns) {
		if (columnWidths == null) {
			return null;
		}
		List<String> parts = List.of(columnWidths.trim().split("\\s+"));
		if (parts.size() != columns) {
			return null;
		}
		float[] widths = new float[columns];
		try {
			for (int i = 0; i < columns; i++) {
				widths[i] = Float.parseFloat(parts.get(i));
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return widths;
	}

	private com.lowagie.text.Image image(Image image) {
		ImageInfo info = image.getImageInfo();
		if (image.disabled || info.file == null) {
			return null;
		}
		try {
			com.lowagie.text.Image result = com.lowagie.text.Image.getInstance(info.file);
			if (info.fixWidth > 0 || info.fixHeight > 0) {
				result.scaleAbsolute(info.fixWidth > 0 ? info.fixWidth : result.getWidth(), info.fixHeight > 0 ? info.fixHeight : result.getHeight());
			}
			if (info.alignment != null) {
				result.setAlignment(info.alignment.value);
			}
			return result;
		} catch (Exception e) {
			throw new com.aspose.pdf.exception.AsposeBaseException("Could not read image " + info.file, e);
		}
	}
}

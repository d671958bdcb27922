// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import org.apache.poi.common.usermodel.PictureType;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.VerticalAlign;
import org.apache.poi.xwpf.usermodel.XWPFAbstractFootnoteEndnote;
import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFComments;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHdrFtr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STHdrFtr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STPageOrientation;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STSectionMark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

/** Turns a Document tree into an Office Open XML word-processing file with Apache POI. */
class DocxWriter {
	private final Document doc;
	private XWPFDocument x;
	private final Map<String, BigInteger> bookmarkIds = new HashMap<String, BigInteger>();
	private final Map<List, int[]> listCounters = new HashMap<List, int[]>();
	private int commentId;

	DocxWriter(Document doc) {
		this.doc = doc;
	}

	void write(String file) throws IOException {
		x = new XWPFDocument();
		XWPFStyles styles = x.createStyles();
		if (doc.styleSource != null) {
			try (InputStream in = new FileInputStream(doc.styleSource); XWPFDocument source = new XWPFDocument(in)) {
				styles.setStyles(source.getStyle());
			} catch (org.apache.xmlbeans.XmlException e) {
				throw new IOException(e);
			}
		}
		for (Style style : doc.getStyles().byName.values()) {
			if (!style.loaded) {
				styles.addStyle(new XWPFStyle(style(style)));
			}
		}
		CTBody body = x.getDocument().getBody();
		java.util.List<Section> sections = doc.childrenOf(Section.class);
		for (int i = 0; i < sections.size(); i++) {
			Section section = sections.get(i);
			blocks(section.body, body::addNewP, body::addNewTbl, x);
			boolean last = i == sections.size() - 1;
			CTSectPr sectPr = last ? (body.isSetSectPr() ? body.getSectPr() : body.addNewSectPr()) : body.addNewP().addNewPPr().addNewSectPr();
			section(sectPr, section);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			x.write(out);
		}
		x.close();
	}

	private void section(CTSectPr sectPr, Section section) {
		PageSetup setup = section.getPageSetup();
		boolean landscape = setup.get("orientation", 1) == 2;
		double w = setup.getPageWidth(), h = setup.getPageHeight();
		CTPageSz size = sectPr.isSetPgSz() ? sectPr.getPgSz() : sectPr.addNewPgSz();
		size.setW(twips(landscape ? Math.max(w, h) : w));
		size.setH(twips(landscape ? Math.min(w, h) : h));
		if (landscape) {
			size.setOrient(STPageOrientation.LANDSCAPE);
		}
		CTPageMar margins = sectPr.isSetPgMar() ? sectPr.getPgMar() : sectPr.addNewPgMar();
		margins.setLeft(twips(setup.getLeftMargin()));
		margins.setRight(twips(setup.getRightMargin()));
		margins.setTop(twips(setup.getTopMargin()));
		margins.setBottom(twips(setup.getBottomMargin()));
		margins.setHeader(twips(setup.get("headerDistance", 36.0)));
		margins.setFooter(twips(setup.get("footerDistance", 36.0)));
		margins.setGutter(twips(setup.get("gutter", 0.0)));
		STSectionMark.Enum[] marks = {STSectionMark.CONTINUOUS, STSectionMark.NEXT_COLUMN, STSectionMark.NEXT_PAGE, STSectionMark.EVEN_PAGE, STSectionMark.ODD_PAGE};
		sectPr.addNewType().setVal(marks[Math.max(0, Math.min(4, section.startType - 3))]);
		XWPFHeaderFooterPolicy policy = new XWPFHeaderFooterPolicy(x, sectPr);
		for (HeaderFooter hf : section.getHeadersFooters().byKind.values()) {
			STHdrFtr.Enum type = hf.kind == 1 || hf.kind == 3 ? STHdrFtr.DEFAULT : hf.kind == 0 || hf.kind == 2 ? STHdrFtr.EVEN : STHdrFtr.FIRST;
			XWPFHeaderFooter part = hf.kind == 0 || hf.kind == 1 || hf.kind == 4 ? policy.createHeader(type) : policy.createFooter(type);
			CTHdrFtr ct = part._getHdrFtr();
			blocks(hf, ct::addNewP, ct::addNewTbl, part);
		}
	}

	private void blocks(CompositeNode container, Supplier<CTP> newParagraph, Supplier<CTTbl> newTable, IBody body) {
		for (Node node : container.children) {
			if (node instanceof Paragraph) {
				paragraph(new XWPFParagraph(newParagraph.get(), body), (Paragraph) node, body);
			} else if (node instanceof Table) {
				table(newTable.get(), (Table) node, body);
			}
		}
	}

	private void table(CTTbl ct, Table table, IBody body) {
		// Every table gets single-line outer and inside borders, whatever border settings the
		// Table holds, whereas Aspose.Words writes the table's own borders.
		CTTblBorders borders = ct.addNewTblPr().addNewTblBorders();
		borders.addNewTop().setVal(STBorder.SINGLE);
		borders.addNewLeft().setVal(STBorder.SINGLE);
		borders.addNewBottom().setVal(STBorder.SINGLE);
		borders.addNewRight().setVal(STBorder.SINGLE);
		borders.addNewInsideH().setVal(STBorder.SINGLE);
		borders.addNewInsideV().setVal(STBorder.SINGLE);
		for (Row row : table.getRows()) {
			CTRow tr = ct.addNewTr();
			double height = row.rowFormat.get("height", 0.0);
			if (height > 0) {
				tr.addNewTrPr().addNewTrHeight().setVal(twips(height));
			}
			CTTc previous = null;
			for (Cell cell : row.getCells()) {
				CellFormat format = cell.getCellFormat();
				if (format.get("hMerge", CellMerge.NONE) == CellMerge.PREVIOUS && previous != null) {
					CTTcPr pr = previous.getTcPr();
					pr.addNewGridSpan();
					int span = pr.getGridSpan().getVal() == null ? 1 : pr.getGridSpan().getVal().intValue();
					pr.getGridSpan().setVal(BigInteger.valueOf(span + 1));
					pr.getTcW().setW(BigInteger.valueOf(((BigInteger) pr.getTcW().getW()).longValue() + twips(format.getWidth()).longValue()));
					continue;
				}
				CTTc tc = tr.addNewTc();
				CTTcPr pr = tc.addNewTcPr();
				pr.addNewTcW().setW(twips(format.getWidth()));
				pr.getTcW().setType(STTblWidth.DXA);
				int vMerge = format.get("vMerge", CellMerge.NONE);
				if (vMerge != CellMerge.NONE) {
					pr.addNewVMerge().setVal(vMerge == CellMerge.FIRST ? STMerge.RESTART : STMerge.CONTINUE);
				}
				Color background = format.getShading().get("background", null);
				if (background != null) {
					pr.addNewShd().setFill(hex(background));
				}
				blocks(cell, tc::addNewP, tc::addNewTbl, body);
				if (tc.sizeOfPArray() == 0) {
					tc.addNewP();
				}
				previous = tc;
			}
		}
	}

	private void paragraph(XWPFParagraph p, Paragraph paragraph, IBody body) {
		paragraphFormat(p, paragraph.getParagraphFormat());
		ListFormat list = paragraph.listFormat;
		if (list.list != null) {
			// List numbers and bullets go into the paragraph as literal text, not as Word list
			// numbering as Aspose.Words writes them, so renumbering in Word will not update them.
			// Each list keeps one counter per level, and advancing a level resets the deeper ones.
			// For example, 1., 2., then level 1 gives 1., and a return to level 0 gives 3.
			int[] counters = listCounters.computeIfAbsent(list.list, l -> new int[9]);
			counters[list.levelNumber]++;
			for (int i = list.levelNumber + 1; i < 9; i++) {
				counters[i] = 0;
			}
			p.createRun().setText(list.list.numbered ? counters[list.levelNumber] + ".\t" : "\u2022\t");
			if (paragraph.getParagraphFormat().get("leftIndent", null) == null) {
				p.setIndentationLeft(360 * (list.levelNumber + 1));
				p.setIndentationHanging(360);
			}
		}
		CTP ctp = p.getCTP();
		for (Node node : paragraph.children) {
			if (node instanceof Run) {
				run(p, (Run) node);
			} else if (node instanceof BookmarkStart) {
				BookmarkStart mark = (BookmarkStart) node;
				BigInteger id = bookmarkIds.computeIfAbsent(mark.name, n -> BigInteger.valueOf(bookmarkIds.size()));
				if (node.getNodeType() == Node.BOOKMARK_START) {
					CTBookmark start = ctp.addNewBookmarkStart();
					start.setName(mark.name);
					start.setId(id);
				} else {
					ctp.addNewBookmarkEnd().setId(id);
				}
			} else if (node instanceof Shape) {
				Shape shape = (Shape) node;
				// The picture file is read only here, at save time, so it must still exist then.
				// Its format comes from the file name alone, whereas Aspose.Words loads the image
				// when it is inserted and detects the format from its content.
				try (InputStream in = new FileInputStream(shape.file)) {
					p.createRun().addPicture(in, pictureType(shape.file), new java.io.File(shape.file).getName(), Units.toEMU(shape.width), Units.toEMU(shape.height));
				} catch (Exception e) {
					throw new IllegalStateException("Could not add picture " + shape.file, e);
				}
			} else if (node instanceof Footnote) {
				Footnote note = (Footnote) node;
				XWPFAbstractFootnoteEndnote part = note.footnoteType == FootnoteType.ENDNOTE ? x.createEndnote() : x.createFootnote();
				for (Paragraph child : note.childrenOf(Paragraph.class)) {
					paragraph(part.createParagraph(), child, part);
				}
				p.addFootnoteReference(part);
			} else if (node instanceof Comment) {
				Comment comment = (Comment) node;
				XWPFComments comments = x.getDocComments() == null ? x.createComments() : x.getDocComments();
				BigInteger id = BigInteger.valueOf(commentId++);
				XWPFComment c = comments.createComment(id);
				c.setAuthor(comment.author);
				c.setInitials(comment.initial);
				for (Paragraph child : comment.childrenOf(Paragraph.class)) {
					paragraph(c.createParagraph(), child, c);
				}
				ctp.addNewR().addNewCommentReference().setId(id);
			}
		}
	}

	private void run(XWPFParagraph p, Run run) {
		if ("field".equals(run.kind)) {
			CTSimpleField field = p.getCTP().addNewFldSimple();
			field.setInstr(run.target);
			if (run.text != null && !run.text.isEmpty()) {
				field.addNewR().addNewT().setStringValue(run.text);
			}
		} else if ("anchor".equals(run.kind)) {
			CTHyperlink link = p.getCTP().addNewHyperlink();
			link.setAnchor(run.target);
			link.addNewR().addNewT().setStringValue(run.text);
		} else {
			XWPFRun r = "link".equals(run.kind) ? p.createHyperlinkRun(run.target) : p.createRun();
			font(r, run.font);
			if ("page".equals(run.kind) || "column".equals(run.kind)) {
				r.addBreak("page".equals(run.kind) ? BreakType.PAGE : BreakType.COLUMN);
			} else {
				r.setText(run.text);
			}
		}
	}

	private void font(XWPFRun r, Font f) {
		String name = f.get("name", null);
		if (name != null) {
			r.setFontFamily(name);
		}
		Double size = f.get("size", null);
		if (size != null) {
			r.setFontSize(size);
		}
		r.setBold(f.is("bold"));
		r.setItalic(f.is("italic"));
		Color color = f.get("color", null);
		if (color != null) {
			r.setColor(hex(color));
		}
		int underline = f.get("underline", Underline.NONE);
		if (underline != Underline.NONE) {
			r.setUnderline(UnderlinePatterns.valueOf(underline));
		}
		r.setStrikeThrough(f.is("strike"));
		r.setDoubleStrikethrough(f.is("doubleStrike"));
		r.setCapitalized(f.is("allCaps"));
		r.setSmallCaps(f.is("smallCaps"));
		r.setVanish(f.is("hidden"));
		r.setEmbossed(f.is("emboss"));
		r.setImprinted(f.is("engrave"));
		r.setShadow(f.is("shadow"));
		if (f.is("subscript") || f.is("superscript")) {
			r.setSubscript(f.is("subscript") ? VerticalAlign.SUBSCRIPT : VerticalAlign.SUPERSCRIPT);
		}
		Double spacing = f.get("spacing", null);
		if (spacing != null) {
			r.setCharacterSpacing(twips(spacing).intValue());
		}
		Double position = f.get("position", null);
		if (position != null) {
			r.setTextPosition((int) Math.round(position * 2));
		}
		Integer scaling = f.get("scaling", null);
		if (scaling != null) {
			r.setTextScale(scaling);
		}
		Style style = doc.getStyles().get(f.get("style", ""));
		if (style != null) {
			r.setStyle(style.id);
		}
	}

	private void paragraphFormat(XWPFParagraph p, ParagraphFormat f) {
		Style style = doc.getStyles().get(f.get("style", ""));
		if (style != null) {
			p.setStyle(style.id);
		}
		Integer alignment = f.get("alignment", null);
		if (alignment != null) {
			org.apache.poi.xwpf.usermodel.ParagraphAlignment[] values = {org.apache.poi.xwpf.usermodel.ParagraphAlignment.LEFT,
					org.apache.poi.xwpf.usermodel.ParagraphAlignment.CENTER, org.apache.poi.xwpf.usermodel.ParagraphAlignment.RIGHT,
					org.apache.poi.xwpf.usermodel.ParagraphAlignment.BOTH, org.apache.poi.xwpf.usermodel.ParagraphAlignment.DISTRIBUTE};
			p.setAlignment(values[Math.max(0, Math.min(4, alignment))]);
		}
		Double v = f.get("leftIndent", null);
		if (v != null) {
			p.setIndentationLeft(twips(v).intValue());
		}
		if ((v = f.get("rightIndent", null)) != null) {
			p.setIndentationRight(twips(v).intValue());
		}
		if ((v = f.get("firstLineIndent", null)) != null) {
			if (v < 0) {
				p.setIndentationHanging(twips(-v).intValue());
			} else {
				p.setIndentationFirstLine(twips(v).intValue());
			}
		}
		if ((v = f.get("spaceBefore", null)) != null) {
			p.setSpacingBefore(twips(v).intValue());
		}
		if ((v = f.get("spaceAfter", null)) != null) {
			p.setSpacingAfter(twips(v).intValue());
		}
		if (f.is("pageBreakBefore")) {
			p.setPageBreak(true);
		}
		if (f.is("keepWithNext")) {
			p.setKeepNext(true);
		}
	}

	/** A style of the file, with the character and paragraph settings of the Style. */
	private CTStyle style(Style style) {
		CTStyle ct = CTStyle.Factory.newInstance();
		ct.setStyleId(style.id);
		ct.addNewName().setVal(style.name);
		ct.setType(style.type == StyleType.CHARACTER ? STStyleType.CHARACTER : style.type == StyleType.LIST ? STStyleType.NUMBERING : STStyleType.PARAGRAPH);
		XWPFParagraph p = new XWPFParagraph(CTP.Factory.newInstance(), x);
		XWPFRun r = p.createRun();
		font(r, style.getFont());
		ct.setRPr(r.getCTR().getRPr());
		if (style.type == StyleType.PARAGRAPH) {
			paragraphFormat(p, style.getParagraphFormat());
			if (p.getCTP().isSetPPr()) {
				ct.addNewPPr().set(p.getCTP().getPPr());
			}
		}
		return ct;
	}

	/**
	 * Any extension other than jpg, jpeg, gif or bmp is written as PNG, whatever the file actually
	 * holds.
	 */
	private static PictureType pictureType(String file) {
		String name = file.toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return PictureType.JPEG;
		}
		if (name.endsWith(".gif")) {
			return PictureType.GIF;
		}
		if (name.endsWith(".bmp")) {
			return PictureType.BMP;
		}
		return PictureType.PNG;
	}

	private static BigInteger twips(double points) {
		return BigInteger.valueOf(Math.round(points * 20));
	}

	private static String hex(Color c) {
		return String.format("%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
	}
}

// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Writes into a document at a cursor: a paragraph and the position among its children. Cell and
 * row settings apply to the current cell and row and are carried over to the next ones.
 */
public class DocumentBuilder {
	private final Document doc;
	private Paragraph paragraph;
	private int index;
	private final Font font = new Font();
	private CellFormat cellFormat = new CellFormat();
	private RowFormat rowFormat = new RowFormat();
	private final Stack<Table> tables = new Stack<Table>();

	public DocumentBuilder(Document doc) {
		this.doc = doc;
		moveTo(doc.getLastSection().getBody().getLastParagraph());
	}

	public Font getFont() { return font; }
	public ParagraphFormat getParagraphFormat() { return paragraph.getParagraphFormat(); }
	public ListFormat getListFormat() { return paragraph.listFormat; }
	public CellFormat getCellFormat() { return cellFormat; }
	public RowFormat getRowFormat() { return rowFormat; }
	public Paragraph getCurrentParagraph() { return paragraph; }
	public Section getCurrentSection() { return paragraph.ancestor(Section.class); }
	public Story getCurrentStory() { return paragraph.ancestor(Story.class); }
	public PageSetup getPageSetup() { return getCurrentSection().getPageSetup(); }
	public void clearRunAttrs() { font.clearFormatting(); }

	/** The node at the cursor, null at the end of the paragraph. */
	public Node getCurrentNode() {
		return index < paragraph.children.size() ? paragraph.children.get(index) : null;
	}

	/** To the end of a paragraph (the last paragraph of a story), or before an inline node. */
	public void moveTo(Node node) {
		if (node instanceof Story) {
			node = ((Story) node).getLastParagraph();
		}
		if (node instanceof Paragraph) {
			paragraph = (Paragraph) node;
			index = paragraph.children.size();
		} else if (node.parent instanceof Paragraph) {
			paragraph = (Paragraph) node.parent;
			index = paragraph.children.indexOf(node);
		} else {
			throw new IllegalArgumentException("Cannot move to a node of type " + node.getNodeType());
		}
	}

	/** To the end of a header or footer of the current section, made when missing. */
	public void moveToHeaderFooter(int kind) {
		moveTo(getCurrentSection().headerFooter(doc, kind).getLastParagraph());
	}

	public boolean moveToBookmark(String name, boolean isStart, boolean isAfter) {
		BookmarkStart mark = find(doc, name, isStart);
		if (mark == null) {
			return false;
		}
		moveTo(mark);
		index += isAfter ? 1 : 0;
		return true;
	}

	private static BookmarkStart find(Node node, String name, boolean start) {
		if (node instanceof BookmarkStart && ((BookmarkStart) node).name.equals(name)
				&& (node.getNodeType() == Node.BOOKMARK_START) == start) {
			return (BookmarkStart) node;
		}
		if (node instanceof CompositeNode) {
			for (Node child : ((CompositeNode) node).children) {
				BookmarkStart found = find(child, name, start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private <T extends Node> T insert(T node) {
		paragraph.insert(index++, node);
		return node;
	}

	/** Writes text; line breaks in it end paragraphs. */
	public void write(String text) {
		String[] lines = text.split("\r\n|\r|\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				writeln();
			}
			if (!lines[i].isEmpty()) {
				insert(new Run(lines[i], font, null, null));
			}
		}
	}

	/** Ends the paragraph at the cursor: what follows the cursor goes into a new paragraph with the same settings. */
	public void writeln() {
		Paragraph next = new Paragraph(doc);
		next.getParagraphFormat().copyFrom(paragraph.getParagraphFormat());
		next.listFormat.copyFrom(paragraph.listFormat);
		for (Node node : new ArrayList<Node>(paragraph.children.subList(index, paragraph.children.size()))) {
			next.appendChild(node);
		}
		paragraph.parent.insertAfter(next, paragraph);
		paragraph = next;
		index = 0;
	}

	/** 1 page, 2 column, 3 continuous section, 4 section on new column, 5 section on new page, 6 even page, 7 odd page. */
	public void insertBreak(int type) {
		if (type < 3) {
			insert(new Run("", font, type == 1 ? "page" : "column", null));
			return;
		}
		Section current = getCurrentSection();
		Section section = new Section(doc);
		section.getPageSetup().copyFrom(current.getPageSetup());
		section.startType = type;
		doc.insertAfter(section, current);
		if (paragraph.parent == current.body) {
			writeln();
			section.body.children.clear();
			ArrayList<Node> body = current.body.children;
			for (Node node : new ArrayList<Node>(body.subList(body.indexOf(paragraph), body.size()))) {
				section.body.appendChild(node);
			}
		} else {
			moveTo(section.body.getLastParagraph());
		}
	}

	public void startTable() {
		if (paragraph.getCount() > 0) {
			writeln();
		}
		Table table = new Table();
		paragraph.parent.insert(paragraph.parent.children.indexOf(paragraph), table);
		tables.push(table);
	}

	public void insertCell() {
		Table table = tables.peek();
		if (table.openRow == null) {
			table.openRow = new Row();
			table.openRow.rowFormat.copyFrom(rowFormat);
			rowFormat = table.openRow.rowFormat;
			table.appendChild(table.openRow);
		}
		Cell cell = new Cell();
		cell.getCellFormat().copyAll(cellFormat);
		cellFormat = cell.getCellFormat();
		table.openRow.appendChild(cell);
		Paragraph p = new Paragraph(doc);
		cell.appendChild(p);
		moveTo(p);
	}

	public void endRow() {
		tables.peek().openRow = null;
	}

	/** Ends the table; the cursor goes to the paragraph after it. */
	public Table endTable() {
		Table table = tables.pop();
		CompositeNode parent = table.parent;
		int i = parent.children.indexOf(table) + 1;
		if (i >= parent.children.size() || !(parent.children.get(i) instanceof Paragraph)) {
			parent.insert(i, new Paragraph(doc));
		}
		moveTo(parent.children.get(i));
		return table;
	}

	public BookmarkStart startBookmark(String name) { return insert(new BookmarkStart(name, true)); }
	public void endBookmark(String name) { insert(new BookmarkStart(name, false)); }

	public Footnote insertFootnote(int type, String text) {
		Footnote footnote = new Footnote(type);
		Paragraph p = new Paragraph(doc);
		p.appendChild(new Run(text, font, null, null));
		footnote.appendChild(p);
		return insert(footnote);
	}

	public Shape insertImage(String file) throws java.io.IOException { return insert(new Shape(file)); }

	/** A field with its code; the value stands as its result until a word processor updates it. */
	public void insertField(String code, String value) { insert(new Run(value, font, "field", code)); }
	public void insertTableOfContents(String switches) { insertField("TOC " + switches, ""); }

	public void insertHyperlink(String text, String target, boolean isBookmark) {
		insert(new Run(text, font, isBookmark ? "anchor" : "link", target));
	}
}

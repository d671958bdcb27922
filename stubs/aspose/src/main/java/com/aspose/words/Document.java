// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;

/**
 * A Word document: sections of paragraphs and tables. It is always saved as an Office Open XML
 * (.docx) package, whatever the file's extension (.doc, .dot, .docx): Word, LibreOffice and
 * Apache POI read that content also under a .doc name.
 */
public class Document extends CompositeNode {
	private final StyleCollection styles = new StyleCollection();
	/** Word file whose styles the saved document takes over. */
	String styleSource;

	public Document() {
		super(DOCUMENT);
		appendChild(new Section(this));
	}

	/** A blank document with the styles of the Word (Office Open XML) file. */
	public Document(String file) throws IOException {
		this();
		copyStylesFromTemplate(file);
	}

	/** Takes over the styles of the Word (Office Open XML) file. */
	public void copyStylesFromTemplate(String file) throws IOException {
		try (InputStream in = new FileInputStream(file); XWPFDocument source = new XWPFDocument(in)) {
			for (CTStyle s : source.getStyle().getStyleList()) {
				if (s.getName() != null && styles.get(s.getName().getVal()) == null) {
					// the file's style types count paragraph 1, character 2, table 3, numbering 4
					int type = s.getType() == null ? StyleType.PARAGRAPH : s.getType().intValue();
					Style style = new Style(type, s.getName().getVal(), s.getStyleId());
					style.loaded = true;
					styles.byName.put(style.name, style);
				}
			}
		} catch (org.apache.xmlbeans.XmlException e) {
			throw new IOException(e);
		}
		styleSource = file;
	}

	public Section getLastSection() {
		java.util.List<Section> sections = childrenOf(Section.class);
		return sections.get(sections.size() - 1);
	}

	public StyleCollection getStyles() { return styles; }

	public void save(String file) throws IOException {
		new DocxWriter(this).write(file);
	}
}

// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** A note annotation, written as a text annotation on the page. */
public class Attachment extends PdfElementBase {
	final Rectangle rectangle;
	String heading = "", content = "";
	boolean open;

	public Attachment(Section section, Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	public void setAttachType(AttachmentType v) { }
	public void setAnnotationIconType(AnnotationIconType v) { }
	public void setIconOpacity(float v) { }
	public void setNoteOpen(boolean v) { open = v; }
	public void setNoteHeading(String v) { heading = v; }
	public void setNoteContent(String v) { content = v; }
}

/*
 * Turns a document specification's runtime tree into an XML file by acting as its visitor.
 * beginVisitDocumentSpecification opens the file and writes the root element, each begin callback
 * of the runtime walk opens a feature element holding the visited element's properties, each end
 * callback closes it, and endVisitDocumentSpecification closes the root and the file. The
 * callbacks share the open stream, the XML writer and an indentation depth, so they work only in
 * the paired begin/end order that accept produces, starting with the document callback, which
 * alone creates the writer.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.config.TRSConfigConstants;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.CryptoUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the runtime part of a document specification as the feature/property XML that
 * DocumentSpecificationBuilder.load reads back (Report->Runtime->Metadata, Output->Target,
 * Log->Destination, Templates->Template->Data sources->Source / Template variables->Variable).
 * Password properties are written encrypted. The configuration callbacks write nothing: a
 * specification is always loaded together with its own configuration file.
 */
public class DocumentSpecificationWriter implements DocumentSpecificationVisitor {
	/**
	 * Fixed at construction; the file is opened only when the document walk begins.
	 */
	private File file = null;
	/**
	 * Kept apart from the XML writer so closeStream can release the file on any failure.
	 */
	private OutputStream stream = null;
	private XMLStreamWriter writer = null;
	/**
	 * Nesting depth, for one element a line indented by tabs.
	 */
	private int depth = 0;

	/**
	 * @param fileName a file URI string (file:...) or a plain file path
	 */
	public DocumentSpecificationWriter(String fileName) throws TRSException {
		// A string that parses as a URI with scheme "file" is mapped to a path by the URI;
		// anything else parsing without error, such as "out/a.xml" with no scheme, is used as a
		// plain path. Example: "file:/tmp/a.xml" yields /tmp/a.xml.
		try {
			URI uri = new URI(fileName);
			file = "file".equals(uri.getScheme()) ? new File(uri) : new File(fileName); //$NON-NLS-1$
		} catch (URISyntaxException e) {
			file = new File(fileName);
		} catch (IllegalArgumentException e) {
			throw new TRSException(e);
		}
	}

	/**
	 * Each element starts on its own line indented by one tab per depth level, since the stream
	 * writer adds no formatting itself.
	 */
	private void newLine() throws XMLStreamException {
		writer.writeCharacters("\n");
		for (int i = 0; i < depth; i++) {
			writer.writeCharacters("\t");
		}
	}

	/**
	 * newLine runs before depth rises, so the feature tag sits at the current level and its
	 * properties one tab deeper; a null element writes a bare container. On an XML error the file
	 * stream is closed before TRSException is thrown.
	 */
	private void beginFeature(String tag, AltairDocumentElement element) throws TRSException {
		try {
			newLine();
			depth++;
			writer.writeStartElement(TRSConfigConstants.FEATURE);
			writer.writeAttribute(TRSConfigConstants.TAG, tag);
			if (element != null) {
				for (String name : element.getProperties()) {
					writeProperty(element.getProperty(name));
				}
			}
		} catch (XMLStreamException e) {
			closeStream();
			throw new TRSException(e);
		}
	}

	/**
	 * "type" is written before "value".
	 */
	private void writeProperty(Property property) throws XMLStreamException {
		// All attributes must be written right after writeEmptyElement, before the next newLine,
		// which is why they all come in this block.
		newLine();
		writer.writeEmptyElement(TRSConfigConstants.PROPERTY);
		writer.writeAttribute(TRSConfigConstants.PROPERTY_NAME, property.getName());
		// A null value is written as an empty string; only a type of exactly "password" sends the
		// value through CryptoUtils.encryptPassword, and an untyped property is written as it is.
		String raw = property.getValue() == null ? "" : property.getValue().getRawValue(); //$NON-NLS-1$
		if (property.getType() != null) {
			writer.writeAttribute(TRSConfigConstants.PROPERTY_TYPE, property.getType());
			if (property.getType().equals("password")) { //$NON-NLS-1$
				raw = CryptoUtils.encryptPassword(raw);
			}
		}
		writer.writeAttribute(TRSConfigConstants.PROPERTY_VALUE, raw);
		// The flags go out as the strings "true" or "false".
		writer.writeAttribute(TRSConfigConstants.PROPERTY_EDITABLE, String.valueOf(property.isEditable()));
		writer.writeAttribute(TRSConfigConstants.PROPERTY_VISIBLE, String.valueOf(property.isVisible()));
		writer.writeAttribute(TRSConfigConstants.PROPERTY_REQUIRED, String.valueOf(property.isRequired()));
	}

	/**
	 * depth drops before newLine so the end tag lines up with its start tag; a feature opened at
	 * depth 1 raised depth to 2 for its properties, and closing returns to 1 and writes one tab.
	 * Unpaired calls would shift indentation and nesting.
	 */
	private void endFeature() throws TRSException {
		try {
			depth--;
			newLine();
			writer.writeEndElement();
		} catch (XMLStreamException e) {
			closeStream();
			throw new TRSException(e);
		}
	}

	/**
	 * Missing parent directories are created; if that fails, opening the file raises the
	 * IOException instead. An existing file is overwritten, and UTF-8 is used for both the encoder
	 * and the XML declaration.
	 */
	public void beginVisitDocumentSpecification(AltairDocumentSpecification inspec) throws TRSException {
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			stream = new FileOutputStream(file);
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8"); //$NON-NLS-1$
			writer.writeStartDocument("UTF-8", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeCharacters("\n");
			writer.writeStartElement(TRSConfigConstants.TRS_REPORT);
			// Top-level features are indented by one tab under the root element.
			depth = 1;
		} catch (IOException e) {
			closeStream();
			throw new TRSException(e);
		} catch (XMLStreamException e) {
			closeStream();
			throw new TRSException(e);
		}
	}

	/**
	 * XMLStreamWriter.close does not close the underlying stream, so the stream is closed
	 * explicitly; the finally block closes it again on failure, and a second close of a closed
	 * stream has no effect.
	 */
	public void endVisitDocumentSpecification(AltairDocumentSpecification inspec) throws TRSException {
		try {
			writer.writeCharacters("\n");
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.close();
			stream.close();
		} catch (IOException e) {
			throw new TRSException(e);
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		} finally {
			closeStream();
		}
	}

	/**
	 * Close errors are swallowed so the exception already being raised stays the one reported.
	 */
	private void closeStream() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// already failing or closed; nothing more to do
			}
		}
	}

	/**
	 * Group callbacks pass null, so their features hold only child features and no properties.
	 */
	public void beginVisitRuntimeOptions() throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_TRS_RUNTIME, null);
	}

	public void endVisitRuntimeOptions() throws TRSException {
		endFeature();
	}

	public void beginVisitMetadata(AltairMetadata metadata) throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_METADATA, metadata);
	}

	public void endVisitMetadata(AltairMetadata metadata) throws TRSException {
		endFeature();
	}

	/**
	 * This argument-less overload opens the group container; the overload taking an AltairOutput
	 * writes one entry inside it, and the log pair below works the same way.
	 */
	public void beginVisitOutput() throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_OUTPUT, null);
	}

	public void endVisitOutput() throws TRSException {
		endFeature();
	}

	public void beginVisitOutput(AltairOutput output) throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_TARGET, output);
	}

	public void endVisitOutput(AltairOutput output) throws TRSException {
		endFeature();
	}

	public void beginVisitLog() throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_LOG, null);
	}

	public void endVisitLog() throws TRSException {
		endFeature();
	}

	public void beginVisitLog(AltairLogging log) throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_DESTINATION, log);
	}

	public void endVisitLog(AltairLogging log) throws TRSException {
		endFeature();
	}

	public void beginVisitTemplates() throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_TEMPLATES, null);
	}

	public void endVisitTemplates() throws TRSException {
		endFeature();
	}

	/**
	 * Only the template's properties, its "path" among them, are written; its metadata and
	 * availability flag are not visited by AltairTemplate.accept and so are not saved.
	 */
	public void beginVisitTemplate(AltairTemplate tmpl) throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_TEMPLATE, tmpl);
	}

	public void endVisitTemplate(AltairTemplate tmpl) throws TRSException {
		endFeature();
	}

	public void beginVisitDataSources() throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_DATA_SOURCES, null);
	}

	public void endVisitDataSources() throws TRSException {
		endFeature();
	}

	public void beginVisitDataSource(AltairDataSource ds) throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_SOURCE, ds);
	}

	public void endVisitDataSource(AltairDataSource ds) throws TRSException {
		endFeature();
	}

	public void beginVisitVariables() throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_TEMPLATE_VARIABLES, null);
	}

	public void endVisitVariables() throws TRSException {
		endFeature();
	}

	public void beginVisitVariable(AltairVariable variable) throws TRSException {
		beginFeature(TRSConfigConstants.FEATURE_VARIABLE, variable);
	}

	public void endVisitVariable(AltairVariable variable) throws TRSException {
		endFeature();
	}

	/**
	 * AltairDocumentSpecification.accept never reaches these, as it walks only the runtime part;
	 * handing this writer an AltairConfiguration directly writes no XML and needs no open file.
	 */
	public void beginVisitConfiguration(AltairConfiguration config) {
	}

	public void endVisitConfiguration(AltairConfiguration config) {
	}

	public void beginVisitInputConfiguration(AltairInputConfig iconfig) {
	}

	public void endVisitInputConfiguration(AltairInputConfig iconfig) {
	}

	public void beginVisitInputDriver(AltairInputDriver idriver) {
	}

	public void endVisitInputDriver(AltairInputDriver idriver) {
	}

	public void beginVisitInputDriverValidator(AltairInputDriverValidator idriverValidator) {
	}

	public void endVisitInputDriverValidator(AltairInputDriverValidator idriverValidator) {
	}

	public void beginVisitInputDSConfiguration(AltairInputDSConfiguration ids) {
	}

	public void endVisitInputDSConfiguration(AltairInputDSConfiguration ids) {
	}

	public void beginVisitInputDSConfigurator(AltairInputDSConfigurator idsc) {
	}

	public void endVisitInputDSConfigurator(AltairInputDSConfigurator idsc) {
	}

	public void beginVisitOutputConfiguration(AltairOutputConfig oconf) {
	}

	public void endVisitOutputConfiguration(AltairOutputConfig oconf) {
	}

	public void beginVisitOutputDriver(AltairOutputDriver odrv) {
	}

	public void endVisitOutputDriver(AltairOutputDriver oconf) {
	}

	public void beginVisitOutputNodeRenderer(AltairOutputNodeRenderer onr) {
	}

	public void endVisitOutputNodeRenderer(AltairOutputNodeRenderer onr) {
	}

	public void beginVisitOutputValueRenderer(AltairOutputValueRenderer ovr) {
	}

	public void endVisitOutputValueRenderer(AltairOutputValueRenderer ovr) {
	}

	public void beginVisitConfigMetadata(AltairConfigMetadata cm) {
	}

	public void endVisitConfigMetadata(AltairConfigMetadata cm) {
	}

	public void beginVisitOutputConfigurator(AltairOutputConfigurator oc) {
	}

	public void endVisitOutputConfigurator(AltairOutputConfigurator oc) {
	}
}

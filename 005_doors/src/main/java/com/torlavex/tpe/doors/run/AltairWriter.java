/*
 * Turns a document specification or template file into small XML summaries, loading it through
 * DocumentSpecificationBuilder against tpeconfig.xml in the Altair home directory. One summary
 * lists every configured output with the path and stylesheet the specification gives it, one lists
 * templates and their data sources, and one holds the description text. Each public method is
 * static and stands alone: it creates the target directory, writes the whole file with a StAX
 * writer and closes it. writeDSFile and writeDescription first try the file as a specification and
 * then, if loading throws, as a template; when both fail they throw only after the file is
 * written.
 */
package com.torlavex.tpe.doors.run;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairMetadata;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfiguration;
import com.torlavex.tpe.report.api.AltairOutputDriver;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.DocumentSpecificationBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class AltairWriter {
	private final static String TRS_CONFIG_XML = "tpeconfig.xml";

	// XML element and attribute names
	private final static String XML_ATTR_NAME = "name";
	private final static String XML_ATTR_VIEW = "view";
	private final static String XML_ATTR_BASELINE = "baseline";
	// the names CustomDocParser reads back from the add-in's custom document specification
	private final static String XML_ATTR_ID = "module_id";
	private final static String XML_ATTR_VIEW_NAME = "view_name";
	private final static String XML_ATTR_BASELINE_VERSION = "baseline_version";
	private final static String XML_SOURCE = "source";
	private final static String XML_ATTR_URI = "uri";
	private final static String XML_TEMPLATE = "template";
	private final static String XML_OWNER = "owner";
	private final static String XML_SOURCES = "sources";
	private final static String XML_ATTR_TYPE = "type";
	private final static String XML_OUTPUT = "output";
	private final static String XML_OUTPUTS = "outputs";
	private final static String XML_PATH = "path";
	private final static String XML_STYLESHEET = "stylesheet";
	private final static String XML_DESCRIPTION = "description";
	
	/**
	 * Produces <outputs><output
	 * type=...><path>…</path><stylesheet>…</stylesheet></output>…</outputs>, with one output per
	 * configured driver whatever the specification contains. If the specification cannot be
	 * loaded, state turns false and every path and stylesheet is written empty. A configuration
	 * that fails to load ends the method with its TRSException before any file is opened.
	 */
	public static void writeOutputConfFile(String docPath, String filePath,
			String filename) throws TRSException {

		AltairDocumentSpecification docSpec = null;
		DocumentSpecificationBuilder builder = new DocumentSpecificationBuilder();
		String confFile = FileUtils.getAltairHome();
		// Tracks whether docSpec loaded; it guards both later uses of docSpec, which is null when
		// loading failed.
		boolean state = true;
		try {
			docSpec = builder.load(
					new File(confFile, TRS_CONFIG_XML).toURI().toString(),
					new File(docPath).toURI().toString());
		} catch (TRSException e) {
			state = false;
		}

		AltairConfiguration config = builder.load(new File(confFile,
				TRS_CONFIG_XML).toURI().toString());

		FileWriter fw = null;
		try {
			File f = new File(filePath);

			// Creates filePath and any missing parents; a directory that already exists is left as
			// it is.
			f.mkdirs();

			XMLOutputFactory xof = XMLOutputFactory.newInstance();
			XMLStreamWriter xtw = null;

			fw = new FileWriter(filePath + File.separator + filename);
			xtw = xof.createXMLStreamWriter(fw);

			xtw.writeStartDocument("1.0");
			xtw.writeStartElement(XML_OUTPUTS);

			for (AltairOutputDriver outDriver : getConfigOutputs(config)) {
				xtw.writeStartElement(XML_OUTPUT);
				String outType = outDriver.getProperty(XML_ATTR_TYPE).getValue()
						.getRawValue();
				xtw.writeAttribute(XML_ATTR_TYPE, outType);
				xtw.writeStartElement(XML_PATH);
				String path = "";
				// Example: the configuration has drivers word and pdf, and the specification has
				// only a word output with path out/doc.docx. The file gets that path for word and
				// an empty path for pdf, because getOutPath returns null and null is written as an
				// empty string.
				if (state) {
					path = getOutPath(docSpec, outType);
				} 
				xtw.writeCharacters(path == null ? "" : path);
				xtw.writeEndElement();

				// stylesheet element only for outputs whose configuration declares one
				if (hasOutputStylesheet(outType, config)) {
					xtw.writeStartElement(XML_STYLESHEET);
					String stylesheet = "";
					if (state) {
						stylesheet = getOutStylesheet(docSpec, outType);
					}
					xtw.writeCharacters(stylesheet == null ? "" : stylesheet);
					xtw.writeEndElement();
				}
				xtw.writeEndElement();

			}

			xtw.writeEndElement();
			xtw.writeEndDocument();

			// flush and close the writer
			xtw.flush();
			// Closing an XMLStreamWriter does not close the FileWriter under it, so fw is closed
			// too; closeQuietly repeats the close in finally for paths that fail before this
			// point.
			xtw.close();
			fw.close();
		} catch (TRSException t) {
			throw new TRSException(t);
		} catch (XMLStreamException xse) {
			throw new TRSException(xse);
		} catch (IOException e) {
			throw new TRSException(e);
		} finally {
			closeQuietly(fw);
		}

	}
/*
 * Get output path configured in DS file
 */
	private static String getOutPath(AltairDocumentSpecification docSpec,
			String outputType) {
		// Returns the path of the first runtime output whose type equals outputType, or null when
		// none matches; later outputs of the same type are not looked at.
		String result = null;

		for (AltairOutput output : docSpec.getRuntime().getOutputs()) {
			String outType = output.getProperty(XML_ATTR_TYPE).getValue()
					.getRawValue();
			if (outType.equals(outputType)) {
				result = output.getProperty(XML_PATH).getValue().getRawValue();
				break;
			}
		}
		return result;
	}

	/*
	 * Get output stylesheet configured in DS file
	 */
	private static String getOutStylesheet(AltairDocumentSpecification docSpec,
			String outputType) {
		// Uses the same first-match search as getOutPath, but a missing stylesheet property or
		// value gives null instead of failing, and the search still stops at the first output of
		// that type.
		String result = null;
		for (AltairOutput output : docSpec.getRuntime().getOutputs()) {
			String outType = output.getProperty(XML_ATTR_TYPE).getValue()
					.getRawValue();
			if (outType.equals(outputType)) {
				Property stylesheet = output.getProperty(XML_STYLESHEET);
				if (stylesheet != null) {
					if (stylesheet.getValue() != null) {
						result = stylesheet.getValue().getRawValue();
					}
				}
				break;
			}
		}
		return result;
	}

	/*
	 * Get the list of possible outputs
	 */
	private static List<AltairOutputDriver> getConfigOutputs(
			AltairConfiguration config) throws TRSException {
		return config.getOutputConfig().getOutputDrivers();
	}

	/*
	 * Check the output requires config of stylesheet
	 */
	private static boolean hasOutputStylesheet(String outType,
			AltairConfiguration config) {
		// Only the first output configuration of the given type decides: true if it has a
		// stylesheet property, otherwise false. The result is also false when no configuration has
		// the type.
		Iterator iter = config.getOutputConfig().getOutputConfigurations()
				.iterator();
		while (iter.hasNext()) {
			AltairOutputConfiguration outConfiguration = (AltairOutputConfiguration) iter
					.next();
			if (outConfiguration.getType().equals(outType)) {
				Property propStylesheet = outConfiguration
						.getProperty(XML_STYLESHEET);
				if (propStylesheet != null) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Writes <sources owner=docPath> holding one template element per runtime template, each with
	 * one source element per data source. If docPath does not load as a specification, it is read
	 * as a single template instead. If that fails too, the file is still completed and closed, and
	 * then a TRSException is thrown.
	 */
	public static void writeDSFile(String docPath, String filePath,
			String filename) throws TRSException {

		AltairDocumentSpecification docSpec = null;
		FileWriter fw = null;
		AltairTemplate template = null;
		boolean state = false;
		try {
			File f = new File(filePath);

			f.mkdirs();

			XMLOutputFactory xof = XMLOutputFactory.newInstance();
			XMLStreamWriter xtw = null;

			fw = new FileWriter(filePath + File.separator + filename);
			xtw = xof.createXMLStreamWriter(fw);

			xtw.writeStartDocument("1.0");
			xtw.writeStartElement(XML_SOURCES);
			xtw.writeAttribute(XML_OWNER, docPath);

			DocumentSpecificationBuilder builder = new DocumentSpecificationBuilder();
			String confFile = FileUtils.getAltairHome();
			
			try {
				// Set true before loading, so only the catch below marks a failed load, and the
				// template branch runs only in that case.
				state = true;
				docSpec = builder.load(new File(confFile, TRS_CONFIG_XML)
						.toURI().toString(), new File(docPath).toURI()
						.toString());

				for (AltairTemplate tmplCfg : docSpec.getRuntime()
						.getTemplates()) {
					String templateURI = tmplCfg.getProperty(XML_PATH)
							.getValue().getRawValue();
					xtw.writeStartElement(XML_TEMPLATE);
					xtw.writeAttribute(XML_PATH, templateURI);

					List<AltairDataSource> dsList = tmplCfg.getDataSources();
					String dsType;
					for (AltairDataSource ds : dsList) {
						xtw.writeStartElement(XML_SOURCE);
						dsType = ds.getProperty(XML_ATTR_TYPE).getValue()
								.getRawValue();
						String dsName = ds.getProperty(XML_ATTR_NAME)
								.getValue().getRawValue();
						String dsURI = ds.getProperty("URI").getValue()
								.getRawValue();

						xtw.writeAttribute(XML_ATTR_NAME, dsName);
						xtw.writeAttribute(XML_ATTR_URI, dsURI);
						xtw.writeAttribute(XML_ATTR_TYPE, dsType);

						// Only DOORS sources get module_id, view_name and baseline_version, read
						// from the properties module_id, view and baseline; these are the same
						// attribute names CustomDocParser reads.
						if ("DOORS".equals(dsType)) {
							String dsID = ds.getProperty("module_id")
									.getValue().getRawValue();
							String dsBaseline = ds
									.getProperty(XML_ATTR_BASELINE)
									.getValue().getRawValue();
							String dsView = ds.getProperty(XML_ATTR_VIEW)
									.getValue().getRawValue();
							xtw.writeAttribute(XML_ATTR_ID, dsID);
							xtw.writeAttribute(XML_ATTR_VIEW_NAME, dsView);
							xtw.writeAttribute(XML_ATTR_BASELINE_VERSION, dsBaseline);
						}
						xtw.writeEndElement();
					}
					xtw.writeEndElement();
				}

			} catch (TRSException e) {
				state = false;
			}
			
			// Fallback: the same file loaded as a template through loadTemplate.
			if (!state) {
				/* Open as template */
				state = true;

				try {
					template = builder.loadTemplate(
							new File(confFile + File.separator + TRS_CONFIG_XML)
									.toURI().toString(), new File(docPath)
									.toURI().toString());
					String templateURI = (template.getProperty(XML_PATH)).getValue().getRawValue();
										
					xtw.writeStartElement(XML_TEMPLATE);
					xtw.writeAttribute(XML_PATH, 
							(new File(new URI(templateURI))).getAbsolutePath());
					String dsType;
					List<AltairDataSource> dsList = template.getDataSources();
					for (AltairDataSource ds : dsList) {
						dsType = ds.getProperty(XML_ATTR_TYPE).getValue()
								.getRawValue();
						String dsName = ds.getProperty(XML_ATTR_NAME)
								.getValue().getRawValue();
						
						// Template sources carry only a name and a type, with no URI or DOORS
						// attributes.
						xtw.writeStartElement(XML_SOURCE);
						xtw.writeAttribute(XML_ATTR_NAME, dsName);
						xtw.writeAttribute(XML_ATTR_TYPE, dsType);
						xtw.writeEndElement();
					}
					xtw.writeEndElement();
				} catch (TRSException e) {
					e.printStackTrace();
					state = false;
				} catch (URISyntaxException e) {
					e.printStackTrace();
					state = false;
				}
			}

			xtw.writeEndElement();
			xtw.writeEndDocument();

			// flush and close the writer
			xtw.flush();
			xtw.close();
			fw.close();

			// Checked after closing, so the output file is complete and closed before the error is
			// reported.
			if (!state) {
				throw new TRSException("NOT a Document Specification or "
						+ "Template Valid format");
			}
		} catch (XMLStreamException xse) {
			throw new TRSException(xse);
		} catch (IOException e) {
			throw new TRSException(e);
		} finally {
			closeQuietly(fw);
		}

	}
	
	/**
	 * Writes <description> with the metadata description text of the specification or, failing
	 * that, of the template. Missing metadata, a missing property or a missing value leaves the
	 * element empty without an error.
	 */
	public static void writeDescription(String docPath, String filePath,
			String fileName) throws TRSException {

		AltairDocumentSpecification docSpec = null;
		FileWriter fw = null;
		AltairTemplate template = null;
		boolean state = false;
		try {
			File f = new File(filePath);

			f.mkdirs();

			XMLOutputFactory xof = XMLOutputFactory.newInstance();
			XMLStreamWriter xtw = null;

			fw = new FileWriter(filePath + File.separator + fileName);
			xtw = xof.createXMLStreamWriter(fw);

			xtw.writeStartDocument("1.0");
			xtw.writeStartElement(XML_DESCRIPTION);

			DocumentSpecificationBuilder builder = new DocumentSpecificationBuilder();
			String confFile = FileUtils.getAltairHome();
			
			try {
				state = true;
				docSpec = builder.load(new File(confFile, TRS_CONFIG_XML)
						.toURI().toString(), new File(docPath).toURI()
						.toString());

				AltairMetadata metadata = docSpec.getRuntime().getMetadata();
				Property description = null;
				if (metadata != null) {
					description = metadata.getProperty(XML_DESCRIPTION);
					if (description != null) {
						if (description.getValue() != null) {
							xtw.writeCharacters(description.getValue().getRawValue());
						}
					}
				}

			} catch (TRSException e) {
				state = false;
			}
			
			if (!state) {
				/* Open as template */
				state = true;

				try {
					template = builder.loadTemplate(
							new File(confFile + File.separator + TRS_CONFIG_XML)
									.toURI().toString(), new File(docPath)
									.toURI().toString());
					AltairMetadata metadata = template.getMetadata();
					Property description = null;
					if (metadata != null) {
						description = metadata.getProperty(XML_DESCRIPTION);
						if (description != null) {
							if (description.getValue() != null) {
								xtw.writeCharacters(description.getValue().getRawValue());
							}
						}
					}
				} catch (TRSException e) {
					e.printStackTrace();
					state = false;
				}
			}

			xtw.writeEndElement();
			xtw.writeEndDocument();

			// flush and close the writer
			xtw.flush();
			xtw.close();
			fw.close();

			// As in writeDSFile, the exception comes only after the document has been written and
			// closed.
			if (!state) {
				throw new TRSException("NOT a Document Specification or "
						+ "Template Valid format");
			}
		} catch (XMLStreamException xse) {
			throw new TRSException(xse);
		} catch (IOException e) {
			throw new TRSException(e);
		} finally {
			closeQuietly(fw);
		}
	}

	/*
	 * Close the file writer, ignoring errors; an earlier failure is already being reported
	 */
	private static void closeQuietly(FileWriter fw) {
		// On the success path fw is already closed here; closing a Writer a second time has no
		// effect.
		if (fw != null) {
			try {
				fw.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
	

}

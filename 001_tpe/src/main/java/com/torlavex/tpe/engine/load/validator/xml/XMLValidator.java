/*
 * Checks an XML data source file against the XML Schema named by its model schema and reports any
 * failure as a TRSException. validate compiles the schema from a file the session extracts, then
 * runs a validator over the data source file. The nested ErrorHandler turns recoverable and fatal
 * parse errors into SAXException, which validate wraps together with IOException.
 */
package com.torlavex.tpe.engine.load.validator.xml;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.load.validator.IDataSourceValidator;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLValidator implements IDataSourceValidator {

	/**
	 *Just to throw a new Exception in case of an error
	 */
	protected static class ErrorHandler extends DefaultHandler {

		/**
		 * The thrown exception has no message or cause, so the resulting TRSException gives no
		 * detail on which line failed.
		 */
		public void error(SAXParseException parseException) throws SAXException {

			// Event is swallowed otherwise.
			throw new SAXException();
		}

		public void fatalError(SAXParseException parseException) throws SAXException {

			// Event is swallowed otherwise.
			throw new SAXException();
		}
	}

	public void validate(DataSource dataSource, ExecutionSession session) throws TRSException {

		SchemaFactory schemaFactory;
		try {
			schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

			// The schema is compiled from the local path the session returns for the model schema
			// URI.
			String dsSchemaURI = session.extractTemplateResource(dataSource.getModelSchema().getURI());
			Schema schemaGrammar = schemaFactory.newSchema(new File(dsSchemaURI));
			Validator schemaValidator = schemaGrammar.newValidator();
			try {
				// Do not resolve external DTDs or entities of the validated document
				schemaValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (SAXException e) {
				// property not supported by this validator implementation
			}
			schemaValidator.setErrorHandler(new ErrorHandler());
			File sourceFile = new File(dataSource.getURI());
			Source source = new StreamSource(sourceFile);

			// Returns normally only when the document matches the schema; the first error stops
			// validation.
			schemaValidator.validate(source);

		} catch (SAXException e) {
			// Both failure kinds become TRSException, the single exception type the interface
			// declares.
			throw new TRSException(e);
		} catch (IOException e) {
			throw new TRSException(e);
		}
	}
}

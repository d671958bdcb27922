package com.torlavex.tpe.common.config;

import com.torlavex.tpe.common.utils.TRSException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XMLValidator validates XML documents against an XMLSchema
 *
 */
public class XMLValidator {

	/**
	 * ErrorHandler used by XML Validator engine: 
	 */
	protected static class ErrorHandler extends DefaultHandler {
		/**
		 * DefaultHandler ignores errors. Rethrowing here stops validation at the first schema
		 * violation. Warnings are still ignored.
		 */
		public void error(SAXParseException parseException) throws SAXException {
			throw new SAXException(parseException);
		}

		public void fatalError(SAXParseException parseException) throws SAXException {
			throw new SAXException(parseException);
		}
	}

	/**
	 * Validate given URI.
	 * 
	 * @param sourceUri The URI to the XML document to be validated
	 * @param schemaStream A stream with the XMLSchema to be used
	 * @throws TRSException if the validation failed.
	 */
	public void validate(URI sourceUri, InputStream schemaStream) throws TRSException {

		try {
			// Parse the schema
			SchemaFactory schemaFactory = SchemaFactory.newInstance(TRSConfigConstants.HTTP_WWW_W3_ORG_2001_XMLSCHEMA);
			// The schema stream is wrapped as given. Which schema applies is decided entirely by
			// the caller's stream.
			SAXSource schemaSource = new SAXSource(new InputSource(new BufferedInputStream(schemaStream)));
			Schema schemaGrammar = schemaFactory.newSchema(new Source[] { schemaSource });

			// Parse the document against the schema
			Validator schemaValidator = schemaGrammar.newValidator();
			schemaValidator.setErrorHandler(new ErrorHandler());
			try {
				// An empty string allows no protocol, so the validator never fetches an external
				// DTD.
				schemaValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (SAXNotRecognizedException e) {
				// older JAXP implementations do not know this property
			}
			
			// Validating the document
			URL url = sourceUri.toURL();
			// The document is opened again from the URI, independent of any reader the caller may
			// already hold.
			try (InputStream documentStream = url.openStream()) {
				Source source = new StreamSource(documentStream);
				schemaValidator.validate(source);
			}
			
			return;

		} catch (SAXException e) {
			throw new TRSException(e);
		} catch (IOException e) {
			throw new TRSException(e);
		}
	}

}

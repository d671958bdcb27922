package com.torlavex.tpe.common.config.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torlavex.tpe.common.config.TRSConfigConstants.schemaType;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.utils.CryptoUtils;
import com.torlavex.tpe.common.utils.FeatureUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configurations and document specifications are validated against the classpath schemas and
 * parsed into a Feature tree; files the schemas refuse never reach the parser.
 */
public class ReportParserSchemaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Feature parse(String xml, schemaType type) throws Exception {
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		ReportParser parser = new ReportParser();
		parser.initDriver(f.toURI(), type);
		return parser.parseFeatureFile();
	}

	@Test
	public void shippedConfigurationIsParsed() throws Exception {
		ReportParser parser = new ReportParser();
		parser.initDriver(new File(System.getenv("TPE_HOME"), "tpeconfig.xml").toURI(), schemaType.CONFIG);
		Feature root = parser.parseFeatureFile();
		assertEquals("Config", root.getTag());
		Feature driver = FeatureUtils.findFeatures(root, "Config->Load->Registered Input Drivers->Input Driver").get(0);
		assertEquals("Generic XML", PropertyUtils.findProperty(driver, "type").getValue().getRawValue());
	}

	@Test
	public void documentSpecificationIsParsed() throws Exception {
		Feature root = parse("<report><feature tag='Runtime'><feature tag='Templates'><feature tag='Template'>"
				+ "<property name='path' value='file:/a.dta' editable='true' visible='true' required='true'/><property name='title'><expression type='constant'>T</expression></property>"
				+ "</feature></feature></feature></report>", schemaType.REPORT);
		assertEquals("Report", root.getTag());
		Feature template = FeatureUtils.findFeatures(root, "Report->Runtime->Templates->Template").get(0);
		Property path = PropertyUtils.findProperty(template, "path");
		assertEquals("file:/a.dta", path.getValue().getRawValue());
		assertEquals(true, path.isRequired());
		Object title = PropertyUtils.findProperty(template, "title").getValue().getContent();
		assertEquals("T", ((ConstantExpression) title).getValue());
	}

	@Test
	public void passwordIsDecryptedWhateverTheAttributeOrder() throws Exception {
		String encrypted = CryptoUtils.encryptPassword("s3cret");
		String[] properties = { "<property name='password' type='password' value='" + encrypted + "'/>",
				"<property name='password' value='" + encrypted + "' type='password'/>" };
		for (String property : properties) {
			Feature root = parse("<report><feature tag='Runtime'>" + property + "</feature></report>", schemaType.REPORT);
			Feature runtime = FeatureUtils.findFeatures(root, "Report->Runtime").get(0);
			assertEquals(property, "s3cret", PropertyUtils.findProperty(runtime, "password").getValue().getRawValue());
		}
	}

	@Test
	public void filesTheSchemasRefuseAreNotParsed() throws Exception {
		String[][] invalid = {
				// a document specification is no configuration
				{ "<report><feature tag='Runtime'/></report>", "CONFIG" },
				// every feature needs its tag, every property its name
				{ "<report><feature><property name='a' value='1'/></feature></report>", "REPORT" },
				{ "<config><feature tag='Load'><property value='1'/></feature></config>", "CONFIG" },
				{ "<config><feature tag='Load'><unknown/></feature></config>", "CONFIG" } };
		for (String[] c : invalid) {
			try {
				parse(c[0], schemaType.valueOf(c[1]));
				fail("accepted: " + c[0]);
			} catch (TRSException e) {
				// refused
			}
		}
	}
}

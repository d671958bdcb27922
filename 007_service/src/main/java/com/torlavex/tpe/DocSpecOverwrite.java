package com.torlavex.tpe;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import com.torlavex.tpe.common.config.TRSConfigConstants;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.load.ds.configurator.ConfiguratorImpl;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentElement;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.DocumentSpecificationBuilder;

/**
 * Points a document specification that the web service runs at the server: its outputs are written
 * under the report's folder, and its DOORS data sources start a DOORS instance of their own, with the
 * DOORS installation that the server's configuration names.
 */
public class DocSpecOverwrite {

	private static final String DOORS = "DOORS";
	private static final String RESULTS = "results";

	/**
	 * Each output keeps its file name but is written into &lt;folder&gt;results, the folder getOutput archives.
	 */
	public static void overwriteOutput(AltairDocumentSpecification spec, String folder) throws TRSException {
		File results = new File(folder, RESULTS);
		results.mkdirs();
		for (AltairOutput output : spec.getRuntime().getOutputs()) {
			Property path = output.getProperty(TRSConfigConstants.PROPERTY_PATH);
			if (path == null || path.getValue() == null)
				continue;
			// the client's path may use either separator
			String name = path.getValue().getRawValue().replaceAll(".*[\\\\/]", "");
			path.setValue(new Value("", new File(results, name).getPath()));
		}
	}

	/**
	 * A server has no interactive DOORS client: DOORS data sources run in a new instance.
	 */
	public static void overwriteDOORSInstance(AltairDocumentSpecification spec) {
		for (AltairDataSource dataSource : doorsDataSources(spec)) {
			set(dataSource, TRSConfigConstants.PROPERTY_DOORS_NEW_INSTANCE, "true");
		}
	}

	/**
	 * DOORS data sources take doors_home and doors_param from the server's configuration.
	 */
	public static void overwriteDOORSPath(AltairDocumentSpecification spec, URI configURI) throws TRSException {
		AltairConfiguration configuration = new DocumentSpecificationBuilder().load(configURI.toString());
		AltairDataSource defaults = new AltairDataSource();
		ConfiguratorImpl.configure(defaults, configuration, DOORS);
		for (AltairDataSource dataSource : doorsDataSources(spec)) {
			for (String name : new String[] { TRSConfigConstants.PROPERTY_DOORS_HOME, TRSConfigConstants.PROPERTY_DOORS_PARAM }) {
				Property server = defaults.getProperty(name);
				if (server != null)
					set(dataSource, name, server.getValue().getRawValue());
			}
		}
	}

	private static List<AltairDataSource> doorsDataSources(AltairDocumentSpecification spec) {
		List<AltairDataSource> result = new ArrayList<AltairDataSource>();
		for (AltairTemplate template : spec.getRuntime().getTemplates()) {
			for (AltairDataSource dataSource : template.getDataSources()) {
				Property type = dataSource.getProperty(TRSConfigConstants.PROPERTY_TYPE);
				if (type != null && DOORS.equals(type.getValue().getRawValue()))
					result.add(dataSource);
			}
		}
		return result;
	}

	private static void set(AltairDocumentElement element, String name, String value) {
		Property property = element.getProperty(name);
		if (property == null)
			element.addProperty(PropertyUtils.makeProperty(name, "", value));
		else
			property.setValue(new Value("", value));
	}
}

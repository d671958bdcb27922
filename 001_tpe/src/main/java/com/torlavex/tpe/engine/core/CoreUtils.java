/*
 * Loads templates and parses configuration and runtime feature files for the engine, and keeps
 * track of the temporary work directories it creates. loadTemplate gives each template its own
 * session directory under the system temp directory and records it in dirlist. cleanup deletes
 * every recorded directory, so call it only once the loaded templates are no longer needed.
 * loadConfiguration and loadRuntime both parse a URI-addressed file through ReportParser, each
 * with its own schema type. loadRuntime also makes sure a version property is present and logs any
 * version other than 1.0.
 */
package com.torlavex.tpe.engine.core;

import com.torlavex.tpe.common.config.TRSConfigConstants;
import com.torlavex.tpe.common.config.impl.ReportParser;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.api.TemplateLoader;
import com.torlavex.tpe.common.template.api.impl.TemplateLoaderImpl;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FeatureUtils;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CoreUtils {
	/**
	 * Session work directories from loadTemplate, one per call; cleanup walks this list but does
	 * not empty it.
	 */
	private List<String> dirlist = new ArrayList<String>();

	public Template loadTemplate(String templatePath) throws TRSException {
		Template template = null;
		try {
			TemplateLoader loader = new TemplateLoaderImpl();
			
			String tmpdir = System.getProperty("java.io.tmpdir", "");
			// The relative path is tpe, a separator and the current time in milliseconds, so each
			// load normally gets its own directory below java.io.tmpdir.
			String session = new StringBuilder().append("tpe")
					.append(File.separator).append(System.currentTimeMillis())
					.toString();
			File tmp = new File(tmpdir, session);
			String sessionWorkDir = tmp.getAbsolutePath();

			loader.init(templatePath, sessionWorkDir, null,
					1024);
			// The directory is recorded here so that cleanup later deletes the work area the
			// loader was given.
			dirlist.add(sessionWorkDir);
			template = loader.loadTemplate();
			// Storing the loader on the template keeps it reachable together with the template
			// after this method returns.
			template.setLoader(loader);
		} catch (TemplateException e) {
			// Loader failures are rethrown as TRSException, the checked type that callers of this
			// class handle.
			throw new TRSException(e);
		}
		return template;
	}

	/**
	 * Shared parsing step: sets up a ReportParser for the URI and schema type, then returns the
	 * root feature it parses.
	 */
	private Feature loadFeatureFile(URI uri,
			TRSConfigConstants.schemaType type) throws TRSException {

		ReportParser confParser = new ReportParser();
		confParser.initDriver(uri, type);
		Feature config = confParser.parseFeatureFile();
		return config;
	}

	public Feature loadConfiguration(String configFilePath) throws TRSException {
		Feature config = null;
		try {
			// The path must be a valid URI string such as file:/dir/config.xml; a syntax error
			// becomes a TRSException that names the configuration.
			config = loadFeatureFile(new URI(configFilePath), TRSConfigConstants.schemaType.CONFIG);
		} catch (URISyntaxException e) {
			throw new TRSException("Invalid configuration URI", e);
		}
		return config;
	}

	public Feature loadRuntime(String configFilePath) throws TRSException {
		Feature runtime = null;
		try {
			runtime = loadFeatureFile(new URI(configFilePath), TRSConfigConstants.schemaType.REPORT);
		} catch (URISyntaxException e) {
			throw new TRSException("Invalid docspec URI", e);
		}
		
		// Searches the whole runtime tree for a version property; if there is none, a read-only
		// but visible one with the value 1.0 is created.
		Property propver = PropertyUtils.findPropertyDeep(runtime, "version");
		if (propver == null) {
			propver = PropertyUtils.makeProperty("version", "", "1.0");
			propver.setEditable(false);
			propver.setVisible(true);
			
			String searchPath = "Report->Runtime->Metadata";
			List<Feature> result = FeatureUtils.findFeatures(runtime, searchPath);
			// The created property is attached only when a Report->Runtime->Metadata feature
			// exists, right after the build property of the first match; otherwise it is used only
			// for the check below.
			if (result.size()>0) {
				Property propbuild = PropertyUtils.findPropertyDeep(runtime, "build");
				result.get(0).addPropertyAfter(propver, propbuild);
			} 
		} 
		
		// Any version that is neither empty nor 1.0 is logged at info level, for example 2.0;
		// loading still continues and the runtime is returned.
		if (propver.getValue() != null) {
			String version = propver.getValue().getRawValue();
			if ((!version.isEmpty()) && (!version.equals("1.0")))  {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage(
						"docspec.load.incorrect_version", new String[] { version }));
			}
		}
		return runtime;
	}
	
	public void cleanup() {
		for (String dir : dirlist) {
			FileUtils.deleteDirectory(new File(dir));
		}
	}
}

/*
 * Turns parsed document details into a document specification, then saves it or launches
 * generation from it. The constructor points the engine at the configuration file under the folder
 * that FileUtils.getAltairHome returns. process loads the given file as a specification or,
 * failing that, builds one from it as a single template, and keeps the result in the docSpec field
 * that every private helper reads and changes. Outputs are then added or updated for each
 * requested type and unrequested ones removed, and template data sources are synced. Finally each
 * action either saves the specification or writes it to a temporary file and starts the external
 * launcher on it.
 */
package com.torlavex.tpe.doors.run;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.doors.model.Action;
import com.torlavex.tpe.doors.model.CustomDocDetails;
import com.torlavex.tpe.doors.model.DocDetails;
import com.torlavex.tpe.doors.model.DocOutput;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairMetadata;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfiguration;
import com.torlavex.tpe.report.api.AltairOutputDriver;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessDetails {
	private static final String TEMP_VAR = "Temp";
	private static final String TEMP_DOC_SPEC_XML = "temp_doc_spec.xml";
	private static final String TRS_CONFIG_XML = "tpeconfig.xml";
	private static final String DOORS_ADDIN_TMP = "tpe" + File.separator + "Data";
	private static final String LAUNCHER_TPE = File.separator + "Launcher" + File.separator + "tpe-launcher.exe";
	private static final String ACTION_RUN = "run";
	private static final String ACTION_SAVE = "save";

	/**
	 * Null until process has loaded or created a specification; getDocSpec and all the private
	 * helpers read this field, so the helpers must only run after process has set it.
	 */
	private AltairDocumentSpecification docSpec = null;
	private TRSEngine engine = null;

	public ProcessDetails() {
		engine = new TRSEngine();
		String confFile = null;
		try {
			confFile = FileUtils.getAltairHome();
		} catch (TRSException e) {
			throw new IllegalStateException(e);
		}
		engine.setConfigPath(new File(confFile + File.separator
				+ TRS_CONFIG_XML).toURI().toString());
	}

	public AltairDocumentSpecification getDocSpec() {
		return docSpec;
	}

	public void process(CustomDocDetails details) throws TRSException {
		boolean state = false;
		
		// First attempt: read the file as an existing document specification; on failure the stack
		// trace is printed and state drops back to false, so the template path below is tried.
		try {
			state = true;
			docSpec = engine.loadDocumentSpecification(new File(details.getUri()).toURI().toString());
		} catch (TRSException e) {
			e.printStackTrace();
			state = false;
		}
		
		// Second attempt: treat the same file as a template and build a fresh specification around
		// that one template.
		if (!state) {
			state = true;
			List<String> tmplList = new ArrayList<String>();
			tmplList.add(details.getUri());
			try {
				docSpec = engine.createDocumentSpecification(tmplList);
			} catch (TRSException e) {
				e.printStackTrace();
				state = false;
			}
		}
		
		// The caller gets an exception only if both attempts failed; the earlier stack traces are
		// printed but not rethrown.
		if (!state) {
			throw new TRSException("NOT a Document Specification or Template Valid format");
		}
		
		AltairMetadata metadata = docSpec.getRuntime().getMetadata();
		// The property is created with a default of true only when the specification lacks it, and
		// in either case it is then overwritten with the requested OLE conversion flag.
		Property oleProp = metadata.getProperty("OLEs as static images");
		if (oleProp == null) {
			oleProp = new Property("OLEs as static images", new Value(null, "true"));
			oleProp.setEditable(true);
			metadata.addProperty(oleProp);
		}
		oleProp.setValue(new Value(null, details.isConvert_ole()));
		
		// If the specification has no output of the requested type, one is built from each
		// configuration entry whose type matches and appended with the requested path; otherwise
		// the existing output gets the new path and stylesheet.
		for (DocOutput out : details.getOutputs()) {
			if (!existOutput(out.getType())) {
				for (AltairOutputConfiguration outConfig : docSpec.getConfig().getOutputConfig().getOutputConfigurations()) {
					if (outConfig.getType().equals(out.getType())) {
						AltairOutput altOutput = getConfigurationOutput(outConfig, docSpec.getConfig());
						altOutput.getProperty("path").setValue(new Value("", out.getPath()));
						// not every output type has a stylesheet
						if (altOutput.getProperty("stylesheet") != null)
							altOutput.getProperty("stylesheet").setValue(new Value("", out.getStylesheet()));
						docSpec.getRuntime().getOutputs().add(altOutput);
					}
				}
			} else {
				setStyleSheet(out);
			}
		}
		
		// Runs after the additions above, so it removes every output whose type no requested
		// output names, including outputs the specification already had.
		deleteUncheckedOutputs(details);
		
		setTemplates(details);
		
		// Actions run in their listed order against the same updated specification; names other
		// than save and run are ignored.
		for (Action action : details.getActions()) {
			if (ACTION_SAVE.equals(action.getName())) {
				engine.saveDocumentSpecification(docSpec, new File(action.getLocation()).toURI().toString());
			} else if (ACTION_RUN.equals(action.getName())) {
				// Every run writes to the same file under the Temp environment folder, so a later
				// run overwrites an earlier one.
				// Windows sets Temp; elsewhere the Java temporary folder is used.
				String tempDir = System.getenv(TEMP_VAR) != null ? System.getenv(TEMP_VAR) : System.getProperty("java.io.tmpdir");
				// For example, with the temp folder T and a slash separator this gives
				// T/tpe/Data/temp_doc_spec.xml.
				String docSpecTempLocation = tempDir + File.separator + DOORS_ADDIN_TMP + File.separator + TEMP_DOC_SPEC_XML;
				engine.saveDocumentSpecification(docSpec, new File(docSpecTempLocation).toURI().toString());
				
				String[] command = null;
				// Show launcher takes precedence: when it is set, the ignore-errors flag is not
				// consulted and -err is not passed; when neither flag is set, -err is added.
				if (details.isShow_launcher()) {
					command = new String[] { FileUtils.getAltairHome() + LAUNCHER_TPE, "-ds",
							docSpecTempLocation, "-show" };
				} else if (details.isIgnore_errors()) {
					command = new String[] { FileUtils.getAltairHome() + LAUNCHER_TPE, "-ds",
							docSpecTempLocation };
				} else {
					command = new String[] { FileUtils.getAltairHome() + LAUNCHER_TPE, "-ds",
							docSpecTempLocation, "-err" };
				}
				
				Runtime runtime = Runtime.getRuntime();
				try {
					// exec starts the launcher without waiting for it, so process can return while
					// generation is still running; only a failure to start becomes a TRSException.
					runtime.exec(command);
				} catch (IOException e) {
					throw new TRSException(e);
				}
				
			}
		}

	}

	/**
	 * Set the config stylesheet from doc to doc spec
	 * @param out
	 */
	private void setStyleSheet(DocOutput out) {
		// Updates every existing output of the requested type, not just the first; the path is
		// always set, and the stylesheet only when that output already has a stylesheet property
		// with a value.
		String outType = out.getType();
		for (AltairOutput output : docSpec.getRuntime().getOutputs()) {
			if (outType.equals(output.getProperty("type").getValue().getRawValue())) {
				Property stylesheetProp = output.getProperty("stylesheet");
				if (stylesheetProp != null && stylesheetProp.getValue() != null) {
					stylesheetProp.setValue((new Value("", out.getStylesheet())));
				}
				
				output.getProperty("path").setValue((new Value("", out.getPath())));
			}
		}
	}

	/**
	 * Set the templates and datasources, baselines and views 
	 * from doc to doc spec
	 * @param details
	 */
	private void setTemplates(CustomDocDetails details) {
		// Templates are matched by equal path values and their data sources by equal name values;
		// matches are updated in place, so templates or data sources found only in the details are
		// not added.
		for (AltairTemplate template : docSpec.getRuntime().getTemplates()) {
			for (AltairTemplate detailsTemplate : details.getTemplates()) {
				if (template.getProperty("path").getValue().getRawValue()
						.equals(detailsTemplate.getProperty("path").getValue().getRawValue())) {
					
					for (AltairDataSource dataSource : template.getDataSources()) {
						for (AltairDataSource detailsDS : detailsTemplate.getDataSources()) {
							if (dataSource.getProperty("name").getValue().getRawValue()
									.equals(detailsDS.getProperty("name").getValue().getRawValue())) {
								
								// Only DOORS data sources not marked ignored take the module,
								// baseline and view from the details, and their new_instance is
								// forced to false.
								if ("DOORS".equals(detailsDS.getProperty("type").getValue().getRawValue()) &&
										!Boolean.valueOf(detailsDS.getProperty("ignored").getValue().getRawValue())) {
								
									// An empty module id clears the URI as well, before the empty
									// id itself is copied below.
									if ("".equals(detailsDS.getProperty("module_id").getValue().getRawValue())){
										dataSource.getProperty("URI").setValue(new Value("", ""));
									}
									
									dataSource.getProperty("module_id").setValue(detailsDS.getProperty("module_id").getValue());
									dataSource.getProperty("baseline").setValue(detailsDS.getProperty("baseline").getValue());
									dataSource.getProperty("view").setValue(detailsDS.getProperty("view").getValue());
									dataSource.getProperty("new_instance").setValue(new Value("", "false"));
								}
								
								// The ignored flag is copied for every matched data source of any
								// type; when absent it is created as an optional, visible,
								// editable property.
								if (dataSource.getProperty("ignored") == null) {
									Property ignProp = PropertyUtils.makeProperty("ignored", "", detailsDS.getProperty("ignored").getValue().getRawValue());
									ignProp.setRequired(false);
									ignProp.setVisible(true);
									ignProp.setEditable(true);
									dataSource.addProperty(ignProp);
								} else {
									dataSource.getProperty("ignored").setValue(detailsDS.getProperty("ignored").getValue());
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Check if a output type already exists in the docSpec
	 * @param out
	 * @return
	 */
	private boolean existOutput(String out) {
		// Compares against the raw value of each output's type property, so an empty output list
		// gives false.
		for (AltairOutput output : docSpec.getRuntime().getOutputs()) {
			if (out.equals(output.getProperty("type").getValue().getRawValue())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Convert from config output to Configuration output
	 * @param outConfiguration
	 * @param configuration
	 * @return
	 */
	private AltairOutput getConfigurationOutput(
			AltairOutputConfiguration outConfiguration,
			AltairConfiguration configuration) {
		AltairOutput output = new AltairOutput();
		Property outType = PropertyUtils.makeProperty("type", "", outConfiguration.getType());
		outType.setRequired(true);
		
		String driverName = "";
		// The default driver is looked up by type; if none is configured, the driver property is
		// still added but with an empty name.
		AltairOutputDriver outDriver = configuration.getOutputConfig().getDefaultOutputDriver(outType.getValue().getRawValue());
		if (outDriver != null) {
			driverName = outDriver.getProperty("name").getValue().getRawValue();
		}
		
		Property outDriverProp = PropertyUtils.makeProperty("driver", "", driverName);
		// Type and driver are added first, followed by each property the configuration entry
		// lists, in its order.
		output.addProperty(outType);
		output.addProperty(outDriverProp);
		for (String propName : outConfiguration.getProperties()) {
			output.addProperty(outConfiguration.getProperty(propName));
		}
		
		return output;
	}	
		
	/**
	 * Delete the unchecked outputs from the doc spec
	 * @param details
	 */
	private void deleteUncheckedOutputs(DocDetails details) {
		// Outputs to remove are collected first and removed in a second pass, so the runtime
		// output list is not changed while it is being iterated.
		Set<AltairOutput> outList = new HashSet<AltairOutput>();
		for (AltairOutput out : docSpec.getRuntime().getOutputs()) {
			// For example, with requested types pdf and word, an existing html output is never
			// found and is queued for removal.
			boolean found = false;
			for (DocOutput output : details.getOutputs()) {
				if(output.getType().equals(out.getProperty("type").getValue().getRawValue())) {
					found = true;
				}
			}
			if (!found) {
				outList.add(out);
			}
		}
		
		for (AltairOutput out : outList) {
			docSpec.getRuntime().removeOutput(out);
		}
	}

}

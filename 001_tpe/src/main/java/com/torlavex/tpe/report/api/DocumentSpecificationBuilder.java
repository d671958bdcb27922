/*
 * Turns a configuration feature tree and template files into an editable document-specification
 * model, and reconciles a stored model with the current templates. loadConfigSpecification copies
 * properties found under paths such as Config->Load and Config->Output into an
 * AltairConfiguration. The create methods then build outputs and metadata from that configuration,
 * while loadTemplate and the two-argument create turn each template's data sets and variables into
 * AltairDataSource and AltairVariable entries. load(configPath, docSpecPath) reads both files,
 * models them and calls syncDocumentSpecification so that stored templates match the freshly
 * loaded ones, and save hands the finished model to a DocumentSpecificationWriter visitor.
 * Throughout, data sources are matched on name plus type and variables on name alone.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.utils.FeatureUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.core.CoreUtils;
import com.torlavex.tpe.engine.load.ds.configurator.DSConfiguratorManager;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.engine.output.configurator.IOutputConfigurator;
import com.torlavex.tpe.engine.output.configurator.OutputConfiguratorManager;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitable;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds, loads, synchronizes and saves document specifications.
 */
public class DocumentSpecificationBuilder implements DocumentSpecificationVisitable {
	
	/**
	 * The builder has no fields, and methods that read files create their own CoreUtils, so
	 * separate calls share no state.
	 */
	public DocumentSpecificationBuilder() {		
	}

	/**
	 * For each runtime template, reloads it from its path and brings its data sources and
	 * variables in line with the reloaded copy. Entries found only in the reloaded copy are
	 * appended, entries found only in the stored template are dropped, and matching entries keep
	 * their stored objects, so edited values survive. For example, stored sources {A/sql, B/xml}
	 * and reloaded {A/sql, C/csv} give {A/sql, C/csv}, with the stored A object kept. A template
	 * that fails to load is marked unavailable and otherwise left as it is.
	 */
	public void syncDocumentSpecification (AltairDocumentSpecification docSpec, String configFile) {
		List<AltairTemplate> removedTemplates = new ArrayList<AltairTemplate>();
		for (AltairTemplate template : docSpec.getRuntime().getTemplates()) {
			Property tmplURIProp = template.getProperty("path");
			// This raw path is the template file that loadTemplate reads again, together with the
			// configuration file.
			String tmplURI = tmplURIProp.getValue().getRawValue();
			AltairTemplate updateTemplate = null;
			try {
				// loadTemplate parses the configuration file again on every call, so each template
				// costs one configuration parse here.
				updateTemplate = loadTemplate(configFile, tmplURI);
				template.setAvailable(true);
			}
			catch (TRSException ex) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("template.load.ignore", new String[] { tmplURI}));
				Logger.getLogger(getClass()).debug(ex);
				template.setAvailable(false);
				// Skipping the merge means an unavailable template keeps all its stored data
				// sources and variables.
				continue;
			}
			
			// add new data sources			
			List<AltairDataSource> added = new ArrayList<AltairDataSource>();			
			// Matching needs both name and type. A source that kept its name but changed type
			// counts as new here, and its stored counterpart is removed in the next pass, so its
			// old settings are lost.
			for (AltairDataSource ds : updateTemplate.getDataSources()) {
				String dsName = ds.getProperty("name").getValue().getRawValue();
				String dsType = ds.getProperty("type").getValue().getRawValue();
				boolean found = false;
				for (AltairDataSource docSpecDs : template.getDataSources()) {
					String docSpecDSName = docSpecDs.getProperty("name").getValue().getRawValue();
					String docSpecDSType = docSpecDs.getProperty("type").getValue().getRawValue();
					if (dsName.equals(docSpecDSName) && dsType.equals(docSpecDSType)) {
						found = true;
						break;
					}
				}
				if (!found) {
					added.add(ds);
				}
			}
			// New sources are appended only after the scan, so the list is not changed while it is
			// iterated; they land at the end in reloaded order.
			template.getDataSources().addAll(added);
			
			//delete obsolete data sources
			List<AltairDataSource> removed = new ArrayList<AltairDataSource>();
			// This pass also visits the entries just appended; they always have a match in the
			// reloaded copy, so they stay.
			for (AltairDataSource docSpecDs : template.getDataSources()) {
				String docSpecDSName = docSpecDs.getProperty("name").getValue().getRawValue();
				String docSpecDSType = docSpecDs.getProperty("type").getValue().getRawValue();
				boolean found = false;
				for (AltairDataSource ds : updateTemplate.getDataSources()) {
					String dsName = ds.getProperty("name").getValue().getRawValue();
					String dsType = ds.getProperty("type").getValue().getRawValue();
					
					if (dsName.equals(docSpecDSName) && dsType.equals(docSpecDSType)) {
						found = true;
						break;
					}
				}
				if (!found) {
					removed.add(docSpecDs);
				}
			}
			// Removal is deferred until after the loop so the list is not modified during
			// iteration.
			template.getDataSources().removeAll(removed);
			
			// add new variables
			List<AltairVariable> varAdded = new ArrayList<AltairVariable>();			
			// Variables match by name only, so a variable whose type changed keeps its stored
			// entry, including its old type property.
			for (AltairVariable var : updateTemplate.getVariables()) {
				String varName = var.getProperty("name").getValue().getRawValue();  
				boolean found = false;
				for (AltairVariable docSpecVar : template.getVariables()) {
					String docSpecVarName = docSpecVar.getProperty("name").getValue().getRawValue();
					if (varName.equals(docSpecVarName)) {
						found = true;
						break;
					}
				}
				if (!found) {
					varAdded.add(var);
				}
			}
			// As with data sources, new variables are appended after the scan and end up after the
			// existing ones.
			template.getVariables().addAll(varAdded);
			
			// delete obsolete variables
			List<AltairVariable> removedVars = new ArrayList<AltairVariable>();
			for(AltairVariable docSpecVar : template.getVariables()) {
				String docSpecVarName = docSpecVar.getProperty("name").getValue().getRawValue();
				boolean found = false;
				for (AltairVariable var : updateTemplate.getVariables()) {
					String varName = var.getProperty("name").getValue().getRawValue();
					if (docSpecVarName.equals(varName)) {
						found = true;
						break;
					}
				}
				if (!found) {
					removedVars.add(docSpecVar);
				}
			}
			template.getVariables().removeAll(removedVars);
		
		}
		docSpec.getRuntime().getTemplates().removeAll(removedTemplates);
	}

	/**
	 * Loads the new template and puts it in the old template's slot. Every data source (matched on
	 * name and type) and variable (matched on name) that also existed in the old template is then
	 * swapped for the old object, so earlier settings carry over. The old template is found by an
	 * exact match on its path; when several match, the last one is used. Reused entries are
	 * re-added after the entries that are new only, so new sources {A, B} with old sources {B} end
	 * as {A, old B}.
	 */
	public void replaceTemplate(AltairDocumentSpecification docSpec, String oldTemplatePath, String newTemplatePath, String configFile) throws TRSException {
		AltairTemplate oldTemplate = null;
		for (AltairTemplate template : docSpec.getRuntime().getTemplates()) {
			if (template.getProperty("path").getValue().getRawValue().equals(oldTemplatePath)) {
				oldTemplate = template;
			}
		}
		
		// The new template is loaded before the list is touched, so a TRSException from loading
		// leaves the document unchanged.
		AltairTemplate newTemplate = loadTemplate(configFile, newTemplatePath);
		
		// insert in the place the old template was
		int index = docSpec.getRuntime().getTemplates().indexOf(oldTemplate);
		docSpec.getRuntime().getTemplates().remove(oldTemplate);
		docSpec.getRuntime().getTemplates().add(index, newTemplate);
		
		// add data sources of the same name to the new template
		List<AltairDataSource> replacedDS = new ArrayList<AltairDataSource>();
		for (AltairDataSource ds : newTemplate.getDataSources()) {
			if (contains(ds, oldTemplate.getDataSources())) {
				replacedDS.add(ds);
			}
		}
		// Fresh entries that have an old counterpart are removed first, and the loop below adds
		// the old objects in their place.
		newTemplate.getDataSources().removeAll(replacedDS);
		for (AltairDataSource newDS : replacedDS) {
			newTemplate.addDataSource(getOldDS(newDS, oldTemplate.getDataSources()));
		}
		
		// add variable of the same name to the new template
		List<AltairVariable> replacedVar = new ArrayList<AltairVariable>();
		for (AltairVariable var : newTemplate.getVariables()) {
			if (contains(var, oldTemplate.getVariables())) {
				replacedVar.add(var);
			}
		}
		newTemplate.getVariables().removeAll(replacedVar);
		for (AltairVariable newVar : replacedVar) {
			newTemplate.addVariable(getOldVar(newVar, oldTemplate.getVariables()));
		}
		
	}
	
	/**
	 * Returns the first variable in the list whose name equals newVar's name, or null when none
	 * does; replaceTemplate only calls it after contains has found a match.
	 */
	private AltairVariable getOldVar(AltairVariable newVar,List<AltairVariable> variables) {
		for (AltairVariable oldVar : variables) {
			String oldVarName = oldVar.getProperty("name").getValue().getRawValue();
			String newDSName = newVar.getProperty("name").getValue().getRawValue();
			if (oldVarName.equals(newDSName)) {
				return oldVar;				
			}
		}
		return null;
	}

	/**
	 * Same name comparison as getOldVar, but it reports only whether any variable in the list
	 * matches.
	 */
	private boolean contains(AltairVariable var, List<AltairVariable> variables) {
		for (AltairVariable oldVar : variables) {
			String oldVarName = oldVar.getProperty("name").getValue().getRawValue();
			String newDSName = var.getProperty("name").getValue().getRawValue();
			if (oldVarName.equals(newDSName)) {
				return true;				
			}
		}
		return false;
	}

	/**
	 * Returns the first data source matching both name and type, or null when none does.
	 */
	private AltairDataSource getOldDS(AltairDataSource newDS, List<AltairDataSource> dataSources) {
		for (AltairDataSource oldDS : dataSources) {
			String oldDSName = oldDS.getProperty("name").getValue().getRawValue();
			String oldDSType = oldDS.getProperty("type").getValue().getRawValue();
			String newDSName = newDS.getProperty("name").getValue().getRawValue();
			String newDSType = newDS.getProperty("type").getValue().getRawValue();
			if (oldDSName.equals(newDSName) && oldDSType.equals(newDSType)) {
				return oldDS;				
			}
		}
		return null;
	}

	/**
	 * Same name-and-type test as getOldDS, reporting only whether any data source in the list
	 * matches.
	 */
	private boolean contains(AltairDataSource ds, List<AltairDataSource> dataSources) {
		for (AltairDataSource oldDS : dataSources) {
			String oldDSName = oldDS.getProperty("name").getValue().getRawValue();
			String oldDSType = oldDS.getProperty("type").getValue().getRawValue();
			String newDSName = ds.getProperty("name").getValue().getRawValue();
			String newDSType = ds.getProperty("type").getValue().getRawValue();
			if (oldDSName.equals(newDSName) && oldDSType.equals(newDSType)) {
				return true;				
			}
		}
		return false;
	}

	/**
	 * Builds a fresh AltairTemplate for one template file. The configuration is parsed first
	 * because createInputSection chooses data source configurators from it. The method then adds a
	 * "validator" property, copies the template's metadata properties, and appends one data source
	 * per data set and one variable per template variable, each in template order.
	 */
	public AltairTemplate loadTemplate(String configFile, String templPath) throws TRSException {
		CoreUtils utils = new CoreUtils();
		Feature configFeature = utils.loadConfiguration(configFile);
		AltairConfiguration configuration = loadConfigSpecification(configFeature);
		
		AltairTemplate template = new AltairTemplate(templPath);
		Template loadedTemplated = utils.loadTemplate(templPath);
		
		// Every loaded template starts with a "validator" property whose value is "false", marked
		// editable.
		Property templateDSValidatorProp =  PropertyUtils.makeProperty("validator", "", "false");
		templateDSValidatorProp.setEditable(true);
		template.addProperty(templateDSValidatorProp);
		
		AltairMetadata metadata = new AltairMetadata();
		for(Property prop : loadedTemplated.getMetadata().getProperties()) {
			metadata.addProperty(prop);
		}
		template.setMetadata(metadata);
		
		
		for (AltairDataSource ds : createInputSection(configuration, loadedTemplated)) {
			template.addDataSource(ds);
		}
		for (AltairVariable var : createVariablesSection(loadedTemplated)) {
			template.addVariable(var);
		}
		return template;
	}
	
	/**
	 * Creates a document specification containing the configuration model and a runtime with one
	 * output per typed output configuration and generated metadata. No templates are added.
	 */
	public AltairDocumentSpecification create(String configFile) throws TRSException {
		CoreUtils utils = new CoreUtils();
	
		AltairDocumentSpecification docSpecification = new AltairDocumentSpecification();
			
		Feature configFeature = utils.loadConfiguration(configFile);
		AltairConfiguration configuration = loadConfigSpecification(configFeature);
		docSpecification.setConfig(configuration);

		AltairRuntime runtime = new AltairRuntime();
		// Outputs come only from configuration entries that have a type; see createOutputSection.
		for (AltairOutput output : createOutputSection(configuration)) {
			runtime.addOutput(output);
		}
		runtime.setMetadata(createMetadataSection(configuration));
		docSpecification.setRuntime(runtime);
		return docSpecification;
	}
	
	/**
	 * Same as create(configFile), plus one template per path, in list order. Unlike loadTemplate,
	 * these templates get no metadata copied from the template file. An exception on any path
	 * propagates, and no document is returned.
	 */
	public AltairDocumentSpecification create(String configFile, List <String> templatesFile) throws TRSException {
		CoreUtils utils = new CoreUtils();
		
		AltairDocumentSpecification docSpecification = new AltairDocumentSpecification();
			
		Feature configFeature = utils.loadConfiguration(configFile);
		AltairConfiguration configuration = loadConfigSpecification(configFeature);
		docSpecification.setConfig(configuration);

		AltairRuntime runtime = new AltairRuntime();
		for (AltairOutput output : createOutputSection(configuration)) {
			runtime.addOutput(output);
		}
		runtime.setMetadata(createMetadataSection(configuration));
		
		for (String templPath : templatesFile) {
			AltairTemplate template = new AltairTemplate(templPath);
			Template loadedTemplated = utils.loadTemplate(templPath);
			
			Property templateDSValidatorProp =  PropertyUtils.makeProperty("validator", "", "false");
			templateDSValidatorProp.setEditable(true);
			template.addProperty(templateDSValidatorProp);
			
			for (AltairDataSource ds : createInputSection(configuration, loadedTemplated)) {
				template.addDataSource(ds);
			}
			for (AltairVariable var : createVariablesSection(loadedTemplated)) {
				template.addVariable(var);
			}
			
			runtime.addTemplate(template);
		}
		
		docSpecification.setRuntime(runtime);
		// cleanup runs once, after every template has been loaded through this same CoreUtils
		// instance.
		utils.cleanup();
		return docSpecification;
	}

	
	/**
	 * Returns a serializable data model representing the contents of this trs.config file. <AltairConfiguration> 
	 * element represents a general TPE configuration (including DS, Output, Metadata).
	 */
	public AltairConfiguration load(String configPath) throws TRSException {
		CoreUtils utils = new CoreUtils();
		Feature config = null;
		try {
			config = utils.loadConfiguration(configPath);		
		}
		catch (TRSException ex) {
			throw new TRSException(ex);
		}	
	
		return loadConfigSpecification(config); 
	}

	/**
	 * Constructs an <AltairDocumentSpecification> using a trs.rt file and a trs.config file.
	 */
	public AltairDocumentSpecification load(String configPath, String docSpecPath) throws TRSException {
		// Both files are read before any model is built. Syncing afterwards means the returned
		// model reflects the current template files rather than only what the stored runtime
		// recorded.
		AltairDocumentSpecification docSpec = new AltairDocumentSpecification();
		
		CoreUtils utils = new CoreUtils();
		Feature config = null;
		Feature runtime = null;
		try {
			config = utils.loadConfiguration(configPath);		
			runtime = utils.loadRuntime(docSpecPath);
		}
		catch (TRSException ex) {
			throw new TRSException(ex);
		}	
		
		docSpec.setConfig(loadConfigSpecification(config));
		docSpec.setRuntime(loadRuntimeSpecifications(runtime));
		// The config path is needed because syncing reloads every template against it; templates
		// whose files cannot be loaded stay in the model, marked unavailable.
		syncDocumentSpecification(docSpec, configPath);
		return docSpec;
	}
	
	/**
	 * Copies the configuration feature tree into an AltairConfiguration. Sections that occur once
	 * (Config->Load, Config->Metadata, Config->Load->Configuration, Config->Output and
	 * Config->Output->Configuration) use only the first match. Repeatable entries such as drivers,
	 * validators and renderers take every match in order. A missing section just leaves its part
	 * of the model empty.
	 */
	public AltairConfiguration loadConfigSpecification(Feature config) {
		String metadataPath = "Config->Metadata"; //$NON-NLS-1$
		
		String inputDriverPath = "Config->Load->Registered Input Drivers->Input Driver"; //$NON-NLS-1$
		String inputDriverValidatorPath = "Config->Load->Registered Input Drivers->Input Driver Validator"; //$NON-NLS-1$
		String inputDSConfigurationPath = "Config->Load->Configuration"; //$NON-NLS-1$
		String inputPath = "Config->Load"; //$NON-NLS-1$
		
		AltairConfiguration altairConfig = new AltairConfiguration();
		AltairInputConfig  inputConfig = new AltairInputConfig();
		AltairOutputConfig outputConfig = new AltairOutputConfig();
		
		// Model up the Input Section (if any)
		List<Feature> inputFeatList = FeatureUtils.findFeatures(config, inputPath);
		// Only the properties of Config->Load itself go into the input config; its child features
		// are handled through the more specific paths below.
		if (inputFeatList.size() > 0) {
			Feature inputFeature = inputFeatList.get(0);
			for (Property prop : inputFeature.getProperties()) {
				inputConfig.addProperty(prop);
			}
		}
		
		// Model up the Metadata Section
		List<Feature> metadataList = FeatureUtils.findFeatures(config, metadataPath);
		if (metadataList.size() > 0) {
			Feature metadataFeat = metadataList.get(0);
			// Each child of Config->Metadata becomes one entry typed by its tag;
			// createMetadataSection later reads "build" from the first of these entries only.
			for (Feature metadataFeature : metadataFeat.getFeatures()) {				
				String metadataType = metadataFeature.getTag();
				AltairConfigMetadata metadata = new AltairConfigMetadata();
				metadata.setType(metadataType);
				for (Property prop : metadataFeature.getProperties()) {
					metadata.addProperty(prop);
				}
				altairConfig.addMetadata(metadata);
			}
		}	
		
		// Model up Input Drivers (0-n)
		List<Feature> inputDriverList = FeatureUtils.findFeatures(config, inputDriverPath);
		for (Feature inputDriverFeature : inputDriverList) {
				AltairInputDriver inputDriver = new AltairInputDriver();
				for (Property prop : inputDriverFeature.getProperties()) {
					inputDriver.addProperty(prop);
				}
				inputConfig.addInputDriver(inputDriver);
		}
		
		// Model up the Input Driver Validators (0-n)
		List<Feature> inputDriverValidatorList = FeatureUtils.findFeatures(config, inputDriverValidatorPath);
		for (Feature inputDriverValidatorFeature : inputDriverValidatorList) {
			AltairInputDriverValidator inputDriverValidator = new AltairInputDriverValidator();
			for (Property prop : inputDriverValidatorFeature.getProperties()) {
				inputDriverValidator.addProperty(prop);
			}
			inputConfig.addInputDriverValidator(inputDriverValidator);
		}	
		
		// Model up DS Configurations (0-n)
		List<Feature> inputDSConfigurationList = FeatureUtils.findFeatures(config, inputDSConfigurationPath);
		if (inputDSConfigurationList.size() > 0) {
			Feature dsConfigurationFeat = inputDSConfigurationList.get(0);
			// Each child of Config->Load->Configuration describes one data source type, named by
			// its tag. A "Configurator" child is attached when present, and if there are several,
			// the last one set wins.
			for (Feature dsConfigurationFeature : dsConfigurationFeat.getFeatures()) {
				AltairInputDSConfiguration dsConfiguration = new AltairInputDSConfiguration();
				dsConfiguration.setType(dsConfigurationFeature.getTag());
				for (Property prop : dsConfigurationFeature.getProperties()) {
					dsConfiguration.addProperty(prop);
				}
				for (Feature feat : dsConfigurationFeature.getFeatures()) {
					// Children with any other tag are ignored.
					if (feat.getTag().equals("Configurator")) { //$NON-NLS-1$
						AltairInputDSConfigurator configurator = new AltairInputDSConfigurator();
						for (Property prop : feat.getProperties()) {
							configurator.addProperty(prop);
						}
						dsConfiguration.setDSConfigurator(configurator);
					}
				}
				inputConfig.addDSConfiguration(dsConfiguration);
			}
		}		
		
		// Model up the Output Section
		String outputDriverPath = "Config->Output->Registered Output Drivers->Output Driver"; //$NON-NLS-1$
		String outputValueRendererPath = "Config->Output->Renderers->Registered Value Renderers->Value Renderer"; //$NON-NLS-1$
		String outputNodeRendererPath = "Config->Output->Renderers->Registered Node Renderers->Node Renderer"; //$NON-NLS-1$
		String outputPath = "Config->Output"; //$NON-NLS-1$
		String outputConfigurationPath = "Config->Output->Configuration"; //$NON-NLS-1$
		
		// Model up the Output Section
		List<Feature> outputFeatList = FeatureUtils.findFeatures(config, outputPath);
		// Only the properties of Config->Output itself are copied here; drivers, renderers and
		// configurations come from their own paths.
		if (outputFeatList.size() > 0) {
			Feature outputFeature = outputFeatList.get(0);
			for (Property prop : outputFeature.getProperties()) {
				outputConfig.addProperty(prop);
			}
		}
		
		// Model up Output Drivers (0-n)
		List<Feature> outputDriverList = FeatureUtils.findFeatures(config, outputDriverPath);
		for (Feature outputDriverFeature : outputDriverList) {
			AltairOutputDriver outputDriver = new AltairOutputDriver();
			for (Property prop : outputDriverFeature.getProperties()) {
				outputDriver.addProperty(prop);
			}
			outputConfig.addOutputDriver(outputDriver);
		}

		// Model up the Value Renderers (0-n)
		List<Feature> outputValueRendererList = FeatureUtils.findFeatures(config, outputValueRendererPath);
		for (Feature outputValueRendererFeature : outputValueRendererList) {
			AltairOutputValueRenderer outputValueRenderer = new AltairOutputValueRenderer();
			for (Property prop : outputValueRendererFeature.getProperties()) {
				outputValueRenderer.addProperty(prop);
			}
			outputConfig.addValueRenderer(outputValueRenderer);
		}			
		
		// Model up the Node Renderers (0-n)
		List<Feature> outputNodeRendererList = FeatureUtils.findFeatures(config, outputNodeRendererPath);
		for (Feature outputNodeRendererFeature : outputNodeRendererList) {
			AltairOutputNodeRenderer outputNodeRenderer = new AltairOutputNodeRenderer();
			for (Property prop : outputNodeRendererFeature.getProperties()) {
				outputNodeRenderer.addProperty(prop);
			}
			outputConfig.addNodeRenderer(outputNodeRenderer);
		}	
		
		// Model up Output Configurations (0-n)
		List<Feature> outputConfigurationList = FeatureUtils.findFeatures(config, outputConfigurationPath);
		if (outputConfigurationList.size() > 0) {
			Feature outConfigurationFeat = outputConfigurationList.get(0);
			// Each child here describes one output type, named by its tag; createOutputSection
			// later builds one output for each of these that has a type.
			for (Feature outConfigurationFeature : outConfigurationFeat.getFeatures()) {
				AltairOutputConfiguration outConfiguration = new AltairOutputConfiguration();
				outConfiguration.setType(outConfigurationFeature.getTag());
				for (Property prop : outConfigurationFeature.getProperties()) {
					outConfiguration.addProperty(prop);
				}
				for (Feature feat : outConfigurationFeature.getFeatures()) {
					// As on the input side, a later "Configurator" child replaces an earlier one.
					if (feat.getTag().equals("Configurator")) { //$NON-NLS-1$
						AltairOutputConfigurator configurator = new AltairOutputConfigurator();
						for (Property prop : feat.getProperties()) {
							configurator.addProperty(prop);
						}
						outConfiguration.setConfigurator(configurator);
					}
				}
				outputConfig.addOutputConfiguration(outConfiguration);
			}
		}		
		
		altairConfig.setInputConfig(inputConfig);
		altairConfig.setOutputConfig(outputConfig);
		
		return altairConfig;
	}

	
	/**
	 * Returns a serializable data model representing the contents of this trs.rt file.
	 */
	public AltairRuntime loadRuntimeSpecifications(Feature runtimeFeat) {
		// Expects the tree to contain a Report->Runtime node, because get(0) on an empty result
		// throws. Metadata is optional: without a Runtime->Metadata node, setMetadata is never
		// called. Outputs, log destinations and templates are each read from their own paths, in
		// document order.
		AltairRuntime runtime = new AltairRuntime();						
		String searchPath = "Report->Runtime"; //$NON-NLS-1$
		Feature trsRuntime = FeatureUtils.findFeatures(runtimeFeat, searchPath).get(0);
		
		// Handle Metadata Section
		List<Feature> metadataList = FeatureUtils.findFeatures(trsRuntime, "Runtime->Metadata"); //$NON-NLS-1$
		Feature metadataFeat = null;
		if (metadataList.size() > 0) {
			metadataFeat = metadataList.get(0);
			AltairMetadata metadata = new AltairMetadata();
			for (Property metadataProp : metadataFeat.getProperties()) {
				metadata.addProperty(metadataProp);				
			}
			runtime.setMetadata(metadata);
		}
		
		// Handle Output Section
		List<Feature> trsRuntimeOutputList = FeatureUtils.findFeatures(trsRuntime, "Runtime->Output->Target"); //$NON-NLS-1$
		for (Feature outFeat : trsRuntimeOutputList) {
			AltairOutput output = new AltairOutput();
			for (Property outProp : outFeat.getProperties()) {
				output.addProperty(outProp);
			}
			runtime.addOutput(output);
		}	
		
		// Handle Logging Section
		List<Feature> trsLogList = FeatureUtils.findFeatures(trsRuntime, "Runtime->Log->Destination"); //$NON-NLS-1$
		for (Feature logFeat : trsLogList) {
			AltairLogging log= new AltairLogging();
			for (Property logProp : logFeat.getProperties()) {
				log.addProperty(logProp);
			}
			runtime.addLogg(log);
		}	
		
		// Handle Template Section
		List<Feature> trsTemplateList = FeatureUtils.findFeatures(trsRuntime, "Runtime->Templates->Template"); //$NON-NLS-1$
		for (Feature templateFeat : trsTemplateList) {
			// The "path" value goes to the AltairTemplate constructor, and the copy loop below
			// skips the "path" property so it is not also added as an ordinary property.
			Property templPath = PropertyUtils.findProperty(templateFeat, "path"); //$NON-NLS-1$
			AltairTemplate template = new AltairTemplate(templPath.getValue().getRawValue());
			for (Property templProp : templateFeat.getProperties()) {
				if (!templProp.getName().equals("path")){ //$NON-NLS-1$
					template.addProperty(templProp);
				}
			}
			// Data sources and variables are searched relative to this template node, so each
			// template picks up only its own entries.
			List<Feature> trsSourceList = FeatureUtils.findFeatures(templateFeat, "Template->Data sources->Source"); //$NON-NLS-1$
			for (Feature sourceFeat : trsSourceList) {
				AltairDataSource dataSource = new AltairDataSource();
				for (Property sourceProp : sourceFeat.getProperties()) {
					dataSource.addProperty(sourceProp);
				}
				template.addDataSource(dataSource);
			}
			List<Feature> trsVariableList = FeatureUtils.findFeatures(templateFeat, "Template->Template variables->Variable"); //$NON-NLS-1$
			for (Feature variableFeat : trsVariableList) {
				AltairVariable variable = new AltairVariable();
				for (Property varProp : variableFeat.getProperties()) {
					variable.addProperty(varProp);
				}
				template.addVariable(variable);
			}
			runtime.addTemplate(template);
		}
		return runtime;
	}
	
	/**
	 * Builds the default runtime metadata for a new document. It records the current date and time
	 * in the default locale's styles, client "Launcher", the local host name, and the build taken
	 * from configuration metadata, or an empty string if there is none. It also sets a fixed
	 * version "1.0" and editable settings with defaults such as "mixed" data formatting and the
	 * "yyyy.M.d" date pattern. A host-name lookup failure throws TRSException, so create fails
	 * too.
	 */
	private AltairMetadata createMetadataSection (AltairConfiguration configuration) throws TRSException {
		
		AltairMetadata metadata = new AltairMetadata();
		
		// Both formats use the DEFAULT style of the JVM's default locale, so the stored strings
		// differ between locales.
		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    	DateFormat timeFormat = SimpleDateFormat.getTimeInstance();
    
    	Date date = new Date();
    	Property dateProperty = new Property("date", "date", new Value("date", dateFormat.format(date))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	metadata.addProperty(dateProperty);
    
    	Date time = new Date();	
    	Property timeProperty = new Property("time", "time", new Value("time", timeFormat.format(time))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	metadata.addProperty(timeProperty);
    	
    	Property client = new Property("client", new Value(null, "Launcher")); //$NON-NLS-1$ //$NON-NLS-2$
    	metadata.addProperty(client);
    	
    	// The "-" value never reaches the property: the lookup either overwrites it or throws.
    	String computerName = "-"; //$NON-NLS-1$
    	try {
    		computerName = InetAddress.getLocalHost().getHostName();
    	} catch ( UnknownHostException e ) {
    		throw new TRSException(e);
    	}
    	
    	Property machine = new Property("machine", new Value(null, computerName)); //$NON-NLS-1$
    	metadata.addProperty(machine);
    	
    	String buildstr = ""; //$NON-NLS-1$
    	// Only the first configuration metadata entry is consulted. With entries [general, other]
    	// where only "other" carries "build", the result is an empty string.
    	if (configuration.getMetadataList().size() > 0) {
    		Property cfgbuild = configuration.getMetadataList().get(0).getProperty("build"); //$NON-NLS-1$
    		if (cfgbuild !=null) {
    			buildstr = cfgbuild.getValue().getRawValue();
    		}
    	}
    	
    	Property build = new Property("build", new Value(null, buildstr)); //$NON-NLS-1$
    	metadata.addProperty(build);
    	
    	Property versionProperty = new Property("version", new Value(null, "1.0")); //$NON-NLS-1$ //$NON-NLS-2$
    	// Version is fixed and not editable; save also resets it to "1.0".
    	versionProperty.setEditable(false);
    	metadata.addProperty(versionProperty);
    	   
    	Property descriptionProperty = new Property("description", new Value(null, "")); //$NON-NLS-1$ //$NON-NLS-2$
    	descriptionProperty.setEditable(true);
    	metadata.addProperty(descriptionProperty);
    	
    	
    	Property dataformat = new Property("data formatting", new Value(null, "mixed")); //$NON-NLS-1$ //$NON-NLS-2$
    	dataformat.setEditable(true);
    	metadata.addProperty(dataformat);
    	
    	Property datepattern = new Property("date pattern", new Value(null, "yyyy.M.d")); //$NON-NLS-1$ //$NON-NLS-2$
    	datepattern.setEditable(true);
    	metadata.addProperty(datepattern);
    	
    	Property outputLocale = new Property("output locale", new Value(null, "")); //$NON-NLS-1$ //$NON-NLS-2$
    	outputLocale.setEditable(true);
    	metadata.addProperty(outputLocale);
    	
    	Property imgmaxwidth = new Property("image max width", new Value(null, "")); //$NON-NLS-1$ //$NON-NLS-2$
    	imgmaxwidth.setEditable(true);
    	metadata.addProperty(imgmaxwidth);
    	
    	Property imgmaxheight= new Property("image max height", new Value(null, "")); //$NON-NLS-1$ //$NON-NLS-2$
    	imgmaxheight.setEditable(true);
    	metadata.addProperty(imgmaxheight);
    	
    	Property propOLE = new Property("OLEs as static images",  new Value(null, "true")); //$NON-NLS-1$ //$NON-NLS-2$
    	propOLE.setEditable(true);
    	metadata.addProperty(propOLE);
    	
    	
    	return metadata;
	}

	/**
	 * Creates four properties for each template variable: "type", "name", a required and editable
	 * "value" that starts empty and is typed by the default value's tag, and "default" holding the
	 * default value itself. getDefaultValue must not return null, because its tag is read.
	 */
	private List<AltairVariable> createVariablesSection(Template template) {
		List<AltairVariable> variables = new ArrayList<AltairVariable>();
		
		for (TemplateVariable tvar : template.getVariables()) {			
			AltairVariable variable = new AltairVariable();
			Property type = PropertyUtils.makeProperty("type", null, tvar.getType()); //$NON-NLS-1$
			Property name = PropertyUtils.makeProperty("name", null, tvar.getName()); //$NON-NLS-1$
			Property value= PropertyUtils.makeProperty("value", tvar.getDefaultValue().getTag(),""); //$NON-NLS-1$ //$NON-NLS-2$
			value.setRequired(true);
			value.setEditable(true);
			Property defaultValue = new Property("default", tvar.getDefaultValue()); //$NON-NLS-1$
			
			variable.addProperty(type);
			variable.addProperty(name);
			variable.addProperty(value);
			variable.addProperty(defaultValue);
			
			variables.add(variable);
		}
		return variables;			
	}

	/**
	 * Creates one data source per template data set. Each gets a required "name" from the data
	 * source ID, a required "type" from the model schema type, and a required, editable "driver"
	 * that starts as "eval". The configurator registered for that type then configures the source
	 * with the configuration.
	 */
	private List<AltairDataSource> createInputSection(AltairConfiguration configuration, Template template) {		
		List<AltairDataSource> resultList = new ArrayList<AltairDataSource>();		
		for (DataSource ds  : template.getDataset()) {
			AltairDataSource dataSource = new AltairDataSource();
			
			String dataSourceID = ds.getDataSourceID();
			String typename = ds.getModelSchema().getType();
		
			Property dsName = PropertyUtils.makeProperty("name", null, dataSourceID); //$NON-NLS-1$
			dsName.setRequired(true);
			dataSource.addProperty(dsName);
			
			Property dsType = PropertyUtils.makeProperty("type", null, typename); //$NON-NLS-1$
			dsType.setRequired(true);
			dataSource.addProperty(dsType);
			
			Property dsDriver = PropertyUtils.makeProperty("driver", null, "eval"); //$NON-NLS-1$ //$NON-NLS-2$
			dsDriver.setRequired(true);
			dsDriver.setEditable(true);
			dataSource.addProperty(dsDriver);						
						
			// The configurator is chosen by the schema type, so every data set type used by a
			// template needs a configurator available from the configuration.
			IDataSourceConfigurator configurator = DSConfiguratorManager.getInstance(configuration).getConfigurator(typename);
			configurator.configure(dataSource, configuration);
			
			resultList.add(dataSource);
		}
		return resultList;
	}

	/**
	 * Builds one output per output configuration that has a non-null type; untyped entries are
	 * skipped, so types [pdf, null, html] yield two outputs. Each output gets its type, then a
	 * driver name from getDefaultOutputDriverImpl, and finally the type's configurator adds
	 * further properties.
	 */
	private List<AltairOutput> createOutputSection(AltairConfiguration configuration) {
		List<AltairOutput> outputList = new ArrayList<AltairOutput>();
		OutputConfiguratorManager outputManager = OutputConfiguratorManager.getInstance(configuration);
		for (AltairOutputConfiguration outputConfig : configuration.getOutputConfig().getOutputConfigurations()) {
			if (outputConfig.getType() != null) {
				String outputType = outputConfig.getType();
				IOutputConfigurator configurator = outputManager.getConfigurator(outputType);
				
				AltairOutput output = new AltairOutput();				
				Property typeProp = new Property("type", new Value(null, outputType)); //$NON-NLS-1$
				output.addProperty(typeProp);
				
				// May be null when no registered output driver declares this type; the driver
				// property is still added.
				String driverImpl = getDefaultOutputDriverImpl(configuration, outputType);
				Property driverProp = new Property("driver", new Value(null, driverImpl)); //$NON-NLS-1$
				output.addProperty(driverProp);
				
				configurator.configure(output, configuration);
				outputList.add (output);
			}
		}
		return outputList;
	}

	/**
	 * Searches the output drivers whose "type" equals the given type. The first one whose
	 * "default" is "true" stops the search; otherwise the last matching driver is used. For
	 * example, drivers d1(a), d2(a, default true) and d3(a) give d2, and without any default flag
	 * they give d3. Returns that driver's "name" value, or null when no driver has the type.
	 */
	private String getDefaultOutputDriverImpl(AltairConfiguration configuration, String type) {
		AltairOutputDriver defDriver = null;
		for (AltairOutputDriver driver : configuration.getOutputConfig().getOutputDrivers()) {
			Property propType = driver.getProperty("type"); //$NON-NLS-1$
			if (propType != null && propType.getValue().getRawValue().equals(type)) {
				defDriver = driver;
				Property propDefault = driver.getProperty("default"); //$NON-NLS-1$
				if (propDefault != null && propDefault.getValue().getRawValue().equals("true")) { //$NON-NLS-1$
					break;
				}
			}
		}
		
		if(defDriver == null) {
			return null;
		}
		Property driverImpl = defDriver.getProperty("name"); //$NON-NLS-1$
		return driverImpl.getValue().getRawValue();
	}

	/**
	 * Resets the runtime metadata "version" to "1.0" when that property exists, then lets the
	 * document walk the writer created for fileName. The runtime must have metadata, because
	 * getProperty is called on it directly.
	 */
	public void save(AltairDocumentSpecification docSpec, String fileName) throws TRSException {
		DocumentSpecificationVisitor visitor = new DocumentSpecificationWriter(fileName);
		Property version = docSpec.getRuntime().getMetadata().getProperty("version");
		if(version != null) {
			version.setValue(new Value("","1.0"));
		}
		docSpec.accept(visitor);
	}

	@Override
	public void accept(DocumentSpecificationVisitor v) {
	}


}

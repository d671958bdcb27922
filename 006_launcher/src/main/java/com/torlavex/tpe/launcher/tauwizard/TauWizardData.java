package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairMetadata;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.DocumentSpecificationBuilder;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;

/**
 * Contains the data gathered from the user during the wizard, such as selected files and chosen doc spec.
 */
public class TauWizardData {
	
	// Holds the URI of the selected document specification or template. Set when a file is selected in FileTreePage.
	private URI fileSelection = null;
	
	// Holds the AltairDocumentSpecification that is created from the selected docSpec or AltairTemplate.
	private AltairDocumentSpecification docSpec = null;
	
	// Boolean that is true if errors should be ignored.
	private boolean ignoreErrors = false;
	
	// Holds the full path to the document specification.
	private String docSpecPath = null;
	
	// Boolean that is true if the data shall be published when the wizard is complete.
	private boolean isPublish = false;
	
	// Boolean that is true if the doc spec should be saved to disk at the end.
	private boolean isSaveForLater = false;
	
	// Boolean that is true when the data source page should refresh its table.
	// Set when Next is pressed in FileTreePage.
	private boolean isTemplateRefreshNeeded = false;
	
	// Boolean that is true when the output page should refresh its table.
	// Set when Next is pressed in FileTreePage.
	private boolean isOutputRefreshNeeded = false;
	
	// Will contain the documents description (if it exists). Set when FileTreePage.setFile() is used to set the chosen template or doc spec.
	private String description = "";
	
	// Boolean that is true if the launcher should be opened after the wizard has been finished successfully.
	private boolean openLauncher = false;
	
	public URI getFileSelection() {
		return fileSelection;
	}
	
	public void setFileSelection(URI fileSelection) {
		this.fileSelection = fileSelection;
	}
	
	public void setDocSpec( AltairDocumentSpecification newDocSpec ) {
		this.docSpec = newDocSpec;
	}
	
	public AltairDocumentSpecification getDocSpec() {
		return this.docSpec;
	}
	
	@Override
	public String toString() {
		String out = "";
		
		// Put together a Summary of the selected Template/DocSpec, selected DataSources, selected Output and publication data.
		out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.selected_file" ) + ":\n\t" + new File( fileSelection ).getPath() + "\n\n";
		
		out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.selected_ds" ) + ":\n";
		for (AltairTemplate template : docSpec.getRuntime().getTemplates()) {
			for (AltairDataSource ds : template.getDataSources()) {
				Property ignored = ds.getProperty( "ignored" );
				// A data source is listed only when "ignored" is absent or equals "false" in any
				// letter case. "true", "yes" or an empty value all hide it.
				if ( ignored != null && ignored.getValue().getRawValue().equalsIgnoreCase( "false" ) == false )
					continue;
				
				// Each listed data source is expected to carry "name" and "type" properties,
				// because their values are read without a null check.
				out += "\t" + TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.name" ) + ": " + ds.getProperty( "name" ).getValue().getRawValue();
				out += "\n\t" + TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.type" ) + ": " + ds.getProperty( "type" ).getValue().getRawValue();
				
				Property uriProp = ds.getProperty( "URI" );
				String uri = "";
				
				if (uriProp != null) {
					uri = uriProp.getValue().getRawValue();
				}
				
				// A missing "URI" property and an empty value both show the not-specified text.
				if (uri.isEmpty())
					uri = TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.not_specified" );
				
				out += "\n\t" + TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.configuration" ) + ": " + uri;
				out += "\n";
			}
		}
		
		out += "\n" + TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.selected_output" ) + ":\n";
		for (AltairOutput output : docSpec.getRuntime().getOutputs()) {
			// Outputs use the same rule as data sources: they are shown only when "ignored" is
			// absent or equals "false".
			if ((output.getProperty( "ignored" ) != null) && (output.getProperty( "ignored" ).getValue().getRawValue().equalsIgnoreCase( "false" ) == false))
				continue;
			
			out += "\t" + TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.output" ) + ": " + output.getProperty( "type" ).getValue().getRawValue();
			
			Property stylesheetProp = output.getProperty( "stylesheet" );
			String stylesheet = "";
			
			if (stylesheetProp != null) {
				stylesheet = stylesheetProp.getValue().getRawValue();
			}
			
			if (stylesheet.isEmpty()) {
				stylesheet = TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.not_specified" );
			}
			
			Property outputProp = output.getProperty( "path" );
			String outputFilePath = "";
			
			if (outputProp != null) {
				outputFilePath = outputProp.getValue().getRawValue();
			}
			
			// An output without a path is reported as going to a temporary location rather than as
			// missing.
			if (outputFilePath.isEmpty()) {
				outputFilePath = TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.not_specified_temp_location" );
			}
			
			out += "\n\t" + TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.stylesheet" ) + ": " + stylesheet;
			out += "\n\t" + TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.output" ) + ": " + outputFilePath;
			out += "\n\n";
		}
		
		if (isPublish) {
			out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.doc_published" );
		} else {
			out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.doc_not_published" );
		}
		
		// The save path appears only when saving was chosen. Otherwise docSpecPath is not read.
		if (isSaveForLater) {
			out += "\n\n";
			out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.doc_saved_as" ) + ": " + docSpecPath;
		}
		
		out += "\n\n";
		
		if (ignoreErrors) {
			out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.errors_ignored" );
		} else {
			out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.errors_not_ignored" );
		}
		
		if (openLauncher) {
			out += "\n\n";
			out += TRSMessageBundle.getInstance().getMessage( "tauwizard.TauWizardData.launcher_will_open" );
		}
		
		return out;
	}
	
	public String getDocSpecPath() {
		return docSpecPath;
	}
	
	public void setDocSpecPath(String docSpecPath) {
		this.docSpecPath = docSpecPath;
	}
	
	public void setIgnoreErrors( boolean ignoreErrors ) {
		this.ignoreErrors = ignoreErrors;
	}
	
	public boolean getIgnoreErrors() {
		return ignoreErrors;
	}
	
	public boolean isPublish() {
		return isPublish;
	}
	
	public void setPublish( boolean isPublish ) {
		this.isPublish = isPublish;
	}
	
	public void setSaveForLater( boolean isSaveForLater ) {
		this.isSaveForLater = isSaveForLater;
	}
	
	public boolean getSaveForLater() {
		return isSaveForLater;
	}
	
	public boolean isTemplateRefreshNeeded() {
		return isTemplateRefreshNeeded;
	}
	
	public void setTemplateRefreshNeeded( boolean isTemplateRefreshNeeded ) {
		this.isTemplateRefreshNeeded = isTemplateRefreshNeeded;
	}
	
	public boolean isOutputRefreshNeeded() {
		return isOutputRefreshNeeded;
	}
	
	public void setOutputRefreshNeeded( boolean isOutputRefreshNeeded ) {
		this.isOutputRefreshNeeded = isOutputRefreshNeeded;
	}
	
	/**
	 * Drops outputs whose "ignored" value is "true" in any letter case. Other values such as "yes"
	 * are kept here, although toString hides them. The doc spec is taken from TauWizard.getData(),
	 * not from this instance's field.
	 */
	protected void removeOutputs() {
		List<AltairOutput> outputsToRemove = new ArrayList<AltairOutput>();
		final AltairDocumentSpecification docSpec = com.torlavex.tpe.launcher.tauwizard.TauWizard.getData().getDocSpec();
		for (AltairOutput output : docSpec.getRuntime().getOutputs()) {
			if ((output.getProperty( "ignored" ) != null) && (output.getProperty( "ignored" ).getValue().getRawValue().equalsIgnoreCase( "true" )))
			{
				outputsToRemove.add( output );
			}
		}
		
		// Removal runs in a second loop so the outputs collection is not changed while it is being
		// iterated.
		for (AltairOutput outputToRemove : outputsToRemove)
		{
			com.torlavex.tpe.launcher.tauwizard.TauWizard.getData().getDocSpec().getRuntime().removeOutput( outputToRemove );
		}
	}
	
	/**
	 * Loads the file only to read its "description" metadata. Failures come back as "ERROR: " plus
	 * the exception message rather than being thrown. A file that is neither dsx nor dta, or has
	 * no description, yields "".
	 */
	protected String getDescription(final File file) {
		// The job writes its result into this field because the anonymous class cannot assign a
		// local. Resetting it first stops an earlier file's text from leaking into this call.
		description = "";
		
		Runnable job = new Runnable() {
			@Override
			public void run() {
				DocumentSpecificationBuilder builder = new DocumentSpecificationBuilder();
				URI configFile = null;
				try {
					// The builder needs tpeconfig.xml from the Altair home. Without it, no
					// description can be read.
					configFile = new File( FileUtils.getAltairHome() + "tpeconfig.xml" ).toURI();
				} catch (TRSException e) {
					description = "ERROR: " + e.getMessage();
					return;
				}
				
				// A template is loaded on its own and its metadata sits on the template. A dsx is
				// loaded as a full doc spec and its metadata sits on the runtime.
				if (FileUtils.hasExtension( file, "dta" )) {
					AltairTemplate template = null;
					try {
						String templPath = file.toURI().toString();
						template = builder.loadTemplate( configFile.toString(), templPath );
						AltairMetadata metadata = template.getMetadata();
						if ( metadata != null ) {
							Property descriptionProp = metadata.getProperty( "description" );
							if ( descriptionProp != null && descriptionProp.getValue() != null ) {
								description = descriptionProp.getValue().getRawValue();
							}
						}
					} catch (TRSException e) {
						description = "ERROR: " + e.getMessage();
					}
				}
				else if (FileUtils.hasExtension( file, "dsx" )) {
					try {
						AltairDocumentSpecification docSpec = builder.load( configFile.toString(), file.toURI().toString() );
						AltairMetadata metadata = docSpec.getRuntime().getMetadata();
						if ( metadata != null )
						{
							Property descriptionProp = metadata.getProperty( "description" );
							if ( descriptionProp != null
									&& descriptionProp.getValue() != null )
							{
								description = descriptionProp.getValue().getRawValue();
							}
						}
					} catch (TRSException e)
					{
						description =  "ERROR: " + e.getMessage();
					}
				}
				
				return;
			}
		};
		
		// showWhile runs the job synchronously on this thread, only adding a busy cursor, so
		// description is final once it returns.
		BusyIndicator.showWhile( null, job );

		return description;
	}
	
	public void setOpenLauncher(boolean openLauncher)
	{
		this.openLauncher = openLauncher;
	}
	
	public boolean getOpenLauncher()
	{
		return openLauncher;
	}
}

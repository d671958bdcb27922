/*
 * Runs document generation for one template file named by the command parameter
 * editor.commandParameter1. The path is made canonical and matched against the path property of
 * the templates already in the specification's runtime. An unmatched template is loaded, added to
 * the runtime and announced with notifyDocChanged. Before generating, every data source of the
 * template is checked for an empty username, URI or module_id; a failed check switches to the
 * launcher perspective and shows an error instead. Generation itself goes to a new
 * GenerateDocumentHandler executed with a null event.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class RunTemplate extends AbstractHandler {
	/**
	 * templatePath and template are reset at the start of every execute, and dataSource is
	 * overwritten once a template is resolved.
	 */
	private String templatePath = null;
	private AltairTemplate template = null;
	private List<AltairDataSource> dataSource = new ArrayList<AltairDataSource>();

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		boolean found = false;

		String parameter = event.getParameter("editor.commandParameter1");
		// A missing parameter ends the command without any change.
		if (parameter == null) {
			return null;
		}
		File file = new File(parameter);
		this.templatePath = null;
		this.template = null;
		try {
			// Resolves relative parts, e.g. /specs/./t.xml becomes /specs/t.xml, so the equality
			// check below can match a stored path. On IOException, templatePath stays null and
			// nothing is run.
			this.templatePath = file.getCanonicalPath();
		} catch (IOException e1) {
			Logger.getLogger(getClass()).info(
					TRSMessageBundle.getInstance().getMessage(
							"action.run_template.error_get_canonical_path"));
			Logger.getLogger(getClass()).debug(e1);
		}

		/* Check if the template already exists */
		for (AltairTemplate template : AltairRepository.getInstance()
				.getDocumentSpecification().getRuntime().getTemplates()) {
			Property templPathProp = template.getProperty("path");
			String templPath = null;
			if (templPathProp != null && templPathProp.getValue() != null) {
				templPath = templPathProp.getValue().getRawValue();
			}

			// Matching is an exact string comparison on the raw path value; templates without a
			// path value never match.
			if (templPath != null && templPath.equals(templatePath)) {
				found = true;
				this.template = template;
				break;
			}
		}

		if (templatePath != null && !found) {
			// Load the template and add it to the document spec
			template = AltairRepository.getInstance().loadTemplate(templatePath);
			// When loadTemplate returns null, the command ends without touching the specification.
			if (template == null) {
				return null;
			}

			AltairDocumentSpecification docSpec = AltairRepository
					.getInstance().getDocumentSpecification();
			docSpec.getRuntime().addTemplate(template);

			// Listeners are told the specification changed only when a template was actually
			// added.
			AltairRepository.getInstance().notifyDocChanged();
		}

		// No template when the path could not be resolved.
		if (template == null) {
			return null;
		}
		dataSource = template.getDataSources();

		/* Check if DS has all the attributes need to run it. */

		for (final AltairDataSource ds : dataSource) {
			for (String p : ds.getProperties()) {
				// For the properties username, URI and module_id an empty raw value fails the
				// check; other properties are not inspected.
				if ((p.equals("username") && ds.getProperty("username")
						.getValue().getRawValue().isEmpty())
						|| (p.equals("URI")
								&& ds.getProperty("URI").getValue()
										.getRawValue().isEmpty()
								|| p.equals("module_id")
								&& ds.getProperty("module_id").getValue()
										.getRawValue().isEmpty())) {

					try {
						PlatformUI
								.getWorkbench()
								.showPerspective(
										"com.torlavex.tpe.launcher.perspective",
										PlatformUI.getWorkbench()
												.getActiveWorkbenchWindow());
					} catch (WorkbenchException e) {
						e.printStackTrace();
					}

					MessageDialog.openError(
							PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getShell(),
							"Data source configuration",
							"Invalid data source configuration. Not all sources are correctly configured.");
					// One incomplete data source is enough to stop, and generation is not
					// attempted.
					return null;
				}
			}
		}

		/* Run document */
		GenerateDocumentHandler genDoc = new GenerateDocumentHandler(false);
		// The handler is built with false and executed with a null event; this handler returns
		// null whatever that call does.
		genDoc.execute(null);

		return null;
	}

}

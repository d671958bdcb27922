/*
 * Reopens the DOORS schema of a selected data source in DOORSSchemaWizard. calculateEnabled
 * accepts only a DataSourceModel whose DataSource has a model schema of type TYPE_DOORS, compared
 * without case. run first requires a loaded template. It then resolves a bundled empty DOORS
 * schema as the wizard's default, and resolves the data source's schema to a file path through the
 * template loader; either failure shows an error and stops. When the wizard finishes with OK and
 * its add-to-template option is checked, a ReplaceSchemaCommand swaps in the wizard's schema path
 * on the shared command stack.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.data.ReplaceSchemaCommand;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.DOORSSchemaWizard;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.AltairWizardDialog;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class EditSchemaAction extends SelectionAction {

	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.EditSchemaAction";

	public EditSchemaAction(IWorkbenchPart obj) {
		super(obj);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage(
				"actions.edit_schema"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary
				.getImage("/icons/view16/outline_dataschemas.gif")));

	}

	@Override
	protected boolean calculateEnabled() {
		AltairTemplateNode currentObj = ActionUtils
				.getFirstModelFromSelectionChecked(getSelectedObjects());

		if (currentObj == null)
			return false;

		if (currentObj instanceof DataSourceModel) {
			DataSourceModel model = (DataSourceModel) currentObj;
			DataSource ds = (DataSource) model.getTemplateObject();
			if (ds != null) {
				if (ds.getModelSchema().getType().equalsIgnoreCase(
						ModelSchema.TYPE_DOORS)) {
					return true;
				}
			}
		}

		return false;

	}

	@Override
	public void run() {

		AltairTemplateNode currentObj = ActionUtils
				.getFirstModelFromSelectionChecked(getSelectedObjects());
		DataSourceModel dsmodel = (DataSourceModel) currentObj;

		// Declared final because the anonymous Runnable below reads it.
		final DataSource ds = (DataSource) dsmodel.getTemplateObject();
		String dsId = ds.getDataSourceID();

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		// Without a template there is no loader to resolve the schema path, so the user is told
		// and nothing else happens.
		if (StudioRepository.getInstance().getTemplate() == null) {
			MessageBox msgBox = new MessageBox(shell, SWT.OK);
			msgBox.setMessage(StudioMessageBundle.getInstance().getMessage(
					"actions.edit_schema.error_no_template_available"));
			msgBox
					.setText(StudioMessageBundle.getInstance().getMessage(
							"messages.studio_repository.title_error"));
			msgBox.open();
			return;
		}

		// The empty schema ships on the classpath. The wizard takes it as a URI, so a URL that
		// cannot become a URI ends the action with an error naming the file.
		URL defaultSchemaURL = this
				.getClass()
				.getResource(
						"/com/torlavex/tpe/studio/editor/wizards/doorsSchema/schemas/EmptyDOORSSchema.xsd");
		URI defaultSchemaURI = null;
		try {
			defaultSchemaURI = defaultSchemaURL.toURI();
		} catch (URISyntaxException e) {
			MessageDialog.openError(shell, StudioMessageBundle.getInstance()
					.getMessage("wizard.error"), StudioMessageBundle
					.getInstance().getMessage("message.cannot_read_file",
							new String[] { defaultSchemaURL.getFile() }));
			return;
		}

		Template template = StudioRepository.getInstance().getTemplate();
		String schemaToEdit = null;
		try {
			// getEntryPath maps the schema URI stored in the data source to a path, which is then
			// turned into a file URI for the wizard.
			schemaToEdit = template.getLoader().getEntryPath(
					ds.getModelSchema().getURI());
		} catch (TemplateException e) {
			MessageDialog.openError(shell, StudioMessageBundle.getInstance()
					.getMessage("wizard.error"), StudioMessageBundle
					.getInstance().getMessage("message.cannot_read_file",
							new String[] { ds.getModelSchema().getURI() }));
			return;
		}

		final DOORSSchemaWizard doorsSchemaWizard = new DOORSSchemaWizard(
				defaultSchemaURI, new File(schemaToEdit).toURI(), dsId);
		final AltairWizardDialog wiz = new AltairWizardDialog(shell,
				doorsSchemaWizard);

		// The dialog is created and opened inside this job, and its result is handled there too,
		// so all of it happens while the busy indicator is active.
		Runnable job = new Runnable() {

			public void run() {
				wiz.create();
				int ret = wiz.open();
				if (ret == Window.OK) {
					// If the add-to-template option is left unchecked, this action does not apply
					// the wizard's outcome to the template.
					if (doorsSchemaWizard.isAddToTemplateChecked()) {
						CommandStack cs = StudioRepository.getInstance()
								.getCommandStack();
						Command cmd = new ReplaceSchemaCommand(ds
								.getModelSchema(), doorsSchemaWizard
								.getSchemaPath());
						cs.execute(cmd);
					}

				}
			}
		};

		BusyIndicator.showWhile(null, job);

	}

}

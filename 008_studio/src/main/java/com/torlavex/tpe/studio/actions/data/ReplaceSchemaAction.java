/*
 * Offers an action that replaces the model schema of the selected data source with an XSD file the
 * user picks. calculateEnabled and run each read the selection on their own. run opens a file
 * dialog and, if a file is chosen, executes a ReplaceSchemaCommand on the studio command stack.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.data.ReplaceSchemaCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;

public class ReplaceSchemaAction extends SelectionAction {

    public static String ID = "com.torlavex.tpe.studio.actions.insert.data.ReplaceSchemaAction";

    public ReplaceSchemaAction(IWorkbenchPart part) {
        super(part);
    }

    protected void init() {
        setId(ID);
        setText(StudioMessageBundle.getInstance().getMessage("actions.replace_schema"));
        setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary
                .getImage("/icons/view16/outline_dataschemas.gif")));
    }

    protected boolean calculateEnabled() {
        AltairTemplateNode node = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());

        if (node == null) {
            return false;
        }

        if (node instanceof DataSourceModel) {
            return true;
        }
        return false;
    }

    /**
     * The selection is read again and cast directly, so run depends on calculateEnabled having
     * accepted only a DataSourceModel.
     */
    public void run() {
        DataSourceModel dsmodel = (DataSourceModel) ActionUtils
                .getFirstModelFromSelectionChecked(getSelectedObjects());
        DataSource ds = (DataSource) dsmodel.getTemplateObject();
        // The dialog opens on the active shell of the studio display and lists only .xsd files.
        String[] ext = { "*.xsd" };
        FileDialog fd = new FileDialog(Activator.getDisplay().getActiveShell(), SWT.OPEN);
        fd.setFilterExtensions(ext);
        fd.setText(StudioMessageBundle.getInstance().getMessage(
                "actions.replace_schema.select_schema_file"));
        // SWT's FileDialog.open returns null when the user cancels, and then nothing is changed.
        String schemaFile = fd.open();
        if (schemaFile != null) {
            
            CommandStack stack = StudioRepository.getInstance().getCommandStack();
            // Running the replacement through the GEF command stack lets the editor's undo and
            // redo handle it.
            Command command = new ReplaceSchemaCommand(ds.getModelSchema(), schemaFile);
            stack.execute(command);
        }
    }

}

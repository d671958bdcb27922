/*
 * Offers an action that adds a data source when the first selected model is the data source list,
 * and hands the work to AddDataSourceHandler. run creates a new handler on each call, and the
 * action keeps no state between calls.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.handlers.datasource.AddDataSourceHandler;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceListModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertDatasourceAction extends SelectionAction {

    public static String ID = "com.torlavex.tpe.studio.actions.insert.data.InsertDatasourceAction";

    public InsertDatasourceAction(IWorkbenchPart part) {
        super(part);
    }

    protected void init() {
        setId(ID);
        setText(StudioMessageBundle.getInstance().getMessage("actions.insert_datasource"));
        setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary
                .getImage("/icons/etool16/addDataSchema.gif")));
    }

    /**
     * Returns true only for a DataSourceListModel; an empty selection or any other model type
     * gives false.
     */
    protected boolean calculateEnabled() {
        AltairTemplateNode node = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());

        if (node == null) {
            return false;
        }

        if (node instanceof DataSourceListModel) {
            return true;
        }
        return false;
    }

    public void run() {
        try {
            // The handler is executed with a null event argument, so it gets no command context
            // from this action.
            AddDataSourceHandler insertdatasource = new AddDataSourceHandler();
            insertdatasource.execute(null);
         } catch (ExecutionException e) {
            Logger.getLogger(getClass()).info(
                    StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")
                            + e.getMessage());
            Logger.getLogger(getClass()).log(
                    Level.DEBUG,
                    StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
                    e);
        }
    }
}

/*
 * Cell modifier and checkbox listener for the attributes table, registered by
 * AttributesSchemaWizardPage on its viewer. Edits in the Elevation Name column are accepted only
 * when CharacterUtils judges the text a valid Java identifier. Checkbox changes are copied into
 * the row's Attribute as its elevated flag.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.CharacterUtils;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class AttributesTableCellModifier implements ICellModifier, SelectionListener
{
    private TableViewer tableViewer = null;

    /**
     * Constructor.
     * 
     * @param tableViewer
     *            TableViewer
     */
    public AttributesTableCellModifier(TableViewer tableViewer)
    {
        this.tableViewer = tableViewer;
    }

    /*
     * @see
     * org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.
     * Object, java.lang.String)
     */
    public boolean canModify(Object element, String property)
    {
        // Always true; which columns can actually be edited is limited by the page, which gives a
        // cell editor only to the Elevation Name column.
        return true;
    }

    /*
     * @see
     * org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.
     * Object, java.lang.String)
     */
    public Object getValue(Object element, String property)
    {
        Attribute attribute = (Attribute) element;

        // The property names come from the page's PROPS column properties; any property other than
        // the elevation name yields null.
        if (property.equalsIgnoreCase(AttributesSchemaWizardPage.ELEVATION_NAME))
        {
            return attribute.getAttrElevationName();
        }
        else
            return null;
    }

    /*
     * @see
     * org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
     * java.lang.String, java.lang.Object)
     */
    public void modify(Object element, String property, Object value)
    {
        try
        {
            TableItem item = null;
            // The viewer passes the TableItem rather than the model element, so the Attribute is
            // taken from the item's data; any other kind of element is ignored.
            if (element instanceof TableItem)
            {
                item = (TableItem) element;
                element = item.getData();
            }
            else
                return;

            Attribute attribute = (Attribute) element;
            if (property.equalsIgnoreCase(AttributesSchemaWizardPage.ELEVATION_NAME))
            {
                // A rejected name shows a warning and leaves the stored elevation name as it was.
                if (!CharacterUtils.isValidJavaIdentifier((String)value))
                {
                    MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                            StudioMessageBundle.getInstance().getMessage(
                                    "SchemaWizard.ElevationName.Error.Title"), StudioMessageBundle.getInstance().getMessage(
                                    "SchemaWizard.ElevationName.Error.Message"));
                }
                else
                    attribute.setAttrElevationName((String) value);
            }
            // Refreshing redraws the row from the stored name, which also puts the old text back
            // after a rejected edit.
            tableViewer.refresh();
        }
        catch (Exception ex)
        {
            // Any failure during the edit, including a value that is not a String, is logged and
            // the edit is dropped.
            Logger.getLogger(this.getClass()).info(
                    StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")
                            + ex.getMessage());
            Logger.getLogger(this.getClass()).debug(ex);
        }
    }

    /*
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected
     * (org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /*
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse
     * .swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e)
    {
        TableItem item = (TableItem) e.item;

        // cancel editing if item unchecked
        if (!item.getChecked())
            this.tableViewer.cancelEditing();
        // This also runs for a plain row selection, not only for a checkbox toggle; setting
        // elevated to the current check state is harmless in that case.
        Attribute attribute = (Attribute) item.getData();
        attribute.setElevated(item.getChecked());

    }

}

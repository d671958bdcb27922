package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * TableViewer that mirrors each Attribute's elevated flag into the row's check box.
 */
public class AttributesTableViewer extends TableViewer
{
    /**
     * Constructor.
     * 
     * @param parent
     *            parent Composite
     * @param style
     *            Table style
     */
    public AttributesTableViewer(Composite parent, int style)
    {
        super(parent, style);
    }

    /**
     * Sets input for viewer. Sets Checked state
     * of tableItems according to input elements
     * attribute.isElevated()
     * 
     * @param input
     *            Object
     */
    public void setAltairInput(Object input)
    {
        // Items exist only after setInput, so check state is applied afterwards. Every element
        // must be an Attribute.
        super.setInput(input);
        for (TableItem tableItem : this.getTable().getItems())
        {
            Attribute attr = (Attribute) tableItem.getData();
            tableItem.setChecked(attr.isElevated());
        }
        this.refresh();

    }
}

/*
 * Sets the Sort of a template element's data link as an undoable command: redo saves the current
 * Sort and installs the given one, undo restores the saved one, and each refreshes the element
 * model.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.gef.commands.Command;

public class DataLinkSortCommand extends Command
{
    private AltairElementModel model = null;

    private Sort        value = null;

    private Sort       oldvalue = null;

    public DataLinkSortCommand(AltairElementModel model, Sort value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_sort"));

        this.model = model;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
        Element element = (Element) this.model.getTemplateObject();
        // Recorded on each redo rather than in the constructor, so undo returns to the sort that
        // was in place just before the latest redo.
        this.oldvalue = element.getData().getSort();
        element.getData().setSort(this.value);

        this.model.updateVisuals();
    }

    public void undo()
    {
        Element element = (Element) this.model.getTemplateObject();
        element.getData().setSort(this.oldvalue);

        this.model.updateVisuals();
    }

}

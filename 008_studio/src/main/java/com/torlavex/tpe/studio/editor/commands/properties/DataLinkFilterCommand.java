/*
 * Replaces the data filter of a template element with a new Filter built from an expression, as an
 * undoable command. redo records the element's current filter and installs the new one; undo puts
 * the recorded filter back, and both refresh the element model's visuals.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Filter;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.gef.commands.Command;

public class DataLinkFilterCommand extends Command
{
    private AltairElementModel model = null;

    private IExpression        value = null;

    private Filter             oldvalue = null;

    public DataLinkFilterCommand(AltairElementModel model, IExpression value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_filter"));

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
        this.oldvalue = element.getData().getFilter();

        // A fresh Filter is built on every redo; if the expression is neither a script nor a
        // constant, null included, it stays empty and still replaces the old filter.
        Filter filter = new Filter();
        
        if (this.value instanceof ScriptExpression) {
        	filter.setAltairFilter(this.value);
        }
        else if (this.value instanceof ConstantExpression) {
        	ConstantExpression constexpr = (ConstantExpression)this.value;
        	// A constant becomes a native filter, its text taken from toString of the constant's
        	// value.
        	String nativefilter = constexpr.getValue().toString();
        	filter.setNativeFilter(nativefilter);
        }
        
        element.getData().setFilter(filter);
        this.model.updateVisuals();
    }

    public void undo()
    {
        Element element = (Element) this.model.getTemplateObject();
        element.getData().setFilter(this.oldvalue);

        this.model.updateVisuals();
    }

}

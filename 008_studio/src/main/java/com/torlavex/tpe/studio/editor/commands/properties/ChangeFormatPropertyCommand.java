/*
 * Applies an edit to a template Property as an undoable command, either by swapping in a whole
 * Value or by rewriting the content of the Value already there. execute just runs redo, which
 * records the prior value and tag on every run, so undo restores what the latest redo replaced;
 * the optional node model is refreshed after both.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.eclipse.gef.commands.Command;

public class ChangeFormatPropertyCommand extends Command
{
    private AltairTemplateNode model = null;

    private Property           property = null;

    private Object             value    = null;
    /**
     * Holds the replaced Value object when redo swapped in a Value, otherwise the previous raw
     * content; undo tells the two cases apart by checking whether this is a Value.
     */
    private Object             oldvalue = null;
    private String             oldtag   = null;

    public ChangeFormatPropertyCommand(AltairTemplateNode model, Property property, Object value)
    {
        this.setLabel(StudioMessageBundle.getInstance()
			.getMessage("commands.change_format_property", new String[] { property.getName() }));

        this.model = model;
        this.property = property;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
    	// Read before either branch because the content branch overwrites the tag; this requires
    	// the property to already hold a non-null Value.
    	this.oldtag = this.property.getValue().getTag();
    	
    	if (this.value instanceof Value) {
    		this.oldvalue = this.property.getValue();
    		this.property.setValue((Value)this.value);
    	}
    	else {
            this.oldvalue = this.property.getValue().getContent();
            this.property.getValue().setContent(value);
            // An expression is tagged "expression" and any other content gets an empty tag, so a
            // plain string that replaces an expression loses the expression tag.
            if (value instanceof IExpression)
            	this.property.getValue().setTag("expression");
            else
            	this.property.getValue().setTag("");
    	}
    	
    	if (this.model != null) {
    		this.model.updateVisuals();
    	}
    }

    public void undo()
    {   
    	if (oldvalue instanceof Value) {
    		this.property.setValue((Value)this.oldvalue);
    	}
    	else
    		this.property.getValue().setContent(oldvalue);
    	
    	// Runs after either restore branch, so the tag saved by redo ends up on whichever Value
    	// the property now holds.
    	this.property.getValue().setTag(oldtag);
    	
    	if (this.model != null) {
    		this.model.updateVisuals();
    	}
    }

}

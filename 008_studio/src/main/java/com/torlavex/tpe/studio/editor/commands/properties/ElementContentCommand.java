/*
 * Replaces the content expression of a template element as an undoable command, saving the
 * previous expression in redo so undo can put it back, and refreshing the element model after each
 * change.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.gef.commands.Command;

public class ElementContentCommand extends Command {
	private AltairElementModel model = null;

	private IExpression value = null;

	private IExpression oldvalue = null;

	public ElementContentCommand(AltairElementModel model, IExpression value) {
		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.element_content"));

		this.model = model;
		this.value = value;
	}

	public void execute() {
		this.redo();
	}

	public void redo() {
		Element element = (Element) this.model.getTemplateObject();
		// Saved on each redo; if the element had no content this is null, and undo then sets the
		// content back to null.
		this.oldvalue = element.getContent();
		element.setContent(this.value);

		if (this.value instanceof DataExpression) {
		}
    	
		this.model.updateVisuals();
	}

	public void undo() {
		Element element = (Element) this.model.getTemplateObject();
		element.setContent(this.oldvalue);
		
		this.model.updateVisuals();
	}

}

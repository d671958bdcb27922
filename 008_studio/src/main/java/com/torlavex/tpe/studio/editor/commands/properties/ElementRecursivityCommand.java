/*
 * Sets the recursive level of a template element, held as a String, as an undoable command; redo
 * records the current level before writing the new one, and undo restores that record.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.gef.commands.Command;

public class ElementRecursivityCommand extends Command {
	private AltairElementModel model = null;

	private String value = null;

	private String oldvalue = null;

	public ElementRecursivityCommand(AltairElementModel model, String value) {
		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.element_recursivity"));

		this.model = model;
		this.value = value;
	}

	public void execute() {
		this.redo();
	}

	public void redo() {
		Element element = (Element) this.model.getTemplateObject();
		this.oldvalue = element.getRecursiveLevel();
		element.setRecursiveLevel(this.value);

		// Each change is followed by a refresh of the element model so the editor shows the new
		// level.
		this.model.updateVisuals();
	}

	public void undo() {
		Element element = (Element) this.model.getTemplateObject();
		element.setRecursiveLevel(this.oldvalue);

		this.model.updateVisuals();
	}

}

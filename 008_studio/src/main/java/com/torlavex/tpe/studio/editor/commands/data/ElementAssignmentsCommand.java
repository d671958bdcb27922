/*
 * Sets a new Assignments value on the Element behind an element model, with undo. execute simply
 * delegates to redo, so every apply path reads the current assignments into oldvalue before
 * overwriting them. undo writes oldvalue back, and both paths call updateVisuals so the model's
 * display follows the change.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.template.model.Assignments;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.gef.commands.Command;

public class ElementAssignmentsCommand extends Command {

	private AltairElementModel model = null;
	private Assignments value = null;
	private Assignments oldvalue = null;
	
	public ElementAssignmentsCommand(AltairElementModel model, Assignments value) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.edit_assignments")); //$NON-NLS-1$
		this.model = model;
		this.value = value;
	}

	public void execute() {
		redo();
	}

	public void redo() {
		Element element = (Element)model.getTemplateObject();
		oldvalue = element.getAssignments();
		element.setAssignments(value);
		model.updateVisuals();
	}

	public void undo() {
		Element element = (Element)model.getTemplateObject();
		element.setAssignments(oldvalue);
		model.updateVisuals();
	}
	
}

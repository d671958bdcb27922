/*
 * Changes the limit on a template element's data link, undoably: redo saves the current limit and
 * sets the new int, undo writes the saved limit back, and both refresh the element model.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.gef.commands.Command;

public class ElementDataLimitCommand extends Command {
	private AltairElementModel model = null;

	/**
	 * Stored as given with no range check; for example redo with 50 over a limit of 10 saves 10,
	 * and undo sets it back to 10.
	 */
	private int value = 0;

	private int oldvalue = 0;

	public ElementDataLimitCommand(AltairElementModel model, int value) {
		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.data_limit"));

		this.model = model;
		this.value = value;
	}

	public void execute() {
		this.redo();
	}

	public void redo() {
		Element element = (Element) this.model.getTemplateObject();
		this.oldvalue = element.getData().getLimit();
		element.getData().setLimit(value);

		this.model.updateVisuals();
	}

	public void undo() {
		Element element = (Element) this.model.getTemplateObject();
		element.getData().setLimit(this.oldvalue);

		this.model.updateVisuals();
	}

}

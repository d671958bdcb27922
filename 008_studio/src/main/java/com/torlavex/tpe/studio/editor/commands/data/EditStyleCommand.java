/*
 * Replaces a style with an edited copy, both in the template's style list and on its StyleModel.
 * When the id changes, a nested StyleNameChangeCommand runs as well, and undo unwinds it after
 * restoring the old style. redo is not overridden, so it runs execute again, which captures the
 * old style afresh and builds a new rename command.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.commands.properties.StyleNameChangeCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.StyleModel;

import org.eclipse.gef.commands.Command;

public class EditStyleCommand extends Command {

	private StyleModel model = null;
	private Style style = null;
	private Style oldstyle = null;
	
	/**
	 * Stays null when the id is unchanged, which is how undo knows whether a rename has to be
	 * reverted.
	 */
	private StyleNameChangeCommand changeNameCmd = null;
	
	public EditStyleCommand(StyleModel model, Style style) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.edit_style")); //$NON-NLS-1$
		this.model = model;
		this.style = style;
	}

	public void execute() {
		oldstyle = (Style)model.getTemplateObject();
		StudioRepository.getInstance().getTemplate().getStyles().remove(oldstyle);
		StudioRepository.getInstance().getTemplate().getStyles().add(style);
		
		// For example, editing a style from id "a" to "b" runs the rename, while keeping "a" skips
		// it.
		if (!oldstyle.getId().equals(style.getId())){
			changeNameCmd = new StyleNameChangeCommand(model, style.getId());
			changeNameCmd.execute();
		}
		
		// The model switches to the new style only after the list and the rename are updated, and
		// updateVisuals then refreshes its display.
		model.setTemplateObject(style);
		model.updateVisuals();
	}

	public void undo() {
		StudioRepository.getInstance().getTemplate().getStyles().remove(style);
		StudioRepository.getInstance().getTemplate().getStyles().add(oldstyle);

		if(changeNameCmd != null)
			changeNameCmd.undo();
		
		model.setTemplateObject(oldstyle);
		model.updateVisuals();
	}
	
}

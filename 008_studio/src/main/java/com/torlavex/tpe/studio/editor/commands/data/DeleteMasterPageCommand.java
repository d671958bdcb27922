/*
 * Deletes a master page from the repository when nothing in the template refers to it. canExecute
 * searches the template for "masterpage" properties whose value is the page's id and allows
 * deletion only when none are found. execute removes the page model and records the int
 * removeMasterPage returns, and undo reinserts the same model with it. redo falls back to GEF's
 * default of calling execute again.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class DeleteMasterPageCommand extends Command {

	private int index = 0;
	private AltairMasterPageModel mpmodel = null;
	
	public DeleteMasterPageCommand(AltairTemplateNode object) {
		super();
		this.mpmodel = (AltairMasterPageModel)object;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.delete_masterpage")); //$NON-NLS-1$
	}

	@Override
	public boolean canExecute() {
		MasterPage mpage = (MasterPage)mpmodel.getTemplateObject();
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		Template template = StudioRepository.getInstance().getTemplate();
		// Any matching property counts as a use, so a single reference is enough to block the
		// delete.
		List<Property> props = builder.getPropertiesByNameAndValue(template, "masterpage", mpage.getId(), ""); //$NON-NLS-1$ //$NON-NLS-2$
		return props.isEmpty();
	}
	
	public void execute() {
		index = StudioRepository.getInstance().removeMasterPage(mpmodel);
	}

	public void undo() {
		StudioRepository.getInstance().addMasterPage(mpmodel,index);
	}
	
}

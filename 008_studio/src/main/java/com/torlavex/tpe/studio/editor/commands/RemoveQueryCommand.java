/*
 * Detaches the data link from an element model's template element and puts it back on undo. The
 * link is captured in the constructor, so the command must be created while the link is still set.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.TemplateItemRefListVisitor;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import java.util.Set;

import org.eclipse.gef.commands.Command;

public class RemoveQueryCommand extends Command {
	AltairElementModel model = null;
	/**
	 * Held so that undo can restore the same link that execute clears.
	 */
	DataLink dataLink = null;

	public RemoveQueryCommand(AltairElementModel model) {
		this.model = model;
		dataLink = ((Element) model.getTemplateObject()).getData();
	}

	@Override
	public boolean canExecute() {
		// The visitor walks from the element's parent and fills a map keyed by handle. Removal is
		// refused when the set stored under this link's handle is non-empty, and allowed when
		// there is no set or the set is empty.
		TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(4);
		Element currentElement = (Element) model.getTemplateObject();
		
		currentElement.visit(currentElement.getParent(), visitor);
		
		if( visitor.getItemListMap().get(dataLink.getHandle()) != null ) {
			if( ((Set) visitor.getItemListMap().get(dataLink.getHandle())).size() > 0 ) {
				return false;
			}
			return true;
		}
		return true;
	}

	@Override
	public void execute() {
		Element currentElement = (Element) model.getTemplateObject();
		
		currentElement.setData(null);
		
		LayoutUtils.updateLayoutFromTop(model);
	}

	@Override
	public void undo() {
		Element currentElement = (Element) model.getTemplateObject();
		
		currentElement.setData(dataLink);
		
		LayoutUtils.updateLayoutFromTop(model);
	}

	@Override
	public void redo() {
		execute();
	}
}

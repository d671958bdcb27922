package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.dialogs.SelectContextDialog;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.window.Window;

/**
 * A command to set a query to an element.
 * Note: if there are possible contexts, then show a dialog and force
 * the user to choose the right context for this query.
 * 
 */
public class SetQueryCommand extends Command {

	String       query = null;
	AltairElementModel elementModel = null;
	DataLink     previousDataLink = null;
	Element      templateElement = null;
	
	public SetQueryCommand(String query, AltairElementModel elementModel) {
		this.query = query;
		this.elementModel = elementModel; 
		templateElement = (Element)elementModel.getTemplateObject();
		// The link is captured once, at construction. Undo always restores this object, even when
		// execute did not replace the link.
		previousDataLink = templateElement.getData();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_query")); 
	}

	public void execute() {
		
		boolean ok = true;
		
		String ds = DragedObject.getInstance().getDataSourceName();
		DataLink context = null; 
		List<DataLink> contexts = StudioRepository.getInstance().getDocumentBuilder().findPossibleQueryContexts(query, ds, templateElement.getParent());
		String processedQuery = query;
		// Even a single possible context opens the dialog, so the user must confirm it.
		if(contexts.size() >= 1) {
			SelectContextDialog dialog = new SelectContextDialog(Activator.getDisplay().getActiveShell(), contexts, true);
			if(dialog.open() == Window.OK) {
				context = dialog.getResult();
			} else {
				// Cancelling leaves the element and its data link unchanged.
				ok = false;
			}
		}
		if(ok) {
			//strip the context prefix from the query
			if(context != null) {
				String contextQuery = context.getAbsoluteQName();
				// The prefix is stripped only when the query starts with the context name. The +1
				// also drops the one character after it: context "A" with query "A.x" gives
				// substring(2), which is "x".
				if(processedQuery.indexOf(contextQuery) == 0) {
					processedQuery = processedQuery.substring(contextQuery.length()+1);
				}
			}
			// The query is set only when the data source, the stripped query or the context
			// differs from the current link. Identical settings skip both setQuery and the layout
			// refresh.
			boolean toReplace = false;			
			if(templateElement.getData() != null) {
				DataLink data = templateElement.getData();
				if(!ds.equals(data.getDataSourceID())) {
					toReplace = true; //not same datasource
				} else if (!processedQuery.equals(data.getQuery())) {
					toReplace = true; //not same query
				} else if(data.getContext() != null) {
					if(context != null) {
						if(!data.getContext().equals(context)) {
							toReplace = true;
						}
					} else {
						toReplace = true; //currently no context, but previously had one.
					}
				} else if(context != null) {
					toReplace = true; //previously no context, but currently there is one. 
				}
			} else {
				toReplace = true;
			}
			if(toReplace) {
				StudioRepository.getInstance().getDocumentBuilder().setQuery(
					StudioRepository.getInstance().getTemplate(), 
					templateElement, processedQuery, ds, 0, context);
				//update the UI
				LayoutUtils.updateLayoutFromTop(elementModel);
			} 
		}
	}

	public boolean canUndo() {
		return true;
	}

	public void undo() {
		templateElement.setData(previousDataLink);
		//update the UI
		LayoutUtils.updateLayoutFromTop(elementModel);		
	}

	public void redo() {
		// Redo runs the whole of execute again, so the context dialog can reappear and the user
		// may pick differently.
		execute();
	}

	public boolean canExecute() {
		return true;
	}
	
}

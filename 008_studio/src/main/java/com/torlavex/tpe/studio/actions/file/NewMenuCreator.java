/*
 * Builds a drop-down menu with two entries: a new-template action and the workbench's standard New
 * wizard action for the stored window. The Control variant keeps its menu and workbench action in
 * fields, so the next build or dispose() can release them. The Menu variant builds the same
 * entries without storing them.
 */
package com.torlavex.tpe.studio.actions.file;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class NewMenuCreator implements IMenuCreator
{	
	/**
	 * Window passed to ActionFactory.NEW.create on every build; set once by the constructor.
	 */
	private IWorkbenchWindow window = null; 
	
	private Menu dropDownMenu = null;

	private ActionFactory.IWorkbenchAction newAction = null;

	/**
	 * @param window the window to set
	 */
	public NewMenuCreator(IWorkbenchWindow window) {
		super();
		this.window = window;
	}


	public void dispose()
	{
		disposeMenu();
	}

	/**
	 * isDisposed is checked first because SWT may already have disposed the menu along with its
	 * parent. Fields are nulled so a second call does nothing.
	 */
	private void disposeMenu()
	{
		if (dropDownMenu != null && !dropDownMenu.isDisposed())
			dropDownMenu.dispose();
		dropDownMenu = null;
		if (newAction != null)
			newAction.dispose();
		newAction = null;
	}

	public Menu getMenu(Control parent)
	{
		// Each call builds a new menu; the previous menu and its workbench action are disposed
		// first, and dispose() releases the last ones.
		disposeMenu();
		Menu menu = new Menu(parent);				
		dropDownMenu = menu;
		ActionContributionItem item = new ActionContributionItem(new NewTemplateAction(null));
		// An index of -1 appends, so the template entry comes first and New second.
		item.fill(menu, -1);
		
		newAction = ActionFactory.NEW.create(window);
		item = new ActionContributionItem(newAction);
		item.fill(menu, -1);
		
		return menu;
	}

	public Menu getMenu(Menu parent) 
	{
		Menu menu = new Menu(parent);		
		ActionContributionItem item = new ActionContributionItem(new NewTemplateAction(null));
		item.fill(menu, -1);
		
		item = new ActionContributionItem(ActionFactory.NEW.create(window));
		item.fill(menu, -1);
		
		return menu;
	}

}

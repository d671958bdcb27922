/*
 * Builds the launcher's menu bar and cool bar. makeActions creates every action first and then the
 * four menus, which fillMenuBar only attaches, so the menus depend on makeActions having run. Most
 * actions come from ActionFactory and take their labels from TRSMessageBundle. They are registered
 * either with the advisor or as global actions on the configurer so that their key bindings reach
 * them. The same save, undo and redo objects appear in the menus and on the toolbar.
 */
package com.torlavex.tpe.launcher.app;

import com.torlavex.tpe.launcher.actions.SupportAction;
import com.torlavex.tpe.launcher.actions.dsaction.OpenDocumentSpecificationAction;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Adviser for the main menu and the toolbars
 *
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
	/**
	 * The different menu groups to create
	 */
	MenuManager filemenu = null;
	/**
	 * Like filemenu, these stay null until makeActions builds them; fillMenuBar adds them as they
	 * are.
	 */
	MenuManager editmenu = null;
	MenuManager wndmenu = null;
	MenuManager helpmenu = null;
	
	/**
	 * THe different actions
	 */
	private IAction save = null ;
	private IAction saveAs = null ;
	private IAction undo = null ;
	private IAction redo = null ;
	private IAction delete = null ;
	private IAction openDocumentSpecificationAction = null ;
	private ActionFactory.IWorkbenchAction showHelpAction = null ;
	private ActionFactory.IWorkbenchAction searchHelpAction = null ;
	private ActionFactory.IWorkbenchAction dynamicHelpAction = null ;
	private ActionFactory.IWorkbenchAction supportAction = null ;
	private ActionFactory.IWorkbenchAction newWizardDropDownAction ;
	/**
	 * Created in makeActions before createFileMenu, which puts this shortlist under File > New; if
	 * it were created later, null would be added there instead.
	 */
	private IContributionItem newWizardMenu;

	
	
	/**
	 * @param configurer
	 */
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * @param window
	 */
	@Override
	protected void makeActions(IWorkbenchWindow window) {
		
		 // register ties the drop-down to the key binding service and to disposal with the window;
		 // the shortlist is a contribution item, not an action, so it is not registered.
		 newWizardDropDownAction = ActionFactory.NEW_WIZARD_DROP_DOWN.create(window);
	     register(newWizardDropDownAction);
	     newWizardMenu = ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window);
			
		save = ActionFactory.SAVE.create(window) ;
		save.setText(TRSMessageBundle.getInstance().getMessage("menu.file.save")) ;
		saveAs = ActionFactory.SAVE_AS.create(window) ;
		saveAs.setText(TRSMessageBundle.getInstance().getMessage("menu.file.save_as")) ;
		undo = ActionFactory.UNDO.create(window) ;
		redo = ActionFactory.REDO.create(window) ;
		delete = ActionFactory.DELETE.create(window) ;
		// Built directly rather than taken from ActionFactory, and registered as a global action
		// in createFileMenu instead of through register.
		openDocumentSpecificationAction = new OpenDocumentSpecificationAction() ;
		
		showHelpAction = ActionFactory.HELP_CONTENTS.create(window) ;
		register(showHelpAction);

		searchHelpAction = ActionFactory.HELP_SEARCH.create(window) ;
		register(searchHelpAction);

		dynamicHelpAction = ActionFactory.DYNAMIC_HELP.create(window) ;
		register(dynamicHelpAction);

		// The shell passed in is whatever Activator reports as the active workbench shell at the
		// moment makeActions runs.
		supportAction = new SupportAction(Activator.getActiveWorkbenchShell()) ;
		register(supportAction);

		
		// The menus are built last because each create method adds action fields set above; the
		// order here does not decide the menu order, which fillMenuBar does.
		filemenu = createFileMenu(window,super.getActionBarConfigurer()) ;
		editmenu = createEditMenu(window,super.getActionBarConfigurer()) ;
		wndmenu = createWindowMenu(window,super.getActionBarConfigurer()) ;
		helpmenu = createHelpMenu(window,super.getActionBarConfigurer()) ;
	}

	/**
	 * Fills the main menu
	 * @param menuBar
	 */
	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		
		// The menu bar order is File, Edit, the additions marker where contributed menus land,
		// then Window and Help.
		menuBar.add(filemenu);
		menuBar.add(editmenu) ;

		// add a group marker indicating where actions should be added
		menuBar.add(new GroupMarker("additions"));

		menuBar.add(wndmenu) ;
		menuBar.add(helpmenu) ;
	}

	/**
	 * Create the file menu
	 * @param window
	 * @param configurer
	 * @return
	 */
	private MenuManager createFileMenu(IWorkbenchWindow window,IActionBarConfigurer configurer){
		MenuManager menu = new MenuManager(TRSMessageBundle.getInstance().getMessage("menu.file"), "file");  //$NON-NLS-1$
		
		MenuManager newMenu = new MenuManager(TRSMessageBundle.getInstance().getMessage("menu.file.new"), "New");  //$NON-NLS-1$
		newMenu.add(newWizardMenu);
		menu.add(newMenu);
		
		menu.add(openDocumentSpecificationAction);
		
		menu.add(new Separator());
		menu.add(save);
		menu.add(saveAs) ;
		// The mru group marker after MRUMenu gives later contributions a named spot just below it.
		menu.add(new MRUMenu(window, "MRU", true)) ;
		menu.add(new GroupMarker("mru"));             //$NON-NLS-1$
		
		menu.add(new Separator());
		// Quit is created here rather than in makeActions, so only this local reference exists;
		// its label is set after it is added, and the menu item takes its text from the action.
		IAction close = ActionFactory.QUIT.create(window) ;
        menu.add(close) ;
        close.setText(TRSMessageBundle.getInstance().getMessage("menu.file.quit")) ;
        
        // register actions with global action handler
        configurer.registerGlobalAction(close);
        // Global registration links the shortcuts of quit, save, save as and open specification to
        // these exact instances.
        configurer.registerGlobalAction(save);
        configurer.registerGlobalAction(saveAs) ;
        configurer.registerGlobalAction(openDocumentSpecificationAction) ;
		return menu ;
	}
	
	
	/**
	 * Create the edit menu
	 * @param window
	 * @param configurer
	 * @return
	 */
	private MenuManager createEditMenu(IWorkbenchWindow window,IActionBarConfigurer configurer){
		MenuManager menu = new MenuManager(TRSMessageBundle.getInstance().getMessage("menu.edit"), "edit");  //$NON-NLS-1$
		// Undo, redo and delete keep their ActionFactory default labels, unlike the file actions.
		menu.add(undo) ;
		menu.add(redo) ;
		menu.add(new Separator()) ;
		menu.add(delete) ;
		
		// register actions with global action handler
		configurer.registerGlobalAction(undo);
		configurer.registerGlobalAction(redo) ;
		configurer.registerGlobalAction(delete);
		
		return menu ;
	}
	
	/**
	 * Create the help menu
	 * @param window
	 * @param configurer
	 * @return
	 */
	private MenuManager createHelpMenu(IWorkbenchWindow window,IActionBarConfigurer configurer){
		MenuManager menu = new MenuManager(TRSMessageBundle.getInstance().getMessage("menu.help"), "help");  //$NON-NLS-1$
		IAction welcome = ActionFactory.INTRO.create(window) ;
		welcome.setText(TRSMessageBundle.getInstance().getMessage("menu.help.welcome")) ;
		menu.add(welcome) ;
		configurer.registerGlobalAction(welcome);
		
		IAction about = ActionFactory.ABOUT.create(window) ;
		menu.add(new Separator()) ;
		// The help actions were created and registered in makeActions; only their labels are set
		// here, so this method must run after them.
		showHelpAction.setText(TRSMessageBundle.getInstance().getMessage("menu.help.showHelp")) ;
		menu.add(showHelpAction) ;
		dynamicHelpAction.setText(TRSMessageBundle.getInstance().getMessage("menu.help.dynamicHelp")) ;
		menu.add(dynamicHelpAction) ;
		menu.add(new Separator()) ;
		menu.add(about) ;
		menu.add(supportAction) ;
		
		// register actions with global action handler
		configurer.registerGlobalAction(about);
		return menu ;
	}
	
	/**
	 * Create the windows menu
	 * @param window
	 * @param configurer
	 * @return
	 */
	private MenuManager createWindowMenu(IWorkbenchWindow window,IActionBarConfigurer configurer) {
		MenuManager menu = new MenuManager(TRSMessageBundle.getInstance().getMessage("menu.window"), "window");  //$NON-NLS-1$
		MenuManager viewMenu = new MenuManager(TRSMessageBundle.getInstance().getMessage("menu.window.show_view"));
		IContributionItem viewList = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
		viewMenu.add(viewList);
		menu.add(viewMenu) ;
		
		
		
		// Both window actions take their labels from the bundle and are registered globally so
		// that their shortcuts work.
		ActionFactory.IWorkbenchAction resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create(window) ;
		resetPerspectiveAction.setText(TRSMessageBundle.getInstance().getMessage("menu.reset_perspective"));
		menu.add(resetPerspectiveAction) ;
		configurer.registerGlobalAction(resetPerspectiveAction) ;
		
		IAction preferences = ActionFactory.PREFERENCES.create(window) ;
		preferences.setText(TRSMessageBundle.getInstance().getMessage("menu.windows.preferences")) ;
		menu.add(preferences);
		configurer.registerGlobalAction(preferences) ;
		
		return menu ;
	}
	
	/**
	 * Fill the cool bar
	 * @param coolBar
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// One toolbar under the id save.group holds the same save, undo and redo objects as the
		// menus, so their enabled state matches in both places.
		IToolBarManager mainToolbar = new ToolBarManager(8389632);
		coolBar.add(new ToolBarContributionItem(mainToolbar,"save.group"));
		mainToolbar.add(save);
		mainToolbar.add(undo) ;
		mainToolbar.add(redo) ;
	}

	
}

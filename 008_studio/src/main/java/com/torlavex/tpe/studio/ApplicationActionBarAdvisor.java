/*
 * Builds the menus and cool bar of each workbench window. makeActions creates the actions from
 * ActionFactory or the studio's own classes, sets localized text and icons from
 * StudioMessageBundle and StudioImageLibrary, and registers them. fillMenuBar and fillCoolBar then
 * place them, either through the fields set here or by looking up registered actions with
 * getAction and their factory id. The workbench calls makeActions before the fill methods, and
 * that order is required, since the fields are null and the lookups find nothing until it has run.
 */
package com.torlavex.tpe.studio;

import com.torlavex.tpe.studio.actions.SupportAction;
import com.torlavex.tpe.studio.actions.file.OpenTemplateWorkbench;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * These fields stay null until makeActions assigns them; the fill methods add them to menus
	 * directly.
	 */
	private IWorkbenchAction introAction = null;
    private IWorkbenchAction aboutAction = null;
    private IWorkbenchAction helpContents = null;
    private IWorkbenchAction resetPerspective = null;
    private IWorkbenchAction openPerspective = null;
    private IWorkbenchAction preferencesAction = null;
    private IWorkbenchAction showHelpAction = null;
    private IWorkbenchAction searchHelpAction = null;
    private IWorkbenchAction dynamicHelpAction = null;
    private IWorkbenchAction supportAction = null;
    /**
     * The drop-down goes on the cool bar and the shortlist fills the File > New submenu; both are
     * tied to the window passed to makeActions.
     */
    private IWorkbenchAction newWizardDropDownAction ;
    private IContributionItem newWizardMenu ;
    /**
     * Unlike the other actions, openAction is built when the advisor is constructed, so it exists
     * and is enabled before makeActions gives it its text and icon.
     */
    private OpenTemplateWorkbench openAction = new OpenTemplateWorkbench();


    /**
     * <p>Constructor for ApplicationActionBarAdvisor.</p>
     *
     * @param configurer a {@link org.eclipse.ui.application.IActionBarConfigurer} object.
     */
    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
        openAction.setEnabled(true);
    }

    /** {@inheritDoc} */
    @Override
    protected void makeActions(final IWorkbenchWindow window) {

    	IWorkbenchAction action = null;
        // register hands the action to ActionBarAdvisor, which disposes it with the window and
        // lets getAction find it by id.
        newWizardDropDownAction = ActionFactory.NEW_WIZARD_DROP_DOWN.create(window);
        register(newWizardDropDownAction);
        newWizardDropDownAction.setText(StudioMessageBundle.getInstance().getMessage("menu.file.new")); //$NON-NLS-1$
        newWizardMenu = ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window);
        
        openAction.setText(StudioMessageBundle.getInstance().getMessage("menu.file.open")); //$NON-NLS-1$
        openAction.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/open_template.gif"))); //$NON-NLS-1$
        // Registering openAction lets the advisor dispose it; the menus and cool bar still use the
        // field directly.
        register(openAction);

        // Save, Save As, Close and Quit keep their factory ids, which is how fillCoolBar and
        // createFileMenu retrieve them through getAction.
        action = ActionFactory.SAVE.create(window);
        action.setText(StudioMessageBundle.getInstance().getMessage("menu.file.save")); //$NON-NLS-1$
        action.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/save.gif"))); //$NON-NLS-1$
        // The dtool16 icon is shown while the action is disabled, for example when the active
        // editor has no unsaved changes.
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/save.gif"))); //$NON-NLS-1$
        register(action);
        
        action = ActionFactory.SAVE_AS.create(window);
        action.setText(StudioMessageBundle.getInstance().getMessage("menu.file.save_as")); //$NON-NLS-1$
        action.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/saveas.gif"))); //$NON-NLS-1$
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/saveas.gif"))); //$NON-NLS-1$
        register(action);
        
        action =  ActionFactory.CLOSE.create(window);
        action.setText(StudioMessageBundle.getInstance().getMessage("menu.file.close")); //$NON-NLS-1$
        register(action);
        
        action = ActionFactory.QUIT.create(window); 
        action.setText(StudioMessageBundle.getInstance().getMessage("menu.file.quit")); //$NON-NLS-1$
        register(action);

        action = ActionFactory.UNDO.create(window);
        action.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/undo.gif"))); //$NON-NLS-1$
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/undo.gif"))); //$NON-NLS-1$
        register(action);
        // registerGlobalAction makes the action's key binding work in the window as well as in the
        // menu; each edit action below follows the same three steps.
        getActionBarConfigurer().registerGlobalAction(action);

        action = ActionFactory.REDO.create(window);
        action.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/redo.gif"))); //$NON-NLS-1$
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/redo.gif"))); //$NON-NLS-1$
        register(action);
        getActionBarConfigurer().registerGlobalAction(action);

        action = ActionFactory.CUT.create(window);
        action.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/cut.gif"))); //$NON-NLS-1$
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/cut.gif"))); //$NON-NLS-1$
        register(action);
        getActionBarConfigurer().registerGlobalAction(action);

        action = ActionFactory.COPY.create(window);
        action.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/copy.gif"))); //$NON-NLS-1$
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/copy.gif"))); //$NON-NLS-1$
        register(action);
        getActionBarConfigurer().registerGlobalAction(action);

        // Paste and Select All get no studio icons and keep the factory's default image, if any.
        action = ActionFactory.PASTE.create(window);
        register(action);
        getActionBarConfigurer().registerGlobalAction(action);

        action = ActionFactory.DELETE.create(window);
        action.setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/delete.gif"))); //$NON-NLS-1$
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/delete.gif"))); //$NON-NLS-1$
        register(action);
        getActionBarConfigurer().registerGlobalAction(action);

        action = ActionFactory.SELECT_ALL.create(window);
        register(action);
        getActionBarConfigurer().registerGlobalAction(action);

        // Preferences and Reset Perspective are held in fields because createWindowMenu adds them
        // directly.
        preferencesAction = ActionFactory.PREFERENCES.create(window);
        preferencesAction.setText(StudioMessageBundle.getInstance().getMessage("menu.window.preferences")); //$NON-NLS-1$
        register(preferencesAction);

        resetPerspective = ActionFactory.RESET_PERSPECTIVE.create(window);
        resetPerspective.setText(StudioMessageBundle.getInstance().getMessage("menu.window.reset_perspective")); //$NON-NLS-1$
        register(resetPerspective);

        openPerspective = ActionFactory.OPEN_PERSPECTIVE_DIALOG.create(window);
        register(openPerspective);

        // The Welcome action takes its label from the bundle, while About keeps the factory's
        // text.
        introAction = ActionFactory.INTRO.create(window);
        introAction.setText(StudioMessageBundle.getInstance().getMessage("menu.help.welcome")); //$NON-NLS-1$
        register(introAction);
        aboutAction = ActionFactory.ABOUT.create(window);
        register(aboutAction);

        helpContents = ActionFactory.HELP_CONTENTS.create(window);
        helpContents.setText(StudioMessageBundle.getInstance().getMessage("menu.help.help_contents")); //$NON-NLS-1$
        register(helpContents);
        
        // showHelpAction is the same object as helpContents, so the Help menu's help entry is Help
        // Contents and no extra action is registered.
        showHelpAction = helpContents;

        searchHelpAction = ActionFactory.HELP_SEARCH.create(window);
        register(searchHelpAction);

        dynamicHelpAction = ActionFactory.DYNAMIC_HELP.create(window);
        dynamicHelpAction.setText(StudioMessageBundle.getInstance().getMessage("menu.help.dynamic_help")); //$NON-NLS-1$
        register(dynamicHelpAction);

        // SupportAction is built per window, with that window's shell.
        supportAction = new SupportAction(window.getShell());
        register(supportAction);
    }

    /** {@inheritDoc} */
    @Override
    protected void fillMenuBar(IMenuManager menuBar) {

        // The window is taken from the configurer because fillMenuBar receives only the menu
        // manager, and the File and Window menus need it.
        final IWorkbenchWindow window = getActionBarConfigurer()
                .getWindowConfigurer().getWindow();

        menuBar.add(createFileMenu(window));
        menuBar.add(createEditMenu(window));
        // The additions marker between Edit and Window is where menus contributed by other
        // plug-ins are inserted, so they appear before Window and Help.
        menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS)); 
        menuBar.add(createWindowMenu(window));

        // Help menu
        MenuManager helpMenu = new MenuManager(
        		StudioMessageBundle.getInstance().getMessage("menu.help"), 
                 "help");//$NON-NLS-1$
        // The Help menu shows Welcome, then help contents and dynamic help, then About and
        // Support, with separators between the three groups.
        helpMenu.add(introAction);
        helpMenu.add(new Separator());
        helpMenu.add(showHelpAction);
        helpMenu.add(dynamicHelpAction);
        helpMenu.add(new Separator());
        helpMenu.add(aboutAction);
        helpMenu.add(supportAction);
        menuBar.add(helpMenu);
    }
    
	/** {@inheritDoc} */
	@Override
	protected void fillCoolBar(ICoolBarManager coolBar) {
	    // The tool bar mirrors the first File entries: the New drop-down, Open, Save and Save As.
	    ToolBarManager tb = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);
	    tb.add(newWizardDropDownAction);
	    tb.add(openAction);
        tb.add(getAction((ActionFactory.SAVE.getId())));
        tb.add(getAction((ActionFactory.SAVE_AS.getId())));
	    coolBar.add(tb);
	}
	
	protected MenuManager createFileMenu(final IWorkbenchWindow window) {
	    MenuManager menu = new MenuManager(StudioMessageBundle.getInstance().getMessage("menu.file"), IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
	    // The New submenu label is a literal string, not a message bundle entry, so it is not
	    // localized.
	    MenuManager newMenu = new MenuManager("New","new");
	    newMenu.add(newWizardMenu);
	    menu.add(newMenu);
	    menu.add(openAction);
	    menu.add(getAction((ActionFactory.SAVE.getId())));
	    menu.add(getAction((ActionFactory.SAVE_AS.getId())));
	    menu.add(getAction((ActionFactory.CLOSE.getId())));
	    // The markers give contributors fixed places: the additions group before the recent-files
	    // menu, the mru group after it, and fileEnd after Quit.
	    menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        // MRUMenu is built per window and sits between the additions marker and the separator that
        // precedes Quit.
        menu.add(new MRUMenu(window, "MRU" , true)); //$NON-NLS-1$
        menu.add(new GroupMarker("mru"));
        menu.add(new Separator());
	    menu.add(getAction((ActionFactory.QUIT.getId())));
        menu.add(new GroupMarker("fileEnd"));
        return menu;
        
	}
	
	protected MenuManager createEditMenu(final IWorkbenchWindow window) {
	    MenuManager menu = new MenuManager(StudioMessageBundle.getInstance().getMessage("menu.edit"), IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
        // The editStart and editEnd markers bracket the edit actions so that contributions can be
        // placed before or after them.
        menu.add(new GroupMarker("editStart"));

        // Undo menu item
        menu.add(getAction(ActionFactory.UNDO.getId()));
	    menu.add(getAction(ActionFactory.REDO.getId()));
        menu.add(new Separator());
        menu.add(getAction(ActionFactory.COPY.getId()));
        menu.add(getAction(ActionFactory.CUT.getId()));
        menu.add(getAction(ActionFactory.PASTE.getId()));
        menu.add(getAction(ActionFactory.DELETE.getId()));
        menu.add(new Separator());
        menu.add(getAction(ActionFactory.SELECT_ALL.getId()));
        menu.add(new GroupMarker("editEnd"));
        return menu;
	}
	
	private MenuManager createWindowMenu(final IWorkbenchWindow window) {
	    MenuManager menu = new MenuManager(StudioMessageBundle.getInstance().getMessage("menu.window"), IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
	   
	    // The Show View submenu is filled by the views shortlist, whose entries come from the
	    // perspective's show-view shortcuts, such as those Perspective adds.
	    MenuManager viewMenu = new MenuManager(
	    		StudioMessageBundle.getInstance().getMessage("menu.window.show_view")); //$NON-NLS-1$
	    IContributionItem viewList = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
        viewMenu.add(viewList);
        menu.add(viewMenu);
        menu.add(resetPerspective);
        menu.add(preferencesAction);
        return menu;
	}
}

/*
 * Shows the repository's model as a GEF tree inside a vertical sash and offers it as the template
 * editor's outline. The workbench calls init before createControl: init registers undo, redo,
 * delete, cut, copy and paste retarget actions and binds the first three to the page site's global
 * handlers. createControl wires the tree to the editor's edit domain, a tree part factory, a
 * context menu, the site's selection and the editor's selection synchronizer. dispose reverses the
 * synchronizer link and the action registrations. The editor creates one instance lazily through
 * getOutlinePage.
 */
package com.torlavex.tpe.studio.editor.editors;

import com.torlavex.tpe.studio.editor.StudioContextMenuContributor;
import com.torlavex.tpe.studio.editor.part.AltairTreePartFactory;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.part.IPageSite;

/**
 * The outline, TreeViewer on the model.
 */
public class StudioOutline extends ContentOutlinePage implements ISelectionChangedListener
{

	private SashForm sash = null;
	private StudioEditor parentEditor = null;
   
	/**
	 * One registry per outline; it feeds both the context menu and the global action handlers.
	 */
	private ActionRegistry registry = new ActionRegistry();

	public StudioOutline(StudioEditor studioEditor)
	{
		// The tree viewer exists from here on, but its SWT control is only built in createControl.
		super(new TreeViewer());
		parentEditor = studioEditor;
	}

	private ActionRegistry getActionRegistry()
	{
		return registry;
	}
	
	@Override
	public void createControl(Composite parent)
	{
		try
		{
			// Create the sashform for the top and bottom part
			sash = new SashForm(parent, SWT.VERTICAL);
			getViewer().createControl(sash);
			// Sharing the editor's edit domain puts commands issued from the tree on the editor's
			// command stack, so undo and redo cover both.
			getViewer().setEditDomain(parentEditor.getEditDomain());
			getViewer().setEditPartFactory(new AltairTreePartFactory());
			// Contents come from the repository singleton, not from the editor's input.
			getViewer().setContents(StudioRepository.getInstance().getModel());
			getViewer().addSelectionChangedListener(this);
			ContextMenuProvider cmProvider = new StudioContextMenuContributor(getViewer(), getActionRegistry());
			getViewer().setContextMenu(cmProvider);
			// The menu is registered while the site's earlier selection provider is still set; the
			// next line then makes the tree viewer the provider.
			getSite().registerContextMenu("com.torlavex.altair.popup", cmProvider, getSite().getSelectionProvider());
			getSite().setSelectionProvider(getViewer());
			parentEditor.getSelectionSynchronizer().addViewer(getViewer());
		}
		catch(Exception e)
		{
			// Any setup failure is logged, at info with its message and at debug with the trace,
			// and not rethrown.
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);			
		}
	}
   
   
	@Override
	public void init(IPageSite pageSite)
	{
		super.init(pageSite);
		IWorkbenchWindow window = pageSite.getWorkbenchWindow();
		getActionRegistry().registerAction(new UndoRetargetAction());
		getActionRegistry().registerAction(new RedoRetargetAction());
		getActionRegistry().registerAction(new DeleteRetargetAction());
		getActionRegistry().registerAction((RetargetAction)ActionFactory.CUT.create(window));
		getActionRegistry().registerAction((RetargetAction)ActionFactory.COPY.create(window));
		getActionRegistry().registerAction((RetargetAction)ActionFactory.PASTE.create(window));
		// Register the retargetactions with the PageSite's global actionhandlers.
		ActionRegistry registry = getActionRegistry(); 
		IActionBars bars = pageSite.getActionBars();
      // Only undo, redo and delete become global handlers; cut, copy and paste stay in the
      // registry for the context menu.
      bars.setGlobalActionHandler(ActionFactory.UNDO.getId(),registry.getAction(ActionFactory.UNDO.getId()));
      bars.setGlobalActionHandler(ActionFactory.REDO.getId(),registry.getAction(ActionFactory.REDO.getId()));
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(),registry.getAction(ActionFactory.DELETE.getId()));

   }
	
   @Override
	public Control getControl()
	{
		// Returns the sash rather than the tree's own control, so the page's top-level control is
		// the container holding the tree.
		return sash;
	}
	
	@Override
	public void dispose()
	{
		// Detaching from the synchronizer first stops other viewers from pushing selections into a
		// tree that is being disposed.
		parentEditor.getSelectionSynchronizer().removeViewer(getViewer());
		// ActionFactory adds cut, copy and paste to the window's part service, which dispose does
		// not undo.
		IPartService partService = getSite().getWorkbenchWindow().getPartService();
		Iterator<?> actions = getActionRegistry().getActions();
		while (actions.hasNext())
		{
			Object action = actions.next();
			if (action instanceof RetargetAction)
			{
				// Every retarget action stops listening to the part service and is disposed before
				// the registry itself is disposed.
				partService.removePartListener((RetargetAction)action);
				((RetargetAction)action).dispose();
			}
		}
		getActionRegistry().dispose();
		super.dispose();
	}
	
   /**
    * Registered on the tree in createControl, but does nothing with the event.
    */
   public void selectionChanged(SelectionChangedEvent event)
   {
      
   }
   
}

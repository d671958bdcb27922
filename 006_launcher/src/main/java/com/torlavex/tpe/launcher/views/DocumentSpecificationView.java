/*
 * Shows the document specification held by the shared repository as a tree and ties it to the
 * workbench. The view observes the repository, and each notification either rebuilds the tree,
 * marks the view dirty or only refreshes labels. While a document is present, undo, redo and
 * delete are enabled and the close command handler is active; with no document they are turned
 * off. A save goes to the stored report path or, when the repository cannot save, through the
 * ReportUtils Save As dialog, and the modified flag drives the workbench dirty marker.
 */
package com.torlavex.tpe.launcher.views;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.AltairRepository.AltairRepositoryNotification;
import com.torlavex.tpe.launcher.actions.dsaction.DeleteAction;
import com.torlavex.tpe.launcher.actions.dsaction.RedoAction;
import com.torlavex.tpe.launcher.actions.dsaction.UndoAction;
import com.torlavex.tpe.launcher.altairhandlers.CloseDocumentSpecificationHandler;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.util.ReportUtils;
import com.torlavex.tpe.launcher.views.property.AdaptableList;
import com.torlavex.tpe.launcher.views.property.AltairPropertyPage;
import com.torlavex.tpe.launcher.views.tree.TreeLabelProvider;
import com.torlavex.tpe.launcher.views.tree.TreeViewUtil;
import com.torlavex.tpe.launcher.views.tree.node.TreeNode;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class DocumentSpecificationView extends 
		ViewPart
		implements Observer,
			   ISaveablePart2 {

	public static final String	ID					= "com.torlavex.tpe.launcher.views.DocumentSpecificationView";

	private TreeViewer			treeView			= null;
	
	private AdaptableList		adaptable			= null;
	
	private Composite			view				= null;

	private Composite			composite			= null;

	private TreeNode			root				= null;

	private DrillDownAdapter	drillDownAdapter	= null;

	private IHandlerService		handlerService		= null;
	
	private IHandler			closeDocSpecHandler	= null;
	
	private IHandlerActivation	closeHandlerActivation	= null;

	private DeleteAction		delAction			= null;

	/**
	 * Backs isDirty. This is the view's own flag, kept apart from the repository's dirty state,
	 * and its changes are followed by a PROP_DIRTY event so the workbench redraws the marker.
	 */
	private boolean	modified			= false;

	private IAction				undoAction			= null;

	private IAction				redoAction			= null;

	public void createPartControl(Composite parent) {

		view = parent;
		composite = new Composite(parent, 17);
		composite.setLayout(new FillLayout());
		treeView = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		
		drillDownAdapter = new DrillDownAdapter(treeView);

		// Registered before loadDocument so that later repository changes reach update; dispose
		// removes it again.
		AltairRepository.getInstance().addObserver(this);
		treeView.setContentProvider(new BaseWorkbenchContentProvider());
		treeView.setLabelProvider(new TreeLabelProvider());
		adaptable = new AdaptableList();
		// The viewer's input is this list, and loadDocument adds the rebuilt root node to it.
		treeView.setInput(adaptable);
		// -1 expands every level of the tree.
		treeView.setAutoExpandLevel(-1);

		getSite().setSelectionProvider(treeView);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.torlavex.tpe.launcher.launcher");

		// Shows a document that was already open before the view was created, or turns the
		// handlers off when there is none.
		loadDocument(AltairRepository.getInstance().getDocumentSpecification());

		createContextMenu();
	}

	private void createContextMenu() {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so fillContextMenu rebuilds the items for the
		// current selection every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				DocumentSpecificationView.this.fillContextMenu(manager);
			}
		});

		Menu menu = menuMgr.createContextMenu(treeView.getControl());
		treeView.getControl().setMenu(menu);

		// Register menu for extension.
		getSite().registerContextMenu(menuMgr, treeView);
	}

	private void fillContextMenu(IMenuManager manager) {

		// call getMenu from the selected node and add the retrieved menu as the menu for this node.
		ISelection selection = treeView.getSelection();
		// The tree allows a single selection, so the first element is the whole selection. It is
		// null when nothing is selected, and then only the additions group and the navigation
		// actions appear.
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		TreeNode node = (TreeNode) obj;
		IMenuManager menu = node != null ? node.getMenu() : null;
		if (menu != null)
			manager.add(menu);
		// Other plug-ins can contribute their actions here
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		drillDownAdapter.addNavigationActions(manager);
	}

	private void hookActions() {
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.DELETE.getId(), delAction);
		getViewSite().getActionBars().updateActionBars();
	}

	public void activateHandlers() {

		// The handler service and the four handlers are created on the first activation and reused
		// afterwards.
		if (handlerService == null) {

			handlerService = (IHandlerService) getSite().getService(IHandlerService.class);

			closeDocSpecHandler = new CloseDocumentSpecificationHandler();
			undoAction = new UndoAction();
			redoAction = new RedoAction();
			delAction = new DeleteAction();
			// The undo, redo and delete actions exist from here on, so they are hooked to the Edit
			// menu now, also when the view opened before any document.
			hookActions();
		}
		
		// The previous activation of the close command is dropped before a new one is made, so
		// repeated loads do not stack activations.
		if (closeHandlerActivation != null) {
			handlerService.deactivateHandler(closeHandlerActivation);
		}
		// Undo and redo are enabled only when the repository's matching stack holds entries.
		undoAction.setEnabled(!(AltairRepository.getInstance().getUndoStack().empty()));
		redoAction.setEnabled(!(AltairRepository.getInstance().getRedoStack().empty()));
		delAction.setEnabled(true);
		closeHandlerActivation = handlerService.activateHandler("closedocumentspecification.command",
															closeDocSpecHandler, Expression.TRUE, Boolean.TRUE);
		firePropertyChange(ISaveablePart2.PROP_DIRTY);
	}

	public void dezactivateHandlers() {
		// loadDocument uses this when there is no document. The dirty marker is cleared first, and
		// the actions are touched only if activateHandlers has already created them.
		modified = false;
		firePropertyChange(ISaveablePart2.PROP_DIRTY);
		if (handlerService != null) {
			handlerService.deactivateHandler(closeHandlerActivation);
			undoAction.setEnabled(false);
			redoAction.setEnabled(false);
			delAction.setEnabled(false);
		}
	}
		

	private void loadDocument(AltairDocumentSpecification docspec) {

		if (docspec == null) {
			dezactivateHandlers();
			adaptable.clearList();
			treeView.refresh();
		}
		else {
			activateHandlers();

			// Scroll positions are read before the tree is rebuilt and written back afterwards, so
			// a reload keeps the user's place.
			int verticalBarSelection = ((Scrollable) treeView.getControl()).getVerticalBar().getSelection();
			int horizontalBarSelection = ((Scrollable) treeView.getControl()).getHorizontalBar().getSelection();

			if (treeView.getTree().getItemCount() > 0) {
				adaptable.clearList();
				treeView.refresh();
			}

			root = TreeViewUtil.buildTree(null, docspec);
			adaptable.add(root);
			treeView.setInput(adaptable);
			treeView.setAutoExpandLevel(-1);

			((Scrollable) treeView.getControl()).getVerticalBar().setSelection(verticalBarSelection);
			((Scrollable) treeView.getControl()).getHorizontalBar().setSelection(horizontalBarSelection);
			
			treeView.refresh();
			// Selects the first top-level item, which is the new root.
			treeView.getTree().setSelection(treeView.getTree().getItem(0));
		}
	}

	public void update(Observable o, Object notification) {

		// Only repository notifications are handled, and their argument is expected to be an
		// AltairRepositoryNotification.
		if (!(o instanceof AltairRepository)) {
			return;
		}
		AltairRepository repository = (AltairRepository) o;

		AltairRepositoryNotification cause = (AltairRepositoryNotification) notification;
		// stateChanged resets the dirty flag and rebuilds the tree from whatever specification the
		// repository now holds, which may be none.
		if (cause == AltairRepositoryNotification.stateChanged) {
			modified = false;
			firePropertyChange(ISaveablePart2.PROP_DIRTY);
			loadDocument(repository.getDocumentSpecification());
			return;
		}
		// Any other notification marks the view dirty, but only while a document is loaded.
		if (AltairRepository.getInstance().isLoaded()) {
			modified = true;
			firePropertyChange(ISaveablePart2.PROP_DIRTY);
		}

		// propertyChanged keeps the tree and only highlights it again and refreshes the labels;
		// every other cause falls through to a full rebuild.
		if (cause == AltairRepositoryNotification.propertyChanged) {
			if (root != null) {
				TreeViewUtil.highlightTree(root);
			}

			treeView.refresh();
			return;
		}

		loadDocument(repository.getDocumentSpecification());
	}

	public void dispose() {
		AltairRepository.getInstance().deleteObserver(this);
		
		super.dispose();
	}

	public void setFocus() {
		if (composite != null) {
			composite.setFocus();
		}
	}

	public TreeViewer getTreeView() {
		return treeView;
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySheetPage.class) {
			// A new property page is built on every request for a property sheet page.
			return new AltairPropertyPage();
		}
		return super.getAdapter(adapter);
	}

	public int promptToSaveOnClose() {
		// No prompt appears when the repository holds no unsaved changes.
		if (!(AltairRepository.getInstance().isDirty())) {
			return ISaveablePart2.NO;
		}

		
		String title = TRSMessageBundle.getInstance().getMessage("dialogs.close_document_specification.title"); 
		String message = TRSMessageBundle.getInstance().getMessage("dialogs.close_document_specification.message"); 

		MessageDialog dialog = new MessageDialog(null, title, null, message, MessageDialog.QUESTION, new String[] {
				IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);

		int result = dialog.open();

		// Index 2 is Cancel, and a negative result comes from closing the dialog without a button;
		// both keep the view open.
		if (result == 2 || result < 0) { 
			return ISaveablePart2.CANCEL;
		}

		// close the basic document
		if (result == 1) {
			// No discards the document in the repository before the view closes.
			AltairRepository.getInstance().closeReport();
		}
		
		// save the report
		if (result == 0) {
			// Yes clears the repository flag and returns YES, and on that answer the workbench
			// calls doSave.
			AltairRepository.getInstance().setDirty(false);
			return ISaveablePart2.YES;
		}
		
		return ISaveablePart2.NO;
	}

	public void doSave(IProgressMonitor monitor) {
		
		// Without a target it can save to, the call goes through Save As. modified is set first
		// and only a successful doSaveAs clears it, so if it is still true afterwards the dialog
		// was cancelled or refused, and the monitor is cancelled to report that nothing was saved.
		if(!AltairRepository.getInstance().canSave()) {
			modified = true;
			doSaveAs();
			if (modified) {
				firePropertyChange(ISaveablePart2.PROP_DIRTY);
				AltairRepository.getInstance().setDirty(true);
				monitor.setCanceled(true);
			}
			return;
		}
		
		// Otherwise the repository saves to its stored report path without showing a dialog.
		String reportPath = AltairRepository.getInstance().getReportPath();
		AltairRepository.getInstance().saveReport(reportPath);

		modified = false;
		firePropertyChange(ISaveablePart2.PROP_DIRTY);
		
		Logger.getRootLogger().info(								
				TRSMessageBundle
						.getInstance()
						.getMessage(
								"action.save_document_specification.successfully_saved",
								new String[] { reportPath }));
	}

	public void doSaveAs() {

		if (ReportUtils.saveReport(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), AltairRepository.getInstance()
				.getReportPath())) {
			// After a successful Save As, the repository is told the document changed and is
			// marked clean, and the view clears its own flag as well.
			AltairRepository.getInstance().notifyDocChanged();
			AltairRepository.getInstance().setDirty(false);
	
			modified = false;
			firePropertyChange(ISaveablePart2.PROP_DIRTY);
		}
	}

	public boolean isDirty() {
		return modified;
	}

	public boolean isSaveAsAllowed() {
		// Save As is offered only while the repository has a document loaded.
		return AltairRepository.getInstance().isLoaded();
	}

	public boolean isSaveOnCloseNeeded() {
		// This always returns true, so the workbench calls promptToSaveOnClose on every close, and
		// that method decides from the repository's dirty state.
		return true;
	}

	public void setDirty(boolean dirty) {
		this.modified = dirty;
		firePropertyChange(ISaveablePart2.PROP_DIRTY);
	}

}

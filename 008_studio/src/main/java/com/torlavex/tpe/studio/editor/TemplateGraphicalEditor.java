/*
 * Hosts one page of a multi-page studio editor as a GEF graphical viewer with a flyout palette,
 * borrowing the owner's edit domain, palette root and selection synchronizer. The workbench calls
 * init first, which stores the page input. Viewer setup then reads the page model from that input,
 * and the outline page reads the template model from it. createActions registers the actions that
 * depend on the selection, and selectionChanged refreshes them only while the owner is the active
 * editor. A local dirty flag follows command stack changes and explicit setDirty calls, and
 * dispose detaches the viewer and releases the activated key-binding context.
 */
package com.torlavex.tpe.studio.editor;

import com.torlavex.tpe.studio.actions.StudioCopyAction;
import com.torlavex.tpe.studio.actions.StudioCutAction;
import com.torlavex.tpe.studio.actions.StudioDeleteAction;
import com.torlavex.tpe.studio.actions.StudioPasteAboveAction;
import com.torlavex.tpe.studio.actions.StudioPasteAction;
import com.torlavex.tpe.studio.actions.StudioPasteBellowAction;
import com.torlavex.tpe.studio.actions.data.ClearConditionAction;
import com.torlavex.tpe.studio.actions.data.ClearDataAction;
import com.torlavex.tpe.studio.actions.data.EditAssignmentsAction;
import com.torlavex.tpe.studio.actions.data.EditConditionAction;
import com.torlavex.tpe.studio.actions.data.EditSchemaAction;
import com.torlavex.tpe.studio.actions.data.EditStyleAction;
import com.torlavex.tpe.studio.actions.data.InsertAttributeAction;
import com.torlavex.tpe.studio.actions.data.InsertDatasourceAction;
import com.torlavex.tpe.studio.actions.data.InsertMasterpageAction;
import com.torlavex.tpe.studio.actions.data.InsertQueryAction;
import com.torlavex.tpe.studio.actions.data.InsertStyleAction;
import com.torlavex.tpe.studio.actions.data.InsertVariableAction;
import com.torlavex.tpe.studio.actions.data.ReplaceSchemaAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingBoldAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingClearColorAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingClearMastePageAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingClearStyleAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingColorAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingItalicAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingSetMasterPageAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingSetStyleAction;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingUnderlineAction;
import com.torlavex.tpe.studio.actions.insert.IncludeFileAction;
import com.torlavex.tpe.studio.actions.insert.InsertBookmarkAction;
import com.torlavex.tpe.studio.actions.insert.InsertCellAction;
import com.torlavex.tpe.studio.actions.insert.InsertCommentAction;
import com.torlavex.tpe.studio.actions.insert.InsertContainerAction;
import com.torlavex.tpe.studio.actions.insert.InsertFieldAction;
import com.torlavex.tpe.studio.actions.insert.InsertFigureCaptionAction;
import com.torlavex.tpe.studio.actions.insert.InsertFootnoteAction;
import com.torlavex.tpe.studio.actions.insert.InsertHyperlinkAction;
import com.torlavex.tpe.studio.actions.insert.InsertImageAction;
import com.torlavex.tpe.studio.actions.insert.InsertImageFileAction;
import com.torlavex.tpe.studio.actions.insert.InsertListAction;
import com.torlavex.tpe.studio.actions.insert.InsertListItemAction;
import com.torlavex.tpe.studio.actions.insert.InsertPageBreakAction;
import com.torlavex.tpe.studio.actions.insert.InsertPageNumberAction;
import com.torlavex.tpe.studio.actions.insert.InsertParagraphAction;
import com.torlavex.tpe.studio.actions.insert.InsertRegionAction;
import com.torlavex.tpe.studio.actions.insert.InsertRowAction;
import com.torlavex.tpe.studio.actions.insert.InsertSectionBreakAction;
import com.torlavex.tpe.studio.actions.insert.InsertStyledTextAction;
import com.torlavex.tpe.studio.actions.insert.InsertTOCAction;
import com.torlavex.tpe.studio.actions.insert.InsertTOFAction;
import com.torlavex.tpe.studio.actions.insert.InsertTOTAction;
import com.torlavex.tpe.studio.actions.insert.InsertTableAction;
import com.torlavex.tpe.studio.actions.insert.InsertTableCaptionAction;
import com.torlavex.tpe.studio.actions.insert.InsertTextAction;
import com.torlavex.tpe.studio.editor.editors.StudioEditor;
import com.torlavex.tpe.studio.editor.part.AltairEditPartFactory;
import com.torlavex.tpe.studio.editor.part.AltairTreePartFactory;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.views.dataSource.TemplateDropTargetListener;
import com.torlavex.tpe.studio.views.properties.StudioPropertyPage;

import java.util.EventObject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Graphical editor of the StudioEditor
 */
public class TemplateGraphicalEditor extends GraphicalEditorWithFlyoutPalette
		implements ITabbedPropertySheetPageContributor {

	public static final String ID = "com.torlavex.tpe.studio.editor.TemplateGraphicalEditor";

	/**
	 * Owning multi-page editor; it supplies the edit domain, the palette and the selection
	 * synchronizer, and is the editor compared against the active editor in selectionChanged.
	 */
	private StudioEditor parent = null;
	/**
	 * Null until init runs; configureGraphicalViewer and the outline page dereference it, so
	 * neither may run before init.
	 */
	private AltairPageEditorInput input = null;

	/**
	 * Stores the index of the page editor
	 */
	private int multiPageEditorIndex = 0;
	
	/**
	 * Tracked here rather than derived from the command stack: commandStackChanged sets it to true
	 * on any stack event, and only setDirty sets it back to false.
	 */
	private boolean dirty = false;

	/**
	 * Stays null until the runnable posted in initializeGraphicalViewer has run; dispose
	 * deactivates it only when non-null.
	 */
	private IContextActivation contextActivation = null;

	/**
	 * Constructor
	 * 
	 * @param p
	 *            the editor that owns this page
	 */
	public TemplateGraphicalEditor(StudioEditor p) {
		// GEF needs the edit domain before the viewer is created; a null owner fails here with a
		// NullPointerException, since the domain is read from it.
		super();
		this.parent = p;
		setEditDomain(parent.getDefaultEditDomain());
	}

	/**
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#createPartControl
	 */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// The help context is attached after super has built the palette and viewer controls
		// inside the composite.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				"com.torlavex.tpe.studio.studio");
	}

	/**
	 * @see org.eclipse.ui.IEditorPart#init(org.eclipse.ui.IEditorSite,
	 *      org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// Any input that is not an AltairPageEditorInput fails here with a ClassCastException,
		// after super.init has already run.
		this.input = (AltairPageEditorInput)input;
	}

	/**
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#createActions()
	 */
	protected void createActions() {
		// super runs first so the base GraphicalEditor actions are in the registry before the
		// studio actions are added.
		super.createActions();
		// Each action below is registered under its id, and the same id is added to the
		// selection-action list so updateActions can re-check whether it is enabled whenever the
		// selection changes.
		ActionRegistry registry = getActionRegistry();
		IAction action = null;

		// Edit menu
		action = new StudioCopyAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new StudioCutAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new StudioDeleteAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new StudioPasteAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new StudioPasteAboveAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new StudioPasteBellowAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// Insert menu
		action = new InsertTextAction(this);
		// Insert actions follow the same two-step pattern; an action that is registered but not
		// listed would keep the enablement it had when created.
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertStyledTextAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertParagraphAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertImageAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertContainerAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertListAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertTableAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertRowAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertCellAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertListItemAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertFootnoteAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertRegionAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertBookmarkAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertCommentAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertHyperlinkAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertPageBreakAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertSectionBreakAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertTOCAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertTOTAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertTOFAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertFieldAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertPageNumberAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertTableCaptionAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertFigureCaptionAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new IncludeFileAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertImageFileAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// Data menu
		action = new InsertDatasourceAction(this);
		// Data actions (datasources, queries, conditions, variables, styles, schemas) are built
		// with this editor as their workbench part, like the rest.
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ClearDataAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new EditConditionAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertQueryAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertAttributeAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new EditAssignmentsAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ClearConditionAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertVariableAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertMasterpageAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new InsertStyleAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new EditStyleAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new EditSchemaAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ReplaceSchemaAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// Format menu
		action = new BasicFormattingBoldAction(this);
		// Formatting actions end the list; none of them is added to the stack-action list, so
		// command stack changes alone do not refresh them.
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingItalicAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingUnderlineAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingColorAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingClearColorAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingSetStyleAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingClearStyleAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingSetMasterPageAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new BasicFormattingClearMastePageAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
	}

	/**
	 * After an edit is undone back to the saved state this still returns true, because
	 * commandStackChanged never clears the flag.
	 */
	public boolean isDirty() {
		return this.dirty;
	}
	
	/**
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
	}
	
	/**
	 * The only way to reset the flag; the PROP_DIRTY event makes the workbench ask isDirty again.
	 */
	public void setDirty(boolean b) {
		this.dirty = b;
		firePropertyChange(IEditorPart.PROP_DIRTY);		
	}
	
	/**
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#commandStackChanged(java.util.EventObject)
	 */
	public void commandStackChanged(EventObject event) {
		// The flag is set before the event so listeners that call isDirty see true; super then
		// refreshes the stack-dependent actions such as undo and redo.
		this.dirty = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);	
		super.commandStackChanged(event);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selection events come from every workbench part. The check is against the owner because
		// in a multi-page editor the page's site reports the enclosing editor, not this page, as
		// active.
		IEditorPart activeEditor = getSite().getPage().getActiveEditor();
		if (activeEditor == parent) {
			updateActions(getSelectionActions());
		}
	}

	protected void initializeGraphicalViewer() {
		// Context activation is posted to run after the current UI event instead of inside viewer
		// setup. The activation handle is kept so that dispose can deactivate the context.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IContextService service = (IContextService) PlatformUI
						.getWorkbench().getService(IContextService.class);
				contextActivation = service
						.activateContext("com.torlavex.altair.studio.EditorContext");
			}
		});
		// The drop listener works on the repository singleton's model content, not on this page's
		// input.
		getGraphicalViewer().addDropTargetListener(
				new TemplateDropTargetListener(getGraphicalViewer(),
						StudioRepository.getInstance().getModel().getContent()));
	}

	public Object getAdapter(Class adapter) {
		// The property sheet and the outline are new objects on every request, while the palette
		// is the owner's shared instance; other adapter types go to super.
		if (adapter == IPropertySheetPage.class) {
			return new StudioPropertyPage();
		} else if (adapter == IContentOutlinePage.class) {
			return new AltairStudioOutline(new TreeViewer());
		} else if (adapter == PaletteRoot.class) {
			return parent.getPaletteRoot();
		}
		return super.getAdapter(adapter);
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		// The background is set on the SWT control, which already exists once
		// super.configureGraphicalViewer has returned.
		viewer.getControl().setBackground(ColorConstants.listBackground);

		// The factory has to be in place before setContents below, because edit parts are created
		// from the model at that point.
		viewer.setEditPartFactory(new AltairEditPartFactory());
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));

		// configure the context menu provider
		ContextMenuProvider cmProvider = new StudioContextMenuContributor(
				viewer, getActionRegistry());
		// The menu is both set on the viewer and registered with the site, which lets workbench
		// menu contributions extend it.
		viewer.setContextMenu(cmProvider);
		getSite().registerContextMenu(cmProvider, viewer);

		// Uses the page model from the input stored in init, whereas the outline shows the
		// template model.
		getGraphicalViewer().setContents(this.input.getPageModel());
		// Joining the owner's synchronizer keeps this viewer's selection in step with the other
		// viewers there; dispose removes it again.
		parent.getSelectionSynchronizer().addViewer(viewer);
	}

	/**
	 * Same palette root as the owner and as the PaletteRoot adapter, so every page shows one
	 * palette.
	 */
	protected PaletteRoot getPaletteRoot() {
		return parent.getPaletteRoot();
	}

	protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences() {
		// Every call returns fixed preferences and the setters ignore their argument, so dock
		// location, state and width changed by the user are not remembered; the width stays 120.
		return new FlyoutPaletteComposite.FlyoutPreferences() {
			public int getDockLocation() {
				return 8;
			}

			public int getPaletteState() {
				return 4;
			}

			public int getPaletteWidth() {
				return 120;
			}

			public void setDockLocation(int location) {
			}

			public void setPaletteState(int state) {
			}

			public void setPaletteWidth(int width) {
			}
		};
	}

	public String getContributorId() {
		// Tabbed property contributions are keyed by the site id, so they are matched against this
		// page's site.
		return getSite().getId();
	}

	/**
	 * Outline page that shows the template model as a tree, sharing this editor's edit domain and
	 * action registry so commands from either view go on the same stack.
	 */
	public class AltairStudioOutline extends ContentOutlinePage
	{
		public AltairStudioOutline(EditPartViewer viewer) {
			super(viewer);
		}

		public void createControl(Composite parent) {
			// The tree control is created first, then given the domain and factory, and only
			// afterwards given contents so the tree parts can be built.
			getViewer().createControl(parent);
			getViewer().setEditDomain(getEditDomain());
			getViewer().setEditPartFactory(new AltairTreePartFactory());

			// configure the context menu provider
			ContextMenuProvider cmProvider = new StudioContextMenuContributor(
					getViewer(), getActionRegistry());
			getViewer().setContextMenu(cmProvider);
			// The menu is registered with the page site under a fixed id, with the site's
			// selection provider as its selection source.
			getSite().registerContextMenu(
					"org.eclipse.gef.examples.shapes.outline.contextmenu",
					cmProvider, getSite().getSelectionProvider());
			// The outline registers with the owner's selection synchronizer, the one the
			// graphical viewer joins in configureGraphicalViewer, so their selections follow.
			TemplateGraphicalEditor.this.parent
			.getSelectionSynchronizer().addViewer(getViewer());
			// Template model rather than page model, so the tree covers the whole template, not
			// only the page shown in the graphical viewer.
			getViewer().setContents(
					TemplateGraphicalEditor.this.input
							.getTemplateModel());
		}

		public void dispose() {
			// The viewer leaves the synchronizer before super.dispose so no selection is pushed to
			// a disposed tree.
			TemplateGraphicalEditor.this.parent
					.getSelectionSynchronizer().removeViewer(getViewer());
			super.dispose();
		}

		public Control getControl() {
			// The outline's control is the tree viewer's control, created in createControl.
			return getViewer().getControl();
		}

		public void init(IPageSite pageSite) {
			super.init(pageSite);
			// Undo, redo and delete are routed to this editor's registry actions while the outline
			// has focus, so they act on the shared command stack; an id missing from the registry
			// gives a null handler.
			ActionRegistry registry = getActionRegistry();
			IActionBars bars = pageSite.getActionBars();
			String id = ActionFactory.UNDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.REDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.DELETE.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
		}
	}

	public StudioEditor getParent() {
		// Returns the owner passed to the constructor or to setParent.
		return parent;
	}

	public void setParent(StudioEditor parent) {
		// Only the reference changes; the edit domain taken from the first owner in the
		// constructor is kept.
		this.parent = parent;
	}

	public SelectionSynchronizer getSelectionSynchronizer() {
		// Widens the inherited protected method to public; this is the editor's own synchronizer,
		// not the owner's one that the viewers join.
		return super.getSelectionSynchronizer();
	}

	/**
	 * Returns the index of the page editor
	 */
	public int getMultiPageEditorIndex() {
		// Only stored and returned here; nothing in this class reads it.
		return multiPageEditorIndex;
	}

	/**
	 * Sets the index of the page editor
	 * 
	 * @param multiPageEditorIndex
	 *            the page index
	 */
	public void setMultiPageEditorIndex(int multiPageEditorIndex) {
		this.multiPageEditorIndex = multiPageEditorIndex;
	}
	
	/**
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#dispose()
	 */
	public void dispose() {
		// The viewer is taken out of the owner's synchronizer before super.dispose disposes it.
		// The context is deactivated only when the posted runnable has run, and the field is
		// cleared so it is not deactivated twice.
		this.parent.getSelectionSynchronizer().removeViewer(this.getGraphicalViewer());
		if (contextActivation != null) {
			IContextService service = PlatformUI.getWorkbench().getService(IContextService.class);
			service.deactivateContext(contextActivation);
			contextActivation = null;
		}
		super.dispose();
	}
}

/*
 * Builds the editor's right-click menu from the current selection and the action registry passed
 * to the constructor. buildContextMenu places a custom group marker first, then the standard GEF
 * groups. It fills the custom group with submenus and loose actions, then adds undo/redo and
 * cut/copy/paste/paste-special/delete to the standard groups. Registry actions in the custom group
 * appear only when enabled. The formatting, style and master page entries are new action objects
 * built over the selected model nodes. A submenu is attached only if at least one of its actions
 * made it in.
 */
package com.torlavex.tpe.studio.editor;

import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.actions.StudioPasteAboveAction;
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
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * GEF's ContextMenuProvider clears the menu and calls buildContextMenu each time the menu is about
 * to show, so every entry, and every enabled check, reflects the selection at that moment rather
 * than at construction.
 */
public class StudioContextMenuContributor extends ContextMenuProvider
{
	/**
	 * Ids of the actions offered in the insert submenu, in menu order
	 */
	private static String[] insertActions = {
			InsertTextAction.ID,
			InsertStyledTextAction.ID,
			InsertParagraphAction.ID,
			InsertImageAction.ID,
			InsertContainerAction.ID,
			InsertListAction.ID,
			InsertTableAction.ID,
			InsertRowAction.ID,
			InsertCellAction.ID,
			InsertListItemAction.ID,
			InsertFootnoteAction.ID,
			InsertRegionAction.ID,
			InsertBookmarkAction.ID,
			InsertCommentAction.ID,
			InsertHyperlinkAction.ID,
			InsertPageBreakAction.ID,
			InsertSectionBreakAction.ID,
			InsertTOCAction.ID,
			InsertTOTAction.ID,
			InsertTOFAction.ID,
			InsertFieldAction.ID,
			InsertPageNumberAction.ID,
			InsertTableCaptionAction.ID,
			InsertFigureCaptionAction.ID,
			IncludeFileAction.ID,
			InsertDatasourceAction.ID,
			InsertVariableAction.ID,
			InsertMasterpageAction.ID,
			InsertStyleAction.ID
	};

	/**
	 * Set once by the constructor and never null afterwards; every submenu builder looks its
	 * actions up here by id, so an action missing from the registry cannot appear in the menu.
	 */
	private ActionRegistry actionRegistry = null;

	/**
	 * super(viewer) must run first as the language requires; the null check follows it and rejects
	 * a missing registry immediately, so the menu builders never have to handle a null registry.
	 */
	public StudioContextMenuContributor(EditPartViewer viewer, ActionRegistry registry)
	{
		super(viewer);
		if (registry == null)
		{
			throw new IllegalArgumentException();
		}
		actionRegistry = registry;
	}

	/**
	 * Name of the group marker that holds all the editor-specific submenus and actions; it is
	 * placed ahead of the standard GEF groups, so these entries sit at the top of the menu.
	 */
	private final static String GROUP_TPE = "GROUP_TPE";
	
	/*
	 * @see ContextMenuProvider#buildContextMenu(IMenuManager)
	 */
	public void buildContextMenu(IMenuManager menu)
	{

		// The marker must exist before any appendToGroup(GROUP_TPE, ...) call, because JFace
		// rejects appends to an unknown group with an IllegalArgumentException.
		menu.add(new GroupMarker(GROUP_TPE));

		// Creates the standard groups such as GROUP_UNDO and GROUP_EDIT, which the undo/redo and
		// edit appends below rely on; they follow GROUP_TPE because they are added after it.
		GEFActionConstants.addStandardActionGroups(menu);

		// appendToGroup adds at the end of the group, so the order of these calls is the on-screen
		// order: insert, data, formatting, style, master page, the loose edit-style/schema
		// actions, then image.
		addInsertSubmenu(menu);
		addDataSubmenu(menu);

		addBasicFormattingSubmenu(menu);
		addBasicStyleSubmenu(menu);
		addBasicMasterPageSubmenu(menu);
		addMiscelanneous(menu);
		addImageSubmenu(menu);

		// undo , redo
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.REDO.getId()));

		// Unlike the GROUP_TPE entries, the clipboard and delete actions are added without an
		// isEnabled check, so they stay visible and simply show greyed out when they cannot run.
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.CUT.getId()));		
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.COPY.getId()));		
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.PASTE.getId()));		
		
		// Called between PASTE and DELETE so the paste-special submenu appears right after paste
		// within the edit group.
		addPasteSpecialSubmenu(menu);
		
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));		
	}

	/**
	 * Wraps the paste-above and paste-below actions in one submenu. Each is included only if
	 * registered and enabled; with neither, nothing is added to the edit group.
	 */
	private void addPasteSpecialSubmenu(IMenuManager menuManager)
	{
		MenuManager	submenu = new MenuManager(StudioMessageBundle.getInstance().getMessage("context_menu.edit.paste_special"));
		IAction action = actionRegistry.getAction(StudioPasteAboveAction.ID);
		if (action != null && action.isEnabled() )
		{
			submenu.add(action);
		}
		action = actionRegistry.getAction(StudioPasteBellowAction.ID);
		if (action != null && action.isEnabled() )
		{
			submenu.add(action);
		}		
		if (!submenu.isEmpty())
		{
			menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, submenu);
		}		
	}

	/**
	 * Walks insertActions in its declared order. Ids with no registered action or with a disabled
	 * action are skipped. For example, if only the text and paragraph actions are enabled for the
	 * selection, the submenu holds just those two, in that order.
	 */
	private void addInsertSubmenu(IMenuManager menuManager)
	{
		MenuManager submenu = new MenuManager(StudioMessageBundle.getInstance().getMessage("context_menu.insert"));
		for (String actionid : insertActions)
		{
			IAction action = actionRegistry.getAction(actionid);
			if (action != null && action.isEnabled() )
			{
				submenu.add(action);
			}
		}
		if (!submenu.isEmpty())
		{
			menuManager.appendToGroup(GROUP_TPE, submenu);
		}
	}

	/**
	 * Holds at most the single image-file action; the submenu is attached only when that action is
	 * registered and enabled.
	 */
	private void addImageSubmenu(IMenuManager menuManager)
	{
		MenuManager	submenu = new MenuManager(StudioMessageBundle.getInstance().getMessage("context_menu.image"));
		IAction action = actionRegistry.getAction(InsertImageFileAction.ID);		
		if (action != null && action.isEnabled() )
		{
			submenu.add(action);
		}
		if (!submenu.isEmpty())
		{
			menuManager.appendToGroup(GROUP_TPE, submenu);
		}
	}	
	
	
	/**
	 * Offers the six data actions in fixed order (query, attribute, clear data, edit condition,
	 * clear condition, assignments). Each is added only when enabled, and the submenu is attached
	 * only if any one qualifies.
	 */
	private void addDataSubmenu(IMenuManager menuManager)
	{
		MenuManager submenu = new MenuManager(StudioMessageBundle.getInstance().getMessage("context_menu.data"));

		IAction action = actionRegistry.getAction(InsertQueryAction.ID);
		if (action.isEnabled())
		{
			submenu.add(action);
		}

		action = actionRegistry.getAction(InsertAttributeAction.ID);
		if (action.isEnabled())
		{
			submenu.add(action);
		}

		action = actionRegistry.getAction(ClearDataAction.ID);
		if (action.isEnabled())
		{
			submenu.add(action);
		}

		action = actionRegistry.getAction(EditConditionAction.ID);
		if (action.isEnabled())
		{
			submenu.add(action);
		}

		action = actionRegistry.getAction(ClearConditionAction.ID);
		if (action.isEnabled())
		{
			submenu.add(action);
		}


		action = actionRegistry.getAction(EditAssignmentsAction.ID);
		if (action.isEnabled())
		{
			submenu.add(action);
		}

		if (!submenu.isEmpty())
		{
			menuManager.appendToGroup(GROUP_TPE, submenu);
		}
	}




	/**
	 * Creates one set-style entry per style of the repository's current template, labelled with
	 * the style id, followed by a clear-style entry. A template with three styles yields at most
	 * four entries, depending on which report enabled for the selection.
	 */
	private void addBasicStyleSubmenu(IMenuManager menuManager)
	{
		MenuManager submenu = new MenuManager(StudioMessageBundle.getInstance().getMessage("context_menu.style"));

		// collect the model nodes of the selected edit parts
		List<EditPart> selectedEditParts = (List<EditPart>)getViewer().getSelectedEditParts();
		// Every selected part's model is cast to AltairTemplateNode, so a selected part with any
		// other model type causes a ClassCastException here. An empty selection gives an empty
		// list, and the actions' own enabled checks decide what that means.
		List<AltairTemplateNode> nodes = new ArrayList<AltairTemplateNode>();
		for(EditPart editPart : selectedEditParts)
		{
			nodes.add((AltairTemplateNode)editPart.getModel());
		}

		// The registered instance only supplies the workbench part for the per-style actions built
		// below; it is never added to the menu itself.
		BasicFormattingSetStyleAction action = (BasicFormattingSetStyleAction) actionRegistry.getAction(BasicFormattingSetStyleAction.ID);

		// add all styles
		for (Style style : StudioRepository.getInstance().getTemplate().getStyles())
		{
			// A fresh action per style and per menu build binds it to this selection and this
			// style id, so its enabled state is computed for exactly this combination.
			BasicFormattingSetStyleAction setAction = new BasicFormattingSetStyleAction(action.getActionWorkbenchPart(), nodes, style.getId());
			setAction.setText(style.getId());
			if (setAction.isEnabled())
			{
				submenu.add(setAction);
			}
		}

		// add clear style
		BasicFormattingClearStyleAction clearStyleAction = new BasicFormattingClearStyleAction(action.getActionWorkbenchPart(), nodes);
		if (clearStyleAction.isEnabled())
		{
			submenu.add(clearStyleAction);
		}

		if (!submenu.isEmpty())
		{
			menuManager.appendToGroup(GROUP_TPE, submenu);
		}
	}

	/**
	 * Same pattern as the style submenu, applied to the template's master pages. There is one set
	 * entry per master page id, then a clear entry, each added only when enabled for the selected
	 * nodes.
	 */
	private void addBasicMasterPageSubmenu(IMenuManager menuManager)
	{
		MenuManager submenu = new MenuManager(StudioMessageBundle.getInstance().getMessage("context_menu.masterpage"));

		// collect the model nodes of the selected edit parts
		List<EditPart> selectedEditParts = (List<EditPart>)getViewer().getSelectedEditParts();
		List<AltairTemplateNode> nodes = new ArrayList<AltairTemplateNode>();
		for(EditPart editPart : selectedEditParts)
		{
			nodes.add((AltairTemplateNode)editPart.getModel());
		}

		BasicFormattingSetMasterPageAction action = (BasicFormattingSetMasterPageAction) actionRegistry.getAction(BasicFormattingSetMasterPageAction.ID);

		// add all master pages
		for (MasterPage mpage : StudioRepository.getInstance().getTemplate().getMasterPages())
		{
			// Each entry is bound to the selected nodes and one master page id, and the id doubles
			// as the visible label.
			BasicFormattingSetMasterPageAction setAction = new BasicFormattingSetMasterPageAction(action.getActionWorkbenchPart(), nodes, mpage.getId());
			setAction.setText(mpage.getId());
			if (setAction.isEnabled())
			{
				submenu.add(setAction);
			}
		}

		// add clear master page
		BasicFormattingClearMastePageAction clearAction = new BasicFormattingClearMastePageAction(action.getActionWorkbenchPart(), nodes);
		if (clearAction.isEnabled())
		{
			submenu.add(clearAction);
		}

		if (!submenu.isEmpty())
		{
			menuManager.appendToGroup(GROUP_TPE, submenu);
		}
	}


	/**
	 * Builds bold, italic, underline, color and clear-color actions over the selected nodes, in
	 * that order, and keeps only those that report enabled.
	 */
	private void addBasicFormattingSubmenu(IMenuManager menuManager)
	{
		MenuManager submenu = new MenuManager(StudioMessageBundle.getInstance().getMessage("context_menu.formatting"));

		// collect the model nodes of the selected edit parts
		List<EditPart> selectedEditParts = (List<EditPart>)getViewer().getSelectedEditParts();
		List<AltairTemplateNode> nodes = new ArrayList<AltairTemplateNode>();
		for(EditPart editPart : selectedEditParts)
		{
			nodes.add((AltairTemplateNode)editPart.getModel());
		}

		// Only the workbench part is taken from the registered bold action; all five entries below
		// are new instances, so the registered one never appears directly.
		BasicFormattingBoldAction action = (BasicFormattingBoldAction) actionRegistry.getAction(BasicFormattingBoldAction.ID);

		BasicFormattingBoldAction boldAction = new BasicFormattingBoldAction(action.getActionWorkbenchPart(), nodes);
		if (boldAction.isEnabled())
		{
			submenu.add(boldAction);
		}

		BasicFormattingItalicAction italicAction = new BasicFormattingItalicAction(action.getActionWorkbenchPart(), nodes);
		if (italicAction.isEnabled())
		{
			submenu.add(italicAction);
		}

		BasicFormattingUnderlineAction underlineAction = new BasicFormattingUnderlineAction(action.getActionWorkbenchPart(), nodes);
		if (underlineAction.isEnabled())
		{
			submenu.add(underlineAction);
		}

		BasicFormattingColorAction bcaction = new BasicFormattingColorAction(action.getActionWorkbenchPart(), nodes);
		if (bcaction.isEnabled())
		{
			submenu.add(bcaction);
		}

		BasicFormattingClearColorAction ccAction = new BasicFormattingClearColorAction(action.getActionWorkbenchPart(), nodes);
		if (ccAction.isEnabled())
		{
			submenu.add(ccAction);
		}

		if (!submenu.isEmpty())
		{
			menuManager.appendToGroup(GROUP_TPE, submenu);
		}
	}


	/**
	 * These three actions go straight into GROUP_TPE rather than a submenu, each only when
	 * enabled. By call order they land after the master page submenu and before the image submenu.
	 */
	private void addMiscelanneous(IMenuManager menuManager)
	{
		IAction action = actionRegistry.getAction(EditStyleAction.ID);
		if (action.isEnabled())
		{
			menuManager.appendToGroup(GROUP_TPE, action);
		}

		action = actionRegistry.getAction(EditSchemaAction.ID);
		if (action.isEnabled())
		{
			menuManager.appendToGroup(GROUP_TPE, action);
		}

		action = actionRegistry.getAction(ReplaceSchemaAction.ID);
		if (action.isEnabled())
		{
			menuManager.appendToGroup(GROUP_TPE, action);
		}
	}


	
	/**
	 * Plain registry lookup used for the undo, redo and edit-group actions in buildContextMenu.
	 */
	private IAction getAction(String actionId)
	{
		return actionRegistry.getAction(actionId);
	}

}

/*
 * Supplies the menus and toolbar for a multi-page editor. It creates workbench retarget actions
 * for inserting document elements, undo, redo, delete, cut, copy, paste, paste above and below,
 * and select all, and registers each one by id in its own ActionRegistry. init builds all of these
 * before the base class fills the menus and toolbar, because those steps look actions up by id.
 * Each retarget action follows part activation on the page. When a page of the editor becomes
 * active, setActivePage installs that page's own actions as the global handlers for every recorded
 * id, so the shared menu entries run the active page's code. dispose detaches the listeners and
 * disposes the actions.
 */
package com.torlavex.tpe.studio.editor;

import com.torlavex.tpe.studio.actions.StudioPasteAboveAction;
import com.torlavex.tpe.studio.actions.StudioPasteBellowAction;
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
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * One set of retarget actions serves the whole editor, and the menu items built from them stay
 * fixed. Only the handlers behind them change, each time setActivePage runs for a newly active
 * page.
 */
public class StudioActionBarContributor extends
        MultiPageEditorActionBarContributor {

    /**
     * Group ids inside the palette submenu. contributeToMenu creates a marker under each name and
     * appends actions to it by that name, so the names only need to be distinct within that
     * submenu.
     */
    private static final String GROUP_FIELD = "Field";

    private static final String GROUP_CONTAINER = "Container";

    private static final String GROUP_BASIC = "Basic";

    /**
     * Ids for which setActivePage installs a handler, kept in insertion order. Every id from
     * addRetargetAction lands here, and declareGlobalActionKeys adds the undo, redo, cut, copy,
     * paste, select-all and delete ids a second time. A repeated id simply has the same handler
     * set again.
     */
    private List<String> globalActionKeys = new ArrayList<String>();

    /**
     * Every action passed to addRetargetAction, kept so dispose can unhook and dispose each one.
     * The list is typed as Action, but only RetargetAction instances are ever added, which is what
     * lets the casts in dispose hold.
     */
    private List<Action> retargetActions = new ArrayList<Action>();

    /**
     * This contributor's own retarget actions, keyed by id; getAction reads from here. It is a
     * different registry from the per-page one that setActivePage fetches from the active editor.
     */
    private ActionRegistry registry = new ActionRegistry();;

    /**
     * Collects the 25 insert actions and the two paste-special actions as they are created.
     */
    private List<Action> insertActions = new ArrayList<Action>();;

    public StudioActionBarContributor() {
        super();
    }

    /**
     * The order matters here. buildActions calls getPage(), which the base class's two-argument
     * init stores before it calls this overload. super.init then runs contributeToMenu and
     * contributeToToolBar, which fetch actions from the registry by id and would get nothing if
     * buildActions had not run first.
     */
    @Override
    public void init(IActionBars bars) {
        buildActions();

        declareGlobalActionKeys();

        super.init(bars);
    }

    /**
     * Creates one retarget action for each insertable element, 25 in all. Each takes the id of the
     * matching insert action, a label from the message bundle and an icon wrapped from the image
     * library. The shared id is what setActivePage later uses to pair the entry with the active
     * page's real action, so an entry whose id the page does not register gets no handler. Each
     * action goes through addRetargetAction and is also kept in insertActions.
     */
    private void createInsertActions() {
        RetargetAction action = null;

        action = new RetargetAction(InsertTextAction.ID,
                StudioMessageBundle.getInstance().getMessage("model.text.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_text.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertStyledTextAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.styled_text.name"));
        // Styled text reuses the plain text icon, so in the menu the two entries differ only by
        // label.
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_text.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertTableAction.ID,
                StudioMessageBundle.getInstance()
                        .getMessage("model.table.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_table.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertParagraphAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.paragraph.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_paragraph.gif")));

        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertContainerAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.container.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_container.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertListAction.ID,
                StudioMessageBundle.getInstance().getMessage("model.list.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_list.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertImageAction.ID,
                StudioMessageBundle.getInstance()
                        .getMessage("model.image.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_image.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertFieldAction.ID,
                StudioMessageBundle.getInstance()
                        .getMessage("model.field.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_field.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertBookmarkAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.bookmark.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_bookmark.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertHyperlinkAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.hyperlink.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_hyperlink.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertFootnoteAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.footnote.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_footnote.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertCommentAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.comment.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_comment.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertRegionAction.ID,
                StudioMessageBundle.getInstance()
                        .getMessage("model.region.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_region.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertTOCAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.table_of_contents.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_toc.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertTOTAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.table_of_tables.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_tot.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertTOFAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.table_of_figures.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_tof.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertPageNumberAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.page_number.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_pagenumber.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertTableCaptionAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.table_caption.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_tablecaption.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertFigureCaptionAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.figure_caption.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_figurecaption.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertRowAction.ID,
                StudioMessageBundle.getInstance().getMessage("model.row.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_row.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertCellAction.ID,
                StudioMessageBundle.getInstance().getMessage("model.cell.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_cell.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertListItemAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.list_detail.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_listitem.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertSectionBreakAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.section_break.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_sectionbreak.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(InsertPageBreakAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.page_break.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_pagebreak.gif")));
        addRetargetAction(action);
        insertActions.add(action);

        // Include file is created last, and contributeToMenu likewise appends it as the final item
        // of the field group.
        action = new RetargetAction(IncludeFileAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "model.include_file.name"));
        action.setImageDescriptor(ImageDescriptor
                .createFromImage(StudioImageLibrary
                        .getImage("/icons/pal/tool_includefile.gif")));
        addRetargetAction(action);
        insertActions.add(action);
    }

    /**
     * Registers the insert actions first, then the GEF undo, redo and delete retarget actions,
     * then the workbench cut, copy and paste actions, the paste-special pair and select all. This
     * needs a non-null page from getPage(), which is why it runs from init. The order only affects
     * the order of ids in globalActionKeys; the menus and toolbar pick actions by id, not by
     * position.
     */
    protected void buildActions() {

        createInsertActions();

        addRetargetAction(new UndoRetargetAction());
        addRetargetAction(new RedoRetargetAction());
        addRetargetAction(new DeleteRetargetAction());

        IWorkbenchWindow window = getPage().getWorkbenchWindow();
        // The ActionFactory templates build their actions against the workbench window. The cast
        // assumes these templates yield retarget actions, which addRetargetAction needs so it can
        // attach each one as a part listener.
        addRetargetAction((RetargetAction) ActionFactory.CUT.create(window));
        addRetargetAction((RetargetAction) ActionFactory.COPY.create(window));
        addRetargetAction((RetargetAction) ActionFactory.PASTE.create(window));
        createPasteSpecialActions();

        addRetargetAction((RetargetAction) ActionFactory.SELECT_ALL
                .create(window));
    }

    /**
     * Both paste-special entries use the workbench's shared paste icon and differ only by label.
     * Like the insert actions, they are routed to whatever actions the active page registers under
     * the same ids.
     */
    private void createPasteSpecialActions() {
        RetargetAction action = null;
        action = new RetargetAction(StudioPasteAboveAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "menu.edit.paste_special.paste_above"));
        ISharedImages sharedImages = PlatformUI.getWorkbench()
                .getSharedImages();
        action.setImageDescriptor(sharedImages
                .getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
        addRetargetAction(action);
        insertActions.add(action);

        action = new RetargetAction(StudioPasteBellowAction.ID,
                StudioMessageBundle.getInstance().getMessage(
                        "menu.edit.paste_special.paste_bellow"));
        action.setImageDescriptor(sharedImages
                .getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
        addRetargetAction(action);
        insertActions.add(action);
    }

    /**
     * Performs the four steps every retarget action needs. It registers the action under its id so
     * getAction can find it, and remembers it so dispose can release it. It also makes the action
     * follow part activation on the page, so it picks up the handler of the newly active part.
     * Finally it records the id so setActivePage installs a handler for it.
     */
    protected void addRetargetAction(RetargetAction action) {
        addAction(action);
        retargetActions.add(action);
        getPage().addPartListener(action);
        addGlobalActionKey(action.getId());
    }

    /**
     * Reverses addRetargetAction for each action, in this order: detach it from the page's part
     * events, detach it from the window's part service, then dispose it. Only after all actions
     * are released does the base class dispose itself.
     */
    @Override
    public void dispose() {
        for (Action action : retargetActions) {
            getPage().removePartListener((RetargetAction) action);
            // ActionFactory also added cut, copy, paste and select all to the window's part service.
            getPage().getWorkbenchWindow().getPartService().removePartListener((RetargetAction) action);
            ((RetargetAction) action).dispose();
        }
        super.dispose();
    }

    /**
     * Appends without checking for duplicates, so the same id can appear several times in the
     * list.
     */
    protected void addGlobalActionKey(String key) {
        globalActionKeys.add(key);
    }

    protected void addAction(IAction action) {
        getActionRegistry().registerAction(action);
    }

    protected ActionRegistry getActionRegistry() {
        return registry;
    }

    /**
     * Adds the seven standard edit ids. Each of them was already recorded when its retarget action
     * passed through addRetargetAction in buildActions.
     */
    protected void declareGlobalActionKeys() {
        addGlobalActionKey(ActionFactory.UNDO.getId());
        addGlobalActionKey(ActionFactory.REDO.getId());

        addGlobalActionKey(ActionFactory.CUT.getId());
        addGlobalActionKey(ActionFactory.COPY.getId());
        addGlobalActionKey(ActionFactory.PASTE.getId());

        addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
        addGlobalActionKey(ActionFactory.DELETE.getId());
    }

    /**
     * ActionRegistry looks the id up in its map, so an id that buildActions never registered
     * returns null. The menu and toolbar code relies on every id it asks for having been
     * registered first.
     */
    protected IAction getAction(String id) {
        return getActionRegistry().getAction(id);
    }

    /**
     * Adds three groups, each preceded by a separator: undo and redo; cut, copy and paste; then
     * delete. The GEF undo, redo and delete retarget actions carry the ActionFactory ids, which is
     * why these lookups by ActionFactory id find them.
     */
    public void contributeToToolBar(IToolBarManager tbm) {
        tbm.add(new Separator());
        tbm.add(getAction(ActionFactory.UNDO.getId()));
        tbm.add(getAction(ActionFactory.REDO.getId()));

        tbm.add(new Separator());
        tbm.add(getAction(ActionFactory.CUT.getId()));
        tbm.add(getAction(ActionFactory.COPY.getId()));
        tbm.add(getAction(ActionFactory.PASTE.getId()));

        tbm.add(new Separator());
        tbm.add(getAction(ActionFactory.DELETE.getId()));
    }

    /**
     * Builds two submenus. A palette submenu goes right after the workbench edit menu, and a
     * paste-special submenu goes under the paste item inside the edit menu. Actions appended to a
     * group stay together in the order appended. The palette menu therefore reads basic elements,
     * then row, cell and list item, then field-type entries. This requires an edit menu that
     * contains a paste item: otherwise findMenuUsingPath returns null, or insertAfter rejects the
     * missing id.
     */
    @Override
    public void contributeToMenu(IMenuManager menuManager) {
        super.contributeToMenu(menuManager);

        MenuManager submenu = new MenuManager(StudioMessageBundle
                .getInstance().getMessage("menu.palette"));
        // Markers are added in the order the groups should appear. appendToGroup later places each
        // action at the end of its named group, so every group keeps its place whatever order the
        // actions are appended in.
        submenu.add(new GroupMarker(GROUP_BASIC));
        submenu.add(new GroupMarker(GROUP_CONTAINER));
        submenu.add(new GroupMarker(GROUP_FIELD));
        submenu.add(new GroupMarker(GROUP_FIELD));

        submenu.appendToGroup(GROUP_BASIC, getAction(InsertTextAction.ID));
        submenu.appendToGroup(GROUP_BASIC,
                getAction(InsertStyledTextAction.ID));
        submenu.appendToGroup(GROUP_BASIC,
                getAction(InsertParagraphAction.ID));
        submenu.appendToGroup(GROUP_BASIC, getAction(InsertImageAction.ID));
        submenu
                .appendToGroup(GROUP_BASIC, getAction(InsertContainerAction.ID));
        submenu.appendToGroup(GROUP_BASIC, getAction(InsertListAction.ID));
        submenu.appendToGroup(GROUP_BASIC, getAction(InsertTableAction.ID));

        // Closes the basic group with a separator, so the container entries that follow start a
        // visually separate block.
        submenu.appendToGroup(GROUP_BASIC, new Separator());

        submenu.appendToGroup(GROUP_CONTAINER, getAction(InsertRowAction.ID));
        submenu.appendToGroup(GROUP_CONTAINER, getAction(InsertCellAction.ID));
        submenu.appendToGroup(GROUP_CONTAINER, getAction(InsertListItemAction.ID));

        submenu.appendToGroup(GROUP_CONTAINER, new Separator());

        submenu
                .appendToGroup(GROUP_FIELD, getAction(InsertFootnoteAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertRegionAction.ID));
        submenu
                .appendToGroup(GROUP_FIELD, getAction(InsertBookmarkAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertCommentAction.ID));
        submenu
                .appendToGroup(GROUP_FIELD, getAction(InsertHyperlinkAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertPageBreakAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertSectionBreakAction.ID));

        // Splits the field group into two parts. Footnote through section break sit above the
        // separator. Contents, tables and figure lists, fields, page numbers, captions and include
        // file sit below it.
        submenu.appendToGroup(GROUP_FIELD, new Separator());
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertTOCAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertTOTAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertTOFAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertFieldAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertPageNumberAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertTableCaptionAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(InsertFigureCaptionAction.ID));
        submenu.appendToGroup(GROUP_FIELD, getAction(IncludeFileAction.ID));

        // Places the palette submenu beside the edit menu in the editor's menu contribution. It
        // does not go inside the edit menu.
        menuManager.insertAfter("edit", submenu);

        MenuManager subPasteSpecial = new MenuManager(StudioMessageBundle
                .getInstance().getMessage("context_menu.edit.paste_special"));
        subPasteSpecial.add(getAction(StudioPasteAboveAction.ID));
        subPasteSpecial.add(getAction(StudioPasteBellowAction.ID));

        // The paste-special submenu is inserted inside the edit menu, directly after the item
        // whose id is the workbench paste id, so Paste Above and Paste Below appear under Paste.
        menuManager.findMenuUsingPath("edit").insertAfter(
                ActionFactory.PASTE.getId(), subPasteSpecial);
    }

    /**
     * Called when the editor switches pages. The registry fetched here belongs to the active page,
     * obtained through its adapter, and it shadows the field of the same name. The page must
     * therefore adapt to ActionRegistry and return a non-null registry. For each recorded id, the
     * page's action with that id becomes the global handler. For example, InsertTableAction.ID
     * maps to the page's own insert-table action, so choosing the palette's table entry runs the
     * active page's code. An id the page does not register gets a null handler.
     */
    public void setActivePage(IEditorPart activeEditor) {

        ActionRegistry registry = (ActionRegistry) activeEditor
                .getAdapter(ActionRegistry.class);
        IActionBars bars = getActionBars();

        for (int i = 0; i < globalActionKeys.size(); i++) {
            String id = (String) globalActionKeys.get(i);
            bars.setGlobalActionHandler(id, registry.getAction(id));
        }
        // Pushes the newly set handlers out, so the retarget actions, menus and toolbar refresh to
        // reflect the page that just became active.
        getActionBars().updateActionBars();
    }
}

/*
 * Offers an action that binds a query node dragged from the data source tree to the selected
 * template element. calculateEnabled requires a dragged query node and a selected element that
 * meets four conditions: it is not a page, its root is not a master page, it is a container or
 * text element, and it has no data already referenced in the visitor's map. run reuses the node
 * cached by that check and executes a SetQueryCommand on the studio command stack.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.TemplateItemRefListVisitor;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.SetQueryCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.AltairTemplateModel;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;
import com.torlavex.tpe.studio.views.dataSource.DataSourceView;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;
import com.torlavex.tpe.studio.views.dataSource.tree.TreeNode;

import java.util.Set;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertQueryAction extends SelectionAction {

    public static String ID = "com.torlavex.tpe.studio.actions.insert.data.InsertQueryAction";
    /**
     * Refreshed by calculateEnabled only after the dragged object has proved to be a query tree
     * node. If the check returns before that point, the field keeps the value from the previous
     * call, and run still reads it.
     */
    private AltairTemplateNode node = null;

    public InsertQueryAction(IWorkbenchPart part) {
        super(part);
    }

    protected void init() {
        setId(ID);
        setText(StudioMessageBundle.getInstance().getMessage("context_menu.data.insert_query"));
        setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary
                .getImage("/icons/view16/schema_query.gif")));
    }

    protected boolean calculateEnabled() {
        Object draggedObj = DragedObject.getInstance().getDragedObject();
        if (draggedObj instanceof TreeNode) {
            TreeNode treeNode = (TreeNode) draggedObj;
            if (!treeNode.isQuery()) {
                return false;
            }

            node = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());

            if (node == null) {
                return false;
            }

            if (node instanceof AltairTemplateModel) {
                return false;
            }

            if (!(node instanceof AltairElementModel)) {
                return false;
            }

            // Page models skip this whole branch and reach the final return false, so a page never
            // enables the action.
            if(!(node instanceof  AltairPageModel)){
                // Climbs parent links up to the root. Any element whose root is a master page is
                // rejected, for example text inside a table inside a master page.
                AltairTemplateNode queryHostParent = node;
                while (queryHostParent.getParent() != null) {
                    queryHostParent = (AltairElementModel) queryHostParent.getParent();
                }
                if (queryHostParent instanceof AltairMasterPageModel) {
                    return false;
                }             

                if (node.isContainer() || node instanceof AltairTextModel) {
                    boolean canInsertQuery = true;

                    // An element without data goes straight to true; only an element that already
                    // has data is checked further.
                    if (((Element) node.getTemplateObject()).getData() != null) {
                        TemplateItemRefListVisitor vis = null;
                        vis = new TemplateItemRefListVisitor(4);
           
                        Element templateElement = (Element) node.getTemplateObject();
 
                        // The visitor starts from the element's parent and fills a map keyed by
                        // data handle. A non-empty set under this element's handle blocks the
                        // query.
                        templateElement.visit(templateElement.getParent(), vis);
                        if (vis.getItemListMap() != null) {
                            Set set = (Set) vis.getItemListMap().get(templateElement.getData().getHandle());
                            if (set.size() > 0) {
                                canInsertQuery = false;
                            }
                        }
                    }

                    if (canInsertQuery) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void run() {
        if (DragedObject.getInstance().getSource() instanceof DataSourceView) {
            Object draggedObj = DragedObject.getInstance().getDragedObject();
            TreeNode queyElement = (TreeNode) draggedObj;
            // Checks again that the dragged node is a query and that the cached node is a
            // container or text element before the command is built.
            if (queyElement != null && queyElement.isQuery() && (node.isContainer() || node instanceof AltairTextModel)) {
                CommandStack stack = StudioRepository.getInstance().getCommandStack();                
                SetQueryCommand setQueryCommand = new SetQueryCommand(queyElement.getQueryPath(),
                        (AltairElementModel) node);
                stack.execute(setQueryCommand);

            }
        }
    }
}

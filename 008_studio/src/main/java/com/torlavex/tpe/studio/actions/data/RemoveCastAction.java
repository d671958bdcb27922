/*
 * Offers an action that removes a cast node from the data source tree. It works on the dragged
 * object and tree viewer held by the DragedObject singleton, not on the editor selection.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;
import com.torlavex.tpe.studio.views.dataSource.tree.TreeNode;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;

public class RemoveCastAction extends SelectionAction {

    public static String ID = "com.torlavex.tpe.studio.actions.insert.data.RemoveCastAction";

    public RemoveCastAction(IWorkbenchPart part) {
        super(part);
    }

    protected void init() {
        setId(ID);
        setText(StudioMessageBundle.getInstance().getMessage("actions.remove_cast_to_type"));
        setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary
                .getImage("/icons/etool16/delete.gif")));
    }

    /**
     * Enabled only for a dragged tree node that is a cast and is not involved in queries; any
     * other object gives false.
     */
    protected boolean calculateEnabled() {
        Object draggedObj = DragedObject.getInstance().getDragedObject();
        if (draggedObj instanceof TreeNode) {
            TreeNode node = (TreeNode) draggedObj;
            if (node.isCast()) {
                if (node.isInvolvedInQueries()) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    public void run() {
        Object draggedObj = DragedObject.getInstance().getDragedObject();
        TreeViewer tv = DragedObject.getInstance().getTreeViewer();
        if (draggedObj instanceof TreeNode) {
            TreeNode node = (TreeNode) draggedObj;
            if (node.getParent() != null && node.getParent() instanceof TreeNode) {
                TreeNode parentNode = (TreeNode) node.getParent();
                // The index is read before removal so the selection can move to the sibling that
                // takes that slot. With children [a, b, c], removing b at index 1 leaves size 2 >
                // 1, so c is selected. Removing c at index 2 leaves size 2, so the parent is
                // selected.
                int currentIndex = parentNode.getChildren().indexOf(node);
                parentNode.removeChild(node);
                if (parentNode.getChildren().size() > currentIndex) {
                    tv.setSelection(new StructuredSelection(parentNode.getChildren().get(currentIndex)));
                } else {
                    tv.setSelection(new StructuredSelection(parentNode));
                }
            }
        }
        // The viewer is refreshed on every run, even when no node was removed.
        tv.refresh();
    }
}

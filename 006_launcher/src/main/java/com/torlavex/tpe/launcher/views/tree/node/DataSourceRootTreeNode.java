package com.torlavex.tpe.launcher.views.tree.node;

/**
 * Data source root tree node.
 */
public class DataSourceRootTreeNode extends TreeNode {

    /**
     * Construct data source root node.
     * 
     * @param name
     *            caption
     */
    public DataSourceRootTreeNode(final String name) {
        this.name = name;
    }

    /**
     * Data source root is highlight when one of child highlight.
     */
    public void setHighlight() {
        // Reads the children's current flags without recomputing them, so children must be
        // highlighted first; no children leaves this unhighlighted.
        boolean highlight = false;
        for (Object obj : getChildren()) {
            TreeNode child = (TreeNode) obj;
            if (child.isHighlight()) {
                highlight = true;
            }
        }
        setHighlight(highlight);
    }
}

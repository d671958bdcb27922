package com.torlavex.tpe.launcher.views.tree.node;

/**
 * Variable root node.
 */
public class VariableRootTreeNode extends TreeNode {

    /**
     * Construct root node.
     * 
     * @param name
     *            caption
     */
    public VariableRootTreeNode(final String name) {
        this.name = name;
    }

    /**
     * Root node is highlight when one of own node is highlight.
     */
    public void setHighlight() {
        // Uses the children's current flags without recomputing them; no children leaves the root
        // unhighlighted.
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

package com.torlavex.tpe.launcher.views.tree.node;

/**
 * Template root node.
 */
public class TemplateRootTreeNode extends TreeNode {

    /**
     * Construct template root node.
     * @param name caption
     */
    public TemplateRootTreeNode(final String name) {
        this.name = name;
    }
        
    /**
     * Tempalate root node is highlights when one of tempaltes is highlight.
     */
    public void setHighlight() {
        // Uses the templates' current flags, so each template must be highlighted first; no
        // templates leaves the root unhighlighted.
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

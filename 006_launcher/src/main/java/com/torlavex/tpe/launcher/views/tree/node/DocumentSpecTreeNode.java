package com.torlavex.tpe.launcher.views.tree.node;

import com.torlavex.tpe.launcher.views.property.AltairPropertyProvider;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;

import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Document specification node.
 */
public class DocumentSpecTreeNode extends TreeNode {
    
    private AltairPropertyProvider propProvider = null;
    private AltairDocumentSpecification docSpec = null;    
    
    /**
     * Construct document specification.
     * 
     * @param name
     *            - caption
     * @param docspec
     *            - altair document specification
     */
    public DocumentSpecTreeNode(final String name, 
            final AltairDocumentSpecification docspec) {
        // The highlight is not computed here because it depends on children, so setHighlight must
        // run after they are added.
        this.name = name;
        docSpec = docspec;
        propProvider = new AltairPropertyProvider(docspec);
    }
    
    /**
     * Provide document specification's property.
     */
    public Object getAdapter(final Class adapter) {
        // Returns the node itself for IWorkbenchAdapter and the property provider for
        // IPropertySource; any other type yields null.
        if (adapter == IWorkbenchAdapter.class) {
            return this;
        } else if (adapter == IPropertySource.class) {
            return propProvider;
        }
        return null;
    }
    
    /**
     * Document specification is highlights when one of own node is highlight.
     */
    public void setHighlight() {
        // Uses the children's current flags, so each child must have its highlight set first; no
        // children means not highlighted.
        boolean highlight = false;
        for (Object obj : getChildren()) {
            TreeNode child = (TreeNode) obj;
            if (child.isHighlight()) {
                highlight = true;
            }
        }
        setHighlight(highlight);
    }
    
    /**
     * Returns Altair document specification.
     * @return altair document specification
     */
    public AltairDocumentSpecification getDocSpecification() {
        return docSpec;
    }        
}

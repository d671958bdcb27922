/*
 * Wraps one variable as a tree node whose caption combines the given caption with the variable's
 * "name" value, and which highlights when a visible required property is empty. The constructor
 * snapshots the property names, sets the caption, computes the highlight and builds the property
 * provider that getAdapter returns for IPropertySource, returning the node itself for
 * IWorkbenchAdapter.
 */
package com.torlavex.tpe.launcher.views.tree.node;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.views.property.AltairPropertyProvider;
import com.torlavex.tpe.report.api.AltairVariable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Variable tree node.
 */
public class VariableTreeNode extends TreeNode {

    private AltairVariable variable = null;
    private List<String> propertyList = null;
    private AltairPropertyProvider propProvider = null;

    /**
     * Constuct variable node.
     * @param nodeName caption
     * @param var variable
     */
    public VariableTreeNode(final String nodeName, final AltairVariable var) {
        // The names are copied once, so properties the variable gains later are not checked by
        // setHighlight.
        propertyList = new ArrayList<String>(var.getProperties());
        this.variable = var;
        // Example: caption "Var" and name "total" give "Var (total)"; with no name value getDSId
        // returns null and the caption becomes "Var (null)". The caption is fixed here and does
        // not follow later name changes.
        this.name = nodeName + " (" + getDSId() + ")";
        setHighlight();
        propProvider = new AltairPropertyProvider(var);
    }

    /**
     * Variable node adapter.
     */
    public Object getAdapter(final Class adapter) {
        if (adapter == IWorkbenchAdapter.class) {
            return this;
        } else if (adapter == IPropertySource.class) {
            return propProvider;
        }
        return null;
    }
    
    private String getDSId() {
        Property id = variable.getProperty("name");
        if (id != null && id.getValue() != null) {
            return id.getValue().getRawValue();
        }
        return null;          
    }    
    
    /**
     * Highlights the node when a visible required property is empty.
     */
    public void setHighlight() {
        // An empty property list leaves the node unhighlighted.
        boolean highlight = false;
        for (String propName : propertyList) {
            Property property = variable.getProperty(propName);
            // Every listed property must be non-null, or this throws NullPointerException; a
            // null value counts as empty.
            if (property.isVisible() && property.isRequired()
                    && (property.getValue() == null
                            || property.getValue().getRawValue().equals(""))) {
                highlight = true;
                break;
            }
        }
        setHighlight(highlight);
    }
}

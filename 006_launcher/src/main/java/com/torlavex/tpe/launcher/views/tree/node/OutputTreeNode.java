package com.torlavex.tpe.launcher.views.tree.node;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.actions.dsaction.DeleteOutputAction;
import com.torlavex.tpe.launcher.views.property.AltairPropertyProvider;
import com.torlavex.tpe.report.api.AltairOutput;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Output tree node.
 */
public class OutputTreeNode extends TreeNode {  

    private AltairOutput output = null;    
    private List<String> propertyList = null;
    private AltairPropertyProvider propProvider = null;
    
    /**
     * Construct output node.
     * 
     * @param outputName
     *            caption
     * @param output
     *            Altair output
     */
    public OutputTreeNode(final String outputName,
            final AltairOutput output) {
        // Property names are copied once at construction; names added to the output later are not
        // checked.
        propertyList = new ArrayList<String>(output.getProperties());
        this.name = outputName;
        this.output = output;
        // Runs before propProvider is assigned; it uses only output and propertyList, both set
        // above.
        setHighlight();
        propProvider = new AltairPropertyProvider(output);        
    }
    
    /**
     * toString
     */
    public String toString() {
        // Appends ": <type>" only when the type has a value, e.g. type "T" turns the caption into
        // "<caption>: T".
        String s = super.toString();
        if (output != null) {
            Property prop = output.getProperty("type");
            if (prop != null && prop.getValue() != null) {
                s += ": " + prop.getValue().getRawValue();
            }
        }
        return s;
    }
    
    /**
     * Returns Altair output.
     * @return altair output.
     */
    public AltairOutput getOutput() {
        return output;
    }
    
    /**
     * Output adapter.
     */
    public Object getAdapter(final Class adapter) {
        if (adapter == IWorkbenchAdapter.class) {
            return this;
        } else if (adapter == IPropertySource.class) {
            return propProvider;
        }
        return null;
    }
    
    /**
     * Highlights the node when a visible required property is empty.
     */
    public void setHighlight() {
        boolean highlight = false;
        for (String propName : propertyList) {
            Property property = output.getProperty(propName);
            // Every listed property must be non-null, or this throws NullPointerException; a
            // null value counts as empty; the first empty visible required one decides.
            if (property.isVisible() && property.isRequired() 
                    && (property.getValue() == null
                            || property.getValue().getRawValue().equals(""))) {
                highlight = true;
                break;
            }
        }
        setHighlight(highlight);
    }
    
    /**
     * get keyboard actions.
     */
    public IActionDelegate getKeyboardAction() {
        // A new delete action is created on every call.
        return new DeleteOutputAction();
    }
}

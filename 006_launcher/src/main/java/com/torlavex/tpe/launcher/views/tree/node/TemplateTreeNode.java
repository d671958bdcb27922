package com.torlavex.tpe.launcher.views.tree.node;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.actions.dsaction.DeleteTemplateAction;
import com.torlavex.tpe.launcher.views.property.AltairPropertyProvider;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Template tree node. Shows the path to the template after the caption if it
 *    is set.
 */
public class TemplateTreeNode extends TreeNode {
    
    private AltairTemplate template = null;    
    private List<String> propertyList = null;
    private AltairPropertyProvider propProvider = null;
    
    /**
     * Construct Template node.
     * 
     * @param name
     *            caption.
     * @param template
     *            altair template.
     */
    public TemplateTreeNode(final String name,
            final AltairTemplate template) {
        // Property names are copied once at construction; names added to the template later are
        // not checked.
        propertyList = new ArrayList<String>(template.getProperties());
        this.name = name;
        this.template = template;
        // Runs before propProvider is assigned; template must be non-null because setHighlight
        // calls isAvailable without a check.
        setHighlight();
        propProvider = new AltairPropertyProvider(template);              
    }
    
    /**
     * Returns Altair template.
     * @return altair template
     */
    public AltairTemplate getTemplate() {
        return template;
    }
    
    /**
     * toString
     */
    public String toString() {
        // Appends ": <path>" only when the path has a value, e.g. path "a.doc" gives "<caption>:
        // a.doc".
        String s = super.toString();
        if (template != null) {
            Property prop = template.getProperty("path");
            if (prop != null && prop.getValue() != null) {
                s += ": " + prop.getValue().getRawValue();
            }
        }
        return s;
    }
    
    /**
     * Template adapter.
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
     * Mark is used when template is not avaialbe on disk.
     */
    public String getMark() {
        // "*" marks an available template; a null or unavailable template gets " <NOT FOUND>".
        if ((template != null) && (template.isAvailable())) {            
            return "*";
        }        
        return " <NOT FOUND>";
    } 
    
    /**
     * Highlights the node when the template is unavailable, a visible required
     * property is empty or one of the children is highlighted.
     */
    public void setHighlight() {
        // Unavailability wins and skips both the property and the child checks.
        if (!template.isAvailable()) {
            setHighlight(true);
            return;
        }
        boolean highlight = false;
        for (String propName : propertyList) {
            Property property = template.getProperty(propName);
            // Every listed property must be non-null, or this throws NullPointerException; a
            // null value counts as empty.
            if (property.isVisible() && property.isRequired() 
                    && (property.getValue() == null
                            || property.getValue().getRawValue().equals(""))) {
                highlight = true;
                break;
            }
        }
        // Children are consulted only when no visible required property is empty.
        if (highlight) {
            setHighlight(highlight);
            return;
        } 
        // Uses the children's current flags, so children must be highlighted before this node.
        for (Object obj : getChildren()) {
            TreeNode child = (TreeNode) obj;
            if (child.isHighlight()) {
                highlight = true;
            }
        }
        setHighlight(highlight);
    }
    
    /**
     * Delete template action.
     * @return delete template action.
     */
    public IActionDelegate getKeyboardAction() {
        return new DeleteTemplateAction();
    }
}

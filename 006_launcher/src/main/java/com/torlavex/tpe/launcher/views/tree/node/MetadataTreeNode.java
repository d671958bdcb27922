package com.torlavex.tpe.launcher.views.tree.node;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.views.property.AltairPropertyProvider;
import com.torlavex.tpe.report.api.AltairMetadata;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Metadata tree node.
 */
public class MetadataTreeNode extends TreeNode {    

    private AltairMetadata metadata = null;    
    private List<String> propertyList = null;
    private AltairPropertyProvider propProvider = null;
    
    /**
     * Construct Metadata node.
     * 
     * @param name
     *            - caption.
     * @param metadata
     *            - metadata
     */
    public MetadataTreeNode(final String name,
            final AltairMetadata metadata) {
        // Property names are copied once, so names added to the metadata later are not checked by
        // setHighlight.
        propertyList = new ArrayList<String>(metadata.getProperties());
        this.name = name;
        this.metadata = metadata;
        // Runs before propProvider is assigned; it uses only metadata and propertyList, both set
        // above.
        setHighlight();
        propProvider = new AltairPropertyProvider(metadata);
    }

    /**
     * Metadata node adapter.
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
            Property property = metadata.getProperty(propName);
            // Every listed name must resolve to a property, or this throws NullPointerException; a
            // property without a value counts as empty. The loop stops at the first empty one.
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
     * Returns Altair metadata
     * @return metadata
     */
    public AltairMetadata getMetadata() {
        return metadata;
    }
}

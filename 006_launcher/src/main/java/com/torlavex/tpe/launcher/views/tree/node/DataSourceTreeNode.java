/*
 * Wraps one data source as a tree node whose highlight reflects validation by the configurator
 * registered for the source's type. The constructor stores the source and caption, computes the
 * highlight, then builds the property provider that getAdapter returns for IPropertySource; any
 * other adapter request gets null. setHighlight looks up the configurator through
 * DSConfiguratorManager using the repository's current document specification config, so it can be
 * called again to refresh after that config or the source changes. toString adds the source's
 * "name" and "type" values to the superclass text.
 */
package com.torlavex.tpe.launcher.views.tree.node;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.engine.load.ds.configurator.DSConfiguratorManager;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.views.property.AltairPropertyProvider;
import com.torlavex.tpe.report.api.AltairDataSource;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Data source tree node.
 */
public class DataSourceTreeNode extends TreeNode {    
    
    private AltairDataSource dataSource = null;    
    private AltairPropertyProvider propProvider = null;
    
    /**
     * Construct data source node.
     * 
     * @param nodeName caption
     * @param ds Altair data source
     */
    public DataSourceTreeNode(final String nodeName, 
            final AltairDataSource ds) {
        // The source must be stored before setHighlight runs, because setHighlight reads its
        // "type" property.
        this.dataSource = ds;
        this.name = nodeName;
        
        setHighlight();
        propProvider = new AltairPropertyProvider(ds);
    }
    
    /**
     * Data source adapter.
     */
    public Object getAdapter(final Class adapter) {        
        if (adapter == IPropertySource.class) {
            return propProvider;
        }
        return null;
    }
    
    private String getDSId() {
        Property id = dataSource.getProperty("name");
        // A missing name property or value gives an empty string, so toString then shows ": "
        // followed by nothing.
        if (id == null || id.getValue() == null) {
            return "";
        }
        return id.getValue().getRawValue();        
    }
    
    /**
     * toString.
     */
    public String toString() {
        String s = super.toString();
        // Example: if the superclass text is "Orders", name is "ord1" and type is "jdbc", the
        // result is "Orders: ord1 - jdbc"; without a type value it stops at "Orders: ord1".
        s += ": " + getDSId();
        if (dataSource != null) {
            Property prop = dataSource.getProperty("type");
            if (prop != null && prop.getValue() != null) {
                s += " - " + prop.getValue().getRawValue();
            }
        }
        return s;
    }

    /**
     * Highlights the node when validation of the data source reports problems.
     */
    public void setHighlight() {
        // Stays null when the source has no "type" value, and that null is what gets passed to
        // getConfigurator.
        String dsType = null;        
        Property tmp = dataSource.getProperty("type");
        if (tmp != null && tmp.getValue() != null) {
            dsType = tmp.getValue().getRawValue();
        }
        IDataSourceConfigurator dataSourceConfigurator = 
            DSConfiguratorManager.getInstance(AltairRepository.getInstance().
                    getDocumentSpecification().getConfig()).
                    getConfigurator(dsType);
        // A type without a configurator (or no type) has nothing to validate.
        if (dataSourceConfigurator == null) {
            setHighlight(false);
            return;
        }
        Feature resultValidation =
                 dataSourceConfigurator.validate(dataSource,
                         AltairRepository.getInstance().getDocumentSpecification().
                         getConfig());
        // Any property in the returned feature is treated as a reported problem; an empty feature
        // clears the highlight.
        if (resultValidation.getProperties().size() > 0) { 
            setHighlight(true);
        } else {
            setHighlight(false);
        }
    }
}

/*
 * Root node for the outputs branch: it builds an "add output" popup menu from the output drivers
 * in the repository's document specification config and highlights itself when any child is
 * highlighted. getMenu makes two passes over the drivers, first collecting distinct type values,
 * then building one submenu per type that holds an AddOutputAction for each driver of that type
 * with a name value. Drivers without a type value are left out of the menu entirely.
 */
package com.torlavex.tpe.launcher.views.tree.node;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.actions.dsaction.AddOutputAction;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutputConfig;
import com.torlavex.tpe.report.api.AltairOutputDriver;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/**
 * Output root node.
 */
public class OutputRootTreeNode extends TreeNode {
    
    /**
     * Construct root output node.
     * @param name caption
     */
    public OutputRootTreeNode(final String name) {
        this.name = name;
    };
    
    /**
     * Get add output popup menu.
     */
    public IMenuManager getMenu() {
        IMenuManager menu;
        // The menu caption comes from the message bundle key, not from the node name.
        menu = new MenuManager(TRSMessageBundle.getInstance()
                .getMessage("tree.output_root_tree_node.add_output_popup_menu"));
        AltairDocumentSpecification docSpec = AltairRepository.getInstance().
                getDocumentSpecification();
        AltairOutputConfig outConfig = docSpec.getConfig().getOutputConfig();
        // A HashSet drops duplicate types, so each type yields one submenu; its iteration order is
        // unspecified, so submenu order need not follow driver order.
        Set<String> outputTypeSet = new HashSet<String>();
        for (AltairOutputDriver outDriver : outConfig.getOutputDrivers()) {
            Property typeProp = outDriver.getProperty("type");
            if ((typeProp != null) && (typeProp.getValue() != null)) {                        
                outputTypeSet.add(typeProp.getValue().getRawValue());
            }
        }
        // Example: drivers A (pdf, named), B (pdf, no name) and C (html, named) give a "pdf"
        // submenu with A's action and an "html" submenu with C's; B is skipped.
        for (String outType : outputTypeSet) {
            MenuManager menuMgr = new MenuManager(outType);
            for (AltairOutputDriver outDriver : outConfig.getOutputDrivers()) {
                
                Property typeProp = outDriver.getProperty("type");
                if ((typeProp != null) && (typeProp.getValue() != null)) {
                    if (typeProp.getValue().getRawValue().equals(outType)) {
                        Property nameProp = 
                            outDriver.getProperty("name");
                        if ((nameProp != null) && (nameProp.getValue() != null)) {
                            AddOutputAction auotAction = 
                                    new AddOutputAction(outDriver);
                            menuMgr.add(auotAction);
                                
                        }
                    }
                }
            }
            // A submenu is added even when none of its drivers has a name value, leaving it empty.
            menu.add(menuMgr);
        }
        return menu;
    }
    
    /**
     * Output root highlight when one of own node is highlight.
     */
    public void setHighlight() {
        // The loop does not stop early; the result is true if any child is highlighted and false
        // when there are no children. Each child is cast to TreeNode.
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

/*
 * Renames a template variable and the variable expressions that refer to it, as an undoable
 * command. redo and undo each walk the whole template with a TemplateItemRefListVisitor to collect
 * references keyed by name, rename the expressions found under the variable's current name, and
 * only then rename the variable itself, because the lookup must use the name in effect before the
 * change. Afterwards the variable model is refreshed, and the main content and every master page
 * model of the active StudioEditor are laid out again.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.visitor.TemplateItemRef;
import com.torlavex.tpe.common.template.visitor.TemplateItemRefListVisitor;
import com.torlavex.tpe.studio.editor.editors.StudioEditor;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.PlatformUI;

public class VariableNameChangeCommand extends Command
{
    private VariableModel model = null;

    private String              value = null;
    private String              oldvalue = null;

    public VariableNameChangeCommand(VariableModel model, String value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.variable_name_change"));

        this.model = model;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
        TemplateVariable variable = (TemplateVariable) this.model.getTemplateObject();

        // A fresh visitor is built on each run, so references are collected from the template as
        // it stands now rather than reused from an earlier run.
        TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(16);
        		
        StudioRepository.getInstance().getTemplate().visit(null, visitor);
        
        if (visitor.getItemListMap() != null)
        {
            // Read before setName below; on redo it is the original name, and on undo it is the
            // name set by the previous redo, so undo finds the expressions that redo renamed.
            String varName = ((TemplateVariable) this.model.getTemplateObject()).getName();

            // The map entry is treated as a Set of TemplateItemRef; a name with no entry or an
            // empty set skips the loop, and then only the variable itself is renamed.
            if (visitor.getItemListMap() != null && visitor.getItemListMap().get(varName) != null &&
            		((Set)visitor.getItemListMap().get(varName)).size() > 0)
            {
            	Set<TemplateItemRef> refs = (Set)visitor.getItemListMap().get(varName);
            	Iterator<TemplateItemRef> it = refs.iterator();
            	while (it.hasNext())
            	{
            		TemplateItemRef itRef = it.next();

            		// For now, assume that variables are used only in
            		// template elements rather than in master pages. 
            		Element e = (Element)itRef.getParentItem();
            		// The expression is renamed in place, so the element keeps the same content
            		// instance and only its name changes.
            		VariableExpression varExp = (VariableExpression)e.getContent();
            		varExp.setName(value);
            	}
            }
        }        
        
        // The old name is saved only after the references are renamed; for example renaming total
        // to sum saves total here, and undo later looks up sum and resets those expressions to
        // total.
        this.oldvalue = variable.getName();
        variable.setName(this.value);

        this.model.updateVisuals();
        
        LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
        
        StudioEditor meditor = (StudioEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
									getActivePage().getActiveEditor();
        
        Iterator<AltairMasterPageModel> mpModels = meditor.getMasterPageModels().iterator();
        while (mpModels.hasNext()) {
        	AltairMasterPageModel mpModel = mpModels.next();
        	LayoutUtils.updateLayoutFromTop(mpModel);
        }
    }

    public void undo()
    {
    	TemplateVariable variable = (TemplateVariable) this.model.getTemplateObject();

        TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(16);
        		
        StudioRepository.getInstance().getTemplate().visit(null, visitor);
        
        if (visitor.getItemListMap() != null)
        {
            String varName = ((TemplateVariable) this.model.getTemplateObject()).getName();

            if (visitor.getItemListMap() != null && visitor.getItemListMap().get(varName) != null &&
            		((Set)visitor.getItemListMap().get(varName)).size() > 0)
            {
            	Set<TemplateItemRef> refs = (Set)visitor.getItemListMap().get(varName);
            	Iterator<TemplateItemRef> it = refs.iterator();
            	while (it.hasNext())
            	{
            		TemplateItemRef itRef = it.next();

            		// For now, assume that variables are used only in
            		// template elements rather than in master pages. 
            		Element e = (Element)itRef.getParentItem();
            		VariableExpression varExp = (VariableExpression)e.getContent();
            		varExp.setName(oldvalue);
            	}
            }
        }
    	
        // Restored last, after the expressions, so the lookup above still runs under the name that
        // redo set.
        variable.setName(this.oldvalue);

        this.model.updateVisuals();
        
        LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
        
        StudioEditor meditor = (StudioEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
									getActivePage().getActiveEditor();
        
        Iterator<AltairMasterPageModel> mpModels = meditor.getMasterPageModels().iterator();
        while (mpModels.hasNext()) {
        	AltairMasterPageModel mpModel = mpModels.next();
        	LayoutUtils.updateLayoutFromTop(mpModel);
        }
    }

}

package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

/**
 * A command to set a new template variable
 *
 */
public class SetTemplateVariableCommand extends Command {
	   
    private String        queryName  = null;
    private AltairElementModel currentModel = null;
    private AltairElementModel parentModel = null;
    /**
     * True means execute created a new text model, so undo removes it. Execute sets it to false
     * when an existing model's content was replaced instead, and undo then restores the old
     * content.
     */
    private boolean       deleteModel    = true;
    private IExpression previousDataExpression = null;
    private VariableExpression currentVariableExpression = null;
    private int index = -1;

    public SetTemplateVariableCommand(String queryName, AltairElementModel currentModel, int index) {
        this.queryName = queryName;
        this.index = index;
        //If the model is a Text, Region, Bookmark, Hyperlink, Footnote or a Comment,
        //then set the variable on that model and use its parent as parent model,
        //otherwise, a new text model will be added as a child of the given model.
        if (currentModel instanceof AltairTextModel || currentModel instanceof AltairRegionModel
            || currentModel instanceof AltairBookmarkModel ||
            currentModel instanceof AltairHyperlinkModel || currentModel instanceof AltairFootnoteModel
            || currentModel instanceof AltairCommentModel) {
            // For these types the variable goes on the given model itself. In every other case
            // currentModel stays null here, and execute creates a new text model under the given
            // model.
            this.currentModel = currentModel;
            parentModel = (AltairElementModel) this.currentModel.getParent();
        } else {
            parentModel = currentModel;
        }
        setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_template_variable"));
    }

    public void execute() {
        Element element = null;
        // After a successful first execute, currentModel is no longer null. This is why redo is overridden
        // and does not call execute again.
        if (currentModel != null) {
            element = (Element) currentModel.getTemplateObject();
            deleteModel = false;
            // The old content is kept so that undo can put it back.
            previousDataExpression = element.getContent();
        } else {
            currentModel = new AltairTextModel();
            try {
                TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
                element = builder.makeElement(currentModel.getTag());
                currentModel.setTemplateObject(element);
                //Add the new text element to the parent at the given index
                parentModel.addChild(currentModel, true, index);
            } catch (DefaultElementNotFoundException e) {
                // The failure is logged twice: at info with the message only, and at debug with
                // the stack trace.
                Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
                Logger.getLogger(this.getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
                currentModel = null;
                return;
            }
        }
        //Set the template variable
        try {
            // A new expression object is made on each execute. Redo reuses this one.
            currentVariableExpression = (VariableExpression) ExpressionFactory.makeExpression("variable","auto");
            currentVariableExpression.setComponent(null, queryName);
            element.setContent(currentVariableExpression);
        } catch (TRSException e) {
            Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
            Logger.getLogger(this.getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
        }
        //Update the layout
        LayoutUtils.updateLayoutFromTop(parentModel);
    }

    public boolean canUndo() {
        return currentModel != null;
    }

    public void undo() {
        if (deleteModel) {
            parentModel.removeChild(currentModel);
        } else {
            Element element = (Element) currentModel.getTemplateObject();
            element.setContent(previousDataExpression);
        }
        LayoutUtils.updateLayoutFromTop(parentModel);
    }

    public void redo() {
        if (deleteModel) {
            // Redo adds back the same model object at the original index rather than making a new one.
            parentModel.addChild(currentModel,true, index);
        } else {
            Element element = (Element) currentModel.getTemplateObject();
            element.setContent(currentVariableExpression);
        }
        LayoutUtils.updateLayoutFromTop(parentModel);
    }

    public boolean canExecute() {
        return true;
    }

}

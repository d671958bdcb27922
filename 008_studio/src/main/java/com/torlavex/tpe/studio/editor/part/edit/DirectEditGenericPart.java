/*
 * Edit part for generic elements that draws them with a DirectEditGenericFigure and edits their
 * content through an ExpressionEditor. performRequest fills the dialog with the element's current
 * content. A confirmed result runs an ElementContentCommand on the repository's shared command
 * stack, and the part is then refreshed. deactivate also hands the figure's FColor back to the
 * ColorLibrary.
 */
package com.torlavex.tpe.studio.editor.part.edit;

import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.commands.properties.ElementContentCommand;
import com.torlavex.tpe.studio.editor.dialogs.ExpressionEditor;
import com.torlavex.tpe.studio.editor.figure.DirectEditGenericFigure;
import com.torlavex.tpe.studio.editor.policies.edit.AltairLayoutPolicy;
import com.torlavex.tpe.studio.editor.policies.edit.NodeComponentEditPolicy;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.utils.ColorLibrary;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * This Part is used like Generic Node Part, but using for the most generic 
 * elements like html table
 */
public class DirectEditGenericPart extends AltairEditPart {
    
    protected IFigure createFigure() {
        AltairElementModel model = (AltairElementModel)getModel();
        return new DirectEditGenericFigure(model);
    }
    
    public void performRequest(Request req) {
        // Default handling runs for every request, and only open requests go on past the check
        // below.
        super.performRequest(req);
        
        /* Responds to a OPEN request (double click) by invoking the ExpressionEditor
         *  dialog.  */
        if (!req.getType().equals(RequestConstants.REQ_OPEN))
            return;

        AltairElementModel model = (AltairElementModel) getModel();
        // The model's template object must be an Element, or this cast throws before the dialog
        // opens.
        Element element = (Element) model.getTemplateObject();
        
        // The dialog starts from the element's current content and gets the element and the
        // repository's template with it.
        ExpressionData exprdata = new ExpressionData(
                element.getContent(), element,
                StudioRepository.getInstance().getTemplate());
        // Constant, data, variable and script expressions are all offered for this content.
        exprdata.addAllowedType(ExpressionType.constant);
        exprdata.addAllowedType(ExpressionType.data);
        exprdata.addAllowedType(ExpressionType.variable);
        exprdata.addAllowedType(ExpressionType.script);
        exprdata.setEditorTitle(StudioMessageBundle.getInstance().getMessage("dialogs.content_editor.title"));
        exprdata.buildContext();
        try {
            Shell shell = Activator.getDisplay().getActiveShell();
            ExpressionEditor editor = new ExpressionEditor(shell, exprdata);
            // Any other return from the dialog runs no command and leaves the content as it was.
            if (editor.open() == SWT.OK) {
                Command command = new ElementContentCommand(model, editor
                        .getResult());
                CommandStack stack = StudioRepository.getInstance()
                        .getCommandStack();
                // Running the change through the command stack, not setting the content directly,
                // lets it be undone.
                stack.execute(command);
            }
        } catch (Exception e) {
            // Failures while opening the dialog or running the command are logged, the message at
            // info and the stack trace at debug, and are not rethrown.
            Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
            Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
                    e);
        }
        // This is reached after a confirm, a cancel or a logged failure alike.
        refresh();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new AltairLayoutPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NodeComponentEditPolicy()); 
    }
    
    public void deactivate() {
        super.deactivate();
        DirectEditGenericFigure figure = (DirectEditGenericFigure) getFigure();
        // Only a non-null color is removed from the library.
        if (figure.getFColor() != null) {
            ColorLibrary.getInstance().remove(figure.getFColor());
        }
    }
}

/*
 * Edit part for styled text elements that draws them with a StyledTextFigure. On an open request
 * it opens a StyledTextEditor on the element's current content. If that dialog returns Window.OK,
 * an ElementContentCommand carrying the result runs on the repository's shared command stack. The
 * part is then refreshed whether the edit was confirmed, cancelled or failed.
 */
package com.torlavex.tpe.studio.editor.part.edit;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.commands.properties.ElementContentCommand;
import com.torlavex.tpe.studio.editor.dialogs.StyledTextEditor;
import com.torlavex.tpe.studio.editor.figure.StyledTextFigure;
import com.torlavex.tpe.studio.editor.policies.edit.AltairLayoutPolicy;
import com.torlavex.tpe.studio.editor.policies.edit.NodeComponentEditPolicy;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.window.Window;

/**
 * A StyledText Part supports html edit mode
 */
public class StyledTextPart extends AltairEditPart {

    protected IFigure createFigure() {
        AltairElementModel model = (AltairElementModel)getModel();
        return new StyledTextFigure(model);
    }
    
    public void performRequest(Request req) {
        // Default handling runs for every request, and only open requests continue past the check
        // below.
        super.performRequest(req);
        
        /* Responds to a OPEN request (double click) by a invoke and
         * HTML content editor.  */
        if (!req.getType().equals(RequestConstants.REQ_OPEN))
            return;

        AltairElementModel model = (AltairElementModel) getModel();
        // The template object must be an Element, or this cast throws before any dialog opens.
        Element element = (Element) model.getTemplateObject();
                
        try {
            // The editor receives only the active shell and the raw content, with no expression
            // types to restrict the input.
            StyledTextEditor editor = new StyledTextEditor(
                    Activator.getDisplay().getActiveShell(), element.getContent());
            // Cancelling runs no command, so the content stays as it was.
            if (editor.open() == Window.OK) {
                Command command = new ElementContentCommand(model, editor
                        .getResult());
                CommandStack stack = StudioRepository.getInstance()
                        .getCommandStack();
                // Executing on the command stack lets the content change be undone.
                stack.execute(command);
            }
        } catch (Exception e) {
            // Exceptions are logged at info with their message and at debug with the stack trace,
            // and are not rethrown.
            Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
            Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
                    e);
        }
        // The part refreshes here after every open request, including cancelled and failed ones.
        refresh();
    }
    
    protected void createEditPolicies() {
        // Layout and component policies are installed, and no container policy.
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new AltairLayoutPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NodeComponentEditPolicy()); 
    }
}

/*
 * Edit part for image elements that draws them with an ImageFigure and sets their content on an
 * open request. performRequest opens an ExpressionEditor on the element's current content. A
 * confirmed result becomes an ImageSetContent command executed on the repository's command stack,
 * so it can be undone. Errors raised while the dialog opens or the command runs are logged and not
 * rethrown. Other requests get only the default handling.
 */
package com.torlavex.tpe.studio.editor.part.edit;

import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.commands.properties.ImageSetContent;
import com.torlavex.tpe.studio.editor.dialogs.ExpressionEditor;
import com.torlavex.tpe.studio.editor.figure.ImageFigure;
import com.torlavex.tpe.studio.editor.policies.edit.AltairLayoutPolicy;
import com.torlavex.tpe.studio.editor.policies.edit.NodeComponentEditPolicy;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;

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
 * The part is used for the image figure.
 */
public class ImagePart extends AltairEditPart {

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure() {
        AltairImageModel model = (AltairImageModel) getModel();
        // The figure is built from the image model the part was created for.
        return new ImageFigure(model);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        // Only layout and component policies are installed, and no container policy.
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new AltairLayoutPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE,
                new NodeComponentEditPolicy());
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#performRequest(org.eclipse.gef.Request)
     */
    public void performRequest(Request req) {
        super.performRequest(req);        
        // Every non-open request has already had the default handling and stops here.
        if (!req.getType().equals(RequestConstants.REQ_OPEN))
            return;

        AltairImageModel model = (AltairImageModel) getModel();
        // The template object must be an Element, whose content seeds the dialog.
        Element element = (Element) model.getTemplateObject();
        
        ExpressionData exprdata = new ExpressionData(
                element.getContent(), element,
                StudioRepository.getInstance().getTemplate());
        // Variable is not in this list, so only constant, data and script expressions can supply
        // image content.
        exprdata.addAllowedType(ExpressionType.constant);
        exprdata.addAllowedType(ExpressionType.data);
        exprdata.addAllowedType(ExpressionType.script);
        exprdata.setEditorTitle(StudioMessageBundle.getInstance().getMessage("dialogs.image_set_content.title"));
        exprdata.buildContext();
        
        try {
            Shell shell = Activator.getDisplay().getActiveShell();
            ExpressionEditor editor = new ExpressionEditor(shell, exprdata);
            // Only an SWT.OK result turns into a command, and any other result leaves the image
            // content unchanged.
            if (editor.open() == SWT.OK) {
                Command command = new ImageSetContent(model, editor.getResult());
                CommandStack stack = StudioRepository.getInstance().getCommandStack();
                // Going through the shared stack keeps the image change undoable with the other
                // editor commands.
                stack.execute(command);
            }        
        } catch (Exception e) {
            // Failures are logged, the message at info and the full stack trace at debug, and then
            // dropped.
            Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
            Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
                    e);
        }  
    }
}

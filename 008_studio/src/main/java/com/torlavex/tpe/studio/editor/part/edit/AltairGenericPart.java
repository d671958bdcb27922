/*
 * Edit part for generic nodes. It draws the model with an AltairFigure and installs layout and
 * component policies on every node. A container policy is added only for models that report
 * themselves as containers.
 */
package com.torlavex.tpe.studio.editor.part.edit;

import com.torlavex.tpe.studio.editor.figure.AltairFigure;
import com.torlavex.tpe.studio.editor.policies.edit.AltairLayoutPolicy;
import com.torlavex.tpe.studio.editor.policies.edit.NodeComponentEditPolicy;
import com.torlavex.tpe.studio.editor.policies.edit.NodeContainerEditPolicy;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

/**
 * The part is used as a Generic Node edit part
 */
public class AltairGenericPart extends AltairEditPart {

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure() {
        AltairElementModel model = (AltairElementModel) getModel();
        return new AltairFigure(model);
    }    

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new AltairLayoutPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NodeComponentEditPolicy()); 
        // Nodes whose model is not a container get no container-role policy.
        if (((AltairElementModel)getModel()).isContainer()) {
            installEditPolicy(EditPolicy.CONTAINER_ROLE, new NodeContainerEditPolicy());
        }               
    }
}

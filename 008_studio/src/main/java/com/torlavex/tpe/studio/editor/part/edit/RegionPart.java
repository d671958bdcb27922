package com.torlavex.tpe.studio.editor.part.edit;

import com.torlavex.tpe.studio.editor.figure.RegionFigure;
import com.torlavex.tpe.studio.editor.policies.edit.AltairLayoutPolicy;
import com.torlavex.tpe.studio.editor.policies.edit.NodeComponentEditPolicy;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

/**
 * The part is used like Generic Node Part, but using for the most generic 
 * elements like html table
 */
public class RegionPart extends AltairEditPart {
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure() {
        // RegionFigure is built from the element model. Region parts take layout and component
        // roles but no container role.
        AltairElementModel model = (AltairElementModel)getModel();
        return new RegionFigure(model);
    }   

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new AltairLayoutPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NodeComponentEditPolicy()); 
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    public void deactivate() {
        // This adds no cleanup of its own. The base still stops observing the model and removes
        // the figure's mouse listener.
        super.deactivate();
    }
}

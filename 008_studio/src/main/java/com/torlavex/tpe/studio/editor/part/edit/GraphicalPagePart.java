package com.torlavex.tpe.studio.editor.part.edit;

import com.torlavex.tpe.studio.editor.figure.GraphicalPageFigure;
import com.torlavex.tpe.studio.editor.policies.edit.AltairLayoutPolicy;
import com.torlavex.tpe.studio.editor.policies.edit.NodeContainerEditPolicy;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

/**
 * The part is used for the main page figure.
 */
public class GraphicalPagePart extends AltairEditPart {
    
    /**
     * Create the main page figure.
     * @return the main page figure 
     */
    protected IFigure createFigure() {
        // The model of this part must be an AltairPageModel.
        GraphicalPageFigure fig = new GraphicalPageFigure(((AltairPageModel)getModel()));        
        return fig;
    }
    
    /**
     * Create edit policies for main page.
     */
    protected void createEditPolicies() {
        // Unlike the node parts, the page gets no component policy, so component requests such as
        // delete have no handler here.
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new AltairLayoutPolicy());
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new NodeContainerEditPolicy());        
    }
}

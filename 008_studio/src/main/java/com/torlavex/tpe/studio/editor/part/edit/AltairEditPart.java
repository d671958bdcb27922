/*
 * Base GEF edit part that keeps a template node's figure and child parts in step with its model.
 * activate registers the part as an observer on the model and deactivate removes it, so in between
 * any model notification reaches update, which refreshes the figure and then the children.
 * refreshVisuals pushes the model into the figure and sets its bounds in the parent's layout.
 * Subclasses supply the figure and the edit policies, and the base creates neither.
 */
package com.torlavex.tpe.studio.editor.part.edit;

import com.torlavex.tpe.studio.editor.figure.AltairFigure;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.DragEditPartsTracker;

public abstract class AltairEditPart extends AbstractGraphicalEditPart implements Observer {    
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    public void activate(){
        // Super runs first, then the part observes its model, which must be castable to
        // AltairTemplateNode.
        super.activate();
        ((AltairTemplateNode)getModel()).addObserver(this);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    public void deactivate() {
        // Observation stops after super, so later model changes no longer refresh this part.
        super.deactivate();
        ((AltairTemplateNode)getModel()).deleteObserver(this);
        // The figure must be an AltairFigure for its mouse listener to be removed here.
        AltairFigure fig = (AltairFigure) getFigure();
        fig.removeAltairMouseListener();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getDragTracker(org.eclipse.gef.Request)
     */
    public DragTracker getDragTracker(Request req){
        // The request is not inspected: every call returns a new DragEditPartsTracker for this
        // part.
        return new DragEditPartsTracker(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    protected List getModelChildren() {
        // Child parts mirror this list, so refreshChildren adds or removes parts to match the
        // model's children.
        AltairElementModel model = (AltairElementModel)getModel();
        return model.getChildren();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#refreshVisuals()
     */
    protected void refreshVisuals() {
        super.refreshVisuals();
        // A part without a parent has no layout to hold a constraint, so nothing is updated until
        // it is added.
        if (getParent() != null) {
            AltairElementModel node = (AltairElementModel) getModel();
            AltairFigure figure = (AltairFigure) getFigure();                  
            figure.update(node);                   
            Rectangle r = new Rectangle(node.getLayout().getBoundary());            
            GraphicalEditPart parent = (GraphicalEditPart) getParent();              
            parent.setLayoutConstraint(this, figure, r);
        }
    }    
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    protected IFigure createFigure() {
        // Each subclass shown overrides this to build its own figure.
        return null;
    }
    
    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(Observable arg0, Object arg1) {
        // Visuals are refreshed before the children, so this figure and its bounds are current
        // when the child parts are reconciled.
        refreshVisuals();
        refreshChildren();
    }
}

/*
 * When a drag starts in the outline tree, this resets the shared DragedObject singleton and fills
 * it with the first selected tree part's model, the event source and a model type. Code that reads
 * that singleton can then tell what is being dragged. The type is set only for style, variable and
 * master page models.
 */
package com.torlavex.tpe.studio.editor.editors;

import com.torlavex.tpe.studio.editor.part.tree.AltairTreePart;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;
import com.torlavex.tpe.studio.utils.StudioConstants;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Records the model dragged from the outline in the shared DragedObject.
 */
public class StudioOutlineDragDropListener extends TemplateTransferDragSourceListener 
{
   
   public StudioOutlineDragDropListener(EditPartViewer viewer) 
   {
      super(viewer);
   }
   
   @Override
   public void dragStart(DragSourceEvent event)
   {
      DragedObject draged = DragedObject.getInstance();
      // Clearing first keeps values from an earlier drag from leaking into this one.
      draged.clear();
      // Only the first selected part is used, so a multi-selection drags just its first item; the
      // cast assumes a non-empty selection of AltairTreePart.
      Object model = ((AltairTreePart)getViewer().getSelectedEditParts().get(0)).getModel();
      draged.setDragedObject(model);
      draged.setSource(event.getSource());
      // The type is taken from the same part as the dragged model. It
      // stays null for any other model kind.
      draged.setDragedObjectType(null);
      // For example, dragging a StyleModel records the style type, while any other kind of model
      // keeps the null set above.
      if ( model instanceof StyleModel  ) 
      {
      	draged.setDragedObjectType(StudioConstants.ModelType.style);
      }
      else if ( model instanceof VariableModel  )
      {
      	draged.setDragedObjectType(StudioConstants.ModelType.variable);          		
      }
      else if(model instanceof AltairMasterPageModel)
      {
      	draged.setDragedObjectType(StudioConstants.ModelType.master_page);          		
      }
   }
   	
}

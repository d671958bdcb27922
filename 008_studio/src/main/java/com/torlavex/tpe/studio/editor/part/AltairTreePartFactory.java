/*
 * Builds a tree edit part for any model: every object, of whatever type, gets a new AltairTreePart
 * holding it.
 */
package com.torlavex.tpe.studio.editor.part;

import com.torlavex.tpe.studio.editor.part.tree.AltairTreePart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class AltairTreePartFactory implements EditPartFactory {
	
	public EditPart createEditPart(EditPart context, Object model) {
		
		EditPart part=null;
		part=new AltairTreePart();
		part.setModel(model);
		return part;
	}
}

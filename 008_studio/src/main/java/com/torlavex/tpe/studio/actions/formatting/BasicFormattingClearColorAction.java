/*
 * Clears the "font color" property on every selected template element by setting its value to an
 * empty string, as one undoable step. calculateEnabled accepts the selection only when the node
 * list is non-empty and every node passes its checks: it is not null, not a page, has an Element
 * template object, and that Element has a "font" feature containing "font color". run relies on
 * those checks to cast each template object to Element without testing it again. All changes go
 * into one CompoundCommand executed on the shared StudioRepository command stack, so a single undo
 * restores every node.
 */
package com.torlavex.tpe.studio.actions.formatting;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

///Acción  basicFormattingClearColor	

public class BasicFormattingClearColorAction extends SelectionAction{
	

	//ID Acción
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingClearColorAction"; //$NON-NLS-1$
	/**
	 * Selection given at construction. With the one-argument constructor it stays null, and the
	 * action is always disabled.
	 */
	private List<AltairTemplateNode>nodes		=	null;


	//Constructores acción
	public BasicFormattingClearColorAction(IWorkbenchPart part) {
		
		super(part);
	}
	
	//Constructores acción
	public BasicFormattingClearColorAction(IWorkbenchPart part, List<AltairTemplateNode>nodes){
		
		super(part);
		this.nodes	=	nodes;
	}
	
	
	//Inicialización acción
	@Override
	protected void init(){
		
		setId(ID);		
		setText(StudioMessageBundle.getInstance().getMessage("actions.basicFormattingClearColor")); //$NON-NLS-1$
	}

	
	//Condición para habilitar acción
	@Override
	protected boolean calculateEnabled()
	{						
		//no hay nodo seleccionado
		if (nodes == null)
		{
			return false;
		}
		
		if (nodes.size()==0)
		{
			return false;
		}
		
		// A single failing node disables the whole action. For example, two elements where only
		// one has font color give false.
		for (AltairTemplateNode node: nodes){
			
			//Nodo nulo
			if (node == null){
				
				return false;
			}
			
			//nodo pagina
			if (node instanceof AltairPageModel){
				
				return false;
			}			
			
			//no es constructor de datos
			if ( node.getTemplateObject() == null){
				
				return false;
			}
			
			//el constructor de datos no es de tipo elemento estudio
			if (!(node.getTemplateObject() instanceof Element)){
				
				return false;
			}
			
			///Recorrido por feature para detectar si tiene o no la propiedad font color
			boolean hasColorPropertySelection	=	false;
	        // Only features tagged "font" are searched. A font color property under any other tag
	        // does not count.
	        List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
	        
	        for (Feature feature: features){
	        	
	        	if (feature.getTag().equals("font")){
	        		
	        		List<Property> properties = feature.getProperties();
	        		for (Property property : properties){
	        			
	        			if (property.getName().equals("font color")){
	        				
	        				hasColorPropertySelection=true;
	        			}
	        		}
	        	}
	        }
	        
	        // The property's current value is never inspected, so a node whose color is already
	        // empty still enables the action.
	        if (!hasColorPropertySelection){
	        	
	        	return false;
	        }
		}		
	    	    
		return true;
	}


	//Ejecución acción
	@Override
	public void run(){
		
		CommandStack stack = StudioRepository.getInstance().getCommandStack();
		
		CompoundCommand command 	= new CompoundCommand();
		// The same empty value is passed to every command created below.
		String			propVal		=	"";
		
		//Se recorre el nodo seleccionado para establecer sus formatos
		for (AltairTemplateNode node: nodes){
			
			List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
	        for (Feature feature: features){
	        	
	        	if (feature.getTag().equals("font")){
	        		
	        		List<Property> properties = feature.getProperties();
	        		for (Property property : properties){
	        			///Se añade solamete la propiedad font color
	        			if (property.getName().equals("font color")){
	        		        // One command is added per matching property, so an element listing
	        		        // font color twice gets two commands.
	        		        Command cmd = new ChangeFormatPropertyCommand(node, property, propVal);	        		        
	        				command.add(cmd);
	        			}
	        		}
	        	}
	        }
		}
        // An empty compound command is skipped, so nothing is pushed on the undo stack when no
        // property matched.
        if (command.size() > 0){
        	
        	stack.execute(command);
        }	
	}
}

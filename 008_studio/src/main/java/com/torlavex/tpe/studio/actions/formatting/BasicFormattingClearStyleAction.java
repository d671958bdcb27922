package com.torlavex.tpe.studio.actions.formatting;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

//Accion para Borrar Estilo

public class BasicFormattingClearStyleAction extends SelectionAction
{
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingClearStyleAction"; //$NON-NLS-1$
	/**
	 * Set only by the two-argument constructor; while null the action stays disabled.
	 */
	private List<AltairTemplateNode> nodes = null;



	public BasicFormattingClearStyleAction(IWorkbenchPart part) {
		super(part);
	}

	public BasicFormattingClearStyleAction(IWorkbenchPart part, List<AltairTemplateNode>nodes){
		super(part);
		this.nodes	=	nodes;
	}

	protected void init()
	{
		setId(ID);		
		setText(StudioMessageBundle.getInstance().getMessage("actions.basicFormattingClearStyle")); //$NON-NLS-1$
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/delete.gif")));
	}

	//Condicion para habilitar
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
		
		// A page node, a node not wrapping an Element, or a node without style name disables the
		// action for the whole selection.
		for (AltairTemplateNode node: nodes)
		{
			//nodo pagina
			if (node instanceof AltairPageModel)
			{
				return false;
			}
			
			//no es constructor de datos
			if ( node.getTemplateObject() == null)
			{
				return false;
			}
			
			//el constructor de datos no es de tipo elemento estudio
			if (!(node.getTemplateObject() instanceof Element))
			{
				return false;
			}
			
			///Recorrido por feature para detectar si tiene o no la propiedad style name
			boolean hasProperty = false;
	        // Only style name under the common feature counts, and its value is not checked here,
	        // so an already cleared style still enables the action.
	        List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
	        for (Feature feature: features)
	        {
	        	if (feature.getTag().equals("common"))
	        	{
	        		List<Property> properties = feature.getProperties();
	        		for (Property property : properties)
	        		{
	        			if (property.getName().equals("style name"))
	        			{
	        				hasProperty = true;
    						//Another scenario:
    						//Multiple selections, some elements support styles 
    						//and the other do not support styles, the action 
    						//turn disable  
	        			}
	        		}
	        	}
	        }
	        
	        if (hasProperty==false)
	        {
	        	//Es false por propiedad style name
				return false;
	        }
			
		}
	    	    
		return true;
	}

	//Ejecución acción
	public void run() 
	{	
		// Commands go on the repository's shared stack.
		CommandStack stack = StudioRepository.getInstance().getCommandStack();
		
		CompoundCommand command 	= new CompoundCommand();
		
		//Se recorre todos los nodos para establecer sus formatos 
		for (AltairTemplateNode node: nodes)
		{
			List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
	        for (Feature feature: features)
	        {
	        	if (feature.getTag().equals("common"))
	        	{
	        		List<Property> properties = feature.getProperties();
	        		for (Property property : properties)
	        		{
	        			///Se añade solamete la propiedad stylename
	        			if (property.getName().equals("style name") )
	        			{
	        				// Empty style names are skipped, so an already cleared node adds no
	        				// command and no undo step.
	        				if (property.getValue().getRawValue().length() > 0)
	        				{
		        				String propVal	=	"";
		        				
		        		        Command cmd = new ChangeFormatPropertyCommand(node, property, propVal);
		        				command.add(cmd);	        				
	        				}
	        			}
	        		}
	        	}
	        }
	        
		}
        // Nothing is executed when every style was already empty; otherwise a single undo restores
        // every node's style.
        if (command.size() > 0){
        	stack.execute(command);
        }	        
		
	}
	
	/**
	 * Exposes the protected part to callers outside the action class.
	 */
	public IWorkbenchPart getActionWorkbenchPart() {
		return getWorkbenchPart();
	}
}

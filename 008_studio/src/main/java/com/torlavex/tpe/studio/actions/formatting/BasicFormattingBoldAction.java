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

///Acción  basicFormattingBold	

public class BasicFormattingBoldAction extends SelectionAction{
	

	//ID Acción
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingAction"; //$NON-NLS-1$
	/**
	 * Set only by the two-argument constructor; while null the action stays disabled.
	 */
	private List<AltairTemplateNode>nodes		=	null;


	//Constructores acción
	public BasicFormattingBoldAction(IWorkbenchPart part){
		super(part);	
	}
	
	//Constructores acción
	public BasicFormattingBoldAction(IWorkbenchPart part, List<AltairTemplateNode>nodes){
		super(part);
		this.nodes	=	nodes;
	}
	
	
	
	//Inicialización acción
	@Override
	protected void init(){
		setId(ID);		
		setText(StudioMessageBundle.getInstance().getMessage("actions.basicFormattingSetBold")); //$NON-NLS-1$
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
		
		// An empty list disables the action just as a null one does.
		if (nodes.size()==0)
		{
			return false;
		}
		
		//isBold indica si el formato de la selección seleccionada está en negrita
		//La acción Bold se marca solo si todos los nodos están en negrita
		boolean isBold = true;
		
		//Se hace un recorrido por la  selección para verificar que es válida la selección seleccionada
		// y si marcar o no la acción (isBold)
		
		for (AltairTemplateNode node: nodes)
		{
			//nodo null
			if (node == null)
			{
				return false;
			}
			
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
			
			///Recorrido por feature para detectar si tiene o no la propiedad bold
			boolean hasProperty = false;
	        // Only the bold property under the font feature counts; a node without it disables the
	        // action, so run() only meets nodes it can change.
	        List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
	        for (Feature feature: features)
	        {
	        	if (feature.getTag().equals("font"))
	        	{
	        		List<Property> properties = feature.getProperties();
	        		for (Property property : properties)
	        		{
	        			if (property.getName().equals("bold"))
	        			{
	        				hasProperty = true; 
	        				String value = property.getValue().getRawValue();
	        				// Any value other than true, in any case, such as false, marks the
	        				// selection as not bold, so one non-bold node unchecks the action.
	        				if (!value.equalsIgnoreCase("true"))
	        				{
	        					isBold = false;
	        				}
	        			}
	        		}
	        	}
	        }
	        
	        if (hasProperty==false)
	        {
	        	//Es false por propiedad bold
	        	return false;
	        }
			
		}
		
	    
	   
	    // The checked state is set as a side effect of the enablement check, and run() reads it to
	    // decide between setting and clearing bold.
	    if (isBold)
	    {
	   	  //marca el menu
	      setChecked(true);
	    }
	    else 
	    {
	      //desmarca el menu
		  setChecked(false);
	    }
	    
		return true;
	}


	//Ejecución acción
	@Override
	public void run(){
		
		CommandStack stack = StudioRepository.getInstance().getCommandStack();
		CompoundCommand command = new CompoundCommand();
		
		
		//Se recorre el nodo seleccionado para establecer sus formatos
		for (AltairTemplateNode node: nodes)
		{
			List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
	        for (Feature feature: features)
	        {
	        	if (feature.getTag().equals("font"))
	        	{
	        		List<Property> properties = feature.getProperties();
	        		for (Property property : properties)
	        		{
	        			///Se añade solamete la propiedad bold
	        			if (property.getName().equals("bold"))
	        			{
	        				//Si la acción ya está marcada se quita la negrita, si no se pone
	        				
	        				String propertyValue = "true";
	        				if (isChecked()){
	        					// Checked means every node is already bold, so the toggle writes
	        					// an empty value; otherwise it writes true.
	        					propertyValue="" ;
	        				}
	        				
	        		        Command cmd = new ChangeFormatPropertyCommand(node, property, propertyValue);	        		        
	        				command.add(cmd);	        				
	        			}
	        		}
	        	}
	        }
		}
        // All changes go on the shared stack as one compound command, so a single undo reverts
        // every node; nothing is pushed when no property matched.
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

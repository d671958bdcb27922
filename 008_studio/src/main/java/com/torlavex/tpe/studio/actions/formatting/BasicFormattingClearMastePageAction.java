package com.torlavex.tpe.studio.actions.formatting;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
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

///Acción  basicFormattingClearMasterPage	

public class BasicFormattingClearMastePageAction extends SelectionAction{


	//ID Acción
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormatingClearMastePageAction"; //$NON-NLS-1$
	/**
	 * Set only by the two-argument constructor; while null the action stays disabled.
	 */
	private List<AltairTemplateNode>nodes		=	null;


	//Constructores acción
	public BasicFormattingClearMastePageAction(IWorkbenchPart part) {

		super(part);
	}

	//Constructores acción
	public BasicFormattingClearMastePageAction(IWorkbenchPart part, List<AltairTemplateNode>nodes){

		super(part);
		this.nodes	=	nodes;
	}



	//Inicialización acción
	@Override
	protected void init(){

		setId(ID);		
		setText(StudioMessageBundle.getInstance().getMessage("actions.basicFormattingClearMasterPage")); //$NON-NLS-1$
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/delete.gif")));
	}


	//Condición para habilitar acción
	@Override
	protected boolean calculateEnabled(){						
		//no hay nodo seleccionado
		if (nodes == null){		
			return false;
		}
		
		if (nodes.size()==0){		
			return false;
		}

		// Each node must not be a page and must wrap an Element; one failing node disables the
		// whole selection.
		for (AltairTemplateNode node: nodes){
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
			
			
			//Si el nodo raíz es "Master Page" entonces la acción deberá de desabilitarse
			AltairTemplateNode parent	=	node;
			
			// The walk stops at the first node whose parent is null, so a node with no parent is
			// its own root.
			while (parent.getParent() != null){
				parent		=	parent.getParent();
			}
			
			if (parent instanceof AltairMasterPageModel){
				
				return false;
			}

			///Recorrido por feature para detectar si tiene o no la propiedad master page
			boolean hasProperty = false;
			// The presence of masterpage under the common feature enables the action even when its
			// value is already empty; run() then skips such properties.
			List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
			for (Feature feature: features){
				if (feature.getTag().equals("common")){
					List<Property> properties = feature.getProperties();
					for (Property property : properties){
						if (property.getName().equals("masterpage")){
							hasProperty = true;

						}
					}
				}
			}

			if (!hasProperty){
				//Es false por propiedad masterpage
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

		//Se recorre el nodo seleccionado para establecer sus formatos
		for (AltairTemplateNode node: nodes){

			List<Feature> features = ((Element)node.getTemplateObject()).getFormatInfo().getFeatures();
			for (Feature feature: features){
				if (feature.getTag().equals("common")){
					List<Property> properties = feature.getProperties();
					for (Property property : properties){
						///Se añade solamete la propiedad masterpage
						if (property.getName().equals("masterpage") ){
							// Only non-empty values get a command, so already cleared properties
							// add nothing to the undo history.
							if (property.getValue().getRawValue().length() > 0){
								
								String propVal	=	"";
								
								Command cmd = new ChangeFormatPropertyCommand(node, property, propVal);
								command.add(cmd);
							}
						}
					}
				}
			}
		}
		// If every value was already empty, nothing is executed; otherwise a single undo restores
		// all nodes.
		if (command.size() > 0){
			stack.execute(command);
		}	
	}
}

/*
 * Shows a template node as an item in a GEF tree viewer and keeps that item in step with the node.
 * activate registers the part as an Observer of the node and adds a drag source listener to the
 * viewer, and deactivate undoes both. Each model notification reaches update, which rebuilds the
 * label and icon and then the child items from the node's children list. Edit policies choose the
 * deletion command and, for container nodes only, container handling.
 */
package com.torlavex.tpe.studio.editor.part.tree;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.studio.editor.editors.StudioOutlineDragDropListener;
import com.torlavex.tpe.studio.editor.policies.edit.NodeContainerEditPolicy;
import com.torlavex.tpe.studio.editor.policies.tree.TreeComponentEditPolicy;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

public class AltairTreePart extends AbstractTreeEditPart implements Observer {

	private StudioOutlineDragDropListener dragListener;

	public AltairTreePart() {
		super();
	}

	public void activate() {
		super.activate();
		((AltairTemplateNode) getModel()).addObserver(this);
		// A new listener is made on every activation and removed in deactivate, so the viewer
		// keeps no listener for an inactive part.
		dragListener = new StudioOutlineDragDropListener(getViewer());
		this.getViewer().addDragSourceListener(dragListener);
	}

	public void deactivate() {
		if (dragListener != null) {
			this.getViewer().removeDragSourceListener(dragListener);
			dragListener = null;
		}
		super.deactivate();
		((AltairTemplateNode) getModel()).deleteObserver(this);
	}

	protected List getModelChildren() {
		AltairTemplateNode model = (AltairTemplateNode) getModel();
		return model.getChildren();
	}
	
	/**
	 * Builds "label - name : text" and leaves out the name or text part when it is empty; for
	 * example, label "Table", name "orders" and empty text give "Table - orders".
	 */
	public void refreshVisuals(){
		AltairTemplateNode model = (AltairTemplateNode) getModel();
		String text = model.getText();
		String name = model.getName();
		if (text == null) {
			text = "";
		}
		if (name == null) {
			name = "";
		} else if (!name.isEmpty()) {
			name= " - "+name;
		}
		if (!text.isEmpty()) {
			text=" : "+text;
		} else if (model instanceof AltairRegionModel) {
			//in case of region element, get region name from properties
			IExpression content = null;
			Element retVal = (Element) ((AltairRegionModel)model).getTemplateObject();
			Property regionName = PropertyUtils.findPropertyDeep(retVal.getFormatInfo(), "region name");
			if(regionName.getValue()!=null){
				// Expression contents are shown in their toString form, while a string is used
				// only when it is not empty.
				if (regionName.getValue().getContent() instanceof IExpression)
				{
					content = (IExpression) regionName.getValue().getContent();
					if (content != null)
					    text=" : "+content.toString();
				}
				else if (regionName.getValue().getContent() instanceof String && regionName.getValue().getContent()!=null && regionName.getValue().getContent().toString().length()>0 )
				{
					text=" : "+regionName.getValue().getContent().toString();

				}
			}
		} 
		// The limit counts the " : " prefix, so a 75-character result keeps its first 70
		// characters followed by "...".
		if (text.length() > 70){
			text = text.substring(0, 70)+"...";
		}
		setWidgetText(model.getLabel()+name+text);
		// With an empty icon name the widget image is left unchanged.
		String imageName = model.getFigureProperties().getIcon();
		if (!imageName.isEmpty()) {
			Image img = StudioImageLibrary.getImage(imageName);
			setWidgetImage(img);
		}
	}

	public void update(Observable o, Object arg) {
		refreshVisuals();
		refreshChildren();
	}

	@Override
	public Object getAdapter(Class key) {
		return super.getAdapter(key);
	}

	/**
	 * The container role, and with it orphan handling, is installed only for nodes that report
	 * themselves as containers.
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new TreeComponentEditPolicy());
		if (((AltairTemplateNode)getModel()).isContainer())
			installEditPolicy(EditPolicy.CONTAINER_ROLE, new NodeContainerEditPolicy());
	}
}

/*
 * Shows one formatting feature as property rows and writes edits back as format-change commands.
 * Each property of the feature becomes a row keyed by the Property object itself. Each child
 * feature becomes a row whose value is another FeatureSourceDescriptor over the same model and
 * element, so nested feature groups open as sub-trees. The element field sets the editing style.
 * With an element, rows use a dialog and values travel as ExpressionData; without one, rows are
 * plain text and values are the raw property content.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.tools.PropertyValueValidator;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.GenericPropertyDescriptor;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.TextDialogPropertyDescriptor;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class FeatureSourceDescriptor implements IPropertySource {
	private AltairTemplateNode model = null;
	private Feature feature = null;
	private Element element = null;

	public FeatureSourceDescriptor(AltairTemplateNode model, Feature feature, Element e){
		this.model = model;
		this.feature = feature;
		this.element = e;
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();

		// A null feature yields no rows.
		if(feature == null)
			return properties.toArray(new IPropertyDescriptor[0]);

		// A feature tagged "metadata" gets dialog rows for its properties only, with no masterpage
		// filtering and no child rows.
		if("metadata".equals(feature.getTag())){
			properties = new ArrayList<IPropertyDescriptor>();
			for(Iterator<Property> it = feature.getProperties().iterator(); it.hasNext();){
				Property prop = it.next();
				properties.add(new TextDialogPropertyDescriptor(prop, prop.getName()));
			}
			return properties.toArray(new IPropertyDescriptor[0]);
		}
		

		// This walks up to the root node. Under a master page the "masterpage" property gets no
		// row; the feature itself is left alone, as changes go through the command stack.
		boolean underMasterPage = false;
		// Example: with a parent chain A to B to C, where C has no parent, the loop ends at C, and
		// underMasterPage is true only if C is an AltairMasterPageModel. A model with no parent is
		// never treated as being under a master page.
		if(model.getParent() != null){
			AltairTemplateNode parentNode = model.getParent();
			while(parentNode.getParent() != null){
				parentNode = parentNode.getParent();
			}
			underMasterPage = parentNode instanceof AltairMasterPageModel;
		}

		for(Iterator<Property> it = feature.getProperties().iterator(); it.hasNext();){
			Property prop = it.next();
			if(underMasterPage && "masterpage".equals(prop.getName()))
				continue;
			// The descriptor type must match what getPropertyValue returns: the dialog row edits
			// ExpressionData, and the text row edits the raw content.
			if(this.element != null)
				properties.add(new TextDialogPropertyDescriptor(prop, prop.getName()));
			else
				properties.add(new TextPropertyDescriptor(prop, prop.getName()));
		}	
		
			if(feature.getFeatures().size() > 0){
				for(Iterator<Feature> it = feature.getFeatures().iterator(); it.hasNext();){
					Feature child = it.next();
					properties.add(new GenericPropertyDescriptor(child, child.getTag()));
				}
			}

		return properties.toArray(new IPropertyDescriptor[0]);
	}

	public Object getPropertyValue(Object id) {
		Object value = null;

		for(Iterator<Property> it = feature.getProperties().iterator(); it.hasNext();){
			Property prop = it.next();
			// Matching is by identity, because the descriptors were keyed by these same Property
			// objects.
			if(prop == id){
				if(element != null){
					IExpression expr = null;
					// Content that is not an expression leaves expr null, and the raw value is
					// still carried in alternate.
					if(prop.getValue().getContent() != null && prop.getValue().getContent() instanceof IExpression)
						expr = (IExpression)prop.getValue().getContent();
					ExpressionData exprdata = new ExpressionData(expr, this.element, StudioRepository.getInstance().getTemplate());
										exprdata.alternate = prop.getValue().getRawValue();
					exprdata.setProperty(prop.getName());
					// MasterPageSourceDescriptor and StyleSourceDescriptor pass placeholder
					// elements tagged "masterpage" and "style", so for them those tags drive this
					// domain lookup.
					DomainValue domain = StudioRepository.getInstance().getDocumentBuilder().getPropertyDomain(StudioRepository.getInstance().getTemplate(), element.getTag(), prop.getName());
					exprdata.setPropertyDomain(domain);
					exprdata.addAllowedType(ExpressionType.constant);
					// Metadata properties take constants only; other features also allow data
					// references and scripts.
					if(feature.getTag().equals("metadata") == false){
						exprdata.addAllowedType(ExpressionType.data);
						exprdata.addAllowedType(ExpressionType.script);
					}
					exprdata.buildContext();
					value = exprdata;					
				}
				else{
					value = prop.getValue().getContent();
				}
				return value;
			}
		}

		// Child features are also matched by identity and open as nested sources that share this
		// model and element. An id that matches nothing yields null.
		for(Iterator<Feature> it = feature.getFeatures().iterator(); it.hasNext();){
			Feature child = it.next();
			if(child == id){
				value = new FeatureSourceDescriptor(model, child, element);
				return value;
			}
		}

		return null;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {

	}

	public void setPropertyValue(Object id, Object value) {
		if(id instanceof Property){
			Object setvalue = value;
			// Example: an edited constant 12 arrives as ExpressionData holding a
			// ConstantExpression and is reduced to the string "12", which is then validated. Data
			// and script expressions stay expression objects and skip validation.
			if(value instanceof ExpressionData){
				setvalue = ((ExpressionData)value).getExpression();
				if(setvalue instanceof ConstantExpression){
					setvalue = ((ConstantExpression)setvalue).getValue().toString();
				}	
			}
			
			if(setvalue instanceof String){
				try{
					PropertyValueValidator.validate((Property)id, (String)setvalue);
				}catch(TRSException e){
					// A validation failure is only logged; the command below still runs with the
					// value.
					Logger.getLogger(this.getClass()).error(e.getMessage());
				}
			}
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			// The command targets the owning model, so the change is applied and undone through
			// the shared command stack.
			Command command = new ChangeFormatPropertyCommand(this.model, (Property)id, setvalue);
			stack.execute(command);
		}
	}
}

/*
 * Exposes a template element to the Eclipse properties view: it lists the rows to show, gives each
 * row a value, and turns edited values into undoable commands. The element is read from the
 * model's template object once, in the constructor, and every getter then reads it live. Metadata,
 * data link and formatting rows yield nested property sources. Content, condition and assignments
 * rows yield editing wrappers that setPropertyValue unwraps again. Writes go through the
 * StudioRepository command stack rather than changing the element directly.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.data.ElementAssignmentsCommand;
import com.torlavex.tpe.studio.editor.commands.properties.ElementConditionCommand;
import com.torlavex.tpe.studio.editor.commands.properties.ElementContentCommand;
import com.torlavex.tpe.studio.editor.commands.properties.ElementRecursivityCommand;
import com.torlavex.tpe.studio.repository.AssignmentsData;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.AssignmentsDescriptor;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.ExpressionDescriptor;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.GenericPropertyDescriptor;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.StyledTextDescriptor;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class ElementSourceDescriptor implements IPropertySource {
	/**
	 * The enum constants serve as descriptor ids; getPropertyValue and setPropertyValue switch on
	 * them and ignore ids of any other type. element_type is never added as a row.
	 */
	private enum PropertyDescriptorID { 
		element_tag,
		element_type,
		element_metadata,
		element_recursivity,
		element_data,
		element_content,
		element_condition,
		element_format,
		element_assignments
	}
	private AltairElementModel model = null;
	private Element element = null;
	
	public ElementSourceDescriptor(AltairElementModel model){
		this.model = model;
		// The cast assumes the model wraps an Element; any other template object type throws
		// ClassCastException here.
		this.element = (Element)model.getTemplateObject();		
	}
	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {

		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();

		properties.add(new TextPropertyDescriptor(PropertyDescriptorID.element_tag, "Tag"));		
		properties.add(new GenericPropertyDescriptor(PropertyDescriptorID.element_metadata, "Metadata"));

		// The Data and Recursive Level rows appear only when the element has a data link; without
		// one, neither is listed.
		if(element.getData() != null)
			properties.add(new GenericPropertyDescriptor(PropertyDescriptorID.element_data, "Data"));
		
		if(element.getData() != null)
			properties.add(new TextPropertyDescriptor(PropertyDescriptorID.element_recursivity, "Recursive Level"));

		// Choosing the content row: a tag equal to "styled text" in any case, such as "Styled
		// Text", gets the styled-text editor. Otherwise only a non-container with content gets an
		// expression editor, and containers get no Content row.
		if(element.getTag().equalsIgnoreCase("styled text") == true)
			properties.add(new StyledTextDescriptor(PropertyDescriptorID.element_content, "Content"));
		else if(model.isContainer() == false && model.hasContent()== true)
			properties.add(new ExpressionDescriptor(PropertyDescriptorID.element_content, "Content"));
		properties.add(new AssignmentsDescriptor(PropertyDescriptorID.element_assignments, "Assignments"));
		
		properties.add(new ExpressionDescriptor(PropertyDescriptorID.element_condition, "Condition"));

		properties.add(new GenericPropertyDescriptor(PropertyDescriptorID.element_format, "Formatting"));

		return properties.toArray(new IPropertyDescriptor[0]);
	}

	public Object getPropertyValue(Object id) {
		if(!(id instanceof PropertyDescriptorID))
			return null;

		PropertyDescriptorID pid = (PropertyDescriptorID)id;

		Object value = null;

		switch(pid){
			case element_tag:
				value = element.getTag();
				break;
			case element_type:
				break;
			case element_metadata:
				// Metadata and data link rows return nested property sources, built anew on each
				// read; those sources apply their own edits.
				value = new TemplateMetadataSourceDescriptor(model, element.getMetadata()); 
				break;
			case element_recursivity:
				value = element.getRecursiveLevel(); 
				break;
			case element_data:
				value = new DataLinkSourceDescriptor(model, element.getData());
				break;
			case element_content:
				// Each read builds a fresh ExpressionData bound to the current template. Content
				// may be a constant, a data reference or a script, and buildContext is called
				// last, after the types and title are set.
				ExpressionData exprdata = new ExpressionData(element.getContent(), this.element, StudioRepository.getInstance().getTemplate());
				exprdata.addAllowedType(ExpressionType.constant);
				exprdata.addAllowedType(ExpressionType.data);
				exprdata.addAllowedType(ExpressionType.script);
				exprdata.setEditorTitle("Set content for current element");
				exprdata.buildContext();
				value = exprdata;					
				break;				
			case element_condition:
				// Conditions accept scripts only and are marked with the condition kind, unlike
				// content.
				exprdata = new ExpressionData(element.getCondition(), this.element, StudioRepository.getInstance().getTemplate());
				exprdata.addAllowedType(ExpressionType.script);
				exprdata.setKind(ExpressionData.ExpressionKind.condition);
				exprdata.setEditorTitle("Set condition for current element");
				exprdata.buildContext();
				value = exprdata;					
				break;
			case element_format:
				value =  new FeatureSourceDescriptor(model, element.getFormatInfo(), this.element);
				break;
			case element_assignments:
				// Assignments travel as an AssignmentsData wrapper, which setPropertyValue unwraps
				// with getAssignments.
				value = new AssignmentsData(element.getAssignments(), this.element, StudioRepository.getInstance().getTemplate());
				break;
			default:
		}

		return value;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {
		if(!(id instanceof PropertyDescriptorID))
			return;

		PropertyDescriptorID pid = (PropertyDescriptorID)id;
		Command command = null;

		// Metadata, data and format rows hold nested property sources, so no command is made for
		// them here.
		switch(pid){
			case element_metadata:
			case element_data:
			case element_format:
				break;
			case element_recursivity:
				// The edited text cell's value is passed on in its string form.
				command = new ElementRecursivityCommand(model, value.toString());
				break;
			case element_content:
				// The editor hands back the kind of wrapper getPropertyValue produced, so the cast
				// holds; only the wrapped expression goes into the command.
				command = new ElementContentCommand(model, ((ExpressionData)value).getExpression());
				break;
			case element_condition:
				command = new ElementConditionCommand(model, ((ExpressionData)value).getExpression());
				break;			
			case element_assignments:
				command = new ElementAssignmentsCommand(model, ((AssignmentsData)value).getAssignments());
				break;
			default:
				// Ids with no case here, element_tag among them, are only reported on standard
				// output, and no command is made.
				System.out.println("Unknown id in element property source: "+pid);
				break;
		}
		// Running the command through the shared stack makes the change undoable.
		if(command != null){
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			stack.execute(command);
		}
	}
}

/*
 * Strips data bindings from an element subtree and restores them on undo. execute asks a visitor
 * for every element and property under the node that carries data. It clones each one as a
 * snapshot, then clears the originals in place. undo copies values back from the snapshots,
 * matching each one to its original by list position. The element lists are parallel, and so are
 * the property lists, so each clone sits at the same index as the object it was taken from.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.template.model.Assignments;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.GetElementChildrenWithDataVisitor;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Removes all the data from a node and its children.
 */
public class ClearDataCommand extends Command
{

	private AltairTemplateNode node = null;

	private List<Element> previousElementData = null;
	private List<Element> currentElementData = null;

	private List<Property> previousPropertyData = null;
	private List<Property> currentPropertyData = null;

	public ClearDataCommand(AltairTemplateNode node)
	{
		this.node = node;
		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.clear_data"));
	}

	public void execute()
	{
		// Assumes the node already holds an Element as its template object; the cast fails
		// otherwise.
		Element element = (Element) node.getTemplateObject();
		GetElementChildrenWithDataVisitor clearElements = new GetElementChildrenWithDataVisitor();
		element.visit(null, clearElements);
		
		previousElementData = new ArrayList<Element>();
		currentElementData = clearElements.getElements();
		
		TemplateElementClone templateElementClone = new TemplateElementClone();

		for (Element cleared : currentElementData)
		{
			Element clonedElement = templateElementClone.getClonedInstance(cleared);
			previousElementData.add(clonedElement);

			cleared.setData(null);

			// Only content that is a data expression is dropped; static content stays, and undo
			// later writes back the snapshot's copy of it.
			if (cleared.getContent() instanceof DataExpression)
			{
				cleared.setContent(null);
			}

			cleared.setCondition(null);

			// Each element gets a fresh, empty Assignments object rather than null.
			Assignments emptyAssignments = new Assignments();
			cleared.setAssignments(emptyAssignments);
		}

		previousPropertyData = new ArrayList<Property>();
		currentPropertyData = clearElements.getProperties();

		for (Property cleared : clearElements.getProperties())
		{
			previousPropertyData.add(templateElementClone.getClonedInstance(cleared));
			cleared.setValue(null);
		}
		
		LayoutUtils.updateLayoutFromTop(node);
	}

	public boolean canUndo()
	{
		return true;
	}

	public void undo()
	{
		for (Element cleared : currentElementData)
		{
			// indexOf finds the original's position in the current list, which is also where its
			// snapshot was stored during execute.
			cleared.setData(previousElementData.get(currentElementData.indexOf(cleared)).getData());
			cleared.setContent(previousElementData.get(currentElementData.indexOf(cleared)).getContent());
			cleared.setCondition(previousElementData.get(currentElementData.indexOf(cleared)).getCondition());
			cleared.setAssignments(previousElementData.get(currentElementData.indexOf(cleared)).getAssignments());
		}

		for (Property cleared : currentPropertyData)
		{
			cleared.setValue(previousPropertyData.get(currentPropertyData.indexOf(cleared)).getValue());
		}
		
		LayoutUtils.updateLayoutFromTop(node);
	}

	public void redo()
	{
		// Redo repeats the whole clearing pass and takes new snapshots of the values as they stand
		// at that moment.
		execute();
	}

	@Override
	public boolean canExecute()
	{
		return true;
	}
}

package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Moves an AltairElementModel to a new position among the children of its parent,
 * based on the move delta of a ChangeBoundsRequest.
 */
public class ChangeBoundsCommand extends Command
{

	private AltairElementModel node = null;
	private Rectangle oldBounds = null;
	private int previousIndex = -1;
	private int newIndex = -1;

	private int difX = 0;
	private int difY = 0;

	private ChangeBoundsRequest request = null;

	/**
	 * Creates a new ChangeBoundsCommand.
	 *
	 * @param node
	 *            the node which has been moved
	 * @param req
	 *            moving request
	 */
	public ChangeBoundsCommand(AltairElementModel node, ChangeBoundsRequest req, Rectangle newBounds, int difX, int difY)
	{
		super();

		if ((node == null) || (req == null) || (newBounds == null))
		{
			throw new IllegalArgumentException();
		}

		this.node = node;
		this.request = req;

		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.change_bounds"));

		this.difX = difX;
		this.difY = difY;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	@Override
	public boolean canExecute()
	{
		return true;
	}

	/*
	 * 1) Get location of the moved node 2) save old bounds 3) move node to the sibling position at that location
	 */
	@Override
	public void execute()
	{

		int index = 0;

		AltairElementModel parent = null;
		AltairElementModel newSibling = null;

		oldBounds = new Rectangle(node.getLayout().getBoundary());

		// The target point is the old top-left corner plus the drag delta plus the extra difX/difY
		// offset. For example, y 100, delta 30 and difY 5 give 135.
		int currentY = oldBounds.y + request.getMoveDelta().y + this.difY;
		int currentX = oldBounds.x + request.getMoveDelta().x + this.difX;

		parent = (AltairElementModel) node.getParent();
		previousIndex = parent.getChildren().indexOf(node);

		// Example: with previousIndex 1 and an insertion index of 3, the index below becomes 2.
		// Removing the node shifts every later sibling down by one.
		index = ActionUtils.getInsertionIndex(currentX, currentY, parent);

		// This is intentionally the case because the current index will be changed (due to removal)
		if (previousIndex < index) index--;
		// Index 0 leaves newSibling null. An index equal to the child count falls back to the last
		// child.
		if (index > 0)
		{
			if (index < parent.getChildren().size())
				newSibling = (AltairElementModel) parent.getChildren().get(index);
			else if (index == parent.getChildren().size()) newSibling = (AltairElementModel) parent.getChildren().get(parent.getChildren().size() - 1);
		}

		parent.moveChild(node, newSibling);
		// The index is read after the move, so redo can look up the sibling at the slot the node
		// ended up in.
		newIndex = parent.getChildren().indexOf(node);

		LayoutUtils.updateLayoutFromTop(node);
	}

	public void redo()
	{
		AltairElementModel parent = (AltairElementModel) node.getParent();

		AltairElementModel previousSibling = null;

		// Index 0 passes a null sibling. Otherwise the sibling is taken from the current child
		// list at newIndex.
		if (this.newIndex > 0)
		{
			previousSibling = (AltairElementModel) parent.getChildren().get(this.newIndex);
		}

		parent.moveChild(node, previousSibling);

		LayoutUtils.updateLayoutFromTop(node);
	}

	@Override
	public void undo()
	{
		AltairElementModel parent = (AltairElementModel) node.getParent();
		AltairElementModel newSibling = null;

		// As in redo, index 0 passes a null sibling. The sibling at previousIndex is read from the
		// list as it is after the earlier move.
		if ((this.previousIndex > 0))
		{
			newSibling = (AltairElementModel) parent.getChildren().get(this.previousIndex);
		}

		parent.moveChild(node, newSibling);

		LayoutUtils.updateLayoutFromTop(node);
	}
}

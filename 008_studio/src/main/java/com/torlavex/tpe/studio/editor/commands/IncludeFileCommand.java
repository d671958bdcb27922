/*
 * Inserts an include-file node that points at a file the user picks. execute opens a file dialog
 * on the active shell. When a file is chosen, it makes an element for the model's tag and stores
 * the chosen path as the content of a constant text expression. It then adds the model to the
 * parent at the given index and refreshes the layout. Undo and redo act only when the model holds
 * a template object.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class IncludeFileCommand extends Command
{
	private AltairTemplateNode parent = null;
	private AltairIncludeFileModel model = null;
	private int index = 0;

	public IncludeFileCommand(AltairTemplateNode parent, AltairTemplateNode model, int index)
	{
		super();

		this.parent = parent;
		// Because of the cast, the model passed in must be an AltairIncludeFileModel, or
		// construction throws ClassCastException.
		this.model = (AltairIncludeFileModel) model;
		this.index = index;

		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model", new String[] {model.getLabel()}));
	}

	@Override
	public void execute()
	{
		// Open a file dialog, which will allow the user to select the file that they want included at this level.
		//
		FileDialog fd = new FileDialog(Activator.getDisplay().getActiveShell(), SWT.OPEN);
		fd.setText(StudioMessageBundle.getInstance().getMessage("dialogs.include_file_command.select_a_file"));
		// open blocks until the dialog closes and returns null when the user cancels, in which
		// case nothing is changed.
		String selectedFile = fd.open();
		
		if (selectedFile != null)
		{
			// User selected a file - therefore continue.
			//
			// Instantiate a new element for the appropriate to attach to this model.
			//
			TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
			try
			{
				Element e = builder.makeElement(model.getTag());
				
				this.model.setTemplateObject(e);
				
				ConstantExpression cexp = null;
				// The expression is made from the constant and text type names, and its content
				// component is then set to the full path returned by the dialog.
				cexp = (ConstantExpression) ExpressionFactory.makeExpression("constant", "text");
				cexp.setComponent("content", selectedFile);
				e.setContent(cexp);
				
				// The model is added only after its element and content are both in place.
				this.parent.addChild(this.model, true, this.index);
	
				LayoutUtils.updateLayoutFromTop(model);
			}
			catch (TRSException exception)
			{
				Logger.getLogger(getClass()).info((StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")) + exception.getMessage());
				Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), exception);				
			}
			catch (final DefaultElementNotFoundException exception)
			{
				Logger.getLogger(getClass()).info((StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")) + exception.getMessage());
				Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), exception);				
			}
		}
	}

	public void undo()
	{
		if (this.model.getTemplateObject() != null)
		{
			// The returned index is kept so that redo reinserts the model at the same position.
			this.index = parent.removeChild(model);
			// The layout is refreshed from the parent, since the model is no longer in the tree
			// after removal.
			LayoutUtils.updateLayoutFromTop(parent);
		}
	}

	public void redo()
	{
		if (this.model.getTemplateObject() != null)
		{
			this.parent.addChild(model, true, this.index);
			LayoutUtils.updateLayoutFromTop(model);
		}
	}

	@Override
	public boolean canExecute()
	{
		if (parent == null)
			return false;

		if (!parent.isContainer())
			return false;

		// Unlike GenericCreateCommand, this command refuses tables as well as rows, lists and
		// master pages.
		if (parent instanceof AltairRowModel || parent instanceof AltairTableModel || parent instanceof AltairListModel || parent instanceof AltairMasterPageModel)
			return false;

		return true;
	}

	public boolean canUndo()
	{
		// Undo is always offered, even when execute inserted nothing; undo and redo do nothing
		// when the model holds no template object.
		return true;
	}
}

package com.torlavex.tpe.studio.editor;

import com.torlavex.tpe.studio.repository.AltairTemplateModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the StudioEditor: the template model, named by the template path (or a placeholder
 * for a new template). It is not a file of the workspace.
 */
public class AltairEditorInput implements IEditorInput {

	private String name = null;
	private AltairTemplateModel model = null;

	public AltairEditorInput(String name) {
		super();
		this.name = name;
	}

	public AltairTemplateModel getModel() {
		return model;
	}

	public void setModel(AltairTemplateModel model) {
		this.model = model;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return name;
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}
}

/*
 * Holds the input for one page of the editor: the page model plus the template model it belongs
 * to, both set through setters after construction. The name and tooltip come from the page's
 * label. The input reports that it does not exist and has no persistable form.
 */
package com.torlavex.tpe.studio.editor;

import com.torlavex.tpe.studio.repository.AltairTemplateModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of one page of the StudioEditor: the content page or a master page, with the template it
 * belongs to.
 */
public class AltairPageEditorInput implements IEditorInput {

	private AltairPageModel pageModel = null;
	private AltairTemplateModel templateModel = null;

	public AltairPageEditorInput() {
		super();
	}

	public AltairPageModel getPageModel() {
		return pageModel;
	}

	public void setPageModel(AltairPageModel pageModel) {
		this.pageModel = pageModel;
	}

	public AltairTemplateModel getTemplateModel() {
		return templateModel;
	}

	public void setTemplateModel(AltairTemplateModel templateModel) {
		this.templateModel = templateModel;
	}

	/**
	 * False tells the workbench that this input cannot be reopened from a saved state.
	 */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * Until setPageModel is called, the name and the tooltip are empty, so set the page before the
	 * editor shows them.
	 */
	public String getName() {
		return pageModel == null ? "" : pageModel.getLabel();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}
}

/*
 * Defines the template's metadata node, which cannot be deleted, copied or cloned. Its figure gets
 * a localized name and an outline icon, and it wraps a fresh Element as its template object.
 * Metadata content is written through setContent, while the properties view edits the metadata of
 * the repository's current template. The node contributes no children, text or visitor behaviour.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.views.properties.sourceDescriptors.TemplateMetadataSourceDescriptor;

import org.eclipse.ui.views.properties.IPropertySource;

public class AltairMetadataModel extends AltairElementModel {

	@Override
	public String getTag() {
		return "metadata";
	}

	public AltairMetadataModel() {
		super();
		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.metadata.name"));
		getFigureProperties().setIcon("/icons/view16/outline_content.gif");

		// Hands a new Element to the superclass, so each instance starts with its own template
		// object before setContent is ever called.
		setTemplateObject(new Element());
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public void clear() {
	}

	@Override
	public void visit(Visitable vis, Visitor vis1) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance()
				.getMessage("exception.cloned_not_supported.contentPage"));
	}

	public void setContent(Feature f) {
		// Writes into the inherited element field, not into the repository template, so it needs
		// that field to be non-null.
		element.setMetadata(f);
	}

	@Override
	public Object getAdapter(Class adapter) {
		// The descriptor reads the metadata of the template currently held by the repository, not
		// this node's own element; other adapter types go to the superclass.
		if (adapter == IPropertySource.class) {
			TemplateMetadataSourceDescriptor propsDesc = new TemplateMetadataSourceDescriptor(
					this,
					StudioRepository.getInstance().getTemplate().getMetadata());
			return propsDesc;
		}
		return super.getAdapter(adapter);
	}
}

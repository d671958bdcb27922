/*
 * Wraps one DataSource as a tree node: the wrapped source supplies the label, and the node hands
 * itself to the properties view descriptor. The node has no text, description or name. It keeps
 * the inherited canDelete of true but cannot be copied or cloned. Its template link methods are
 * empty, so adding or removing children never touches the data source.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.views.properties.sourceDescriptors.DataSourceSourceDescriptor;

import org.eclipse.ui.views.properties.IPropertySource;

public class DataSourceModel extends AltairTemplateNode {
	/**
	 * Null until setTemplateObject is called; getLabel and getTemplateObject both read it.
	 */
	private DataSource data;

	public DataSourceModel() {
		data = null;
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.data_source.name"));		
		getFigureProperties().setIcon("/icons/view16/outline_dataschemas.gif");
	}
	
	@Override
	public boolean canCopy() {
		return false;
	}
	@Override
	public String getTag() {
		return "source"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		// For a source whose ID is "orders" the label is "orders"; with no source set, it falls
		// back to the localized name given in the constructor.
		if (data != null) {
			return data.getDataSourceID();
		} else {
			return super.getLabel();
		}

	}

	@Override
	protected void makeTemplateLink(AltairTemplateNode newTempl, int index) {
		// this is a dummy config element, no need for this
	}

	@Override
	protected void removeTemplateLink(AltairTemplateNode elem) {
		// this is a dummy config element, no need for this
	}

	@Override
	public Object getTemplateObject() {
		return data;
	}

	@Override
	public void setTemplateObject(Object object) {
		// The cast throws ClassCastException for any object that is not a DataSource; null is
		// accepted and makes getLabel fall back to the figure name.
		this.data = (DataSource) object;
	}
	
	@Override
	public String getText() {
		return null;
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySource.class) {
			// A new descriptor is built on each request, and it receives this node rather than the
			// DataSource itself.
			IPropertySource propsDesc = new DataSourceSourceDescriptor(this);
			return propsDesc;
		}
		// For any other adapter type the base class returns null.
		return super.getAdapter(adapter);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always throws with a localized message, so this node cannot be duplicated even through
		// clone.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage(
				"exception.cloned_not_supported.datasource") );
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}
}

package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ModelFactory;
import com.torlavex.tpe.studio.repository.StudioModelException;
import com.torlavex.tpe.studio.views.properties.sourceDescriptors.ElementSourceDescriptor;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * <code>AltairElementModel</code>
 * 
 * Root of a hierarchy of models that represents Elements in a Template
 * document.
 * Class that is used extensively in views and editors for maintaining
 * hierarchical representation of elements within a document.
 * Extends <code>AltairTemplateNode</code>, implements methods for returning
 * layouts, cloning and the "getAdapter" method.
 * Implements propertySource for the Properties View.
 */
public abstract class AltairElementModel extends AltairTemplateNode {

	/** The properties of the element's layout */
	public AltairNodeLayout layout = new AltairNodeLayout();

	/** The element represented by this model */
	protected Element element = null;
	
	/**
	 * Starts true for every new model; only read and written through isToBeResized and
	 * setToBeResized.
	 */
	private boolean toBeResized = true;
	

	/**
	 * Returns the current layout properties.
	 * 
	 * @return The current layout.
	 */
	public AltairNodeLayout getLayout() {

		return layout;
	}

	/**
	 * Set the layout of the model.
	 * 
	 * @param layout
	 *            New layout.
	 */
	public void setLayout(AltairNodeLayout layout) {

		this.layout = layout;
	}

	/**
	 * Methods returns an element represented by this model.
	 * 
	 * @return Element.
	 */
	public Object getTemplateObject() {

		return element;
	}

	/**
	 * Overrides <code>AltairTemplateNode.setTemplateObject(Object)</code>.
	 * Sets the element represented by this class.
	 * Checks the type of object being passed in, if object does not match
	 * <code>Element</code> type, throws exception.
	 * 
	 * @param object
	 *            Object representing an element Model.
	 */
	public void setTemplateObject(Object object) {

		// Only Element instances are accepted; the message carries the rejected object's class.
		if (!(object instanceof Element)) {

			throw new StudioModelException(StudioMessageBundle.getInstance()
					.getMessage(
							"exception.element_model.set_template_object",
							new String[] { object.getClass().toString() }));
		}

		this.element = (Element) object;
		setChanged();
	}

	/**
	 * Returns the text content of the element represented by this model.
	 * Overrides <code>AltairTemplateNode.getText()</code>.
	 * 
	 * @return Text in the model, empty string if there is none.
	 */
	public String getText() {

		// Precondition: setTemplateObject has run, since element is read without a null check.
		if (element.getContent() != null) {

			return element.getContent().toString();
		}

		return "";
	}

	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * By default, AltairElementModels are containers. Subclasses override.
	 * 
	 * @return true.
	 */
	public boolean isContainer() {

		return true;
	}

	/**
	 * Overrides <code>AltairTemplateNode.makeTemplateLink()</code>
	 * , creates template object hierarachy structure
	 */
	protected void makeTemplateLink(AltairTemplateNode child, int index) {

		// Keeps element model hierarchy consistent with template elements
		// organization
		if (index == -1)
			element.addElement((Element) child.getTemplateObject());
		else
			element.addElement((Element) child.getTemplateObject(), index);
	}

	/**
	 * Overrides <code>AltairTemplateNode.removeTemplateLink()</code>
	 */
	protected void removeTemplateLink(AltairTemplateNode child) {

		// Counterpart of makeTemplateLink, keeping the element's sub-element list in step with the
		// model's children.
		element.getElements().remove(child.getTemplateObject());
	}

	/**
	 * Overrides <code>Object.clone()</code>
	 * .
	 * 
	 * @return New Model Cloned from this model.
	 */
	public Object clone() throws CloneNotSupportedException {

		TemplateElementClone templateElementClone = new TemplateElementClone();
		Element clonedElement = (Element) templateElementClone
				.getClonedInstance(element);
		// The copied element is emptied because the loop below rebuilds the children from clones
		// of the child models.
		clonedElement.getElements().clear();
		// The copy starts with no data, whatever the source element carried.
		clonedElement.setData(null);
		// ModelFactory chooses the model type for the cloned element, not this class.
		AltairElementModel clonedModel = (AltairElementModel) ModelFactory
				.makeModel(clonedElement);
		clonedModel.setTemplateObject(clonedElement);
		clonedModel.setFigureProperties(getFigureProperties());
		// Each child clone runs these same steps, so the whole subtree is copied; a child whose
		// clone() throws, such as a header or footer, aborts the copy.
		for (AltairTemplateNode node : super.children) {
			AltairElementModel child = (AltairElementModel) node.clone();
			// Index -1 means append, so iterating in order keeps the original child order.
			clonedModel.addChild(child, true, -1);
		}
		return clonedModel;
	}

	/**
	 * Returns an <code>ElementSourceDescriptor</code> for
	 * <code>IPropertySource</code>, otherwise defers to the superclass.
	 */
	public Object getAdapter(Class key) {

		// Identity check: only IPropertySource itself gets a descriptor, and a new one is built
		// per call.
		if (key == IPropertySource.class)
			return new ElementSourceDescriptor(this);

		return super.getAdapter(key);
	}

	/**
	 * 
	 * @return the toBeResized
	 */
	public boolean isToBeResized() {
		return toBeResized;
	}

	/**
	 * 
	 * @param toBeResized
	 *            the toBeResized to set
	 */
	public void setToBeResized(boolean toBeResized) {
		this.toBeResized = toBeResized;
	}

	public boolean hasContent() {
		return true;
	}
	
	/**
	 * Returns null when there is no element, no name property, or empty content, never an empty
	 * string. The content is cast to String.
	 */
	public String getName() {
		if (element != null) {
			Property nameProp = PropertyUtils.findPropertyDeep(element.getMetadata(), "name");
			if (nameProp != null && nameProp.getValue().getContent() != null && ((String)nameProp.getValue().getContent()).length() > 0)
				return (String)nameProp.getValue().getContent();
		}
		return null;
	}
	
	/**
	 * Same rules as getName, for the description property.
	 */
	public String getDescription() {
		if (element != null) {
			Property descriptionProp = PropertyUtils.findPropertyDeep(element.getMetadata(), "description");
			if (descriptionProp != null && descriptionProp.getValue().getContent() != null && ((String)descriptionProp.getValue().getContent()).length() > 0)
				return (String)descriptionProp.getValue().getContent();
		}
		return null;
	}
}

package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.views.properties.sourceDescriptors.MasterPageSourceDescriptor;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * <code>AltairMasterPageModel</code>
 * 
 * Model representing a master page in a template document.
 * Inherits from AltairPageModel and implements methods 
 * for getting/initializing 
 * model properties. Complements icon set, messageBundle, etc.
 */
public class AltairMasterPageModel extends AltairPageModel{
	
	/**
	 * MasterPage represented by the Model.
	 */
	private MasterPage masterpage = null;
	
	/**
	 * Creates the AltairMasterPageModel. Sets default icon and messages.
	 */
	public AltairMasterPageModel(){
		super();
		
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.master_page.name"));
		// Name and icon are set after super(), replacing anything AltairPageModel's constructor
		// set.
		getFigureProperties().setIcon("/icons/view16/outline_masterpages.gif");
	}
	
	/**
	 * Method that indicates if Model representing master page can be copied.
	 * 
	 * @return false
	 */
	public boolean canCopy() {
		// Master pages cannot be copied, and clone() always throws.
		return false;
	}

	/**
	 * Method returns a <code>MasterPage</code> represented by this model.
	 * 
	 * @return MasterPage.
	 */
	public Object getTemplateObject() {
		// Returns the MasterPage field, null until setTemplateObject is called.
		return masterpage;
	}
	
	/**
	 * Sets the MasterPage represented by this model.
	 * @param object MasterPage represented.
	 */
	public void setTemplateObject(Object object) {
		// Unchecked cast: any other type throws ClassCastException, and null is stored as is.
		// Unlike AltairElementModel, no setChanged() call is made here.
		masterpage = (MasterPage)object;
	}
	
	/**
	 * Returns the text to be displayed in edit part.
	 * @return label text displayed.
	 */
	public String getLabel() {
		// With no master page set, the label falls back to the inherited one.
		if (masterpage != null)
			return "Master page: " + masterpage.getId();
		else
			return super.getLabel();
	}
	
	/**
	 * Method overriding <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return true
	 */
	public boolean isContainer() {
		return true;
	}
	
	/**
	 * Method overriding <code>AltairTemplateNode.getParent()</code>
	 * 
	 * @return null - master page is top element, has no parent.
	 */
	public AltairTemplateNode getParent() {
		// Always null, so walks up getParent() end at a master page.
		return null;
	}

	/**
	 * Overrides <code>getTag()</code>.
	 * 
	 * @return "masterpage".
	 */
	public String getTag() {
		return "masterpage";
	}	
	
	/**
	 * Empty - master pages do not link children into the template.
	 */
	protected void makeTemplateLink(AltairTemplateNode child, int index) {
		
	}
	
	/**
	 * Empty - master pages do not link children into the template.
	 */
	protected void removeTemplateLink(AltairTemplateNode child) {
		
	}
	
	/**
	 * Overrides <code>clone()</code>.
	 * Master pages cannot be cloned.
	 * 
	 * @throws CloneNotSupportedException always.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage("exception.cloned_not_supported.masterpage"));
	}
	
	/**
	 * Returns a <code>MasterPageSourceDescriptor</code> for
	 * <code>IPropertySource</code>, otherwise defers to the superclass.
	 * 
	 * @param key Class to obtain adapter from.
	 * @return the adapter.
	 */
	public Object getAdapter(Class key) {

		// Identity check: only IPropertySource itself gets a new MasterPageSourceDescriptor per
		// call.
		if (key == IPropertySource.class)
			return new MasterPageSourceDescriptor(this);

		return super.getAdapter(key);
	}
}

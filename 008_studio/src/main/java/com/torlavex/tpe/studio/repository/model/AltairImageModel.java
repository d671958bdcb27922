package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.api.TemplateLoader;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.utils.StudioConstants;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * <code>AltairImageModel</code>
 * 
 * Model representing an image element in a template document.
 * Inherits from AltairElementModel and implements methods for returning and
 * loading images, properties. Complements icon set, messageBundle, etc.
 */
public class AltairImageModel extends AltairElementModel {
	/**
	 * Image representing this model, displayed in the graphical view.
	 */ 
	private Image image = null;
	
	/** Image loaded from the element's source file, or the default image */
	private Image originalImage = StudioConstants.DEFAULT_IMAGE;
	/**
	 * Set by loadImage once it has created image; from then on setImageData disposes the previous
	 * image before replacing it.
	 */
	private boolean toDispose = false;
	
	/**
	 * Starts true so the first getImageData call loads the image; setChanged(true) forces another
	 * load.
	 */
	private boolean changed = true;
	/**
	 * Creates the AltairImageModel. Sets default icon and messages.
	 * Displays label.
	 */
	public AltairImageModel(){
		super();
		
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.image.name"));
		getFigureProperties().setIcon("/icons/pal/tool_image.gif");
		getLayout().setShowLabel(true);
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>.
	 * Method that indicates if model represents container.
	 * @return false.
	 */
	public boolean isContainer() {
		return false;
	}
	
	/**
	 * Method creates an icon to be displayed in the graphical view.
	 * 
	 * @param imgData The ImageData (created when loading image) 
	 * 				used to create image icon.
	 */
	public void setImageData(ImageData imgData) {
		// Before any load, toDispose is false and image may still be null, so nothing is disposed.
		if (toDispose)
			image.dispose();
		image = new Image(Activator.getDisplay(), imgData);
	}
	
	/**
	 * Method returns the data associated with the original image.
	 * 
	 * @return ImageData (created when loading image).
	 */
	public ImageData getImageData() {
		// Loads lazily, once per change; the data always comes from originalImage, not from image.
		if (changed) {
			loadImage();
			changed = false;
		}
		return originalImage.getImageData();
	}

	/**
	 * Loads the image referenced by the element's content, falling back to
	 * the default image when it cannot be loaded.
	 * 
	 * @return the image to display.
	 */
	public Image loadImage() {
		String imagePath = null;
		
		try {
			TemplateLoader loader = StudioRepository.getInstance().getTemplate().getLoader();
			Element element = (Element) getTemplateObject();
			// Only constant content names an image; any other content leaves imagePath null and
			// the default image is used.
			if (element.getContent() instanceof ConstantExpression) {
				String imageUri = ((ConstantExpression)element.getContent()).getValue().toString();
				// An empty URI or one missing from the template also falls back to the default
				// image.
				if (imageUri.length() > 0 && loader.existEntry(imageUri))
					imagePath = loader.getEntryPath(imageUri);
			}
		} catch (TemplateException e) {
			// Loader failures are logged, not thrown; imagePath stays null.
			Logger.getLogger(AltairImageModel.this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(AltairImageModel.this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}
		
		if (image != null)
			image.dispose();
		if (originalImage != null && originalImage != StudioConstants.DEFAULT_IMAGE)
			originalImage.dispose();
		
		boolean defaultImage = true;
		
		if (imagePath != null) {
			File f = new File(imagePath);
			// A resolved path may still be absent on disk; then the default image is used.
			if(f.exists()) {
					try {
						originalImage = new Image(Activator.getDisplay(), imagePath);
						toDispose = true;
						image = new Image(Activator.getDisplay(), originalImage, SWT.NONE);
						// Cleared only after both images are created; any failure above takes the
						// default branch.
						defaultImage = false;
					} catch(Exception e) {
						//If any exception, default image loaded instead.
						Logger.getLogger(AltairImageModel.this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
						Logger.getLogger(AltairImageModel.this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
					}
			} 
		} 
		
		if (defaultImage) {
			// originalImage then refers to the shared default constant; only image is a new
			// resource.
			originalImage = StudioConstants.DEFAULT_IMAGE;
			toDispose = true;
			image = new Image(Activator.getDisplay(), StudioConstants.DEFAULT_IMAGE, SWT.NONE);
		}
		
		return image;
	}
	
	/**
	 * Overrides <code>AltairElementModel.getTag()</code>. 
	 * @return "image".
	 * 			
	 */
	public String getTag(){
		return "image";
	}
	
	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 			
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy loads its own originalImage on first use, as loadImage disposes the one it
		// replaces.
		AltairImageModel clonedImageModel = (AltairImageModel) super.clone();
	
		TemplateElementClone templateElementClone = new TemplateElementClone();
		// The content expression is cloned separately and set on the copy's element.
		IExpression clonedExpression = templateElementClone.getClonedInstance(((Element)element).getContent());
		Element cloneImageElement = (Element) clonedImageModel.getTemplateObject();
		cloneImageElement.setContent(clonedExpression);
		
		return clonedImageModel;
	}
	
	/**
	 * Returns the original image associated with this element.
	 * @return original image.
	 */
	public Image getOriginalImage() {
		return originalImage;
	}
	
	/**
	 * Sets the original image associated with this element.
	 * @param originalImage new original image to be set.
	 */
	public void setOriginalImage(Image originalImage) {
		this.originalImage = originalImage;
	}
	
	/**
	 * Checks if the image has a valid source image file.
	 * @return true if the originalImage comes from a source file, false otherwise.
	 */
	public boolean hasImageFile() {
		// True only when originalImage is non-null and is not the default image.
		if (originalImage != null && originalImage != StudioConstants.DEFAULT_IMAGE)
			return true;
		return false;
	}

	/**
	 * Returns the image displayed for this element.
	 * @return image represented by this element.
	 */
	public Image getImage() {
		return image;
	}
	
	public boolean isChanged() {
		return changed;
	}
	
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}

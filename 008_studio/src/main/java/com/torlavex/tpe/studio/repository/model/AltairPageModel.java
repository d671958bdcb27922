/*
 * Serves as the base for page nodes: containers with a default 800 by 1000 boundary that cannot be
 * copied or cloned and whose clear does nothing.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Page Model
 * 
 * 
 */
public abstract class AltairPageModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairPageModel() {
		// super() runs first so the inherited layout exists before its boundary is resized;
		// setSize changes only width and height, and the position stays as it was.
		super();
		// default page size
		layout.getBoundary().setSize(800, 1000);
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
		return true;
	}

	@Override
	public void clear() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Cloning always fails with a localized message, which matches canCopy returning false.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance()
				.getMessage("exception.cloned_not_supported.page"));
	}

}

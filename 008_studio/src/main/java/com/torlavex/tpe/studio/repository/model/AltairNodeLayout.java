/*
 * Holds a node's layout state with plain getters and setters, starting from false or zero
 * defaults: a bounding rectangle, label visibility, orientation flags and a content offset.
 */
package com.torlavex.tpe.studio.repository.model;

import org.eclipse.draw2d.geometry.Rectangle;

public class AltairNodeLayout implements Cloneable {
	/**
	 * Starts as an empty Rectangle at the origin with zero size; setBoundary replaces the
	 * instance, so code still holding the old one no longer sees later changes.
	 */
	private Rectangle boundary = new Rectangle();
	/**
	 * The text, styled text, page number and table caption models set this to true; the page break
	 * and section break models set it to false.
	 */
	private boolean horizontalAllowed = false;
	private boolean vertical = false;
	private boolean horizontal = false;
	private boolean showLabel = false;
	private int contentX = 0;
	private int contentY = 0;

	public Rectangle getBoundary() {
		return boundary;
	}

	public void setBoundary(Rectangle boundary) {
		this.boundary = boundary;
	}

	public boolean isVertical() {
		return vertical;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public int getContentY() {
		return contentY;
	}

	public void setContentY(int contentY) {
		this.contentY = contentY;
	}

	public int getContentX() {
		return contentX;
	}

	public void setContentX(int contentX) {
		this.contentX = contentX;
	}

	public boolean isHorizontalAllowed() {
		return horizontalAllowed;
	}

	public void setHorizontalAllowed(boolean horizontalAllowed) {
		this.horizontalAllowed = horizontalAllowed;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares the same boundary Rectangle
		// with this layout.
		return super.clone();
	}

}

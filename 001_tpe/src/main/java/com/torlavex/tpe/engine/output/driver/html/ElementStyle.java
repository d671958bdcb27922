/*
 * Pairs an element tag name with a style Feature; both fields start as the constructor's
 * arguments, possibly null, and can be replaced through setters.
 */
package com.torlavex.tpe.engine.output.driver.html;

import com.torlavex.tpe.common.data.Feature;

public class ElementStyle {

	private Feature styleFeature = null;
	private String elemName = null;

	public ElementStyle(String elemTag, Feature style) {
		this.elemName = elemTag;
		this.styleFeature = style;
	}

    public Feature getStyleFeature() {
        return styleFeature;
    }

    public void setStyleFeature(Feature styleFeature) {
        this.styleFeature = styleFeature;
    }

    public String getElemName() {
        return elemName;
    }

    public void setElemName(String elemName) {
        this.elemName = elemName;
    }

}

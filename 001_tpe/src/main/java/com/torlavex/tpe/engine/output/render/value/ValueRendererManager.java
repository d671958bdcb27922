/*
 * Holds the value renderers keyed by tag, plus one fallback renderer. The decorating renderers
 * call getDefaultRenderer, so it must be set before they render. Adding a tag again replaces its
 * renderer, and an unknown tag yields null.
 */
package com.torlavex.tpe.engine.output.render.value;

import java.util.HashMap;
import java.util.Map;

public class ValueRendererManager
{
	private Map<String,IValueRenderer> map = new HashMap<String,IValueRenderer>();
	private IValueRenderer defaultRenderer = null;
	/**
	 * @return Returns the defaultRenderer.
	 */
	public IValueRenderer getDefaultRenderer()
	{
		return defaultRenderer;
	}
	/**
	 * @param defaultRenderer The defaultRenderer to set.
	 */
	public void setDefaultRenderer(IValueRenderer defaultRenderer)
	{
		this.defaultRenderer = defaultRenderer;
	}
	
	public void addValueRender(String tag, IValueRenderer valueRenderer)
	{
		map.put(tag, valueRenderer);
	}

	public IValueRenderer getValueRenderer(String tag)
	{
		return map.get(tag);
	}
}

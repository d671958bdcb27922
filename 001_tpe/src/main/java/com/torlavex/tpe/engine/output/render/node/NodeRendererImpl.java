/*
 * Default node renderer that the other renderers extend: begin and end emit nothing, and render
 * delegates the token to a value renderer.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.value.IValueRenderer;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;

public class NodeRendererImpl implements INodeRenderer {

	public NodeRendererImpl() {
		
	}
	public void begin(String tag, FormatInfo format, IOutputDriver driverProxy) {
	}
	public void end(String tag, FormatInfo format, IOutputDriver driverProxy) {
	}
	/**
	 * Chooses the value renderer by the value's tag and falls back to the manager's default when
	 * none is registered; the token's value must be non-null.
	 */
	public boolean render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {
		IValueRenderer valueRenderer = valueRendererManager.getValueRenderer(token.getValue().getTag());
		if (valueRenderer == null) {
			valueRenderer = valueRendererManager.getDefaultRenderer();
		}
		valueRenderer.render(token, driverProxy, valueRendererManager);
		return true;
	}

}

/*
 * Registry mapping node type strings to renderers; registering a type again replaces the earlier
 * renderer, and an unregistered type yields null.
 */
package com.torlavex.tpe.engine.output.render.node;

import java.util.HashMap;
import java.util.Map;

public class NodeRendererManager {

	private Map<String, INodeRenderer> map = new HashMap<String, INodeRenderer>();
	
	public NodeRendererManager() {
		
	}
	
	public void addNodeRender(String type, INodeRenderer nodeRenderer) {
		map.put(type, nodeRenderer);
	}
	public INodeRenderer getNodeRenderer(String type) {
		return map.get(type);
	}
}

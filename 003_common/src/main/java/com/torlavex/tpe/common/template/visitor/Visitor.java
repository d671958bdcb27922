/*
 * Callback pair for a Visitable walk: handleBegin on entering each node, handleEnd on leaving it,
 * both with its parent.
 */
package com.torlavex.tpe.common.template.visitor;

import java.util.Map;

public interface Visitor {

	public abstract boolean handleBegin(Visitable parent, Visitable current, Map<String, Object> props);

	public abstract void handleEnd(Visitable parent, Visitable current, Map<String, Object> props);

}

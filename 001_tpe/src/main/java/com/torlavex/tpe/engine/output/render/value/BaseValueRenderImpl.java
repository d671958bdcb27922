/*
 * Base for value renderers whose plain-text form is whatever the manager's default renderer
 * produces for the same value.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Value;

abstract public class BaseValueRenderImpl implements IValueRenderer {

    public String render(Value value, ValueRendererManager valueRendererManager) {
        return valueRendererManager.getDefaultRenderer().render(value,valueRendererManager);
    }

}

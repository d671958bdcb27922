package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Settings of one output type (Config->Output->Configuration-><type>) and its configurator.
 */
public class AltairOutputConfiguration extends AltairDocumentElement {
	private String type = null;
	private AltairOutputConfigurator configurator = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AltairOutputConfigurator getConfigurator() {
		return configurator;
	}

	public void setConfigurator(AltairOutputConfigurator configurator) {
		this.configurator = configurator;
	}

	/**
	 * The visitor has no callback of its own for this element; only its configurator is visited.
	 */
	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		if (configurator != null) {
			configurator.accept(visitor);
		}
	}
}

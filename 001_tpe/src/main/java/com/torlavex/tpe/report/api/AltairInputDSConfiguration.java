/*
 * Holds the settings of one data-source type together with an optional configurator; visiting it
 * nests the configurator's begin/end pair inside this element's own pair and skips it when none is
 * set.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Settings of one data-source type (Config->Load->Configuration-><type>) and its configurator.
 */
public class AltairInputDSConfiguration extends AltairDocumentElement {
	/**
	 * Kept as a field, apart from the inherited properties.
	 */
	private String type = null;
	private AltairInputDSConfigurator dsConfigurator = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AltairInputDSConfigurator getDSConfigurator() {
		return dsConfigurator;
	}

	public void setDSConfigurator(AltairInputDSConfigurator dsConfigurator) {
		this.dsConfigurator = dsConfigurator;
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitInputDSConfiguration(this);
		if (dsConfigurator != null) {
			dsConfigurator.accept(visitor);
		}
		visitor.endVisitInputDSConfiguration(this);
	}
}

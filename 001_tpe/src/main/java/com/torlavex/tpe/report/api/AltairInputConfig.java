/*
 * Collects the input part's registered drivers, validators and data-source type settings in three
 * lists kept in add order. accept brackets the walk with the input-configuration callbacks and
 * visits all drivers first, then all validators, then all type settings, so a visitor sees them
 * grouped by kind whatever order they were added in.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The input part of the configuration (Config->Load): registered drivers, validators and the
 * settings of each data-source type.
 */
public class AltairInputConfig extends AltairDocumentElement {
	private List<AltairInputDriver> inputDrivers = new ArrayList<AltairInputDriver>();
	private List<AltairInputDriverValidator> inputValidators = new ArrayList<AltairInputDriverValidator>();
	private List<AltairInputDSConfiguration> dsConfigurations = new ArrayList<AltairInputDSConfiguration>();

	public void addInputDriver(AltairInputDriver driver) {
		inputDrivers.add(driver);
	}

	public List<AltairInputDriver> getInputDrivers() {
		return inputDrivers;
	}

	public void addInputDriverValidator(AltairInputDriverValidator validator) {
		inputValidators.add(validator);
	}

	public List<AltairInputDriverValidator> getInputValidators() {
		return inputValidators;
	}

	public void addDSConfiguration(AltairInputDSConfiguration configuration) {
		dsConfigurations.add(configuration);
	}

	/**
	 * Like the other getters here it returns the live list, so entries a caller adds or removes
	 * are seen by later visits.
	 */
	public List<AltairInputDSConfiguration> getDSConfigurations() {
		return dsConfigurations;
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitInputConfiguration(this);
		for (AltairInputDriver driver : inputDrivers) {
			driver.accept(visitor);
		}
		for (AltairInputDriverValidator validator : inputValidators) {
			validator.accept(visitor);
		}
		for (AltairInputDSConfiguration configuration : dsConfigurations) {
			configuration.accept(visitor);
		}
		visitor.endVisitInputConfiguration(this);
	}
}

/*
 * Holds the output part's registered drivers, value renderers, node renderers and per-type
 * settings in four add-ordered lists. getDefaultOutputDriver picks a driver for an output type by
 * scanning the driver list, and accept walks the four lists in that order inside the
 * output-configuration callbacks.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The output part of the configuration (Config->Output): registered drivers, value and node
 * renderers and the settings of each output type.
 */
public class AltairOutputConfig extends AltairDocumentElement {
	private List<AltairOutputDriver> outputDrivers = new ArrayList<AltairOutputDriver>();
	private List<AltairOutputValueRenderer> valueRenderers = new ArrayList<AltairOutputValueRenderer>();
	private List<AltairOutputNodeRenderer> nodeRenderers = new ArrayList<AltairOutputNodeRenderer>();
	private List<AltairOutputConfiguration> outputConfigurations = new ArrayList<AltairOutputConfiguration>();

	public void addOutputDriver(AltairOutputDriver driver) {
		outputDrivers.add(driver);
	}

	public List<AltairOutputDriver> getOutputDrivers() {
		return outputDrivers;
	}

	/**
	 * Among drivers of the given type the first with default="true", otherwise the last one of
	 * that type; null when none has that type.
	 */
	public AltairOutputDriver getDefaultOutputDriver(String type) {
		// Holds the last matching driver seen so far; a driver marked default stops the scan, so
		// it wins over later ones. Example: A(type pdf), B(type pdf, default true), C(type pdf)
		// yields B; without any default flag it yields C.
		AltairOutputDriver defDriver = null;
		for (AltairOutputDriver driver : outputDrivers) {
			// Matching is exact and case-sensitive; drivers with no type property are passed over,
			// and a null type argument matches nothing, giving null.
			Property propType = driver.getProperty("type"); //$NON-NLS-1$
			if (propType != null && propType.getValue().getRawValue().equals(type)) {
				defDriver = driver;
				Property propDefault = driver.getProperty("default"); //$NON-NLS-1$
				// Only the exact string "true" ends the scan; "TRUE" or "yes" leave it running.
				if (propDefault != null && propDefault.getValue().getRawValue().equals("true")) { //$NON-NLS-1$
					break;
				}
			}
		}
		return defDriver;
	}

	public void addValueRenderer(AltairOutputValueRenderer renderer) {
		valueRenderers.add(renderer);
	}

	public List<AltairOutputValueRenderer> getValueRenderers() {
		return valueRenderers;
	}

	public void addNodeRenderer(AltairOutputNodeRenderer renderer) {
		nodeRenderers.add(renderer);
	}

	public List<AltairOutputNodeRenderer> getNodeRenderers() {
		return nodeRenderers;
	}

	public void addOutputConfiguration(AltairOutputConfiguration configuration) {
		outputConfigurations.add(configuration);
	}

	public List<AltairOutputConfiguration> getOutputConfigurations() {
		return outputConfigurations;
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitOutputConfiguration(this);
		for (AltairOutputDriver driver : outputDrivers) {
			driver.accept(visitor);
		}
		for (AltairOutputValueRenderer renderer : valueRenderers) {
			renderer.accept(visitor);
		}
		for (AltairOutputNodeRenderer renderer : nodeRenderers) {
			renderer.accept(visitor);
		}
		// A settings entry makes no callback of its own; only its configurator, when set, reaches
		// the visitor.
		for (AltairOutputConfiguration configuration : outputConfigurations) {
			configuration.accept(visitor);
		}
		visitor.endVisitOutputConfiguration(this);
	}
}

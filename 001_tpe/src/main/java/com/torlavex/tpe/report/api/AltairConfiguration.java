/*
 * Holds the configuration's three parts and, when visited, walks them in a fixed order: the begin
 * callback, every metadata entry in insertion order, then the input part and the output part if
 * set, then the end callback.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine configuration (tpeconfig.xml): metadata entries, the input part and the output part.
 */
public class AltairConfiguration extends AltairDocumentElement {
	private AltairInputConfig inputConfig = null;
	private AltairOutputConfig outputConfig = null;
	/**
	 * Starts as an empty list rather than null, so accept and callers can iterate it without a
	 * check.
	 */
	private List<AltairConfigMetadata> metadataList = new ArrayList<AltairConfigMetadata>();

	public AltairInputConfig getInputConfig() {
		return inputConfig;
	}

	public void setInputConfig(AltairInputConfig inputConfig) {
		this.inputConfig = inputConfig;
	}

	public AltairOutputConfig getOutputConfig() {
		return outputConfig;
	}

	public void setOutputConfig(AltairOutputConfig outputConfig) {
		this.outputConfig = outputConfig;
	}

	public void addMetadata(AltairConfigMetadata metadata) {
		metadataList.add(metadata);
	}

	public List<AltairConfigMetadata> getMetadataList() {
		return metadataList;
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitConfiguration(this);
		for (AltairConfigMetadata metadata : metadataList) {
			metadata.accept(visitor);
		}
		// Either part may be unset; a missing part is skipped, so the visitor then gets no
		// begin/end pair for it.
		if (inputConfig != null) {
			inputConfig.accept(visitor);
		}
		if (outputConfig != null) {
			outputConfig.accept(visitor);
		}
		visitor.endVisitConfiguration(this);
	}
}

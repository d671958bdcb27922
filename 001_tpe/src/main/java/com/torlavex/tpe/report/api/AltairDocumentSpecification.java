package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * A document specification: the configuration it was built with and its runtime part (what is
 * saved). Visiting it walks the runtime part only, since the configuration has its own file.
 */
public class AltairDocumentSpecification extends AltairDocumentElement {
	private AltairConfiguration config = null;
	private AltairRuntime runtime = null;

	public AltairConfiguration getConfig() {
		return config;
	}

	public void setConfig(AltairConfiguration config) {
		this.config = config;
	}

	public AltairRuntime getRuntime() {
		return runtime;
	}

	public void setRuntime(AltairRuntime runtime) {
		this.runtime = runtime;
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitDocumentSpecification(this);
		if (runtime != null) {
			runtime.accept(visitor);
		}
		visitor.endVisitDocumentSpecification(this);
	}
}

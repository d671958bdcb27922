/*
 * A leaf element whose data is all in inherited properties; visiting it makes exactly one begin
 * and one end callback.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Configurator class (implementation) of a data-source type.
 */
public class AltairInputDSConfigurator extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitInputDSConfigurator(this);
		visitor.endVisitInputDSConfigurator(this);
	}
}

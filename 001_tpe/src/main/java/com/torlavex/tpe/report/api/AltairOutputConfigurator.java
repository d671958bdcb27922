/*
 * A leaf element carrying only inherited properties; accept makes the output-configurator begin
 * and end callbacks and visits nothing else.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Configurator class (implementation) of an output type.
 */
public class AltairOutputConfigurator extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitOutputConfigurator(this);
		visitor.endVisitOutputConfigurator(this);
	}
}

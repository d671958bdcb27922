/*
 * A leaf element whose values are all inherited properties; accept issues the validator begin
 * callback then the end callback, with no children between.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Registered validator of a data-source type: type, implementation.
 */
public class AltairInputDriverValidator extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitInputDriverValidator(this);
		visitor.endVisitInputDriverValidator(this);
	}
}

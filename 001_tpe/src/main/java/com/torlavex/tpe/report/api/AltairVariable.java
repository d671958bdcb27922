package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * A template variable of a template entry: type, name, value, default.
 */
public class AltairVariable extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitVariable(this);
		visitor.endVisitVariable(this);
	}
}

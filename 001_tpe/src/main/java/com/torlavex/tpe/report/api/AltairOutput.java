package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * One requested output: type, driver (name of a registered output driver), path and the settings of its type.
 */
public class AltairOutput extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitOutput(this);
		visitor.endVisitOutput(this);
	}
}

/*
 * A leaf element holding only inherited properties; accept reports it through the input-driver
 * begin and end callbacks, visiting nothing between.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Registered input driver: name, type, implementation.
 */
public class AltairInputDriver extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitInputDriver(this);
		visitor.endVisitInputDriver(this);
	}
}

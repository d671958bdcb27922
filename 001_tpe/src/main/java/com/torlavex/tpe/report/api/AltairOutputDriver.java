/*
 * A leaf element with only inherited properties, whose "type" and "default" are what
 * getDefaultOutputDriver reads; accept makes the output-driver begin and end callbacks.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Registered output driver: name, type, implementation, default.
 */
public class AltairOutputDriver extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitOutputDriver(this);
		visitor.endVisitOutputDriver(this);
	}
}

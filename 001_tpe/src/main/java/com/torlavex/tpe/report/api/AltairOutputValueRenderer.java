/*
 * A leaf element whose data is all in inherited properties; accept issues the value-renderer begin
 * callback and then the end callback, visiting no children.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Registered value renderer: target value tag, implementation.
 */
public class AltairOutputValueRenderer extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitOutputValueRenderer(this);
		visitor.endVisitOutputValueRenderer(this);
	}
}

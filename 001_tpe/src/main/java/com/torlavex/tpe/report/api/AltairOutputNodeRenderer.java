/*
 * A leaf element whose data is all in inherited properties; accept issues the node-renderer begin
 * callback and then the end callback, visiting no children.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Registered node renderer: target element tag, implementation.
 */
public class AltairOutputNodeRenderer extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitOutputNodeRenderer(this);
		visitor.endVisitOutputNodeRenderer(this);
	}
}

package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * Metadata of a document specification or of a template.
 */
public class AltairMetadata extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitMetadata(this);
		visitor.endVisitMetadata(this);
	}
}

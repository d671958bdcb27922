package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * One entry of the configuration's Metadata section; the type is the entry's tag.
 */
public class AltairConfigMetadata extends AltairDocumentElement {
	private String type = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitConfigMetadata(this);
		visitor.endVisitConfigMetadata(this);
	}
}

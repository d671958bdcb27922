package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * A data source of a template entry: name, type, driver, URI and the settings of its type.
 */
public class AltairDataSource extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitDataSource(this);
		visitor.endVisitDataSource(this);
	}
}

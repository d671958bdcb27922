/*
 * A leaf element with only inherited properties; accept reports it through the log begin and end
 * overloads that take this instance.
 */
package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitor;

/**
 * One log destination of the runtime.
 */
public class AltairLogging extends AltairDocumentElement {

	public void accept(DocumentSpecificationVisitor visitor) throws TRSException {
		visitor.beginVisitLog(this);
		visitor.endVisitLog(this);
	}
}

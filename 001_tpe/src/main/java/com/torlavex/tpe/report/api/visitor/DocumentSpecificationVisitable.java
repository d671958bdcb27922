/*
 * Declares the one accept method through which a specification element hands itself to a visitor.
 */
package com.torlavex.tpe.report.api.visitor;

import com.torlavex.tpe.common.utils.TRSException;

public interface DocumentSpecificationVisitable{
    void accept(DocumentSpecificationVisitor visitor) throws TRSException;
}

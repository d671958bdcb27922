/*
 * Wraps one model part and pushes it and its descendants to a consumer.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.utils.TRSException;

public interface ITemplateVisitor
{
  public void accept (ITemplateConsumer consumer) throws TRSException;
}

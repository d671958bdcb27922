/*
 * Reports a property to a consumer, then passes its Value to ValueVisitor. The value step is
 * skipped when the property has no Value.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.TRSException;

public class PropertyVisitor implements ITemplateVisitor
{
  private Property property = null;
  
  public PropertyVisitor (Property property)
  {
    this.property = property;
  }
  
  public void accept (ITemplateConsumer consumer) throws TRSException
  {
    consumer.consumeProperty (property);
    
    // A property without a Value is reported on its own, with no follow-up value callback.
    if (property.getValue () != null)
    {
      ValueVisitor valuevisitor = new ValueVisitor (property.getValue ());
      valuevisitor.accept (consumer);
    }
  }
}

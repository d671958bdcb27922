/*
 * Implements every ITemplateConsumer callback as a no-op. A subclass can override only the
 * callbacks it cares about and ignore the other node kinds. Without an override, a walk over a
 * template produces no effect at all.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.TRSException;

public class EmptyTemplateConsumer implements ITemplateConsumer
{
  public void consumeUnknownEntity (Object entity)
  {   
  }
  public void consumeValue (Value entity)
  {   
  }
  public void consumeElement (Element entity)
  {
  }
  
  /**
   * This is the only callback declared to throw TRSException, matching the interface. Overrides of
   * the other callbacks cannot throw it.
   */
  public void consumeExpression (IExpression entity) throws TRSException
  {
  }
  
  public void consumeFeature (Feature entity)
  {
  }
  
  public void consumeProperty (Property entity)
  {
  }
  
  public void consumeStyle (Style entity)
  {   
  }
  
  public void consumeTemplate (Template entity)
  {   
  }
}

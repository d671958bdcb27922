/*
 * Callbacks that the ITemplateVisitor classes call for each kind of node they reach in a template
 * walk. ExpressionVisitor passes expression operands to consumeUnknownEntity. Only
 * consumeExpression may throw TRSException, which ends the walk that called it.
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

public interface ITemplateConsumer
{
  public void consumeUnknownEntity (Object entity);
  
  public void consumeTemplate (Template entity);
  
  public void consumeStyle (Style entity);
  
  public void consumeElement (Element entity);
  
  public void consumeFeature (Feature entity);
  
  public void consumeProperty (Property entity);
  
  public void consumeExpression (IExpression entity) throws TRSException;
  
  public void consumeValue (Value entity);
}

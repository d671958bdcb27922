/*
 * Pushes one element and everything beneath it to an ITemplateConsumer, depth first. The order is:
 * the element itself, its content and condition expressions, each assignment value, the data
 * link's filter and sort expressions, then its format features. After those, each child element is
 * handled recursively. Each expression goes through ExpressionVisitor and each feature through
 * FeatureVisitor. A TRSException from the consumer stops the rest of the walk and propagates to
 * the caller.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.common.template.model.VariableAssignment;
import com.torlavex.tpe.common.utils.TRSException;

public class ElementVisitor implements ITemplateVisitor
{
  private Element element = null;
  
  public ElementVisitor (Element element)
  {
    this.element = element;
  }

  public void accept (ITemplateConsumer consumer) throws TRSException
  {
    //Notify consumer
    consumer.consumeElement (element);

    //Walk expressions
    if (element.getContent () != null)
    {
      ExpressionVisitor exprvisitor = new ExpressionVisitor (element.getContent ());
      exprvisitor.accept (consumer);
    }
    
    if (element.getCondition () != null)
    {
      ExpressionVisitor exprvisitor = new ExpressionVisitor (element.getCondition ());
      exprvisitor.accept (consumer);
    }
    
    // Assignments without a value expression are skipped. The variable name alone is never
    // reported.
    for (VariableAssignment varassignment : element.getAssignments ().getAssignments ())
    {
      if (varassignment.getValue () != null)
      {
        ExpressionVisitor exprvisitor = new ExpressionVisitor (varassignment.getValue ());
        exprvisitor.accept (consumer);
      }
    }
    
    DataLink datalink = element.getData ();
    if (datalink != null)
    {
      // The filter expression is walked only when one is set. Sort clauses are then walked one by
      // one in list order.
      if (datalink.getFilter ().getAltairFilter () != null)
      {
        ExpressionVisitor exprvisitor = new ExpressionVisitor (datalink.getFilter ().getAltairFilter ());
        exprvisitor.accept (consumer);
      }
      for (SortClause clause : datalink.getSort ().getClauses ())
      {
        ExpressionVisitor exprvisitor = new ExpressionVisitor (clause.getDataexpr ()); 
        exprvisitor.accept (consumer);
      }
    }
    
    FormatInfo format = element.getFormatInfo ();
    if (format != null)
    {
      for (Feature feature : format.getFeatures ())
      {
        FeatureVisitor featurevisitor = new FeatureVisitor (feature);
        featurevisitor.accept (consumer);
      }
    }
    
    //Walk children recursively
    for (Element childelement : element.getElements ())
    {
      ElementVisitor elementvisitor = new ElementVisitor (childelement);
      elementvisitor.accept (consumer);
    }
  }
}

/*
 * A Visitor that collects, across a tree walk, the elements and properties that depend on data. An
 * element counts when it has a data link, a ScriptExpression or DataExpression as content or
 * condition, or a non-null assignments container. A property counts when its value content is such
 * an expression, or a BinaryExpression that contains one anywhere inside. Results accumulate over
 * every visit and are returned as the live lists.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.BinaryExpression;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.template.model.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetElementChildrenWithDataVisitor implements Visitor
{
  private List<Property> properties = new ArrayList<Property>();
  private List<Element> elements = new ArrayList<Element>();

  /**
   * This helper visitor walks a binary expression only to find out whether any ScriptExpression or
   * DataExpression node appears in it.
   */
  private static class HasDataInBinaryExpressionVisitor implements Visitor
  {
    private boolean hasData = false;

    public boolean getHasData ()
    {
      return hasData;
    }
    
    public boolean handleBegin (Visitable parent, Visitable current, Map<String, Object> props)
    {
      if (current instanceof ScriptExpression || current instanceof DataExpression)
      {
        hasData = true;
        // Once a data node is found, returning false stops descending below it. Other branches may
        // still be walked, but the flag stays true.
        return false;
      }
      else
      {
        return true;
      }
    }

    public void handleEnd (Visitable parent, Visitable current, Map<String, Object> props)
    {
      //Do nothing
    }
  }

  public boolean handleBegin (Visitable parent, Visitable current, Map<String, Object> props)
  {
    if (current instanceof Element)
    {
      Element el = (Element) current;
      if (el.getData () != null)
      {
        elements.add (el);
      }
      else if (el.getContent () != null
          && (el.getContent () instanceof ScriptExpression || el.getContent () instanceof DataExpression))
      {
        elements.add (el);
      }
      else if (el.getCondition () != null
          && (el.getCondition () instanceof ScriptExpression || el.getCondition () instanceof DataExpression))
      {
        elements.add (el);
      }
      else if (el.getAssignments () != null)
      {
        elements.add (el);
      }
    }
    else if (current instanceof Property)
    {
      Property p = (Property) current;
      if (p.getValue () != null && p.getValue ().getContent () != null)
      {
        Object content = p.getValue ().getContent ();
        if (content instanceof ScriptExpression || content instanceof DataExpression)
        {
          properties.add (p);
        }
        else if (content instanceof BinaryExpression)
        {
          BinaryExpression binExp = (BinaryExpression) content;
          HasDataInBinaryExpressionVisitor hasDataVisitor = new HasDataInBinaryExpressionVisitor ();
          // The binary expression is walked on its own with the helper visitor. For example, a
          // constant combined with a DataExpression sets the flag, and the property is added.
          binExp.visit (parent, hasDataVisitor);
          if (hasDataVisitor.getHasData ())
          {
            properties.add (p);
          }
          // Returning false stops the outer walk from going into this property's children, since
          // the binary expression has just been inspected.
          return false;
        }
      }
    }
    // Every other node, collected or not, lets the walk continue into its children.
    return true;
  }

  public void handleEnd (Visitable parent, Visitable current, Map<String, Object> props)
  {
    //Do nothing
  }

  /**
   * @return Returns the properties.
   */
  public List<Property> getProperties ()
  {
    return properties;
  }

  /**
   * @return Returns the elements.
   */
  public List<Element> getElements ()
  {
    return elements;
  }
}

/*
 * Pairs a variable name with the expression whose result is assigned to it. visit reports the
 * assignment and then walks the expression as its child, with the assignment as parent. That walk
 * is skipped when handleBegin returns false or when no expression is set, but handleEnd is still
 * called.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

public class VariableAssignment implements Visitable
{
  private String variable = null;
  private IExpression value = null;

  public VariableAssignment ()
  {
    
  }
  
  public VariableAssignment (String variable, IExpression value)
  {
    this.variable = variable;
    this.value = value;
  }
  
  public String getVariable ()
  {
    return this.variable;
  }
  
  public IExpression getValue ()
  {
    return this.value;
  }

  public void setVariable (String variable)
  {
    this.variable = variable;
  }
  
  public void setValue (IExpression value)
  {
    this.value = value;
  }
  
  @Override
public void visit (Visitable v, Visitor visitor)
  {
    if (visitor.handleBegin (v, this, null))
    {
      // A bare name with no expression is reported to the visitor without any child walk.
      if (value != null)
      {
        value.visit (this, visitor);
      }
    }
    visitor.handleEnd (v, this, null);
  }
}

/*
 * Wraps a Feature and reads and writes the variable's fields as properties of that feature, named
 * "name", "value", "type" and "default". When a property is missing, the getters return "" for
 * text and null for values. setName and setDefaultValue silently do nothing in that case, while
 * setValue adds the missing property.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

public class TemplateVariable implements Visitable
{
  private Feature feature = null;
  
  public TemplateVariable ()
  {
  }
  
  public TemplateVariable (Feature feature)
  {
    this.feature = feature;
  }
  
  /**
   * Replaces the wrapped feature, so every accessor reads from the new one afterwards.
   */
  public void setContent (Feature feature)
  {
    this.feature = feature;
  }

  public String getName ()
  {
    Property prop = PropertyUtils.findProperty (feature, "name");
    if (prop == null)
    {
      return "";
    }
    // A "name" property that is found must carry a Value, because getRawValue is called on it
    // directly.
    return prop.getValue ().getRawValue ();
  }
  
  public void setName (String value)
  {
    Property prop = PropertyUtils.findProperty (feature, "name");
    if (prop == null)
    {
      return;
    }
    // Edits the content of the existing Value in place. setValue, by contrast, swaps in a new
    // Value object.
    prop.getValue ().setContent (value);
  }
  
  public Value getValue ()
  {
    Property prop = PropertyUtils.findProperty (feature, "value");
    if (prop == null)
    {
      return null;
    }

    return prop.getValue ();
  }

  public void setValue (Value val)
  {
    Property prop = PropertyUtils.findProperty (feature, "value");
    if (prop == null)
    {
      // When the feature has no "value" property, a new one is appended. This is the only setter
      // that adds a property.
      prop = new Property ("value", val);
      feature.addProperty (prop);
    }
    else
    {
      prop.setValue(val);
    }
  }

  public String getType ()
  {
    Property prop = PropertyUtils.findProperty (feature, "type");
    if (prop == null)
    {
      return "";
    }
    return prop.getValue ().getRawValue ();
  }
  
  public Value getDefaultValue ()
  {
    Property prop = PropertyUtils.findProperty (feature, "default");
    if (prop == null)
    {
      return null;
    }

    return prop.getValue ();
  }
  
  public void setDefaultValue (String value)
  {
    Property prop = PropertyUtils.findProperty (feature, "default");
    if (prop == null)
    {
      return;
    }
    prop.getValue ().setContent (value);
  }

  @Override
public void visit (Visitable v, Visitor visitor)
  {
    // The props map passed here is null, so visitors must not write to it for this node.
    if (visitor.handleBegin (v, this, null))
    {
      if (feature != null)
      {
        feature.visit (this, visitor);
      }
    }
    visitor.handleEnd (v, this, null);
  }

  /**
   * @return Returns the feature.
   */
  public Feature getFeature ()
  {
    return feature;
  }
}

/*
 * A Visitor that collects every Property in the walked tree with a given name. When a value is
 * also given, it only collects those whose Value content equals that value. handleBegin always
 * returns true, so the whole tree is searched. Matches accumulate in visit order and can be read
 * through getPropretiesFound afterwards.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetPropertiesByNameAndValueVisitor implements Visitor
{
  private String name;
  private String oldVal;

  private List<Property> propretiesFound = new ArrayList<Property>();

  public GetPropertiesByNameAndValueVisitor (String name, String oldValue )
  {
    this.name = name;
    if ( this.name == null)
    {
      // The name is the mandatory match key, so null is rejected here.
      throw new IllegalArgumentException ("Property name must be not null!!!");
    }
    this.oldVal = oldValue;
  }

  public GetPropertiesByNameAndValueVisitor (String name)
  {
    this(name, null);
  }

  public boolean handleBegin (Visitable parent, Visitable current, Map<String, Object> props)
  {

    if (current instanceof Property)
    {
      Property p = (Property) current;

      // Properties with no Value never match, even when only the name is given.
      if (p.getValue () != null && name.equals(p.getName()))
      {
        // Compares the given string with the content object. For example, with name "color" and
        // value "red", a color property whose content is "red" is added, and one with "blue" is
        // skipped.
        if ( oldVal != null && oldVal.equals(p.getValue().getContent()) )
        {
          propretiesFound.add(p);
        }
        else if ( oldVal == null )
        {
          // With no value given, every property with a matching name and a non-null Value is
          // collected.
          propretiesFound.add(p);
        }
      }
    }
    return true;
  }

  public void handleEnd (Visitable parent, Visitable current, Map<String, Object> props)
  {
    //Do nothing
  }

  public List<Property> getPropretiesFound ()
  {
    return propretiesFound;
  }

}

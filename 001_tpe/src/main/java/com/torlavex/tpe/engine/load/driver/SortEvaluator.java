package com.torlavex.tpe.engine.load.driver;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;

import java.util.Iterator;
import java.util.List;

/**
 * Evaluates sort clauses on a pair of entities.
 */
public class SortEvaluator
{
    private List<SortClause> sortClauses = null;

    public SortEvaluator(ExecutionToken et)
    {
        // List order sets column priority: the first clause decides unless its values tie.
        sortClauses = et.getSort().getClauses();
    }

    // Evaluate sort rule. Inspecting the first sort column which provides
    // in a deterministic condition choice, or evaluating the next sort column
    // until we get a value or there is no sort columns left.
    public boolean eval(Entity e1, Entity e2)
    {
        // If we didn't provide enough information we assume
        // 'true' as result.
        if (e1 == null || e2 == null)
        {
            return true;
        }

        SortClause sort;

        for (int i = 0; i < sortClauses.size(); i++)
        {
            sort = sortClauses.get(i);
            String qualifiedName = sort.getDataexpr().getQName();
            SortClause.Direction direction = sort.getDirection();

            // Both entities must carry a property named by every clause; a missing one yields
            // null, and compareTo then throws NullPointerException.
            String val1 = getPropValue(e1, qualifiedName);
            String val2 = getPropValue(e2, qualifiedName);

            switch (direction)
            {
                case SORT_ASC:
                    // Values are compared as strings by UTF-16 code units, so numbers sort as
                    // text: "10" comes before "9".
                    if (val1.compareTo(val2) < 0)
                    {
                        return true;
                    }
                    else if (val1.compareTo(val2) > 0)
                    {
                        return false;
                    }
                    // else val1 == val2
                    break;
                case SORT_DESC:
                    if (val1.compareTo(val2) < 0)
                    {
                        return false;
                    }
                    else if (val1.compareTo(val2) > 0)
                    {
                        return true;
                    }
                    // else val1 == val2
                    break;
            }
        }

        // When every column ties, the result is true, so eval reads as "e1 may stay before or
        // equal to e2".
        return true;
    }

    private String getPropValue(Entity e, String propName)
    {
        Iterator<?> it = e.getProperties().iterator();
        while (it.hasNext())
        {
            Property prop = (Property)it.next();
            // The first property with a matching name wins; later duplicates are ignored.
            if (prop.getName().equals(propName))
            {
                return prop.getValue().getRawValue();
            }
        }
        return null;

    }
}

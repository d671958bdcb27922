/*
 * Template exception subtype built from a message alone, so callers can catch this case
 * separately.
 */
package com.torlavex.tpe.common.template.api;

public class UniqueDataSourceConstraintExceprion extends TemplateException
{
    private static final long serialVersionUID = 1L;

    public UniqueDataSourceConstraintExceprion(String msg)
    {
        super(msg);
    }
}

/*
 * Template exception subtype carrying only a message, so callers can catch this constraint case by
 * type.
 */
package com.torlavex.tpe.common.template.api;

public class UniqueSchemaConstraintException extends TemplateException
{

    private static final long serialVersionUID = 1L;

    public UniqueSchemaConstraintException(String msg)
    {
        super(msg);
    }
}

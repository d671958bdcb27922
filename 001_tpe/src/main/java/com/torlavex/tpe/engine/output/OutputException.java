/*
 * Unchecked exception for output failures; OutputController wraps InterruptedException from its
 * sleep and join in it, so callers need no throws clause.
 */
package com.torlavex.tpe.engine.output;

public class OutputException extends RuntimeException
{
    /**
     * Generated serial UID
     */
    private static final long serialVersionUID = -7789555951825697103L;
    
    public OutputException(String message)
    {
        super(message);
    }
    
    public OutputException(Exception source)
    {
        super(source);
    }

    public OutputException (String message,
                            Throwable t)
    {
        super(message, t);
    }
}

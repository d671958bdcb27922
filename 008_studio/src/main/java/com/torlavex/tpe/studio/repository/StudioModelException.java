/*
 * Unchecked exception that carries only a message string and no cause.
 */
package com.torlavex.tpe.studio.repository;

public class StudioModelException extends RuntimeException
{
  private static final long serialVersionUID = -710427703113599395L;

  public StudioModelException(String msg)
  {
    super(msg);
  }
}

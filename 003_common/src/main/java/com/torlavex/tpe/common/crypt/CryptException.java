package com.torlavex.tpe.common.crypt;

/**
 * This is generic Exception for Crypt classes.
 * 
 *
 */
public class CryptException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CryptException(Throwable e)
	{
		super(e) ;
	}
}

/*
 * Checked exception used to report failures in these utilities; the single-cause constructor
 * reuses the cause's message, so its argument must not be null.
 */
package com.torlavex.tpe.common.utils;

public class TRSException extends Exception {
	  private static final long serialVersionUID = -8504406329651075041L;
	  
	  public TRSException (Throwable e) {
		  super(e.getMessage(),e);
	  }
	  
	  public TRSException (String reason,Throwable e) {
		  super(reason,e);
	  }
	  
	  public TRSException(String s) {
		  super(s);
	  }
	  

}

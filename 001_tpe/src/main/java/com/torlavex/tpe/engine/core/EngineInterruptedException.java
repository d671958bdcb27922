/*
 * Checked exception signalling an interrupted run; the engine maps it to the interrupted status.
 */
package com.torlavex.tpe.engine.core;

public class EngineInterruptedException extends Exception {
	private static final long serialVersionUID = -7501389933336693043L;		
}

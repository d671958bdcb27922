/*
 * Declares two ways to run a DXL file, each returning a boolean or throwing RunDXLException.
 */
package com.torlavex.tpe.doors;

public interface IRunDXL {
	
	public boolean runDXLWithDoorsDefInstance(String defDoorsInstancePath, String strCompleteDXLPath) throws RunDXLException;
	public boolean runDXLWithDoorsNewInstance(String defDoorsInstancePath, String strCompleteDXLPath, String doorsExePath) throws RunDXLException;
}

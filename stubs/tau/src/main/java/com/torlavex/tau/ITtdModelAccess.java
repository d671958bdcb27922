// Stand-in for the Tau modelling tool's Java API (the host program can't be had): loads projects.
package com.torlavex.tau;

public interface ITtdModelAccess {

	ITtdModel loadProject(String uri, boolean load, ITtdMessageList log) throws APIError;
}

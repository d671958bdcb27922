// Stand-in for the Tau modelling tool's Java API (the host program can't be had): a loaded model, itself the top element.
package com.torlavex.tau;

import java.util.List;

public interface ITtdModel extends ITtdEntity {

	ITtdEntity findByGuid(String guid) throws APIError;

	Object invokeAgent(ITtdEntity agent, ITtdEntity context, List<Object> args) throws APIError;
}

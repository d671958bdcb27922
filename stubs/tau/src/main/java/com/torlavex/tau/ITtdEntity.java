// Stand-in for the Tau modelling tool's Java API (the host program can't be had): an element of a model.
package com.torlavex.tau;

public interface ITtdEntity {

	String getMetaClassName();

	String getDescriptiveName();

	String unparse() throws APIError;

	String getValue(String attrName, int index) throws APIError;
}

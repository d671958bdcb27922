// Stand-in for the Tau modelling tool's Java API (the host program can't be had): an element that has a picture (a diagram).
package com.torlavex.tau;

public interface ITtdPresentationElement extends ITtdEntity {

	void generateImage(ImageKind kind, String path) throws APIError;
}

// Stand-in for the Tau modelling tool's Java API (the host program can't be had): image formats of a diagram.
package com.torlavex.tau;

public enum ImageKind {
	IK_JPEG
}

// Stand-in for the Tau modelling tool's Java API (the host program can't be had): severity of a load message.
package com.torlavex.tau;

public enum MessageSeverity {
	MS_INFO, MS_ERROR
}

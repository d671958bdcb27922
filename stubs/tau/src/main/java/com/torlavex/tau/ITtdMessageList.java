// Stand-in for the Tau modelling tool's Java API (the host program can't be had): receiver of load messages.
package com.torlavex.tau;

public interface ITtdMessageList {

	void addMessage(String text, MessageSeverity severity, ITtdEntity subject);
}

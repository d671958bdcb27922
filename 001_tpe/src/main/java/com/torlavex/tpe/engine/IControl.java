/*
 * Pause, stop and resume commands that the engine forwards to its currently running executor.
 */
package com.torlavex.tpe.engine;

public interface IControl {
	void pause();
	void stop();
	void resume();
}

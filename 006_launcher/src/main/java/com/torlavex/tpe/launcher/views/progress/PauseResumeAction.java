package com.torlavex.tpe.launcher.views.progress;

import com.torlavex.tpe.launcher.operation.EngineCommand;

import java.util.Observable;

/**
 * The progress dialog's Pause/Resume button: asks the engine controller to pause the run, and on the
 * next press to resume it.
 */
public class PauseResumeAction extends Observable {

	private static PauseResumeAction instance = null;

	private boolean paused = false;

	public static PauseResumeAction getInstance() {
		if (instance == null) {
			instance = new PauseResumeAction();
		}
		return instance;
	}

	public void run() {
		paused = !paused;
		setChanged();
		notifyObservers(new EngineCommand(paused ? EngineCommand.ENGINE_PAUSE : EngineCommand.ENGINE_RESUME));
	}

	/**
	 * A new run starts unpaused.
	 */
	public void reset() {
		paused = false;
	}
}

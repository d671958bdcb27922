package com.torlavex.tpe.launcher.views.progress;

import com.torlavex.tpe.launcher.operation.EngineCommand;

import java.util.Observable;

/**
 * The progress dialog's Abort button: tells the engine controller to stop the run (ENGINE_FINISHED).
 */
public class AbortAction extends Observable {

	private static AbortAction instance = null;

	public static AbortAction getInstance() {
		if (instance == null) {
			instance = new AbortAction();
		}
		return instance;
	}

	public void run() {
		setChanged();
		notifyObservers(new EngineCommand(EngineCommand.ENGINE_FINISHED));
	}
}

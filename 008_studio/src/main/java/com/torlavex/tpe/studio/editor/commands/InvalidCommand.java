/*
 * A GEF command whose canExecute and canUndo both return false, so it never runs.
 */
package com.torlavex.tpe.studio.editor.commands;

import org.eclipse.gef.commands.Command;

public class InvalidCommand extends Command {
	@Override
	public boolean canExecute() {
		return false;
	}
	@Override
	public boolean canUndo() {
		return false;
	}
}

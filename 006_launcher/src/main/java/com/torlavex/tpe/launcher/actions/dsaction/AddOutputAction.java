/*
 * Menu action that adds one output, written by the given driver, to the current document
 * specification. run executes a fresh AddOutputOperation once, with no monitor. execute builds the
 * output from the driver's type and name, lets that type's configurator fill it from the
 * configuration, clears the redo stack and calls redo. redo adds the output and undo removes it.
 * Each of them pushes a clone of the operation onto the undo or redo stack and reports the
 * document as changed. Every step needs a current document specification in AltairRepository.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.engine.output.configurator.IOutputConfigurator;
import com.torlavex.tpe.engine.output.configurator.OutputConfiguratorManager;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputDriver;
import com.torlavex.tpe.report.api.AltairRuntime;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;

/**
 * Adds to the document specification a new output written by the given driver, made as the builder
 * makes the default outputs: "type" and "driver" set, then filled by the type's configurator.
 */
public class AddOutputAction extends Action {

	private final AltairOutputDriver driver;

	public AddOutputAction(AltairOutputDriver driver) {
		// The menu label is the driver's "name" value, the same value later stored in the output's
		// "driver" property.
		super(driver.getProperty("name").getValue().getRawValue());
		this.driver = driver;
	}

	public void run() {
		try {
			// Null monitor and info are passed, which is enough because execute, redo and undo
			// only forward them and never read them.
			new AddOutputOperation(driver).execute(null, null);
		} catch (ExecutionException e) {
			Logger.getLogger(getClass()).info(TRSMessageBundle.getInstance().getMessage("action.add_output.error_execute"));
			Logger.getLogger(getClass()).debug(e);
		}
	}

	/**
	 * Undoable add of one output; copies of it are kept on the repository's undo and redo stacks.
	 */
	static class AddOutputOperation extends AbstractOperation implements Cloneable {

		private final AltairOutputDriver driver;

		private AltairOutput output = null;

		AddOutputOperation(AltairOutputDriver driver) {
			super("label");
			this.driver = driver;
		}

		public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			AltairConfiguration config = AltairRepository.getInstance().getDocumentSpecification().getConfig();
			String type = driver.getProperty("type").getValue().getRawValue();
			// A new output object is made only in execute. redo and undo then add and remove this
			// same object.
			output = new AltairOutput();
			output.addProperty(new Property("type", new Value(null, type)));
			output.addProperty(new Property("driver", new Value(null, driver.getProperty("name").getValue().getRawValue())));
			// The configurator is chosen by the driver's type, for example "Html", and fills the
			// output's remaining properties from the configuration.
			IOutputConfigurator configurator = OutputConfiguratorManager.getInstance(config).getConfigurator(type);
			configurator.configure(output, config);
			// A new edit makes the old redo history invalid, so the redo stack is cleared before
			// redo pushes onto the undo stack.
			AltairRepository.getInstance().getRedoStack().clear();
			return redo(monitor, info);
		}

		public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			AltairRepository.getInstance().getDocumentSpecification().getRuntime().addOutput(output);
			push(true);
			return Status.OK_STATUS;
		}

		public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			AltairRuntime runtime = AltairRepository.getInstance().getDocumentSpecification().getRuntime();
			runtime.removeOutput(output);
			push(false);
			return Status.OK_STATUS;
		}

		/**
		 * Pushes a clone of this operation onto the undo stack after redo, or onto the redo stack
		 * after undo. If cloning fails, the failure is logged, but the document is still marked
		 * dirty and observers are told of the change.
		 */
		private void push(boolean undo) {
			try {
				(undo ? AltairRepository.getInstance().getUndoStack() : AltairRepository.getInstance().getRedoStack())
						.add((AbstractOperation) clone());
			} catch (CloneNotSupportedException e) {
				Logger.getLogger(getClass()).info(TRSMessageBundle.getInstance().getMessage(
						undo ? "action.add_output.error_undo_add" : "action.add_output.error_redo_add"));
				Logger.getLogger(getClass()).debug(e);
			}
			AltairRepository.getInstance().notifyDocChanged();
		}
	}
}

package com.torlavex.tpe.launcher.views.progress;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.browser.ResultsDialog;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.operation.EngineCommand;
import com.torlavex.tpe.report.api.AltairResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Non-blocking dialog that follows a run: it shows the engine's progress messages and offers Abort
 * and Pause/Resume. When the run ends it enables the main window again, shows the results page of
 * a successful run (unless results are turned off) and, for a command-line run, then closes the
 * workbench.
 */
public class ProgressDialog extends Dialog implements Observer {

	private static final int ABORT_ID = 1025;

	private static final int PAUSE_ID = 1026;

	private final Rectangle parentBounds;

	private final boolean closeOnFinish;

	private Text messages = null;

	private boolean finished = false;

	/**
	 * Opens a new dialog centred on parentBounds and returns it while the run goes on.
	 */
	public static ProgressDialog getInstance(Rectangle parentBounds, boolean closeOnFinish) {
		ProgressDialog dialog = new ProgressDialog(parentBounds, closeOnFinish);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private ProgressDialog(Rectangle parentBounds, boolean closeOnFinish) {
		super((Shell) null);
		this.parentBounds = parentBounds;
		this.closeOnFinish = closeOnFinish;
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.ON_TOP);
		PauseResumeAction.getInstance().reset();
	}

	private static String msg(String key) {
		return TRSMessageBundle.getInstance().getMessage(key);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(msg("progress.title"));
	}

	protected Point getInitialLocation(Point size) {
		return new Point(parentBounds.x + (parentBounds.width - size.x) / 2, parentBounds.y + (parentBounds.height - size.y) / 2);
	}

	protected Point getInitialSize() {
		return new Point(500, 300);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		messages = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP | SWT.BORDER);
		messages.setLayoutData(new GridData(GridData.FILL_BOTH));
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, PAUSE_ID, msg("progress.pause"), false);
		createButton(parent, ABORT_ID, msg("progress.abort"), true);
	}

	protected void buttonPressed(int buttonId) {
		if (finished) {
			close();
		} else if (buttonId == ABORT_ID) {
			AbortAction.getInstance().run();
		} else if (buttonId == PAUSE_ID) {
			PauseResumeAction.getInstance().run();
		}
	}

	/**
	 * The controller's EngineCommands arrive on the engine thread; they are handled on the UI thread.
	 */
	public void update(Observable o, final Object arg) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				handle((EngineCommand) arg);
			}
		});
	}

	private void handle(EngineCommand cmd) {
		switch (cmd.getFlag()) {
			case EngineCommand.ENGINE_PROGRESS:
				if (messages != null && !messages.isDisposed()) {
					messages.append(cmd.getMessageContent() + "\n");
				}
				break;
			case EngineCommand.ENGINE_PAUSE:
				setButtonText(PAUSE_ID, msg("progress.resume"));
				break;
			case EngineCommand.ENGINE_RESUME:
				setButtonText(PAUSE_ID, msg("progress.pause"));
				break;
			case EngineCommand.ENGINE_FINISHED:
				finished((Integer) cmd.getMessageContent());
				break;
		}
	}

	private void setButtonText(int id, String text) {
		Button button = getButton(id);
		if (button != null && !button.isDisposed()) {
			button.setText(text);
		}
	}

	/**
	 * status 0 is a successful run, 1 a failed one, -1 one ended by an exception.
	 */
	private void finished(int status) {
		finished = true;
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			window.getShell().setEnabled(true);
		}
		Button pause = getButton(PAUSE_ID);
		if (pause != null && !pause.isDisposed()) {
			pause.setEnabled(false);
		}
		setButtonText(ABORT_ID, msg("dialogs.close"));
		if (status == 0 && AltairRepository.getInstance().isShowResults()) {
			showResults();
		}
		if (closeOnFinish) {
			close();
			PlatformUI.getWorkbench().close();
		}
	}

	/**
	 * Local runs list the engine's output files in a generated page; remote runs show the service's
	 * download page.
	 */
	private void showResults() {
		ResultsDialog results = new ResultsDialog(getShell());
		if ("choiceLocal".equals(Activator.getDefault().getPreferenceStore().getString("engineLocationPreference"))) {
			List<File> files = new ArrayList<File>();
			for (AltairResult result : AltairRepository.getInstance().getEngine().getOutResults()) {
				files.add(new File(result.getProperty("path").getValue().getRawValue()));
			}
			try {
				results.setURL(results.createHtmlPage(files));
			} catch (IOException e) {
				Logger.getLogger(getClass()).info(e.getMessage());
				Logger.getLogger(getClass()).debug(e);
				return;
			}
		} else {
			results.setURL(AltairRepository.getInstance().getRemoteResultPage());
		}
		results.open();
	}
}

/*
 * Opens an empty template through StudioFixture and tries to save it twice through
 * StudioRepository.saveTemplate. Each try must return false, show the no-licence dialog and write
 * no file. A timer queued before each save notes the title of the next visible shell and closes
 * it.
 */
package com.torlavex.tpe.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Save in the studio needs a licence; the licence stand-in refuses every check-out. Needs a
 * display (Xvfb).
 */
public class StudioSaveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Titles of the closed dialogs, in order; the test expects exactly two no-licence titles.
	 */
	private final List<String> dialogs = new ArrayList<String>();

	@Test
	public void everySaveIsRefusedWithoutALicence() throws Exception {
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		StudioFixture.open(b.create());
		File file = new File(tmp.getRoot(), "saved.dta");
		// Queued before the save because the test thread gets control back only when saveTemplate
		// returns.
		closeNextDialog();
		assertFalse(StudioRepository.getInstance().saveTemplate(file.toURI()));
		closeNextDialog();
		assertFalse(StudioRepository.getInstance().saveTemplate(file.toURI()));
		String noLicence = StudioMessageBundle.getInstance().getMessage("messages.studio_repository.license.no_license");
		assertEquals(Arrays.asList(noLicence, noLicence), dialogs);
		assertFalse(file.exists());
	}

	/** Notes the title of the next dialog that opens and closes it. */
	private void closeNextDialog() {
		final Display display = Display.getDefault();
		// Polls every 50 ms. It closes the first visible shell it finds and stops, so each call
		// handles one dialog.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						dialogs.add(shell.getText());
						shell.close();
						return;
					}
				}
				// No visible shell yet: the same Runnable is scheduled again.
				display.timerExec(50, this);
			}
		});
	}
}

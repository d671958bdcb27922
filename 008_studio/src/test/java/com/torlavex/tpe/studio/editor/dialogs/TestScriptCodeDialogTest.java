package com.torlavex.tpe.studio.editor.dialogs;

import static org.junit.Assert.assertEquals;

import com.torlavex.tpe.studio.StudioFixture;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Test Script > Run in the expression editor's script tab. The script engine is looked up with a
 * context class loader that, as inside the OSGi framework, sees no script engine factory. Needs a
 * display (Xvfb).
 */
public class TestScriptCodeDialogTest {

	@Test
	@SuppressWarnings("unchecked")
	public void runShowsTheValueTheScriptComputesFromTheTypedValues() {
		Shell shell = new Shell(Display.getDefault());
		TestScriptCodeDialog dialog = new TestScriptCodeDialog(shell, Arrays.asList("price", "count"), "price * count");
		dialog.setBlockOnOpen(false);
		dialog.open();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(ClassLoader.getPlatformClassLoader());
		try {
			List<Text> values = (List<Text>) StudioFixture.get(dialog, "valueTexts");
			values.get(0).setText("2.5");
			values.get(1).setText("4");
			dialog.buttonPressed(IDialogConstants.CLIENT_ID + 1);
			assertEquals("10.0", ((Text) StudioFixture.get(dialog, "resultText")).getText());
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
			shell.dispose();
		}
	}
}

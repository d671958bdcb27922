package com.torlavex.tpe.studio.editor.dialogs;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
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
	public void runShowsTheValueTheScriptComputesFromTheTypedValues() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		TestScriptCodeDialog dialog = new TestScriptCodeDialog(shell, Arrays.asList("price", "count"), "price * count");
		dialog.setBlockOnOpen(false);
		dialog.open();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(ClassLoader.getPlatformClassLoader());
		try {
			List<Text> values = (List<Text>) field(dialog, "valueTexts");
			values.get(0).setText("2.5");
			values.get(1).setText("4");
			dialog.buttonPressed(IDialogConstants.CLIENT_ID + 1);
			assertEquals("10.0", ((Text) field(dialog, "resultText")).getText());
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
			shell.dispose();
		}
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}

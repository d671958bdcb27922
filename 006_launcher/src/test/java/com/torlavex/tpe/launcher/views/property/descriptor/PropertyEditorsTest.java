package com.torlavex.tpe.launcher.views.property.descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.torlavex.tpe.launcher.views.property.PasswordProperty;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Properties view's editors take the values AltairPropertyProvider gives them (the raw text,
 * a PasswordProperty for passwords) and hand back what it stores. Needs a display (xvfb-run).
 */
public class PropertyEditorsTest {

	private Shell shell;

	@Before
	public void setUp() {
		assumeTrue(System.getenv("DISPLAY") != null);
		shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		if (shell != null)
			shell.dispose();
	}

	@Test
	public void booleanAndPasswordEditorsTakeTheProviderValues() {
		CellEditor check = new CheckBoxPropertyDescriptor("p", "p").createPropertyEditor(shell);
		check.setValue("true");
		assertEquals(Boolean.TRUE, check.getValue());
		check.setValue("false");
		assertEquals(Boolean.FALSE, check.getValue());

		CellEditor password = new PasswordPropertyDescriptor("p", "p").createPropertyEditor(shell);
		password.setValue(new PasswordProperty("secret"));
		assertEquals("secret", password.getValue());
	}
}

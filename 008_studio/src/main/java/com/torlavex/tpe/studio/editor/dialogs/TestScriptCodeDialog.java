/*
 * Builds one labelled input per checked data item and evaluates the script against those inputs
 * when Run is pressed. The dialog stays open after Run, so values can be changed and run again.
 * Names, inputs and the result field are filled in createDialogArea; buttonPressed then binds the
 * values and writes either the result or the script error.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user give a test value to each checked data item of a script expression and evaluates
 * the script with them (bound by name, as ExpressionEditor.checkScript does), showing the result
 * or the script error.
 */
public class TestScriptCodeDialog extends Dialog {

	/**
	 * Offset from CLIENT_ID so it cannot clash with the standard JFace button ids such as OK_ID.
	 */
	private static final int RUN_ID = IDialogConstants.CLIENT_ID + 1;

	/**
	 * names and valueTexts are parallel: the text at index i holds the test value for names[i].
	 */
	private List<String> names = null;
	private String script = null;
	private List<Text> valueTexts = new ArrayList<Text>();
	private Text resultText = null;

	public TestScriptCodeDialog(Shell parentShell, List<String> checkedItems, String script) {
		super(parentShell);
		this.names = checkedItems;
		this.script = script;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText(StudioMessageBundle.getInstance().getMessage("dialogs.test_script.title"));
		container.setLayout(new GridLayout(2, false));
		// Two grid columns put each name label beside its input field, one row per checked item.
		for (String name : names) {
			new Label(container, SWT.NONE).setText(name);
			Text text = new Text(container, SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			valueTexts.add(text);
		}
		// The result label and area form the last row; the width and height hints give the area
		// room for multi-line output.
		new Label(container, SWT.NONE).setText(StudioMessageBundle.getInstance().getMessage("dialogs.test_script.result_label"));
		resultText = new Text(container, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
		GridData gData = new GridData(GridData.FILL_BOTH);
		gData.widthHint = 300;
		gData.heightHint = 60;
		resultText.setLayoutData(gData);
		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Run is the default button, so pressing Enter evaluates the script rather than closing
		// the dialog.
		createButton(parent, RUN_ID, StudioMessageBundle.getInstance().getMessage("dialogs.test_script.run_button"), true);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Any button other than Run goes to the JFace handling, which closes the dialog for OK.
		if (buttonId != RUN_ID) {
			super.buttonPressed(buttonId);
			return;
		}
		// A new engine on each run, so bindings from an earlier run do not carry over. When the
		// manager finds no engine by that name, the Nashorn factory supplies one.
		ScriptEngine jsEngine = new ScriptEngineManager().getEngineByName("JavaScript");
		if (jsEngine == null)
			jsEngine = new NashornScriptEngineFactory().getScriptEngine();
		try {
			for (int i = 0; i < names.size(); i++) {
				// Values are bound as strings from getText, so with a and b set to 2 and 3 the
				// script a + b yields "23".
				jsEngine.put(names.get(i), valueTexts.get(i).getText());
			}
			// String.valueOf turns a null script result into the text "null" instead of failing.
			resultText.setText(String.valueOf(jsEngine.eval(script)));
		} catch (ScriptException e) {
			// Only script errors are caught; the message follows a localised prefix in the result
			// area.
			resultText.setText(StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.script_expression.error_in_script_message") + e.getMessage());
		}
	}
}

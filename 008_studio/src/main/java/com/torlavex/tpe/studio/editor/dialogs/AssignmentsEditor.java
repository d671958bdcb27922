/*
 * Lets the user build the variable-to-expression assignments for a template in a resizable modal
 * dialog, working on copies of the assignments held by the AssignmentsData. Rows in the SWT list
 * sit at the same positions as entries in the copied Assignments, and getSelected relies on this
 * to find the chosen variable. fillAssignments rebuilds the rows from that container after each
 * edit or delete. Add offers only template variables that have no assignment yet, through
 * ValuePicker, gives the new entry a constant expression and goes straight into editing it with
 * ExpressionEditor. open blocks until the shell is disposed and returns whether OK was pressed;
 * getNewAssignments returns the edited copies either way, so callers check that result first.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Assignments;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.model.VariableAssignment;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.AssignmentsData;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class AssignmentsEditor extends Dialog {

	private Assignments assignments= null;
	private AssignmentsData data = null;
	private Shell shell = null;
	private List assignmentsList = null;

	private static final int WIDTH = 400;
	private static final int HEIGHT = 300;
		
	/**
	 * Set to SWT.OK only by the OK button; closing from the window trim leaves SWT.CANCEL.
	 */
	private int result = SWT.CANCEL;
	
	public AssignmentsEditor(Shell parent, AssignmentsData data) {
		super(parent);
		this.data = data;
		// Add, edit and delete act on this new container of copies, not on the one held by data.
		this.assignments = new Assignments();
		for (VariableAssignment original : data.getAssignments().getAssignments()) {
			VariableAssignment copy = new VariableAssignment();
			copy.setVariable(original.getVariable());
			copy.setValue(original.getValue());
			this.assignments.addAssignment(copy);
		}
	}
	
	public Assignments getNewAssignments() {
		return assignments;
	}
	
	/**
	 * Each row reads "variable - value", using the expression's toString. Clearing the list also
	 * drops the selection, so edit and delete need a new selection afterwards.
	 */
	private void fillAssignments() {
		assignmentsList.removeAll();
		for (VariableAssignment assignment:assignments.getAssignments()) {
			assignmentsList.add(assignment.getVariable() +" - "+assignment.getValue().toString());
		}
	}
	
	/**
	 * Uses the selected row index directly as an index into the assignments. It returns null when
	 * nothing is selected and depends on rows being in container order.
	 */
	private String getSelected() {
		int index = assignmentsList.getSelectionIndex();
		if (index < 0) return null;
		VariableAssignment varassignment = assignments.getAssignments().get(index);
		return varassignment.getVariable();
	}
	
	private void addVariableAssignment() {
		// Holds the names of template variables with no assignment yet, in template order, e.g.
		// variables a, b and c with b assigned offer a and c.
		java.util.List<Object> variables = new ArrayList<Object>();
		// check if variable was assigned already
		for (TemplateVariable var: data.getTemplate().getVariables()) {
			boolean found = false;
			for (VariableAssignment varassignment: assignments.getAssignments()) {
				if (var.getName().equals(varassignment.getVariable())) {
					found = true;
					break;
				}
			}
			if (!found) {
				variables.add(var.getName());
			}
		}
				
		ValuePicker vp = new ValuePicker(getParent(), 
				StudioMessageBundle.getInstance().getMessage("dialogs.assignment_editor.select_variable"), 
				variables);
		if (vp.open() != SWT.OK) return;
		// The picker's value is an index into variables; a negative one means nothing was chosen.
		int varindex = vp.getSelectedValue();
		if (varindex < 0) return;
		String varname = (String)variables.get(varindex);
		// The row is added with the bare name and then selected, so editVariableAssignment,
		// through getSelected, opens the editor on the new entry. That works as long as
		// addAssignment places it last in the container. The full "name - value" text appears once
		// fillAssignments runs after a confirmed edit.
		assignmentsList.add(varname);
		VariableAssignment varassignment = new VariableAssignment();
		varassignment.setVariable(varname);
		varassignment.setValue(ExpressionFactory.makeExpression(ExpressionType.constant));
		assignments.addAssignment(varassignment);
		assignmentsList.select(assignmentsList.getItemCount()-1);
		editVariableAssignment();
	}
	
	private void editVariableAssignment() {
		String variable = getSelected();
		if (variable==null) return;
		// Looks the name up again to get the assignment object itself; the first match wins.
		VariableAssignment selvar = null;
		for (VariableAssignment var:assignments.getAssignments()) {
			if (variable.equals(var.getVariable())) {
				selvar = var;
				break;
			}
				
		}
		if (selvar==null) return;
		
		// The editor gets the current value together with the element and template from data, and
		// only constant, data and script expressions are offered.
		ExpressionData exprdata = new ExpressionData(selvar.getValue(),data.getElement(),data.getTemplate());
		exprdata.addAllowedType(ExpressionType.constant);
		exprdata.addAllowedType(ExpressionType.data);
		exprdata.addAllowedType(ExpressionType.script);
		String text  = StudioMessageBundle.getInstance().getMessage("dialogs.assignment_editor.description_label");				
		exprdata.setEditorTitle(text);

		try {
			ExpressionEditor dialog = new ExpressionEditor(shell, exprdata);
			int result = dialog.open();
			if (result == SWT.OK) {
				IExpression expr = dialog.getResult();
				// A null result is replaced by a new constant expression, so a confirmed edit
				// never stores null; a result other than OK leaves the value untouched.
				if (expr == null) {
					expr = ExpressionFactory.makeExpression(ExpressionType.constant);
				}
				selvar.setValue(expr);
				fillAssignments();
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);	
		}		
		
	}

	private void deleteVariableAssignment() {
		String variable = getSelected();
		if (variable==null) return;
		VariableAssignment assignment = null;
		// Without a break the loop keeps the last match, which would matter only if one variable
		// were assigned twice; add offers only unassigned variables.
		for (VariableAssignment it:assignments.getAssignments()) {
			if (variable.equals(it.getVariable())) 
				assignment = it;
		}
		if (assignment !=null) {
			assignments.removeAssignment(assignment);
			fillAssignments();
		}
	}	

	private Composite createContentPanel(Composite c) {
		Composite content = new Composite(c,SWT.NONE);
		content.setLayout(new GridLayout(1,true));
		assignmentsList = new List(content,SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		assignmentsList.setLayoutData(new GridData(GridData.FILL_BOTH));
		fillAssignments();
		// Double-clicking a row does the same as the Edit button.
		assignmentsList.addListener(SWT.MouseDoubleClick,new Listener() {
			public void handleEvent(Event event) {
				editVariableAssignment();
			}
		});
		return content;
	}
	
	private Composite createLabelPanel(Composite c) {
		Composite content = new Composite(c, SWT.NONE);
		content.setLayout(new GridLayout());
		Label textLabel = new Label(content, SWT.SHADOW_IN);
		textLabel.setText(StudioMessageBundle.getInstance().getMessage("dialogs.assignment_editor.label_panel_text"));
		textLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return content;		
		
	}
	
	private Composite createButtonPanel(Composite c) {
		Composite buttonPanel = new Composite(c,SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		buttonPanel.setLayout(gridLayout);
		
		Composite rowPanel = new Composite(buttonPanel, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		// Every button gets the same size, all stay on one line and they are spread across the
		// row. The row itself is pushed to the right edge of the panel.
		rowLayout.pack = false;
		rowLayout.wrap = false;
		rowLayout.fill = true;
		rowLayout.justify = true;
		rowPanel.setLayout(rowLayout);
		GridData rowData = new GridData();
		rowData.horizontalAlignment = SWT.END;
		rowData.grabExcessHorizontalSpace = true;
		rowPanel.setLayoutData(rowData);
		
		// create add button
		Button buttonAdd = new Button(rowPanel,SWT.PUSH);
		buttonAdd.setText(StudioMessageBundle.getInstance().getMessage("dialogs.assignment_editor.add_button_text"));
		buttonAdd.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				addVariableAssignment();
			}
		});
		// create edit button
		Button buttonEdit = new Button(rowPanel,SWT.PUSH);
		buttonEdit.setText(StudioMessageBundle.getInstance().getMessage("dialogs.assignment_editor.edit_button_text"));
		buttonEdit.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				editVariableAssignment();
			}
		});
		// create delete button
		Button buttonDelete = new Button(rowPanel,SWT.PUSH);
		buttonDelete.setText(StudioMessageBundle.getInstance().getMessage("dialogs.assignment_editor.delete_button_text"));
		buttonDelete.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				deleteVariableAssignment();
			}
		});
		
		Button buttonOK = new Button(rowPanel,SWT.PUSH);
		buttonOK.setText(StudioMessageBundle.getInstance().getMessage("dialogs.ok_button"));
		Button buttonCancel = new Button(rowPanel,SWT.PUSH);
		buttonCancel.setText(StudioMessageBundle.getInstance().getMessage("dialogs.cancel_button"));
		// OK and Cancel both dispose the shell, which ends the event loop in open; only the stored
		// result differs.
		buttonOK.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				result = SWT.OK;
				shell.dispose();
			}
		});
		buttonCancel.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				result = SWT.CANCEL;
				shell.dispose();
			}
		});
		return buttonPanel;
	}	

	public int open() {
		Shell parent = this.getParent();
		shell = new Shell(parent,SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setText(StudioMessageBundle.getInstance().getMessage("dialogs.assignment_editor.title"));
		Rectangle r = parent.getBounds();
		// Centres on the parent, e.g. a parent at x 0 and 1000 wide gives (1000 - 400) / 2 = 300.
		int x= r.x+(r.width - WIDTH)/2;
		int y= r.y+(r.height - HEIGHT)/2;
		shell.setBounds(x, y, WIDTH, HEIGHT);
		shell.setMinimumSize(WIDTH, HEIGHT);
		shell.setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		
		// setup main layout grid (1 column)
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		shell.setLayout(gridLayout);
		
		// create label composite
		Composite labelPanel = createLabelPanel(shell);
		GridData textLayoutData = new GridData();
		textLayoutData.grabExcessHorizontalSpace = true;
		textLayoutData.verticalAlignment = SWT.BEGINNING;
		textLayoutData.horizontalAlignment = SWT.FILL;
		labelPanel.setLayoutData(textLayoutData);

		// create content composite
		Composite contentPanel = createContentPanel(shell);
		GridData ipLayoutData = new GridData();
		ipLayoutData.grabExcessHorizontalSpace = true;
		ipLayoutData.grabExcessVerticalSpace = true;
		ipLayoutData.verticalAlignment = SWT.FILL;
		ipLayoutData.horizontalAlignment = SWT.FILL;
		contentPanel.setLayoutData(ipLayoutData);

		// compose buttons composite
		Composite buttonPanel = createButtonPanel(shell);
		GridData bpLayoutData = new GridData();
		bpLayoutData.grabExcessHorizontalSpace = true;
		bpLayoutData.verticalAlignment = SWT.END;
		bpLayoutData.horizontalAlignment = SWT.FILL;
		buttonPanel.setLayoutData(bpLayoutData);
		
		shell.setSize(WIDTH,HEIGHT);
		shell.open();
		Display d = parent.getDisplay();
		// Blocks until OK, Cancel or a close from the window trim disposes the shell.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		return result;
	}



}

/*
 * A table cell editor with a browse button that opens an open or save file dialog and returns the
 * chosen path as the cell's new value. The int passed at construction is one of the
 * TauWizardConstants codes. It picks the dialog class, the localized title and a single file
 * filter. An open dialog is used for the Tau project and the stylesheets, and a save dialog for
 * the Word, HTML and PDF outputs. The isDialogOpen flag links openDialogBox to the focus listener
 * on the button.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.tauwizard.dialog.IFileDialog;
import com.torlavex.tpe.launcher.tauwizard.dialog.OpenFileDialog;
import com.torlavex.tpe.launcher.tauwizard.dialog.SaveFileDialog;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TauEntryDialogCellEditor extends DialogCellEditor
{
	
	/**
	 * Each pattern string serves as one filter entry, with several patterns separated by
	 * semicolons. The same string is also put into the localized filter name, so the label shows
	 * the patterns it matches.
	 */
	private static final String PDF_FILES = "*.pdf";
	private static final String HTML_FILES ="*.htm; *.html";
	private static final String WORD_DOCUMENT_FILES = "*.doc; *.docx";
	private static final String CSS_FILES = "*.css";
	private static final String WORD_TEMPLATE_FILES = "*.dot; *.dotx";
	private static final String TAU_PROJECT_FILES = "*.ttp";
	private Composite parent = null;
	/**
	 * Set only while openDialogBox waits for the dialog, so that the focus loss the dialog causes
	 * does not end the edit.
	 */
	private boolean isDialogOpen = false;
	/**
	 * Stays -1 only if the caller passes it; each editing-support class passes the kind it set in
	 * canEdit.
	 */
	private int type = -1;
	
	protected TauEntryDialogCellEditor(Composite parent, int type) 
	{
		super(parent);
		this.parent = parent;
		this.type = type;
	}
	
	protected Button createButton(Composite parent)
	{
		Button button = super.createButton(parent);
		button.addFocusListener(new FocusAdapter() 
		{
			public void focusLost(FocusEvent e) 
			{	
				// Clicking elsewhere cancels the edit and keeps the old value. While the file
				// dialog is up, focus moves to it, and cancelling then would throw away the path
				// about to be chosen.
				if(!isDialogOpen)
				{
					fireCancelEditor();
				}
			}
		});
		return button;
	}
	
	protected Object openDialogBox(Control cellEditorWindow)
	{
		IFileDialog dlg = null;
		isDialogOpen = true;
		
		// Each case builds the dialog for one constant, using the parent table's shell so the
		// dialog stays in front of the wizard.
		switch (type)
		{
			case TauWizardConstants.TAU_CONFIG_TTP: 
				dlg = new OpenFileDialog(parent.getShell());
				dlg.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.browse_tau_project"));
				dlg.setFilterNames(new String[] {(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.torlavex_tau_project",new String[] {TAU_PROJECT_FILES}))});
				dlg.setFilterExtensions(new String[] {TAU_PROJECT_FILES});
				break;
			case TauWizardConstants.TAU_OUTPUT_WORD: 
				dlg = new SaveFileDialog(parent.getShell());
				dlg.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.browse_to_word_file"));
				dlg.setFilterNames(new String[] {(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.microsoft_word_document", new String[] {WORD_DOCUMENT_FILES}))});
				dlg.setFilterExtensions(new String[] {WORD_DOCUMENT_FILES});
				break;
			case TauWizardConstants.TAU_OUTPUT_HTML: 
				dlg = new SaveFileDialog(parent.getShell());
				dlg.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.browse_to_html_file"));
				dlg.setFilterNames(new String[] {(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.html_file", new String[] {HTML_FILES}))});
				dlg.setFilterExtensions(new String[] {HTML_FILES});
				break;
			case TauWizardConstants.TAU_OUTPUT_PDF: 
				dlg = new SaveFileDialog(parent.getShell());
				dlg.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.browse_to_pdf_file"));
				dlg.setFilterNames(new String[] {(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.pdf_file",new String[] {PDF_FILES}))});
				dlg.setFilterExtensions(new String[] {PDF_FILES});
				break;
			case TauWizardConstants.TAU_STYLESHEET_WORD: 
				dlg = new OpenFileDialog(parent.getShell());
				dlg.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.browse_stylesheet"));
				dlg.setFilterNames(new String[] {(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.microsoft_word_template",new String[] {WORD_TEMPLATE_FILES}))});
				dlg.setFilterExtensions(new String[] {WORD_TEMPLATE_FILES});
				break;
			case TauWizardConstants.TAU_STYLESHEET_HTML: 
				dlg = new OpenFileDialog(parent.getShell());
				dlg.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.browse_stylesheet"));
				dlg.setFilterNames(new String[] {(TRSMessageBundle.getInstance().getMessage("tauwizard.TauEntryDialogCellEditor.cascading_style_sheet", new String[] {CSS_FILES}))});
				dlg.setFilterExtensions(new String[] {CSS_FILES});
				break;
		}
		
		String path = dlg.open();
		// Cleared before the result is checked so later focus loss cancels the edit again.
		isDialogOpen = false;
		// A cancelled or empty selection returns null, which DialogCellEditor treats as no new
		// value, so the cell keeps its old content.
		if(path != null && !path.isEmpty())
		{
			return path;
		}
		return null;
	}
}

/*
 * Builds a modal dialog that asks for a document-specification file through a text field plus its
 * own OK, Cancel and Browse buttons, laid out with a FormLayout inside the dialog area instead of
 * the standard button bar. Browse opens a native file dialog, using the title and filter
 * extensions set beforehand through setText and setFilterExtensions, and puts the chosen file into
 * the text field as a file URI. OK copies the text field into filePath and closes, after which
 * getFilePath returns that text.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import java.io.File;
import java.net.URI;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class OpenDialog
    extends Dialog
{

    private Label infoLabel = null;
    private Text fileText = null;
    /**
     * Set in two places: Browse stores the raw path returned by the file dialog, and OK replaces
     * it with the text field's contents, so after OK it holds whatever the field shows, usually a
     * URI string.
     */
    private String filePath = null;
    private Button browseButtton = null;
    private Button OKButtton = null;
    private Button cancelButtton = null;

    private String text = null; // title for the file dialog
    private String[] filterExtensions = null; // for setting filter extensions

    /**
     * Protected, so only classes in this package or subclasses can create it.
     */
    protected OpenDialog(Shell parentShell)
    {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {

        Composite container = (Composite) super.createDialogArea(parent);

        Shell shell = container.getShell();
        shell.setText(TRSMessageBundle.getInstance().getMessage("dialogs.open_file"));

        infoLabel = new Label(container, SWT.WRAP);
        infoLabel.setText(TRSMessageBundle.getInstance().getMessage("dialogs.open_document_specification"));

        fileText = new Text(container, SWT.BORDER);

        fileText.setText("");

        OKButtton = new Button(container, SWT.PUSH);
        OKButtton.setText(TRSMessageBundle.getInstance().getMessage("dialogs.ok"));
        cancelButtton = new Button(container, SWT.PUSH);
        cancelButtton.setText(TRSMessageBundle.getInstance().getMessage("dialogs.cancel"));
        browseButtton = new Button(container, SWT.PUSH);
        browseButtton.setText(TRSMessageBundle.getInstance().getMessage("dialogs.browse"));

        final int insetX = 9;
        final int insetY = 9;

        FormLayout formLayout = new FormLayout();
        formLayout.marginWidth = insetX;
        formLayout.marginHeight = insetY;
        container.setLayout(formLayout);

        {
            // label layout data
            FormData data = new FormData();
            // The label spans the width with 5 pixels either side and sits 15 pixels below the top
            // margin.
            data.left = new FormAttachment(0, 5);
            data.top = new FormAttachment(0, 15);
            data.right = new FormAttachment(100, -5);
            infoLabel.setLayoutData(data);
        }

        {
            // Text layout data
            FormData data = new FormData();
            data.left = new FormAttachment(0, 0);
            data.right = new FormAttachment(100, 0);
            // Attaching to infoLabel keeps the field 15 pixels below the label, whatever height
            // the wrapped text takes.
            data.top = new FormAttachment(infoLabel, 15);
            fileText.setLayoutData(data);
        }

        {
            // Buttons layout data
            FormData data_browse = new FormData();
            // The buttons share one row 10 pixels under the text field; their left edges sit at
            // 80, 60 and 40 percent of the width and each right edge stops 5 pixels before its
            // neighbour, so OK, Cancel and Browse run left to right across the last 60 percent.
            data_browse.right = new FormAttachment(100, 0);
            data_browse.top = new FormAttachment(fileText, 10);
            data_browse.left = new FormAttachment(80, 0);
            browseButtton.setLayoutData(data_browse);

            FormData data_cancel = new FormData();
            data_cancel.right = new FormAttachment(browseButtton, -5);
            data_cancel.top = new FormAttachment(fileText, 10);
            data_cancel.left = new FormAttachment(60, 0);
            cancelButtton.setLayoutData(data_cancel);

            FormData data_ok = new FormData();
            data_ok.right = new FormAttachment(cancelButtton, -5);
            data_ok.top = new FormAttachment(fileText, 10);
            data_ok.left = new FormAttachment(40, 0);
            OKButtton.setLayoutData(data_ok);
        }

        OKButtton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                okPressed();
            }

        });

        cancelButtton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                cancelPressed();
            }

        });

        browseButtton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                FileDialog fd =
                    new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                                   SWT.OPEN);
                // Without a title or filters set, the file dialog keeps its platform defaults.
                if (text != null)
                    fd.setText(text);

                if (filterExtensions != null)
                    fd.setFilterExtensions(filterExtensions);
                filePath = fd.open();

                // the file dialog returns null when cancelled
                if (filePath != null) {
                    // The field shows the path as a file URI, for example /tmp/a.rpt becomes
                    // file:/tmp/a.rpt, and that string is what OK hands back.
                    URI rpturi = new File(filePath).toURI();
                    fileText.setText(rpturi.toString());
                }
            }

        });

        return container;
    }

    /**
     * Left empty so the standard OK and Cancel bar is not created; the buttons made in
     * createDialogArea take its place.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
    }

    @Override
    protected Point getInitialSize()
    {
        return super.getInitialSize();
    }

    @Override
    protected void okPressed()
    {  
        // Reads the field rather than the browsed path, so text typed or edited by hand wins.
        filePath = fileText.getText();
        close();
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setFilterExtensions(String[] filterExtensions)
    {
        this.filterExtensions = filterExtensions;
    }

}

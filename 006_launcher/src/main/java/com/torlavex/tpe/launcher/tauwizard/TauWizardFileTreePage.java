package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.tauwizard.dialog.OpenFileDialog;

import java.io.File;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Used to display the file tree where the user can select a doc spec/template.
 * Contains simple logic that controls if the next button can be pressed.
 * 
 *
 */
public class TauWizardFileTreePage extends WizardPage {
	//Filename filter
    private static final String SUPPORTED_FILES = "*.dsx; *.dta";
    
    //Environment variable name
	private static final String DOCUMENT_LIBRARY_ENVVAR = "TPE_DOCUMENT_LIBRARY";

	//Field connected to the selected file.
	private Text browseText = null;
	
	//Field that contains the description of the selected file.
	private Text descriptionText = null;
	
	protected TauWizardFileTreePage() {
		super("TauWizardFileTreePage");
		
		setTitle(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardFileTreePage.browse_docspec_template"));
		setDescription(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardFileTreePage.select_docspec_template"));
	}
	
	/**
	 * If the file exists and is either of file type dsx or dta, 
	 * then set it in TauWizardData.
	 * @param file the file to set
	 * @return true if the file was set
	 */
	private boolean setFile(File file) {
		// Make sure that the file exists and is either of type *.dsx or *.dta
	    if (file.isFile() 
				&& FileUtils.fileExists(file.getPath())
	       	    && (FileUtils.hasExtension(file, "dsx") || FileUtils.hasExtension(file, "dta")))
	    {
	        // Set the file selection to the URI of the selected file, if the extension is correct.
	    	TauWizard.getData().setFileSelection(file.toURI());
	    	
	    	// Display the description of the chosen doc spec or template.
	    	descriptionText.setText(TauWizard.getData().getDescription(file));
	    	
	    	return true;
		}
	    else
	    {
	    	// A rejected file only clears the description. The previous fileSelection in
	    	// TauWizardData is left unchanged.
	    	descriptionText.setText("");
	    }
	    
	    return false;
	}

	public void createControl(Composite parent) {
		// Define the page base layout.
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout( 1, false ));
		
		// Create a tree viewer which is to display the file tree.
		final TreeViewer fileTree = new TreeViewer(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		fileTree.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		fileTree.setContentProvider(new FileTreeContentProvider());
		fileTree.setLabelProvider(new FileTreeLabelProvider());

		// If the variable is unset, the tree is still built on an empty path and the page shows an
		// error. The user can still browse elsewhere.
		String library = System.getenv(DOCUMENT_LIBRARY_ENVVAR);
		if (library == null) {
			library = "";
			setErrorMessage(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardFileTreePage.incorrect_env_var", new String[]{ DOCUMENT_LIBRARY_ENVVAR }));
		}
		
		// The input node wraps no file. The library directory is attached as its only child, so it
		// appears as the single top-level node.
		FileWrapper root = new FileWrapper(null);
		FileWrapper libWrapper = new FileWrapper(new File(library));
		
 		root.setChild(libWrapper);
		
		fileTree.setInput(root);
		// The page stays incomplete until setFile accepts a file.
		setPageComplete(false);
				
		// The comparator should list directories first before files, and sort by name.
		fileTree.setComparator( new ViewerComparator()
								{
									@Override
									public int compare(Viewer viewer, Object e1, Object e2)
									{
										// Directories sort before files. Otherwise, and for
										// anything that is not a FileWrapper, the default
										// label-based ordering of ViewerComparator applies.
										if ((e1 instanceof FileWrapper) && (e2 instanceof FileWrapper)) {
											boolean isDir1 = ((FileWrapper) e1).getFile().isDirectory();
											boolean isDir2 = ((FileWrapper) e2).getFile().isDirectory();
											if (isDir1 && !isDir2)
											{
												return -1;
											}
											else if (isDir2 && !isDir1)
											{
												return 1;
											}
										}
										
										return super.compare( viewer, e1, e2 );
									}
								});
		
		// Create a simple table on the page containing a label, a text field that should contain
		// the currently selected file and a browse button that makes it possible to browse for a file.
		Composite browseLocation = new Composite(composite, SWT.NONE);
		browseLocation.setLayout(new GridLayout(3, false));
		browseLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		Label locationLabel = new Label(browseLocation, SWT.NONE);
		locationLabel.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardFileTreePage.document"));
		
		browseText = new Text(browseLocation, SWT.BORDER);
		browseText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Make it possible to change the selected element in the file tree by clicking in the tree.
		fileTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged( SelectionChangedEvent event )
			{
				if ( event.getSelection() instanceof IStructuredSelection )
				{
					IStructuredSelection selectedItem = (IStructuredSelection) event.getSelection();
					
                    // With several items selected, every acceptable file is applied in turn, so
                    // the last one wins.
                    for (Object o : selectedItem.toList()) {
						if (o instanceof FileWrapper) {
							File file = ((FileWrapper) o).getFile();
							
							if ( setFile( file ) )
							{
								browseText.setText( file.getPath() );
							}
						}
					}
				}
				
				// Completion always follows the text field. Selecting a directory leaves the
				// previous valid path in place, and the page stays complete.
				setPageComplete(setFile(new File(browseText.getText())));
			}
		});
		
		// Make it possible to change the selected element in the file tree by typing in the text field.
		browseText.addModifyListener(new ModifyListener() {
			// Revalidates on every change of the text. Each change that forms a valid path reloads the
			// file's description.
			public void modifyText(ModifyEvent e) {
				setPageComplete(setFile(new File(browseText.getText())));
			}
		});
		
		Button browseButton = new Button(browseLocation, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) { return; }
			public void widgetSelected(SelectionEvent e) {
				OpenFileDialog fd = new OpenFileDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() );
				fd.setText( TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardFileTreePage.open_docspec_template") );
				fd.setFilterNames(new String[]{TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardFileTreePage.docspec_or_template",
				                              new String[]{ SUPPORTED_FILES })});
				fd.setFilterExtensions(new String[]{ SUPPORTED_FILES });
				String selectedTemplate = fd.open();

				// A cancelled dialog returns null and leaves the current choice untouched.
				if (selectedTemplate == null) {
					return;
				}
				
				browseText.setText( selectedTemplate );
				setPageComplete(setFile(new File(selectedTemplate)));
			}
		});
		
		// Level 2 expands the library node so its immediate contents are visible at start.
		fileTree.expandToLevel(2);
		
		// Display the documents description
		Composite descriptionComposite = new Composite( composite, SWT.NONE );
		descriptionComposite.setLayout(new GridLayout(2, false));
		descriptionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label descriptionLabel = new Label(descriptionComposite, SWT.NONE);
		GridData descrLabelAlignment = new GridData();
		descrLabelAlignment.verticalAlignment = SWT.TOP;
		descriptionLabel.setLayoutData( descrLabelAlignment );
		descriptionLabel.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardFileTreePage.description"));
		descriptionText = new Text( descriptionComposite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER );
		GridData descrTextAlignment = new GridData();
		descrTextAlignment.minimumHeight = 35;
		descrTextAlignment.horizontalAlignment = SWT.FILL;
		descrTextAlignment.verticalAlignment = SWT.FILL;
		descrTextAlignment.grabExcessHorizontalSpace = true;
		descrTextAlignment.grabExcessVerticalSpace = true;
		descriptionText.setLayoutData( descrTextAlignment );
		// The description comes from the selected file and cannot be edited here.
		descriptionText.setEditable( false );

		setControl(composite);
	}
	
	/**
	 * JFace also calls getNextPage to decide whether Next is enabled, so these flags can be set
	 * before Next is pressed.
	 */
	@Override
	public IWizardPage getNextPage() {
		// Make sure that the table has to be populated by the next wizard page.
		TauWizard.getData().setTemplateRefreshNeeded(true);
		TauWizard.getData().setOutputRefreshNeeded(true);
		
		return super.getNextPage();
	}
}

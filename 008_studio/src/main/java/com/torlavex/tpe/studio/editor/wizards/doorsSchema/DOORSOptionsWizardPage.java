/*
 * Collects how the DOORS schema wizard reaches DOORS: it either attaches to a running instance
 * (first radio button) or launches one from a doors.exe path with a username, password and
 * database. The constructor seeds the plugin preference store with defaults once, and
 * createControl fills the widgets from it. setVisible(false) writes the edited values back, so
 * choices carry into later wizard runs. isValid drives page completion on key releases and
 * selections. getNextPage copies the choice into the wizard's shared data, then connectToDOORS
 * builds a DOORSSchemaDiscovery and loads the structure, keeping the wizard on this page if that
 * fails.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.common.utils.DOORSUtils;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.impl.DOORSSchemaDiscovery;
import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/** 	
    Wizard page for the DOORS connection options of the DOORS Schema wizard.

 */
public class DOORSOptionsWizardPage extends WizardPage implements
		SelectionListener, KeyListener
{

	/**
	 * Selected means attach to a running DOORS instance, radio2 means launch a new one; stored as
	 * CONNECTION_TYPE "true" or "false" respectively.
	 */
	private Button radio1 = null;

	private Button radio2 = null;

	private Text textUsername = null;

	private Text textPassword = null;

	private Text textDatabase = null;

	private Text textDOORSPath = null;

	private Button buttonDOORSPath = null;

	/**
	 * Three-column grid holding the launch fields: label, input, then a filler label or the browse
	 * button.
	 */
	private Composite doorsLogin = null;

	/**
	 * Plugin preference store read by the constructor and createControl and written by setVisible,
	 * keyed by the option IDs below.
	 */
	private IPreferenceStore store = null;

	static final private String PAGE_ID = "DOORSOptionsWizardPage";

	static final private String DATABASE_OPTION_ID = "DATABASE";

	static final private String USERNAME_OPTION_ID = "USERNAME";

	static final private String DOORSPATH_OPTION_ID = "DOORSPATH";

	static final private String CONNECTION_TYPE_OPTION_ID = "CONNECTION_TYPE";

	/**
	 * Marker key: once present, the constructor no longer overwrites the stored options with
	 * detected defaults.
	 */
	static final private String DEFAULTS_SET_ID = "DEFAULTS_SET";

	final private static String DOORS_EXE = "doors.exe";

	protected DOORSOptionsWizardPage() {
		super(PAGE_ID);
		
		setTitle(StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.1" ));
		setDescription(StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.2" ));
		
		store = Activator.getDefault().getPreferenceStore();
		try
		{
			// Defaults are written only on the first run; afterwards the values the user last
			// saved are kept.
			if (!store.contains( DEFAULTS_SET_ID ))
			{
				// initialize with defaults
				String doorsData = DOORSUtils.getDOORSDefaultData( DOORSUtils
						.getMostRecentDOORSVersion() );
				// Falls back to a fixed placeholder when no default database data is found for the
				// most recent DOORS version.
				if ( doorsData == null || doorsData.isEmpty() )
				{
					doorsData = "<port>@<address>";
				}

				store.putValue( DATABASE_OPTION_ID, doorsData );
				String user = System.getProperty("user.name");
				store.putValue(USERNAME_OPTION_ID, user );
				String doorsPath = DOORSUtils
						.getDOORSPath(DOORSUtils.getMostRecentDOORSVersion()) ;
				store.putValue( DOORSPATH_OPTION_ID, doorsPath  );
				// Attaching to a running instance is the initial connection type.
				store.putValue( CONNECTION_TYPE_OPTION_ID, "true" );
				store.putValue( DEFAULTS_SET_ID, "true" );
			}
		}
		catch (Exception e)
		{
			// A failure while detecting defaults is only logged; the page still builds, and any
			// keys written before the exception stay stored.
			Logger.getLogger(getClass()).info(
					StudioMessageBundle.getInstance().getMessage(
							"studio.exception.execute.message" )
							+ e.getMessage() );

			Logger.getLogger(getClass()).log(
					Level.DEBUG,
					StudioMessageBundle.getInstance().getMessage(
							"studio.exception.execute.message" ),
					e );
		}

	}

	private boolean isValid()
	{
		if ( radio1.getSelection() == true )
		{ // attach to running instance case. return true
			return true;
		}
		else
		{
			boolean pathIsValid = FileUtils.fileExists( textDOORSPath.getText() );
			// Besides existing, the path must name doors.exe, compared case-insensitively, so any
			// other existing file is rejected.
			boolean pathIsDOORS = 
				FileUtils.getFileName(textDOORSPath.getText())
				.equalsIgnoreCase(DOORS_EXE); 

			// The password is not checked, so an empty one still passes.
			boolean usernameIsOK = !textUsername.getText().isEmpty();
			boolean doorsDataIsOK = !textDatabase.getText().isEmpty();

			// launching a new instance needs an existing doors.exe path,
			// a username and a database.
			if ( pathIsValid && pathIsDOORS && usernameIsOK && doorsDataIsOK )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Values are saved whenever the page is hidden, on Next as well as Back. The password is
		// not written to the store.
		if (visible == false)
		{
			try
			{
				store.putValue( DATABASE_OPTION_ID, textDatabase.getText() );
				store.putValue( USERNAME_OPTION_ID, textUsername.getText() );
				store
						.putValue( DOORSPATH_OPTION_ID,
								textDOORSPath.getText() );
				if ( radio1.getSelection() )
				{
					store.putValue( CONNECTION_TYPE_OPTION_ID, "true" );
				}
				else
				{
					store.putValue( CONNECTION_TYPE_OPTION_ID, "false" );
				}
			}
			catch ( Exception e )
			{
				Logger.getLogger( getClass() ).info(
						StudioMessageBundle.getInstance().getMessage(
								"studio.exception.execute.message" )
								+ e.getMessage() );

				Logger.getLogger( getClass() ).log(
						Level.DEBUG,
						StudioMessageBundle.getInstance().
						getMessage("studio.exception.execute.message" ),
						e );
			}
		}
		super.setVisible(visible);
	}

	@Override
	public void createControl(Composite parent)
	{
		String isFirstRadioSelected;

		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(1, false);
		composite.setLayout(gl);

		Label lblMain = new Label(composite, SWT.NONE);
		lblMain.setText(StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.3" ));

		
		// Each radio button and each launch field's enable state are derived from this string. A
		// stored value that is neither "true" nor "false", including an empty one, selects neither
		// radio button and disables every launch field, because the enable checks compare against
		// "false".
		isFirstRadioSelected = store.getString( CONNECTION_TYPE_OPTION_ID );

		radio1 = new Button(composite, SWT.RADIO);
		radio1.setText( StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.4" ) );
		radio1.addSelectionListener( this );
		radio1.setSelection( isFirstRadioSelected
				.equalsIgnoreCase( "true" ) );

		radio2 = new Button(composite, SWT.RADIO);
		radio2.setText( StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.5" ) );
		radio2.addSelectionListener( this );
		radio2.setSelection( isFirstRadioSelected
				.equalsIgnoreCase( "false" ) );
		
		doorsLogin = new Composite(composite, SWT.NONE);
		gl = new GridLayout(3, false);
		doorsLogin.setLayout(gl);
		doorsLogin.setLayoutData( new GridData(GridData.FILL_BOTH ) );
		Label lblUsername = new Label( doorsLogin, SWT.NONE );
		lblUsername.setText( StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.6" ) );
		textUsername = new Text( doorsLogin, SWT.BORDER );
		textUsername.addKeyListener( this );
		textUsername.setEnabled( isFirstRadioSelected
				.equalsIgnoreCase( "false" ) );
		textUsername.setText( store.getString( USERNAME_OPTION_ID ) );
		textUsername.setLayoutData( new GridData(GridData.FILL_HORIZONTAL ) );
		// Filler label takes the third column so the next field row starts in column one; the path
		// row uses the browse button there instead.
		new Label(doorsLogin, SWT.NONE);

		Label lblPwd = new Label(doorsLogin, SWT.NONE);
		lblPwd.setText( StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.7" ) );
		textPassword = new Text(doorsLogin, SWT.BORDER
				| SWT.PASSWORD );
		textPassword.setEnabled( isFirstRadioSelected
				.equalsIgnoreCase( "false" ) );
		textPassword.setLayoutData( new GridData(GridData.FILL_HORIZONTAL ) );
		new Label(doorsLogin, SWT.NONE);

		Label lblDatabase = new Label(doorsLogin, SWT.NONE);
		lblDatabase.setText(StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.8" ));
		textDatabase = new Text(doorsLogin, SWT.BORDER);
		textDatabase.setEnabled( isFirstRadioSelected
				.equalsIgnoreCase( "false" ) );
		textDatabase.setText( store.getString( DATABASE_OPTION_ID ) );
		textDatabase.setLayoutData( new GridData(GridData.FILL_HORIZONTAL ) );
		textDatabase.addKeyListener( this );
		new Label(doorsLogin, SWT.NONE);

		Label lblDOORSPath = new Label(doorsLogin, SWT.NONE);
		lblDOORSPath.setText( StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.9" ) );
		textDOORSPath = new Text(doorsLogin, SWT.BORDER);
		textDOORSPath.setEnabled(isFirstRadioSelected.equalsIgnoreCase("false"));
		textDOORSPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		String doorsPath = store.getString(DOORSPATH_OPTION_ID);
		// An empty stored path is replaced by the detected path of the most recent DOORS version.
		if(doorsPath.isEmpty()){
			doorsPath = DOORSUtils.getDOORSPath(DOORSUtils.getMostRecentDOORSVersion()) ;
		}
		textDOORSPath.setText( doorsPath );
		textDOORSPath.addKeyListener(this);
		
		buttonDOORSPath = new Button(doorsLogin, SWT.PUSH);
		buttonDOORSPath.setText( StudioMessageBundle.getInstance().getMessage(
				"SchemaWizard.DOORSOptionsPage.10" ) );
		buttonDOORSPath.setEnabled(isFirstRadioSelected.equalsIgnoreCase("false"));
		buttonDOORSPath.addSelectionListener(this);

		setControl(composite);
	}

	/**
	 * Returns false after logging the error and showing it in a dialog. On success, the discovery
	 * object and the loaded structure are stored in the wizard data for the following pages.
	 */
	private boolean connectToDOORS( boolean isDOORSRunning )
	{
		DOORSSchemaDiscovery schemaDiscovery = null;
		DOORSDatabase doorsStructure = null;

		// Launch mode uses the values getNextPage has just copied into the wizard data, so that
		// copying must happen before this call.
		if ( isDOORSRunning )
			schemaDiscovery = new DOORSSchemaDiscovery();
		else
			schemaDiscovery = new DOORSSchemaDiscovery( 
						((DOORSSchemaWizard)getWizard( )).data.getDoorsPath( ),
						((DOORSSchemaWizard)getWizard( )).data.getDoorsDatabase( ),
						((DOORSSchemaWizard)getWizard( )).data.getUsername( ),
						((DOORSSchemaWizard)getWizard( )).data.getPassword( ) ) ;
		
		try
		{
			// A running instance is asked for its item structure starting from a null item; a
			// launched one is asked for the whole database structure.
			if ( isDOORSRunning )
				doorsStructure = schemaDiscovery.getItemStructure( null );
			else
				doorsStructure = schemaDiscovery.getDatabaseStructure( );
		}
		catch ( DoorsSchemaException e )
		{
			Logger.getRootLogger().error(
					StudioMessageBundle.getInstance().getMessage(
							"SchemaWizard.DOORSOptionsPage.doors_connection_error"   ) + ": " + e.getMessage( ) );
			MessageDialog.openInformation( getShell( ),
					StudioMessageBundle.getInstance().getMessage(
							"SchemaWizard.DOORSOptionsPage.doors_connection_error" ), e.getMessage( ) );
			return false;
		}
		((DOORSSchemaWizard)getWizard( )).data.setSchemaDiscovery( schemaDiscovery );
		((DOORSSchemaWizard)getWizard( )).data.setDoorsStructure( doorsStructure );
		return true;
	}
	
	@Override
	public IWizardPage getNextPage()
	{
		if (radio1.getSelection() == true)
		{
			( (DOORSSchemaWizard) getWizard() ).data.setDoorsRunning(true);
		}
		else
		{
			String doorsDatabase;

			doorsDatabase = "";
			// A non-empty database entry becomes an argument string, e.g. "abc" becomes "-data
			// abc"; empty input stays the empty string.
			if (textDatabase.getText().length() > 0)
			{
				doorsDatabase = doorsDatabase + "-data "
						+ textDatabase.getText();
			}
			((DOORSSchemaWizard) getWizard()).data.setDoorsRunning(false);
			((DOORSSchemaWizard) getWizard()).data
					.setDoorsDatabase(doorsDatabase);
			((DOORSSchemaWizard) getWizard()).data.setUsername(textUsername
					.getText());
			((DOORSSchemaWizard) getWizard()).data.setPassword(textPassword
					.getText());
			((DOORSSchemaWizard) getWizard()).data.setDoorsPath(textDOORSPath
					.getText());

		}
		
		boolean isDOORSRunning = ( (DOORSSchemaWizard) getWizard() ).data.
				isDoorsRunning();
		// Returning null keeps the wizard on this page when the connection fails. On success the
		// shared refresh flag is set before advancing.
		if ( !connectToDOORS( isDOORSRunning) )
			return null;

		( (DOORSSchemaWizard) getWizard() ).data.setRefreshNeeded(true);

		return super.getNextPage();
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{

		// Validity is recomputed first and again after the browse or radio handling below, since
		// both change what isValid reads.
		setPageComplete( isValid() );

		if (e.getSource() == buttonDOORSPath)
		{
			FileDialog fd = new FileDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), SWT.OPEN | SWT.APPLICATION_MODAL);
			fd.setText( StudioMessageBundle.getInstance().getMessage(
					"SchemaWizard.DOORSOptionsPage.13" ) );
			// The filter is the exact file name, so only doors.exe files are listed; the dialog
			// starts at the current path text.
			String[] filterExt = { DOORS_EXE };
			fd.setFilterExtensions(filterExt);
			fd.setFilterPath(textDOORSPath.getText());

			String selectedFile = fd.open();
			// open returns null when the user cancels, leaving the path unchanged.
			if (selectedFile != null)
			{
				textDOORSPath.setText(selectedFile);
			}
			setPageComplete( isValid() );
		}
		else if (e.getSource() == radio1 || e.getSource() == radio2)
		{
			if (radio1.getSelection())
			{
			  // Attach mode validates at once; the launch fields are greyed out but keep their
			  // text for a later switch back.
			  setPageComplete( isValid() );
			  textDatabase.setEnabled(false);
			  textPassword.setEnabled(false);
			  textUsername.setEnabled(false);
			  textDOORSPath.setEnabled(false);
			  buttonDOORSPath.setEnabled(false);
			  
			}
			else if (radio2.getSelection())
			{
				textDatabase.setEnabled(true);
				textPassword.setEnabled(true);
				textUsername.setEnabled(true);
				textDOORSPath.setEnabled(true);
				buttonDOORSPath.setEnabled(true);
				setPageComplete( isValid() );
			}
		}
		
		// Refreshes the Next/Finish buttons, which asks canFlipToNextPage and therefore isValid
		// again.
		getWizard().getContainer().updateButtons(); 

	}

	@Override
	public void keyPressed(KeyEvent e)
	{

	}

	@Override
	public void keyReleased(KeyEvent e)
	{

		// Revalidates after each key in the username, database or path field; the password field
		// has no key listener, and isValid ignores it.
		setPageComplete(this.isValid());

	}

	/**
	 * Overridden so enabling Next only checks the fields; the inherited version also calls
	 * getNextPage, which here would connect to DOORS.
	 */
	@Override
	public boolean canFlipToNextPage() 
	{
		return isValid( );
	}

}

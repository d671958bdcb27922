/*
 * Shows the baselines of the module whose ID is in the wizard's shared data and records the user's
 * choice there. Every time the page becomes visible, populateControls refills the list. Baseline
 * names are fetched through the schema discovery only when the cached Module has none, and the
 * Module is stored back so later visits reuse them. Both the refill and the selection update run
 * under a busy cursor.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSBaseline;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Baseline;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class DOORSSchemaBaselinePage extends WizardPage {

	private static final String PAGE_ID = "DOORSSchemaWelcomePage";
	private List listBaselines = null;

	protected DOORSSchemaBaselinePage() 
	{
		super(PAGE_ID);
		
		setTitle( StudioMessageBundle.getInstance().getMessage( "SchemaWizard.DOORSSchemaBaselinePage.doors_baseline" ) );
		setDescription( StudioMessageBundle.getInstance().getMessage( "SchemaWizard.DOORSSchemaBaselinePage.select_baseline_from_doors_module") );
	}
	
	private List createList(Composite parent ) 
	{ 
		// Single-selection list, so getSelection()[0] is the one chosen name.
		final List listBaselines = new List( parent, SWT.BORDER | SWT.V_SCROLL );
		listBaselines.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		listBaselines.addSelectionListener( new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {}
			
			public void widgetSelected(SelectionEvent e) {
				Runnable job = new Runnable() {
					public void run() {
						((DOORSSchemaWizard)getWizard( )).data.setSelectedBaseline( listBaselines.getSelection( )[0] );
					}
				};
				// A null display makes BusyIndicator use the display of the current thread.
				BusyIndicator.showWhile(null, job );				
			}
		});
		return listBaselines;
	}
	
	@Override
	public void createControl(Composite parent) 
	{
		Composite composite = new Composite( parent, SWT.NONE );
		composite.setLayout( new GridLayout( 1, false ) );

		Label label = new Label( composite, SWT.NONE );
		label.setText( StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaBaselinePage.select_baseline" ) );
		listBaselines = createList( composite);
		
		composite.pack( );
		
		setControl(composite);
	}
	
	private void populateControls()
	{
		Runnable job = new Runnable() 
		{
			public void run() 
			{
				// Cleared first because the list is rebuilt on every showing of the page.
				listBaselines.removeAll( );
				try 
				{
					String moduleID = ((DOORSSchemaWizard)getWizard( )).data.getModuleID( );
					Module module = ((DOORSSchemaWizard)getWizard( )).data.getModule( moduleID );
					// No module is cached for this ID yet, so a new one is created with the module
					// name stored in the wizard data.
					if ( module == null )
						module = new Module( moduleID, ((DOORSSchemaWizard)getWizard( )).data.getModuleName( ) );

					// Baselines are fetched only for a module with none cached; a fresh fetch also
					// resets the chosen baseline to "Current".
					if ( module.getBaselines( ).isEmpty( ) )
					{
						for ( DOORSBaseline baseline : 
								((DOORSSchemaWizard)getWizard( )).data
									.getSchemaDiscovery( )
									.getBaselines( moduleID ) ) 
							module.addBaseline( new Baseline( baseline.getName( ) ) );
						((DOORSSchemaWizard)getWizard( )).data.setSelectedBaseline( "Current" );
					}
					((DOORSSchemaWizard)getWizard( )).data.addModule( module );

					for ( Baseline baseline : module.getBaselines( ) )
						listBaselines.add( baseline.getName( ) );

					if ( listBaselines.getItemCount( ) > 0  )
					{
						if ( listBaselines.getSelectionCount( ) == 0 )
						{
							// Selects the entry whose name matches the stored chosen baseline,
							// ignoring case; idx tracks its position, and if nothing matches no
							// entry is selected.
							int idx = 0;
							for ( String baselineInList : listBaselines.getItems( ) )
							{
								if (baselineInList.equalsIgnoreCase( ((DOORSSchemaWizard)getWizard( )).data.getSelectedBaseline())) 
									listBaselines.setSelection( idx );
								idx++;
							}
						}
						else
							((DOORSSchemaWizard)getWizard( )).data.setSelectedBaseline( listBaselines.getSelection( ) [0] );
					}
				} catch (DoorsSchemaException e) 
				{
					// A failed baseline fetch is only logged, and the page is still shown.
					Logger.getLogger( getClass() ).info(
							StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message" )
									+ e.getMessage() );

					Logger.getLogger( getClass() ).log(
							Level.DEBUG,
							StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message" ),
							e );
				}
			}
		};
		
		BusyIndicator.showWhile( null, job );
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Filled just before showing, so the list reflects the module ID the wizard data holds at
		// that moment.
		if ( visible )
			populateControls( );

		super.setVisible(visible);	
	}

}

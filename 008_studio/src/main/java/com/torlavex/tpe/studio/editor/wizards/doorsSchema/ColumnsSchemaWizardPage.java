/*
 * Wizard page where the user picks a view of the current module and chooses which of its columns
 * to elevate, each with an editable elevation name. Each time the page is shown, populateControls
 * fills the view list, selects the first view and loads its columns. Choosing another view reloads
 * the table through fillColumnsTable. Column lists are stored on the module's View objects, and
 * the table edits those same Column objects. The select and deselect buttons and the cell modifier
 * copy each row's checkbox into Column.setElevated.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSColumn;
import com.torlavex.tpe.doors_schema.model.DOORSView;
import com.torlavex.tpe.studio.editor.wizards.WizardTableContentProvider;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.View;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ColumnsSchemaWizardPage extends WizardPage{
	
	/**
	 * List of view names; its first selected entry drives both fillColumnsTable and the prefix
	 * added by computeValidName.
	 */
	private List listViews = null;
	private ColumnsTableViewer tableViewer = null;
	
	/**
	 * Empty input given to the viewer before any view is chosen; fillColumnsTable later replaces
	 * it with the module view's column list.
	 */
	private java.util.List<Column> columnList = new ArrayList<Column>();
		
	private static final String PAGE_ID = "ColumnsSchemaWizardPage"; //$NON-NLS-1$
	
	/**
	 * These strings are both header texts and column property keys; the cell modifier matches
	 * ELEVATION_NAME without regard to case.
	 */
	protected static final String COLUMN_NAME = "Column Name"; //$NON-NLS-1$
	protected static final String ELEVATION_NAME = "Elevation Name"; //$NON-NLS-1$
	
	/**
	 * Order must match the table columns and the cell editor array: index 0 is the name, index 1
	 * the elevation name.
	 */
	public static final String [] PROPS = new String[] {
		COLUMN_NAME, ELEVATION_NAME };
	
	
	protected ColumnsSchemaWizardPage() {
		super(PAGE_ID);
		
		setTitle(StudioMessageBundle.getInstance().getMessage("SchemaWizard.ColumnsSchemaWizardPage.doors_views_and_columns"));//$NON-NLS-1$
		
		this.setDescription(
				StudioMessageBundle.getInstance().getMessage("SchemaWizard.ColumnsSchemaWizardPage.select_need_elevation"));//$NON-NLS-1$
	
	}
	
	
	/**
	 * This method returns a valid java name for an attribute
	 * @param name the name to be converted to an attribute name
	 */
	private String computeValidName(String name){
		// Needs a selected view. Characters not allowed at their position in a Java identifier
		// become underscores, e.g. view "Standard View" with column "Req-ID" gives "Standard
		// View_Req-ID", then "Standard_View_Req_ID".
		String ret = listViews.getSelection()[0] + "_" + name; //$NON-NLS-1$
		int i=0;
		String result = ""; //$NON-NLS-1$
		for(i = 0; i < ret.length(); i++){
			// Only the first character uses the stricter start rule, so a view named "3D View"
			// yields a result starting with "_D_View_".
			if (i==0){
				if (!Character.isJavaIdentifierStart(ret.charAt(i))){
					result = result + '_';	
				} else {
					result = result + ret.charAt(i);
				}
			} else {
				if (!Character.isJavaIdentifierPart(ret.charAt(i))){
					result = result + '_';
				} else {
					result = result + ret.charAt(i);
				}
			}
			
		}
		return result;
	}


	@Override
	public void createControl(Composite parent) {
		
		// Two-column grid: labels in row one, the view list and the table in row two, a filler and
		// the buttons in row three.
		Composite composite = new Composite(parent,SWT.NONE);
		composite.setLayout(new GridLayout(2,false));

		Label lblSelectView = new Label(composite,SWT.NONE);
		lblSelectView.setText(
				StudioMessageBundle.getInstance().getMessage("SchemaWizard.ColumnsSchemaWizardPage.select_view")); //$NON-NLS-1$
		
		Label lblSelectColumns = new Label(composite,SWT.NONE);
		lblSelectColumns.setText(
				StudioMessageBundle.getInstance().getMessage("SchemaWizard.ColumnsSchemaWizardPage.select_columns_to_elevate")); //$NON-NLS-1$
		
		this.listViews = this.createList(composite);
		
		// CHECK style gives each row a checkbox that stands for the column's elevated flag.
		this.tableViewer = new ColumnsTableViewer(composite, SWT.BORDER |
                															 		SWT.FULL_SELECTION |
                															 			SWT.CHECK);
		this.tableViewer.setContentProvider(new WizardTableContentProvider());
		this.tableViewer.setLabelProvider(new ColumnsTableLabelProvider());
		this.tableViewer.setAltairInput(columnList);
        Table table = this.tableViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The same modifier instance listens for row selection and check events here, and becomes
        // the viewer's cell modifier once createControl is done.
        ColumnsTableCellModifier cellModifier = new ColumnsTableCellModifier(tableViewer);
        table.addSelectionListener(cellModifier);
        
        // Columns are created in PROPS order so each column index lines up with its cell editor.
        for (int i = 0; i < PROPS.length; i++) {
			TableColumn col = new TableColumn(table,SWT.LEFT);
			col.setMoveable(true);
	        col.setWidth(120);
			col.setText(PROPS[i]);
		}
                
        /*
		 * Add the cell editors.
		 */
		this.tableViewer.setCellEditors(new CellEditor[] {    
				null, 			//Name column is not editable
				new TextCellEditor(table)		//Elevation Name column is of type String
			});
        
        
        			
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// empty cell below the views list
		new Label(composite, SWT.NONE);
		
		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout(2,false));
		
		Button btnSelectPhysicalAll = new Button(buttonsComposite, SWT.PUSH);
		Button btnUnselectAll = new Button(buttonsComposite, SWT.PUSH);
		btnSelectPhysicalAll.setText(StudioMessageBundle.getInstance().getMessage("Wizard.select_all"));//$NON-NLS-1$
		btnUnselectAll.setText(StudioMessageBundle.getInstance().getMessage("Wizard.deselect_all"));//$NON-NLS-1$
		
		btnSelectPhysicalAll.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Writes each check state into its Column so the model matches the table; on an
				// empty table nothing happens.
				if (tableViewer.getTable().getItemCount() > 0){
					for (TableItem item : tableViewer.getTable().getItems()) {
						item.setChecked(true);
						Column column = (Column) item.getData();
						column.setElevated(item.getChecked());
					}
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		btnUnselectAll.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same as select all, but clears every check and elevated flag.
				if (tableViewer.getTable().getItemCount() > 0){
					for (TableItem item : tableViewer.getTable().getItems()) {
						item.setChecked(false);
						Column column = (Column) item.getData();
						column.setElevated(item.getChecked());
					}
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		composite.pack();
		
		setControl(composite);
		
		// Cell editing needs both the column property names and a modifier; the modifier receives
		// these names as its property argument.
		this.tableViewer.setColumnProperties(PROPS);
		this.tableViewer.setCellModifier(cellModifier);
		
		
	}	
	/**
	 * Fills the columns table using the selected view
	 */
	private void fillColumnsTable(String viewName){
		// Needs a module view named viewName; populateControls adds it beforehand. getView returns
		// null if the wizard's predefined views have no match.
		String moduleID = ((DOORSSchemaWizard)this.getWizard()).data.getModuleID();
		Module module =	((DOORSSchemaWizard)this.getWizard()).data.getModule(moduleID);
		View schemaView = getView (((DOORSSchemaWizard)this.getWizard()).schemaOper.getViews(), viewName);
		
		this.tableViewer.getTable().removeAll();
		
		try {
			// Column lists are rebuilt only when the module has not cached the view. Predefined
			// columns come first, then discovered ones not already present.
			if (!module.isViewCached(viewName)){
				java.util.List<Column> columns = new ArrayList<Column>();
				if (schemaView != null){
					for (Column col : schemaView.getColumns()) {
						columns.add(col);
					}
				}
				for (DOORSColumn doorsColumn : ((DOORSSchemaWizard)this.getWizard()).data.getSchemaDiscovery().getViewColumns(moduleID, viewName)) {
					// Discovered columns start out elevated only in the view named "Standard View"
					// (any case); in other views they start unchecked.
					boolean setAsElevated = viewName.equalsIgnoreCase("Standard View") ? true : false; //$NON-NLS-1$
					Column col = new Column(doorsColumn.getName(), computeValidName(doorsColumn.getName()), setAsElevated);
					col.setNew(true);
					// A discovered column counts as a duplicate only if both its name and its
					// elevation name match an existing entry.
					if (!columnExists(columns , col)){
						columns.add(col);
					}
				}
				module.getView(viewName).setColumns(columns);
				module.getView(viewName).setLoaded(true);
			}
		} catch (DoorsSchemaException e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());//$NON-NLS-1$
			Logger.getLogger(this.getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);//$NON-NLS-1$
		}
		// Setting the input also sets each row's checkbox from its Column's elevated flag.
		this.tableViewer.setAltairInput(module.getView(viewName).getColumns());
		for (TableItem item : this.tableViewer.getTable().getItems()) {
			Column column = (Column)item.getData();
			// Rows not flagged new, that is predefined columns, are shaded grey to set them apart
			// from discovered ones.
			if (!column.isNew()){
				item.setBackground(new Color(this.tableViewer.getTable().getDisplay(), new RGB(204,204,204)));
			}
		}
		this.tableViewer.refresh();
	}
	
	
	private List createList(Composite parent) {
		// Without SWT.MULTI the list is single-select, so index 0 of the selection is the chosen
		// view; each choice reloads the table under a busy cursor.
		List listViews = new List(parent, SWT.BORDER | SWT.V_SCROLL);
		listViews.setLayoutData(new GridData(GridData.FILL_BOTH));
		listViews.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				Runnable job = new Runnable() {
					
					@Override
					public void run() {
						fillColumnsTable(listViews.getSelection()[0]);
					}
				};
				BusyIndicator.showWhile(null, job);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		return listViews;
	}
	
	
 	public void populateControls() {
 		// Clears both widgets, then fills the module's views only when it has none: predefined
 		// views first, then discovered views whose names are not yet present, flagged new. Every
 		// module view is then listed, and the first is selected and loaded.
 		Runnable job = new Runnable() {
			
			@Override
			public void run() {
				listViews.removeAll();
				tableViewer.getTable().removeAll();
				try {
					String moduleID = ((DOORSSchemaWizard)getWizard()).data.getModuleID();
					Module module =	((DOORSSchemaWizard)getWizard()).data.getModule(moduleID);
					
					if (module.getViews().isEmpty()){
						for (View view : ((DOORSSchemaWizard)getWizard()).schemaOper.getViews()) {
							module.addView(view);
						}
						for (DOORSView doorsView : ((DOORSSchemaWizard)getWizard()).data.getSchemaDiscovery().getViews(moduleID)) {
							View view = new View(doorsView.getName());
							view.setNew(true);
							if (!viewExists(module.getViews(), view)){
								module.addView(view);
							}
							
						}
					}

					
						for (View view : module.getViews()) {
							listViews.add(view.getName());
						}
						if (listViews.getItemCount() > 0 ){
							listViews.setSelection(0);
							fillColumnsTable(listViews.getSelection()[0]);
						}
					
				} catch (DoorsSchemaException e) {
					Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());//$NON-NLS-1$
					Logger.getLogger(this.getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);//$NON-NLS-1$
				}
			}
		};
		
		BusyIndicator.showWhile(null, job);
	}
	 
	@Override
	public void setVisible(boolean visible){
		// Repopulates on every show; views and columns already stored on the module are kept, so
		// earlier checks and names survive.
		if (visible) {
			populateControls();
		}
		super.setVisible(visible);
	}
	

	@Override
	public IWizardPage getNextPage() {
		// When the options page has no schema location, it gets a temporary file name built from
		// "default_schema" and "xsd" before moving on.
		String schemaLocation = ((DOORSSchemaWizard)getWizard()).doorsSchemaOptionsPage.getSchemaLocation(); 
		if (schemaLocation.equals("")){ //$NON-NLS-1$
			((DOORSSchemaWizard)getWizard()).doorsSchemaOptionsPage.setSchemaLocation(FileUtils.getTempFileName("default_schema", "xsd")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.getNextPage();
	}
	
	/**
	 * Views are matched by exact, case-sensitive name.
	 */
	private boolean viewExists (java.util.List<View> views, View view){
		for (View listView : views) {
			if (listView.getName().equals(view.getName())){
				return true;
			}
		}
		return false;
	}
	
	private boolean columnExists (java.util.List<Column> columns, Column col){
		for (Column column : columns) {
			if (column.getColumnElevationName().equals(col.getColumnElevationName()) && 
					column.getColumnName().equals(col.getColumnName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null when no view has that name; fillColumnsTable then starts with no predefined
	 * columns.
	 */
	private View getView(java.util.List<View> views, String viewName){
		for (View view : views) {
			if (view.getName().equals(viewName)){
				return view;
			}
		}
		return null;
	}
	
}

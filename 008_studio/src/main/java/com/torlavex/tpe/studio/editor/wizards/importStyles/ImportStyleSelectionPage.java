/*
 * Lets the user check which styles of a chosen template to import and rename them before import.
 * When the page becomes visible, it loads the template from the path in the wizard's shared data.
 * It wraps each style in a StyleModel once and hands that list to the table viewer, and later
 * visits reuse the same models, so checks and edits are kept. Renames write straight into each
 * wrapped Style's id. Every check toggle, edit or bulk toggle reruns the validation chain, which
 * sets the page's error message and completion flag.
 */
package com.torlavex.tpe.studio.editor.wizards.importStyles;

import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.editor.wizards.WizardTableContentProvider;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Wizard page to select styles to import
 * 
 *
 */
public class ImportStyleSelectionPage extends WizardPage {
	
	/**
	 * Page name
	 */
	private static final String PAGE_ID = "ImportStyleSelectionPage"; //$NON-NLS-1$

	/**
	 * UI selection list
	 */
	private StylesTableViewer stylesList = null;
	
	/**
	 * Default constructor
	 */
	protected ImportStyleSelectionPage() {
		super(PAGE_ID);
		this.setTitle(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSelectionPage.select_styles_to_import")); //$NON-NLS-1$
		this.setDescription(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSelectionPage.select_styles_and_their_names")); //$NON-NLS-1$
	}

	/**
	 * Report is page is completed
	 */
	public boolean isPageValid() {
		// Checks run in a fixed order and the first failure wins, leaving its message on the page:
		// blank names first, then clashes inside the table, then clashes with the open template.
		// All rows are checked, not only the checked ones.
		if (emptyStyleName()) {
			return false;
		}
		if (duplicatesInTable()) {
			return false;
		}
		if (duplicatesInTemplate()) {
			return false;
		}
		// Passing the name checks is not enough, because at least one row must be checked. With
		// none checked the result is false, and no message is shown, since the earlier checks have
		// just cleared it.
		for (TableItem item : this.stylesList.getTable().getItems()) {
			if (item.getChecked()) {
				this.setErrorMessage(null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Report if some style name is empty.
	 * @return
	 */
	private boolean emptyStyleName() {
		for (TableItem item : this.stylesList.getTable().getItems()) {
			StyleModel styleModel = (StyleModel) item.getData();
			String referenceName = styleModel.getStyle().getId();
			// Surrounding whitespace is ignored, so an id made only of spaces counts as empty.
			if (referenceName.trim().length()==0) {
				this.setErrorMessage(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSelectionPage.name_must_not_be_empty")); //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads styles from template and creates the style models. Used for UI
	 * representation.
	 * 
	 * @param template
	 *            Template to create styles from.
	 * 
	 * @return List of style models
	 */
	private List<StyleModel> getStyles(Template template) {
		List<StyleModel> styles = new ArrayList<StyleModel>();
		// Each model wraps the very Style object from the loaded template, so later renames change
		// that object's id; every row starts unchecked.
		for (Style style : template.getStyles()) {
			StyleModel styleToAdd = new StyleModel(style);
			styleToAdd.setSelected(false);
			styles.add(styleToAdd);
		}
		return styles;
	}


	/**
	 * Returns the given id if it is free in the current template, otherwise
	 * the id with a random numeric suffix.
	 */
	private String computeUnique(Style style, String id) {
		Template t = StudioRepository.getInstance().getTemplate();
		boolean unique = StudioRepository.getInstance().getDocumentBuilder()
				.checkStyleName(t, style, id);
		if (unique) {
			return id;
		} else {
			// The suffix is drawn from 0 to 999999998 by a new generator on each call; for
			// example, a clashing id Body could become Body_48213.
			Random r = new Random();
			return id + "_" + r.nextInt(999999999); //$NON-NLS-1$
		}
	}
	
	/**
	 * Provides column with style names
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		/* Create table viewer for styles */
		this.stylesList = new StylesTableViewer(composite, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		this.stylesList.setContentProvider(new WizardTableContentProvider());
		Table table = this.stylesList.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem) e.item;
				// This listener fires for row clicks as well as check box toggles; unchecking a
				// row discards any cell edit in progress.
				if (!item.getChecked()) {
					ImportStyleSelectionPage.this.stylesList.cancelEditing();
				}
				// Validation reads check states straight from the table items, so it can run
				// before the model's flag is updated below.
				setPageComplete(isPageValid());
				StyleModel style = (StyleModel) item.getData();
				style.setSelected(item.getChecked());	
			}
		});
		
		/* Builder style name column */
		TableViewerColumn colOriginalName = new TableViewerColumn(this.stylesList, SWT.LEFT);
		colOriginalName.getColumn().setWidth(200);
		colOriginalName.getColumn().setText( StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSelectionPage.original_style_name") ); //$NON-NLS-1$
		colOriginalName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof StyleModel) {
					StyleModel style = (StyleModel) element;
					return style.getOriginalStyleName();
				}
				return null;
			}
		});

		/* Imported style name column */
		TableViewerColumn colImportedName = new TableViewerColumn(this.stylesList, SWT.LEFT);
		colImportedName.getColumn().setWidth(200);
		colImportedName.getColumn().setText( StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSelectionPage.imported_style_name") ); //$NON-NLS-1$
		colImportedName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof StyleModel) {
					StyleModel style = (StyleModel) element;
					// Drawing this label also renames: each time the cell is rendered, an id that
					// clashes with the open template is replaced by a suffixed one and written
					// back into the Style. A clashing name the user types is therefore swapped for
					// a suffixed variant on the next refresh.
					String uniqueStyeID = computeUnique(style.getStyle(), style
							.getStyle().getId());
					style.getStyle().setId(uniqueStyeID);
					return uniqueStyeID;
				}
				return null;
			}
		});
		colImportedName.setEditingSupport(new EditingSupport(this.stylesList) {
			@Override
			protected boolean canEdit(Object element) {
				return true;
			}
			@Override
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(ImportStyleSelectionPage.this.stylesList.getTable());
			}
			@Override
			protected Object getValue(Object element) {
				if (element instanceof StyleModel) {
					StyleModel style = (StyleModel) element;
					return style.getStyle().getId();
				}
				return null;
			}
			@Override
			protected void setValue(Object element, Object value) {
				if (element instanceof StyleModel) {
					StyleModel style = (StyleModel) element;
					style.getStyle().setId( (String) value );
					// update redraws the row, which runs the imported-name label provider and may
					// rewrite the just-typed id with a suffix before validation runs on the next
					// line.
					ImportStyleSelectionPage.this.stylesList.update(element, null);
					setPageComplete(isPageValid());
				}
			}
		});
		
		
		/* Create helper panel with Select/Deselect All buttons */
		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout(2, false));
		Button selectAll = new Button(buttonsComposite, SWT.PUSH);
		Button deselectAll = new Button(buttonsComposite, SWT.PUSH);
		selectAll.setText(StudioMessageBundle.getInstance().getMessage("Wizard.select_all")); //$NON-NLS-1$
		deselectAll.setText(StudioMessageBundle.getInstance().getMessage("Wizard.deselect_all")); //$NON-NLS-1$
		
		selectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// The count guard only skips the loop; validation still runs, and with no rows it
				// returns false.
				if (ImportStyleSelectionPage.this.stylesList.getTable().getItemCount()>0) {
					for (TableItem item : ImportStyleSelectionPage.this.stylesList.getTable().getItems()) {
						item.setChecked(true);
						StyleModel styleModel = (StyleModel) item.getData();
						styleModel.setSelected(item.getChecked());
					}
				}
				setPageComplete(isPageValid());
			}
		});
		deselectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				if (ImportStyleSelectionPage.this.stylesList.getTable().getItemCount()>0) {
					for (TableItem item : ImportStyleSelectionPage.this.stylesList.getTable().getItems()) {
						// Check boxes and model flags are changed together, because a programmatic
						// setChecked does not fire the table's selection listener.
						item.setChecked(false);
						StyleModel styleModel = (StyleModel) item.getData();
						styleModel.setSelected(item.getChecked());
					}
				}
				setPageComplete(isPageValid());
			}
		});
		
		setControl(composite);
	}

	/**
	 * Initiate data before showing
	 */
	public void populateControls() {
		Template template = null;
		try {
			// The template is read from disk each time the page is shown, even when stored models
			// are reused, so a file that has become unreadable marks the page incomplete again.
			template = StudioRepository.getInstance().getNewTemplateBuilder().loadFromFile( ((ImportStyleWizard) getWizard()).data.getSelectedTemplate().getPath());
			/* Check if selection of styles has been already done. */
			List<StyleModel> styles = ((ImportStyleWizard) getWizard()).data.getStyles();
			// An empty list means no earlier visit built models; a template without styles is
			// therefore rebuilt, still empty, on every visit.
			if (styles.isEmpty()) {
				/* ...if not then refresh styles from the template */
				styles = getStyles(template);
				((ImportStyleWizard) getWizard()).data.setStyles( styles );
			}
			// setAltairInput also copies each model's selected flag back onto the row check boxes,
			// restoring earlier choices.
			stylesList.setAltairInput(styles);
			setPageComplete(this.isPageValid());
		} catch (TemplateException e) {
			// On a load failure the error is logged and shown on the page, and the page is marked
			// incomplete.
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e); //$NON-NLS-1$
			this.setErrorMessage(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			setPageComplete(false);
		} catch (IOException e) {
			// An I/O failure while reading the file is logged, shown and marks the page
			// incomplete, the same way as a TemplateException.
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e); //$NON-NLS-1$
			this.setErrorMessage(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			setPageComplete(false);
		}
	}

	/**
	 * Refresh visible content before showing
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Populating before super.setVisible fills the table before it appears and picks up a
			// template chosen on the previous page.
			populateControls();
		}
		super.setVisible(visible);
	}

	
	/**
	 * Report duplicate style reference name.
	 * @return
	 */
	private boolean duplicatesInTemplate() {
		for (TableItem item : this.stylesList.getTable().getItems()) {
			StyleModel styleModel = (StyleModel) item.getData();
			String referenceName = styleModel.getStyle().getId();
			// Stops at the first id already used in the open template; existsInTemplate has set
			// the error message by then.
			if (existsInTemplate(referenceName)) {
				return true;
			}
		}
		// Clearing here cannot hide an earlier failure, since isPageValid returns before reaching
		// this check when one occurs.
		this.setErrorMessage(null);
		return false;
	}

	/**
	 * Report if style with given name exists in template.
	 * @return
	 */
	private boolean existsInTemplate(String referenceName) {
		Template toTemplate = StudioRepository.getInstance().getTemplate();
		for (Iterator<Style> it=toTemplate.getStyles().iterator(); it.hasNext();) {
			Style existing = (Style) it.next();
			// Matching here is case-sensitive, unlike the table check, so an imported id Title
			// does not clash with an existing title.
			if (referenceName.equals(existing.getId())) {
				this.setErrorMessage( StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSelectionPage.style_already_defined", new String[]{referenceName} ) ); //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Report duplicate style reference names in table
	 * @return
	 */
	private boolean duplicatesInTable() {
		for (TableItem item : this.stylesList.getTable().getItems()) {
			StyleModel styleModel = (StyleModel) item.getData();
			String referenceName = styleModel.getStyle().getId();
			int count = 0;
			// Every row is compared with every row, itself included, so one match is expected and
			// a second marks a duplicate. Case is ignored: ids Title and title give a count of 2
			// and fail.
			for (TableItem otherItem : this.stylesList.getTable().getItems()) {
				StyleModel otherStyleModel = (StyleModel) otherItem.getData();
				if (otherStyleModel.getStyle().getId().equalsIgnoreCase(referenceName)) {
					count++;
					if (count>1) {
						this.setErrorMessage( StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSelectionPage.duplicate_style_in_table", new String[]{referenceName} ) ); //$NON-NLS-1$
						return true;
					}
				}
			}
		}
		this.setErrorMessage(null);
		return false;
	}
	
}

package com.torlavex.tpe.studio.views.dataSource;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.actions.data.AddTypeToAnyAction;
import com.torlavex.tpe.studio.actions.data.RemoveCastAction;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.utils.StudioConstants;
import com.torlavex.tpe.studio.views.dataSource.tree.SchemaTree;
import com.torlavex.tpe.studio.views.dataSource.tree.TreeNode;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class DataSourceView extends ViewPart implements Observer {
	// do not change this Key.
	private final static String OUTLINE_DATASOURCE = "OUTLINE_DATASOURCE";
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "com.torlavex.tpe.studio.views.dataSource.DataSource";

	private Composite parent = null;
	private CTabFolder folder = null;
	private Composite composite = null;

	// ToolBar actions
	AddTypeToAnyAction addTypeToAnyAction = null;
	RemoveCastAction removeCastAction = null;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;

		composite = new Composite(parent, 17);
		composite.setLayout(new FillLayout());
		StudioRepository.getInstance().addObserver(this);
		folder = new CTabFolder(composite, SWT.BORDER);
		if (StudioRepository.getInstance().getTemplate() != null)
			loadDataSources(StudioRepository.getInstance().getTemplate());

		addTypeToAnyAction = new AddTypeToAnyAction(this);
		removeCastAction = new RemoveCastAction(this);
		
		getViewSite().getActionBars().getToolBarManager().add(addTypeToAnyAction);
		getViewSite().getActionBars().getToolBarManager().add(removeCastAction);

	}

	private void addNewDataSource(String name, String URI, String type) {
		if (folder.isDisposed()) {
			if (composite.isDisposed()) {
				composite = new Composite(parent, 17);
				composite.setLayout(new FillLayout());
				StudioRepository.getInstance().addObserver(this);
			}
			folder = new CTabFolder(composite, SWT.BORDER);

		}

		final CTabItem item = new CTabItem(folder, SWT.NONE);

		item.setText(name);
		final TreeViewer tree = new TreeViewer(folder, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setContentProvider(new BaseWorkbenchContentProvider());

		if (type != null) {
			if (type.equalsIgnoreCase(ModelSchema.TYPE_DOORS)) {
				tree.setLabelProvider(new DataSourceLabelProvider(true));
			} else {
				tree.setLabelProvider(new DataSourceLabelProvider(false));
			}
		} else {
			tree.setLabelProvider(new DataSourceLabelProvider(false));
		}
		
		try {
			tree.setInput(createTreeStructure(item.getText(), URI));
			item.setControl(tree.getTree());
			tree.getTree().redraw();
		} catch (FileNotFoundException e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.load.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG,
					StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}
		// add drag and drop source
		tree.addDragSupport(DND.DROP_COPY, new Transfer[] { TemplateTransfer.getInstance() }, new DragSourceAdapter() {
			public void dragSetData(DragSourceEvent e) {
				e.data = ((StructuredSelection) tree.getSelection()).getFirstElement();
			}

			public void dragStart(DragSourceEvent e) {
				TreeNode node = (TreeNode) ((TreeSelection) tree.getSelection()).getFirstElement();
				DragedObject.getInstance().clear();
				DragedObject.getInstance().setDragedObject(node);
				DragedObject.getInstance().setSource(DataSourceView.this);
				DragedObject.getInstance().setDataSourceName(item.getText());
			}
		});

		tree.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				TreeNode node = (TreeNode) ((TreeSelection) tree.getSelection()).getFirstElement();
				DragedObject.getInstance().clear();
				DragedObject.getInstance().setDragedObject(node);
				DragedObject.getInstance().setSource(DataSourceView.this);
				DragedObject.getInstance().setTreeViewer(tree);
				DragedObject.getInstance().setDataSourceName(item.getText());

				if (node != null) {
					if (node.isAny() || node.isQuery())
						addTypeToAnyAction.setEnabled(true);
					else
						addTypeToAnyAction.setEnabled(false);

					if (node.isCast()){
						if (!node.isInvolvedInQueries()) {
							removeCastAction.setEnabled(true);
						}
						//in case involved in query then don't allow
						//because user will have to delete the query first
						else{
							removeCastAction.setEnabled(false);
						}
					}
					else
						removeCastAction.setEnabled(false);
				}
			}
		});

		// the new tab is selected, or its tree stays hidden until the user clicks the tab
		folder.setSelection(item);
		folder.redraw();
	}

	private void loadTreeView(String name, String URI, String type) {
		addNewDataSource(name, URI, type);
	}

	/**
	 * Load the tree of elements from a schema file
	 * 
	 * @param name :
	 *            name of the data source
	 * @param schemaPath :
	 *            path of the schema file
	 * @return root of the tree
	 * @throws FileNotFoundException 
	 */
	private TreeNode createTreeStructure(String name, String schemaPath) throws FileNotFoundException {

		SchemaTree schema = new SchemaTree(name, schemaPath);
		return schema;
	}

	/**
	 * Needed for properties view. IPropertySheetPages flip pages according to
	 * the currently active view part. The Property View must be able to
	 * identify the IPropertySheetPage for the active view part.
	 */
	@Override
	public Object getAdapter(Class key) {
		if (key == IPropertySheetPage.class)
			return new PropertySheetPage();
		return super.getAdapter(key);
	}

	/**
	 * Passing the focus request to the parent composite.
	 */
	public void setFocus() {
		parent.setFocus();
	}

	@Override
	public void dispose() {
		StudioRepository.getInstance().deleteObserver(this);
		super.dispose();
	}

	/**
	 * Removes all tabs and loads one tree per data source of the template (none for a null one).
	 */
	private void loadDataSources(Template template) {

		if (folder != null && !folder.isDisposed()) {
			while (folder.getItemCount() > 0) {
				if (!folder.getItem(0).isDisposed()) {
					if (folder.getItem(0).getControl() != null)
						folder.getItem(0).getControl().dispose();
					folder.getItem(0).dispose();
				}
			}
		}

		// After a failed load there is no template: the view stays empty.
		if (template == null)
			return;

		List<DataSource> dataSources = template.getDataset();
		List<ModelSchema> list = template.getSchemas();

		for (DataSource dSource : dataSources) {
			for (ModelSchema modelSchema : list) {
				if (modelSchema.getId().equals(dSource.getModelSchemaId())) {
					try {
						loadTreeView(dSource.getDataSourceID(), template.getLoader().getEntryPath(modelSchema.getURI()), modelSchema.getType());
					} catch (TemplateException e) {
						Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
						Logger.getLogger(getClass()).log(Level.DEBUG,
								StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
					}
				}
			}
		}

	}

	/*
	 * Handles a NotifyStructure(StudioConstants.ExecuteOperation, info):
	 * - add: info is the schema path, a new tree is added
	 * - load: info is the template, all data sources are reloaded
	 * - focus: info is the data source name, its tab is selected
	 * - delete: info is the data source name, its tab is removed
	 * - removeAll: all tabs are removed
	 */
	@Override
	public void update(Observable o, Object arg) {

		if (folder.isDisposed())
			return;

		NotifyStructure notify = (NotifyStructure) arg;
		if (notify.getOperation().equals(StudioConstants.ExecuteOperation.add)) {
			loadTreeView(notify.getName(), notify.getInfo().toString(), notify.getDataSourceType());

		} else if (notify.getOperation().equals(StudioConstants.ExecuteOperation.load))
			loadDataSources((Template) notify.getInfo());
		else if (notify.getOperation().equals(StudioConstants.ExecuteOperation.focus)) {
			if (notify.getInfo().equals(StudioMessageBundle.getInstance().getMessage(OUTLINE_DATASOURCE))) {
				return;
			}
			for (int i = 0; i < folder.getItemCount(); i++) {
				if (folder.getItem(i).getText().toString().equals(notify.getInfo().toString())) {
					folder.setSelection(folder.getItem(i));
					return;
				}
			}

		} else if (notify.getOperation().equals(StudioConstants.ExecuteOperation.delete)) {
			CTabItem deleteItem = null;
			for (int i = 0; i < folder.getItemCount(); i++) {
				if (folder.getItem(i).getText().toString().equals(notify.getInfo().toString())) {
					deleteItem = folder.getItem(i);
					break;
				}
			}
			if (deleteItem != null) {

				int index = folder.indexOf(deleteItem);
				if (deleteItem.getControl() != null)
					deleteItem.getControl().dispose();
				folder.getItem(index).dispose();
				folder.redraw();
			}

		} else if (notify.getOperation().equals(StudioConstants.ExecuteOperation.removeAll)) {
			if (folder.isDisposed())
				return;
			while (folder.getItemCount() > 0) {
				if (!folder.getItem(0).isDisposed()) {
					if (folder.getItem(0).getControl() != null)
						folder.getItem(0).getControl().dispose();
					folder.getItem(0).dispose();
				}
			}

		}

	}

	public CTabFolder getFolder() {
		return folder;
	}

}

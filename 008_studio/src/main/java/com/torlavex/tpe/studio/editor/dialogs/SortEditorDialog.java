/*
 * Modal SWT editor for the sort of one data element, in one of two modes: a list of sort clauses
 * built from the element's XSD attributes, or a free-text native sort script. The constructor
 * loads the current Sort and the attribute names. open() builds the shell, shows the active mode
 * through a StackLayout, and runs the event loop until the shell is disposed, returning OK or
 * CANCEL. In list mode, attribute names move between a left tree of unused names and
 * label/combo/remove-button rows on the right, by double-click, drag and drop, remove and clear.
 * The OK handler turns the rows back into SortClause objects or captures the script, and getSort()
 * packages that result for the caller once open() returns.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.common.template.model.SortClause;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

public class SortEditorDialog extends Dialog {
	/**
	 * Values returned by open(); value starts at 0, so a shell closed from its title bar also
	 * yields CANCEL.
	 */
	public static final int CANCEL = 0;

	public static final int OK = 1;

	public static final int DSC = 1;

	public static final int ASC = 0;

	/**
	 * Initial shell size, also used to centre the dialog over its parent in open().
	 */
	private static final int HEIGHT = 300;

	private static final int WIDTH = 400;

	private Button buttonOK;

	private Button buttonCancel;

	private Shell dialogShell;

	private Tree attrTree;

	private ScrolledComposite scrollPanel;

	private Composite itemSortPanel;

	private Button buttonNative = null;

	private Button buttonClear = null;

	private StyledText text = null;

	private Composite inputPanel = null;

	private StackLayout stackLayout = null;

	private Composite contentPanel = null;

	/**
	 * Native sort text loaded from the existing Sort; it is replaced from the text area only when
	 * OK is pressed in native mode.
	 */
	private String script = "";

	private List<String> attributes = null;

	/**
	 * Clauses of the existing Sort, used while the dialog is built to hide already-sorted
	 * attributes and to create their rows; rebuilt from the rows when OK is pressed in list mode.
	 */
	private List<SortClause> clauses = null;

	/**
	 * Follows the native checkbox as soon as it is toggled, not only on OK.
	 */
	private boolean isNative = false;

	/**
	 * Result of open(), set to OK or CANCEL by the button handlers.
	 */
	private int value = 0;

	private ExpressionData data = null;

	private Label textLabel = null;

	/**
	 * Reads the element's current Sort, if any, and resolves the attribute names; open() builds
	 * its widgets from these fields, so this must happen first.
	 */
	public SortEditorDialog(Shell parent, ExpressionData data) {
		super(parent);
		this.data = data;
		Sort sort = this.data.getElement().getData().getSort();
		if (sort != null) {
			isNative = sort.isNative();
			script = sort.getNativeSort();
			clauses = sort.getClauses();
		}
		buildAttributesFromContext();
	}

	/**
	 * Looks up the XSD type for the data link's absolute QName in the schema of its element
	 * declaration, and takes that type's attribute names as the sort candidates.
	 */
	private void buildAttributesFromContext() {
		DataLink dl = data.getElement().getData();
		XSDElementDeclaration elDecl = dl.getDeclaration();
		XSDSchemaAccessImpl xsdAccess = new XSDSchemaAccessImpl(elDecl
				.getSchema());
		XSDTypeDefinition typedef = xsdAccess
				.getTypeFromQuery(dl.getAbsoluteQName());
		attributes = xsdAccess.getAttributesNames(typedef);
	}

	// Appends a new item, then shifts the item texts so the tree stays
	// sorted alphabetically.
	private void addTreeItem(Tree tree, String name) {
		// Only texts are shifted below, so a selected item would otherwise end up showing a
		// different name.
		tree.deselectAll();
		TreeItem item = new TreeItem(tree, SWT.NULL);
		item.setText(name);
		// count includes the item just appended at the end.
		int count = tree.getItemCount();
		int index;
		// Finds the first item whose text sorts after name, ignoring case; the new item compares
		// equal to itself, so when nothing sorts after name the loop ends at count.
		for (index = 0; index < count; index++) {
			TreeItem it = tree.getItem(index);
			if (it.getText().compareToIgnoreCase(name) > 0)
				break;
		}
		// An index of count or count - 1 means name belongs at the end, where it was appended.
		if (index >= count - 1)
			return;
		// Writes name at index and shifts each later text down one place; the last item receives
		// the old text of the item before it. Example: tree a, c plus b becomes a, c, b; index is
		// 1, so item 1 becomes b and item 2 becomes c.
		String temp = tree.getItem(index).getText();
		tree.getItem(index).setText(name);
		for (int i = index + 1; i < count; i++) {
			String prev = tree.getItem(i).getText();
			tree.getItem(i).setText(temp);
			temp = prev;
		}
	}

	private void addTreeItem(String name) {
		addTreeItem(attrTree, name);
	}

	/**
	 * True when some existing clause's data expression has this QName; false when there are no
	 * clauses.
	 */
	private boolean containAttrName(String name) {
		if (clauses == null)
			return false;
		Iterator iterator = clauses.iterator();
		SortClause clause;
		do {
			if (!iterator.hasNext())
				return false;
			clause = (SortClause) iterator.next();
		} while (!(name.equals(clause.getDataexpr().getQName())));
		return true;
	}

	/**
	 * Lists only attributes that no clause uses yet, inserting each through addTreeItem so the
	 * tree stays sorted.
	 */
	private Tree createAttrTree(Composite inputPanel) {
		Tree attrTree = new Tree(inputPanel, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		if (attributes != null)
			for (String attr : attributes) {
				if (!containAttrName(attr))
					addTreeItem(attrTree, attr);
			}
		// Double-clicking an attribute moves it into the sort rows as ascending.
		attrTree.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				Tree t = (Tree) e.widget;
				if (t.getSelectionCount() == 0)
					return;
				TreeItem selected = t.getSelection()[0];
				addInputItem(itemSortPanel, selected.getText(),
						SortClause.Direction.SORT_ASC);
				t.getSelection()[0].dispose();
				// After any change to the rows, the panel is laid out again and its preferred size
				// becomes the scroll minimum, so scrollbars appear once the rows outgrow the
				// viewport.
				itemSortPanel.layout();
				Point p = itemSortPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				scrollPanel.setMinHeight(p.y);
				scrollPanel.setMinWidth(p.x);
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
			}
		});

		return attrTree;
	}

	/**
	 * Adds one row of three controls (label, direction combo, remove button), which fills one line
	 * of the three-column grid. The OK handler reads rows back from the panel's children in this
	 * order, so it must stay label, combo, button.
	 */
	private void addInputItem(Composite c, String name,
			SortClause.Direction direction) {
		Composite panel = c;
		GridData gdLabel = new GridData();
		gdLabel.horizontalAlignment = SWT.BEGINNING;
		gdLabel.horizontalIndent = 2;

		final Label label = new Label(panel, SWT.NONE);
		label.setText(name);
		label.setLayoutData(gdLabel);

		GridData gdValue = new GridData();
		gdValue.horizontalAlignment = SWT.BEGINNING;
		gdValue.horizontalIndent = 2;

		final Combo order = new Combo(panel, SWT.READ_ONLY);
		order.setLayoutData(gdValue);
		// Index 0 is ascending and 1 descending; the OK handler maps index 1 back to SORT_DESC.
		order.add(StudioMessageBundle.getInstance().getMessage(
				"dialogs.sort_editor.direction_ascending"));
		order.add(StudioMessageBundle.getInstance().getMessage(
				"dialogs.sort_editor.direction_descending"));
		// Any direction other than SORT_ASC is shown as descending.
		if (direction == SortClause.Direction.SORT_ASC)
			order.select(0);
		else
			order.select(1);

		GridData gdRemnove = new GridData();
		gdRemnove.horizontalAlignment = SWT.BEGINNING;
		gdRemnove.horizontalIndent = 2;
		gdRemnove.grabExcessHorizontalSpace = true;

		final Button removeButton = new Button(panel, SWT.PUSH);
		removeButton.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.remove_button"));
		removeButton.setLayoutData(gdRemnove);
		removeButton.addListener(SWT.Selection, new RemoveButtonListener(
				removeButton, order, label));
	}

	/**
	 * Removes one row: the name goes back into the tree at its sorted place, and the row's three
	 * controls are disposed.
	 */
	private final class RemoveButtonListener implements Listener {
		private final Button removeButton;

		private final Combo order;

		private final Label label;

		private RemoveButtonListener(Button removeButton, Combo order,
				Label label) {
			this.removeButton = removeButton;
			this.order = order;
			this.label = label;
		}

		public void handleEvent(Event event) {
			String attrName = label.getText();
			addTreeItem(attrName);
			label.dispose();
			order.dispose();
			removeButton.dispose();
			itemSortPanel.layout();
			Point p = itemSortPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			scrollPanel.setMinHeight(p.y);
			scrollPanel.setMinWidth(p.x);
		}
	}

	/**
	 * Text area for the native sort script; a null script leaves it empty.
	 */
	private StyledText createTextPanel(Composite c) {
		StyledText st = new StyledText(c, SWT.BORDER | SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL);
		if (script != null)
			st.setText(script);
		return st;
	}

	/**
	 * Splits the panel with a vertical sash: attribute tree on the left, scrolled clause rows on
	 * the right. Both are attached to the sash, so moving it resizes both.
	 */
	private Composite createInputPanel(Composite c) {
		final Composite inputPanel = new Composite(c, SWT.NONE);
		final Sash sash = new Sash(inputPanel, SWT.VERTICAL);

		FormLayout form = new FormLayout();
		inputPanel.setLayout(form);

		final FormData folderData = new FormData();
		folderData.left = new FormAttachment(0, 0);
		folderData.right = new FormAttachment(sash, 0);
		folderData.top = new FormAttachment(0, 0);
		folderData.bottom = new FormAttachment(100, 0);
		attrTree = createAttrTree(inputPanel);
		attrTree.setLayoutData(folderData);

		final FormData compositeData = new FormData();
		compositeData.left = new FormAttachment(sash, 0);
		compositeData.right = new FormAttachment(100, 0);
		compositeData.top = new FormAttachment(0, 0);
		compositeData.bottom = new FormAttachment(100, 0);

		scrollPanel = new ScrolledComposite(inputPanel, SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		scrollPanel.setLayoutData(compositeData);

		itemSortPanel = new Composite(scrollPanel, SWT.NONE);
		itemSortPanel.setLayout(new GridLayout(3, false));

		// Existing clauses become rows in their stored order, which is also the order the OK
		// handler rebuilds them in.
		if (clauses != null)
			for (SortClause usedAt : clauses) {
				addInputItem(itemSortPanel, usedAt.getDataexpr().getQName(),
						usedAt.getDirection());
			}

		// Expanding plus a minimum size lets the content fill the viewport, yet scroll when the
		// viewport is smaller than its preferred size.
		scrollPanel.setContent(itemSortPanel);
		Point p = itemSortPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrollPanel.setExpandVertical(true);
		scrollPanel.setExpandHorizontal(true);
		scrollPanel.setMinHeight(p.y);
		scrollPanel.setMinWidth(p.x);

		final FormData sashData = new FormData();
		// The sash starts at a third of the width.
		sashData.left = new FormAttachment(33, 0);
		sashData.top = new FormAttachment(0, 0);
		sashData.bottom = new FormAttachment(100, 0);
		sash.setLayoutData(sashData);
		// Keeps the dragged sash at least 20 pixels from both edges and pins it by absolute
		// offset. Example: client width 400 and sash width 3 give right = 377, so a drag to 390 is
		// held at 377 and one to 5 at 20.
		sash.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				Rectangle sashRect = sash.getBounds();
				Rectangle shellRect = inputPanel.getClientArea();
				int right = shellRect.width - sashRect.width - 20;
				e.x = Math.max(Math.min(e.x, right), 20);
				if (e.x != sashRect.x) {
					sashData.left = new FormAttachment(0, e.x);
					inputPanel.layout();
				}
			}
		});

		return inputPanel;
	}

	/**
	 * Holds the instruction label; the native checkbox listener switches its text between the
	 * add-item and native hints.
	 */
	private Composite createLabelPanel(Composite c) {
		Composite content = new Composite(c, SWT.NONE);
		GridLayout g = new GridLayout();
		g.numColumns = 1;
		content.setLayout(g);

		textLabel = new Label(content, SWT.SHADOW_IN);
		textLabel
				.setText(StudioMessageBundle
						.getInstance()
						.getMessage(
								"dialogs.sort_editor.description_howto_add_item_label"));
		textLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return content;
	}

	/**
	 * Right-aligned single row holding the native checkbox and the Clear, OK and Cancel buttons;
	 * the checkbox starts from isNative.
	 */
	private Composite createButtonPanel(Composite c) {
		Composite buttonPanel = new Composite(c, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		buttonPanel.setLayout(gridLayout);

		Composite rowPanel = new Composite(buttonPanel, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.pack = false;
		rowLayout.wrap = false;
		rowLayout.fill = true;
		rowLayout.justify = true;
		rowPanel.setLayout(rowLayout);

		GridData rowData = new GridData();
		rowData.horizontalAlignment = GridData.END;
		rowData.grabExcessHorizontalSpace = true;
		rowPanel.setLayoutData(rowData);

		buttonNative = new Button(rowPanel, SWT.CHECK);
		buttonNative.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.sort_editor.native_button"));
		buttonNative.setSelection(isNative);

		buttonClear = new Button(rowPanel, SWT.PUSH);
		buttonClear.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.remove_all_button"));

		buttonOK = new Button(rowPanel, SWT.PUSH);
		buttonOK.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.ok_button"));
		buttonOK.setFocus();

		buttonCancel = new Button(rowPanel, SWT.PUSH);
		buttonCancel.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.cancel_button"));

		return buttonPanel;
	}

	private void addEventListeners() {
		buttonOK.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// In list mode, walks the panel's children in order: each Label sets the current
				// attribute name, the following Combo emits a clause for it, and buttons are
				// skipped. In native mode only the script is captured, and clauses keep their
				// loaded value.
				if (!isNative) {
					clauses = new ArrayList<SortClause>();
					String currentAttr = null;
					for (Control c : itemSortPanel.getChildren()) {
						if (c instanceof Combo) {
							Combo cmb = (Combo) c;
							SortClause.Direction direction = SortClause.Direction.SORT_ASC;
							if (cmb.getSelectionIndex() == 1)
								direction = SortClause.Direction.SORT_DESC;
							SortClause clause = makeSortClause(currentAttr,
									direction);
							clauses.add(clause);
							continue;
						}
						if (c instanceof Label)
							currentAttr = ((Label) c).getText();
					}
				} else
					script = text.getText();
				value = OK;
				dialogShell.dispose();
			}
		});

		buttonCancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				value = CANCEL;
				dialogShell.dispose();
			}
		});

		// Escape does not close the dialog; only the buttons do.
		dialogShell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				if (event.detail == SWT.TRAVERSE_ESCAPE) {
					event.doit = false;
				}
			}
		});

		// Switches the stack between the script area and the list, disables Clear in native mode
		// and swaps the hint text; contentPanel must be laid out again for the new top control to
		// show.
		buttonNative.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				isNative = buttonNative.getSelection();
				if (isNative) {
					stackLayout.topControl = text;
					buttonClear.setEnabled(false);
					textLabel
							.setText(StudioMessageBundle
									.getInstance()
									.getMessage(
											"dialogs.sort_editor.description_howto_native_label"));
				} else {
					stackLayout.topControl = inputPanel;
					buttonClear.setEnabled(true);
					textLabel
							.setText(StudioMessageBundle
									.getInstance()
									.getMessage(
											"dialogs.sort_editor.description_howto_add_item_label"));
				}
				contentPanel.layout();
			}
		});

		// In list mode, returns every row's name to the tree and disposes all row controls; in
		// native mode it does nothing.
		buttonClear.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (!isNative) {
					for (Control c : itemSortPanel.getChildren()) {
						if (c instanceof Label)
							addTreeItem(((Label) c).getText());
						c.dispose();
					}
					itemSortPanel.layout();
					Point p = itemSortPanel.computeSize(SWT.DEFAULT,
							SWT.DEFAULT);
					scrollPanel.setMinHeight(p.y);
					scrollPanel.setMinWidth(p.x);
				}
			}
		});

		// Dragging from the tree carries the selected item's text as plain text.
		DragSource ds = new DragSource(attrTree, DND.DROP_MOVE);
		ds.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		ds.addDragListener(new DragSourceAdapter() {
			public void dragSetData(DragSourceEvent event) {
				event.data = attrTree.getSelection()[0].getText();
			}
		});

		// Dropping on the row panel adds an ascending row for the dragged text and disposes the
		// tree's selected item, which is taken to be the one dragged.
		DropTarget dt = new DropTarget(itemSortPanel, DND.DROP_MOVE);
		dt.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		dt.addDropListener(new DropTargetAdapter() {
			public void drop(DropTargetEvent event) {
				addInputItem(itemSortPanel, (String) event.data,
						SortClause.Direction.SORT_ASC);
				attrTree.getSelection()[0].dispose();
				itemSortPanel.layout();
				Point p = itemSortPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				scrollPanel.setMinHeight(p.y);
				scrollPanel.setMinWidth(p.x);
			}
		});
	}

	/**
	 * Stacks the script area and the list panel in one composite; only the top control, set by
	 * open() or the native checkbox, is visible.
	 */
	private Composite createContentPanel(Composite parent) {
		Composite c = new Composite(parent, SWT.SINGLE | SWT.BORDER);
		stackLayout = new StackLayout();
		c.setLayout(stackLayout);

		text = createTextPanel(c);
		inputPanel = createInputPanel(c);

		return c;
	}

	/**
	 * Centres the shell over the parent; for example, a parent at x 100 with width 1000 gives x =
	 * 100 + (1000 - 400) / 2 = 400. Panels are stacked top to bottom, and only the content panel
	 * takes extra height.
	 */
	public int open() {
		Shell parent = getParent();
		dialogShell = new Shell(parent,
				SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		dialogShell.setImage(StudioImageLibrary
				.getImage("/icons/view16/tpe_studio_editor.gif"));
		dialogShell.setMinimumSize(400, 300);
		dialogShell.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.sort_editor.title"));
		Rectangle parentBounds = parent.getBounds();
		int x = parentBounds.x + (parentBounds.width - WIDTH) / 2;
		int y = parentBounds.y + (parentBounds.height - HEIGHT) / 2;
		dialogShell.setBounds(x, y, WIDTH, HEIGHT);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		dialogShell.setLayout(gridLayout);

		Composite labelPanel = createLabelPanel(dialogShell);
		GridData textLayoutData = new GridData();
		textLayoutData.grabExcessHorizontalSpace = true;
		textLayoutData.verticalAlignment = GridData.BEGINNING;
		textLayoutData.horizontalAlignment = SWT.FILL;
		labelPanel.setLayoutData(textLayoutData);

		GridData ipLayoutData = new GridData();
		ipLayoutData.grabExcessHorizontalSpace = true;
		ipLayoutData.grabExcessVerticalSpace = true;
		ipLayoutData.verticalAlignment = SWT.FILL;
		ipLayoutData.horizontalAlignment = SWT.FILL;
		contentPanel = createContentPanel(dialogShell);
		contentPanel.setLayoutData(ipLayoutData);

		Composite buttonPanel = createButtonPanel(dialogShell);
		GridData bpLayoutData = new GridData();
		bpLayoutData.grabExcessHorizontalSpace = true;
		bpLayoutData.verticalAlignment = GridData.END;
		bpLayoutData.horizontalAlignment = SWT.FILL;
		buttonPanel.setLayoutData(bpLayoutData);

		// Listeners reference widgets from every panel, so they are added only after all panels
		// exist.
		addEventListeners();

		// Shows the panel that matches the loaded sort mode.
		if (isNative) {
			stackLayout.topControl = text;
			buttonClear.setEnabled(false);
		} else {
			stackLayout.topControl = inputPanel;
			buttonClear.setEnabled(true);
		}

		dialogShell.setSize(WIDTH, HEIGHT);
		dialogShell.open();
		Display display = parent.getDisplay();
		// Blocks here, dispatching events, until a button handler or the window close disposes the
		// shell.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return value;
	}

	public Shell getDialogShell() {
		return dialogShell;
	}

	public boolean isNative() {
		return isNative;
	}

	public String getScript() {
		return script;
	}

	/**
	 * Like setNative and setAttributes, this only affects the widgets if it is called before
	 * open(), which reads the fields while building them.
	 */
	public void setScript(String script) {
		this.script = script;
	}

	public void setNative(boolean isNative) {
		this.isNative = isNative;
	}

	public List<String> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Builds a clause whose data expression names the attribute and uses the element's data link
	 * handle as its context.
	 */
	private SortClause makeSortClause(String qname,
			SortClause.Direction direction) {
		SortClause clause = new SortClause();
		DataExpression dataexpr = new DataExpression();
		dataexpr.setQName(qname);
		dataexpr.setContext(data.getElement().getData().getHandle());
		clause.setDataexpr(dataexpr);
		clause.setDirection(direction);
		return clause;
	}

	/**
	 * Returns the clauses or the native script, depending on isNative. Clauses and script change
	 * only when OK is pressed, while isNative already follows the checkbox, so the result matches
	 * the dialog only after open() returned OK.
	 */
	public Sort getSort() {
		Sort sort = new Sort();
		if (!isNative) {
			for (SortClause clause : clauses)
				sort.addClause(clause);
			return sort;
		}
		sort.setNativeSort(script);
		return sort;
	}
}

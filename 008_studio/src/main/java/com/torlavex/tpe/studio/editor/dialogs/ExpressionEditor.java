/*
 * A modal SWT dialog that edits one expression in up to three tabbed forms: a constant (free text
 * or a pick from a list of allowed property values), a data reference (a variable or datalink
 * attribute chosen in a tree), or a JavaScript script whose variables and attributes are checked
 * in a tree and may carry aliases. The constructor reads the ExpressionData and builds the
 * variable and attribute lists. open() builds the tabs, and each tab's init method loads the
 * incoming expression into the shared editedText, dataContext and exprtype fields before it runs
 * the event loop. Confirming calls gatherData, which reads the active tab, validates it and
 * records the checked items in usedItems. After open returns SWT.OK, the caller reads getResult or
 * getPlainResult, which turn that shared state into the output.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ExpressionContext;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpressionPart;
import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.ExpressionData.ExpressionKind;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

public class ExpressionEditor extends Dialog {
	/**
	 * Passed as the query argument of putUsedAttribute for script parts; that argument does not
	 * affect the map key, so the value never shows up in the result.
	 */
	private static final String NOT_KNOWN = "not known";//NON-NLS
	private static final String JAVA_SCRIPT = "JavaScript";//NON-NLS
	private static final String BTN_TEST= "Test";//NON-NLS
	private static final String BTN_COLOR = "Color";//NON-NLS
	private static final String SCRIPT_EXPRESSION = 
		StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.script_expression_title");
	private static final String SCRIPTED_FILTER = 
		StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.scripted_filter_title");
	private static final String SELECTED_DATA_ITEM= 
		StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.selected_data__items_label");
	private static final String DATA_EXPRESSION= 
		StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.data_expression_title");
	private static final String SIMPLE_VALUE= 
		StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.simple_value_title");
	private static final String NATIVE_FILTER= 
		StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.native_filter_title");
	private static final String PROPERTIES= 
		StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.properties_title");
	
	/**
	 * Separator in the display form of an aliased item, "name =: alias"; buildItemName writes it
	 * and extractAliasAndNameFromItemName splits on it.
	 */
	private static final String ASSIGNATION = "=:";//NON-NLS
	private static final String variableListName = "Variables";//NON-NLS
	private static final String attributeListName = "Attributes";//NON-NLS
	private static final int WIDTH = 400;
	private static final int HEIGHT = 300;
	/**
	 * Return value of open(); it stays SWT.CANCEL unless the OK button, Enter or a double-click in
	 * the property list set it to SWT.OK after gatherData succeeds.
	 */
	private int value = SWT.CANCEL;
	/**
	 * Datalink handle mapped to the sorted attribute names of the type its query resolves to; it
	 * stays null when the context has no datalinks, so readers check for null first.
	 */
	private Map<String, Set<String>> attrContextMap = null;
	/**
	 * Items checked in the script tree: the "Variables" key holds variable entries, and each
	 * datalink handle key holds attribute entries, both in "name =: alias" form when aliased. It
	 * is seeded from the incoming script and rebuilt by gatherData.
	 */
	private Map<String, Set<String>> usedItems= new TreeMap<String, Set<String>>();
	/**
	 * Variable names from the context, later rewritten to "name =: alias" by initScriptData; null
	 * when the context has no variables.
	 */
	private List<String> variables= null;
	
	private Composite contentPanel = null;
	private StyledText editData = null;
	private org.eclipse.swt.widgets.List propertiesList = null;
	private Tree treeData = null;
	private CTabFolder tabFolder = null;
	private StyledText editConstant = null;
	
	private Tree treeScript = null;
	/**
	 * Key of the chosen data item: a datalink handle for an attribute, or the variable name itself
	 * for a variable; makeDataExpression uses it to find the datalink.
	 */
	private String dataContext = "";//NON-NLS
	private StyledText editScript = null;
	private Shell dialogShell = null;
	
	/**
	 * Text of the expression being edited: set by the init methods from the incoming expression,
	 * then overwritten by gatherData with the active tab's content, and read by every make method
	 * through getScript.
	 */
	private String editedText = "";//NON-NLS
	
	private ExpressionContext context = null;
	private IExpression expression = null;
	/**
	 * Type of the expression shown and finally produced; the init methods set it from the incoming
	 * expression, and gatherData and the colour button reset it from the selected tab.
	 */
	private ExpressionType exprtype = ExpressionType.constant;
	private ExpressionData exprdata = null;
	
	/**
	 * Expression type of each tab in creation order, so a tab folder selection index maps straight
	 * to a type.
	 */
	private List<ExpressionType> tabs = new ArrayList<ExpressionType>();
	
	private Set<ExpressionType> allowedTypes = null;
	
	private Button buttonTest = null;
	private Button buttonColor = null;
	/**
	 * Set while building the constant tab when the property domain accepts any value and has type
	 * "hexadecimal"; it gates the Color button.
	 */
	private boolean showColorPicker = false;
	/**
	 * Kept in a field so the OK handler can detach it from the tab folder before disposing the
	 * shell.
	 */
	private SelectionListener selectionListener = null;
	
	/**
	 * Requires exprdata with a non-null allowedTypes set and context, because both are read
	 * without checks here and in initStructures.
	 */
	public ExpressionEditor(Shell parent, ExpressionData exprdata) throws Exception {
		super(parent);
		this.exprdata = exprdata;
		allowedTypes= exprdata.allowedTypes;
		expression= exprdata.expression;
		context = exprdata.context;
		
		// With no incoming expression, the first type the allowed set's iterator yields becomes
		// the starting type, and the factory supplies an empty expression of that type, so the
		// init methods and tabs always have something to read.
		if(expression == null) {
				if(allowedTypes.isEmpty()) {
					throw new Exception("Empty allowed type list");
				}
				exprtype = allowedTypes.iterator().next();				
				expression = ExpressionFactory.makeExpression(exprtype);
		}
		
		// On every tab switch, Test is shown only on the "script expression" tab and not on the
		// scripted filter tab. Color is shown whenever the picker is enabled and the tab is not
		// the data tab. Both script tabs move the focus into the script editor.
		selectionListener = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				CTabItem item = (CTabItem)e.item;
				buttonTest.setVisible(item.getText().equals(SCRIPT_EXPRESSION));
				buttonColor.setVisible(showColorPicker && !item.getText().equals(DATA_EXPRESSION));
				if(item.getText().equals(SCRIPT_EXPRESSION) ||
						item.getText().equals(SCRIPTED_FILTER)) {
					editScript.setFocus();					
				}

			}

			public void widgetSelected(SelectionEvent e) {
				CTabItem item = (CTabItem)e.item;
				buttonTest.setVisible(item.getText().equals(SCRIPT_EXPRESSION));
				if(item.getText().equals(SCRIPT_EXPRESSION) ||
						item.getText().equals(SCRIPTED_FILTER)) {
					editScript.setFocus();					
				}
				buttonColor.setVisible(showColorPicker && !item.getText().equals(DATA_EXPRESSION));
			}
			
		};
		// Must run before createContentPanel, because initScriptData rewrites entries of the
		// variables list built here.
		initStructures();
	}
	
	/**
	 * A title supplied by the ExpressionData wins; otherwise the localized default is used.
	 */
	private String makeTitle() {
		if(exprdata != null && exprdata.getEditorTitle() != null)
			return exprdata.getEditorTitle();
		return StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.title");
	}
	
	/**
	 * Builds one tab per allowed type in the fixed order constant, data, script, records each type
	 * in tabs, and then selects the tab that matches the incoming expression.
	 */
	private Composite createContentPanel(Composite parent) {
		// Create folder container
		tabFolder = new CTabFolder(parent, SWT.TOP);
		tabFolder.setBorderVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		tabFolder.setLayoutData(data);
		// Each init method runs just before its panel is built, so the panel can read the
		// editedText, dataContext and exprtype that the init method has set.
		if(allowedTypes.contains(ExpressionType.constant)) {
			initConstantData();
			tabs.add(ExpressionType.constant);
			createConstantInputPanel(tabFolder);
		}
		if(allowedTypes.contains(ExpressionType.data)) {
			initDataData();
			tabs.add(ExpressionType.data);
			createDataInputPanel(tabFolder);
		}
		if(allowedTypes.contains(ExpressionType.script)) {
			initScriptData();
			tabs.add(ExpressionType.script);
			createScriptInputPanel(tabFolder);
		}
		// The index is fixed by the incoming type rather than looked up in tabs. For example, a
		// script of kind filter selects index 1, a condition selects 0, and any other script
		// selects 2; data and variable expressions select 1, and constants select 0.
		int index = 0;
		if(exprtype.equals(ExpressionType.variable) ||
				exprtype.equals(ExpressionType.data)) {
			index = 1;
		} else if(exprtype.equals(ExpressionType.script)) {
			if(exprdata.getKind() == ExpressionKind.filter) {
				index = 1;			
			} else if(exprdata.getKind() == ExpressionKind.condition) {
				index = 0;
			} else {
				index = 2;
			}
		}
		tabFolder.setSelection(index);
		tabFolder.addSelectionListener(selectionListener);
		return tabFolder;
	}
	
	/**
	 * Fills attrContextMap from every datalink's schema and variables from every template
	 * variable; both maps start as null and are created only on their first entry.
	 */
	private void initStructures() {
		attrContextMap = null;
		variables = null;
		
		for(DataLink dl: context.getDatalinks()) {
			String handle = dl.getHandle();
			String query = dl.getAbsoluteQName();
			// The datalink's model schema resolves its absolute query to a type definition, and
			// that type's attribute names become the selectable items under the handle.
			XSDSchemaAccessImpl xsdAccess =new XSDSchemaAccessImpl( dl.getSource().getModelSchema().getSchema());
			XSDTypeDefinition typedef = xsdAccess.getTypeFromQuery(query);
			if(attrContextMap == null)
				attrContextMap = new TreeMap<String, Set<String>>();
			// The key is just the handle (buildHandleQueryName ignores the query), so two
			// datalinks with the same handle share one entry, and the later one replaces the
			// earlier.
			attrContextMap.put(buildHandleQueryName(handle, query), new TreeSet<String>(xsdAccess.getAttributesNames(typedef)));
		}
		for(TemplateVariable tvar: context.getVariables()) {
			if(variables == null)
				variables = new ArrayList<String>();
			variables.add(tvar.getName());
		}
	}
	
	/**
	 * Loads the constant's text only when the incoming expression is a ConstantExpression; an
	 * empty or null value falls back to the alternate text from ExpressionData, if there is one.
	 */
	private void initConstantData() {
		if(expression instanceof ConstantExpression) {
			ConstantExpression constexpr = (ConstantExpression)expression;
			Object value = constexpr.getValue();
			if(value != null && !value.toString().isEmpty()) {
				editedText = value.toString();
			} else if(exprdata != null && exprdata.getAlternate() != null) {
				editedText = exprdata.getAlternate();
			}
			exprtype = ExpressionType.constant;
		}
	}
	
	/**
	 * A DataExpression supplies its QName as the text and its context as dataContext. A
	 * VariableExpression uses its name for both, so the data tree can find the matching variable
	 * leaf by dataContext.
	 */
	private void initDataData() {
		if(expression instanceof DataExpression) {
			DataExpression dataExp = (DataExpression)expression;
			editedText = dataExp.getQName();
			dataContext = dataExp.getContext();
			exprtype = ExpressionType.data;
		} else if(expression instanceof VariableExpression) {
			VariableExpression varExp = (VariableExpression)expression;
			editedText = varExp.getName();
			dataContext = varExp.getName();
			exprtype = ExpressionType.variable;
		}
	}
	
	/**
	 * Loads the script code and registers each of its parts as a used item, so the script tree
	 * opens with those entries checked and showing their aliases.
	 */
	@SuppressWarnings("deprecation")
	private void initScriptData() {
		if(expression instanceof ScriptExpression) {
			ScriptExpression scriptexpr = (ScriptExpression)expression;
			editedText = scriptexpr.getCode();
			for(ScriptExpressionPart sep: scriptexpr.getParts()) {
				// Variable parts with an alias replace their plain entry in variables with "name
				// =: alias". The tree then shows the alias, and the later contains check against
				// usedItems matches the same string.
				if(sep.getType().equals("variable")) {
					if(sep.getAlias() != null && variables != null) {
						int index = variables.indexOf(sep.getName());
						if(index >= 0)
							variables.set(index, buildItemName(sep.getAlias(), sep.getName()) );
					}
					
					Set<String> varSet= usedItems.get(variableListName);
					if(varSet== null) {
						varSet= new TreeSet<String>();
						usedItems.put(variableListName, varSet);
					}
					varSet.add(buildItemName(sep.getAlias(), sep.getName()));
				} else {
					// Any part whose type is not "variable" is recorded as a used attribute under
					// its context key, which must equal a datalink handle for the tree to check
					// it.
					putUsedAttribute(sep.getContext(), NOT_KNOWN, buildItemName(sep.getAlias(), sep.getName()));
				}
			}
			exprtype = ExpressionType.script;
		}		
	}
	
	/**
	 * Builds the display form of an item. For example, ("p", "price") gives "price =: p", while a
	 * null or blank alias returns the name unchanged.
	 */
	private String buildItemName(String alias, String name) {
		if(alias == null || alias.trim().length() == 0) {
			return name;
		}
		return name + " " + ASSIGNATION + " " + alias;
	}
	
	/**
	 * Splits a display name into {alias, name}. For example, "price =: p" finds the separator at 6
	 * and gives {"p", "price"}. Text without the separator gives {null, text}, and so does text
	 * that starts with the separator, because index 0 fails the test.
	 */
	private String[] extractAliasAndNameFromItemName(String txt) {
		String[] rez = new String[2];
		
		int index = txt.indexOf(ASSIGNATION);
		if(index > 0) {
			rez[0] = txt.substring(index + ASSIGNATION.length()).trim();
			rez[1] = txt.substring(0, index).trim();
		} else {
			rez[1] = txt;
		}		
		return rez;
	}
	
	/**
	 * Keys for attributes are the handle alone, whatever the query.
	 */
	private String buildHandleQueryName(String handle, String query) {
		return handle;
	}
	
	/**
	 * Adds attrName to the sorted set stored under the handle key, creating the set on first use;
	 * adding a name that is already there leaves the set unchanged.
	 */
	private void putUsedAttribute(String handle, String query, String attrName) {
		String key = buildHandleQueryName(handle, query);
		Set<String> attrList = usedItems.get(key);
		if(attrList == null) {
			attrList = new TreeSet<String>();
			usedItems.put(key, attrList);
		}		
		attrList.add(attrName);
	}
	
	private TreeItem addTreeItem(TreeItem tree, String name) {
		TreeItem item= new TreeItem(tree, SWT.NONE);
		item.setText(name);					
		return item;		
	}
	
	/**
	 * Builds the checkable script tree: a "Variables" root and an "Attributes" root with one node
	 * per handle. Leaves come checked when usedItems lists them, can be dragged into the script
	 * editor, and can be given aliases by right-clicking.
	 */
	private Tree createScriptContextTree(Composite parent) {
		final Tree tree= new Tree(parent, SWT.CHECK | SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
		
		// Only leaves can be dragged; the payload is the leaf's display text, but the drop handler
		// reads the tree selection instead.
		DragSource ds = new DragSource(tree, DND.DROP_MOVE);
		ds.setTransfer(new Transfer[]{TextTransfer.getInstance()});
		ds.addDragListener(new DragSourceAdapter() {

			public void dragStart(DragSourceEvent event) {
				TreeItem selItem = tree.getSelection()[0];	
				if(selItem.getItemCount() == 0) {
					event.doit = true;
				} else {
					event.doit = false;
				}
			}

			public void dragSetData(DragSourceEvent event) {
				TreeItem selItem = tree.getSelection()[0];					
				event.data = selItem.getText();
			}
			
		});
		// A variable leaf is checked when its exact display string, alias form included, is in the
		// "Variables" set; updateCheckItem then brings the root's check state up to date.
		if(variables!= null && variables.size() > 0) {
			TreeItem itemVar= new TreeItem(tree, SWT.NONE);
			itemVar.setText(variableListName);
			for(String var: variables) {
				TreeItem ti= addTreeItem(itemVar, var);
				Set<String> varUsedList= usedItems.get(variableListName);
				if(varUsedList!= null && varUsedList.contains(var)) {
						ti.setChecked(true);
						updateCheckItem(ti);				
				}
			}
		}
		
		// Attribute leaves carry their handle as data, and a stored alias is matched by the name
		// part, so an entry "price =: p" checks the leaf "price" and renames it to the aliased
		// form.
		if(attrContextMap!= null && attrContextMap.size()> 0) {
			TreeItem itemAttr= new TreeItem(tree, SWT.NONE);
			itemAttr.setText(attributeListName);
			for(Map.Entry<String, Set<String>> entry: attrContextMap.entrySet()) {
				TreeItem context= addTreeItem(itemAttr, entry.getKey());
				for(String attr: entry.getValue()) {
					TreeItem ti= addTreeItem(context, attr);
					ti.setData(entry.getKey());
					Set<String> attrUsedList= usedItems.get(entry.getKey());
					if(attrUsedList != null) {
						for(String usedAliasName: attrUsedList) {
							@SuppressWarnings("deprecation")
							String[] aliasName = extractAliasAndNameFromItemName(usedAliasName);							
							if(aliasName[1].equals(attr)) {
								ti.setText(usedAliasName);
								ti.setChecked(true);
								updateCheckItem(ti);
								break;
							}
						}
					}
				}
			}
		}

		// A check click on a leaf first makes sure its effective name is unique among checked
		// leaves; if the alias prompt is cancelled, the leaf is unchecked and the click is
		// dropped. Clicks on inner nodes spread to all their children.
		tree.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event event) {
		        if (event.detail == SWT.CHECK) {
		        	TreeItem selected = ((TreeItem) event.item);
					if(selected.getItemCount() == 0 && !allowAliasAndName(tree, selected)) {
						return;
					}
		        	updateCheckItem(selected);
		        }
		    }
		});
		
		tree.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			// A right-click on any non-root item opens the alias editor with the parent's text,
			// the item's name and its current alias; the item is renamed only when the editor
			// returns OK.
			public void mouseDown(MouseEvent e) {
				if(e.button == 3) {
					Tree t= (Tree)e.widget;
					if(t.getSelection() != null && t.getSelection().length> 0) {
						TreeItem selected= t.getSelection()[0];						
						if(selected != null && selected.getParentItem() != null) {
							@SuppressWarnings("deprecation")
							String[] aliasName = extractAliasAndNameFromItemName(selected.getText());
							aliasName = extractAliasAndNameFromItemName(selected.getText());
							AliasEditor editAlias = new AliasEditor(ExpressionEditor.this.getParent(), selected.getParentItem().getText(), 
									aliasName[1], aliasName[0]);
							if(editAlias.open() == SWT.OK) {
								String newName= buildItemName(editAlias.getVarAlias(), editAlias.getVarName());
								selected.setText(newName);
								// The loop repeats until allowAliasAndName reports the new name
								// unique among checked leaves or the user cancels one of its
								// prompts.
								while(!allowAliasAndName(tree, selected))
									;
							}
						}
					}
				}
				
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		return tree;
	}
	
	/**
	 * Builds the single-choice data tree. Variable leaves carry their own name as data and
	 * attribute leaves carry their handle, and the leaf matching the incoming dataContext and text
	 * is preselected.
	 */
	private Tree createDataContextTree(Composite parent) {
		final Tree tree= new Tree(parent, SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
		
		if(variables!= null && variables.size() > 0) {
			TreeItem itemVar= new TreeItem(tree, SWT.NONE);
			itemVar.setText(variableListName);
			for(String var: variables) {
				TreeItem ti= addTreeItem(itemVar, var);
				ti.setData(var);
				if(var.equals(dataContext)) {
					tree.setSelection(ti);
				}
			}
		}		
		
		if(attrContextMap!= null && attrContextMap.size()> 0) {
			TreeItem itemAttr= new TreeItem(tree, SWT.NONE);
			itemAttr.setText(attributeListName);
			for(Map.Entry<String, Set<String>> entry: attrContextMap.entrySet()) {
				TreeItem context= addTreeItem(itemAttr, entry.getKey());
				for(String attr: entry.getValue()) {
					TreeItem ti= addTreeItem(context, attr);
					ti.setData(entry.getKey());
					// An attribute is preselected only when both the handle and the attribute name
					// match, because names can repeat across handles.
					if(entry.getKey().equals(dataContext) && attr.equals(editedText)) {
						tree.setSelection(ti);
					}
				}
			}
		}
		// Only leaves carry data, so clicking a root or a handle node leaves dataContext and the
		// read-only field unchanged.
		tree.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event event) {
		    	TreeItem ti = (TreeItem)event.item;
		        if (ti != null && ti.getData() != null) {
		        	dataContext = (String)ti.getData();
		        	editData.setText(ti.getText());		        	
		        }
		    }
		});
		return tree;
	}
	
	/**
	 * Sets every descendant, at any depth, to the same check state.
	 */
	private void checkChildren(TreeItem item, boolean val) {
		for(TreeItem itemChild: item.getItems()) {
			itemChild.setChecked(val);
			checkChildren(itemChild, val);
		}
	}
	
	/**
	 * Recomputes each ancestor's tri-state, bottom up. For example, a parent with three children
	 * of which two are checked ends up checked and grayed; with all three checked it is checked
	 * and not grayed; with none it is cleared. A grayed child makes the parent grayed and checked.
	 */
	private void updateCheckParents(TreeItem parentItem) {
		if(parentItem != null) {
			boolean grayed= false;
			int checkedCount= 0;
			for(TreeItem itemChild: parentItem.getItems()) {
				if(itemChild.getGrayed()) {
					grayed= true;
					break;
				}
				if(itemChild.getChecked()) {
					checkedCount++;
				}
			}
			if(grayed) {
				parentItem.setGrayed(true);
				parentItem.setChecked(true);
			} else if(checkedCount > 0) {
				if(checkedCount < parentItem.getItemCount())
					parentItem.setGrayed(true);
				else
					parentItem.setGrayed(false);
				parentItem.setChecked(true);
			} else {
				parentItem.setGrayed(false);
				parentItem.setChecked(false);
			}
			updateCheckParents(parentItem.getParentItem());			
		}
	}
	
	/**
	 * Applies an item's new check state to its subtree, clears its own gray mark, and then
	 * refreshes every ancestor; this keeps root check states true whenever any leaf below is
	 * checked, which getCheckedItems depends on.
	 */
	private void updateCheckItem(TreeItem item) {
		if(item.getChecked()) {
			checkChildren(item, true);		
		} else {
			checkChildren(item, false);
		}
		item.setGrayed(false);
		updateCheckParents(item.getParentItem());
	}
	
	/**
	 * Builds the constant tab as a list of allowed property values or as a free-text editor with a
	 * cut, copy and paste menu. It also decides, from the property domain, whether the colour
	 * picker is offered.
	 */
	private CTabItem createConstantInputPanel(CTabFolder tabFolder) {
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		DomainValue dv = exprdata.getPropertyDomain();
		boolean showSimple = false;
		// A domain that accepts any value and has only blank accepted values counts as
		// unconstrained, so free text is shown instead of a list; a single non-blank value turns
		// the list back on.
		if(dv != null && dv.getAcceptAny()) {
			showSimple = true;
			for(String val: dv.getAcceptedValues()) {
				if(!val.trim().isEmpty()) {
					showSimple = false;
					break;
				}
			}
			if(dv.getType() != null && dv.getType().equals("hexadecimal")) {
				showColorPicker = true;
			}
		}
		
		// The list is used only when a property is set and the domain is not unconstrained;
		// otherwise the tab is titled "native filter" for filters and "simple value" for
		// everything else.
		if(exprdata.getProperty() != null && !showSimple) {
			tabItem.setText(PROPERTIES);
			Composite panel = new Composite(tabFolder, SWT.NONE);
			GridLayout layout = new GridLayout(1, true);
			panel.setLayout(layout);

			propertiesList = new  org.eclipse.swt.widgets.List(panel,
					SWT.V_SCROLL | SWT.BORDER);
			GridData gData = new GridData(GridData.FILL_BOTH);
			propertiesList.setLayoutData(gData);
			propertiesList.setFocus();	
			if(dv != null) {
				// The list index counts only non-empty values. For example, with values "",
				// "left", "right" and alternate "right", "right" lands at index 1; with no match,
				// the first entry stays selected.
				int index = 0;
				int selected = 0;
				for(String propval : dv.getAcceptedValues()) {
					if(propval == null || propval.isEmpty()) {
						continue;
					}
					propertiesList.add(propval);
					if(propval.equals(exprdata.getAlternate())) {
						selected = index;
					}
					index++;
				}
				propertiesList.select(selected);
				propertiesList.showSelection();
			}
			tabItem.setControl(panel);
			// Enter and double-click both confirm the dialog straight from the list, after the
			// same gatherData check the OK button uses.
			propertiesList.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					if(e.character == '\r') {
						if(!gatherData()) {
							return;
						}
						value = SWT.OK;
						propertiesList.removeKeyListener(this);
						dialogShell.dispose();
					}
				}

				public void keyReleased(KeyEvent e) {
				}
			});
			propertiesList.addMouseListener(new MouseListener() {

				public void mouseDoubleClick(MouseEvent e) {
					if(!gatherData()) {
						return;
					}
					value = SWT.OK;
					propertiesList.removeMouseListener(this);
					dialogShell.dispose();
				}

				public void mouseDown(MouseEvent e) {
				}

				public void mouseUp(MouseEvent e) {
				}
				
			});
		} else {
			if(exprdata.getKind() == ExpressionKind.filter) {
				tabItem.setText(NATIVE_FILTER);
			} else {
				tabItem.setText(SIMPLE_VALUE);	
			}
			Composite panel = new Composite(tabFolder, SWT.NONE);
			GridLayout layout = new GridLayout(1, true);
			panel.setLayout(layout);

			editConstant = new StyledText(panel, SWT.MULTI | SWT.H_SCROLL 
					| SWT.V_SCROLL | SWT.BORDER);

			// The current text is loaded only when the incoming expression is a constant, so other
			// types open with an empty editor.
			if(exprtype == ExpressionType.constant) {
				editConstant.setText(editedText);
				editConstant.selectAll();
				editConstant.setFocus();
			}
			GridData gData = new GridData(GridData.FILL_BOTH);
			editConstant.setLayoutData(gData);
			
			Menu menu = new Menu(panel); 
			final MenuItem cutItem = new MenuItem(menu, SWT.PUSH); 
			cutItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.cut")); 
			final MenuItem copyItem = new MenuItem(menu, SWT.PUSH); 
			copyItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.copy")); 
			final MenuItem pasteItem = new MenuItem(menu, SWT.PUSH); 
			pasteItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.paste"));
			
			editConstant.setMenu(menu); 
			
			menu.addMenuListener(new MenuListener() { 

				public void menuHidden(MenuEvent e) { 
				} 

				// Cut and copy are enabled only when there is a selection, and paste only when the
				// clipboard holds text; the clipboard is opened and disposed on each showing.
				public void menuShown(MenuEvent e) { 
					if (editConstant.getSelectionText().length() == 0) { 
						cutItem.setEnabled(false); 
						copyItem.setEnabled(false); 
					} else { 
						cutItem.setEnabled(true); 
						copyItem.setEnabled(true); 
					} 
					Clipboard clipboard = new Clipboard( 
							PlatformUI.getWorkbench().getActiveWorkbenchWindow() 
							.getShell().getDisplay()); 
					if (clipboard.getContents(TextTransfer.getInstance()) != null) 
						pasteItem.setEnabled(true); 
					else 
						pasteItem.setEnabled(false); 
					clipboard.dispose();

				} 
			}); 

			cutItem.addSelectionListener(new SelectionListener() { 
				public void widgetDefaultSelected(SelectionEvent e) { 
				} 

				public void widgetSelected(SelectionEvent e) { 
					editConstant.cut();
				} 
			});

			copyItem.addSelectionListener(new SelectionListener() { 
				public void widgetDefaultSelected(SelectionEvent e) { 
				} 

				public void widgetSelected(SelectionEvent e) { 
					editConstant.copy();
				} 
			});
			
			pasteItem.addSelectionListener(new SelectionListener() { 
				public void widgetDefaultSelected(SelectionEvent e) { 
				} 

				public void widgetSelected(SelectionEvent e) { 
					editConstant.paste();
				} 
			});
			
			tabItem.setControl(panel);
		}
		return tabItem;
	}
	
	/**
	 * Builds the data tab: the data tree on the left of a movable sash, and a read-only field on
	 * the right showing the selected item.
	 */
	private CTabItem createDataInputPanel(CTabFolder tabFolder) {
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(DATA_EXPRESSION);
		
		final Composite panel = new Composite(tabFolder, SWT.NULL);
		final Sash sash = new Sash(panel, SWT.VERTICAL);
		final FormLayout form = new FormLayout();
		panel.setLayout(form);
		// Create the treeList
		FormData folderData = new FormData();
		folderData.left = new FormAttachment(0, 0);
		folderData.right = new FormAttachment(sash, 0);
		folderData.top = new FormAttachment(0, 0);
		folderData.bottom = new FormAttachment(100, 0);
		
		treeData = createDataContextTree(panel);
		treeData.setLayoutData(folderData);
		
		// Create the tab item controls after the tree and the sash.
		FormData labelData = new FormData();
		labelData.top = new FormAttachment(0, 0);
		labelData.left = new FormAttachment(sash, 5);
		labelData.right = new FormAttachment(95);
		Label label = new Label(panel, SWT.NONE);
		label.setText(SELECTED_DATA_ITEM);
		label.setLayoutData(labelData);

		FormData textData = new FormData();
		textData.left = new FormAttachment(sash, 5);
		textData.right = new FormAttachment(95, 0);
		textData.top = new FormAttachment(label, 5);
		editData = new StyledText(panel, SWT.READ_ONLY | SWT.BORDER);
		editData.setLayoutData(textData);
		// The field shows the incoming text only for data and variable expressions, so other types
		// start with an empty choice, which gatherData rejects.
		if(exprtype == ExpressionType.data || exprtype == ExpressionType.variable) {
			editData.setText(editedText);
		}
		
		FormData testData = new FormData();
		testData.left = new FormAttachment(10, 0);
		testData.right = new FormAttachment(100, 0);
		testData.top = new FormAttachment(editData, 0);
		testData.bottom = new FormAttachment(100, 0);

		// Format the sash
		final FormData sashData = new FormData();
		// The sash starts at 40% of the panel width, and the tree and the field are attached to
		// its sides.
		sashData.left = new FormAttachment(40, 0);
		sashData.top = new FormAttachment(0, 0);
		sashData.bottom = new FormAttachment(100, 0);
		sash.setLayoutData(sashData);
		sash.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				Rectangle sashRect = sash.getBounds();
				Rectangle shellRect = panel.getClientArea();
				// The drag position is clamped so each side keeps at least 75 pixels. For example,
				// with a 500-pixel client area and a 3-pixel sash, right is 422, so a drag to 450
				// stops at 422 and a drag to 20 stops at 75.
				int right = shellRect.width - sashRect.width - 75;
				e.x = Math.max(Math.min(e.x, right), 75);
				if (e.x != sashRect.x)  {
					sashData.left = new FormAttachment(0, e.x);
					panel.layout();
				}
			}
		});
		
		tabItem.setControl(panel);
		return tabItem;
	}
	
	/**
	 * Builds the script tab: the checkable script tree on the left of a sash, the script editor on
	 * the right, a drop target that inserts tree items into the code, and the same edit menu as
	 * the constant tab.
	 */
	private CTabItem createScriptInputPanel(CTabFolder tabFolder) {
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		if(exprdata.getKind() == ExpressionKind.filter) {
			tabItem.setText(SCRIPTED_FILTER);
		} else {
			tabItem.setText(SCRIPT_EXPRESSION);	
		}
		
		final Composite panel = new Composite(tabFolder, SWT.NULL);
		final Sash sash = new Sash(panel, SWT.VERTICAL);
		final FormLayout form = new FormLayout();
		panel.setLayout(form);
		// Create the treeList
		FormData folderData = new FormData();
		folderData.left = new FormAttachment(0, 0);
		folderData.right = new FormAttachment(sash, 0);
		folderData.top = new FormAttachment(0, 0);
		folderData.bottom = new FormAttachment(100, 0);
		
		treeScript = createScriptContextTree(panel);
		treeScript.setLayoutData(folderData);
		
		FormData textData = new FormData();
		textData.left = new FormAttachment(sash, 0);
		textData.right = new FormAttachment(100, 0);
		textData.top = new FormAttachment(0,0);
		textData.bottom = new FormAttachment(100, 0);
		editScript = new StyledText(panel, SWT.MULTI | SWT.H_SCROLL 
				| SWT.V_SCROLL | SWT.BORDER);

		editScript.setLayoutData(textData);
		// The script is loaded and selected only when the incoming expression is a script.
		if(exprtype == ExpressionType.script) {
			editScript.setText(editedText);	
			editScript.selectAll();	
			editScript.setFocus();
		}
		
		FormData testData = new FormData();
		testData.left = new FormAttachment(sash, 50);
		testData.top = new FormAttachment(editScript, 10);

		// Format the sash
		final FormData sashData = new FormData();
		sashData.left = new FormAttachment(40, 0);
		sashData.top = new FormAttachment(0, 0);
		sashData.bottom = new FormAttachment(100, 0);
		sash.setLayoutData(sashData);
		sash.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				Rectangle sashRect = sash.getBounds();
				Rectangle shellRect = panel.getClientArea();
				int right = shellRect.width - sashRect.width - 75;
				e.x = Math.max(Math.min(e.x, right), 75);
				if (e.x != sashRect.x)  {
					sashData.left = new FormAttachment(0, e.x);
					panel.layout();
				}
			}
		});
		
		// A drop inserts the tree selection, not the dragged text. The item is checked first, then
		// its name is made unique, and then the alias, or the plain name when there is no alias,
		// is inserted at the caret. A cancelled alias prompt inserts nothing and leaves the item
		// unchecked.
		DropTarget dt = new DropTarget(editScript, DND.DROP_MOVE);
        dt.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        dt.addDropListener (new DropTargetAdapter() {
        	public void drop(DropTargetEvent event) {
        		TreeItem[] selected= treeScript.getSelection();
        		if(selected != null && selected.length > 0) {
	        		TreeItem selItem = treeScript.getSelection()[0];
	        		selItem.setChecked(true);
	        		if(!allowAliasAndName(treeScript, selItem)) {
	        			return;
	        		}
	        		@SuppressWarnings("deprecation")
					String[] aliasName = extractAliasAndNameFromItemName(selItem.getText());
	        		if(aliasName[0] != null) {
	        			editScript.insert(aliasName[0]);
	        		} else {
	        			editScript.insert(aliasName[1]);
	        		}
	        		// Runs after the insert, so parents and children of the dropped item pick up
	        		// its new check state.
	        		updateCheckItem(selItem);
        		}
        	}
        });
		Menu menu = new Menu(panel); 
		final MenuItem cutItem = new MenuItem(menu, SWT.PUSH); 
		cutItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.cut")); 
		final MenuItem copyItem = new MenuItem(menu, SWT.PUSH); 
		copyItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.copy")); 
		final MenuItem pasteItem = new MenuItem(menu, SWT.PUSH); 
		pasteItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.paste"));
		
		editScript.setMenu(menu); 
		
		menu.addMenuListener(new MenuListener() { 

			public void menuHidden(MenuEvent e) { 
			} 

			public void menuShown(MenuEvent e) { 
				if (editScript.getSelectionText().length() == 0) { 
					cutItem.setEnabled(false); 
					copyItem.setEnabled(false); 
				} else { 
					cutItem.setEnabled(true); 
					copyItem.setEnabled(true); 
				} 
				Clipboard clipboard = new Clipboard( 
						PlatformUI.getWorkbench().getActiveWorkbenchWindow() 
						.getShell().getDisplay()); 
				if (clipboard.getContents(TextTransfer.getInstance()) != null) 
					pasteItem.setEnabled(true); 
				else 
					pasteItem.setEnabled(false); 
				clipboard.dispose();

			} 
		}); 

		cutItem.addSelectionListener(new SelectionListener() { 
			public void widgetDefaultSelected(SelectionEvent e) { 
			} 

			public void widgetSelected(SelectionEvent e) { 
				editScript.cut();
			} 
		});

		copyItem.addSelectionListener(new SelectionListener() { 
			public void widgetDefaultSelected(SelectionEvent e) { 
			} 

			public void widgetSelected(SelectionEvent e) { 
				editScript.copy();
			} 
		});
		
		pasteItem.addSelectionListener(new SelectionListener() { 
			public void widgetDefaultSelected(SelectionEvent e) { 
			} 

			public void widgetSelected(SelectionEvent e) { 
				editScript.paste();	
			} 
		});
		
		tabItem.setControl(panel);
		return tabItem;			
	}
	

	/**
	 * Builds the Test, Color, OK and Cancel buttons. Test and Color start hidden and are shown
	 * from the initially selected tab; later tab switches update them through selectionListener.
	 */
	private Composite createButtonPanel(Composite c) {
		
		Composite buttonPanel = new Composite(c, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		buttonPanel.setLayout(gridLayout);
		// Create a panel for buttons placed in a flow layout panel.
		Composite rowPanel = new Composite(buttonPanel, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.pack = false;
		rowLayout.wrap = false;
		rowLayout.fill = true;
		rowLayout.justify = true;
		rowPanel.setLayout(rowLayout);
		GridData rowData = new GridData();
		rowData.horizontalAlignment = SWT.END;
		rowData.grabExcessHorizontalSpace = true;
		rowPanel.setLayoutData(rowData);
		
		buttonTest = new Button(rowPanel, SWT.PUSH);
		buttonTest.setText(BTN_TEST);
		buttonTest.setVisible(false);
		if(tabFolder.getSelection()!= null && tabFolder.getSelection().getText().equals(SCRIPT_EXPRESSION)) {
			buttonTest.setVisible(true);
		}
		
		buttonColor = new Button(rowPanel, SWT.PUSH);
		buttonColor.setText(BTN_COLOR);
		buttonColor.setVisible(false);
		// At start-up the colour button appears only on the "simple value" tab; after a tab
		// switch, selectionListener shows it on every tab except the data tab.
		if(tabFolder.getSelection()!= null && showColorPicker && tabFolder.getSelection().getText().equals(SIMPLE_VALUE)) {
			buttonColor.setVisible(true);			
		}
		
		Button buttonOK = new Button(rowPanel, SWT.PUSH);
		buttonOK.setText(StudioMessageBundle.getInstance().getMessage("dialogs.ok_button"));
		Button buttonCancel = new Button(rowPanel, SWT.PUSH);
		buttonCancel.setText(StudioMessageBundle.getInstance().getMessage("dialogs.cancel_button"));
		
		// OK closes the dialog only when gatherData accepts the active tab; on failure the dialog
		// stays open with its state intact.
		buttonOK.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event)
			{
				if(!gatherData()) {
					return;
				}
				tabFolder.removeSelectionListener(selectionListener);
				value = SWT.OK;
				dialogShell.dispose();
			}
		});

		buttonCancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event)
			{
				value = SWT.CANCEL;
				dialogShell.dispose();
			}
		});
		// Passes the checked names and the script to the test dialog; a blank script opens
		// nothing.
		buttonTest.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				List<String> list= getCheckedItems(treeScript);
				
				String script= editScript.getText();
				if(script != null && script.trim().length() > 0) {
					TestScriptCodeDialog testDialog = new TestScriptCodeDialog(getParent().getShell(), list, editScript.getText());
					testDialog.open();				
				}
			}
		});
		
		// Seeds the colour dialog from the constant text read as hex and keeps black when the text
		// fails to parse. For example, "FF8000" decodes to RGB(255, 128, 0).
		buttonColor.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				ColorDialog dlg = new ColorDialog(dialogShell);
				RGB rgb = new RGB(0, 0, 0);
				try {
					String txtval = editConstant.getText();
					Color awtColor = Color.decode("0x" + txtval);
					rgb = new RGB(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
				} catch(Exception ex) {
					
				}
				dlg.setRGB(rgb);

				rgb = dlg.open();
				if (rgb != null) {
					Color awtColor = new Color(rgb.red, rgb.green, rgb.blue);
					// The alpha byte is masked off and the result is upper-cased, without leading
					// zeros. For example, RGB(255, 128, 0) gives "FF8000", while RGB(0, 0, 255)
					// gives "FF".
					String value = Integer.toHexString(awtColor.getRGB() & 0x00FFFFFF) ;
					value = value.toUpperCase();
					
					// The chosen colour goes to whichever tab is active. A constant text tab replaces
					// its text; a script tab gets the value inserted as a quoted string at the
					// caret.
					int index = tabFolder.getSelectionIndex();
					exprtype = tabs.get(index);
					if(exprtype == ExpressionType.constant && editConstant != null) {
						editConstant.setText(value);
					} else if(exprtype == ExpressionType.script) {
						editScript.insert("\"" + value + "\"");
					}
				}
			}
		});
		return buttonPanel;
	}
	
	/**
	 * Collects, depth first, the alias of each checked leaf, or its name when it has no alias;
	 * only checked leaves are collected, and inner nodes are never added.
	 */
	private void addCheckedItems(TreeItem treeItem, List<String> list, boolean isVariable) {
		for(TreeItem it: treeItem.getItems()) {
			if(it.getItemCount() == 0) {
				if(it.getChecked()) {
					@SuppressWarnings("deprecation")
					String[] aliasName = extractAliasAndNameFromItemName(it.getText());
					if(aliasName[0] != null) {
						list.add(aliasName[0]);
					} else {
						list.add(aliasName[1]);
					}
				}
			} else {
				addCheckedItems(it, list, isVariable);
			}
		}				
	}
	
	/**
	 * Returns the names the script may refer to. A single root is searched whatever its check
	 * state. With two roots, each is searched only when it is checked, which updateCheckParents
	 * ensures whenever any leaf under it is checked.
	 */
	private List<String> getCheckedItems(Tree tree) {
		List<String> rez= new LinkedList<String>();
		final TreeItem[] items= tree.getItems();
		
		if(items.length == 0) {
			return rez;
		}
		
		if(items.length == 1) {
			if(attributeListName.equals(items[0].getText())) {
				addCheckedItems(items[0], rez, false);
			} else {
				addCheckedItems(items[0], rez, true);
			}
		} else {
			if(items[0].getChecked())
				addCheckedItems(items[0], rez, true);
			if(items[1].getChecked())
				addCheckedItems(items[1], rez, false);
		}
		
	
		return rez; 
	}

    /**
     * Adds each checked leaf's full display text to usedItems under its parent's text. Parents are
     * "Variables" for variable leaves and the handle for attribute leaves, matching the keys
     * makeScriptExpression reads.
     */
    private void fillCheckedItemsMap(TreeItem itemRoot) {
        if(itemRoot.getItemCount() != 0 || !itemRoot.getChecked()) {
            for(TreeItem item: itemRoot.getItems()) {
                fillCheckedItemsMap(item);
            }
            return;
        }
        String parent = itemRoot.getParentItem().getText();
        Set<String> list = usedItems.get(parent);
        if(list == null) {
            list = new TreeSet<String>();
            usedItems.put(parent, list);
        }
        list.add(itemRoot.getText());        
    }

    /**
     * Walks every root, so both the variable and the attribute branches are recorded.
     */
    private void fillCheckedItemsMap(Tree tree) {
        final TreeItem[] items= tree.getItems();
        for(TreeItem item: items) {
            fillCheckedItemsMap(item);
        }
    }

	/**
	 * Reads the active tab into editedText and exprtype and reports whether the dialog may close.
	 * The data tab rejects an empty choice, and the script tab rejects a script that fails to
	 * evaluate.
	 */
	private boolean gatherData() {
		int index = tabFolder.getSelectionIndex();
		exprtype = tabs.get(index);
		if(exprtype == ExpressionType.constant) {
			// A non-null propertiesList means the constant tab was built as a list; with nothing
			// selected, the result is the empty string.
			if(propertiesList != null) {
				editedText = "";
				if(propertiesList.getSelection().length > 0) {
					editedText = propertiesList.getSelection()[0];
				}
			} else {
				editedText = editConstant.getText();
			}
		} else if(exprtype == ExpressionType.data || exprtype == ExpressionType.variable) {
			// Data results carry no used items, so any map seeded from an incoming script is
			// dropped.
			usedItems= new TreeMap<String, Set<String>>();
			editedText = editData.getText();
			if(editedText == null || editedText.isEmpty()) {
				return false;
			}			
		} else if(exprtype == ExpressionType.script) {
		    // The map is rebuilt from the current check marks, so items unchecked in the dialog
		    // are left out.
		    usedItems = new TreeMap<String, Set<String>>();
            fillCheckedItemsMap(treeScript);
			editedText = editScript.getText();
			if(!checkScript()) {
				return false;
			}
		}
		
		// Guarantees a non-null editedText for getPlainResult and the make methods.
		if(editedText == null) {
			editedText = "";
		}
		return true;
	}
	
	/**
	 * Validates by actually evaluating the script in a fresh JavaScript engine, with every checked
	 * name bound to an empty string. A ScriptException shows its message in an error dialog and
	 * returns false; other failures are not caught here.
	 */
	private boolean checkScript() {
		boolean result = true;
		List<String> list= getCheckedItems(treeScript);
		String script= editScript.getText();
		ScriptEngineManager mgr = new ScriptEngineManager();
		ScriptEngine jsEngine = mgr.getEngineByName(JAVA_SCRIPT);
		// When the engine manager has no engine named "JavaScript", the Nashorn factory is used
		// directly.
		if (jsEngine == null)
			jsEngine = new NashornScriptEngineFactory().getScriptEngine();
		try {
			for(String var: list) {
				jsEngine.put(var, "");
			}
			jsEngine.eval(script);
		} catch (ScriptException e) {
			MessageDialog dialog = new MessageDialog(getParent(),
					StudioMessageBundle.getInstance().getMessage("dialogs.expression_editor.script_expression.error_in_script_title"), 
					null, 
					StudioMessageBundle.getInstance().getMessage("dialogs" +
							".expression_editor.script_expression.error_in_script_message") + e.getMessage(), 
					MessageDialog.ERROR, 
					new String[] { IDialogConstants.OK_LABEL  }, 
					0);
			dialog.open();
			result = false;
		}
		jsEngine = null;
		mgr = null;		
		return result;
	}
	
	/**
	 * Builds the shell, centres it on the parent, lays out the tab folder above the button row,
	 * and runs a local event loop until a handler disposes the shell; it returns SWT.OK or
	 * SWT.CANCEL.
	 */
	public int open() {
		final Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);		
		dialogShell.setMinimumSize(WIDTH, HEIGHT);
		dialogShell.setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));

		String title = makeTitle();
		dialogShell.setText(title);
		Rectangle parentBounds = parent.getBounds();
		// Centres by fixed size. For example, a parent at (100, 50) with size 1000x800 puts the
		// 400x300 dialog at (400, 300).
		int x = parentBounds.x + (parentBounds.width - WIDTH) / 2;
		int y = parentBounds.y + (parentBounds.height - HEIGHT) / 2;
		dialogShell.setBounds(x, y, WIDTH, HEIGHT);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		dialogShell.setLayout(gridLayout);
		// Create child panels.
		contentPanel = createContentPanel(dialogShell);
		GridData ipLayoutData = new GridData();
		ipLayoutData.grabExcessHorizontalSpace = true;
		ipLayoutData.grabExcessVerticalSpace   = true;
		ipLayoutData.verticalAlignment         = GridData.FILL;
		ipLayoutData.horizontalAlignment       = GridData.FILL;
		contentPanel.setLayoutData(ipLayoutData);
		
		Composite buttonPanel = createButtonPanel(dialogShell);
		GridData bpLayoutData = new GridData();
		bpLayoutData.grabExcessHorizontalSpace = true;
		bpLayoutData.verticalAlignment         = SWT.END;
		bpLayoutData.horizontalAlignment       = GridData.FILL;
		buttonPanel.setLayoutData(bpLayoutData);

		dialogShell.setSize(WIDTH, HEIGHT);
		dialogShell.open();
		Display display = parent.getDisplay();
		
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return value;
	}
	
	/**
	 * Counts the checked leaves whose effective name, the alias when present and the name
	 * otherwise, equals that of the given display text; the item itself is included when it is
	 * checked.
	 */
	private int countItemAliasName(Tree tree, String aliasName) {
		int count = 0;
		for(TreeItem item: tree.getItems()) {
			count += countItemAliasName(item, aliasName);
		}
		return count;
	}
	
	private int countItemAliasName(TreeItem treeItem, String aliasName) {
		int count = 0;
		if(treeItem.getItemCount() != 0) {
			for(TreeItem item: treeItem.getItems()) {
				count += countItemAliasName(item, aliasName);
			}
			return count;
		}
		
		if(treeItem.getChecked()) {
			@SuppressWarnings("deprecation")
			String[] aliasName1 = extractAliasAndNameFromItemName(aliasName);
			@SuppressWarnings("deprecation")
			String[] aliasName2= extractAliasAndNameFromItemName(treeItem.getText());
			// All four alias combinations compare effective names. For example, "price =: p"
			// matches a checked "p" or a checked "total =: p", but not a checked "price".
			if(aliasName1[0] == null && aliasName2[0] == null) {
				if(aliasName1[1].equals(aliasName2[1])) {
					count++;
				}
			} else if(aliasName1[0] != null && aliasName2[0] != null) {
				if(aliasName1[0].equals(aliasName2[0])) {
					count++;
				}
			} else if(aliasName1[0] == null) {
				if(aliasName2[0].equals(aliasName1[1])) {
					count++;
				}
			} else if(aliasName2[0] == null) {
				if(aliasName1[0].equals(aliasName2[1])) {
					count++;
				}
			}
		}				
		return count;
	}

	/**
	 * editedText as set by gatherData; every make method reads the result text through this.
	 */
	@SuppressWarnings("unused")
	private String getScript() {
		return editedText;
	}
	
	private Map<String, Set<String>> getUsedItems() {
		return usedItems;
	}
	
	/**
	 * Copies usedItems without the "Variables" key, so every entry left is a handle mapped to
	 * attribute display names.
	 */
	@SuppressWarnings("unused")
	private Map<String, Set<String>> getUsedAttributes() {
		Map<String, Set<String>> map= new TreeMap<String, Set<String>>(getUsedItems());
		map.remove(getVariableListName());
		return map;
	}
	
	/**
	 * An empty map gives an empty set; a map without a "Variables" key gives null, which is why
	 * the caller checks for null.
	 */
	private Set<String> getUsedVariables() {		
		if(getUsedItems().isEmpty()) {
			return new TreeSet<String>();
		}
		return getUsedItems().get(getVariableListName());
	}
	
	@SuppressWarnings({ "static-method", "unused" })
    private String getVariableListName() {
		return variableListName;
	}
	/**
	 * Builds the result from the exprtype left by gatherData; any other type gives null.
	 */
	public IExpression getResult() {
		IExpression result = null;
		if(exprtype == ExpressionType.constant) {
			result = makeConstantExpression();
		} else if(exprtype == ExpressionType.data || exprtype == ExpressionType.variable) {
			result = makeDataExpression();
		} else if(exprtype == ExpressionType.script) {
			result = makeScriptExpression();
		}
		return result;
	}
	
	/**
	 * The raw text of the last confirmed tab, never null after a successful gatherData.
	 */
	public String getPlainResult() {
		return editedText;
	}

	/**
	 * Turns the script and the used items into a ScriptExpression; a blank script gives null.
	 * Attribute entries become "data" parts with the handle as context, and variable entries
	 * become "variable" parts, each split into alias and name.
	 */
	private IExpression makeScriptExpression() {
		if(getScript().trim().isEmpty()) {
			return null;
		}
		ScriptExpression expression = new ScriptExpression();
		expression.setCode(getScript());
		if(getUsedAttributes() !=  null) {
			for(Map.Entry<String, Set<String>> usedContext : getUsedAttributes().entrySet()) {
				for(String attrname: usedContext.getValue()) {
					ScriptExpressionPart part = new ScriptExpressionPart();
					part.setType("data");
					@SuppressWarnings("deprecation")
					String[] aliasName = extractAliasAndNameFromItemName(attrname);
					part.setAlias(aliasName[0]);
					part.setName(aliasName[1]);
					part.setContext(usedContext.getKey());
					expression.addPart(part);
				}
			}
		}
		if(getUsedVariables() != null) {
			for(String variable: getUsedVariables()) {
				ScriptExpressionPart part = new ScriptExpressionPart();
				part.setType("variable");
				@SuppressWarnings("deprecation")
				String[] aliasName = extractAliasAndNameFromItemName(variable);
				part.setName(aliasName[1]);
				part.setAlias(aliasName[0]);
				expression.addPart(part);
			}			
		}
		return expression;
	}
	
	/**
	 * Produces a DataExpression when dataContext equals a datalink's handle; otherwise it produces
	 * a VariableExpression named after the text. For example, choosing variable "total" sets
	 * dataContext to "total", which matches no handle, so the result is a VariableExpression named
	 * "total".
	 */
	private IExpression makeDataExpression() {
		IExpression result = null;
		if(context != null && dataContext != null && context.getDatalinks().size() > 0) {
			for(DataLink dl: context.getDatalinks()) {
				if(dataContext.equals(dl.getHandle())) {
					DataExpression expression = new DataExpression();
					expression.setComponent("content", getScript());
					expression.setComponent("context", dataContext);
					expression.setLink(dl);
					XSDSchemaAccessImpl xsdAccess =new XSDSchemaAccessImpl(dl.getDeclaration().getSchema());
					XSDAttributeDeclaration attrDecl = null;
					// The chosen name is first matched against the attribute declarations of the
					// link's declaration; if none matches, it is resolved as an element through
					// the link's absolute QName.
					for(XSDAttributeDeclaration aDecl : xsdAccess.getAttributes(dl.getDeclaration()) ) {
						if(expression.getQName().equals(aDecl.getName())) {
							attrDecl = aDecl;
							break;
						}
					}
					if(attrDecl != null) {
						expression.setAttribute(attrDecl);
					} else {
						String absQName = dl.createAbsoluteExpressQName(expression.getQName());	
						expression.setElement(xsdAccess.getElementDecl(absQName));						
					}
					result = expression;
					break;
				}
			}
		}
		if(result == null) {
			VariableExpression expression = new VariableExpression();
			expression.setName(getScript());
			result = expression;
		}
		return result;
	}
	
	/**
	 * The constant's content is the text exactly as entered or selected.
	 */
	private IExpression makeConstantExpression() {
		ConstantExpression expression= new ConstantExpression();
		expression.setComponent("content",getScript());
		return expression;
	}
	
	/**
	 * Makes a leaf's effective name unique among checked leaves by re-prompting the alias editor
	 * while more than one checked leaf shares it. Cancelling unchecks the leaf and returns false;
	 * otherwise the leaf keeps its last accepted name and true is returned.
	 */
	private boolean allowAliasAndName(Tree tree, TreeItem selected) {
		@SuppressWarnings("deprecation")
		String[] aliasName = extractAliasAndNameFromItemName(selected.getText());
		int c = countItemAliasName(tree, selected.getText());
		while(c > 1) {
			aliasName = extractAliasAndNameFromItemName(selected.getText());
			AliasEditor editAlias = new AliasEditor(getParent(), selected.getParentItem().getText(), 
					aliasName[1], aliasName[0]);
			if(editAlias.open() != SWT.OK) {
				selected.setChecked(false);
				return false;
			}
			String newName= buildItemName(editAlias.getVarAlias(), editAlias.getVarName());
			selected.setText(newName);
			c = countItemAliasName(tree, selected.getText());
		}		
		return true;
	}
}

/*
 * Wizard page that lists the attributes of the chosen DOORS module baseline in a checkbox table,
 * where the user picks which attributes to elevate and edits each one's elevation name. Each time
 * the page is shown, it rebuilds the table from the wizard's shared data. If the module reports
 * the baseline as not cached, the attribute list is first assembled from the schema operation's
 * existing module and object attributes plus the attributes discovered for that baseline, then
 * stored on the baseline. Checkbox state and the Attribute objects are kept in step by the select
 * and deselect buttons, by the cell modifier's selection listener and by
 * AttributesTableViewer.setAltairInput. The controls must exist before the page is shown, since
 * tableViewer is only created in createControl.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSAttribute;
import com.torlavex.tpe.studio.editor.wizards.WizardTableContentProvider;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class AttributesSchemaWizardPage extends WizardPage
{

    /**
     * Column Header strings.
     */
    protected static final String ATTRIBUTE_NAME  = "Attribute Name";
    protected static final String ATTRIBUTE_SCOPE = "Scope";
    /**
     * Used both as the third column header and as that column's property;
     * AttributesTableCellModifier compares the edited property to this value case-insensitively,
     * so it must stay in PROPS for elevation names to be editable.
     */
    protected static final String ELEVATION_NAME  = "Elevation Name";
    protected static final String IS_ELEVATED     = "Is Elevated";

    private static final String   PAGE_ID         = "AttributesSchemaWizardPage";

    /**
     * TableViewer for attributes and base
     */
    private AttributesTableViewer tableViewer     = null;
    /**
     * Empty list given as the first viewer input in createControl; the real rows are supplied
     * later by fillAttributesTable.
     */
    private List<Attribute>          attributeList = new ArrayList<Attribute>();

    protected int editableColumn;

    private String[]              objectElevatedAttributes;
    private String[]              moduleElevatedAttributes;

    {
        // Default names that createAttribute pre-elevates when a discovered attribute has object
        // scope; the next array does the same for module scope. Matching is exact and
        // case-sensitive.
        objectElevatedAttributes = new String[] { "Object Text", "Absolute Number", "Object Heading"};

        moduleElevatedAttributes = new String[] { "Name", "Description"};
    }
    /**
     * Constructor for AttributesSchemaWizardPage.
     */
    public AttributesSchemaWizardPage()
    {
        super(PAGE_ID);
        this.setTitle(StudioMessageBundle.getInstance().getMessage(
                "SchemaWizard.AttributesSchemaWizardPage.doors_attributes"));
        this.setDescription(StudioMessageBundle.getInstance()
                .getMessage(
                        "SchemaWizard.AttributesSchemaWizardPage.select_attributes_which_need_elevation"));
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
        // The table is rebuilt only when the page is shown; hiding the page just passes through to
        // the superclass.
        if (visible)
        {
            Runnable job = new Runnable() {
                @Override
                public void run()
                {
                    AttributesSchemaWizardPage.this.tableViewer.getTable().removeAll();
                    // The selected baseline is read from the wizard's shared data each time the
                    // page is shown, so going back, choosing another baseline and returning
                    // reloads the table.
                    fillAttributesTable(((DOORSSchemaWizard) getWizard()).data.getSelectedBaseline());
                }
            };
            // Runs the job synchronously on the calling UI thread with a busy cursor; a null
            // display lets BusyIndicator use the current one.
            BusyIndicator.showWhile(null, job);
        }
        super.setVisible(visible);
    }

    /**
     * Turns a raw DOORS name into a Java identifier by replacing each character that is not
     * allowed at its position with '_', keeping the length: "Object Text" becomes "Object_Text"
     * and "1st Level" becomes "_st_Level". An empty name gives an empty result.
     */
    private String computeValidName(String name)
    {
        int i = 0;
        String result = "";
        for (i = 0; i < name.length(); i++)
        {
            if (i == 0)
            {
                if (!Character.isJavaIdentifierStart(name.charAt(i)))
                    result += '_';
                else
                    result += name.charAt(i);
            }
            else
            {
                if (!Character.isJavaIdentifierPart(name.charAt(i)))
                    result += '_';
                else
                    result += name.charAt(i);
            }
        }
        return result;
    }

    /**
     * Linear scan that treats two attributes as duplicates only when name, type and scope all
     * match, so a module attribute and an object attribute with the same name and type are both
     * kept. The first one added wins, which is why fillAttributesTable adds the schema's existing
     * attributes before the discovered ones.
     */
    private boolean attributeExists(List<Attribute> attributes, Attribute attribute)
    {
        for (Attribute other : attributes)
        {
            if (other.getAttrName().equals(attribute.getAttrName()) &&
                    other.getAttrType().equals(attribute.getAttrType()) &&
                    other.isScopeObjectAttribute() == attribute.isScopeObjectAttribute())
                return true;
        }
        return false;
    }

    private void fillAttributesTable(String baselineName)
    {
        try
        {

            tableViewer.getTable().removeAll();
            String moduleID = ((DOORSSchemaWizard) getWizard()).data.getModuleID();
            Module module = ((DOORSSchemaWizard) getWizard()).data.getModule(moduleID);
            // The list is built only when the baseline is not cached; otherwise the stored list,
            // including the user's earlier choices, is shown as it is.
            if (!module.isBaselineCached(baselineName))
            {
                List<Attribute> attributes = new ArrayList<Attribute>();
                Attribute attr;
                List<Attribute> alList = ((DOORSSchemaWizard) getWizard()).schemaOper.getModuleAttributes();
                for (Iterator<Attribute> iter = alList.iterator(); iter.hasNext();)
                {
                    attr = iter.next();
                    if (!attributeExists(attributes, attr))
                    {
                        // Attributes already known to the schema count as new only when they are
                        // not elevated; elevated ones are later shown with a grey background.
                        attr.setIsNew(!attr.isElevated());
                        attributes.add(attr);
                    }
                }

                alList = ((DOORSSchemaWizard) getWizard()).schemaOper.getObjectAttributes();
                for (Iterator<Attribute> iter = alList.iterator(); iter.hasNext();)
                {
                    attr = iter.next();
                    if (!attributeExists(attributes, attr))
                    {
                        attr.setIsNew(!attr.isElevated());
                        attributes.add(attr);
                    }
                }

                // unelevated attributes are always marked as new
                for (DOORSAttribute drsAttr : ((DOORSSchemaWizard) getWizard()).data.getSchemaDiscovery().getModuleAttributes(
                        moduleID, baselineName))
                {
                    // A discovered attribute that duplicates an existing schema attribute is
                    // dropped, so an attribute that is already elevated keeps its stored state
                    // rather than the defaults from createAttribute.
                    attr = createAttribute(drsAttr, false);
                    if (!attributeExists(attributes, attr)) attributes.add(attr);
                }

                for (DOORSAttribute drsAttr : ((DOORSSchemaWizard) getWizard()).data.getSchemaDiscovery().getObjectAttributes(
                        moduleID, baselineName))
                {
                    attr = createAttribute(drsAttr, true);
                    if (!attributeExists(attributes, attr)) attributes.add(attr);
                }

                // Storing the list on the baseline lets a later visit reuse it instead of
                // rebuilding it.
                module.getBaseline(baselineName).setAttributes(attributes);

            }

            // setAltairInput also sets each row's checkbox from isElevated before the rows are
            // coloured below.
            tableViewer.setAltairInput(module.getBaseline(baselineName).getAttributes());
            TableItem[] items = this.tableViewer.getTable().getItems();

            for (TableItem item : items)
            {
                Attribute attribute = (Attribute) item.getData();
                // Rows whose attribute is not new, meaning elevated attributes already in the
                // schema, are greyed to set them apart from attributes being added now.
                if (!attribute.isNew())
                {
                    item.setBackground(new Color(tableViewer.getTable().getDisplay(),
                            new RGB(0xCC, 0xCC, 0xCC)));
                }
            }
            tableViewer.refresh();
        }
        catch (DoorsSchemaException ex)
        {
            // A DoorsSchemaException is logged, with the message at info and the stack at debug,
            // and the page stays usable. If it is thrown while the list is being built, the table
            // stays empty from the removeAll above and nothing is stored on the baseline, so the
            // next visit tries again.
            Logger.getLogger(this.getClass()).info(
                    StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")
                            + ex.getMessage());
            Logger.getLogger(this.getClass()).debug(ex);
        }
    }

    /**
     * Builds an Attribute from the DOORS name, a Java-identifier form of it from computeValidName,
     * the type and the scope flag, then elevates it if its name is in the default list for its
     * scope. For example, an object attribute "Object Heading" starts checked, while a module
     * attribute of the same name does not.
     */
    private Attribute createAttribute(DOORSAttribute drsAttr, boolean isObjectAttribute)
    {
        Attribute attribute = new Attribute(drsAttr.getName(), computeValidName(drsAttr.getName()),
                drsAttr.getType(), isObjectAttribute, false);
        // Every attribute from discovery is marked new, whether or not it ends up pre-elevated.
        attribute.setIsNew(true);

        if (isObjectAttribute)
        {
            for (String elevatedAttribute : objectElevatedAttributes)
                if (elevatedAttribute.equals(drsAttr.getName())) attribute.setElevated(true);
        }
        else
        {
            for (String elevatedAttribute : moduleElevatedAttributes)
                if (elevatedAttribute.equals(drsAttr.getName())) attribute.setElevated(true);
        }

        return attribute;
    }

    /*
     * @see
     * org.eclipse.jface.dialogs.IDialogPage#createControl(org
     * .eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));

        Label labelAttrsToImport = new Label(composite, SWT.NONE);
        labelAttrsToImport.setText(StudioMessageBundle.getInstance().getMessage(
                "SchemaWizard.AttributesSchemaWizardPage.select_attributes_to_elevate"));
        // SWT.CHECK gives each row the checkbox that stands for the attribute's elevated flag.
        tableViewer = new AttributesTableViewer(composite, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
        tableViewer.setContentProvider(new WizardTableContentProvider());
        tableViewer.setLabelProvider(new AttributesTableLabelProvider());
        // Input starts as the empty attributeList; rows appear only when setVisible fills the
        // table.
        tableViewer.setAltairInput((attributeList));

        Table table = tableViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        // One object serves both as the selection listener, which copies checkbox clicks into the
        // Attribute, and as the cell modifier registered at the end.
        AttributesTableCellModifier cellModifier = new AttributesTableCellModifier(this.tableViewer);
        table.addSelectionListener(cellModifier);
        // One column is created for each PROPS entry, in order, so these column indexes line up
        // with the cell editor array below.
        for (int i = 0; i < PROPS.length; i++)
        {
            TableColumn col = new TableColumn(table, SWT.LEFT);
            col.setMoveable(true);
            col.setWidth(120);
            col.setText(PROPS[i]);
        }

        // Only the third column, Elevation Name, gets an editor; the null entries leave name and
        // scope read-only even though the cell modifier allows any property.
        this.tableViewer.setCellEditors(new CellEditor[] { null, null, new TextCellEditor(table) });

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // spacer, then the select/deselect buttons
        new Label(composite, SWT.NONE);
        Composite compositeButtons = new Composite(composite, SWT.NONE);
        compositeButtons.setLayout(new GridLayout(2, false));

        Button buttonSelAll = new Button(compositeButtons, SWT.PUSH);
        Button buttonDeselAll = new Button(compositeButtons, SWT.PUSH);

        buttonSelAll.setText(StudioMessageBundle.getInstance().getMessage("Wizard.select_all"));
        buttonDeselAll.setText(StudioMessageBundle.getInstance().getMessage("Wizard.deselect_all"));

        // Select all checks every row and marks its Attribute elevated directly, because calling
        // setChecked from code fires no selection event, so the cell modifier would not see the
        // change.
        buttonSelAll.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e)
            {

            }

            public void widgetSelected(SelectionEvent e)
            {
                if (tableViewer.getTable().getItemCount() > 0)
                {
                    for (TableItem item : tableViewer.getTable().getItems())
                    {
                        item.setChecked(true);
                        Attribute attribute = (Attribute) item.getData();
                        attribute.setElevated(true);
                    }
                }
            }

        });

        // Deselect all mirrors select all, clearing every checkbox and every elevated flag.
        buttonDeselAll.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e)
            {

            }

            public void widgetSelected(SelectionEvent e)
            {
                if (tableViewer.getTable().getItemCount() > 0)
                {
                    for (TableItem item : tableViewer.getTable().getItems())
                    {
                        item.setChecked(false);
                        Attribute attribute = (Attribute) item.getData();
                        attribute.setElevated(false);
                    }
                }
            }

        });

        composite.pack();

        setControl(composite);

        // The viewer needs column properties to pass property names to the cell modifier; PROPS
        // supplies them, so edits in the third column report ELEVATION_NAME.
        tableViewer.setColumnProperties(PROPS);
        tableViewer.setCellModifier(cellModifier);
    }

    /**
     * Column properties array
     */
    public static final String[] PROPS = { ATTRIBUTE_NAME, ATTRIBUTE_SCOPE, ELEVATION_NAME};
}

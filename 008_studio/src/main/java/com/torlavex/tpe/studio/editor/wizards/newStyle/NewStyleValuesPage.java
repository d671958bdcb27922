/*
 * Lets the user set values for the properties chosen on the properties page. One tree viewer shows
 * the format info stored in the wizard data, with a name column and an editable value column. Each
 * edit is checked against the property's domain before it is stored on the property, and a
 * rejected value is reported in a dialog and discarded. The tree input is rebuilt every time the
 * page is shown, and the page never disables Next.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeContentProvider;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.tools.PropertyValueValidator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page of the new style wizard that lets the user define
 * values for the selected properties.
 */

public class NewStyleValuesPage extends WizardPage {

    // fields

    private static final String PAGE_ID = "NewStyleValuesPage";

    // tree control holding the properties and value fields
    private TreeViewer propertiesTable = null;

    // constructors

    /**
     * Create page object.
     */
    protected NewStyleValuesPage() {
        super(PAGE_ID);
        setTitle(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleValuesPage.set_property_values"));
        setDescription(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleValuesPage.edit_selected_properties"));
    }

    @Override
    public boolean canFlipToNextPage() {
        return isPageValid();
    }

    // methods

    private boolean isPageValid() {
        // Invalid values never reach a property, because setValue rejects them, so nothing is left
        // to block here.
        return true;
    }


    /**
     * Asks the document builder for the domain of the property's name under the tag "style" in the
     * current template, and stores that domain on the property. PropertyValueValidator then checks
     * the raw value and throws TRSException if it does not fit. The domain stays set on the
     * property even when validation fails.
     */
    private void validatePropertyValue (Property property, Value value) throws TRSException {
        // Need a dummy Element in order to call for the domain
        Element elem = new Element();
        elem.setTag("style");

        // Get the domain object for the property
        DomainValue domain = StudioRepository.getInstance().getDocumentBuilder().getPropertyDomain(StudioRepository.getInstance().getTemplate(),
                elem.getTag(),property.getName());

        property.setDomain(domain);
        PropertyValueValidator.validate(property, value.getRawValue());
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        propertiesTable = new TreeViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);

        // set layout to grab screen real estate for view
        GridData gd_table = new GridData(GridData.FILL_BOTH);
        propertiesTable.getTree().setLayoutData(gd_table);

        // table columns
        TreeViewerColumn colName = new TreeViewerColumn(propertiesTable, SWT.LEFT);
        colName.getColumn().setMoveable(true);
        colName.getColumn().setWidth(200);
        colName.getColumn().setText(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleValuesPage.property_name"));

        TreeViewerColumn colValue = new TreeViewerColumn(propertiesTable, SWT.LEFT);
        colValue.getColumn().setMoveable(true);
        colValue.getColumn().setWidth(120);
        colValue.getColumn().setText(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleValuesPage.property_value"));

        //Column value should enable EDIT of the value
        final  TextCellEditor cellEditor = new TextCellEditor(propertiesTable.getTree());
        // All rows report as editable, but only property leaves carry values. Feature rows get
        // an empty string and their edits are ignored.
        colValue.setEditingSupport(new EditingSupport(propertiesTable) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                return cellEditor;
            }

            @Override
            protected boolean canEdit(Object element) {
                return true;
            }

            @Override
            protected Object getValue(Object element) {
                if (element instanceof PropertyLeafNode) {
                    Property property = ((PropertyLeafNode) element).getProperty();
                    // Returns the raw text that the cell editor starts from.
                    return property.getValue().getRawValue();
                }
                return "";
            }

            @Override
            protected void setValue(Object element, Object value) {
                if (element instanceof PropertyLeafNode) {
                    Property property = ((PropertyLeafNode) element).getProperty();
                    // The text typed in the cell becomes the raw value of a new Value with an
                    // empty first argument. It replaces the property's value only after validation
                    // succeeds.
                    Value v = new Value("",value);
                    try {
                        validatePropertyValue(property,v);
                    }catch (TRSException te) {
                        // The validator's error text is shown, and the property keeps its previous
                        // value.
                        MessageDialog.openError(getShell(), StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleValuesPage.invalid_property"), te.getMessage());
                        return;
                    }
                    property.setValue(v);
                    // Refreshes only this row, so the value column shows the new raw value.
                    propertiesTable.update(element, null);
                }
            }
        });

        // Property rows show their image and name. Feature rows built as PropertyFeatureValueNode
        // show their image and tag. Any other element gets no image or text.
        colName.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public Image getImage(Object element) {
                if (element instanceof PropertyLeafNode) {
                    PropertyLeafNode propertyNode = ((PropertyLeafNode) element);
                    return propertyNode.getImage();
                }
                if(element instanceof PropertyFeatureValueNode){
                    PropertyFeatureValueNode featureNode = ((PropertyFeatureValueNode) element);
                    return featureNode.getImage();
                }
                return null;
            }

            @Override
            public String getText(Object element) {
                if (element instanceof PropertyLeafNode) {
                    Property property = ((PropertyLeafNode) element).getProperty();
                    return property.getName();
                }
                if(element instanceof PropertyFeatureValueNode){
                    Feature feature= ((PropertyFeatureValueNode) element).getFeature();
                    return feature.getTag();
                }
                return null;
            }
        });


        // Only property rows have a value, and feature rows leave the cell blank.
        colValue.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof PropertyLeafNode) {
                    Property property = ((PropertyLeafNode) element).getProperty();
                    return property.getValue().getRawValue();
                }
                return null;
            }
        });

        // Set up header row
        propertiesTable.getTree().setHeaderVisible(
                true);
        // Set up property lines
        propertiesTable.getTree().setLinesVisible(true);


        propertiesTable.setContentProvider(new WizardTreeContentProvider());

        composite.pack();
        setControl(composite);
    }

    private void populateControls() {
        // The format info is the copy built by the properties page in getNextPage, so edits change
        // that copy. Going back and pressing Next there again replaces the copy with a fresh one,
        // which drops the values edited here.
        propertiesTable.setInput(new PropertyFeatureValueNode(((NewStyleWizard) getWizard()).data.getFormatInfo()));
    }






    @Override
    public void setVisible(boolean visible) {
        // Rebuilt before the page becomes visible so that the tree reflects the latest property
        // choice.
        if (visible)
            populateControls();
        super.setVisible(visible);
    }
}

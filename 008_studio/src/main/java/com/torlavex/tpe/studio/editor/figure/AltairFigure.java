/*
 * Draws the common box for a template element in the editor: a white, bordered draw2d figure whose
 * child labels sit in one row under an XYLayout. The labels show the element's name, data source
 * ID, handle and query, followed by icons for condition, master page, style and assignments. The
 * constructor only creates and adds the children; update must be called to fill them from an
 * AltairElementModel, and it rebuilds the tooltip text in tooltipData each time. Subclasses call
 * super.update first, then append their own lines to tooltipData and pass it to setToolTipData.
 * The mouse listener added here is the one the three mouse methods look up.
 */
package com.torlavex.tpe.studio.editor.figure;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.policies.edit.AltairMouseListener;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.utils.StudioConstants;

import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Base figures that has all properties and styles common to the
 * other figures
 */
public class AltairFigure extends Figure {

    /**
     * Shows the figure properties' name at the fixed position (6, 2); the width of its text
     * decides where the rest of the row begins.
     */
    private Label labelName = new Label();

    private Label name = new Label();

    private Label dataSourceId = new Label();

    private Label dataSourceHandle = new Label();

    private Label queryName = new Label();

    /**
     * Used only as the tooltip: it is handed to setToolTip rather than added as a child, and its
     * text is replaced on each non-empty setToolTipData call.
     */
    private Label tooltipLabel = new Label();

    private Label condition = new Label();

    private Label masterPage = new Label();

    private Label style = new Label();
    
    private Label assignment = new Label();

    /**
     * Package-visible so subclasses can append lines after super.update; update resets it to the
     * name label's text each time, so appended lines do not pile up across updates.
     */
    String tooltipData = new String();

    /**
     * The system font, used only to measure label text for placement; it is not set on the labels.
     */
    private Font font = null;

    public AltairFigure(AltairElementModel model) {
        // XYLayout places each child by the rectangle given in setConstraint; a width and height
        // of -1 mean the child's preferred size.
        setLayoutManager(new XYLayout());
        font = Display.getDefault().getSystemFont();
        add(labelName);
        add(name);
        add(dataSourceId);
        add(dataSourceHandle);
        add(queryName);
        add(condition);
        add(masterPage);
        add(style);
        add(assignment);
        
        labelName.setForegroundColor(ColorConstants.gray);
        setForegroundColor(ColorConstants.darkGray);
        setBackgroundColor(ColorConstants.white);
        setBorder(new LineBorder(ColorConstants.lightGray, 1));
        setOpaque(true);
        // Records where the mouse was pressed; getMousePressedLocationX/Y and
        // removeAltairMouseListener find it again by its class.
        addMouseListener(new AltairMouseListener());
    }

    /**
     * Sets the name label first, because updateDataLabels measures its text to place the labels
     * after it and starts the tooltip from it.
     */
    public void update(AltairElementModel model) {
        setFontStyle(model);

        AltairFigureProperties figureProperties = model
                .getFigureProperties();

        labelName.setText(figureProperties.getName());
        setConstraint(labelName, new Rectangle(6, 2, -1, -1));
        updateDataLabels(model);
    }

    private void setFontStyle(AltairElementModel model) {
    }

    /**
     * Reads the data link, condition, assignments and common format features from the template
     * element, then places each label and icon from left to right and builds the multi-line
     * tooltip. With no template element, every data label is set to an empty string, and the only
     * tooltip lines are the name, the model name and the description.
     */
    private void updateDataLabels(AltairElementModel model) {

        String dataid = "";
        String query = "";
        String handle = "";
        String elementName = "";
        boolean hasCondition = false;
        boolean hasMasterPage = false;
        boolean hasStyle = false;
        boolean hasAssignment = false;
        boolean hasSort = false;
        boolean hasFilter = false;
        // The template object must be an Element or null; any other type throws ClassCastException
        // here.
        Element templateElement = (Element) model.getTemplateObject();
        if (model.getName() != null) {
            elementName = " - "+model.getName();
        }

        // Filter and sort have no label or icon; they only add Yes lines to the tooltip.
        if (templateElement != null && templateElement.getData() != null) {
            DataLink dataLink = templateElement.getData();

            dataid = dataLink.getDataSourceID();
            handle = dataLink.getHandle();
            query = dataLink.getAbsoluteQName();

            if (dataLink.hasFilter()) {
                hasFilter = true;
            }
            
            if (dataLink.hasSort()) {
                hasSort = true;
            }
            
        }

        if (templateElement != null)
        {
            if (templateElement.getCondition() != null) {
                hasCondition = true;
            }
            // An assignments holder with an empty list counts as no assignment.
            if (templateElement.getAssignments() != null) {
            	if(templateElement.getAssignments().getAssignments().size() > 0) {
                    hasAssignment = true;
            	}
            }
        }
        // Set text for labels

        // Because text labels are used a workaround is added to set the width
        // depending on the text length. Not optimal but works for the moment
        int nextPosition = FigureUtilities.getTextExtents(labelName.getText(),
                this.font).width + 10;

        // Each label starts 10 pixels after the measured end of the one before it. Example: a name
        // label 40 pixels wide puts the element name at x = 50; if that text is 30 pixels wide,
        // the data source ID goes at x = 90.
        name.setText(elementName);
        setConstraint(name, new Rectangle(nextPosition, 2, -1, -1));
        nextPosition = nextPosition
                + FigureUtilities.getTextExtents(name.getText(), this.font).width
                + 10;

        dataSourceId.setText(dataid);
        setConstraint(dataSourceId, new Rectangle(nextPosition, 2, -1, -1));
        nextPosition = nextPosition
                + FigureUtilities.getTextExtents(dataSourceId.getText(),
                        this.font).width
                + 10;

        dataSourceHandle.setText(handle);
        setConstraint(dataSourceHandle,
                new Rectangle(nextPosition, 2, -1, -1));
        nextPosition = nextPosition
                + FigureUtilities.getTextExtents(dataSourceHandle.getText(),
                        this.font).width
                + 10;

        queryName.setText(query);
        setConstraint(queryName, new Rectangle(nextPosition, 2, -1, -1));
        nextPosition = nextPosition
                + FigureUtilities.getTextExtents(queryName.getText(), this.font).width
                + 10;

        // Icons follow the text labels with a 5-pixel gap. A label whose flag is false has its
        // icon cleared, so it draws nothing but keeps its old constraint.
        if (hasCondition) {
            condition.setIcon(StudioConstants.conditionIcon);
            setConstraint(condition, new Rectangle(nextPosition, 2, -1, -1));
            nextPosition = nextPosition + StudioConstants.conditionIcon.getBounds().width + 5;
        } else {
            condition.setIcon(null);
        }

        // Set tooltip data
        tooltipData = labelName.getText();
        // The tooltip starts from the name label's text plus the model name, in the same " - name"
        // form the name label uses.
        if (model.getName() != null) {
            tooltipData += " - "+model.getName();
        }
        if (templateElement != null) {

            // Only features tagged common are read here. A masterpage or style name property with
            // non-empty content adds a tooltip line and turns on its icon further down; several
            // matching properties each add their own line.
            for (Feature feature : ((Element) model.getTemplateObject())
                    .getFormatInfo().getFeatures()) {

                if (feature.getTag().equals("common"))
                {
                    for (Property property : feature.getProperties())
                    {
                        if (property.getName().equals("masterpage")&& property.getValue().getContent()!=null &&
                        		property.getValue().getContent().toString().length()>0)
                        {
                            tooltipData += "\n Master Page: ";
                            tooltipData += property.getValue().getContent().toString();
                            hasMasterPage = true;
                            
                        }
                        if (property.getName().equals("style name")&& property.getValue().getContent()!=null &&
                        		property.getValue().getContent().toString().length()>0)
                        {
                            tooltipData += "\n Style: ";
                            tooltipData += property.getValue().getContent().toString();
                            hasStyle = true;
                        }
                    }
                }
            }
        }
        // These lines come from the label texts just set, so empty data values add nothing. The
        // order is data source ID, handle, query, then the Yes flags and the description.
        if (dataSourceId.getText()!=null && dataSourceId.getText().length()>0) {
        	tooltipData += "\n Data Source ID: ";
        	tooltipData += dataSourceId.getText();

        }
        if (dataSourceHandle.getText()!=null && dataSourceHandle.getText().length()>0) {
        	tooltipData += "\n Data Source Handle: ";
        	tooltipData += dataSourceHandle.getText();
        }
        if (queryName.getText()!=null && queryName.getText().length()>0) {
        	tooltipData += "\n Query: ";
        	tooltipData += queryName.getText();
        }
        if(hasFilter)
        {
        	tooltipData += "\n Filter: Yes";
        }
        if(hasSort)
        {
        	tooltipData += "\n Sort: Yes";
        }
        if(hasCondition)
        {
        	tooltipData += "\n Condition: Yes";
        }
        if(hasAssignment)
        {
        	tooltipData += "\n Assignments: Yes";
        }
        
        if (model.getDescription() != null) {
        	tooltipData += "\n Description : "+model.getDescription(); 
        }


        // The master page and style icons are placed here, after the feature scan that sets their
        // flags; the assignment icon comes last, so the position is not advanced after it.
        if (hasMasterPage) {
            masterPage.setIcon(StudioConstants.masterPageIcon);
            setConstraint(masterPage, new Rectangle(nextPosition, 2, -1, -1));
            nextPosition = nextPosition + StudioConstants.conditionIcon.getBounds().width + 5;
        } else {
            masterPage.setIcon(null);
        }

        if (hasStyle) {
            style.setIcon(StudioConstants.styleIcon);
            setConstraint(style, new Rectangle(nextPosition, 2, -1, -1));
            nextPosition = nextPosition + StudioConstants.conditionIcon.getBounds().width + 5;
        } else {
            style.setIcon(null);
        }
        
        if (hasAssignment) {
        	assignment.setIcon(StudioConstants.assignmentIcon);
            setConstraint(assignment, new Rectangle(nextPosition, 2, -1, -1));
        } else {
        	assignment.setIcon(null);
        }

        setToolTipData(tooltipData);
    }

    /**
     * Ignores null or empty text, so the previous tooltip stays in place; non-empty text replaces
     * the shared label's text and attaches it again as the tooltip.
     */
    public void setToolTipData(String tooltipData) {
        if (tooltipData != null && tooltipData.length() > 0) {
            tooltipLabel.setText(tooltipData);
            setToolTip(tooltipLabel);
        }
    }

    /**
     * Reads the press position from the first AltairMouseListener registered on this figure; with
     * none registered, Iterator.next throws NoSuchElementException.
     */
    public int getMousePressedLocationX() {

        Iterator it = getListeners(AltairMouseListener.class);
        AltairMouseListener altairMouseListener = (AltairMouseListener) it
                .next();
        return altairMouseListener.getLocationX();

    }

    /**
     * Uses the same lookup as getMousePressedLocationX and returns the y position.
     */
    public int getMousePressedLocationY() {
        Iterator it = getListeners(AltairMouseListener.class);
        AltairMouseListener altairMouseListener = (AltairMouseListener) it
                .next();
        return altairMouseListener.getLocationY();
    }

    /**
     * Detaches only the first AltairMouseListener found, so a figure that registered more than one
     * keeps the rest; with none left, it throws NoSuchElementException.
     */
    public void removeAltairMouseListener() {

        Iterator it = getListeners(AltairMouseListener.class);
        AltairMouseListener altairMouseListener = (AltairMouseListener) it
                .next();
        removeMouseListener(altairMouseListener);
    }

    
}

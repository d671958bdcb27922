/*
 * Shows the region name as a label inside the base element box for region-like elements. The name
 * comes from the "region name" property, found in the element's format info with
 * PropertyUtils.findPropertyDeep: an expression is shown through its toString, and a non-empty
 * string is shown as it is. The constructor and update repeat the same lookup; update also places
 * the label again and appends a Name line to the tooltip built by the base update.
 */
package com.torlavex.tpe.studio.editor.figure;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure to be displayed on every region element. (Region, table header, table
 * footer, list header, list footer, group header and group footer)
 */
public class RegionFigure extends AltairFigure {

    private Label content = null;

    public RegionFigure(AltairElementModel model) {
        super(model);
        content = new Label();

        Element element = (Element) model.getTemplateObject();
        // Assumes the property exists, since prop is used without a null check.
        Property prop = PropertyUtils.findPropertyDeep(element.getFormatInfo(),"region name");
                
        IExpression dataString = null;

        // A null value, or content that is neither an expression nor a non-empty string, leaves
        // the label text unchanged, which is empty in the constructor.
        if (prop.getValue()!=null ) {
            if(prop.getValue().getContent() instanceof IExpression)
            {
                dataString = (IExpression) prop.getValue().getContent();
                if (dataString != null)
                {
                    content.setText(dataString.toString());
                }
            }
            else if (prop.getValue().getContent() instanceof String
                    && prop.getValue().getContent() != null
                    && prop.getValue().getContent().toString().length() > 0) {
                content.setText(prop.getValue().getContent().toString());
            }
        }
        add(content);
        setConstraint(content, new Rectangle(model.getLayout().getContentX(),
                model.getLayout().getContentY(), -1, -1));
    }

    public void update(AltairElementModel model) {
        super.update(model);
        setConstraint(content, new Rectangle(model.getLayout().getContentX(),
                model.getLayout().getContentY(), -1, -1));

        Element element = (Element) model.getTemplateObject();
        Property prop = PropertyUtils.findPropertyDeep(element.getFormatInfo(),"region name");
                
        IExpression dataString = null;

        // Same lookup as in the constructor, so a renamed region shows its new name; when no
        // usable value is found, the previous name stays.
        if (prop.getValue()!=null) {
            if(prop.getValue().getContent() instanceof IExpression)
            {
                dataString = (IExpression) prop.getValue().getContent();
                if (dataString != null)
                {
                    content.setText(dataString.toString());
                }
            }
            else if (prop.getValue().getContent() instanceof String
                    && prop.getValue().getContent() != null
                    && prop.getValue().getContent().toString().length() > 0) {
                content.setText(prop.getValue().getContent().toString());
            }
        }


        // Appended after super.update has just reset tooltipData, so there is exactly one Name
        // line.
        tooltipData += "\n Name: ";
        super.tooltipData += content.getText();
        super.setToolTipData(tooltipData);
    }
}

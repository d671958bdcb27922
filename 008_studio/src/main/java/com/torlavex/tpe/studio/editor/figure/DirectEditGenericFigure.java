/*
 * Adds a text label to the base element box at the layout's content coordinates and shows it in
 * the bold, italic and color settings from the element's font feature. The constructor sets the
 * first text. update calls the base update first, which resets the tooltip, then appends the text
 * as a Content line. Colors come from the shared ColorLibrary, keyed by the raw color value, and
 * fColor remembers the key currently in use.
 */
package com.torlavex.tpe.studio.editor.figure;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.utils.ColorLibrary;
import com.torlavex.tpe.studio.utils.FontLibrary;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Figure that is used by direct edit
 */
public class DirectEditGenericFigure extends AltairFigure {
    private Label content = null;
    /**
     * Raw value of the font color last applied; it is compared with the property so the library is
     * only used when the color changes.
     */
    private String fColor = null;

    public DirectEditGenericFigure(AltairElementModel model) {
        super(model);
        content = new Label();
        content.setText(model.getText());
        add(content);
        setConstraint(content, new Rectangle(model.getLayout()
                .getContentX(), model.getLayout().getContentY(), -1, -1));
    }

    public void update(AltairElementModel model) {
        super.update(model);
        if (model != null) {

            Font f = content.getFont();
            // Starts at 0, and SWT.BOLD or SWT.ITALIC is ORed in; true in any letter case counts,
            // so TRUE also sets bold.
            int style = 0;

            // Check for font style and colour
            for (Feature feature : ((Element) model.getTemplateObject())
                    .getFormatInfo().getFeatures()) {
                if (feature.getTag().equals("font")) {

                    for (Property property : feature.getProperties()) {

                        if (property.getName().equals("bold")) {
                            if (property.getValue().getRawValue()
                                    .equalsIgnoreCase("true")) {
                                style = style | SWT.BOLD;
                            }
                        }
                        if (property.getName().equals("italic")) {
                            if (property.getValue().getRawValue()
                                    .equalsIgnoreCase("true")) {
                                style = style | SWT.ITALIC;
                            }
                        }
                       
                        // On a new color, the old key is removed from ColorLibrary before the new
                        // color is fetched for the label's device; an unchanged value skips both
                        // steps.
                        if (property.getName().equals("font color")
                                && property.getValue().getContent() != null
                                && !property.getValue().getRawValue()
                                        .equals(getFColor())) {
                            if (getFColor() != null) {
                                ColorLibrary.getInstance().remove(getFColor());
                            }
                            setFColor(property.getValue().getRawValue());
                                content.setForegroundColor(
                                    ColorLibrary.getInstance().getColor(
                                    getFColor(), f.getDevice()));
                        }
                    }
                }
            }

            setConstraint(content, new Rectangle(model.getLayout()
                    .getContentX(), model.getLayout().getContentY(), -1, -1));
            // FontLibrary picks the font by style bits alone, so with bold and italic both unset
            // the label gets the style-0 font.
            content.setFont(FontLibrary.getInstance().getFont(style));
            content.setText(model.getText());

            // Must come after super.update, which resets tooltipData; otherwise Content lines
            // would stack up on each update.
            tooltipData += "\n Content: ";
            super.tooltipData += model.getText();
            setToolTipData(tooltipData);
        }
    }

    public String getFColor() {
        return fColor;
    }

    public void setFColor(String color) {
        this.fColor = color;
    }
}

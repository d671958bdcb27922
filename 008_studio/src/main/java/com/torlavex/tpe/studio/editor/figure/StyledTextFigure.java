/*
 * Shows an element's styled text inside the base element box, with bold, italic and a foreground
 * color taken from the element's font feature. Each update creates its own SWT Color and Font
 * objects. The last of each is kept in createdColor and createdFont, so the previous one can be
 * disposed once it is replaced. update runs the base update first, then appends the text as a
 * Content line to the tooltip.
 */
package com.torlavex.tpe.studio.editor.figure;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import java.awt.Color;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Figure used to display style text objects
 *
 */
public class StyledTextFigure extends AltairFigure {
    private Label content = null;
    /**
     * The color this figure made last and set on the label; it is disposed when a newer color
     * replaces it.
     */
    private org.eclipse.swt.graphics.Color createdColor = null;
    /**
     * The font this figure made last; the next update builds on it through content.getFont and
     * then disposes it.
     */
    private Font createdFont = null;

    public StyledTextFigure(AltairElementModel model) {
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

            String fColor = null;
            Font f = content.getFont();
            int style = 0;

            // Check for font style and colour
                for (Feature feature : ((Element) model.getTemplateObject())
                        .getFormatInfo().getFeatures()) {
                    if (feature.getTag().equals("font")) {

                        for (Property property : feature.getProperties()) {
                            if (property.getName().equals("bold")) {
                                // Only the exact lower-case value true sets the style bit here.
                                if (property.getValue().getRawValue().equals(
                                "true")) {
                                    style = style | SWT.BOLD;
                                }
                            }
                            if (property.getName().equals("italic")) {
                                if (property.getValue().getRawValue().equals(
                                        "true")) {
                                    style = style | SWT.ITALIC;
                                }
                            }
                            if (property.getName().equals("font color")
                                    && property.getValue().getContent() != null) {

                                // Example: the raw value FF8000 decodes to red 255, green 128,
                                // blue 0. A value that is not exactly six characters long is
                                // skipped, and the label keeps its current color.
                                fColor = property.getValue().getRawValue();
                                // pattern is 6 hex digits RGB
                                if (fColor.length() == 6) {
                                    Color awtColor = Color.decode("0x" + fColor);
                                    int red = awtColor.getRed();
                                    int blue = awtColor.getBlue();
                                    int green = awtColor.getGreen();
                                    org.eclipse.swt.graphics.Color swtColor = new org.eclipse.swt.graphics.Color(
                                            f.getDevice(), red, green, blue);
                                    content.setForegroundColor(swtColor);
                                    // The old color is disposed only after the label has switched
                                    // to the new one, so the label never holds a disposed color.
                                    if (createdColor != null) {
                                        createdColor.dispose();
                                    }
                                    createdColor = swtColor;
                                }
                            }
                        }
                    }
                }
                // Copies the current font's data, sets the style on the first entry only and
                // builds a new font on the same device; style 0 gives a plain font.
                FontData[] fds = f.getFontData();
                fds[0].setStyle(style);
                Font newFont = new Font(f.getDevice(), fds);

                setConstraint(content, new Rectangle(model.getLayout()
                        .getContentX(), model.getLayout().getContentY(), -1, -1));
                content.setFont(newFont);
                // Disposing after setFont keeps the label from drawing with a disposed font.
                if (createdFont != null) {
                    createdFont.dispose();
                }
                createdFont = newFont;
                content.setText(model.getText());

                // Must come after super.update, which resets tooltipData to the name line.
                super.tooltipData += "\n Content: ";
                super.tooltipData += model.getText();
                super.setToolTipData(tooltipData);
        }
    }
}

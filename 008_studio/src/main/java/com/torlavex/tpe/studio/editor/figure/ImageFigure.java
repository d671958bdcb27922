/*
 * Shows an element's image inside the base element box at the layout's content coordinates, next
 * to the usual data labels. update runs the base update, then refreshes this class's own name
 * label and the image from an AltairImageModel.
 */
package com.torlavex.tpe.studio.editor.figure;

import com.torlavex.tpe.studio.editor.policies.edit.AltairMouseListener;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;

import org.apache.log4j.Logger;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure that displays an image
 */
public class ImageFigure extends AltairFigure {

    private org.eclipse.draw2d.ImageFigure image = null;

    /**
     * A label separate from the base class's private labelName; update gives it the same text and
     * the same position.
     */
    private Label labelName = new Label();

    public ImageFigure(AltairElementModel model) {
        super(model);
        add(labelName);
        labelName.setForegroundColor(ColorConstants.gray);
        setForegroundColor(ColorConstants.darkGray);
        setBackgroundColor(ColorConstants.white);
        setBorder(new LineBorder(ColorConstants.lightGray, 1));
        setOpaque(true);
        // Adds a second AltairMouseListener beside the one the base constructor registers; the
        // base lookup methods use whichever one the listener list returns first.
        addMouseListener(new AltairMouseListener());
        // If creating the image figure fails, the failure is logged at info and debug level and
        // image stays null.
        try {
            image = new org.eclipse.draw2d.ImageFigure();
            add(image);
        } catch (Exception e) {
            Logger.getLogger(getClass()).info(
                    StudioMessageBundle.getInstance().getMessage(
                            "studio.exception.execute.message")
                            + e.getMessage());
            Logger.getLogger(getClass()).debug(
                    StudioMessageBundle.getInstance().getMessage(
                            "studio.exception.execute.message")
                            + e);
        }
    }

    public void update(AltairElementModel model) {
        super.update(model);
        AltairFigureProperties figureProperties = model
                .getFigureProperties();
        labelName.setText(figureProperties.getName());
        setConstraint(labelName, new Rectangle(6, 2, -1, -1));

        if (model != null) {
            // The model must be an AltairImageModel here; any other model type throws
            // ClassCastException.
            AltairImageModel altairImageModel=(AltairImageModel) model;
            image.setImage(altairImageModel.getImage());
            setConstraint(image, new Rectangle(model.getLayout()
                .getContentX(), model.getLayout().getContentY(), -1, -1));
        }
    }

}

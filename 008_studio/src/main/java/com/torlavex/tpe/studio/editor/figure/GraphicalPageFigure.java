/*
 * Draws the page background as a plain white box with a zero-width border, placing child figures
 * freely with an XYLayout.
 */
package com.torlavex.tpe.studio.editor.figure;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.XYLayout;

public class GraphicalPageFigure extends AltairFigure {

    public GraphicalPageFigure(AltairPageModel model) {
        super(model);
        setForegroundColor(ColorConstants.white);
        setBackgroundColor(ColorConstants.white);
        setBorder(new LineBorder(0));
        setLayoutManager(new XYLayout());
        setToolTipData(null);
    }

    /**
     * Overrides the base update without calling it, so the name and data labels stay empty;
     * passing null to setToolTipData sets no tooltip.
     */
    public void update(AltairElementModel model) {
        setToolTipData(null);
    }

}

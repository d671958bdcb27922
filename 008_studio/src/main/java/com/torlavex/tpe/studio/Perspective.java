/*
 * Lays out the studio perspective around the editor: the palette above the data sources on the
 * left, the outline above the properties on the right, and the console below the editor, plus
 * wizard and Show View shortcuts.
 */
package com.torlavex.tpe.studio;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * class Perspective - implements all the views and layout on "Report Template" view.
 */
public class Perspective implements IPerspectiveFactory {

    /** Constant <code>NEW_REPORT_ID="com.torlavex.tpe.studio.actions.OpenPerspectiveWizard"</code> */
    public static final String NEW_REPORT_ID = "com.torlavex.tpe.studio.actions.OpenPerspectiveWizard"; //$NON-NLS-1$
    
	/** {@inheritDoc} */
	public void createInitialLayout(IPageLayout layout) {
        layout.addNewWizardShortcut(Perspective.NEW_REPORT_ID);
        // Each ratio is the share kept by the top or left part: the left folder takes 22% of the
        // width and the right folder 28% of what remains, for example 220 and about 218 of 1000
        // pixels.
        IFolderLayout topLeft = layout.createFolder("topLeft", IPageLayout.LEFT, (float)0.22, //$NON-NLS-1$
            IPageLayout.ID_EDITOR_AREA);
        topLeft.addView("org.eclipse.gef.ui.palette_view"); //$NON-NLS-1$
       	IFolderLayout bottomLeft = layout.createFolder("bottomLeft", IPageLayout.BOTTOM, (float)0.50, //$NON-NLS-1$
       			"topLeft");	 //$NON-NLS-1$
       	bottomLeft.addView("com.torlavex.tpe.studio.views.dataSource.DataSource"); //$NON-NLS-1$
        
        IFolderLayout topRight = layout.createFolder("topRight", IPageLayout.RIGHT, (float)0.72, //$NON-NLS-1$
            IPageLayout.ID_EDITOR_AREA);
        topRight.addView(IPageLayout.ID_OUTLINE);
        IFolderLayout bottomRight = layout.createFolder("bottomRight", IPageLayout.BOTTOM, (float)0.50, //$NON-NLS-1$
       			"topRight"); //$NON-NLS-1$
        bottomRight.addView(IPageLayout.ID_PROP_SHEET);
	      
	    // Because it is created after the side folders, the console spans only the remaining
	    // editor column and takes its bottom 15%.
	    IFolderLayout bottom = layout.createFolder("bottom",IPageLayout.BOTTOM, (float)0.85, //$NON-NLS-1$
	         IPageLayout.ID_EDITOR_AREA);
	    bottom.addView("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$

	    layout.addShowViewShortcut("com.torlavex.tpe.studio.views.dataSource.DataSource"); //$NON-NLS-1$
        layout.addShowViewShortcut("org.eclipse.gef.ui.palette_view"); //$NON-NLS-1$
	    layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
	    layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
	    layout.addShowViewShortcut("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$
        // The layout is not fixed, so users may move, close and resize these views.
        layout.setFixed(false);
	    
	}
}

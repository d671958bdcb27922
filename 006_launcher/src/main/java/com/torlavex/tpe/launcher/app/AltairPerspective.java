/*
 * Builds the launcher's starting layout: the document specification view on the left, the property
 * sheet below it, and the console below the editor area, with the editor area itself hidden.
 */
package com.torlavex.tpe.launcher.app;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective for the altair launcher
 *
 */

public class AltairPerspective implements IPerspectiveFactory {
	public static final String    NEW_REPORT_ID     = "com.torlavex.tpe.launcher.actions.OpenPerspectiveWizard"; //$NON-NLS-1$
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		
		layout.addNewWizardShortcut(NEW_REPORT_ID);
		layout.addShowViewShortcut("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
		
		// The 0.40 ratio gives this left folder 40% of the width, and the property sheet folder is
		// placed relative to its topLeft id.
		IFolderLayout folder= layout.createFolder("topLeft",IPageLayout.LEFT,(float)0.40, IPageLayout.ID_EDITOR_AREA);
		folder.addView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
		
		
		IFolderLayout folderOutline = layout.createFolder("bottomLeft",
				IPageLayout.BOTTOM, 0.5F, "topLeft");

		folderOutline.addView("org.eclipse.ui.views.PropertySheet");
		
		// Placed relative to the editor area rather than to topLeft, so the console sits in the
		// right-hand column.
		IFolderLayout folderConsole = layout.createFolder("bottomRight",
				IPageLayout.BOTTOM, 0.70F, IPageLayout.ID_EDITOR_AREA);

		folderConsole.addView("org.eclipse.ui.console.ConsoleView");
		
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);

	}

}

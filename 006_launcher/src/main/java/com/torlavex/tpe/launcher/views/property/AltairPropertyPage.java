package com.torlavex.tpe.launcher.views.property;

import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Properties view page of the document specification view; the selected tree node supplies its
 * AltairPropertyProvider.
 */
public class AltairPropertyPage extends PropertySheetPage {
}

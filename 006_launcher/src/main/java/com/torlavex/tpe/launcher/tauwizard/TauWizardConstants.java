/*
 * Distinct int codes naming which file dialog TauEntryDialogCellEditor opens; they must stay
 * compile-time constants because they serve as switch case labels.
 */
package com.torlavex.tpe.launcher.tauwizard;

class TauWizardConstants
{
	protected static final int TAU_CONFIG_TTP = 0;
	protected static final int TAU_OUTPUT_WORD = 1;
	protected static final int TAU_OUTPUT_HTML = 2;
	protected static final int TAU_OUTPUT_PDF = 3;
	protected static final int TAU_STYLESHEET_WORD = 4;
	protected static final int TAU_STYLESHEET_HTML = 5;
	protected static final int TAU_STYLESHEET_PDF = 6;
}

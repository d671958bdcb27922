/*
 * Lazily builds one shared set of four fonts from the active shell's font: plain, bold, italic and
 * bold-italic. The first getInstance call needs a display with an active shell.
 */
package com.torlavex.tpe.studio.utils;

import com.torlavex.tpe.studio.Activator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class FontLibrary {
	private static Map<Integer, Font> fonts = new HashMap<Integer, Font>();

	private static FontLibrary instance = null;

	/**
	 * Constructor
	 */
	private FontLibrary() {
		Font defaultFont = Activator.getDisplay().getActiveShell().getFont();
		fonts.put(0, defaultFont);

		// getFontData hands back a copy, so setting the style here leaves defaultFont unchanged;
		// only the first entry is restyled.
		FontData[] fontDataBold = defaultFont.getFontData();
		fontDataBold[0].setStyle(SWT.BOLD);
		Font boldFont = new Font(Activator.getDisplay(), fontDataBold);
		fonts.put(1, boldFont);

		FontData[] fontDataItalic = defaultFont.getFontData();
		fontDataItalic[0].setStyle(SWT.ITALIC);
		Font italicFont = new Font(Activator.getDisplay(), fontDataItalic);
		fonts.put(2, italicFont);

		FontData[] fontDataBoldItalic = defaultFont.getFontData();
		fontDataBoldItalic[0].setStyle(SWT.BOLD | SWT.ITALIC);
		Font boldItalicFont = new Font(Activator.getDisplay(), fontDataBoldItalic);
		fonts.put(3, boldItalicFont);
	}

	/**
	 * Creates instance of the class
	 * 
	 * @return instance of class
	 */
	public static FontLibrary getInstance() {
		if (instance == null) {
			instance = new FontLibrary();
		}
		return instance;
	}
	
	
	/**
	 * Keys are 0 plain, 1 bold, 2 italic, 3 bold-italic; any other value gives null.
	 */
	public Font getFont(int style){
		return fonts.get(style);
	}
}

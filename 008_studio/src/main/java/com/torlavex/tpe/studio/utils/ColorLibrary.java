package com.torlavex.tpe.studio.utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * Class to have a colour library
 */
public class ColorLibrary {
	private static Map<String, ColorUsedInfo> colors = null;
	private static ColorLibrary instance = null;

    /**
     * It have the color information of colours used
     */
	private class ColorUsedInfo {
		private Color color = null;

		private int number = 0;

		public Color getColor() {
			return color;
		}

		public int getNumber() {
			return number;
		}

		public void increaseNumber() {
			number++;
		}

		public void decreaseNumber() {
			number--;
		}

		public ColorUsedInfo(Device device, int red, int green, int blue) {
			color = new Color(device, red, green, blue);
		}
	}

	/**
	 * Constructor
	 */
	private ColorLibrary() {
		colors = new HashMap<String, ColorUsedInfo>();
	}

    /**
     * Creates instance of the class
     * @return instance of class
     */
	public static ColorLibrary getInstance() {
		// The first call creates the shared color map, so no color can be looked up before an
		// instance exists.
		if (instance == null) {
			instance = new ColorLibrary();
		}
		return instance;
	}

	/**
	 * return color from library.
	 * 
	 * the color is given as a hex string with the primary of the color.
	 * "RRGGBB", RR - red, GG - green, BB - blue.
	 */
	public Color getColor(String color, Device device) {
		// Entries are keyed by the exact string, so "ff0000" and "FF0000" become two entries.
		// Every call adds one use, which a later remove should release.
		if (!colors.containsKey(color)) {
			try {
				java.awt.Color awtColor = java.awt.Color.black;
				// A string that does not decode throws, and the fallback returns black. That use
				// is then counted under "000000", not under the requested key.
				awtColor = java.awt.Color.decode("0x" + color);
				int red = awtColor.getRed();
				int blue = awtColor.getBlue();
				int green = awtColor.getGreen();

				ColorUsedInfo colorInfo = new ColorUsedInfo(device, red, green,
						blue);
				colors.put(color, colorInfo);
			} catch (Exception e) {
				return getColor("000000", device);
			}
		}
		((ColorUsedInfo) colors.get(color)).increaseNumber();
		return ((ColorUsedInfo) colors.get(color)).getColor();
	}

	/**
	 * @param color
	 *            Remove a color specified through hex string with the primary
	 *            of the color. "RRGGBB", RR - red, GG - green, BB - blue.
	 */
	public void remove(String color) {
		// Keys that are not six characters long are ignored. An entry leaves the map only when its
		// use count drops to zero.
		if ((color.length() == 6) && colors.containsKey(color)) {
			ColorUsedInfo colorTmp = colors.get(color);
			colorTmp.decreaseNumber();
			if (colorTmp.getNumber() == 0) {
				colors.remove(color);
				colorTmp.getColor().dispose();
			}
		}
	}

}

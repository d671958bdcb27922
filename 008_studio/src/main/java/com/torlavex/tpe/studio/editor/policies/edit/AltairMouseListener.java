/*
 * Records where the mouse was last pressed on a figure and exposes those coordinates; both read 0
 * until the first press, and double clicks and releases change nothing.
 */
package com.torlavex.tpe.studio.editor.policies.edit;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

public class AltairMouseListener implements MouseListener {
	
	private int insideX = 0;
	private int insideY = 0;

	public void mouseDoubleClicked(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
		insideX = me.getLocation().x;
		insideY = me.getLocation().y;
	}

	public void mouseReleased(MouseEvent me) {
	}
	
	public int getLocationX() {
		return insideX;
	}
	
	public int getLocationY() {
		return insideY;
	}

}

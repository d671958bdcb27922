/*
 * Shared pixel sizes: fixed page size and the gaps and padding between laid-out elements.
 */
package com.torlavex.tpe.studio.editor.layout;

public class LayoutConstants {
	
	public static final int EDITOR_PAGE_WIDTH=800;
	public static final int EDITOR_PAGE_HEIGHT=1000;
	
	public static final int V_SPACE=4;
	public static final int H_SPACE=6;
	public static final int V_PADDING=2;

}

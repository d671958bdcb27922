/*
 * Per-type layout contract: resize sizes a node for a width, updateLayout positions it; both
 * return its layout.
 */
package com.torlavex.tpe.studio.editor.layout;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairNodeLayout;

public interface IAltairLayoutManager {
	
	public AltairNodeLayout resize(AltairElementModel node, int width);
	public AltairNodeLayout updateLayout(AltairElementModel node, int xpos, int ypos);

}

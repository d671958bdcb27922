/*
 * Leaves a node's layout as it is: neither method changes size or position, both just return the
 * current layout.
 */
package com.torlavex.tpe.studio.editor.layout;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairNodeLayout;

public class TableLayoutManager implements IAltairLayoutManager {
	
	public AltairNodeLayout resize(AltairElementModel node, int maxwidth) {
		return (AltairNodeLayout) node.getLayout();
	}

	public AltairNodeLayout updateLayout(AltairElementModel node, int xpos, int ypos) {
		return (AltairNodeLayout) node.getLayout();
	}

}

/*
 * Lays out a page at the fixed editor page width and at the origin, ignoring the width and
 * position it is given.
 */
package com.torlavex.tpe.studio.editor.layout;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairNodeLayout;

public class PageLayoutManager extends BasicLayoutManager {
	
	public AltairNodeLayout resize(AltairElementModel node, int maxwidth) {
		// Delegates to the stacked layout with the page width, keeping the computed height.
		AltairNodeLayout layout=(AltairNodeLayout) super.resize(node, LayoutConstants.EDITOR_PAGE_WIDTH);
		node.getLayout().getBoundary().setSize(LayoutConstants.EDITOR_PAGE_WIDTH, layout.getBoundary().height);
		return node.getLayout();
	}

	public AltairNodeLayout updateLayout(AltairElementModel node, int xpos, int ypos) {
		super.updateLayout(node, 0, 0);
		node.getLayout().getBoundary().setLocation(0, 0);
		return node.getLayout();
		
	}
}

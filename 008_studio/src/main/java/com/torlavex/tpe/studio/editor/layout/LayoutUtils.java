/*
 * Picks a layout manager by model type and relayouts a whole tree from its root.
 */
package com.torlavex.tpe.studio.editor.layout;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

public class LayoutUtils {
	
	/**
	 * One shared instance per manager type, reused for every node.
	 */
	private static BasicLayoutManager basicLayout=new BasicLayoutManager();
	private static PageLayoutManager pageLayout=new PageLayoutManager();
	private static ImageLayoutManager imageLayout=new ImageLayoutManager();
	
	/**
	 * Climbs to the root, sizes it, positions it at the origin, then lets the model update itself
	 * from the new layout; width 0 is ignored when the root is a page.
	 */
	public static void updateLayoutFromTop(AltairTemplateNode node) {
		
		// get the top model
		AltairTemplateNode top=node;
		while(top.getParent()!=null)
			top=top.getParent();
		
		AltairElementModel topgraphic=(AltairElementModel) top;
		IAltairLayoutManager layoutManager=getLayoutManager(topgraphic);
		layoutManager.resize(topgraphic, 0);
		layoutManager.updateLayout(topgraphic, 0, 0);
		
		// Updating model from changed layout
		topgraphic.updateHierarchy();
	}
	
	public static IAltairLayoutManager getLayoutManager(Object object) {
		// Pages are tested before images; anything else, including null, gets the basic manager.
		if (object instanceof AltairPageModel) {
			return pageLayout;
		} else if (object instanceof AltairImageModel) {
			return imageLayout;
		} else {
			return basicLayout;
		}
	}
	
	

}

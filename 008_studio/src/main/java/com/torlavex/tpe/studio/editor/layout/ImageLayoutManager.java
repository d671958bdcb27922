/*
 * Sizes an image node so its picture fits the child width with aspect ratio kept, never enlarged;
 * positioning is inherited from BasicLayoutManager.
 */
package com.torlavex.tpe.studio.editor.layout;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairNodeLayout;

import org.eclipse.swt.graphics.ImageData;

public class ImageLayoutManager extends BasicLayoutManager {
	
	public AltairNodeLayout resize(AltairElementModel node, int maxwidth) {
		
		int width=maxwidth;
		// Work is skipped unless the width changed or the node is flagged, and the flag is cleared
		// afterwards.
		if (node.getLayout().getBoundary().width!=width||
			node.isToBeResized()==true) {
			
		
			int childwidth=maxwidth-3*LayoutConstants.H_SPACE;
			
			// resize text
			int height=LayoutConstants.V_PADDING;
			height+=(int)super.getTextLineHeight();
			height+=LayoutConstants.V_PADDING;
			
			AltairImageModel imageModel=(AltairImageModel) node;
			
			node.getLayout().setContentX(LayoutConstants.H_SPACE);
			node.getLayout().setContentY(height);
			
			ImageData imgData=imageModel.getImageData();
			// Example: a 400x200 image with childwidth 200 gives 100 and is scaled to 200x100; a
			// 100x50 image gives 100, above 50, so it stays unscaled.
			int imgHeight=(imgData.height*childwidth)/(imgData.width);		
			if (imgHeight>imgData.height) {
			  imgHeight=imgData.height;			   
			} else {
			  imgData=imgData.scaledTo(childwidth, imgHeight);
			}		  
			height+=imgHeight;
			imageModel.setImageData(imgData);
				
			if (node.getLayout().isShowLabel()==true) {
			  height+=(int)getTextLineHeight();
			}		
				
			height+=LayoutConstants.V_SPACE;
			node.getLayout().getBoundary().setSize(width, height);
			node.setToBeResized(false);			
		}
		
		return (AltairNodeLayout) (node.getLayout());
	}	
	

}

/*
 * Lays out a node and its children as a vertical stack in two passes: resize sets sizes from a
 * given width, then updateLayout places children using the sizes resize stored, so resize must run
 * first. Consecutive children that allow horizontal layout share one row and split its width. Each
 * child goes to the manager LayoutUtils picks for its type, so both passes recurse through the
 * whole tree.
 */
package com.torlavex.tpe.studio.editor.layout;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairNodeLayout;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class BasicLayoutManager implements IAltairLayoutManager {
	
	/**
	 * Height of one text line in the default display's system font, used for the title line and
	 * the optional label line.
	 */
	protected int getTextLineHeight() {
		Font font=Display.getDefault().getSystemFont();
		Dimension size=FigureUtilities.getTextExtents("", font);
		return size.height;
	}
	/**
	 * Height adds up: padding, title line, padding, optional label line, then a V_SPACE plus the
	 * height of each child or row, and a final V_SPACE.
	 */
	public AltairNodeLayout resize(AltairElementModel node, int maxwidth) {
		
		int width=maxwidth;
		// Children get the width less three H_SPACE gaps; maxwidth 800 gives 782.
		int childwidth=maxwidth-3*LayoutConstants.H_SPACE;
		
		// resize text
		int height=LayoutConstants.V_PADDING;
		height+=getTextLineHeight();
		height+=LayoutConstants.V_PADDING;
		
		node.getLayout().setContentX(LayoutConstants.H_SPACE);
		// Content starts below the title line, at line height plus 4.
		node.getLayout().setContentY(height);
		
		if (node.getLayout().isShowLabel()==true) {
		  height+=getTextLineHeight();
		}
		
		
			  
		int pos=0;
		while (pos<node.getChildren().size()) {
			height+=LayoutConstants.V_SPACE;
			AltairElementModel graphic=(AltairElementModel) node.getChildren().get(pos);
			if (graphic.getLayout().isHorizontalAllowed()==true) {
				
				
				// count children can be layed out horizontal.
				int count=1;
				// The run grows while following children also allow horizontal layout; the first
				// one that does not ends it.
				while (pos+count<node.getChildren().size()) {
					AltairElementModel next=(AltairElementModel) node.getChildren().get(pos+count);
					if (next.getLayout().isHorizontalAllowed()==false)
						break;
					count++;
				}
				
				// if (count==1) then horizontal spaces == 0
				// if count>1, for simplicity make sapce for each child is same
				int horizspace=(childwidth-(count-1)*LayoutConstants.H_SPACE)/count;
				int extraspace=childwidth-count*horizspace-(count-1)*LayoutConstants.H_SPACE;
				int maxheight=0;
				for (int i=0; i<count; i++) {
					AltairElementModel child=(AltairElementModel) node.getChildren().get(pos+i);
					IAltairLayoutManager childmgr=LayoutUtils.getLayoutManager(child);
					AltairNodeLayout childlayout=(AltairNodeLayout) (childmgr.resize(child, i==0 ? (horizspace+extraspace) : horizspace));
					if (maxheight<childlayout.getBoundary().height) {
						maxheight=childlayout.getBoundary().height;
					}
				}
				height+=maxheight;
				pos+=count;
			} else {
				IAltairLayoutManager childmgr=LayoutUtils.getLayoutManager(graphic);
				AltairNodeLayout childlayout=childmgr.resize(graphic, childwidth);
				height+=childlayout.getBoundary().height;
				pos++;
			}			
				
		}
		
		height+=LayoutConstants.V_SPACE;
		node.getLayout().getBoundary().setSize(width, height);
		
		return node.getLayout();
	}

	public AltairNodeLayout updateLayout(AltairElementModel node, int xpos, int ypos) {
		
		// Must match the spacing order used in resize, or children land at different offsets than
		// were sized.
		int childy=LayoutConstants.V_PADDING+getTextLineHeight()+LayoutConstants.V_PADDING;
		if (node.getLayout().isShowLabel()==true) {
		  childy+=getTextLineHeight();
		}
		
		int pos=0;
		while (pos<node.getChildren().size()) {
			childy+=LayoutConstants.V_SPACE;
			AltairElementModel graphic=(AltairElementModel) node.getChildren().get(pos);
			if (graphic.getLayout().isHorizontalAllowed()==true) {
				int count=1;
				while (pos+count<node.getChildren().size()) {
					AltairElementModel next=(AltairElementModel) node.getChildren().get(pos+count);
					if (next.getLayout().isHorizontalAllowed()==false)
						break;
					count++;
				}
				// Child positions leave out xpos and ypos, so they are offsets inside this node;
				// only the node's own location uses them.
				int childx=LayoutConstants.H_SPACE;
				int maxheight=0;
				for (int i=0; i<count; i++) {
					AltairElementModel child=(AltairElementModel) node.getChildren().get(pos+i);
					IAltairLayoutManager childmgr=LayoutUtils.getLayoutManager(child);
					AltairNodeLayout childlayout=childmgr.updateLayout(child, childx, childy);
					if (maxheight<childlayout.getBoundary().height) {
						maxheight=childlayout.getBoundary().height;
					}
					
					// The next child starts after this one's width, set by resize, plus one
					// H_SPACE.
					childx+=childlayout.getBoundary().width+LayoutConstants.H_SPACE;
					
				}
				childy+=maxheight;
				pos+=count;
			} else {
				IAltairLayoutManager childmgr=LayoutUtils.getLayoutManager(graphic);
				AltairNodeLayout childlayout=childmgr.updateLayout(graphic, LayoutConstants.H_SPACE, childy);
				childy+=childlayout.getBoundary().height;
				pos++;
			}		
				
		}
		
		node.getLayout().getBoundary().setLocation(xpos, ypos);
		return node.getLayout();
	}

}

/*
 * Supplies the icon, text, colour and font for each node of a tree viewer, each chosen from the
 * flags the node reports. Cast, query and other nodes get different icons. An "any" node gets a
 * message-bundle suffix on its label and a dark gray foreground. Every node that is not a query is
 * drawn in one italic copy of the system font, created once and shared. The constructor flag
 * decides whether each label's first character is upper-cased.
 */
package com.torlavex.tpe.studio.views.dataSource;

import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;
import com.torlavex.tpe.studio.views.dataSource.tree.TreeNode;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

public class DataSourceLabelProvider extends LabelProvider implements IColorProvider, IFontProvider {

    /**
     * Static, so one italic font is shared by every instance; it stays null until getFont first
     * meets a node that is not a query.
     */
    private static Font italic = null;
    private boolean firstCapitalization = false;
    public DataSourceLabelProvider(boolean firstCapitalization) {
    this.firstCapitalization = firstCapitalization;
    }
     public Image getImage(Object element) {
      if (element instanceof TreeNode) {
        TreeNode node = (TreeNode) element;
        // Cast is tested first, so a node that is both a cast and a query shows the cast icon.
        if (node.isCast())
          return StudioImageLibrary.getImage("/icons/pal/tool_figurecaption.gif");
        else if (node.isQuery())
          return StudioImageLibrary.getImage("/icons/view16/schema_query.gif");
        else
          return StudioImageLibrary.getImage("/icons/view16/schema_attribute.gif");
      } else {
        return null;
      }
    }

    public String getText(Object element) {
      TreeNode node = (TreeNode) element;
      String result = node.toString();
      // The suffix is added before capitalizing, so only the first character of the node text can
      // change.
      if (node.isAny())
        result += StudioMessageBundle.getInstance().getMessage("datasourcelableprovider.anytype");
      // For example "name" becomes "Name". The empty check is needed because substring(0, 1)
      // throws on an empty string.
      if(firstCapitalization && !result.isEmpty()){
    	  String first = result.substring(0, 1).toUpperCase();
    	  result = first +  result.substring(1);
      }
      
      return result;
    }

    public Color getBackground(Object element) {
      return null;
    }

    public Color getForeground(Object element) {
      TreeNode node = (TreeNode) element;
      if (node.isAny())
        return Activator.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
      else
        return null;
    }

    public Font getFont(Object element) {
      TreeNode node = (TreeNode) element;
      // Returning null leaves query nodes in the viewer's default font.
      if (node.isQuery())
        return null;
      if (italic == null) {
        // The first FontData of the system font is made italic and used to build the shared font.
        FontData fontData = Activator.getDisplay().getSystemFont().getFontData()[0];
        fontData.setStyle(SWT.ITALIC);
        italic = new Font(Activator.getDisplay(), fontData);
      }
      return italic;
    }
}

/*
 * Builds the intro page's list of recently used files: each MRU entry, read as a file URI, becomes
 * an li link whose href runs the OpenDocument intro action with the entry's list position as its
 * value. The link's title is the full path and its text is a shortened form of it.
 */
package com.torlavex.tpe.launcher.intro.content;

import com.torlavex.tpe.launcher.app.MRU;

import java.io.File;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.intro.config.IIntroContentProviderSite;
import org.eclipse.ui.intro.config.IIntroXHTMLContentProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * 
 *	This class shows the most recently used files in the IntroPart page 
 */

public class LastDSXProvider implements IIntroXHTMLContentProvider {
	
	public void createContent(String id, Element parent) {
		Document dom = parent.getOwnerDocument();
		int index = 0;
		
		for ( String file : MRU.getInstance().getFiles() ) {
			Element liElem = dom.createElement("li");
			Element para = null;
			
			para = dom.createElement("a");
			String location = ""; 
			try {
				// A string that does not parse as a URI is skipped, and no list item is created
				// for it.
				location = new File(new URI(file)).getPath();
			} catch (URISyntaxException e) {
				location = "";
				// keep the link values aligned with the positions in the list
				index++;
				continue;
			}
			String label = getLabel(25,location);
			
			para.setAttribute("href", "http://org.eclipse.ui.intro/runAction?class=com.torlavex.tpe.launcher.intro.action.OpenDocument&pluginId=com.torlavex.tpe.launcher&value=" + index);
			
			para.setAttribute("title", location );
			
			para.appendChild(dom.createTextNode(label));
			
			liElem.appendChild(para);
			parent.appendChild(liElem);
			index++;
		}
	}

	public void createContent(String id, PrintWriter out) {
	}

	public void createContent(String id, Composite parent, FormToolkit toolkit) {
	}

	public void dispose() {
	}

	public void init(IIntroContentProviderSite site) {
	}
	
	/**
	 * Paths of at most index characters are kept whole; longer ones keep only their last index
	 * characters after "...", so with 25 a 40-character path becomes "..." followed by characters
	 * 15 to 39.
	 */
	private String getLabel(int index, String fileName) {
		if (fileName.length() > index) {
			fileName = "..." + fileName.substring(fileName.length() - index);
		}
		return fileName;
		
	}

}

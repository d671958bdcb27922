/*
 * Fills an intro page element with one list item per most-recently-used file. Each item holds a
 * link that runs the OpenDocumentTemplate action with the file's position in the list. Only the
 * XHTML form of content creation is filled; the other hooks do nothing.
 */
package com.torlavex.tpe.studio.intro.content;

import com.torlavex.tpe.studio.repository.MRU;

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

public class LastDTAProvider implements IIntroXHTMLContentProvider {

	/**
	 * @see org.eclipse.ui.intro.config.IIntroContentProvider#init(org.eclipse.ui.intro.config.IIntroContentProviderSite)
	 */
	public void init(IIntroContentProviderSite site) {
	}

	/**
	 * @see org.eclipse.ui.intro.config.IIntroContentProvider#createContent(java.lang.String,
	 *      java.io.PrintWriter)
	 */
	public void createContent(String id, PrintWriter out) {
	}

	/**
	 * @see org.eclipse.ui.intro.config.IIntroContentProvider#createContent(java.lang.String,
	 *      org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.forms.widgets.FormToolkit)
	 */
	public void createContent(String id, Composite parent, FormToolkit toolkit) {
	}

	/**
	 * @see org.eclipse.ui.intro.config.IIntroXHTMLContentProvider#createContent(java.lang.String,
	 *      org.w3c.dom.Element)
	 */
	public void createContent(String id, Element parent) {
		Element para2 = null;
		Document dom = parent.getOwnerDocument();

		int index = 0;
		// The index counts every list entry, including skipped ones, so each link's value stays
		// equal to the file's position in the list that OpenDocumentTemplate reads.
		for (String file : MRU.getInstance().getFiles()) {
			Element liElem = dom.createElement("li");
			para2 = dom.createElement("a");
			String location = "";
			try {
				// Entries are stored as URI strings and turned into a local path for display. An
				// entry that does not parse as a URI gets no list item.
				location = new File(new URI(file)).getPath();
			} catch (URISyntaxException e) {
				location = "";
				index++;
				continue;
			}
			// Long paths are shortened to their last 25 characters for the link text, while the
			// full path goes into the title attribute.
			String label = getLabel(25, location);
			para2.setAttribute(
					"href",
					"http://org.eclipse.ui.intro/runAction?class=com.torlavex.tpe.studio.intro.action.OpenDocumentTemplate&pluginId=com.torlavex.tpe.studio&value="
							+ index);
			para2.setAttribute("title", location);
			para2.appendChild(dom.createTextNode(label));
			liElem.appendChild(para2);
			parent.appendChild(liElem);
			
			index++;
		}
	}

	/**
	 * @see org.eclipse.ui.intro.config.IIntroContentProvider#dispose()
	 */
	public void dispose() {
		
	}
	
	/**
	 * Paths longer than the limit are cut to their last `index` characters with "..." in front.
	 * For example, a 30-character path with a limit of 25 becomes "..." plus its last 25
	 * characters, 28 in all. Paths at or under the limit are returned as they are.
	 */
	private String getLabel(int index, String fileName) {

		if (fileName.length() > index) {
			fileName = "..." + fileName.substring(fileName.length() - index);
		}
		return fileName;
	}
}

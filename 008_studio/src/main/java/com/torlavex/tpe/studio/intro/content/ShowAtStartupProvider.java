/*
 * Draws the "Show this screen at startup" line on the intro page. It reads the "startup_flag"
 * preference and adds a span whose class is "checked" when the flag is "true" and "unchecked"
 * otherwise. The ShowAtStartup action toggles the same key. Only the XHTML content hook produces
 * anything; the others are empty.
 */
package com.torlavex.tpe.studio.intro.content;

import com.torlavex.tpe.studio.Activator;

import java.io.PrintWriter;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.intro.config.IIntroContentProviderSite;
import org.eclipse.ui.intro.config.IIntroXHTMLContentProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ShowAtStartupProvider implements IIntroXHTMLContentProvider {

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
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// A missing key counts as "true", and it is also written to the store. After that, both
		// this provider and the toggle action find the key present.
		String startupFlag = "true";
		
		if (store.contains("startup_flag")) {
			startupFlag = store.getString("startup_flag");
		} else{
			store.putValue("startup_flag", "true");
		}

		Document dom = parent.getOwnerDocument();
		parent.appendChild(dom.createTextNode("Show this screen at startup: "));

		Element text = dom.createElement("span");
		
		// A single space gives the span text content, so the span is not empty. The page's styling
		// for the class is expected to draw the box.
		text.appendChild(dom.createTextNode(" "));

		// Only the exact string "true" counts as checked. Any other stored value, including
		// "TRUE", shows as unchecked.
		if (startupFlag.equals("true")) {
			text.setAttribute("class", "checked");
			
		} else {
			text.setAttribute("class", "unchecked");	
		}
		parent.appendChild(text);
	}

	/**
	 * @see org.eclipse.ui.intro.config.IIntroContentProvider#dispose()
	 */
	public void dispose() {

	}

}

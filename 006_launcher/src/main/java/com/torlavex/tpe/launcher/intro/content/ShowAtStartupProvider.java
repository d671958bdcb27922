/*
 * Renders the intro's "show at startup" indicator from the startup_flag preference: a text label
 * followed by a span whose class is "checked" or "unchecked". Only the DOM-based createContent
 * produces output; the other content-provider methods do nothing.
 */
package com.torlavex.tpe.launcher.intro.content;

import com.torlavex.tpe.launcher.app.Activator;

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
	 * This class creates a checkbox in order to know if the intro part should be shown
	 * at startup or not. For this, it checks startup_flag in the preference store.
	 */
	public void createContent(String id, Element parent) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String startupFlag = "true";
		
		// A missing key is treated as "true" and is written to the store, which matches the value
		// the ShowAtStartup action ends with when it first finds no key.
		if (store.contains("startup_flag")) {
			startupFlag = store.getString("startup_flag");
		}
		else {
			store.putValue("startup_flag", "true");
		}
        
		Document dom = parent.getOwnerDocument();
		parent.appendChild(dom.createTextNode("Show this screen at startup: "));

		Element text;
		text = dom.createElement("span");
		text.appendChild(dom.createTextNode(" "));
		// Only the exact string "true" shows as checked; any other stored value shows as
		// unchecked.
		if (startupFlag.equals("true")) {
			text.setAttribute("class", "checked");
		}
		else {
			text.setAttribute("class", "unchecked");
		}
		
		parent.appendChild(text);
		
		
	}

	public void createContent(String id, PrintWriter out) {
	}

	public void createContent(String id, Composite parent, FormToolkit toolkit) {
	}

	public void dispose() {
	}

	public void init(IIntroContentProviderSite site) {
	}

}

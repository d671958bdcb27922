package com.torlavex.tpe.launcher.preferences;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Preference node of a launcher page named by its class. The page is made through this bundle's
 * class loader, which JFace's own loader can't see under OSGi. The TRS root node holds the language
 * page.
 */
public class TRSPreferenceNode extends PreferenceNode {

	private final String className;

	public TRSPreferenceNode(String id, String label, ImageDescriptor image, String className) {
		super(id, label, image, className);
		this.className = className;
		if (className.equals(TRSPreferencePage.class.getName())) {
			add(new TRSPreferenceNode("TRSLanguage", TRSMessageBundle.getInstance().getMessage("preferences.language"), null,
					TRSLanguagePreferencePage.class.getName()));
		}
	}

	public void createPage() {
		try {
			IPreferencePage page = (IPreferencePage) Class.forName(className).getDeclaredConstructor().newInstance();
			page.setTitle(getLabelText());
			setPage(page);
		} catch (ReflectiveOperationException e) {
			Logger.getLogger(getClass()).info(e.getMessage());
			Logger.getLogger(getClass()).debug(e);
		}
	}
}

package com.torlavex.tpe.studio.editor.wizards.importStyles;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A pojo class storing all settings shared across
 * wizard pages.
 *
 */
public class ImportStyleWizardData {

	/**
	 * Template that was selected by the user
	 */
	private URI selectedTemplate = null;
	
	/**
	 * A list of styles found in template
	 */
	private List<StyleModel> styles = new ArrayList<StyleModel>();
	
	/**
	 * Default constructor
	 */
	public ImportStyleWizardData() {
	}
	
	public URI getSelectedTemplate() {
		return selectedTemplate;
	}
	
	public void setSelectedTemplate(URI selectedTemplate) {
		this.selectedTemplate = selectedTemplate;
	}

	/**
	 * Returns the live list, which the pages read and replace directly.
	 */
	public List<StyleModel> getStyles() {
		return styles;
	}
	
	public void addStyle( StyleModel style ) {
		this.styles.add( style );
	}
	
	public String toString() {
		String out = ""; //$NON-NLS-1$
		// new File(URI) needs an absolute file: URI. It throws if no template has been selected
		// yet.
		out += StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleWizardData.selected_template_file") + ": " + (new File(selectedTemplate)).getAbsolutePath() + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out += StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleWizardData.selected_styles") + ":\n"; //$NON-NLS-1$ //$NON-NLS-2$
		// Lists only the selected styles, under their current and possibly renamed ids.
		for (StyleModel style : this.styles) {
			if ( style.isSelected() ) {
				out += "   " + style.getStyle().getId() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return out;
	}

	/**
	 * Replace styles list with given list of styles
	 * @param styles
	 */
	public void setStyles(List<StyleModel> styles) {
		// Keeps the given list itself rather than a copy.
		this.styles = styles;
	}

}

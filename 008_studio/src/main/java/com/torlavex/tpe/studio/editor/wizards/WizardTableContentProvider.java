/*
 * Feeds a JFace table from an input that is expected to be a List, returning its items as an
 * array.
 */
package com.torlavex.tpe.studio.editor.wizards;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class WizardTableContentProvider implements IStructuredContentProvider {
	
	public WizardTableContentProvider() {
		super();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		List<Object> list = new ArrayList<Object>();
		try {
			// If the input is not a List, the cast fails, the failure is logged at info and debug
			// level, and the table gets an empty array.
			list = (List<Object>) inputElement;
		} catch (ClassCastException e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}
		return list.toArray();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}

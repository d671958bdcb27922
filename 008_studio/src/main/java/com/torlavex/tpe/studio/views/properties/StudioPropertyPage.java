package com.torlavex.tpe.studio.views.properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Property sheet of the studio editors. The selection holds GEF edit parts, whose models give the
 * property source; the edits already run as commands inside the sources.
 */
public class StudioPropertyPage extends PropertySheetPage {

	public StudioPropertyPage() {
		super();
		setPropertySourceProvider(new IPropertySourceProvider() {
			public IPropertySource getPropertySource(Object object) {
				if (object instanceof IPropertySource)
					return (IPropertySource) object;
				if (object instanceof EditPart)
					object = ((EditPart) object).getModel();
				if (object instanceof IAdaptable)
					return ((IAdaptable) object).getAdapter(IPropertySource.class);
				return null;
			}
		});
	}
}

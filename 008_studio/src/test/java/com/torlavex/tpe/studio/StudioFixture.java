package com.torlavex.tpe.studio;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.studio.editor.layout.PageLayoutManager;
import com.torlavex.tpe.studio.repository.AltairTemplateModel;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Opens a template in the studio the way StudioRepository.loadTemplateImpl does (model, edit
 * domain, first layout) but without the workbench, which the licence check guards.
 */
public class StudioFixture {

	static TemplateDocumentBuilder builder() {
		return StudioRepository.getInstance().getDocumentBuilder();
	}

	/** Reads an archive as loadTemplateImpl does, after closing the previous template cleaned the workspace. */
	static Template load(String path) throws Exception {
		builder().cleanWorkSpace();
		return builder().loadFromFile(path);
	}

	/** The steps of loadTemplateImpl after the file is read, minus the editor. */
	static AltairTemplateModel open(Template template) throws Exception {
		Display.getDefault();
		StudioRepository repo = StudioRepository.getInstance();
		builder().extractAllResources(template);
		AltairTemplateModel model = new AltairTemplateModel(builder());
		model.assign(template);
		set(repo, "template", template);
		set(repo, "model", model);
		repo.setEditDomain(new DefaultEditDomain(null));
		model.performInitialLayout(new PageLayoutManager());
		return model;
	}

	static CommandStack stack() {
		return StudioRepository.getInstance().getCommandStack();
	}

	/** Saves with the studio's builder and loads the archive back with a fresh one. */
	static Template saveAndLoad(Template template, File dir) throws Exception {
		String path = new File(dir, "saved.dta").getPath();
		builder().saveToFile(template, path);
		return new TemplateDocumentBuilder(new File(dir, "reader").getPath()).loadFromFile(path);
	}

	static String format(Element element, String name) {
		Property p = PropertyUtils.findPropertyDeep(element.getFormatInfo(), name);
		return p == null ? null : p.getValue().getRawValue();
	}

	/** Runs an insert action with the given node selected, as the menus do; false if disabled. */
	static boolean insert(SelectionAction action, AltairTemplateNode host) {
		action.setSelectionProvider(selection(part(host)));
		action.update();
		if (!action.isEnabled())
			return false;
		action.run();
		return true;
	}

	/** An edit part of the node in a viewer of the studio's edit domain. */
	static EditPart part(AltairTemplateNode node) {
		GraphicalViewerImpl viewer = new GraphicalViewerImpl();
		viewer.setEditDomain((DefaultEditDomain) get(StudioRepository.getInstance(), "domain"));
		AbstractGraphicalEditPart part = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		part.setModel(node);
		part.setParent(viewer.getRootEditPart());
		return part;
	}

	static ISelectionProvider selection(final Object selected) {
		return new ISelectionProvider() {
			public ISelection getSelection() {
				return new StructuredSelection(selected);
			}

			public void setSelection(ISelection selection) {
			}

			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}
		};
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	public static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

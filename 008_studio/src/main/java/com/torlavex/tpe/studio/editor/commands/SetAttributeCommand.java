/*
 * Binds a schema attribute from a dragged data query to a text-like element in the template. It
 * either replaces the data content of an existing text, region, bookmark, hyperlink, footnote or
 * comment model, or creates a new text model under the target. execute looks up the possible query
 * contexts for the query path and data source name, keeps those whose absolute name plus the query
 * name equals the path, and picks one directly or through a dialog when several match. It then
 * builds a data expression tied to that context and attribute and sets it as the element's
 * content. currentDataExpression is assigned only after a context is chosen, and undo and redo use
 * it as their guard, while deleteModel tells them whether to detach a created model or swap the
 * content back.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.dialogs.SelectContextDialog;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.xsd.XSDAttributeDeclaration;

@SuppressWarnings("restriction")
public class SetAttributeCommand extends Command {
	/**
	 * The full dotted path, which a candidate context's absolute name plus "." plus queryName must
	 * equal.
	 */
	private String queryPath = null;
	private String queryName = null;
	private AltairElementModel currentModel = null;
	private AltairElementModel parentModel = null;
	/**
	 * Stays true when execute creates a new text model, and is set false when an existing model is
	 * edited in place.
	 */
	boolean deleteModel = true;
	/**
	 * The content an edited existing element had before execute, which undo restores.
	 */
	private IExpression previousDataExpression = null;
	private DataExpression currentDataExpression = null;
	private XSDAttributeDeclaration attributeDeclaration = null;
	/**
	 * Insert position for a newly created text model under parentModel, which redo reuses.
	 */
	private int index = -1;

	public SetAttributeCommand(String queryPath, String queryName, XSDAttributeDeclaration attributeDeclaration, AltairElementModel parentModel, int index) {
		this.queryPath = queryPath;
		this.queryName = queryName;
		this.index = index;
		this.attributeDeclaration = attributeDeclaration;

		// For these model types the given node itself is edited, and its own parent becomes the
		// anchor for layout and removal. For any other type the given node becomes the parent of a
		// text model that is created later.
		if( parentModel instanceof AltairTextModel
				|| parentModel instanceof AltairRegionModel
				|| parentModel instanceof AltairBookmarkModel
				|| parentModel instanceof AltairHyperlinkModel
				|| parentModel instanceof AltairFootnoteModel
				|| parentModel instanceof AltairCommentModel ) {
			currentModel = parentModel;
			this.parentModel = (AltairElementModel) currentModel.getParent();
		} else {
			this.parentModel = parentModel;
		}
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_attribute"));
	}

	@Override
	public void execute() {
		DataLink context = null;
		String dataSourceName = DragedObject.getInstance().getDataSourceName();
		// The context search starts at the edited model when there is one, and otherwise at the
		// parent that will receive the new text model.
		AltairElementModel rootForContextSearch = parentModel;
		if (currentModel != null) {
			rootForContextSearch = currentModel;
		}
		List<DataLink> contexts = StudioRepository.getInstance().getDocumentBuilder().findPossibleQueryContexts(queryPath, queryName, dataSourceName,
				(Element) rootForContextSearch.getTemplateObject());
		List<DataLink> results = new ArrayList<DataLink>();
		for (DataLink candidate : contexts) {
			// For example, a candidate named "orders" with queryName "customer" gives
			// "orders.customer", which must equal queryPath exactly.
			if (queryPath.equals(new StringBuilder(String.valueOf(candidate.getAbsoluteQName())).append(".").append(queryName).toString())) {
				results.add(candidate);
			}
		}
		// With no match, context stays null and execute changes nothing. Several matches are left
		// to the user to choose, and a cancelled dialog also leaves context null.
		if (results.size() == 1) {
			context = results.get(0);
		} else if (results.size() > 1) {
			SelectContextDialog dialog = new SelectContextDialog(Activator.getDisplay().getActiveShell(), results, false);
			if (dialog.open() == 0) {
				context = dialog.getResult();
			}
		}

		if (context != null) {
			Element element = null;
			if (currentModel != null) {
				element = (Element) currentModel.getTemplateObject();
				deleteModel = false;
				previousDataExpression = element.getContent();
			} else {
				currentModel = new AltairTextModel();
				// If the element cannot be built the method returns early, so
				// currentDataExpression stays null and undo and redo do nothing.
				try {
					TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
					element = builder.makeElement(currentModel.getTag());
					currentModel.setTemplateObject(element);
					parentModel.addChild(currentModel, true, index);
				} catch (DefaultElementNotFoundException e) {
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
					Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
							e);
					return;
				}
			}
			try {
				// The expression links the query name, the handle and object of the chosen
				// context, and the attribute declaration. A TRSException is logged, and the
				// element's content is left as it was.
				currentDataExpression = (DataExpression) ExpressionFactory.makeExpression("data", "auto");
				currentDataExpression.setQName(queryName);
				currentDataExpression.setContext(context.getHandle());
				currentDataExpression.setLink(context);
				currentDataExpression.setAttribute(attributeDeclaration);
				element.setContent(currentDataExpression);
			} catch (TRSException e) {
				Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
				Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
						e);
			}

			LayoutUtils.updateLayoutFromTop(parentModel);
		}
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public void undo() {
		if (currentDataExpression == null) {
			return;
		}
		// A created model is detached, while an edited model gets its earlier content back.
		if (deleteModel) {
			parentModel.removeChild(currentModel);
		} else {
			Element element = (Element) currentModel.getTemplateObject();
			element.setContent(previousDataExpression);
		}
		LayoutUtils.updateLayoutFromTop(parentModel);
	}

	@Override
	public void redo() {
		if (currentDataExpression == null) {
			return;
		}
		if (deleteModel) {
			parentModel.addChild(currentModel, true, index);
		} else {
			Element element = (Element) currentModel.getTemplateObject();
			element.setContent(currentDataExpression);
		}
		LayoutUtils.updateLayoutFromTop(parentModel);
	}

	@Override
	public boolean canExecute() {
		return true;
	}
}

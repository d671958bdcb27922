/*
 * Creates empty editor model nodes from a model class chosen up front, for use as a GEF creation
 * factory. The constructor stores the class, getObjectType hands it back unchanged, and
 * getNewObject compares it by identity against a fixed set of model classes and instantiates the
 * one that matches. The instances it returns have no template object set on them here;
 * ModelFactory is the path that builds a model from an existing template element and links the
 * two.
 */
package com.torlavex.tpe.studio.repository;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairFieldModel;
import com.torlavex.tpe.studio.repository.model.AltairFigureCaptionModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.repository.model.AltairListItemModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairPageBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairPageNumberModel;
import com.torlavex.tpe.studio.repository.model.AltairParagraphModel;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairSectionBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairStyledTextModel;
import com.torlavex.tpe.studio.repository.model.AltairTOCModel;
import com.torlavex.tpe.studio.repository.model.AltairTOFModel;
import com.torlavex.tpe.studio.repository.model.AltairTOTModel;
import com.torlavex.tpe.studio.repository.model.AltairTableCaptionModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;

import org.eclipse.gef.requests.CreationFactory;

/**
 *	Factory used to create new Altair models based on a given class.
 */
public class AltairModelFactory implements CreationFactory {
	/**
	 * Class to instantiate; it stays null if the constructor was given null, and getNewObject then
	 * throws.
	 */
	private Class<?> modelclass = null;	

	/**
	 * Constructor
	 * @param model The class of the model 
	 */
	public AltairModelFactory(Class<?> model) {
		// No check is made here; a null or unsupported class is only detected when getNewObject
		// runs.
		modelclass = model;
	}

	/* Return a new instance of the model */
	public Object getNewObject() {
		// A factory without a class is treated as an error rather than an empty result, so it
		// raises a StudioModelException carrying the localized message instead of returning null.
		if (modelclass == null) {
			throw new StudioModelException(StudioMessageBundle.getInstance().getMessage("exception.create_model_no_clas"));
		}
		// Each test uses ==, so only the exact class matches: a subclass of AltairTextModel passed
		// to the constructor falls through every branch. Each call builds a fresh instance with
		// the no-argument constructor.
		if (modelclass == AltairTextModel.class) {
			return new AltairTextModel();
		}
		if (modelclass == AltairStyledTextModel.class) {
			return new AltairStyledTextModel();
		}
		if (modelclass == AltairParagraphModel.class) {
			return new AltairParagraphModel();
		}
		if (modelclass == AltairCommentModel.class) {
			return new AltairCommentModel();
		}
		if (modelclass == AltairContainerModel.class) {
			return new AltairContainerModel();
		}
		if (modelclass == AltairBookmarkModel.class) {
			return new AltairBookmarkModel();
		}
		if (modelclass == AltairFieldModel.class) {
			return new AltairFieldModel();
		}
		if (modelclass == AltairPageNumberModel.class) {
			return new AltairPageNumberModel();
		}
		if (modelclass == AltairTableCaptionModel.class) {
			return new AltairTableCaptionModel();
		}
		if (modelclass == AltairFigureCaptionModel.class) {
			return new AltairFigureCaptionModel();
		}
		if (modelclass == AltairFootnoteModel.class) {
			return new AltairFootnoteModel();
		}
		if (modelclass == AltairHyperlinkModel.class) {
			return new AltairHyperlinkModel();
		}
		if (modelclass == AltairImageModel.class) {
			return new AltairImageModel();
		}
		if (modelclass == AltairListModel.class) {
			return new AltairListModel();
		}
		if (modelclass == AltairTOCModel.class) {
			return new AltairTOCModel();
		}
		if (modelclass == AltairTOTModel.class) {
			return new AltairTOTModel();
		}
		if (modelclass == AltairTOFModel.class) {
			return new AltairTOFModel();
		}
		if (modelclass == AltairRegionModel.class) {
			return new AltairRegionModel();
		}
		if (modelclass == AltairTableModel.class) {
			return new AltairTableModel();
		}
		if (modelclass == AltairRowModel.class) {
			return new AltairRowModel();
		}
		if (modelclass == AltairCellModel.class) {
			return new AltairCellModel();
		}
		if (modelclass == AltairListItemModel.class) {
			return new AltairListItemModel();
		}
		if (modelclass == AltairPageBreakModel.class) {
			return new AltairPageBreakModel();
		}
		if (modelclass == AltairSectionBreakModel.class) {
			return new AltairSectionBreakModel();
		}
		if (modelclass == AltairIncludeFileModel.class) {
			return new AltairIncludeFileModel();
		}
		// Reached for any class without a branch, including AltairHeaderModel and
		// AltairFooterModel, which ModelFactory does handle; callers get null, not an exception.
		return null;
	}

	/**
	 * Returns the class given to the constructor, or null, without checking it against the classes
	 * getNewObject knows.
	 */
	public Object getObjectType() {
		return modelclass;
	}

}

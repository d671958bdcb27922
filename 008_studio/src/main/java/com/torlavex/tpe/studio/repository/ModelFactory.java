/*
 * Builds the editor model node that matches a template element by its tag string, and links the
 * new node to that element through setTemplateObject. The tag picks the model class through one
 * chain of exact, case-sensitive string comparisons. A tag with no branch is printed to standard
 * output and yields null, with nothing linked.
 */
package com.torlavex.tpe.studio.repository;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairFieldModel;
import com.torlavex.tpe.studio.repository.model.AltairFigureCaptionModel;
import com.torlavex.tpe.studio.repository.model.AltairFooterModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHeaderModel;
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
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;

/**
 * Class used to create an instance of a Model given Template object.
 * The Model and template object are hooked to one another.
 */
public class ModelFactory {

	/**
	 * Create a Graphical model object using given Template Element object.
	 * @param element The element to create.
	 * @return The newly created Graphical model object.
	 */
	public static AltairTemplateNode makeModel(Element element) {
		// Stays null when no branch matches, which also skips the linking step below.
		AltairTemplateNode model = null;
		// Neither the element nor its tag may be null, because equals is called on the result of
		// getTag; the tag is fetched again for each comparison until one matches.
		if (element.getTag().equals("text")) {
			model = new AltairTextModel();
		} else if (element.getTag().equals("styled text")) {
			model = new AltairStyledTextModel();
		} else if (element.getTag().equals("paragraph")) {
			model = new AltairParagraphModel();
		} else if (element.getTag().equals("table")) {
			model = new AltairTableModel();
		} else if (element.getTag().equals("list")) {
			model = new AltairListModel();
		} else if (element.getTag().equals("row")) {
			model = new AltairRowModel();
		} else if (element.getTag().equals("cell")) {
			model = new AltairCellModel();
		} else if (element.getTag().equals("footer")) {
			// Header and footer tags are handled here, although AltairModelFactory has no branch
			// for AltairHeaderModel or AltairFooterModel.
			model = new AltairFooterModel();
		} else if (element.getTag().equals("header")) {
			model = new AltairHeaderModel();
		} else if (element.getTag().equals("comment")) {
			model = new AltairCommentModel();
		} else if (element.getTag().equals("footnote")) {
			model = new AltairFootnoteModel();
		} else if (element.getTag().equals("field")) {
			model = new AltairFieldModel();
		} else if (element.getTag().equals("page number")) {
			model = new AltairPageNumberModel();
		} else if (element.getTag().equals("table caption")) {
			model = new AltairTableCaptionModel();
		} else if (element.getTag().equals("figure caption")) {
			model = new AltairFigureCaptionModel();
		} else if (element.getTag().equals("bookmark")) {
			model = new AltairBookmarkModel();
		} else if (element.getTag().equals("hyperlink")) {
			model = new AltairHyperlinkModel();
		} else if (element.getTag().equals("list-detail")) {
			model = new AltairListItemModel();
		} else if (element.getTag().equals("container")) {
			model = new AltairContainerModel();
		} else if (element.getTag().equals("image")) {
			model = new AltairImageModel();
		} else if (element.getTag().equals("region")) {
			model = new AltairRegionModel();
		} else if (element.getTag().equals("table of contents")) {
			model = new AltairTOCModel();
		} else if (element.getTag().equals("table of tables")) {
			model = new AltairTOTModel();
		} else if (element.getTag().equals("table of figures")) {
			model = new AltairTOFModel();
		} else if (element.getTag().equals("page break")) {
			model = new AltairPageBreakModel();
		} else if (element.getTag().equals("section break")) {
			model = new AltairSectionBreakModel();
		} else if (element.getTag().equals("include")) {
			model = new AltairIncludeFileModel();
		} else {
			// An unknown tag is printed rather than thrown, so callers have to check the returned
			// value for null.
			System.out.println("Unknown element tag <" + element.getTag() + ">");
		}
		if (model != null) {
			// Only a created model is linked; for example, an element tagged "image" yields an
			// AltairImageModel on which setTemplateObject is called with that same element.
			model.setTemplateObject(element);
		}
		// Returns the linked model, or null for an unknown tag.
		return model;
	}


}

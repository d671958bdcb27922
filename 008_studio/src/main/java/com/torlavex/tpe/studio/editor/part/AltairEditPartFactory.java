/*
 * Creates the graphical edit part for a model object by matching its type, then attaches the model
 * to the new part. A model that matches no case, or whose part constructor throws, yields null;
 * failures are logged rather than passed to the caller.
 */
package com.torlavex.tpe.studio.editor.part;

import com.torlavex.tpe.studio.editor.part.edit.AltairEditPart;
import com.torlavex.tpe.studio.editor.part.edit.AltairGenericPart;
import com.torlavex.tpe.studio.editor.part.edit.DirectEditGenericPart;
import com.torlavex.tpe.studio.editor.part.edit.GraphicalPagePart;
import com.torlavex.tpe.studio.editor.part.edit.ImagePart;
import com.torlavex.tpe.studio.editor.part.edit.RegionPart;
import com.torlavex.tpe.studio.editor.part.edit.StyledTextPart;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.repository.model.AltairStyledTextModel;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class AltairEditPartFactory implements EditPartFactory {
	
	public EditPart createEditPart(EditPart context, Object model) {
		
		AltairEditPart part=null;
		try {

			// The first matching check wins, so a model that is an instance of several listed
			// types gets the earlier part; AltairElementModel is the last, catch-all case for
			// element models.
			if (model instanceof AltairPageModel) {
				part=new GraphicalPagePart();
			} else if (model instanceof AltairStyledTextModel) {
				part=new StyledTextPart();
			} else if (model instanceof AltairImageModel) {
				part=new ImagePart();
			} else if (model instanceof AltairHyperlinkModel||
					model instanceof AltairCommentModel||
					model instanceof AltairFootnoteModel||
					model instanceof AltairBookmarkModel||
					model instanceof AltairTextModel||
					model instanceof AltairIncludeFileModel) {
				part=new DirectEditGenericPart();
			} else if (model instanceof AltairRegionModel) {
				part=new RegionPart();
			} else if (model instanceof AltairElementModel) {
				part=new AltairGenericPart();
			}
			
		} catch (Exception e) {
			// The message text goes to the info level and the full throwable with its stack trace
			// to the debug level, under the same bundle message.
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		} catch (Error e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}
	
		// Only a created part gets the model; null is returned otherwise.
		if (part!=null) {
			part.setModel(model);
		}
		return part;
	}
}

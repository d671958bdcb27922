/*
 * Maps GEF requests on a template-editor container to commands on the model tree. Create requests
 * are matched by the type of the new model object and become a create command at a child index
 * computed from the drop point. Move requests become a ChangeBoundsCommand carrying the offset
 * between the mouse-press point and the element's absolute page position. Add requests, which drop
 * parts from elsewhere onto the host, are accepted only when every data context the moved elements
 * reference is available, either from the host's ancestors or from the moved block itself. The
 * static context helpers work together: getUsedContexts collects what is needed, the other two
 * collect what is available, and contextsCompatibility compares them.
 */
package com.torlavex.tpe.studio.editor.policies.edit;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.VariableAssignment;
import com.torlavex.tpe.common.template.visitor.GetElementChildrenWithDataVisitor;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.CellCreateCommand;
import com.torlavex.tpe.studio.editor.commands.ChangeBoundsCommand;
import com.torlavex.tpe.studio.editor.commands.GenericCreateCommand;
import com.torlavex.tpe.studio.editor.commands.IncludeFileCommand;
import com.torlavex.tpe.studio.editor.commands.InsertCommand;
import com.torlavex.tpe.studio.editor.commands.InsertImageCommand;
import com.torlavex.tpe.studio.editor.commands.InvalidCommand;
import com.torlavex.tpe.studio.editor.commands.ListCreateCommand;
import com.torlavex.tpe.studio.editor.commands.ListItemCreateCommand;
import com.torlavex.tpe.studio.editor.commands.RowCreateCommand;
import com.torlavex.tpe.studio.editor.commands.TableCreateCommand;
import com.torlavex.tpe.studio.editor.figure.AltairFigure;
import com.torlavex.tpe.studio.editor.part.edit.AltairEditPart;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairFieldModel;
import com.torlavex.tpe.studio.repository.model.AltairFigureCaptionModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.repository.model.AltairListItemModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairPageBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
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
import com.torlavex.tpe.studio.utils.StudioConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * The host is a container part whose model is an AltairElementModel, so every command built here
 * takes that model as the target parent.
 */
public class AltairLayoutPolicy extends XYLayoutEditPolicy {
	/**
	 * GEF's request-aware overload below falls back to this one only through its super call. That
	 * happens for children that are not AltairEditParts or constraints that are not Rectangles,
	 * and returning null there leaves no command, so such moves are not executable.
	 */
	@Override
	protected Command createChangeConstraintCommand(EditPart child,
			Object constraint) {
		// notification that the edit part has been moved.
		return null;
	}

	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request,
			EditPart child, Object constraint) {

		// Only Altair parts with rectangular constraints get a real move command. Everything else
		// is passed back to the framework default.
		if (child instanceof AltairEditPart
				&& constraint instanceof Rectangle) {
			AltairFigure fig = (AltairFigure) ((AltairEditPart) child)
					.getFigure();
			// The model boundary is relative to the parent, so this starting point is the
			// element's own offset inside its direct parent.
			int realX = ((AltairElementModel) child.getModel()).getLayout()
					.getBoundary().getTopLeft().x;
			int realY = ((AltairElementModel) child.getModel()).getLayout()
					.getBoundary().getTopLeft().y;
			AltairElementModel currentParent = (AltairElementModel) ((AltairElementModel) child
					.getModel()).getParent();
			// Adds up each ancestor's top-left until a page model is reached, converting the
			// offset to page coordinates. For example, an element at (10,5) inside a container at
			// (20,30) on a page ends at (30,35). The parent chain must reach an AltairPageModel,
			// or a null parent is hit.
			while (!(currentParent instanceof AltairPageModel)) {
				realX = realX
						+ currentParent.getLayout().getBoundary().getTopLeft().x;
				realY = realY
						+ currentParent.getLayout().getBoundary().getTopLeft().y;
				currentParent = (AltairElementModel) currentParent.getParent();
			}

			// The grab offset is the distance from the element's absolute top-left to where the
			// mouse was pressed on its figure. For example, a press at (45,50) on an element at
			// (30,35) gives (15,15), which the command receives along with the new bounds.
			int difX = fig.getMousePressedLocationX() - realX;
			int difY = fig.getMousePressedLocationY() - realY;
			return new ChangeBoundsCommand((AltairElementModel) child.getModel(),request,(Rectangle) constraint,difX,difY);
		}
		return super.createChangeConstraintCommand(request, child,
				constraint);
	}

	/**
	 * Always answers inside, whatever model is passed.
	 */
	private StudioConstants.InsertLocation selectCreateLocation(Object model) {
		return StudioConstants.InsertLocation.inside;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Command getCreateCommand(CreateRequest request) {

		// Any request type other than plain creation gets no command, which GEF treats as not
		// allowed.
		if (request.getType() != REQ_CREATE) {
			return null;
		}

		AltairElementModel hostmodel;
		int index=-1;


		// The host's model becomes the parent of whatever is created.
		hostmodel = (AltairElementModel) getHost().getModel();

		// The branches are tested in order and the first instanceof match wins. If one model class
		// extends another, the earlier branch takes it, so reordering can change which command is
		// built.
		if (request.getNewObject() instanceof AltairTextModel) {
			AltairTextModel model = (AltairTextModel) request.getNewObject();	
			// getConstraintFor turns the request's drop location into a rectangle in host
			// coordinates. Its x and y go to ActionUtils.getInsertionIndex, which picks the child
			// slot in the host model for the new element.
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairStyledTextModel) {
			AltairStyledTextModel  model = (AltairStyledTextModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairParagraphModel) {
			AltairParagraphModel  model = (AltairParagraphModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairCommentModel) {
			AltairCommentModel  model = (AltairCommentModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);
		}else if (request.getNewObject() instanceof AltairContainerModel) {
			AltairContainerModel  model = (AltairContainerModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);
		
		} else if (request.getNewObject() instanceof AltairFootnoteModel) {
			AltairFootnoteModel  model = (AltairFootnoteModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairPageNumberModel) {
			AltairPageNumberModel  model = (AltairPageNumberModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairTableCaptionModel) {
			AltairTableCaptionModel  model = (AltairTableCaptionModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairFigureCaptionModel) {
			AltairFigureCaptionModel  model = (AltairFigureCaptionModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairFieldModel) {
			AltairFieldModel  model = (AltairFieldModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairBookmarkModel) {
			AltairBookmarkModel  model = (AltairBookmarkModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairHyperlinkModel) {
			AltairHyperlinkModel  model = (AltairHyperlinkModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairImageModel) {
			AltairImageModel  model = (AltairImageModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			// Images are created through their own command rather than the generic one. The model
			// types that follow use this pattern too: list, table, row, list item, cell and
			// include file.
			return new InsertImageCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairListModel) {
			AltairListModel  model = (AltairListModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			// Lists use a dedicated create command at the computed index.
			return new ListCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairRegionModel) {
			AltairRegionModel  model = (AltairRegionModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairTableModel) {
			AltairTableModel  model = (AltairTableModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			// Tables use a dedicated create command at the computed index.
			return new TableCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairTOCModel) {
			AltairTOCModel  model = (AltairTOCModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairTOFModel) {
			AltairTOFModel  model = (AltairTOFModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairTOTModel) {
			AltairTOTModel  model = (AltairTOTModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairRowModel) {
			AltairRowModel  model = (AltairRowModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			// Rows use a dedicated create command.
			return new RowCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairListItemModel) {
			AltairListItemModel  model = (AltairListItemModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			// List items use a dedicated create command.
			return new ListItemCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairCellModel) {
			AltairCellModel  model = (AltairCellModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			// Cells use a dedicated create command.
			return new CellCreateCommand( hostmodel, model, index);

		} else if (request.getNewObject() instanceof AltairSectionBreakModel) {
			AltairSectionBreakModel  model = (AltairSectionBreakModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);
		} else if (request.getNewObject() instanceof AltairPageBreakModel) {
			AltairPageBreakModel  model = (AltairPageBreakModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			return new GenericCreateCommand( hostmodel, model, index);
		} else if (request.getNewObject() instanceof AltairIncludeFileModel) {
			AltairIncludeFileModel  model = (AltairIncludeFileModel) request.getNewObject();
			index = ActionUtils.getInsertionIndex(((Rectangle) getConstraintFor(request)).x, ((Rectangle) getConstraintFor(request)).y, hostmodel);
			// Include-file elements use their own command. No further branch follows it.
			return new IncludeFileCommand( hostmodel, model, index);
		}
		// A new object of any type not listed above yields no command, so the drop is refused.
		return null;
	}

	/**
	 * Handles parts dropped onto this host from another parent. The request is cast to
	 * GroupRequest, and every part in it is expected to be an AltairEditPart with an
	 * AltairElementModel.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Command getAddCommand(Request request) {
		List<AltairTemplateNode> pasteobjects = new ArrayList<AltairTemplateNode>();
		AltairEditPart part;
		AltairElementModel model;
		
		for (Iterator<EditPart> iter = ((GroupRequest)request).getEditParts().iterator(); iter
				.hasNext();) {
			part = (AltairEditPart) iter.next();
			model = (AltairElementModel) part.getModel();
			// Each moved element's template object is checked against the host's template object.
			// The first part whose data contexts cannot be satisfied rejects the whole group, so
			// nothing is inserted partially.
			if (!AltairLayoutPolicy.contextsCompatibility((Element)model.getTemplateObject(),(Element)((AltairElementModel)getHost().getModel()).getTemplateObject())) {
				return new InvalidCommand();
			} 
			// Models are collected in the order the request lists the parts, and that order is
			// handed to the insert command.
			pasteobjects.add((AltairElementModel) model);
			
		} 
		// Reached only when every part passed the context check. An empty group gives an insert
		// command with an empty list.
		return new InsertCommand( (AltairElementModel) getHost().getModel(),pasteobjects);
		
	}

	/**
	 * Walks up from the given element and collects the data handle of each element that has data
	 * bound. The walk includes the starting element but stops at the element whose parent is null,
	 * so the root's data is never included. For example, cell, then row, then a table with data
	 * "orders", then root gives ["orders"].
	 */
	public static Vector<String> getAvailableContexts(Element element) {
		Vector<String> result = new Vector<String>();
		// If the element passed in is itself the root, the loop never runs and the result is
		// empty.
		while (element.getParent() != null) {
			if (element.getData() != null) {
				result.add(element.getData().getHandle());
						}
			element = element.getParent();
		}
		return result;
	}
	
	/**
	 * Collects the data handles defined by the elements the visitor gathered. These are contexts
	 * the moved block brings with it, so references to them need nothing from the destination.
	 */
	public static Vector<String> getAvailableContextsInMovedBlock(GetElementChildrenWithDataVisitor element) {
		Vector<String> result = new Vector<String>();
		for (Element e: element.getElements()) {
			if (e.getData() != null) {
				result.add(e.getData().getHandle());
					}
		}
		return result;
	}
	
	/**
	 * The child is visited with a fresh visitor, and three handle lists are built from its result
	 * and from the host. Every needed context must equal a handle from the host's ancestors or
	 * from the moved block. For example, needed ["orders","customer"] with host ["orders"] and
	 * block ["customer"] passes, but without "customer" in the block it fails. An empty needed
	 * list always passes.
	 */
	public static boolean contextsCompatibility(Element childelement, Element hostElement) {
		GetElementChildrenWithDataVisitor clearElements = new GetElementChildrenWithDataVisitor();
		childelement.visit(null, clearElements);
		Vector<String> neededContexts  = getUsedContexts(clearElements);
		Vector<String> availableContexts = getAvailableContexts(hostElement);
		Vector<String> movedAvailableContexts = getAvailableContextsInMovedBlock(clearElements);
		// The match flag is reset for each needed handle, so one match never carries over to the
		// next.
		boolean status = false;
		for (String needed: neededContexts) {
			 status = false;
			for (String available: availableContexts) {
				if (needed.equals(available)) {
					status = true;
				}
			}
			// The moved block's own handles are searched only when no ancestor of the host
			// matched.
			if (!status) {
				for (String available: movedAvailableContexts) {
					if (needed.equals(available)) {
						status = true;
					}
				}
				if (!status) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Gathers the distinct context names referenced by the visited elements. Sources are, in
	 * order: the data binding's context handle, condition scripts, variable assignments, content
	 * expressions, and finally the visitor's properties. Duplicates are skipped by a linear scan,
	 * so the result keeps first-seen order and each name appears once.
	 */
	public static Vector<String> getUsedContexts(GetElementChildrenWithDataVisitor element) {
		Vector<String> result = new Vector<String>();
		// A single flag is reused by every duplicate check below and is reset before each
		// candidate.
		boolean status = false;
		for (Element e: element.getElements()) {	
			if (e.getData() != null) {
				status = false;
				for (String inside: result) {
					// A binding whose context or context handle is null contributes nothing.
					if (e.getData().getContext() != null && e.getData().getContext().getHandle() != null && inside.equals(e.getData().getContext().getHandle())) {
						status = true;
					}
				}
				if (!status && e.getData().getContext() != null && e.getData().getContext().getHandle() != null) {
				result.add(e.getData().getContext().getHandle());
				}							
			}
			if (e.getCondition() != null) {
				// A condition is cast straight to ScriptExpression, so a condition of any other
				// type ends with a ClassCastException.
				ScriptExpression scriptExp = (ScriptExpression) e.getCondition();
				
		        // If reading the references throws, the references already added stay in the
		        // result and the rest of this condition is skipped.
		        try {
					for (DataExpression dExp : scriptExp.getDataReferences()) {
						status = false;
						
							for (String inside : result) {
								if (inside.equals(dExp.getContext())) { 
									status = true;
								}
							}
							if (!status) {
								result.add(dExp.getContext());
							}
					}
				} catch (TRSException e1) {
					// The failure is logged at info with a localized prefix and at debug with the
					// exception, and scanning continues with the next source.
					Logger.getLogger(AltairLayoutPolicy.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
					Logger.getLogger(AltairLayoutPolicy.class).debug(e1);
				}
			}
			// Only non-empty assignment lists are scanned. Each value may be a direct data
			// expression or a script whose data references are each collected.
			if (e.getAssignments() != null && e.getAssignments().getAssignments().size() > 0) {
				for (VariableAssignment varAssign : e.getAssignments().getAssignments()) {
					if (varAssign.getValue() instanceof DataExpression) {
						DataExpression dExp = (DataExpression) varAssign.getValue();
						status = false;
						for (String inside : result) {
							if (inside.equals(dExp.getContext())) {
								status = true;
							}
						}
						if (!status) {
							result.add(dExp.getContext());
						}
					} else if (varAssign.getValue() instanceof ScriptExpression) {
						ScriptExpression scriptExp = (ScriptExpression) varAssign.getValue();
						try {
							for (DataExpression dExp : scriptExp.getDataReferences()) {
								status = false;
									for (String inside : result) {
										if (inside.equals(dExp.getContext())) {
											status = true;
										}
									}
									if (!status) {
										result.add(dExp.getContext());
									}
							}
						} catch (TRSException e1) {
							Logger.getLogger(AltairLayoutPolicy.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
							Logger.getLogger(AltairLayoutPolicy.class).debug(e1);
						}
					}
				}
					
			}
			
			// Content is handled like an assignment value: a direct data expression adds its
			// context, and a script adds the contexts of its references.
			if (e.getContent() != null) {
				if (e.getContent() instanceof DataExpression) {
					DataExpression dExp = (DataExpression) e.getContent();
					status = false;
					for (String inside : result) {
						if (inside.equals(dExp.getContext())) {
							status = true;
						}
					}
					if (!status) {
						result.add(dExp.getContext());
					}
				} else if (e.getContent() instanceof ScriptExpression) {
					ScriptExpression scriptExp = (ScriptExpression) e.getContent();
					try {
						for (DataExpression dExp : scriptExp.getDataReferences()) {
							status = false;
								for (String inside : result) {
									if (inside.equals(dExp.getContext())) {
										status = true;
									}
								}
								if (!status) {
									result.add(dExp.getContext());
								}
						}
					} catch (TRSException e1) {
						Logger.getLogger(AltairLayoutPolicy.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
						Logger.getLogger(AltairLayoutPolicy.class).debug(e1);
					}
				}
			}
		}
		// After the elements, the visitor's properties are scanned the same way. Each property is
		// expected to have a non-null value.
		for (Property prop: element.getProperties()) {
			if (prop.getValue().getContent() instanceof DataExpression) {
				DataExpression dExp = (DataExpression) prop.getValue().getContent();
				status = false;
				for (String inside : result) {
					if (inside.equals(dExp.getContext())) {
						status = true;
					}
				}
				if (!status) {
					result.add(dExp.getContext());
				}
			} else if (prop.getValue().getContent() instanceof ScriptExpression) {
				ScriptExpression scriptExp = (ScriptExpression) prop.getValue().getContent();
				try {
					for (DataExpression dExp : scriptExp.getDataReferences()) {
						status = false;
							for (String inside : result) {
								if (inside.equals(dExp.getContext())) {
									status = true;
								}
							}
							if (!status) {
								result.add(dExp.getContext());
							}
					}
				} catch (TRSException e1) {
					Logger.getLogger(AltairLayoutPolicy.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
					Logger.getLogger(AltairLayoutPolicy.class).debug(e1);
				}
			}
		}
		
		// The list may be empty when nothing in the block refers to a data context.
		return result;
	}

	/**
	 * Every child of this container gets a non-resizable policy. Children can be selected and
	 * dragged, which feeds the move command above, but they show no resize handles.
	 */
	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		return new NonResizableEditPolicy();
	}

}

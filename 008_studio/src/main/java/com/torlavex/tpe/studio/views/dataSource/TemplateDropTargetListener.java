/*
 * Decides, while a dragged item moves over the graphical editor, whether it may be dropped on the
 * edit part under the pointer, and then applies an accepted drop as a command on the viewer's
 * command stack. handleDragOver records the target edit part in lastObject, the accepted
 * data-source node in dropElement and the chosen operation in lastState, which it writes into the
 * event detail. It also stores the target model as the parent in the shared DragedObject
 * singleton. handleDrop later reads that singleton and these fields to build a query, variable,
 * attribute, style or master-page command, so it relies on a drag-over having run first.
 */
package com.torlavex.tpe.studio.views.dataSource;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.visitor.TemplateItemRefListVisitor;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.SetAttributeCommand;
import com.torlavex.tpe.studio.editor.commands.SetMasterPageCommand;
import com.torlavex.tpe.studio.editor.commands.SetQueryCommand;
import com.torlavex.tpe.studio.editor.commands.SetStyleCommand;
import com.torlavex.tpe.studio.editor.commands.SetTemplateVariableCommand;
import com.torlavex.tpe.studio.editor.part.edit.DirectEditGenericPart;
import com.torlavex.tpe.studio.editor.part.edit.GraphicalPagePart;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;
import com.torlavex.tpe.studio.utils.StudioConstants;
import com.torlavex.tpe.studio.views.dataSource.tree.TreeNode;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;

public class TemplateDropTargetListener extends
		TemplateTransferDropTargetListener {

	/**
	 * Data-source name that marks a dragged tree node as a template variable rather than a data
	 * attribute; both handlers compare against it.
	 */
	private static final String TEMPLATE_VARIABLE = "Template Variable";
	/**
	 * Edit part under the pointer at the latest drag-over; handleDrop takes the command stack from
	 * its viewer.
	 */
	private EditPart lastObject = null;
	/**
	 * Operation decided by the latest drag-over; branches that set nothing leave the previous
	 * value in place.
	 */
	private int lastState = DND.DROP_NONE;
	/**
	 * Data-source node accepted by the latest drag-over, or null when it was refused; handleDrop
	 * does nothing for data-source drags while it is null.
	 */
	private TreeNode dropElement;

	/**
	 * The parent argument is not used; only the viewer reaches the superclass.
	 */
	public TemplateDropTargetListener(EditPartViewer viewer,
			AltairElementModel parent) {
		super(viewer);

	}

	/**
	 * Routes on the drag source: drags from DataSourceView add a query, template variable or
	 * attribute, while any other source is treated as an outline drag of a style, variable or
	 * master page.
	 */
	protected void handleDrop() {
		int index = -1;
		if (DragedObject.getInstance().getSource() instanceof DataSourceView) {
			AltairElementModel parentModel = DragedObject.getInstance()
					.getParent();
			if (dropElement != null) {
				// A query is attached only to a container or a text element; a query node dropped
				// on anything else does nothing.
				if (dropElement.isQuery()
						&& (parentModel.isContainer() || parentModel instanceof AltairTextModel)) {
					CommandStack cmdstack = lastObject.getViewer()
							.getEditDomain().getCommandStack();
					SetQueryCommand setQueryCommand = new SetQueryCommand(
							dropElement.getQueryPath(), parentModel);
					cmdstack.execute(setQueryCommand);
				} else if (!dropElement.isQuery()) {
					int x = getDropLocation().x;
					int y = getDropLocation().y;
					// convert the drop location into coordinates relative to the parent model
					AltairElementModel currentParent = parentModel;
					// Converts page coordinates into the parent's local frame by subtracting each
					// ancestor's top-left up to the page. For example, a drop at (300,200) on a
					// parent at (100,50) inside a container at (20,10) gives (180,140). The loop
					// needs an AltairPageModel ancestor, and the page's own offset is not
					// subtracted.
					while (!(currentParent instanceof AltairPageModel)) {
						x = x
								- currentParent.getLayout().getBoundary()
										.getTopLeft().x;
						y = y
								- currentParent.getLayout().getBoundary()
										.getTopLeft().y;
						currentParent = (AltairElementModel) currentParent
								.getParent();
					}

					// The local point picks the child position at which the new item is inserted.
					index = ActionUtils.getInsertionIndex(x, y, parentModel);

					// The data-source name decides whether the node becomes a template-variable
					// reference by name or a data attribute with its query path and declaration.
					if (DragedObject.getInstance().getDataSourceName().equals(
							TEMPLATE_VARIABLE)) {
						CommandStack cmdstack = lastObject.getViewer()
								.getEditDomain().getCommandStack();
						SetTemplateVariableCommand setTemplateVariableCommand = new SetTemplateVariableCommand(
								dropElement.getName(), parentModel, index);
						cmdstack.execute(setTemplateVariableCommand);
					} else {
						CommandStack cmdstack = lastObject.getViewer()
								.getEditDomain().getCommandStack();
						SetAttributeCommand setAttributeCommand = new SetAttributeCommand(
								dropElement.getQueryPath(), dropElement
										.getName(), dropElement
										.getAttributeDecl(), parentModel, index);
						cmdstack.execute(setAttributeCommand);
					}
				}
			}
		} else {
			// These three checks test the same drag type, so at most one of them runs for a given
			// drop.
			DragedObject outlineDraggedObject = DragedObject.getInstance();
			AltairElementModel parentModel = DragedObject.getInstance()
					.getParent();
			if (outlineDraggedObject.getDragedObjectType() == StudioConstants.ModelType.style) {
				StyleModel styleModel = (StyleModel)(outlineDraggedObject.getDragedObject());
				SetStyleCommand setStyleCommand = new SetStyleCommand(parentModel, styleModel);
				CommandStack cmdstack = lastObject.getViewer()
				.getEditDomain().getCommandStack();
				cmdstack.execute(setStyleCommand);
				}
			if (outlineDraggedObject.getDragedObjectType() == StudioConstants.ModelType.variable) {
				int x = getDropLocation().x;
				int y = getDropLocation().y;
				AltairElementModel currentParent = parentModel;
				// Same page-to-local coordinate conversion as in the data-source branch, so that
				// the variable lands at the pointed position.
				while (!(currentParent instanceof AltairPageModel)) {
					x = x
							- currentParent.getLayout().getBoundary()
									.getTopLeft().x;
					y = y
							- currentParent.getLayout().getBoundary()
									.getTopLeft().y;
					currentParent = (AltairElementModel) currentParent
							.getParent();
				}
				index = ActionUtils.getInsertionIndex(x, y, parentModel);
				
				VariableModel variableModel = (VariableModel) outlineDraggedObject.getDragedObject();
                // The variable is inserted by the name of its template object, just as a template
                // variable dragged from the data source is.
                TemplateVariable templateVariable = (TemplateVariable)variableModel.getTemplateObject();
				CommandStack cmdstack = lastObject.getViewer()
						.getEditDomain().getCommandStack();
				SetTemplateVariableCommand setTemplateVariableCommand = new SetTemplateVariableCommand(
						templateVariable.getName(), parentModel, index);
				cmdstack.execute(setTemplateVariableCommand);
			}
			if (outlineDraggedObject.getDragedObjectType() == StudioConstants.ModelType.master_page) {
				AltairMasterPageModel masterPageModel = (AltairMasterPageModel)(outlineDraggedObject.getDragedObject());
				SetMasterPageCommand setMasterPageCommand = new SetMasterPageCommand(parentModel, masterPageModel);
				CommandStack cmdstack = lastObject.getViewer()
				.getEditDomain().getCommandStack();
				cmdstack.execute(setMasterPageCommand);
				}
		}
		// Reset after every drop whichever branch ran, so a later drop with no newly set source
		// takes the outline branch.
		DragedObject.getInstance().setSource(null);
	}

	@Override
	protected void handleDragOver() {
		// The superclass call runs first so that getTargetEditPart reflects the current pointer
		// location.
		super.handleDragOver();
		EditPart obj = getTargetEditPart();
		lastObject = obj;
		// Cleared on every pass, so that only a node accepted at the current position can be
		// dropped.
		dropElement = null;
		Object draggedObj = DragedObject.getInstance().getDragedObject();
		if (draggedObj instanceof TreeNode) {
			TreeNode treeNode = (TreeNode) draggedObj;
			// Nodes for which isAny is true are never droppable.
			if (treeNode.isAny()) {
				lastState = DND.DROP_NONE;
			} else if (treeNode.isQuery()) {
				// A query cannot go onto a page part, nor onto anything whose root ancestor is a
				// master page.
				if (obj instanceof GraphicalPagePart) {
					lastState = DND.DROP_NONE;
				} else {
					AltairElementModel queryHostParent = (AltairElementModel) getTargetEditPart()
							.getModel();
					while (queryHostParent.getParent() != null)
						queryHostParent = (AltairElementModel) queryHostParent
								.getParent();
					if (queryHostParent instanceof AltairMasterPageModel)
						lastState = DND.DROP_NONE;
					else {
						// The target becomes the drop parent before the remaining checks, even if
						// the drop is then refused.
						DragedObject.getInstance().setParent(
								(AltairElementModel) getTargetEditPart()
										.getModel());
						// The exact class test skips subclasses of TreeNode; for those, lastState
						// keeps its previous value.
						if (TreeNode.class == draggedObj.getClass()) {
							AltairElementModel model = (AltairElementModel) obj
									.getModel();
							if (model.isContainer()
									|| model instanceof AltairTextModel) {
								// a query cannot be inserted where the element's data is already referenced
								boolean canInsertQuery = true;
								if (((Element) DragedObject.getInstance()
										.getParent().getTemplateObject())
										.getData() != null) {
									// Collects item references from the element's parent downward;
									// a non-empty set under the element's data handle refuses the
									// query.
									TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(
											4);
									Element templateElement = (Element) DragedObject
											.getInstance().getParent()
											.getTemplateObject();
									templateElement.visit(templateElement
											.getParent(), visitor);
									if (visitor.getItemListMap() != null
											&& ((Set) visitor.getItemListMap().get(
													templateElement.getData()
															.getHandle())).size() > 0)
										canInsertQuery = false;
								}
								if (canInsertQuery) {
									dropElement = treeNode;
									lastState = DND.DROP_COPY;
								} else
									lastState = DND.DROP_NONE;
							} else
								lastState = DND.DROP_NONE;
						}
					}
				}
			} else if (!((AltairElementModel) obj.getModel()).isContainer()
					&& !(obj instanceof DirectEditGenericPart)
					|| (AltairElementModel) obj.getModel() instanceof AltairMasterPageModel) {
				// Because && binds before ||, this rejects non-container targets that are not
				// direct-edit parts, and every master-page target.
				lastState = DND.DROP_NONE;
			} else {
				AltairElementModel hostParent = (AltairElementModel) getTargetEditPart()
						.getModel();
				// Any exception from the lookup is logged, once at info with its message and once
				// at debug with the stack trace, and lastState is left unchanged.
				try {
					DragedObject.getInstance().setParent(hostParent);

					if (TreeNode.class == draggedObj.getClass()) {
						// Only leaf nodes are droppable; nodes with children are refused.
						if (!treeNode.hasChildren()) {
							TreeNode dragged = (TreeNode) DragedObject
									.getInstance().getDragedObject();
							// A node with a parent asks the document builder which query contexts
							// are reachable from the target element; having no context refuses the
							// drop.
							if (treeNode.getParent() != null) {
								dropElement = dragged;
								List<DataLink> contexts = StudioRepository
										.getInstance()
										.getDocumentBuilder()
										.findPossibleQueryContexts(
												dropElement.getQueryPath(),
												dropElement.getQueryPath(),
												DragedObject.getInstance()
														.getDataSourceName(),
												(Element) DragedObject
														.getInstance()
														.getParent()
														.getTemplateObject());
								if (contexts != null && contexts.size() > 0) {
									// Tables, rows, lists and elements directly inside a table are
									// refused even when contexts exist.
									if (hostParent.getParent() instanceof AltairTableModel) {
										lastState = DND.DROP_NONE;
									} else if (hostParent instanceof AltairTableModel
											|| hostParent instanceof AltairRowModel
											|| hostParent instanceof AltairListModel) {
										lastState = DND.DROP_NONE;
									} else {
										// Starts refused and turns to copy only if the node's
										// parent query path equals the absolute qualified name of
										// one of the found contexts.
										lastState = DND.DROP_NONE;
										for (DataLink dlink : contexts) {
											if (dropElement.getParent()
													.getQueryPath().equals(
															dlink
																	.getAbsoluteQName()))
												lastState = DND.DROP_COPY;
										}
									}
								}
								else
									lastState = DND.DROP_NONE;
							} else {
								// Root-level nodes are accepted only when they come from the
								// template-variable source.
								if (DragedObject.getInstance()
										.getDataSourceName().equals(
												TEMPLATE_VARIABLE)) {
									dropElement = dragged;
									lastState = DND.DROP_COPY;
								} else
									lastState = DND.DROP_NONE;
							}
						} else {
							lastState = DND.DROP_NONE;
						}
					}
				} catch (Exception e) {
					Logger.getLogger(this.getClass()).info(
							StudioMessageBundle.getInstance().getMessage(
									"studio.exception.execute.message")
									+ e.getMessage());
					Logger.getLogger(this.getClass()).log(
							Level.DEBUG,
							StudioMessageBundle.getInstance().getMessage(
									"studio.exception.execute.message"), e);
				}
			}
		} else if (DragedObject.getInstance().getDragedObject() != null) {
			// Outline drags carry a StyleModel, VariableModel or AltairMasterPageModel; any other
			// object is refused.
			DragedObject draged = DragedObject.getInstance();
			AltairElementModel hostParent = (AltairElementModel) getTargetEditPart()
			.getModel();
			if(draged.getDragedObject() instanceof AltairMasterPageModel){
				AltairElementModel queryHostParent = (AltairElementModel) getTargetEditPart()
				.getModel();
				while (queryHostParent.getParent() != null)
					queryHostParent = (AltairElementModel) queryHostParent
							.getParent();
				// A master page cannot be dropped on a page, nor on anything that lies inside a
				// master page.
				if ((hostParent instanceof AltairPageModel) || (queryHostParent instanceof AltairMasterPageModel)){
					lastState = DND.DROP_NONE;
				}
				else {
					boolean masterPageIsAllowed = false;
			        // Allowed only if the target's format info has a feature tagged "common" that
			        // holds a property named "masterpage".
			        Iterator itFeatures = ((Element)hostParent.getTemplateObject()).getFormatInfo().getFeatures().iterator(); 
			        while (itFeatures.hasNext()) {
			          Feature feature = (Feature)itFeatures.next();
			          if (feature.getTag().equals("common")) {
			            Iterator itProperties = feature.getProperties().iterator();
			            while (itProperties.hasNext()) {
			              Property property = (Property)itProperties.next();
			              if(property.getName().equals("masterpage"))
								masterPageIsAllowed = true;
			            }
			          }

			        }
			        if(masterPageIsAllowed)
			        {
						lastState = DND.DROP_COPY;
				        draged.setParent(hostParent);
				        // Both outcomes set the event detail themselves because the return skips
				        // the final assignment.
				        getCurrentEvent().detail = lastState;
						return;
			        }
			        else
			        {
						lastState = DND.DROP_NONE;
				        getCurrentEvent().detail = lastState;
						return;
			        }
				}
			}
			else if(draged.getDragedObject() instanceof StyleModel){
				if (hostParent instanceof AltairPageModel){
					lastState = DND.DROP_NONE;
				}
				else {
					boolean styleIsAllowed = false;
			        // Same feature scan as for master pages, looking for a "common" property named
			        // "style name".
			        Iterator itFeatures = ((Element)hostParent.getTemplateObject()).getFormatInfo().getFeatures().iterator(); 
			        while (itFeatures.hasNext()) {
			          Feature feature = (Feature)itFeatures.next();
			          if (feature.getTag().equals("common")) {
			            Iterator itProperties = feature.getProperties().iterator();
			            while (itProperties.hasNext()) {
			              Property property = (Property)itProperties.next();
			              if(property.getName().equals("style name"))
			            	  styleIsAllowed = true;
			            }
			          }
			        }
			        if(styleIsAllowed)
			        {
						lastState = DND.DROP_COPY;
				        draged.setParent(hostParent);
				        getCurrentEvent().detail = lastState;
						return;
			        }
			        else
			        {
						lastState = DND.DROP_NONE;
				        getCurrentEvent().detail = lastState;
						return;
			        }
				}
			}
			else if(draged.getDragedObject() instanceof VariableModel){
				// Variables go into containers or text elements, except master pages, containers
				// directly inside a table, and tables, images, rows and lists.
				if (hostParent.isContainer() || hostParent instanceof AltairTextModel) {
					if (hostParent instanceof AltairMasterPageModel){
						lastState = DND.DROP_NONE;
					}
					else if (hostParent instanceof AltairContainerModel) {
				        if (hostParent.getParent() instanceof AltairTableModel){ 
					        lastState = DND.DROP_NONE;
				        }
				        else {
							lastState = DND.DROP_COPY;
					        draged.setParent(hostParent);
				        }
						
					} else if (!(hostParent instanceof AltairTableModel)
							&& !(hostParent instanceof AltairImageModel) && !(hostParent instanceof AltairRowModel) && !(hostParent instanceof AltairListModel)) {
						lastState = DND.DROP_COPY;
				        draged.setParent(hostParent);
					} else
						lastState = DND.DROP_NONE;
				} else
					lastState = DND.DROP_NONE;
			}
			else
				lastState = DND.DROP_NONE;
		}
		// Reports the operation chosen on this pass, which drives the drag cursor and whether a
		// drop is delivered.
		getCurrentEvent().detail = lastState;

	}

}

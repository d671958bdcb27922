package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.VariableAssignment;
import com.torlavex.tpe.common.template.visitor.GetElementChildrenWithDataVisitor;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.editor.commands.CellCreateCommand;
import com.torlavex.tpe.studio.editor.commands.GenericCreateCommand;
import com.torlavex.tpe.studio.editor.commands.IncludeFileCommand;
import com.torlavex.tpe.studio.editor.commands.InsertImageCommand;
import com.torlavex.tpe.studio.editor.commands.ListCreateCommand;
import com.torlavex.tpe.studio.editor.commands.ListItemCreateCommand;
import com.torlavex.tpe.studio.editor.commands.RowCreateCommand;
import com.torlavex.tpe.studio.editor.commands.TableCreateCommand;
import com.torlavex.tpe.studio.editor.policies.edit.AltairLayoutPolicy;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.repository.model.AltairListItemModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairPageBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairSectionBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairTOCModel;
import com.torlavex.tpe.studio.repository.model.AltairTOFModel;
import com.torlavex.tpe.studio.repository.model.AltairTOTModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.StyleListModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableListModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

/**
 * Utils for action classes.
 * Utilities defined in here are based on convention, and could be changed if the defined referenced changed
 */
public class ActionUtils {

    /**
     * Get first model from list of selected items
     * @param selection
     * @return
     */
    public static AltairTemplateNode getFirstModelFromSelection(List selection) {
        // Assumes a non-empty selection whose first entry is an EditPart with an
        // AltairTemplateNode model; anything else throws. Use the checked variant when that is not
        // certain.
        return (AltairTemplateNode) ((EditPart)selection.get(0)).getModel();
    }

    /**
     * Gets the first model from selection if possible.
     * Checked version of {@link #getFirstModelFromSelection(java.util.List)}
     * @param selection
     * @return
     */
    public static AltairTemplateNode getFirstModelFromSelectionChecked(List selection) {
        // Only a selection of exactly one item yields a model; null, empty or multiple selections
        // return null.
        if(selection!=null && selection.size()==1) {
	        Object hostobj = selection.get(0);
	        if(! (hostobj instanceof EditPart))
		        return null;
	        EditPart part = (EditPart) hostobj;
	        if( !(part.getModel() instanceof AltairTemplateNode))
		        return null;
	        return (AltairTemplateNode)part.getModel();
        }
        return null;
    }

    /**
     * Check the selection for a single selected item which is a valid container i.e. is
     * not a simple value
     * @param selection
     * @return
     */
    public static boolean checkSelectionForContainer(List selection) {
        if(selection == null || selection.size() != 1) return false;

        Object hostobj = selection.get(0);
	    if(! (hostobj instanceof EditPart))
		    return false;
	    EditPart part = (EditPart) hostobj;

	    // The model is cast without a type check, so a part whose model is not an
	    // AltairTemplateNode throws here instead of returning false.
	    AltairTemplateNode hostmodel = (AltairTemplateNode)part.getModel();
        if(hostmodel.isContainer()) return true;

        //this is not a child container
	    return false;
	}

    /**
     * Decides whether one new child may be dropped into the single selected host. The order of the
     * checks matters: host-specific rules (list, style list, table) answer before the general row,
     * cell and list-item rules are reached.
     */
    public static boolean checkHostAcceptsChild(List selection, AltairTemplateNode child) {

        // Throws on an empty selection, since getFirstModelFromSelection does not check it.
        AltairTemplateNode hostModel = getFirstModelFromSelection(selection);

        //nothing can be put directly into a master page
        if(hostModel instanceof AltairMasterPageModel)
            return false;

        //otherwise, first check that if the parent is part of a master page, the master page can contain the child
        AltairTemplateNode parentNode = hostModel;
        // Walk up to the root so the master-page rule also covers hosts nested anywhere below a
        // master page.
        while(parentNode.getParent()!=null)
            parentNode = parentNode.getParent();

        if(parentNode instanceof AltairMasterPageModel) {
            //parent is in masterpage
            if(child instanceof AltairTOCModel ||
                    child instanceof AltairTOTModel ||
                    child instanceof AltairTOFModel ||
                    child instanceof AltairCommentModel ||
                    child instanceof AltairPageBreakModel ||
                    child instanceof AltairSectionBreakModel ||
                    child instanceof AltairFootnoteModel ) {
               return false;
            }
        }

        // A list takes only list items, whatever else the child might be.
        if(hostModel instanceof AltairListModel) {
	        if(child instanceof AltairListItemModel)
		        return true;
	        return false;
        }

        if(hostModel instanceof StyleListModel) {
            if(child instanceof StyleModel)
                return true;
            return false;
        }

        // A table takes rows directly, or a container, which may then hold rows.
        if(hostModel instanceof AltairTableModel) {
            if( (child instanceof AltairRowModel) || (child instanceof AltairContainerModel))
                return true;
            return false;
        }

        // A row may go only into a container whose parent is a table; every other host was either
        // answered above or is refused here.
        if(child instanceof AltairRowModel) {
            if(hostModel instanceof AltairContainerModel) {
                //a row can only go into a container that sits in a table (a row in a condition)
                if(hostModel.getParent() instanceof AltairTableModel) {
                    return true;
                }
                //parent isn't a table, so this is not allowed
                return false;
            }
            //rows can only be added to tables and row containers
            return false;
        }

        if(hostModel instanceof AltairRowModel) {
            if(child instanceof AltairCellModel)
                return true;
            return false;
        }


        // Cells and list items reaching this point have no row or list host, so they are refused.
        if( child instanceof AltairCellModel || child instanceof AltairListItemModel ) {
            //cells and list items only belong in rows and lists
            return false;
        }

        // Containers outside a table fall through and accept anything except the kinds refused
        // above.
        if(hostModel instanceof AltairContainerModel) {
            //the only children allowed into a container within a table are rows
            if(hostModel.getParent() instanceof AltairTableModel) {
                if(child instanceof AltairRowModel)
                    return true;
                //otherwise cant be in there
                return false;
            }
        }

        //if others are the current model, and the child isn't cells or list items, then it is probably ok
        //as the only other path that is limited is rows for tables
        return true;
    }

    /**
     * Check all the children of a given host to see if there are too many in a set. i.e. there should be only one style object inside a style model
     * @param host
     * @param children
     * @return
     */
    public static boolean checkHostAcceptsChildren(AltairTemplateNode host, List<AltairTemplateNode> children) {

        //first check that all the children are in the same state and compatible
        if(!checkChildrenCompatibility(children))
            return false;

        //check that if the host is part of a master page, the master page can contain the children
        AltairTemplateNode parentNode = host;
        // Same root walk as in checkHostAcceptsChild, so a host nested deep inside a master page
        // is still restricted.
        while(parentNode.getParent()!=null)
            parentNode = parentNode.getParent();

        if(parentNode instanceof AltairMasterPageModel) {
            //parent is in masterpage
            for( AltairTemplateNode child : children)
                if(child instanceof AltairTOCModel ||
                        child instanceof AltairTOTModel ||
                        child instanceof AltairTOFModel ||
                        child instanceof AltairCommentModel ||
                        child instanceof AltairPageBreakModel ||
                        child instanceof AltairSectionBreakModel ||
                        child instanceof AltairFootnoteModel ) {
                   return false;
                }
        }

        //make sure all the children can be accepted
        for( AltairTemplateNode node : children) {
            // Styles and variables may only go into their own list kinds, whatever the
            // host-specific rules below would allow.
            if(node instanceof StyleModel) { //style list only accept style model
                if(!(host instanceof StyleListModel) ) {
                    return false;
                }
            }
            if(node instanceof VariableModel) {
                if(!(host instanceof VariableListModel) )
                    return false;
            }
        }

        if(host instanceof AltairListModel) {
            for( AltairTemplateNode node : children)
                if(! ( node instanceof AltairListItemModel) )
                    return false;
            //all children are list items, this is ok
            return true;
        }

        // A container under a table is a row holder, so it takes only rows. Any other container
        // takes no rows, and in both cases no child container may carry rows of its own.
        if(host instanceof AltairContainerModel) {
            if(host.getParent() instanceof AltairTableModel) {
                //this container can only stash rows
                for( AltairTemplateNode node : children)
                    if(! ( node instanceof AltairRowModel) )
                        return false;
            } else {
                //a container outside of a table can't hold rows

                //any child that is a row is no good
                for( AltairTemplateNode node : children)
                    if(node instanceof AltairRowModel)
                        return false;
            }

            //check for nested rows
            for( AltairTemplateNode node : children)
                if(node instanceof AltairContainerModel) {
                    for( AltairTemplateNode grandChild : node.getChildren()) {
                        if ( grandChild instanceof AltairRowModel)
                            return false;
                    }
                }

            //there were no nested rows, so this is okay
            return true;
        }

        // A table keeps checking after a failure, so the result is false if any child is neither a
        // row nor a container whose children are all rows. An empty container passes, since its
        // loop has nothing to reject.
        if(host instanceof AltairTableModel) {
            boolean accept = true;
            for( AltairTemplateNode node : children)
                if(! ( node instanceof AltairRowModel) ) {
                    //there are some children that are not rows
                    if(node instanceof AltairContainerModel) {
                        //a container may stay only if it holds nothing but rows
                        for( AltairTemplateNode grandChild : node.getChildren())
                            if(! ( grandChild instanceof AltairRowModel) )
                                accept = false;
                    } else
                        accept = false;
                }
            return accept;
        }

        if(host instanceof AltairRowModel) {
            for( AltairTemplateNode node : children)
                if(! ( node instanceof AltairCellModel) )
                    return false;
            //all children are cells, this is ok
            return true;
        }

        if(host instanceof StyleListModel) {
            for( AltairTemplateNode node : children)
                if(! ( node instanceof StyleModel) )
                    return false;
            //all children are styles, this is ok
            return true;
        }

        //check the children for restrictions - anything in general
        for( AltairTemplateNode node : children) {

            //cells and list items are not allowed outside of rows and lists
            if(node instanceof AltairCellModel || node instanceof AltairListItemModel)
                return false;

            if(node instanceof AltairRowModel){
                //this is more restrictive (only rows in tables or row containers, so we can't accept this children
                if(host instanceof AltairContainerModel) {
                    if(host.getParent() instanceof AltairTableModel)
                        return true;  //horray
                    //parent isn't table
                    return false;
                } else
                    return false;
            } else if(node instanceof AltairContainerModel) {
                //is this container stashing rows? Then it's a problem
                for( AltairTemplateNode grandChild : node.getChildren())
                    if ( grandChild instanceof AltairRowModel)
                        return false;
            }
        }
        // Hosts with no special rule accept anything that survived the general restrictions above.
        return true;
    }

    /**
     * Create the correct command based on the newly created object, and the selection item list, then
     * execute it on the command stack.
     * @param selection
     * @param newModel
     */
    public static void makeCommandFromSelection(List selection, AltairTemplateNode newModel) {
        // The first selected item must be an EditPart whose model is an AltairElementModel; other
        // cases throw ClassCastException.
        Object hostobj = selection.get(0);

        EditPart part = (EditPart) hostobj;

        AltairElementModel hostmodel = (AltairElementModel)part.getModel();

        Command createCommand = null;

        // The specific command class is chosen by the new model's type. Any type not listed falls
        // back to GenericCreateCommand.
        if (newModel instanceof AltairTableModel) {
	        createCommand = new TableCreateCommand(hostmodel, newModel, -1);
        } else if (newModel instanceof AltairListModel) {
	        createCommand = new ListCreateCommand(hostmodel, newModel, -1);
        } else if (newModel instanceof AltairRowModel) {
	        createCommand = new RowCreateCommand(hostmodel, newModel, -1);
        } else if (newModel instanceof AltairCellModel) {
	        createCommand = new CellCreateCommand(hostmodel, newModel, -1);
        } else if (newModel instanceof AltairListItemModel) {
	        createCommand = new ListItemCreateCommand(hostmodel, newModel, -1);
        } else if (newModel instanceof AltairImageModel) {
	        createCommand = new InsertImageCommand(hostmodel, newModel, -1);
        } else if (newModel instanceof AltairIncludeFileModel) {
	        createCommand = new IncludeFileCommand(hostmodel, newModel, -1);
        } else {
	        createCommand = new GenericCreateCommand(hostmodel, newModel, -1);
        }

        // Executing through the viewer's command stack keeps the insertion undoable.
        CommandStack cmdstack = part.getViewer().getEditDomain().getCommandStack();
        cmdstack.execute(createCommand);
    }

    /**
     * Check that the children can coexist
     * * all the children must have the same parent
     * * only a single child of a style list can be handled at a time
     * @param templateNodes
     */
    public static boolean checkChildrenCompatibility(List<AltairTemplateNode> templateNodes) {
        //parent must be the same
        AltairTemplateNode parent = templateNodes.get(0).getParent();

        // The list must hold at least one node; get(0) throws on an empty list. Every node must
        // share the first node's parent, compared by identity.
        int styleEnabled=0;
        for(AltairTemplateNode node : templateNodes) {
            //parent must be the same
            if(parent!= node.getParent())
                return false;

            // Every node is counted, so under a style list any selection of two or more nodes is
            // refused.
            styleEnabled++;
        }
        //no more than one entry of a style list at once
        if(parent instanceof StyleListModel) {
            if(styleEnabled>1)
                return false;
        }

        return true;
    }

    /**
     * Get the insertion position for a mouse based x, y position into the next insertion point
     * within the host model. x and y are on the regular virtual coordinate system WRT
     * to the template.
     *
     * @param currentX the current x coordinate of the mouse pointer
     * @param currentY the current y coordinate of the mouse pointer
     * @return
     */
    public static final int getInsertionIndex(int currentX, int currentY, AltairElementModel hostModel) {

        // find the models that are closest to this point
        // based on how far they are from the upper and left boundary of the object
        int updistance = 0;
        // Null means no sibling lay to the left of the cursor on the chosen line.
        AltairElementModel sibling = null;

        List<AltairElementModel> siblings = new ArrayList<AltairElementModel>();

        // First pass: find the smallest positive vertical gap between the cursor and a child's top
        // edge. Zero stands for "not yet found", and children whose top is at or below the cursor
        // are ignored.
        for (AltairTemplateNode child : hostModel.getChildren()) {
            AltairElementModel childModel = (AltairElementModel)child;
            if (currentY > (childModel.getLayout().getBoundary()).y) {
                if ((currentY - (childModel.getLayout().getBoundary()).y) < updistance ||
                    updistance == 0) {
                    updistance = currentY - (childModel.getLayout().getBoundary()).y;
                }
            }
        }

        // Second pass: gather every child whose top lies exactly that gap above the cursor. With
        // tops at 10, 40 and 40 and the cursor at y 50, the gap is 10 and both children at 40 are
        // gathered.
        for (AltairTemplateNode child : hostModel.getChildren()) {
            AltairElementModel childModel = (AltairElementModel)child;
            if ( currentY > (childModel.getLayout().getBoundary()).y &&
                (currentY - (childModel.getLayout().getBoundary()).y) == updistance) {
                    siblings.add(childModel);
            }
        }
        // now within these, find the one that is closest in the x direction
        int distance = 0;
        boolean after = false;
        // Among those, pick the nearest child whose left edge is left of the cursor. Once `after`
        // becomes true it stays true, even if a later, nearer sibling replaces the pick.
        for (AltairTemplateNode child : siblings) {
            AltairElementModel childModel = (AltairElementModel)child;
            if (currentX > childModel.getLayout().getBoundary().x) {
                if ((currentX - childModel.getLayout().getBoundary().x) < distance ||
                    distance == 0) {
                    sibling = childModel;
                    distance = currentX - childModel.getLayout().getBoundary().x;
                    // if the y lookup is below the bottom of the child, we know that
                    // the insertion position will be after
                    if (currentY > (childModel.getLayout().getBoundary().y + childModel.getLayout().getBoundary().height)  ) {
                        after = true;
                    }
                }
            }
        }

        // If the cursor lay below a picked child, the index goes after the last gathered sibling.
        // No children at all yields 0.
        if (after) {
            if (siblings.size() > 0) {
                return hostModel.getChildren().indexOf(siblings.get(siblings.size()-1))+1;
            } else {
                return 0;
            }
        } else if (sibling == null) {
            if (siblings.size() > 0) {
                return hostModel.getChildren().indexOf(siblings.get(0));
            } else {
                return 0;
            }
        } else {
            // Example: siblings at x 0 and 100, both with top 40 and height 20, and the cursor at
            // (120, 50). The pick is the one at x 100 (distance 20); 50 is above its bottom at 60,
            // so the index is just after it.
            return hostModel.getChildren().indexOf(sibling) + 1;
        }
    }

    /** Removes from the clones values which referenced contexts which are not available in the target element.
     *  Some of the model object do not have a direct content in order to render the HTML properly,
     *  but they do have some useful internal properties, such as data, condition, assignment.
     *  So we just have to traverse the Altair model, until we find those elements which reference some data
     * @param clones
     * @param templateObject */
    public static void cleanClonesOfUnavailableContexts(List<AltairTemplateNode> clones, Element templateObject) {
        //first create a list of the ctx available at the target place in the tree
        Vector<String> availableContexts = AltairLayoutPolicy.getAvailableContexts(templateObject);

        // One visitor instance serves every clone in the list.
        GetElementChildrenWithDataVisitor clearElements = new GetElementChildrenWithDataVisitor();
        for (AltairTemplateNode clonedNode : clones) {
            Element clonedElement = (Element) clonedNode.getTemplateObject();
            clonedElement.visit(null, clearElements);

            for (Element e : clearElements.getElements()) {
                //the data reference is always dropped
                e.setData(null);

                //does condition reference a context?
                if (e.getCondition() != null) {
                    // The condition is cast to ScriptExpression, so a condition of any other type
                    // throws here.
                    ScriptExpression scriptExp = (ScriptExpression)e.getCondition();
                    try {
                        List<DataExpression> ret = scriptExp.getDataReferences();
                        for (DataExpression dExp : ret) {
                            boolean found = false;
                            for (String inside : availableContexts) {
                                if (inside.equals(dExp.getContext())) found = true;
                            }
                            // The condition is dropped if any one of its references names a
                            // context missing at the target. If reading the references fails, the
                            // condition is kept.
                            if (!found) e.setCondition(null);
                        }
                    } catch (TRSException e1) {
                        Logger.getLogger(ActionUtils.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
                        Logger.getLogger(ActionUtils.class).debug(e1);
                    }
                }
                //does assignment references a context?
                if (e.getAssignments() != null && e.getAssignments().getAssignments().size() > 0) {
                    // iterate over a copy since entries may be removed along the way
                    for (VariableAssignment varAssign : new ArrayList<VariableAssignment>(e.getAssignments().getAssignments())) {
                        boolean found = false;
                        if (varAssign.getValue() instanceof DataExpression) {
                            DataExpression dExp = (DataExpression) varAssign.getValue();
                            for (String inside : availableContexts) {
                                if (inside.equals(dExp.getContext())) found = true;
                            }
                        } else if (varAssign.getValue() instanceof  ScriptExpression) {
                            ScriptExpression scriptExp = (ScriptExpression)varAssign.getValue();
                            try {
                                if (scriptExp.getDataReferences().size() != 0) {
                                    List<DataExpression> ret = scriptExp.getDataReferences();
                                    for (DataExpression dExp : ret) {
                                        for (String inside : availableContexts) {
                                            if (inside.equals(dExp.getContext())) found = true;
                                        }
                                    }
                                } else found = true;
                            } catch (TRSException e1) {
                                Logger.getLogger(ActionUtils.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
                                Logger.getLogger(ActionUtils.class).debug(e1);
                            }
                        } else found = true;
                        if (!found) e.getAssignments().getAssignments().remove(varAssign);
                    }
                }
                //does content references some element?
                if (e.getContent() != null) {
                    boolean found = false;
                    if (e.getContent() instanceof DataExpression) {
                        DataExpression dExp = (DataExpression) e.getContent();
                        for (String inside : availableContexts) {
                            if (inside.equals(dExp.getContext())) found = true;
                        }
                    } else if (e.getContent() instanceof ScriptExpression) {
                        ScriptExpression scriptExp = (ScriptExpression)e.getContent();
                        try {
                            List<DataExpression> ret = scriptExp.getDataReferences();
                            for (DataExpression dExp : ret) {
                                    for (String inside : availableContexts) {
                                        if (inside.equals(dExp.getContext())) found = true;
                                    }
                                }
                        } catch (TRSException e1) {
                            Logger.getLogger(ActionUtils.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
                            Logger.getLogger(ActionUtils.class).debug(e1);
                        }
                    } else found = true;
                    if (!found) e.setContent(null);
                }
            }
            //peek also into properties which have a content and reset them if they reference an invalid context
            for (Property prop : clearElements.getProperties()) {
                boolean found = false;
                if (prop.getValue().getContent() instanceof DataExpression) {
                    DataExpression dExp = (DataExpression) prop.getValue().getContent();
                    for (String inside : availableContexts) {
                        if (inside.equals(dExp.getContext())) found = true;
                    }
                } else if (prop.getValue().getContent() instanceof ScriptExpression) {
                    ScriptExpression scriptExp = (ScriptExpression)prop.getValue().getContent();
                    try {
                        List<DataExpression> ret = scriptExp.getDataReferences();
                        for (DataExpression dExp : ret) {
                                for (String inside : availableContexts) {
                                    if (inside.equals(dExp.getContext())) found = true;
                                }
                            }
                    } catch (TRSException e1) {
                        Logger.getLogger(ActionUtils.class).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e1.getMessage());
                        Logger.getLogger(ActionUtils.class).debug(e1);
                    }
                } else found = true;
                //not found so destroy the contents
                if (!found) prop.setValue(new Value());
            }
        }
    }
}

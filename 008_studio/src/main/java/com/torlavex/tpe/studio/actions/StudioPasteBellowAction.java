/*
 * Pastes the clipboard nodes as siblings placed directly after the single selected node, inserting
 * them into that node's parent through the viewer's command stack. calculateEnabled applies the
 * same clipboard and host checks as the plain paste action, but to the selected node's parent, and
 * first rejects selected variables, styles and data sources. run clones each clipboard entry,
 * checks the clones against the parent and inserts them with a MultiCreateCommand.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.MultiCreateCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.StyleListModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableListModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * <p>Description:Paste the elements from graphical page terms</p>
 */
public class StudioPasteBellowAction extends SelectionAction {
public StudioPasteBellowAction( IWorkbenchPart part ) {
    super( part );
    }

protected void init() {
    setId( ID );
    setText( StudioMessageBundle.getInstance().getMessage("menu.edit.paste_special.paste_bellow") );
    setToolTipText( StudioMessageBundle.getInstance().getMessage("menu.edit.paste_special.paste_bellow") );
    ISharedImages sharedImages = PlatformUI.getWorkbench()
            .getSharedImages();
    setImageDescriptor(sharedImages.getImageDescriptor(
            ISharedImages.IMG_TOOL_PASTE));
    setDisabledImageDescriptor(sharedImages
            .getImageDescriptor(
                    ISharedImages.IMG_TOOL_PASTE_DISABLED));
    setEnabled(false);
    }

/**
 * Re-evaluated by SelectionAction on selection change; the receiving host here is the parent of
 * the selection, not the selection itself.
 */
protected boolean calculateEnabled() {

    //the sources
    Clipboard clipboard = Clipboard.getDefault();
    Object contents = clipboard.getContents();
    if (contents == null)
        return false;

    if (! (contents instanceof  java.util.List) )
        return false;

    if (getSelectedObjects().size() != 1)
        return false;

    java.util.List list = getSelectedObjects();

    //the hosts
    Object hostobj = list.get(0);
    if (! (hostobj instanceof EditPart))
        return false;

    EditPart part = (EditPart) hostobj;
    if (! (part.getModel() instanceof AltairTemplateNode))
        return false;

    //the parent must exist
    AltairTemplateNode hostmodel = (AltairTemplateNode) part.getModel();
    // Variables, styles and data sources cannot serve as the anchor for a paste below.
    if ( (hostmodel instanceof VariableModel) ||
        (hostmodel instanceof StyleModel) ||
        (hostmodel instanceof DataSourceModel))
        return false;

    // A node without a parent has nowhere for siblings to go.
    if (hostmodel.getParent() == null)
        return false;

    AltairTemplateNode parent = hostmodel.getParent();

    // The parent must be a container, style list or variable list; | evaluates all three tests and
    // any one true suffices.
    if (! ( (parent.isContainer())
         |  (parent instanceof StyleListModel)
         |  (parent instanceof VariableListModel) ))
        return false;

    // Master pages are rejected as receivers even though they pass the container test.
    if(parent instanceof AltairMasterPageModel){
        return false;
    }
    //check the content of the clipboard
    java.util.List clip = (java.util.List) contents;
     // Any entry that is not an AltairTemplateNode disables the action, so run can cast without
     // checking.
     for (Iterator clipiter = clip.iterator(); clipiter.hasNext(); ) {
        Object clipob = clipiter.next();
        if (! (clipob instanceof AltairTemplateNode))
            return false;
    }//for
    java.util.List pasteModels = (java.util.List)clipboard.getContents();
    if(!ActionUtils.checkHostAcceptsChildren(parent,pasteModels)){
        return false;
    }
    return true;
}

public void run() {
    super.run();

    //clone the children on the clipboard
    Clipboard clipboard = Clipboard.getDefault();
    java.util.List listToPaste = (java.util.List) clipboard.getContents();
    java.util.List clonedListToPaste = new ArrayList();
    // A clone failure on any entry logs and ends run with no command executed.
    try {
        for (Iterator it = listToPaste.iterator();it.hasNext();) {
            AltairTemplateNode element = (AltairTemplateNode) it.next();
            AltairTemplateNode clonedElement = (AltairTemplateNode) element.clone();
            clonedListToPaste.add(clonedElement);
        }
    }catch(CloneNotSupportedException ex ){
      Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+ex.getMessage());
      Logger.getLogger(this.getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),ex);
      return ;
    }

    List list = getSelectedObjects();
    Object hostobj = list.get(0);
    AltairTemplateNode host = (AltairTemplateNode)((EditPart) hostobj).getModel();
    CommandStack cmdstack = ((EditPart) hostobj).getViewer().getEditDomain().getCommandStack();

    Command cmd = null;
    AltairTemplateNode parent = host.getParent();
    // Inserts just after the selection; e.g. a host at index 2 of its parent gives position 3, so
    // the clones follow it in order.
    int position = parent.getChildren().indexOf(host)+1;
    // Contexts are checked against the parent that receives the clones.
    ActionUtils.cleanClonesOfUnavailableContexts(clonedListToPaste,(Element)parent.getTemplateObject());
    cmd = new MultiCreateCommand(parent ,  clonedListToPaste, position );
    cmd.setLabel(StudioMessageBundle.getInstance().getMessage("menu.edit.paste_special.paste_bellow"));
    cmdstack.execute(cmd);
    }//end run()
/**
 * Identifier shared by init and anyone registering or looking up this action.
 */
public static String ID ="com.torlavex.tpe.studio.actions.StudioPasteBellowAction";
}//end class.....

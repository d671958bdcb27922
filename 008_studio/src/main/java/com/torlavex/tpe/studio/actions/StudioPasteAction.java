/*
 * Pastes the node models held on the GEF clipboard into the one selected host node by executing a
 * command on the host viewer's command stack. calculateEnabled accepts only a clipboard list made
 * entirely of AltairTemplateNode entries and a single selected edit part whose model is a
 * container, style list or variable list but not a master page, and then defers to
 * ActionUtils.checkHostAcceptsChildren. run clones each clipboard entry and pastes the clones,
 * leaving the clipboard entries in place for later pastes. It then picks a command by host kind: a
 * renamed style, a variable, or a MultiCreateCommand of the clones at an insertion index.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.studio.editor.commands.MultiCreateCommand;
import com.torlavex.tpe.studio.editor.commands.data.CreateStyleCommand;
import com.torlavex.tpe.studio.editor.commands.data.CreateVariableCommand;
import com.torlavex.tpe.studio.editor.figure.AltairFigure;
import com.torlavex.tpe.studio.editor.part.edit.AltairEditPart;
import com.torlavex.tpe.studio.editor.part.tree.AltairTreePart;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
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
import org.eclipse.ui.actions.ActionFactory;

/**
 * <p>Description:Paste the elements from graphical page terms</p>
 */
public class StudioPasteAction extends SelectionAction {
public StudioPasteAction( IWorkbenchPart part ) {
    super( part );
    }

protected void init() {
    // The workbench's standard paste id lets this action be bound as the editor's global Paste
    // handler.
    setId( ActionFactory.PASTE.getId() );
    setText( StudioMessageBundle.getInstance().getMessage("menu.edit.paste") );
    setToolTipText( StudioMessageBundle.getInstance().getMessage("menu.edit.paste") );
    ISharedImages sharedImages = PlatformUI.getWorkbench()
            .getSharedImages();
    setImageDescriptor(sharedImages.getImageDescriptor(
            ISharedImages.IMG_TOOL_PASTE));
    setDisabledImageDescriptor(sharedImages
            .getImageDescriptor(
                    ISharedImages.IMG_TOOL_PASTE_DISABLED));
    // Starts disabled until calculateEnabled has judged a real selection and clipboard.
    setEnabled(false);
    }

/**
 * Re-evaluated by SelectionAction as the selection changes; every guard returns false early, so
 * run can cast the clipboard and selection without checking again.
 */
protected boolean calculateEnabled() {

    //the sources
    Clipboard clipboard = Clipboard.getDefault();
    Object contents = clipboard.getContents();
    if (contents == null)
        return false;

    if (! (contents instanceof  java.util.List) )
        return false;

    // Exactly one host is required because run reads only index 0 of the selection.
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

    AltairTemplateNode hostmodel = (AltairTemplateNode) part.getModel();
    // The three tests use the non-short-circuit |, so all are evaluated, and any one being true
    // lets the host through.
    if (! ( (hostmodel.isContainer())
         |  (hostmodel instanceof StyleListModel)
         |  (hostmodel instanceof VariableListModel) ))
        return false;
    // Master pages pass the container test but are still excluded as paste targets.
    if(hostmodel instanceof AltairMasterPageModel){
        return false;
    }
    //check the content of the clipboard
    java.util.List clip = (java.util.List) contents;
    // A single non-node entry disables the action, which is what lets run cast every entry to
    // AltairTemplateNode.
    for (Iterator clipiter = clip.iterator(); clipiter.hasNext(); ) {
        Object clipob = clipiter.next();
        if (! (clipob instanceof AltairTemplateNode))
            return false;
    }//for

    List pasteModels = (List) clipboard.getContents();
    // Final say on whether this particular host may receive the given clipboard nodes as children.
    if (!ActionUtils.checkHostAcceptsChildren(( AltairTemplateNode )part.getModel(),pasteModels)){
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
    // If any entry fails to clone, the failure is logged and run returns before a command is
    // built, so nothing partial is pasted.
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
    // For a style list only the first clipboard entry is used; it is cloned again straight from
    // the clipboard and cast to StyleModel.
    if (host instanceof StyleListModel) {
        StyleModel sm = null;
        try{
          sm = (StyleModel) ((AltairTemplateNode) ((java.util.List)clipboard.getContents()).get(0)).clone();
        }catch(CloneNotSupportedException ex ){
          Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+ex.getMessage());
          Logger.getLogger(this.getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),ex);
        }
        // The pasted style is given a fresh id so it does not collide with existing global styles.
        String tmpName = "Copy of "+ ((Style)sm.getTemplateObject()).getId();
        String newName = tmpName;
        List styleList = StudioRepository.getInstance().getStyles();
        boolean foundAll = false;
        int count = 1;
        // Rescans every global style for each candidate name until none matches; e.g. with "Copy
        // of Base" and "Copy of Base 1" already taken, the loop tries both and settles on "Copy of
        // Base 2".
        while (!foundAll) {
            boolean found = false;
            for (Iterator i = styleList.iterator();i.hasNext();) {
                Style globalStyle = (Style) i.next();
                String styleId = globalStyle.getId();
                if (styleId.equals(newName))
                    found = true;
            }
            if (found) {
              newName = tmpName + " " + Integer.toString(count);
              count = count + 1;
            } else {
              foundAll = true;
            }
        }
        ((Style) sm.getTemplateObject()).setId(newName);
        cmd = new CreateStyleCommand((Style) sm.getTemplateObject());
        }
    else if (host instanceof VariableListModel) {
        // Only the first clone is pasted into a variable list, and it is cast to VariableModel.
        VariableModel vm = (VariableModel) clonedListToPaste.get(0);
        cmd = new CreateVariableCommand((TemplateVariable) vm.getTemplateObject());
        }
    else if (hostobj instanceof AltairTreePart){
        int position = -1;
        // Clones are checked against the element that will receive them before the command is
        // built.
        ActionUtils.cleanClonesOfUnavailableContexts(clonedListToPaste,(Element)host.getTemplateObject());
        cmd = new MultiCreateCommand(host, clonedListToPaste, position );
    }
    else {
        AltairEditPart part = (AltairEditPart)hostobj;
        AltairFigure animatableFigure = (AltairFigure)part.getFigure();
        //apply mouse cursor translation to compensate for the boundary of the parent elements.
        int parentX = 0;
        int parentY = 0;
        AltairElementModel element = (AltairElementModel)part.getModel();
        // Sums the top-left corners of the selected element and each ancestor up to, but not
        // including, the page; e.g. an element at (10,20) inside a parent at (100,50) gives
        // (110,70), so a press at (130,90) becomes (20,20).
        while (!(element instanceof AltairPageModel)){
            parentX+=element.getLayout().getBoundary().getTopLeft().x;
            parentY+=element.getLayout().getBoundary().getTopLeft().y;
            element = (AltairElementModel)element.getParent();
        }
        int mouseX = animatableFigure.getMousePressedLocationX()-parentX;
        int mouseY = animatableFigure.getMousePressedLocationY()-parentY;
        // The index is chosen from the press point expressed relative to the selected element.
        int position = ActionUtils.getInsertionIndex(mouseX,mouseY, (AltairElementModel)part.getModel());

        ActionUtils.cleanClonesOfUnavailableContexts(clonedListToPaste,(Element)host.getTemplateObject());
        cmd = new MultiCreateCommand(host ,  clonedListToPaste, position );
    }

    // A single pasted node names its tag in the undo label; otherwise the generic multi-paste
    // label is used.
    if (clonedListToPaste.size() == 1) {
        cmd.setLabel(StudioMessageBundle.getInstance().getMessage("commands.paste",new String[]{ ((AltairTemplateNode)clonedListToPaste.get(0)).getTag()}));
        }
    else {
        cmd.setLabel(StudioMessageBundle.getInstance().getMessage("commands.paste_multi"));
        }
    cmdstack.execute(cmd);
    }//end run()
}

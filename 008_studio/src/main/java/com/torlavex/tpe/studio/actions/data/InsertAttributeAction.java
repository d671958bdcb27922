/*
 * Offers an action that binds an attribute node dragged from the data source tree to the selected
 * template element. calculateEnabled takes the first selected model and rejects pages, the
 * template root and non-element nodes. It then records that element as the drop parent in the
 * shared DragedObject singleton and asks the document builder for query contexts reachable from
 * it. The action is enabled only when the dragged node's parent path matches one of those
 * contexts. run relies on the node cached by the last calculateEnabled call and executes a
 * SetAttributeCommand on the studio command stack.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.SetAttributeCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.AltairTemplateModel;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;
import com.torlavex.tpe.studio.views.dataSource.DataSourceView;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;
import com.torlavex.tpe.studio.views.dataSource.tree.TreeNode;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertAttributeAction extends SelectionAction {
	
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.InsertAttributeAction";
	/**
	 * Holds the selected model from the most recent calculateEnabled call; run reads it back, so
	 * run assumes that check saw the current selection.
	 */
	private AltairTemplateNode node = null;
	
	public InsertAttributeAction(IWorkbenchPart part) {
		super(part);
	}
	
	protected void init() {
        setId(ID);
        setText(StudioMessageBundle.getInstance().getMessage("context_menu.data.insert_attribute"));
        setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary
                .getImage("/icons/view16/schema_attribute.gif")));
    }
	
	protected boolean calculateEnabled() {
        node = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
        
        if (node == null) {
            return false;
        }
        
        if (node instanceof AltairPageModel) {
            return false;
        }
        
        if (node instanceof AltairTemplateModel){
        	return false;	
        }
        
        if (!(node instanceof AltairElementModel)){
        	return false;
        }
		
		Object draggedObj = DragedObject.getInstance().getDragedObject();	
		if (draggedObj instanceof TreeNode){
			TreeNode treeNode = (TreeNode)draggedObj;
			// The double negation reduces to this: go on only when the node is a container or a
			// hyperlink, comment, footnote, bookmark, region, text or include-file model.
			if( !( !(node.isContainer() || node instanceof AltairHyperlinkModel 
									 || node instanceof AltairCommentModel
									 || node instanceof AltairFootnoteModel
									 || node instanceof AltairBookmarkModel
									 || node instanceof AltairRegionModel
									 || node instanceof AltairTextModel
									 || node instanceof AltairIncludeFileModel)
							)
			){			
				// The parent is stored before the lookup because the call below reads it back as
				// its template element. It stays set even if a later check disables the action.
				DragedObject.getInstance().setParent((AltairElementModel)node);	
				// The exact class comparison rejects TreeNode subclasses, and the hasChildren test
				// admits only leaf nodes.
				if (TreeNode.class == draggedObj.getClass() && !treeNode.hasChildren()){			
					TreeNode dragged = (TreeNode)DragedObject.getInstance().getDragedObject();					
					if (treeNode.getParent() != null ){
						// The dragged node's own query path is passed as both path arguments,
						// together with the data source name and the element just stored as
						// parent.
						List<DataLink> contexts = StudioRepository.getInstance().getDocumentBuilder().findPossibleQueryContexts(
								treeNode.getQueryPath(), treeNode.getQueryPath(), DragedObject.getInstance().getDataSourceName(), 
								(Element)DragedObject.getInstance().getParent().getTemplateObject());
                        if (contexts == null || contexts.size() <= 0) {
                            return false;
                        }
                        // Elements that sit directly in a table are rejected even when contexts
                        // exist, and so are table, row and list elements themselves.
                        if (node.getParent() instanceof AltairTableModel) {
                            return false;
                        }				
                        if (node instanceof AltairTableModel || node instanceof AltairRowModel
                                || node instanceof AltairListModel) {
                            return false;
                        }
                        // For example, a dragged node whose parent has query path P enables the
                        // action only if some link's getAbsoluteQName() equals P. If no link
                        // matches, control falls through to false.
                        for (Iterator iterator = contexts.iterator(); iterator.hasNext();) {
                            DataLink dlink = (DataLink) iterator.next();
                            if (dragged.getParent().getQueryPath().equals(dlink.getAbsoluteQName())){
								return true;
							}								
                        }						
					}
				}
			}
		}	
		return false;
	}
	
	/**
	 * The action does nothing unless the drag started in the data source view. The attribute's
	 * query path, name and declaration go into the command with the cached node.
	 */
	public void run() {
		if( DragedObject.getInstance().getSource() instanceof DataSourceView){		
			Object draggedObj = DragedObject.getInstance().getDragedObject();
			TreeNode attributeElement = (TreeNode)draggedObj;		
			if (attributeElement != null){
				CommandStack stack = StudioRepository.getInstance().getCommandStack();		
				SetAttributeCommand setAttributeCommand = new SetAttributeCommand(
						attributeElement.getQueryPath(), attributeElement.getName(), attributeElement.getAttributeDecl(), (AltairElementModel)node, -1);		
				stack.execute(setAttributeCommand);
			}
		}
	}
}

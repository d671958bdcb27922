/*
 * Operation that replaces the template currently selected in the document specification tree with
 * the file at a stored path. execute hands off to redo, which reads the selection at call time
 * rather than at construction, so a later redo acts on whatever is selected then. An empty
 * selection or a node with no template returns CANCEL_STATUS. Otherwise the repository replaces
 * the template and OK_STATUS is returned. undo returns null without touching the repository.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.views.DocumentSpecificationView;
import com.torlavex.tpe.launcher.views.tree.node.TemplateTreeNode;
import com.torlavex.tpe.report.api.AltairTemplate;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

public class ReplaceTemplateOperation extends AbstractOperation implements Cloneable  {
    private String templatePath = null;

    /**
     * @param path path of the template that replaces the selected one
     */
    public ReplaceTemplateOperation(String path) {
        // Every instance gets the fixed label "label".
        super("label");
        templatePath = path;
    }

    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // The info argument is not forwarded; redo always receives null for it.
        return redo(monitor, null);
    }
    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        DocumentSpecificationView dsView = (DocumentSpecificationView) PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
        ISelection selection = dsView.getTreeView().getSelection();
        
        AltairTemplate template = null;
        if (!selection.isEmpty()) {
            // The first selected element is cast without a check, so it must be a
            // TemplateTreeNode.
            TemplateTreeNode templateNode = (TemplateTreeNode) ((IStructuredSelection) selection).getFirstElement();
            template = templateNode.getTemplate();
        }
        
        if (template == null) {
            return Status.CANCEL_STATUS;
        }

        AltairRepository.getInstance().replaceTemplate(template, templatePath);
        
        return Status.OK_STATUS;
    }
    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return null;
    }

}

/*
 * Context action on the document specification tree that starts the external studio executable on
 * the selected template's file. run looks the view up by its id, takes the first selected element
 * as a template node, reads the raw value of its "path" property and starts the process with the
 * file's absolute path. selectionChanged enables the action except in integrated run mode. Launch
 * failures are only logged and never shown to the user.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.views.DocumentSpecificationView;
import com.torlavex.tpe.launcher.views.tree.node.TemplateTreeNode;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

public class OpenTemplateInStudioEditor extends Action implements IActionDelegate {
    /**
     * These three fields are overwritten on every run and are read only inside run.
     */
    private TemplateTreeNode    templateNode    = null;
    private DocumentSpecificationView   dsView  = null;
    private AltairTemplate templ = null;

    public OpenTemplateInStudioEditor() {
        setText("Open in Editor");
        setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OPEN_MARKER"));
    }

    @Override
    public void run(IAction action) {

        //Find the active documentspecificationview
        dsView = (DocumentSpecificationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
        // The view must be open and the first selected element must be a TemplateTreeNode; run
        // checks neither before casting.
        ISelection selection = dsView.getTreeView().getSelection();
        templateNode = (TemplateTreeNode)  ((IStructuredSelection) selection).getFirstElement() ;   
        templ = templateNode.getTemplate();
        if (templ != null) {
            // The raw property value is used as it is, so it must already be a file path.
            String templatePath = templ.getProperty("path").getValue().getRawValue();
    
            // getAbsolutePath resolves a relative template path against the process working
            // directory.
            File file = new File(templatePath);
    
            try {
                // Nothing is inserted between the home directory and "studio", so the home value
                // must end with a separator. For example, home C:\A\ gives
                // C:\A\studio\tpe-studio.exe with the argument C:\t\x.dta, passed as one argument
                // so that a path with blanks stays whole on every system.
                Runtime.getRuntime().exec(new String[] {FileUtils.getAltairHome()+"studio"+File.separator+"tpe-studio.exe", file.getAbsolutePath()});
            } catch (IOException e) {
            	Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.open_template_in_studio.error_execute"));
            	Logger.getLogger(this.getClass()).debug(e);
            } catch (TRSException e) {
            	Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.open_template_in_studio.error_execute"));
            	Logger.getLogger(this.getClass()).debug(e);
            }
        }
    }
    
    public void selectionChanged(IAction action, ISelection selection) {
        // Enablement depends only on the run mode, not on what is selected.
        if(AltairRepository.getInstance().isIntegratedRunMode()) {
            action.setEnabled(false);//in integrated run mode, disable this action
        }
        else {
            action.setEnabled(true);
        }
                
    }
}

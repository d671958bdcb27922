/*
 * Presents one template as a multi-page editor: the first tab shows the template content, and each
 * further tab shows one master page. Every tab is a TemplateGraphicalEditor fed an
 * AltairPageEditorInput that pairs its page model with the whole template model. The constructor
 * builds one edit domain, gives it the palette, hands it to the StudioRepository singleton and
 * listens to its command stack, so all tabs share one undo history. init must run before
 * createPages because createPages reads the input stored there. Master page tabs are later found
 * by the identity of their page model, and saving goes through the repository and then clears the
 * dirty flag of every tab.
 */
package com.torlavex.tpe.studio.editor.editors;

import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.AltairEditorInput;
import com.torlavex.tpe.studio.editor.AltairPageEditorInput;
import com.torlavex.tpe.studio.editor.TemplateGraphicalEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.views.properties.StudioPropertyPage;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class StudioEditor extends MultiPageEditorPart implements IAdaptable, CommandStackListener
{
	public static final String ID = "com.torlavex.tpe.studio.editor.editors.StudioEditor";

	/**
	 * Being static final, the title is looked up once, when the class is initialised, and every
	 * editor instance reuses that string.
	 */
	private static final String TEMPLATE_CONTENT = StudioMessageBundle.getInstance().getMessage("studio_editor.template_page.title");

	private SelectionSynchronizer synchronizer = null;
	private AltairEditDomain domain = null;
	private PaletteRoot	 paletteRoot = null;
	private StudioOutline outlinePage = null;

	/**
	 * Assigned in init; createPages and addMasterPage read its model, so they need init to have
	 * run first.
	 */
	private AltairEditorInput input = null;




	//***********************************************
	// Constructors.
	//***********************************************

	public StudioEditor()
	{
		domain = new AltairEditDomain(this);
		// getPaletteRoot builds the StudioPalette lazily, so the domain and later PaletteRoot
		// adapter requests get the same instance.
		domain.setPaletteRoot(getPaletteRoot());

		// The repository is given this same domain, so commands it creates land on the stack this
		// editor listens to.
		StudioRepository.getInstance().setEditDomain(domain);
		// HERE WE SHOULD LISTEN ALSO TO THE COMMAND STACK TO DETERMINE IF THE FILE
		// HAS BEEN MODIFIED BY AN UNDO OR REDO
		// add our selves as a CommandStackListener
		domain.getCommandStack().addCommandStackListener(this);
	}
	
	
	//***********************************************
	// IEditorPart and overriden methods.
	//***********************************************


	/**
	 * Overridden to add <code>AltairEditorInput</code> support.
	 * @see MultiPageEditorPart#init(IEditorSite, IEditorInput)
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input)
		throws PartInitException
	{
		super.init(site, input);

		// The cast means only AltairEditorInput is accepted; any other input type fails with a
		// ClassCastException.
		this.input = (AltairEditorInput) input;
	}
	
	@Override
	protected void setInputWithNotify(IEditorInput input)
	{
	   super.setInputWithNotify(input);
	}

	/**
	 * Returns an appropriate adapter for this editor.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter)
	{

		// If we ask for IPropertySheetPage or PaletteRoot, handle it ourselves.
		if (adapter == IPropertySheetPage.class) return new StudioPropertyPage();
		// A property sheet request above gets a new StudioPropertyPage on every call, while the
		// palette is the single cached one; every other adapter is answered by the editor of the
		// active tab.
		if (adapter == PaletteRoot.class) return getPaletteRoot();

		// Otherwise, let the active page implement it.
		return getEditor(getActivePage()).getAdapter(adapter);
	}

	/**
	 * Creates the editor pages.
	 */
	@Override
	protected void createPages()
	{
		//add template content page...
		try
		{
			// This first page gets index 0, which removeMasterPage relies on when it switches tabs
			// before removing one.
			TemplateGraphicalEditor editorpage=new TemplateGraphicalEditor(this);
			AltairPageEditorInput pageditorinput=new AltairPageEditorInput();
			pageditorinput.setPageModel(input.getModel().getContent());
			pageditorinput.setTemplateModel(input.getModel());
			int index=this.addPage(editorpage,pageditorinput);
			setPageText(index,TEMPLATE_CONTENT);
			editorpage.setMultiPageEditorIndex(index);
			
			//create ui for pages.
			for (AltairTemplateNode node : input.getModel().getMasterPages().getChildren()) 
			{
				// The cast assumes every child of the master pages node is an
				// AltairMasterPageModel; any other node kind throws here.
				AltairMasterPageModel mpmodel=(AltairMasterPageModel)node;
				addMasterPage(mpmodel);
			}

		}
		catch (PartInitException e)
		{
			// Only a failure to add the content page reaches this dialog, because addMasterPage
			// catches and logs its own PartInitException.
			ErrorDialog.openError(getSite().getShell(),StudioMessageBundle.getInstance().getMessage("messages.studio_editor.open_error_title"), StudioMessageBundle.getInstance().getMessage("messages.studio_editor.open_error_description") ,e.getStatus());
		}
	}

	/**
	 * Saves the template and clears the dirty flag of all pages.
	 */
	public void doSave(IProgressMonitor monitor)
	{
   
		monitor.beginTask(StudioMessageBundle.getInstance().getMessage("messages.studio_editor.saving_document"), IProgressMonitor.UNKNOWN);
   
		// The repository persists the whole template; the tabs only track dirty state, which is
		// cleared below only when it reports success.
		boolean saved = StudioRepository.getInstance().save();
   
		monitor.done();
   
		if(saved)
		{
			for (int i=0; i<getPageCount(); i++)
			{
				// The cast holds because createPages and addMasterPage only ever add
				// TemplateGraphicalEditor pages.
				TemplateGraphicalEditor editor=(TemplateGraphicalEditor)getEditor(i);
				editor.setDirty(false);
			}
  
		}
		else
			// A close that asked for this save stops, so the unsaved template stays open.
			monitor.setCanceled(true);

	}

	/**
	 * Do "save as".
	 */
	public void doSaveAs()
	{
		// Unlike doSave there is no progress monitor; if saveas returns false, every tab stays
		// dirty.
		boolean saved=StudioRepository.getInstance().saveas();
		if(saved)
		{
			for (int i=0; i<getPageCount(); i++)
			{
				TemplateGraphicalEditor editor=(TemplateGraphicalEditor)getEditor(i);
				editor.setDirty(false);
			}
		}

	}

	/**
	 * Returns true if saveAs is allowed on this editor.
	 */
	@Override
	public boolean isSaveAsAllowed()
	{
		return true;
	}
	
	public SelectionSynchronizer getSelectionSynchronizer()
	{
		if (synchronizer == null)
		{
			// Created on first request; StudioOutline adds its tree viewer here so its selection
			// follows the other viewers.
			synchronizer = new SelectionSynchronizer();
		}

		return synchronizer;
	}
	
	private int getMasterPageIndex(AltairMasterPageModel mpmodel)
	{
		// Compares page models by identity, not equality, and returns the first matching tab, or
		// -1 when no tab holds that exact object, for example a master page that was already
		// removed.
		for (int i=0; i<getPageCount(); i++)
		{
			IEditorPart editor=getEditor(i);
			IEditorInput input=editor.getEditorInput();
			if (input instanceof AltairPageEditorInput)
			{
				AltairPageEditorInput pageinput=(AltairPageEditorInput)input;
				if(pageinput.getPageModel()==mpmodel){
					return i;
				}
			}
		}
		return -1;
	}
	
	public void addMasterPage(AltairMasterPageModel mpmodel)
	{
		
		//show the new added master page.
		AltairPageEditorInput mpinput=new AltairPageEditorInput();
		mpinput.setPageModel(mpmodel);
		mpinput.setTemplateModel(input.getModel());
		TemplateGraphicalEditor editorpage=new TemplateGraphicalEditor(this);
		int index=-1;
		try
		{
			// If adding fails, no tab exists; the failure is logged at info with its message and
			// at debug with the stack trace, and the method returns before setting any title.
			index = addPage(editorpage,mpinput);
		}
		catch (PartInitException e)
		{
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
			return;
		}
		setPageText(index,mpmodel.getLabel());
		// The tab remembers its own index, which is the one addPage just returned.
		editorpage.setMultiPageEditorIndex(index);
	}
	
	public void removeMasterPage(AltairMasterPageModel mpmodel)
	{
		int index=getMasterPageIndex(mpmodel);
		if(index!=-1)
		{
			// Switches to the content tab first so that the tab being removed is not the active
			// one.
			selectPage(0);
			removePage(index);
		}
	}
	
	public void selectMasterPage(AltairMasterPageModel mpmodel)
	{
		int index=getMasterPageIndex(mpmodel);
		if(index!=-1)
		{
			selectPage(index);
		}
	}
	
	public void updateMasterPageName(AltairMasterPageModel mpmodel)
	{
		int index=getMasterPageIndex(mpmodel);
		if(index!=-1)
		{
			// Renames the tab and brings it to the front.
			setPageText(index,mpmodel.getLabel());
			selectPage(index);
		}
	}

	public StudioOutline getOutlinePage()
	{
		if(outlinePage == null)
		{
			outlinePage = new StudioOutline(this);
		}
		return outlinePage;
	}

	public PaletteRoot getPaletteRoot()
	{
		if(paletteRoot == null)
			paletteRoot = new StudioPalette();
		return paletteRoot;
	}

	/**
	 * Both getters return the same AltairEditDomain, typed differently for different callers;
	 * getEditDomain cannot be overridden.
	 */
	public DefaultEditDomain getDefaultEditDomain()
	{
		return domain;
	}
   
	public final EditDomain getEditDomain()
	{
		return domain;
	}
	
	public void selectPage(int index)
	{
		this.setActivePage(index);
	}
	 
	public void commandStackChanged(EventObject event)
	{
		// Sets the site's selection to its own current value after every execute, undo or redo, so
		// listeners of that provider can pick up the changed model.
		getSite().getSelectionProvider().setSelection(getSite().getSelectionProvider().getSelection());
	}
	
	@Override
	public void dispose()
	{
		// release the repository
		super.dispose();
		// The repository's template is closed only after super.dispose has disposed the tabs.
		StudioRepository.getInstance().closeTemplate();
	}
	
	public List<AltairMasterPageModel> getMasterPageModels()
	{
		// Builds a new list on each call, in tab order, holding only those page models that are
		// master page models.
		List<AltairMasterPageModel> masterPageModels = new ArrayList<AltairMasterPageModel>();
		
		for (int i= 0; i<getPageCount(); i++)
		{
			IEditorPart editor=getEditor(i);
			IEditorInput input=editor.getEditorInput();
			if (input instanceof AltairPageEditorInput)
			{
				AltairPageEditorInput pageinput=(AltairPageEditorInput)input;
				if(pageinput.getPageModel() instanceof AltairMasterPageModel )
				{
					masterPageModels.add((AltairMasterPageModel)pageinput.getPageModel());
				}
			}
       	
		}
   	   
		return masterPageModels;
	}

	/**
	 * An inner class so it can reach the editor's palette root.
	 */
	public class AltairEditDomain extends DefaultEditDomain
	{
		public AltairEditDomain(IEditorPart editorPart)
		{
			super(editorPart);
		}

		@SuppressWarnings("nls")
		@Override
		public void loadDefaultTool()
		{
			//keeps the active tool activated between adds
			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			String sticky = store.getString("keepPalette");
			// Only the value choiceNotKeep restores the standard behaviour of returning to the
			// default tool; any other value, or an empty one, keeps the current tool.
			if (sticky != null && sticky.equals("choiceNotKeep"))
			{
				super.loadDefaultTool();
				return;
			}
			// Re-activating the current tool keeps it selected after an add, and re-applying the
			// palette viewer's active entry keeps the palette highlight in step with it.
			Tool t = getActiveTool();
			if (t != null)
			{
				setActiveTool(t);
				if (getPaletteViewer()!=null)
				{
					ToolEntry te = getPaletteViewer().getActiveTool();
					getPaletteViewer().setActiveTool(te);
				}
			}
			else
			{
				// With no active tool, the palette's default entry is activated, or no entry at
				// all if the palette has none; nothing happens while there is no palette viewer.
				if (StudioEditor.this.getPaletteRoot() == null ||  getPaletteViewer() == null) return;
				if (StudioEditor.this.getPaletteRoot().getDefaultEntry() != null)
					getPaletteViewer().setActiveTool(StudioEditor.this.getPaletteRoot().getDefaultEntry());
				else
					getPaletteViewer().setActiveTool(null);
			}
		}
	}

  
}

/*
 * Keeps the one shared state of the studio: the open template, its file URI, the graphical model
 * built from it, and the document builder that loads, saves and holds extracted resources. Loading
 * and creating first close the active editor, then build a fresh model from the builder, open an
 * editor on it and lay out its pages. Saving first passes a license check and then writes through
 * the builder. Changes that matter to the data-source view go out as NotifyStructure messages
 * through Observable, with the operations load, add, delete, focus and removeAll. Master pages and
 * data sources are changed in both the model and the active editor or view, so the two stay in
 * step.
 */
package com.torlavex.tpe.studio.repository;

import com.torlavex.licensing.License;
import com.torlavex.licensing.LicenseControl;
import com.torlavex.licensing.LicenseControlFactory;
import com.torlavex.licensing.LicenseException;
import com.torlavex.licensing.LicenseUnknownException;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.AltairEditorInput;
import com.torlavex.tpe.studio.editor.editors.StudioEditor;
import com.torlavex.tpe.studio.editor.layout.PageLayoutManager;
import com.torlavex.tpe.studio.handlers.LauncherInteraction;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.SchemaModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;
import com.torlavex.tpe.studio.utils.StudioConstants;
import com.torlavex.tpe.studio.utils.StudioConstants.ExecuteOperation;
import com.torlavex.tpe.studio.views.dataSource.NotifyStructure;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.List;
import java.util.Observable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.progress.IProgressService;

public class StudioRepository extends Observable
{
  /**
   * Created lazily in getInstance; exists() lets callers test for it without creating it.
   */
  private static StudioRepository instance = null;

  /**
   * URI of the file the open template was loaded from or last saved to; it is null for a new,
   * unsaved template and after closeTemplate, which makes save() go through saveas().
   */
  private URI templatePath = null;
  /**
   * The open template; load and create set it, and it is set to null when either fails and on
   * closeTemplate.
   */
  private Template template = null;
  private boolean stickyPalette = true;

  /**
   * Replaced with a new instance on every load or create; all the add and remove methods below act
   * on whichever instance is current.
   */
  private AltairTemplateModel model = null;

  /**
   * Built once in the constructor and shared by every load, create and save; its workspace holds
   * the resources extracted from the open template and is emptied by clean().
   */
  private TemplateDocumentBuilder builder = null;

  /**
   * Static so setConfigurer can be called before the singleton exists; while it is null,
   * updateTitle does nothing.
   */
  private static IWorkbenchWindowConfigurer configurer = null;

  /**
   * Used for the initial layout after a load or create, and to size and place new master pages.
   */
  private PageLayoutManager pagelayoutmgr = new PageLayoutManager();

  /**
   * Set only by setEditDomain; getCommandStack dereferences it, so it must be set before that
   * call.
   */
  private DefaultEditDomain domain = null;

  /**
   * Only stored and returned by this class; nothing here opens it.
   */
  private URI templateToOpen = null;
  
  // License

  private License license = null;

  /**
   * Obtained in checkLicense; getSupportText returns an empty string until then.
   */
  private LicenseControl licenseControl = null;
  
  public static boolean
  exists()
  {
    if (instance != null)
      return true;
    else
      return false;
  }

  /**
   * If the constructor throws, the assignment never happens, so instance stays null and the next
   * call tries again.
   */
  public static StudioRepository
  getInstance()
  {
    if (instance == null)
      instance = new StudioRepository();

    return instance;
  }

  private
  StudioRepository()
  {
    try
    {
      // The builder's working directory is a fixed subdirectory of the user's home directory.
      builder =
        new TemplateDocumentBuilder(System.getProperty("user.home") +
          File.separatorChar + "torlavex");
    }
    catch (Exception e)
    {
      // The failure is logged as a message at INFO and with its stack at DEBUG, then rethrown
      // unchecked, so getInstance fails.
      Logger.getLogger(getClass()).info
      (
        StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_instantiate") +
        e.getMessage()
      );

      Logger.getLogger(getClass()).log(Level.DEBUG,
        StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_instantiate"),
        e
      );

      throw new RuntimeException(e);
    }
  }

  public TemplateDocumentBuilder
  getNewTemplateBuilder() throws TemplateException
  {
  	// Each new builder gets its own directory, named by the current time in milliseconds, under
  	// the same home subdirectory, so it does not share the main builder's workspace.
  	return new TemplateDocumentBuilder(System.getProperty("user.home") + File.separatorChar + "torlavex" + File.separatorChar + System.currentTimeMillis());
  }

  public boolean
  saveTemplate(URI path)
  {
    // Need to be registered first
    if (license == null) {
      try {
        // On success license becomes non-null, so later saves skip this block; on failure the save
        // stops before anything is written.
        StudioRepository.getInstance().checkLicense();
      } catch (TRSException e) {
        Logger.getLogger(this.getClass()).info(e.getMessage());
        Logger.getLogger(this.getClass()).debug("",e);
        String title = StudioMessageBundle.getInstance().getMessage("messages.studio_repository.license.no_license");
        MessageDialog.openError(null, title, e.getMessage());
        return false;
      }
    }
    
    try
    {
      // The URI goes into the recently used list before the write, so it is recorded whether or
      // not the write succeeds.
      if (path != null)
        MRU.getInstance().addFile(path.toString());
        
      builder.saveToFile(template, path.getPath());
      // Only after a successful write do the stored path and the window title move to the new
      // location.
      templatePath = path;
      updateTitle();
    }
    catch (Exception e)
    {
      // Any failure is logged and shown in a dialog and returns false, leaving templatePath and
      // the launcher unchanged.
      String message = 
        StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_save_template")
        + e.getMessage();
      
      Logger.getLogger(getClass()).info(message);
      Logger.getLogger(getClass()).log(Level.DEBUG, message, e);
      
      String title =
        StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error");      
      MessageDialog.openError(null, title, message);
      return false;
    }
    // The launcher hears about the file only after a successful write.
    updateDocumentSpecification();
    return true;
  }
  
  private void
  updateDocumentSpecification()
  {
    // Passes the file-system path of templatePath, which is only reached after a save has set it.
    LauncherInteraction.updateDocumentSpecification(templatePath.getPath());
  }

  public AltairTemplateModel
  getModel()
  {
    return model;
  }

  public Shell getShell()
  {
    // In SWT, getActiveShell returns null when no shell of the application has focus.
    return Activator.getDisplay().getActiveShell();
  }

  /**
   * This returns true when no editor is active. Otherwise the builder workspace is cleaned once the
   * editor has closed. A false result means the close was refused, and the loaders then abort.
   */
  public boolean
  closeEditors()
  {
    IEditorPart editor = PlatformUI.getWorkbench()
      .getActiveWorkbenchWindow().getActivePage().getActiveEditor();

    if (editor == null)
    	return true;
    
    IWorkbenchPage page = PlatformUI.getWorkbench()
      .getActiveWorkbenchWindow().getActivePage();
    // Closing with save set to true may ask the user to save; if they cancel, nothing is cleaned
    // and false goes back to the loaders.
    if (!page.closeEditor(editor, true))
    	return false;
    // The builder workspace is emptied only after the editor has actually closed.
    clean();
    return true;
  }

  /**
   * Opens the editor by its id without activating it, then gives it focus. A PartInitException is
   * only logged, so callers go on to layout, and the title is updated either way.
   */
  private void
  openEditor(AltairEditorInput input)
  {
    IWorkbenchPage page = PlatformUI.getWorkbench()
        .getActiveWorkbenchWindow().getActivePage();

    try
    {
      page.openEditor(input, "com.torlavex.tpe.studio.editor.editors.StudioEditor", false);
      page.findEditor(input).setFocus();
    }
    catch (PartInitException e)
    {
      Logger.getLogger(getClass()).info
      (
        StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_open_editor") +
        e.getMessage()
      );

      Logger.getLogger(getClass()).log(Level.DEBUG,
        StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_open_editor"),
        e
      );
    }

    updateTitle();
  }

  /**
   * The order matters: the old editor closes and the workspace is cleaned before the new model and
   * template are built, resources are extracted before assign, and the editor is open before
   * performInitialLayout runs.
   */
  private void loadTemplateImpl(final URI templatePath)
  {
    try
    {
    	// If the user refuses to close the current editor, the load stops here with all state
    	// unchanged.
    	if (!closeEditors())
    		return;
    	
      System.gc(); // Garbage collect before load new document

      // Set before the file is read, so after a failed load it still names the file that failed.
      this.templatePath = templatePath;
      final AltairEditorInput input;

      Logger.getRootLogger().info
      (
        StudioMessageBundle.getInstance().getMessage("messages.loading_document_template",
          new String[]{ templatePath.toString() })
      );
      
      model = new AltairTemplateModel(builder);

      template = builder.loadFromFile(templatePath.getPath());

      builder.extractAllResources(template);
      
      model.assign(template);
      
      input = new AltairEditorInput(templatePath.toString());
      input.setModel(model);
      openEditor(input);

      model.performInitialLayout(pagelayoutmgr);

      Logger.getRootLogger().info(StudioMessageBundle.getInstance().getMessage("messages.open_template_document_success", new String[]{templatePath.toString()}));
    	// The file is marked as used in the recently used list only after the whole load has
    	// succeeded.
    	MRU.getInstance().setUsed(this.templatePath.toString());
    }
    catch (Exception e)
    {
      template = null;

      // A file that fails to load is dropped from the recently used list.
      MRU.getInstance().remove(templatePath.toString());

      String message = StudioMessageBundle.getInstance().getMessage("messages.load_template_error_message");
      
      // Details of the exception go only to the DEBUG log; the dialog shows a fixed message.
      Logger.getLogger(getClass()).debug(message, e);

      MessageDialog dialog = new MessageDialog(getShell()                         ,
                                               StudioMessageBundle.getInstance().getMessage("messages.load_template_error"),
                                               null                   ,
                                               message                  ,
                                               MessageDialog.ERROR    ,
                                               new String[]
                                               {
                                                 StudioMessageBundle.getInstance().getMessage("dialogs.ok_button")
                                               } ,
                                               0)                     ;
      dialog.open();
    }
  }

  /**
   * Runs the load on the UI thread under the workbench progress service with an indeterminate
   * monitor, then tells observers to reload the schema view.
   */
  public void loadTemplate(URI templatePath){
  	final URI path = templatePath;
    System.gc(); // Garbage collect before load new document
  	IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
    try
    {
      progressService.runInUI(PlatformUI.getWorkbench().getProgressService(),
                       new IRunnableWithProgress() {
                           public void run(IProgressMonitor monitor) 
                           {
                               String message = 
                                StudioMessageBundle.getInstance().getMessage("messages.studio_editor.loading_document");    
                               monitor.beginTask(message, IProgressMonitor.UNKNOWN);
                               loadTemplateImpl(path);                                   
                               monitor.done();                                                                      
                           }
                       },
                       null);
      
      
      // loadTemplateImpl catches its own exceptions, so this also runs after a failed load and
      // passes whatever template is current then, which is null after a load error.
      updateSchemaView();
      
    }
    catch (InvocationTargetException e1)
    {
      // Only errors raised outside loadTemplateImpl get here; they are logged, not shown.
      Logger.getLogger(getClass()).info(
          StudioMessageBundle.getInstance().getMessage("messages.exception.load.message") + e1.getMessage());
      Logger.getLogger(getClass()).log(Level.DEBUG, 
          StudioMessageBundle.getInstance().getMessage("messages.exception.load.message"), e1);
    }
    catch (InterruptedException e1)
    {
      Logger.getLogger(getClass()).log(Level.DEBUG, 
          StudioMessageBundle.getInstance().getMessage("messages.exception.load.message"), e1);
    }            
  }
  
  public void updateSchemaView()
  {
  	NotifyStructure nf = new NotifyStructure();
  	nf.setOperation(ExecuteOperation.load);
  	nf.setInfo(template);
  	// Observable notifies only after setChanged, so every notifier in this class pairs the two
  	// calls; here the payload is the whole template, with the operation load.
  	setChanged();
  	notifyObservers(nf);
  }

  /**
   * Builds an untitled template and opens it the same way a load does, but it starts from a
   * default file or an empty template and keeps no path.
   */
  public void
  createNewTemplate()
  {
    System.gc(); // Garbage collect before load new document

    try
    {
    	if (!closeEditors())
    		return;
    		
      final AltairEditorInput input;
      model = new AltairTemplateModel(builder);
      
      System.gc(); // Garbage collect before load new document
      
      // If the NORMAL_TEMPLATE_DTA file exists, it is the starting point; otherwise the builder
      // creates an empty template.
      if (FileUtils.fileExists(StudioConstants.NORMAL_TEMPLATE_DTA))
        template = builder.loadFromFile(StudioConstants.NORMAL_TEMPLATE_DTA);
      else
        template = builder.create();
      
      builder.extractAllResources(template);
      
      model.assign(template);
       
      // The editor input gets a fixed label, because there is no file path.
      input = new AltairEditorInput("<new document template>");
      input.setModel(model);
      openEditor(input);

      // A null path makes save() on this template go through saveas().
      templatePath = null;
      updateTitle();

      model.performInitialLayout(pagelayoutmgr);
      
      // Unlike loadTemplate, the view is notified inside the try, so a failed create sends no load
      // notification.
      updateSchemaView();
    }
    catch (Exception e)
    {
      template = null;

      Logger.getLogger(getClass()).log(Level.DEBUG,
        StudioMessageBundle.getInstance().getMessage("messages.load_template_error"), e
      );

      MessageDialog dialog = new MessageDialog(
        Activator.getDisplay().getActiveShell(),
        StudioMessageBundle.getInstance().getMessage("messages.load_template_error")            ,
        null                   ,
        StudioMessageBundle.getInstance().getMessage("messages.load_template_error_message")    ,
        MessageDialog.WARNING  ,
        new String[]
        {
          StudioMessageBundle.getInstance().getMessage("dialogs.ok_button")
        } ,
        0)                     ;
      dialog.open();
    }
  }
  
  /**
   * Sends a focus message with the given string as its payload; nothing here checks the string
   * against the template.
   */
  public void focusSelectedDataSource(String selected)
  {
  		NotifyStructure nf = new NotifyStructure();
    		nf.setOperation(ExecuteOperation.focus);
    		nf.setInfo(selected);
    		setChanged();
    		notifyObservers(nf);
  }
  private void addDataSourceView(ModelSchema schema, DataSource dataSource)
  {
  	NotifyStructure nf = new NotifyStructure();
  	nf.setOperation(ExecuteOperation.add);
    try {
      // The payload is the schema's entry path in the template's loader, looked up by the schema
      // URI.
      nf.setInfo(template.getLoader().getEntryPath(schema.getURI()));
    } catch (TemplateException e) {
      MessageDialog dialog = new MessageDialog(
          getShell()             ,
          StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_add_datasource"),
          null                   ,
          StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_add_datasource_message"),
          MessageDialog.ERROR,
          new String[]
                     {
                       StudioMessageBundle.getInstance().getMessage("dialogs.ok_button")
                     } ,
          0)                     ;
                  dialog.open();
      Logger.getLogger(getClass()).log(Level.DEBUG,
          StudioMessageBundle.getInstance().getMessage("studio_repository.exceptions.messages.cannot_add_datasource"),
          e);
    }
  	// The name field carries the data source ID, the same value removeDataSourceView later sends
  	// to delete the entry.
  	nf.setDataSourceType(schema.getType());
		nf.setName(dataSource.getDataSourceID());
  	setChanged();
  	notifyObservers(nf);
  }
  
  private void removeDataSourceView(DataSource dataSource)
  {
  	NotifyStructure nf = new NotifyStructure();
  	nf.setOperation(ExecuteOperation.delete);
  	nf.setInfo(dataSource.getDataSourceID());
  	setChanged();
  	notifyObservers(nf);
  }
  public Template
  getTemplate()
  {
    return template;
  }

  /**
   * Clears the workspace and the template state, tells observers to remove all entries, and resets
   * the title; the editor itself is not closed here.
   */
  public void
  closeTemplate()
  {
  	 System.gc();
    //close the PDF view   
    LauncherInteraction.closeTemplate();
    
    // Empties the builder workspace while the template is still set, before the fields are reset.
    clean();
    template = null;
    templatePath = null;
    
    
    //close the schema view
    NotifyStructure nf = new NotifyStructure();
    nf.setOperation(ExecuteOperation.removeAll);
    setChanged();
    notifyObservers(nf);
    
       
    // With templatePath now null, the title is filled with an empty string.
    updateTitle();
  }

  public URI
  getTemplatePath()
  {
    return templatePath;
  }

  public TemplateDocumentBuilder
  getDocumentBuilder()
  {
    return builder;
  }

  /*
   * Template manipulation
   */
  public AltairMasterPageModel
  addNewMasterPage(String name)
  {
    // The new page is sized and laid out at 0,0 before the editor sees it; the active editor must
    // be a StudioEditor for the cast below to succeed.
    AltairMasterPageModel mpmodel = model.createMasterPage(name);

    pagelayoutmgr.resize(mpmodel, 0);
    pagelayoutmgr.updateLayout(mpmodel, 0, 0);
    
    StudioEditor meditor = 
      (StudioEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
          .getActivePage().getActiveEditor();
    
    meditor.addMasterPage(mpmodel);
    meditor.selectMasterPage(mpmodel);
    return mpmodel;
  }
  
  public int
  addMasterPage(AltairMasterPageModel mpmodel, int index)
  {
    // Puts an existing page model back at index; unlike addNewMasterPage, no layout is done and
    // the page is not selected.
    model.addMasterPage(mpmodel, index);

    StudioEditor meditor = 
      (StudioEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
          .getActivePage().getActiveEditor();
      meditor.addMasterPage(mpmodel);
  
    return 0;
  }

  public int
  removeMasterPage(AltairMasterPageModel mpmodel)
  {
    model.removeMasterPage(mpmodel);

    StudioEditor meditor = 
      (StudioEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
          .getActivePage().getActiveEditor();
    meditor.removeMasterPage(mpmodel);
    return 0;
  }

  public StyleModel
  addNewStyle(Style style)
  {
    return model.createStyle(style);
  }

  public List<Style>
  getStyles()
  {
    return template.getStyles();

  }
  public DataSourceModel
  addNewDatasource(DataSource data)
  {
    // The model node is created first; then observers get an add message built from the data
    // source's own schema.
    DataSourceModel dsmodel = model.createDataSource(data);
    addDataSourceView(data.getModelSchema(), data);
    return dsmodel;
  }

  public void
  addDatasource(DataSourceModel dsmodel, int index)
  {
    model.addDatasource(dsmodel, index);

    // The DataSource is taken back from the node's template object to rebuild its view entry.
    DataSource ds = (DataSource) dsmodel.getTemplateObject();
    addDataSourceView(ds.getModelSchema(), ds);
  }

  public int
  removeDatasource(DataSourceModel dsmodel)
  {
    // The index the model reports can be passed to addDatasource as its position to put the node
    // back in the same place.
    int index = model.removeDatasource(dsmodel);
    removeDataSourceView((DataSource) dsmodel.getTemplateObject());
    return index;
  }

  public SchemaModel
  addNewSchema(ModelSchema schema)
  {
    return model.createSchema(schema);
  }

  public VariableModel
  addNewVariable(TemplateVariable variable)
  {
    return model.createVariable(variable);
  }

  public static void
  setConfigurer(IWorkbenchWindowConfigurer configurer)
  {
    StudioRepository.configurer  = configurer;
  }

  private void
  updateTitle()
  {
    if (configurer == null)
      return;

    String value = "";
    if (templatePath != null)
    {
      // new File(URI) needs a file: URI; for example file:/tmp/a.dta shows as /tmp/a.dta on a Unix
      // system.
      value = (new File(templatePath)).getPath();
    }
    configurer.setTitle(StudioMessageBundle.getInstance().getMessage("TPE.workbench.title", new String[]{value}));
  }

  public boolean
  save()
  {
    if (templatePath == null)
      return saveas();
    
    return saveTemplate(templatePath);
  }

  /**
   * Returns false when the dialog is cancelled or overwriting is declined; otherwise what
   * saveTemplate() returned.
   */
  public boolean
  saveas()
  {
    // Stays 0 when the file is new, so only an existing file can lead to a refusal.
    int answer = 0;

    Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    FileDialog fd = new FileDialog(shell, SWT.SAVE);

    fd.setText(StudioMessageBundle.getInstance().getMessage("studio_repository.saveas.title"));
    // The filter only narrows what the dialog lists; no extension is added to the chosen name.
    fd.setFilterExtensions(new String []{"*.dta"});
    String selected = fd.open();

    if (selected == null)
    {
      return false;
    }
    else
    {
      if (FileUtils.fileExists(selected))
      {
        MessageDialog dialog = new MessageDialog(shell             ,
                StudioMessageBundle.getInstance().getMessage("messages.studio_repository.saveas.confirmation"),
                                                 null                   ,
          StudioMessageBundle.getInstance().getMessage("messages.studio_repository.saveas.override_existing"),
                                                 MessageDialog.QUESTION ,
                                                 new String[]
                                                 {
                                                   StudioMessageBundle.getInstance().getMessage("dialogs.yes_button"),
                                                   StudioMessageBundle.getInstance().getMessage("dialogs.no_button")
                                                 },
                                                 0)                     ;

        answer = dialog.open();

        // Button 0 is Yes; any other result, including closing the dialog, aborts the save.
        if (answer != 0)
         return false;
      }

      File f = new File(selected);
      // Converted to a file URI so that saveTemplate stores it as the new templatePath.
      return saveTemplate(f.toURI());
    }
  }

  public void setEditDomain(DefaultEditDomain domain) {
    this.domain = domain;
  }

  public CommandStack getCommandStack() {
    return domain.getCommandStack();
  }

  public void setTemplateToOpen(URI templateToOpen) {
    this.templateToOpen = templateToOpen;
  }

  public URI getTemplateToOpen() {
    return templateToOpen;
  }
  
  public boolean isStickyPalette()
  {
	  return stickyPalette;
  }
  
  public void setStickyPalette(boolean stickyPalette)
  {
	  this.stickyPalette = stickyPalette;
  }
 
  public void clean() {
    // Called after an editor closes and from closeTemplate.
    builder.cleanWorkSpace();    
  }
  
  /**
   * Gets a license control with a fixed expiry and no heartbeat listener, then asks for a license
   * keyed by the OS user name, or by a default when that property is unset. The one-element array
   * is passed to newLicense, and its first entry is logged as the days left.
   */
  public void checkLicense() throws TRSException
  {    
    int nLicenseDays[] = new int[1];
    // set expiration date of the SDK (e.g: 2008-12-01)
    int[] date = {2008, 12, 1};      
     // license code (placeholder)
     int LICENSE_CODE_FILE[] = { 0 };
     
		try
		{
			//  specify the Date as expiry date
		  licenseControl = LicenseControlFactory.getLicenseControl(null,date);
	    // set heartbeat listener
			licenseControl.setHeartbeatListener(null);
		  
		  
		  String key = System.getProperty("user.name", "defaultUserName");    
		  license = LicenseControlFactory.newLicense(LICENSE_CODE_FILE, key, 1, 1, 0, nLicenseDays);
		   
      // A null license is reported as a LicenseUnknownException.
      if (license == null)
        throw new LicenseUnknownException(
          StudioMessageBundle.getInstance().getMessage("messages.studio_repository.license.null_license"));
  		
  		license.Out();
		}
		catch(LicenseException e)
		{
		  // On failure license is reset to null, so saveTemplate runs the check again next time;
		  // the license error is carried in the TRSException.
		  license = null;
		  throw new TRSException(e.getLicenseError(), e);
		}
		
		if(license == null)
		  throw new TRSException(StudioMessageBundle.getInstance().getMessage("exception.license_error"));
    
		if(nLicenseDays.length > 0)
		{
		  String daysleft = Integer.toString(nLicenseDays[0]);
	      // A failure while logging is only printed, so the message about days left can never fail
	      // the check.
	      try
          { 
                Logger.getLogger(getClass()).info(
                      StudioMessageBundle.getInstance().getMessage(
                        "messages.studio_repository.license.license_valid",
                        new String[]{ daysleft }));
          } catch (Throwable t)
          {
            t.printStackTrace();
          }
		}
  }
  
  /**
   * @return String License Support Text
   */
  public String getSupportText()
  {
    // Until checkLicense has obtained a control, the text is empty; after that it is two lines,
    // the support ID and the support password.
    if(licenseControl == null)
      return "";
    
     String supportText = "";
     supportText += "Support ID           : " + licenseControl.getSupportId() + " \n";
     supportText += "Support password     : " + licenseControl.getSupportPassword();
     return supportText;
  }
	
}

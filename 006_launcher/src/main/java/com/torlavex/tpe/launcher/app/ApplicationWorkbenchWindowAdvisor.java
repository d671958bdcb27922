/*
 * Configures the main launcher window and drives document generation from the command line.
 * preWindowOpen sizes and titles the window and subscribes this advisor to AltairRepository.
 * postWindowOpen then parses the arguments, which may load a specification or run the tau wizard
 * and generate a document with the window hidden; after that it decides whether the intro page
 * shows. update keeps the title in step with the loaded report, and preWindowShellClose refuses to
 * close while a run is in progress.
 */
package com.torlavex.tpe.launcher.app;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.altairhandlers.GenerateDocumentHandler;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.tauwizard.AltairWizardDialog;
import com.torlavex.tpe.launcher.tauwizard.TauWizard;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.intro.IIntroPart;

/**
 * An adviser for the workbench window
 *
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor implements Observer {
  //used to handle command line state analyzes
  enum CommandLineState {normal, dsname, extra_param,show_results, tau};

  /**
   * Set in preWindowOpen; handleCommandLine and update both write through it.
   */
  private IWorkbenchWindowConfigurer configurer = null ;
  /**
   * Set by -ds or -tau and cleared by -show; while it is true after parsing, the window stays
   * hidden.
   */
  private boolean runWithArguments = false ;
  /**
   * Cleared by -err, which makes generation first check that the specification is configured.
   */
  private boolean ignore_errors = true;
  /**
   * Starts true; a failed -ds load, a cancelled tau wizard or a wizard request to open the
   * launcher clears it, and generation needs it true.
   */
  private boolean isLoaded = true ;

  /**
   *
   * @param configurer - 
   */
  public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
    super(configurer);
  }

  public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
    return new ApplicationActionBarAdvisor(configurer);
  }

  /**
   * Set the programe parameters including launch of a wizard
   */
  private void handleCommandLine(){
    // A small state machine reads the arguments: -ds or -tau makes the next argument a path or tau
    // parameter, and the argument after that is read as an option. Example: -ds a.dsx -err loads
    // a.dsx, clears ignore_errors and returns to normal.
    CommandLineState state = CommandLineState.normal ;
    for(String cmdarg: Platform.getCommandLineArgs()){
      if(state == CommandLineState.normal){ 
	      if(cmdarg.equals("-noresult")){
	        AltairRepository.getInstance().setShowResults (false);
	      }
	      else if(cmdarg.equals("-ds")){
		      state = CommandLineState.dsname ;
	      }else if(cmdarg.equalsIgnoreCase("-tau")){
        		state = CommandLineState.tau ;
          } else if(new File(cmdarg).isFile() && FileUtils.getFileExtension(cmdarg).equalsIgnoreCase("dsx")){
	        File docSpec = null;
	        try{
	          docSpec = new File (cmdarg);
	          AltairRepository.getInstance().loadReport(docSpec.toURI().toString()) ;
	        }catch (TRSException e) {
	          Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().
	              getMessage("app.application_workbench_window_advisor.error_load_report", 
	                  new String[]{docSpec.toURI().toString()}));
	          Logger.getLogger(this.getClass()).debug(e);
	        }
        }
      }
      else if(state == CommandLineState.dsname){
        // Set before the load, so a failed load still counts as argument mode; the final step then
        // creates a new specification and shows the window.
        runWithArguments = true ;
        URI rpturi = new File(cmdarg).toURI();
        try{
        	AltairRepository.getInstance().loadReport(rpturi.toString());
        }
      catch (TRSException e) {
        Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().
            getMessage("app.application_workbench_window_advisor.error_load_report", 
            		new String[]{rpturi.toString()}));
        Logger.getLogger(this.getClass()).debug(e);
        isLoaded=false;
      }
        state = CommandLineState.extra_param ;
    }
      else if(state == CommandLineState.tau) {
      runWithArguments = true ;
      TauWizard tauWizard= new TauWizard(cmdarg);
      Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      AltairWizardDialog wiz = new AltairWizardDialog(shell, tauWizard);
	    // The dialog is created, the splash ended and the main shell hidden, so only the wizard is
	    // visible while it runs.
	    wiz.create();
	    Platform.endSplash();
	    configurer.getWindow().getShell().setVisible(false);
	    int res_wizard = wiz.open();
      // 0 is Window.OK; any other result closes the main shell and returns before the generation
      // step.
      if (res_wizard==0){      
        // With publish off, isLoaded is false, so the final step calls createDocumentSpecification
        // and shows the window instead of generating.
        isLoaded=TauWizard.getData().isPublish();
        // Asking for the launcher clears both flags, so the window opens with the wizard's
        // specification and nothing is generated.
        if (TauWizard.getData().getOpenLauncher()){
          isLoaded=false;
          runWithArguments=false;
		    }
        AltairRepository.getInstance().setDocumentSpecification(TauWizard.getData().getDocSpec());
        String saveTo = TauWizard.getData().getDocSpecPath();
        // In this branch the specification is always saved to the wizard's path; save-for-later
        // also makes that the current report path and clears the dirty flag.
        AltairRepository.getInstance().saveReport(new File(saveTo).toURI().toString());
	      if (TauWizard.getData().getSaveForLater()){
	        AltairRepository.getInstance().setReportPath(new File(saveTo).toURI().toString());
		      AltairRepository.getInstance().notifyDocChanged();
		      AltairRepository.getInstance().setDirty(false );
	      }
	      state = CommandLineState.extra_param ;
      }else{
        Activator.getActiveWorkbenchShell().close();
        isLoaded=false;
        return;
      }
    }
      else if(state == CommandLineState.extra_param){
      // Any argument in this state is consumed, but only -err and -show have an effect.
      if(cmdarg.equals("-err")){
        ignore_errors = false;
      }else if(cmdarg.equals("-show")){
        runWithArguments = false;          
      }
      state = CommandLineState.normal ; 
    }
  
  }
    // Generation runs only when the arguments asked for it and the specification loaded; the
    // launcher source is set to AltairLauncherSource.doors first.
    if(runWithArguments && isLoaded){
      AltairRepository.getInstance().setLauncherSource(AltairRepository.AltairLauncherSource.doors);
      // With -err, an unconfigured specification is logged and runWithArguments is cleared, so the
      // window is shown instead; without -err, generation starts at once.
      if (!ignore_errors){
        if (!AltairRepository.getInstance().getEngine().
            isDocumentConfigured(AltairRepository.getInstance().
                getDocumentSpecification())){
          Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().
              getMessage("app.application_workbench_window_advisor.error_is_document_configured"));
          runWithArguments = false;
        }else{
          GenerateDocumentHandler generateDoc = new GenerateDocumentHandler (true);
          try {
            generateDoc.execute(new ExecutionEvent()) ;
          } catch (ExecutionException e) {
            Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().
                getMessage("app.application_workbench_window_advisor.error_generate_report"));
            Logger.getLogger(this.getClass()).debug(e);
          }
        }        		          
      }else{
        GenerateDocumentHandler generateDoc = new GenerateDocumentHandler (true);
        try {
          generateDoc.execute(new ExecutionEvent()) ;
        } catch (ExecutionException e) {
          Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().
              getMessage("app.application_workbench_window_advisor.error_generate_report"));
          Logger.getLogger(this.getClass()).debug(e);
        }
      }
    }else if(runWithArguments){
      runWithArguments = false;
      AltairRepository.getInstance().createDocumentSpecification () ;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.application.WorkbenchPartAdvisor#preWindowOpen()
   */
  public void preWindowOpen() {
    super.preWindowOpen () ;
    
    configurer = getWindowConfigurer();
    configurer.setInitialSize(new Point(800, 800));
    configurer.setShowCoolBar(true);
    configurer.setShowStatusLine(true);
    configurer.setTitle(TRSMessageBundle.getInstance().getMessage("app.application_workbench_window_advisor.window_title_new"));
    // Subscribing comes after configurer is set, because update writes the title through it.
    AltairRepository.getInstance().addObserver(this) ;
  }
  
  public void postWindowOpen(){
    // Parsing runs here, after the window exists, because the tau wizard uses the active window's
    // shell and hides the main shell.
    handleCommandLine() ;
    Shell mainShell = configurer.getWindow().getShell();
    // A cancelled tau wizard has already closed the shell, so a null or disposed shell ends the
    // method here.
    if (mainShell == null || mainShell.isDisposed()){
      return;
    }
    mainShell.setVisible (!runWithArguments);
    //Check to see whether intro page should be opened or not
    IPreferenceStore store = Activator.getDefault().getPreferenceStore();
    // With no stored startup_flag the intro is left alone; "true" shows it, and any other value
    // closes it if it is open.
    if(store.contains("startup_flag")){
    	String startupFlag = store.getString("startup_flag");
    	if(startupFlag.equals("true")){
        	PlatformUI.getWorkbench().getIntroManager().showIntro(null, false);
        }else{
    		IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
    		if(intro!=null){
    			PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
    		}
    	}
    }
  }

  /**
   * Handles closing
   */
  public boolean preWindowShellClose() {
    // Returning false vetoes the close for as long as the repository reports a run in progress.
    if(AltairRepository.getInstance().isRunning()){
      MessageBox msgBox = new MessageBox(Display.getCurrent ().getActiveShell(), SWT.ICON_ERROR | SWT.OK) ;
      msgBox.setMessage(TRSMessageBundle.getInstance().getMessage("dialogs.pre_close_in_progress")) ;
      msgBox.setText(TRSMessageBundle.getInstance().getMessage("dialogs.pre_close")) ;
      msgBox.open() ;
      return false ;
    }else{
      return true ;
    }
          
  }



  /* (non-Javadoc)
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  public void update(Observable o, Object notification) {

  		// Notifications from other observables are ignored, and property changes do not affect the
  		// title.
  		if (!(o instanceof AltairRepository)){
  			return ;
  		}

  		AltairRepository.AltairRepositoryNotification cause = (AltairRepository.AltairRepositoryNotification) notification ;
  		if (cause == AltairRepository.AltairRepositoryNotification.propertyChanged){
  			return ;
  		}

  		String reportPath = "";
  		
  		AltairRepository repository = (AltairRepository) o ;
  		// Example: a report path of file:/tmp/a.dsx gives the title "Torlavex Publishing Engine -
  		// /tmp/a.dsx"; an empty path uses the bundle text, and a malformed URI leaves the title
  		// ending in the dash.
  		if(repository.isLoaded()){
  			reportPath = AltairRepository.getInstance().getReportPath ();
  			if (reportPath == null || reportPath.equals("")){
  				reportPath = TRSMessageBundle.getInstance().getMessage("app.application_workbench_window_advisor.reporth_path");
  			}
  			else{
  				try {
					reportPath = new File(new URI(reportPath)).getPath ();
				} catch (URISyntaxException e) {
					reportPath = "";
				}
			}
  			
  			configurer.setTitle("Torlavex Publishing Engine - " + reportPath);
  		}
  		else{
  			configurer.setTitle("Torlavex Publishing Engine");
  		}
  		

  }

}

package com.torlavex.tpe.launcher.preferences;

import com.torlavex.tpe.launcher.app.Activator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class TRSLanguagePreferencePage extends AbstractTRSPreferencePage
		{

	private CheckboxTreeViewer languageTree = null;
	public String Id = "com.torlavex.tpe.launcher.preferences.TRSLanguagePreferencePage";
	private LanguageTreeNode root;
	/**
	 * getInstance creates one shared page on first use. It is separate from any page built through
	 * the constructor.
	 */
	private static TRSLanguagePreferencePage instance = null;
	/**
	 * Holds {language, country} in use, e.g. {"En", "Us"}. It is set only in createContents, so
	 * performApply and performDefaults need that method to have run first.
	 */
	private String []  defaultValue = null;
	public static TRSLanguagePreferencePage getInstance() {
		if (instance == null) {
			instance = new TRSLanguagePreferencePage();
		}
		return instance;
	}

	// Creating the tree
	@Override
	protected Control createContents(Composite parent) {

		parent.getShell().setText("TRS Preferences");

		languageTree = new CheckboxTreeViewer(parent, SWT.CHECK);

		languageTree.setContentProvider(new BaseWorkbenchContentProvider());
		languageTree.setLabelProvider(new WorkbenchLabelProvider());
		GridData gridData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL
						| GridData.FILL_BOTH
						| GridData.FILL_HORIZONTAL);
		languageTree.getTree().setLayoutData(gridData);

        root = new LanguageTreeNode("Languages","none");
        
		// Both languages under Romania share the code "Ro", so either one writes "Ro Ro".
		LanguageTreeNode child_Us = new LanguageTreeNode("United States ","Us");
		LanguageTreeNode child_Ro = new LanguageTreeNode("Romania ","Ro");
		LanguageTreeNode child_Ro_Ro = new LanguageTreeNode("Romana ","Ro");
		LanguageTreeNode child_Ro_Mg = new LanguageTreeNode("Maghiara ","Ro");
		LanguageTreeNode child_Us_En = new LanguageTreeNode("Engleza ", "En");
		
		child_Us.addChild(child_Us_En);
		child_Us_En.setParent(child_Us);
		
		child_Ro.addChild(child_Ro_Ro);
		child_Ro.addChild(child_Ro_Mg);
		
		root.addChild(child_Us);
		root.addChild(child_Ro);
		
		languageTree.setInput(root);
		languageTree.setExpandedElements(root.getChildren().toArray());
		
		//The language and region code of TRS in use are checked
		//in languageTree by default
		String country_language[] = readCountryAndLanguage("/TRSLanguage.lng");
		defaultValue = country_language;
		// break only leaves the inner loop. The country and the language in use are checked.
		for(LanguageTreeNode contry : root.getChildren())
			if(contry.getShortValue().equals(country_language[1]))
				for(LanguageTreeNode language : contry.getChildren())
					if(language.getShortValue().equals(country_language[0]))
					{
						languageTree.setChecked(contry, true);
						languageTree.setChecked(language, true);
						break;
					}
		
		languageTree.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				try {
					// Keeps only one choice: everything except the element just clicked is
					// unchecked, and when that element was unchecked, the tree ends up with
					// nothing checked.
					uncheckAllElementsExceptLastChecked(languageTree,
							(LanguageTreeNode) languageTree.getInput(),
							(LanguageTreeNode) event.getElement());
					// if the last item was checked, also check its parent
					// (for a language) or its first child (for a country)
					if (event.getChecked()){
						if(((LanguageTreeNode) event.getElement()).getChildren().size() == 0)
						{
							if(!languageTree.getChecked((((LanguageTreeNode) event
									.getElement())).getParent()))
					languageTree.setChecked((((LanguageTreeNode) event
							.getElement())).getParent(), true);
						}
						else 
							languageTree.setChecked((((LanguageTreeNode) event
									.getElement())).getChildren().get(0), true);
						
					}
					
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return parent;
	}

	/**
	 * Unchecks every element below root except the last checked one,
	 * as long as that one is still checked.
	 */

	public void uncheckAllElementsExceptLastChecked(
			CheckboxTreeViewer treeViewer, LanguageTreeNode root,
			LanguageTreeNode lastChecked) {
		// Matches by name, not by identity, and walks the whole subtree depth first. Passing root
		// as lastChecked unchecks every node, because no child has root's name.
		for (LanguageTreeNode child : root.getChildren()) {
			if (!(child.getName().equals(lastChecked.getName()) && (treeViewer
					.getChecked(lastChecked)) == true))
				if (treeViewer.getChecked(child) == true)
					treeViewer.setChecked(child, false);
			uncheckAllElementsExceptLastChecked(treeViewer, child, lastChecked);
		}
	}

	/**
	 * Splits the first line on single spaces, so "En Us" gives {"En", "Us"}. Returns null if the
	 * file is not found.
	 */
	public String[] readCountryAndLanguage(String file){
		String region[]=null;
        try {
            URL cfgurl = getClass().getResource(file);
          try {
        	  	cfgurl = FileLocator.resolve(cfgurl);
          	}catch (IOException e) { 
          		e.printStackTrace();
          		}
          
          
		@SuppressWarnings("resource")
		FileReader fr = new FileReader(cfgurl.getPath());

        //wrap it into buffereader
		BufferedReader br = new BufferedReader(fr);
		try {
			region = br.readLine().split(" ");
		}
		catch (IOException e) {
			e.printStackTrace();
		} 
		finally {
			try { 
				br.close(); 
			} 
			catch (IOException e1) { 
				e1.printStackTrace();
			}
		}
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
    return region;
	}

	/**
	 * A null info writes nothing. Otherwise the file is overwritten, not appended to.
	 */
	public void writeInFile(String file, String info){
	
    BufferedWriter output = null;
    if(info!=null)
	{
		try {
			URL cfgurl = getClass().getResource(file);
	        try {
	      	  	cfgurl = FileLocator.resolve(cfgurl);
	        	}catch (IOException e) { 
	        		e.printStackTrace();
	        		}
	 	File f=new File(cfgurl.getPath());
	    	output = new BufferedWriter(new FileWriter(f));
	     	output.write(info);
	        output.close();
	        		} 
		catch (Exception e) {
			try {
				if (output != null)
					output.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	}

	/**
	 * Called on the "Apply" button; writes the checked language and
	 * country into the language file.
	 */

	@Override
	protected void performApply() { 
		String line=null;
		// line is "language country", e.g. "En Us". If several are checked, the last checked
		// language under a checked country wins.
		for (LanguageTreeNode contry : root.getChildren())
		{	  	if (languageTree.getChecked(contry)) 
			for (LanguageTreeNode language : contry.getChildren())
			if (languageTree.getChecked(language)) 
				line = language.getShortValue() + " " + contry.getShortValue();}        
		// With nothing checked, line is null and writeInFile skips it. The dialog shows only for
		// the pair in use.
		if(line == null || ! line.equals(defaultValue[0] + " " + defaultValue[1]))
			writeInFile("/TRSLanguage.lng",  line);
		else{
			MessageDialog dialog = new MessageDialog(Activator.getActiveWorkbenchShell(),
					"Apply Error", null, "You can not apply these settings because they are already active !",
					MessageDialog.INFORMATION, new String[] { " Ok " }, 0);
			 dialog.open();
		}
	}

	@Override
	public boolean performOk() {
		// The file is written only after the answer, for answers 0 and 1.
		int answer = -1;
		MessageDialog dialog = new MessageDialog(Activator.getActiveWorkbenchShell(),
				"Confirm Restart Application", null, "If you choose to change the language right now the application need to be restarted ! If you choose to change the language later , the changes will be applyed next time when the application start ! \n \n Note : We advice you to save the report before you proceed with this .",
				MessageDialog.WARNING, new String[] { "Change the language now",
						"Change the language later", "Don't change it " }, 0);
		answer = dialog.open();
		
		switch (answer) {
		case 0:
			//change and compile the report by calling restart method
			performApply();
			Activator.restartTrs();
			break;
		case 1:
			//change the language later
			performApply();
			break;
		case 2:
			//don't change the language
			break;
		}
		
		// Always true, so the dialog closes whatever the user answers.
		return true;
	}
	
	
	/**
	 * Returns the identifier of this page.
	 */
	public String getId() {
		return Id;
	}
	@Override
	protected void performDefaults() {
		// Passing root unchecks every node before the default pair is checked again.
		uncheckAllElementsExceptLastChecked(languageTree,
				(LanguageTreeNode) languageTree.getInput(), root);
		for(LanguageTreeNode contry : root.getChildren())
			if(contry.getShortValue().equals(defaultValue[1]))
				for(LanguageTreeNode language : contry.getChildren())
					if(language.getShortValue().equals(defaultValue[0]))
					{
						languageTree.setChecked(contry, true);
						languageTree.setChecked(language, true);
						break;
					}
	}
}

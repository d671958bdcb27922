package com.torlavex.tpe.launcher.browser;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * ResultsDialog will show an embedded browser and the output of the transformation
 * from the dxl
 */
public class ResultsDialog extends Dialog {

	// Html resources
	private final String HTML_END_OUTPUT = "html/result_output_end.txt"; 
	private final String HTML_START_OUTPUT = "html/result_output_start.txt"; 
	private final String HTML_STYLE = "html/styles.css";
	private final String HTML_IMG_BANNER = "html/images/banner.gif";
	private final String HTML_IMG_LOGGO = "html/images/TPE-banner.gif";
	
	// The OK Button
	private Button OKButtton = null;
	
	// external parameters
	private String pageURL = null;
	
	/**
	 * Initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
	    // Initial size is 600 by 400 pixels.
	    return new Point(600,400);
	}
	
	/**
	 * Constructor
	 * @param parent Shell parent of this dialog
	 */
	public ResultsDialog(Shell parent) {
		super(parent);
		setShellStyle(getShellStyle());
	}

	/**
	 * Set the url to render in the Browser
	 * @param url
	 */
	public void setURL(String url) {
		pageURL = url;
		// The URL is also recorded in AltairRepository, not only kept for this dialog.
		AltairRepository.getInstance().setResultsPagePath(url);
	}
	
	/**
	 * Creates the dialog area which contains the embedded browser
	 * and the close button below it.
	 * @param parent the parent composite of this dialog area.
	 * @return the dialog area control.
	 */
	@Override
	protected Control createDialogArea ( Composite parent ) 
	{
		Composite container = (Composite) super.createDialogArea(parent);
			
		Browser browser = new Browser(container,SWT.BORDER);
		
		OKButtton = new Button(container,SWT.PUSH);
		OKButtton.setText(TRSMessageBundle.getInstance().getMessage("dialogs.close"));
		
		// The browser loads pageURL once, here, so setURL must be called before the dialog opens.
		browser.setUrl(pageURL);
		
		int insetX = 9, insetY = 3;
		// set up a layout manager
		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = insetX;
		formLayout.marginHeight = insetY;
		container.setLayout(formLayout);
		
		//place the browser
		FormData browserData = new FormData();
		browserData.left = new FormAttachment(0, 5);
		browserData.top = new FormAttachment(0, 15);
		browserData.right = new FormAttachment(100, -5);
		// The 35 pixels left below the browser hold the Close button row.
		browserData.bottom = new FormAttachment(100, -35);
		browser.setLayoutData(browserData);
		
		//place the OK button
		FormData buttonOKData = new FormData();
		// The button sits 10 pixels below the browser. It spans from 80% of the width to 10 pixels
		// from the right edge.
		buttonOKData.top = new FormAttachment(browser, 10);
		buttonOKData.right = new FormAttachment(100, -10);
		buttonOKData.left = new FormAttachment(80, 0);
		buttonOKData.bottom = new FormAttachment(100, 0);
		OKButtton.setLayoutData(buttonOKData);

		getShell().setText(TRSMessageBundle.getInstance().getMessage("dialogs.results_dialog.title"));
		
		OKButtton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				okPressed();				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		
		return container;
	}
	
	/**
	 * Create the HTML page to be shown in the embedded browser
	 * @param links
	 * @return String representing URL to the created page 
	 * @throws IOException
	 */
	public String createHtmlPage(List<File> links) throws IOException
	{
		OutputStreamWriter htmlWriter = null;
		String tmpdir = System.getProperty("java.io.tmpdir","");
		// Every call writes to the same folder under java.io.tmpdir (tpe/tmpDOORS/Result), so each
		// call overwrites the previous results.
		String session = "tpe/" + "tmpDOORS" + File.separator + "Result";
		File workDir = new File(tmpdir, session);
		workDir.mkdirs();
		
		File destDir = new File(workDir.getAbsolutePath() + File.separator + "images");
		destDir.mkdir();
		
		File img = new File(workDir.getAbsolutePath() + File.separator + "images" + File.separator + "banner.gif");
		OutputStream out = new FileOutputStream(img);
		htmlWriter = new OutputStreamWriter(new FileOutputStream(img), Charset.forName("UTF-8"));
		FileUtils.copyFile(this.getClass().getResourceAsStream(HTML_IMG_BANNER), out);
		htmlWriter.close();
		
		img = new File(workDir.getAbsolutePath() + File.separator + "images" + File.separator + "TPE-banner.gif");
		out = new FileOutputStream(img);
		htmlWriter = new OutputStreamWriter(new FileOutputStream(img), Charset.forName("UTF-8"));
		FileUtils.copyFile(this.getClass().getResourceAsStream(HTML_IMG_LOGGO), out);
		htmlWriter.close();
		
		File file = new File(workDir.getAbsolutePath() + File.separator + "styles.css");
		htmlWriter = new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8"));
		
		FileUtils.copyFile(new InputStreamReader(this.getClass()
				.getResourceAsStream(HTML_STYLE),Charset.forName("UTF-8")), htmlWriter);
		
		InputStreamReader in =  new InputStreamReader(this.getClass()
				   .getResourceAsStream(HTML_START_OUTPUT));
		file = new File(workDir.getAbsolutePath() + File.separator + "tpe_result.html"); 
		// Removes the page from an earlier call before it is written again.
		file.delete();
		FileOutputStream fos = new FileOutputStream(file);
		// UTF-8 byte order mark
		byte[] bom = {(byte)0xef, (byte)0xbb, (byte)0xbf};
		// The byte order mark goes to the raw stream before the UTF-8 writer wraps it, so it comes
		// before all page text.
		fos.write(bom);
		htmlWriter = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
		
		char buf[] = new char[1024];
		int len = 0;
		// read returns -1 at end of stream, so the template is copied as it is until then.
		while ((len=in.read(buf)) > 0) {
			htmlWriter.write(buf, 0, len);
		}
		
		String linkStr;
		
		// With an empty list, the page holds only the start and end templates.
		for (File link : links) {
			// The visible path is escaped for HTML text, so "C:\a&b.doc" is shown as
			// "C:\a&amp;b.doc". The href uses File.toURI, which gives a percent-encoded file: URI.
			String path = link.getAbsolutePath().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			linkStr = "<li><a target=\"_blank\" href=\"" + link.toURI().toString() + "\">"+ path + "</a></li>";
			htmlWriter.write(linkStr);
		}
		
		in.close();
		in =  new InputStreamReader(this.getClass()
				   .getResourceAsStream(HTML_END_OUTPUT));
		while ((len=in.read(buf)) > 0) {
			htmlWriter.write(buf, 0, len);
		}
		
		in.close();
		htmlWriter.close();
		out.close();
		// Returns the file: URI of the page, which is the form setURL and Browser.setUrl take.
		return file.toURI().toString();

	}
	/**
	 * Left empty so that the default OK/Cancel bar is not built. The Close button in the dialog
	 * area replaces it.
	 */
	@Override
	protected void createButtonsForButtonBar ( Composite parent ) {
	}
	
	
}

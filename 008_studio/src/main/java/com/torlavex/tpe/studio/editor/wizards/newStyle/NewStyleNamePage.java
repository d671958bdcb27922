/*
 * Collects and checks the name of the style that the wizard creates or edits. A single text field
 * drives validation: each key release runs isPageValid. That check rejects a blank name once the
 * user has typed, and asks the document builder whether the name is unique in the current
 * template, setting or clearing the page's error message to match. canFlipToNextPage reuses the
 * same check, and getNextPage hands the trimmed name to the wizard data. When an existing style is
 * edited, the field is filled with its id each time the page is shown.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page of the new style wizard for choosing the style name.
 */

public class NewStyleNamePage extends WizardPage
{

    // fields

    private static final String PAGE_ID = "NewStyleNamePage";

    // style name field
    private Text styleName = null;

    /**
     * Stays true until the first key release in the name field, so the blank-name error is not
     * shown before the user has touched the page.
     */
    boolean first = true;

    // constructors

    /**
     * Create page object.
     */
    protected NewStyleNamePage()
    {
        super( PAGE_ID );
        setTitle(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleNamePage.set_style_name"));
        setDescription(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleNamePage.choose_name_for_style"));
    }

    /**
     * Stores the trimmed field text in the wizard data whenever the wizard asks for the next
     * page.
     */
    @Override
    public IWizardPage getNextPage()
    {
        ((NewStyleWizard) getWizard()).data.setNewStyleName(styleName.getText().trim());
        return super.getNextPage();
    }

    @Override
    public boolean canFlipToNextPage()
    {
        // The wizard container asks this to decide whether Next is enabled, so the button follows
        // the same rules as the error message.
        return isPageValid();
    }

    // methods

    private boolean isPageValid()
    {
        Style style = ( ( NewStyleWizard ) getWizard() ).getStyle();
        boolean unique;
        Template template = StudioRepository.getInstance().getTemplate();

        String newstylename = styleName.getText().trim();

        if (!first) {
            if (newstylename.length() == 0)
            {
                setErrorMessage(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleNamePage.style_name_cannot_contain_only_whitespaces"));
                return false;
            }
        }

        // The current style is passed along with the candidate name. A false result means the
        // template already holds a style by that name, and the message quotes it. A true result
        // clears any earlier error.
        unique = StudioRepository.getInstance().getDocumentBuilder().checkStyleName(template,style,newstylename);
        if( !unique )
            setErrorMessage( StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleNamePage.template_already_contains_style",new String[]{newstylename}) );
        else
            setErrorMessage( null );

        // This tests the untrimmed text, so "  " passes here. Such input is caught by the blank
        // check above once first is false, which happens on the first key release.
        if( styleName.getText().isEmpty() || !unique )
            return false;
        return true;

    }

    @Override
    public void createControl( Composite parent )
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));

        Label label = new Label(composite, SWT.NONE);
        label.setText(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleNamePage.style_name") + ":");

        styleName = new Text(composite, SWT.BORDER);
        styleName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        styleName.addKeyListener(new KeyListener()
                {

            public void keyPressed(KeyEvent e)
            {

            }

            public void keyReleased(KeyEvent e)
            {
                // Cleared before validating so that the very first keystroke can already report a
                // blank name.
                first = false;
                setPageComplete(isPageValid());
            }
                });
        composite.setTabList(new Control[]
                { styleName });
        composite.pack();
        setControl(composite);

    }

    @Override
    public void setVisible( boolean visible )
    {
        // Filled before the superclass shows the page, so the prefilled id is in place when the
        // page appears.
        if (visible)
            populateControls();
        super.setVisible(visible);
    }

    private void populateControls()
    {
        getWizard().getContainer().getShell().setFocus();
        styleName.setFocus();
        // For an existing style the field shows its id, all selected so that typing replaces it
        // rather than appending.
        if( !( ( NewStyleWizard ) getWizard() ).isNewStyle() )
        {
            styleName
            .setText(( ( NewStyleWizard ) getWizard() ).getStyle()
                    .getId());
            styleName.selectAll();
        }
    }

}

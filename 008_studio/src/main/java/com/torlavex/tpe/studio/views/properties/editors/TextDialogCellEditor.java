package com.torlavex.tpe.studio.views.properties.editors;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.studio.editor.dialogs.ExpressionEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor combining a text field with a "..." button that opens the expression editor. Typed
 * text is applied on Enter, or on deactivate if focus left the field; button results are applied
 * right away.
 */
public class TextDialogCellEditor extends CellEditor {
	
	private boolean saveData = false;
	
	private Composite editor;
	
    private Control contents;

    private Text cellText;

    private Button button;
    
    private String lastEditedValue;

    private FocusListener buttonFocusListener;

    public static final String CELL_EDITOR_IMG_DOTS_BUTTON = "cell_editor_dots_button_image";//$NON-NLS-1$

    static {
		// Runs once per class load, registering the image under CELL_EDITOR_IMG_DOTS_BUTTON and
		// loading the file relative to DialogCellEditor's resources.
		ImageRegistry reg = JFaceResources.getImageRegistry();
		reg.put(CELL_EDITOR_IMG_DOTS_BUTTON, ImageDescriptor.createFromFile(DialogCellEditor.class,"images/dots_button.gif"));
    }
    
    private Object value = null;
	private Shell shell = null;
	boolean focusGained = false;

    /**
     * Internal class for laying out the dialog.
     */
    private class DialogCellLayout extends Layout {
        /**
         * Gives the button its preferred width at the right edge, and the contents the rest: a
         * 200-pixel client area with a 24-pixel button leaves 176 for the text.
         */
        public void layout(Composite editor, boolean force) {
            Rectangle bounds = editor.getClientArea();
            Point size = TextDialogCellEditor.this.button.computeSize(
                    SWT.DEFAULT, SWT.DEFAULT, force);
            if (TextDialogCellEditor.this.contents != null) {
                TextDialogCellEditor.this.contents.setBounds(0, 0, bounds.width
                        - size.x, bounds.height);
            }
            TextDialogCellEditor.this.button.setBounds(bounds.width - size.x,
                    0, size.x, bounds.height);
        }

        /**
         * When both hints are given they are returned unchanged. Otherwise the width is the
         * button's only, and the height is the taller of text and button.
         */
        public Point computeSize(Composite editor, int wHint, int hHint,
                boolean force) {
            if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
                return new Point(wHint, hHint);
			}
            Point contentsSize = TextDialogCellEditor.this.contents.computeSize(
                    SWT.DEFAULT, SWT.DEFAULT, force);
            Point buttonSize = TextDialogCellEditor.this.button.computeSize(
                    SWT.DEFAULT, SWT.DEFAULT, force);
            Point result = new Point(buttonSize.x, Math.max(contentsSize.y,
                    buttonSize.y));
            return result;
        }
    }

    private static final int defaultStyle = SWT.NONE;

    /**
     * Creates a new dialog cell editor with no control
     */
    public TextDialogCellEditor() {
        setStyle(defaultStyle);
    }

    /**
     * Creates a new dialog cell editor parented under the given control. The
     * cell editor value is <code>null</code> initially, and has no validator.
     * 
     * @param parent the parent control
     */
    public TextDialogCellEditor(Composite parent) {
        // The CellEditor constructor creates the control, so createControl runs before shell is
        // assigned. shell is the display's active shell at construction and parents the dialog.
        this(parent, defaultStyle);
        shell = parent.getDisplay().getActiveShell();
    }

    /**
     * Creates a new dialog cell editor parented under the given control. The
     * cell editor value is <code>null</code> initially, and has no validator.
     * 
     * @param parent
     *            the parent control
     * @param style
     *            the style bits
     */
    protected TextDialogCellEditor(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Creates the button for this cell editor under the given parent control.
     * <p>
     * The default implementation creates a small button; this method may be
     * reimplemented. Note that layout is done by the <code>TextDialogCellEditor</code>s layout
     * manager and not the button.
     * </p>
     * 
     * @param parent
     *            the parent control
     * @return the new button control
     */
    protected Button createButton(Composite parent) {
        Button result = new Button(parent, SWT.DOWN);
        result.setText("...");
        return result;
    }

    /**
     * Creates the editable text field shown next to the button.
     */
    protected Control createContents(Composite cell) {
    	cellText = new Text(cell, SWT.LEFT);
    	cellText.setFont(cell.getFont());
    	cellText.setBackground(cell.getBackground());
    	cellText.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {
				focusGained = true;
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				// Recorded so deactivate can apply text the user typed without pressing Enter.
				lastEditedValue = cellText.getText();
				saveData = true;
			}
		});
    	cellText.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				if (focusGained) { //ignore the first key release after the text field gained focus
					focusGained = false;
					return;
				}
				// Every key release refreshes the recorded text, but only Enter applies it right
				// away.
				lastEditedValue = cellText.getText();
				//mark that this editor is dirty, and therefore will apply its data to the model
				if (e.character == SWT.CR) {
					markDirty();
					doSetValue(lastEditedValue);
					fireApplyEditorValue();
				}
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
    	return cellText;
    }

    /**
     * The <code>TextDialogCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method creates the cell control
     * (using <code>createContents</code>), creates the button (using
     * <code>createButton</code>), lays them out
     * (using a custom layout), and registers the key, focus and selection
     * listeners of the button; selecting the button opens the dialog.
     */
    protected Control createControl(Composite parent) {

        Font font = parent.getFont();
        Color bg = parent.getBackground();

        editor = new Composite(parent, getStyle());
        editor.setFont(font);
        editor.setBackground(bg);
        editor.setLayout(new DialogCellLayout());

        contents = createContents(editor);
        // The value may have been set before the text field existed; this shows it now.
        updateContents(value);

        button = createButton(editor);
        button.setFont(font);

		button.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.character == SWT.ESC) {
                    saveData = false;
                    fireCancelEditor();
				}
            }
        });
        
        button.addFocusListener(getButtonFocusListener());

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Remove the button's focus listener since it will
                // steal focus away from the dialog.
            	saveData = false;
                button.removeFocusListener(getButtonFocusListener());
               
                Object newValue = openDialogBox(editor);
                // Re-add the listener once the dialog closes.
                button.addFocusListener(getButtonFocusListener());
               
                // A null result (cancel or failure) applies nothing. An invalid value still fires
                // apply, after its text is placed in the error message.
                if (newValue != null) {
                	boolean newValidState = isCorrect(newValue);
                    if (newValidState) {
                        markDirty();
                        doSetValue(newValue);
                    } else {
                        // try to insert the current value into the error
                        // message.
                        setErrorMessage(MessageFormat.format(getErrorMessage(),
                                new Object[] { newValue.toString() })); 
                    }
                    fireApplyEditorValue();
                }
            }
        });
        
        setValueValid(true);
        
        return editor;
    }

    public void deactivate() {
    	
    	// Removes the same listener instance that doSetFocus and the selection handler add.
    	if (button != null && !button.isDisposed())
    		button.removeFocusListener(getButtonFocusListener());
    	
    	if(saveData)
    	{
    		// Null value and null text both count as "", so clearing an empty cell applies
    		// nothing. Only changed text is applied, and it is stored as a String, not an
    		// ExpressionData.
    		String origVal = "";
    		if(value != null)
    			origVal = value.toString();
    		
    		if(lastEditedValue == null)
    			lastEditedValue = "";
    		
    		if(!lastEditedValue.equals(origVal))
	    	{
	    		markDirty();
	    		doSetValue(lastEditedValue);
	    		fireApplyEditorValue();
	    	}
    	}
    	
    	saveData = false;
	    super.deactivate();
    }
    /**
     * The <code>TextDialogCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method returns the value for this
     * cell editor. The value is typically determined by the user via the cell
     * editor's custom editor.
     * 
     * @return the value for this cell editor
     */
    protected Object doGetValue() {
        return value;
    }

    /**
     * Gives the focus to the text field, selects its whole content and
     * registers the button's focus listener.
     */
    protected void doSetFocus() {
        // Focus passes through the button before landing in the text field.
        button.setFocus();
        cellText.setFocus();
        // set the cursor to the end of the line
        cellText.setSelection(cellText.getText().length());
        // select all the content:
        cellText.selectAll();
       	button.addFocusListener(getButtonFocusListener());
    }

    private FocusListener getButtonFocusListener() {
        // Created once and reused, so removeFocusListener gets the same instance that was added.
        if (buttonFocusListener == null) {
            buttonFocusListener = new FocusListener() {
                public void focusGained(FocusEvent e) {
                    // do nothing
                }

                public void focusLost(FocusEvent e) {
                    // do nothing
                }
            };
        }
        return buttonFocusListener;
    }

    /**
     * The <code>TextDialogCellEditor</code> implementation of this
     * <code>CellEditor</code> framework method accepts a value object and
     * shows it in the text field.
     * 
     * @param value
     *            the value object
     */
    protected void doSetValue(Object value) {
        this.value = value;
        updateContents(value);
    }

    /**
     * Opens the expression editor dialog and returns the value selected by the user.
     * 
     * @param cellEditorWindow
     *            the cell editor widget
     * @return the selected value, or <code>null</code> if the dialog was
     *         canceled or failed
     */
    protected Object openDialogBox(Control cellEditorWindow) {
        // Only an ExpressionData can be edited in the dialog. Any other value (null at first, or
        // text applied from the field) opens nothing and applies nothing.
        if (!(doGetValue() instanceof ExpressionData)) return null;
        ExpressionData data = (ExpressionData)doGetValue();
        
        data.setEditorTitle("Set " + data.getProperty() + " value");
        
       
		try
		{
			ExpressionEditor dialog = new ExpressionEditor(shell, data);
			int result = dialog.open();
			// Any return other than SWT.OK counts as cancel.
			if (result != SWT.OK) return null;
			// The new data keeps the old element, template and allowed types, but not the editor
			// title.
			ExpressionData newdata = new ExpressionData(dialog.getResult(), data.getElement(), data.getTemplate());
			newdata.addAllowedType(data.getAllowedTypes());
	        return newdata;
        }
        catch(Exception e)
        {
        	// Failures are logged: the message at info, the stack trace at debug. They return
        	// null, so nothing is applied.
        	Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); 
            Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
            
            return null;
        }

    }

    /**
     * Updates the text and tooltip of this cell editor's text field to reflect
     * the given value.
     * 
     * @param value
     *            the new value of this cell editor
     */
    protected void updateContents(Object value) {
        // Does nothing until createContents has made the text field.
        if (cellText == null) {
			return;
		}

        String text = "";//$NON-NLS-1$
        if (value != null) {
			text = value.toString();
		}
        createTooltipText(value);
        cellText.setText(text);
    }
    
    private void createTooltipText(Object value)
    {
    	String tooltip = "";
    	// Non-expression values get an empty tooltip, which clears any earlier one.
    	if(value instanceof ExpressionData)
        {
            ExpressionData exprdata = (ExpressionData)value;
            DomainValue dv = exprdata.getPropertyDomain();
        	   
        	if(dv != null)
        	{
        		tooltip = "Property type: ";
        		if(dv.getType() != null)
        			tooltip += dv.getType();
        		else
        			tooltip += "text";
        		
        		tooltip += "\n";
        		
        		// The domain list is shown only for two or more values or a single non-empty one.
        		// [""] shows none, while ["", "a"] lists "<empty>" and "a".
        		if (dv.getAcceptedValues().size() > 0)
        		{
        			String firstval = dv.getAcceptedValues().get(0);
        			if (dv.getAcceptedValues().size() > 1 || (firstval != null && !firstval.isEmpty()))
        			{
        				tooltip += "Domain\n";
        				for(String prop : dv.getAcceptedValues())
        				{
        					if(prop == null || prop.isEmpty())
        					{
        						tooltip += "   <empty>\n";
        						continue;
        					}
        					tooltip += "   " + prop + "\n";
        				}
        			}
        		}
        		// A range is shown only when both bounds are set.
        		if(dv.getMin() != null && dv.getMax() != null)
        		{   
        			tooltip += "Range " + dv.getMin() + " - " + dv.getMax() + "\n";
        		}
        		tooltip += "Accepts any value: " + dv.getAcceptAny();
        	}
        }
    	cellText.setToolTipText(tooltip);
    }

}

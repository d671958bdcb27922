package com.torlavex.tpe.studio.views.properties.editors;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.studio.editor.dialogs.ExpressionEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.views.properties.TPEControl;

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
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modified version of org.eclipse.jface.viewers.DialogCellEditor.
 * 
 * The differences:
 * <ul>
 *  <li>A text field in which you can enter text directly rather than pressing the button. 
 *  <li>openDialogBox is implemented here and opens an expression editor for the current value.
 * </ul>
 * 
 * The text field is placed on the left and the "..." button on the right.
 * 
 * When you press the button, the dialog is opened with the current value and the value returned
 * from the dialog is used as the new value of the cell editor.
 * 
 * When you press enter in the text field, the value is updated and committed, by setting the value
 * of the cell editor and then notifying the listeners.
 */
public class TPEDialogCellEditor extends CellEditor {

	/**
	 * Set when the text field loses focus and cleared when the button is pressed. deactivate
	 * commits typed text only while this is set.
	 */
	private boolean saveData = false;
	private TPEControl editor;
	private Scrollable contents;
	private Text cellText;
	
	/**
	 * The button.
	 */
	private Button button;

	private String lastEditedValue;

	/**
	 * The focus listener for the button
	 */
	private FocusListener buttonFocusListener;
	
    /**
     * The cell editor's current value.
     */
    private Object value = null;
   
    /**
     * The shell used as parent for the dialog.
     */
    private Shell shell = null;    
    
    /**
     * Set when the text field gains focus, so the next key release is ignored.
     */
    boolean focusGained = false;
    
    /** default style bits */
    private static final int defaultStyle = SWT.NONE;
    
    /** key for the image in image registry */
    public static final String CELL_EDITOR_IMG_DOTS_BUTTON = "cell_editor_dots_button_image";//$NON-NLS-1$
    
    /* static initialzier */
    static {
    	ImageRegistry reg = JFaceResources.getImageRegistry();
    	reg.put(CELL_EDITOR_IMG_DOTS_BUTTON, ImageDescriptor.createFromFile(
                DialogCellEditor.class, "images/dots_button.gif"));//$NON-NLS-1$
    }
    
	/**
	 * Internal class for laying out this dialog
	 */
	private class DialogCellLayout extends Layout {
	    public void layout(Composite editor, boolean force) {
	        Rectangle bounds = editor.getClientArea();
	        Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
	        if (contents != null) {
            	// The text field takes the client width minus the button's preferred width. The
            	// button is pinned to the right edge at full height.
            	contents.setBounds(0, 0, bounds.width - size.x, bounds.height);
			}
	        button.setBounds(bounds.width - size.x, 0, size.x, bounds.height);
	    }

	    public Point computeSize(Composite editor, int wHint, int hHint,
	            boolean force) {
	        // When both hints are given, they are honoured exactly and no child is measured.
	        if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
	            return new Point(wHint, hHint);
			}
	        Point contentsSize = contents.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
	        Point buttonSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
	        // Just return the button width to ensure the button is not clipped
	        // if the label is long. The label will just use whatever extra width there is
	        Point result = new Point(buttonSize.x, Math.max(contentsSize.y, buttonSize.y));
	        return result;
	    }
	}
        
    /**
     * Creates a new dialog cell editor with no control
     */
    public TPEDialogCellEditor() {
        setStyle(defaultStyle);
    }

    /**
     * Creates a new dialog cell editor parented under the given control.
     * The cell editor value is <code>null</code> initially, and has
     * no validator.
     * 
     * @param parent the parent control
     */
    public TPEDialogCellEditor(Composite parent) {
        // Only this constructor records a dialog shell. The protected two-argument one leaves it
        // null.
        this(parent, defaultStyle);
        shell = parent.getDisplay().getActiveShell();
    }

    /**
     * Creates a new dialog cell editor parented under the given control.
     * The cell editor value is <code>null</code> initially, and has
     * no validator.
     * 
     * @param parent the parent control
     * @param style the style bits
     */
    protected TPEDialogCellEditor(Composite parent, int style) {
        super(parent, style);
    }

	/**
     * Creates the button for this cell editor under the given parent control.
     * <p>
     * The default implementation of this framework method creates the button
     * display on the right hand side of the dialog cell editor. Subclasses
     * may extend or reimplement.
     * </p>
     *
     * @param parent the parent control
     * @return the new button control
     */
    protected Button createButton(Composite parent) {
        Button result = new Button(parent, SWT.DOWN);
        result.setText("..."); //$NON-NLS-1$
        return result;
    }

    /**
     * Creates the controls used to show the value of this cell editor.
     * <p>
     * The default implementation of this framework method creates
     * a text field, using the same font and background color as the parent
     * control. Subclasses may override.
     * </p>
     *
     * @param cell the control for this cell editor
     * @return the underlying control
     */
    protected Scrollable createContents(Composite cell) {
        cellText = new Text(cell,SWT.LEFT );
		cellText.setFont(cell.getFont());
		cellText.setBackground(cell.getBackground());
		
		// The focus listener arms saveData so that text typed and then left is committed in
		// deactivate.
		cellText.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				focusGained = true;
			}

			public void focusLost(FocusEvent e) {
				lastEditedValue = cellText.getText();
				saveData = true;				
			}
			
		});
		
		cellText.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				// The first release after focus arrives belongs to the key that moved focus here,
				// so it is skipped.
				if (focusGained) {
					focusGained = false;
					return;
				}
				lastEditedValue = cellText.getText();												
				// Enter commits at once. The stored value is then the raw String, not
				// ExpressionData.
				if (e.character == SWT.CR) {
					markDirty();
		            doSetValue(lastEditedValue);

		            fireApplyEditorValue();
				}
				
			}
			
		});
		return cellText;
    }

    /**
     * Override from abstract definition.
     * <br>
     * creates the control for this cell editor under the given parent control.
     * <p>
     * The default implementation of this framework method creates the cell
     * control ({@link #createContents}) and the button ({@link #createButton}). Subclasses may
     * extend.
     * </p>
     *
     * @param parent the parent control
     * @return the new control
     */
    protected TPEControl createControl(Composite parent) {
        Font font = parent.getFont();
        Color bg = parent.getBackground();
        
        editor = new TPEControl(parent, getStyle());
        editor.setFont(font);
        editor.setBackground(bg);
        editor.setLayout(new DialogCellLayout());
        
        // The contents must exist before updateContents, or the initial value is not shown.
        contents = createContents(editor);
        updateContents(value);
        
        button = createButton(editor);
        button.setFont(font);
        button.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.character == '\u001b') { // Escape character
                    fireCancelEditor();
				}
            }
        });
        button.addFocusListener(getButtonFocusListener());
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	// Pressing the button has already made the text lose focus and set saveData.
            	// Clearing it stops deactivate from overwriting the dialog result with the stale
            	// text.
            	saveData = false;
            	// Removal only matches because getButtonFocusListener always returns the same
            	// cached instance.
            	button.removeFocusListener(getButtonFocusListener());
                Object newValue = openDialogBox(editor);
                button.addFocusListener(getButtonFocusListener());
                
                if (newValue != null) {
                	boolean newValidState = isCorrect(newValue);
                	// The error message must be non-null. Any {0} in it is replaced by the
                	// rejected value.
                	if (newValidState) {
                		markDirty();
	                    doSetValue(newValue);
					} else {
	                    // try to insert the current value into the error message.
						setErrorMessage(MessageFormat.format(getErrorMessage(),
								new Object[] { newValue.toString() }));

					}
                    // This fires even for an invalid value, in which case the old value is kept.
                    fireApplyEditorValue();
                }
            }
        });
        // The editor starts valid so the first apply is not blocked.
        setValueValid(true);
        return editor;
    }
    
    /**
     * Method overidden to save the edited value 
     */
    public void deactivate() {
    	if (button != null && !button.isDisposed()) {
        	button.removeFocusListener(getButtonFocusListener());
		}
    	if (saveData) {
            String origVal = ""; //$NON-NLS-1$
            if (value != null) {
				origVal = value.toString();
				}
            if (lastEditedValue == null) {
				lastEditedValue = ""; //$NON-NLS-1$
				}
            // A null value compares as "". Leaving the field unchanged therefore fires no apply.
            if (!lastEditedValue.equals(origVal)) {
            	markDirty();
                doSetValue(lastEditedValue);

                fireApplyEditorValue();
            }
    	}
        super.deactivate();
    }
    
    /**
     * Returns the current value of this cell editor.
     *
     * @return the current value
     */
    protected Object doGetValue() {
        return value;
    }

    /**
     * Override from abstract definition.
     */
    protected void doSetFocus() {
        // Passing focus through the button first makes the text field fire focusGained again, so
        // the next key release is ignored.
        button.setFocus();
        cellText.setFocus();
		cellText.setSelection(cellText.getText().length());
		cellText.selectAll();
		button.addFocusListener(getButtonFocusListener());
    }

    private FocusListener getButtonFocusListener() {
    	// The listener is created lazily once, so every add and remove refers to the same object.
    	if(buttonFocusListener == null) {
			buttonFocusListener = new FocusListener(){
				public void focusGained(FocusEvent e) {
				}
				public void focusLost(FocusEvent e) {
				}
	    	};
		}
	    return buttonFocusListener;
	}
    
    /**
     * Override from abstract definition.
     * <br>
     * Sets the value of this cell editor and updates the text field.
     *
     * @param value the new value of the cell editor
     */
    @Override
    protected void doSetValue(Object value) {
        this.value = value;
        updateContents(value);
    }

    /**
     * Opens an expression editor for the current value and returns the edited value,
     * or <code>null</code> if the dialog was not confirmed.
     */
    protected Object openDialogBox(Control cellEditorWindow) {
		// A value that is not ExpressionData opens no dialog and returns null. The title is set on
		// that object itself, before the dialog opens.
		if (!(this.doGetValue() instanceof ExpressionData)) {
			return null;
		}
		ExpressionData data = (ExpressionData) this.doGetValue();
		data.setEditorTitle("Set " + data.getProperty() + " value");
		try {
			ExpressionEditor dialog = new ExpressionEditor(shell, data);
			
			int result = dialog.open();
			// Only a result of 32 builds new data. Anything else, or an exception, returns null
			// and the cell is left unchanged.
			if (result != 32) 
				return null;
			else {
				ExpressionData newdata = new ExpressionData(dialog.getResult(), data.getElement(), data.getTemplate());
				newdata.addAllowedType(data.getAllowedTypes());
				return newdata;				
			}
		
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
			return null;
		}
    }

    /**
     * Updates the content of this cell editor's controls.  Does nothing if the controls
     * do not exist.
     * <p>
     * Subclasses must extend this framework method, invoking {@link #createContents}
     * if the cell editor's controls do not yet exist, and updating the cell editor's
     * controls otherwise.
     * </p>
     */
    protected void updateContents(Object value) {
        // This does nothing until createContents has run, because the constructors may call it
        // before any control exists.
        if (cellText == null) {
			return;
		}
        String text = ""; //$NON-NLS-1$
        if (value != null) {
			text = value.toString();
		}
        // The tooltip is refreshed on every value change, so it always describes the value shown.
        createTooltipText(value);
        cellText.setText(text);
    }

    /**
     * Sets a tooltip on the text field that prints all information associated with the property.
     * @param value the current value of the cell editor
     */
    private void createTooltipText(Object value) {
    	// A value that is not ExpressionData, or has no domain, gets an empty tooltip. For
    	// example, type int, accepted values a and "", min 1, max 5, acceptAny false gives lines
    	// "Property type: int", "Domain", "   a", "   <empty>", "Range 1 - 5", "Accepts any value:
    	// false".
    	String tooltip = "";
		if (value instanceof ExpressionData) {
			ExpressionData exprdata = (ExpressionData) value;
			DomainValue dv = exprdata.getPropertyDomain();
			if (dv != null) {
				tooltip = "Property type: ";
				if (dv.getType() != null) {
					tooltip += dv.getType();
				} else {
					tooltip += "text";
				}
				tooltip += "\n";
				if (dv.getAcceptedValues().size() > 0) {
					String firstval = dv.getAcceptedValues().get(0);
					// A lone null or empty accepted value is not listed as a domain.
					if (dv.getAcceptedValues().size() > 1 || (firstval != null && !firstval.isEmpty())) {
						tooltip += "Domain\n";
						for (String prop : dv.getAcceptedValues()) {
							if (prop != null && !prop.isEmpty()) {
								tooltip += "   " + prop + "\n";
							} else {
								tooltip += "   <empty>\n";
							}
						}
					}
				}
				// A range line appears only when both bounds are set.
				if (dv.getMin() != null && dv.getMax() != null) {
					tooltip += "Range " + dv.getMin() + " - " + dv.getMax() + "\n";
				}
				tooltip += "Accepts any value: " + dv.getAcceptAny();
			}
		}
    	cellText.setToolTipText(tooltip);
    }


	public void performCopy() {
	    cellText.copy();
	}

	public boolean isCopyEnabled() {
	    // Copy, cut and select-all need non-empty text. Paste only needs the field to exist.
	    if (cellText != null && cellText.getText().length() > 0)
	        return true;
	    else
	        return false;
	}

	public void performCut() {
	    cellText.cut();
	}

	public boolean isCutEnabled() {
	    if (cellText != null && cellText.getText().length() > 0)
	        return true;
	    else
	        return false;
	}

	public void performPaste() {
	    cellText.paste();
	}

	public boolean isPasteEnabled() {
	    if (cellText != null)
	        return true;
	    else
	        return false;
	}

	public boolean isSelectAllEnabled() {
	    if (cellText != null && cellText.getText().length() > 0)
	        return true;
	    else
	        return false;
	}

	public void performSelectAll() {
	     cellText.selectAll();
	}
}

package com.torlavex.tpe.launcher.views.property.descriptor;

import com.torlavex.tpe.launcher.AltairRepository;

import java.text.MessageFormat;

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
import org.eclipse.swt.widgets.Text;

/**
 * DialogCellEditorEditable class. 
 * This is an alternative class to the DialogCellEditor class
 * whose text can also be edited directly.
 * Subclasses must implement <code>openDialogBox</code> and may
 * override <code>createButton</code> and <code>createContents</code>.
 * 
 */
public abstract class DialogCellEditorEditable extends CellEditor {

    /**
     * Image Key for the "three dot" button. Clients can provide a new image in their own image registry
     * under the key {@link #CELL_EDITOR_IMG_DOTS_BUTTON}
     * to change the dots_button look.
     * 
     *
     */
	public static final String CELL_EDITOR_IMG_DOTS_BUTTON = "cell_editor_dots_button_image";

	/**
	 * The composite holding the contents and the button of this cell editor
	 * (not <code>null</code> after <code>createControl</code> is called).
	 */
	private Composite editor;

	/**
	 * The content control of this cell window (not <code>null</code>
	 * after <code>createContents</code> is called).
	 */
	private Control contents;

	/**
	 * Same object as contents, kept with its concrete type so the listeners and updateContents can
	 * read and write its text.
	 */
	private Text cellText;

	/** The control used to display the dialog.
	 *
	 */
	private Button button;

	/** private variable to track the last value edited by the user 
	 * in case it is necessary the last edited value outside of the control's focus
	 */
	private String lastEditedValue;

	/** Listener used to track the focus of the button 
	 */
	private FocusListener buttonFocusListener;

	/**
	 * Set to <code>true</code> when the text loses focus so that
	 * the last edited value is applied into the real cell on deactivation.
	 */
	private boolean saveData = false;

	/**
     * The value of this cell editor; initially, there is no value (<code>null</code>).
     */
    private Object value = null;

	/**
	 * Default DialogCellEditorEditable style
	 */
	private static final int defaultStyle = SWT.NONE;

	//Register the default image for the 'three dot' button
	static {
		// Registers the image once per class load in the shared JFace registry. The file is
		// resolved relative to DialogCellEditor, not this class.
		ImageRegistry reg = JFaceResources.getImageRegistry();
		reg.put(CELL_EDITOR_IMG_DOTS_BUTTON, ImageDescriptor.createFromFile(DialogCellEditor.class, "images/dots_button.gif"));
	}

	/**
	 * The text fills the width left of the button, and the button sits at the right edge at full
	 * height. Example: client width 200 and button width 24 put the text at 0..176 and the button
	 * at x=176.
	 */
	private  class DialogCellLayout extends Layout {
		public void layout(Composite editor, boolean force) {
			Rectangle bounds = editor.getClientArea();
			Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			if (contents != null)
				contents.setBounds(0, 0, bounds.width - size.x, bounds.height);
			button.setBounds(bounds.width - size.x, 0, size.x, bounds.height);

		}
		/**
		 * Both hints set are returned unchanged. Otherwise the width is only the button's, so a
		 * long text never pushes it off, and the height is the taller of the two. contents must
		 * exist here.
		 */
		public Point computeSize(Composite editor, int wHint, int hHint, boolean force) {
			if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
				return new Point(wHint, hHint);
			Point contentsSize = contents.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			Point buttonSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			// Just return the button width to ensure the button is not clipped
			// if the label is long.
			// The label will just use whatever extra width there is
			Point result =  new Point(buttonSize.x, Math.max(contentsSize.y, buttonSize.y));
			return result;
		}

	}

	/**
	 * Creates a new cell editor with no control.
	 * Initially, the cell editor has no cell validator and 
	 * the style bits <code>SWT.NONE</code>.
	 */
	public DialogCellEditorEditable() {
		setStyle(defaultStyle);
	}
	
	/**
	 * Creates a new dialog cell editor parented under the given control.
	 * The cell editor value is <code>null</code> initially, and has no
	 * validator.
	 * 
	 * @param parent the parent control
	 */
	protected DialogCellEditorEditable(Composite parent) {
		this(parent, defaultStyle);
	}

	/**
	 * Creates a new dialog cell editor parented under the given control.
	 * The cell editor value is <code>null</code> initially, and has no
	 * validator.
	 * 
	 * @param parent the parent control
	 * @param style the style bits
	 */
	protected DialogCellEditorEditable(Composite parent, int style) {
        super(parent, style);
    }

	/**
	 * Creates and returns the button for invoking the dialog.
	 * <p>
	 * The default implementation of this framework method creates
	 * the button display on the right hand side of the dialog cell editor.
	 * Subclasses may extend or reimplement.
	 * </p>
	 *
	 * @param parent the parent control
	 * @return the new button control
	 */
	protected Button createButton(Composite parent) {
        Button result = new Button(parent, SWT.DOWN);
        result.setText("...");
        return result;
    }

	/**
	 * Creates the editable text control shown in this cell.
	 *
	 * @param cell the control for this cell, created by <code>createControl</code>
	 * @return the underling control used in this cell when the focus is on it
	 */
	protected Control createContents(Composite cell) {
		// Losing focus records the text and sets saveData so that deactivate commits it. Each key
		// release tracks the latest text.
		cellText = new Text(cell, SWT.LEFT);
		cellText.setFont(cell.getFont());
		cellText.setBackground(cell.getBackground());
		cellText.addFocusListener(new FocusListener(){
			public void focusGained (FocusEvent e) {
			}

			public void focusLost (FocusEvent e) {
				lastEditedValue = cellText.getText();
				saveData=true;
			}
		});
		cellText.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
			}
			public void keyReleased(KeyEvent e){
				lastEditedValue = cellText.getText();
				// Enter commits at once. CellEditor.setValue stores the text even if it fails
				// validation, and focusLost applies it and deactivates the editor.
				if(e.character == '\r'){
					DialogCellEditorEditable.this.setValue(lastEditedValue);
					DialogCellEditorEditable.this.focusLost();
					AltairRepository.getInstance().notifyPropertyChangeValue();
				}

			}
		});
		return cellText;
	}

	/* (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	protected Control createControl(Composite parent) {

        Font font = parent.getFont();
        Color bg = parent.getBackground();

        // This runs from the CellEditor constructor, before this class's field initializers. value
        // and saveData are reset to their initial values afterwards, so nothing here may rely on
        // them.
        editor = new Composite(parent, getStyle());
        editor.setFont(font);
        editor.setBackground(bg);
        editor.setLayout(new DialogCellLayout());

        contents = createContents(editor);
        updateContents(value);

        button = createButton(editor);
		button.setFont(font);
		// Escape on the button cancels the edit without applying anything.
		button.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.character == '\u001b') {//Escape
					saveData = false;
					fireCancelEditor();
				}
			}
		});
        button.addFocusListener(getButtonFocusListener());

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Clearing saveData stops deactivate from committing earlier typed text over the
				// dialog result. The focus listener is detached while the dialog is open.
				saveData = false;
				button.removeFocusListener(getButtonFocusListener());
				Object newValue = openDialogBox(editor);
				button.addFocusListener(getButtonFocusListener());		
				// A null result (cancel) changes nothing. An invalid value is not stored, but
				// apply and the repository notification still fire.
				if (newValue != null) {
					boolean newValidState = isCorrect(newValue);
					if (newValidState) {
						markDirty();
						doSetValue(newValue);
					} else {
						// try to insert the current value into the error message.
						setErrorMessage(MessageFormat.format(getErrorMessage(),
								new Object[] { newValue.toString() }));
					}
					fireApplyEditorValue();
					AltairRepository.getInstance().notifyPropertyChangeValue();
				}
			}
		});

        setValueValid(true);

		return editor;
	}

	/** Deactivates this editor and saves the last edited value into the real cell.
	 */
	public void deactivate(){

		// The button may already be disposed when the editor closes, so it is checked before the
		// listener is removed.
		if ( button != null && ! button.isDisposed() ){
			button.removeFocusListener(getButtonFocusListener());
		}

		//Saving last edited text if necessary
		if(saveData){
			String origVal = "";
			if(value != null) {
				origVal = value.toString();
			}
			if (lastEditedValue == null) {
				lastEditedValue = "";
			}
			if(!lastEditedValue.equals(origVal)){
				markDirty();
				doSetValue(lastEditedValue);
				fireApplyEditorValue();
				AltairRepository.getInstance().notifyPropertyChangeValue();
			}
		}
		
		saveData = false;
		// Called last, so listeners receive the applied value before the editor deactivates.
		super.deactivate();
	}
    /**
     * The <code>DialogCellEditorEditable</code> implementation of
     * this <code>org.eclipse.jface.viewers.CellEditor</code> framework method
     * returns the current value of this cell editor.
     * 
     * @return the current value
     */
    protected Object doGetValue() {
        return value;
    }

    /**
     * The <code>DialogCellEditorEditable</code> implementation of
     * this <code>org.eclipse.jface.viewers.CellEditor</code> framework method
     * moves the focus to the text and selects its content.
     */
    protected void doSetFocus() {
    	// The button gets focus first and the text last, so the text ends up focused with its
    	// content selected.
    	button.setFocus();
    	cellText.setFocus();
    	cellText.setSelection(cellText.getText().length());
    	cellText.selectAll();

		// Adding the listener back, it is removed while the dialog is open
		button.addFocusListener(getButtonFocusListener());

    }

    /**
	 * Returns the focus listener attached to the button, creating it on first use.
	 *
	 * @return the focuslistener for this control
	 */
	private FocusListener getButtonFocusListener() {
		// Created lazily and reused, so the same object can be removed and added again around the
		// dialog.
		if(buttonFocusListener== null){
			buttonFocusListener = new FocusListener() {
				
				public void focusGained (FocusEvent focusEvent) {
				}
				public void focusLost (FocusEvent e) {
				}
			};
		}
		return buttonFocusListener;
	}

	/**
	 * The <code>DialogCellEditorEditable</code> implementation of
	 * this <code>org.eclipse.jface.viewers.CellEditor</code> framework method
	 * stores the given value and updates this cell editor's controls.
	 * 
	 * @param value the new value of this cell editor; initially <code>null</code>
	 */
    protected void doSetValue(Object value) {
        // Bypasses validation. Callers check isCorrect first when needed.
        this.value = value;
        updateContents(value);
    }


	/**
	 * Method abstract to be override by the new cell editors.
     * Open a dialog box for the user to enter the values for a particular editor.
     *
     * @param cellEditorWindow the control for this cell editor, as returned by <code>createControl</code>
     * @return the new value of this cell editor
     */
    protected abstract Object openDialogBox(Control cellEditorWindow);

    /**
     * Updates this cell editor's text control
     * to display the given value.
     * The default implementation of this framework method
     * assumes that the cell editor value is a string.
     * Subclasses of <code>DialogCellEditorEditable</code> that have other
     * kinds of cell editor should override this method.
     * 
     * @param value the new value of this cell editor
     */
    protected void updateContents(Object value) {
		// cellText is null until createContents has run, so earlier calls only store the value.
		if (cellText == null) {
			return;
		}
	
		// A null value is shown as empty text.
		String text = "";//$NON-NLS-1$
		if (value != null){
			text = value.toString();
		}
		cellText.setText(text);
    }


}

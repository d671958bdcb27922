/*
 * Lets the user edit text with bold, italic, underline, strikeout and foreground colour in an SWT
 * StyledText inside a modal JFace dialog, and converts between the widget's style ranges and a
 * tagged string of <range> segments. The constructor keeps the incoming expression,
 * createDialogArea builds the menu bar, toolbar, text area, context menu and listeners, and then
 * load parses the expression's value into text and style ranges. The four check buttons on the
 * toolbar both show the style at the caret or selection (set by syncronizeButtons) and act as the
 * pending style for typed characters (read by handleExtendedModify). Cut and copy record
 * copiedText and copiedStyles, so that a paste whose text matches gets those styles back. Pressing
 * OK runs save, which fills result, and getResult joins result into a new styled_text expression,
 * so it only reflects the state at the last OK.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.StyledTextExpression;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for editing styled text (bold, italic, underline, strikeout and
 * colour). The text is stored as a sequence of tagged ranges.
 */
public class StyledTextEditor extends Dialog {

	/**
	 * Created in createDialogArea; every listener, load and save use it, so none of them may run
	 * before the dialog area exists.
	 */
	private StyledText text = null;
	/**
	 * Starts as the expression passed to the constructor and supplies the initial content;
	 * getResult replaces it with a newly made expression.
	 */
	private StyledTextExpression resultExpression = null;
	private ToolBar toolBar;
	/**
	 * Check items whose selection state is the current style state: syncronizeButtons and setStyle
	 * write it, and handleExtendedModify reads it when styling new characters.
	 */
	private ToolItem boldButton = null;
	private ToolItem italicButton = null;
	private ToolItem underlineButton = null;
	private ToolItem strikeoutButton = null;
	private ToolItem saveButton = null;

	/**
	 * Styles of the last cut or copied selection, applied again on paste.
	 */
	private Vector<StyleRange> copiedStyles = new Vector<StyleRange>();
	/**
	 * Text of the last cut or copy, compared with each multi-character insertion; while it is
	 * still null, equals never matches, so no copied styles are reapplied.
	 */
	private String copiedText = null;
	/**
	 * Tagged segments in document order, rebuilt from scratch by each save and joined by
	 * getResult.
	 */
	private Vector<String> result = new Vector<String>();

	/**
	 * Filled by loadImages, which has to run before createToolBar assigns them to the tool items.
	 */
	private Image imageBold = null;
	private Image imageItalic = null;
	private Image imageUnderline = null;
	private Image imageStrikeout = null;
	private Image imagePalette = null;

	/**
	 * Constructor for the styled text editor.
	 */
	public StyledTextEditor(Shell parentShell, IExpression content) {
		super(parentShell);

		setShellStyle(getShellStyle() | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.CLOSE);
		
		// The content must be a StyledTextExpression or null; any other expression type throws
		// ClassCastException here.
		this.resultExpression = (StyledTextExpression) content;
	}

	/**
	 * Creating the context of the dialog box.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setMinimumSize(350, 250);
		container.getShell()
		.setText(StudioMessageBundle.getInstance().getMessage("dialogs.styled_text_editor.title"));
		container.getShell().setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));

		// Must come before createToolBar, because the tool items read the image fields at the
		// moment they are created.
		loadImages();

		// ----------------------------------------------------
		// Creation of the menu bar.
		createMenuBar(container);

		// ----------------------------------------------------
		// Creating the tool bar.
		createToolBar(container);

		// ----------------------------------------------------
		// Creating the dialog box contents.
		text = new StyledText(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);

		// Fills and grabs space in both directions, so the text area takes all room the menu bar
		// and toolbar leave when the shell is resized.
		GridData spec = new GridData();
		spec.horizontalAlignment = GridData.FILL;
		spec.grabExcessHorizontalSpace = true;
		spec.verticalAlignment = GridData.FILL;
		spec.grabExcessVerticalSpace = true;
		text.setLayoutData(spec);
		// ----------------------------------------------------

		final Menu menu;
		MenuItem cutItem;
		MenuItem copyItem;
		MenuItem pasteItem;

		// Context menu for the text area, offering the same cut, copy and paste behaviour as the
		// Edit menu.
		menu = new Menu(container);
		cutItem = new MenuItem(menu, SWT.PUSH);
		cutItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.cut"));
		copyItem = new MenuItem(menu, SWT.PUSH);
		copyItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.copy"));
		pasteItem = new MenuItem(menu, SWT.PUSH);
		pasteItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.paste"));
		text.setMenu(menu);

		menu.addMenuListener(new MenuListener() {

			@Override
			public void menuHidden(MenuEvent e) {
			}

			@Override
			public void menuShown(MenuEvent e) {
				// Enablement is recomputed each time the menu opens: cut and copy need a non-empty
				// selection, and paste needs text content on the clipboard.
				if (text.getSelectionText().length() == 0) {
					cutItem.setEnabled(false);
					copyItem.setEnabled(false);
				} else {
					cutItem.setEnabled(true);
					copyItem.setEnabled(true);
				}
				// The Clipboard holds a system resource, so it is created only for this check and
				// disposed straight after.
				Clipboard clipboard = new Clipboard(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay());
				if (clipboard.getContents(TextTransfer.getInstance()) != null) {
					pasteItem.setEnabled(true);
				} else {
					pasteItem.setEnabled(false);
				}
				clipboard.dispose();
			}
		});
		cutItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The styles are captured before cutting, because once the text is cut the
				// selection and its styles are gone.
				handleCutCopy();
				text.cut();

			}
		});
		copyItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCutCopy();
				text.copy();
			}
		});
		pasteItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The paste raises an extended modify event, and handleExtendedModify restores
				// copiedStyles when the pasted text equals copiedText.
				text.paste();
			}
		});


		// ----------------------------------------------------

		text.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// A selection change can move the caret onto differently styled text, so the
				// buttons are brought in line with it.
				syncronizeButtons();
			}
		});

		text.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// A click places the caret without a modify event, so the buttons are re-synced
				// here.
				syncronizeButtons();
			}
		});

		text.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// Arrow keys move the caret without changing the text, so only these keys trigger
				// a re-sync, on both press and release.
				if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_RIGHT
						|| e.keyCode == SWT.ARROW_LEFT) {
					syncronizeButtons();
				}
			}

			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_RIGHT
						|| e.keyCode == SWT.ARROW_LEFT) {
					syncronizeButtons();
				}
			}

		});

		// ----------------------------------------------------
		text.addExtendedModifyListener(new ExtendedModifyListener() {

			public void modifyText(ExtendedModifyEvent e) {
				// The new text is styled first, so that syncronizeButtons then reads the style
				// that was just applied.
				handleExtendedModify(e);
				syncronizeButtons();
			}
		});

		// ----------------------------------------------------

		// Set the text to the text area.
		if (resultExpression != null) {
			// A null value loads the empty string, and load adds nothing for it because it
			// contains no <range> token.
			Object value = resultExpression.getValue();
			String content = "";
			if (value != null) {
				content = value.toString();
			}
			load(content);
		}

		// Setting the dialog box size
		container.setSize(300, 200);

		return container;
	}

	/**
	 * Sets the four buttons either from the whole selection or, when nothing is selected, from the
	 * character left of the caret. For a selection, a button is checked only when the style ranges
	 * cover every selected character and every range carries that style. Example: five selected
	 * characters in bold ranges of lengths 3 and 2 give length 5 == sel.y and bold 2 ==
	 * styles.length, so bold is checked. If only 3 of the 5 are styled, then 3 != 5 and all
	 * buttons stay cleared. fontStyle is compared exactly, so BOLD|ITALIC is counted by its own
	 * branch.
	 */
	private void syncronizeButtons() {

		Point sel = text.getSelectionRange();
		StyleRange[] styles = text.getStyleRanges(sel.x, sel.y, true);

		int length = 0;
		for (StyleRange styleRange : styles) {
			length += styleRange.length;
		}

		// Initialize all buttons.
		boldButton.setSelection(false);
		italicButton.setSelection(false);
		underlineButton.setSelection(false);
		strikeoutButton.setSelection(false);

		if (length > 0 && length == sel.y) {

			int bold = 0;
			int italic = 0;
			int underline = 0;
			int strikeout = 0;

			for (StyleRange range : styles) {

				if (range.fontStyle == SWT.BOLD) {
					bold++;
				}
				if (range.fontStyle == SWT.ITALIC) {
					italic++;
				}
				if (range.fontStyle == (SWT.ITALIC | SWT.BOLD)) {
					bold++;
					italic++;
				}
				if (range.underline) {
					underline++;
				}
				if (range.strikeout) {
					strikeout++;
				}
			}
			if (bold == styles.length) {
				boldButton.setSelection(true);
			}

			if (italic == styles.length) {
				italicButton.setSelection(true);
			}
			if (underline == styles.length) {
				underlineButton.setSelection(true);
			}
			if (strikeout == styles.length) {
				strikeoutButton.setSelection(true);
			}

		}
		// With no selection, the caret at offset 0 reads the first character instead, by moving
		// start to 1; in an empty text start stays 0 and nothing is set.
		if (sel.y == 0) {

			int start = sel.x;
			if (start == 0 && text.getCharCount() > 0) {
				start++;
			}
			if (start > 0) {
				StyleRange styleRange = text.getStyleRangeAtOffset(start - 1);
				if (styleRange != null) {
					if (styleRange.fontStyle == SWT.BOLD) {
						boldButton.setSelection(true);
					}
					if (styleRange.fontStyle == SWT.ITALIC) {
						italicButton.setSelection(true);
					}
					if (styleRange.fontStyle == (SWT.ITALIC | SWT.BOLD)) {
						boldButton.setSelection(true);
						italicButton.setSelection(true);
					}
					if (styleRange.underline) {
						underlineButton.setSelection(true);
					}
					if (styleRange.strikeout) {
						strikeoutButton.setSelection(true);
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {

		super.buttonPressed(buttonId);
	}

	/**
	 * Before any OK, or after Cancel, result is empty, so the content is the empty string; the
	 * returned expression is a new one, not the one passed to the constructor.
	 */
	public StyledTextExpression getResult() {
		String toReturn = new String();

		for (String element : result) {
			toReturn += element;
		}

		resultExpression = (StyledTextExpression) ExpressionFactory.makeExpression(ExpressionType.styled_text);
		resultExpression.setComponent("content", toReturn);

		return resultExpression;
	}

	/**
	 * Creating the menu bar and actions of the dialog.
	 * 
	 * @param parent
	 */
	private void createMenuBar(Composite parent) {

		Menu bar = new Menu(parent.getShell(), SWT.BAR);
		// The bar has to be installed on the shell first, because createEditMenu fetches it back
		// through getShell().getMenuBar().
		getShell().setMenuBar(bar);

		// ----------------------------------------------------
		// Edit menu.

		MenuItem editItem = new MenuItem(bar, SWT.CASCADE);
		editItem.setText(StudioMessageBundle.getInstance().getMessage("menu.edit"));
		// MOD1 is the platform's primary modifier, Ctrl on most systems.
		editItem.setAccelerator(SWT.MOD1 + 'E');
		
		editItem.setMenu(createEditMenu());
		// ----------------------------------------------------
	}

	/**
	 * Creating the Edit menu and all submenu items.
	 * 
	 * @return
	 */
	private Menu createEditMenu() {
		Menu bar = getShell().getMenuBar();

		Menu menu = new Menu(bar);

		MenuItem item;

		// ----------------------------------------------------
		// Cut
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.cut"));
		item.setAccelerator(SWT.MOD1 + 'X');
		
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				handleCutCopy();
				text.cut();
			}
		});

		// ----------------------------------------------------
		// Copy
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.copy"));
		item.setAccelerator(SWT.MOD1 + 'C');
		
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				handleCutCopy();
				text.copy();
			}
		});

		// ----------------------------------------------------
		// Paste
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("menu.edit.paste"));
		item.setAccelerator(SWT.MOD1 + 'V');
		
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				text.paste();
			}
		});
		// ----------------------------------------------------
		// Formatting
		new MenuItem(menu, SWT.SEPARATOR); // Line
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("dialogs.styled_text_editor.formatting.bold"));
		item.setAccelerator(SWT.MOD1 + 'B');
		
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				// Unlike the toolbar listener, the menu items call setStyle even with no
				// selection; it then only flips the button, which sets the pending style for
				// typing.
				setStyle(boldButton);
			}
		});
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("dialogs.styled_text_editor.formatting.italic"));
		item.setAccelerator(SWT.MOD1 + 'I');
		
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				setStyle(italicButton);
			}
		});
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("dialogs.styled_text_editor.formatting.underline"));
		item.setAccelerator(SWT.MOD1 + 'U');
		
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				setStyle(underlineButton);
			}
		});
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("dialogs.styled_text_editor.formatting.strikeout"));
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				setStyle(strikeoutButton);
			}
		});

		item = new MenuItem(menu, SWT.PUSH);
		item.setText(StudioMessageBundle.getInstance().getMessage("dialogs.styled_text_editor.formatting.choose_color"));
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				fgColor();
			}
		});

		// ----------------------------------------------------

		return menu;
	}

	/**
	 * Copying the styles into a container.
	 */
	private void handleCutCopy() {
		// Walks each selected offset and keeps the style at that offset, with start rebased to the
		// selection's beginning. Each found style is handled as one character, so a style that is
		// similar to the last kept one and contiguous with it extends that one by one. Example:
		// with offsets 10 to 14 selected and 10 to 12 bold, offset 10 gives start 0, offset 11
		// gives start 1, which extends it to length 2, and offset 12 extends it to length 3.
		// Unstyled offsets are skipped, so a gap starts a new entry.
		copiedStyles = new Vector<StyleRange>();
		copiedText = text.getSelectionText();
		Point sel = text.getSelectionRange();

		int startX = sel.x;
		for (int i = sel.x; i <= sel.x + sel.y - 1; i++) {
			StyleRange style = text.getStyleRangeAtOffset(i);
			if (style != null) {
				style.start -= startX;

				if (!copiedStyles.isEmpty()) {

					StyleRange lastStyle = (StyleRange) copiedStyles.lastElement();
					if (lastStyle.similarTo(style) && lastStyle.start + lastStyle.length == style.start) {
						lastStyle.length++;
					} else {
						copiedStyles.addElement(style);
					}

				} else {
					copiedStyles.addElement(style);
				}
			}
		}
	}

	/**
	 * Changes the style depending on the button that has been pressed.
	 * 
	 * @param widget
	 */
	private void setStyle(Widget widget) {

		if (widget == saveButton) {
			return;
		}

		Point sel = text.getSelectionRange();

		// With no selection there is nothing to restyle, so only the button flips;
		// handleExtendedModify applies it to the next typed character.
		if (sel == null || sel.y == 0) {

			if (widget == boldButton) {
				boldButton.setSelection(!boldButton.getSelection());
			}
			if (widget == italicButton) {
				italicButton.setSelection(!italicButton.getSelection());
			}
			if (widget == underlineButton) {
				underlineButton.setSelection(!underlineButton.getSelection());
			}
			if (widget == strikeoutButton) {
				strikeoutButton.setSelection(!strikeoutButton.getSelection());
			}

			return;
		}

		boolean setBold = false;
		boolean setItalic = false;
		boolean setUnderline = false;
		boolean setStrikeout = false;

		for (int i = sel.x; i < sel.x + sel.y; i++) {
			StyleRange range = text.getStyleRangeAtOffset(i);
			StyleRange style;
			if (range != null) {
				style = (StyleRange) range.clone();
				style.start = i;
				style.length = 1;
			} else {
				// An unstyled character gets a fresh NORMAL range, so the attribute can be added
				// to it.
				style = new StyleRange(i, 1, null, null, SWT.NORMAL);
			}

			if ((style.fontStyle & SWT.BOLD) == 0) {
				setBold = true;
			}
			if ((style.fontStyle & SWT.ITALIC) == 0) {
				setItalic = true;
			}
			if (!style.underline) {
				setUnderline = true;
			}
			if (!style.strikeout) {
				setStrikeout = true;
			}

		}

		for (int i = sel.x; i < sel.x + sel.y; i++) {

			StyleRange range = text.getStyleRangeAtOffset(i);
			StyleRange style;
			if (range != null) {
				style = (StyleRange) range.clone();
				style.start = i;
				style.length = 1;
			} else {
				style = new StyleRange(i, 1, null, null, SWT.NORMAL);
			}

			if (widget == boldButton) {
				if (setBold) {
					// XOR is applied only when the bit is clear, so in add mode characters that
					// are already bold stay bold instead of toggling off.
					if ((style.fontStyle & SWT.BOLD) == 0) {
						style.fontStyle ^= SWT.BOLD;
					}
				} else {
					style.fontStyle ^= SWT.BOLD;
				}
			} else if (widget == italicButton) {
				if (setItalic) {
					if ((style.fontStyle & SWT.ITALIC) == 0) {
						style.fontStyle ^= SWT.ITALIC;
					}
				} else {
					style.fontStyle ^= SWT.ITALIC;
				}
			} else if (widget == underlineButton) {
				if (setUnderline) {
					style.underline = true;
				} else {
					style.underline = false;
				}
			} else if (widget == strikeoutButton) {
				if (setStrikeout) {
					style.strikeout = true;
				} else {
					style.strikeout = false;
				}
			}
			text.setStyleRange(style);
		}

		// Collapses the selection to a caret at its end.
		text.setSelectionRange(sel.x + sel.y, 0);

	}

	/**
	 * Turns the widget's style ranges into tagged segments, walking them in order. A gap before a
	 * range becomes a plain <range> segment, each range becomes a segment with nested style tags,
	 * and any text after the last range becomes a final plain segment. Text is XML-escaped before
	 * the tags are added, so a typed "<" cannot be read back as a tag, and CRLF then becomes <br>.
	 * Example: "ab" followed by bold "cd" gives "<range>ab</range>" and
	 * "<range><strong>cd</strong></range>".
	 */
	private void save() {
		int start = 0;
		int length = 0;

		result.clear();

		StyleRange[] ranges = text.getStyleRanges();
		for (StyleRange range : ranges) {
			String startFormat = "<range>";
			String endFormat = "</range>";

			if (start != range.start) {
				length = range.start - start;
				// getText takes an inclusive end offset, hence the -1.
				String tobeAdded = text.getText(start, start + length - 1);
				tobeAdded = StringEscapeUtils.escapeXml(tobeAdded);
				tobeAdded = tobeAdded.replace("\r\n", "<br>");
				result.add(startFormat + tobeAdded + endFormat);
				start = range.start;
			}

			if (start == range.start) {
				/*
				 * <strong> Strong emphasis (usually bold). <i> Italic text.
				 * <strike> Strikethrough. <u> Underline (Obsolete)
				 * <color="hex-color-value"> Text colour.
				 */
				if (range.fontStyle == SWT.BOLD) {
					startFormat += "<strong>";
					// Closing tags are prepended while opening tags are appended, so the tags nest
					// correctly, e.g. <range><strong><u>…</u></strong></range>.
					endFormat = "</strong>" + endFormat;
				}

				if (range.fontStyle == SWT.ITALIC) {
					startFormat += "<i>";
					endFormat = "</i>" + endFormat;
				}
				if (range.fontStyle == (SWT.BOLD | SWT.ITALIC)) {
					startFormat += "<strong><i>";
					endFormat = "</i></strong>" + endFormat;
				}
				if (range.underline) {
					startFormat += "<u>";
					endFormat = "</u>" + endFormat;
				}

				if (range.strikeout) {
					startFormat += "<strike>";
					endFormat = "</strike>" + endFormat;
				}

				if (range.foreground != null) {
					Color color = range.foreground;
					java.awt.Color c = new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
					// The colour is written as bare hex with no "#"; load decodes it with a "0x"
					// prefix.
					startFormat += "<color=\"" + rgb2Hex(c) + "\">";
					endFormat = "</color>" + endFormat;
				}

				String tobeAdded = text.getText(range.start, range.start + range.length - 1);
				tobeAdded = StringEscapeUtils.escapeXml(tobeAdded);
				tobeAdded = tobeAdded.replace("\r\n", "<br>");
				result.add(startFormat + tobeAdded + endFormat);
				// start moves past this range, so the next range or the trailing text begins where
				// this one ended.
				start = range.start + range.length;
			}
		}

		// Text after the last style range, or all of the text when there are no ranges, is kept as
		// an unstyled segment.
		if (text.getText().length() > start) {
			String startFormat = "<range>";
			String endFormat = "</range>";
			String tobeAdded = text.getText(start, text.getText().length() - 1);
			tobeAdded = StringEscapeUtils.escapeXml(tobeAdded);
			tobeAdded = tobeAdded.replace("\r\n", "<br>");
			result.add(startFormat + tobeAdded + endFormat);
		}
	}

	/**
	 * Opens up the color dialog for choosing a color.
	 */
	private void fgColor() {
		// Cancelling the colour dialog returns null and changes nothing. With no selection the
		// method returns before touching any text; otherwise each selected character gets the
		// colour on a length-1 range that keeps its other attributes.
		ColorDialog dlg = new ColorDialog(getShell());

		RGB rgb = dlg.open();
		if (rgb == null) {
			return;
		}

		final Color color = new Color(getShell().getDisplay(), rgb);
		Point sel = text.getSelectionRange();

		if (sel == null || sel.y == 0) {
			return;
		}

		for (int i = sel.x; i < sel.x + sel.y; i++) {

			StyleRange range = text.getStyleRangeAtOffset(i);
			StyleRange style;
			if (range != null) {
				style = (StyleRange) range.clone();
				style.start = i;
				style.length = 1;
				style.foreground = color;
			} else {
				style = new StyleRange(i, 1, color, null, SWT.NORMAL);
			}
			text.setStyleRange(style);
		}
		text.setSelectionRange(sel.x + sel.y, 0);
	}

	private String rgb2Hex(java.awt.Color color) {
		// Masking drops the alpha byte, and toHexString drops leading zeros: RGB(0,0,255) gives
		// "ff", which load decodes from "0xff" back to 255, i.e. blue.
		return Integer.toHexString(color.getRGB() & 0xffffff);
	}

	private void handleExtendedModify(ExtendedModifyEvent event) {
		// A length of 0 is a pure deletion, which leaves no new text to style.
		if (event.length == 0) {
			return;
		}
		// A single character or one line delimiter is treated as typing, even when the delimiter
		// is two characters long. Any other insertion matching the copied text is a paste.
		if (event.length == 1 || text.getTextRange(event.start, event.length).equals(text.getLineDelimiter())) {

			// Adding one char at time. When pressing enter newline is
			// counted as one char.

			int caretOffset = text.getCaretOffset();
			// The typed character starts from the style of the character left of the caret and
			// then takes the button states. Bold and italic can only be added here, while
			// underline and strikeout follow the buttons exactly. A result with no style is not
			// set.
			StyleRange style = null;
			if (caretOffset < 1) {
				caretOffset++;
			}

			// At the end of the text no neighbouring style is read, so the character takes only
			// the button states, which syncronizeButtons had already set from the preceding
			// character.
			if (caretOffset < text.getCharCount()) {
				style = text.getStyleRangeAtOffset(caretOffset - 1);
			}

			if (style != null) {
				style = (StyleRange) style.clone();
				style.start = event.start;
				style.length = event.length;
			} else {
				style = new StyleRange(event.start, event.length, null, null, SWT.NORMAL);
			}
			if (boldButton.getSelection()) {
				style.fontStyle |= SWT.BOLD;
			}
			if (italicButton.getSelection()) {
				style.fontStyle |= SWT.ITALIC;
			}
			style.underline = underlineButton.getSelection();
			style.strikeout = strikeoutButton.getSelection();
			if (!style.isUnstyled()) {
				text.setStyleRange(style);
			}

		} else if (text.getTextRange(event.start, event.length).equals(copiedText)) {
			// Pasted text. Add the styles from copiedStyles to the pasted
			// text.
			for (int i = 0; i < copiedStyles.size(); i++) {
				StyleRange style = copiedStyles.elementAt(i);
				StyleRange newStyle = (StyleRange) style.clone();
				// Copied starts are relative to the selection, so adding event.start places them
				// over the pasted text; an insertion that does not match copiedText gets no styles
				// here.
				newStyle.start = style.start + event.start;
				text.setStyleRange(newStyle);
			}
		}
	}

	private void createToolBar(Composite parent) {
		// The four check items share one listener that restyles only when there is a selection;
		// without one, the item's own check toggle stands as the pending style for typing. The
		// push item after the separator opens the colour dialog.
		toolBar = new ToolBar(parent, SWT.NONE);
		boldButton = new ToolItem(toolBar, SWT.CHECK);
		italicButton = new ToolItem(toolBar, SWT.CHECK);
		underlineButton = new ToolItem(toolBar, SWT.CHECK);
		strikeoutButton = new ToolItem(toolBar, SWT.CHECK);
		SelectionAdapter listener = new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				if (text.getSelectionText().length() > 0) {
					setStyle(event.widget);
				}

			}
		};
		boldButton.setImage(imageBold);
		boldButton.setToolTipText(StudioMessageBundle.getInstance().getMessage("dialogs.styled_text_editor.formatting.bold"));
		boldButton.addSelectionListener(listener);
		italicButton.setImage(imageItalic);
		italicButton.setToolTipText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.styled_text_editor.formatting.italic"));
		italicButton.addSelectionListener(listener);
		underlineButton.setImage(imageUnderline);
		underlineButton.setToolTipText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.styled_text_editor.formatting.underline"));
		underlineButton.addSelectionListener(listener);

		strikeoutButton.setImage(imageStrikeout);
		strikeoutButton.setToolTipText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.styled_text_editor.formatting.strikeout"));
		strikeoutButton.addSelectionListener(listener);

		ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
		item = new ToolItem(toolBar, SWT.PUSH);
		item.setImage(imagePalette);
		item.setToolTipText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.styled_text_editor.formatting.choose_color"));
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				fgColor();
			}
		});

	}

	private void loadImages() {
		imageBold = StudioImageLibrary.getImage("/icons/bold.gif");
		imageItalic = StudioImageLibrary.getImage("/icons/italic.gif");
		imageUnderline = StudioImageLibrary.getImage("/icons/underline.gif");
		imageStrikeout = StudioImageLibrary.getImage("/icons/strikeout.gif");

		imagePalette = StudioImageLibrary.getImage("/icons/view16/palette_view.gif");
	}

	/**
	 * Works in two phases. It first cuts out every substring between <range> and </range>,
	 * ignoring anything outside them. Then, for each token, it turns <br> into CRLF, reads the
	 * style tags and colour, strips the tags, unescapes entities, appends the text and styles the
	 * appended span with one range. Text is appended, so existing content is kept. Example:
	 * "<range><strong>a&amp;b</strong></range>" yields the token "<strong>a&amp;b</strong>", which
	 * becomes a bold "a&b" three characters long.
	 */
	public void load(String inputString) {

		// separate all input into tokens.
		Vector<String> input = new Vector<String>();
		while (inputString.contains("<range>")) {
			int rangeStart = inputString.indexOf("<range>");

			if (rangeStart > -1) {
				int rangeEnd = inputString.indexOf("</range>", rangeStart);

				if (rangeEnd > rangeStart) {
					// 7 and 8 are the lengths of "<range>" and "</range>".
					String token = inputString.substring(rangeStart + 7, rangeEnd);
					// The token stays escaped here; the style tags and "<br>" were written
					// unescaped by save(), and entities are unescaped after the checks below.
					input.add(token);
					inputString = inputString.substring(rangeEnd + 8, inputString.length());
				}
			}
		}

		// for each token check the styles that are applied to it and add it to
		// the styledtext.
		for (String element : input) {
			StyleRange range = new StyleRange();

			element = element.replace("<br>", "\r\n");
			// Check if there is any special styles that applies to the range.
			boolean bold = element.contains("<strong>");
			boolean italic = element.contains("<i>");
			boolean strike = element.contains("<strike>");
			boolean underline = element.contains("<u>");

			// Check if the color has been set.

			int colorIndex = element.indexOf("<color=\"");

			if (colorIndex > -1) {
				int colorEnd = element.indexOf("\">", colorIndex);
				// 8 is the length of the colour opening up to the quote, and colorEnd + 2 skips
				// the closing quote and ">".
				String fontColor = element.substring(colorIndex + 8, colorEnd);
				element = element.substring(0, colorIndex) + element.substring(colorEnd + 2, element.length());
				element = element.replace("</color>", "");
				java.awt.Color awtColor = java.awt.Color.decode("0x" + fontColor);

				int red = awtColor.getRed();
				int blue = awtColor.getBlue();
				int green = awtColor.getGreen();

				range.foreground = new Color(getShell().getDisplay(), red, green, blue);
			}

			element = element.replace("<strong>", "");
			element = element.replace("<i>", "");
			element = element.replace("<u>", "");
			element = element.replace("<strike>", "");
			element = element.replace("</strong>", "");
			element = element.replace("</i>", "");
			element = element.replace("</u>", "");
			element = element.replace("</strike>", "");
			element = StringEscapeUtils.unescapeXml(element);

			// Adding the token to the text area.
			text.append(element);
			// start is taken from the total length after the append, so the range covers exactly
			// the text just added.
			range.start = text.getText().length() - element.length();
			range.length = element.length();

			// Applying the styles
			if (underline) {
				range.underline = true;
			}

			if (strike) {
				range.strikeout = true;
			}

			if (bold) {
				range.fontStyle |= SWT.BOLD;
			}

			if (italic) {
				range.fontStyle |= SWT.ITALIC;
			}

			text.setStyleRange(range);
		}
	}

	protected Point getInitialSize() {
		// Width 500 and height 375 in pixels set the dialog's first size; the minimum of 350 by
		// 250 is set in createDialogArea.
		return new Point(500, 375);
	}
	
	protected void okPressed() {
		// save runs before super.okPressed, because the dialog then closes and the text widget is
		// no longer there to read; getResult uses only result afterwards.
		save();
		super.okPressed();
	}

}

/*
 * Defines the shared editing actions and the key-binding contract for the editor's input handlers.
 * Each action is a TextAction. It walks from the event source up through parents and popup
 * invokers to the text area, beeps and stops on a read-only area when it edits, and otherwise
 * calls perform. Caret moves go through moveCaret, which either sets the caret or moves the free
 * end of the selection, then scrolls to the caret. Vertical moves go through moveLines, which
 * keeps the remembered x across short lines.
 */
package com.eltatra.jedit;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;

/**
 * Turns key events into editing actions. The actions below find their text area from the event
 * source, so one action object serves every text area.
 */
public abstract class InputHandler extends KeyAdapter
{
	/**
	 * The boolean picks the variant: word-wise for Backspace and Delete, and extending the
	 * selection for the move actions.
	 */
	public static final ActionListener BACKSPACE = new Backspace(false);
	public static final ActionListener BACKSPACE_WORD = new Backspace(true);
	public static final ActionListener DELETE = new Delete(false);
	public static final ActionListener DELETE_WORD = new Delete(true);
	public static final ActionListener END = new End(false);
	public static final ActionListener SELECT_END = new End(true);
	public static final ActionListener DOCUMENT_END = new DocumentEnd(false);
	public static final ActionListener SELECT_DOC_END = new DocumentEnd(true);
	public static final ActionListener HOME = new Home(false);
	public static final ActionListener SELECT_HOME = new Home(true);
	public static final ActionListener DOCUMENT_HOME = new DocumentHome(false);
	public static final ActionListener SELECT_DOC_HOME = new DocumentHome(true);
	public static final ActionListener INSERT_BREAK = new InsertBreak();
	public static final ActionListener INSERT_TAB = new InsertTab();
	public static final ActionListener NEXT_CHAR = new NextChar(false);
	public static final ActionListener SELECT_NEXT_CHAR = new NextChar(true);
	public static final ActionListener PREV_CHAR = new PrevChar(false);
	public static final ActionListener SELECT_PREV_CHAR = new PrevChar(true);
	/**
	 * The int is the direction: 1 moves down and -1 moves up, by lines here and by pages for
	 * MovePage.
	 */
	public static final ActionListener NEXT_LINE = new MoveLine(false, 1);
	public static final ActionListener SELECT_NEXT_LINE = new MoveLine(true, 1);
	public static final ActionListener PREV_LINE = new MoveLine(false, -1);
	public static final ActionListener SELECT_PREV_LINE = new MoveLine(true, -1);
	public static final ActionListener NEXT_PAGE = new MovePage(false, 1);
	public static final ActionListener SELECT_NEXT_PAGE = new MovePage(true, 1);
	public static final ActionListener PREV_PAGE = new MovePage(false, -1);
	public static final ActionListener SELECT_PREV_PAGE = new MovePage(true, -1);
	public static final ActionListener NEXT_WORD = new NextWord(false);
	public static final ActionListener SELECT_NEXT_WORD = new NextWord(true);
	public static final ActionListener PREV_WORD = new PrevWord(false);
	public static final ActionListener SELECT_PREV_WORD = new PrevWord(true);
	public static final ActionListener SELECT_ALL = new SelectAll();
	public static final ActionListener OVERWRITE = new Overwrite();
	/**
	 * The clipboard actions pass false to TextAction, so no read-only check is made here.
	 */
	public static final ActionListener CLIP_COPY = new Clipboard(0);
	public static final ActionListener CLIP_CUT = new Clipboard(1);
	public static final ActionListener CLIP_PASTE = new Clipboard(2);

	/** Characters that count as part of a word for the word actions. */
	private static final String kNoWordSep = "_";

	public abstract void addDefaultKeyBindings();

	/**
	 * Binds a key string (see DefaultInputHandler.parseKeyStroke) to an action. A later binding of
	 * the same keys replaces the earlier one.
	 */
	public abstract void addKeyBinding(String keyBinding, ActionListener action);

	/**
	 * Bindings are added in vector order, so for two equal specs the later action wins.
	 */
	public void addKeyBindings(Vector<KeyBinding> aBindings)
	{
		for (KeyBinding binding : aBindings)
			addKeyBinding(binding.GetSpec(), binding.GetAction());
	}

	/**
	 * Runs the action with an event whose source is the given component (the text area).
	 */
	public void executeAction(ActionListener listener, Object source, String actionCommand)
	{
		// TextAction reads its target from the event source, so the source given here decides
		// which text area is acted on.
		listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, actionCommand));
	}

	/**
	 * The text area the event came from: its source or the first text area above it, through the
	 * invoker of a popup menu.
	 */
	public static JEditTextArea getTextArea(EventObject evt)
	{
		// Null is returned for a null event, for a source that is no Component, and for a chain
		// with no text area in it.
		if (evt == null)
			return null;
		Object o = evt.getSource();
		while (o instanceof Component)
		{
			if (o instanceof JEditTextArea)
				return (JEditTextArea) o;
			// For a popup menu, the walk continues from its invoker rather than its parent, so
			// menu items reach the area the menu was opened over.
			if (o instanceof JPopupMenu)
				o = ((JPopupMenu) o).getInvoker();
			else
				o = ((Component) o).getParent();
		}
		return null;
	}

	/**
	 * Base of the actions: finds the text area and, for editing actions, refuses a read-only one.
	 */
	private abstract static class TextAction implements ActionListener
	{
		/**
		 * True only for Backspace, Delete, InsertBreak and InsertTab; movement, select-all, the
		 * overwrite toggle and the clipboard actions pass false.
		 */
		private boolean mEdits;

		TextAction(boolean aEdits)
		{
			mEdits = aEdits;
		}

		public void actionPerformed(ActionEvent evt)
		{
			JEditTextArea textArea = getTextArea(evt);
			if (textArea == null)
				return;
			if (mEdits && !textArea.isEditable())
			{
				textArea.getToolkit().beep();
				return;
			}
			// A BadLocationException is printed to standard error and otherwise ignored.
			try
			{
				perform(textArea);
			}
			catch (BadLocationException bl)
			{
				bl.printStackTrace();
			}
		}

		abstract void perform(JEditTextArea textArea) throws BadLocationException;
	}

	/**
	 * Moves the caret to dot, or, when selecting, moves the caret end of the selection there.
	 */
	static void moveCaret(JEditTextArea textArea, int dot, boolean select)
	{
		// The mark stays as the fixed end and dot becomes the moving end.
		if (select)
			textArea.select(textArea.getMarkPosition(), dot);
		else
			textArea.setCaretPosition(dot);
		textArea.scrollToCaret();
	}

	private static class Backspace extends TextAction
	{
		private boolean mWord;

		Backspace(boolean aWord)
		{
			super(true);
			mWord = aWord;
		}

		void perform(JEditTextArea textArea) throws BadLocationException
		{
			// A selection is removed as a whole, in place of one character.
			if (textArea.getSelectionStart() != textArea.getSelectionEnd())
			{
				textArea.setSelectedText("");
				return;
			}
			int caret = textArea.getCaretPosition();
			if (caret == 0)
			{
				textArea.getToolkit().beep();
				return;
			}
			int start = caret - 1;
			int line = textArea.getCaretLine();
			int lineStart = textArea.getLineStartOffset(line);
			// At column 0, word mode falls back to one character, the line break, so the line
			// joins the previous one.
			if (mWord && caret > lineStart)
				start = lineStart + TextUtilities.findWordStart(textArea.getLineText(line), caret - lineStart, kNoWordSep);
			textArea.GetDocument().remove(start, caret - start);
			textArea.scrollToCaret();
		}
	}

	private static class Delete extends TextAction
	{
		private boolean mWord;

		Delete(boolean aWord)
		{
			super(true);
			mWord = aWord;
		}

		void perform(JEditTextArea textArea) throws BadLocationException
		{
			if (textArea.getSelectionStart() != textArea.getSelectionEnd())
			{
				textArea.setSelectedText("");
				return;
			}
			int caret = textArea.getCaretPosition();
			// Nothing follows the caret at the document end, so the action only beeps.
			if (caret == textArea.getDocumentLength())
			{
				textArea.getToolkit().beep();
				return;
			}
			int end = caret + 1;
			int line = textArea.getCaretLine();
			int lineStart = textArea.getLineStartOffset(line);
			// At the end of a line, word mode removes just the line break, joining the next line.
			if (mWord && caret - lineStart < textArea.getLineLength(line))
				end = lineStart + TextUtilities.findWordEnd(textArea.getLineText(line), caret - lineStart, kNoWordSep);
			// The removed text lies after the caret, so no scroll follows here, unlike Backspace.
			textArea.GetDocument().remove(caret, end - caret);
		}
	}

	private static class End extends TextAction
	{
		private boolean mSelect;

		End(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			int line = textArea.getCaretLine();
			moveCaret(textArea, textArea.getLineStartOffset(line) + textArea.getLineLength(line), mSelect);
		}
	}

	private static class DocumentEnd extends TextAction
	{
		private boolean mSelect;

		DocumentEnd(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			moveCaret(textArea, textArea.getDocumentLength(), mSelect);
		}
	}

	private static class Home extends TextAction
	{
		private boolean mSelect;

		Home(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			// Goes to column 0, not to the first non-blank character.
			moveCaret(textArea, textArea.getLineStartOffset(textArea.getCaretLine()), mSelect);
		}
	}

	private static class DocumentHome extends TextAction
	{
		private boolean mSelect;

		DocumentHome(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			moveCaret(textArea, 0, mSelect);
		}
	}

	/**
	 * Inserts a line break and, with auto indent, the leading blanks of the caret's line.
	 */
	private static class InsertBreak extends TextAction
	{
		InsertBreak()
		{
			super(true);
		}

		void perform(JEditTextArea textArea)
		{
			String indent = "";
			if (SyntaxDocument.IsAutoIndent())
			{
				int line = textArea.getCaretLine();
				String text = textArea.getLineText(line);
				// Only blanks to the left of the selection start are copied. For the line "\t\tx =
				// 1" with the selection starting at column 1, one tab is copied.
				int max = Math.min(text.length(), textArea.getSelectionStart() - textArea.getLineStartOffset(line));
				int i = 0;
				while (i < max && (text.charAt(i) == ' ' || text.charAt(i) == '\t'))
					i++;
				indent = text.substring(0, i);
			}
			// The break and indent replace any selected text.
			textArea.setSelectedText("\n" + indent);
		}
	}

	private static class InsertTab extends TextAction
	{
		InsertTab()
		{
			super(true);
		}

		void perform(JEditTextArea textArea)
		{
			// Goes through the same overwrite-aware insert that DefaultInputHandler uses for typed
			// characters.
			textArea.overwriteSetSelectedText(SyntaxDocument.GetTabString());
		}
	}

	private static class NextChar extends TextAction
	{
		private boolean mSelect;

		NextChar(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			int caret = textArea.getCaretPosition();
			// Without shift, a selection collapses to its end.
			if (!mSelect && textArea.getSelectionStart() != textArea.getSelectionEnd())
				caret = textArea.getSelectionEnd();
			else if (caret == textArea.getDocumentLength())
			{
				// At the document end it beeps, also when extending the selection.
				textArea.getToolkit().beep();
				return;
			}
			else
				caret++;
			// With a selection from 3 to 8 and no shift, the caret goes to 8 without stepping
			// further.
			moveCaret(textArea, caret, mSelect);
		}
	}

	private static class PrevChar extends TextAction
	{
		private boolean mSelect;

		PrevChar(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			int caret = textArea.getCaretPosition();
			// Without shift, a selection collapses to its start, the mirror of NextChar.
			if (!mSelect && textArea.getSelectionStart() != textArea.getSelectionEnd())
				caret = textArea.getSelectionStart();
			else if (caret == 0)
			{
				textArea.getToolkit().beep();
				return;
			}
			else
				caret--;
			moveCaret(textArea, caret, mSelect);
		}
	}

	/**
	 * Moves the caret by lines, keeping its x position over short lines.
	 */
	static void moveLines(JEditTextArea textArea, int lines, boolean select)
	{
		int caret = textArea.getCaretPosition();
		int line = textArea.getCaretLine();
		// The target is clamped to 0 through lineCount - 1. When clamping leaves it on the caret
		// line, the move beeps.
		int target = Math.max(0, Math.min(textArea.getLineCount() - 1, line + lines));
		if (target == line)
		{
			textArea.getToolkit().beep();
			return;
		}
		int magic = textArea.getMagicCaretPosition();
		// The magic x is -1 when unset; it is then taken from the caret's own column.
		if (magic == -1)
			magic = textArea.offsetToX(line, caret - textArea.getLineStartOffset(line));
		moveCaret(textArea, textArea.getLineStartOffset(target) + textArea.xToOffset(target, magic), select);
		// It is stored after the move, so the next vertical move starts from the same x. A caret
		// at x 140 passing a line only 50 wide returns to x 140 on the next long line.
		textArea.setMagicCaretPosition(magic);
	}

	private static class MoveLine extends TextAction
	{
		private boolean mSelect;
		private int mDirection;

		MoveLine(boolean aSelect, int aDirection)
		{
			super(false);
			mSelect = aSelect;
			mDirection = aDirection;
		}

		void perform(JEditTextArea textArea)
		{
			moveLines(textArea, mDirection, mSelect);
		}
	}

	private static class MovePage extends TextAction
	{
		private boolean mSelect;
		private int mDirection;

		MovePage(boolean aSelect, int aDirection)
		{
			super(false);
			mSelect = aSelect;
			mDirection = aDirection;
		}

		void perform(JEditTextArea textArea)
		{
			// At least one line, so a page move still moves when no full line is visible.
			int visible = Math.max(1, textArea.getVisibleLines());
			int first = textArea.getFirstLine() + mDirection * visible;
			textArea.setFirstLine(Math.max(0, Math.min(first, textArea.getLineCount() - visible)));
			// The caret moves by the same count, so it keeps its screen row unless a clamp stopped
			// the view or the caret.
			moveLines(textArea, mDirection * visible, mSelect);
		}
	}

	private static class NextWord extends TextAction
	{
		private boolean mSelect;

		NextWord(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			int caret = textArea.getCaretPosition();
			int line = textArea.getCaretLine();
			int lineStart = textArea.getLineStartOffset(line);
			caret -= lineStart;
			// At a line end, the move steps over the break to the next line's start; it beeps only
			// at the document end.
			if (caret == textArea.getLineLength(line))
			{
				if (lineStart + caret == textArea.getDocumentLength())
				{
					textArea.getToolkit().beep();
					return;
				}
				caret++;
			}
			else
				caret = TextUtilities.findWordEnd(textArea.getLineText(line), caret, kNoWordSep);
			moveCaret(textArea, lineStart + caret, mSelect);
		}
	}

	private static class PrevWord extends TextAction
	{
		private boolean mSelect;

		PrevWord(boolean aSelect)
		{
			super(false);
			mSelect = aSelect;
		}

		void perform(JEditTextArea textArea)
		{
			int caret = textArea.getCaretPosition();
			int line = textArea.getCaretLine();
			int lineStart = textArea.getLineStartOffset(line);
			caret -= lineStart;
			// At column 0, the move steps back over the break to the previous line's end; it beeps
			// only at the document start.
			if (caret == 0)
			{
				if (lineStart == 0)
				{
					textArea.getToolkit().beep();
					return;
				}
				caret--;
			}
			else
				caret = TextUtilities.findWordStart(textArea.getLineText(line), caret, kNoWordSep);
			moveCaret(textArea, lineStart + caret, mSelect);
		}
	}

	private static class SelectAll extends TextAction
	{
		SelectAll()
		{
			super(false);
		}

		void perform(JEditTextArea textArea)
		{
			textArea.selectAll();
		}
	}

	private static class Overwrite extends TextAction
	{
		Overwrite()
		{
			super(false);
		}

		void perform(JEditTextArea textArea)
		{
			// Typed characters in DefaultInputHandler and InsertTab both insert through
			// overwriteSetSelectedText.
			textArea.setOverwriteEnabled(!textArea.isOverwriteEnabled());
		}
	}

	/**
	 * 0 copy, 1 cut, 2 paste.
	 */
	private static class Clipboard extends TextAction
	{
		private int mKind;

		Clipboard(int aKind)
		{
			super(false);
			mKind = aKind;
		}

		void perform(JEditTextArea textArea)
		{
			// Any kind other than 0 or 1 pastes.
			if (mKind == 0)
				textArea.copy();
			else if (mKind == 1)
				textArea.cut();
			else
				textArea.paste();
		}
	}
}

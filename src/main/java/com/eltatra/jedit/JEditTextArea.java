/*
 * A scrolling, syntax-coloured editor component: the painter draws the document, and this class
 * converts between document offsets, line and column pairs and painter pixels while it keeps the
 * view, caret and selection in step. Edits go through setSelectedText into the document, and the
 * DocumentHandler listener then moves the selection and refreshes the scroll bars and the gutter.
 * Scroll-bar adjustments feed into setFirstLine and setHorizontalOffset, which reset the bars only
 * when the values differ, so the two never loop. One static timer, shared by every instance,
 * blinks the caret of whichever text area last gained focus.
 */
package com.eltatra.jedit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * A syntax-coloured text component. It shows its SyntaxDocument through a TextAreaPainter with its
 * own scroll bars (it is not meant for a JScrollPane), keeps a caret and a selection, and passes
 * key events to its InputHandler. Lines are numbered from 0.
 */
public class JEditTextArea extends JComponent
{
	/**
	 * Draws the text; its font metrics drive every pixel conversion here, so it must exist before
	 * the constructor calls setDocument.
	 */
	protected TextAreaPainter painter;
	/**
	 * Receives key events in processKeyEvent; when null, keys go only to the superclass.
	 */
	protected InputHandler inputHandler;
	protected SyntaxDocument document;
	protected JScrollBar vertical;
	protected JScrollBar horizontal;

	/**
	 * Checked by setSelectedText, cut and paste before any change.
	 */
	protected boolean editable;
	/**
	 * caretVisible and caretBlinks combine with blink in isCaretVisible; the timer flips blink.
	 */
	protected boolean caretVisible;
	protected boolean caretBlinks;
	protected boolean blink;
	/**
	 * Read by overwriteSetSelectedText to decide whether typing replaces characters after the
	 * caret.
	 */
	protected boolean overwrite;
	/**
	 * Lines scrollTo keeps between the caret and the top or bottom edge of the view.
	 */
	protected int electricScroll;

	/**
	 * Index of the top line shown; kept equal to the vertical scroll bar's value.
	 */
	protected int firstLine;
	/**
	 * Whole rows that fit in the painter; stays 0 until the painter has a size and metrics, which
	 * sends scrollTo and updateScrollBars down their fallback paths.
	 */
	protected int visibleLines;
	/**
	 * Pixel shift added to every x; scrolling right makes it negative, and the horizontal bar
	 * holds its negation.
	 */
	protected int horizontalOffset;

	/**
	 * select keeps selectionStart <= selectionEnd; the two Line fields cache the lines of those
	 * offsets.
	 */
	protected int selectionStart;
	protected int selectionStartLine;
	protected int selectionEnd;
	protected int selectionEndLine;
	/**
	 * True when the caret sits at selectionStart (a backwards selection), false when it sits at
	 * selectionEnd.
	 */
	protected boolean biasLeft;
	/**
	 * Column within bracketLine of the bracket matched to the character before the caret; both are
	 * -1 when there is none.
	 */
	protected int bracketPosition;
	protected int bracketLine;
	/**
	 * Remembered x for vertical caret moves; select resets it to -1, so a caller must set it after
	 * selecting.
	 */
	protected int magicCaret;

	/** Repainted whenever the first line or the line count changes (the line-number column). */
	protected JComponent gutterComponent;

	/**
	 * Kept as one instance so that setDocument can detach it from the old document.
	 */
	private DocumentHandler mDocumentHandler = new DocumentHandler();
	/**
	 * Reused by offsetToX and xToOffset; its contents hold only until the next call.
	 */
	private Segment mLineSegment = new Segment();
	/**
	 * Line count at the last refresh, so documentChanged updates scroll bars and gutter only when
	 * lines are added or removed.
	 */
	private int mLastLineCount;

	/** The focused text area, whose caret the timer blinks. */
	private static JEditTextArea kFocusedComponent;
	/**
	 * Shared by all instances; every 500 ms it toggles the blink of the focused area on the Swing
	 * event thread.
	 */
	private static final Timer kCaretTimer = new Timer(500, new CaretBlinker());

	/**
	 * Builds the painter and scroll bars first, because setDocument repaints the painter and
	 * updates the bars; the defaults then supply the handler, document and caret settings.
	 */
	public JEditTextArea(TextAreaDefaults defaults)
	{
		// Makes key events reach processKeyEvent even with no key listener registered.
		enableEvents(AWTEvent.KEY_EVENT_MASK);

		painter = createTextAreaPainter(this, defaults);
		vertical = new JScrollBar(JScrollBar.VERTICAL);
		horizontal = new JScrollBar(JScrollBar.HORIZONTAL);
		// The scroll bars never take focus, so using them leaves the caret in the text area.
		vertical.setFocusable(false);
		horizontal.setFocusable(false);
		setLayout(new BorderLayout());
		add(painter, BorderLayout.CENTER);
		add(vertical, BorderLayout.EAST);
		add(horizontal, BorderLayout.SOUTH);

		AdjustHandler adjustHandler = new AdjustHandler();
		vertical.addAdjustmentListener(adjustHandler);
		horizontal.addAdjustmentListener(adjustHandler);
		painter.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent evt)
			{
				recalculateVisibleLines();
			}
		});
		MouseHandler mouseHandler = new MouseHandler();
		painter.addMouseListener(mouseHandler);
		painter.addMouseMotionListener(mouseHandler);
		painter.addMouseWheelListener(mouseHandler);
		addFocusListener(new FocusHandler());

		// -1 means no matching bracket and no remembered caret x.
		bracketLine = bracketPosition = -1;
		magicCaret = -1;
		blink = true;

		inputHandler = defaults.inputHandler;
		setDocument(defaults.document);
		editable = defaults.editable;
		caretVisible = defaults.caretVisible;
		caretBlinks = defaults.caretBlinks;
		electricScroll = defaults.electricScroll;

		// TAB and Shift+TAB must reach processKeyEvent.
		setFocusTraversalKeysEnabled(false);
		setFocusable(true);
	}

	/**
	 * Makes the painter; called once from the constructor, before any other field is set.
	 */
	public TextAreaPainter createTextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults)
	{
		return new TextAreaPainter(textArea, defaults);
	}

	public TextAreaPainter getPainter()
	{
		return painter;
	}

	public SyntaxDocument GetDocument()
	{
		return document;
	}

	/**
	 * Shows another document, with the caret at its start and the view at its top.
	 */
	public void setDocument(SyntaxDocument document)
	{
		// The same document keeps its caret and scroll position; nothing is reset.
		if (this.document == document)
			return;
		// The first call, from the constructor, has no old document to detach from.
		if (this.document != null)
			this.document.removeDocumentListener(mDocumentHandler);
		this.document = document;
		// The new document must not be null; it is dereferenced here.
		document.addDocumentListener(mDocumentHandler);

		selectionStart = selectionEnd = 0;
		selectionStartLine = selectionEndLine = 0;
		biasLeft = false;
		// With the caret at 0 this only clears the bracket highlight.
		updateBracketHighlight(0);
		fireCaretEvent();
		firstLine = 0;
		horizontalOffset = 0;
		// Recorded so that the next edit compares against this document's line count.
		mLastLineCount = getLineCount();
		updateScrollBars();
		painter.repaint();
		// true lays the gutter out again, as a different line count may need a different number
		// width.
		repaintGutter(true);
	}

	public TokenMarker getTokenMarker()
	{
		return document.getTokenMarker();
	}

	/**
	 * A null marker paints the text plain.
	 */
	public void setTokenMarker(TokenMarker tokenMarker)
	{
		document.setTokenMarker(tokenMarker);
		painter.repaint();
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public void setGutterComponent(JComponent aGutter)
	{
		gutterComponent = aGutter;
	}

	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		// Guards calls made before the constructor has assigned the painter.
		if (painter != null)
			painter.setBackground(bg);
	}

	/**
	 * The painter's font, in which the text is shown.
	 */
	public Font getFont()
	{
		if (painter == null)
			return super.getFont();
		return painter.getFont();
	}

	public void processKeyEvent(KeyEvent evt)
	{
		// Each event goes to the input handler by its id and then on to the superclass.
		if (inputHandler != null)
		{
			switch (evt.getID())
			{
				case KeyEvent.KEY_TYPED:
					inputHandler.keyTyped(evt);
					break;
				case KeyEvent.KEY_PRESSED:
					inputHandler.keyPressed(evt);
					break;
				case KeyEvent.KEY_RELEASED:
					inputHandler.keyReleased(evt);
					break;
			}
		}
		// Lets menu accelerators see the keys no binding took.
		super.processKeyEvent(evt);
	}

	// ---- view geometry (painter coordinates) ----

	public int getFirstLine()
	{
		return firstLine;
	}

	public void setFirstLine(int firstLine)
	{
		// An unchanged value returns at once, which also ends the round trip through the scroll
		// bar's adjustment listener.
		if (firstLine == this.firstLine)
			return;
		this.firstLine = firstLine;
		// When the change came from the scroll bar, its value already matches and resetting the
		// bar is skipped.
		if (firstLine != vertical.getValue())
			updateScrollBars();
		painter.repaint();
		// false: only a repaint, because the gutter's width depends on the line count, not on the
		// scroll position.
		repaintGutter(false);
	}

	public int getVisibleLines()
	{
		return visibleLines;
	}

	/**
	 * Counts the rows the painter shows; called when its size or font changes.
	 */
	public void recalculateVisibleLines()
	{
		if (painter == null || painter.getFontMetrics() == null)
			return;
		// Integer division drops a partly shown last row; e.g. a 205-pixel painter with 16-pixel
		// lines gives 12.
		visibleLines = painter.getHeight() / painter.getFontMetrics().getHeight();
		updateScrollBars();
	}

	public int getHorizontalOffset()
	{
		return horizontalOffset;
	}

	public void setHorizontalOffset(int horizontalOffset)
	{
		if (horizontalOffset == this.horizontalOffset)
			return;
		this.horizontalOffset = horizontalOffset;
		if (horizontalOffset != horizontal.getValue())
			updateScrollBars();
		painter.repaint();
	}

	public void updateScrollBars()
	{
		// Skipped while visibleLines is 0, i.e. before the painter has a size.
		if (vertical != null && visibleLines != 0)
			vertical.setValues(firstLine, visibleLines, 0, getLineCount());

		int width = painter.getWidth();
		if (horizontal != null && width != 0 && painter.getFontMetrics() != null)
		{
			// The range is the longest line plus 4 columns at the width of 'w', never less than
			// the view; e.g. 76 characters at 8 pixels give 640. Each tab counts as one character
			// here.
			int longest = 0;
			for (int i = getLineCount() - 1; i >= 0; i--)
				longest = Math.max(longest, getLineLength(i));
			int max = Math.max(width, (longest + 4) * painter.getFontMetrics().charWidth('w'));
			// The bar's value is the negated offset, matching the negation in AdjustHandler.
			horizontal.setValues(-horizontalOffset, width, 0, max);
			horizontal.setUnitIncrement(painter.getFontMetrics().charWidth('w'));
			horizontal.setBlockIncrement(width / 2);
		}
	}

	/**
	 * Scrolls so that the caret is shown, with electricScroll lines of room above and below.
	 */
	public void scrollToCaret()
	{
		int line = getCaretLine();
		scrollTo(line, getCaretPosition() - getLineStartOffset(line));
	}

	public void scrollTo(int line, int offset)
	{
		// Before layout there is no view height, so the line is placed electricScroll lines below
		// the top.
		if (visibleLines == 0)
		{
			setFirstLine(Math.max(0, line - electricScroll));
			return;
		}

		int newFirstLine = firstLine;
		int newHorizontalOffset = horizontalOffset;
		if (line < firstLine + electricScroll)
			newFirstLine = Math.max(0, line - electricScroll);
		else if (line + electricScroll >= firstLine + visibleLines)
		{
			newFirstLine = (line - visibleLines) + electricScroll + 1;
			if (newFirstLine + visibleLines >= getLineCount())
				newFirstLine = getLineCount() - visibleLines;
			if (newFirstLine < 0)
				newFirstLine = 0;
		}

		// x already includes the current horizontalOffset, so a negative x lies left of the view.
		int x = offsetToX(line, offset);
		int width = painter.getFontMetrics().charWidth('w');
		if (x < 0)
			newHorizontalOffset = Math.min(0, horizontalOffset - x + width + 5);
		else if (x + width >= painter.getWidth())
			newHorizontalOffset = horizontalOffset + (painter.getWidth() - x) - width - 5;

		// Both setters return early on no change, so a caret that is already in view causes no
		// repaint.
		setFirstLine(newFirstLine);
		setHorizontalOffset(newHorizontalOffset);
	}

	/**
	 * The top of the line's row minus the font's leading and descent; the baseline is this plus the
	 * font height.
	 */
	public int lineToY(int line)
	{
		FontMetrics fm = painter.getFontMetrics();
		return (line - firstLine) * fm.getHeight() - (fm.getLeading() + fm.getMaxDescent());
	}

	/**
	 * The line at y, kept within the document's lines.
	 */
	public int yToLine(int y)
	{
		FontMetrics fm = painter.getFontMetrics();
		int height = fm.getHeight();
		// Integer division picks the row; the result is clamped to the document's first and last
		// line.
		return Math.max(0, Math.min(getLineCount() - 1, y / height + firstLine));
	}

	/**
	 * The x of an offset within the line, horizontal scroll included.
	 */
	public int offsetToX(int line, int offset)
	{
		// Widths are summed token by token, each in its style's font, so bold or italic text
		// shifts later columns; tabs are expanded by the painter from the running x.
		getLineText(line, mLineSegment);
		// An offset past the line end counts as the line end.
		int end = mLineSegment.offset + Math.min(offset, mLineSegment.count);
		int x = horizontalOffset;
		Font defaultFont = painter.getFont();
		TokenMarker tokenMarker = getTokenMarker();
		Token tokens = tokenMarker == null ? null : tokenMarker.markTokens(mLineSegment, line);
		SyntaxStyle[] styles = painter.getStyles();
		int pos = mLineSegment.offset;
		while (pos < end)
		{
			int length = end - pos;
			FontMetrics fm = painter.getFontMetrics();
			if (tokens != null)
			{
				// Token.END ends the token list; text after it is not measured.
				if (tokens.id == Token.END)
					break;
				length = Math.min(tokens.length, length);
				// Plain text, and token ids outside the style table, use the default font.
				if (tokens.id != Token.NULL && tokens.id < styles.length)
					fm = painter.getFontMetrics(styles[tokens.id].getStyledFont(defaultFont));
				tokens = tokens.next;
			}
			if (length <= 0)
				continue;
			Segment part = new Segment(mLineSegment.array, pos, length);
			// x is passed as the start position so that tab stops fall relative to the running x.
			x += Utilities.getTabbedTextWidth(part, fm, x, painter, 0);
			pos += length;
		}
		return x;
	}

	/**
	 * The offset within the line nearest to x.
	 */
	public int xToOffset(int line, int x)
	{
		// Walks the line one character at a time, adding widths in the current token's font, and
		// returns the first column whose character midpoint lies at or right of x.
		getLineText(line, mLineSegment);
		char[] text = mLineSegment.array;
		int start = mLineSegment.offset;
		int count = mLineSegment.count;
		Font defaultFont = painter.getFont();
		TokenMarker tokenMarker = getTokenMarker();
		Token tokens = tokenMarker == null ? null : tokenMarker.markTokens(mLineSegment, line);
		SyntaxStyle[] styles = painter.getStyles();
		FontMetrics fm = painter.getFontMetrics();
		// Without a marker the whole line is one token in the default font.
		int tokenLeft = tokens == null ? count : 0;
		int width = horizontalOffset;
		for (int i = 0; i < count; i++)
		{
			// Loads the next token once the current one is used up; tokens of length 0 pass
			// straight through this loop.
			while (tokens != null && tokenLeft == 0 && tokens.id != Token.END)
			{
				tokenLeft = tokens.length;
				fm = painter.getFontMetrics();
				if (tokens.id != Token.NULL && tokens.id < styles.length)
					fm = painter.getFontMetrics(styles[tokens.id].getStyledFont(defaultFont));
				tokens = tokens.next;
			}
			tokenLeft--;
			char c = text[start + i];
			int charWidth;
			if (c == '\t')
				charWidth = (int) painter.nextTabStop(width, i) - width;
			else
				charWidth = fm.charWidth(c);
			// Rounds to the nearest boundary; e.g. with 8-pixel characters from x 0, x 11 returns
			// 1 (11-4 <= 8) and x 13 returns 2.
			if (x - charWidth / 2 <= width)
				return i;
			width += charWidth;
		}
		// A point past the last character gives the line end.
		return count;
	}

	/**
	 * The document offset under the point of the painter.
	 */
	public int xyToOffset(int x, int y)
	{
		int line = yToLine(y);
		return getLineStartOffset(line) + xToOffset(line, x);
	}

	// ---- text ----

	public int getDocumentLength()
	{
		return document.getLength();
	}

	public int getLineCount()
	{
		// The root always has at least one line element, even in an empty document.
		return document.getDefaultRootElement().getElementCount();
	}

	public int getLineOfOffset(int offset)
	{
		// Offsets at or past the end map to the last line.
		return document.getDefaultRootElement().getElementIndex(offset);
	}

	/**
	 * -1 for a line that does not exist; the same for the end and the length.
	 */
	public int getLineStartOffset(int line)
	{
		Element lineElement = document.getDefaultRootElement().getElement(line);
		if (lineElement == null)
			return -1;
		return lineElement.getStartOffset();
	}

	/**
	 * The offset after the line's break.
	 */
	public int getLineEndOffset(int line)
	{
		Element lineElement = document.getDefaultRootElement().getElement(line);
		if (lineElement == null)
			return -1;
		return lineElement.getEndOffset();
	}

	public int getLineLength(int line)
	{
		Element lineElement = document.getDefaultRootElement().getElement(line);
		if (lineElement == null)
			return -1;
		// The -1 drops the line's break; a Swing document ends every line, the last one included,
		// with one.
		return lineElement.getEndOffset() - lineElement.getStartOffset() - 1;
	}

	public String getText()
	{
		try
		{
			return document.getText(0, document.getLength());
		}
		catch (BadLocationException bl)
		{
			bl.printStackTrace();
			// Failures are printed and give null, which callers must allow for.
			return null;
		}
	}

	/**
	 * Replaces the whole text as one undoable edit.
	 */
	public void setText(String text)
	{
		try
		{
			// One compound edit, so a single undo restores the old text; endCompoundEdit in
			// finally keeps begin and end paired even when an exception is thrown.
			document.beginCompoundEdit();
			document.remove(0, document.getLength());
			document.insertString(0, text, null);
		}
		catch (BadLocationException bl)
		{
			bl.printStackTrace();
		}
		finally
		{
			document.endCompoundEdit();
		}
	}

	public String getText(int start, int len)
	{
		try
		{
			return document.getText(start, len);
		}
		catch (BadLocationException bl)
		{
			bl.printStackTrace();
			return null;
		}
	}

	public void getText(int start, int len, Segment segment)
	{
		try
		{
			document.getText(start, len, segment);
		}
		catch (BadLocationException bl)
		{
			bl.printStackTrace();
			// On failure the segment is emptied, so callers see a line of length 0.
			segment.offset = segment.count = 0;
		}
	}

	public String getLineText(int lineIndex)
	{
		int start = getLineStartOffset(lineIndex);
		// The -1 leaves out the line break, as in getLineLength.
		return getText(start, getLineEndOffset(lineIndex) - start - 1);
	}

	public void getLineText(int lineIndex, Segment segment)
	{
		int start = getLineStartOffset(lineIndex);
		getText(start, getLineEndOffset(lineIndex) - start - 1, segment);
	}

	// ---- caret and selection ----

	public int getSelectionStart()
	{
		return selectionStart;
	}

	public int getSelectionStartLine()
	{
		return selectionStartLine;
	}

	public void setSelectionStart(int selectionStart)
	{
		// select orders the two ends and puts the caret on its second argument, here the current
		// selectionEnd.
		select(selectionStart, selectionEnd);
	}

	public int getSelectionEnd()
	{
		return selectionEnd;
	}

	public int getSelectionEndLine()
	{
		return selectionEndLine;
	}

	public void setSelectionEnd(int selectionEnd)
	{
		// The caret moves to the new end, as select puts it on its second argument.
		select(selectionStart, selectionEnd);
	}

	public int getCaretPosition()
	{
		// biasLeft picks which end of the selection is the caret.
		return (biasLeft ? selectionStart : selectionEnd);
	}

	public int getCaretLine()
	{
		return (biasLeft ? selectionStartLine : selectionEndLine);
	}

	/**
	 * The end of the selection that is not the caret.
	 */
	public int getMarkPosition()
	{
		return (biasLeft ? selectionEnd : selectionStart);
	}

	/**
	 * Puts the caret at the offset, with nothing selected, and scrolls to it.
	 */
	public void setCaretPosition(int caret)
	{
		select(caret, caret);
		scrollToCaret();
	}

	public void selectAll()
	{
		select(0, getDocumentLength());
	}

	public void selectNone()
	{
		// Collapses the selection onto the caret, which keeps its place.
		select(getCaretPosition(), getCaretPosition());
	}

	/**
	 * Selects from start to end; the caret goes to end, which may lie before start.
	 */
	public void select(int start, int end)
	{
		int newStart, newEnd;
		boolean newBias;
		// Arguments are ordered so that start <= end; reversed arguments leave the caret on the
		// smaller offset, recorded in biasLeft.
		if (start <= end)
		{
			newStart = start;
			newEnd = end;
			newBias = false;
		}
		else
		{
			newStart = end;
			newEnd = start;
			newBias = true;
		}

		// Checked after ordering, so select(9, 2) and select(2, 9) both fail in a 5-character
		// document.
		if (newStart < 0 || newEnd > getDocumentLength())
			throw new IllegalArgumentException("Bounds out of range: " + newStart + "," + newEnd);

		if (newStart != selectionStart || newEnd != selectionEnd || newBias != biasLeft)
		{
			// Takes the raw end, which is the new caret, and runs before the fields are updated.
			updateBracketHighlight(end);
			selectionStart = newStart;
			selectionEnd = newEnd;
			selectionStartLine = getLineOfOffset(newStart);
			selectionEndLine = getLineOfOffset(newEnd);
			biasLeft = newBias;
			// Repaints and notifies listeners only when the ends or the direction actually change.
			painter.repaint();
			fireCaretEvent();
		}

		// The caret stays shown while it moves.
		blink = true;
		// Restarting the timer postpones the next toggle, so the caret stays shown for a full
		// period after each move.
		if (kFocusedComponent == this)
			kCaretTimer.restart();
		// Every call forgets the remembered column, even when the selection is unchanged.
		magicCaret = -1;
	}

	/**
	 * The selected text, or null when nothing is selected.
	 */
	public String getSelectedText()
	{
		if (selectionStart == selectionEnd)
			return null;
		return getText(selectionStart, selectionEnd - selectionStart);
	}

	/**
	 * Replaces the selection, or inserts at the caret, as one undoable edit; the caret ends after
	 * the new text.
	 */
	public void setSelectedText(String selectedText)
	{
		// A read-only area beeps and leaves the text and caret as they are.
		if (!editable)
		{
			getToolkit().beep();
			return;
		}
		document.beginCompoundEdit();
		try
		{
			// Removal and insertion at the same offset share one compound edit, so a single undo
			// reverses both.
			if (selectionStart != selectionEnd)
				document.remove(selectionStart, selectionEnd - selectionStart);
			if (selectedText != null)
				document.insertString(selectionStart, selectedText, null);
		}
		catch (BadLocationException bl)
		{
			bl.printStackTrace();
		}
		finally
		{
			document.endCompoundEdit();
		}
		// By now the DocumentHandler has moved the selection: the removal collapsed it to its
		// start, and the insert at that collapsed caret pushed both ends past the new text, so
		// selectionEnd is the end of the inserted text.
		setCaretPosition(selectionEnd);
	}

	/**
	 * Like setSelectedText, but in overwrite mode a typed string replaces as many characters after
	 * the caret, up to the line end.
	 */
	public void overwriteSetSelectedText(String str)
	{
		// Outside overwrite mode, or with text selected, this is a plain replace.
		if (!overwrite || selectionStart != selectionEnd)
		{
			setSelectedText(str);
			return;
		}
		int caret = getCaretPosition();
		// End of the caret's line before its break; overwriting never crosses into the next line.
		int lineEnd = getLineStartOffset(getCaretLine()) + getLineLength(getCaretLine());
		// E.g. with the caret 3 characters from the line end, typing 5 characters replaces those 3
		// and inserts all 5.
		select(caret, Math.min(lineEnd, caret + str.length()));
		setSelectedText(str);
	}

	public boolean isOverwriteEnabled()
	{
		return overwrite;
	}

	public void setOverwriteEnabled(boolean overwrite)
	{
		this.overwrite = overwrite;
		painter.repaint();
	}

	public int getMagicCaretPosition()
	{
		return magicCaret;
	}

	public void setMagicCaretPosition(int magicCaret)
	{
		this.magicCaret = magicCaret;
	}

	public int getBracketPosition()
	{
		return bracketPosition;
	}

	public int getBracketLine()
	{
		return bracketLine;
	}

	public boolean isCaretVisible()
	{
		// Shown only in the focused area, and only when steady or in the on half of a blink.
		return (!caretBlinks || blink) && caretVisible && kFocusedComponent == this;
	}

	public void addCaretListener(CaretListener listener)
	{
		// Kept in JComponent's listenerList, which it shares with other listener types.
		listenerList.add(CaretListener.class, listener);
	}

	protected void fireCaretEvent()
	{
		// Dot and mark are read when listeners call them, not fixed when the event is made.
		CaretEvent evt = new CaretEvent(this)
		{
			public int getDot()
			{
				return getCaretPosition();
			}

			public int getMark()
			{
				return getMarkPosition();
			}
		};
		for (CaretListener listener : listenerList.getListeners(CaretListener.class))
			listener.caretUpdate(evt);
	}

	// ---- clipboard and undo ----

	public void copy()
	{
		String selection = getSelectedText();
		// With nothing selected, the clipboard is left untouched.
		if (selection != null)
			getToolkit().getSystemClipboard().setContents(new StringSelection(selection), null);
	}

	public void cut()
	{
		// Nothing happens for an empty selection or a read-only area; the copy comes first because
		// setSelectedText removes the text.
		if (!editable || selectionStart == selectionEnd)
			return;
		copy();
		setSelectedText("");
	}

	/**
	 * Inserts the clipboard text with its line breaks made "\n".
	 */
	public void paste()
	{
		if (!editable)
			return;
		Clipboard clipboard = getToolkit().getSystemClipboard();
		try
		{
			// A clipboard without text, or one that cannot be read, throws and ends in a beep.
			String selection = (String) clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor);
			// CRLF pairs are replaced first so each becomes one \n rather than two.
			setSelectedText(selection.replace("\r\n", "\n").replace('\r', '\n'));
		}
		catch (Exception e)
		{
			getToolkit().beep();
		}
	}

	public void undo()
	{
		try
		{
			// When mUndo is null, or there is nothing to undo, this only scrolls.
			if (document.mUndo != null && document.mUndo.canUndo())
				document.mUndo.undo();
			// The DocumentHandler has already moved the caret along with the undone edit; this
			// brings it into view.
			scrollToCaret();
		}
		catch (CannotUndoException e)
		{
			getToolkit().beep();
		}
	}

	public void redo()
	{
		try
		{
			if (document.mUndo != null && document.mUndo.canRedo())
				document.mUndo.redo();
			scrollToCaret();
		}
		catch (CannotRedoException e)
		{
			getToolkit().beep();
		}
	}

	// ---- internals ----

	protected void updateBracketHighlight(int newCaretPosition)
	{
		// Cleared first so that a miss or a failure leaves no highlight.
		bracketLine = bracketPosition = -1;
		// At offset 0 there is no character before the caret.
		if (newCaretPosition == 0)
			return;
		try
		{
			// The search starts at the character just before the caret.
			int offset = TextUtilities.findMatchingBracket(document, newCaretPosition - 1);
			if (offset != -1)
			{
				bracketLine = getLineOfOffset(offset);
				// Stored as a line and a column; e.g. offset 47 on a line that starts at 40 gives
				// column 7.
				bracketPosition = offset - getLineStartOffset(bracketLine);
			}
		}
		catch (BadLocationException bl)
		{
			bl.printStackTrace();
		}
	}

	/**
	 * Repaints the gutter; a changed line count may change its width, so it is laid out again.
	 */
	private void repaintGutter(boolean relayout)
	{
		if (gutterComponent == null)
			return;
		if (relayout)
			gutterComponent.revalidate();
		gutterComponent.repaint();
	}

	private void documentChanged()
	{
		int count = getLineCount();
		// Scroll bars and gutter are refreshed only when the line count changes; any other edit
		// only repaints.
		if (count != mLastLineCount)
		{
			mLastLineCount = count;
			updateScrollBars();
			repaintGutter(true);
		}
		painter.repaint();
	}

	/**
	 * Keeps the selection on the same text when the document changes under it.
	 */
	class DocumentHandler implements DocumentListener
	{
		/**
		 * documentChanged runs first, so line data is current before select recomputes the
		 * selection lines.
		 */
		public void insertUpdate(DocumentEvent evt)
		{
			documentChanged();
			int offset = evt.getOffset();
			int length = evt.getLength();
			int newStart = selectionStart;
			int newEnd = selectionEnd;
			// A start after the insert moves; so does an empty caret exactly at the offset, so
			// typing lands before it (caret 10, insert 3 at 10, caret 13). A non-empty selection
			// starting at the offset keeps its start, so that text falls outside it.
			if (selectionStart > offset || (selectionStart == selectionEnd && selectionStart == offset))
				newStart = selectionStart + length;
			// An end at or after the offset moves, so text inserted at the selection's end falls
			// inside it.
			if (selectionEnd >= offset)
				newEnd = selectionEnd + length;
			// The arguments go back in caret order, so biasLeft survives the change.
			select(biasLeft ? newEnd : newStart, biasLeft ? newStart : newEnd);
		}

		public void removeUpdate(DocumentEvent evt)
		{
			documentChanged();
			int offset = evt.getOffset();
			int end = offset + evt.getLength();
			int newStart = selectionStart;
			int newEnd = selectionEnd;
			// Ends inside the removed range collapse to its start, and ends after it move back by
			// its length; e.g. selection 5..20 minus 10..15 becomes 5..15.
			if (selectionStart > offset)
				newStart = selectionStart > end ? selectionStart - evt.getLength() : offset;
			if (selectionEnd > offset)
				newEnd = selectionEnd > end ? selectionEnd - evt.getLength() : offset;
			select(biasLeft ? newEnd : newStart, biasLeft ? newStart : newEnd);
		}

		/**
		 * Attribute changes move no offsets, so nothing is done.
		 */
		public void changedUpdate(DocumentEvent evt)
		{
		}
	}

	class AdjustHandler implements AdjustmentListener
	{
		public void adjustmentValueChanged(AdjustmentEvent evt)
		{
			// The vertical value is the first line; the horizontal value is the negated pixel
			// offset.
			if (evt.getAdjustable() == vertical)
				setFirstLine(vertical.getValue());
			else
				setHorizontalOffset(-horizontal.getValue());
		}
	}

	/**
	 * Left button: a click places the caret (shift extends the selection), a double click selects
	 * the word, a triple click the line, and a drag selects. The wheel scrolls three lines a notch.
	 */
	class MouseHandler extends MouseAdapter
	{
		public void mousePressed(MouseEvent evt)
		{
			// Any button takes focus; only the left one moves the caret.
			requestFocus();
			if (evt.getButton() != MouseEvent.BUTTON1)
				return;
			int line = yToLine(evt.getY());
			int offset = xToOffset(line, evt.getX());
			// yToLine clamps, so a click below the text lands on the last line.
			int dot = getLineStartOffset(line) + offset;
			if ((evt.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0)
			{
				// Shift keeps the current mark and moves only the caret end.
				select(getMarkPosition(), dot);
				return;
			}
			switch (evt.getClickCount())
			{
				case 1:
					setCaretPosition(dot);
					break;
				case 2:
					String lineText = getLineText(line);
					if (lineText.length() == 0)
						break;
					// A click past the line end takes the word of the last character.
					int pos = Math.min(offset, lineText.length() - 1);
					int start = TextUtilities.findWordStart(lineText, pos + 1, "_");
					int end = TextUtilities.findWordEnd(lineText, pos, "_");
					int lineStart = getLineStartOffset(line);
					select(lineStart + start, lineStart + end);
					break;
				// Three or more clicks select the whole line without its break.
				default:
					select(getLineStartOffset(line), getLineStartOffset(line) + getLineLength(line));
					break;
			}
		}

		public void mouseDragged(MouseEvent evt)
		{
			// Only drags with the left button held change the selection.
			if ((evt.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0)
				return;
			// The mark stays where the press left it; the caret follows the pointer and the view
			// scrolls along.
			select(getMarkPosition(), xyToOffset(evt.getX(), evt.getY()));
			scrollToCaret();
		}

		public void mouseWheelMoved(MouseWheelEvent evt)
		{
			// Three lines per notch; a negative rotation scrolls up.
			int line = firstLine + evt.getWheelRotation() * 3;
			setFirstLine(Math.max(0, Math.min(line, getLineCount() - Math.max(1, visibleLines))));
		}
	}

	class FocusHandler implements FocusListener
	{
		public void focusGained(FocusEvent evt)
		{
			// The static field names the one area the timer blinks; the caret starts out shown.
			kFocusedComponent = JEditTextArea.this;
			blink = true;
			kCaretTimer.restart();
			painter.repaint();
		}

		public void focusLost(FocusEvent evt)
		{
			// The field is cleared and the timer stopped only while this area still owns them.
			if (kFocusedComponent == JEditTextArea.this)
			{
				kFocusedComponent = null;
				kCaretTimer.stop();
			}
			painter.repaint();
		}
	}

	static class CaretBlinker implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			JEditTextArea textArea = kFocusedComponent;
			// With caretBlinks off the timer keeps running but changes nothing.
			if (textArea != null && textArea.caretBlinks)
			{
				textArea.blink = !textArea.blink;
				textArea.painter.repaint();
			}
		}
	}
}

/*
 * Paints a text area row by row from the clip rectangle. paint works out which rows the clip
 * touches, and paintLine draws each row's highlight, then its text, then the caret. The text is
 * split into styled tokens when the document has a token marker, and drawn as plain tabbed text
 * otherwise. Every setting is copied from TextAreaDefaults at construction. The font metrics fm
 * come from setFont, which the constructor calls, so paint, nextTabStop and the size methods
 * depend on that call having run. Tabs expand through nextTabStop, which this class supplies as
 * the TabExpander.
 */
package com.eltatra.jedit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * Paints the text area's lines: background, current-line highlight, selection, bracket match,
 * the tokens in their styles and the caret. Lines past the end show '~' when invalid lines are
 * painted.
 */
public class TextAreaPainter extends JComponent implements TabExpander
{
	protected JEditTextArea textArea;
	protected SyntaxStyle[] styles;
	protected Color caretColor;
	protected Color selectionColor;
	protected Color lineHighlightColor;
	protected Color bracketHighlightColor;
	protected boolean blockCaret;
	protected boolean lineHighlight;
	protected boolean bracketHighlight;
	protected boolean paintInvalid;
	protected int cols;
	protected int rows;
	protected FontMetrics fm;

	/**
	 * Reused for every painted row, so paintLine allocates no Segment per line.
	 */
	private Segment mLine = new Segment();

	public TextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults)
	{
		this.textArea = textArea;

		setAutoscrolls(true);
		setDoubleBuffered(true);
		setOpaque(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

		// Must come after textArea is assigned, since setFont calls
		// textArea.recalculateVisibleLines.
		setFont(defaults.font);
		setForeground(Color.black);
		setBackground(Color.white);

		styles = defaults.styles;
		caretColor = defaults.caretColor;
		selectionColor = defaults.selectionColor;
		lineHighlightColor = defaults.lineHighlightColor;
		lineHighlight = defaults.lineHighlight;
		bracketHighlightColor = defaults.bracketHighlightColor;
		bracketHighlight = defaults.bracketHighlight;
		paintInvalid = defaults.paintInvalid;
		blockCaret = defaults.blockCaret;
		cols = defaults.cols;
		rows = defaults.rows;
	}

	public SyntaxStyle[] getStyles()
	{
		return styles;
	}

	public void setLineHighlightEnabled(boolean lineHighlight)
	{
		this.lineHighlight = lineHighlight;
		repaint();
	}

	public void setInvalidLinesPainted(boolean paintInvalid)
	{
		this.paintInvalid = paintInvalid;
	}

	public FontMetrics getFontMetrics()
	{
		return fm;
	}

	/**
	 * Takes the new font's metrics and lets the text area count its visible lines again.
	 */
	public void setFont(Font font)
	{
		// fm == null forces the metrics to be taken on the first call, even when the font equals
		// the inherited one.
		boolean changed = !font.equals(getFont()) || fm == null;
		super.setFont(font);
		if (!changed)
			return;
		fm = getFontMetrics(font);
		textArea.recalculateVisibleLines();
	}

	public void paint(Graphics gfx)
	{
		Rectangle clipRect = gfx.getClipBounds();
		if (clipRect == null)
			clipRect = new Rectangle(0, 0, getWidth(), getHeight());

		gfx.setColor(getBackground());
		gfx.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

		int height = fm.getHeight();
		int firstLine = textArea.getFirstLine();
		int firstInvalid = firstLine + clipRect.y / height;
		// Rows partly covered by the clip are painted whole.
		int lastInvalid = firstLine + (clipRect.y + clipRect.height - 1) / height;

		TokenMarker tokenMarker = textArea.GetDocument().getTokenMarker();
		int x = textArea.getHorizontalOffset();
		for (int line = firstInvalid; line <= lastInvalid; line++)
			paintLine(gfx, tokenMarker, line, x);
	}

	public float nextTabStop(float x, int tabOffset)
	{
		int offset = textArea.getHorizontalOffset();
		// A tab is the tab size times a space's width, at least 1 pixel so the division below
		// never divides by zero.
		int tabSize = Math.max(1, fm.charWidth(' ') * SyntaxDocument.GetTabSize());
		// Stops are counted from the horizontal offset. With offset 0 and tabSize 32, x=40 gives
		// ntabs 1 and stop 64; x=32 exactly also goes on to 64.
		int ntabs = ((int) x - offset) / tabSize;
		return (ntabs + 1) * tabSize + offset;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(fm.charWidth('w') * cols, fm.getHeight() * rows);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	protected void paintLine(Graphics gfx, TokenMarker tokenMarker, int line, int x)
	{
		Font defaultFont = getFont();
		Color defaultColor = getForeground();
		int y = textArea.lineToY(line);

		// Rows outside the document get only the '~' marker, and only when invalid lines are
		// painted: no highlight, text or caret.
		if (line < 0 || line >= textArea.getLineCount())
		{
			if (paintInvalid)
			{
				styles[Token.INVALID].setGraphicsFlags(gfx, defaultFont);
				gfx.drawString("~", 0, y + fm.getHeight());
			}
			return;
		}

		textArea.getLineText(line, mLine);
		paintHighlight(gfx, line, y);

		gfx.setFont(defaultFont);
		gfx.setColor(defaultColor);
		int baseline = y + fm.getHeight();
		if (tokenMarker == null)
			Utilities.drawTabbedText(mLine, x, baseline, gfx, this, 0);
		else
			SyntaxUtilities.paintSyntaxLine(mLine, tokenMarker.markTokens(mLine, line), styles, this, gfx, x, baseline);

		if (line == textArea.getCaretLine() && textArea.isCaretVisible())
			paintCaret(gfx, line, y);
	}

	/**
	 * The current-line highlight or the selection, and the bracket match box. y is lineToY(line).
	 */
	protected void paintHighlight(Graphics gfx, int line, int y)
	{
		int height = fm.getHeight();
		// Height is leading plus ascent plus descent, so this puts the box top near the top of
		// glyphs drawn at baseline y + height.
		y += fm.getLeading() + fm.getMaxDescent();

		int selectionStart = textArea.getSelectionStart();
		int selectionEnd = textArea.getSelectionEnd();
		// The current-line highlight shows only when nothing is selected.
		if (selectionStart == selectionEnd)
		{
			if (lineHighlight && line == textArea.getCaretLine())
			{
				gfx.setColor(lineHighlightColor);
				gfx.fillRect(0, y, getWidth(), height);
			}
		}
		else if (line >= textArea.getSelectionStartLine() && line <= textArea.getSelectionEndLine())
		{
			int lineStart = textArea.getLineStartOffset(line);
			int x1 = 0;
			int x2 = getWidth();
			// Middle rows of a selection span the full width; only the first and last rows are cut
			// at the selection's x positions.
			if (line == textArea.getSelectionStartLine())
				x1 = textArea.offsetToX(line, selectionStart - lineStart);
			if (line == textArea.getSelectionEndLine())
				x2 = textArea.offsetToX(line, selectionEnd - lineStart);
			gfx.setColor(selectionColor);
			// At least 1 pixel wide, so a selection ending at a line's start still shows on that
			// line.
			gfx.fillRect(x1, y, Math.max(1, x2 - x1), height);
		}

		if (bracketHighlight && line == textArea.getBracketLine())
		{
			int x = textArea.offsetToX(line, textArea.getBracketPosition());
			gfx.setColor(bracketHighlightColor);
			// The box is one '(' wide; drawRect spans one pixel more than its width and height,
			// hence the -1s.
			gfx.drawRect(x, y, fm.charWidth('(') - 1, height - 1);
		}
	}

	protected void paintCaret(Graphics gfx, int line, int y)
	{
		int offset = textArea.getCaretPosition() - textArea.getLineStartOffset(line);
		int caretX = textArea.offsetToX(line, offset);
		// Overwrite mode and a block caret are one 'w' wide; otherwise the caret is a 1-pixel bar.
		int caretWidth = (blockCaret || textArea.isOverwriteEnabled()) ? fm.charWidth('w') : 1;
		int height = fm.getHeight();
		y += fm.getLeading() + fm.getMaxDescent();

		gfx.setColor(caretColor);
		// Overwrite takes precedence over a block caret and is drawn as an underline on the box's
		// last row.
		if (textArea.isOverwriteEnabled())
			gfx.fillRect(caretX, y + height - 1, caretWidth, 1);
		else if (blockCaret)
			gfx.drawRect(caretX, y, caretWidth - 1, height - 1);
		else
			gfx.fillRect(caretX, y, caretWidth, height - 1);
	}
}

/*
 * Gutter component that draws line numbers beside the editor text. A line's number is replaced by
 * a warning or error icon when a Problem is recorded for that line. SetLineNumbers stores the
 * sizes, reads the editor font's metrics, indexes the problems by line and repaints. paint then
 * draws only the rows inside the visible rectangle. Until a positive line count is set, paint
 * draws nothing.
 */
package com.eltatra.texteditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;

///////////////////////////////////////////////////////////////////////////////
//
// CLASS: LineCounter
//
///////////////////////////////////////////////////////////////////////////////
public class LineCounter extends JComponent
{
	private int mHeight;
	private int mLineCount;

	private int mInset;
	private int mPixPerLine;
	private int mChW = 10;
	private int mChH = 10;

	private Vector mErrors;
	/**
	 * Maps a line number to its Problem. A later Problem on the same line replaces the earlier
	 * one, so a row shows at most one icon.
	 */
	private HashMap mErrorsHash = new HashMap();

	///////////////////////////////////////////////////////////////////////////
	public static Image kErrImage = Toolkit.getDefaultToolkit().getImage(
			ClassLoader.getSystemResource(
				"com/eltatra/texteditor/images/err.gif"));
	public static Image kWarnImage = Toolkit.getDefaultToolkit().getImage(
			ClassLoader.getSystemResource(
				"com/eltatra/texteditor/images/warn.gif"));

	///////////////////////////////////////////////////////////////////////////
	public void SetLineNumbers(int height, int line_count, Vector errors,
			boolean wrap_indicator)
	{
		mHeight 		= height;
		mLineCount	= line_count;

		// set up the size of the control
		mChH = getFontMetrics(TextEditor.mEditorFont).getHeight();
		mChW = getFontMetrics(TextEditor.mEditorFont).charWidth('0');
		// The width is the digit count of the rows that fit in the height, times the font's point
		// size. For example, 600 pixels with 15-pixel rows gives 40 rows, so 2 digits, which is 24
		// pixels at 12 points.
		Dimension dim = new Dimension(GetNumberWidth((mHeight / mChH)) *
				TextEditor.mEditorFont.getSize(), height);
		setSize(dim);
		setPreferredSize(dim);

		mInset = mChH - 10;
		mPixPerLine = mChH;

		mErrors = errors;

		mErrorsHash.clear();

		for (int i = 0; i < mErrors.size(); i++)
		{
			Problem prb = (Problem)mErrors.elementAt(i);

			int line = prb.GetLine();

			mErrorsHash.put(new Integer(line), prb);
		}

		repaint();
	}

	///////////////////////////////////////////////////////////////////////////
	private int GetNumberWidth(int line_count)
	{
		if (line_count < 10)
			return 1;
		else if (line_count < 100)
			return 2;
		else if (line_count < 1000)
			return 3;
		else if (line_count < 10000)
			return 4;
		else if (line_count < 100000)
			return 5;
		else if (line_count < 1000000)
			return 6;
		else
			return 7;

	}

	///////////////////////////////////////////////////////////////////////////
	public void paint(Graphics g)
	{
		setFont(TextEditor.mEditorFont);

		// if no text - return
		if (mLineCount <= 0) return;

		Rectangle rect = getVisibleRect();

		// HINT: now we only redraw text for the visible part of line numbers
		int scrOrigin = rect.getLocation().y;
		int scrEnd = (scrOrigin + rect.height);

		int start;
		start = (scrOrigin / mPixPerLine);

		if (start > 1) start--;

		int end = (scrEnd / mPixPerLine) + 1;

		int inset = (mChH + mChW) / 2;

		// draw the visible text
		for (int i = start; i <= end; i++)
		{
			Problem prb = (Problem)mErrorsHash.get(new Integer(i));

			g.setColor(Color.darkGray);

			if (prb != null)
			{
				// type 1 is a warning
				if (prb.GetType() == Problem.WARNING)
				{
					g.drawImage(kWarnImage, 2, (i - 1) * mPixPerLine + mInset,
							this);
				}
				else
				{
					g.drawImage(kErrImage, 2, (i - 1) * mPixPerLine + mInset,
							this);
				}
			}
			else
			{
				// The text for line i has its baseline at i * mPixPerLine. It therefore sits in
				// row i - 1, the same row whose top the icons are placed from.
				g.drawString(Integer.toString(i), 2, i * mPixPerLine);
			}
		}
	}
}

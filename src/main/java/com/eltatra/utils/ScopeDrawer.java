package com.eltatra.utils;

import com.eltatra.texteditor.LineCountedEditorPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * This panels draws scope brackets and looks as scope matchers
 */
public class ScopeDrawer extends JPanel
{
	/** Declaring the component and height variable */
	private LineCountedEditorPane mEditor;
	private int                   mStartLine;
	private int                   mStopLine;
	private int                   mHeight;


	/**
	 * Create an instance of the drawer
	 * @param editor the editor whose scope is drawn
	 */
	public ScopeDrawer(LineCountedEditorPane editor)
	{
		setBackground(Color.white);
		setOpaque(true);
		mEditor = editor;
		setPreferredSize(new Dimension(10, 10));
	}


	/**
	 * Draws the scope between the given lines
	 * @param font the font we use when drawing
	 * @param offset an offset located in the scope, not used
	 * @param startLine start to draw from this line
	 * @param stopLine stop to draw at this line
	 */
	public void DrawScope(Font font, int offset, int startLine, int stopLine)
	{
		// The line height from the font is used to put the bracket ends at mid-line. The offset
		// argument is ignored.
		FontMetrics m = this.getFontMetrics(font);
		mHeight       = m.getHeight();
		mStartLine    = startLine;
		mStopLine     = stopLine;
		// The lines and height are stored before repaint, so the next paint uses them.
		repaint();
	}


	/**
	 * The base and the infamous paint method
	 * @param g the graphics device
	 */
	public void paint(Graphics g)
	{
		g.setColor(EditorUtils.kGrayColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		try
		{
			// Before DrawScope is first called, both lines and the height are 0. Line numbers the
			// editor rejects throw, and the catch leaves only the gray background.
			Rectangle rectZero     = mEditor.modelToView(mEditor.getLineStartOffset(mStartLine));
			Rectangle rectLast     = mEditor.modelToView(mEditor.getLineStartOffset(mStopLine));
			// For example, a line at y=32 with a height of 16 puts the bracket end at 40.
			int       firstLineY   = rectZero.y + mHeight / 2;
			int       lastLineY    = rectLast.y + mHeight / 2;

			// draw main curly bracket
			g.setColor(Color.BLACK);
			// The bracket is two pixels thick: vertical lines at x=2 and x=3, and doubled
			// horizontal ends reaching x=7. This fits inside the 10-pixel width.
			g.drawLine(2, firstLineY, 7, firstLineY);
			g.drawLine(2, firstLineY, 2, lastLineY);
			g.drawLine(2, lastLineY, 7, lastLineY);
			g.drawLine(2, firstLineY + 1, 7, firstLineY + 1);
			g.drawLine(3, firstLineY, 3, lastLineY);
			g.drawLine(2, lastLineY - 1, 7, lastLineY - 1);
		}
		catch(Exception ioex) {}
	}
}

/*
 * Paints the line numbers of a text area in a narrow column. It first fills the clipped region
 * with the background. It then draws the 1-based number of each visible line, right-aligned, using
 * the text area's font and its row positions. The preferred width follows the number of digits in
 * the line count, so the column widens as the document grows past each power of ten.
 */
package com.eltatra.jedit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The line-number column beside a text area: 1-based numbers, right-aligned, on the rows of the
 * text area's visible lines, in the text font.
 */
public class Gutter extends JComponent
{
	private static final int kPadding = 8;

	private JEditTextArea mTextArea;

	public Gutter(JEditTextArea aTextArea, TextAreaDefaults aDefaults)
	{
		mTextArea = aTextArea;
		setForeground(aDefaults.gutterForeground);
		setBackground(aDefaults.gutterBackground);
		setOpaque(true);
	}

	public void paintComponent(Graphics gfx)
	{
		Rectangle clip = gfx.getClipBounds();
		// With no clip, the whole component is repainted.
		if (clip == null)
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		gfx.setColor(getBackground());
		gfx.fillRect(clip.x, clip.y, clip.width, clip.height);

		Font font = mTextArea.getFont();
		FontMetrics fm = getFontMetrics(font);
		gfx.setFont(font);
		gfx.setColor(getForeground());
		int first = mTextArea.getFirstLine();
		// Covers up to the visible count plus one line, capped at the document's last line.
		int last = Math.min(mTextArea.getLineCount() - 1, first + mTextArea.getVisibleLines());
		for (int line = first; line <= last; line++)
		{
			String number = String.valueOf(line + 1);
			int y = mTextArea.lineToY(line) + fm.getHeight();
			// The right edge sits half the padding in from the component edge: width 30, padding 8
			// and a number 14 wide give x = 30 - 4 - 14 = 12.
			gfx.drawString(number, getWidth() - kPadding / 2 - fm.stringWidth(number), y);
		}
	}

	/**
	 * Wide enough for the largest line number.
	 */
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(mTextArea.getFont());
		int digits = String.valueOf(mTextArea.getLineCount()).length();
		// For 1234 lines with a '0' 7 wide, the width is 4 * 7 + 8 = 36.
		return new Dimension(digits * fm.charWidth('0') + kPadding, mTextArea.getHeight());
	}
}

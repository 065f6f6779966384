package com.eltatra.jedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Colour and font style of one token id.
 */
public class SyntaxStyle
{
	private Color mColor;
	private boolean mItalic;
	private boolean mBold;
	private Font mLastFont;
	private Font mLastStyledFont;

	public SyntaxStyle(Color color, boolean italic, boolean bold)
	{
		mColor = color;
		mItalic = italic;
		mBold = bold;
	}

	/**
	 * Returns the font with this style's bold and italic flags, cached for the last font asked.
	 */
	public Font getStyledFont(Font font)
	{
		if (font.equals(mLastFont))
			return mLastStyledFont;
		mLastFont = font;
		mLastStyledFont = new Font(font.getFamily(), (mBold ? Font.BOLD : 0) | (mItalic ? Font.ITALIC : 0), font.getSize());
		return mLastStyledFont;
	}

	/**
	 * Sets the colour and styled font of the graphics context.
	 */
	public void setGraphicsFlags(Graphics gfx, Font font)
	{
		gfx.setFont(getStyledFont(font));
		gfx.setColor(mColor);
	}
}

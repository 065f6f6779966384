package com.eltatra.jedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * Helpers for the token markers and the painter.
 */
public class SyntaxUtilities
{
	/**
	 * Tells whether match stands in the segment at the absolute array offset. It is false when
	 * match runs past the end of the segment.
	 */
	public static boolean regionMatches(boolean ignoreCase, Segment text, int offset, String match)
	{
		int length = offset + match.length();
		if (offset < text.offset || length > text.offset + text.count)
			return false;
		char[] textArray = text.array;
		for (int i = offset, j = 0; i < length; i++, j++)
		{
			char c1 = textArray[i];
			char c2 = match.charAt(j);
			if (ignoreCase)
			{
				c1 = Character.toUpperCase(c1);
				c2 = Character.toUpperCase(c2);
			}
			if (c1 != c2)
				return false;
		}
		return true;
	}

	/**
	 * Returns a new array of the default styles, one per token id (Token.ID_COUNT).
	 */
	public static SyntaxStyle[] getDefaultSyntaxStyles()
	{
		SyntaxStyle[] styles = new SyntaxStyle[Token.ID_COUNT];
		styles[Token.NULL] = new SyntaxStyle(Color.black, false, false);
		styles[Token.COMMENT1] = new SyntaxStyle(Color.gray, true, false);
		styles[Token.COMMENT2] = new SyntaxStyle(new Color(102, 153, 102), true, false);
		styles[Token.LITERAL1] = new SyntaxStyle(Color.green.darker().darker(), false, false);
		styles[Token.LITERAL2] = new SyntaxStyle(new Color(153, 102, 102), false, false);
		styles[Token.LABEL] = new SyntaxStyle(Color.red.darker(), false, true);
		styles[Token.KEYWORD1] = new SyntaxStyle(new Color(0, 0, 155), false, true);
		styles[Token.KEYWORD2] = new SyntaxStyle(new Color(51, 153, 255), false, false);
		styles[Token.KEYWORD3] = new SyntaxStyle(Color.red.darker(), false, false);
		styles[Token.OPERATOR] = new SyntaxStyle(Color.red.darker(), false, false);
		styles[Token.INVALID] = new SyntaxStyle(Color.red, false, true);
		styles[Token.DIRECTIVE] = new SyntaxStyle(Color.blue, true, false);
		styles[Token.INTERPOLATION] = new SyntaxStyle(Color.black, false, true);
		return styles;
	}

	/**
	 * Paints the line token by token in the styles of their ids and returns the x after the last
	 * one. The graphics font and colour on entry are used for id NULL.
	 */
	public static int paintSyntaxLine(Segment line, Token tokens, SyntaxStyle[] styles, TabExpander expander, Graphics gfx, int x, int y)
	{
		Font defaultFont = gfx.getFont();
		Color defaultColor = gfx.getColor();
		int start = line.offset;
		int offset = start;
		int end = start + line.count;
		for (Token token = tokens; token != null && token.id != Token.END; token = token.next)
		{
			int length = Math.min(token.length, end - offset);
			if (length <= 0)
				continue;
			byte id = token.id;
			if (id == Token.NULL || id < 0 || id >= styles.length)
			{
				gfx.setColor(defaultColor);
				gfx.setFont(defaultFont);
			}
			else
				styles[id].setGraphicsFlags(gfx, defaultFont);
			line.count = length;
			line.offset = offset;
			x = Utilities.drawTabbedText(line, x, y, gfx, expander, 0);
			offset += length;
		}
		line.offset = start;
		line.count = end - start;
		gfx.setFont(defaultFont);
		return x;
	}
}

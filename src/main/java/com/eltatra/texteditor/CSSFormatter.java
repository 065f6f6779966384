package com.eltatra.texteditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * CSS pretty-printer behind Editor.FormatFile: a block opens with " {" at the end of its selector
 * line, each declaration (up to ";") goes on its own line, one tab deeper per open block, and a
 * blank line separates the top-level rules. Strings and comments are copied unchanged; any other
 * run of white space becomes a single space.
 */
public class CSSFormatter
{
	private int mDepth;
	private boolean mBlankLine;

	public void beautifyReader(BufferedReader in, PrintWriter out) throws IOException
	{
		StringBuilder all = new StringBuilder();
		int c;
		while ((c = in.read()) != -1)
			all.append((char) c);
		String text = all.toString();

		StringBuilder line = new StringBuilder();
		mDepth = 0;
		mBlankLine = false;
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '"' || ch == '\'' || text.startsWith("/*", i))
			{
				boolean alone = line.toString().trim().length() == 0;
				int end = SkipLiteral(text, i);
				line.append(text, i, end);
				i = end - 1;
				// A comment that starts a line keeps a line of its own.
				if (ch == '/' && alone)
					Emit(out, line);
			}
			else if (Character.isWhitespace(ch))
			{
				if (line.length() > 0 && line.charAt(line.length() - 1) != ' ')
					line.append(' ');
			}
			else if (ch == '{')
			{
				String selector = line.toString().trim();
				line.setLength(0);
				line.append(selector.length() == 0 ? "{" : selector + " {");
				Emit(out, line);
				mDepth++;
			}
			else if (ch == ';')
			{
				line.append(';');
				Emit(out, line);
			}
			else if (ch == '}')
			{
				// The last declaration of a block may have no ";".
				Emit(out, line);
				mDepth = Math.max(0, mDepth - 1);
				line.append('}');
				Emit(out, line);
				mBlankLine = mDepth == 0;
			}
			else
				line.append(ch);
		}
		Emit(out, line);
	}

	/**
	 * Prints the line at the current depth, if it holds anything, and empties it.
	 */
	private void Emit(PrintWriter out, StringBuilder line)
	{
		String s = line.toString().trim();
		line.setLength(0);
		if (s.length() == 0)
			return;
		if (mBlankLine)
			out.println();
		mBlankLine = false;
		for (int i = 0; i < mDepth; i++)
			out.print('\t');
		out.print(s);
		out.println();
	}

	/**
	 * Index just past the string or comment that starts at i, or the text's length when it is
	 * not closed.
	 */
	private static int SkipLiteral(String text, int i)
	{
		if (text.startsWith("/*", i))
		{
			int end = text.indexOf("*/", i + 2);
			return end < 0 ? text.length() : end + 2;
		}
		char quote = text.charAt(i);
		for (int k = i + 1; k < text.length(); k++)
		{
			if (text.charAt(k) == '\\')
				k++;
			else if (text.charAt(k) == quote)
				return k + 1;
		}
		return text.length();
	}
}

package com.eltatra.texteditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * JavaScript re-indenter behind Editor.FormatFile. Lines keep their content; only their leading
 * white space changes. A line is indented one level deeper than the line that opened the
 * innermost bracket ({, ( or [) still open, and a line that starts with closing brackets goes back
 * to the level of the line that opened them. Brackets inside strings, template literals, regular
 * expressions and comments do not count. Lines that start inside a template literal or a block
 * comment are left exactly as they are, except a comment's lines that start with "*".
 */
public class JSFormatter
{
	private static final int kCode = 0, kComment = 1, kTemplate = 2;

	private boolean mBracketIndent = false;
	private boolean mBracketBreak = false;
	private String mIndent = "\t";

	/**
	 * With true, a line that starts with closing brackets stays at the level of the lines inside.
	 */
	public void setBracketIndent(boolean value)
	{
		mBracketIndent = value;
	}

	/**
	 * With false, a line holding only a "{" block start is joined to the code line before it
	 * ("if (a)" and "{" become "if (a) {"). With true, brackets stay on the lines they are on.
	 */
	public void setBracketBreak(boolean value)
	{
		mBracketBreak = value;
	}

	/**
	 * Lines are re-indented but never broken or joined by length, so no length applies.
	 */
	public void setPreferredLineLength(int length)
	{
	}

	/**
	 * Each level is indented by this many spaces.
	 */
	public void setSpaceIndentation(int spaces)
	{
		mIndent = " ".repeat(spaces);
	}

	public void format(BufferedReader in, StringBuffer out) throws IOException
	{
		// The indentation level of the line that opened each bracket still open.
		Deque<Integer> open = new ArrayDeque<Integer>();
		int mode = kCode;
		char last = 0;
		boolean joinable = false;
		String line;
		while ((line = in.readLine()) != null)
		{
			boolean inside = mode != kCode;
			boolean starred = mode == kComment && line.trim().startsWith("*");
			String code = inside ? line : line.trim();
			int level = open.isEmpty() ? 0 : open.peek() + 1;
			boolean leading = !inside;
			boolean lineComment = false;
			for (int k = 0; k < code.length(); k++)
			{
				char ch = code.charAt(k);
				if (mode == kComment)
				{
					if (code.startsWith("*/", k))
					{
						mode = kCode;
						k++;
					}
					continue;
				}
				if (mode == kTemplate)
				{
					if (ch == '\\')
						k++;
					else if (ch == '`')
						mode = kCode;
					continue;
				}
				boolean closer = ch == '}' || ch == ')' || ch == ']';
				leading = leading && (closer || Character.isWhitespace(ch));
				if (code.startsWith("//", k))
				{
					lineComment = true;
					break;
				}
				else if (code.startsWith("/*", k))
				{
					mode = kComment;
					k++;
					continue;
				}
				else if (ch == '`')
					mode = kTemplate;
				else if (ch == '"' || ch == '\'' || (ch == '/' && (last == 0 || "(,=:[!&|?{};+-*%<>~^".indexOf(last) >= 0)))
				{
					k = SkipLiteral(code, k);
					ch = 'a';
				}
				else if (ch == '{' || ch == '(' || ch == '[')
					open.push(level);
				else if (closer && !open.isEmpty())
				{
					int opener = open.pop();
					if (leading && !mBracketIndent)
						level = opener;
				}
				if (!Character.isWhitespace(ch))
					last = ch;
			}

			// The " * " lines of a block comment line up under its "/*".
			if (starred)
				out.append(mIndent.repeat(level)).append(' ').append(line.trim());
			else if (inside)
				out.append(line);
			else if (!mBracketBreak && joinable && code.equals("{"))
			{
				out.setLength(out.length() - 1);
				out.append(" {");
			}
			else if (code.length() > 0)
				out.append(mIndent.repeat(level)).append(code);
			out.append('\n');
			joinable = !inside && code.length() > 0 && !lineComment && mode == kCode;
		}
	}

	/**
	 * Index of the quote or "/" that closes the string or regular expression starting at i, or the
	 * line's last index when it is not closed. Inside a regular expression's [...] a "/" does not
	 * close it.
	 */
	private static int SkipLiteral(String code, int i)
	{
		char end = code.charAt(i);
		boolean inClass = false;
		for (int k = i + 1; k < code.length(); k++)
		{
			char ch = code.charAt(k);
			if (ch == '\\')
				k++;
			else if (end == '/' && ch == '[')
				inClass = true;
			else if (end == '/' && ch == ']')
				inClass = false;
			else if (ch == end && !inClass)
				return k;
		}
		return code.length() - 1;
	}
}

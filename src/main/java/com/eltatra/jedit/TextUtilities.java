/*
 * Static helpers for caret work in the editor. One finds the bracket that pairs with the bracket
 * at a document offset. The others find the start and end of the word, or of the run of non-word
 * characters, around a position in a line.
 */
package com.eltatra.jedit;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TextUtilities
{
	public static int findMatchingBracket(Document document, int offset) throws BadLocationException
	{
		if (document.getLength() == 0)
			return -1;
		char c = document.getText(offset, 1).charAt(0);
		char cprime;
		boolean direction;
		switch (c)
		{
		case '(':
			cprime = ')';
			direction = false;
			break;
		case ')':
			cprime = '(';
			direction = true;
			break;
		case '[':
			cprime = ']';
			direction = false;
			break;
		case ']':
			cprime = '[';
			direction = true;
			break;
		case '{':
			cprime = '}';
			direction = false;
			break;
		case '}':
			cprime = '{';
			direction = true;
			break;
		default:
			return -1;
		}
		// Nesting is tracked by counting. The count starts at 1 for the bracket at offset, rises
		// on each same bracket and falls on each partner. Quotes and comments are not skipped.
		int count;
		if (direction)
		{
			count = 1;
			String text = document.getText(0, offset);
			for (int i = offset - 1; i >= 0; i--)
			{
				char ch = text.charAt(i);
				if (ch == c)
					count++;
				else if (ch == cprime)
				{
					if (--count == 0)
						return i;
				}
			}
		}
		else
		{
			count = 1;
			int len = document.getLength() - offset - 1;
			String text = document.getText(offset + 1, len);
			for (int i = 0; i < len; i++)
			{
				char ch = text.charAt(i);
				if (ch == c)
					count++;
				else if (ch == cprime)
				{
					// Here i indexes the text after offset, so it is shifted back to a document
					// position: "(a(b))" at offset 0 matches at i 4, which gives 5.
					if (--count == 0)
						return i + offset + 1;
				}
			}
		}
		return -1;
	}

	public static int findWordStart(String line, int pos, String noWordSep)
	{
		char ch = line.charAt(pos - 1);
		if (noWordSep == null)
			noWordSep = "";
		// Letters, digits and the characters in noWordSep form words, and pos must be at least 1.
		// For "foo.bar" at pos 7, 'r' is a word character, so the '.' at index 3 gives a start of
		// 4.
		boolean selectNoLetter = !Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1;
		int wordStart = 0;
		for (int i = pos - 1; i >= 0; i--)
		{
			ch = line.charAt(i);
			if (selectNoLetter ^ (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1))
			{
				wordStart = i + 1;
				break;
			}
		}

		return wordStart;
	}

	public static int findWordEnd(String line, int pos, String noWordSep)
	{
		char ch = line.charAt(pos);
		if (noWordSep == null)
			noWordSep = "";
		boolean selectNoLetter = !Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1;
		int wordEnd = line.length();
		for (int i = pos; i < line.length(); i++)
		{
			ch = line.charAt(i);
			if (selectNoLetter ^ (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1))
			{
				wordEnd = i;
				break;
			}
		}

		return wordEnd;
	}
}

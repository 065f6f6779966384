/*
 * Splits each shell line into tokens in one pass, carrying the open quote character as the state,
 * both within the line and into the next. Text inside a string is held back and flushed as a
 * literal when the string closes, when the line ends or when a variable interrupts it. Words are
 * looked up in a lazily built static map, then with LookupAdditional.
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks shell scripts: '#' comments 1 (where a word starts), "...", '...' and `...` strings 3, also
 * across lines, variables ($name, ${...}, $(...), $1, $@ ...) 7, also inside "...", and keywords
 * and builtins 6. The state is 0, or the quote character of the open string.
 */
public class ShellScriptTokenMarker extends TokenMarker
{
	private static KeywordMap mMap;

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

		for (int i = offset; i < length; i++)
		{
			int i1 = (i + 1);
			char c = array[i];
			// Any pending text flushed before a new token gets this id, so it is a literal while
			// inside a string.
			byte id = (token == 0 ? Token.NULL : Token.LITERAL1);

			// Inside single quotes a backslash is literal, so in 'a\' the quote after the
			// backslash still closes the string.
			if (c == '\\' && token != '\'')
			{
				i++;
			}
			else if (token != 0 && c == token)
			{
				addToken(i1 - lastOffset, id);
				lastOffset = i1;
				token = 0;
			}
			else if (c == '$' && (token == 0 || token == '"'))
			{
				int j = varEnd(array, i1, length);
				if (j > i1)
				{
					addToken(i - lastOffset, id);
					addToken(j - i, Token.KEYWORD2);
					lastOffset = j;
					i = j - 1;
				}
			}
			else if (token != 0)
			{
				continue;
			}
			else if (c == '#' && (i == offset || Character.isWhitespace(array[i - 1]) || array[i - 1] == ';'))
			{
				addToken(i - lastOffset, id);
				addToken(length - i, Token.COMMENT1);
				lastOffset = length;
				break;
			}
			else if (c == '"' || c == '\'' || c == '`')
			{
				addToken(i - lastOffset, id);
				lastOffset = i;
				token = (byte) c;
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int j = i1;
				while (j < length && (Character.isLetterOrDigit(array[j]) || array[j] == '_' || array[j] == '-'))
					j++;
				byte kw = getKeywords().lookup(line, i, j - i);
				if (kw == Token.NULL)
					kw = LookupAdditional(line, i, j - i);
				if (kw != Token.NULL)
				{
					addToken(i - lastOffset, id);
					addToken(j - i, kw);
					lastOffset = j;
				}
				i = j - 1;
			}
		}

		addToken(length - lastOffset, (token == 0 ? Token.NULL : Token.LITERAL1));
		return token;
	}

	/**
	 * Returns the end of the variable reference after a '$' at start - 1, or start when there is
	 * none.
	 */
	private static int varEnd(char[] array, int start, int length)
	{
		if (start >= length)
			return start;
		char c = array[start];
		if (c == '{' || c == '(')
		{
			// Only the opening bracket nests: "${a}" reaches depth 1 at '{' and returns just after
			// '}'; an unclosed one runs to the line end.
			char close = (c == '{' ? '}' : ')');
			int depth = 0;
			for (int j = start; j < length; j++)
			{
				if (array[j] == c)
					depth++;
				else if (array[j] == close && --depth == 0)
					return j + 1;
			}
			return length;
		}
		if (Character.isLetter(c) || c == '_')
		{
			int j = start + 1;
			while (j < length && (Character.isLetterOrDigit(array[j]) || array[j] == '_'))
				j++;
			return j;
		}
		// Special parameters are one character long, so "$10" yields just "$1".
		return ("@#?$!*-0123456789".indexOf(c) >= 0 ? start + 1 : start);
	}

	private static KeywordMap getKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(false);
		CTokenMarker.AddWords(mMap, "if then else elif fi case esac for select while until do done in function time break"
			+ " continue return exit export readonly local declare typeset unset shift source eval exec set trap wait test"
			+ " echo read cd pwd alias let", Token.KEYWORD1);
		return mMap;
	}
}

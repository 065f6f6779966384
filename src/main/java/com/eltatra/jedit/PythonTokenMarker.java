/*
 * Splits each line into Python tokens in one pass, with lastOffset marking where text not yet
 * passed to addToken begins. The returned state is 0, or 3 or 4 while a """ or ''' string stays
 * open, and the next line resumes that string first.
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks Python: '#' comments 1, strings 3 (10 when left open), triple-quoted strings 3 also across
 * lines, keywords 6, constants 4, built-in names 8 (then the additional keywords) and
 * "@decorator" 5. The state is 0, or 3/4 inside a """ or ''' string.
 */
public class PythonTokenMarker extends TokenMarker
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

			if (token != 0)
			{
				// A backslash skips the next character, so an escaped quote never counts toward
				// the closing three.
				if (c == '\\')
					i++;
				else if (SyntaxUtilities.regionMatches(false, line, i, (token == 3 ? "\"\"\"" : "'''")))
				{
					// lastOffset is the opening quote, or the line start when the string began on
					// an earlier line, so the whole string becomes one token.
					addToken(i + 3 - lastOffset, Token.LITERAL1);
					lastOffset = i + 3;
					token = 0;
					i += 2;
				}
			}
			else if (c == '#')
			{
				addToken(i - lastOffset, token);
				addToken(length - i, Token.COMMENT1);
				lastOffset = length;
				break;
			}
			else if (c == '"' || c == '\'')
			{
				addToken(i - lastOffset, token);
				lastOffset = i;
				if (SyntaxUtilities.regionMatches(false, line, i, (c == '"' ? "\"\"\"" : "'''")))
				{
					token = (c == '"' ? (byte) 3 : (byte) 4);
					i += 2;
					continue;
				}
				int j = i1;
				while (j < length && array[j] != c)
					j += (array[j] == '\\' ? 2 : 1);
				// A backslash steps by two, so in 'a\'b' the escaped quote is passed. An unclosed
				// string is INVALID to the line end, and the state stays 0.
				boolean closed = (j < length);
				j = (closed ? j + 1 : length);
				addToken(j - i, (closed ? Token.LITERAL1 : Token.INVALID));
				lastOffset = j;
				i = j - 1;
			}
			else if (Character.isLetterOrDigit(c) || c == '_' || (c == '@' && i1 < length && Character.isLetter(array[i1])))
			{
				int j = i1;
				// Dots count only after '@', so "@app.route" is one token; words starting with a
				// digit are not looked up.
				while (j < length && (Character.isLetterOrDigit(array[j]) || array[j] == '_' || (c == '@' && array[j] == '.')))
					j++;
				byte id = Token.NULL;
				if (c == '@')
					id = Token.LABEL;
				else if (!Character.isDigit(c))
				{
					id = getKeywords().lookup(line, i, j - i);
					if (id == Token.NULL)
						id = LookupAdditional(line, i, j - i);
				}
				if (id != Token.NULL)
				{
					addToken(i - lastOffset, token);
					addToken(j - i, id);
					lastOffset = j;
				}
				i = j - 1;
			}
		}

		// Text left inside an open triple-quoted string is a literal.
		addToken(length - lastOffset, (token == 0 ? Token.NULL : Token.LITERAL1));
		return token;
	}

	private static KeywordMap getKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(false);
		CTokenMarker.AddWords(mMap, "and as assert async await break class continue def del elif else except finally for from"
			+ " global if import in is lambda nonlocal not or pass raise return try while with yield match case", Token.KEYWORD1);
		CTokenMarker.AddWords(mMap, "True False None", Token.LITERAL2);
		CTokenMarker.AddWords(mMap, "self print len range str int float list dict set tuple object open isinstance super type"
			+ " Exception", Token.KEYWORD3);
		return mMap;
	}
}

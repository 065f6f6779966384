package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks style sheets: comments 1, selectors and at-rules 6, property names 7, the punctuation
 * "{};:" 9 and strings 3 (10 when left open). In values, value keywords are 8, numbers and
 * colours 4, "!important" 6 and a function name with its '(' 7. The state is 0 in selectors, 1 in
 * a block, 2 in a value, and 3 more inside a comment.
 */
public class CSSTokenMarker extends TokenMarker
{
	// The id of the text pending in each state.
	private static final byte[] kIds = { Token.KEYWORD1, Token.KEYWORD2, Token.NULL };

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

			if (token >= 3)
			{
				if (c == '*' && i1 < length && array[i1] == '/')
				{
					addToken(i1 + 1 - lastOffset, Token.COMMENT1);
					lastOffset = i1 + 1;
					token -= 3;
					i++;
				}
			}
			else if (c == '/' && i1 < length && array[i1] == '*')
			{
				addToken(i - lastOffset, kIds[token]);
				lastOffset = i;
				token += 3;
				i++;
			}
			else if (c == '"' || c == '\'')
			{
				addToken(i - lastOffset, kIds[token]);
				int j = i1;
				while (j < length && array[j] != c)
					j += (array[j] == '\\' ? 2 : 1);
				if (j >= length)
				{
					addToken(length - i, Token.INVALID);
					lastOffset = length;
					break;
				}
				addToken(j + 1 - i, Token.LITERAL1);
				lastOffset = j + 1;
				i = j;
			}
			else if (c == '{' || c == '}' || c == ';' || (c == ':' && token == 1))
			{
				// The text before a '{' is a selector, also inside an at-rule's block.
				addToken(i - lastOffset, (c == '{' ? Token.KEYWORD1 : kIds[token]));
				addToken(1, Token.OPERATOR);
				lastOffset = i1;
				token = (c == '{' ? 1 : c == '}' ? 0 : c == ':' ? 2 : token == 0 ? 0 : (byte) 1);
			}
			else if (token == 2 && (IsValueChar(c) || c == '!'))
			{
				int j = i1;
				while (j < length && IsValueChar(array[j]))
					j++;
				byte id;
				if (c == '#' || Character.isDigit(c) || (j > i1 && (c == '.' || c == '-') && Character.isDigit(array[i1])))
					id = Token.LITERAL2;
				else if (c == '!')
					id = Token.KEYWORD1;
				else if (j < length && array[j] == '(')
					id = Token.KEYWORD2;
				else
				{
					id = getKeywords().lookup(line, i, j - i);
					if (id == Token.NULL)
						id = LookupAdditional(line, i, j - i);
				}
				if (id != Token.NULL)
				{
					if (id == Token.KEYWORD2)
						j++;
					addToken(i - lastOffset, Token.NULL);
					addToken(j - i, id);
					lastOffset = j;
				}
				i = j - 1;
			}
		}

		addToken(length - lastOffset, (token >= 3 ? Token.COMMENT1 : kIds[token]));
		return token;
	}

	private static boolean IsValueChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' || c == '%' || c == '#';
	}

	private static KeywordMap getKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(true);
		CTokenMarker.AddWords(mMap, "none auto inherit initial block inline inline-block absolute relative fixed static bold"
			+ " italic normal center solid dashed dotted hidden visible", Token.KEYWORD3);
		return mMap;
	}
}

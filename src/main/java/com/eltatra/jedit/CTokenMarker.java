package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks C and the languages built like it: // and multi-line comments 1 (2 for "/**"), "..." 3,
 * '...' 4, a "word:" label at the line start 5, keywords from the map (then the additional ones)
 * and operators 9. A string left open at the line end is 10 unless a backslash continues it. With
 * cpp, a line starting with '#' is 7. The state is 0, 1 or 2 (comment), 3 or 4 (continued string)
 * or 7 (continued directive). The flags below turn on the rules of the script languages.
 */
public class CTokenMarker extends TokenMarker
{
	private static final String kOperators = "+-*/%=<>!&|^~?:";

	protected KeywordMap mKeywords;
	protected boolean mCpp;
	/** '#' starts a comment. */
	protected boolean mHashComments;
	/** Strings run on across lines. */
	protected boolean mLongStrings;

	private int mLastOffset;
	private int mLastKeyword;

	public CTokenMarker(boolean cpp, KeywordMap keywords)
	{
		mCpp = cpp;
		mKeywords = keywords;
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		return markCode(token, line);
	}

	/**
	 * Marks the segment, which may be a part of a line, from the state token and returns the state
	 * at its end.
	 */
	protected byte markCode(byte token, Segment line)
	{
		char[] array = line.array;
		int offset = line.offset;
		mLastOffset = offset;
		mLastKeyword = offset;
		int length = line.count + offset;
		boolean backslash = false;
		boolean lineStart = true;

		loop: for (int i = offset; i < length; i++)
		{
			int i1 = (i + 1);

			char c = array[i];
			if (c == '\\')
			{
				backslash = !backslash;
				lineStart = false;
				continue;
			}

			switch (token)
			{
				case Token.NULL:
					if (IsWordChar(c))
					{
						lineStart = false;
						break;
					}
					// "std::" is no label.
					if (c == ':' && mLastKeyword == offset && i > offset && (i1 == length || array[i1] != ':') && !doKeyword(line, i))
					{
						addToken(i1 - mLastOffset, Token.LABEL);
						mLastOffset = i1;
						break;
					}
					doKeyword(line, i);
					if (c == '"' || c == '\'')
					{
						if (!backslash)
						{
							addToken(i - mLastOffset, token);
							mLastOffset = i;
							token = (c == '"' ? Token.LITERAL1 : Token.LITERAL2);
						}
					}
					else if (c == '/' && i1 < length && array[i1] == '*')
					{
						addToken(i - mLastOffset, token);
						mLastOffset = i;
						token = (i1 + 1 < length && array[i1 + 1] == '*' && !SyntaxUtilities.regionMatches(false, line, i, "/**/") ? Token.COMMENT2 : Token.COMMENT1);
						i++;
					}
					else if ((c == '/' && i1 < length && array[i1] == '/') || (c == '#' && mHashComments))
					{
						addToken(i - mLastOffset, token);
						addToken(length - i, Token.COMMENT1);
						mLastOffset = mLastKeyword = length;
						break loop;
					}
					else if (c == '#' && mCpp && lineStart)
					{
						addToken(i - mLastOffset, token);
						mLastOffset = i;
						token = Token.KEYWORD2;
					}
					else if (kOperators.indexOf(c) >= 0)
					{
						addToken(i - mLastOffset, token);
						addToken(1, Token.OPERATOR);
						mLastOffset = i1;
					}
					if (!Character.isWhitespace(c))
						lineStart = false;
					break;
				case Token.COMMENT1:
				case Token.COMMENT2:
					if (c == '*' && i1 < length && array[i1] == '/')
					{
						i++;
						addToken((i + 1) - mLastOffset, token);
						token = Token.NULL;
						mLastOffset = mLastKeyword = i + 1;
					}
					break;
				case Token.LITERAL1:
				case Token.LITERAL2:
					if (!backslash && c == (token == Token.LITERAL1 ? '"' : '\''))
					{
						addToken(i1 - mLastOffset, token);
						token = Token.NULL;
						mLastOffset = mLastKeyword = i1;
					}
					break;
				case Token.KEYWORD2:
					// A comment ends the directive's colour.
					if (c == '/' && i1 < length && (array[i1] == '*' || array[i1] == '/'))
					{
						addToken(i - mLastOffset, token);
						mLastOffset = i;
						if (array[i1] == '/')
						{
							addToken(length - i, Token.COMMENT1);
							mLastOffset = mLastKeyword = length;
							token = Token.NULL;
							break loop;
						}
						token = Token.COMMENT1;
						i++;
					}
					break;
				default:
					throw new InternalError("Invalid state: " + token);
			}
			backslash = false;
		}

		if (token == Token.NULL)
			doKeyword(line, length);
		if ((token == Token.LITERAL1 || token == Token.LITERAL2) && !backslash && !mLongStrings)
		{
			addToken(length - mLastOffset, Token.INVALID);
			token = Token.NULL;
		}
		else
		{
			addToken(length - mLastOffset, token);
			if (token == Token.KEYWORD2 && !backslash)
				token = Token.NULL;
		}
		return token;
	}

	protected boolean IsWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	/**
	 * Returns the id of the word at start..start+len, or 0 when it is no keyword.
	 */
	protected byte GetWordId(Segment line, int start, int len)
	{
		byte id = mKeywords.lookup(line, start, len);
		if (id == Token.NULL)
			id = LookupAdditional(line, start, len);
		return id;
	}

	/**
	 * Marks the word that ends at i when it is a keyword. The next word starts after i.
	 */
	private boolean doKeyword(Segment line, int i)
	{
		int len = i - mLastKeyword;
		byte id = (len > 0 ? GetWordId(line, mLastKeyword, len) : Token.NULL);
		if (id != Token.NULL)
		{
			addToken(mLastKeyword - mLastOffset, Token.NULL);
			addToken(len, id);
			mLastOffset = i;
		}
		mLastKeyword = i + 1;
		return id != Token.NULL;
	}

	/**
	 * Adds each of the space-separated words with the id.
	 */
	static void AddWords(KeywordMap map, String words, byte id)
	{
		for (String word : words.split(" "))
			map.add(word, id);
	}
}

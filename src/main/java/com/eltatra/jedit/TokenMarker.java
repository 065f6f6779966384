package com.eltatra.jedit;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.text.Segment;

/**
 * Splits lines into tokens. The subclass marks one line in markTokensImpl, given the state the
 * previous line ended in, and returns the state this line ends in. The states are kept per line,
 * so that a change that alters a line's end state asks for the next line to be marked again.
 */
public abstract class TokenMarker
{
	/** The first token of the line being marked, and the last one added. */
	protected Token firstToken;
	protected Token lastToken;

	/** The end state of every line. */
	protected LineInfo[] lineInfo;

	/** The number of lines in the model. */
	protected int length;

	/** The line marked last. */
	protected int lastLine;

	/** True when the last marking changed the line's end state, so the next line must be marked again. */
	protected boolean nextLineRequested;

	/**
	 * Extra keywords set from outside (the JavaScript names the parser finds). Swapped whole, never
	 * changed in place, since it is set from a background thread while the painter reads it.
	 */
	private volatile Map<String, Byte> mAdditionalNames = new HashMap<String, Byte>();
	private volatile KeywordMap mAdditionalKeywords;

	protected TokenMarker()
	{
		lastLine = -1;
	}

	/**
	 * Marks one line and returns its first token. The list ends with a token of id Token.END.
	 */
	public Token markTokens(Segment line, int lineIndex)
	{
		if (lineIndex >= length)
			throw new IllegalArgumentException("Tokenizing invalid line: " + lineIndex);

		lastToken = null;

		LineInfo info = lineInfo[lineIndex];
		byte oldToken = info.token;
		byte token = markTokensImpl(lineIndex == 0 ? Token.NULL : lineInfo[lineIndex - 1].token, line, lineIndex);
		info.token = token;

		// A request made for this line stays until the next line is marked.
		if (!(lastLine == lineIndex && nextLineRequested))
			nextLineRequested = (oldToken != token);
		lastLine = lineIndex;

		addToken(0, Token.END);
		return firstToken;
	}

	/**
	 * Marks the line with addToken calls and returns the state the line ends in.
	 */
	protected abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

	/**
	 * Tells whether a line's state can carry to the next one. When false, only the edited lines are
	 * marked again.
	 */
	public boolean supportsMultilineTokens()
	{
		return true;
	}

	public void insertLines(int index, int lines)
	{
		if (lines <= 0)
			return;
		length += lines;
		ensureCapacity(length);
		int len = index + lines;
		System.arraycopy(lineInfo, index, lineInfo, len, lineInfo.length - len);
		for (int i = index + lines - 1; i >= index; i--)
			lineInfo[i] = new LineInfo();
	}

	public void deleteLines(int index, int lines)
	{
		if (lines <= 0)
			return;
		int len = index + lines;
		length -= lines;
		System.arraycopy(lineInfo, len, lineInfo, index, lineInfo.length - len);
		for (int i = lineInfo.length - lines; i < lineInfo.length; i++)
			lineInfo[i] = new LineInfo();
	}

	public boolean isNextLineRequested()
	{
		return nextLineRequested;
	}

	/**
	 * Drops the extra keywords added with AddKeywords.
	 */
	public void ClearAdditionalKeywords()
	{
		mAdditionalNames = new HashMap<String, Byte>();
		mAdditionalKeywords = null;
	}

	/**
	 * Adds the names (Strings) as extra keywords of the id. Markers with keywords look them up with
	 * LookupAdditional when their own map misses.
	 */
	public void AddKeywords(Vector aNames, byte aId)
	{
		Map<String, Byte> names = new HashMap<String, Byte>(mAdditionalNames);
		for (Object name : aNames)
		{
			if (name != null && name.toString().length() > 0)
				names.put(name.toString(), aId);
		}
		KeywordMap map = new KeywordMap(false);
		for (Map.Entry<String, Byte> e : names.entrySet())
			map.add(e.getKey(), e.getValue());
		mAdditionalNames = names;
		mAdditionalKeywords = map;
	}

	/**
	 * Returns the id of the extra keyword at offset..offset+length of the segment's array, or
	 * Token.NULL.
	 */
	protected byte LookupAdditional(Segment line, int offset, int length)
	{
		KeywordMap map = mAdditionalKeywords;
		if (map == null)
			return Token.NULL;
		return map.lookup(line, offset, length);
	}

	protected void ensureCapacity(int index)
	{
		if (lineInfo == null)
			lineInfo = new LineInfo[index + 1];
		else if (lineInfo.length <= index)
		{
			LineInfo[] info = new LineInfo[(index + 1) * 2];
			System.arraycopy(lineInfo, 0, info, 0, lineInfo.length);
			lineInfo = info;
		}
		for (int i = 0; i < lineInfo.length; i++)
		{
			if (lineInfo[i] == null)
				lineInfo[i] = new LineInfo();
		}
	}

	/**
	 * Appends a token to the line's list. Tokens of length 0 are skipped, except the END token.
	 */
	protected void addToken(int length, byte id)
	{
		if (id >= Token.INTERNAL_FIRST && id <= Token.INTERNAL_LAST)
			throw new InternalError("Invalid id: " + id);
		if (length == 0 && id != Token.END)
			return;

		if (firstToken == null)
		{
			firstToken = new Token(length, id);
			lastToken = firstToken;
		}
		else if (lastToken == null)
		{
			lastToken = firstToken;
			firstToken.length = length;
			firstToken.id = id;
		}
		else if (lastToken.next == null)
		{
			lastToken.next = new Token(length, id);
			lastToken = lastToken.next;
		}
		else
		{
			lastToken = lastToken.next;
			lastToken.length = length;
			lastToken.id = id;
		}
	}

	/**
	 * The state a line ends in, and a slot a marker may use for its own per-line data.
	 */
	public class LineInfo
	{
		public byte token;
		public Object obj;
	}
}

package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Maps keywords to token ids, looked up straight from a Segment without making Strings.
 */
public class KeywordMap
{
	private Keyword[] mMap;
	private boolean mIgnoreCase;

	public KeywordMap(boolean ignoreCase)
	{
		mIgnoreCase = ignoreCase;
		mMap = new Keyword[52];
	}

	/**
	 * Returns the id of the keyword at offset..offset+length of the segment's array, or Token.NULL
	 * when it is none.
	 */
	public byte lookup(Segment text, int offset, int length)
	{
		if (length == 0)
			return Token.NULL;
		Keyword k = mMap[getSegmentMapKey(text, offset, length)];
		while (k != null)
		{
			if (length == k.mKeyword.length() && SyntaxUtilities.regionMatches(mIgnoreCase, text, offset, k.mKeyword))
				return k.mId;
			k = k.mNext;
		}
		return Token.NULL;
	}

	public void add(String keyword, byte id)
	{
		int key = getStringMapKey(keyword);
		mMap[key] = new Keyword(keyword, id, mMap[key]);
	}

	// The key is taken from the first and last characters, upper-cased so that both cases meet.
	protected int getStringMapKey(String s)
	{
		return (Character.toUpperCase(s.charAt(0)) + Character.toUpperCase(s.charAt(s.length() - 1))) % mMap.length;
	}

	protected int getSegmentMapKey(Segment s, int off, int len)
	{
		return (Character.toUpperCase(s.array[off]) + Character.toUpperCase(s.array[off + len - 1])) % mMap.length;
	}

	private static class Keyword
	{
		final String mKeyword;
		final byte mId;
		final Keyword mNext;

		Keyword(String keyword, byte id, Keyword next)
		{
			mKeyword = keyword;
			mId = id;
			mNext = next;
		}
	}
}

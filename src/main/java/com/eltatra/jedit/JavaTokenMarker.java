/*
 * Marks Java source for colouring, reusing the C marker with '#' directives off and a shared Java
 * keyword map. Words may begin with '@', and a word that does gets the LABEL id without any
 * keyword lookup.
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Java token marker: the C marker without '#' directives, with the Java keywords, and an
 * "@Annotation" marked 5.
 */
public class JavaTokenMarker extends CTokenMarker
{
	/**
	 * Built on first use and shared by every instance.
	 */
	private static KeywordMap mMap;

	public JavaTokenMarker()
	{
		super(false, getJavaKeywords());
	}

	/**
	 * Adding '@' lets an annotation name be read as one word.
	 */
	protected boolean IsWordChar(char c)
	{
		return c == '@' || super.IsWordChar(c);
	}

	protected byte GetWordId(Segment line, int start, int len)
	{
		return (line.array[start] == '@' ? Token.LABEL : super.GetWordId(line, start, len));
	}

	private static KeywordMap getJavaKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(false);
		AddWords(mMap, "abstract assert break case catch class const continue default do else enum extends final finally for"
			+ " goto if implements import instanceof interface native new package private protected public return static"
			+ " strictfp super switch synchronized this throw throws transient try volatile while var record yield sealed"
			+ " permits", Token.KEYWORD1);
		AddWords(mMap, "boolean byte char double float int long short void", Token.KEYWORD2);
		AddWords(mMap, "true false null", Token.LITERAL2);
		return mMap;
	}
}

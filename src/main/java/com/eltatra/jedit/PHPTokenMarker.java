package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks PHP pages: HTML (with JavaScript) outside the "<?php", "<?=" or "<?" ... "?>" blocks,
 * which are marked 5, and the C rules with the PHP keywords, '#' comments, strings across lines
 * and "$name" 7 inside them. A block ends at the first "?>", as in a // comment. The low five
 * bits of the state are the HTML state; the bits above are one plus the PHP state inside a block.
 */
public class PHPTokenMarker extends HTMLTokenMarker
{
	private static KeywordMap mMap;

	private boolean mInPhp;

	/**
	 * aFreeMarker is not used: FreeMarker pages are marked by FreeMarkerTokenMarker.
	 */
	public PHPTokenMarker(boolean aFreeMarker)
	{
		super(true);
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int html = token & 31;
		int php = (token & 0xff) >> 5;
		int start = line.offset;
		int length = line.offset + line.count;

		while (true)
		{
			if (php != 0)
			{
				int stop = find(line, start, "?>");
				php = 1 + markPhp((byte) (php - 1), new Segment(array, start, stop - start));
				if (stop == length)
					return (byte) (html | (php << 5));
				addToken(2, Token.LABEL);
				start = stop + 2;
			}
			int open = find(line, start, "<?");
			// A JavaScript string stays open across the block.
			mLongStrings = (open < length);
			html = markHtml((byte) html, new Segment(array, start, open - start));
			mLongStrings = false;
			if (open == length)
				return (byte) html;
			int len = (SyntaxUtilities.regionMatches(true, line, open, "<?php") ? 5 : SyntaxUtilities.regionMatches(false, line, open, "<?=") ? 3 : 2);
			addToken(len, Token.LABEL);
			start = open + len;
			php = 1;
		}
	}

	private byte markPhp(byte token, Segment line)
	{
		KeywordMap js = mKeywords;
		mKeywords = getPHPKeywords();
		mInPhp = mHashComments = mLongStrings = true;
		token = markCode(token, line);
		mInPhp = mHashComments = mLongStrings = false;
		mKeywords = js;
		return token;
	}

	protected byte GetWordId(Segment line, int start, int len)
	{
		return (mInPhp && line.array[start] == '$' ? Token.KEYWORD2 : super.GetWordId(line, start, len));
	}

	private static KeywordMap getPHPKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(true);
		AddWords(mMap, "abstract and array as break callable case catch class clone const continue declare default do echo"
			+ " else elseif empty enddeclare endfor endforeach endif endswitch endwhile eval exit die extends final finally"
			+ " fn for foreach function global goto if implements include include_once instanceof insteadof interface isset"
			+ " list match namespace new or print private protected public readonly require require_once return static"
			+ " switch throw trait try unset use var while xor yield", Token.KEYWORD1);
		AddWords(mMap, "true false null __CLASS__ __DIR__ __FILE__ __FUNCTION__ __LINE__ __METHOD__ __NAMESPACE__ __TRAIT__", Token.LITERAL2);
		return mMap;
	}
}

package com.eltatra.utils;

/**
 * An unchanging pair of a line and a bookmark number. BookmarkDrawer uses the number as an index
 * into the bookmark image array.
 */
public class DrawableBookmark
{
	private int    mLine;
	private int    mBookmarkNumber;


	/**
	 * @param line the line where the bookmark is located
	 * @param number the bookmark number
	 */
	public DrawableBookmark(int line, int number)
	{
		mLine           = line;
		mBookmarkNumber = number;
	}


	/**
	 * Return the line that bookmark is on
	 */
	public int GetLineNumber()
	{
		return mLine;
	}


	/**
	 * The bookmark number
	 */
	public int GetBookmarkNumber()
	{
		return mBookmarkNumber;
	}
}

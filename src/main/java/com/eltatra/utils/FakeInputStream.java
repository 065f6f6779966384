package com.eltatra.utils;

import java.io.IOException;
import java.io.InputStream;

public class FakeInputStream extends InputStream
{
	private String mContent;
	private int    pointer = 0;


	/**
	 * Null content is refused. With trim set, any text before the first "<" is dropped.
	 */
	public FakeInputStream(String content, boolean trim)
	{
		if(content == null) throw new RuntimeException("Cannot allow null content");

		if(!trim) mContent = content;
		else mContent = Trim(content);
	}


	private String Trim(String content)
	{
		int startIndex = EditorUtils.IndexOf(content, "<");

		// Only a match past index 0 cuts anything. A result of 0 or below keeps the content whole.
		if(startIndex > 0) return content.substring(startIndex);
		else
			return content;
	}


	//
	// InputStream
	//
	public int read() throws IOException
	{
		if(pointer >= mContent.length()) return -1;
		// Each char is returned as one value. After the last char every call returns -1.
		return mContent.charAt(pointer++);
	}
}

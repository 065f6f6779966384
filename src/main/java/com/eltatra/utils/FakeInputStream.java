package com.eltatra.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FakeInputStream extends InputStream
{
	private byte[] mContent;
	private int    pointer = 0;


	/**
	 * Null content is refused. With trim set, any text before the first "<" is dropped.
	 */
	public FakeInputStream(String content, boolean trim)
	{
		if(content == null) throw new RuntimeException("Cannot allow null content");

		if(!trim) mContent = content.getBytes(StandardCharsets.UTF_8);
		else mContent = Trim(content).getBytes(StandardCharsets.UTF_8);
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
		if(pointer >= mContent.length) return -1;
		// One byte of the text's UTF-8 form per call. After the last byte every call returns -1.
		return mContent[pointer++] & 0xFF;
	}
}

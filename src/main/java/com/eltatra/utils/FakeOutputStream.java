/*
 * Collects every written byte into a text buffer, casting each byte straight to one char.
 */
package com.eltatra.utils;

import java.io.IOException;
import java.io.OutputStream;

public class FakeOutputStream extends OutputStream
{
	private StringBuffer mBuffer = new StringBuffer();

	public void write(int i) throws IOException
	{
		mBuffer.append((char)i);
	}


	public StringBuffer GetBuffer()
	{
		return mBuffer;
	}
}

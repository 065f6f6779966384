/*
 * Hands out a string one line per readLine call, stripping every carriage return first so "\r\n"
 * endings come back clean.
 */
package com.eltatra.utils;

public class FakeReader
{
	private int     index = 0;
	private String  context;


	public FakeReader(String context)
	{
		this.context = context.replaceAll("\r", "");
	}


	public String readLine()
	{
		int lastIndex = index;
		// no more lines once the end has been reached
		if(lastIndex < 0 || lastIndex >= context.length()) return null;
		int newLineIndex = context.indexOf("\n", lastIndex);
		// With no further newline, index becomes -1, so the next call returns null; "a\n" also
		// ends, since index 2 reaches the length.
		index = (newLineIndex == -1) ? -1 : newLineIndex + 1;
		String ret = null;
		try
		{
			if(index != -1)
				ret = context.substring(lastIndex, index - 1);
			else
				ret = context.substring(lastIndex);

			return ret;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
}

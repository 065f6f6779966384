package com.eltatra.swing;

/**
 * A highlighted range of the editor text, from the start offset up to (not including) the stop
 * offset.
 */
public class EditorHighlight
{
	private final int mStart;

	private final int mStop;

	public EditorHighlight(int aStart, int aStop)
	{
		mStart = aStart;
		mStop = aStop;
	}

	public int GetStart()
	{
		return mStart;
	}

	public int GetStop()
	{
		return mStop;
	}
}

/*
 * Holds a line number and an integer type, both fixed at construction and only read afterward.
 */
package com.eltatra.texteditor;

public class DrawableTask
{
	private int         mType;
	private int         mLine;

	public DrawableTask(int line, int type)
	{
		mLine= line;
		mType= type;
	}

	public int GetLineNumber()
	{
		return mLine;
	}

	public int GetType()
	{
		return mType;
	}
}

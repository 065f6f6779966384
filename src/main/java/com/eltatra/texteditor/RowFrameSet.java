/*
 * Holds the row sizes of an HTML frameset as an int array, stored and returned without copying.
 */
package com.eltatra.texteditor;

/*
 * Rows within an HTML FrameSet
 */

public class RowFrameSet 
{

	private int[] mRows;


	public RowFrameSet(int[] rows)
	{
		mRows = rows;
	}

	public int[] getRows() {
		return mRows;
	}

	public void setRows(int[] rows) {
		mRows = rows;
	}
	
	
}

/*
 * Holds a column array; constructor, getter and setter share the same array reference.
 */
package com.eltatra.texteditor;

public class ColumnFrameSet {

    private int[] mCols;

    public ColumnFrameSet(int[] cols) {
        mCols = cols;
    }

    public int[] getCols() {
        return mCols;
    }

    public void setCols(int[] cols) {
        mCols = cols;
    }
}

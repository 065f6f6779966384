/*
 * Holds one analysis finding: a description, an ERROR or WARNING type, a line and column, and
 * optionally a caret offset and an on-screen rectangle.
 */
package com.eltatra.texteditor;

import java.awt.Rectangle;

public class Problem
{
    /**
     * mPos stays null until SetRect accepts a rectangle, so GetRect can return null.
     */
    private Rectangle mPos;
    private String mDescription;
    private int mType;
    private int mLine;
    private int mColumn;
    /**
     * Stays -1 under either constructor until SetCaretPos is called.
     */
    private int mCaretPos = -1;

    public static final int ERROR = 0;
    public static final int WARNING = 1;

    public Problem()
    {
        mDescription = new String();
        mType = WARNING;
        mLine = 0;
        mColumn = 0;
    }

    public Problem(String aDesc, int aType, int aLine, int aColumn)
    {
        SetDescription(aDesc);
        SetType(aType);
        SetLine(aLine);
        SetColumn(aColumn);
    }

    public void SetDescription(String aDesc)
    {
        mDescription = aDesc;
    }

    public void SetType(int aType)
    {
        mType = aType;
    }

    public void SetLine(int aLine)
    {
        mLine = aLine;
    }

    public void SetColumn(int aColumn)
    {
        mColumn = aColumn;
    }

    public String GetDescription()
    {
        return mDescription;
    }

    public int GetType()
    {
        return mType;
    }

    public int GetColumn()
    {
        return mColumn;
    }

    public int GetLine()
    {
        return mLine;
    }

    public String toString()
    {
        return mDescription;
    }

    public void SetCaretPos(int aPos)
    {
        mCaretPos = aPos;
    }

    public int GetCaretPos()
    {
        return mCaretPos;
    }

    public Rectangle GetRect()
    {
        return mPos;
    }

    public void SetRect(Rectangle aRect)
    {
        // A rectangle with a negative x or y is ignored and the previous one is kept; a null
        // argument throws NullPointerException.
        if (aRect.x < 0 || aRect.y < 0)
            return;
        mPos = aRect;
    }
}

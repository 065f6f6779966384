/*
 * Serves a Vector as a list model by overriding size and element lookup, so the list reads the
 * vector directly. A null vector reads as an empty list, and setData swaps the vector without
 * firing change events, so callers must refresh the view themselves.
 */
package com.eltatra.texteditor.java;

import java.util.Vector;

import javax.swing.DefaultListModel;

public class JavaOutlineModel extends DefaultListModel
{
    Vector mRoot;

    public JavaOutlineModel(Vector theRoot)
    {
        mRoot = theRoot;
    }

    public void setData(Vector theRoot)
    {
        mRoot = theRoot;
    }

    public int getSize()
    {
        if (mRoot == null)
            return 0;
        else
            return mRoot.size();
    }

    public Object getElementAt(int theIndex)
    {
        if (mRoot == null)
            return null;
        else
            return mRoot.elementAt(theIndex);
    }

}

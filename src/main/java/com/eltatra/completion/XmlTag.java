/*
 * Describes an XML tag for completion by its name, description, whether it is an end tag or a
 * single tag, and an attribute vector that ignores duplicates.
 */
package com.eltatra.completion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class XmlTag
{
	private String mName;
	private String mDesc;
	private Vector mAttributes;
  private boolean mIsEndTag;
	private boolean mIsSingleTag;

  public XmlTag(String pName, String pDesc, boolean pEndTag)
  {
    // A tag built this way is never a single tag.
    this(pName, pDesc, pEndTag, false);
  }


	public XmlTag(String pName, String pDesc, boolean pEndTag, boolean pSingle)
	{
		mName = pName;

		mAttributes = new UniqueElementsVector();

    mDesc = pDesc;

    mIsEndTag = pEndTag;
    mIsSingleTag = pSingle;
  }

  public String GetDescription()
  {
    return mDesc;
  }

	public boolean IsEndTag()
	{
		return mIsEndTag;
	}
	
	
	public Vector GetAttributes()
	{
		return mAttributes;
	}

	public String GetName()
	{
		return mName;
	}

	public boolean IsSingleTag()
	{
		return mIsSingleTag;
	}

	/**
	 * Skips any object already present by equals, which for XmlAttribute means the same name; each
	 * add scans the whole vector.
	 */
	private class UniqueElementsVector extends Vector
	{
		public boolean add(Object pObj)
		{
			if (!contains(pObj))
				return super.add(pObj);
			else return false;
		}

		public void addElement(Object pObj)
		{
			if (!contains(pObj))
				super.addElement(pObj);
		}

		public boolean addAll(Collection pCol)
		{
			Iterator aIt = pCol.iterator();
			while (aIt.hasNext())
			{
				Object aO = aIt.next();
				if (!contains(aO))
				{
					add(aO);
				}
			}
			// Reports true even when every element was skipped.
			return true;
		}
		
	}

	/**
	 * Adds no behavior and only forwards to the XmlTag constructors, so it differs from XmlTag
	 * only in its type.
	 */
	public static class FMTag extends XmlTag
	{
		public FMTag(String pName, String pDesc, boolean pEndTag)
		{
			super(pName, pDesc, pEndTag);
		}

		public FMTag(String pName, String pDesc, boolean pEndTag, boolean pSingle)
		{
			super(pName, pDesc, pEndTag, pSingle);
		}	
	
	}
}

/*
 * Pairs an entity name with a mutable attribute vector that callers fill through GetAttrs.
 */
package com.eltatra.completion;

import java.util.Vector;

public class XmlEntity
{
  private String mName;
	private Vector mAttributes;

	public XmlEntity(String pName)
	{
		mName = pName;
		mAttributes = new Vector();
	}

	public String GetName()
  {
		return mName;
	}

  public Vector GetAttrs()
	{
		return mAttributes;
	}
}

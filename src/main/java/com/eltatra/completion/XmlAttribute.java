/*
 * Describes one XML attribute by name, type, required flag and description; equality and hash code
 * use the name alone, so collections treat same-named attributes as one.
 */
package com.eltatra.completion;

public class XmlAttribute
{
	private String mName;
	private boolean mRequired;
	private String mType;
	private String mDescription;
	private int hashCode = -1;
	/**
	 * Marks the cached name hash as computed; a flag is used because -1 is itself a possible hash.
	 * The name must be non-null for hashing and equality.
	 */
	private boolean hashCodeInit = false;

	public XmlAttribute(String pName, String pType, boolean pRequired, String pDescription)
	{
		mName = pName;
		mRequired = pRequired;
		mType = pType;
    mDescription = pDescription;
  }

	public String GetName()
	{
		return mName;
	}

	public boolean IsRequired()
	{
		return mRequired;
	}

	public String GetType()
	{
		return mType;
	}

  public String GetDescription()
	{
		return mDescription;
	}

	public int hashCode()
	{
		if (hashCodeInit)
		{
			return hashCode;
		}
		else
		{
			hashCodeInit = true;
			hashCode = mName.hashCode();

			return hashCode;
		}
	}
	
	/**
	 * Attributes are equal when their names match, so XmlTag's attribute vector drops a
	 * second attribute with the same name.
	 */
	public boolean equals(Object pObj)
	{
		if (pObj instanceof XmlAttribute)
		{
			return mName.equals(((XmlAttribute) pObj).mName);
		}
		else
			return false;
	}
}

package com.eltatra.texteditor.java;

import java.util.HashMap;

public class ELEMENT
{
	/**
	 * Private hash table that associates a modifier keyword to a number
	 */
	private static HashMap mModifiersMap;

	/**
	 * Basic kinds of java elements that are taken into account in the parsing process:
	 * CLASS , INTERFACE , FIELD (member of a class or interface), and METHOD.
	 */
	public static final int CLASS       = 0;
	public static final int INTERFACE   = 1;
	public static final int FIELD       = 2;
	public static final int METHOD      = 3;
	public static final int PACKAGE		= 4;
	/**
	 * Access levels. FRIENDLY is the package scope, used when
	 * none of PRIVATE , PROTECTED , PUBLIC is specified.
	 */
	public static final int PRIVATE       = 0;
	public static final int PROTECTED     = 1;
	public static final int FRIENDLY      = 2;
	public static final int PUBLIC        = 3;

	/**
	 * Modifier codes, as returned by getModifier.
	 */
	public static final int ABSTRACT      = 0;
	public static final int VOLATILE      = 1;
	public static final int TRANSIENT     = 2;
	public static final int FINAL         = 3;
	public static final int STATIC        = 4;

  /**
   * Source language identifiers. These are helpers and bear no meaning in the architecture of java
   */

  public static final int JAVA = 0;
  public static final int CPP = 1;
  public static final int PHP = 2;
	public static final int PERL = 3;
	public static final int CSS = 4;
	public static final int PASCAL = 5;
	public static final int PROPERTIES = 6;

	private static void initHash()
	{
		mModifiersMap = new HashMap();
		mModifiersMap.put("abstract",new Integer(ELEMENT.ABSTRACT));
		mModifiersMap.put("volatile",new Integer(ELEMENT.VOLATILE));
		mModifiersMap.put("transient",new Integer(ELEMENT.TRANSIENT));
		mModifiersMap.put("final",new Integer(ELEMENT.FINAL));
		mModifiersMap.put("static",new Integer(ELEMENT.STATIC));
	}

	/**
	 * Maps a modifier keyword to its code, or -1 for anything else. Matching is case-sensitive,
	 * and access words such as "public" are not in the table.
	 */
	public static int getModifier(String theKey)
	{
		// The table is built on the first lookup, not at class load.
		if (mModifiersMap == null)
			initHash();

		Object anObj = mModifiersMap.get(theKey);

		if (anObj == null)
			return -1;

		return ((Integer)anObj).intValue();

	}
}

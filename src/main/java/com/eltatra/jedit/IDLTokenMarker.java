/*
 * Builds the IDL keyword table once, in a static field shared by every instance. It passes the
 * table to the C marker with the cpp flag set, so lines starting with '#' are directives.
 */
package com.eltatra.jedit;

/**
 * IDL token marker: the C marker, with '#' directives, and the IDL keywords.
 */
public class IDLTokenMarker extends CTokenMarker
{
	private static KeywordMap mMap;

	public IDLTokenMarker()
	{
		super(true, getIDLKeywords());
	}

	private static KeywordMap getIDLKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(false);
		AddWords(mMap, "module interface struct union switch case default enum const typedef exception raises context attribute"
			+ " readonly in out inout oneway sequence native valuetype abstract local custom private public supports"
			+ " truncatable factory", Token.KEYWORD1);
		AddWords(mMap, "any boolean char wchar octet short long unsigned float double fixed string wstring void Object ValueBase", Token.KEYWORD2);
		// TRUE and FALSE get the literal id, not a keyword id.
		AddWords(mMap, "TRUE FALSE", Token.LITERAL2);
		return mMap;
	}
}

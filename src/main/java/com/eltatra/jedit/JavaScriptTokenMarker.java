package com.eltatra.jedit;

/**
 * JavaScript token marker: the C marker without '#' directives, with the JavaScript keywords and
 * common objects 8. Names the parser finds come in as additional keywords.
 */
public class JavaScriptTokenMarker extends CTokenMarker
{
	private static KeywordMap mMap;

	public JavaScriptTokenMarker()
	{
		super(false, getJSKeywords());
	}

	private static KeywordMap getJSKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(false);
		AddWords(mMap, "break case catch class const continue debugger default delete do else export extends finally for"
			+ " function if import in instanceof let new return super switch this throw try typeof var void while with"
			+ " yield async await static", Token.KEYWORD1);
		AddWords(mMap, "true false null undefined NaN Infinity", Token.LITERAL2);
		AddWords(mMap, "Array Boolean Date Function JSON Math Number Object RegExp String document window arguments"
			+ " prototype", Token.KEYWORD3);
		return mMap;
	}
}

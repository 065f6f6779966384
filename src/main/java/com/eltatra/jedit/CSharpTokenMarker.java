/*
 * Highlights C# by reusing the C token marker with a C#-specific keyword map. The map is built on
 * the first constructor call, and every instance then shares it through a static field. Built-in
 * type names get KEYWORD2. Statement words, modifiers, literals and preprocessor names get
 * KEYWORD1. Common namespace segments get KEYWORD3.
 */
package com.eltatra.jedit;

public class CSharpTokenMarker extends CTokenMarker
{
	/**
	 * Null until getCSKeywords first runs; after that it holds the one map that every instance
	 * hands to its superclass.
	 */
	private static KeywordMap mMap;

	
	public CSharpTokenMarker()
	{
		// The map is ready before the superclass constructor runs, because it comes from a static
		// call in the argument list; false is passed through unchanged.
		super(false, getCSKeywords());
	}
	
	/**
	 * Returns the shared C# keyword map, creating it on first use.
	 * 
	 * @return the keyword map
	 */
	private static KeywordMap getCSKeywords()
	{
		// Later calls return the map built by the first call, so the entries below are added only
		// once.
		if (null != mMap)
			return mMap;
		
		mMap = new KeywordMap(false);
		// C# built-in type names, plus "partial", all as KEYWORD2.
		mMap.add("partial", Token.KEYWORD2);
		mMap.add("void", Token.KEYWORD2);
		mMap.add("bool", Token.KEYWORD2);
		mMap.add("byte", Token.KEYWORD2);
		mMap.add("char", Token.KEYWORD2);
		mMap.add("int", Token.KEYWORD2);
		mMap.add("short", Token.KEYWORD2);
		mMap.add("long", Token.KEYWORD2);
		mMap.add("float", Token.KEYWORD2);
		mMap.add("double", Token.KEYWORD2);
		mMap.add("object", Token.KEYWORD2);
		mMap.add("sbyte", Token.KEYWORD2);
		mMap.add("string", Token.KEYWORD2);
		mMap.add("uint", Token.KEYWORD2);
		mMap.add("ulong", Token.KEYWORD2);
		mMap.add("ushort", Token.KEYWORD2);
		mMap.add("decimal", Token.KEYWORD2);
		
		// Statement keywords, modifiers and literal words such as "true" and "null", all as
		// KEYWORD1.
		mMap.add("if", Token.KEYWORD1);
		mMap.add("else", Token.KEYWORD1);
		mMap.add("while", Token.KEYWORD1);
		mMap.add("for", Token.KEYWORD1);
		mMap.add("static", Token.KEYWORD1);
		mMap.add("class", Token.KEYWORD1);
		mMap.add("interface", Token.KEYWORD1);
		mMap.add("package", Token.KEYWORD1);
		mMap.add("import", Token.KEYWORD1);
		mMap.add("try", Token.KEYWORD1);
		mMap.add("catch", Token.KEYWORD1);
		mMap.add("return", Token.KEYWORD1);
		mMap.add("throw", Token.KEYWORD1);
		mMap.add("private", Token.KEYWORD1);
		mMap.add("public", Token.KEYWORD1);
		mMap.add("protected", Token.KEYWORD1);
		mMap.add("true", Token.KEYWORD1);
		mMap.add("false", Token.KEYWORD1);
		mMap.add("new", Token.KEYWORD1);
		mMap.add("extends", Token.KEYWORD1);
		mMap.add("implements", Token.KEYWORD1);
		mMap.add("abstract", Token.KEYWORD1);
		mMap.add("final", Token.KEYWORD1);
		mMap.add("transient", Token.KEYWORD1);
		mMap.add("volatile", Token.KEYWORD1);
		mMap.add("switch", Token.KEYWORD1);
		mMap.add("break", Token.KEYWORD1);
		mMap.add("case", Token.KEYWORD1);
		mMap.add("null", Token.KEYWORD1);
		mMap.add("this", Token.KEYWORD1);
		mMap.add("default", Token.KEYWORD1);
		mMap.add("super", Token.KEYWORD1);
		mMap.add("enum", Token.KEYWORD1);
		mMap.add("as", Token.KEYWORD1);
		mMap.add("base", Token.KEYWORD1);
		mMap.add("checked", Token.KEYWORD1);
		mMap.add("delegate", Token.KEYWORD1);
		mMap.add("event", Token.KEYWORD1);
		mMap.add("explicit", Token.KEYWORD1);
		mMap.add("extern", Token.KEYWORD1);
		mMap.add("fixed", Token.KEYWORD1);
		mMap.add("foreach", Token.KEYWORD1);
		mMap.add("implicit", Token.KEYWORD1);
		mMap.add("in", Token.KEYWORD1);
		mMap.add("internal", Token.KEYWORD1);
		mMap.add("is", Token.KEYWORD1);
		mMap.add("lock", Token.KEYWORD1);
		mMap.add("namespace", Token.KEYWORD1);
		mMap.add("operator", Token.KEYWORD1);
		mMap.add("out", Token.KEYWORD1);
		mMap.add("override", Token.KEYWORD1);
		mMap.add("params", Token.KEYWORD1);
		mMap.add("readonly", Token.KEYWORD1);
		mMap.add("ref", Token.KEYWORD1);
		mMap.add("sealed", Token.KEYWORD1);
		mMap.add("sizeof", Token.KEYWORD1);
		mMap.add("stackalloc", Token.KEYWORD1);
		mMap.add("struct", Token.KEYWORD1);
		mMap.add("typeof", Token.KEYWORD1);
		mMap.add("unchecked", Token.KEYWORD1);
		mMap.add("unsafe", Token.KEYWORD1);
		mMap.add("using", Token.KEYWORD1);
		
		// Preprocessor directive names are stored as plain words without the leading '#', and they
		// take the same KEYWORD1 colour.
		mMap.add("define", Token.KEYWORD1);
		mMap.add("elif", Token.KEYWORD1);
		mMap.add("endif", Token.KEYWORD1);
		mMap.add("endregion", Token.KEYWORD1);
		mMap.add("error", Token.KEYWORD1);
		mMap.add("line", Token.KEYWORD1);
		mMap.add("region", Token.KEYWORD1);
		mMap.add("undef", Token.KEYWORD1);
		mMap.add("warning", Token.KEYWORD1);
		
	    // Namespace names are listed one segment at a time, such as "System" and "IO" as separate
	    // KEYWORD3 entries rather than one "System.IO" entry.
	    mMap.add("System", Token.KEYWORD3);
	    mMap.add("Windows", Token.KEYWORD3);
	    mMap.add("Forms", Token.KEYWORD3);
	    mMap.add("Drawing", Token.KEYWORD3);
	    mMap.add("CodeDom", Token.KEYWORD3);
	    mMap.add("Collections", Token.KEYWORD3);
	    mMap.add("ComponentModel", Token.KEYWORD3);
	    mMap.add("Configuration", Token.KEYWORD3);
	    mMap.add("Data", Token.KEYWORD3);
	    mMap.add("Deployment", Token.KEYWORD3);
	    mMap.add("Diagnostics", Token.KEYWORD3);
	    mMap.add("IO", Token.KEYWORD3);
	    mMap.add("Globalization", Token.KEYWORD3);
	    mMap.add("Media", Token.KEYWORD3);
	    mMap.add("Net", Token.KEYWORD3);
	    mMap.add("Security", Token.KEYWORD3);
	    mMap.add("Text", Token.KEYWORD3);
	    mMap.add("Threading", Token.KEYWORD3);

	    return mMap;
	}
	
}

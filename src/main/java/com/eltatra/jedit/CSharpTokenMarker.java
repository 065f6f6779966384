package com.eltatra.jedit;

/**
 * C token marker that uses the C# keyword table below.
 */
public class CSharpTokenMarker extends CTokenMarker
{
	/**
	 * Built on first construction and then shared by every instance. Adding to it later changes
	 * all markers.
	 */
	private static KeywordMap mMap;

	
	public CSharpTokenMarker()
	{
		super(false, getCSKeywords());
	}
	
	/**
	 * Returns the shared C# keyword map, creating it on first use.
	 * 
	 * @return the keyword map
	 */
	private static KeywordMap getCSKeywords()
	{
		if (null != mMap)
			return mMap;
		
		mMap = new KeywordMap(false);
		// Built-in type names and "partial" map to 7.
		mMap.add("partial", (byte) 7);
		mMap.add("void", (byte) 7);
		mMap.add("bool", (byte) 7);
		mMap.add("byte", (byte) 7);
		mMap.add("char", (byte) 7);
		mMap.add("int", (byte) 7);
		mMap.add("short", (byte) 7);
		mMap.add("long", (byte) 7);
		mMap.add("float", (byte) 7);
		mMap.add("double", (byte) 7);
		mMap.add("object", (byte) 7);
		mMap.add("sbyte", (byte) 7);
		mMap.add("string", (byte) 7);
		mMap.add("uint", (byte) 7);
		mMap.add("ulong", (byte) 7);
		mMap.add("ushort", (byte) 7);
		mMap.add("decimal", (byte) 7);
		
		// Statement, modifier and literal keywords map to 6, together with some words shared with
		// Java.
		mMap.add("if", (byte) 6);
		mMap.add("else", (byte) 6);
		mMap.add("while", (byte) 6);
		mMap.add("for", (byte) 6);
		mMap.add("static", (byte) 6);
		mMap.add("class", (byte) 6);
		mMap.add("interface", (byte) 6);
		mMap.add("package", (byte) 6);
		mMap.add("import", (byte) 6);
		mMap.add("try", (byte) 6);
		mMap.add("catch", (byte) 6);
		mMap.add("return", (byte) 6);
		mMap.add("throw", (byte) 6);
		mMap.add("private", (byte) 6);
		mMap.add("public", (byte) 6);
		mMap.add("protected", (byte) 6);
		mMap.add("true", (byte) 6);
		mMap.add("false", (byte) 6);
		mMap.add("new", (byte) 6);
		mMap.add("extends", (byte) 6);
		mMap.add("implements", (byte) 6);
		mMap.add("abstract", (byte) 6);
		mMap.add("final", (byte) 6);
		mMap.add("transient", (byte) 6);
		mMap.add("volatile", (byte) 6);
		mMap.add("switch", (byte) 6);
		mMap.add("break", (byte) 6);
		mMap.add("case", (byte) 6);
		mMap.add("null", (byte) 6);
		mMap.add("this", (byte) 6);
		mMap.add("default", (byte) 6);
		mMap.add("super", (byte) 6);
		mMap.add("enum", (byte) 6);
		mMap.add("as", (byte) 6);
		mMap.add("base", (byte) 6);
		mMap.add("checked", (byte) 6);
		mMap.add("delegate", (byte) 6);
		mMap.add("event", (byte) 6);
		mMap.add("explicit", (byte) 6);
		mMap.add("extern", (byte) 6);
		mMap.add("fixed", (byte) 6);
		mMap.add("foreach", (byte) 6);
		mMap.add("implicit", (byte) 6);
		mMap.add("in", (byte) 6);
		mMap.add("internal", (byte) 6);
		mMap.add("is", (byte) 6);
		mMap.add("lock", (byte) 6);
		mMap.add("namespace", (byte) 6);
		mMap.add("operator", (byte) 6);
		mMap.add("out", (byte) 6);
		mMap.add("override", (byte) 6);
		mMap.add("params", (byte) 6);
		mMap.add("readonly", (byte) 6);
		mMap.add("ref", (byte) 6);
		mMap.add("sealed", (byte) 6);
		mMap.add("sizeof", (byte) 6);
		mMap.add("stackalloc", (byte) 6);
		mMap.add("struct", (byte) 6);
		mMap.add("typeof", (byte) 6);
		mMap.add("unchecked", (byte) 6);
		mMap.add("unsafe", (byte) 6);
		mMap.add("using", (byte) 6);
		
		// Preprocessor directive names are stored without '#'. Words such as "line" or "error" are
		// therefore also marked where they appear as plain words.
		mMap.add("define", (byte) 6);
		mMap.add("elif", (byte) 6);
		mMap.add("endif", (byte) 6);
		mMap.add("endregion", (byte) 6);
		mMap.add("error", (byte) 6);
		mMap.add("line", (byte) 6);
		mMap.add("region", (byte) 6);
		mMap.add("undef", (byte) 6);
		mMap.add("warning", (byte) 6);
		
	    // Namespace names map to 8, one segment each, e.g. "System" and "IO" for System.IO.
	    mMap.add("System", (byte) 8);
	    mMap.add("Windows", (byte) 8);
	    mMap.add("Forms", (byte) 8);
	    mMap.add("Drawing", (byte) 8);
	    mMap.add("CodeDom", (byte) 8);
	    mMap.add("Collections", (byte) 8);
	    mMap.add("ComponentModel", (byte) 8);
	    mMap.add("Configuration", (byte) 8);
	    mMap.add("Data", (byte) 8);
	    mMap.add("Deployment", (byte) 8);
	    mMap.add("Diagnostics", (byte) 8);
	    mMap.add("IO", (byte) 8);
	    mMap.add("Globalization", (byte) 8);
	    mMap.add("Media", (byte) 8);
	    mMap.add("Net", (byte) 8);
	    mMap.add("Security", (byte) 8);
	    mMap.add("Text", (byte) 8);
	    mMap.add("Threading", (byte) 8);

	    return mMap;
	}
	
}

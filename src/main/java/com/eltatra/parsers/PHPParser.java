/*
 * Reads a file, drops carriage returns, and scans each "<? ... ?>" block with regular expressions
 * for class, function (or, for ".perl" files, "sub") and variable names, each paired with a
 * character offset into the CR-stripped content. The constructor does all parsing and builds the
 * outline, so GetMembersList is ready right after construction.
 */
package com.eltatra.parsers;

import com.eltatra.texteditor.java.ELEMENT;
import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.FileUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PHPParser
{
	//processing variables usage
	private static final String kExtractRegEx = "(.*?)\\s*(=|\\[|,|}|[-]|[+]|[*]|\\/|\\^|&|~)";
	private static final Pattern kExtractPattern = Pattern.compile( kExtractRegEx ,
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	/**
	 * Captures from just after "$" to the first ";" or ")", so "$x)" gives "x", which has no
	 * operator and is skipped.
	 */
	private static final String kSgnRegEx = "[$](.*?)(;|[)])";
	private static final Pattern kSgnPattern = Pattern.compile( kSgnRegEx ,
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	/**
	 * The group holds everything before "{", so "function foo($a) {" yields the key "foo($a)" with
	 * its parameter list.
	 */
	public static final Pattern kPHPFunctions = Pattern.compile( "function\\s+(.*?)\\s*[{]" ,
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL );

	public static final Pattern kPyFunctions = Pattern.compile( "sub\\s+(.*?)\\s*[{]" ,
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	/**
	 * Requires whitespace before "class", so a class keyword directly after "<?" does not match.
	 */
	public static final Pattern kPHPClasses = Pattern.compile( "\\s+class\\s+(.*?)\\s*[{]" ,
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
	
	//data
	private HashMap mUniqueVars;
	/**
	 * These maps go from name to Integer offset; functions and classes keep the last offset for a
	 * repeated name, variables keep the first.
	 */
	private HashMap mFunctions;
	private HashMap mClasses;
	private Vector mOutlineList;
	
	private String mFileName;
	private String mInitialFileContent;
	private boolean mIsPhp;
	
	public PHPParser( String aFileName )
	{
		mFileName = aFileName;
		mIsPhp = true;
		// Only the ".perl" suffix selects the "sub" pattern; every other file uses PHP "function".
		if( mFileName.endsWith( ".perl" ) )
			mIsPhp= false;
		
		mInitialFileContent = FileUtils.GetFileContent( mFileName );
		mInitialFileContent = mInitialFileContent.replaceAll( "\r" , "" );

		mUniqueVars = new HashMap();
		mFunctions = new HashMap();
		mClasses = new HashMap();
		mOutlineList = new Vector();
		
		// Each block ends at the first "?>", even one inside a string.
		Matcher lMatcher = kExtratPHPPattern.matcher( mInitialFileContent );
		while( lMatcher.find() )
		{
			String lPHPTag = lMatcher.group( 1 );
			int modOffset = lMatcher.start();
			// +2 skips the opening "<?" so offsets point into the tag body
			ParseForClasses( lPHPTag , modOffset + 2 );
			ParseForVariables( lPHPTag , modOffset + 2 );
			ParseForFunctions( lPHPTag , modOffset + 2 );		
		}
		
		CreateList();
	}
	
	private void CreateList()
	{
		Vector lKeysF = new Vector();
		if( mFunctions.keySet() != null )
			lKeysF.addAll( mFunctions.keySet() );
		// Sorted by natural String order, which is case-sensitive.
		Collections.sort( lKeysF );
		
		Vector lKeysV = new Vector();
		if( mUniqueVars.keySet() != null )
			lKeysV.addAll( mUniqueVars.keySet() );
		Collections.sort( lKeysV );
		
		Vector lKeysC = new Vector();
		if( mClasses.keySet() != null )
			lKeysC.addAll( mClasses.keySet() );
		Collections.sort( lKeysC );

		// Outline order is classes, then functions, then variables, each group alphabetical.
		for( int i = 0 ; i < lKeysC.size() ; i ++ )
		{
			String lStr = (String)lKeysC.elementAt( i );
			Integer lI = (Integer)mClasses.get( lStr );
			ParsedElement lPE = new ParsedElement( null ,  lStr , lStr ,
				false, false, "" , ELEMENT.PUBLIC ,
				ELEMENT.CLASS , lI.intValue() );
			mOutlineList.add( lPE );
		}
		
		//add functions after classes
		for( int i = 0 ; i < lKeysF.size() ; i ++ )
		{
			String lStr = (String)lKeysF.elementAt( i );
			Integer lI = (Integer)mFunctions.get( lStr );
			ParsedElement lPE = new ParsedElement( null ,  lStr , lStr ,
				false, false, "" , ELEMENT.PUBLIC ,
				ELEMENT.METHOD , lI.intValue() );
			mOutlineList.add( lPE );
		}
		
		for( int i = 0 ; i < lKeysV.size() ; i ++ )
		{
			String lStr = (String)lKeysV.elementAt( i );
			Integer lI = (Integer)mUniqueVars.get( lStr );
			ParsedElement lPE = new ParsedElement( null ,  lStr , lStr ,
				false, false, "" , ELEMENT.PUBLIC ,
				ELEMENT.FIELD , lI.intValue() );
			mOutlineList.add( lPE );
		}
	}
	
	/**
	 * Hands back the parser's own Vector, so changes by the caller show up here.
	 */
	public Vector GetMembersList()
	{
		return mOutlineList;
	}
	
	private void ParseForVariables( String aContent , int aOffset )
	{
		Matcher lMatcher = kSgnPattern.matcher( aContent );
		while( lMatcher.find() )
		{
			String lInside = lMatcher.group( 1 );
			
			Matcher lMatcherExt = kExtractPattern.matcher( lInside );
			if( lMatcherExt.find() )
			{
				// Offset of the character after "$", made absolute by adding the block's offset.
				int modOffset = lMatcher.start( 1 );
				
				String lInsideExt = lMatcherExt.group( 1 ).trim();
				
				if( !mUniqueVars.containsKey( lInsideExt ) )
					mUniqueVars.put( lInsideExt , modOffset + aOffset );
			}
		}
	}
	
	private void ParseForFunctions( String aContent , int aOffset )
	{
		Matcher lMatcher = mIsPhp ? kPHPFunctions.matcher( aContent ) : kPyFunctions.matcher( aContent );
		while( lMatcher.find() )
		{
			int modOffset = lMatcher.start( 1 );
			
			String lInside = lMatcher.group( 1 );
			
			mFunctions.put( lInside , modOffset + aOffset );
		}
	}
	
	private void ParseForClasses( String aContent , int aOffset )
	{
		Matcher lMatcher = kPHPClasses.matcher( aContent );
		while( lMatcher.find() )
		{
			int modOffset = lMatcher.start( 1 );
			
			String lInside = lMatcher.group( 1 );
			
			mClasses.put( lInside , modOffset + aOffset );
		}
	}
	
	/**
	 * Prints only the variables, in HashMap iteration order.
	 */
	public void ShowResults()
	{
		System.out.println( "Showing results" );
		Iterator lIt = mUniqueVars.keySet().iterator();
		while( lIt.hasNext() )
		{
			Object lO = lIt.next();
			System.out.println( lO + " -> " + mUniqueVars.get( lO ) );
		}
	}

//### PHP
	private static final String kExtractPHPRegEx = "<[?](.*?)[?]>";
    private static final Pattern kExtratPHPPattern = Pattern.compile( kExtractPHPRegEx ,
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
}

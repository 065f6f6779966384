package com.eltatra.texteditor.search;

/**
 * A representation of an entity found in the file as search result.
 *
 */
public class FoundElement
{
	/**
	 * Constructs a result object based on the found data - the line of the text,
	 * file in which is found, position in the line, position in the file and the
	 * line index specifying the line in which is found.
	 * 
	 * @param theLine The text of the line where the search result is found.
	 * 
	 * @param thePositionInFile The position inside the file where the search
	 * text is found.
	 * 
	 * @param theFileName The name of the file in which the search text is found.
	 * 
	 * @param thePositionInLine The position on the line in which the search text
	 * belongs.
	 * 
	 * @param theLineIndex The line in which the search result is found.
	 */
	public FoundElement(String theLine, int thePositionInFile, String theFileName, int thePositionInLine,
	        int theLineIndex)
	{
		mFoundLine = theLine;
		mPositionInContext = thePositionInFile;
		// Finder stores the full path here, while SearchAndReplaceFinder stores whatever label it
		// was given.
		mFileName = theFileName;
		// Zero-based column within the untrimmed line.
		mPositionInLine = thePositionInLine;
		// One-based, the first line being 1.
		mLineIndex = theLineIndex;

	}

	/**
	 * Gives the line where the result is found.
	 * 
	 * @return the text of the line without leading and trailing spaces.
	 */
	public String GetLineTextTrimmed()
	{
		// Positions refer to the untrimmed line, so they do not index into this trimmed text.
		return mFoundLine.trim();
	}

	/**
	 * Gives the full line text of the line where the result is found.
	 * 
	 * @return the text of the line.
	 */
	public String GetFullLineText()
	{
		return mFoundLine;
	}

	/**
	 * Returns the position in the file where the result is found.
	 * 
	 * @return the position measured from the beginning of the file.
	 */
	public int GetPositionInFile()
	{
		return mPositionInContext;
	}

	/**
	 * Get the string representation of the object.
	 * 
	 * @return The text of the line where the result is found.
	 */
	public String toString()
	{
		// DefaultMutableTreeNode shows its user object's toString, so tree rows display the full
		// line.
		return mFoundLine;
	}

	/**
	 * Get the relative position on the line where the result is found.
	 * 
	 * @return The position of the result from the beginning of the line.
	 */
	public int GetPositionInLine()
	{
		return mPositionInLine;
	}

	/**
	 * Returns the file name in which the result is found.
	 * 
	 * @return The file name.
	 */
	public String GetFileName()
	{
		return mFileName;
	}

	/**
	 * Get the line number where the result is found at.
	 * 
	 * @return Line index
	 */
	public int GetLineIndex()
	{
		return mLineIndex;
	}

	/**
	 * Stores the line where the result is found.
	 */
	private String mFoundLine;

	/**
	 * Stores the position of the result which has been found relative to the
	 * beginning of the file.
	 */
	private int mPositionInContext;

	// The name of the file in which the text was found. As the
	// search works with more than one file, by default we should
	// store the file's name.
	private String mFileName;

	/**
	 * Stores the position of the text which has been found relative to the
	 * beginning of the line.
	 */
	private int mPositionInLine;

	/**
	 * Stores the index of the line in which the text is found.
	 */
	private int mLineIndex;
}

package com.eltatra.texteditor.search;

import com.eltatra.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * A class that is responsible for finding the text within a file. It returns
 * the array of all found matches.
 *
 */
public class Finder
{
	/**
	 * Constructs a Finder object with the necessary parameters - file, text and
	 * case sensitivity.
	 * 
	 * @param theFile The file to be searched.
	 * 
	 * @param theText The text to search for.
	 * 
	 * @param theCaseSensitivity Is search case sensitive or not.
	 */
	public Finder(File theFile, String theText, boolean theCaseSensitivity)
	{
		// The file is not read until GetResults is first called.
		mFile = theFile;
		mCaseSensitive = theCaseSensitivity;
		// The text is lowered once here, so each line only needs lowering to compare. A null
		// theText throws.
		mSearchText = mCaseSensitive ? theText : theText.toLowerCase();
	}

	/**
	 * Get the text used for searching in the given context.
	 * 
	 * @return The actual string used for searching the text - lowercased if
	 * the search is case insensitive.
	 */
	public String GetSearchText()
	{
		return mSearchText;
	}

	/**
	 * Gives all the find data - files, locations and contextual lines.
	 * 
	 * @return all search matches.
	 */
	public ArrayList GetResults()
	{
		// A null result is not kept, so after no match or a read failure each call scans the file
		// again.
		if (mFoundMatches == null)
			mFoundMatches = GetSearchResults();

		return mFoundMatches;
	}

	/**
	 * Finds the position of the searchtext in the given line.
	 * 
	 * @param theLine The line to search.
	 * 
	 * @param theStartPos The position where we have to start searching.
	 * 
	 * @return The first position of the search text in the given line,
	 * beginning from the specified start position.
	 */
	private int GetPositionInLine(String theLine, int theStartPos)
	{
		return theLine.indexOf(mSearchText, theStartPos);
	}

	/**
	 * Performs the actual search and builds the structure with the results.
	 */
	private ArrayList GetSearchResults()
	{
		// Null until the open succeeds, so the finally block only closes a reader that exists.
		BufferedReader in = null;

		// The start location - from where the current line starts being
		// measured
		int lineLoc = 0;

		// The number of the lines traversed so far
		int lineCounter = 0;

		try
		{
			in = new BufferedReader(new FileReader(mFile));

			String line = null;
			String lineAdjusted = null;

			// readLine strips the line terminator, so positions count line content only.
			while ((line = in.readLine()) != null)
			{
				// Lines are numbered starting from 1.
				lineCounter++;

				lineAdjusted = null;

				// Should convert all data to lowercase prior to searching if
				// its not case sensitive.
				if (!mCaseSensitive)
					lineAdjusted = line.toLowerCase();
				else
					lineAdjusted = line;

				// Search from the beginning of the line.
				int pos = 0;

				int lineLength = line.length();

				// If the line contains the searched text.
				while ((pos = GetPositionInLine(lineAdjusted, pos)) != -1)
				{
					// Add a found result.
					FoundElement element = new FoundElement(line, lineLoc + pos, mFile.getPath(), pos, lineCounter);

					if (mFoundMatches == null)
						mFoundMatches = new ArrayList();

					// A null list stays null when no match exists in the whole file.
					mFoundMatches.add(element);

					// Start searching at next position on the line.
					pos++;
				}

				// Update the current position measured from the beginning of
				// the file.
				lineLoc += lineLength + 1;
			}

		} catch (Exception ex)
		{
			// Matches found before a read error are still returned.
			Logger.Log("GetSearchResults", getClass(), ex);
		} finally
		{
			try
			{
				if (in != null)
					in.close();
			} catch (Exception ex)
			{
				Logger.Log("GetSearchResults", getClass(), ex);
			}
		}

		return mFoundMatches;
	}

	// The file to be searched
	private File mFile;

	// The matches in the file found so far
	private ArrayList mFoundMatches;

	// The text - adjusted for case sensitivity
	private String mSearchText;

	// Is search case sensitive
	private boolean mCaseSensitive;
}

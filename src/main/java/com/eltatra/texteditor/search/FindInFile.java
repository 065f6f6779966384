package com.eltatra.texteditor.search;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node representing a search for a given text inside a file.
 *
 */
public class FindInFile extends DefaultMutableTreeNode
{
	/**
	 * Create an object for encapsulating the results of the search inside the
	 * file.
	 * 
	 * @param theFile The file that we are searching in.
	 * 
	 * @param theText The text that we are searching
	 * 
	 * @param isCaseSensitive Case sensitive search?
	 */
	public FindInFile(File theFile, String theText, boolean isCaseSensitive)
	{
		// The node label is the bare file name, without its folder.
		super(theFile.getName());

		// Call the search function with all the necessary params.
		Finder search = new Finder(theFile, theText, isCaseSensitive);

		mResults = search.GetResults();

		// Finder gives null when nothing matched or the file could not be read. The node then
		// stays a leaf, and FindInPath drops leaf nodes.
		if (mResults == null)
			return;
		else
		{
			for (Iterator itr = mResults.iterator(); itr.hasNext();)
			{
				FoundElement element = (FoundElement) itr.next();
				// One child per match, in the order they appear in the file.
				super.add(new FoundElementNode(element));
			}
		}
	}

	/**
	 * Gets all search results in a single container - ArrayList.
	 * 
	 * @return GetResultsArray container with all search results.
	 */
	public ArrayList GetResultsArray()
	{
		// Null when the search found nothing.
		return mResults;
	}

	// An array that will hold all the search results.
	private ArrayList mResults;
}

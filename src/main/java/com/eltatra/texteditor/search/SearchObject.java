package com.eltatra.texteditor.search;

import java.util.ArrayList;

/**
 * Represents a base search object used mainly as a collection of found results.
 *
 */
public class SearchObject
{
	/**
	 * Returns a collection of the children of this search object.
	 * 
	 * @return ArrayList of all children.
	 */
	public ArrayList GetChildren()
	{
		// Both getters return null until a subclass assigns the protected fields.
		return mChildren;
	}

	/**
	 * @return The collection of all search results.
	 */
	public ArrayList GetResults()
	{
		return mSearchResults;
	}

	// Stores the results for each individual search.
	protected ArrayList mSearchResults;

	// Store all children in a container.
	protected ArrayList mChildren;
}

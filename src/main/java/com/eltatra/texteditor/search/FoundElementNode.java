package com.eltatra.texteditor.search;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A class that encapsulates the found entity object as tree node so it can be
 * added onto a search tree.
 *
 */
public class FoundElementNode extends DefaultMutableTreeNode
{
	/**
	 * Constructs a tree node out of search result entity.
	 * 
	 * @param theElement The found element to be add to the search tree.
	 */
	public FoundElementNode(FoundElement theElement)
	{
		// The element becomes the user object, so the tree label is its line text.
		super(theElement);
		// Kept separately. setUserObject would not change what GetElement returns.
		mElement = theElement;
	}

	/**
	 * Gets the actual element stored in here.
	 * 
	 * @return The found element.
	 */
	public FoundElement GetElement()
	{
		return mElement;
	}

	/**
	 * Stores inside the class that element we are currently viewing
	 */
	private FoundElement mElement;
}

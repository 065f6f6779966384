package com.eltatra.texteditor.search;

import com.eltatra.texteditor.TextEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node representing a search in a given path. It can either be a folder or a
 * simple file.
 *
 */
public class FindInPath extends DefaultMutableTreeNode
{
	/**
	 * Create an object representing a search in a given path. It uses the
	 * property of a composite class - being composed from either other
	 * FindInPath objects (if we are dealing with a folder) or simple
	 * FindInFile.
	 * 
	 * @param theFile The path - file or folder - in which we are going to find.
	 * 
	 * @param theText The text to find passed along to the file search.
	 * 
	 * @param isCaseSensitive Is searching case sensitive or not.
	 * 
	 * @param isRecursive Passed along to the subfolders - continue search there
	 * or not.
	 * 
	 * @param theFilterType The type of the filter used: 0 - none, 1 - exclude
	 * files, 2 - include files.
	 * 
	 * @param theFileExtensions If a filter is used, these are the file
	 * extension to be excluded or included (the filter could be 'include
	 * files').
	 */
	public FindInPath(File theFile, String theText, boolean isCaseSensitive, boolean isRecursive, int theFilterType,
	        String theFileExtensions)
	{
		// The text ends with suffix '- folder' to indicate a folder search.
		super(theFile.getName() + " - " + TextEditor.GetResource("folder"));

		// First we check if we have to include anything.
		// If we have no search filters we don't include any extensions
		// as such it works for all files.
		if (theFilterType != 0)
			ParseExtensions(theFileExtensions);

		// If we should exclude certain files - 1
		if (theFilterType == 1)
		{
			// Any other nonzero type also acts as exclude, since mInclude stays false.
			mInclude = false;
		}

		// If we should include certain files - 2
		if (theFilterType == 2)
		{
			mInclude = true;
		}

		// Null both for an unreadable folder and for a plain file. Either way the node stays a
		// leaf.
		File[] listing = theFile.listFiles();

		// The folder could not be listed (e.g. no read access).
		if (listing == null)
			return;

		for (int i = 0; i < listing.length; i++)
		{
			// Recursively deal with each folder
			if (listing[i].isDirectory())
			{
				if (isRecursive)
				{
					// Folders are entered in include mode whatever their names. In exclude mode, a
					// folder whose name ends in an excluded extension is skipped, and "*" skips
					// every folder.
					if (theFilterType == 0 || mInclude || !HasExtension(listing[i].getName()))
					{
						// directory [i] is a searched folder
						DefaultMutableTreeNode temp = new FindInPath(listing[i], theText, isCaseSensitive, isRecursive,
						        theFilterType, theFileExtensions);

						// Only subtrees holding at least one match are kept, so folders without
						// matches disappear.
						if (!temp.isLeaf())
							add(temp);
					}
				}
			}
			// Deal with all other files
			else
			{
				// Only certain files are searched.
				if (theFilterType == 0
				        || ((mInclude || !HasExtension(listing[i].getName())) && (!mInclude || HasExtension(listing[i]
				                .getName()))))
				{
					// searching - should include me
					DefaultMutableTreeNode temp = new FindInFile(listing[i], theText, isCaseSensitive);

					// With filter 2 and "java;txt", a.java is searched and a.xml is not. Filter 1
					// inverts this.
					if (!temp.isLeaf())
						add(temp);
				}
			}
		}
	}

	/**
	 * Checks if the filter ends with the extension or not.
	 * 
	 * @param fileName The name of the file we are trying to search.
	 * 
	 * @return True if the file name matches one of the filter extensions,
	 * false otherwise.
	 */
	private boolean HasExtension(String fileName)
	{
		// mSearchExtensions is null when the filter type is 0. Callers only reach here after
		// checking theFilterType == 0 first.
		for (String s : (ArrayList<String>) mSearchExtensions)
		{
			// Both sides are lowercase, so "Main.JAVA" matches "java". The entry "*" matches every
			// name.
			if ((fileName.toLowerCase().endsWith("." + s)) || s.equals("*"))
				return true;
		}

		return false;
	}

	/**
	 * Split the items in the string in an ArrayList
	 * 
	 * @param theExt The extension string.
	 */
	private void ParseExtensions(String theExt)
	{
		// Extensions are delimited with ';'
		StringTokenizer st = new StringTokenizer(theExt, ";");
		// Each recursive FindInPath parses the same string again into its own list. A string of
		// only ';' or blanks yields an empty list, which matches nothing.
		mSearchExtensions = new ArrayList<String>();

		while (st.hasMoreTokens())
		{
			String temp = st.nextToken();

			// Check if the extension is empty
			if (temp.trim().length() != 0)
				mSearchExtensions.add(temp.trim().toLowerCase());
		}
	}

	// The search filter should we include?
	private boolean mInclude;

	// The list of extensions used by the search filter.
	private ArrayList mSearchExtensions;
}

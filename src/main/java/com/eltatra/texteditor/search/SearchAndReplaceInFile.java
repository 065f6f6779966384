package com.eltatra.texteditor.search;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node representing a search for a given text inside a file.
 * 
 */
public class SearchAndReplaceInFile extends DefaultMutableTreeNode
{
    /**
     * Create an object for encapsulating the results of the search inside the
     * file.
     * 
     * @param context
     *            The file context.
     */
    public SearchAndReplaceInFile(String context, String theText, boolean isCaseSensitive, String warn)
    {
        // warn serves both as the node label and as the file name stored in each result.
        super(warn);

        // Call the search function with all the necessary params.
        SearchAndReplaceFinder search = new SearchAndReplaceFinder(context, theText, isCaseSensitive, warn);

        mResults = search.GetResults();

        // With no match the node stays a leaf, which SearchTree.AddSearch refuses to add.
        if (mResults == null)
            return;
        else
        {
            for (Iterator itr = mResults.iterator(); itr.hasNext();)
            {
                FoundElement element = (FoundElement) itr.next();
                // One child per match, in context order.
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

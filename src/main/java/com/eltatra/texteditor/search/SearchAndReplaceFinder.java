package com.eltatra.texteditor.search;

import com.eltatra.utils.FakeReader;
import com.eltatra.utils.Logger;

import java.util.ArrayList;

/**
 * Finds all occurrences of a text within a given text context.
 * 
 *
 */
public class SearchAndReplaceFinder
{
    /**
     * Searches text held in memory rather than a file. fileName only labels the results and is
     * never opened.
     */
    public SearchAndReplaceFinder(String context, String theText, boolean theCaseSensitivity, String fileName)
    {
        mContext = context;
        mCaseSensitive = theCaseSensitivity;
        // Lowered once so each line only needs lowering. A null theText throws.
        mSearchText = mCaseSensitive ? theText : theText.toLowerCase();
        mFileName = fileName;
    }

    /**
     * Get the text that we are going to search for in the given context.
     */
    public String GetSearchText()
    {
        return mSearchText;
    }

    /**
     * Gives all the find data - files, locations and contextual lines.
     */
    public ArrayList GetResults()
    {
        // A null result is not kept, so after no match or a failure each call scans the context
        // again.
        if (mFoundMatches == null)
            mFoundMatches = GetSearchResults();

        return mFoundMatches;
    }

    /**
     * Finds the position of the searchtext in the given line, beginning from
     * the specified start position.
     */
    private int GetPositionInLine(String line, int StartPos)
    {
        return line.indexOf(mSearchText, StartPos);
    }

    /**
     * Performs the actual search and builds the structure with the results.
     */
    private ArrayList GetSearchResults()
    {

        // The start location - from where the current line starts being
        // measured
        int lineLoc = 0;

        // The number of the lines traversed so far
        int lineCounter = 0;
        try
        {
            // Lines are taken one by one until readLine gives null.
            FakeReader st = new FakeReader(mContext);
            String Line = null;
            String LineAdjusted = null;

            while ((Line = st.readLine()) != null)
            {
                // Lines are numbered starting from 1.
                lineCounter++;

                LineAdjusted = null;

                // Should convert all data to lowercase prior to searching if
                // its not case sensitive.
                if (!mCaseSensitive)
                    LineAdjusted = Line.toLowerCase();
                else
                    LineAdjusted = Line;

                // Search from the beginning of the line.
                int pos = 0;

                int lineLength = Line.length();

                // If the line contains the searched text.
                while ((pos = GetPositionInLine(LineAdjusted, pos)) != -1)
                {
                    // Add a found result.
                    FoundElement element;
                    element = new FoundElement(Line, lineLoc + pos, mFileName, pos, lineCounter);

                    if (mFoundMatches == null)
                        mFoundMatches = new ArrayList();

                    // A null list stays null when nothing in the context matches.
                    mFoundMatches.add(element);

                    // Start searching at next position on the line.
                    pos++;
                }

                // Update the current position measured from the beginning of
                // the context.
                lineLoc += lineLength + 1;
            }

        } catch (Exception e)
        {
            // Matches collected before the failure are still returned.
            Logger.Log("GetSearchResults", getClass(), e);
        }

        return mFoundMatches;
    }

    // The text to be searched
    private String mContext;

    // The matches in the context found so far
    private ArrayList mFoundMatches;

    // The text - adjusted for case sensitivity
    private String mSearchText;

    // Is search case sensitive
    private boolean mCaseSensitive;

    /**
     * Copied into every FoundElement as its file name.
     */
    private String mFileName;
}

/*
 * Returns every start offset of a search string in the text, optionally ignoring case, counted
 * after carriage returns are removed from both.
 */
package com.eltatra.texteditor;

import java.util.Vector;

public class MatchFinder
{
    public static Vector GetMatches(String aContent, String aMatch, boolean aMatchCase)
	{
		Vector vec = new Vector();
		int idx = -1;
		int last = -1;

        String content = null;
        String match = null;
        if (aMatchCase)
        {
            content = aContent.replaceAll("\r", "");
            match = aMatch.replaceAll("\r", "");
        }
        else
        {
            content = aContent.toLowerCase().replaceAll("\r", "");
            match = aMatch.toLowerCase().replaceAll("\r", "");
        }

		last = 0;
		// Each hit cuts the text just past it, so matches never overlap, and last holds the cut
		// offset: "aaaa" searched for "aa" gives 0 and 2.
		while((idx = content.indexOf(match)) >= 0)
		{
			idx = idx + last;
			vec.add(idx);
			content = content.substring(idx - last + match.length());
			last = idx + match.length();
		}
		
		return vec;
	}
}

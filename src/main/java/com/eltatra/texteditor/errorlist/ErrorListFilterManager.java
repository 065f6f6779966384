/*
 * Holds one shared list of problem filters, stores it in a text file in the application folder,
 * and decides whether a problem is shown. Every method synchronizes on the class, so loading,
 * saving and checking never interleave. LoadFilters replaces the list with the file's contents,
 * and SaveFilters writes the list back one filter per line.
 */
package com.eltatra.texteditor.errorlist;

import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Vector;

public class ErrorListFilterManager 
{
	private static final Vector<ErrorListFilter> mFilters = new Vector<ErrorListFilter>();
	private static final String kFilterFileName = "problemViewFilters.wtp";
	
	/**
	 * A problem is listed only when every enabled filter lets it through.
	 */
	public static synchronized boolean Accepts(Problem problem)
	{
		for (ErrorListFilter fi : mFilters)
		{
			if (fi.isEnabled() && !fi.matches(problem))
				return false;
		}
		return true;
	}
		
	public static synchronized void LoadFilters()
	{		
		// Cleared first, so a missing or unreadable file leaves no filters and Accepts then passes
		// every problem.
		mFilters.clear();
		File f = new File(TextEditor.GetAppFolder(), kFilterFileName);
		
		if (!f.exists())
		{
			return;
		}

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(f));
			String line;
			while ((line = reader.readLine()) != null) 
			{   
				// Line layout: type digit, enabled digit, then the criterion text
				if (line.length() < 3)
					continue;

				// Example: the line "21foo" gives type 2 (CONTAINS), enabled true, criterion
				// "foo".
				int type = Integer.parseInt(new String(new char[]{line.charAt(0)}));
				boolean enabled = Integer.parseInt(new String(new char[]{line.charAt(1)})) == 1;
				String value = line.substring(2);

				mFilters.add(new ErrorListFilter(type, enabled, value));
			}							
		}		
		catch (Exception e)
		{
			// A non-digit in the first two characters ends the read here; filters parsed before it
			// stay in the list.
			Logger.Log("Cannot load problem view filters", e);			
		}
		finally
		{
			try{reader.close();}
			catch (Throwable e){}
		}
	}
	
	public static synchronized void SaveFilters()
	{
		File f = new File(TextEditor.GetAppFolder(), kFilterFileName);		
				
		PrintWriter writer = null;
		try
		{
			writer = new PrintWriter(f);
			for (ErrorListFilter fi : mFilters)
			{
				// Writes the layout LoadFilters reads, so CONTAINS, enabled, "foo" becomes
				// "21foo"; a filter with an empty criterion gives a two-character line, which
				// LoadFilters skips.
				writer.println(fi.getType() + (fi.isEnabled() ? "1" : "0") + fi.getCriterion());
			}
		}		
		catch (Exception e)
		{
			Logger.Log("Cannot save problem view filters", e);			
		}
		finally
		{
			try{writer.close();}
			catch (Throwable e){}
		}
		
	}

}

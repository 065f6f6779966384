/*
 * Builds an outline of a properties file. Each non-comment line holding an '=' yields one element,
 * named by the trimmed text before the first '='. GetOutlineList rereads the file on every call,
 * and each element records the character offset at which its line starts.
 */
package com.eltatra.parsers;

import com.eltatra.texteditor.java.ParsedElement;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class PropertiesParser {

    private String mFileName;	

	public PropertiesParser(String fileName)
	{
		mFileName = fileName;
	}
	
	public Vector GetOutlineList()
	{
		return ParseFile();
	}
	
	private Vector ParseFile()
	{
		Vector methList = new Vector();
		FileReader fReader = null;
		BufferedReader bReader = null;
		
		try
		{
			fReader = new FileReader(mFileName);
			bReader = new BufferedReader(fReader);
		
			String extraData = null;
			
			String line = null;
	
			int position = 0;
			
			while((line = bReader.readLine()) != null)
			{
				// Comment lines add no element but still advance the offset, so that later
				// positions stay aligned with the file text.
				if(line.trim().startsWith("#"))
				{
				    position += line.length() + 1;
				    
					continue;
				}
				
				// Only the first '=' splits the line, so for "a = b=c" the name is "a". Lines
				// without '=' add nothing.
				int idx = line.indexOf('=');
				
				if(idx != -1)
				{
					String keyItem = line.substring(0, idx);
					String displayName = keyItem.trim();
					
					methList.add(new ParsedElement(null, displayName, displayName, false, false, "", 3, 6, position));
				}
				
				position += line.length() + 1;// Add one for the line terminator
			}
		}
		catch(Exception ex)
		{
		
		}
		finally
		{
    		if(fReader != null)
    		{
    			try
    			{
    				fReader.close();
    			}
    			catch(Exception ex){}
    		}
    	
    		if(bReader != null)
    		{
    			try
    			{
    				bReader.close();
    			}
    			catch(Exception ex){}
    		}
    	}
    	
		return methList;
	}
}

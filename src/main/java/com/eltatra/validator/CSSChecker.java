/*
 * Validates CSS text by writing it to a temporary .css file in the application folder, running
 * MyCssValidator on that file's URL, and scanning the captured report for entries that start with
 * "Line :". ParseErrors resets the counts and the problem list, gets the URL and File from
 * SaveTemp, and passes the validator's output buffer to ParseForErrors, which turns each counted
 * entry into a Problem. Entries before a line starting with "Warnings" count as errors and later
 * ones as warnings. An exception reaching ParseErrors becomes one Problem built by
 * GetLexicalError. Results stay in the fields until the next ParseErrors call.
 */
package com.eltatra.validator;

import com.eltatra.texteditor.IErrorParser;
import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FakeInputStream;
import com.eltatra.utils.FakeOutputStream;
import com.eltatra.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.w3c.css.css.MyCssValidator;

public class CSSChecker implements IErrorParser
{
	private int mErrorsCount = 0;
	private int mWarningCount = 0;
	/**
	 * Holds the problems from the last ParseErrors run; it is cleared and refilled in place, so
	 * GetErrors always returns the same Vector.
	 */
	private Vector mErrors = new Vector();

	public Vector GetErrors() 
	{
		return mErrors;
	}
	
	public int[] GetCounts() 
	{
		// The counts include entries past the caps, so they can be larger than the number of
		// stored problems.
		return new int[] {mErrorsCount, mWarningCount};
	}
	
	public void ParseErrors(String textContent, String filePath) 
	{
		mErrorsCount = 0;
		mWarningCount = 0;
		mErrors.clear();
		try
		{
			// SaveTemp returns {URL string, File}, or null when no URL could be made, in which
			// case nothing is reported.
			Object src[] = SaveTemp(textContent);
			if(src == null) 
				return;
			String url = (String)src[0];
			if(url != null)
    		{
    			FakeOutputStream out = MyCssValidator.parse(url);    
    			// The temporary file is deleted once the report exists; if parse throws, the file
    			// is left for the deleteOnExit set in SaveTemp.
    			FileUtils.DeleteFile((File)src[1]);
        		
    	    	ParseForErrors(out.GetBuffer().toString());
    		}
		}
		catch(Exception re) 
		{
			System.out.println("HERE");
			mErrors.add(GetLexicalError(re.getMessage()));
			re.printStackTrace();
		}
	}

	/**
	 * The isWarning flag turns on at the first line starting with "Warnings" and never turns off,
	 * so the order of sections in the report decides severity.
	 */
	private void ParseForErrors(String errors) 
	{
		FakeInputStream stream = new FakeInputStream(errors, false);
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line = null;
		boolean isWarning = false;
		
		try 
		{
			while((line = reader.readLine()) != null) 
			{
				if(line.startsWith("Warnings")) 
				{
					isWarning = true;
					continue;
				}

				String trimmed = line.trim();
				if(!trimmed.startsWith("Line :"))
					continue;
				
				if(isWarning) 
				{
					mWarningCount++;
					// Counting goes on past the cap so GetCounts gives the full total, but only
					// the first MAX_WARNINGS warnings and MAX_ERRORS errors are stored.
					if(mWarningCount > EditorUtils.MAX_WARNINGS)
						continue;
				}
				else 
				{
					mErrorsCount++;
					if(mErrorsCount > EditorUtils.MAX_ERRORS)
						continue;
				}
				try
				{
					mErrors.add(GetProblemFromLine(trimmed, isWarning));
				}
				catch(RuntimeException ex)
				{
					// A line whose number cannot be read is still listed, at line 0.
					mErrors.add(new Problem(trimmed, isWarning ? Problem.WARNING : Problem.ERROR, 0, 0));
				}
			}
		}
		catch(Exception ex) 
		{
			
		}
	}
	
	private Problem GetLexicalError(String error) 
	{
		int indexLine = EditorUtils.IndexOf(error, "at line");
		// A message without a position gives line 0.
		if(indexLine == -1)
			return new Problem(error, Problem.ERROR, 0, 0);
		indexLine = indexLine + "at line".length() + 1;
		int indexAt = error.indexOf(',', indexLine);
		if(indexAt == -1)
			return new Problem(error, Problem.ERROR, 0, 0);
		String line = error.substring(indexLine, indexAt).trim();
		line = line.replaceAll(",", "");
		line = line.replaceAll("[.]", "");
		// ", column 5." gives "5".
		String column = error.substring(indexAt + 9, error.indexOf(".", indexAt + 9));
		
		int iLine = Integer.parseInt(line);
		int iColumn = Integer.parseInt(column);
		
		return new Problem(error, Problem.ERROR, iLine, iColumn);
	}
	

	private Problem GetProblemFromLine(String trimmed, boolean isWarning)
	{
		int indexOf = EditorUtils.IndexOf(trimmed, ":");
		indexOf += 2;
		int endIndex = trimmed.indexOf(' ', indexOf);
		String lineNumberAsString = trimmed.substring(indexOf, endIndex).replaceAll(",", "").replaceAll("[.]", "");
		int lineNumber = Integer.parseInt(lineNumberAsString);
		
		String message = trimmed.substring(endIndex).trim();
		
		return new Problem(message, isWarning ? Problem.WARNING : Problem.ERROR, lineNumber, 0);
	}
	
	/**
	 * Writes the text to <app folder>/<current millis>.css, marks it for deletion at JVM exit and
	 * returns {URL string, File}; if toURL fails, null is returned and the file is left in place.
	 */
	private Object[] SaveTemp(String text) 
	{
		Object returnValue[] = new Object[2];
		String fileName = System.currentTimeMillis() + "";
		File destination = new File(TextEditor.GetAppFolder() + File.separator + fileName + ".css");
		FileUtils.SaveContentToFile(destination.getAbsolutePath(), text);
		destination.deleteOnExit();
		URL url = null;
		try
		{
			url = destination.toURL();
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		if(url != null) 
		{
			returnValue[0] = url.toString();
			returnValue[1] = destination;
			
			return returnValue;
		}
		return null;
	}
}

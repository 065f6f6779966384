/*
 * Checks FreeMarker template text by building a Template from it in strict syntax mode and turning
 * a ParseException into at most one error Problem. The template name given to the constructor is
 * used for every check, and the fileName passed to ParseErrors is not read. ParseErrors creates a
 * new problem list on each call, so GetCounts needs an earlier ParseErrors call.
 */
package com.eltatra.validator;

import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.IErrorParser;
import com.eltatra.texteditor.Problem;

import freemarker.core.ParseException;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

public class FreemarkerChecker implements IErrorParser
{
	private String mFileName;
	/**
	 * Replaced on each ParseErrors call; it holds zero or one Problem.
	 */
	private Vector<Problem> mErrors;
	
	public FreemarkerChecker(String fileName)
	{
		mFileName = fileName;
	}
	
	public int[] GetCounts() 
	{
		// The warning count is always 0, because this checker only adds errors.
		return new int[] {mErrors.size(), 0};
	}

	public Vector<Problem> GetErrors() 
	{
		return mErrors;
	}
	
	public void ParseErrors(String textContent, String fileName) 
	{
		mErrors = new Vector<Problem>();
		String message = null;
		int line = 0;
		int column = 0;
		try 
		{
			Reader reader = new StringReader(textContent);
			Configuration cfg = new Configuration();
			cfg.setStrictSyntaxMode(true);
			@SuppressWarnings("unused")
			Template template = new Template(mFileName, reader, cfg);
			reader.close();
		}
		catch(ParseException me) 
		{
			String errMess = me.getMessage();
			if(errMess != null) 
			{
				// Newlines become ". " so the message is one line. The position is taken from the
				// exception, since parsePosition cannot read FreeMarker's "in line 3, column 2:".
				message = errMess.replace("\n", ". ");
				line = me.getLineNumber();
				column = me.getColumnNumber();
			}
			else 
			{
				// A ParseException without a message still gives a Problem, with a fixed message
				// and the exception's position when that can be read.
				message = "Unexpected FreeMarker error";
				try 
				{
					line = me.getLineNumber();
					column = me.getColumnNumber();
				}
				catch(NullPointerException exc) 
				{
					line = 0;
				}
			}
		}
		catch(Exception e) 
		{
			
		}
		
		// message stays null when parsing succeeds or another exception type is thrown, so neither
		// case reports anything.
		if(message != null) 
		{
			Problem problem = new Problem(message, Problem.ERROR, line, column);
			// Editor.GetCaretPosition turns the line and column into a caret offset within
			// textContent.
			problem.SetCaretPos(Editor.GetCaretPosition(textContent, line, column));
			mErrors.add(problem);
		}
		
	}
	
	private int [] parsePosition(String message) 
	{
		int returnBuffer[] = {0,0};
		int indexBuffer = message.indexOf("line:");
		if(indexBuffer != -1) 
		{
			returnBuffer[0] = Integer.parseInt(message.substring(indexBuffer + 5, message.indexOf(",", indexBuffer)).trim());
			indexBuffer = message.indexOf("column:");
			if(indexBuffer != -1) 
			{
				returnBuffer[1] = Integer.parseInt(message.substring(indexBuffer + 7, message.indexOf(",", indexBuffer)).trim());
			}
		}
		else 
		{
			indexBuffer = message.indexOf("line");
			if(indexBuffer != -1) 
			{
				returnBuffer[0] = Integer.parseInt(message.substring(indexBuffer + 4, message.indexOf(",", indexBuffer)).trim());
				indexBuffer = message.indexOf("column");
				if(indexBuffer != -1) 
				{
					returnBuffer[1] = Integer.parseInt(message.substring(indexBuffer + 6, Math.min(message.indexOf(".", indexBuffer), message.indexOf(" ", indexBuffer + 7))).trim());
				}
			}
		}
	    return returnBuffer;
	}
	
}

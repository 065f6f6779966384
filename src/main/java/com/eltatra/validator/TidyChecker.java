/*
 * Checks HTML, or XML when built with isXML, by running JTidy in quiet, errors-only mode with its
 * messages sent to a FakePrintWriter, then turning the captured "line N column M - ..." messages
 * into Problems. ParseErrors only runs the parser. The messages are read and converted when
 * GetErrors is called, and the counts rise during that conversion, so GetCounts is only complete
 * after GetErrors. GetErrors then empties the buffer, so a second call without a new parse returns
 * an empty list.
 */
package com.eltatra.validator;

import com.eltatra.texteditor.IErrorParser;
import com.eltatra.texteditor.Problem;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FakeInputStream;
import com.eltatra.utils.FakePrintWriter;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.tidy.Tidy;

public class TidyChecker implements IErrorParser
{
	private Tidy mParser;
	private FakePrintWriter mOutput;
	private int mErrors = 0;
	private int mWarnings = 0;
	/**
	 * The groups are the line, the column (which may be negative) and the message; the comma after
	 * the line and the dot or comma after the column are optional.
	 */
	private static final Pattern kProblemLine = Pattern.compile("line (\\d+),? column (-?\\d+)[.,]? - (.*)");
	
	public TidyChecker() throws FileNotFoundException
	{
		this(false);
	}
	
	public TidyChecker(boolean isXML) throws FileNotFoundException
	{
		mParser = new Tidy();
		mParser.setQuiet(true);
        mParser.setOnlyErrors(true);
        // Cleanup options are turned off; only the message log is read, not the tidied document.
        mParser.setDropEmptyParas(false);
        mParser.setDropFontTags(false);
        mParser.setEncloseText(false);
        mParser.setFixComments(false);
        mParser.setFixBackslash(false);
        mParser.setIndentAttributes(false);
        mParser.setIndentContent(false);
        mParser.setBurstSlides(false);
        mParser.setLogicalEmphasis(false);
        mParser.setQuoteAmpersand(false);
        if(isXML)
        {
        	mParser.setXmlTags(true);
        }
        mOutput = new FakePrintWriter();
        // All JTidy messages go to this buffer, which GetErrorList reads and then clears.
        mParser.setErrout(mOutput);
		
	}

	private void ParseContent(String textContent, String fileName) 
	{
		mErrors = 0;
		mWarnings = 0;
		try
		{
			// A null OutputStream discards the tidied document; only the messages written to
			// mOutput are used.
			mParser.parse(new FakeInputStream(textContent, true), (OutputStream) null);
		}
		catch(Exception e) 
		{
			e.printStackTrace(System.out);
		}
	}
	
	private Vector GetErrorList() 
	{
		String buffer = mOutput.GetStream().toString();
		mOutput.toString();
		ArrayList<String> outputList = new ArrayList<String>();
		Vector<Problem> elements = new Vector<Problem>();
		
		// Only lines that begin with "line" are kept, so summary lines are skipped.
		StringTokenizer tokenizer = new StringTokenizer(buffer, "\n", false);
		while(tokenizer.hasMoreTokens()) 
		{
			String token = tokenizer.nextToken();
			if(token.startsWith("line"))
				outputList.add(token);
		}
		
		Iterator<String> it = outputList.iterator();
		while(it.hasNext()) 
		{
			String line = it.next();
			Problem element = GetProblemFromLine(line);
			if(element != null)
				elements.addElement(element);
		}
		
		mOutput.ClearBuffer();
		return elements;
	}
	
	public Problem GetProblemFromLine(String line) 
	{
		int lineNumber = 0;
		int charNumber = 0;
		// Severity starts at 0, so a message containing neither "Error:" nor "Warning:" is
		// returned with severity 0 without raising either count.
		int severity = 0;
		String message = null;
		// "line 3 column 5 - Warning: x" gives line 3, column 5 and "Warning: x"; the message keeps
		// any "-" it holds. In XML mode JTidy prints "column -3", read as column 0.
		Matcher matcher = kProblemLine.matcher(line);
		if(!matcher.lookingAt())
			return null;
		lineNumber = Integer.parseInt(matcher.group(1));
		charNumber = Math.max(0, Integer.parseInt(matcher.group(2)));
		message = matcher.group(3);
		
		if(message.indexOf("Error:") >= 0) 
		{
			severity = 0;
			mErrors++;
		}
		if(message.indexOf("Warning:") >= 0) 
		{
			severity = 1;
			mWarnings++;
		}
		
		// Counts keep rising past the caps so GetCounts has totals, but problems beyond MAX_ERRORS
		// or MAX_WARNINGS give null and GetErrorList drops them.
		if(severity == 0 && mErrors > EditorUtils.MAX_ERRORS)
			return null;
		if(severity == 1 && mWarnings > EditorUtils.MAX_WARNINGS)
			return null;
		return new Problem(message, severity, lineNumber, charNumber);
	}
	
	public int[] GetCounts() 
	{
		return new int[] {mErrors, mWarnings};
	}
	
	/**
	 * Each call converts the buffered messages and then clears them.
	 */
	public Vector GetErrors() 
	{
		return GetErrorList();
	}
	
	public void ParseErrors(String textContent, String fileName) 
	{
		ParseContent(textContent, fileName);		
	}
}

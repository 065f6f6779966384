/*
 * Runs JTidy over a file and turns its diagnostics into Problem objects. The constructor puts the
 * parser in quiet, errors-only mode and routes its error output into a FakePrintWriter buffer.
 * ParseFile fills that buffer, and GetErrorList parses and then clears it. Each call therefore
 * returns only the messages produced since the previous call.
 */
package com.eltatra.texteditor.html;

import com.eltatra.texteditor.Problem;
import com.eltatra.utils.FakePrintWriter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.tidy.Tidy;

public class TidyChecker
{
	private Tidy mParser = new Tidy();
	private FakePrintWriter mOutput;

	//-------------------------------------------------------------------------
	public TidyChecker() throws FileNotFoundException
	{
		this(false);
	}

	//-------------------------------------------------------------------------
	public TidyChecker(boolean use_xml) throws FileNotFoundException
	{
		mParser.setQuiet(true);
		mParser.setOnlyErrors(true);

		if (use_xml) mParser.setXmlTags(true);

		mOutput = new FakePrintWriter();

		mParser.setErrout(mOutput);
	}

	//-------------------------------------------------------------------------
	public void ParseFile(String filename)
	{
		try
		{
			try (FileInputStream in = new FileInputStream(filename))
			{
				// No output stream is given; results are read only from the buffer set as the
				// error writer.
				mParser.parse(in, (OutputStream) null);
			}
		}
		catch (Exception x)
		{
			x.printStackTrace(System.out);
		}
	}

	//-------------------------------------------------------------------------
	public Vector<Problem> GetErrorList()
	{
		String prb = mOutput.GetStream().toString();

		String strinput = mOutput.toString();
		String line;

		ArrayList<String> lines = new ArrayList<String>();
		Vector<Problem> problems = new Vector<Problem>();

		StringTokenizer st = new StringTokenizer(prb, "\n", false);

		while (st.hasMoreTokens())
		{
			line = st.nextToken();

			// Only report lines that begin with "line" become problems; other output lines are
			// dropped.
			if (line.startsWith("line"))
			{
				lines.add(line);
			}
		}

		for (String ln : lines)
		{
			problems.addElement(GetProblemFromLine(ln));
		}

		mOutput.ClearBuffer();

		return problems;
	}

	//-------------------------------------------------------------------------
	public Problem GetProblemFromLine(String line)
	{
		int warningCount = 0;
		int errorCount = 0;
		String messagePart = null;
		// 0 = error, 1 = warning
		int type = 0;
		String initialString = null;

		StringTokenizer st = new StringTokenizer(line, "-");

		if (st.hasMoreTokens())
		{
			initialString = st.nextToken();
		}

		if (st.hasMoreTokens())
		{
			messagePart = st.nextToken();
		}

		StringTokenizer st2 = new StringTokenizer(initialString, " ");

		st2.nextToken();
		String lineStr = st2.nextToken();

		st2.nextToken();

		String columnStr = st2.nextToken();
		String lineStr2 = lineStr.replaceAll(",", "");
		String columnStr2 = columnStr.replaceAll(",", "");

		lineStr2 = lineStr2.replaceAll("[.]", "");
		columnStr2 = columnStr2.replaceAll("[.]", "");

		int line_num = Integer.valueOf(lineStr2);
		int column = Integer.valueOf(columnStr2);

		if (messagePart.indexOf("Error:") >= 0)
		{
			type = 0;
		}

		// This is checked after "Error:", so a message with both markers counts as a warning. With
		// neither marker, type stays 0.
		if (messagePart.indexOf("Warning:") >= 0)
		{
			type = 1;
		}

		return new Problem(messagePart, type, line_num, column);
	}
}

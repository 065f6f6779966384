/*
 * Reads a CSS file into memory and lists its selectors as ParsedElement entries. The entries are
 * the text before the first '{', then each stretch between a '}' and the next '{'. Every entry
 * carries the full file text. Read or parse errors are logged, and whatever was collected,
 * possibly nothing, is returned.
 */
package com.eltatra.texteditor.css;

import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSSParser
{
	private String mFileName;

	//-------------------------------------------------------------------------
	public CSSParser(String file_name)
	{
		mFileName = file_name;
	}

	//-------------------------------------------------------------------------
	public Vector<ParsedElement> GetRoot()
	{
		Vector<ParsedElement> list = new Vector<ParsedElement>();

		try
		{
			BufferedReader is = new BufferedReader(new FileReader(mFileName));

			StringBuffer buf = new StringBuffer();

			String line = null;

			try
			{
				while ((line = is.readLine()) != null)
				{
					// readLine strips line terminators, so each line is ended again with "\n".
					buf.append(line + "\n");
				}
			}
			finally
			{
				is.close();
			}

			// check the beg of the file
			int end = buf.toString().indexOf("{");

			// A file that starts with '{', or has no '{' at all, yields no leading entry. Unlike
			// later entries, this text is not trimmed.
			if (end > 0)
			{
				String element = buf.toString().substring(0, end);

				// Selectors that start with "." get kind 3, all others get 2.
				int kind = 2;

				if (element.startsWith("."))
				{
					kind = 3;
				}

				ParsedElement pe = new ParsedElement(null, element, element, false,
						false, "", 3, kind, buf.toString());

				list.add(pe);
			}

			// find all the components
			Pattern pat = Pattern.compile("(?:[}])(.*?)[{]",
					Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

			// The pattern is lazy and uses DOTALL, so a selector may span lines. For example,
			// "a{x} .b {y}" matches " .b ", which is trimmed to ".b" and gets kind 3.
			Matcher m = pat.matcher(buf.toString());

			while (m.find())
			{
				String element = m.group(1).trim();

				int kind = 2;

				if (element.startsWith("."))
				{
					kind = 3;
				}

				ParsedElement pe = new ParsedElement(null, element, element, false,
						false, "", 3, kind, buf.toString());

				list.add(pe);
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
			Logger.Log("CSSParser - GetRoot", getClass(), x);
		}

		return list;
	}
}

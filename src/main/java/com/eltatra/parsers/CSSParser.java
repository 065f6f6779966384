/*
 * Pulls CSS selector names, with their character offsets, out of a file. GetRoot reads the file
 * text and matches every style block. It hands each block body, with the body's start offset in
 * the file, to ParseElements. If no block matches and whole-document mode is on (the one-argument
 * constructor's default), the entire text is parsed from offset 0. ParseElements takes the text
 * before the first '{' as one selector and each stretch between a '}' and the next '{' as another.
 */
package com.eltatra.parsers;

import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.FakeInputStream;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSSParser {	
	private String mFileName; //what we want to parse.
	/**
	 * An HTML comment opener right after the tag and a closer right before </style> stay outside
	 * group 1; DOTALL lets a body span lines.
	 */
	private static final String kStyleExtractionPattern = "<style.*?>(?:<[!]--)*\\s*(.*?)(?:-->)*</style>";
	private static final Pattern kExtractionPattern = Pattern.compile(kStyleExtractionPattern, Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	/**
	 * When true, GetRoot falls back to parsing the whole text if no style block is found.
	 */
	private boolean mTryWholeDoc;
	public CSSParser(String fileName) {
		this(fileName, true);
	}
	public CSSParser(String fileName, boolean tryWholeDoc) {
		mFileName = fileName;
		mTryWholeDoc = tryWholeDoc;
	}
	/**
	 * 
	 * @return List of ParsedElement objects found in the style blocks (or in the whole document)
	 */
	public Vector GetRoot() {	
		Vector v = new Vector();
		String content = FileUtils.GetFileContent(mFileName);
		Matcher matcher = kExtractionPattern.matcher(content);
		boolean found = false;
		while(matcher.find()) {
			if(!found) {
				found = true;
			}
			String str = matcher.group(1);			
			// start(1) shifts offsets to the whole file: a selector found at index 5 of a body
			// that starts at 120 is reported at 125.
			v.addAll(ParseElements(str, matcher.start(1)));
		} 
		if(!found && mTryWholeDoc) v.addAll(ParseElements(content, 0));
		return v;
	}
	private Vector ParseElements(String text, int start) {
		Vector v = new Vector();
		try {
			FakeInputStream in = new FakeInputStream(text, false);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));    	
			String line = null;
			StringBuffer b = new StringBuffer();
			Object root = null;
			// Lines are rejoined with "\n", so every offset below indexes this rebuilt text.
			while ((line = reader.readLine()) != null) {
				b.append(line + "\n");
			}
			int i = b.toString().indexOf("{");
			// A '{' at index 0 or no '{' at all (-1) gives no leading element.
			if(i > 0) {
				String text2 = b.toString().substring(0,i);
				if(text2.startsWith("<!--")) text2 = text2.substring(4).trim(); // strip off beginning comment
				int type = 2;
				if(text2.startsWith(".")) type = 3;
				// Only this first element also receives the full rebuilt text; its name is
				// untrimmed unless a comment opener was stripped.
				v.add(new ParsedElement(null, text2, text2, false, false, "", 3, type, b.toString(), start));
			}
			
			// Lazy match from a '}' to the next '{': for "p{} .x{}" the first element is "p" and
			// the loop finds " .x", trimmed to ".x" with type 3.
			Pattern kStyleElementsPattern = Pattern.compile("(?:[}])(.*?)[{]", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
			Matcher matcher = kStyleElementsPattern.matcher(b.toString());
			while(matcher.find()) {
				String g = matcher.group(1);
				String newText = g.trim();
				// Adds the length of the stripped leading whitespace: group " .x" starting at 3
				// gives index 4.
				int index = matcher.start(1) + g.indexOf(newText);
				String name = newText;				
				if(name.startsWith("<!--")) name = name.substring(4).trim(); // strip off beginning comment
				int type = 2;
				if(name.startsWith(".")) type = 3;
				v.add(new ParsedElement(null, name, name, false, false, "", 3, type, start + index));
					
			}
		} catch(Exception e) {
			e.printStackTrace();
			Logger.Log("CSSParser - GetRoot", getClass(), e);
		}
		return v;
	}
}

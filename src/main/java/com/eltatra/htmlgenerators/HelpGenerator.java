/*
 * Builds small HTML fragments as plain strings and writes a HelpFile to disk. GenerateFile joins
 * the directory and file name, then prints the header, each body line and the footer.
 */
package com.eltatra.htmlgenerators;

import com.eltatra.help.Chapter;
import com.eltatra.help.Section;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class HelpGenerator {

	public Vector GetTextEditorHelpChapters() {
		Vector chapters = new Vector();
		Chapter chap = new Section("Introduction", "intro.html");
				
		return chapters;
	}

	public static String GetImageTag(String pFileURL, boolean addCenter) {
		// For example, GetImageTag("a.png", true) gives <center><img src="a.png"></center>, and
		// with false only the img tag.
		return (addCenter ? "<center>" : "") + "<img src=\"" + pFileURL + "\">" + 
		(addCenter ? "</center>" : "");
	}

	/**
	 * @param headerSize font size increase; no font tag is added unless it is positive
	 */
	public static String GetBoldText(String text, int headerSize) {
		// For example, GetBoldText("Intro", 2) gives <b><font size=+2>Intro</font></b>, and
		// GetBoldText("Intro", 0) gives <b>Intro</b>.
		return "<b>" + (headerSize > 0 ? "<font size=+" + headerSize + ">" : "") + text + 
		(headerSize > 0 ? "</font>" : "") + "</b>";
	}

	public static String GetSpanLine(String pLine) {
		return "<span>" + pLine + "</span>";
	}

	public static String GetDivLine(String pLine) {
		return "<div>" + pLine + "</div>";
	}

	public static String GetBreakLine() {
		return "<br>";
	}
	
	public static void GenerateFile(String pFileDir, HelpFile pHelpFile) throws Exception {
		PrintWriter writer = null;
		File file;
		String fileStr;
		
		// A separator is inserted only when missing: "help" and "help/" both yield
		// "help/intro.html" where '/' is the separator.
		if (!pFileDir.endsWith(File.separator)) {
			fileStr = pFileDir + File.separator + pHelpFile.GetFileName();
		} else  {
			fileStr = pFileDir + pHelpFile.GetFileName();
		}
		
		file = new File(fileStr);
		// FileOutputStream truncates any existing file of that name, so the page is rewritten from
		// scratch.
		writer = new PrintWriter(new FileOutputStream(file));
		
		// Each println ends its line with the platform line separator, so every body element lands
		// on its own line.
		writer.println(pHelpFile.GetHeader());
		for (int rownum = 0; rownum < pHelpFile.GetBody().size(); rownum++) {
			writer.println((String) pHelpFile.GetBody().elementAt(rownum));
		}
		writer.println(pHelpFile.GetFooter());
		
		writer.close();
	}
}

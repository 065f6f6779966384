/*
 * Holds one help page as a file name, a header, ordered body lines and a footer, which
 * HelpGenerator.GenerateFile writes in that order. Body lines are appended in call order, and
 * GetBody returns the live Vector rather than a copy.
 */
package com.eltatra.htmlgenerators;

import java.util.Vector;

public class HelpFile {

	private String mFileName, mHeader, mFooter;
	private Vector mBody = new Vector();
	
	public String GetFileName() {
		return mFileName;
	}
	
	public String GetHeader() {
		return mHeader;
	}

	public String GetFooter() {
		return mFooter;
	}

	public Vector GetBody() {
		return mBody;
	}

	public void SetFileName(String pFileName) {
		mFileName = pFileName;
	}

	public void SetHeader(String pHeader) {
		mHeader = pHeader;
	}

	public void SetFooter(String pFooter) {
		mFooter = pFooter;
	}

	public void AddBodyLine(String pLine) {
		mBody.add(pLine);
	}
	
	
}

/*
 * Holds the scanner used for highlighting and passes content-type changes to it; PLAIN_TEXT,
 * JAVA_SOURCE and MARKUP select the scanner's mode.
 */
package com.eltatra.texteditor.syntax.java;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

public class JavaDocument extends MyStyledDocument {

	public JavaDocument(StyleContext sc) {
		super(sc);
	}

	/**
	 * Each call replaces the stored scanner and carries over the previous one's content type, so
	 * setContentType reaches only the most recent scanner.
	 */
	public SimpleScanner createSimpleScanner() {
		int type = -1;
		if (scanner != null && scanner instanceof SimpleScanner) {
			type = scanner.getContentType();
		}
		scanner = new SimpleScanner();
		if (type > -1) {
			scanner.setContentType(type);
		}
		return scanner;
	}

	public void setContentType(int typeIn) {
		if (scanner != null) {
			scanner.setContentType(typeIn);
		}
	}

	SimpleScanner scanner;

	public final static int PLAIN_TEXT = 0;
	public final static int MARKUP = 2;
	public final static int JAVA_SOURCE = 1;

}

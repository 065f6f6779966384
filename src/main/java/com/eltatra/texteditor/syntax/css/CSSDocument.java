/*
 * Styled document that keeps the most recent SimpleScanner: each createSimpleScanner call replaces
 * it and carries over the previous scanner's content type, and setContentType forwards only to
 * that latest scanner, doing nothing before one exists.
 */
package com.eltatra.texteditor.syntax.css;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

public class CSSDocument extends MyStyledDocument {
	SimpleScanner scanner;
	public static final int PLAIN_TEXT = 0;
	public static final int XML_DOCUMENT = 1;
	public static final int MARKUP = 2;

	public CSSDocument(StyleContext sc) {
		super(sc);
	}

	public SimpleScanner createSimpleScanner() {
		int contentType = -1;
		if ((scanner != null) && (scanner instanceof SimpleScanner)) {
			contentType = scanner.getContentType();
		}

		scanner = new SimpleScanner();

		if (contentType > -1) {
			scanner.setContentType(contentType);
		}

		return scanner;
	}

	public void setContentType(int t) {
		if (scanner != null) {
			scanner.setContentType(t);
		}
	}
}

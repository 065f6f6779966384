package com.eltatra.texteditor.syntax.php;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

/**
 * Document model for PHP source, markup and plain text, holding
 * the scanner used for colorization.
 */
public class PHPDocument extends MyStyledDocument {
	
	public PHPDocument(StyleContext styles) {
		super(styles);
	}
	
	/**
	 * Creates a new scanner, keeping the content type of the previous one
	 */
	public SimpleScanner createSimpleScanner() {
		// -1 means no earlier scanner; the new one then keeps its own default, PHP source.
		int prevType = -1;
		if(scanner != null && scanner instanceof SimpleScanner) {
			prevType = scanner.getContentType();
		}
		scanner = new SimpleScanner();
		if(prevType > -1) {
			scanner.setContentType(prevType);
		}
		return scanner;
	}
	
	/**
	 * Sets the current content type, one of PLAIN_TEXT (pure text),
	 * PHP_SOURCE (PHP source code) or MARKUP (HTML source code).
	 */
	public void setContentType(int type) {
		// Before any view has created a scanner the type is dropped, not remembered.
		if(scanner != null) {
			scanner.setContentType(type);
		}
	}
	
	SimpleScanner scanner; /** Lexer for colorization of the document */
	
	/**
	 * These values are what SimpleScanner.scan switches on; any other value is scanned as plain
	 * text.
	 */
	public static final int PLAIN_TEXT = 0;
	public static final int MARKUP = 2;
	public static final int PHP_SOURCE = 1;
}

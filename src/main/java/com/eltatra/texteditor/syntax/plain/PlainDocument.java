/*
 * A styled document that owns the scanner its views read and passes content-type changes on to it.
 */
package com.eltatra.texteditor.syntax.plain;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

public class PlainDocument extends MyStyledDocument {

	SimpleScanner scanner;
	
	public PlainDocument(StyleContext pro) {
	    super(pro);
	  }
	
	 /**
	  * Each call replaces the held scanner but keeps the old one's content type, so setContentType
	  * reaches only the most recently created scanner.
	  */
	 public SimpleScanner createSimpleScanner() {
		  int scannerType = -1;
		  if (scanner != null && scanner instanceof SimpleScanner) {
			  scannerType = scanner.getContentType();
		  }
		  scanner = new SimpleScanner();
		  if(scannerType > -1) {
			  scanner.setContentType(scannerType);
		  }
		  return scanner;
	  }
	 
	 public void setContentType(int type) {
		 if(scanner != null) {
			 scanner.setContentType(type);
		 }
	 }
	

	  public static final int PLAIN_TEXT = 0;
	  public static final int JAVA_SOURCE = 1;
	  public static final int MARKUP = 2;
	 
}

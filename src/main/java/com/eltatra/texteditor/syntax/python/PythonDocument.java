/*
 * Keeps the scanner most recently created for this document and carries its content type (plain
 * text, source or markup) over to the scanner that replaces it.
 */
package com.eltatra.texteditor.syntax.python;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

public class PythonDocument extends MyStyledDocument {

     SimpleScanner scanner;
		public static final int PLAIN_TEXT=0;
		public static final int MARKUP=2;
		public static final int JAVA_SOURCE=1;

 		public PythonDocument(StyleContext context) {
		    super(context);
			
		}

		/**
		 * With no previous scanner, -1 leaves the new scanner at its JAVA_SOURCE default.
		 */
		public SimpleScanner createSimpleScanner() {
			int lexerContentType = -1;
			if ((scanner != null) && (scanner instanceof SimpleScanner)) {
				lexerContentType = scanner.getContentType();
			}
			scanner = new SimpleScanner();
			if (lexerContentType > -1) scanner.setContentType(lexerContentType);
			return scanner;
		}



	  public void setContentType(int contentType) {
		 
		 if (scanner != null) scanner.setContentType(contentType);
	  }



}

package com.eltatra.texteditor.syntax.properties;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

	public class PropertiesDocument extends MyStyledDocument
	{
		public PropertiesDocument(StyleContext s)
		{
			super(s);
		}

		/**
		 * Replaces the document's scanner, keeping the previous scanner's content type.
		 */
		public SimpleScanner createSimpleScanner()
		{
			int type = -1;
			if (scanner != null && scanner instanceof SimpleScanner)
				type = scanner.getContentType();
			scanner = new SimpleScanner();
			if (type > -1)
				scanner.setContentType(type);
			return scanner;
		}

		/**
		 * Sets the type of the content, that is if it
		 * is Java, Plain Text, or Markup.  The types supported are:
		 * <ol>
		 * <li>PLAIN_TEXT</li>
		 * <li>JAVA_SOURCE</li>
		 * <li>MARKUP</li>
		 * </ol>
		 * If you add types then you need to add them to the scanner this
		 * document uses.
		 */
		public void setContentType(int type)
		{
			// Before createSimpleScanner has run, the type is dropped, not stored.
			if (scanner != null)
				scanner.setContentType(type);
		}

		/**
		 * Must match the cases in SimpleScanner.scan; any other value scans as plain text.
		 */
		public static final int PLAIN_TEXT = 0;
		public static final int JAVA_SOURCE = 1;
		public static final int MARKUP = 2;
		SimpleScanner scanner;
	}

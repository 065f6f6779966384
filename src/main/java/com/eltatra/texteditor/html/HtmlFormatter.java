/*
 * Escapes angle brackets, then wraps the text in the tag chosen by formatType. For example "a<b"
 * with BOLD gives "<b>a&lt;b</b>". An unknown type returns only the escaped text.
 */
package com.eltatra.texteditor.html;

public class HtmlFormatter {
	
	public static final int BOLD = 0;
	public static final int UNDERLINE = 1;
	public static final int ITALIC = 2;
	public static final int STRONG = 3;
	
	public static String GetHTMLFormattedText(String text, int formatType) {
		text = text.replaceAll("<", "&lt;");
		text = text.replaceAll(">", "&gt;");
		switch (formatType) {
			case BOLD:
				text = "<b>" + text + "</b>";
				break;
			case UNDERLINE:
				text = "<u>" + text + "</u>";
				break;
			case ITALIC:
				text = "<i>" + text + "</i>";
				break;
			case STRONG:
				text = "<strong>" + text + "</strong>";
				break;
			default:
				break;
		}
		
		return text;
	}
}

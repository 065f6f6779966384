package com.eltatra.jedit;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.swing.text.Segment;

import org.junit.Test;

/**
 * Lines marked by the marker the editor picks for each file type. Each token shows as id:length,
 * lines are parted by " | ". Every line gets an array of its own length, as the edited line does.
 */
public class TokenMarkerTest
{
	private static String mark(TokenMarker marker, String... lines)
	{
		// Makes room for every line's state before marking, since markTokens reads and stores
		// state by line index.
		marker.insertLines(0, lines.length);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < lines.length; i++)
		{
			char[] array = lines[i].toCharArray();
			result.append(i > 0 ? " | " : "");
			// Walks the linked token list up to the END token, putting a space between tokens but
			// none after the last.
			for (Token t = marker.markTokens(new Segment(array, 0, array.length), i); t.id != Token.END; t = t.next)
				result.append(t.id).append(':').append(t.length).append(t.next.id != Token.END ? " " : "");
		}
		return result.toString();
	}

	@Test
	public void marksTheCFamily()
	{
		// Lengths trace the first line: @Override 9, space 1, public 6, space 1, int 3, " f() " 5,
		// return 6, space 1, null 4, "; " 2, "// x" 4, for 42 characters; the third line ends on
		// an unclosed "ab string.
		assertEquals("5:9 0:1 6:6 0:1 7:3 0:5 6:6 0:1 4:4 0:2 1:4 | 2:7 | 2:10 0:1 3:3 0:1 10:3",
			mark(new JavaTokenMarker(), "@Override public int f() return null; // x", "/** doc", " * more */ \"s\" \"ab"));
		// The include token covers 19 characters, trailing space included; the label line splits
		// into "label:", " x" and each "+" and ";" separately.
		assertEquals("7:19 1:5 | 5:6 0:2 9:1 9:1 0:1",
			mark(new CCTokenMarker(), "#include <stdio.h> // io", "label: x++;"));
		JavaScriptTokenMarker js = new JavaScriptTokenMarker();
		Vector<String> names = new Vector<String>();
		names.add("count");
		// count becomes a keyword with id 11, so it shows as 11:5 below.
		js.AddKeywords(names, (byte) 11);
		assertEquals("6:3 0:1 11:5 0:1 9:1 0:1 8:8 0:7", mark(js, "var count = document.title;"));
	}

	@Test
	public void marksPagesWithScriptAndPhp()
	{
		// On the second line the PHP block inside the script string splits it, so each quote mark
		// is a one-character token on either side of the <?= and ?> tokens; the comment opened on
		// the first line closes as the 3-character "-->".
		assertEquals("2:15 6:2 7:7 3:3 6:1 0:1 1:6 | 1:3 0:1 5:5 0:1 6:8 6:3 0:3 9:1 0:1 3:1 5:3 0:1 7:2 0:1 5:2 3:1 0:1 6:9"
			+ " | 5:5 0:1 6:4 0:1 7:5 0:2 1:5 5:2 0:1 6:3",
			mark(new PHPTokenMarker(false), "<!DOCTYPE html><p class=\"a\"> <!-- c", "--> &amp; <script>var s = \"<?= $u ?>\";</script>",
				"<?php echo $name; // c ?> <b>"));
		// The XML declaration is one 21-character token; the CDATA opened at the end of the first
		// line carries over until "]]>" on the next.
		assertEquals("5:21 6:2 7:3 3:3 6:1 3:9 | 3:3 6:4",
			mark(new XMLTokenMarker(), "<?xml version=\"1.0\"?><a b='c'><![CDATA[", "]]></a>"));
	}

	@Test
	public void marksStyleSheets()
	{
		assertEquals("6:2 9:1 7:6 9:1 0:1 4:4 9:1 7:5 9:1 0:1 8:4 0:1 4:4 0:1 3:7 0:1 6:10 9:1 7:1 1:4 | 1:2 7:11 9:1 0:1 7:4 0:6 9:1",
			mark(new CSSTokenMarker(), "p { color: #fff; font: bold 12px \"Arial\" !important; /* c", "*/ background: url(x.png)}"));
	}

	@Test
	public void marksScriptsAndPlainFormats()
	{
		// The triple-quoted string carries across lines, while the unclosed single-quoted 'open at
		// the end gets a different id from a closed string.
		assertEquals("6:3 0:3 8:4 0:3 6:6 0:1 4:4 0:1 1:3 | 0:4 3:4 | 3:4 0:3 10:5",
			mark(new PythonTokenMarker(), "def f(self): return None # c", "s = '''a", "b''' + 'open"));
		// The heredoc body "text $x" is a single token until the EOF line, and =pod and =cut lines
		// are marked as one token each.
		assertEquals("6:2 0:1 7:2 0:3 8:5 0:1 3:3 0:2 8:5 0:1 3:7 0:1 | 3:7 | 3:3 | 2:4 | 2:4",
			mark(new PerlTokenMarker(), "my $x = split /,/; print <<\"EOF\";", "text $x", "EOF", "=pod", "=cut"));
		// The escaped quote keeps 'it\'s' as one 7-character string.
		assertEquals("8:5 0:1 3:7 0:2 7:2", mark(new PerlTokenMarker(), "print 'it\\'s'; $y"));
		assertEquals("6:2 0:6 3:1 7:5 3:1 0:4 6:4 0:1 6:4 0:1 3:2 | 3:2 0:1 1:3",
			mark(new ShellScriptTokenMarker(), "if [ -n \"$HOME\" ]; then echo 'a", "b' # c"));
		// The doubled quote keeps N'it''s' as one 8-character string, and ", [order] " stays plain
		// text.
		assertEquals("6:6 0:1 7:2 0:3 3:8 0:10 6:4 0:3 1:4 | 1:4 0:1 6:2",
			mark(new TSQLTokenMarker(), "select @x = N'it''s', [order] from t /* a", "b */ GO"));
		// The trailing backslash continues the value, so the next line is all one plain token.
		assertEquals("1:3 | 0:2 6:3 9:2 0:4 | 0:3",
			mark(new PropsTokenMarker(), "# c", "  a.b = x \\", "  y"));
		assertEquals("6:8 9:1 0:1 9:1 0:1 7:5 0:1 6:2 0:4 1:3 | 7:4 | 7:4 0:1 9:1",
			mark(new TeXTokenMarker(), "\\section{A} $x^2$ \\% 100% c", "$$ a", "b $$ ["));
	}

	@Test
	public void marksFreeMarkerCommentsAndInterpolationsInTags()
	{
		// The "]" inside the comment does not end it, so all 13 characters form one token, and
		// ${x} is a token of its own inside the attribute value.
		assertEquals("1:13 0:1 6:9 12:4 4:1 6:5 4:2 6:1 0:1", mark(new FreeMarkerTokenMarker(), "[#-- a ]b --] <a href=\"${x}\" id=\"c\">d"));
	}

	/**
	 * The end state of each line of the document, as the painter starts a line from.
	 */
	private static String states(SyntaxDocument doc)
	{
		StringBuilder result = new StringBuilder();
		// Concatenates each line's stored end-state token id into one string.
		for (int i = 0; i < doc.getDefaultRootElement().getElementCount(); i++)
			result.append(doc.getTokenMarker().lineInfo[i].token);
		return result.toString();
	}

	@Test
	public void documentKeepsLineStatesInStepWithEdits() throws Exception
	{
		SyntaxDocument doc = new SyntaxDocument();
		doc.insertString(0, "a\n/*\nb\n*/\nc", null);
		doc.setTokenMarker(new JavaTokenMarker());
		assertEquals("01100", states(doc));
		doc.remove(0, 4);
		assertEquals("0000", states(doc));
		doc.insertString(0, "/*", null);
		assertEquals("1100", states(doc));
		doc.insertString(3, "\n", null);
		assertEquals("11100", states(doc));
		doc.insertString(2, "*/\nx", null);
		assertEquals("000000", states(doc));
	}

	@Test
	public void stopsAtTheLineEnd()
	{
		// A trailing $, # or [ with nothing after stays plain text, while a trailing < becomes its
		// own token; in the batch file, a lone % becomes a one-character token.
		assertEquals("0:3 | 0:3 | 0:3 | 0:2 6:1",
			mark(new FreeMarkerTokenMarker(), "a $", "b #", "c [", "d <"));
		assertEquals("6:4 0:1 7:1", mark(new BatchFileTokenMarker(), "echo %"));
	}
}

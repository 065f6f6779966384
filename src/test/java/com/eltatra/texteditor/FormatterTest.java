/*
 * Checks the CSS and JavaScript formatters on plain strings, without starting the program. Css
 * reads the text through CSSFormatter into a FakePrintWriter. Js sets up JSFormatter with 2-space
 * indents, an 80-column line length and no bracket indent or break, then formats into a
 * StringBuffer.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import com.eltatra.utils.FakePrintWriter;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

/**
 * The formatters as Editor.FormatFile drives them.
 */
public class FormatterTest
{
	private static String Css(String text) throws Exception
	{
		FakePrintWriter writer = new FakePrintWriter();
		// Lines are read through a BufferedReader, so the input's line breaks reach the formatter
		// as separate reads.
		new CSSFormatter().beautifyReader(new BufferedReader(new StringReader(text)), writer);
		return writer.GetStream().toString();
	}

	private static String Js(String text) throws Exception
	{
		JSFormatter f = new JSFormatter();
		f.setBracketIndent(false);
		f.setBracketBreak(false);
		f.setPreferredLineLength(80);
		f.setSpaceIndentation(2);
		StringBuffer formatted = new StringBuffer();
		f.format(new BufferedReader(new StringReader(text)), formatted);
		return formatted.toString();
	}

	@Test
	public void CssOneDeclarationPerLineInIndentedBlocks() throws Exception
	{
		// Each declaration gets its own tab-indented line, and a blank line separates top-level
		// blocks. The double space in "0  auto" becomes one, and no space is added after
		// "margin:".
		assertEquals("a, b {\n\tcolor: red;\n\tmargin:0 auto\n}\n\n@media print {\n\tp {\n\t\tcolor: #000;\n\t}\n}\n",
			Css("a, b{color: red;\n   margin:0  auto}\n@media print{p{color: #000;}}"));
	}

	@Test
	public void CssStringsAndCommentsKept() throws Exception
	{
		// The ";" and "{" inside the comment and the string start no new line or block.
		assertEquals("/* a;{ b */\np:before {\n\tcontent: \"x; {y}\";\n}\n", Css("/* a;{ b */ p:before{content: \"x; {y}\";}"));
	}

	@Test
	public void JsIndentedByBrackets() throws Exception
	{
		// Braces inside the string, the line comment and the regex literal do not change the
		// depth. Each depth adds two spaces.
		assertEquals("function f(a) {\n  if (a) {\n    return \"}{\"; // }\n  } else {\n    g(function() {\n      x = /[}/]/;\n    });\n  }\n}\n",
			Js("function f(a) {\nif (a) {\n      return \"}{\"; // }\n} else {\ng(function() {\nx = /[}/]/;\n});\n}\n}"));
	}

	@Test
	public void JsBraceJoinedAndCommentsAndTemplatesLeft() throws Exception
	{
		assertEquals("if (a) {\n  /* {\n   * (\n keep */\n  s = `{\n raw`;\n}\n", Js("if (a)\n{\n/* {\n* (\n keep */\ns = `{\n raw`;\n}"));
	}
}

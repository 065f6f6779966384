/*
 * Checks EditorUtils helpers: whether a file's extension belongs to a numbered file type,
 * including a user-set list of extensions for type 1, how HTML with PHP and how XML are indented,
 * which open call encloses a caret position, and how error tooltips are encoded and wrapped.
 */
package com.eltatra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class EditorUtilsTest
{
	@Test
	public void fileTypeFollowsExtensionTableAndUserList()
	{
		// The Editor picks its syntax mode from these answers; the file need not exist.
		assertTrue(EditorUtils.HasExtension(new File("/nowhere/Index.HTM"), 1));
		// Matching ignores case, as "Index.HTM" shows for type 1.
		assertTrue(EditorUtils.HasExtension(new File("page.php"), 3));
		assertTrue(EditorUtils.HasExtension(new File("a.xsd"), 10));
		assertFalse(EditorUtils.HasExtension(new File("a.xsd"), 2));
		assertFalse(EditorUtils.HasExtension(new File("notjs"), 12));

		// The user list belongs to EditorUtils rather than this test, so it is restored in finally
		// to keep other tests unaffected.
		String old = EditorUtils.GetUserExtensionsAsString(1);
		try
		{
			// A "*." prefix, a leading dot, spaces, upper case and empty entries all normalise
			// away, leaving "tpl;html".
			EditorUtils.SetUserExtensions(" *.TPL; .Html ;;", 1);
			assertEquals("tpl;html", EditorUtils.GetUserExtensionsAsString(1));
			assertTrue(EditorUtils.HasExtension(new File("x.tpl"), 1));
			// The user list replaces type 1's own extensions: "htm" no longer counts.
			assertFalse(EditorUtils.HasExtension(new File("x.htm"), 1));
		}
		finally
		{
			EditorUtils.SetUserExtensions(old, 1);
		}

		assertTrue(EditorUtils.HasAnyExtension(new File("a.txt")));
		assertFalse(EditorUtils.HasAnyExtension(new File("Makefile")));
		// A name whose only dot comes first, such as ".htaccess", counts as having no extension.
		assertFalse(EditorUtils.HasAnyExtension(new File(".htaccess")));
	}

	@Test
	public void htmlFragmentIsIndentedWithoutPageAddedAndPhpKept()
	{
		// A fragment stays a fragment: PHP blocks are kept verbatim even inside an attribute
		// value, and each nesting level adds four spaces.
		String result = EditorUtils.FormatHTMLAndPHP(
				"<?php $a = 1; ?><div><ul><li>a</li></ul><a href=\"<?php echo $u; ?>\">l</a></div>");

		assertFalse(result.contains("<body"));
		assertTrue(result.startsWith("<?php $a = 1; ?>"));
		assertTrue(result.contains("href=\"<?php echo $u; ?>\""));
		assertTrue(result.contains("\n    <ul>\n        <li>a</li>"));
	}

	@Test
	public void xmlIsIndentedAsXml()
	{
		String result = EditorUtils.FormatXMLFile("<root><item id=\"1\"><name>n</name></item><x><![CDATA[a<b]]></x></root>",
				false);

		assertTrue(result.startsWith("<root>\n    <item id=\"1\">\n        <name>n</name>\n    </item>"));
		assertTrue(result.contains("<![CDATA[a<b]]>"));
		assertFalse(result.contains("<html"));
	}

	@Test
	public void functionNameIsTheInnermostOpenCall()
	{
		// The text is 29 characters long and the caret is at 28, after the last comma; strlen's
		// call is already closed, and a space before substr's parenthesis is allowed.
		assertEquals("substr", EditorUtils.GetFunctionNameAt("$x = substr ($s, strlen($t), ", 28));
		// The caret is at 11, just before "c"; g(b) is closed, so the innermost open call is f.
		assertEquals("f", EditorUtils.GetFunctionNameAt("f(a, g(b), c", 11));
		// g's call is closed before the caret at the end of the text, so there is no open call.
		assertNull(EditorUtils.GetFunctionNameAt("g(b); c", 7));
	}

	@Test
	public void errorTooltipIsEncodedAndBrokenBetweenWords()
	{
		// With a width of 5 the raw text breaks into "a <b>", "c&d" and "verylongword"; a word
		// longer than the width stays whole, and encoding follows the breaking.
		assertEquals("<html>a &lt;b&gt;<br>c&amp;d<br>verylongword</html>",
				EditorUtils.GetBrokenText("a <b> c&d verylongword", 5));
		assertEquals("x &amp; y", EditorUtils.BreakLongString(EditorUtils.EncodeXML("x & y")));
	}
}

/*
 * Checks that CompletionParser turns each supported file kind into completion data.
 * GetCompletionTags is given an HTML name, an Ant build file, an XSD schema, an XSL stylesheet and
 * an XML document that points at its own DTD, and each result is searched by tag name. The DTD
 * case also checks the attribute count and order. The second test reads the CSS, JavaScript, PHP
 * and FreeMarker data through their own loaders, with no file given. Files go into a per-test
 * temporary folder, so the DTD sits beside the XML that names it.
 */
package com.eltatra.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompletionParserTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Linear search for the first tag whose name matches exactly, returning null if none does;
	 * callers dereference the result, so a missing tag ends the test with a NullPointerException
	 * at the call site.
	 */
	private static XmlTag Find(Vector tags, String name)
	{
		for (int i = 0; i < tags.size(); i++)
		{
			if (((XmlTag)tags.get(i)).GetName().equals(name))
				return (XmlTag)tags.get(i);
		}
		return null;
	}

	/**
	 * Writes into the temporary folder root, so files written later can refer to earlier ones by
	 * bare name.
	 */
	private File Write(String name, String text) throws Exception
	{
		File file = new File(mFolder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void tagFilesGiveTagsWithTheirAttributes() throws Exception
	{
		// page.html is never written by the test, so the HTML tags here come from the parser's own
		// data rather than from the file's content.
		Vector html = CompletionParser.GetCompletionTags(new File("page.html"), false);
		XmlAttribute href = (XmlAttribute)Find(html, "a").GetAttributes().get(0);
		assertEquals("href", href.GetName());
		// End tags are separate entries whose name starts with a slash.
		assertTrue(Find(html, "/a").IsEndTag());
		assertTrue(Find(html, "img").GetAttributes().size() > 2);

		// The build file holds only a bare root element, so target is not taken from its content.
		assertTrue(Find(CompletionParser.GetCompletionTags(Write("build.xml", "<project/>"), false), "target") != null);
		File xsd = Write("s.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"></xs:schema>");
		assertTrue(Find(CompletionParser.GetCompletionTags(xsd, false), "xs:complexType") != null);
		File xsl = Write("t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>");
		assertTrue(Find(CompletionParser.GetCompletionTags(xsl, false), "xsl:template") != null);

		// a document's own DTD
		Write("note.dtd", "<!ELEMENT note (to)>\n<!ATTLIST note lang CDATA #REQUIRED kind (a|b) \"a\">\n<!ELEMENT to (#PCDATA)>");
		// The DOCTYPE names note.dtd by a relative name, which resolves in the same temporary
		// folder.
		File xml = Write("note.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE note SYSTEM \"note.dtd\">\n<note lang=\"en\"><to/></note>");
		Vector dtd = CompletionParser.GetCompletionTags(xml, false);
		XmlTag note = Find(dtd, "note");
		// The DTD declares two attributes on note, lang and then kind, yet kind is expected at
		// index 0.
		assertEquals(2, note.GetAttributes().size());
		XmlAttribute kind = (XmlAttribute)note.GetAttributes().get(0);
		assertEquals("kind", kind.GetName());
		assertTrue(Find(dtd, "to") != null);
		// The DTD declares no end tags, yet /note is expected, so end-tag entries are added for
		// declared elements.
		assertTrue(Find(dtd, "/note").IsEndTag());
	}

	@Test
	public void cssJsPhpAndFreeMarkerData()
	{
		Hashtable css = CompletionParser.LoadCSSCompletion();
		Vector display = (Vector)css.get("display");
		// a written value and an included set
		assertTrue(display.contains("block") && display.contains("inherit"));

		// Index 0 maps class names to JSClass and index 1 maps global names to JSField; a field's
		// type is the key of its class in index 0.
		Hashtable[] js = CompletionParser.GetJSCompletion();
		CompletionParser.JSField document = (CompletionParser.JSField)js[1].get("document");
		CompletionParser.JSClass documentClass = (CompletionParser.JSClass)js[0].get(document.type);
		// inherited from Node
		assertTrue(documentClass.methods.toString().contains("appendChild(child)"));

		Vector php = CompletionParser.GetPHPCompletion();
		PhpElement strlen = null;
		for (int i = 0; i < php.size(); i++)
		{
			if (((PhpElement)php.get(i)).GetName().equals("strlen"))
				strlen = (PhpElement)php.get(i);
		}
		assertEquals(PhpElement.kFunction, strlen.GetType());
		assertTrue(strlen.GetDescription().startsWith("Returns the length of a string"));

		Vector fm = FreeMarkerCompletionParser.GetFMTags();
		// FreeMarker gives #if its matching end tag, but #else gets none.
		assertTrue(Find(fm, "#if") != null && Find(fm, "/#if") != null && Find(fm, "/#else") == null);
	}
}

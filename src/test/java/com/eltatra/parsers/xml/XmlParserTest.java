/*
 * Checks that XmlParser.parse builds a TreeElement tree with names, signatures, lines and columns,
 * that HTMLTreeModel.GetIndexFromHTMLElement maps an element back to its text offset, and that a
 * broken document keeps the elements read before the break.
 */
package com.eltatra.parsers.xml;

import static org.junit.Assert.assertEquals;

import com.eltatra.texteditor.html.HTMLTreeModel;
import com.eltatra.texteditor.html.TreeElement;

import org.junit.Test;

public class XmlParserTest {

	@Test
	public void elementsCarryLinesAndLeadToTheirOffsets()
	{
		// The text uses CRLF line ends and a DOCTYPE naming an external DTD.
		String xml = "<?xml version=\"1.0\"?>\r\n<!DOCTYPE root SYSTEM \"http://127.0.0.1:9/none.dtd\">\r\n<root>\r\n  <item id=\"1\"/>\r\n  <group><item/></group>\r\n</root>";
		TreeElement root = new XmlParser().parse(xml, null);

		assertEquals("root", root.name);
		assertEquals(3, root.mLine);
		TreeElement item = (TreeElement)root.children.get(0);
		assertEquals("<item id=\"1\"/>", item.signature);
		assertEquals(4, item.mLine);
		// The column is the number of characters before "<" on the line: two spaces of indent.
		assertEquals(2, item.mColumn);
		TreeElement group = (TreeElement)root.children.get(1);
		assertEquals("item", ((TreeElement)group.children.get(0)).name);

		String text = xml.replace("\r\n", "\n");
		// The index matches the text with each CRLF cut to one LF, so every line end counts as a
		// single character.
		assertEquals(text.indexOf("<item"), HTMLTreeModel.GetIndexFromHTMLElement(item, xml));
	}

	@Test
	public void brokenDocumentKeepsWhatWasRead()
	{
		TreeElement root = new XmlParser().parse("<a>\n<b></b>\n<c>", null);
		assertEquals("a", root.name);
		// Both b and the unclosed c are kept as children of a.
		assertEquals(2, root.children.size());

		// Text that is not XML still yields an element, with a null name.
		assertEquals(null, new XmlParser().parse("not xml", null).name);
	}
}

package com.eltatra.texteditor.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cvu.html.HTMLTree;

import org.junit.Test;

public class HTMLTreeTest {

	@Test
	public void outlineElementsGetTheOffsetsOfTheirStartTags() throws Exception
	{
		String page = "<html><body>\n<div class=x id='y'>Hello <b>you</b></div>\n<!-- note -->\n<p>end\n</body></html>";
		HTMLEmptyModel.HTMLElement root = new HTMLEmptyModel.HTMLElement(new HTMLTree(page).GetRoot());
		HTMLEmptyModel.ParseRoot(root, page);

		assertNull(root.name);
		HTMLEmptyModel.HTMLElement html = (HTMLEmptyModel.HTMLElement)root.children.get(0);
		HTMLEmptyModel.HTMLElement body = (HTMLEmptyModel.HTMLElement)html.children.get(1);
		assertEquals("body", body.name);
		HTMLEmptyModel.HTMLElement div = (HTMLEmptyModel.HTMLElement)body.children.get(0);
		assertEquals("<div class=x id='y'>", div.toString());
		assertEquals(page.indexOf("<div"), div.mCaretPos);
		assertEquals("Hello ", ((HTMLEmptyModel.HTMLElement)div.children.get(0)).name);
		assertEquals(page.indexOf("<b>"), ((HTMLEmptyModel.HTMLElement)div.children.get(1)).mCaretPos);
		// the comment is left out; the paragraph follows the div
		HTMLEmptyModel.HTMLElement p = (HTMLEmptyModel.HTMLElement)body.children.get(1);
		assertEquals(page.indexOf("<p>"), p.mCaretPos);
	}
}

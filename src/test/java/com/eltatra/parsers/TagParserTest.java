/*
 * Checks the static TagParser helpers on one page string: getTagAtOffset returns the tag around an
 * offset as a Tag with its text between the angle brackets plus start and end offsets,
 * getMatchingTag pairs an opening tag with its closing tag and back, and isInsidePhp tells whether
 * an offset lies inside a PHP block.
 */
package com.eltatra.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TagParserTest {

	/**
	 * The page holds nested divs, a self-closing br, a script whose code contains "<", a PHP block
	 * and an unfinished "<a" tag at the very end.
	 */
	private static final String kPage = "<div class=\"a\"><div>in</div></div><br/>\n"
		+ "<script type=\"text/javascript\">if (a<b) x();</script>\n<?php echo 1; ?>\n<a href=\"\" ";

	@Test
	public void findsTheTagAroundAnOffsetAndItsMatch()
	{
		TagParser.Tag open = TagParser.getTagAtOffset(kPage, 3);
		assertEquals("div class=\"a\"", open.tag);
		assertEquals(0, open.start);
		// End is one past the ">": the 15 characters of the first tag take offsets 0 to 14.
		assertEquals(15, open.end);
		// the offset of the '>' still belongs to the tag, the one after it does not
		assertEquals(0, TagParser.getTagAtOffset(kPage, 14).start);
		// Offset 21 lies in the text "in" between the inner tags, so there is no tag.
		assertNull(TagParser.getTagAtOffset(kPage, 21));

		TagParser.Tag close = TagParser.getMatchingTag(kPage, open);
		assertEquals("/div", close.tag);
		// The inner div pair is skipped, so the match is the outer closing tag, six characters
		// after the inner one.
		assertEquals(kPage.indexOf("</div></div>") + 6, close.start);
		assertEquals(0, TagParser.getMatchingTag(kPage, close).start);

		// The self-closing br has no matching tag.
		assertNull(TagParser.getMatchingTag(kPage, TagParser.getTagAtOffset(kPage, kPage.indexOf("<br") + 1)));
	}

	@Test
	public void skipsScriptContentAndKeepsTheTagBeingTyped()
	{
		TagParser.Tag script = TagParser.getTagAtOffset(kPage, kPage.indexOf("<script") + 1);
		// The "<" in the script code does not stop the search for the closing script tag.
		assertEquals(kPage.indexOf("</script>"), TagParser.getMatchingTag(kPage, script).start);
		assertNull(TagParser.getTagAtOffset(kPage, kPage.indexOf("a<b") + 2));

		TagParser.Tag typed = TagParser.getTagAtOffset(kPage, kPage.length());
		// At the end of the text the unclosed tag is still returned, with its text up to the end.
		assertEquals("a href=\"\" ", typed.tag);
	}

	@Test
	public void phpBlockEndsAtItsClose()
	{
		assertTrue(TagParser.isInsidePhp(kPage, kPage.indexOf("echo")));
		// Just past "?>" is outside the block; offset 5 lies in the first div tag, outside any
		// PHP.
		assertFalse(TagParser.isInsidePhp(kPage, kPage.indexOf("?>") + 2));
		assertFalse(TagParser.isInsidePhp(kPage, 5));
	}
}

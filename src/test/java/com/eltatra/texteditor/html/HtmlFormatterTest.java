package com.eltatra.texteditor.html;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlFormatterTest {

	@Test
	public void strongWrapsEscapedTextInStrong()
	{
		assertEquals("<strong>a &lt;b&gt;</strong>",
				HtmlFormatter.GetHTMLFormattedText("a <b>", HtmlFormatter.STRONG));
	}
}

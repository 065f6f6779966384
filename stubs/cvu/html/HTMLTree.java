/*
 * Stand-in for cvu.html.HTMLTree (an HTML tree library served by no package registry), over
 * jsoup. Only the members the program calls.
 */
package cvu.html;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class HTMLTree
{
	private HTMLNode mRoot;

	/**
	 * Parses a page, remembering where each start tag stands in the text.
	 */
	public HTMLTree(String html)
	{
		Document document = Parser.htmlParser().setTrackPosition(true).parseInput(html, "");
		mRoot = new HTMLNode(document, html);
	}

	/**
	 * The document node: no name, no signature, the top elements as children.
	 */
	public HTMLNode GetRoot()
	{
		return mRoot;
	}
}

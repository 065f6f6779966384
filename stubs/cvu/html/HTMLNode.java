/*
 * Stand-in for cvu.html.HTMLNode (an HTML tree library served by no package registry), over
 * jsoup. Only the members the program calls.
 */
package cvu.html;

import java.util.Enumeration;
import java.util.Vector;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.Range;
import org.jsoup.nodes.TextNode;

public class HTMLNode
{
	/**
	 * The start tag exactly as written in the page; null for the document and for elements the
	 * parser supplied (html, head, body, tbody left out of the page).
	 */
	public String signature;
	private String mName;
	private Vector mChildren = new Vector();

	HTMLNode(Element element, String html)
	{
		if (!(element instanceof Document))
		{
			mName = element.tagName();
			Range range = element.sourceRange();
			if (range.isTracked() && !range.isImplicit() && range.endPos() <= html.length())
				signature = html.substring(range.startPos(), range.endPos());
		}
		for (Node child : element.childNodes())
		{
			if (child instanceof Element)
				mChildren.add(new HTMLNode((Element)child, html));
			else if (child instanceof TextNode)
				mChildren.add(((TextNode)child).text());
		}
	}

	/**
	 * The tag name, null for the document.
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * Child elements as HTMLNodes and text as Strings, in page order (comments, script and
	 * style contents left out).
	 */
	public Enumeration getChildren()
	{
		return mChildren.elements();
	}
}

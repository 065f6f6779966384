package com.eltatra.parsers.xml;

import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.texteditor.html.TreeElement;

import java.io.StringReader;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the outline tree of an XML document: one TreeElement per element, named by its tag, with
 * the start tag as signature and the line (from 1) and column (from 0) of its '<'.
 */
public class XmlParser
{
	/**
	 * The tree of the document element. Never null: on a parse error the elements read so far are
	 * returned, and a document without any element gives a root with no name.
	 */
	public TreeElement parse(String content, LineCountedEditorPane area)
	{
		final String text = content.replaceAll("\r\n", "\n").replace('\r', '\n');
		final TreeElement root = new TreeElement((String)null);
		root.children = new Vector();
		final Stack open = new Stack();
		final Vector lineStarts = new Vector();
		lineStarts.add(new Integer(0));
		for (int i = text.indexOf('\n'); i != -1; i = text.indexOf('\n', i + 1))
			lineStarts.add(new Integer(i + 1));
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			DefaultHandler handler = new DefaultHandler()
			{
				private Locator mLocator;
				private int mLineStart = 0;

				public void setDocumentLocator(Locator locator)
				{
					mLocator = locator;
				}

				public InputSource resolveEntity(String publicId, String systemId)
				{
					// external DTDs and entities are not read
					return new InputSource(new StringReader(""));
				}

				public void startElement(String uri, String localName, String qName, Attributes attributes)
				{
					TreeElement element;
					if (open.isEmpty() && root.name == null)
					{
						element = root;
						element.name = qName;
					}
					else
					{
						element = new TreeElement(qName);
						element.children = new Vector();
						TreeElement parent = open.isEmpty() ? root : (TreeElement)open.peek();
						element.mParent = parent;
						parent.children.add(element);
					}
					int end = Offset(mLocator.getLineNumber(), mLocator.getColumnNumber());
					int start = text.lastIndexOf('<', Math.max(0, end - 1));
					if (start != -1)
					{
						element.signature = text.substring(start, end).trim();
						element.mLine = LineOf(start);
						element.mColumn = start - mLineStart;
					}
					open.push(element);
				}

				public void endElement(String uri, String localName, String qName)
				{
					open.pop();
				}

				/**
				 * The offset of a locator position (line from 1, column from 1), clamped to the text.
				 */
				private int Offset(int line, int column)
				{
					if (line < 1 || line > lineStarts.size())
						return text.length();
					int offset = ((Integer)lineStarts.get(line - 1)).intValue();
					return Math.min(text.length(), offset + Math.max(0, column - 1));
				}

				/**
				 * The line (from 1) of an offset; also leaves its line start in mLineStart.
				 */
				private int LineOf(int offset)
				{
					int low = 0;
					int high = lineStarts.size() - 1;
					while (low < high)
					{
						int middle = (low + high + 1) / 2;
						if (((Integer)lineStarts.get(middle)).intValue() <= offset)
							low = middle;
						else
							high = middle - 1;
					}
					mLineStart = ((Integer)lineStarts.get(low)).intValue();
					return low + 1;
				}
			};
			factory.newSAXParser().parse(new InputSource(new StringReader(text)), handler);
		}
		catch (Exception e)
		{
			// a document with errors keeps the elements read before the error
		}
		return root;
	}
}

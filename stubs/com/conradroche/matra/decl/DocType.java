/*
 * Stand-in for the document type of the Matra DTD parser (served by no package registry), over
 * com.wutka.dtd. Only the members the program calls.
 */
package com.conradroche.matra.decl;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDElement;

import java.util.Enumeration;
import java.util.Hashtable;

public class DocType
{
	private Hashtable mElements = new Hashtable();

	public DocType(DTD dtd)
	{
		Enumeration e = dtd.elements.elements();
		while (e.hasMoreElements())
		{
			DTDElement element = (DTDElement)e.nextElement();
			mElements.put(element.name, new ElementType(element));
		}
	}

	/**
	 * The declared elements: name to ElementType.
	 */
	public Hashtable getElementList()
	{
		return mElements;
	}
}

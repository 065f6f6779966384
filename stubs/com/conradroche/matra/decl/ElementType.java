/*
 * Stand-in for com.conradroche.matra.decl.ElementType (the Matra DTD parser, served by no package
 * registry), over com.wutka.dtd. Only the members the program calls.
 */
package com.conradroche.matra.decl;

import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDElement;

import java.util.Enumeration;

public class ElementType
{
	private String mName;
	private AttList mAttList = new AttList();

	public ElementType(DTDElement element)
	{
		mName = element.name;
		Enumeration e = element.attributes.elements();
		while (e.hasMoreElements())
			mAttList.getAttribs().add(new Attribute((DTDAttribute)e.nextElement()));
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * The declared attributes; empty, never null, for an element without any.
	 */
	public AttList getAttList()
	{
		return mAttList;
	}
}

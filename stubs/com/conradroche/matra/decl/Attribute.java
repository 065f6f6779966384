/*
 * Stand-in for com.conradroche.matra.decl.Attribute (the Matra DTD parser, served by no package
 * registry), over com.wutka.dtd. Only the members the program calls.
 */
package com.conradroche.matra.decl;

import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDDecl;
import com.wutka.dtd.DTDEnumeration;

public class Attribute
{
	private DTDAttribute mAttribute;

	public Attribute(DTDAttribute attribute)
	{
		mAttribute = attribute;
	}

	public String getAttributeName()
	{
		return mAttribute.name;
	}

	/**
	 * The declared type: "CDATA", "ID" ..., or the choices of an enumeration as "(a|b)".
	 */
	public String getDataType()
	{
		if (mAttribute.type instanceof DTDEnumeration)
			return "(" + String.join("|", ((DTDEnumeration)mAttribute.type).getItems()) + ")";
		return String.valueOf(mAttribute.type);
	}

	/**
	 * "#REQUIRED", "#IMPLIED", "#FIXED", or "" for an attribute with only a default value.
	 */
	public String getOptionalityString()
	{
		if (DTDDecl.REQUIRED.equals(mAttribute.decl))
			return "#REQUIRED";
		if (DTDDecl.IMPLIED.equals(mAttribute.decl))
			return "#IMPLIED";
		if (DTDDecl.FIXED.equals(mAttribute.decl))
			return "#FIXED";
		return "";
	}
}

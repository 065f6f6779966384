/*
 * Stand-in for the attribute list of the Matra DTD parser (served by no package registry). Only
 * the members the program calls.
 */
package com.conradroche.matra.decl;

import java.util.Vector;

public class AttList
{
	private Vector mAttribs = new Vector();

	/**
	 * The Attribute objects of an element.
	 */
	public Vector getAttribs()
	{
		return mAttribs;
	}
}

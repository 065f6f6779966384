/*
 * Declares private selector and name strings for a CSS element.
 */
package com.eltatra.completion;

public class CSSElement
{
	private String mSelector;
	private String mName;

	public CSSElement(String parmSelector)
	{
	}
}

/*
 * Pairs a name with a colour, and maps any non-negative index onto a fixed cycle of ten colours.
 */
package com.eltatra.completion;

import java.awt.Color;

public class CSSCompletionValue
{
	private String mStr;
	private Color mColor;
	private static Color[] kColors =
	{ Color.blue, Color.green, Color.orange, Color.cyan, Color.magenta, Color.blue.darker(),
			Color.green.darker(), Color.orange.darker(), Color.cyan.darker(), Color.magenta.darker() };

	public CSSCompletionValue(String parmStr, Color parmColor)
	{
		mStr = parmStr;
		mColor = parmColor;
	}

	public String GetName()
	{
		return mStr;
	}

	public Color GetColor()
	{
		return mColor;
	}

	/**
	 * Wraps by modulo 10, so index 12 gives entry 2, orange.
	 */
	public static Color GetColorForIndex(int parmIndex)
	{
		int index = parmIndex % kColors.length;
		return kColors[index];
	}
}

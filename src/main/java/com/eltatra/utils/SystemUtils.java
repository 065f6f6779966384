package com.eltatra.utils;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * System helpers
 */
public class SystemUtils
{
	/**
	 * Puts the text on the system clipboard. Without a clipboard (no display) nothing happens.
	 */
	public static void SendToClipboard(String aText)
	{
		try
		{
			StringSelection selection = new StringSelection(aText);

			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
		}
		catch (HeadlessException e)
		{
			Logger.Log("SendToClipboard", SystemUtils.class, e);
		}
	}
}

package com.eltatra.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens URLs in the user's web browser
 */
public class BrowserLauncher
{
	/**
	 * Opens the URL with the desktop's browser, or with xdg-open where the JDK cannot browse.
	 *
	 * @throws IOException when the URL is malformed or no browser could be started
	 */
	public static void openURL(String aUrl) throws IOException
	{
		URI uri;

		try
		{
			uri = new URI(aUrl);
		}
		catch (URISyntaxException e)
		{
			throw new IOException(e);
		}

		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			Desktop.getDesktop().browse(uri);
		}
		else
		{
			new ProcessBuilder("xdg-open", uri.toString()).start();
		}
	}
}

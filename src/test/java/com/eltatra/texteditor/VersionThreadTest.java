/*
 * Checks that the version check shows its notice only for some served version texts. A local HTTP
 * server serves whatever mServed holds, and the check's URL preference points at it. Notices runs
 * the check synchronously while a Swing timer records and closes every dialog it shows.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

public class VersionThreadTest
{
	/**
	 * Read by the server handler on each request, so each Notices call can change the reply.
	 */
	private static String mServed;

	@BeforeClass
	public static void Start() throws Exception
	{
		// No 30-day pause left from an earlier run.
		TextEditor.SetPreference("LastDateOfCheck", (String) null);
		ModalAnswer.StartProgram();
	}

	@Test
	public void OnlyAnotherVersionShowsTheNotice() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back into the URL below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", exchange ->
		{
			byte[] body = mServed.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		TextEditor.SetPreference(TextEditor.kVersionURLPref,
			"http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt");

		try
		{
			// "5.0\n" is expected to produce one dialog with that title; "4.0\n" none.
			assertEquals("[New version available]", Notices("5.0\n").toString());
			assertEquals("[]", Notices("4.0\n").toString());
		}
		finally
		{
			server.stop(0);
		}
	}

	/**
	 * Runs the check against the served text and returns the titles of the dialogs it showed,
	 * closing each from a timer.
	 */
	private static Vector<String> Notices(String aServed)
	{
		mServed = aServed;
		final Vector<String> titles = new Vector<String>();
		// Fires every 100 ms on the event thread, so dialogs are recorded and disposed while run()
		// waits on them.
		Timer timer = new Timer(100, new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				for (Window w : Window.getWindows())
				{
					if (w instanceof JDialog && w.isShowing())
					{
						titles.add(((JDialog) w).getTitle());
						w.dispose();
					}
				}
			}
		});
		timer.start();

		try
		{
			// run() is called directly, not through start(), so the check has finished before the
			// titles are returned.
			new VersionThread(TextEditor.GetInstance()).run();
		}
		finally
		{
			timer.stop();
		}

		return titles;
	}
}

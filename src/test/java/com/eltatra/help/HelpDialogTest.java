/*
 * Opens help from the first item of the editor's last menu and finds the HelpDialog among the open
 * windows. It then waits for the dialog's browser to report the installed help index page. Finally
 * it clicks the first button of the second content component and checks that the dialog is hidden.
 * Swing work runs through invokeAndWait on the event thread, while the test thread only sleeps and
 * polls.
 */
package com.eltatra.help;

import static org.junit.Assert.assertEquals;

import com.eltatra.texteditor.ModalAnswer;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.ui.CobraBrowser;

import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HelpDialogTest
{
	@Test
	public void HelpMenuShowsTheIndexPageAndCloseHidesIt() throws Exception
	{
		ModalAnswer.StartProgram();

		final HelpDialog[] dialog = new HelpDialog[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The last menu in the bar is taken to be the help menu.
				JMenu help = TextEditor.GetInstance().getJMenuBar().getMenu(TextEditor.GetInstance().getJMenuBar().getMenuCount() - 1);
				help.getItem(0).doClick();
				for (Window window : Window.getWindows())
					if (window instanceof HelpDialog)
						dialog[0] = (HelpDialog) window;
			}
		});

		String index = new File(TextEditor.GetInstallFolder() + "help", "index.html").toURI().toString();
		final String[] url = new String[1];
		// Polls up to 100 times at 100 ms intervals, stopping early once the browser URL equals
		// the index page; otherwise the assertion below reports the last URL read.
		for (int i = 0; i < 100 && !index.equals(url[0]); i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { url[0] = ((CobraBrowser) ((JScrollPane) dialog[0].getContentPane().getComponent(0)).getViewport().getView()).GetURL(); } });
		}
		assertEquals(index, url[0]);

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				((AbstractButton) ((Container) dialog[0].getContentPane().getComponent(1)).getComponent(0)).doClick();
			}
		});
		// Only visibility is checked; the dialog object is still reachable through the array.
		assertEquals(false, dialog[0].isVisible());
	}
}

package com.eltatra.texteditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test support: starts the program as Splash does, finds components and answers the next modal
 * dialog from a Swing timer, so a test never blocks on it.
 */
public class ModalAnswer
{
	public static void StartProgram(String... aArgs) throws Exception
	{
		// The update check goes to a closed local port instead of the network.
		TextEditor.SetPreference(TextEditor.kVersionURLPref, "http://127.0.0.1:1/version.txt");
		TextEditor.main(aArgs);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}

	/**
	 * Opens aFile as the program does and returns the editor it is shown in.
	 */
	public static Editor Open(final File aFile) throws Exception
	{
		final Editor[] editor = new Editor[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				TextEditor.GetInstance().GetEditors().openFile(aFile, -1, true);
				editor[0] = TextEditor.GetInstance().GetEditors().getViewEditor();
			}
		});
		return editor[0];
	}

	/**
	 * Runs aAnswer on the first showing modal dialog, once, within ten seconds.
	 */
	public static void Next(final Consumer<JDialog> aAnswer)
	{
		final long end = System.currentTimeMillis() + 10000;
		final Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal())
				{
					timer.stop();
					try
					{
						aAnswer.accept((JDialog) window);
					}
					catch (RuntimeException | AssertionError ex)
					{
						// A failed answer closes the dialog, so the test fails instead of hanging.
						window.dispose();
						throw ex;
					}
					return;
				}
			if (System.currentTimeMillis() > end)
				timer.stop();
		});
		timer.start();
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> Find(Component aRoot, Class<T> aType)
	{
		List<T> found = new ArrayList<T>();
		if (aType.isInstance(aRoot))
			found.add((T) aRoot);
		Component[] children = aRoot instanceof JMenu ? ((JMenu) aRoot).getMenuComponents()
				: aRoot instanceof Container ? ((Container) aRoot).getComponents() : new Component[0];
		for (Component child : children)
			found.addAll(Find(child, aType));
		return found;
	}

	public static AbstractButton Button(Component aRoot, String aText)
	{
		for (AbstractButton button : Find(aRoot, AbstractButton.class))
			if (aText.equals(button.getText()))
				return button;
		return null;
	}

	/**
	 * The item of the File menu with the text of the given strings key.
	 */
	public static JMenuItem FileMenuItem(String aKey)
	{
		return (JMenuItem) Button(TextEditor.GetInstance().getJMenuBar().getMenu(0), TextEditor.GetResource(aKey));
	}
}

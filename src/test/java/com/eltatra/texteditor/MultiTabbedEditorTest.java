package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

public class MultiTabbedEditorTest
{
	@BeforeClass
	public static void Start() throws Exception
	{
		TextEditor.SetPreference(TextEditor.kVersionURLPref, "http://127.0.0.1:1/version.txt");
		TextEditor.main(new String[0]);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}

	/**
	 * Saving an untitled tab on close reopens it as its file; the close must end with that tab, and
	 * no other, gone. Close all must leave no editor behind a closed tab.
	 */
	@Test
	public void ClosingKeepsEditorsAndTabsInStep() throws Exception
	{
		final MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();
		final File a = File.createTempFile("tabA", ".css");
		final File b = File.createTempFile("tabB", ".css");
		final File saved = new File(a.getParentFile(), "saved" + System.nanoTime() + ".txt");
		saved.deleteOnExit();
		ChooseInFileDialog(saved);

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				editors.openFile(null, false, -1);
				editors.getEditors().lastElement().GetTextArea().setText("new text\n");
				editors.openFile(a, -1, true);
				// "Yes" in the close prompt of the untitled tab
				editors.closeFile(true, editors.getEditors().size() - 2);
			}
		});

		assertEquals("new text\n", Files.readString(saved.toPath()));
		assertEquals(a.getAbsoluteFile(), editors.getEditors().lastElement().GetFile());
		assertEquals(false, editors.fileIsOpen(saved));

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				editors.closeAllFiles(false);
				editors.openFile(b, -1, true);
			}
		});

		assertEquals(1, editors.getEditors().size());
		assertEquals(false, editors.fileIsOpen(a));
		assertEquals(0, editors.getSelectedTab());
		assertEquals(b.getAbsoluteFile(), editors.getViewEditor().GetFile());
	}

	/**
	 * Picks aFile in the next file dialog.
	 */
	private static void ChooseInFileDialog(final File aFile)
	{
		final Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					Vector<JFileChooser> found = new Vector<JFileChooser>();
					FindChooser(window, found);
					if (found.size() > 0)
					{
						timer.stop();
						found.get(0).setSelectedFile(aFile);
						found.get(0).approveSelection();
					}
				}
			}
		});
		timer.start();
	}

	private static void FindChooser(java.awt.Component aRoot, Vector<JFileChooser> aFound)
	{
		if (aRoot instanceof JFileChooser)
			aFound.add((JFileChooser) aRoot);
		else if (aRoot instanceof java.awt.Container)
			for (java.awt.Component child : ((java.awt.Container) aRoot).getComponents())
				FindChooser(child, aFound);
	}
}

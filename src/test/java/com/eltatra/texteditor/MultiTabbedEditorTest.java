package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MultiTabbedEditorTest
{
	@BeforeClass
	public static void Start() throws Exception
	{
		ModalAnswer.StartProgram();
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
		ModalAnswer.Next(dialog -> {
			JFileChooser chooser = ModalAnswer.Find(dialog, JFileChooser.class).get(0);
			chooser.setSelectedFile(saved);
			chooser.approveSelection();
		});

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
}

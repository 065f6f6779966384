package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JList;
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

	/**
	 * A click in the close-files list below its last row marks no file.
	 */
	@Test
	public void CloseFilesClickBelowTheRowsClosesNothing() throws Exception
	{
		final File f = File.createTempFile("below", ".txt");
		SwingUtilities.invokeAndWait(() -> TextEditor.GetInstance().GetEditors().openFile(f, -1, true));
		ModalAnswer.Next(dialog -> {
			JList list = ModalAnswer.Find(dialog, JList.class).get(0);
			Rectangle last = list.getCellBounds(list.getModel().getSize() - 1, list.getModel().getSize() - 1);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, last.y + last.height + 5, 1, false, MouseEvent.BUTTON1));
			ModalAnswer.Button(dialog, "Close").doClick();
		});

		SwingUtilities.invokeAndWait(() -> TextEditor.GetInstance().showCloseFilesDialog());

		assertEquals(true, TextEditor.GetInstance().GetEditors().fileIsOpen(f));
	}

	/**
	 * Save all with an untitled tab before the last one must write every file, and the untitled
	 * tab must be reopened as its file at its own place.
	 */
	@Test
	public void SaveAllWritesEveryFile() throws Exception
	{
		final MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();
		final File[] files = { File.createTempFile("allA", ".txt"), File.createTempFile("allB", ".html"),
				new File(System.getProperty("java.io.tmpdir"), "allNew" + System.nanoTime() + ".txt"),
				File.createTempFile("allC", ".css") };
		files[2].deleteOnExit();
		ModalAnswer.Next(dialog -> {
			JFileChooser chooser = ModalAnswer.Find(dialog, JFileChooser.class).get(0);
			chooser.setSelectedFile(files[2]);
			chooser.approveSelection();
		});

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < files.length; i++)
				{
					if (i == 2)
						editors.openFile(null, false, -1);
					else
						editors.openFile(files[i], -1, true);
					editors.getEditors().lastElement().GetTextArea().setText("text " + i);
				}
				editors.saveAllFiles(false);
			}
		});

		for (int n = 0; n < 100 && !"text 3".equals(Files.readString(files[3].toPath())); n++)
			Thread.sleep(100);
		for (int i = 0; i < files.length; i++)
			assertEquals("text " + i, Files.readString(files[i].toPath()));
		int last = editors.getEditors().size() - 1;
		assertEquals(files[2].getAbsoluteFile(), editors.getEditors().get(last - 1).GetFile());
	}

	/**
	 * Closing the save prompt of a modified tab with the window's close button must keep the tab
	 * and its edits, like Cancel.
	 */
	@Test
	public void DismissedSavePromptKeepsTheTab() throws Exception
	{
		final MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();
		final File file = File.createTempFile("dismiss", ".txt");
		ModalAnswer.Next(dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				editors.openFile(file, -1, true);
				editors.getViewEditor().GetTextArea().setText("unsaved");
				editors.closeUIFile(true);
			}
		});

		assertEquals(true, editors.fileIsOpen(file));
		assertEquals("unsaved", editors.getViewEditor().GetTextArea().getText());
		SwingUtilities.invokeAndWait(() -> editors.closeUIFile(file, false));
	}

	/**
	 * Switching full paths on and off must leave each untitled tab its own title.
	 */
	@Test
	public void FullPathKeepsUntitledTitles() throws Exception
	{
		final MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();
		final String[] titles = new String[4];

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < 2; i++)
				{
					TextEditor.mNewFile++;
					editors.openFile(null, false, -1);
					titles[i] = editors.GetTitle(editors.getEditors().lastElement());
				}
				editors.SetShowFullPath(true);
				editors.SetShowFullPath(false);
				for (int i = 3; i >= 2; i--)
				{
					titles[i] = editors.GetTitle(editors.getEditors().lastElement());
					editors.closeFile(false, editors.getEditors().size() - 1);
				}
			}
		});

		assertEquals(titles[0], titles[2]);
		assertEquals(titles[1], titles[3]);
	}
}

/*
 * Takes one session through its whole life in a started program: save the open files under a name
 * typed into a dialog, load it again while a buffer is modified, then delete it from the Sessions
 * view. Each dialog is answered with ModalAnswer.Next before the action that opens it. SessionItem
 * looks up File → Sessions entries by text after making the menu fill itself.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionsTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@BeforeClass
	public static void Start() throws Exception
	{
		ModalAnswer.StartProgram();
	}

	/**
	 * The File → Sessions item with the given text, as the menu fills itself when opened.
	 */
	private static JMenuItem SessionItem(String aText)
	{
		JMenu menu = (JMenu) ModalAnswer.FileMenuItem("menu.sessions");
		// The menu builds its items when it is selected, so every listener is called by hand, with
		// a null event, before the lookup.
		for (MenuListener listener : menu.getMenuListeners())
			listener.menuSelected(null);
		// The last assertion expects null once the session is gone.
		return (JMenuItem) ModalAnswer.Button(menu, aText);
	}

	@Test
	public void SaveLoadAndDeleteASession() throws Exception
	{
		final File one = mFolder.newFile("one.css"), two = mFolder.newFile("two.js");
		Files.writeString(one.toPath(), "a { }\n");
		final MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();
		// The nanoTime suffix gives each run a new session name, and so a new .sess file.
		final String name = "work" + System.nanoTime();
		File stored = new File(Sessions.kSessionsFolder, name + ".sess");

		SwingUtilities.invokeAndWait(() -> {
			editors.openFile(one, -1, true);
			editors.openFile(two, -1, true);
		});
		ModalAnswer.Next(dialog -> {
			ModalAnswer.Find(dialog, JTextField.class).get(0).setText(name);
			ModalAnswer.Button(dialog, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> SessionItem("Save session").doClick());
		// The session file lists each open file's absolute path on its own line, in the order the
		// files were opened.
		assertEquals(one.getAbsolutePath() + "\n" + two.getAbsolutePath() + "\n", Files.readString(stored.toPath()));

		// Loading asks before closing a modified file; "No" leaves it unsaved on disk.
		SwingUtilities.invokeAndWait(() -> {
			// After two.js closes, the last editor is the one modified here, so loading must ask
			// about unsaved changes.
			editors.closeUIFile(two, false);
			editors.getEditors().get(editors.getEditors().size() - 1).GetTextArea().setText("changed");
		});
		ModalAnswer.Next(dialog -> ModalAnswer.Button(dialog, "No").doClick());
		SwingUtilities.invokeAndWait(() -> SessionItem(name).doClick());
		assertEquals("a { }\n", Files.readString(one.toPath()));
		// Loading reopens two.js and keeps one.css open.
		assertTrue(editors.fileIsOpen(one) && editors.fileIsOpen(two));

		// The view's delete button, after the confirmation.
		SwingUtilities.invokeAndWait(() -> {
			// Selects the list row whose text is the session name, which the delete button then
			// acts on.
			Sessions view = ModalAnswer.Find(TextEditor.GetInstance(), Sessions.class).get(0);
			JList list = ModalAnswer.Find(view, JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (list.getModel().getElementAt(i).toString().equals(name))
					list.setSelectedIndex(i);
		});
		ModalAnswer.Next(dialog -> ModalAnswer.Button(dialog, "OK").doClick());
		SwingUtilities.invokeAndWait(() -> {
			// The delete button is found by its tooltip among all buttons in the main window.
			for (javax.swing.AbstractButton button : ModalAnswer.Find(TextEditor.GetInstance(), javax.swing.AbstractButton.class))
				if ("Delete session".equals(button.getToolTipText()))
					button.doClick();
		});
		assertFalse(stored.exists());
		SwingUtilities.invokeAndWait(() -> assertEquals(null, SessionItem(name)));
	}
}

/*
 * Drives the quick-open dialog in a running editor against a project whose source path is a
 * temporary folder holding three files. The project is saved under a name made unique by the
 * nanosecond clock, then a Project of that name is set on the project explorer. The handler given
 * to ModalAnswer.Next works on the dialog that the later menu click shows. It copies what it sees
 * into an array, and the assertions read that array after invokeAndWait returns.
 */
package com.eltatra.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltatra.texteditor.ModalAnswer;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.project.Project;
import com.eltatra.texteditor.project.ProjectExplorer;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuickOpenFileTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@BeforeClass
	public static void Start() throws Exception
	{
		ModalAnswer.StartProgram();
	}

	@Test
	public void MatchesTheNameStartOrAnyPartAndOpensTheMatch() throws Exception
	{
		File utils = new File(mFolder.getRoot(), "lib/StringUtils.java");
		utils.getParentFile().mkdirs();
		Files.writeString(utils.toPath(), "class StringUtils {}\n");
		mFolder.newFile("utils.js");
		mFolder.newFile("index.html");
		// A fresh name on each run keeps this project apart from projects saved by earlier runs.
		final String name = "quick" + System.nanoTime();
		Project project = new Project(name);
		project.AddSourcePathElement(mFolder.getRoot().getPath());
		project.SaveProject();
		SwingUtilities.invokeAndWait(() -> ModalAnswer.Find(TextEditor.GetInstance(), ProjectExplorer.class).get(0)
				.SetProject(new Project(name), true));

		// An array holds results because the lambda cannot assign locals; open is the editor count
		// before the dialog, so files opened are measured as a difference.
		final String[] found = new String[3];
		final int open = TextEditor.GetInstance().GetEditors().getEditors().size();
		ModalAnswer.Next(dialog -> {
			JTextField search = ModalAnswer.Find(dialog, JTextField.class).get(0);
			JCheckBox startsWith = ModalAnswer.Find(dialog, JCheckBox.class).get(0);
			JList list = ModalAnswer.Find(dialog, JList.class).get(0);
			// The upper-case UTIL matches the lower-case utils.js and StringUtils.java, so
			// matching ignores case; with the starts-with box ticked, only utils.js qualifies.
			search.setText("UTIL");
			startsWith.setSelected(true);
			((QuickOpenFile) dialog).FindFirst();
			found[0] = ((File) list.getSelectedValue()).getName();
			// Clicking unticks the box, and the selection moves to StringUtils.java, which
			// contains UTIL but does not start with it, without another FindFirst.
			startsWith.doClick();
			found[1] = ((File) list.getSelectedValue()).getName();
			// Enter with no matching name opens nothing.
			search.setText("nomatch");
			((QuickOpenFile) dialog).FindFirst();
			// postActionEvent acts as pressing Enter in the search field.
			search.postActionEvent();
			found[2] = TextEditor.GetInstance().GetEditors().getEditors().size() - open + " opened";
			search.setText("UTIL");
			((QuickOpenFile) dialog).FindFirst();
			// Enter with a match opens the selected file, which the FileIsOpen assertion below
			// confirms.
			search.postActionEvent();
		});
		// C+MINUS
		SwingUtilities.invokeAndWait(() -> ModalAnswer.FileMenuItem("menu.quick.open").doClick());

		assertEquals("utils.js", found[0]);
		assertEquals("StringUtils.java", found[1]);
		assertEquals("0 opened", found[2]);
		assertTrue(TextEditor.GetInstance().FileIsOpen(utils));
	}
}

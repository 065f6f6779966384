/*
 * Tests that the file explorer lists the files of a selected folder and opens one on a double
 * click. A TemporaryFolder rule gives the test a fresh folder with two files and a subfolder. On
 * the event thread, the test walks the explorer tree from its root down to that folder. It then
 * finds the list showing that folder's files, records their names and double-clicks the first.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileExplorerTest
{
	/**
	 * A JUnit rule: a new folder is created before each test and deleted after it.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@BeforeClass
	public static void Start() throws Exception
	{
		ModalAnswer.StartProgram();
	}

	@Test
	public void SelectingAFolderListsItsFilesAndDoubleClickOpensOne() throws Exception
	{
		// Canonical form is used because the walk and the list search compare Files with equals,
		// which compares path text.
		final File folder = mFolder.getRoot().getCanonicalFile();
		mFolder.newFile("b.txt");
		mFolder.newFile("a.css");
		mFolder.newFolder("sub");
		final List<String> names = new ArrayList<String>();

		SwingUtilities.invokeAndWait(() -> {
			// Select and expand each folder from the root down, as a user would; selecting one reads
			// its subfolders.
			JTree tree = ModalAnswer.Find(TextEditor.GetInstance(), FileExplorer.class).get(0).GetTree();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
			List<File> path = new ArrayList<File>();
			// Builds the chain root first; for example /tmp/junit1 gives [/, /tmp, /tmp/junit1].
			for (File f = folder; f != null; f = f.getParentFile())
				path.add(0, f);
			// If no child matches a step, node stays where it is and the next step searches the
			// same level.
			for (File step : path)
				for (int i = 0; i < node.getChildCount(); i++)
					if (((FileNode) node.getChildAt(i)).getFile().equals(step))
					{
						node = (DefaultMutableTreeNode) node.getChildAt(i);
						tree.setSelectionPath(new TreePath(node.getPath()));
						tree.expandPath(tree.getSelectionPath());
						break;
					}

			// The last JList whose first element is a File in the folder is taken; if none
			// matches, list stays null and the loop below throws.
			JList list = null;
			for (JList candidate : ModalAnswer.Find(TextEditor.GetInstance(), JList.class))
				if (candidate.getModel().getSize() > 0 && candidate.getModel().getElementAt(0) instanceof File
						&& folder.equals(((File) candidate.getModel().getElementAt(0)).getParentFile()))
					list = candidate;
			for (int i = 0; i < list.getModel().getSize(); i++)
				names.add(((File) list.getModel().getElementAt(i)).getName());
			list.setSelectedIndex(0);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});

		// The files come out sorted by name, and the "sub" folder is not among them.
		assertEquals("[a.css, b.txt]", names.toString());
		assertTrue(TextEditor.GetInstance().FileIsOpen(new File(folder, "a.css")));
	}
}

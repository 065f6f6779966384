/*
 * Drives the running editor through its Swing interface to check projects: creating one from the
 * File menu, switching with the explorer's chooser popup, reopening it, opening and deleting files
 * from the tree, the confirmation before a folder is deleted, the edit dialog's Cancel, and
 * reloading saved settings. ModalAnswer.StartProgram starts the editor once for the class, so
 * every test works on the one TextEditor instance and its single ProjectExplorer. Each modal
 * dialog gets its answer queued with ModalAnswer.Next before the action that opens it, and UI
 * actions run on the event thread through invokeAndWait. Project names carry System.nanoTime so
 * they do not clash with project files already in the app projects folder.
 */
package com.eltatra.texteditor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltatra.texteditor.ModalAnswer;
import com.eltatra.texteditor.MultiTabbedEditor;
import com.eltatra.texteditor.TextEditor;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectExplorerTest
{
	/**
	 * One folder for the whole class, so every test writes under the same root and uses its own
	 * top folder name (web, src, site, box, one, two).
	 */
	@ClassRule
	public static TemporaryFolder mFolder = new TemporaryFolder();

	@BeforeClass
	public static void Start() throws Exception
	{
		ModalAnswer.StartProgram();
	}

	/**
	 * Parent folders are created first, so nested names such as "web/js/lib.js" work; an existing
	 * file is overwritten.
	 */
	private File Write(String aName, String aText) throws Exception
	{
		File file = new File(mFolder.getRoot(), aName);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), aText);
		return file;
	}

	/**
	 * Lists a node's children through their toString, in tree order, e.g. "[js, page.html]" for
	 * the web folder.
	 */
	private static String Children(TreeNode aNode)
	{
		return Collections.list(aNode.children()).toString();
	}

	@Test
	public void NewProjectShowsItsFilesAndSwitchingBackReopensItsFiles() throws Exception
	{
		final File page = Write("web/page.html", "<html></html>\n");
		Write("web/js/lib.js", "function foo(x) { return x; }\n");
		Write("src/note.txt", "note\n");
		// Both names are unique per run because project files land in the app projects folder,
		// which outlives the temporary folder.
		final String nameA = "web" + System.nanoTime(), nameB = "src" + System.nanoTime();
		Project plain = new Project(nameB);
		plain.AddSourcePathElement(new File(mFolder.getRoot(), "src").getPath());
		// Saving nameB here puts it in the chooser's list, so the switch below has a target.
		plain.SaveProject();
		// A project file named in upper case is listed too.
		File upper = new File(TextEditor.GetAppProjectsFolder(), "UP" + System.nanoTime() + ".PRJ");
		// An empty file is enough; the chooser must list it by its name without the four-character
		// ".PRJ".
		upper.createNewFile();

		// File → New project: an HTML project on the web folder.
		ModalAnswer.Next(dialog -> {
			// The first field takes the project name and the second its folder, here the web
			// folder holding page.html.
			List<JTextField> fields = ModalAnswer.Find(dialog, JTextField.class);
			fields.get(0).setText(nameA);
			fields.get(1).setText(page.getParent());
			ModalAnswer.Button(dialog, "Ok").doClick();
		});
		SwingUtilities.invokeAndWait(() -> ModalAnswer.FileMenuItem("menu.project.new").doClick());

		final ProjectExplorer explorer = ModalAnswer.Find(TextEditor.GetInstance(), ProjectExplorer.class).get(0);
		final MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();
		Project project = TextEditor.GetInstance().GetProject();
		assertEquals(nameA, project.GetName());
		assertTrue(new File(TextEditor.GetAppProjectsFolder(), nameA + ".prj").isFile());
		// The root's first child is the web folder, with the js subfolder and page.html under it.
		assertEquals("[js, page.html]", Children(explorer.GetRoot().getChildAt(0)));
		// lib.js was parsed when the project opened: the element name carries its parameter list,
		// and a .jscache file is written beside the .prj.
		assertEquals("foo(x)", ((com.eltatra.texteditor.java.ParsedElement) project.GetJSElements().get(0)).getName());
		assertTrue(new File(TextEditor.GetAppProjectsFolder(), nameA + ".jscache").isFile());

		// The chooser marks the current project and switches to another one.
		final String[] marked = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// page.html is opened while nameA is current, so it belongs to that project's open
			// files and comes back at the end.
			editors.openFile(page, -1, true);
			explorer.GetChooserButton().doClick();
			// Clicking the chooser button shows a popup, and the popup menu is the first element
			// of the selected menu path.
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JMenuItem other = null;
			for (JMenuItem item : ModalAnswer.Find(menu, JMenuItem.class))
			{
				// The current project is the item drawn in italics.
				if ((item.getFont().getStyle() & Font.ITALIC) != 0)
					marked[0] = item.getText();
				if (item.getText().equals(nameB))
					other = item;
			}
			// For "UP123.PRJ" the substring gives "UP123", the name the chooser must show.
			assertTrue(ModalAnswer.Button(menu, upper.getName().substring(0, upper.getName().length() - 4)) != null);
			other.doClick();
		});
		// Removed at once so later runs do not see it in the chooser.
		upper.delete();
		assertEquals(nameA, marked[0]);
		assertEquals(nameB, explorer.GetChooserButton().getText());
		assertEquals("[note.txt]", Children(explorer.GetRoot().getChildAt(0)));

		// Back to the first project with File → Open project: its open file comes back.
		SwingUtilities.invokeAndWait(() -> editors.closeUIFile(page, false));
		// The page was closed just before loading, so finding it open afterwards shows that
		// loading nameA reopened it.
		ModalAnswer.Next(dialog -> {
			// The open dialog lists the saved projects by name in a JList.
			ModalAnswer.Find(dialog, JList.class).get(0).setSelectedValue(nameA, false);
			ModalAnswer.Button(dialog, "Load Project").doClick();
		});
		SwingUtilities.invokeAndWait(() -> ModalAnswer.FileMenuItem("menu.project.open").doClick());
		assertEquals(nameA, TextEditor.GetInstance().GetProject().GetName());
		assertTrue(editors.fileIsOpen(page));
	}

	@Test
	public void ExplorerOpensOnDoubleClickAndDeletesFromItsMenu() throws Exception
	{
		final File keep = Write("site/a.txt", "a\n"), gone = Write("site/b.txt", "b\n");
		final String name = "site" + System.nanoTime();
		Project project = new Project(name);
		project.AddSourcePathElement(keep.getParent());
		project.SaveProject();
		final ProjectExplorer explorer = ModalAnswer.Find(TextEditor.GetInstance(), ProjectExplorer.class).get(0);

		// The only queued answer, Yes, goes to the dialog that the block below opens; b.txt being
		// gone afterwards shows it was accepted.
		ModalAnswer.Next(dialog -> ModalAnswer.Button(dialog, "Yes").doClick());
		SwingUtilities.invokeAndWait(() -> {
			explorer.SetProject(new Project(name), true);
			JTree tree = explorer.GetTree();
			// Row 0 is the root and row 1 the site folder; once that folder is expanded, a.txt is
			// row 2 and b.txt row 3.
			tree.expandRow(1);
			Rectangle a = tree.getRowBounds(2), b = tree.getRowBounds(3);
			// A left click with a click count of 2 on a.txt opens it in the editor.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, a.x + 2, a.y + 2, 2, false, MouseEvent.BUTTON1));
			// A right-button press with popupTrigger true on b.txt opens the tree's context menu.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 2, b.y + 2, 1, true, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			ModalAnswer.Button(menu, "Delete file").doClick();
		});

		assertTrue(TextEditor.GetInstance().FileIsOpen(keep));
		assertFalse(gone.exists());
		// After the deletion the tree is rebuilt without b.txt.
		assertEquals("[a.txt]", Children(explorer.GetRoot().getChildAt(0)));
	}

	@Test
	public void DeleteFolderAsksFirst() throws Exception
	{
		final File kept = Write("box/sub/c.txt", "c\n");
		final String name = "box" + System.nanoTime();
		Project project = new Project(name);
		// The project's folder is box, two levels above c.txt, so row 2 after expanding row 1 is
		// the sub folder.
		project.AddSourcePathElement(kept.getParentFile().getParent());
		project.SaveProject();
		final ProjectExplorer explorer = ModalAnswer.Find(TextEditor.GetInstance(), ProjectExplorer.class).get(0);

		// Answering No must leave the folder and its file in place.
		ModalAnswer.Next(dialog -> ModalAnswer.Button(dialog, "No").doClick());
		SwingUtilities.invokeAndWait(() -> {
			explorer.SetProject(new Project(name), false);
			JTree tree = explorer.GetTree();
			tree.expandRow(1);
			Rectangle sub = tree.getRowBounds(2);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, sub.x + 2, sub.y + 2, 1, true, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			ModalAnswer.Button(menu, "Delete folder").doClick();
		});

		assertTrue(kept.exists());
	}

	@Test
	public void EditProjectChangesTheFoldersOnlyOnOk() throws Exception
	{
		String one = mFolder.newFolder("one").getPath(), two = mFolder.newFolder("two").getPath();
		final String name = "edit" + System.nanoTime();
		Project project = new Project(name);
		project.AddSourcePathElement(one);
		project.AddSourcePathElement(two);
		project.SaveProject();
		final ProjectExplorer explorer = ModalAnswer.Find(TextEditor.GetInstance(), ProjectExplorer.class).get(0);
		SwingUtilities.invokeAndWait(() -> explorer.SetProject(new Project(name), false));

		// The last folder removed, Remove pressed again, then Cancel.
		ModalAnswer.Next(dialog -> {
			// Index 1 is the second and last folder. The second Remove press comes with that entry
			// already gone, and Cancel must discard both removals.
			ModalAnswer.Find(dialog, JList.class).get(0).setSelectedIndex(1);
			ModalAnswer.Button(dialog, "Remove").doClick();
			ModalAnswer.Button(dialog, "Remove").doClick();
			ModalAnswer.Button(dialog, "Cancel").doClick();
		});
		SwingUtilities.invokeAndWait(() -> ModalAnswer.FileMenuItem("menu.project.edit").doClick());

		// The source path keeps both folders in the order they were added.
		assertEquals("[" + one + ", " + two + "]", TextEditor.GetInstance().GetProject().GetSourcePath().toString());
	}

	@Test
	public void ReloadKeepsClassPathAndStartingPointsOnce()
	{
		String name = "java" + System.nanoTime();
		Project saved = new Project(name);
		saved.AddClassPathElement("lib.jar");
		saved.AddStartingPoint("Main.java");
		saved.SaveProject();

		// A fresh Project loads what was saved under the same name; loading twice into it must not
		// double the entries.
		Project loaded = new Project(name);
		loaded.LoadProject();
		loaded.LoadProject();

		assertEquals("[lib.jar]", loaded.GetClassPath().toString());
		assertEquals("Main.java", loaded.GetDefaultStartingPoint());
	}
}

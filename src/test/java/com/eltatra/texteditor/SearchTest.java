/*
 * Runs find, find next/previous, find all, find in path and replace all through the actions of a
 * started program, answering each modal dialog with Answer before the action that opens it. The
 * start-up method opens a temp file holding kText and keeps its text area in mArea, which the
 * tests share and put back as they found it. Find-all and find-in-path results are read from the
 * search tree, whose newest search is the root's last child. Describe flattens a search subtree
 * into comparable strings.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import com.eltatra.texteditor.search.FoundElementNode;
import com.eltatra.texteditor.ui.FindInPathAction;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search jobs as the running program does them: the modal dialogs are answered from a timer.
 */
public class SearchTest
{
	/**
	 * Offsets used below: "Alpha" 0-5, "alpha" 11-16, "Beta" 17-21, "alpha" 22-27.
	 */
	private static final String kText = "Alpha beta\nalpha Beta alpha\n";

	/**
	 * Set on the event thread during start-up and used by the tests that work in the opened file.
	 */
	private static LineCountedEditorPane mArea;

	@BeforeClass
	public static void Start() throws Exception
	{
		final File file = File.createTempFile("search", ".txt");
		Files.writeString(file.toPath(), kText);

		// The program is started before the file is opened, since openFile goes through its
		// editors.
		ModalAnswer.StartProgram();
		SwingUtilities.invokeAndWait(() ->
		{
			TextEditor.GetInstance().GetEditors().openFile(file, -1, true);
			mArea = TextEditor.GetCurrentEditor().GetTextArea();
		});
	}

	@Test
	public void FindNextAndPreviousWithAndWithoutCase() throws Exception
	{
		final TextEditor app = TextEditor.GetInstance();
		final List<String> selections = new ArrayList<String>();

		// The Boolean goes to the dialog's first check box, unchecked here, so "ALPHA" matches
		// either case.
		Answer("OK", "ALPHA", false);
		SwingUtilities.invokeAndWait(() ->
		{
			// A caret at 0 makes the first forward match start at the beginning of the text.
			mArea.select(0, 0);
			app.GetSearchAction().actionPerformed(null);
			selections.add(mArea.getSelectionStart() + "-" + mArea.getSelectionEnd());
			app.GetContinueSearchAction().actionPerformed(null);
			selections.add(mArea.getSelectionStart() + "-" + mArea.getSelectionEnd());
			app.GetSearchBackAction().actionPerformed(null);
			selections.add(mArea.getSelectionStart() + "-" + mArea.getSelectionEnd());
			// Resets the caret, so the case-sensitive round also searches forward from offset 0.
			mArea.select(0, 0);
		});

		Answer("OK", "alpha", true);
		SwingUtilities.invokeAndWait(() ->
		{
			app.GetSearchAction().actionPerformed(null);
			selections.add(mArea.getSelectionStart() + "-" + mArea.getSelectionEnd());
			app.GetContinueSearchAction().actionPerformed(null);
			selections.add(mArea.getSelectionStart() + "-" + mArea.getSelectionEnd());
			app.GetSearchBackAction().actionPerformed(null);
			selections.add(mArea.getSelectionStart() + "-" + mArea.getSelectionEnd());
		});

		// Without case: 0-5, next 11-16, back 0-5. With case, "Alpha" at 0 is skipped: 11-16, next
		// 22-27, back 11-16.
		assertEquals("[0-5, 11-16, 0-5, 11-16, 22-27, 11-16]", selections.toString());
		// Search history is stored newest first: the later "alpha" at index 0, the earlier "ALPHA"
		// at index 1.
		assertEquals("alpha", TextEditor.GetPreference("Search.Text.0", (String) null));
		assertEquals("ALPHA", TextEditor.GetPreference("Search.Text.1", (String) null));
	}

	@Test
	public void FindAllListsTheMatchesAndEachClickMovesThere() throws Exception
	{
		final JTree tree = SearchTree();
		final MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();
		final List<String> found = new ArrayList<String>();

		Answer("OK", "alpha", false);
		SwingUtilities.invokeAndWait(() ->
		{
			// An untitled buffer, found again by its tab.
			editors.openFile(null, false, -1);
			// The buffer has no file, so it is reached through the view editor right after
			// openFile.
			LineCountedEditorPane area = editors.getViewEditor().GetTextArea();
			area.setText(kText);
			TextEditor.GetInstance().GetFindAllAction().actionPerformed(null);

			// Find all adds its results as the newest child of the search tree's root, one
			// FoundElementNode per match.
			TreeNode search = LastSearch(tree);
			for (int i = 0; i < search.getChildCount(); i++)
			{
				FoundElementNode node = (FoundElementNode) search.getChildAt(i);
				found.add(node.GetElement().GetLineIndex() + ":" + node.GetElement().GetPositionInFile());
			}

			// The new search is shown expanded in the view.
			TreePath match = new TreePath(((DefaultMutableTreeNode) search.getChildAt(2)).getPath());
			// Child 2 is the third match, "alpha" at offset 22.
			found.add("shown " + tree.isVisible(match));

			// A click, also on the match already selected, brings the buffer forward at the match.
			tree.setSelectionPath(match);
			// Switches to the first tab and moves the caret to 0, so only the click can bring back
			// the buffer with the caret at 22.
			editors.setSelectedTab(0);
			area.setCaretPosition(0);
			Rectangle row = tree.getPathBounds(match);
			// A single click (click count 1) just inside the row's bounds, sent straight to the
			// tree.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 1, row.y + 1, 1, false));
			found.add(editors.getViewEditor().GetTextArea() == area ? "caret " + area.getCaretPosition() : "not shown");
			// Closes the last tab, which the test takes to be the untitled buffer, with false as
			// the second argument.
			editors.closeUIFile(editors.getEditors().size() - 1, false);
		});

		assertEquals("[1:0, 2:11, 2:22, shown true, caret 22]", found.toString());
	}

	@Test
	public void FindInPathListsFoldersFilesAndLines() throws Exception
	{
		File root = Files.createTempDirectory("findpath").toFile();
		Files.writeString(new File(root, "a.txt").toPath(), "none\none alpha\n");
		Files.writeString(new File(root, "b.html").toPath(), "alpha\n");
		new File(root, "sub").mkdir();
		Files.writeString(new File(root, "sub/c.txt").toPath(), "deep alpha\n");

		final JTree tree = SearchTree();

		// Find, path, extensions; "Include extensions"; subfolders, case, clear before searching.
		Answer("Ok", "alpha", root.getPath(), "txt", 2, true, false, true);
		// The action runs its search in the background, so the results are polled for below.
		SwingUtilities.invokeAndWait(() -> new FindInPathAction(false).actionPerformed(null));

		// Polls up to 100 × 100 ms while the search tree's root has no child.
		for (int i = 0; i < 100 && tree.getModel().getChildCount(tree.getModel().getRoot()) == 0; i++)
			Thread.sleep(100);

		final List<String> found = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> Describe(LastSearch(tree), "", found));
		// Sorting makes the comparison independent of the order in which files and folders are
		// listed.
		found.sort(null);

		assertEquals("[" + root.getName() + " - folder/a.txt/2: one alpha, " + root.getName() + " - folder/sub - folder/c.txt/1: deep alpha]",
				found.toString());
	}

	@Test
	public void ReplaceAllInTheEditor() throws Exception
	{
		final String[] text = new String[1];

		// Without case the first match is at offset 0.
		Answer(TextEditor.GetResource("replace.all"), "alpha", "omega", false);
		SwingUtilities.invokeAndWait(() ->
		{
			// The Boolean left the case box unchecked, so "Alpha" at offset 0 is also replaced,
			// with the lowercase "omega".
			TextEditor.GetInstance().GetSearchAndReplaceAction().actionPerformed(null);
			text[0] = mArea.getText();
			// Puts back kText so the other tests find the shared file unchanged.
			mArea.setText(kText);
		});

		assertEquals("omega beta\nomega Beta omega\n", text[0]);
	}

	/**
	 * Answers the next modal dialog: Strings go to its text fields, Booleans to its check boxes and
	 * Integers to its combo boxes, each in order; then aButton is pressed.
	 */
	private static void Answer(final String aButton, final Object... aValues)
	{
		ModalAnswer.Next(aDialog ->
		{
			try
			{
				// One running index per kind: text fields, check boxes and combo boxes. Any value
				// that is neither a String nor a Boolean is cast to Integer.
				int[] next = new int[3];
				for (Object value : aValues)
					if (value instanceof String)
						ModalAnswer.Find(aDialog, JTextField.class).get(next[0]++).setText((String) value);
					else if (value instanceof Boolean)
						ModalAnswer.Find(aDialog, JCheckBox.class).get(next[1]++).setSelected((Boolean) value);
					else
						ModalAnswer.Find(aDialog, JComboBox.class).get(next[2]++).setSelectedIndex((Integer) value);
				ModalAnswer.Button(aDialog, aButton).doClick();
			}
			finally
			{
				// Disposed in finally, so the dialog closes even if a field, box or button lookup
				// throws.
				aDialog.dispose();
			}
		});
	}

	private static JTree SearchTree()
	{
		// Identifies the search results tree by the text of its root, the "menu.search" resource.
		// Returns null when no tree matches.
		for (JTree tree : ModalAnswer.Find(TextEditor.GetInstance(), JTree.class))
			if (tree.getModel().getRoot().toString().equals(TextEditor.GetResource("menu.search")))
				return tree;

		return null;
	}

	private static TreeNode LastSearch(JTree aTree)
	{
		TreeNode root = (TreeNode) aTree.getModel().getRoot();

		// The newest search is the root's last child; the root must have at least one child.
		return root.getChildAt(root.getChildCount() - 1);
	}

	/**
	 * Lists each match as its folder/file path in the tree, its line number and its line.
	 */
	private static void Describe(TreeNode aNode, String aPath, List<String> aFound)
	{
		// Each path segment is a node's text followed by "/", starting with aNode itself. For
		// example, a line-2 match under "x - folder" and "a.txt" gives "x - folder/a.txt/2: one
		// alpha".
		if (aNode instanceof FoundElementNode)
			aFound.add(aPath + ((FoundElementNode) aNode).GetElement().GetLineIndex() + ": " + aNode);

		for (int i = 0; i < aNode.getChildCount(); i++)
			Describe(aNode.getChildAt(i), aPath + aNode + "/", aFound);
	}
}

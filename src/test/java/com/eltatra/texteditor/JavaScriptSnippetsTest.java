package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * The snippets view built from the index files shipped under the install folder's snippets/.
 */
public class JavaScriptSnippetsTest
{
	@Test
	public void GroupsFilledFromTheirIndexFilesAndSortedByName()
	{
		JTree tree = (JTree) ((JScrollPane) new JavaScriptSnippets().getComponent(0)).getViewport().getView();
		TreeNode root = (TreeNode) tree.getModel().getRoot();

		// snippets.xml lists "Trim a string" first; the view sorts the JavaScript group by name.
		TreeNode js = root.getChildAt(1);
		assertEquals("JavaScript Snippets", js.toString());
		assertEquals("Add event listener", js.getChildAt(0).toString());
		assertEquals("Trim a string", js.getChildAt(js.getChildCount() - 1).toString());

		assertEquals("HTML page", root.getChildAt(0).getChildAt(0).toString());
		assertEquals("Connect to MySQL", root.getChildAt(2).getChildAt(0).toString());
	}
}

/*
 * Runs FindInPath over a small temporary tree and compares the sorted names of the files reported
 * as having matches. Going by the results, the first flag makes the search case-sensitive, the
 * second makes it enter subfolders, and mode 1 with a list of extensions leaves out files with
 * those extensions.
 */
package com.eltatra.texteditor.search;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.junit.Test;

public class FindInPathTest
{
	@Test
	public void RecursionAndTheExcludeFilterChooseTheFiles() throws Exception
	{
		File root = Files.createTempDirectory("findpath").toFile();
		Files.writeString(new File(root, "a.txt").toPath(), "Alpha\n");
		Files.writeString(new File(root, "b.HTML").toPath(), "alpha\n");
		new File(root, "sub").mkdir();
		Files.writeString(new File(root, "sub/c.txt").toPath(), "x alpha\n");

		// Neither flag is set: "Alpha" matches without regard to case, and sub/c.txt is skipped.
		assertEquals("[a.txt, b.HTML]", Files(new FindInPath(root, "alpha", false, false, 0, "")));
		// Case-sensitive and recursive: a.txt drops out and c.txt is found.
		assertEquals("[b.HTML, c.txt]", Files(new FindInPath(root, "alpha", true, true, 0, "")));
		// " html ;" still excludes b.HTML despite the spaces, the trailing semicolon and the
		// upper-case extension.
		assertEquals("[a.txt, c.txt]", Files(new FindInPath(root, "alpha", false, true, 1, " html ;")));
	}

	/**
	 * The names of the files with matches, sorted.
	 */
	private static String Files(TreeNode aNode)
	{
		List<String> names = new ArrayList<String>();
		Collect(aNode, names);
		// Natural order, so the result does not depend on the order in which the tree is walked.
		names.sort(null);

		return names.toString();
	}

	/**
	 * Depth-first over the whole tree, taking each FindInFile node's text, which is its file name.
	 */
	private static void Collect(TreeNode aNode, List<String> aNames)
	{
		if (aNode instanceof FindInFile)
			aNames.add(aNode.toString());

		for (int i = 0; i < aNode.getChildCount(); i++)
			Collect(aNode.getChildAt(i), aNames);
	}
}

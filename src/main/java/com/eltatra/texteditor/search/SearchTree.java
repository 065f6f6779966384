package com.eltatra.texteditor.search;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.ui.ExtendedTree;
import com.eltatra.utils.UIUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * The object representing visually the results of the search.
 *
 */
public class SearchTree
{
	// Create a root search node that will store all search trees.
	private DefaultMutableTreeNode mRoot;

	// The tree to be used the visual representation of the search.
	private JTree mTree;

	// The image to be used for tree leafs.
	public static ImageIcon mSearchElementIcon = new ImageIcon(ClassLoader
	        .getSystemResource("com/eltatra/imgs/find-occ.png"));

	// The image for sub folders.
	public static ImageIcon mSearchFolderIcon = new ImageIcon(ClassLoader
	        .getSystemResource("com/eltatra/imgs/find-folder.png"));

	// The image for simple files - intermediary nodes.
	public static ImageIcon mSearchFileIcon = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/find-file.png"));

	/**
	 * Creates the visual search object - a tree - with the root being
	 * [TextEditor.GetResource("menu.search")].
	 */
	public SearchTree()
	{
		// Root node that will serve as 'search history' - multiple searches
		// saved.
		mRoot = new DefaultMutableTreeNode(TextEditor.GetResource("menu.search"));

		// The UI is the tree itself
		mTree = new ExtendedTree(mRoot);

		// Disable automatic selection of the nodes.
		((ExtendedTree) mTree).SetSelectOnExpansion(false);

		// Set a renderer for the visual items inside the panel
		mTree.setCellRenderer(new SearchTreeRenderer());

		// Simple tree setup.
		mTree.setRootVisible(false);
		// The root is hidden, so handles are needed to expand each top-level search.
		mTree.setShowsRootHandles(true);

		// Makes the tree pick up the renderer and settings set above.
		mTree.updateUI();
	}

	/**
	 * This method is called once we perform new search. Adds the root result
	 * node of the search to the search tree.
	 * 
	 * @param theNode The root search node.
	 */
	public boolean AddSearch(DefaultMutableTreeNode theNode)
	{
		if (mTree == null)
			return false;

		// A search without results is not added.
		if (theNode.isLeaf())
			return false;

		// We want all search results grouped together in the same parent.
		mRoot.add(theNode);

		// Notify the tree. The root was a leaf when the tree was built, so it is not expanded
		// until a structure change on the model expands it.
		((DefaultTreeModel) mTree.getModel()).reload();

		// Expand the newly added tree that we just added.
		mTree.expandRow(mTree.getRowCount() - 1);

		// The new search is a direct child of the hidden root and is added collapsed after all
		// earlier rows, so the last row is that search.
		return true;
	}

	/**
	 * Removes all search results from the tree by clearing the root of all added
	 * children.
	 */
	public void RemoveAll()
	{
		if (mTree == null)
			return;

		// Children are changed on the node rather than through the tree model, so no model event
		// is fired. updateUI makes the tree show the change.
		mRoot.removeAllChildren();
		mTree.updateUI();
	}

	/**
	 * Adds a tree selection listener to the TextEditor search tree.
	 * 
	 * @param tsl The tree selection listener being added.
	 */
	public void AddTreeSelectionListener(TreeSelectionListener tsl)
	{
		if (mTree == null)
			return;

		mTree.addTreeSelectionListener(tsl);
	}

	/**
	 * Expands all visual items in the TextEditor search tree.
	 */
	public void ExpandAll()
	{
		UIUtils.expandAll(mTree, true);
	}

	/**
	 * Collapses all visual items in the TextEditor search tree.
	 */
	public void CollapseAll()
	{
		UIUtils.expandAll(mTree, false);
	}

	/**
	 * Gives the tree used in this search tree. This TextEditor tree is used to
	 * display all the Search results.
	 * 
	 * @return The tree visual representation of the search tree.
	 */
	public JTree GetTree()
	{
		return mTree;
	}

	/**
	 * A custom renderer that shows a different icon for folder, file and found
	 * element nodes.
	 */
	private class SearchTreeRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * Set the icon depending on the type of the node.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
		        boolean leaf, int row, boolean hasFocus)
		{
			Component result = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// The folder icon is the default, so FindInPath, SearchAndReplaceInFile and the root
			// all get it. The checks below override it for file and match nodes.
			setIcon(mSearchFolderIcon);

			if (value instanceof FindInFile)
				setIcon(mSearchFileIcon);

			if (value instanceof FoundElementNode)
				setIcon(mSearchElementIcon);

			return result;
		}
	}
}

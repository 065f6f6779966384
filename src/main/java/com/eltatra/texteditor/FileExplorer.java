/*
 * Side panel with a tree of folders, meant to be browsed one directory at a time. The root
 * "Computer" holds the sorted filesystem roots. A folder's subfolders are listed lazily the first
 * time it is selected, and each selection passes the folder to the owning TextEditor. A
 * right-click "Refresh" rebuilds the selected node's children. SaveExpandedPaths and
 * LoadExpandedPaths keep expanded rows in a preference as row indices.
 */
package com.eltatra.texteditor;

import com.eltatra.ui.ExtendedTree;
import com.eltatra.utils.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FileExplorer extends JPanel
{
	JTree Explorer;     
	public static Icon mFolder;
	public static Icon mComputer;
	TextEditor owner;
	
	int k=0;
	
	private static final String kExpandedStr = "FileExplorer.ExpandedPaths";
		
	/**
	 * Runs once from the static block. mComputer is null, so nodes that are not FileNodes, i.e.
	 * the "Computer" root, are drawn without an icon.
	 */
	private static void InitializeIcons()
	{
		URL url = ClassLoader.getSystemResource("com/eltatra/imgs/folder.png");
		mFolder = new ImageIcon(url);
		mComputer = null;
	}
	
	public JTree GetTree()
	{
		return Explorer;
	}
	
	static {
		InitializeIcons();
	};
	
	public String getFileName()
	{
		return null;
	}
	
	/**
	 * Reason 1 leaves the node as it is. Any other value clears the children and re-adds only
	 * direct subdirectories, in listFiles order and unsorted. A non-directory, or one whose
	 * listing returns null, ends with no children.
	 */
	public void refreshNode(DefaultMutableTreeNode node, File f, int reason)
	{
		if (reason == 1)
			return;
		
		node.removeAllChildren();
		
		if (!f.isDirectory())
			return;
		
		File[] fList = f.listFiles();
		if (fList == null)
			return;
		for(int i = 0; i < fList.length; i++)
			if(fList[i].isDirectory())
				node.add(new FileNode(fList[i]));
	}	

	public FileExplorer(TextEditor owner)
	{
		this.owner = owner;
		File[] fList = File.listRoots();
		
		Vector<File> vec = new Vector<File>();
		for (int i = 0; i < fList.length; i++)
			vec.addElement(fList[i]);
		Collections.sort(vec);
		
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Computer");

		for (int i = 0; i < vec.size(); i++)
			top.add(new FileNode(vec.elementAt(i)));

		Explorer = new ExtendedTree(top);
		Explorer.addMouseListener(new MousePopupListener());
		Explorer.addTreeSelectionListener(new TreeSel());
		Explorer.setCellRenderer(new TreeRenderer());

		JScrollPane scrollTree = new JScrollPane(Explorer);
		scrollTree.setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
		add(scrollTree, BorderLayout.CENTER);
	}

	/**
	 * Stores visible row indices rather than paths, e.g. "0;2;5;" when rows 0, 2 and 5 are
	 * expanded.
	 */
	public void SaveExpandedPaths()
	{
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < Explorer.getRowCount(); i++)
			if(Explorer.isExpanded(i))
			{
				sb.append(i);
				sb.append(";");
			}
		
		TextEditor.SetPreference(kExpandedStr, sb.toString());
	}
	
	/**
	 * Replays the indices in ascending order, so each earlier expansion inserts rows just as it
	 * did when they were saved. Selecting a row first fires TreeSel, which fills in the subfolders
	 * so that expandRow has children to show. Entries that cannot be parsed are skipped.
	 */
	public void LoadExpandedPaths()
	{
		String v = TextEditor.GetPreference(kExpandedStr, null);
		if(v == null) return;
		
		String[] rows = v.split(";");
		if(rows == null || rows.length == 0) return;
		
		for(int i = 0; i < rows.length; i++)
		{
			try
			{
				int row = Integer.parseInt(rows[i]);
				Explorer.getSelectionModel().setSelectionPath(Explorer.getPathForRow(row));
				Explorer.expandRow(row);
			}
			catch(Exception ex)  { }
		}
	}
	
	/**
	 * Both press and release are checked because which event is the popup trigger varies by
	 * platform.
	 */
	class MousePopupListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			if (!e.isPopupTrigger()) return;
			ShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			if (!e.isPopupTrigger()) return;
			ShowPopup(e);
		}

		private void ShowPopup(final MouseEvent e)
		{
			JPopupMenu popup = new JPopupMenu();
			JMenuItem menuItem = new JMenuItem("Refresh");
			menuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					// Refresh acts on the current selection, not the node under the mouse, and
					// does nothing when nothing is selected.
					JTree tree = (JTree) e.getSource();
					TreePath tp = tree.getSelectionPath();
					if(tp == null) return;
					
					Object node = tp.getLastPathComponent();
					if (node instanceof FileNode)
					{
						FileNode currentNode = (FileNode) node;
						DefaultTreeModel m = (DefaultTreeModel)Explorer.getModel();
						// Reason 2 forces a rebuild. reload then tells the model that this subtree
						// changed.
						refreshNode(currentNode, currentNode.getFile(), 2);
						m.reload(currentNode);
						tree.treeDidChange();
						tree.revalidate();
					}
				}
			});
			popup.add(menuItem);
			
			popup.show(e.getComponent(), e.getX(), e.getY());
		}		
	}
	
	/**
	 * On each selection the owner's directory is set first. Subfolders are then added, sorted,
	 * only if the node has no children yet, so later selections do not list the disk again. A null
	 * listing throws, and the exception is caught and logged.
	 */
	class TreeSel implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			JTree tree = (JTree) e.getSource();
			FileNode currentNode = null;
			
			try
			{
				if (tree.getLastSelectedPathComponent() == null || 
					!(tree.getLastSelectedPathComponent() instanceof FileNode))
					return;
		
				currentNode = (FileNode) tree.getLastSelectedPathComponent();
				if (currentNode == null) return;
				if (currentNode.getFile() == null)
					return;
				
				owner.SetDirectory(currentNode.getFile());
				
				// Only populate the node's subfolders if it has none yet
				if (currentNode.children().hasMoreElements()) return;
									
				File[] fList = currentNode.getFile().listFiles();
				Vector<File> vec = new Vector<File>();
				for (int i = 0; i < fList.length; i++)
					vec.addElement(fList[i]);
				Collections.sort(vec);
				
				for (int i = 0; i < vec.size(); i++)
				{
					File ff = vec.elementAt(i);
					if (ff.isDirectory())
						currentNode.add(new FileNode(ff));
				}
			} catch (Exception ex)
			{
				Logger.Log("TreeSelectionListener", getClass(), ex);
			}
		}
	}
	
	class TreeRenderer extends DefaultTreeCellRenderer
	{
		public TreeRenderer()
		{
			super();
		}
		
		public Component getTreeCellRendererComponent(JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf, int row,
			boolean hasFocus)
		{
			Object node = value;
			
			// The default renderer builds the label; the icon is then swapped: folder icon for
			// FileNodes, mComputer (null) for anything else.
			Component c = super.getTreeCellRendererComponent(
				tree, value, sel,
				expanded, leaf, row,
				hasFocus);
			
			if(!(node instanceof FileNode))
				super.setIcon(mComputer);
			else
				super.setIcon(mFolder);
				
			return c;
		}
	}
}

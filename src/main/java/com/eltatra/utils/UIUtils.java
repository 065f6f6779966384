package com.eltatra.utils;

import com.eltatra.swing.TableHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The Swing utility class
 */
public class UIUtils
{
	/**
	 * This method expands a JTree
	 * @param tree the tree to expand
	 * @param expand a boolean flag to either expand or not
	 */
	public static void expandAll(JTree tree, boolean expand)
	{
		// The model's root must be a TreeNode, or this cast throws ClassCastException.
		TreeNode root = (TreeNode)tree.getModel().getRoot();
		UIUtils.expandAll(tree, new TreePath(root), expand);
	}


	/**
	 * This method expands a JTree
	 * @param tree the tree to expand
	 * @param parent an this parent to look for
	 * @param expand a boolean flag to either expand or not
	 */
	private static void expandAll(JTree tree, TreePath parent, boolean expand)
	{
		TreeNode node = (TreeNode)parent.getLastPathComponent();

		// Children are handled before the node itself. On collapse this closes every nested path,
		// not just the ones hidden under a collapsed parent.
		if(node.getChildCount() >= 0)
		{
			for(Enumeration enum2 = node.children(); enum2.hasMoreElements(); )
			{
				TreeNode n = (TreeNode)enum2.nextElement();
				TreePath path = parent.pathByAddingChild(n);

				UIUtils.expandAll(tree, path, expand);
			}
		}

		if(expand)
		{
			// Expanding a leaf path has no effect, so leaves are harmless here.
			tree.expandPath(parent);
		}
		else
		{
			// the root is never collapsed
			if(parent.getParentPath() != null)
				tree.collapsePath(parent);
		}
	}


	/**
	 * Get a simple panel that lists a jlits, on the right side it has 2 jbuttons that are responsible for adding/removing jlist items
	 * @param list the list we wanta panel for
	 * @param button1 a button to add items
	 * @param button2 a button to remove items
	 * @param add the add items listener that is registered with the first button
	 * @param del the remove items listener that is registered with the second button
	 * @param title the title of the panel, or null for no titled border
	 * @return a ui panel with a list that is on the left and the buttons on the right
	 */
	public static JPanel GetAddRemoveListPanel(JList list, JButton button1, JButton button2, ActionListener add, ActionListener del, String title)
	{
		JPanel p = new JPanel(new BorderLayout());
		// Two rows with a 5-pixel gap. Placing the panel in NORTH keeps the buttons at their
		// preferred height instead of stretching them to the list's height.
		JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 0, 5));

		// Listeners are added on every call, so passing the same buttons twice registers each
		// listener twice.
		button1.addActionListener(add);
		buttonPanel.add(button1);
		button2.addActionListener(del);
		buttonPanel.add(button2);

		JPanel fPanel = new JPanel(new BorderLayout());
		fPanel.add(buttonPanel, BorderLayout.NORTH);

		// The list sits in CENTER, so it takes all the space the buttons leave.
		p.add(new JScrollPane(list), BorderLayout.CENTER);
		p.add(fPanel, BorderLayout.EAST);

		if(title != null)
		{
			p.setBorder(BorderFactory.createTitledBorder(title));
		}

		return p;
	}


	/**
	 * Run the code on the event dispatch thread, directly if already on it
	 *
	 * @param runnable the user runnable code
	 */
	public static void invoke(Runnable runnable)
	{
		// On the event thread the runnable finishes before this returns. From any other thread it
		// is queued and this returns at once.
		if (EventQueue.isDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}


	/**
	 * Utility methjod to setup genreic parameters once a jTable has been contructed
	 * @param table the table we want to config
	 */
	public static void SetupJTable(JTable table)
	{
		table.getTableHeader().setDefaultRenderer(new TableHeaderRenderer());
		// Column headers cannot be dragged to reorder columns.
		table.getTableHeader().setReorderingAllowed(false);
	}


	/**
	 * Turns on text antialiasing for what is painted next with this graphics context
	 * @param g the graphics of the component being painted
	 */
	public static void SetupAntialias(Graphics g)
	{
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}
}

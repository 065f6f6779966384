/*
 * Tree that selects the node being expanded or collapsed, unless this is turned off, and paints
 * with UIUtils.SetupAntialias applied. Every constructor registers one TreeExpand listener. That
 * listener reads the outer mSelectOnExpansion flag on each event, so SetSelectOnExpansion takes
 * effect from the next expansion or collapse.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class AAJTree extends JTree{
    /**
     * On by default; it is read by TreeExpand, not by the tree itself.
     */
    private boolean mSelectOnExpansion = true;

    public AAJTree(Hashtable value) {
        super(value);
        addListener();
    }

    public AAJTree(Object[] value) {
        super(value);
        addListener();
    }

    public AAJTree() {
        super();
        addListener();
    }

    public AAJTree(Vector value) {
        super(value);
        addListener();
    }

    public AAJTree(TreeNode root) {
        super(root);
        addListener();
    }

    public AAJTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        addListener();
    }

    public AAJTree(TreeModel newModel) {
        super(newModel);
        addListener();
    }

    @Override
    public void paint(Graphics g) {
        UIUtils.SetupAntialias(g);
        // Exceptions thrown while painting are dropped with no repaint, so the tree may stay
        // partly drawn until something else repaints it.
        try {
            super.paint(g);
        }
        catch(Exception e)
        {

        }
    }

    private void addListener()
    {
        addTreeExpansionListener(new TreeExpand(this));
    }

    public void SetSelectOnExpansion(boolean bValue)
    {
        mSelectOnExpansion = bValue;
    }

    /**
     * Inner, not static, so it sees mSelectOnExpansion of the tree that created it; mTree is that
     * same tree.
     */
    class TreeExpand implements TreeExpansionListener {

        private JTree mTree;
        public TreeExpand(JTree tree)
        {
            mTree = tree;
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            if(mSelectOnExpansion) {
                mTree.setSelectionPath(event.getPath());
            }
        }


        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            if(mSelectOnExpansion) {
                mTree.setSelectionPath(event.getPath());
            }
        }
    }
}

/*
 * Exposes a Scope hierarchy as a Swing tree model for an outline view. The constructor sorts the
 * whole hierarchy in place once with ScopeComparator. After that, every getChild, getChildCount,
 * isLeaf and getIndexOfChild call rebuilds the child list by filtering a scope's items. Listeners
 * are kept in this class's own table, not the superclass's list. refreshTree fires a structure
 * change to them, saving the tree's expanded paths first and reapplying them afterwards.
 */
package com.eltatra.parsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ScopeTreeModel extends DefaultTreeModel
{
    private Scope mRootScope;
    /**
     * The table is keyed by the listener itself, so adding the same listener twice registers it
     * only once.
     */
    protected Hashtable mListeners;
    /**
     * One empty list is shared by every childless node, so callers must not modify the list they
     * get back.
     */
    private final ArrayList emptyList;
    
    public ScopeTreeModel(Scope rootScope)
    {
        // The superclass root stays null because getRoot is overridden to answer from mRootScope.
        super(null);
        mListeners = new Hashtable();
        emptyList = new ArrayList();
        this.mRootScope = rootScope;
        // Sorting happens only here. Items added to the scopes later are not re-sorted.
        SortScope(mRootScope);
    }
    
    public void addTreeModelListener(TreeModelListener listener)
    {
        mListeners.put(listener, listener);
    }
    
    
    public void removeTreeModelListener(TreeModelListener listener)
    {
        mListeners.remove(listener);
    }
    
    
    public void refreshTree(JTree tree)
    {
        Object root = getRoot();
        if (root == null)
        {
            return;
        }
        
        Vector     vExpandedNodes = new Vector();
        // Expanded paths are recorded before the event because a structure change on the root
        // collapses the tree. They are expanded again afterwards.
        int count = tree.getRowCount();
        for (int i = 0; i < count; i++)
        {
            if (tree.isExpanded(tree.getPathForRow(i)))
            {
                vExpandedNodes.addElement(tree.getPathForRow(i));
            }
        }
        
        fireRootChanged(root);
        
        count = vExpandedNodes.size();
        for (int i = 0; i < count; i++)
        {
            tree.expandPath((TreePath)vExpandedNodes.elementAt(i));
        }
        
        tree.revalidate();
        tree.repaint();
    }
    
    public void fireRootChanged(Object root)
    {
        try
        {
            
            Enumeration   enumeration = mListeners.elements();
            // Null child indices and null children signal that the entire subtree under the root
            // changed.
            TreeModelEvent event      = new TreeModelEvent(this, new TreePath(root), null, null);
            
            while(enumeration.hasMoreElements())
            {
                TreeModelListener treeModelListener = (TreeModelListener)(enumeration.nextElement());
                treeModelListener.treeStructureChanged(event);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    
    public Object getRoot()
    {
        // With no root scope the tree shows a single "-" string node, which has no children
        // because it is not a Scope.
        return mRootScope != null?(Object)mRootScope:"-";
    }
    
    protected ArrayList getChildren(Object parent)
    {
        final ArrayList children;
        if(!(parent instanceof Scope))
        {
            return emptyList;
        }
        
        Scope aSTree = (Scope) parent;
        
        // Only class scopes and the root scope expose children. A method scope shows as a leaf
        // even if it holds items.
        if(aSTree.getScopeKind() == null || aSTree.getScopeKind().indexOf("class") < 0)
        {
            if(aSTree != mRootScope)
            {            
                return emptyList;
            }
        }
        
        children = new ArrayList();
        for(int i = 0; i < aSTree.size(); i++)
        {
            Object node = aSTree.elementAt(i);
            // A scope with no parent scope keeps only its nested Scope items, which hides its
            // member rows. Any scope with a parent lists all of its items.
            if(aSTree.getParentScope() != null || node instanceof Scope)
            {
                children.add(node);
            }
        }
        
        return children;
    }
    
    public Object getChild(Object parent, int index)
    {
        // The list is rebuilt on each call. An index outside its size throws
        // IndexOutOfBoundsException.
        return getChildren(parent).get(index);
    }
    
    public int getChildCount(Object parent)
    {
        return getChildren(parent).size();
    }
    
    public boolean isLeaf(Object node)
    {
        return getChildren(node).size() < 1;
    }
    
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }
    
    public int getIndexOfChild(Object parent, Object child)
    {
        // Returns -1 when the child is not found among the filtered children.
        return getChildren(parent).indexOf(child);
    }
    
    //Helper methods
    private void SortScope(Scope scope)
    {
        // Each scope's own item vector is reordered in place. The recursion into nested scopes
        // orders every level of the tree.
        Collections.sort(scope.mItems, new ScopeComparator());
        for(int i = 0; i < scope.mItems.size(); i++)
        {
            if(scope.mItems.elementAt(i) instanceof Scope)
            {
                SortScope((Scope)scope.mItems.elementAt(i));
            }
        }
    }
    
    class ScopeComparator implements Comparator
    {
        
        public ScopeComparator()
        {
            
        }
        
        /**
         * Null arguments and kindless scopes compare as equal. Class scopes precede other scopes,
         * and names within each group compare case-insensitively. Scopes precede non-Scope items,
         * which are ordered by name ignoring case.
         */
        public int compare(Object obj1, Object obj2)
        {
            int order = 0;
            
            if((obj1 == null) || (obj2 == null))
            {
                order = 0;
            }
            else if((obj1 instanceof Scope) && (obj2 instanceof Scope))
            {
                Scope o1 = (Scope)obj1;
                Scope o2 = (Scope)obj2;
                
                if((o1.getScopeKind() == null) || (o2.getScopeKind() == null))
                {
                    order = 0;
                }
                else if((o1.getScopeKind().indexOf("class") != -1) && (o2.getScopeKind().indexOf("class") != -1))
                {
                    order = (o1.getScopeName().compareToIgnoreCase(o2.getScopeName()));
                }
                else if(o1.getScopeKind().indexOf("class") != -1)
                {
                    order = -1;
                }
                else if(o2.getScopeKind().indexOf("class") != -1)
                {
                    order = 1;
                }
                else
                {
                    order = (o1.getScopeName().compareToIgnoreCase(o2.getScopeName()));
                }
            }
            else if(obj1 instanceof Scope)
            {
                order = -1;
            }
            else if(obj2 instanceof Scope)
            {
                order = +1;
            }
            else
            {
                // Member rows are {modifiers, name, line, type}.
                order = ((String[])obj1)[1].compareToIgnoreCase(((String[])obj2)[1]);
            }
            
            return order;
        }
    }
}

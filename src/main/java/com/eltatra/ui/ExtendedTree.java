package com.eltatra.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Esta clase extiende al JTree de modo que cada vez que se expande o colapsa un nodo, ese nodo queda
 * seleccionado.
 * 
 */
public class ExtendedTree extends JTree
{
 /**
  * Defaults to true, so a new tree selects nodes on expand and collapse.
  */
 private boolean mSelectOnExpansion = true;
 
 public ExtendedTree(Hashtable value)
 {
  super(value);
  addListener();
 }
 
 public ExtendedTree(Object[] value)
 {
  super(value);
  addListener();  
 }
 
 public ExtendedTree()
 {
  super();
  addListener();  
 }
 
 public ExtendedTree(Vector value)
 {
  super(value);
  addListener();  
 }
 
 public ExtendedTree(TreeNode root)
 {
  super(root);
  addListener();  
 }
 
 public ExtendedTree(TreeNode root, boolean asksAllowsChildren)
 {
  super(root, asksAllowsChildren);
  addListener();  
 }
 
 public ExtendedTree(TreeModel newModel)
 {
  super(newModel);
  addListener();  
 }
 
 private void addListener()
 {
  // Every constructor calls this. A new constructor must call it too, or expansion will not change
  // the selection.
  this.addTreeExpansionListener(new TreeExpand(this));
 }
 
 /**
  * Permite indicar si al expandir un nodo lo selecciono de esa misma forma. Por defecto es true. 
  * @param select
  */
 public void SetSelectOnExpansion(boolean select)
 {
  mSelectOnExpansion = select;
 }
 
 class TreeExpand implements TreeExpansionListener
 {
  private JTree mTree;
  
  public TreeExpand(JTree tree)
  {
   mTree = tree;  
  }
  
  public void treeExpanded(TreeExpansionEvent event)
  {   
   // The flag is read when each event fires, so SetSelectOnExpansion takes effect immediately.
   // Collapsing selects the node in the same way.
   if(mSelectOnExpansion)
   {
    mTree.setSelectionPath(event.getPath());
   }
  }
  public void treeCollapsed(TreeExpansionEvent event)
  {   
   if(mSelectOnExpansion)
   {
    mTree.setSelectionPath(event.getPath());
   }
  }
  
 }
}

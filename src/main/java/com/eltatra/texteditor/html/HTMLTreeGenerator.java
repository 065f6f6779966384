/*
 * Prints an HTMLNode tree to standard output: each node's name, then each child's class and text,
 * recursing depth-first into child nodes.
 */
package com.eltatra.texteditor.html;

import cvu.html.HTMLNode;

import java.util.Enumeration;

/**
 * Utility functions class
 */
public class HTMLTreeGenerator
{
  public static void displayChilds(Object parentNode) {
    // Also stops on plain text children, which ends the recursion.
    if(!(parentNode instanceof HTMLNode) || parentNode==null) return;
    HTMLNode parent = (HTMLNode)parentNode;
    System.out.println("NODE NAME:"+parent.getName());
    Enumeration childs = parent.getChildren();
    if(childs == null) return;
    while(childs.hasMoreElements()) {
      Object obj = childs.nextElement();
      System.out.println("Class:"+obj.getClass()+" Value:"+obj.toString());
      displayChilds(obj);
    }
  }
}

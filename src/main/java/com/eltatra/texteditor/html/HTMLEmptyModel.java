/*
 * A placeholder tree model whose root, named "Document", holds one "Parsing..." child; the JTree
 * methods read HTMLElement children vectors directly instead of the DefaultMutableTreeNode copy.
 * HTMLElement mirrors an HTMLNode tree. The static ParseRoot and RecurseElement give each element
 * a caret offset by finding its signature in the text, in order. They share the static
 * mCurrentPosition, so ParseRoot must reset it before each pass.
 */
package com.eltatra.texteditor.html;

import cvu.html.HTMLNode;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class HTMLEmptyModel extends DefaultTreeModel {

    /**
     * Tree node copied recursively from an HTMLNode; a child that is not an HTMLNode becomes a
     * leaf named by its text, and whitespace-only text is dropped.
     */
    public static class HTMLElement {

        public String name;
        public Vector  children;
        public String         signature;
        public int mCaretPos = -1;
        public int mType = -1;

        public HTMLElement(HTMLNode node) {
            
            name = node.getName();

            children = new Vector();

            signature = node.signature;

            Enumeration e = node.getChildren();

            if (e == null) {
                return;
            }

            while (e.hasMoreElements()) {
                Object obj = e.nextElement();

                if (obj instanceof HTMLNode) {
                    int n = 0;

                    if (name != null) {
                        n += name.length();
                    }

                    children.add(new HTMLElement((HTMLNode) obj));
                } else {
                    String text = obj.toString();

                    if (text.trim().length() > 0) {
                        children.add(new HTMLElement(text));
                    }
                }
            }
        }

        /**
         * Leaves children and signature null, so the element is a leaf and toString returns the
         * name.
         */
        public HTMLElement(String name) {
            this.name = name;
        }

        public String toString() {
            return toString(true);
        }

        /**
         * Elements named "html" in any case show their name, and so do elements with a blank
         * signature; otherwise the signature is shown, and with cut a 40-char signature becomes
         * its first 30 chars plus "...".
         */
        public String toString(boolean cut) {
            
            if (name.toLowerCase().equals("html")) {
                return name;
            }

            if ((signature == null) || (signature.trim().length() == 0)) {
                return name;
            }

            if ((signature.length() > 31) && cut) {
                return signature.substring(0, 30) + "...";
            }

            return signature;
        }
    }
    private HTMLElement mRoot = new HTMLElement("Document");
    
    /**
     * Static, so every model and parse pass shares it; it holds the absolute offset of the text
     * already consumed.
     */
    public static int mCurrentPosition = 0;

    public HTMLEmptyModel() {

        super(null);

        if (mRoot.name == null) {
            mRoot.name = "HTML Document";
        }

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(mRoot);
        mRoot.children = new Vector();
        mRoot.children.add(new HTMLElement("Parsing..."));
        CreateRoot(rootNode, mRoot.children);
        // getRoot is overridden to return mRoot, so the tree is read through the HTMLElement
        // methods below, not through this node.
        setRoot(rootNode);
    }

    private void CreateRoot(DefaultMutableTreeNode root, Vector childs) {
        if (childs == null) {
            return;
        }

        Enumeration e = childs.elements();

        while (e.hasMoreElements()) {
            HTMLElement element = (HTMLElement) e.nextElement();

            if (element == null) {
                continue;
            }

            root.add(new DefaultMutableTreeNode(element.name));
            CreateRoot(new DefaultMutableTreeNode(element.name), element.children);
        }
    }

    /**
     * Returns the HTMLElement itself; the methods below all cast their argument to HTMLElement.
     */
    public Object getRoot() {
        return mRoot;
    }

    public int getChildCount(Object o) {
        if (o == null) {
            return 0;
        }

        HTMLElement element = (HTMLElement) o;

        if (element.children == null) {
            return 0;

        }

        return element.children.size();
    }

    public boolean isLeaf(Object o) {
        HTMLElement element = (HTMLElement) o;

        if ((element.children == null) || (element.children.size() == 0)) {
            return true;

        }

        return false;
    }

    /**
     * Only the upper bound is checked, and an index at or past the size yields null.
     */
    public Object getChild(Object o, int n) {
        
        if (o == null) {
            return null;
        }

        HTMLElement element = (HTMLElement) o;

        if ((element.children != null) && (n < element.children.size())) {
            return element.children.elementAt(n);

        }

        return null;
    }

    public int getIndexOfChild(Object o, Object o1) {
        return ((HTMLElement) o).children.indexOf(o1);
    }

    public static void ParseRoot(HTMLElement root, String text) throws Exception {
        mCurrentPosition = 0;
        RecurseElement(root, text);
    }

    /**
     * Pre-order walk where each search starts after the previous match, so repeated signatures map
     * to successive occurrences. Example: signature "<p>" in "ab<p>cd" with offset 0 gives caret
     * 2, remaining text "cd", offset 5.
     */
    public static String RecurseElement(HTMLElement element, String restOfText) throws Exception {
        if (element.signature == null) {
            element.mCaretPos = -1;
        } else {
            int pos = restOfText.indexOf(element.signature);
            restOfText = restOfText.substring(pos + element.signature.length());
            element.mCaretPos = pos + mCurrentPosition;
            mCurrentPosition += pos + element.signature.length();
        }

        if (element.children == null) {
            
            if (restOfText == null) {
                restOfText = "";
            }

            return restOfText;
        }

        Enumeration e = element.children.elements();

        while (e.hasMoreElements()) {
            HTMLElement child = (HTMLElement) e.nextElement();
            // Each child consumes text in turn, and the last remainder is passed back up to the
            // parent's caller.
            restOfText = RecurseElement(child, restOfText);
        }

        return restOfText;
    }

    /**
     * Returns -1 for null, and also for elements without a signature, which RecurseElement sets to
     * -1.
     */
    public static int GetIndexFromHTMLElement(Object obj) {
        
        HTMLElement element = (HTMLElement) obj;

        if (element == null) {
            return -1;
        }

        return element.mCaretPos;
    }
}

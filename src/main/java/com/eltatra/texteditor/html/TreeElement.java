package com.eltatra.texteditor.html;

import cvu.html.HTMLNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents an element found in an a html/xml file
 */
public class TreeElement
{

  /** Name of the object */
  public String name;
  /** Here we store the children of the object */
  public Vector children;
  /** The signature of the object */
  public String signature;
  /** Caret position of the object */ 
  public int mCaretPos = -1;
  /**
   * Line and column, -1 when unknown. GetIndexFromHTMLElement uses them only when mCaretPos is -1.
   */
  public int mLine = -1;
  public int mColumn = -1;
  /**
   * -1 by default. Group nodes use 0, and type 3 sorts last in the JavaScript outline.
   */
  public int mType=-1;
  public TreeElement mParent;

  /**
   * Constructor for the TreeElement object
   *
   * @param node Node to be converted into this object
   */
  public TreeElement(final HTMLNode node)
  {
    // Text children that are only whitespace are dropped. Other text becomes a leaf named by the
    // text, with no children vector.
    super();
    name = node.getName();
    children = new Vector();
    signature = node.signature;
    Enumeration e = node.getChildren();

    if (e == null)
    {
      return;
    }

    while (e.hasMoreElements())
    {
      Object obj = e.nextElement();

      if (obj instanceof HTMLNode)
      {
        int n = 0;

        if (name != null)
        {
          n += name.length();
        }

        children.add(new TreeElement((HTMLNode) obj));
      }
      else
      {
        String text = obj.toString();

        if (text.trim().length() > 0)
        {
          children.add(new TreeElement(text));
        }
      }
    }
  }

  /**
   * Constructor for the TreeElement object
   *
   * @param name Name of the object
   */
  public TreeElement(final String name)
  {
    this.name = name;
  }

  /**
   * This method overrides the original toString method.
   *
   * @return the display text, shortened if long
   */
  public String toString()
  {
    return toString(true);
  }

  /**
   * Returns the display text of the element.
   *
   * @param cut whether a long signature is shortened
   * @return the display text
   */
  public String toString(boolean cut)
  {
    if (name.toLowerCase().equals("html"))
    {
      return name;
    }

    if ((signature == null) || (signature.trim().length() == 0))
    {
      return name;
    }

    // A signature over 31 characters is cut when asked, so 40 characters show as the first 30 plus
    // "...".
    if ((signature.length() > 31) && cut)
    {
      return signature.substring(0, 30) + "...";
    }

    return signature;
  }
}

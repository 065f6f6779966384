/*
 * Tag designer for a plain tag, given a display name, an icon path and a tag name. It always
 * offers the same seven property names, each with a null value, and reports itself as not a single
 * tag.
 */
package com.eltatra.ui;

public class SimpleTagDesigner extends AbstractTagDesigner
{
  private String mTagName;
  private String mDisplay;
  private String mIconPath;

  private static final String[] kProps =
    new String[] {"ID", "Class", "OnMouseOver", "OnMouseOut", "OnClick",
      "OnDblClick", "OnMouseDown"};
  
  /**
   * Index-aligned with kProps: entry i is the value for property i, and all seven are null.
   */
  private static final Object[] kPropsV =
    new Object[] {null, null, null, null, null, null, null};
  
  
  public SimpleTagDesigner(String display, String iconPath, String tagName)
  {
    super();
    setTitle(display);
    mTagName = tagName;
    mIconPath = iconPath;
    mDisplay = display;
  }
  
  public String GetDisplayString()
  {
    return mDisplay;
  }
  
  public String GetIconPath()
  {
    return mIconPath;
  }

  public String[] GetProperties() { return kProps; }
  public Object[] GetPropertiesValues() { return kPropsV; }
  /**
   * Lowercased on each call, so "DIV" yields "div". A null tag name throws NullPointerException
   * here.
   */
  public String GetTag() { return mTagName.toLowerCase(); }
  public boolean IsSingleTag() { return false; }
}

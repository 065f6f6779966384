package com.eltatra.ui;

/**
 * Tag designer for differents kind of input types (checkboxes radios, etc).
 * The input has type and as each input type has different properties, those must be handled primaly here to avoid
 * writing code for particular input types
 *   
 */
public class InputTagDesigner extends AbstractTagDesigner
{
  private String mIconPath;
  private String mDisplay;
  private String mType;
  /**
   * These arrays are shared static instances returned as-is by the getters. They must stay the
   * same length, one value per property.
   */
  private static final String[] kProps = new String[]{"ID", "Class", "Name", "Value", "OnMouseOver","OnMouseOut", "OnClick", "OnDblClick", "OnMouseDown"};
  private static final Object[] kPropsV = new Object[]{null, null, null, null, null, null, null, null, null};    
  
  public InputTagDesigner(String display, String iconPath, String type)
  {
    super();
    // The display string is also used as the title.
    this.setTitle(display);
    mIconPath = iconPath;
    mDisplay = display;
    mType = type;
  }

  public String GetDisplayString()
  {
    return mDisplay;
  }

  public String GetIconPath()
  {
    return mIconPath;
  }

  public String[] GetProperties()
  {          
    return kProps;
  }

  public Object[] GetPropertiesValues()
  {
    return kPropsV;
  }

  public String GetTag()
  {
    return "input";
  }
  
  public String GetGeneratedTag()
  {
    StringBuffer sb = new StringBuffer();      
    sb.append("<input type=\"");
    sb.append(mType).append("\"");
    String[] prop = GetProperties();
    for(int i = 0; i < prop.length; i++)
    {
      // mFieldsToTextFields must hold a text field for every property name, or get returns null
      // and this throws.
      String tc = mFieldsToTextFields.get(prop[i]).getText().trim();
      if(tc.length() > 0)
      {          
        // The attribute name is the lowercased property, so OnClick becomes onclick. With type
        // "text" and ID "q" the result is <input type="text" id="q"/>.
        sb.append(" " + prop[i].toLowerCase() + "=\"" + tc.replace("\"", "&quot;") + "\"");
      }
    }
    sb.append("/>");
    return sb.toString();
  }

  public boolean IsSingleTag()
  {
    return true;
  }
  
}

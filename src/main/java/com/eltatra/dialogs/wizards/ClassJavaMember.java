/*
 * A field description that also records whether accessors are wanted. It renders the same access
 * and modifier fields as list text, as a declaration, or as getter and setter source.
 */
package com.eltatra.dialogs.wizards;

public class ClassJavaMember extends JavaMember
{
  public boolean GenerateGetter;
  public boolean GenerateSetter;

  public ClassJavaMember (
     String name, 
     String type,
     String access,
     boolean isStatic, 
     boolean isFinal,
     boolean generateGetter,
     boolean generateSetter)
  {
    super (name, type, access, isStatic, isFinal);
    GenerateGetter = generateGetter;
    GenerateSetter = generateSetter;
  }
  
  /**
   * HTML text for a JList row: name count, type int, access private and static give
   * <html><b>count</b> : int : private static</html>.
   */
  public String toString ()
  {
    return "<html><b>" + Name + "</b> : " + Type + " : " + Access + 
    (IsStatic ? " static" : "") +
    (IsFinal ? " final" : "") +
    "</html>";
  }
  
  public String AsString ()
  {
    return (Access.equals("package") ? "" : Access) + 
    (IsStatic ? " static" : "") +
    (IsFinal ? " final" : "") +
      " " +
      Type +
      " " +
      Name;
  }
  
  /**
   * Example: count, int and private give private int getCount() {, then return count;, then },
   * each on its own line; the field's modifiers are copied onto the method.
   */
  public String Getter ()
  {
    return (Access.equals("package") ? "" : Access) + 
    (IsStatic ? " static" : "") +
    (IsFinal ? " final" : "") +
      " " +
      Type +
      " get" + GetUpperName () + "() {\n" +
      "return "+Name+";\n}\n";
  }
  
  /**
   * The parameter is a plus the capitalised name, so count gives setCount(int aCount) with the
   * body count = aCount;.
   */
  public String Setter ()
  {
    return (Access.equals("package") ? "" : Access) + 
    (IsStatic ? " static" : "") +
    (IsFinal ? " final" : "") +
      " void set" + GetUpperName () + "(" + Type +" a"+GetUpperName ()+") {\n" +
      Name+" = a"+GetUpperName ()+";\n}\n";
  }
  
  /**
   * Upper-cases only the first character; an empty name gives an empty string.
   */
  private String GetUpperName ()
  {
    StringBuffer buff = new StringBuffer ();
    for (int i = 0; i < Name.length(); i++)
    {
      if(i == 0)
        buff.append(Character.toUpperCase(Name.charAt(i)));
      else
        buff.append(Name.charAt(i));
    }
    return buff.toString();
  }
}

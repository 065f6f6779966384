/*
 * Holds one method parameter's name, type and final flag; toString gives the text the parameter
 * JList displays for each entry.
 */
package com.eltatra.dialogs.wizards;

public class JavaMethodParameter
{
  public String Name;
  public String Type;
  public boolean IsFinal;

  public JavaMethodParameter (String name, String type, boolean isFinal)
  {
    Name = name;
    Type = type;
    IsFinal = isFinal;
  }

  public String toString ()
  {
    return (IsFinal ? "final " : "") + " " + Type + " " + Name;
  }
}

/*
 * Plain data for a Java field: name, type, access text and the static and final flags, read by
 * subclasses when rendering.
 */
package com.eltatra.dialogs.wizards;

public class JavaMember
{
  public String Name;
  public String Type;
  public String Access;
  public boolean IsStatic;
  public boolean IsFinal;
  
  public JavaMember (
      String name, 
      String type,
      String access,
      boolean isStatic, 
      boolean isFinal)
  {
    Name = name;
    Type = type;
    Access = access;
    IsStatic = isStatic;
    IsFinal = isFinal;
  }
}

/*
 * Holds what the class dialog collected and turns it into Java source with AsString. Members and
 * Methods store the vectors passed in by reference. AsString walks the members twice: once for
 * declarations, once for accessors.
 */
package com.eltatra.dialogs.wizards;

import java.util.Vector;

public class JavaClass
{
  public String Name;
  public String Access;
  public String Package;
  public String Type;
  public boolean IsStatic;
  public boolean IsFinal;
  public String Impl;
  public String Ext;
  public boolean CreateNewFile;
  public Vector<ClassJavaMember> Members;
  public Vector<JavaMethod> Methods;
  
  public JavaClass (
      String name, 
      String access, 
      String Package, 
      String type,
      boolean isStatic, 
      boolean isFinal,
      boolean createNewFile,
      Vector<ClassJavaMember> members, 
      Vector<JavaMethod> methods,
      String impl,
      String ext)
  {
    Name = name;
    Access = access;
    this.Package = Package;
    Type = type;
    IsStatic = isStatic;
    IsFinal = isFinal;
    CreateNewFile = createNewFile;
    Members = members;
    Methods = methods;
    Impl = impl;
    Ext = ext;
  }
  
  /**
   * The Java source: package line, declaration, fields, then the getters and setters asked for and
   * the methods.
   */
  public String AsString ()
  {
    StringBuffer buff = new StringBuffer ();
    // An empty package omits the package line; Package, Access, Ext and Impl must be non-null
    // because length() is called on each.
    if(Package.length() > 0)
      buff.append("package " + Package + ";\n\n");
    // Example: access public, type class, name Foo, empty extends and implements Runnable give
    // public class Foo implements Runnable {, followed by a blank line.
    buff.append((Access.length() > 0 ? Access + " " : "") + (IsStatic ? "static " : "") +
        (IsFinal ? "final " : "") + Type + " " + Name +
        (Ext.length() > 0 ? " extends " + Ext : "") +
        (Impl.length() > 0 ? " implements " + Impl : "") + " {\n\n");
    // All declarations come first, so the accessors follow every field instead of being
    // interleaved with them.
    for (ClassJavaMember m : Members)
      buff.append(m.AsString() + ";\n");
    for (ClassJavaMember m : Members)
      buff.append((m.GenerateGetter ? "\n" + m.Getter() : "") + (m.GenerateSetter ? "\n" + m.Setter() : ""));
    for (JavaMethod m : Methods)
      buff.append("\n" + m.AsString());
    return buff.append("}\n").toString();
  }
}

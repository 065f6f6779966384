/*
 * Describes a method and renders it either as a signature for list display (toString) or as a
 * complete stub with a body (AsString), which builds on toString.
 */
package com.eltatra.dialogs.wizards;

import java.util.Vector;

public class JavaMethod
{
  public String Name;
  public String ReturnType;
  public String Access;
  public boolean IsStatic;
  public boolean IsFinal;
  public boolean IsAbstract;
  public Vector<JavaMethodParameter> Parameters;
  
  public JavaMethod (
      String name, 
      String returnType, 
      String access,
      boolean isStatic, 
      boolean isFinal,
      boolean isAbstract,
      Vector<JavaMethodParameter> params)
  {
    Name = name;
    ReturnType = returnType;
    Access = access;
    IsStatic = isStatic;
    IsFinal = isFinal;
    IsAbstract = isAbstract;
    Parameters = params;
  }
  
  public String toString ()
  {
    // Vector.toString gives [a, b] from each parameter's own toString; stripping the first and
    // last characters leaves a, b, and an empty vector gives an empty string.
    String params = Parameters.toString();
    params = params.substring (1, params.length()-1);
    
    // Modifiers come out in the order abstract, static, final; e.g. public, int and size with no
    // parameters give public int size().
    return (Access.equals("package") ? "" : Access)+
    " " +
      (IsAbstract ? "abstract " : "") +
      (IsStatic ? "static " : "") +
      (IsFinal ? "final " : "") +
      ReturnType +
      " " +
      Name +
      "(" +
      params +
      ")";
  }
  
  /**
   * An abstract method gets no body and a void method an empty one. Any other return type gets a
   * return of a default value, so the generated body compiles.
   */
  public String AsString ()
  {
    if(IsAbstract)
      return toString() + ";\n";
    if(ReturnType.equals("void"))
      return toString() + " {\n\n}\n";
    
    return 
    toString() + 
    " {\nreturn "+
    GetReturnObj () +
    ";\n}\n";
  }
  
  /**
   * Matches exact primitive names only; any other type, including boxed types or arrays such as
   * int[], returns null.
   */
  private String GetReturnObj ()
  {
    if(ReturnType.equals("boolean"))
      return "false";
    if(ReturnType.equals("int"))
      return "0";
    if(ReturnType.equals("long"))
      return "0L";
    if(ReturnType.equals("float"))
      return "(float)0";
    if(ReturnType.equals("double"))
      return "(double)0";
    if(ReturnType.equals("short"))
      return "(short)0";
    if(ReturnType.equals("byte"))
      return "(byte)0";
    if(ReturnType.equals("char"))
      return "(char)0";
    return "null";
  }
}

package com.eltatra.dialogs.wizards;

//This interface is implemented by code generators
public interface ICodeGenerator {

  //Shows the dialog and collects the user's input
  public void GetUserInput ();
  
  //Returns the generated code, returns null if not generated
  public String GetGeneratedCode ();
  
  //Returns the name that we want to the code to be saved by
  public String GetSaveFileName (String strGeneratedCode);
}

package com.eltatra.dialogs;

/**
* Defines an interface of components to be used in a Wizard
*/
public interface IWizardComponent
{
   //called when the wizard load the component
   public void Initialize();

   //called when the wizard finishes its execution
   public void Finish();
}

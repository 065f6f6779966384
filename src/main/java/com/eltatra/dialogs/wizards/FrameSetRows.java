/*
 * A wizard component whose Finish and Initialize overrides have empty bodies.
 */
package com.eltatra.dialogs.wizards;

import com.eltatra.dialogs.WizardComponent;

public class FrameSetRows extends WizardComponent
{

  public void Finish() {
  }

  public void Initialize() {
  }

}

/*
 * Base for dialog-driven code generators: it creates the shared OK and Cancel buttons and records
 * in mOkPressed which one closed the dialog. Subclasses must assign mWizard in their constructors
 * and place the buttons, and they supply Check, GetGeneratedCode and GetSaveFileName. GetUserInput
 * then shows the dialog, and OK only hides it once Check returns true.
 */
package com.eltatra.dialogs.wizards;

import com.eltatra.texteditor.TextEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public abstract class AbstractCodeGenerator implements ICodeGenerator{

  protected JDialog mWizard;
  protected JButton mOK;
  protected JButton mCancel;
  protected boolean mOkPressed = false;
  
  public AbstractCodeGenerator ()
  {
    mOK = new JButton("Ok");
    mCancel = new JButton("Cancel");
    mOK.addActionListener(
        new ActionListener () {
          public void actionPerformed(ActionEvent e) {
            // A false Check leaves the dialog open and mOkPressed unchanged, so the user can
            // correct the input.
            if(!Check())
              return;
            mOkPressed = true;
            mWizard.setVisible(false);
          }
        });
    mCancel.addActionListener(
        new ActionListener () {
          public void actionPerformed(ActionEvent e) {
            mOkPressed = false;
            mWizard.setVisible(false);
          }
        });
  }
  
  public void GetUserInput ()
  {
    mWizard.pack();
    mWizard.setLocationRelativeTo(TextEditor.GetInstance());
    // Both dialogs built by the subclasses are modal, so this call blocks until OK or Cancel hides
    // the dialog, and mOkPressed is already set when it returns.
    mWizard.setVisible(true);
  }
  
  public abstract boolean Check ();
}

/*
 * Builds a small modal dialog for one method parameter's name, type and final flag, and turns
 * these entries into a JavaMethodParameter. JavaMethodGenerator creates a fresh instance for each
 * added parameter, calls GetUserInput and then GetMethodParameter, which returns null unless the
 * inherited OK flag is set. Check refuses an empty name or type.
 */
package com.eltatra.dialogs.wizards;

import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JavaMethodParameterGenerator extends AbstractCodeGenerator
{
  private JTextField mName;
  private JTextField mType;
  private JCheckBox mIsFinal;

  public JavaMethodParameterGenerator()
  {
    mWizard = new JDialog(TextEditor.GetInstance(), "Generate method parameter", true);

    // Each field is ten columns wide; because fill is never set here, both fields keep that
    // preferred width instead of stretching.
    mName = new JTextField(10);
    mType = new JTextField(10);
    mIsFinal = new JCheckBox("Final");

    JPanel cp = (JPanel)mWizard.getContentPane();
    cp.setLayout(new BorderLayout(3,3));
    cp.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(mOK);
    buttons.add(mCancel);

    JPanel mainPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.EAST;
    mainPanel.add(new JLabel("Name:"), gbc);
    gbc.gridx++;
    gbc.anchor = GridBagConstraints.WEST;
    mainPanel.add(mName, gbc);
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.EAST;
    mainPanel.add(new JLabel("Type:"), gbc);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx++;
    mainPanel.add(mType, gbc);
    gbc.gridx = 0;
    gbc.gridy++;
    // The Final checkbox spans both columns and is centred under the fields.
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    mainPanel.add(mIsFinal, gbc);

    cp.add(mainPanel, BorderLayout.CENTER);
    cp.add(buttons, BorderLayout.SOUTH);
  }

  public String GetGeneratedCode ()
  {
    return null;
  }

  public String GetSaveFileName (String currentName)
  {
    return null;
  }

  public JavaMethodParameter GetMethodParameter ()
  {
    if (!mOkPressed)
    {
      return null;
    }

    // Values are trimmed, so "  int " becomes "int".
    String name = mName.getText().trim();
    String type = mType.getText().trim();
    
    JavaMethodParameter ret = new JavaMethodParameter(name, type, mIsFinal.isSelected());
    return ret;
  }

  public boolean Check ()
  {
    String name = mName.getText().trim();
    String type = mType.getText().trim();

    // Whitespace-only entries fail too; the message appears over the editor window and the method
    // returns false.
    if (name.length() == 0 || type.length() == 0)
    {
      JOptionPane.showMessageDialog(TextEditor.GetInstance(), "Name or Type cannot be empty");
      return false;
    }
    return true;
  }
}

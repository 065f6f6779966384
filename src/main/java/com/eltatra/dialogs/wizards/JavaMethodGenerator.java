/*
 * Builds a modal dialog that collects a Java method's name, return type, access level,
 * static/final/abstract flags and an ordered list of parameters, and turns these entries into a
 * JavaMethod. Parameters are gathered one at a time through a nested JavaMethodParameterGenerator
 * dialog and kept in mParametersModel, which also backs the on-screen list, so list indices and
 * vector indices stay aligned. Check rejects an empty name or return type. GetCreatedMethod
 * returns a result only when the OK flag inherited from the base generator is set.
 */
package com.eltatra.dialogs.wizards;

import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class JavaMethodGenerator extends AbstractCodeGenerator
{
  private JList mParameters;
  private JTextField mName;
  private JTextField mReturnType;
  private JComboBox mAccess;
  private JButton mAddParameter;
  private JButton mRemoveParameter;
  private JCheckBox mIsAbstract;
  private JCheckBox mIsFinal;
  private JCheckBox mIsStatic;
  /**
   * Ordered parameters; the same vector feeds the JList and the created JavaMethod, so a removal
   * by list index hits the matching entry.
   */
  private Vector<JavaMethodParameter> mParametersModel;

  public JavaMethodGenerator()
  {
    // The dialog is modal and owned by the editor window; the OK and Cancel buttons and the OK
    // flag read later come from the base generator.
    mWizard = new JDialog(TextEditor.GetInstance(), "Generate java method", true);

    mParametersModel = new Vector<JavaMethodParameter>();

    mName = new JTextField();
    mReturnType = new JTextField();

    mAccess = new JComboBox();
    mAccess.addItem("public");
    mAccess.addItem("protected");
    mAccess.addItem("private");
    // GetCreatedMethod turns the "package" entry into an empty access string, since package access
    // has no keyword.
    mAccess.addItem("package");

    mParameters = new JList();
    mIsAbstract = new JCheckBox("Abstract");
    mIsFinal = new JCheckBox("Final");
    mIsStatic = new JCheckBox("Static");

    mAddParameter = new JButton("Add");
    mAddParameter.addActionListener(new ActionListener()
    {
      public void actionPerformed (ActionEvent ae)
      {
        AddParameter ();
      }
    });

    mRemoveParameter = new JButton("Remove");
    mRemoveParameter.addActionListener(new ActionListener()
    {
      public void actionPerformed (ActionEvent ae)
      {
        RemoveParameter ();
      }
    });

    JPanel cp = (JPanel)mWizard.getContentPane();
    cp.setLayout(new BorderLayout());
    cp.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    JPanel mainPanel = new JPanel(new GridBagLayout());

    // One constraints object is reused for every cell, so a field changed for one component stays
    // in effect until it is reset.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2,2,2,2);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.EAST;
    mainPanel.add(new JLabel("Name:"), gbc);
    gbc.gridx++;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    mainPanel.add(mName, gbc);
    // Reset so later cells do not claim extra width; column 1 already got its weight from the name
    // field, and the return type field still stretches through fill.
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.EAST;
    mainPanel.add(new JLabel("Return type:"), gbc);
    gbc.gridx++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    mainPanel.add(mReturnType, gbc);
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.EAST;
    mainPanel.add(new JLabel("Access:"), gbc);
    gbc.gridx++;
    gbc.anchor = GridBagConstraints.WEST;
    mainPanel.add(mAccess, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.EAST;

    // Static sits in the label column with Final beside it, and Abstract takes the next row on its
    // own.
    mainPanel.add(mIsStatic, gbc);
    gbc.gridx++;
    gbc.anchor = GridBagConstraints.WEST;
    mainPanel.add(mIsFinal, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.EAST;
    mainPanel.add(mIsAbstract, gbc);

    JPanel add_remove_panel = new JPanel(new BorderLayout(3,3));
    JPanel add_remove_buttons = new JPanel(new GridLayout(2,1,3,3));
    add_remove_buttons.add(mAddParameter);
    add_remove_buttons.add(mRemoveParameter);
    add_remove_panel.setBorder(BorderFactory.createTitledBorder("Parameters"));
    mParameters.setVisibleRowCount(5);
    add_remove_panel.add(new JScrollPane(mParameters), BorderLayout.CENTER);
    JPanel ep = new JPanel(new BorderLayout());
    ep.add(add_remove_buttons, BorderLayout.NORTH);
    add_remove_panel.add(ep, BorderLayout.EAST);
    gbc.gridx = 0;
    gbc.gridy++;
    // The parameters panel spans both columns and stretches across the dialog's width.
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    mainPanel.add(add_remove_panel, gbc);

    cp.add(mainPanel, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(mOK);
    buttons.add(mCancel);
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

  public JavaMethod GetCreatedMethod ()
  {
    // Returns null when OK was not pressed, so callers must treat null as "no method".
    if (!mOkPressed)
    {
      return null;
    }

    String name = mName.getText().trim();
    String returnType = mReturnType.getText().trim();
    String access = mAccess.getSelectedItem().toString();
    // For example, choosing "package" gives access "", while "protected" passes through unchanged.
    if (access.equals("package"))
    {
      access = "";
    }

    JavaMethod ret = new JavaMethod(name, returnType, access, mIsStatic.isSelected(),
                                    mIsFinal.isSelected(), mIsAbstract.isSelected(), mParametersModel);
    return ret;
  }

  private void AddParameter ()
  {
    JavaMethodParameterGenerator jmpg = new JavaMethodParameterGenerator();
    // GetMethodParameter returns null unless that dialog ended with OK, and in that case nothing
    // is added.
    jmpg.GetUserInput();
    JavaMethodParameter param = jmpg.GetMethodParameter();
    if (param == null) return;
    mParametersModel.add(param);
    // setListData is called again so that the list shows the changed vector.
    mParameters.setListData(mParametersModel);
  }

  private void RemoveParameter ()
  {
    int selectedIndex = mParameters.getSelectedIndex();
    // An index of -1 means no row is selected; with three parameters and the second one selected,
    // index 1 is removed and the third shifts up to index 1.
    if (selectedIndex == -1) return;
    mParametersModel.remove(selectedIndex);
    mParameters.setListData(mParametersModel);
  }

  public boolean Check ()
  {
    String name = mName.getText().trim();
    String retType = mReturnType.getText().trim();

    // Values are trimmed, so a field holding only spaces also fails.
    if (name.length() == 0 || retType.length() == 0)
    {
      JOptionPane.showMessageDialog(TextEditor.GetInstance(), "Name or ReturnType cannot be empty");
      return false;
    }
    return true;
  }
}

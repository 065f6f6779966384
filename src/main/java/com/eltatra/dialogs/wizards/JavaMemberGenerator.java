/*
 * A modal dialog that asks for one field's name, type, access and modifiers. It hands the result
 * back as a ClassJavaMember through GetGeneratedMember rather than as text, so GetGeneratedCode
 * and GetSaveFileName both return null. The constructor flag decides whether the getter and setter
 * check boxes appear. Callers run GetUserInput, which blocks until OK or Cancel, and then call
 * GetGeneratedMember.
 */
package com.eltatra.dialogs.wizards;

import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JavaMemberGenerator extends AbstractCodeGenerator
{
  /**
   * When false, the accessor check boxes are never added, so they stay unticked and the member
   * requests no getter or setter.
   */
  private boolean mGenerateMethods;
  private JTextField mName;
  private JTextField mType;
  private JComboBox mAccess;
  private JCheckBox mIsStatic;
  private JCheckBox mIsFinal;
  
  private JCheckBox mGenerateSetter;
  private JCheckBox mGenerateGetter;

  public JavaMemberGenerator (boolean generateMethod)
  {
    mGenerateMethods = generateMethod;
    mName = new JTextField ();
    mType = new JTextField ();
    mAccess = new JComboBox ();
    // package comes first, so it is the preselected access; GetGeneratedMember turns it into an
    // empty string.
    mAccess.addItem("package");
    mAccess.addItem("private");
    mAccess.addItem("protected");
    mAccess.addItem("public");
    
    mIsStatic = new JCheckBox ("Static");
    mIsFinal = new JCheckBox ("Final");
    
    mGenerateGetter = new JCheckBox ("Generate getter");
    mGenerateSetter = new JCheckBox ("Generate setter");
    
    mWizard = new JDialog(TextEditor.GetInstance(),"Generate java member", true);
    JPanel p = (JPanel)mWizard.getContentPane();
    p.setLayout(new BorderLayout());
    p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    
    JPanel start = new JPanel (new GridBagLayout());
    // One constraints object is reused for every row, so weightx and fill are reset before each
    // label and set again for the field that should stretch.
    GridBagConstraints gzc = new GridBagConstraints();
    gzc.insets = new Insets(2,2,2,2);
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy = 0;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Name:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    gzc.weightx = 1;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    start.add(mName,gzc);
    
    gzc.weightx = 0;
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Type:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    gzc.weightx = 1;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    start.add(mType,gzc);
    
    gzc.weightx = 0;
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Access:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    start.add(mAccess,gzc);
    
    // Static and Final share one row spanning both columns; gridwidth stays 2 for the accessor row
    // below.
    JPanel tmp = new JPanel (new FlowLayout(FlowLayout.LEFT, 0, 0));
    tmp.add(mIsStatic);
    tmp.add(Box.createHorizontalStrut(3));
    tmp.add(mIsFinal);
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.gridwidth = 2;
    gzc.anchor = GridBagConstraints.WEST;
    start.add(tmp,gzc);
    
    if(mGenerateMethods)
    {
      tmp = new JPanel (new FlowLayout(FlowLayout.LEFT, 0, 0));
      tmp.add(mGenerateGetter);
      tmp.add(Box.createHorizontalStrut(3));
      tmp.add(mGenerateSetter);
      gzc.gridx = 0;
      gzc.gridwidth = 2;
      gzc.gridy++;
      gzc.anchor = GridBagConstraints.WEST;
      start.add(tmp,gzc);
    }
    
    JPanel b = new JPanel (new FlowLayout ());
    b.add(mOK);
    b.add(mCancel);
    p.add(start,BorderLayout.CENTER);
    p.add(b,BorderLayout.SOUTH);
  }

  /**
   * The result is delivered as an object through GetGeneratedMember, so no code text is returned
   * here.
   */
  public String GetGeneratedCode() {
    return null;
  }
  
  public String GetSaveFileName (String f)
  {
    return null;
  }
  
  /**
   * Returns null when the dialog was cancelled, or when the trimmed name or type is blank.
   * Otherwise it returns a new member built from the current field values.
   */
  public ClassJavaMember GetGeneratedMember ()
  {
    // Cancel leaves mOkPressed false, so nothing is built.
    if(!mOkPressed)
      return null;
    if(mName.getText ().trim().length() == 0)
      return null;
    if(mType.getText ().trim().length() == 0)
      return null;

    String name = mName.getText ().trim ();
    String type = mType.getText ().trim ();
    String access = (String)mAccess.getSelectedItem();
    // Package access is written as no modifier at all, the same mapping the class dialog uses.
    if(access.equals("package"))
      access = "";
    boolean isStatic = mIsStatic.isSelected();
    boolean isFinal  = mIsFinal.isSelected();
    boolean generateGetter = mGenerateGetter.isSelected();
    boolean generateSetter = mGenerateSetter.isSelected();
    return new ClassJavaMember (
        name,
        type,
        access,
        isStatic,
        isFinal,
        generateGetter,
        generateSetter);
  }
  
  /**
   * Runs when OK is pressed: both trimmed fields must be non-blank, otherwise a message is shown
   * and returning false keeps the dialog open.
   */
  public boolean Check ()
  {
    String name = mName.getText ().trim ();
    String type = mType.getText ().trim ();
    if(name.length () != 0 && type.length () != 0)
      return true;
    JOptionPane.showMessageDialog(
        TextEditor.GetInstance(),
        "Name or Type cannot be empty");
    return false;
  }
}

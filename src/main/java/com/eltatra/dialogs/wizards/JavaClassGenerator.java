/*
 * Builds a Java class through a modal dialog and inserts the result into an editor. Members and
 * methods come from nested dialogs (JavaMemberGenerator and JavaMethodGenerator). They are kept in
 * two vectors that back the JLists and are later handed to JavaClass by reference. On OK, GetClass
 * captures the form as a JavaClass and AsString renders it. GetUserInput then puts the text into
 * the current editor or a new one.
 */
package com.eltatra.dialogs.wizards;

import com.eltatra.texteditor.Editor;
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

/**
 * Modal dialog for a class: name, package, extends, implements, type, access, members and methods.
 * The result comes from GetClass and its source from GetGeneratedCode; GetSaveFileName returns
 * null.
 */
public class JavaClassGenerator extends AbstractCodeGenerator
{
  private JTextField mName = new JTextField ();
  private JTextField mPackage = new JTextField ();
  private JComboBox mType = new JComboBox();
  private JComboBox mAccess = new JComboBox();
  private JCheckBox mIsStatic;
  private JCheckBox mIsFinal;
  private JCheckBox mCreateNewFile = new JCheckBox ("Create new file");
  private JTextField mImplements = new JTextField ();
  private JTextField mExtends = new JTextField ();
  private JList mMembers;
  private JList mMethods;
  /**
   * Backing stores for the two lists; the JLists are fed from them again after each change.
   */
  private Vector<ClassJavaMember> mMembersModel;
  private Vector<JavaMethod> mMethodsModel;
  private JButton mAddMember;
  private JButton mRemoveMember;
  private JButton mAddMethod;
  private JButton mRemoveMethod;
   
  public JavaClassGenerator ()
  {
    // public is added first and so is preselected; GetClass maps package to an empty access.
    mAccess.addItem("public");
    mAccess.addItem("protected");
    mAccess.addItem("private");
    mAccess.addItem("package");
    
    mType.addItem("class");
    mType.addItem("abstract class");
    mType.addItem("interface");
    
    mIsStatic = new JCheckBox ("Static");
    mIsFinal = new JCheckBox ("Final");
    
    mMembers = new JList ();
    mMembersModel = new Vector<ClassJavaMember> ();
    mMethods =new JList ();
    mMethodsModel = new Vector<JavaMethod> (); 
    
    mAddMember = new JButton ("Add");
    mAddMember.addActionListener(
        new ActionListener () {
          public void actionPerformed(ActionEvent e) {
            AddMember ();
          }
        });
    mRemoveMember = new JButton ("Remove");
    mRemoveMember.addActionListener(
        new ActionListener () {
          public void actionPerformed(ActionEvent e) {
            RemoveMember ();
          }
        });
    
    mAddMethod = new JButton ("Add");
    mAddMethod.addActionListener(
        new ActionListener () {
          public void actionPerformed(ActionEvent e) {
            AddMethod ();
          }
        });
    mRemoveMethod = new JButton ("Remove");
    mRemoveMethod.addActionListener(
        new ActionListener () {
          public void actionPerformed(ActionEvent e) {
            RemoveMethod ();
          }
        });
    
    // The base class's GetUserInput packs and shows this dialog, so it must exist first; being
    // modal, showing it blocks the caller.
    mWizard = new JDialog(TextEditor.GetInstance(),"Generate java class", true);
    JPanel p = (JPanel)mWizard.getContentPane();
    p.setLayout(new BorderLayout());
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    JPanel start = new JPanel (new GridBagLayout());
    // One constraints object drives the whole grid: label in column 0 anchored east, input in
    // column 1 anchored west, with gridy advanced for each row.
    GridBagConstraints gzc = new GridBagConstraints();
    gzc.insets = new Insets(2,2,2,2);
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy = 0;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Name:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    gzc.weightx = 1;
    start.add(mName,gzc);

    // Reset before each label; otherwise the fill and weight set for the previous text field would
    // stretch the label too.
    gzc.weightx = 0;
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Package:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    gzc.weightx = 1;
    start.add(mPackage,gzc);

    gzc.weightx = 0;
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Extends:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    gzc.weightx = 1;
    start.add(mExtends,gzc);

    gzc.weightx = 0;
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Implements:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    gzc.weightx = 1;
    start.add(mImplements,gzc);

    // Fill and weight are not set again for the combo boxes, so Type and Access keep their natural
    // width.
    gzc.weightx = 0;
    gzc.fill = GridBagConstraints.NONE;
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Type:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    start.add(mType,gzc);
    
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(new JLabel ("Access:"),gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    start.add(mAccess,gzc);
    
    // Static sits in the label column and Final in the field column of the same row.
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.anchor = GridBagConstraints.EAST;
    start.add(mIsStatic,gzc);
    gzc.gridx++;
    gzc.anchor = GridBagConstraints.WEST;
    start.add(mIsFinal,gzc);
    
    JPanel memberPanel = new JPanel (new BorderLayout (3,3));
    JPanel l = new JPanel (new GridLayout (2,1,3,3));
    l.add(mAddMember);
    l.add(mRemoveMember);
    memberPanel.setBorder(BorderFactory.createTitledBorder("Members"));
    // Five visible rows set the list's preferred height; the scroll pane handles longer lists.
    mMembers.setVisibleRowCount(5);
    memberPanel.add(new JScrollPane (mMembers),BorderLayout.CENTER);
    // Placing the buttons at NORTH of an inner BorderLayout keeps them at their natural height
    // instead of stretching them to the list's height.
    JPanel tmp = new JPanel (new BorderLayout ());
    tmp.add(l,BorderLayout.NORTH);
    memberPanel.add(tmp,BorderLayout.EAST);
    gzc.gridx = 0;
    gzc.gridy++;
    // gridwidth 2 spans both columns and stays in effect for the rows that follow.
    gzc.gridwidth = 2;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    gzc.anchor = GridBagConstraints.WEST;
    start.add(memberPanel,gzc);
    
    JPanel methodPanel = new JPanel (new BorderLayout (3,3));
    JPanel m = new JPanel (new GridLayout (2,1,3,3));
    m.add(mAddMethod);
    m.add(mRemoveMethod);
    methodPanel.setBorder(BorderFactory.createTitledBorder("Methods"));
    mMethods.setVisibleRowCount(5);
    methodPanel.add(new JScrollPane (mMethods),BorderLayout.CENTER);
    tmp = new JPanel (new BorderLayout ());
    tmp.add(m,BorderLayout.NORTH);
    methodPanel.add(tmp,BorderLayout.EAST);
    gzc.gridx = 0;
    gzc.gridy++;
    gzc.gridwidth = 2;
    gzc.fill = GridBagConstraints.HORIZONTAL;
    gzc.anchor = GridBagConstraints.WEST;
    start.add(methodPanel,gzc);
    
    // Inherits gridwidth 2, horizontal fill and the west anchor from the methods row.
    gzc.gridy++;
    start.add(mCreateNewFile,gzc);
    
    JPanel b = new JPanel (new FlowLayout());
    b.add(mOK);
    b.add(mCancel);
    
    p.add(start,BorderLayout.CENTER);
    p.add(b,BorderLayout.SOUTH);
  }

  /**
   * Null when the dialog was cancelled, because GetClass returns null then.
   */
  public String GetGeneratedCode() {
    JavaClass c = GetClass();
    return c == null ? null : c.AsString();
  }

  /**
   * After OK the generated source goes into the current editor at the caret, or, with "Create new
   * file" ticked or no editor open, into a new Java editor.
   */
  public void GetUserInput ()
  {
    // Blocks until OK or Cancel hides the modal dialog.
    super.GetUserInput();
    String code = GetGeneratedCode();
    if(code == null)
      return;
    // GetClass builds a new JavaClass on each call, but from the same unchanged form, so
    // CreateNewFile matches the code just generated.
    if(!GetClass().CreateNewFile && TextEditor.GetCurrentEditor() != null)
    {
      // replaceSelection inserts at the caret, or replaces any selected text.
      TextEditor.GetCurrentEditor().GetTextArea().replaceSelection(code);
      return;
    }
    TextEditor.mNewFile++;
    // The code goes into the last editor in the list, taken to be the one openFile just added.
    TextEditor.GetInstance().GetEditors().openFile(null, false, Editor.kUseJavaSyntax);
    TextEditor.GetInstance().GetEditors().getEditors().lastElement().GetTextArea().setText(code);
  }
  
  public String GetSaveFileName (String f)
  {
    return null;
  }
  
  private void AddMember ()
  {
    // true shows the getter and setter boxes; the member dialog's GetUserInput blocks over this
    // dialog until it closes.
    JavaMemberGenerator gen = new JavaMemberGenerator (true);
    gen.GetUserInput();
    ClassJavaMember m = gen.GetGeneratedMember ();
    // A cancelled entry gives null and leaves the list unchanged.
    if(m==null)
      return;
    mMembersModel.add(m);
    // Passing the vector again makes the JList rebuild its model and show the new entry.
    mMembers.setListData(mMembersModel);
  }
  
  private void AddMethod ()
  {
    JavaMethodGenerator gen = new JavaMethodGenerator ();
    gen.GetUserInput();
    JavaMethod m = gen.GetCreatedMethod ();
    // Nothing is added when the method dialog returns null.
    if(m==null)
      return;
    mMethodsModel.add(m);
    mMethods.setListData(mMethodsModel);
  }
  
  private void RemoveMember ()
  {
    // getSelectedIndex is -1 when nothing is selected; with several rows selected, only the lowest
    // selected index is removed.
    if(mMembers.getSelectedIndex() == -1)
      return;
    mMembersModel.remove(mMembers.getSelectedIndex());
    mMembers.setListData(mMembersModel);
  }
  
  private void RemoveMethod ()
  {
    if(mMethods.getSelectedIndex() == -1)
      return;
    mMethodsModel.remove(mMethods.getSelectedIndex());
    mMethods.setListData(mMethodsModel);
  }
  
  public boolean Check ()
  {
    // Only the name is checked; package, extends and implements may be empty, which drops those
    // parts from the output.
    if(mName.getText().trim().length() == 0)
    {
      JOptionPane.showMessageDialog(
          TextEditor.GetInstance(),
          "Class Name cannot be empty");
      return false;
    }
    return true;
  }
  
  public JavaClass GetClass ()
  {
    // Null unless OK closed the dialog.
    if(!mOkPressed)
      return null;
    
    String access = null;
    access = (String)mAccess.getSelectedItem();
    if(access.equals("package"))
      access = "";
    // Text fields are trimmed; the two model vectors are passed as they are, so later adds or
    // removes in this dialog also change the returned class's lists.
    return new JavaClass (
        mName.getText ().trim(),
        access,
        mPackage.getText().trim(),
        (String)mType.getSelectedItem(),
        mIsStatic.isSelected(),
        mIsFinal.isSelected(),
        mCreateNewFile.isSelected(), 
        mMembersModel,
        mMethodsModel,
        mImplements.getText().trim(),
        mExtends.getText().trim());
  }
}

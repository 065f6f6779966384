/*
 * Preferences panel with one row for each extension type from 0 to 21. Each row has a label from
 * EditorUtils.kExtensionsDescription and a text field filled with that type's user extensions.
 * Edits stay in the fields until SavePreferences writes each one back through
 * EditorUtils.SetUserExtensions.
 */
package com.eltatra.dialogs;

import com.eltatra.utils.EditorUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ExtensionsPanel extends JPanel {

// we use a class to bind the text field with the label
private class ListElement {
  
  JTextField mExtensions;
  JLabel mDesc;
  int mType;
  
  public ListElement(int type){ 
    mExtensions = new JTextField();
    mExtensions.setText( EditorUtils.GetUserExtensionsAsString( type ) );    
    mType = type;
    mDesc = new JLabel( EditorUtils.kExtensionsDescription[ mType ]  + ":");
  }
  
  public Component GetTextField(){
    return mExtensions;
  }
  
  public Component GetLabel(){
    return mDesc;
  }
  
  public void SaveExtensions(){
    EditorUtils.SetUserExtensions( mExtensions.getText() , mType );
  }
  
  
}

private ArrayList mList;

public ExtensionsPanel(){
  super( new BorderLayout() );
  JPanel extpanel = new JPanel( new GridBagLayout() );
  GridBagConstraints cstr = new GridBagConstraints();
  cstr.gridx = 0;
  cstr.gridy = 0;
  cstr.insets = new Insets( 2,2,2,2 );
  mList = new ArrayList();
  JScrollPane sp = new JScrollPane();
  // kExtensionsDescription needs an entry for every index up to 21, or construction throws.
  for(int i=0; i < 22; i++){
    ListElement le = new ListElement(i);
    mList.add( le );
    // Labels sit right-aligned in column 0 and never grow; the fields in column 1 take all extra
    // width.
    cstr.anchor = GridBagConstraints.EAST;
    cstr.fill = GridBagConstraints.NONE;
    cstr.weightx = 0.0;
    cstr.gridx = 0;
    extpanel.add( le.GetLabel() , cstr );
    cstr.gridx = 1;
    cstr.weightx = 1.0;
    cstr.anchor = GridBagConstraints.NORTHWEST;
    cstr.fill = GridBagConstraints.HORIZONTAL;
    extpanel.add( le.GetTextField() , cstr );
    cstr.gridy++;
    
  }
  setBorder( BorderFactory.createCompoundBorder( 
      BorderFactory.createEmptyBorder(5,5,5,5) ,
      BorderFactory.createTitledBorder( "Associations (use ';' as separator for extensions)" )) );
  JPanel pp = new JPanel( new BorderLayout() );
  // Placed at NORTH so the rows keep their preferred height at the top instead of spreading out
  // when the scroll pane is taller.
  pp.add( extpanel , BorderLayout.NORTH );
  sp.setViewportView( pp );
  add( sp );  
}

public void SavePreferences(){
  for(int i=0; i < mList.size(); i++){
    ListElement le = (ListElement)mList.get( i );
    le.SaveExtensions();
  }
}

}

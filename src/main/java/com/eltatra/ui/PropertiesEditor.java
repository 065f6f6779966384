/*
 * Scrollable white GridBag panel that shows one row per tag property. SetProperties copies the
 * given property list and rebuilds every row. Each row has a bold name label anchored east in
 * column 0 and an editable combo box holding the value in column 1. A glue row with full vertical
 * weight comes last so the rows stay at the top.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.TagProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertiesEditor extends JScrollPane
{
  public Vector mProperties;
  public JPanel mPanel;
  /**
   * Shared list of possible values, passed to every row, so each combo box starts with only the
   * property's current value.
   */
  private static final Vector kEmptyVector = new Vector();
  
  private GridBagConstraints mConstraint = new GridBagConstraints();
  
  public PropertiesEditor()
  {
    mPanel = new JPanel(new GridBagLayout());
    setViewportView(mPanel);
    mPanel.setBackground(Color.white);
    mProperties = new Vector();
  }

  public void SetProperties(Vector v)
  {
    // The caller's vector is copied rather than kept. A null argument leaves the list empty and
    // rebuilds with only the glue row.
    mProperties.clear();
    if(null != v)
      mProperties.addAll(v);
    Rebuild();
  }
  
  private void Rebuild()
  {
    mPanel.removeAll();
    mConstraint.gridx = 0;
    mConstraint.gridy = 0;
    mConstraint.weighty = 0.0;
    
    for(int i = 0; i < mProperties.size(); i++)
    {
      // Every element must be a TagProperties.Property, otherwise this cast throws
      // ClassCastException.
      TagProperties.Property prop = 
        (TagProperties.Property) mProperties.get(i);
      
      PropertyPanel panel = new PropertyPanel(
          prop.name, prop.value, kEmptyVector, true);
            
      mConstraint.fill = GridBagConstraints.NONE;
      mConstraint.weightx = 0.0;
      mConstraint.anchor = GridBagConstraints.EAST;
      mPanel.add(panel.mProperty, mConstraint);
      mConstraint.weightx = 0.0;
      mConstraint.anchor = GridBagConstraints.WEST;
      mConstraint.fill = GridBagConstraints.HORIZONTAL;
      mConstraint.gridx ++;
      
      mPanel.add(panel.mValue, mConstraint);
      mConstraint.gridy ++;
      // x ^ x is always 0, so this returns to column 0 for the next row.
      mConstraint.gridx ^= mConstraint.gridx;
    }
    
    // Gives the glue all the spare vertical space. With two properties the glue lands at gridy 3,
    // below rows 0 and 1.
    mConstraint.weighty = 1.0;
    mConstraint.gridy ++;
    mPanel.add(Box.createGlue(), mConstraint);

    mPanel.repaint();
    // removeAll and the adds only invalidate the panel, so revalidate is needed to lay out the new
    // rows.
    mPanel.revalidate();
    repaint();
  }

  static class PropertyPanel
  {
    public JLabel mProperty;
    public JComboBox mValue;
    public Vector mPossibleValues;
    public PropertyPanel(String name, String value, Vector possible, boolean isBold)
    {
      mProperty = new JLabel(name);
      mProperty.setBorder(BorderFactory.createEmptyBorder());
      if(isBold)
        mProperty.setFont(mProperty.getFont().deriveFont(Font.BOLD));
      mValue = new JComboBox();
      mValue.setEditable(true);
      mPossibleValues = possible;
      //here must be if, 'cause if we want to add custom value
      //its possible to select it instead of standard values
      if(!mPossibleValues.contains(value))
        mValue.addItem(value);
      for(int i = 0; i < mPossibleValues.size(); i++ )
        mValue.addItem(mPossibleValues.get(i));

      // Selects the current value; in the editable combo it also appears as the edited text.
      mValue.setSelectedItem(value);
    }
  }

}

/*
 * Swing button that starts with a 4-pixel empty border and never takes keyboard focus. Its inner
 * mouse listener swaps in an etched border when the pointer enters and restores the empty border
 * when it leaves.
 */
package com.eltatra.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Flat, non-focusable JButton with an empty border
 *
 */
public class MenuButton extends JButton
{
  /**
   * 5-1 evaluates to 4, giving 4 pixels of padding on every side.
   */
  private Border mEmptyBorder = BorderFactory.createEmptyBorder(5-1, 
      5-1, 5-1, 5-1);
  
  private Border mRaisedBorder = BorderFactory.createEtchedBorder();
  
  public MenuButton(AbstractAction action)
  {
    super(action);
    super.setBorder(mEmptyBorder);
    setFocusable(false);
    repaint();
  }
  
  public MenuButton(String label)
  {
    super(label);
    super.setBorder(mEmptyBorder);
    setFocusable(false);
    repaint();
  }
  
  class MouseOver extends MouseAdapter
  {
    public void mouseEntered(MouseEvent evt)
    {
      // Border swaps only happen for events delivered to a registered MouseOver instance.
      setBorder(mRaisedBorder);
    }
    
    public void mouseExited(MouseEvent evt)
    {
      setBorder(mEmptyBorder);      
    }
  }
}

/*
 * Draws a vertical sunken line: black at x=0 and white at x=1, each spanning the full height. When
 * registered as a component listener, it repaints after a resize, a move or being shown.
 */
package com.eltatra.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

public class VerticalSeparator extends JComponent implements
    ComponentListener
{
  public void paint(Graphics g)
  {
    g.setColor(Color.BLACK);
    g.drawLine(0,0,0, getHeight());
    g.setColor(Color.WHITE);
    g.drawLine(1,0,1, getHeight());
  }
  
  public void componentResized(ComponentEvent e)
  {
    repaint();
  }
  
  public void componentMoved(ComponentEvent e)
  {
    repaint();
  }
  
  public void componentShown(ComponentEvent e)
  {
    repaint();
  }
  
  public void componentHidden(ComponentEvent e)
  {   
  }
}

/*
 * Draws a horizontal sunken line: one black pixel row at y=0 and one white row at y=1 across the
 * full width. When registered as a component listener, it repaints after a resize, a move or being
 * shown.
 */
package com.eltatra.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

/**
 * Horizontal sunken separator, drawn as a black line above a white line
 *
 */
public class SunkenSeparator extends JComponent implements ComponentListener
{
  /**
   * Overrides paint itself, so only these two lines are drawn, with no border or children.
   */
  public void paint(Graphics g)
  {
    g.setColor(Color.BLACK);
    g.drawLine(0, 0, getWidth(), 0);
    g.setColor(Color.WHITE);
    g.drawLine(0, 1, getWidth(), 1);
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
  {}
}

/*
 * Panel with a BorderLayout that reports a 1x1 minimum size and keeps the last URL passed to load.
 * SetNotAvailable clears that URL back to null. Nothing in the panel renders the URL, and main
 * shows the panel alone in an 800x600 frame.
 */
package com.eltatra.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MozillaBrowser extends JPanel
{
  private Dimension mMinDim = new Dimension(1, 1);
  private String mLastURLSet = null;

  public MozillaBrowser()
  {
    super(new BorderLayout());
    InitControls();
  }
  
  /**
   * Returning 1x1 lets enclosing layouts shrink this panel almost to nothing instead of keeping it
   * at its preferred size.
   */
  public Dimension getMinimumSize()
  {
    return mMinDim;
  }
  
  private void InitControls()
  {
  }
  
  public void load(String url)
  {
    mLastURLSet = url;
  }
  
  public void SetNotAvailable()
  {
    mLastURLSet = null;    
  }
  
  /**
   * Standalone harness: builds a frame, adds the panel, and calls load once it is visible.
   */
  public static void main(String args[])
  {
    JFrame frame = new JFrame();
    frame.setSize(800,600);
    frame.setLocation(0, 0);
    
    MozillaBrowser browser = new MozillaBrowser();

    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(browser, BorderLayout.CENTER);

    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
    frame.setTitle("Test");
    
    browser.load("http://www.google.com");
  }
}

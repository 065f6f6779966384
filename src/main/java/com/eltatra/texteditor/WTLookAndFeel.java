/*
 * Defines a named, non-native look and feel that reports itself supported everywhere, with window
 * decorations, and keeps LookAndFeel's own initialization and defaults.
 */
package com.eltatra.texteditor;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;

public class WTLookAndFeel extends LookAndFeel
{
  public void initialize()
  {
    super.initialize();
  }
  
  public UIDefaults getDefaults()
  {
    return super.getDefaults();
  }
  
  public String getDescription()
  {
    return "WebTide Look And Feel";
  }
  
  public String getID()
  {
    // The ID is the same string as the name.
    return getName();
  }
  
  public String getName()
  {
    return "WebTideLAF";
  }
  
  public boolean isNativeLookAndFeel()
  {
    return false;
  }
  
  public boolean isSupportedLookAndFeel()
  {
    return true;
  }
  
  public boolean getSupportsWindowDecorations()
  {
    return true;
  }
  
}

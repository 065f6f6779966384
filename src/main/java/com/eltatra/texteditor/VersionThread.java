/*
 * Runs in the background to check a remote text resource for a newer release and tell the user
 * about it in a dialog. run first asks ShowDate whether a check is due, then reads the first line
 * from the address in a preference, or from the built-in default. It shows the dialog when that
 * line differs, ignoring case, from the version string in the code. Ticking the dialog's check box
 * saves today's day number, which ShowDate uses to hold off further notices for 30 days. Failures
 * are only logged.
 */
package com.eltatra.texteditor;

import com.eltatra.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class VersionThread extends Thread {

  private TextEditor mEditor;
  
  private static final String kLastDate = "LastDateOfCheck";
  
  private static final String kVersionURL = "http://www.editor-site.example/version.txt";
  
  public VersionThread(TextEditor editor)
  {
    mEditor = editor;
  }
  
  public void run()
  {
    if (!ShowDate())
      return;
    
    InputStream versionInputStream = null;
    BufferedReader versionBuffRead = null;
    
    try
    {
      // The address can be changed through a preference; kVersionURL is the default.
      URL url = new URL(TextEditor.GetPreference(TextEditor.kVersionURLPref, kVersionURL));
      versionInputStream = url.openStream();
      versionBuffRead = new BufferedReader(new InputStreamReader(versionInputStream));
      
      // An empty response makes this null; the exception that follows is caught and logged, and no
      // dialog appears.
      String newVersion = versionBuffRead.readLine();
      
      if (!newVersion.equalsIgnoreCase("4.0"))
      {
        JCheckBox check = new JCheckBox("Notify me again in 30 days");
        
        Object[] params = 
        {
          "Another version of WebTide is available for download!",
          "New version is " + newVersion,
          mEditor.GetWebSite("www.editor-site.example/download.php", "Go to the download page", false),
          check,
        };
        
        JOptionPane.showMessageDialog(mEditor, params, "New version available", JOptionPane.INFORMATION_MESSAGE);
        
        // Without the tick no date is saved, so the next run checks again.
        if (check.isSelected())
          SaveDate();
      }
    }
    catch (Exception ex)
    {
      Logger.Log("VersionThread Exception", ex);
    }
    finally
    {
      try
      {
        // Closing the reader also closes the stream it wraps, so the stream is closed directly
        // only when the reader was never built.
        if (versionBuffRead != null)
          versionBuffRead.close();
        else if (versionInputStream != null)
          versionInputStream.close();
      }
      catch (Exception ex)
      {
        Logger.Log("VersionThread Exception", ex);
      }
    }
  }
  
  private void SaveDate()
  {    
    GregorianCalendar cal = new GregorianCalendar();

    // Counts 365 days per year plus the day of the year, ignoring leap days. For example, day 360
    // of year Y gives 365Y+360, and day 26 of year Y+1 gives 365Y+391.
    long dayOfYear = 365 * cal.get(Calendar.YEAR) + cal.get(Calendar.DAY_OF_YEAR);
      
    TextEditor.SetPreference(kLastDate, dayOfYear);
  }
    
  private boolean ShowDate()
  {
    GregorianCalendar cal = new GregorianCalendar();
    
    long dayOfYear = 365 * cal.get(Calendar.YEAR) + cal.get(Calendar.DAY_OF_YEAR);
    long oldDate = TextEditor.GetPreference(kLastDate, -1);
    
    // -1 means no date was ever saved, so the first check always runs.
    if (oldDate == -1)
      return true;
      
    // The notice returns only after more than 30 days: a saved day 100 holds it off through day
    // 130 and allows it from day 131.
    if (dayOfYear > (oldDate + 30))
      return true;
    else
      return false;
  }
}

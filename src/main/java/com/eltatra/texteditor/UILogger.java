package com.eltatra.texteditor;

import java.util.Vector;

/**
 * Lets you go back to the previous caret positions in the files. Like a stack with back and forward
 */
public class UILogger
{
  private boolean mLoggerEnabled = true;
  
  /**
   * Back stack; its last element is the current position. The forward stack keeps its next
   * position at index 0.
   */
  private Vector mLogEvents = new Vector();
  private Vector mForwardLogEvents = new Vector();
  
  /**
   * Created on first GetInstance call.
   */
  private static UILogger mInstance;
  
  private static final int kMaxActionsLogged = 100;
  
  private UILogger()
  {
    
  }
  
  public static UILogger GetInstance()
  {
    if (mInstance == null)
      mInstance = new UILogger();
    
    return mInstance;
  }
  
  /**
   * Recording a new position drops the forward history. Calls made while going back or forward are
   * ignored.
   */
  public void LogPosition(String fileName, int caretPosition)
  {
    if (!mLoggerEnabled)
      return;
    
    // a new event clears all forward events
    if (mForwardLogEvents.size() > 0)
      mForwardLogEvents.clear();
    
    mLogEvents.add(new LoggerObject(fileName, caretPosition));
    
    CheckForSize();
  }
  
  public void GoBack()
  {
    // pop from the first stack, move it to forward
    // get the previous element, go to it
    
    if (mLogEvents.size() <= 1)
      return;
    
    // disable log while going back/forward
    mLoggerEnabled = false;
    
    LoggerObject current = (LoggerObject)mLogEvents.remove(mLogEvents.size() - 1);
    mForwardLogEvents.insertElementAt(current, 0);
    
    LoggerObject previous = (LoggerObject)mLogEvents.get(mLogEvents.size() - 1);
    // Logging stays off during the jump so the caret move it causes is not recorded.
    TextEditor.GetInstance().GotoFileAndCaret(previous.fileName, previous.caretPosition);
   
    mLoggerEnabled = true;
  }
  
  public void GoForward()
  {
    // move the first object from the second stack to the first
    // go to it
    
    if (mForwardLogEvents.size() == 0)
      return;
    
    // disable log while going back/forward
    mLoggerEnabled = false;
    
    LoggerObject forward = (LoggerObject)mForwardLogEvents.remove(0);
    mLogEvents.add(forward);
    
    TextEditor.GetInstance().GotoFileAndCaret(forward.fileName, forward.caretPosition);
    
    mLoggerEnabled = true;
  }

  /**
   * Drops the oldest entries to keep at most 100; the forward stack has no limit.
   */
  private void CheckForSize()
  {
    while (mLogEvents.size() > kMaxActionsLogged)
      mLogEvents.remove(0);
  }
  
  private class LoggerObject
  {
    private String fileName;
    private int caretPosition;

    public LoggerObject(String fileName, int caretPosition)
    {
      this.fileName = fileName;
      this.caretPosition = caretPosition;
    }
  }
}

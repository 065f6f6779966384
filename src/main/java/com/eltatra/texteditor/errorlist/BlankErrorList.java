/*
 * Supplies an error list that does nothing: sort and show calls are ignored, and each component
 * getter hands back its own empty label.
 */
package com.eltatra.texteditor.errorlist;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

public class BlankErrorList implements IErrorList 
{
	private JLabel mVC = new JLabel();
	private JLabel mDC = new JLabel();
	
	public BlankErrorList()
	{		
	}
	
	public void DoSortByPrority()
	{		
	}
	
	public void DoSortByLine()
	{		
	}

	/**
	 * Returns the same label on every call, never null.
	 */
	public JComponent GetVisualComponent() 
	{
		return mVC;
	}
	
	public void ShowErrors(JToggleButton toggleButton)
	{
		
	}
	
	public void ShowWarnings(JToggleButton toggleButton)
	{
		
	}
	
	public JComponent GetDescripionComponent()
	{
		return mDC;
	}
	
	
}

/*
 * Contract for a problem-list view: sorting by priority or line, showing errors or warnings by a
 * toggle button, and giving list and description components.
 */
package com.eltatra.texteditor.errorlist;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

public interface IErrorList 
{
	public void DoSortByPrority();
	public void DoSortByLine();	
	public void ShowErrors(JToggleButton toggleButton);
	public void ShowWarnings(JToggleButton toggleButton);
	public JComponent GetVisualComponent();
	public JComponent GetDescripionComponent();
	
}

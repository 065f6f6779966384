package com.eltatra.ui;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Simple interface to handle an "action" on a Designer
 * 
 */
public interface IDesignerAction
{
	/**
	 * Gets the icon that will be used in the Designer on the JList's cell for this action
	 * 
	 * @return The icon to be shown along with the action
	 */
	public Icon GetIcon();
	
	/**
	 * Gets the Action associated to the IDesignerAction 
	 * 
	 * @return A swing Action that can be run from the code
	 */
	public Action GetAction();
	
	/**
	 * Get the action name to be shown in the Designer
	 * 
	 * @return A String that will be drawn along with the action
	 */
	public String GetName();
}

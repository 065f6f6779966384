package com.eltatra.ui;

/**
 * Close tab action.
 */
public interface CloseTabAction {
	/**
	 * Receives the pane and the index of the tab whose close button was released on. Removing the
	 * tab is up to the implementation.
	 */
	public void act(ClosableTabbedPane pane, int index);

}

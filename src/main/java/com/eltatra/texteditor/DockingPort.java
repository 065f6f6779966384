/*
 * Bottom-tabbed pane in 9-point Arial that registers the given RedockAction as its mouse listener
 * and hands that action a reference back to itself.
 */
package com.eltatra.texteditor;

import java.awt.Font;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class DockingPort extends JTabbedPane 
{
	private RedockAction			mDockListener;

	public DockingPort(RedockAction dockListener)
	{
		super(SwingConstants.BOTTOM);

		addMouseListener(dockListener);

		mDockListener= dockListener;
		mDockListener.SetDockingPort(this);
		setFont(new Font("Arial", Font.PLAIN, 9));
	}

	public RedockAction getDockListener()
	{
		return mDockListener;
	}
}

package com.eltatra.texteditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Class which listens for popup triggers on tabbed pane components
 * 
 */
class RedockAction implements MouseListener {
	/**
	 * Must be set through SetDockingPort before any popup trigger arrives.
	 */
	private DockingPort mDock;
	public String[] mOtherDocks;

	/** Initializes with the names of the other docks */
	public RedockAction(String[] otherDocks) {
		mOtherDocks = otherDocks;
	}

	/** Sets the docking port */
	public void SetDockingPort(DockingPort mDock) {
		this.mDock = mDock;
	}

	/** Returns the docking port */
	public DockingPort GetDock() {
		return mDock;
	}

	/** Just implement the interface */
	public void mouseClicked(MouseEvent evt) {
	}

	/** Just implement the interface */
	public void mouseEntered(MouseEvent evt) {
	}

	/** Just implement the interface */
	public void mouseExited(MouseEvent evt) {
	}

	/** Shows the popup if this is a popup trigger */
	public void mousePressed(MouseEvent evt) {
		// Press and release both check, since platforms differ in which one is the popup trigger.
		ShowPopup(evt);
	}

	/** Shows the popup if this is a popup trigger */
	public void mouseReleased(MouseEvent evt) {
		ShowPopup(evt);
	}
	
	/**
	 * Shows a popup menu listing the other docks
	 * 
	 * @param evt
	 */
	public void ShowPopup(MouseEvent evt)
	{
		if(!evt.isPopupTrigger()) return;
		
		JComponent source = (JComponent)evt.getSource();
		int index = mDock.indexAtLocation(evt.getX(), evt.getY());
		// Outside any tab, only a button source falls back to the selected tab; anything else
		// shows no menu.
		if(index == -1)
		{
			if(!(source instanceof JButton)) return;
			index = mDock.getSelectedIndex();
		}
		// The component at that index must be a TabbedComponent.
		TabbedComponent comp = (TabbedComponent)mDock.getComponentAt(index);
		JPopupMenu docks = new JPopupMenu();
		
		for(int i = 0; i < mOtherDocks.length; i++)
		{
			JMenuItem item = new JMenuItem(TextEditor.GetDockActionName(mOtherDocks[i]));
			String dockName = mOtherDocks[i];
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				}
			});
			docks.add(item);
		}
		
		docks.show(source, evt.getX(), evt.getY());
	}
}

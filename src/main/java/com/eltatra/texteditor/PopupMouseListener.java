package com.eltatra.texteditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that shows a popup menu. Press and release are both checked, since the platforms
 * differ in which one is the popup trigger; subclasses build and show the menu in ShowPopup.
 */
public abstract class PopupMouseListener extends MouseAdapter
{
	public void mousePressed(MouseEvent aEvent)
	{
		if (aEvent.isPopupTrigger())
			ShowPopup(aEvent);
	}

	public void mouseReleased(MouseEvent aEvent)
	{
		if (aEvent.isPopupTrigger())
			ShowPopup(aEvent);
	}

	/**
	 * Called only for a popup trigger event.
	 */
	public abstract void ShowPopup(MouseEvent aEvent);
}

package com.eltatra.swing;

import com.eltatra.ui.CustomTabbedPaneUI;

/**
 * The flat tab look used by the program's tab panes (CustomTabbedPaneUI). Panes whose tabs carry a
 * close button (ClosableTabbedPane) get a wider gap between the icons and the title.
 */
public class WTTabbedPaneUI extends CustomTabbedPaneUI
{
	private boolean mClosableTabs;

	public WTTabbedPaneUI()
	{
		this(false);
	}

	public WTTabbedPaneUI(boolean aClosableTabs)
	{
		// CustomTabbedPaneUI takes its pane when installed.
		super(null);
		mClosableTabs = aClosableTabs;
	}

	protected void installDefaults()
	{
		super.installDefaults();

		if (mClosableTabs)
			textIconGap += 2;
	}
}

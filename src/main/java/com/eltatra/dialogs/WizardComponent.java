/*
 * Abstract panel base for wizard steps; Wizard calls Initialize when showing a step, Finish on
 * completion.
 */
package com.eltatra.dialogs;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class WizardComponent extends JPanel 
				implements IWizardComponent
{
	// Attributes
	private JPanel		mPanel;
	
	
	/**
	 * BorderLayout lets subclasses place step content at CENTER.
	 */
	public WizardComponent()
	{
		// Set layout
		super(new BorderLayout());
	}

}

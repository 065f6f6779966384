package com.eltatra.dialogs;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

public class WizardTest {

	private boolean mFinished;

	@Test
	public void finishOnLastStepCallsTheStepsFinish()
	{
		Wizard wizard = new Wizard("Test", null);
		wizard.AddComponent(new WizardComponent()
		{
			public void Initialize() {}
			public void Finish() { mFinished = true; }
		}, "Only step");

		FindButton(wizard.getContentPane(), "Next>>").doClick();

		assertTrue(mFinished);
		wizard.dispose();
	}

	private static JButton FindButton(Container aParent, String aText)
	{
		for (Component c : aParent.getComponents())
		{
			if (c instanceof JButton && aText.equals(((JButton) c).getText()))
				return (JButton) c;
			if (c instanceof Container && FindButton((Container) c, aText) != null)
				return FindButton((Container) c, aText);
		}
		return null;
	}
}

package com.eltatra.jedit;

import java.awt.event.ActionListener;

/**
 * A key string such as "C+S", "CS+S", "CA+MINUS" or "F3" and the action it runs. The grammar is
 * in DefaultInputHandler.parseKeyStroke.
 */
public class KeyBinding
{
	private String mSpec;
	private ActionListener mAction;

	public KeyBinding(String aSpec, ActionListener aAction)
	{
		mSpec = aSpec;
		mAction = aAction;
	}

	public String GetSpec()
	{
		return mSpec;
	}

	public ActionListener GetAction()
	{
		return mAction;
	}
}

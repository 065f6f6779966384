/*
 * Drives a JEditTextArea with synthetic key events passed straight to processKeyEvent, without
 * showing a window. type sends KEY_TYPED events only. press sends KEY_PRESSED and, when the key
 * has a character, the matching KEY_TYPED, as a real keyboard does. The tests cover insertion at
 * the caret, indent kept on Enter, replacing a selection, undo and redo, key bindings winning over
 * typed characters, and listener registration.
 */
package com.eltatra.jedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class JEditTextAreaTest {

	/**
	 * JUnit makes a new test instance per method, so each test starts with an empty area.
	 */
	private JEditTextArea area = new JEditTextArea(TextAreaDefaults.newInstance());

	private void type(String text)
	{
		for (char c : text.toCharArray())
			area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	private void press(int keyCode, int modifiers, char keyChar)
	{
		area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, keyChar));
		// Keys such as arrows or End carry CHAR_UNDEFINED and type nothing, so only the press is
		// sent for them.
		if (keyChar != KeyEvent.CHAR_UNDEFINED)
			area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, modifiers, KeyEvent.VK_UNDEFINED, keyChar));
	}

	@Test
	public void typingInsertsAtTheCaretAndEnterKeepsTheIndent()
	{
		type("  ab");
		press(KeyEvent.VK_LEFT, 0, KeyEvent.CHAR_UNDEFINED);
		type("c");
		press(KeyEvent.VK_END, 0, KeyEvent.CHAR_UNDEFINED);
		press(KeyEvent.VK_ENTER, 0, '\n');
		type("d");

		assertEquals("  acb\n  d", area.getText());
		assertEquals(9, area.getCaretPosition());
		assertEquals(1, area.getCaretLine());
	}

	@Test
	public void typingReplacesTheSelection()
	{
		area.setText("hello world");
		area.select(0, 5);
		assertEquals("hello", area.getSelectedText());
		type("X");

		// The selected "hello" is removed before X is inserted, leaving the caret after X at
		// offset 1.
		assertEquals("X world", area.getText());
		assertEquals(1, area.getCaretPosition());
		assertNull(area.getSelectedText());
	}

	@Test
	public void undoAndRedoStepThroughEdits()
	{
		area.setText("start");
		area.GetDocument().StartUndo();
		area.setCaretPosition(5);
		type("!");
		area.setText("replaced");

		// Undo reverses the setText to "start!", then the typed "!", and a third undo finds
		// nothing left and changes nothing; redo reapplies "!".
		area.undo();
		assertEquals("start!", area.getText());
		area.undo();
		assertEquals("start", area.getText());
		area.undo();
		assertEquals("start", area.getText());
		area.redo();
		assertEquals("start!", area.getText());
	}

	@Test
	public void boundKeysRunTheirActionOnThisAreaAndInsertNothing()
	{
		final List<ActionEvent> events = new ArrayList<ActionEvent>();
		ActionListener action = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				events.add(e);
			}
		};
		Vector<KeyBinding> bindings = new Vector<KeyBinding>();
		bindings.add(new KeyBinding("CS+S", action));
		bindings.add(new KeyBinding("C+MINUS", action));
		bindings.add(new KeyBinding("C+0", action));
		area.inputHandler.addKeyBindings(bindings);

		// The three bound chords fire the action; the final Ctrl+S alone has no binding, yet its
		// control character is not inserted either, so the text stays empty.
		press(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, (char) 0x13);
		press(KeyEvent.VK_MINUS, InputEvent.CTRL_DOWN_MASK, '-');
		press(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK, '0');
		press(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, (char) 0x13);

		assertEquals(3, events.size());
		// getTextArea recovers the area from the event, so one listener can serve several areas.
		assertSame(area, InputHandler.getTextArea(events.get(0)));
		assertEquals("", area.getText());
	}

	@Test
	public void keyListenerAddedTwiceHearsOnceAndNothingAfterRemoval()
	{
		final int[] heard = new int[1];
		KeyAdapter listener = new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				heard[0]++;
			}
		};
		DefaultInputHandler handler = (DefaultInputHandler) area.inputHandler;
		// Adding the same listener twice still gives one call per typed key, and after removal it
		// hears nothing, while both characters still reach the text.
		handler.addKeyListener(listener);
		handler.addKeyListener(listener);
		type("a");
		handler.removeKeyListener(listener);
		type("b");

		assertEquals(1, heard[0]);
		assertEquals("ab", area.getText());
	}
}

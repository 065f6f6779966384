package com.eltatra.jedit;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * Runs the action bound to a pressed key, inserts typed characters, and passes every key event on
 * to the key listeners added here (the completions).
 */
public class DefaultInputHandler extends InputHandler
{
	private static final int kModifierMask = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;

	private Hashtable<KeyStroke, ActionListener> mBindings = new Hashtable<KeyStroke, ActionListener>();
	private Vector<KeyListener> mListeners = new Vector<KeyListener>();
	/** Set when a bound key was pressed, so that its typed character is not inserted. */
	private boolean mSkipTyped;

	public void addDefaultKeyBindings()
	{
		addKeyBinding("BACK_SPACE", BACKSPACE);
		addKeyBinding("C+BACK_SPACE", BACKSPACE_WORD);
		addKeyBinding("DELETE", DELETE);
		addKeyBinding("C+DELETE", DELETE_WORD);

		addKeyBinding("ENTER", INSERT_BREAK);
		addKeyBinding("TAB", INSERT_TAB);

		addKeyBinding("INSERT", OVERWRITE);

		addKeyBinding("HOME", HOME);
		addKeyBinding("END", END);
		addKeyBinding("S+HOME", SELECT_HOME);
		addKeyBinding("S+END", SELECT_END);
		addKeyBinding("C+HOME", DOCUMENT_HOME);
		addKeyBinding("C+END", DOCUMENT_END);
		addKeyBinding("CS+HOME", SELECT_DOC_HOME);
		addKeyBinding("CS+END", SELECT_DOC_END);

		addKeyBinding("PAGE_UP", PREV_PAGE);
		addKeyBinding("PAGE_DOWN", NEXT_PAGE);
		addKeyBinding("S+PAGE_UP", SELECT_PREV_PAGE);
		addKeyBinding("S+PAGE_DOWN", SELECT_NEXT_PAGE);

		addKeyBinding("LEFT", PREV_CHAR);
		addKeyBinding("S+LEFT", SELECT_PREV_CHAR);
		addKeyBinding("C+LEFT", PREV_WORD);
		addKeyBinding("CS+LEFT", SELECT_PREV_WORD);
		addKeyBinding("RIGHT", NEXT_CHAR);
		addKeyBinding("S+RIGHT", SELECT_NEXT_CHAR);
		addKeyBinding("C+RIGHT", NEXT_WORD);
		addKeyBinding("CS+RIGHT", SELECT_NEXT_WORD);
		addKeyBinding("UP", PREV_LINE);
		addKeyBinding("S+UP", SELECT_PREV_LINE);
		addKeyBinding("DOWN", NEXT_LINE);
		addKeyBinding("S+DOWN", SELECT_NEXT_LINE);

		addKeyBinding("C+A", SELECT_ALL);
		addKeyBinding("C+C", CLIP_COPY);
		addKeyBinding("C+X", CLIP_CUT);
		addKeyBinding("C+V", CLIP_PASTE);
		addKeyBinding("C+INSERT", CLIP_COPY);
		addKeyBinding("S+DELETE", CLIP_CUT);
		addKeyBinding("S+INSERT", CLIP_PASTE);
	}

	public void addKeyBinding(String keyBinding, ActionListener action)
	{
		KeyStroke keyStroke = parseKeyStroke(keyBinding);
		if (keyStroke != null)
			mBindings.put(keyStroke, action);
	}

	/**
	 * Adds a listener that gets every key event after the handler; adding it twice keeps one copy.
	 */
	public void addKeyListener(KeyListener aListener)
	{
		if (!mListeners.contains(aListener))
			mListeners.add(aListener);
	}

	public void removeKeyListener(KeyListener aListener)
	{
		mListeners.remove(aListener);
	}

	public void keyPressed(KeyEvent evt)
	{
		ActionListener action = mBindings.get(KeyStroke.getKeyStroke(evt.getKeyCode(), evt.getModifiersEx() & kModifierMask));
		if (action != null)
		{
			executeAction(action, evt.getSource(), null);
			evt.consume();
			mSkipTyped = evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED;
		}
		fireKeyEvent(evt);
	}

	/**
	 * Inserts the character unless its key was bound, it is a control character, or Ctrl, Alt or
	 * Meta is held.
	 */
	public void keyTyped(KeyEvent evt)
	{
		char c = evt.getKeyChar();
		boolean skip = mSkipTyped;
		mSkipTyped = false;
		if (!skip && !evt.isConsumed() && c >= 0x20 && c != 0x7f && (evt.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK)) == 0)
		{
			JEditTextArea textArea = getTextArea(evt);
			if (textArea != null)
			{
				if (textArea.isEditable())
					textArea.overwriteSetSelectedText(String.valueOf(c));
				else
					textArea.getToolkit().beep();
				evt.consume();
			}
		}
		fireKeyEvent(evt);
	}

	public void keyReleased(KeyEvent evt)
	{
		fireKeyEvent(evt);
	}

	/**
	 * A listener may add or remove listeners while it handles the event, so a copy is walked.
	 */
	private void fireKeyEvent(KeyEvent evt)
	{
		KeyListener[] listeners = mListeners.toArray(new KeyListener[0]);
		for (KeyListener listener : listeners)
		{
			switch (evt.getID())
			{
				case KeyEvent.KEY_PRESSED:
					listener.keyPressed(evt);
					break;
				case KeyEvent.KEY_TYPED:
					listener.keyTyped(evt);
					break;
				case KeyEvent.KEY_RELEASED:
					listener.keyReleased(evt);
					break;
			}
		}
	}

	/**
	 * Parses "[mods+]key": mods are letters A (Alt), C (Ctrl), M (Meta) and S (Shift); key is one
	 * letter or digit, or a KeyEvent VK_ name without the prefix (MINUS, SPACE, F3 ...). Returns
	 * null for a key it does not know.
	 */
	public static KeyStroke parseKeyStroke(String keyStroke)
	{
		if (keyStroke == null)
			return null;
		int modifiers = 0;
		int index = keyStroke.indexOf('+');
		for (int i = 0; i < index; i++)
		{
			switch (Character.toUpperCase(keyStroke.charAt(i)))
			{
				case 'A':
					modifiers |= InputEvent.ALT_DOWN_MASK;
					break;
				case 'C':
					modifiers |= InputEvent.CTRL_DOWN_MASK;
					break;
				case 'M':
					modifiers |= InputEvent.META_DOWN_MASK;
					break;
				case 'S':
					modifiers |= InputEvent.SHIFT_DOWN_MASK;
					break;
			}
		}
		String key = keyStroke.substring(index + 1);
		if (key.length() == 1)
			return KeyStroke.getKeyStroke((int) Character.toUpperCase(key.charAt(0)), modifiers);
		try
		{
			return KeyStroke.getKeyStroke(KeyEvent.class.getField("VK_" + key).getInt(null), modifiers);
		}
		catch (Exception e)
		{
			System.err.println("Invalid key stroke: " + keyStroke);
			return null;
		}
	}
}

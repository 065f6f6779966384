package com.eltatra.texteditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;

/**
 *
 * Engine that tries to smartly ident, when you press tab, press enter, etc.
 * 
 */
public class IdentationEngine extends KeyAdapter {

	/**
	 * Selected text
	 */
	String selText = null;

	/**
	 * Caret position when key is pressed
	 */
	int initPos = -1;

	/**
	 * End of selection position
	 */
	int selEnd = -1;

	/**
	 * Start of selection position
	 */
	int selStart = -1;

	/**
	 * Method called when a key is pressed
	 * @param aEvent - key event
	 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent aEvent) {
		JEditorPane lEditorPane = (JEditorPane)aEvent.getSource();
		// Cleared on every key press, so only the press just before a Tab release supplies the
		// selection.
		initPos = -1;
		selText = null;
		selEnd = -1;
		selStart = -1;
		if (aEvent.getKeyCode() == KeyEvent.VK_TAB) {
			// Captured at press time, so keyReleased works on the selection as it was when Tab
			// went down.
			selText = lEditorPane.getSelectedText();
			initPos = lEditorPane.getCaretPosition();
			selStart = lEditorPane.getSelectionStart();
			selEnd = lEditorPane.getSelectionEnd();
		}
	}

	/**
	 * Method called when a key is released
	 * @param aEvent - key event
	 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent aEvent) {
		if (aEvent.getKeyCode() == KeyEvent.VK_ENTER)
			IdentOnEnter(aEvent);
		if (aEvent.getKeyCode() == KeyEvent.VK_TAB)
			IdentOnTab(aEvent);
	}

	/**
	 * Method called when the Enter key is pressed. This method performs
	 * idention, trying to smartly ident text.<br>
	 * Search for the previous <code>\n</code>, and get the following spaces
	 * or tabs
	 * @param aEvent - event that triggered this call
	 */
	private void IdentOnEnter(KeyEvent aEvent) {
		JEditorPane lEditorPane = (JEditorPane)aEvent.getSource();
		int lPos = lEditorPane.getCaretPosition();
		String lText = lEditorPane.getText();
		StringBuffer lCurrent = new StringBuffer();
		// Walks back from just before the newline typed to the previous newline, collecting the
		// previous line's text. Example: for the line "\t  foo" with the caret at its end, the indentation is "\t
		// ".
		for (int i=lPos-2;i>=0;i--) {
			if (lText.charAt(i) == '\n') break;
			lCurrent.append(lText.charAt(i));
		}
		String lSpaces = lCurrent.reverse().toString();
		StringBuffer lIdent = new StringBuffer();
		for (int i=0;i<lSpaces.length();i++) {
			if (lSpaces.charAt(i) == ' ' || lSpaces.charAt(i) == '\t')
				lIdent.append(lSpaces.charAt(i));
			else
				break;
		}
		try {
			lEditorPane.getDocument().insertString(lPos, lIdent.toString(), null);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		// Puts the caret after the inserted indentation.
		lEditorPane.setCaretPosition(lPos+lIdent.length());
	}

	/**
	 * Method called when Tab is pressed, and there is something selected
	 * @param aEvent - event that contains the action performed
	 */
	private void IdentOnTab(KeyEvent aEvent) {
		JEditorPane lEditorPane = (JEditorPane)aEvent.getSource();
		// With nothing selected, this method does nothing.
		if (selText == null || selText.length() == 0) {
			System.out.println("Selection null");
			return;
		}
		// Every line after the first gets a leading tab.
		selText = selText.replaceAll("\n", "\n\t");
		selText = "\t"+selText;
		try {
			// Inserted at the selection start saved in keyPressed.
			lEditorPane.getDocument().insertString(selStart, selText, null);
		} catch (Exception e) { 
			System.out.println("Multi ident fail");
			e.printStackTrace(System.out);
		}
	}
	
}

/*
 * Offers a popup list of CSS property names for the word being typed in a LineCountedEditorPane.
 * When Ctrl+Space is released with the popup hidden, the editor's enableCompletion is called, this
 * listener is detached and the popup opens. While the popup is shown, key presses and releases
 * move the selection, Enter replaces the word before the caret with the selected name, and space
 * or ':' closes it. Closing runs CompletionPopup.setVisible(false), which turns completion off in
 * the editor and puts this listener back. The word before the caret comes from FindPrefix, and the
 * names come from one static list filled when the class loads.
 */
package com.eltatra.texteditor.syntax.css;

import com.eltatra.texteditor.AbstractKeyListener;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.ui.AAJLabel;
import com.eltatra.ui.AAJList;
import com.eltatra.utils.Logger;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class CSSCompletion extends AbstractKeyListener{
	private LineCountedEditorPane mEditor;
	private CompletionPopup mCompletion = new CompletionPopup();
	/**
	 * Shared by every instance and handed directly to the popup's JList as its data, so its order
	 * is both the display order and the search order of FindFirstElement.
	 */
	private static Vector kCompletionElements;
	private boolean wasSingle;
	static{
		InitiateCompletionList();
	}
	public CSSCompletion(LineCountedEditorPane pEditor) {
		mEditor = pEditor;
	}

	/**
	 * Acts only while the popup is shown; with the popup hidden, every key press passes through
	 * untouched.
	 */
	public void keyPressed(KeyEvent e) {
		if(mCompletion.isVisible()){
			// Space or ':' ends the word being completed, so the popup closes without inserting
			// anything.
			if(e.getKeyChar() == KeyEvent.VK_SPACE || e.getKeyChar() == ':'){
				mCompletion.setVisible(false);
				return;
			}
			// Complete inserts the selected name first; hiding afterwards also re-registers this
			// listener with the editor.
			if(e.getKeyCode() == KeyEvent.VK_ENTER){
				Complete();
				mCompletion.setVisible(false);
				return;
			} else if(Character.isJavaIdentifierPart(e.getKeyChar())){
				mCompletion.FindFirstElement();
			}
		}
	}

	/**
	 * With the popup hidden, only Ctrl+Space does anything; with it shown, only the navigation
	 * keys below are handled here.
	 */
	public void keyReleased(KeyEvent e) {
		if(!mCompletion.isVisible()){
			int lCaretPosition;
			String str = mEditor.getText().replaceAll("\r", "");
			lCaretPosition = mEditor.getCaretPosition();
			String lSingleLetter = null;
			if(lCaretPosition < str.length())
				lSingleLetter = str.charAt(lCaretPosition) + "";
			// Ctrl+Space opens the completion popup
			if (e.getKeyCode() == KeyEvent.VK_SPACE && e.getModifiers() == InputEvent.CTRL_MASK) {
				mEditor.enableCompletion(this);
				// The listener is taken off before the popup opens;
				// CompletionPopup.setVisible(false) adds it back when the popup closes.
				mEditor.removeKeyListener(this);
				mCompletion.ShowCompletion();
			}
			return;
		}
		// Each branch changes only the list selection; the text itself is untouched until Enter.
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			mCompletion.MoveDown();
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			mCompletion.MoveUp();
		} else if (e.getKeyCode() == KeyEvent.VK_HOME) {
			mCompletion.MoveHome();
		} else if (e.getKeyCode() == KeyEvent.VK_END) {
			mCompletion.MoveEnd();
		} else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			mCompletion.MovePgUp();
		} else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			mCompletion.MovePgDown();
		}
	}

	public void keyTyped(KeyEvent e) {}

	public boolean IsVisible() {
		return mCompletion.isVisible();
	}

	/**
	 * Popup with a title label above a scrolling list of names; all navigation methods here only
	 * read and set the JList selection.
	 */
	class CompletionPopup extends JPopupMenu{
		private JList mCompletionList = new AAJList();
		private JLabel title = new AAJLabel();
		public CompletionPopup() {
			title.setFocusable(false);
			title.setFont(new Font("Monospaced", Font.BOLD, 11));
			mCompletionList.setCellRenderer(new CellRender());
			add(title);
			add(new JScrollPane(mCompletionList));
		}

		/**
		 * Loads the full name list, sizes the popup and opens it above the caret. Example: a caret
		 * drawn at y = 200 with an editor font size of 12 puts the popup's top at 200 - 100 - 12 =
		 * 88, so the 100-pixel popup ends just above the caret's line.
		 */
		public void ShowCompletion() {
			FindPrefix();
			mCompletionList.setListData(kCompletionElements);
			title.setText("Attributes");
			mCompletionList.setVisibleRowCount(5);
			setSize(250, 100);
			Rectangle r = mEditor.getVisibleRect();
			int x = 0;
			int y = 0;
			// If the caret cannot be mapped to view coordinates, the error is logged and x and y
			// stay 0.
			try {
				x = mEditor.modelToView(mEditor.getCaretPosition())
						.getLocation().x;
				y = mEditor.modelToView(mEditor.getCaretPosition())
						.getLocation().y;
			} catch(Exception ex) {
				Logger.Log("ShowCompletion", getClass(), ex);
			}
			show(mEditor, x, y - 100 - mEditor.getFont().getSize());
			// Preselects the match for the word already typed, then returns focus to the editor so
			// typing keeps going into the text.
			FindFirstElement();
			mEditor.requestFocus();
		}

		/**
		 * Hiding also switches completion off in the editor and re-registers CSSCompletion as its
		 * key listener; removing it first keeps it from being registered twice when it was never
		 * taken off.
		 */
		public void setVisible(boolean b) {
			if(!b) {
				mEditor.disableCompletion();
				mEditor.removeKeyListener(CSSCompletion.this);
				mEditor.addKeyListener(CSSCompletion.this);
			}
			super.setVisible(b);
		}
		/**
		 * Case-insensitive: selects the first name, in list order, that starts with the word
		 * before the caret. Example: "Bor" becomes "bor" and selects "border" at index 10, ahead
		 * of "border-collapse". An empty word matches index 0, and with no match the selection
		 * stays where it was.
		 */
		private void FindFirstElement() {
			final String lCompletion = FindPrefix().toLowerCase().trim();
			for(int i = 0; i < mCompletionList.getModel().getSize(); i++){
				if(((String) mCompletionList.getModel().getElementAt(i)).toLowerCase().startsWith(lCompletion)){
					mCompletionList.setSelectedIndex(i);
					mCompletionList.ensureIndexIsVisible(i);
					mCompletionList.updateUI();
					return;
				}
			}
		}
		/**
		 * Stops at the last entry; with nothing selected the index is -1, so the first entry gets
		 * selected.
		 */
		public void MoveDown() {
			int lIndex = mCompletionList.getSelectedIndex();
			if (lIndex < mCompletionList.getModel().getSize() - 1) {
				lIndex += 1;
				mCompletionList.setSelectedIndex(lIndex);
				mCompletionList.ensureIndexIsVisible(lIndex);
			}
		}

		/**
		 * Stops at the first entry and does nothing when nothing is selected.
		 */
		public void MoveUp() {
			if (mCompletionList.getSelectedIndex() > 0) {
				int lIndex = mCompletionList.getSelectedIndex() - 1;
				mCompletionList.setSelectedIndex(lIndex);
				mCompletionList.ensureIndexIsVisible(lIndex);
			}
		}

		/**
		 * Returns "" when nothing is selected, so Complete then deletes the typed word instead of
		 * inserting a name.
		 */
		public String GetSelectedItem() {
			String lResult = (String) mCompletionList.getSelectedValue();
			if(lResult == null)
				return "";
			else
				return lResult;
		}

		public void MoveEnd() {
			mCompletionList.setSelectedIndex(mCompletionList.getModel()
					.getSize() -1);
			mCompletionList.ensureIndexIsVisible(mCompletionList.getModel()
					.getSize() -1);
		}

		public void MoveHome() {
			mCompletionList.setSelectedIndex(0);
			mCompletionList.ensureIndexIsVisible(0);
		}

		/**
		 * Jumps by the visible row count, which ShowCompletion sets to 5. Example: index 3 moves
		 * to 8; once index + 5 would reach or pass the list size, the last entry is selected
		 * instead.
		 */
		public void MovePgDown() {
			int lIndex = mCompletionList.getSelectedIndex();
			int lPageSize = mCompletionList.getVisibleRowCount();
			if (lIndex + lPageSize >= mCompletionList.getModel().getSize())
				MoveEnd();
			else {
				mCompletionList.setSelectedIndex(lIndex + lPageSize);
				mCompletionList.ensureIndexIsVisible(lIndex + lPageSize);
			}
		}

		/**
		 * Mirror of MovePgDown: index 7 moves to 2, while index 4 goes to 0 through MoveHome.
		 */
		public void MovePgUp() {
			int lIndex = mCompletionList.getSelectedIndex();
			int lPageSize = mCompletionList.getVisibleRowCount();
			if (lIndex - lPageSize < 0)
				MoveHome();
			else {
				mCompletionList.setSelectedIndex(lIndex - lPageSize);
				mCompletionList.ensureIndexIsVisible(lIndex - lPageSize);
			}
		}
	}
	/**
	 * Selects the span from the caret minus the word's length up to the caret and replaces it with
	 * the chosen name. Example: "a{col" with the caret at offset 5 selects 2..5, and choosing
	 * "color" leaves "a{color".
	 */
	protected void Complete() {
		final String lCompletion = FindPrefix();
		mEditor.setSelectionStart(mEditor.getCaretPosition()
				- lCompletion.length());
		mEditor.setSelectionEnd(mEditor.getCaretPosition());
		String str = mCompletion.GetSelectedItem();
		mEditor.replaceSelection(str);
}

	// Collects the word before the caret, back to the first character that is not a letter, digit or '-'
	private String FindPrefix() {
		// Any character other than a letter, digit or '-' ends the prefix, so "a{col"
		// before the caret gives "col". With the caret at 0 the result is "".
		StringBuffer result = new StringBuffer();
		String str = mEditor.getText().replaceAll("\r", "");
		for(int i = this.mEditor.getCaretPosition() -1; i >= 0 && (Character.isLetterOrDigit(str.charAt(i)) || str.charAt(i) == '-'); i--){
			result.append(str.charAt(i));
		}
		return result.reverse().toString().trim();
	}

	/**
	 * Keeps the default look, including selection colours, and sets the cell text to the entry's
	 * toString.
	 */
	class CellRender extends DefaultListCellRenderer{
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component lResult = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			super.setText(value.toString());
			return lResult;
		}
	}
	/**
	 * The order of these calls is the popup order, so inserting a name shifts the index of every
	 * entry after it.
	 */
	private static void InitiateCompletionList() {
		kCompletionElements = new Vector();
		kCompletionElements.add("ascent");
		kCompletionElements.add("azimuth");
		kCompletionElements.add("background");
		kCompletionElements.add("background-attachment");
		kCompletionElements.add("background-color");
		kCompletionElements.add("background-image");
		kCompletionElements.add("background-position");
		kCompletionElements.add("background-repeat");
		kCompletionElements.add("baseline");
		kCompletionElements.add("bbox");
		kCompletionElements.add("border");
		kCompletionElements.add("border-collapse");
		kCompletionElements.add("border-color");
		kCompletionElements.add("border-spacing");
		kCompletionElements.add("border-style");
		kCompletionElements.add("border-top");
		kCompletionElements.add("border-right");
		kCompletionElements.add("border-bottom");
		kCompletionElements.add("border-left");
		kCompletionElements.add("border-top-color");
		kCompletionElements.add("border-right-color");
		kCompletionElements.add("border-bottom-color");
		kCompletionElements.add("border-left-color");
		kCompletionElements.add("border-top-style");
		kCompletionElements.add("border-right-style");
		kCompletionElements.add("border-bottom-style");
		kCompletionElements.add("border-left-style");
		kCompletionElements.add("border-top-width");
		kCompletionElements.add("border-right-width");
		kCompletionElements.add("border-bottom-width");
		kCompletionElements.add("border-left-width");
		kCompletionElements.add("border-width");
		kCompletionElements.add("bottom");
		kCompletionElements.add("cap-height");
		kCompletionElements.add("caption-side");
		kCompletionElements.add("centerline");
		kCompletionElements.add("clear");
		kCompletionElements.add("clip");
		kCompletionElements.add("color");
		kCompletionElements.add("content");
		kCompletionElements.add("counter-increment");
		kCompletionElements.add("counter-reset");
		kCompletionElements.add("cue");
		kCompletionElements.add("cue-after");
		kCompletionElements.add("cue-before");
		kCompletionElements.add("cursor");
		kCompletionElements.add("definition-src");
		kCompletionElements.add("descent");
		kCompletionElements.add("direction");
		kCompletionElements.add("display");
		kCompletionElements.add("elevation");
		kCompletionElements.add("empty-cells");
		kCompletionElements.add("float");
		kCompletionElements.add("font");
		kCompletionElements.add("font-family");
		kCompletionElements.add("font-size");
		kCompletionElements.add("font-size-adjust");
		kCompletionElements.add("font-stretch");
		kCompletionElements.add("font-style");
		kCompletionElements.add("font-variant");
		kCompletionElements.add("font-weight");
		kCompletionElements.add("height");
		kCompletionElements.add("left");
		kCompletionElements.add("letter-spacing");
		kCompletionElements.add("line-height");
		kCompletionElements.add("list-style");
		kCompletionElements.add("list-style-image");
		kCompletionElements.add("list-style-position");
		kCompletionElements.add("list-style-type");
		kCompletionElements.add("margin");
		kCompletionElements.add("margin-top");
		kCompletionElements.add("margin-right");
		kCompletionElements.add("margin-bottom");
		kCompletionElements.add("margin-left");
		kCompletionElements.add("marker-offset");
		kCompletionElements.add("marks");
		kCompletionElements.add("mathline");
		kCompletionElements.add("max-height");
		kCompletionElements.add("max-width");
		kCompletionElements.add("min-height");
		kCompletionElements.add("min-width");
		kCompletionElements.add("orphans");
		kCompletionElements.add("outline");
		kCompletionElements.add("outline-color");
		kCompletionElements.add("outline-style");
		kCompletionElements.add("outline-width");
		kCompletionElements.add("overflow");
		kCompletionElements.add("padding");
		kCompletionElements.add("padding-top");
		kCompletionElements.add("padding-right");
		kCompletionElements.add("padding-bottom");
		kCompletionElements.add("padding-left");
		kCompletionElements.add("page");
		kCompletionElements.add("page-break-after");
		kCompletionElements.add("page-break-before");
		kCompletionElements.add("page-break-inside");
		kCompletionElements.add("panose-1");
		kCompletionElements.add("pause");
		kCompletionElements.add("pause-after");
		kCompletionElements.add("pause-before");
		kCompletionElements.add("pitch");
		kCompletionElements.add("pitch-range");
		kCompletionElements.add("play-during");
		kCompletionElements.add("position");
		kCompletionElements.add("quotes");
		kCompletionElements.add("richness");
		kCompletionElements.add("right");
		kCompletionElements.add("size");
		kCompletionElements.add("slope");
		kCompletionElements.add("src");
		kCompletionElements.add("speak");
		kCompletionElements.add("speak-header");
		kCompletionElements.add("speak-numeral");
		kCompletionElements.add("speak-punctuation");
		kCompletionElements.add("speech-rate");
		kCompletionElements.add("stemh");
		kCompletionElements.add("stemv");
		kCompletionElements.add("stress");
		kCompletionElements.add("table-layout");
		kCompletionElements.add("text-align");
		kCompletionElements.add("text-decoration");
		kCompletionElements.add("text-indent");
		kCompletionElements.add("text-shadow");
		kCompletionElements.add("text-transform");
		kCompletionElements.add("top");
		kCompletionElements.add("unicode-bidi");
		kCompletionElements.add("unicode-range");
		kCompletionElements.add("units-per-em");
		kCompletionElements.add("vertical-align");
		kCompletionElements.add("visibility");
		kCompletionElements.add("voice-family");
		kCompletionElements.add("volume");
		kCompletionElements.add("white-space");
		kCompletionElements.add("widows");
		kCompletionElements.add("width");
		kCompletionElements.add("widths");
		kCompletionElements.add("word-spacing");
		kCompletionElements.add("x-height");
		kCompletionElements.add("z-index");
	}
}

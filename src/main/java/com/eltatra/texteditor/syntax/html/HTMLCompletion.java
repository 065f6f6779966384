/*
 * Runs a popup list of HTML tag and attribute names for a LineCountedEditorPane. keyReleased opens
 * it after '<', after Ctrl+Space, or after a space typed just before a '>', and hands key handling
 * to the editor's completion mode. While the popup is shown, the arrow, Home, End and page keys
 * move the selection, Enter inserts the chosen entry, and space, '>' or '/' close it. FindPrefix
 * walks back from the caret to get the typed text and sets isTag, which picks the list, its title,
 * the cell text and how the insertion is formatted. GetSelectedItem sets wasSingle, which Complete
 * reads next to place the caret.
 */
package com.eltatra.texteditor.syntax.html;

import com.eltatra.texteditor.AbstractKeyListener;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.ui.AAJLabel;
import com.eltatra.ui.AAJList;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;

import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class HTMLCompletion extends AbstractKeyListener
{   
	private LineCountedEditorPane mEditor;
	/**
	 * Set by each FindPrefix call: true when the text before the caret is a tag name, false when
	 * it follows a space.
	 */
	private boolean isTag;
	private CompletionPopup mCompletion = new CompletionPopup();
	/**
	 * Element names that are completed as 'name>' with no closing tag.
	 */
	private static HashSet kSingleElements = new HashSet();
	/**
	 * Set by GetSelectedItem and read by Complete right after, to choose where the caret lands.
	 */
	private boolean wasSingle;
	
	static {
		InitHash();
	}

	public HTMLCompletion(LineCountedEditorPane mEditor) {
		this.mEditor = mEditor;
	}
    
    //Add elements that are single tags, so they will end with > instead of </tag>
	private static void InitHash() {
		kSingleElements.add("img");
		kSingleElements.add("meta");
		kSingleElements.add("br");
		kSingleElements.add("hr");
		kSingleElements.add("nowrap");
		kSingleElements.add("meta");
		kSingleElements.add("link");
	}

	public boolean IsVisible() {
		return mCompletion.isVisible();
	}

	public void keyPressed(KeyEvent e) {
		if (mCompletion.isVisible()) {
			// Space, '>' and '/' end the name being typed, so they close the popup.
			if (e.getKeyChar() == ' ' || e.getKeyChar() == '>' || e.getKeyChar() == '/') {
				mCompletion.setVisible(false);
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Complete runs before the popup closes because setVisible(false) leaves
				// completion mode.
				Complete();
				mCompletion.setVisible(false);
			} 
			else if (Character.isJavaIdentifierPart(e.getKeyChar())) {
				// A typed name character moves the selection to the first entry that matches the
				// prefix.
				mCompletion.FindFirstElement();
			}
		}
	}

	public void keyTyped(KeyEvent e) {
		
	}

	public void keyReleased(KeyEvent e) {
		if (!mCompletion.isVisible()) {
			// Only the character right after the caret is examined; at the end of the text it
			// stays 0.
			String text =  mEditor.getText().replaceAll("\r", "");
			char pos = 0;
			int cp = mEditor.getCaretPosition();
			if (cp < text.length()) {
				pos = text.charAt(cp);
			}
			// Opens on '<', on Ctrl+Space with no other modifier, or on a space typed directly
			// before a '>'. The listener removed here is put back by setVisible(false).
			if (e.getKeyChar() == '<' || (e.getKeyCode() == KeyEvent.VK_SPACE && e.getModifiers() == Event.CTRL_MASK) 
				|| (pos == '>' && e.getKeyChar() == ' ')) {
				mEditor.enableCompletion(this);               
				mEditor.removeKeyListener(this);
				mCompletion.ShowCompletion();
			}
		} else {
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
	}

	protected void Complete() {
		String _match = this.FindPrefix();
		// Selecting the typed prefix lets replaceSelection overwrite it with the full entry.
		mEditor.setSelectionStart(mEditor.getCaretPosition() - _match.length());
		mEditor.setSelectionEnd(mEditor.getCaretPosition());
		String _compl = mCompletion.GetSelectedItem();
		boolean _place_between = false;
		if (_compl.equals("<!--")) {
			_place_between = true;
		}
		_place_between = false;
		// When the EditorUtils flag is set, the caret ends one place further left.
		if (EditorUtils.PLACE_CURSOR_BETWEEN_TAGS)
			_place_between = true;
		mEditor.replaceSelection(_compl);
		if (isTag) {
			if (wasSingle) {
				mEditor.setCaretPosition(mEditor.getCaretPosition() - 1);
			} else {
				// Steps back over the closing tag plus one: for 'div></div>' (10 chars) the caret
				// goes back 6, landing between '>' and '</div>'; with the flag it goes back 7,
				// just before the first '>'.
				mEditor.setCaretPosition(mEditor.getCaretPosition() - _compl.length()/2 - 1 - (_place_between ? 1 :0));
			}
		} else if (!wasSingle) {
			// For 'class=""' the flag puts the caret between the quotes; without it the caret
			// stays after them.
			mEditor.setCaretPosition(mEditor.getCaretPosition() - (_place_between ? 1 : 0));
		}

	}

	private String FindPrefix() {
		return FindPrefix(false); 
	}

	/**
	 * Collects the characters between the caret and the nearest '<' or '>' before it, also
	 * stopping at a space unless tag is true, and returns them in reading order. The character at
	 * the caret is checked but not collected. E.g. '<di' with the caret at the end gives 'di' and
	 * isTag true, while '<a hr' gives 'hr' and isTag false. A '<' or a space directly after the
	 * caret returns an empty prefix.
	 */
	public String FindPrefix(boolean tag) {
		StringBuffer _buf = new StringBuffer();
		String _text = mEditor.getText().replaceAll("\r", "");
		int _pos = mEditor.getCaretPosition();
		// At the very end a line break stands for the character after the caret, so charAt stays
		// in range and the walk still collects the last character.
		if (_pos == _text.length())
			_text += "\n";
		// Starts out as tag context; a space at or before the caret (with tag false) switches it
		// to attribute context.
		isTag = true;
		if (_pos > 0 && _text.charAt(_pos) == '<') {
			isTag = true;
			return "";
		} else if (_pos > 0 && _text.charAt(_pos) == ' ') {
			if (!tag) {
				isTag = false;
				return "";
			}
		}
		while (_pos > 0 && _text.charAt(_pos) != '<' && (_text.charAt(_pos) != ' ' || tag)) {
			_pos--;
			if (_text.charAt(_pos) == '>') {
				isTag = true;
				break;
			} else if (_text.charAt(_pos) == ' ') {
				if (!tag) {
					isTag = false;
					break;
				}
			} else if (_text.charAt(_pos) == '<') {
				break;
			}
			_buf.append(_text.charAt(_pos));
		}
		return _buf.reverse().toString();
	}

	/**
	 * Popup with a title line above a scrolling list; its methods act on the list selection.
	 */
	class CompletionPopup extends JPopupMenu
	{
		private JList mCompletionList;
		private Vector mTags;
		private Vector mAttrs;
		private JLabel title;
        
		public CompletionPopup() {
			BuildLists();
			mCompletionList = new AAJList();
			title = new AAJLabel();
			title.setFocusable(false);
			title.setFont(new Font("Monospaced", Font.BOLD, 11));
			mCompletionList.setCellRenderer(new CellRender());
			add(title);
			add(new JScrollPane(mCompletionList));
		}

		public void ShowCompletion() {
			// Called only to set isTag before the list is chosen.
			FindPrefix();
			if (!isTag) {				
				mCompletionList.setListData(mTags);
				title.setText("Attributes");
			} else {
				mCompletionList.setListData(mAttrs);
				title.setText("Tags");
			}
			mCompletionList.setVisibleRowCount(5);
			setSize(250, 100);		
			int x = 0, y = 0;
			try {
				mEditor.getVisibleRect().getSize();
				x = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().x;
				y = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().y;
			} catch (Exception e) { Logger.Log("ShowCompletion", this.getClass(), e);}
			// The 250x100 popup is placed above the caret line, clear of the typed text; if
			// modelToView fails it is placed relative to the editor's corner.
			show(mEditor,x,y-100-mEditor.getFont().getSize());
			FindFirstElement();
			// Focus returns to the editor so typing goes on in the text while the popup is shown.
			mEditor.requestFocus();         

		}
		public void setVisible(boolean val) {
			if (val == false) {
				// Hiding leaves completion mode and restores the key listener; removing it first
				// keeps it from being registered twice.
				mEditor.disableCompletion();
				mEditor.removeKeyListener(HTMLCompletion.this);
				mEditor.addKeyListener(HTMLCompletion.this);
			}
			super.setVisible(val);
		}

		private void FindFirstElement() {
			// Case-insensitive search for the first entry that starts with the prefix; because the
			// lists are sorted, this is the first match in alphabetical order. An empty prefix
			// selects the first entry, and no match keeps the old selection.
			String match = FindPrefix().toLowerCase().trim();
			for (int i=0;i<mCompletionList.getModel().getSize();i++) {
				if (((String)mCompletionList.getModel().getElementAt(i)).toLowerCase().startsWith(match)) {
					mCompletionList.setSelectedIndex(i);
					mCompletionList.ensureIndexIsVisible(i);
					mCompletionList.updateUI();
					return;
				}
			}
		}

		private void BuildLists() {
			mTags = new Vector();
			mAttrs = new Vector();
			mTags.addAll(SimpleScanner.GetTags());
			Collections.sort(mTags);
			mAttrs.addAll(SimpleScanner.GetAttributes());
			Collections.sort(mAttrs);
		}

		public void MoveDown() {    
			int _sel = mCompletionList.getSelectedIndex();
			// Stops at the last entry.
			if (_sel < mCompletionList.getModel().getSize()-1) {
				mCompletionList.setSelectedIndex(++_sel);
				mCompletionList.ensureIndexIsVisible(_sel);
			}
		}
		public void MoveUp() {                  
			if (mCompletionList.getSelectedIndex() > 0) {
				int _sel = mCompletionList.getSelectedIndex()-1;
				mCompletionList.setSelectedIndex(_sel);
				mCompletionList.ensureIndexIsVisible(_sel);
			}
		}
		public String GetSelectedItem() {
			if (isTag) {
				// With nothing selected, the typed prefix itself comes back, so Complete puts back
				// the same text.
				if (mCompletionList.getSelectedValue() == null) return FindPrefix();
				String name = (String) mCompletionList.getSelectedValue();
				wasSingle = kSingleElements.contains(name);
				// Single elements become e.g. 'br>', others 'div></div>'.
				return kSingleElements.contains(name) ? name+'>' : name+"></" + name +">";
			} else {
				if (mCompletionList.getSelectedValue() == null) return FindPrefix();
 				String name = (String) mCompletionList.getSelectedValue();
				wasSingle = kSingleElements.contains(name);
 				// Names listed as single elements are inserted bare; others become name="".
 				return kSingleElements.contains(name)  ? name : name+"=\"\"";
			}
		}
		
		public void MoveEnd() {
			mCompletionList.setSelectedIndex(mCompletionList.getModel().getSize()-1);
			mCompletionList.ensureIndexIsVisible(mCompletionList.getModel().getSize()-1);
		}
		public void MoveHome() {
			mCompletionList.setSelectedIndex(0);
			mCompletionList.ensureIndexIsVisible(0);
		}
		/**
		 * Jumps down by the visible row count (5, as set in ShowCompletion), clamped to the last
		 * entry; e.g. index 8 in a list of 10 goes to 9.
		 */
		public void MovePgDown() {
			int _sel = mCompletionList.getSelectedIndex();
			int vis_rows = mCompletionList.getVisibleRowCount();
			
			if (_sel + vis_rows >= mCompletionList.getModel().getSize()) MoveEnd();
			else {
				mCompletionList.setSelectedIndex(_sel + vis_rows);
				mCompletionList.ensureIndexIsVisible(_sel + vis_rows);
			}
		}
		/**
		 * The same jump upward, clamped to the first entry.
		 */
		public void MovePgUp() {
			int _sel = mCompletionList.getSelectedIndex();
			int vis_rows = mCompletionList.getVisibleRowCount();
			if (_sel - vis_rows < 0) MoveHome();
			else {
				mCompletionList.setSelectedIndex(_sel - vis_rows);
				mCompletionList.ensureIndexIsVisible(_sel - vis_rows);
			}
		}
	}

	class CellRender extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component com = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// In tag context each name is shown with '< >  ' in front.
			if (isTag)
				super.setText("< >  " + value.toString());
			else
				super.setText(value.toString());
			return com;
		}
	}   

}

/*
 * Offers CSS autocompletion in a popup over an editor pane, as a key listener on that pane. On key
 * release it scans backward from the caret with FindType to classify the context, and it opens the
 * popup only for a property name, a property value or a unit after a number. While the popup is
 * open, key presses close it, insert the selected entry or re-match the typed prefix, and key
 * releases move the selection. The lists come from static data loaded once per class. The popup's
 * mType is shared state: it is set by FindType and read by FindPrefix, LoadCompletion and the cell
 * renderer.
 */
package com.eltatra.completion;

import com.eltatra.texteditor.AbstractKeyListener;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class CSSCompletion extends AbstractKeyListener
{
	/**
	 * Editor whose text and caret position drive every lookup and which receives the inserted
	 * completion.
	 */
	private LineCountedEditorPane mEditor;
	/**
	 * Its mType holds the current context code, so the popup and the outer class must agree on it.
	 */
	private CompletionPopup mCompletion = new CompletionPopup();

	/**
	 * Sorted property names, offered when the caret is in a property-name position.
	 */
	private static Vector mCompletionProperties;
	/**
	 * Maps each property name to the Vector of values offered after its colon; lookups use the
	 * trimmed, lowercased name from FindProperty.
	 */
	private static Hashtable mPropertiesToAttributes;
	/**
	 * Separate copy of the sorted property names, returned by GetCSSAttributes.
	 */
	private static Vector<String> mCSSAttributes;

	/**
	 * Context codes stored in mType; CanShowCompletion lets the popup open only for kProperties,
	 * kValue and kUnits.
	 */
	private static final int kProperties = 0;
	private static final int kValue = 1;
	private static final int kUnits = 2;
	private static final int kComment = 3;
	private static final int kString = 4;
	private static final int kURL = 5;
	private static final int kOutsideStyle = 6;

	/**
	 * Runs once when the class loads, so every instance shares the same lists.
	 */
	static
	{
		InitiateCompletionList();
	}

	/**
	 * Offered when FindType finds a digit just before the caret, as in "5p".
	 */
	public static final String[] kSUnits =
			{ "%", "cm", "em", "in", "mm", "pc", "pt", "px" };

	public CSSCompletion(LineCountedEditorPane editor)
	{
		mEditor = editor;
	}

	public boolean IsVisible()
	{
		return mCompletion.isVisible();
	}

	/**
	 * Reacts only while the popup is open; otherwise key presses pass through untouched.
	 */
	public void keyPressed(KeyEvent keyEvent)
	{
		if (mCompletion.isVisible())
		{
			// These characters end the token being completed, so the popup closes without
			// inserting anything.
			if (keyEvent.getKeyChar() == ' ' || keyEvent.getKeyChar() == ':'
					|| keyEvent.getKeyChar() == ';' || keyEvent.getKeyChar() == '\''
					|| keyEvent.getKeyChar() == '\"' || keyEvent.getKeyChar() == '('
					|| keyEvent.getKeyChar() == ')' || keyEvent.getKeyChar() == '{'
					|| keyEvent.getKeyChar() == '}')
			{
				mCompletion.setVisible(false);
				return;
			}

			// Enter replaces the typed prefix with the selected entry before hiding the popup.
			if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
			{
				Complete();
				mCompletion.setVisible(false);
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				mCompletion.setVisible(false);
				return;
			}

			// Letters, digits, '_' and '$' re-run the prefix match to move the selection.
			if (Character.isJavaIdentifierPart(keyEvent.getKeyChar()))
				mCompletion.FindFirstElement();
		}
	}

	/**
	 * Only ASCII letters count, so digits and punctuation never open the popup on their own.
	 */
	private boolean IsValidChar(char ch)
	{
		if ((ch <= 'z' && ch >= 'a') || (ch <= 'Z' && ch >= 'A'))
			return true;

		return false;
	}

	public void keyReleased(KeyEvent keyEvent)
	{
		if (!mCompletion.isVisible())
		{
			// Opens on Ctrl+Space, or on a letter typed with no modifier or with Shift only.
			if ((keyEvent.getKeyCode() == KeyEvent.VK_SPACE
					&& keyEvent.getModifiers() == KeyEvent.CTRL_MASK)
					|| (IsValidChar(keyEvent.getKeyChar())
							&& (keyEvent.getModifiers() == 0 || keyEvent.getModifiers() == KeyEvent.SHIFT_MASK)))
			{
				// CanShowCompletion stores the context in mType, which ShowCompletion(true) then
				// reuses instead of scanning again.
				if (mCompletion.CanShowCompletion())
				{
					// Hands this listener to the editor's completion mode; setVisible(false)
					// undoes this by re-adding it as a plain key listener.
					mEditor.enableCompletion(this);
					mEditor.removeKeyListener(this);
					mCompletion.ShowCompletion(true);
				}
			}
		}
		else
		{
			// Navigation keys are handled on release, and each one returns so that only one move
			// happens per key.
			if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN)
			{
				mCompletion.MoveDown();
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_UP)
			{
				mCompletion.MoveUp();
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_HOME)
			{
				mCompletion.MoveHome();
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_END)
			{
				mCompletion.MoveEnd();
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP)
			{
				mCompletion.MovePgUp();
				return;
			}

			if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
			{
				mCompletion.MovePgDown();
				return;
			}
		}
	}

	public void keyTyped(KeyEvent keyEvent)
	{
	}

	protected void Complete()
	{
		String prefix = FindPrefix();

		// Selects the prefix before the caret so it is replaced rather than extended: with "bl"
		// typed and "blue" selected, the text becomes "blue"; with no selection the prefix is
		// simply removed.
		mEditor.setSelectionStart(mEditor.getCaretPosition() - prefix.length());
		mEditor.setSelectionEnd(mEditor.getCaretPosition());
		String str = mCompletion.GetSelectedItem();
		mEditor.replaceSelection(str);
	}

	/**
	 * Collects characters backward from the caret until a separator, then reverses them: for
	 * "color: bl" with the caret at the end, 'l' and 'b' are taken and the space stops the scan,
	 * giving "bl".
	 */
	private String FindPrefix()
	{
		StringBuffer prefix = new StringBuffer();

		int beginPos = mEditor.getCaretPosition() - 1;

		String text = mEditor.getText();
		// Line breaks become single '\n' characters, so each one counts as one position, as Swing
		// caret offsets do.
		text = text.replaceAll("\r\n", "\n");
		text = text.replaceAll("\r", "\n");

		char ch;
		while (beginPos >= 0)
		{
			ch = text.charAt(beginPos);

			if (ch == ' ' || ch == ';' || ch == ':' || ch == '\n' || ch == '\t' || ch == '\r'
					|| ch == '{')
				break;

			// When completing units, the prefix stops at the number before them
			if (mCompletion.mType == CSSCompletion.kUnits)
				if (EditorUtils.IsDigit(ch))
					break;

			// Built in reverse order, which the reverse() at the end undoes.
			prefix.append(ch);

			beginPos--;
		}
		return prefix.reverse().toString().toLowerCase().trim();
	}

	private static void InitiateCompletionList()
	{
		// The map's values must be Vectors, since LoadCompletion casts them.
		mPropertiesToAttributes = CompletionParser.LoadCSSCompletion();

		mCompletionProperties = new Vector();
		mCompletionProperties.addAll(mPropertiesToAttributes.keySet());
		// Natural string order, so the popup lists properties alphabetically.
		Collections.sort(mCompletionProperties);

		// Get just the CSS attributes
		mCSSAttributes = new Vector<String>();
		mCSSAttributes.addAll(mCompletionProperties);
	}

	public static Vector<String> GetCSSAttributes()
	{
		return mCSSAttributes;
	}

	/**
	 * Walks backward from the caret and stops at the first character that decides the context;
	 * reaching ';', '{' or the start leaves kProperties. For "p { color: re" the scan passes 'e',
	 * 'r' and a space, then hits ':' and returns kValue; for "margin: 12" the first character is a
	 * digit, giving kUnits.
	 */
	private int FindType()
	{
		int returnType = kProperties;

		// Text without '\r' chars !
		String text = mEditor.getText();
		text = text.replaceAll("\r", "");

		int beginPos = mEditor.getCaretPosition() - 1;

		boolean closeFound = false;
		boolean commentFound = false;
		boolean braceFound = false;

		char ch = ' ';
		// The loop stops before index 0, so the first character of the text is never classified.
		while (beginPos > 0)
		{
			// Check for URL --> (
			ch = text.charAt(beginPos);
			// A ')' nearer the caret means any earlier '(' belongs to a closed group, not an open
			// url(.
			if (ch == ')')
				closeFound = true;

			if (ch == '(' && closeFound == false)
			{
				returnType = kURL;
				break;
			}

			ch = text.charAt(beginPos);
			if (ch == '{')
				braceFound = true;

			// A '}' met before any '{' means the caret lies after a rule's closing brace.
			if (ch == '}' && braceFound == false)
			{
				returnType = kOutsideStyle;
				break;
			}

			// Check for comment
			ch = text.charAt(beginPos);
			if (ch == '/' && beginPos > 0 && text.charAt(beginPos - 1) == '*')
				commentFound = true;
			if (ch == '*' && beginPos > 0 && text.charAt(beginPos - 1) == '/' && commentFound == false)
			{
				returnType = kComment;
				break;
			}

			// Check for value
			ch = text.charAt(beginPos);
			if (ch == ':')
			{
				returnType = kValue;
				break;
			}

			// A statement end or rule start with no colon in between means a property name is
			// being typed.
			if (ch == ';')
				break;
			if (ch == '{')
				break;
			// Check for Digit Units. "margin: |5px" - we want to capture the 'px' units.
			if (Character.isDigit(text.charAt(beginPos)))
			{
				returnType = kUnits;
				break;
			}

			beginPos--;
		}

		return returnType;
	}

	/**
	 * Skips the value back to the colon, then gathers the property name up to ';' or '{': for "a{
	 * color: re", the characters " color" are gathered and trimmed to "color".
	 */
	private String FindProperty()
	{
		String text = mEditor.getText();
		text = text.replaceAll("\r", "");

		int beginPos = mEditor.getCaretPosition() - 1;
		StringBuffer property = new StringBuffer();

		char ch;
		boolean lookForProperty = false;
		while (beginPos > 0)
		{
			ch = text.charAt(beginPos);
			// Skips the colon itself so it is not collected, and starts collecting from the
			// character before it.
			if (ch == ':')
			{
				beginPos--;

				lookForProperty = true;
				continue;
			}
			if (ch == ';')
				break;
			// If we're in a tag and we see a { then there are no properties
			// possible
			if (ch == '{')
				break;

			if (lookForProperty)
				property.append(text.charAt(beginPos));
			beginPos--;
		}

		return property.reverse().toString().trim().toLowerCase();
	}

	// This is the CellRender to draw the icons
	class CellRender extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			// The superclass call sets colours and selection state; the text, font and border are
			// then overridden.
			Component c = super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);

			super.setText(value.toString());
			setFont(XmlCompletion.mPlain);
			setBorder(BorderFactory.createEmptyBorder());

			// The icon tells the user which kind of list is shown; other contexts set no icon
			// here.
			switch (mCompletion.mType)
			{
				case kProperties:
					setIcon(PHPCompletion.kMemeber);
					break;
				case kValue:
					setIcon(PHPCompletion.kClass);
					break;
				case kUnits:
					setIcon(PHPCompletion.kMethod);
					break;
				default:
			}

			return c;
		}
	}

	class CompletionPopup extends JPopupMenu
	{
		private JList mCompletionList;

		/**
		 * Context code from FindType, read by FindPrefix and the cell renderer as well.
		 */
		public int mType;

		public CompletionPopup()
		{
			super();

			setBorder(BorderFactory.createLineBorder(Color.black));

			mCompletionList = new JList();
			mCompletionList.setBackground(XmlCompletion.kCompletionListBackColor);
			mCompletionList.setSelectionBackground(XmlCompletion.kCompletionListSelectionBack);
			mCompletionList.setSelectionForeground(Color.black);

			mCompletionList.setCellRenderer(new CellRender());

			JScrollPane scroller = new JScrollPane(mCompletionList);
			scroller.setBorder(BorderFactory.createEmptyBorder());
			add(scroller);
		}

		// Return true if the cursor is in the right spot for a completion
		// otherwise return false.
		private boolean CanShowCompletion()
		{
			boolean ret = false;

			mType = FindType();

			if (mType == kProperties)
				ret = true;
			else if (mType == kValue)
				ret = true;
			else if (mType == kUnits)
				ret = true;
			else if (mType == kComment)
				ret = false;
			else if (mType == kString)
				ret = false;
			else if (mType == kURL)
				ret = false;
			else if (mType == kOutsideStyle)
				ret = false;
			else
				ret = false;

			return ret;
		}

		public void ShowCompletion()
		{
			ShowCompletion(false);
		}

		/**
		 * Passing true skips a second FindType, keeping the type that CanShowCompletion just
		 * computed.
		 */
		public void ShowCompletion(boolean bKeepCurrentType)
		{
			FindPrefix();

			if (!bKeepCurrentType)
				mType = FindType();

			LoadCompletion(mType);
			// A value list with no entries, such as an unknown property, hides the popup instead
			// of showing it empty.
			if (mCompletionList.getModel().getSize() == 0)
			{
				setVisible(false);
				return;
			}

			mCompletionList.setVisibleRowCount(7);

			int fontheight = getFontMetrics(XmlCompletion.mPlain).getHeight();
			// About seven rows of the plain font, 250 pixels wide.
			setSize(250, fontheight * 7);

			int x = 0;
			int y = 0;
			try
			{
				// If the caret position cannot be mapped to the view, x and y stay 0 and the error
				// is logged.
				x = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().x;
				y = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().y;
			}
			catch (Exception ble)
			{
				Logger.Log("ShowCompletion", this.getClass(), ble);
			}

			// If the caret lies in the upper half of the visible area, the popup opens below its
			// line; otherwise it opens above, seven rows up plus 2 pixels. For a view at y=0 with
			// height 400, a caret at y=100 opens it below.
			boolean bShowAbove = (y - mEditor.getVisibleRect().y < (mEditor.getVisibleRect().height / 2));
			if (!bShowAbove)
				show(mEditor, x, y - (fontheight * 7) - 2);
			else
				show(mEditor, x, y + mEditor.getFontMetrics(mEditor.getFont()).getHeight() + 2);

			FindFirstElement();

			// Gives focus back to the editor so typing continues there while the popup is open.
			mEditor.requestFocus();
		}

		private void LoadCompletion(int parmType)
		{
			String prop;
			switch (parmType)
			{
				case kProperties:
					mCompletionList.setListData(mCompletionProperties);
					break;
				case kValue:
					prop = FindProperty();
					// The lookup uses the property name found before the colon; a name not in the
					// map gives an empty list.
					Vector values = (Vector) mPropertiesToAttributes.get(prop);
					if (values == null)
						mCompletionList.setListData(new Vector());
					else
						mCompletionList.setListData(values);
					break;
				case kUnits:
					mCompletionList.setListData(kSUnits);
					break;
				default:
					mCompletionList.setListData(new Vector());
			}
		}

		/**
		 * Every hide path, including Escape, Enter, a delimiter and an empty list, passes through
		 * here, restoring normal key listening.
		 */
		public void setVisible(boolean parmVal)
		{
			if (parmVal == false)
			{
				mEditor.disableCompletion();
				// Removing before adding keeps the listener from being registered twice.
				mEditor.removeKeyListener(CSSCompletion.this);
				mEditor.addKeyListener(CSSCompletion.this);
			}
			super.setVisible(parmVal);
		}

		/**
		 * Selects the first entry that starts with the typed prefix, ignoring case; an empty
		 * prefix matches index 0, and no match leaves the selection unchanged.
		 */
		private void FindFirstElement()
		{
			String prefix = FindPrefix().toLowerCase().trim();

			for (int i = 0; i < mCompletionList.getModel().getSize(); ++i)
			{
				if (((String) mCompletionList.getModel().getElementAt(i)).toLowerCase()
						.startsWith(prefix))
				{
					mCompletionList.setSelectedIndex(i);
					mCompletionList.ensureIndexIsVisible(i);

					mCompletionList.updateUI();
					break;
				}
			}
		}

		public void MoveDown()
		{
			int index = mCompletionList.getSelectedIndex();
			// Stays on the last entry at the bottom; with nothing selected, index -1 becomes 0.
			if (index < (mCompletionList.getModel().getSize() - 1))
			{
				index++;
				mCompletionList.setSelectedIndex(index);
				mCompletionList.ensureIndexIsVisible(index);
			}
		}

		public void MoveUp()
		{
			// Does nothing at the top or when nothing is selected.
			if (mCompletionList.getSelectedIndex() > 0)
			{
				int index = mCompletionList.getSelectedIndex() - 1;
				mCompletionList.setSelectedIndex(index);
				mCompletionList.ensureIndexIsVisible(index);
			}
		}

		public String GetSelectedItem()
		{
			String str = (String) mCompletionList.getSelectedValue();
			// Never returns null, so Complete can always call replaceSelection.
			if (str == null)
				return "";
			return str;
		}

		public void MoveEnd()
		{
			mCompletionList.setSelectedIndex(mCompletionList.getModel().getSize() - 1);
			mCompletionList.ensureIndexIsVisible(mCompletionList.getModel().getSize() - 1);
		}

		public void MoveHome()
		{
			mCompletionList.setSelectedIndex(0);
			mCompletionList.ensureIndexIsVisible(0);
		}

		/**
		 * Jumps by the visible row count (7), clamping to the end: with 20 entries and entry 15
		 * selected, 22 is past the end, so entry 19 is chosen.
		 */
		public void MovePgDown()
		{
			int nPos = mCompletionList.getSelectedIndex();
			int nIncrement = mCompletionList.getVisibleRowCount();
			if (nPos + nIncrement >= mCompletionList.getModel().getSize())
			{
				MoveEnd();
			}
			else
			{
				mCompletionList.setSelectedIndex(nPos + nIncrement);
				mCompletionList.ensureIndexIsVisible(nPos + nIncrement);
			}
		}

		public void MovePgUp()
		{
			// With entry 3 selected and 7 visible rows, 3 - 7 is negative, so the selection goes
			// to entry 0.
			int nPos = mCompletionList.getSelectedIndex();
			int nIncrement = mCompletionList.getVisibleRowCount();
			if (nPos - nIncrement < 0)
			{
				MoveHome();
			}
			else
			{
				mCompletionList.setSelectedIndex(nPos - nIncrement);
				mCompletionList.ensureIndexIsVisible(nPos - nIncrement);
			}
		}
	}
}

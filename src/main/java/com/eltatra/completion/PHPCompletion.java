/*
 * Provides the PHP code-completion popup for a LineCountedEditorPane. Ctrl+Space, checked on key
 * release, opens a list of entries, and the word typed before the caret selects the first match.
 * Arrow and paging keys move the selection, and Enter replaces that word with the chosen entry's
 * completion text. Entries are PhpElement objects: the ones passed to SetVariables come first,
 * then those from CompletionParser.GetPHPCompletion, and a side pane shows the selected entry's
 * description. While the popup is open this object is unregistered as the editor's key listener
 * and the editor's completion mode is enabled; hiding the popup reverses both.
 * ShowParameterInsight separately shows a one-line tooltip with the parameter list of the function
 * named at the caret.
 */
package com.eltatra.completion;

import com.eltatra.texteditor.AbstractKeyListener;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.java.ELEMENT;
import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PHPCompletion extends AbstractKeyListener
{
	/**
	 * A single popup is reused for every Ctrl+Space; its setVisible(false) override also restores
	 * the editor's listener state.
	 */
	private CompletionPopup mCompletion = new CompletionPopup();
	private LineCountedEditorPane mEditor;
	/**
	 * Entries built by SetVariables; null until it is first called, and then only the
	 * CompletionParser entries are offered.
	 */
	private Vector mVariables;

	/**
	 * CellRender picks one of these icons from an entry's type: the method icon for functions, the
	 * member icon for variables and the class icon for anything else.
	 */
	public static final ImageIcon kMethod = TextEditor.GetImageIcon("com/eltatra/imgs/javatree/method-small.gif");
  public static final ImageIcon kMemeber = TextEditor.GetImageIcon("com/eltatra/imgs/javatree/member-small.gif");
  public static final ImageIcon kClass = TextEditor.GetImageIcon("com/eltatra/imgs/javatree/class-small.gif");

	public PHPCompletion(LineCountedEditorPane pEditor)
	{
		super();

		mEditor = pEditor;
	}

	/**
	 * Replaces the parsed entries with a fresh vector holding one PhpElement per ParsedElement;
	 * pVars must hold only ParsedElement objects or the cast fails.
	 */
	public void SetVariables(Vector pVars)
	{
		mVariables = new Vector();

		for (int i=0; i< pVars.size(); i++)
		{
			ParsedElement aElm = (ParsedElement) pVars.get(i);

			// map the parser's element kind onto a PHP element type
			int aKind = PhpElement.kVariable;

			// Any kind other than METHOD or CLASS stays a variable.
			if (aElm.getKind() == ELEMENT.METHOD)
				aKind = PhpElement.kFunction;
			else if (aElm.getKind() == ELEMENT.CLASS)
				aKind = PhpElement.kClass;

			// Cuts the name at its first parenthesis, so a parsed name such as "foo($a, $b)"
			// becomes "foo"; a name without one is kept whole.
			int aPos = aElm.getName().indexOf('(');
			String aName = null;
			if (aPos != -1)
			{
				aName = aElm.getName().substring(0, aPos);
			}
			else
				aName = aElm.getName();
			PhpElement aPHPElm = new PhpElement(aName, aKind, aElm.getType());
			// No parameters are added here, so SetDescription appends nothing and the description
			// is just the signature or the class sentence.
			if (aPHPElm.GetType() != PhpElement.kClass)
				aPHPElm.SetDescription(aElm.getSignature());
			else
				aPHPElm.SetDescription("The " + aPHPElm.GetName() + " class");

			mVariables.add(aPHPElm);
		}
	}
	
	public boolean IsVisible()
	{
		return mCompletion.isVisible();
	}

	/**
	 * Acts only while the popup is open. Space or ':' closes it without completing, Enter inserts
	 * the selection and then closes, Escape just closes, and an identifier character re-runs the
	 * prefix search.
	 */
	public void keyPressed(KeyEvent pEvent)
	{
		if (mCompletion.isVisible())
		{
			if (pEvent.getKeyChar() == ' ' || pEvent.getKeyChar() == ':')
			{
				mCompletion.setVisible(false);
				return;
			}

			if (pEvent.getKeyCode() == KeyEvent.VK_ENTER)
			{
				Complete();
				mCompletion.setVisible(false);
				return;
			}
			else if (pEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				mCompletion.setVisible(false);
				return;
			}

			if (Character.isJavaIdentifierPart(pEvent.getKeyChar()))
				mCompletion.FindFirstElement();
		}
	}

	/**
	 * Selects the word FindPrefix found before the caret, replaces it with the chosen entry's
	 * completion text, then steps the caret back by mBackCaret. For example, with the caret at 10
	 * and prefix "str", characters 7 to 10 become "strlen($string)" and the caret moves back 8 to
	 * sit just after "(".
	 */
	protected void Complete()
	{
		String aPrefix = FindPrefix();

		mEditor.setSelectionStart(mEditor.getCaretPosition() - aPrefix.length());
		mEditor.setSelectionEnd(mEditor.getCaretPosition());

		// With nothing selected this is an empty string and zero, so the prefix is removed and the
		// caret stays where the prefix began.
		SelectedItem aItem = mCompletion.GetSelectedItem();

		mEditor.replaceSelection(aItem.mString);

		mEditor.setCaretPosition(mEditor.getCaretPosition() - aItem.mBackCaret);
	}

	/**
	 * Walks back from the caret until a space, tab, line break or one of the characters
	 * ;:{}()[]|.,- and then reverses, lowercases and trims what it collected. "$" is not a stop
	 * character, so after "echo $na" the prefix is "$na". At the start of the text, or right after
	 * a stop character, it returns an empty string.
	 */
	private String FindPrefix()
	{
		StringBuffer aBuf = new StringBuffer();

		// Carriage returns are dropped so string indices match caret offsets, which count each
		// line break as a single character.
		String aSearch = mEditor.getText().replaceAll("\r", "");

		for (int i=mEditor.getCaretPosition() - 1; i>= 0; i--)
		{
			if (aSearch.charAt(i) == ' ' ||
				aSearch.charAt(i) == ';' ||
				aSearch.charAt(i) == ':' ||
				aSearch.charAt(i) == '\n' ||
				aSearch.charAt(i) == '{' ||
				aSearch.charAt(i) == '\t' ||
				aSearch.charAt(i) == '\r' ||
				aSearch.charAt(i) == '|' ||
				aSearch.charAt(i) == '.' ||
				aSearch.charAt(i) == ',' ||
				aSearch.charAt(i) == '(' ||
				aSearch.charAt(i) == ')' ||
				aSearch.charAt(i) == '[' ||
				aSearch.charAt(i) == ']' ||
				aSearch.charAt(i) == '}' ||
				aSearch.charAt(i) == '-')
				break;

			aBuf.append(aSearch.charAt(i));
		}

		return aBuf.reverse().toString().toLowerCase().trim();
	}

	/**
	 * While the popup is closed, only Ctrl+Space with no other modifier matters: it enables the
	 * editor's completion mode, unregisters this listener and opens the popup. While the popup is
	 * open, navigation keys move the list selection here on release, whereas Enter, Escape and
	 * typed characters are handled in keyPressed.
	 */
	public void keyReleased(KeyEvent pEvent)
	{
		if (!mCompletion.isVisible())
		{
			if (pEvent.getKeyCode() == KeyEvent.VK_SPACE &&
				pEvent.getModifiers() == KeyEvent.CTRL_MASK)
			{
				mEditor.enableCompletion(this);
				// The listener stays unregistered until the popup is hidden.
				mEditor.removeKeyListener(this);
				mCompletion.ShowCompletion();
			}

			return;
		}

		if (pEvent.getKeyCode() == KeyEvent.VK_DOWN)
		{
			mCompletion.MoveDown();
			return;
		}
		else if (pEvent.getKeyCode() == KeyEvent.VK_UP)
		{
			mCompletion.MoveUp();
			return;
		}
		else if (pEvent.getKeyCode() == KeyEvent.VK_HOME)
		{
			mCompletion.MoveHome();
			return;
		}
		else if (pEvent.getKeyCode() == KeyEvent.VK_END)
		{
			mCompletion.MoveEnd();
			return;
		}
		else if (pEvent.getKeyCode() == KeyEvent.VK_PAGE_UP)
		{
			mCompletion.MovePgUp();
			return;
		}
		else if (pEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
		{
			mCompletion.MovePgDown();
			return;
		}
	}

	public void keyTyped(KeyEvent pEvent)
	{

	}

	/**
	 * Renders each entry with a type icon, the shared plain completion font and no border. Text
	 * longer than 50 characters is cut with "..." and the full text becomes the tooltip.
	 */
	class CellRender extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, 
		               Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Component aRes = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			String aTxt = value.toString();
			// Cleared on every call because the same renderer component draws every row; otherwise
			// a short row would keep the previous row's tooltip.
			setToolTipText(null);
			if (aTxt.length() > 50)
			{
				setText(aTxt.substring(0, 50) + "...");
				setToolTipText(value.toString());
			}
			else
				setText(aTxt);

			if (value instanceof PhpElement)
			{
				PhpElement aElm = (PhpElement) value;

				if (aElm.GetType() == PhpElement.kFunction)
					setIcon(kMethod);
				else if (aElm.GetType() == PhpElement.kVariable)
				 setIcon(kMemeber);
				else
					setIcon(kClass);
			}
			
			setFont(XmlCompletion.mPlain);
			setBorder(BorderFactory.createEmptyBorder());
			
			return aRes;
		}
	}

	/**
	 * Popup holding the entry list with a description pane on its right; every selection change
	 * rewrites the pane from the selected PhpElement.
	 */
	class CompletionPopup extends JPopupMenu
	{
		private JList mCompletionList;
		private JTextArea mHelpArea;

		public CompletionPopup()
		{
			super();

			setBorder(BorderFactory.createLineBorder(Color.BLACK));

			this.mCompletionList = new JList();
			mCompletionList.setBackground(XmlCompletion.kCompletionListBackColor);
			mCompletionList.setSelectionBackground(XmlCompletion.kCompletionListSelectionBack);
			mCompletionList.setSelectionForeground(Color.black);
			
			this.mHelpArea = new JTextArea();
			mHelpArea.setText("No description available");
			mHelpArea.setFont(new JLabel().getFont());
			mHelpArea.setFocusable(false);

			mCompletionList.setCellRenderer(new CellRender());

			mCompletionList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent pEvent)
				{
					Object aObj = mCompletionList.getSelectedValue();

					// Reset first so that a cleared selection or a value that is not a PhpElement
					// falls back to the default text.
					mHelpArea.setText("No description available");

					if (aObj == null)
						return;

					if (aObj instanceof PhpElement)
					{
						mHelpArea.setText(((PhpElement) aObj).GetDescription());
						// Scrolls the description back to its first line.
						mHelpArea.setCaretPosition(0);
					}
				}
			});

			JPanel aPanel = new JPanel(new BorderLayout());
			
			this.mHelpArea.setLineWrap(true);
			this.mHelpArea.setWrapStyleWord(true);
			this.mHelpArea.setEditable(false);

			// The 150-pixel strut gives the description column a minimum width in the east slot,
			// which otherwise takes only its content's width.
			aPanel.add(Box.createHorizontalStrut(150), BorderLayout.NORTH);
			JScrollPane aTemp = new JScrollPane(mHelpArea);
			aTemp.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black));
			
			aPanel.add(aTemp, BorderLayout.CENTER);

			JPanel aRealPanel = new JPanel(new BorderLayout());

			aTemp = new JScrollPane(mCompletionList);
			aTemp.setBorder(BorderFactory.createEmptyBorder());

			aRealPanel.add(aTemp, BorderLayout.CENTER);

			aRealPanel.add(aPanel, BorderLayout.EAST);
			
			add(aRealPanel);
		}

		/**
		 * Fills the list and sizes the popup to 250 pixels by seven rows of the completion font.
		 * It opens under the caret line when the caret is in the upper half of the visible area,
		 * otherwise above it. For example, with the visible area at y=100 and 400 high, a caret at
		 * y=250 gives 150 < 200, so the popup opens one font height plus 2 below the caret.
		 */
		public void ShowCompletion()
		{
			LoadCompletion();

			mCompletionList.setVisibleRowCount(7);
			int aFHeight = getFontMetrics(XmlCompletion.mPlain).getHeight();

			setPopupSize(250, 7 * aFHeight);

			int aX = 0, aY = 0;

			try
			{
				aX = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().x;
				aY = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().y;
			}
			catch (Exception e)
			{
				// If the caret can't be mapped, the coordinates stay 0 and the popup opens near
				// the editor's origin.
				Logger.Log("ShowCompletion", this.getClass(), e);
			}

			boolean aShowBelow = (aY - mEditor.getVisibleRect().y < (mEditor.getVisibleRect().height / 2 ));

			if (aShowBelow)
			{
				int aFontHeight = mEditor.getFontMetrics(mEditor.getFont()).getHeight();
				show(mEditor, aX, aY + aFontHeight + 2);
			}
			else
			{
				show(mEditor, aX, aY - (7 * aFHeight) - 2);
			}

			// Selects the first entry matching the word already typed before the caret.
			FindFirstElement();

			// Focus returns to the editor so typing continues there while the popup is shown.
			mEditor.requestFocus();
		}

		/**
		 * Parsed entries come before the CompletionParser ones, so FindFirstElement prefers a
		 * matching parsed name.
		 */
		private void LoadCompletion()
		{
			Vector aList = new Vector();

			if (mVariables != null)
				aList.addAll(mVariables);
			aList.addAll(CompletionParser.GetPHPCompletion());

			mCompletionList.setListData(aList);
		}

		/**
		 * Every hide, including those from Enter, Escape, space and ':' in keyPressed, turns the
		 * editor's completion mode off and re-registers this listener.
		 */
		public void setVisible(boolean pVisible)
		{
			if (!pVisible)
			{
				mEditor.disableCompletion();
				// Removing before adding keeps a single registration even if the listener is
				// already present.
				mEditor.removeKeyListener(PHPCompletion.this);
				mEditor.addKeyListener(PHPCompletion.this);
			}

			super.setVisible(pVisible);
		}

		/**
		 * Selects and scrolls to the first entry whose display text starts with the prefix,
		 * ignoring case; with no match the selection is left as it was. Every list entry must be a
		 * PhpElement for the cast to succeed.
		 */
		private void FindFirstElement()
		{
			String aSearch = FindPrefix().toLowerCase().trim();
			for (int i=0; i<mCompletionList.getModel().getSize(); i++)
			{
				if (((PhpElement) mCompletionList.getModel().getElementAt(i)).toString()
					.toLowerCase().startsWith(aSearch))
				{
					mCompletionList.setSelectedIndex(i);
					mCompletionList.ensureIndexIsVisible(i);
					mCompletionList.updateUI();
					return;
				}
			}
		}

		/**
		 * Stops at the last row; with no selection (index -1) it moves to the first row.
		 */
		public void MoveDown()
		{
			int aSelIndex = mCompletionList.getSelectedIndex();

			if (aSelIndex >= mCompletionList.getModel().getSize() - 1)
				return;

			mCompletionList.setSelectedIndex(aSelIndex +1);
			mCompletionList.ensureIndexIsVisible(aSelIndex + 1);
		}

		/**
		 * Does nothing at the first row or with no selection.
		 */
		public void MoveUp()
		{
			if (mCompletionList.getSelectedIndex() <= 0)
				return;

			int aSelIndex = mCompletionList.getSelectedIndex() - 1;
			mCompletionList.setSelectedIndex(aSelIndex);
			mCompletionList.ensureIndexIsVisible(aSelIndex);
		}

		/**
		 * The back count puts the caret inside the parentheses only for functions with parameters;
		 * for a function without any, the caret stays after ")".
		 */
		public SelectedItem GetSelectedItem()
		{
			PhpElement aElm = (PhpElement) mCompletionList.getSelectedValue();

			if (aElm == null)
				return new SelectedItem("", 0);

			int aBackCaret = 0;
			String aStr = aElm.GetCompletionString();

			// place the caret right after the opening parenthesis
			if (aElm.GetType() == PhpElement.kFunction && aElm.HasParams())
			{
				// With parameters filled in, "substr($str, $len)" is 18 characters long and the
				// name plus "(" is 7, so the caret moves back 11 to just after "(". When the
				// completion string lists no parameters, "substr()" gives a back count of 1,
				// between the parentheses.
				aBackCaret = aStr.length() - (aElm.GetName().length() + 1);
			}

			return new SelectedItem(aStr, aBackCaret);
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
		 * Moves by the visible row count, seven as set in ShowCompletion, and clamps to the last
		 * row; for example, from row 3 in a list of 8, 3 + 7 reaches 8, so it goes to row 7.
		 */
		public void MovePgDown()
		{
			int aSelIndex = mCompletionList.getSelectedIndex();
			int aCount = mCompletionList.getVisibleRowCount();

			if (aSelIndex + aCount >= mCompletionList.getModel().getSize())
			{
				MoveEnd();
			}
			else
			{
				mCompletionList.setSelectedIndex(aSelIndex + aCount);
				mCompletionList.ensureIndexIsVisible(aSelIndex + aCount);
			}
		}

		/**
		 * Moves up by the same step and clamps to the first row, so row 5 goes to row 0.
		 */
		public void MovePgUp()
		{
			int aSelIndex = mCompletionList.getSelectedIndex();
			int aCount = mCompletionList.getVisibleRowCount();

			if (aSelIndex - aCount < 0)
			{
				MoveHome();
			}
			else
			{
				mCompletionList.setSelectedIndex(aSelIndex - aCount);
				mCompletionList.ensureIndexIsVisible(aSelIndex - aCount);
			}
		}

	}

	/**
	 * Holds the text to insert and how many characters the caret moves back from its end
	 * afterwards.
	 */
	static class SelectedItem
	{
		public String mString;
		public int mBackCaret;

		public SelectedItem(String pStr, int pBack)
		{
			mString = pStr;
			mBackCaret = pBack;
		}
	}

	/**
	 * Looks up the function named at the caret among the same entries the popup offers, matching
	 * names case-insensitively, and shows its parameter tooltip at the caret. Only the first
	 * matching function is used; if it has no parameters, its tooltip text is null and nothing is
	 * shown.
	 */
	public void ShowParameterInsight()
	{
		Vector aList = new Vector();

		if (mVariables != null)
			aList.addAll(mVariables);
		aList.addAll(CompletionParser.GetPHPCompletion());

		String aFnName = EditorUtils.GetFunctionNameAt(mEditor.getText(), mEditor.getCaretPosition());

		for (int i=0; i< aList.size(); i++)
		{
			Object aObj = aList.get(i);
			if (aObj instanceof PhpElement)
			{
				PhpElement aElm = (PhpElement) aObj;
				if (aElm.GetType() == PhpElement.kFunction &&
					aElm.GetName().equalsIgnoreCase(aFnName))
				{
					String aStr = aElm.GetParamTooltipDesc();
					if (aStr != null)
					{
						ShowTooltip(aStr, mEditor.getCaretPosition());
					}

					return;
				}
			}
		}

	}

	/**
	 * pParamNumber is used as a document offset; the label is placed one editor line above the
	 * point that offset maps to.
	 */
	public void ShowTooltip(String pText, int pParamNumber)
	{
		final JPopupMenu aPopup = new JPopupMenu();
		aPopup.setBackground(Color.white);
		// The tooltip is not focusable, so the editor keeps the keyboard while it is up.
		aPopup.setFocusable(false);
		aPopup.setBorder(BorderFactory.createLineBorder(Color.black));

		JLabel aLbl = new JLabel(pText);
		aPopup.add(aLbl);

		try
		{
			Rectangle aRect = mEditor.modelToView(pParamNumber);
			FontMetrics aMetrics = mEditor.getFontMetrics(mEditor.getFont());

			// Each tooltip adds its own listener, which hides it when Escape or Enter is released
			// and then removes itself.
			mEditor.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e)
				{
				}
				
				public void keyReleased(KeyEvent e)
				{
					 if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
						 	e.getKeyCode() == KeyEvent.VK_ENTER)
					 {
						 aPopup.setVisible(false);
						 mEditor.removeKeyListener(this);
						 return;
					 }
				}
				
				public void keyTyped(KeyEvent e)
				{
				}
			});

			// If modelToView throws, the exception is caught before any listener is added, and no
			// tooltip appears.
			aPopup.show(mEditor, aRect.x, aRect.y - aMetrics.getHeight());
		}
		catch (Exception e)
		{
			
		}
	}

}

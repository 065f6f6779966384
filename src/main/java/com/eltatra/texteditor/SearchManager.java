/*
 * Shows a modal find dialog whose editable drop-down offers the current selection and up to ten
 * remembered search texts, and returns the entered text with the case-sensitivity choice.
 * ShowFindDialog builds a SearchDialog, and ShowDialog lays it out, loads the history from
 * preferences and blocks until OK, Enter or Cancel hides it. DoOk then saves the entered text at
 * the front of the history.
 */
package com.eltatra.texteditor;

import com.eltatra.dialogs.EscapeDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the find dialog and remembers recent search texts.
 * 
 *
 */
public class SearchManager 
{

    /**
     * Returns null when the dialog is cancelled or the text is empty; otherwise returns a
     * two-element array of the text and a boxed Boolean case flag.
     */
    public static Object[] ShowFindDialog(boolean caseSensitive, String selectedString)
    {
        SearchDialog sd = new SearchDialog(caseSensitive, selectedString);
        if(!sd.ShowDialog()) return null;
        if(sd.GetSearchText().length() == 0) return null;
        return new Object[] {sd.GetSearchText(), sd.GetCaseSensitive()};
    }
	
	private static class SearchDialog extends EscapeDialog {

		private JCheckBox mCaseSens;
		private String mSearchText;
		private String mSelectedText;
		private boolean mOk = false;
		private boolean mCase;
        private JComboBox searchBox;
        private Vector mValues;
		
		public SearchDialog(boolean caseSens, String selectedText)
		{
			// The true argument makes the dialog modal, so setVisible(true) in ShowDialog blocks
			// until the dialog is hidden.
			super(TextEditor.GetInstance(), "Find", true);
			mCase = caseSens;
			mSelectedText = selectedText;
		}
		
		public String GetSearchText() {
			return mSearchText;
		}

		/**
		 * mCaseSens is created in ShowDialog, so this may only be read after the dialog has been
		 * shown.
		 */
		public boolean GetCaseSensitive() {
			return mCaseSens.isSelected();
		}

		public boolean ShowDialog()
		{
			JLabel lbl = new JLabel(TextEditor.GetResource("enter.search.text"));
			mCaseSens = new JCheckBox(TextEditor.GetResource("case.sensitive"), mCase);
			mCaseSens.setFocusable(false);
			lbl.setFocusable(false);
			searchBox = new JComboBox();
			searchBox.setEditable(true);
			searchBox.setFocusable(true);
			searchBox.requestFocus();
			// Pressing Enter in the drop-down's editor accepts the dialog in the same way as the
			// OK button.
			searchBox.getEditor().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DoOk();
				}
			});
			
			mValues = new Vector();
			// The history is stored in the preferences Search.Text.0 to Search.Text.9 and is read
			// until the first missing key.
			for(int i = 0; i < 10; i++)
			{
				String val = TextEditor.GetPreference("Search.Text." + i, null);
				if(val == null)
					break;
				else
					mValues.add(val);
			}
			
			if(mSelectedText != null)
			{
				// The selected text goes first and is removed from the history list so that it
				// appears only once.
				mValues.remove(mSelectedText);
				searchBox.addItem(mSelectedText);
			}
			
			for(int i = 0; i < mValues.size(); i++)
				searchBox.addItem(mValues.get(i));
			
			searchBox.getEditor().selectAll();
			
			JPanel btns = new JPanel(new FlowLayout());
			JButton btnYes = new JButton("OK");
			btnYes.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					DoOk();
				}
			});
			JButton btnNo = new JButton("Cancel");
			btnNo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					setVisible(false);
				}
			});
			btns.add(btnYes);
			btns.add(btnNo);
			JPanel main = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.WEST;
			main.add(lbl, gbc); gbc.gridy++;
			main.add(searchBox, gbc); gbc.gridy++;
			main.add(mCaseSens, gbc);
			
			JPanel cp = (JPanel)getContentPane();
			cp.setLayout(new BorderLayout(5, 5));
			cp.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
			cp.add(main, BorderLayout.CENTER);
			cp.add(btns, BorderLayout.SOUTH);
			
            setSize(300, 150);
			setLocationRelativeTo(TextEditor.GetInstance());
			setVisible(true);

			
			// Reached after the dialog is hidden; the result is true only if DoOk ran.
			return mOk;
		}
		
        private void DoOk()
        {
            mOk = true;
            mSearchText = (String)searchBox.getEditor().getItem();
            // The entered text is saved at key 0 and the rest at keys 1 to 9. For example, history
            // [a, b, c] with b entered is saved as [b, a, c].
            mValues.remove(mSearchText);
            TextEditor.SetPreference("Search.Text." + 0, mSearchText);
            for(int i = 0; i < mValues.size() && i < 9; i++)
                TextEditor.SetPreference("Search.Text." + (i + 1), (String)mValues.get(i));
            setVisible(false);
        }
	}
}

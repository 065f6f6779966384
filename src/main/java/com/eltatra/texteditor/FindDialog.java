/*
 * Small dialog that asks for a search string. Pressing Enter in the text field and clicking Find
 * both call FindPressed. FindPressed hides the dialog and stores the trimmed text, which the
 * caller then reads through GetSearchString. The label texts come from TextEditor.GetResource.
 */
package com.eltatra.texteditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FindDialog extends JDialog
{
	private JPanel mMainPanel = new JPanel();
	private JLabel mFindLabel = new JLabel();
	private JTextField mFindTextField = new JTextField();
	private JButton mFind = new JButton();
	private JCheckBox mCaseSensitive = new JCheckBox();
	/**
	 * Null until Find is pressed, and null again whenever the text entered is blank.
	 */
	private String mSearchStr = null;
	
	public String GetSearchString()
	{
		return mSearchStr;
	}
	
	public FindDialog(JFrame owner)
	{
		super(owner);
		BuildDialog();
	}
	
	private void BuildDialog()
	{
		mMainPanel.setLayout(new GridBagLayout());
		mFindLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		mFindLabel.setText(TextEditor.GetResource("search.str"));
		mFindTextField.setText("");
		mFindTextField.addActionListener(new FindAction());
		mFind.setText(TextEditor.GetResource("find"));
		mFind.addActionListener(new FindAction());
		mCaseSensitive.setText(TextEditor.GetResource("case.sensitive"));
		
		mMainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setTitle(TextEditor.GetResource("find"));
		// Grid: label at column 0 and field at column 1 in row 0, checkbox and Find button in row
		// 1. ipadx 208 widens the text field because its fill is NONE.
		mMainPanel.add(mFindTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 208, 0));
		mMainPanel.add(mFind, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mMainPanel.add(mCaseSensitive, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mMainPanel.add(mFindLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(11, 14, 11, 9), 5, 36));
		
		this.getContentPane().add(mMainPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Trims the input: "  foo " becomes "foo", and "   " becomes null, meaning there is nothing to
	 * search.
	 */
	public void FindPressed()
	{
		setVisible(false);
		
		mSearchStr = mFindTextField.getText().trim();
		if(mSearchStr.length() == 0)
			mSearchStr = null;
	}
	
	class FindAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			FindPressed();
		}
	}
}

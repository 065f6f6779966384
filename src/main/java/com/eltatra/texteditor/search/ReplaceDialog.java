package com.eltatra.texteditor.search;

import com.eltatra.dialogs.EscapeDialog;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.texteditor.MatchFinder;
import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the text to find, its replacement and the case option; ReplaceAll then replaces every
 * match in an editor.
 */
public class ReplaceDialog extends EscapeDialog
{
	private JTextField mFind = new JTextField(25);
	private JTextField mReplace = new JTextField(25);
	private JCheckBox mCase;
	private boolean mOk = false;

	public ReplaceDialog(Frame aOwner, String aFindText, boolean aCaseSensitive)
	{
		super(aOwner, TextEditor.GetResource("menu.replace"), true);

		mCase = new JCheckBox(TextEditor.GetResource("case.sensitive"), aCaseSensitive);
		if (aFindText != null)
			mFind.setText(aFindText);

		JPanel fields = new JPanel(new GridLayout(5, 1, 2, 2));
		fields.add(new JLabel(TextEditor.GetResource("enter.search.text")));
		fields.add(mFind);
		fields.add(new JLabel(TextEditor.GetResource("replace.with")));
		fields.add(mReplace);
		fields.add(mCase);

		JButton ok = new JButton(TextEditor.GetResource("replace.all"));
		JButton cancel = new JButton("Cancel");
		ActionListener doOk = new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// An empty text to find has no matches to replace.
				if (mFind.getText().length() == 0)
					return;

				mOk = true;
				setVisible(false);
			}
		};
		ok.addActionListener(doOk);
		mReplace.addActionListener(doOk);
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				setVisible(false);
			}
		});

		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		buttons.add(cancel);

		JPanel content = (JPanel) getContentPane();
		content.setLayout(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);

		pack();
		setLocationRelativeTo(aOwner);
	}

	/**
	 * Shows the modal dialog; true when the user chose to replace.
	 */
	public boolean ShowDialog()
	{
		setVisible(true);

		return mOk;
	}

	public String GetFindText()
	{
		return mFind.getText();
	}

	public String GetReplaceText()
	{
		return mReplace.getText();
	}

	public boolean GetCaseSensitive()
	{
		return mCase.isSelected();
	}

	/**
	 * Replaces every match of aFind in the text area, from the last one back so the earlier
	 * offsets stay valid, and returns the number of replacements.
	 */
	public static int ReplaceAll(LineCountedEditorPane aArea, String aFind, String aReplace, boolean aCaseSensitive)
	{
		Vector matches = MatchFinder.GetMatches(aArea.getText(), aFind, aCaseSensitive);

		for (int i = matches.size() - 1; i >= 0; i--)
		{
			int start = ((Integer) matches.get(i)).intValue();
			aArea.select(start, start + aFind.length());
			aArea.setSelectedText(aReplace);
		}

		return matches.size();
	}
}

package com.eltatra.ui;

import com.eltatra.dialogs.EscapeDialog;
import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * 
 * A simple live tag designer. An abstract class that knows how to build a
 * generic dialog showing tag properties. Subclasses need to implement all the
 * abstract functions.When a tag designer is activated (via GetAction()) then
 * this class will talk to subclass and get tag's properties and show them to
 * user.
 */
public abstract class AbstractTagDesigner extends EscapeDialog {

	private JButton mOK, mCancel;

	/**
	 * This map is keyed by property name as shown. GetGeneratedTag looks fields up by the same
	 * names, so a duplicate name leaves only its last field here.
	 */
	protected Hashtable<String, JTextField> mFieldsToTextFields = new Hashtable<String, JTextField>();

	/**
	 * BuildDialog calls the abstract getters from this constructor, so subclass versions run
	 * before the subclass's own field initialisers and must not depend on them.
	 */
	public AbstractTagDesigner() {
		BuildDialog();
	}

	private void BuildDialog() {
		setTitle(GetDisplayString());
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		JPanel mButtonsPanel = new JPanel(new FlowLayout());
		mOK = new JButton("OK");
		mCancel = new JButton("Cancel");

		mOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PressOK();
			}
		});
		mCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PressCancel();
			}
		});

		mButtonsPanel.add(mOK);
		mButtonsPanel.add(mCancel);

		panel.add(mButtonsPanel, BorderLayout.SOUTH);

		JPanel innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.insets = new Insets(2, 5, 2, 5);
		String[] fields = GetProperties();
		// values must be at least as long as fields. Entry i holds the choices for property i, or
		// null for a free-text field.
		Object[] values = GetPropertiesValues();

		for (int i = 0; i < fields.length; i++) {
			String str = fields[i];
			Object o = values[i];
			JLabel label = new JLabel(str);
			gb.gridx = 0;
			gb.weightx = 0;
			gb.fill = GridBagConstraints.NONE;
			gb.anchor = GridBagConstraints.EAST;
			innerPanel.add(label, gb);

			JTextField field = new JTextField(30);
			// Column 1 stays empty, so labels sit in column 0, fields in 2 and the Select button
			// in 3.
			gb.gridx = 2;
			innerPanel.add(field, gb);

			mFieldsToTextFields.put(str, field);

			JButton button = GetPossibilitiesButton(field, o);
			if (button != null) {
				gb.gridx = 3;
				innerPanel.add(button, gb);
			}

			gb.gridy++;
		}

		panel.add(innerPanel, BorderLayout.CENTER);
	}

	@SuppressWarnings("serial")
	private JButton GetPossibilitiesButton(final JTextField field,
			Object possibilities) {
		if (possibilities == null)
			return null;
		JButton button = new JButton("Select");
		// A non-null value must be a String array, or this cast fails.
		final String[] props = (String[]) possibilities;
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is rebuilt on each click. Choosing an item overwrites whatever is in
				// the field.
				JPopupMenu popup = new JPopupMenu();
				for (int i = 0; i < props.length; i++) {
					final int k = i;
					JMenuItem item = new JMenuItem(props[i]);
					item.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent event) {
							field.setText(props[k]);
						}
					});
					popup.add(item);
				}
				JButton src = (JButton) e.getSource();
				popup.show(src, 0, src.getHeight());
			}
		});
		return button;
	}

	private void PressOK() {
		// The generated tag replaces the selection in the current editor.
		setVisible(false);
		TextEditor.GetCurrentEditor().GetLineCountedEditor().replaceSelection(
				GetGeneratedTag());
	}

	private void PressCancel() {
		setVisible(false);
	}

	/**
	 * 
	 * @return list of properties as displayed on the dialog. So if the dialog
	 *         shows color, background, align then an array containing these
	 *         three strings should be returned.
	 */
	public abstract String[] GetProperties();

	/**
	 * 
	 * @return list of possible values. For example if the dialog shows color,
	 *         background, align then an array containing nulls for color and
	 *         background and possibly the string "left", "right","center" for
	 *         the align property would be returned here
	 */
	public abstract Object[] GetPropertiesValues();

	/**
	 * 
	 * @return generated tag
	 */
	public String GetGeneratedTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<");
		buffer.append(GetTag());
		// <tag color="x" align="y"

		String[] fields = GetProperties();
		for (int i = 0; i < fields.length; i++) {
			JTextField field = mFieldsToTextFields.get(fields[i]);
			// Blank fields are left out and names are lowercased. For example, tag font with Color
			// "red" and Align "" gives <font color="red"></font>.
			String txt = field.getText().trim();
			if (txt.length() > 0)
				buffer.append(" " + fields[i].toLowerCase() + "=\"" + txt.replace("\"", "&quot;") + "\"");
		}

		if (IsSingleTag())
			buffer.append("/>");
		else {
			buffer.append("></" + GetTag() + ">");
		}
		return buffer.toString();
	}

	/**
	 * 
	 * @return the path of the icon for this tag designer
	 */
	public abstract String GetIconPath();

	/**
	 * 
	 * @return the dialog title and also the display string as displayed in the
	 *         menu
	 */
	public abstract String GetDisplayString();

	/**
	 * 
	 * @return the html tag name like "table"
	 */
	public abstract String GetTag();

	/**
	 * Say if a tag has a begin and end tag or just a begin tag such as <br/>
	 * 
	 * @return true if the tag is single like <br/>
	 */
	public abstract boolean IsSingleTag();

	/**
	 * 
	 * @return An Action object for the tag designer which can be used in both
	 *         menus and toolbars
	 */
	@SuppressWarnings("serial")
	public Action GetAction() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// With no open editor there is nowhere to insert, so the dialog is not shown.
				if (TextEditor.GetCurrentEditor() == null)
					return;
				// The same dialog instance is reused, so field text from the last use is still
				// there.
				pack();
				setLocationRelativeTo(TextEditor.GetInstance());
				setVisible(true);
			}
		};
	}
}

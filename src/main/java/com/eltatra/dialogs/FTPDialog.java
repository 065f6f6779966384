/*
 * Modal window that lists the stored FTP profiles and lets the user create or edit them. The list
 * is seeded from FTPProfile.GetFtpProfilesList(). The New and Edit buttons open a nested modal
 * EditProfileDialog, which validates the form and writes the profile with Store(). For a new
 * profile it also inserts the profile into the shared mProfiles vector in name order. Because that
 * inner dialog is modal, setVisible(true) in each action blocks until it closes; the action then
 * reloads the vector from FTPProfile and gives it back to the JList. Close only hides the window.
 */
package com.eltatra.dialogs;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.ftp.FTPProfile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FTPDialog extends JDialog
{
	/**
	 * Backing data for mList. The inner dialogs add to it, and it is replaced wholesale after each
	 * New or Edit.
	 */
	private Vector mProfiles;
	private JList mList;
	private JButton close, newFTP, editFTP;
	private TextEditor mTextEditor;

	public FTPDialog(TextEditor mTextEditor)
	{
		super(mTextEditor, "FTP", true);
		this.mTextEditor = mTextEditor;
		mProfiles = FTPProfile.GetFtpProfilesList();
		mList = new JList<>();
		mList.setListData(mProfiles);
		close = new JButton("Close");
		newFTP = new JButton("New");
		newFTP.addActionListener(new NewFTPAction());
		editFTP = new JButton("Edit");
		editFTP.addActionListener(new EditFTPAction());
		
		close.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		
		// Bottom strip has Close on the right and New and Edit on the left; auxPanel is reassigned
		// to a fresh panel for each group.
		JPanel panel = new JPanel(new BorderLayout());
		JPanel auxPanel = new JPanel(new FlowLayout());
		auxPanel.add(close);
		panel.add(auxPanel, BorderLayout.EAST);
		auxPanel = new JPanel(new FlowLayout());
		auxPanel.add(newFTP);
		auxPanel.add(editFTP);
		
		panel.add(auxPanel, BorderLayout.WEST);
		
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(panel, BorderLayout.SOUTH);
		
		auxPanel = new JPanel(new BorderLayout());
		auxPanel.setBorder(BorderFactory.createTitledBorder("FTP Profiles"));
		auxPanel.add(new JScrollPane(mList), BorderLayout.CENTER);
		contentPanel.add(auxPanel, BorderLayout.CENTER);
		setSize(500, 400);
		setLocationRelativeTo(mTextEditor);
	}
	
	/**
	 * Compares names case-insensitively, so "Home" clashes with an existing "home". On a clash it
	 * shows the warning itself and returns true, so callers only need to abort; an empty profile
	 * list always yields false.
	 */
	private boolean HasDuplicateName(String name)
	{
		for (int i = 0; i < mProfiles.size(); i++)
			if (((FTPProfile) mProfiles.elementAt(i)).GetName().toLowerCase().equals(name.toLowerCase()))
			{
				JOptionPane.showMessageDialog(this, "Another profile with this name has been found.\nPlease choose another name", "Warning", JOptionPane.WARNING_MESSAGE);
				return true;
			}
		return false;
	}
	/**
	 * Form for one profile: a null profile means create, and a non-null one means edit that object
	 * in place.
	 */
	class EditProfileDialog extends JDialog
	{
		FTPProfile mProfile;
		JTextField mName, mUserName, mHost, mRemotePath;
		JPasswordField mPassword;
		JButton mOk, mCancel;
		
		public EditProfileDialog(FTPProfile pProfile)
		{
			super(FTPDialog.this, "FTP Profile", true);
			mName = new JTextField();
			mUserName = new JTextField();
			mPassword = new JPasswordField();
			mHost = new JTextField();
			mRemotePath = new JTextField();
			mOk = new JButton("OK");
			mCancel = new JButton("Cancel");
		
			mProfile = pProfile;
			if (mProfile != null)
			{
				// The name is locked when editing, and DoOk never changes the name of an existing
				// profile.
				mName.setEditable(false);
				mName.setText(mProfile.GetName());
				mHost.setText(mProfile.GetHost());
				mUserName.setText(mProfile.GetUser());
				mPassword.setText(mProfile.GetPassword());
				mRemotePath.setText(mProfile.GetRemotePath());
			}
			
			BuildPanel();
			setSize(400, 300);
			setLocationRelativeTo(FTPDialog.this);
		}
		
		/**
		 * Returns true only when the form was accepted and stored. A false result keeps the dialog
		 * open so the user can correct the input.
		 */
		boolean DoOk()
		{
			// Checked after trimming, so a name of "  " counts as empty; user name and password
			// may be blank.
			if ((mName.getText().trim().length() == 0) || (mHost.getText().trim().length() == 0) || (mRemotePath.getText().trim().length() == 0))
			{
				JOptionPane.showMessageDialog(this, "Name, Host and Remote path cannot be empty", "Warning", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			// Only new profiles are checked for duplicates, since an edited one keeps its locked
			// name.
			if ((mProfile == null) && (HasDuplicateName(mName.getText().trim())))
				return false;
			
			if (mProfile == null)
			{
				// Name, host and remote path are trimmed, while user name and password are kept
				// exactly as typed.
				mProfile = new FTPProfile(mName.getText().trim(), mHost.getText().trim(), mUserName.getText(), new String(mPassword.getPassword()), mRemotePath.getText().trim());
				mProfile.Store();
				mProfiles.add(mProfile);
				// Keeps the list alphabetical by name, ignoring case, before it is shown again.
				Collections.sort(mProfiles, new FTPComparator());
				mList.setListData(mProfiles);
				mList.repaint();
			}
			else
			{
				// Modifies the profile object taken from the list selection and then stores it
				// again.
				mProfile.SetHost(mHost.getText().trim());
				mProfile.SetUser(mUserName.getText());
				mProfile.SetPassword(new String(mPassword.getPassword()));
				mProfile.SetRemotePath(mRemotePath.getText().trim());
				mProfile.Store();
			}
			
			return true;
		}
		
		private void BuildPanel()
		{
			JPanel contentPanel = (JPanel) getContentPane();
			contentPanel.setLayout(new BorderLayout());
			
			mOk.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The dialog hides only after DoOk accepts the input; Cancel hides it without
					// storing anything.
					if (DoOk())
						setVisible(false);
				}
			});
			mCancel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
				}
			});
			
			JPanel panel = new JPanel(new FlowLayout());
			panel.add(mOk);
			panel.add(mCancel);
			contentPanel.add(panel, BorderLayout.SOUTH);
			
			// Five label/field rows. Each label sits in column 0, right-aligned with no stretch.
			// Each field sits in column 1, filling horizontally with weightx 1, so extra width
			// goes to the fields.
			panel = new JPanel(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.insets = new Insets(2, 5, 2, 5);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.EAST;
			
			panel.add(new JLabel("Name:"), constraints);
			constraints.gridx++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.WEST;
			panel.add(mName, constraints);
			
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.EAST;
			
			panel.add(new JLabel("Host(without protocol):"), constraints);
			constraints.gridx++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.WEST;
			panel.add(mHost, constraints);
	
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.EAST;
				
			panel.add(new JLabel("Remote path:"), constraints);
			constraints.gridx++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.WEST;
			panel.add(mRemotePath, constraints);
	
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.EAST;
			
			panel.add(new JLabel("User name:"), constraints);
			constraints.gridx++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.WEST;
			
			panel.add(mUserName, constraints);
	
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.EAST;
			
			panel.add(new JLabel("Password:"), constraints);
			constraints.gridx++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.WEST;
			
			panel.add(mPassword, constraints);
			
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					
			contentPanel.add(panel, BorderLayout.CENTER);
		}
	}
	
	/**
	 * Orders profiles by name without regard to case, so "alpha" sorts before "Beta".
	 */
	class FTPComparator implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			FTPProfile p1 = (FTPProfile) arg0, p2 = (FTPProfile) arg1;
			return p1.GetName().compareToIgnoreCase(p2.GetName());
		}
	}
	
	class NewFTPAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			(new EditProfileDialog(null)).setVisible(true);
			// Reloads from storage after the modal dialog closes, so the list matches what was
			// stored even when the user cancelled.
			mProfiles = FTPProfile.GetFtpProfilesList();
			mList.setListData(mProfiles);
			mList.updateUI();
		}
	}
	class EditFTPAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			Object selected = mList.getSelectedValue();
			// With no selection there is nothing to edit, so the click is ignored.
			if (selected == null)
				return;
			
			(new EditProfileDialog((FTPProfile) selected)).setVisible(true);
			
			mProfiles = FTPProfile.GetFtpProfilesList();
			mList.setListData(mProfiles);
			mList.updateUI();
		}
	}
}

/*
 * Modal dialog that collects a search text, a folder or the current project, and file-extension
 * filters, then starts a multi-file search through TextEditor.FindInPathDlg. The constructor
 * builds the components, loads saved preferences into them, wires the actions and lays out the
 * panels, in that order. In project mode with no project loaded it stops before any of that, and
 * the overridden setVisible shows an error instead of the window. Path mode and project mode keep
 * separate preference keys, and preferences are written only when a search actually starts.
 */
package com.eltatra.dialogs;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FindInPathDialog extends EscapeDialog
{
	private JButton mBrowserForPath;
	private JTextField mPathTextField;
	private JTextField mIncludedExtensions;
	private JButton mOkButton, mCancelButton;
	private JCheckBox mIncludeSubFolders;
	private JComboBox mIncludeFiles;
	private JTextField mFindText;
	private TextEditor mTextEditor;
	/**
	 * True for project mode, where the search roots come from the loaded project and the path row
	 * and subdirectory checkbox are not shown.
	 */
	private boolean mFindInProject;
	private JCheckBox mCaseSensitive, mClearSearchBefore;
	
	public static final String kClearSearchMessages = "Find.Clear.Search.Messages";
	private static final String kLastFindPath = "Last.Find.Path";
	private static final String kIncludeSubDirs = "Include.Subdirectories";
	private static final String kIncludedExtensions = "Included.Extensions";
	private static final String kIncludeAllFiles = "Include.All.Files.Index";
	/**
	 * Project-mode counterparts of the two keys above, so the two modes remember their filters
	 * independently.
	 */
	private static final String kIncludedExtensionsProject = "Included.Extensions.Project";
	private static final String kIncludeAllFilesProject = "Include.All.Files.Index.Project";
	
	public FindInPathDialog(TextEditor textEditor, boolean findInProject)
	{
		super(textEditor, "Find in " + (findInProject ? "project" : "path"), true);
		mFindInProject = findInProject;
		mTextEditor = textEditor;
		// Without a project the components stay uninitialized; setVisible reports the error
		if ((mFindInProject) && (mTextEditor.GetProject() == null))
			return;
		
		// LoadPreferences and SetActions dereference the components that InitializeComponents
		// creates, so it must run first.
		InitializeComponents();
		LoadPreferences();
		SetActions();
		CreateMainPanel();
	}
	
	private void CreateMainPanel()
	{
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(GetMainPanel(), BorderLayout.CENTER);
		contentPanel.add(GetButtonsPanel(), BorderLayout.SOUTH);
	}
	private JPanel GetMainPanel()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		mainPanel.add(GetFindPanel(), constraints);
		
		constraints.gridy++;
		
		// gridy advances only when the path row is added, so project mode leaves no empty row
		// between the find and extensions panels.
		if (!mFindInProject)
		{
			mainPanel.add(GetPathPanel(), constraints);
			constraints.gridy++;
		}
		else
			GetPathPanel();
		
		mainPanel.add(GetIncludesPanel(), constraints);
		
		constraints.gridy++;
		mainPanel.add(GetOptionsPanel(), constraints);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return mainPanel;
	}
	
	private void LoadPreferences()
	{
		mClearSearchBefore.setSelected(TextEditor.GetPreference(kClearSearchMessages, true));
		if (!mFindInProject)
		{
			// Defaults to the absolute path of the working directory when no path has been saved
			// yet.
			mPathTextField.setText(TextEditor.GetPreference(kLastFindPath, (new File(".")).getAbsolutePath()));	
			mIncludeSubFolders.setSelected(TextEditor.GetPreference(kIncludeSubDirs, true));
			mIncludedExtensions.setText(TextEditor.GetPreference(kIncludedExtensions, ""));
			mIncludeFiles.setSelectedIndex(TextEditor.GetPreference(kIncludeAllFiles, 0));
		}
		else
		{
			// Project mode always searches from the project web root with subdirectories included,
			// and neither value is loaded or saved as a preference.
			String projectRoot = mTextEditor.GetProject().getWebRoot();
			mPathTextField.setText(projectRoot);
			mIncludeSubFolders.setSelected(true);
			mIncludedExtensions.setText(TextEditor.GetPreference(kIncludedExtensionsProject, ""));
			mIncludeFiles.setSelectedIndex(TextEditor.GetPreference(kIncludeAllFilesProject, 0));
		}
		// Extension text only matters for the exclude or include choices, so index 0 ("All files")
		// disables it. The combo box listener reapplies the same rule on every change.
		mIncludedExtensions.setEnabled(mIncludeFiles.getSelectedIndex() != 0);
	}
	/**
	 * Writes the current control state back under the keys of the active mode. In project mode the
	 * path and subdirectory choice are not saved.
	 */
	public void SavePreferences()
	{
		TextEditor.SetPreference(kClearSearchMessages, mClearSearchBefore.isSelected());
		if (!mFindInProject)
		{
			TextEditor.SetPreference(kLastFindPath, mPathTextField.getText());
			TextEditor.SetPreference(kIncludeSubDirs, mIncludeSubFolders.isSelected());
			TextEditor.SetPreference(kIncludedExtensions, mIncludedExtensions.getText());
			TextEditor.SetPreference(kIncludeAllFiles, mIncludeFiles.getSelectedIndex());
		}
		else
		{
			TextEditor.SetPreference(kIncludedExtensionsProject, mIncludedExtensions.getText());
			TextEditor.SetPreference(kIncludeAllFilesProject, mIncludeFiles.getSelectedIndex());
		}
	}
	
	private JPanel GetPathPanel()
	{
		JPanel pathPanel = new JPanel(new BorderLayout(5, 0));
		pathPanel.add(new JLabel("Path:"), BorderLayout.WEST);
		pathPanel.add(mPathTextField, BorderLayout.CENTER);
		pathPanel.add(mBrowserForPath, BorderLayout.EAST);
		pathPanel.setBorder(BorderFactory.createTitledBorder("Search path"));
		return pathPanel;
	}
	private JPanel GetFindPanel()
	{
		JPanel findPanel = new JPanel(new BorderLayout(5, 0));
		findPanel.add(new JLabel("Find:"), BorderLayout.WEST);
		findPanel.add(mFindText, BorderLayout.CENTER);
		// Seeds the search text with the editor's current selection and selects all of it, so
		// typing replaces it.
		mFindText.setText(mTextEditor.GetSelectedText());
		mFindText.setSelectionStart(0);
		mFindText.setSelectionEnd(mFindText.getText().length());
		findPanel.setBorder(BorderFactory.createTitledBorder("Search text"));
		return findPanel;
	}
	private JPanel GetIncludesPanel()
	{
		JPanel includesPanel = new JPanel(new BorderLayout(5, 0));
		includesPanel.add(new JLabel("Restrict to"), BorderLayout.WEST);
		includesPanel.add(mIncludedExtensions, BorderLayout.CENTER);
		includesPanel.add(new JLabel("extensions (separated by ';')"), BorderLayout.EAST);
		includesPanel.setBorder(BorderFactory.createTitledBorder("Extensions"));
		return includesPanel;
	}
	
	private JPanel GetOptionsPanel()
	{
		JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionsPanel.add(mIncludeFiles);
		// Hidden in project mode, where subdirectories are always included.
		if (!mFindInProject)
			optionsPanel.add(mIncludeSubFolders);
		optionsPanel.add(mCaseSensitive);
		optionsPanel.add(mClearSearchBefore);
		optionsPanel.setBorder(BorderFactory.createTitledBorder("Restrictions"));
		return optionsPanel;
	}
	private JPanel GetButtonsPanel()
	{
		JPanel auxPanel = new JPanel(new FlowLayout());
		auxPanel.add(mOkButton);
		auxPanel.add(mCancelButton);
		return auxPanel;
	}
	
	private void InitializeComponents()
	{
		mBrowserForPath = new JButton("Browse...");
		mOkButton = new JButton("Ok");
		mCancelButton = new JButton("Cancel");
		mPathTextField = new JTextField();
		// Pressing Enter in the path field acts like pressing Ok.
		mPathTextField.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					mOkButton.doClick();
				}
			});
		mIncludedExtensions = new JTextField();
		mIncludeSubFolders = new JCheckBox("Include subdirectories");
		// The selected index is what FindInPathDlg receives, so its meaning follows the order of
		// the three items added here.
		mIncludeFiles = new JComboBox();
		mIncludeFiles.addItem("All files");
		mIncludeFiles.addItem("Exculde extensions");
		mIncludeFiles.addItem("Include extensions");
		
		mCaseSensitive = new JCheckBox("Case sensitive");
		
		mClearSearchBefore = new JCheckBox("Clear search messages before searching");
					
		mFindText = new JTextField();
		mFindText.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					mOkButton.doClick();
				}
			});
	}

	private void SetActions()
	{
		mOkButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Hides the dialog before searching. Every early return below therefore
					// abandons the search with no message and without saving preferences.
					setVisible(false);
					// Clearing happens before validation, so it occurs even if the search is then
					// abandoned.
					if (mClearSearchBefore.isSelected())
						mTextEditor.ClearSearch();
					if (mFindInProject)
					{
						// HTML projects are searched once from the web root; other projects are
						// searched from each source path entry.
						if (mTextEditor.GetProject().isHTML())
						{
							File projectRoot = new File(mTextEditor.GetProject().getWebRoot());
							if ((!projectRoot.exists()) || (!projectRoot.isDirectory()))
								return;
							// An empty search text aborts, but whitespace alone is still searched.
							if (mFindText.getText().length() == 0)
								return;
							SavePreferences();
							mTextEditor.FindInPathDlg(projectRoot, mFindText.getText(), mCaseSensitive.isSelected(), mIncludeSubFolders.isSelected(),
												 mIncludeFiles.getSelectedIndex(), mIncludedExtensions.getText());
						}
						else
						{
							if (mFindText.getText().length() == 0)
								return;
							SavePreferences();
							// Each existing source directory gets its own FindInPathDlg call with
							// the same options. Entries that are missing or not directories are
							// skipped, and an empty list searches nothing.
							Vector srcPath = mTextEditor.GetProject().GetSourcePath();
							for (int i = 0; i < srcPath.size(); i++)
							{
								String path = (String) srcPath.get(i);
								File srcDir = new File(path);
								if ((!srcDir.exists()) || (!srcDir.isDirectory()))
									continue;
								mTextEditor.FindInPathDlg(srcDir, mFindText.getText(), mCaseSensitive.isSelected(), mIncludeSubFolders.isSelected(),
												 		  mIncludeFiles.getSelectedIndex(), mIncludedExtensions.getText());
							}
						}
					}
					else
					{
						// Path mode searches the typed path, which must be an existing directory.
						File searchPath = new File(mPathTextField.getText());
						if ((!searchPath.exists()) || (!searchPath.isDirectory()))
							return;
						if (mFindText.getText().length() == 0)
							return;
						SavePreferences();
						mTextEditor.FindInPathDlg(searchPath, mFindText.getText(), mCaseSensitive.isSelected(), mIncludeSubFolders.isSelected(),
												  mIncludeFiles.getSelectedIndex(), mIncludedExtensions.getText());
					}
				}
			});
		mCancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
				}
			});
		mBrowserForPath.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					File selectedFile = FileUtils.ShowFileDialog(true, true, FindInPathDialog.this);
					// A null result leaves the path field unchanged.
					if (selectedFile == null)
						return;
					mPathTextField.setText(selectedFile.getAbsolutePath());
				}
			});
		mIncludeFiles.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					mIncludedExtensions.setEnabled(mIncludeFiles.getSelectedIndex() != 0);
				}
			});
	}
	
	@Override
	public void setVisible(boolean show)
	{
		// mBrowserForPath is null only when the constructor returned early for a missing project,
		// so this check blocks showing a dialog whose components were never built.
		if (mBrowserForPath == null)
		{	
			JOptionPane.showMessageDialog(TextEditor.GetInstance(), "There is no project loaded, or the current project is not a HTML project!" +
										  "\nSearch aborted.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		super.setVisible(show);
	}
}

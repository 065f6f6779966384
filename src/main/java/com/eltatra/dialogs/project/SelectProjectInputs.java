package com.eltatra.dialogs.project;

import com.eltatra.dialogs.WizardComponent;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Step whose content depends on the type chosen in SelectProjectType: type 0 shows only the source
 * path list, type 1 shows four tabs. The lists, fields and buttons are fields so their values
 * survive each rebuild.
 */
public class SelectProjectInputs extends WizardComponent
{
	// Attributes
	private SelectProjectType 	mSelPrjType;
	private JList				mSourcePathList = new JList();
	private JList				mClassPathList = new JList();
	/**
	 * Backing data for the lists. After each change the JList is reset from it with setListData,
	 * so list indices match vector indices.
	 */
	private Vector 				mSourcePath = new Vector();
	private Vector 				mClassPath = new Vector();
	private JButton				mAddClassPath = new JButton("Add...");
	private JButton				mAddSourcePath = new JButton("Add...");
	private JButton				mRemoveClassPath = new JButton("Remove");
	private JButton				mRemoveSourcePath = new JButton("Remove");
	/**
	 * Kept across rebuilds, unlike the JRE browse button, which is created anew each time.
	 */
	private JButton				mBrowseForJDK = new JButton("Browse...");
	private JTextField 			mJDKPath = new JTextField(30);
	private JTextField 			mLaunchClass = new JTextField(20);
	private JTextField 			mJVMArgs = new JTextField(20);
	private JTextField			mAppArgs = new JTextField(20);
	private JTextField			mLaunchJRE = new JTextField(20);
	private JCheckBox			mLaunchUsingPrjJDK = new JCheckBox("Use project JDK");

	/**
	 * The type step is read each time Initialize runs, so it must be the same instance the wizard
	 * shows earlier.
	 */
	public SelectProjectInputs(SelectProjectType mSelPrjType)
	{
		this.mSelPrjType = mSelPrjType;
	}

	public void Finish()
	{
	}

	/**
	 * Rebuilds the content on every visit. Swing allows a component only one parent, so the shared
	 * fields move into the new panels. Any other type value leaves the current content as it is.
	 */
	public void Initialize()
	{
		// Control
		if(mSelPrjType.GetProjectType() == 0)
		{
			// Remove all components
			removeAll();
			// Add new content
			add(GetStandardPanel(), BorderLayout.CENTER);
			// Update
			revalidate();
		}
		else if(mSelPrjType.GetProjectType() == 1)
		{
			// Remove all components
			removeAll();
			// Add new content
			add(GetJavaPanel(), BorderLayout.CENTER);
			// Update
			revalidate();
		}
	}

	private JPanel GetStandardPanel()
	{
		return GetSourcePanel();
	}

	private JPanel GetJavaPanel()
	{
		// Create panel
		JPanel aPanel = new JPanel(new BorderLayout());
		// Create tab panel
		JTabbedPane	aTabPanel = new JTabbedPane(JTabbedPane.TOP);
		// Add source tab
		aTabPanel.addTab("Source", GetSourcePanel());
		// Add class path tab
		aTabPanel.addTab("Class path", GetClassPathPanel());
		// Add JDK part
		aTabPanel.addTab("Project JDK", GetJDKPanel());
		// Add launcher part
		aTabPanel.addTab("Launcher", GetLauncherPanel());
		// Add tab panel to panel
		aPanel.add(aTabPanel, BorderLayout.CENTER);
		// return panel
		return aPanel;
	}


	private JPanel GetSourcePanel()
	{
		return UIUtils.GetAddRemoveListPanel(mSourcePathList,
							   mAddSourcePath,
							   mRemoveSourcePath,
							   new AddSourcePathAction(),
							   new RemoveSourcePathAction(),
							   "Source");
	}

	private JPanel GetClassPathPanel()
	{
		return UIUtils.GetAddRemoveListPanel(mClassPathList,
							   mAddClassPath,
							   mRemoveClassPath,
							   new AddClassPathAction(),
							   new RemoveClassPathAction(),
							   "Class Path");
	}

	private JPanel GetJDKPanel()
	{
		// Create new panel
		JPanel aPanel = new JPanel(new GridBagLayout());
		// GridBag constraints
		GridBagConstraints aCons = new GridBagConstraints();
		// Set anchor
		aCons.anchor = GridBagConstraints.WEST;
		// Set x location
		aCons.gridx = 0;
		// Set y location
		aCons.gridy = 0;
		// Set horizontal expand
		aCons.weightx = 1.0;
		// Set fill
		aCons.fill = GridBagConstraints.HORIZONTAL;
		// Create flow panel
		JPanel aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		aFlowPanel.add(new JLabel("Please select a JDK for this project"));
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// Increase
		aCons.gridy++;
		// Create new flow panel
		aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		// Add label
		aFlowPanel.add(new JLabel("JDK:"));
		// Add text field
		aFlowPanel.add(mJDKPath);
		// Add listener for path only once, the button is reused on each rebuild
		if(mBrowseForJDK.getActionListeners().length == 0)
		{
			// A listener is added only while the button has none. Otherwise each rebuild would add
			// another, and one click would open several choosers.
			mBrowseForJDK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent		aEvent)
				{
					// Choose folder
					String 		aFile = ChooseFolder();
					// Control
					if(aFile != null)
					{
						// Add text
						mJDKPath.setText(aFile);
					}
				}
			});
		}
		// Add browse button
		aFlowPanel.add(mBrowseForJDK);
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// return panel
		return aPanel;
	}

	/**
	 * Rows are stacked by raising gridy after each one. The JRE browse button is new on each
	 * build, so it gets exactly one listener.
	 */
	private JPanel GetLauncherPanel()
	{
		// Create new panel
		JPanel aPanel = new JPanel(new GridBagLayout());
		// GridBag constraints
		GridBagConstraints aCons = new GridBagConstraints();
		// Set anchor
		aCons.anchor = GridBagConstraints.WEST;
		// Set x location
		aCons.gridx = 0;
		// Set y location
		aCons.gridy = 0;
		// Set horizontal expand
		aCons.weightx = 1.0;
		// Set fill
		aCons.fill = GridBagConstraints.HORIZONTAL;
		// Create flow panel
		JPanel aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		aFlowPanel.add(new JLabel("Choose a running configuration for your project"));
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// Increase
		aCons.gridy++;
		// Create flow panel
		aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		// Add label
		aFlowPanel.add(new JLabel("Main class:"));
		// Add text field
		aFlowPanel.add(mLaunchClass);
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// Increase
		aCons.gridy++;
		// Create flow panel
		aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		// Add label
		aFlowPanel.add(new JLabel("Java VM Arguments:"));
		// Add text field
		aFlowPanel.add(mJVMArgs);
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// Increase
		aCons.gridy++;
		// Create flow panel
		aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		// Add label
		aFlowPanel.add(new JLabel("Application Arguments:"));
		// Add text field
		aFlowPanel.add(mAppArgs);
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// Increase
		aCons.gridy++;
		// Create flow panel
		aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		// Add checkbox
		aFlowPanel.add(mLaunchUsingPrjJDK);
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// Increase
		aCons.gridy++;
		// Create flow panel
		aFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		// Add label
		aFlowPanel.add(new JLabel("Alternate JRE:"));
		// Add text field
		aFlowPanel.add(mLaunchJRE);
		// Create button
		JButton	aBrowseJRE = new JButton("Browse...");
		// Add listener for path
		aBrowseJRE.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent		aEvent)
			{
				// Choose folder
				String 		aFile = ChooseFolder();
				// Control
				if(aFile != null)
				{
					// Add text
					mLaunchJRE.setText(aFile);
				}
			}
		});
		// Add button
		aFlowPanel.add(aBrowseJRE);
		// Add panel
		aPanel.add(aFlowPanel, aCons);
		// Increase
		aCons.gridy++;
		// return panel
		return aPanel;
	}


	/**
	 * Returns the absolute path of the chosen directory, or null on cancel or when nothing was
	 * selected. The chooser opens at the editor's last open/save path.
	 */
	private String ChooseFolder()
	{
		// Create file chooser
		JFileChooser	aChooser = new JFileChooser(TextEditor.GetLastOpenSavePath());
		// Set folder chooser
		aChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Show dialog
		int		aRet = aChooser.showOpenDialog(this);
		// Control
		if(aRet != JFileChooser.APPROVE_OPTION)
		{
			// nothing to be added
			return null;
		}
		// Get selected file
		File		aFile = aChooser.getSelectedFile();
		// Control created object
		if(aFile != null)
		{
			// Get path
			return aFile.getAbsolutePath();
		}
		else
		{
			// Nothing chosen
			return null;
		}
	}

	/**
	 * Same as ChooseFolder but with the chooser's default mode, which selects files, not
	 * directories.
	 */
	private String ChooseFile()
	{
		// Create file chooser
		JFileChooser	aChooser = new JFileChooser(TextEditor.GetLastOpenSavePath());
		// Show dialog
		int		aRet = aChooser.showOpenDialog(this);
		// Control
		if(aRet != JFileChooser.APPROVE_OPTION)
		{
			// nothing to be added
			return null;
		}
		// Get selected file
		File		aFile = aChooser.getSelectedFile();
		// Control created object
		if(aFile != null)
		{
			// Get path
			return aFile.getAbsolutePath();
		}
		else
		{
			// Nothing chosen
			return null;
		}
	}

	// Inner classes
	private class RemoveSourcePathAction implements ActionListener
	{
		/**
		 * getSelectedIndex gives -1 when nothing is selected. Otherwise the index is valid for
		 * mSourcePath, since the list was filled from it.
		 */
		public void actionPerformed(ActionEvent	e)
		{
			// Get selected
			int		aSel = mSourcePathList.getSelectedIndex();
			// Control
			if(aSel == -1)
			{
				// No selection done
				return;
			}
			// Remove selected
			mSourcePath.removeElementAt(aSel);
			// Update list
			mSourcePathList.setListData(mSourcePath);
			// Update UI
			mSourcePathList.revalidate();
		}
	}

	// Inner classes
	private class RemoveClassPathAction implements ActionListener
	{
		public void actionPerformed(ActionEvent	e)
		{
			// Get selected
			int		aSel = mClassPathList.getSelectedIndex();
			// Control
			if(aSel == -1)
			{
				// No selection done
				return;
			}
			// Remove selected
			mClassPath.removeElementAt(aSel);
			// Update list
			mClassPathList.setListData(mClassPath);
			// Update UI
			mClassPathList.revalidate();
		}
	}


	// Inner Class
	private class AddSourcePathAction implements ActionListener
	{
		/**
		 * Duplicates are skipped by exact string match of the absolute path.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Choose folder
			String 		aFile = ChooseFolder();
			// Control
			if(aFile == null)
			{
				// nothing to be added
				return;
			}
			// Control if we have already it.
			if(mSourcePath.contains(aFile) == true)
			{
				// Already added
				return;
			}
			// Add path to list
			mSourcePath.add(aFile);
			// Add source path to sources list
			mSourcePathList.setListData(mSourcePath);
			// Update UI
			mSourcePathList.revalidate();
		}
	}
	
	// Inner Class
	private class AddClassPathAction implements ActionListener
	{
		/**
		 * Class path entries are chosen as files, not folders.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Choose file
			String 		aFile = ChooseFile();
			// Control
			if(aFile == null)
			{
				// nothing to be added
				return;
			}
			// Control if we have already it.
			if(mClassPath.contains(aFile) == true)
			{
				// Already added
				return;
			}
			// Add path to list
			mClassPath.add(aFile);
			// Add class path to class path list
			mClassPathList.setListData(mClassPath);
			// Update UI
			mClassPathList.revalidate();
		}
	}

}

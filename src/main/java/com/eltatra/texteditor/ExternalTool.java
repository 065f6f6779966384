/*
 * Keeps a list of user-defined external tools (name, command, parameters, start folder, console
 * flag) and stores it in a "tools.list" file in the application folder, one semicolon-separated
 * line per tool. GetToolsList loads the file on first use. DeleteTool and EditTool change the
 * list, then call SaveList, which writes every tool back and rereads the file. EditTool shows a
 * modal Swing form used both to create and to edit a tool, and RunTool hands a tool's fields to
 * TextEditor.RunCommand.
 */
package com.eltatra.texteditor;

import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExternalTool
{
	private String mName;
	private String mCommand;
	private String mParameters;
	private String mLaunchFolder;
	private boolean mShowConsoleWindow;
	
	/**
	 * Null until GetToolsList first runs. Every ReadList builds a new Vector of new objects, so a
	 * list or tool a caller obtained before a save belongs to the old list.
	 */
	private static Vector<ExternalTool> mToolsList;
	
	/**
	 * Field delimiter in the file; getExternalTool splits on the same ';', and the edit dialog
	 * rejects input that contains it.
	 */
	private static final char kSeparator        = ';';
	private static final String kToolsFileName  = "tools.list";
	/**
	 * Written in place of a blank parameters or start-folder field, because StringTokenizer merges
	 * consecutive delimiters and would shift the later fields if a field were empty.
	 */
	private static final String kEmpty          = "[Empty]";
	
	public ExternalTool(String name, String cmd, String params, String launchFolder, boolean showConsole)
	{
		setName(name);
		setCommand(cmd);
		setParameters(params);
		setLaunchFolder(launchFolder);
		setShowConsole(showConsole);
	}
	
	public void setName(String name)
	{
		mName = name;
	}
	
	public void setCommand(String cmd)
	{
		mCommand = cmd;
	}
	
	public void setParameters(String params)
	{
		mParameters = params;
	}
	
	public void setLaunchFolder(String launchFolder)
	{
		mLaunchFolder = launchFolder;
	}
	
	public void setShowConsole(boolean showConsole)
	{
		mShowConsoleWindow = showConsole;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public String getCommand()
	{
		return mCommand;
	}
	
	public String getParameters()
	{
		return mParameters;
	}
	
	public String getLaunchFolder()
	{
		return mLaunchFolder;
	}
	
	public boolean getShowConsole()
	{
		return mShowConsoleWindow;
	}

	/**
	 * Parses one stored line, e.g. "Build;make;[Empty];/src;1" gives name "Build", command "make",
	 * parameters "", folder "/src", console on. Fewer than four tokens makes nextToken throw
	 * NoSuchElementException; a missing fifth token means the console is off; only parameters and
	 * folder are mapped back from kEmpty.
	 */
	public static ExternalTool getExternalTool(String s)
	{
		StringTokenizer strt = new StringTokenizer(s, ";");
		
		String name = null, cmd = null, params = null, launch = null;
		
		name = strt.nextToken();
		cmd = strt.nextToken();
		params = strt.nextToken();
		if(params.equals(kEmpty)) params = "";
		launch = strt.nextToken();
		if(launch.equals(kEmpty)) launch = "";
		
		boolean showConsole = false;
		if(strt.hasMoreTokens())
			showConsole = strt.nextToken().equals("1");
		
		return new ExternalTool(name, cmd, params, launch, showConsole);		
	}
	
	/**
	 * Inverse of getExternalTool: a whitespace-only parameter or folder becomes kEmpty, other
	 * values are written as given, and the flag becomes "1" or "0". Parameters and folder must be
	 * non-null, since trim() is called on them.
	 */
	public static String getStringFromTool(ExternalTool tool)
	{
		StringBuffer res = new StringBuffer();
		
		res.append(tool.getName() + kSeparator + tool.getCommand() + kSeparator);
		
		if(tool.getParameters().trim().length() == 0)
			res.append(kEmpty);
		else
			res.append(tool.getParameters());
		
		res.append(kSeparator);
		
		if(tool.getLaunchFolder().trim().length() == 0)
			res.append(kEmpty);
		else
			res.append(tool.getLaunchFolder());
		
		res.append(kSeparator);
		res.append(tool.getShowConsole() ? "1" : "0");
		
		return res.toString();
	}
	
	/**
	 * Lines are split on '\n' and trimmed, which also strips a trailing '\r'. A line that fails to
	 * parse is printed and skipped so the remaining tools still load.
	 */
	private static void ReadList()
	{
		mToolsList = new Vector<ExternalTool>();
		
		String fName = TextEditor.GetAppFolder() + "/" + kToolsFileName;
		
		String content = FileUtils.GetFileContent(fName);
		
		StringTokenizer strt = new StringTokenizer(content, "\n");
		
		while(strt.hasMoreTokens())
		{
			String line = strt.nextToken().trim();
			
			if (line.length() == 0)
				continue;
				
			try {
				mToolsList.addElement(ExternalTool.getExternalTool(line));
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
	}
	
	/**
	 * Writes the whole list, then rereads it so that mToolsList reflects exactly what the file now
	 * holds.
	 */
	private static void SaveList()
	{
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < mToolsList.size(); i++)
		{
			ExternalTool ext = mToolsList.elementAt(i);
			sb.append(getStringFromTool(ext) + '\n');
		}
		
		String fName = TextEditor.GetAppFolder() + "/" + kToolsFileName;
		
		FileUtils.SaveContentToFile(fName, sb.toString());
		
		ReadList();
	}
	
	public static Vector<ExternalTool> GetToolsList()
	{
		if(mToolsList == null)
			ReadList();
		
		return mToolsList;
	}
	
	/**
	 * Vector.remove uses equals, and ExternalTool keeps Object identity, so the argument must be
	 * the same object held in the current list; any other object leaves the list unchanged.
	 */
	public static void DeleteTool(ExternalTool tool)
	{
		int option = JOptionPane.showConfirmDialog(TextEditor.GetInstance(),
			"Are you sure you want to delete the tool '" + tool.getName() + "'?",
			"Warning",
			JOptionPane.YES_NO_OPTION);
		if(option != JOptionPane.YES_OPTION) return;
		
		Vector<ExternalTool> tools = ExternalTool.GetToolsList();
		tools.remove(tool);
		ExternalTool.SaveList();
	}
	
	/**
	 * A null tool opens the form in "new" mode; a non-null tool opens it in edit mode with its
	 * values filled in. The dialog is modal, so the final setVisible(true) blocks until OK
	 * succeeds or Cancel hides it.
	 */
	public static void EditTool(final ExternalTool tool)
	{
		final JDialog dlg = new JDialog(TextEditor.GetInstance(),
							tool == null ? "New external tool" : "Edit external tool", true);
		JPanel pnlContent = (JPanel)dlg.getContentPane();
		pnlContent.setLayout(new BorderLayout(5, 5));
		pnlContent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		final Option option = new Option();
		
		JButton okButton = new JButton("Ok");
		JButton cancelButton = new JButton("Cancel");
		final JTextField txtName = new JTextField();
		
		final JTextField txtCommand = new JTextField();
		JButton cmdSelectCommand = GetBrowseButton(txtCommand, false, dlg);
		
		final JTextField txtParams = new JTextField();
		
		final JTextField txtStartFolder = new JTextField();
		JButton cmdStartFolder = GetBrowseButton(txtStartFolder, true, dlg);
		
		final JCheckBox chkShowWindow = new JCheckBox("Show console window on launch");
		chkShowWindow.setFocusable(false);
		
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				if(txtName.getText().trim().length() == 0 || txtCommand.getText().trim().length() == 0)
				{
					JOptionPane.showMessageDialog(dlg, "Name or command are empty!", "Error",
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// A ';' inside any field would split into extra tokens when the file is reread, so
				// it is refused here.
				if(txtName.getText().indexOf(kSeparator) != -1 ||
					txtCommand.getText().indexOf(kSeparator) != -1 ||
					txtParams.getText().indexOf(kSeparator) != -1 ||
					txtStartFolder.getText().indexOf(kSeparator) != -1)
				{
					JOptionPane.showMessageDialog(dlg, "Illegal character ';' detected!", "Error",
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Edit mode changes the existing object in place; the name field is read-only, so
				// the name stays the same. The change is saved only if this object is still an
				// element of the current mToolsList.
				if(tool != null)
				{
					dlg.setVisible(false);
					tool.setCommand(txtCommand.getText().trim());
					tool.setParameters(txtParams.getText().trim());
					tool.setLaunchFolder(txtStartFolder.getText().trim());
					tool.setShowConsole(chkShowWindow.isSelected());
					ExternalTool.SaveList();
				}
				else
				{
					// The duplicate-name check runs only for new tools. It also calls
					// GetToolsList, so mToolsList is loaded before the add below uses it directly.
					if(NameExists(txtName.getText().trim()))
					{
						JOptionPane.showMessageDialog(dlg,
							"Another tool with this name exists.\nPlease choose a different name", "Error",
							JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					dlg.setVisible(false);

					ExternalTool.mToolsList.add(new ExternalTool(txtName.getText().trim(),
						txtCommand.getText().trim(), txtParams.getText().trim(),
						txtStartFolder.getText().trim(), chkShowWindow.isSelected()));
					ExternalTool.SaveList();
				}
			}
		});
		
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				option.enabled = false;
				dlg.setVisible(false);
			}
		});
		
		JPanel pnlButtons = new JPanel(new FlowLayout());
		pnlButtons.add(okButton);
		pnlButtons.add(cancelButton);
		pnlContent.add(pnlButtons, BorderLayout.SOUTH);
		
		JPanel pnlCenter = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 3, 3);
		gbc.fill = gbc.HORIZONTAL;
		
		gbc.gridy = 0; gbc.gridx = 0; gbc.weightx = 0.0; gbc.anchor = gbc.EAST;
		pnlCenter.add(new JLabel("Name:"), gbc);
		gbc.gridx = 1; gbc.weightx = 1.0; gbc.anchor = gbc.WEST;
		pnlCenter.add(txtName, gbc);
		if(tool != null)
			txtName.setEditable(false);
		
		gbc.gridy++; gbc.gridx = 0; gbc.weightx = 0.0; gbc.anchor = gbc.EAST;
		pnlCenter.add(new JLabel("Command:"), gbc);
		JPanel pnl1 = new JPanel(new BorderLayout(3, 0));
		pnl1.add(txtCommand, BorderLayout.CENTER);
		pnl1.add(cmdSelectCommand, BorderLayout.EAST);
		gbc.gridx = 1; gbc.weightx = 1.0; gbc.anchor = gbc.WEST;
		pnlCenter.add(pnl1, gbc);
		
		gbc.gridy++; gbc.gridx = 0; gbc.weightx = 0.0; gbc.anchor = gbc.EAST;
		pnlCenter.add(new JLabel("Parameters:"), gbc);
		gbc.gridx = 1; gbc.weightx = 1.0; gbc.anchor = gbc.WEST;
		pnlCenter.add(txtParams, gbc);
		
		gbc.gridy++; gbc.gridx = 0; gbc.weightx = 0.0; gbc.anchor = gbc.EAST;
		pnlCenter.add(new JLabel("Select start folder:"), gbc);
		JPanel pnl2 = new JPanel(new BorderLayout(3, 0));
		pnl2.add(txtStartFolder, BorderLayout.CENTER);
		pnl2.add(cmdStartFolder, BorderLayout.EAST);
		gbc.gridx = 1; gbc.weightx = 1.0; gbc.anchor = gbc.WEST;
		pnlCenter.add(pnl2, gbc);
		
		gbc.gridx = 0; gbc.gridy++; gbc.gridwidth = 2;
		pnlCenter.add(chkShowWindow, gbc);
		
		pnlContent.add(pnlCenter, BorderLayout.CENTER);
		
		if(tool != null)
		{
			txtName.setText(tool.getName());
			txtCommand.setText(tool.getCommand());
			txtParams.setText(tool.getParameters());
			
			txtStartFolder.setText(tool.getLaunchFolder());
			chkShowWindow.setSelected(tool.getShowConsole());
		}
		
		dlg.setSize(400, 200);
		dlg.setLocationRelativeTo(TextEditor.GetInstance());
		dlg.setVisible(true);
	}

	/**
	 * Case-insensitive, so "Build" clashes with an existing "build".
	 */
	private static boolean NameExists(String name)
	{
		GetToolsList();
		
		for(int i = 0; i < mToolsList.size(); i++)
		{
			if(mToolsList.elementAt(i).getName().equalsIgnoreCase(name)) return true;
		}
		
		return false;
	}

	/**
	 * Creates a "Select..." button whose file dialog writes the chosen absolute path into txt.
	 * Pass folder=true to pick directories; cancelling returns null and leaves the text unchanged.
	 */
	private static JButton GetBrowseButton(final JTextField txt, final boolean folder,
		final JDialog parent)
	{
		JButton b1 = new JButton("Select...");
		
		b1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				File f = FileUtils.ShowFileDialog(true, folder, parent);
				if(f == null) return;
				txt.setText(f.getAbsolutePath());
			}
		});
		
		return b1;
	}
	
	public static void RunTool(ExternalTool tool)
	{
		TextEditor.RunCommand(tool.getCommand(), tool.getParameters(),
			tool.getLaunchFolder(), tool.getShowConsole());
	}
	
	static class Option
	{
		public boolean enabled = false;
	}
}

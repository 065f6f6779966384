/*
 * Shows the files of the templates folder as a list and lets the user copy, insert, edit, add and
 * remove them. The JList holds File objects read from the folder by LoadTemplates, and every
 * action starts from its selection at the moment it runs. Each save or delete reloads the list so
 * it matches the folder. Actions are reached through the buttons from GetButtons, a right-click
 * popup, or a double-click, which inserts. TemplateEditor is a modal dialog that edits an existing
 * file or, given null, asks for a name when OK is pressed and creates the file.
 */
package com.eltatra.texteditor.templates;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.SystemUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TemplateList extends JPanel {
	
	private JList mList;
	private TextEditor mApp;
	private File[] mTemplates;
	/**
	 * Built once when the class loads; the InsertTemplate dialog class reads the same folder
	 * through this constant.
	 */
	public final static String kTemplatesFolder = 
		TextEditor.GetAppFolder() + "/templates";

	public TemplateList(TextEditor mainApp) {
		super(new BorderLayout());
		this.mApp = mainApp;
		BuildPanel();
	}

	private void BuildPanel() {

		// init the list
		mList = new JList();

		// set the listener
		mList.addMouseListener(new PopListener());
		// Without this renderer the list would show File.toString, the full path, for each entry.
		mList.setCellRenderer(new CellRenderer());
		JScrollPane scpane = new JScrollPane(mList);
		scpane.setBorder(BorderFactory.createEmptyBorder());
		add(scpane);
		LoadTemplates();
	}

	/**
	 * Builds a new set of four buttons on every call, in a fixed order: copy, edit, add, remove.
	 * Each gets its own action instance that reads the list selection when clicked.
	 */
	public JButton[] GetButtons() {
		JButton[] buttons = new JButton[4];
		
		JButton button = new JButton();
		TextEditor.SetBorderForButton(button);
		button.setToolTipText("Copy to clipboard");
		button.setIcon(TextEditor.GetImageIcon("com/eltatra/imgs/copy16.png"));
		button.addActionListener(new CopyContentToClipBoard());
		buttons[0] = button;
		
		button = new JButton();
		TextEditor.SetBorderForButton(button);
		button.setToolTipText("Edit template");
		button.setIcon(TextEditor.GetImageIcon("com/eltatra/imgs/edit1.png"));
		button.addActionListener(new EditTemplateAction());
		buttons[1] = button;
		
		button = new JButton();
		TextEditor.SetBorderForButton(button);
		button.setToolTipText("Add template");
		button.setIcon(TextEditor.GetImageIcon(TextEditor.kNewFileIconPath16));
		button.addActionListener(new AddTemplateAction());
		buttons[2] = button;
		
		button = new JButton();
		TextEditor.SetBorderForButton(button);
		button.setToolTipText("Remove template");
		button.setIcon(TextEditor.GetImageIcon("com/eltatra/imgs/rem.png"));
		button.addActionListener(new RemoveTemplateAction());
		buttons[3] = button;
		
		return buttons;
	}

	//////////////////////////////////////////////////

	// put the template content in the file

	private void InsertTemplateInFile() {

		// Nothing selected, for example with an empty folder, means nothing is inserted.
		File selected = (File)mList.getSelectedValue();
		if(selected==null) return;

		// get content
		String content = FileUtils.GetFileContent(selected.getAbsolutePath());

		// insert from cursor position
		TextEditor.GetCurrentEditor().GetLineCountedEditor()
								.replaceSelection(content);
	}
	
	/**
	 * Creates the folder on first use so that listing it gives an empty list. mTemplates keeps the
	 * latest listing, which also becomes the list data.
	 */
	private void LoadTemplates() {
		File templates = new File(kTemplatesFolder);
		if(!templates.exists())
			templates.mkdirs();
		
		mTemplates = templates.listFiles();
		mList.setListData(mTemplates);
		mList.updateUI();
	}

	////////////////////////////////////////////////////

	// get the current selected tab /file and save it
	
	public void SaveEditorAsTemplate() {
		String name = null;
		
		boolean nameIsOk = false;
		// Repeats the prompt until a valid name is typed; cancelling the input dialog gives null
		// and leaves without saving.
		while(!nameIsOk) {
			
			// get the template name
			name = JOptionPane.showInputDialog(TextEditor.GetInstance(),
					"Enter a name for the new template:", 
					"New template",
					JOptionPane.INFORMATION_MESSAGE);

			// exit?
			if(name==null) return;

			// verify the name
			if(!FileUtils.IsFileNameValid(name)) {

				// The error names the rejected characters, then the loop asks again.
				JOptionPane.showMessageDialog(TextEditor.GetInstance(), 
							"The name you choose contains illegal characters.\n" + 
							"The name must not contain: " + FileUtils.GetInvalidChars(), 
							"Error",
							JOptionPane.ERROR_MESSAGE);
			} else
				nameIsOk = true;	
		}

		// get the file content
		File templatef = new File(kTemplatesFolder+"/"+name);
		// Saves the whole text of the view editor, not just its selection.
		String content = TextEditor.GetInstance().mEditors.getViewEditor()
				.GetLineCountedEditor().getText();

		// save content
		if(FileUtils.SaveContentToFile(templatef.getAbsolutePath(), content)) {
			// reload the template list
			LoadTemplates();
		}
	}

	////////////////////////////////////////////////////

	// start editing the current selected template

	class EditTemplateAction extends AbstractAction {
		/**
		 * Opens the modal editor on the selected file; the call returns only once that dialog is
		 * closed.
		 */
		public void actionPerformed(ActionEvent ev) {

			// get the file
			File selected = (File)mList.getSelectedValue();
			if(selected==null) return;

			new TemplateEditor(selected);
		}
	}

	///////////////////////////////////////////////////
	// copy the current template to clipboard

	class CopyContentToClipBoard extends AbstractAction {
		/**
		 * The file is read at click time, so content saved since the list was loaded is what gets
		 * copied.
		 */
		public void actionPerformed(ActionEvent ev) {

			// get the file
			File selected = (File)mList.getSelectedValue();
			if(selected==null) return;

			// send content to clipboard
			SystemUtils.SendToClipboard(
					FileUtils.GetFileContent(selected.getAbsolutePath()));
		}
	}

	///////////////////////////////////////////////////

	// add a template

	class AddTemplateAction extends AbstractAction {
		/**
		 * A null file makes TemplateEditor start empty and ask for a name when OK is pressed.
		 */
		public void actionPerformed(ActionEvent ev) {
			// new template edit
			// passes a NULL file
			new TemplateEditor(null);
		}
	}

	///////////////////////////////////////////////////

	class PopListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {

			// double click
			if(e.getClickCount()==2) {
				// Checked before the button test, so a double-click with any mouse button inserts
				// the selected template.
				InsertTemplateInFile();
				return;
			}

			// NOT right click
			if(e.getButton()!=MouseEvent.BUTTON3)
				return;

			// INIT
			JMenuItem item;
			// A fresh popup is built on every right-click, and each item gets its own action
			// instance.
			JPopupMenu menuPop = new JPopupMenu("Templates");
			
			// COPY
			item = new JMenuItem("Copy to clipboard");
			item.addActionListener(new CopyContentToClipBoard());
			menuPop.add(item);
			
			// INSERT
			item = new JMenuItem("Insert template");
			// Resolves to the inner InsertTemplate action below, which shadows the same-package
			// dialog class of that name and takes no arguments.
			item.addActionListener(new InsertTemplate());
			menuPop.add(item);

			menuPop.addSeparator();
			
			// EDIT
			item = new JMenuItem("Edit template");
			item.addActionListener(new EditTemplateAction());
			menuPop.add(item);

			// ADD
			item = new JMenuItem("Add template");
			item.addActionListener(new AddTemplateAction());
			menuPop.add(item); 

			// REMOVE
			item = new JMenuItem("Remove template");
			item.addActionListener(new RemoveTemplateAction());
			menuPop.add(item); 

			// PERFORM
			menuPop.show((Component)e.getSource(),e.getX(),e.getY());
		}
	}

	///////////////////////////////////////////////////

	class InsertTemplate extends AbstractAction {
		public void actionPerformed(ActionEvent ev) {
			InsertTemplateInFile();
		}
	}

	class CellRenderer extends DefaultListCellRenderer {
		private ImageIcon icon = null;
		
		public Component getListCellRendererComponent(
				JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component ret = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			File f = (File)value;
			if(f!=null) {
				// The icon is loaded once and then reused for every cell; if the image resource is
				// missing, the lookup repeats on each render because the field stays null.
				if(icon==null) {
					URL url = ClassLoader.getSystemResource("com/eltatra/imgs/tpl.png");
					if(url!=null)
						icon = new ImageIcon(url);
				}
				// Replaces the text the superclass set, which would be the full path, with just
				// the file name.
				setText(f.getName());
				if(icon!=null)
					this.setIcon(icon);
			}
			// DefaultListCellRenderer returns itself, so ret is this renderer and carries the text
			// and icon set above.
			return ret;
		}
		
	
	}
	
	///////////////////////////////////////////////////

	// dialog box to edit a single template

	class TemplateEditor extends JDialog {

		private JTextArea mEditArea = new JTextArea();
		private JButton mOk   = new JButton("OK");
		private JButton mCancel   = new JButton("Cancel");
		private File mFile;

		/**
		 * Modal: setVisible(true) at the end blocks, so the constructor returns only after OK or
		 * Cancel hides the dialog.
		 */
		TemplateEditor(File f) {
			super(mApp,"Edit template",true);
			mFile = f;

			JPanel p = (JPanel)getContentPane();
			p.setLayout(new BorderLayout());
			p.add(new JScrollPane(mEditArea),BorderLayout.CENTER);
			p.add(GetButtonPanel(),BorderLayout.SOUTH);
			p.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

			// The text must be loaded before the dialog is shown, since showing it blocks until
			// the dialog closes.
			LoadFile();
			setSize(500,400);
			setLocationRelativeTo(mApp);
			setVisible(true);
		}

		private JPanel GetButtonPanel() {
			JPanel p = new JPanel(new FlowLayout());
			mOk.addActionListener(new OkAction());
			mCancel.addActionListener(new CancelAction());
			p.add(mOk);
			p.add(mCancel);
			return p;
		}

		private void LoadFile() {
			// no file
			if(mFile==null) return;
			
			// get the file content
			String content = FileUtils.GetFileContent(mFile.getAbsolutePath());
			mEditArea.setText(content);
		}

		class OkAction extends AbstractAction {
			/**
			 * The dialog closes after the save attempt whether or not it succeeded; only a
			 * successful save reloads the list.
			 */
			public void actionPerformed(ActionEvent ev) {

				// go further / save it
				boolean nameIsOk = false;

				// if a new file
				if(mFile==null) {
					// Cancelling the name prompt returns before setVisible(false), so the dialog
					// stays open with its text intact.
					while(!nameIsOk) {

						// get the template name
						String name = JOptionPane.showInputDialog(mApp,
								"Enter a name for the new template:", 
								"New template",
								JOptionPane.INFORMATION_MESSAGE);

						// exit?
						if(name==null) return;

						// verify the name
						if(!FileUtils.IsFileNameValid(name)) {

							JOptionPane.showMessageDialog(mApp, 
										"The name you choose contains illegal characters.\n" + 
										"The name must not contain: " + FileUtils.GetInvalidChars(), 
										"Error",
										JOptionPane.ERROR_MESSAGE);
						} else {
							nameIsOk = true;
							// Builds the path the same way SaveEditorAsTemplate does, inside the
							// templates folder under the typed name.
							mFile = new File(kTemplatesFolder+"/"+name);
						}	
					}
				}

				// get the edited content
				String content = mEditArea.getText();

				// save content
				if(FileUtils.SaveContentToFile(mFile.getAbsolutePath(), content)) {

					// reload the template list
					LoadTemplates();
				}

				// close this
				setVisible(false);
			}
		}

		class CancelAction extends AbstractAction {
			public void actionPerformed(ActionEvent ev) {
				// Closes without writing anything, so the file and the list stay as they were.
				setVisible(false);
			}
		}
	}

	///////////////////////////////////////////////////

	class RemoveTemplateAction extends AbstractAction {
		/**
		 * Asks for confirmation first; any answer but OK, including closing the box, leaves the
		 * file in place. After a delete the list is reloaded from disk.
		 */
		public void actionPerformed(ActionEvent ev) {

			// get the file
			File selected = (File)mList.getSelectedValue();
			if(selected==null) return;

			// confirmation
			int res = JOptionPane.showConfirmDialog(mApp,
					"Are you sure you want to delete the \"" + selected.getName() + "\" template?",
					"Confirmation",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);

			// not ok
			if(res!=JOptionPane.OK_OPTION)
				return;

			// delete file
			FileUtils.DeleteFile(selected);

			// reload the templates
			LoadTemplates();
		}
	}

	///////////////////////////////////////////////////

}

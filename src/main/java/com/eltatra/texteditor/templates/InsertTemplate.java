package com.eltatra.texteditor.templates;

import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal picker that lists template file names from the templates folder and inserts the chosen one
 * into the selected editor pane.
 */
public class InsertTemplate extends JDialog {
	
	private JList mList;
	private File[] mTemplates;
	private TextEditor mTE;

	public InsertTemplate(TextEditor parent) {
		super(parent,"",true);
		mTE = parent;
		mList = new JList();
		mList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// key listener for the list

		KeyListener kl = new KeyListener(){
			public void keyPressed(KeyEvent arg0) {
				// enter
				if(arg0.getKeyCode()==KeyEvent.VK_ENTER) {
					// The dialog hides before inserting, but the list keeps its selection, so
					// Insert still reads the chosen name.
					setVisible(false);
					Insert();
				}

				// esc
				if(arg0.getKeyCode()==KeyEvent.VK_ESCAPE)
					setVisible(false);
			}

			public void keyReleased(KeyEvent arg0) {}
			public void keyTyped(KeyEvent arg0) {}
		};
		
		mList.addKeyListener(kl);
		LoadList();

		getContentPane().setLayout(new BorderLayout());
		((JPanel)getContentPane()).setBorder(BorderFactory.createTitledBorder("Insert template"));
		getContentPane().add(new JScrollPane(mList),BorderLayout.CENTER);

		setSize(300,300);
		setLocationRelativeTo(mTE);
		// The dialog is modal, so this call blocks until it is hidden. All setup must come before
		// it.
		setVisible(true);
	}

	private void Insert() {

		// The list holds plain names, so each one is resolved against the templates folder again.
		String selected = (String)mList.getSelectedValue();

		// nothing to be inserted
		if(selected==null) {
			return;
		}

		File f = new File(TemplateList.kTemplatesFolder,selected);
		String content = FileUtils.GetFileContent(f.getAbsolutePath());

		// get the editor
		LineCountedEditorPane pane = mTE.GetEditors().getSelectedEditorPane();
		if(pane==null) return;

		// insert the template content
		pane.replaceSelection(content);
	}

	private void LoadList() {

		// take the fs folder
		File templates = new File(TemplateList.kTemplatesFolder);

		// create folder if not exist
		if(!templates.exists()) templates.mkdirs();

		// get the templates
		mTemplates = templates.listFiles();

		// folder could not be listed
		if(mTemplates==null) {
			// If the folder can't be listed, the list stays empty and Enter inserts nothing.
			return;
		}

		// vector with all the templates names
		Vector<String> vector = new Vector<String>();

		// copy the files/folder names
		for (int i = 0; i < mTemplates.length; i++) vector.add(mTemplates[i].getName());

		// set the data
		mList.setListData(vector);

		// select first
		if(mTemplates.length>0) mList.setSelectedIndex(0);
	}
}

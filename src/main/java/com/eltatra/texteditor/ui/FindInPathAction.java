/*
 * Opens a find-in-path dialog over the editor's main window and passes the flag given at
 * construction on to the dialog.
 */
package com.eltatra.texteditor.ui;

import com.eltatra.dialogs.FindInPathDialog;
import com.eltatra.texteditor.TextEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action to show a find in path dialog.
 */
public class FindInPathAction extends AbstractAction {
	private boolean mFindInProject;

	public FindInPathAction(boolean findInProject) {
		putValue(Action.SHORT_DESCRIPTION, TextEditor
				.GetResource("find.in.path.desc"));
		mFindInProject = findInProject;
	}

	/**
	 * Defaults the dialog flag to false.
	 */
	public FindInPathAction() {
		this(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		// A new dialog is built each time the action fires, and pack sizes it before it is
		// centred.
		FindInPathDialog dialog = new FindInPathDialog(TextEditor
				.GetInstance(), mFindInProject);
		dialog.pack();
		dialog.setLocationRelativeTo(TextEditor.GetInstance());
		dialog.setVisible(true);

	}

}

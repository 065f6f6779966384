/*
 * Shows one tab per open Editor, with a combo box of the same editors above the tabs and a shared
 * status label below. mEditors, mTabs and the combo are kept in step by index, so editor i, tab i
 * and combo item i match after each open and close, and mOpenedFiles holds the absolute path of
 * every editor that has a file. Opening updates the lists at once, then adds the tab on the event
 * thread and rebuilds the combo. A tab change pushes the selected editor's outline, dependency and
 * error views to the main application. A combo change selects the matching tab, and the combo
 * listener is muted whenever code changes the combo itself.
 */
package com.eltatra.texteditor;

import com.eltatra.texteditor.errorlist.BlankErrorList;
import com.eltatra.ui.ClosableTabbedPane;
import com.eltatra.ui.CloseTabAction;
import com.eltatra.ui.CombinedIcon;
import com.eltatra.utils.BrowserLauncher;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;
import com.eltatra.utils.UIUtils;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MultiTabbedEditor extends JPanel implements Dockable
{
	/**
	 * The open editors, in the same order as the tabs
	 */
	private Vector<Editor> mEditors;
	
	/**
	 * Its tab index is the index into mEditors; the close button on each tab routes through
	 * closeUIFile, so a modified file still gets the save prompt.
	 */
	private ClosableTabbedPane mTabs;
	
	/**
	 * Holds absolute path strings, one per editor with a file; untitled editors are never added,
	 * so they are never reported as open.
	 */
	private HashSet<String> mOpenedFiles;
	
	/**
	 * One status label shared by every Editor, which receives it in its constructor.
	 */
	private Status mStatusLabel;
	
	/**
	 * Main application window: the source of resources, menu items, side views and the
	 * case-sensitivity flag.
	 */
	private TextEditor mMainEditor;
	
	//these are used for searching in the selected editor
	private String mSearchInStr, mSearchCrit;
	
	/**
	 * Offset where the last search started: 0 from the beginning, otherwise the caret position.
	 */
	private int mLastSearchIndex;
	
	/**
	 * Read whenever a tab is added and rewritten for all tabs by SetShowFullPath.
	 */
	private boolean mShowFullPath;
	
	private LivePreview mLivePreview;

	/**
	 * Items follow mEditors order: a File for an editor with a file, the tab title String for an
	 * untitled one.
	 */
	private JComboBox mOpenFilesCombo;
	
	/**
	 * Kept in a field so SelectComboIndex and SynchronizeComboWithTabs can mute it while they
	 * change the combo.
	 */
	private ComboItemsChangedListener mOpenFilesComboListener;
	
	/**
	 * Set by GetNorthPanel during construction, so SetMaximizeButton can add to it afterwards.
	 */
	private JPanel mNorth;
	
	/**
	 * Created on the first getDockKey call and reused after that.
	 */
	private DockKey mKey = null;
	


	/**
	 * Calls ReloadDisplay on every open editor, in tab order.
	 */
	public void reloadEditorsDisplay () {
		final Vector<Editor> editors = getEditors();
		for(int i = 0; i < editors.size(); i++) {
			final Editor editor = editors.elementAt(i);
			editor.ReloadDisplay();
		}
	}

	/**
	 * Reads the flag on the main application that search() sets on each call.
	 */
	public boolean isSearchCaseSensitive() {
		return mMainEditor.GetCaseSensitive();
	}

	/**
	 * With no tab selected the index is -1, elementAt fails, the catch in the int overload
	 * swallows it, and nothing closes.
	 */
	public void closeUIFile() {
		closeUIFile (mTabs.getSelectedIndex (), true);
	}

	public void closeUIFile (boolean aAskToSave) {
		closeUIFile (mTabs.getSelectedIndex (), aAskToSave);
	}
	
	/**
	 * Returns quietly when the path is not among the opened files; untitled editors can't be
	 * closed this way.
	 */
	public void closeUIFile(File aFile, boolean aAskToSave) {
		if(mOpenedFiles.contains(aFile.getAbsolutePath())) {
			int fileIndex = IndexOf(aFile.getAbsolutePath());
			if(fileIndex != -1) {
				closeUIFile (fileIndex, aAskToSave);
			}
		}
	}

	/**
	 * Returns an index of an editor that contains the specified file in tabs
	 */
	private int IndexOf(String aFileName) {
		// Paths compare as exact strings here, as in mOpenedFiles. Untitled
		// editors are skipped; -1 when no editor holds the file.
		for(int c = 0; c < mEditors.size(); c++) {
			Editor e = mEditors.get(c);
			if(e.GetFile() != null) {
				if(e.GetFile().getAbsolutePath().equals(aFileName)) {
					return c;
				}
			}
		}
		return -1;
	}

	/**
	 * Resolves the save question and then hands the actual removal to closeFile. An index outside
	 * the list throws from elementAt and is swallowed by the empty catch, so a bad index closes
	 * nothing.
	 */
	public void closeUIFile(int aIndex, boolean aAskToSave) {
		/**
		 * closes a file on UI and asks to save if it is modified
		 */
		try {
			Editor ed = getEditors().elementAt(aIndex);
			
			boolean save = false;
			// Only YES saves; CANCEL or dismissing the dialog aborts; NO closes without
			// saving.
			if(ed.IsDirty() && aAskToSave) {
				int res = JOptionPane.showConfirmDialog(mMainEditor, TextEditor
						.GetResource("close.modified"));
				if(res == JOptionPane.YES_OPTION) {
					save = true;
				}// if
				
				if(res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
					return;
				}
			}// if
			
			// When save is true, closeFile saves before it removes the editor; NO or a clean
			// editor skips the save.
			closeFile(save, aIndex);
		}
		catch(ArrayIndexOutOfBoundsException e) {}
	}
	
	
	/**
	 * The combo and its listener are created before GetNorthPanel runs, because that panel places
	 * mOpenFilesCombo.
	 */
	public MultiTabbedEditor(TextEditor aApp, LivePreview aLivePreview) {
		super(new BorderLayout());
		mLivePreview = aLivePreview;
		mEditors = new Vector<Editor>();
		mTabs = new ClosableTabbedPane();
		// Clicking a tab's close button takes the same path as the menu Close, including the
		// prompt for unsaved changes.
		mTabs.SetCloseTabAction(new CloseTabAction () {

			public void act(ClosableTabbedPane aTabbedPane, int aIndex) {
				closeUIFile (aIndex, true);
			}
			
		});
		//add a tab change listener that updates the views for the selected editor
		mTabs.addChangeListener(new TabChangeListener());
		// The live preview is told about tab changes too, alongside TabChangeListener.
		mTabs.addChangeListener(mLivePreview);
		// The tab strip does not take focus, so focus can stay in the text area that
		// TabChangeListener focuses.
		mTabs.setFocusable(false);
		mOpenedFiles = new HashSet<String>();
		mStatusLabel = new Status();
		mMainEditor = aApp;
		
		mOpenFilesCombo = new JComboBox();
		// Up to 20 open files show in the drop-down before it scrolls.
		mOpenFilesCombo.setMaximumRowCount(20);
		mOpenFilesCombo.setRenderer(new ComboRender());
		mOpenFilesComboListener = new ComboItemsChangedListener();
		mOpenFilesCombo.addItemListener(mOpenFilesComboListener);
		add(GetNorthPanel(), BorderLayout.NORTH);
		add(mTabs, BorderLayout.CENTER);
		add(mStatusLabel, BorderLayout.SOUTH);
	}// MultiTabbedEditor
	
	/**
	 * Lays out the label on the left and the combo in the centre. The border draws a 1-pixel light
	 * gray line under the panel inside 3 pixels of padding. The panel is kept in mNorth so a
	 * maximize button can be added later.
	 */
	private JPanel GetNorthPanel() {
		mNorth = new JPanel(new BorderLayout(3, 3));
		mNorth.add(new JLabel("Current file:"), BorderLayout.WEST);
		mNorth.add(mOpenFilesCombo, BorderLayout.CENTER);
		CompoundBorder b = BorderFactory.createCompoundBorder(BorderFactory
				.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(3, 3, 3, 3));
		
		mNorth.setBorder(b);
		return mNorth;
	}
	
	/**
	 * Places the application's shared maximize button on the right of the north panel; the
	 * constructor must have run so mNorth exists.
	 */
	public void SetMaximizeButton() {
		mNorth.add(TextEditor.mMaximizeEditors, BorderLayout.EAST);
	}

	/**
	 * The tab index is the editor's position in mEditors. An editor not in the list (-1) or one
	 * whose tab is not yet inserted is ignored instead of failing.
	 */
	public void setDirtyIcon(Icon e, Editor ed) {
		int ind = mEditors.indexOf(ed);
		if((mTabs.getTabCount() <= ind) || (ind < 0)) {
			return;
		}
		mTabs.setIconAt(ind, e);
		mTabs.repaint();
	}

	public ImageIcon getImageIcon(String path) {
		return TextEditor.GetImageIcon(path);
	}

	/**
	 * Indices outside the tabs are ignored. A valid index also selects the same combo row, with
	 * the combo listener muted so it does not reselect the tab.
	 */
	public void setSelectedTab(int t) {
		if(t <= -1 || t >= mTabs.getTabCount()) {
			return;
		}
		else {
			mTabs.setSelectedIndex(t);
			SelectComboIndex(t);
		}
	}

	/**
	 * Each MouseClickListener adds itself to the component it is given. Every call adds one more
	 * popup listener and one more double-click listener, so this is meant to be called once.
	 */
	public void setTabbedPaneListener() {
		new MouseClickListener(mTabs); // registers itself on mTabs
		mTabs.addMouseListener(new TabDoubleClick());
	}//setTabbedPaneListener
	
	/**
	 * Returns the field itself, not a copy, so callers see and change the same list this class
	 * indexes tabs by.
	 */
	public Vector<Editor> getEditors() {
		return mEditors;
	}
	
	/**
	 * The tab title, which names an untitled editor ("New1*").
	 */
	public String GetTitle(Editor aEditor) {
		// The editor must be in mEditors; otherwise indexOf gives -1, which is not a valid tab
		// index.
		return mTabs.getTitleAt(mEditors.indexOf(aEditor));
	}
	
	/**
	 * Compares absolute path strings, so two File objects for the same path count as the same
	 * file.
	 */
	public boolean fileIsOpen(File aFile) {
		if(aFile == null) return false;
		
		return mOpenedFiles.contains(aFile.getAbsolutePath());
	}// fileIsOpen
	
	public int getSelectedTab() {
		return mTabs.getSelectedIndex();
	}// getSelectedTab

	/**
	 * Note the argument order differs from the other overload. The extension dialog appears only
	 * for a file that is not open yet and has no extension; the file is then opened through the
	 * other overload with extension choice turned off.
	 */
	public void openFile(File aFile, int aPosition, boolean aChooseExtension) {
		if(aChooseExtension) {
			if(aFile != null && !fileIsOpen(aFile)) {
				if(!EditorUtils.HasAnyExtension(aFile)){
					new EditorUtils.ChooseEditorDialog(aFile);
				}
			}
		}
		openFile(aFile, false, aPosition);
	}
	
	/**
	 * Three cases. A null file makes a new untitled editor at the end. A file that is already open
	 * only has its tab selected. Any other file gets a new editor inserted at aPosition, where a
	 * negative value means the end.
	 */
	public void openFile(final File aFile, boolean aChooseExtension, int aPosition) {
		
		if(aFile == null) {
			// The editor is given the current count, which is its index once appended.
			final int pos = mEditors.size();
			final Editor editor = new Editor(pos, aFile, mStatusLabel, this, aPosition, mLivePreview);

			editor.addMouseListener(new MouseClickListener(editor
					.GetTextArea()));
			mEditors.addElement(editor);
			// mEditors already holds the new editor, but the tab, selection and combo rebuild run
			// on the event thread through UIUtils.invoke.
			UIUtils.invoke(new Runnable() { public void run() { //invoke this on edt
			// In this branch aFile is null, so title and tooltip both come from the counter; for
			// example, a counter of 3 gives "New3*".
			mTabs.addTab(
							aFile == null ?
									"New" + TextEditor.mNewFile + "*" : // if aFile == null
									(mShowFullPath ? aFile.getPath() : aFile.getName()),
							CombinedIcon.GetIcon(aFile, false, 0),
							editor,
							aFile == null ?
									"New" + TextEditor.mNewFile + "*" :
									(mShowFullPath ? aFile.getPath() : aFile.getName()));
			if(aFile != null) {
				int ind = IndexOf(aFile.getAbsolutePath());
				mTabs.setSelectedIndex(ind);
			}
			else { // select latest tab
				// The untitled editor was appended, so the last tab is the new one.
				mTabs.setSelectedIndex(mTabs.getTabCount() - 1);
			}
			
			mMainEditor.RefreshFileList();
			// The combo is rebuilt after the tab exists, because untitled items take their text
			// from the tab titles.
			SynchronizeComboWithTabs();
			}});
		}
		else if(mOpenedFiles.contains(aFile.getAbsolutePath())) { // select
			// already
			// opened
			// file
			int ind = IndexOf(aFile.getAbsolutePath());
			// The existing tab is reused; SelectComboIndex moves the combo to the same row without
			// firing its listener.
			mTabs.setSelectedIndex(ind);
			SelectComboIndex(ind);
		}
		else {
			final int pos = mEditors.size();
			final Editor editor = new Editor(pos, aFile, mStatusLabel, this, mLivePreview);
			
			editor.addMouseListener(new MouseClickListener(editor.GetTextArea()));
			// Each click in the text logs the file path and caret offset; this editor always has a
			// file, so GetFile is not null here.
			editor.GetTextArea().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked (MouseEvent aEvent) {
					UILogger.GetInstance().LogPosition (editor.GetFile().getAbsolutePath(),
														editor.GetTextArea ().getCaretPosition ());
				}
			});
			// The path is recorded before the tab exists, so a second open of the same file made
			// before the event-thread task runs takes the select branch instead.
			mOpenedFiles.add(aFile.getAbsolutePath());
			// aPosition must be at most the current size. For example, 2 inserts before the
			// present third editor and shifts the later ones up by one.
			mEditors.insertElementAt(editor, aPosition < 0 ? mEditors.size() : aPosition);
			UIUtils.invoke(new Runnable() { public void run() { //invoke this on edt
			// The tab goes in at the editor's list index so tab i keeps matching editor i; the
			// tooltip shows the path as given.
			mTabs.insertTab(mShowFullPath ? aFile.getPath() : aFile.getName(),
							CombinedIcon.GetIcon(aFile, false, 0), editor,
							aFile.getPath(), mEditors.indexOf(editor));
			int ind = IndexOf(aFile.getAbsolutePath());
			mTabs.setSelectedIndex(ind);
			// Runs after insertTab because setDirtyIcon ignores an editor that has no tab yet.
			setDirtyIcon(CombinedIcon.GetIcon(aFile, false, 0), editor);
			mMainEditor.RefreshFileList();
			SynchronizeComboWithTabs();
			}});
		}// else
		
	}// openFile
	
	
	/**
	 * Removes the editor at aIndex from the list, the tab pane and the opened-path set, then
	 * refreshes the file list and rebuilds the combo. With aShouldSave it saves first, which can
	 * move the editor to a new tab.
	 */
	public void closeFile(boolean aShouldSave, int aIndex) {
		Editor editor = mEditors.elementAt(aIndex);
		if(aShouldSave) {
			editor.SaveFile();
			// Saving an untitled editor closes its tab and reopens the file in a new one, which is
			// the tab to close.
			if(!mEditors.contains(editor)) {
				// The saved file now has a path, so it is found by that path and closed without
				// another prompt.
				closeUIFile(editor.GetFile(), false);
				return;
			}
		}
		// The list and the tab are removed at the same index so the remaining editors and tabs
		// stay aligned.
		mEditors.removeElementAt(aIndex);
		mTabs.removeTabAt(aIndex);
		
		if(editor.GetFile() != null) {
			mOpenedFiles.remove(editor.GetFile().getAbsolutePath());
		}// if
		
		// The last tab is selected no matter where the closed one was. For example, closing tab 1
		// of 4 leaves three tabs and selects index 2.
		if(mTabs.getTabCount() > 0) {
			mTabs.setSelectedIndex(mTabs.getTabCount() - 1);
		}
		mMainEditor.RefreshFileList();
		SynchronizeComboWithTabs();
	}// closeFile
	
	/**
	 * Needs a selected tab; with none, elementAt(-1) throws.
	 */
	public void saveSelectedFile() {
		final int selected = getSelectedTab();
		final Editor editor = mEditors.elementAt(selected);
		editor.SaveFile();
	}// saveSelectedFile
	
	
	/**
	 * Closes the tabs one by one from the last, so editors, tabs, opened paths and the combo stay
	 * in step.
	 */
	public void closeAllFiles(boolean aSaveFiles) {
		/**
		 * Closes all file, and if aSaveFiles is true, then it saves them
		 */
		while(mEditors.size() > 0) {
			closeFile(aSaveFiles, mEditors.size() - 1);
		}
	}// closeAllFiles
	
	
	/**
	 * Saves every editor on a new background thread and posts each progress-bar update to the
	 * event thread. With aClearEditors only mEditors is emptied; the tabs, the path set and the
	 * combo are left as they are.
	 */
	public void saveAllFiles(final boolean aClearEditors) {
		Thread savingThread = new Thread() {
			public void run() {
				UIUtils.invoke( new Runnable() {
					public void run() {
						mMainEditor.GetProgressBar().setVisible(true);
						mMainEditor.GetStatus().setText(TextEditor.GetResource("saving.file") + "...");
						mMainEditor.GetProgressBar().setMaximum(mEditors.size());
					}
				});
				// The count lives in a one-element array. Each iteration also copies it into a
				// final local, so every posted update shows its own value; the third save posts 3.
				final int count[] = new int [1];
				count[0] = 0;
				for(int i = 0; i < mEditors.size(); i++) {
					try {
						final Editor editor = mEditors.get(i);
						editor.SaveFile();
					}
					catch(Exception e) {
						Logger.Log("Error while saving all files", e);
					}// catch
					// A failed save is logged and still counted, so the bar reaches its maximum
					// and the loop goes on to the next editor.
					count[0]++;
					final int progress = count[0];
					UIUtils.invoke( new Runnable() {
						public void run() {
							mMainEditor.GetProgressBar().setValue(progress);
						}
					});
				}// for
				if(aClearEditors) {
					mEditors.clear();
				}
				try {
					// The pause leaves the full bar on screen for half a second before it is
					// hidden.
					sleep(500);
				}// try
				catch(InterruptedException e) {
				}
				
				UIUtils.invoke( new Runnable() {
					public void run() {
						mMainEditor.GetProgressBar().setVisible(false);
						mMainEditor.ResetStatus();

					}
				});
			}// run
			
		};
		savingThread.start();
	}// saveAllFiles
	
	/**
	 * Returns null when no tab is selected, for example after the last file is closed.
	 */
	public LineCountedEditorPane getSelectedEditorPane() {
		int index = mTabs.getSelectedIndex();
		if(mTabs.getSelectedIndex() < 0) {
			return null;
		}
		Editor editor = mEditors.elementAt(index);
		return editor.GetTextArea();
	}// getSelectedEditorPane

	/**
	 * Also checks against the editor count, so a tab index with no matching editor gives null
	 * instead of throwing.
	 */
	public Editor getViewEditor() {
		int index = mTabs.getSelectedIndex();
		if((index < 0) || (index >= mEditors.size())) {
			return null;
		}
		return mEditors.elementAt(index);
	}
	
	/**
	 * Needs a selected editor that has a file; an untitled editor has no path to return.
	 */
	public String getSelectedFileName() {
		int index = mTabs.getSelectedIndex();
		Editor editor = mEditors.elementAt(index);
		return editor.GetFile().getAbsolutePath();
	}// getSelectedFileName
	
	/**
	 * Searches a copy of the selected editor's text and selects the first match in the chosen
	 * direction. Nothing changes when there is no match.
	 */
	public void search(String aText, boolean aStartFromBegin,
			boolean aCaseSensitive, boolean aIsForward) {
		
		mMainEditor.SetCaseSensitive(aCaseSensitive);
		// When the search is not case-sensitive, both the criterion and the text are lowercased so
		// indexOf compares them equally.
		mSearchCrit = mMainEditor.GetCaseSensitive() ? aText : aText
				.toLowerCase();
		
		// Carriage returns are removed so each line break counts as one character, matching the
		// editor's offsets.
		mSearchInStr = mMainEditor.GetCaseSensitive() ? getSelectedEditorPane()
				.getText().replaceAll("\r", "")
				: getSelectedEditorPane().getText().replaceAll("\r", "")
						.toLowerCase();
		
		mLastSearchIndex = 0;
		if(!aStartFromBegin) {
			mLastSearchIndex = getSelectedEditorPane().getCaretPosition();
		}
		
		if(aIsForward) {
			// Searches only from the start offset onward and adds that offset back. For example,
			// in "abcabc" with the caret at 1, the suffix "bcabc" matches "abc" at 2, so 3 to 6 is
			// selected.
			int ps = mSearchInStr.substring(mLastSearchIndex,
					mSearchInStr.length()).indexOf(mSearchCrit);
			if(ps != -1) {
				getSelectedEditorPane().selectNone();
				getSelectedEditorPane().select(mLastSearchIndex + ps,
						mLastSearchIndex + ps + mSearchCrit.length());
			}
		}// forward
		else {
			// Searches only the text before caret minus one. With the caret at 6 in "abcabc",
			// "abcab" is searched and 0 to 3 is selected, which steps back past a match ending at
			// the caret. With the caret at 0 the range is empty.
			int ps = mSearchInStr.substring(0, Math.max(0, mLastSearchIndex - 1))
					.lastIndexOf(mSearchCrit);
			if(ps != -1) {
				getSelectedEditorPane().selectNone();
				getSelectedEditorPane().select(ps, ps + mSearchCrit.length());
			}
		}
	}// search
	
	public void SetTabsOnTop(boolean aTopOn) {
		if(aTopOn) {
			mTabs.setTabPlacement(JTabbedPane.TOP);
		}
		else {
			mTabs.setTabPlacement(JTabbedPane.BOTTOM);
		}
		mTabs.repaint();
	}// SetTabsOnTop
	
	
	public void SetShowFullPath(boolean aEnabled) {
		// The stored mode also applies to tabs opened later, which use getPath; getPath can differ
		// from the absolute path used here for a relative file.
		mShowFullPath = aEnabled;
		for(int i = 0; i < mEditors.size(); i++) {
			Editor editor = mEditors.elementAt(i);
			
			// Full mode shows the absolute path; untitled tabs keep their own title.
			mTabs.setTitleAt(i, !aEnabled ? (editor.GetFile() != null ? editor
					.GetFile().getName()
					: mTabs.getTitleAt(i)) : (editor.GetFile() != null ? editor.GetFile()
					.getAbsolutePath() : mTabs.getTitleAt(i)));
		}
	}// SetShowFullPath
	
	public TextEditor GetApp() {
		return mMainEditor;
	}

	/**
	 * Builds a new popup on every trigger, from the main application's shared menu items and the
	 * current editor's own items. It is attached to the tab pane and to each editor's text area.
	 */
	class MouseClickListener extends PopupMouseListener
	{
		private JComponent mComponent;
		
		@Override
		public void ShowPopup(MouseEvent aEvent) {

			// No menu is shown when no editor is selected; the items below all depend on it.
			if(getViewEditor() == null) return;
			JMenuItem close = new JMenuItem(TextEditor.GetResource("close"),
					TextEditor.GetImageIcon("com/eltatra/imgs/rem.png"));
			close.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
					KeyEvent.CTRL_DOWN_MASK));
			
			JMenuItem closeAll = new JMenuItem(TextEditor
					.GetResource("close.all"), TextEditor
					.GetImageIcon("com/eltatra/imgs/rem.png"));
			
			JMenuItem closeFilesDialog = new JMenuItem(TextEditor
					.GetResource("close") + "...", TextEditor
					.GetImageIcon("com/eltatra/imgs/rem.png"));
			
			closeFilesDialog.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
				mMainEditor.showCloseFilesDialog();
			}});
			
			
			close.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
				closeUIFile();
			}});
			
			closeAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeAllFiles(true);
				}
			});

			JPopupMenu pm = new JPopupMenu();
			
			pm.add(close);
			pm.add(closeFilesDialog);
			pm.addSeparator();
			pm.add(closeAll);
			pm.addSeparator();
	        JMenuItem jmi = new JMenuItem("Maximize/restore editor");
	        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
	                	KeyEvent.CTRL_DOWN_MASK));
	        jmi.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ae)
	        	{
	        		// Does nothing if the application has not created the maximize button.
	        		if(TextEditor.mMaximizeEditors != null)	TextEditor.mMaximizeEditors.doClick();
	        	}
	        });
	        pm.add(jmi);
	        pm.addSeparator();
			
			pm.add(new AddTaskAction());
			pm.addSeparator();
			
			// These two items come from the selected editor, so they act on that editor.
			pm.add(getViewEditor().GetQuickOutline());
			pm.add(getViewEditor().GetInsertCSS());
			pm.addSeparator();
			JMenuItem[] it = mMainEditor.GetEditMenuItems();
			for(int j = 0; j < it.length; j++) {
				pm.add(it[j]);
			}
			pm.addSeparator();
			JMenuItem[] it2 = mMainEditor.GetAdvancedEditMenuItems();
			for(int j = 0; j < it2.length; j++) {
				pm.add(it2[j]);
			}
			pm.addSeparator();
			
			JMenu source = new JMenu("Source");
			JMenuItem[] sourceIt = mMainEditor.GetHTMLInserts();
			
			for(int j = 0; j < sourceIt.length; j++) {
				source.add(sourceIt[j]);
			}
			
			source.add(mMainEditor.GetCommentAction());
			
			pm.add(source);
			pm.addSeparator();
			
			pm.add(mMainEditor.GetFindJMenuItem());
			pm.add(mMainEditor.GetFindInFileJMenuItem());
			pm.add(mMainEditor.GetReplaceJMenuItem());
			pm.addSeparator();
			
			pm.add(mMainEditor.GetJoinLinesItem());
			pm.add(mMainEditor.GetConvertUpper());
			pm.add(mMainEditor.GetConvertLower());

			// Only HTML that is not XML, or PHP, gets tag-case conversion, formatting, browser
			// preview and the application's extra items.
			if((getViewEditor().IsHTML() && !getViewEditor().IsXML()) || getViewEditor().IsPHP()) {
				pm.add(mMainEditor.GetConvertTagsUpper());
				pm.add(mMainEditor.GetConvertTagsLower());
				
				pm.addSeparator();
				
				JMenuItem[] formatterItems = mMainEditor.GetHTMLFormatItems();
				for(int l = 0; l < formatterItems.length; l++) {
					pm.add(formatterItems[l]);
				}
				
				pm.addSeparator();
				
				JMenuItem previewInBrowser = new JMenuItem(TextEditor
						.GetResource("prev.def"));
				
				previewInBrowser.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// For an untitled editor the file is null; the exception lands in the
						// catch and shows the error dialog.
						File file = getViewEditor().GetFile();
						try {
							// Open the file in the user's web browser
							String url = file.toURL().toString();
							BrowserLauncher.openURL(url);
						}
						catch(Exception ex) {

							JOptionPane.showMessageDialog(mMainEditor,
									TextEditor.GetResource("browser.cannot"),
									TextEditor.GetResource("error"),
									JOptionPane.ERROR_MESSAGE);
						}
						
					}
				});
				
				pm.add(previewInBrowser);

				pm.addSeparator();				
				
				mMainEditor.AddItems(pm);
			}// if
			// Gutter toggles come from the current editor and are added for every file type.
			JCheckBoxMenuItem[] items = getViewEditor().GetPopupGutterItems();
			for(int j = 0; j < items.length; j++) {
				pm.add(items[j]);
			}
			pm.show(mComponent, aEvent.getX(), aEvent.getY());
		}// ShowPopup

		/**
		 * Registers itself on the component, so creating the listener is enough to activate it.
		 */
		MouseClickListener(JComponent aComponent) {
			mComponent = aComponent;
			mComponent.addMouseListener(this);
		}//MouseClickListener
	}// MouseClickListener
	
	class TabDoubleClick extends MouseAdapter
	{
		/**
		 * Only a left-button double click on the tab pane toggles the maximized editor area.
		 */
		public void mouseClicked(MouseEvent aEvent) {
			if((aEvent.getClickCount() == 2) && 
			   (aEvent.getButton() == MouseEvent.BUTTON1)
			   && 
			   TextEditor.mMaximizeEditors != null) 
				TextEditor.mMaximizeEditors.doClick();
		}
	}
	
	/**
	 * Shows a File as its name and absolute path separated by "  -  ", for example "a.html  -
	 * /site/a.html". Untitled entries are title strings and show as they are.
	 */
	class ComboRender extends DefaultListCellRenderer
	{
		
		public Component getListCellRendererComponent(JList aList, 
													  Object aValue, 
													  int aIndex, 
													  boolean aIsSelected,
													  boolean aCellHasFocus) {

			Component c =
				super.getListCellRendererComponent(aList, 
												   aValue, 
												   aIndex,
												   aIsSelected, 
												   aCellHasFocus);
			// A null value, such as an empty combo, keeps the default rendering.
			if(aValue == null) return c;
				
			if(aValue instanceof File) {
				File value = (File) aValue;
				setText(value.getName() + "  -  " + value.getAbsolutePath());
			}
			else {
				setText(aValue.toString());
			}
			return c;
		}//getListCellRendererComponent
		
	}// ComboRender
	
	/**
	 * Turns a combo choice back into a tab selection. A File is matched against editors by
	 * absolute path, and a title string against untitled editors by tab title.
	 */
	class ComboItemsChangedListener implements ItemListener
	{
		/**
		 * A plain flag, not a counter: one Enable undoes any number of Disable calls.
		 */
		private boolean mEnabled;
		
		ComboItemsChangedListener() {
			mEnabled = true;
		}//ComboItemsChangedListener
		
		public void itemStateChanged(ItemEvent aEvt) {
			if(!mEnabled) return;
			
			// Each change fires a DESELECTED event for the old item too; only the SELECTED one is
			// acted on.
			if(aEvt.getStateChange() != ItemEvent.SELECTED) return;
			
			Object item = mOpenFilesCombo.getSelectedItem();
			if(item instanceof File) {
				File selFile = (File) item;
				for(int i = 0; i < mEditors.size(); i++) {
					Editor editor = mEditors.get(i);
					if(editor.GetFile() != null) {
						if(editor.GetFile().getAbsolutePath().equals(
								selFile.getAbsolutePath())) {
							
							mTabs.setSelectedIndex(i);
							break;
						}// if
					}// if
				}// for
			}// if
			else {
				for(int i = 0; i < mEditors.size(); i++) {
					// If two untitled tabs had the same title, the first one would be selected.
					if(mEditors.get(i).GetFile() == null && 
					   mTabs.getTitleAt(i).equals(item.toString())) {
						mTabs.setSelectedIndex(i);
						break;
					}// if
				}// for
			}// else
			
		}//itemStateChanged
		
		public void Disable() {
			mEnabled = false;
		}//Disable
		
		public void Enable() {
			mEnabled = true;
		}//Enable
	}// ComboItemsChangedListener
	
	private class TabChangeListener implements ChangeListener
	{
		/**
		 * Points the main application at the newly selected editor's views and title, updates the
		 * status, and focuses the text area.
		 */
		public void stateChanged(ChangeEvent e) {
			if(!(e.getSource() instanceof JTabbedPane)) return;
			
			int i = ((JTabbedPane) e.getSource()).getSelectedIndex();
			
			// An index of -1 means no tab is left, so placeholder views replace the last editor's.
			if(i < 0) {
				mMainEditor.SetOutlineComponent(new JLabel(TextEditor.GetResource("no.outline")));
				mMainEditor
						.SetDependencyComponent(new JLabel("No dependencies"));
				mMainEditor.SetErrorListComponent(new BlankErrorList());
				mMainEditor.setTitle("WebTide 4.0");
				return;
			}// if
			
			final Editor ed = mEditors.elementAt(i);
			
			mMainEditor.SetOutlineComponent(ed.GetOutline());
			mMainEditor.SetDependencyComponent(ed.GetDepenencies());
			mMainEditor.SetErrorListComponent(ed.GetErrorList());

			mMainEditor.setTitle("WebTide 4.0 - "
					+ (ed.GetFile() != null ? ed.GetFile().getPath() : "New*"));
			ed.SetStatus();

			// The caret and selection are read before requestFocus so the values from before the
			// switch are used.
			final int caretPos = ed.GetTextArea().getCaretPosition();
			final int startSel = ed.GetTextArea().getSelectionStart();
			final int endSel = ed.GetTextArea().getSelectionEnd();
			ed.GetTextArea().requestFocus();
			ed.GetTextArea().repaint();
			// The caret is moved to the opposite end of the selection, which collapses it; for
			// example, selection 4 to 9 with the caret at 9 leaves the caret at 4. The combo is
			// synced only on this branch, because the else returns first.
			if((caretPos == startSel) || (caretPos == endSel)) { // move the caret
				// to the other end of the selection
				int pos = -1;
				if(caretPos == startSel) {
					pos = endSel;
				} // if
				else {
					pos = startSel;
				} // else
				ed.GetTextArea().setCaretPosition(pos);
			} // if
			else {
				return;
			}
			
			SelectComboIndex(i);
			
		}// stateChanged
			
	}// TabChangeListener
	
	/**
	 * Asks for a task type and a description, then records a task at the caret of the selected
	 * file with the main application.
	 */
	private class AddTaskAction extends AbstractAction
	{
		public AddTaskAction()
		{
			putValue(Action.NAME, TextEditor.GetResource("add.task") + "...");
		}//constructor
		
		public void actionPerformed(ActionEvent ae)
		{
			Editor editor = getViewEditor();
			if(editor == null) return;
			// Tasks are tied to a file path, so untitled editors can't get one.
			if(editor.GetFile() == null) return;
			
			Object[] fields = new Object[3];
			JComboBox taskCombo = new JComboBox();
			taskCombo.addItem(TextEditor.GetResource("task"));
			taskCombo.addItem(TextEditor.GetResource("bug"));
			taskCombo.addItem(TextEditor.GetResource("error"));
			taskCombo.addItem(TextEditor.GetResource("warning"));
			taskCombo.addItem(TextEditor.GetResource("todo"));
			fields[0] = new JLabel(TextEditor.GetResource("sel.task") + ":");
			fields[1] = taskCombo;
			fields[2] = new JLabel(TextEditor.GetResource("enter.desc"));
			
			String description = JOptionPane.showInputDialog(mMainEditor, 
															 fields,
															 TextEditor.GetResource("new.task"), 
															 JOptionPane.INFORMATION_MESSAGE);
			// null means the dialog was cancelled; an empty description still creates a task.
			if(description == null) return;
			
			int caretPos = editor.GetTextArea().getCaretPosition();
			String file = editor.GetFile().getAbsolutePath();
			
			Task task = new Task(taskCombo.getSelectedIndex(), 
								 caretPos, 
								 file, 
								 description);
			mMainEditor.AddTask(task);
		}//actionPerformed
		
	}// AddTaskAction
	
	/**
	 * An index past the item count occurs when a tab exists but the combo has not been rebuilt
	 * yet, for example before the event-thread task in openFile runs.
	 */
	private void SelectComboIndex(int aIndex) {
		if((aIndex >= mOpenFilesCombo.getItemCount()) || aIndex == -1) return; // no
		// more
		// indices
		// or
		// NOT YET
		// INITIALIZED
		
		mOpenFilesComboListener.Disable();
		mOpenFilesCombo.setSelectedIndex(aIndex);
		mOpenFilesComboListener.Enable();
	}// SelectComboIndex
	
	/**
	 * Rebuilds every item from mEditors and the tab titles, then selects the selected tab's row;
	 * with no tab this index is -1, which clears the selection. The listener is muted so the
	 * rebuild does not switch tabs.
	 */
	private void SynchronizeComboWithTabs() {
		mOpenFilesComboListener.Disable();
		mOpenFilesCombo.removeAllItems();
		
		for(int i = 0; i < mEditors.size(); i++) {
			Editor e = mEditors.get(i);
			if(e.GetFile() != null) {
				mOpenFilesCombo.addItem(e.GetFile());
			}// if
			else {
				mOpenFilesCombo.addItem(mTabs.getTitleAt(i));
			}// else
		}// for
		
		mOpenFilesCombo.setSelectedIndex(mTabs.getSelectedIndex());
		mOpenFilesComboListener.Enable();
	}// SynchronizeComboWithTabs
	
	/**
	 * Returns a new action on each call; it always acts on whichever editor is selected when it
	 * fires.
	 */
	public Action GetAddTaskAction()
	{
		return new AddTaskAction();
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * The key can't auto-hide, close or float, so the editor area stays docked in place.
	 */
	public DockKey getDockKey() {
		if (mKey == null) {
			mKey = new DockKey("Editors", "Editors");
			mKey.setAutoHideEnabled(false);                  
			mKey.setCloseEnabled(false);                  
			mKey.setFloatEnabled(false);
			
		}
		return mKey;
	}
	
}// MultiTabbedEditor

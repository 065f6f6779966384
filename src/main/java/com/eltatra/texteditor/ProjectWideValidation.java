/*
 * Walks the project explorer's file tree on a background thread, runs a validator chosen by file
 * extension on each matching file, and collects the reported problems into a list panel with a
 * per-file filter. Validate starts the worker, which recurses through directories in ParseNode and
 * hands each batch of results to UIUtils.invoke to append to mErrors and mFiles. When the walk
 * completes, FillFiles rebuilds the file drop-down and Stop resets the buttons. The volatile mStop
 * flag is the only cancellation signal and is polled between files, so a checker that is already
 * running finishes its file. Double-clicking a listed problem opens it in the editor.
 */
package com.eltatra.texteditor;

import com.eltatra.texteditor.project.ProjectExplorer;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.UIUtils;
import com.eltatra.validator.CSSChecker;
import com.eltatra.validator.JSChecker;
import com.eltatra.validator.TidyChecker;
import com.eltatra.validator.XmlChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Validates any supported file within the project and shows the validation
 * errors. Users can decide to call methods from outside, or just use the GUI
 * to perform validations.
 * 
 */
public class ProjectWideValidation {

	// Project explorer that provides the file tree
	private ProjectExplorer mProjectExplorer;

	// GUI stuff
	private JLabel mProgressLabel;
	/**
	 * Item 0 is the "All files" entry, because the constructor, FillFiles and ClearErrors each add
	 * it first; File objects follow it, and FillErrors relies on that layout.
	 */
	private JComboBox mErrorFiles;
	private JList mErrorsList;
	private JButton mValidateButton;
	private JButton mStopButton;
	private JButton mClearButton;
	private JPanel mPanel;

	// Control what's being done and what's not
	private volatile boolean mStop = true;

	// Those vectors lists errors and files
	private Vector mErrors;
	/**
	 * Holds the files that produced at least one problem, in the order their first batch arrived
	 * and without duplicates; FillFiles builds the drop-down from it.
	 */
	private Vector mFiles;

	// Action listener for the drop down box of files
	private ActionListener mListener = new ActionListener() {
		// Refilters the error list whenever the drop-down selection changes; FillFiles detaches
		// this listener while it rebuilds the items.
		public void actionPerformed(ActionEvent e) {
			FillErrors();
		}
	};

	/**
	 * Constructor for the validation
	 * 
	 * @param parent
	 *            Project explorer which instantiated this
	 */
	public ProjectWideValidation(ProjectExplorer parent) {
		// Only the widgets are built here; GetVisualComponent arranges them into a panel on its
		// first call.
		mProjectExplorer = parent;
		mErrors = new Vector();
		mFiles = new Vector();
		mValidateButton = new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/apply.png"));
		mValidateButton.setToolTipText("Validate project");
		mStopButton = new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/cancel.png"));
		mClearButton = new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/clear.png"));
		mClearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClearErrors();
			}
		});
		mClearButton.setMargin(new Insets(0, 0, 0, 0));
		mClearButton.setContentAreaFilled(false);
		mStopButton.setToolTipText("Stop validation");
		mValidateButton.setMargin(new Insets(0, 0, 0, 0));
		mValidateButton.setContentAreaFilled(false);
		mStopButton.setMargin(new Insets(0, 0, 0, 0));
		mStopButton.setContentAreaFilled(false);
		mValidateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Validate();
			}
		});
		// No run is active yet because mStop starts true, so only the validate and clear buttons
		// are usable.
		mStopButton.setEnabled(false);
		mStopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Stop();
			}
		});
		mStopButton.setFocusable(false);
		mValidateButton.setFocusable(false);
		mClearButton.setFocusable(false);

		mProgressLabel = new JLabel();
		mErrorFiles = new JComboBox();
		mErrorFiles.setFocusable(false);
		mErrorFiles.addItem("All files");
		mErrorsList = new JList();
		mErrorsList.setFocusable(false);
		mErrorsList.setCellRenderer(new ErrorListRender());
		mErrorsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Only double clicks navigate; a single click just selects the row.
				if (evt.getClickCount() < 2)
					return;
				Object file = mErrorsList.getSelectedValue();
				if (file == null)
					return;
				ExtendedProblem prb = (ExtendedProblem) file;
				// Passes the stored file and its Problem to the editor's GotoProblem.
				TextEditor.GetInstance().GotoProblem(prb.GetFile(), prb.GetProblem());
			}
		});
	}

	/** Returns true if the validation process is running */
	public boolean IsValidating() {
		return !mStop;
	}

	private void FillFiles() {
		// The listener is detached while the items are replaced, because removing and adding items
		// changes the selection and would otherwise run FillErrors for each intermediate state.
		mErrorFiles.removeActionListener(mListener);
		mErrorFiles.removeAllItems();
		mErrorFiles.addItem("All files");
		for (int i = 0; i < mFiles.size(); i++) {
			File file = (File) mFiles.get(i);
			mErrorFiles.addItem(file);
		}
		mErrorFiles.addActionListener(mListener);
	}

	private void FillErrors() {
		// The drop-down is briefly empty when ClearErrors removes all items with the listener
		// attached, and then there is no selection to filter on.
		if (mErrorFiles.getItemCount() == 0)
			return;
		if (mErrorFiles.getSelectedIndex() == 0) // All files
		{
			mErrorsList.setListData(mErrors);
			return;
		}
		File selected = (File) mErrorFiles.getSelectedItem();
		Vector myErrs = new Vector();
		for (int i = 0; i < mErrors.size(); i++) {
			ExtendedProblem problem = (ExtendedProblem) mErrors.get(i);
			// Files are matched by absolute path: selecting /p/a.css keeps only the problems
			// recorded against that same path.
			if (problem.GetFile().getAbsolutePath().equals(selected.getAbsolutePath()))
				myErrs.add(problem);
		}
		mErrorsList.setListData(myErrs);
		mErrorsList.repaint();
	}

	/**
	 * Triggers validation of the project for known file types
	 */
	public void Validate() {
		// mStop is cleared before the worker starts so that its first poll sees a running state,
		// and the validate button stays disabled until Stop re-enables it.
		mStop = false;
		mValidateButton.setEnabled(false);
		mStopButton.setEnabled(true);
		mClearButton.setEnabled(false);
		// Results from the previous run are discarded before the new walk begins.
		ClearErrors();

		new Thread() {
			public void run() {
				// Runs off the calling thread; if there is no root, the run ends at once through
				// Stop.
				DefaultMutableTreeNode root = mProjectExplorer.GetRoot();
				if (root == null) {
					Stop();
					return;
				}

				// Only the root's children are walked here, and ParseNode recurses into
				// directories. When mStop is set, the thread returns without calling FillFiles, so
				// the drop-down keeps just "All files" while the list keeps the problems already
				// added.
				for (int i = 0; i < root.getChildCount(); i++) {
					if (mStop)
						return;
					FileNode node = (FileNode) root.getChildAt(i);
					ParseNode(node);
				}
				// Once every node has been walked, the drop-down is rebuilt from mFiles and the
				// run is marked finished.
				UIUtils.invoke(new Runnable() {
					public void run() {
						FillFiles();
						Stop();
					}
				});
			}
		}.start();
	}

	/**
	 * Empties both vectors and resets the list and the drop-down to the single "All files" entry.
	 */
	private void ClearErrors() {
		mErrors.clear();
		mFiles.clear();
		mErrorsList.setListData(mErrors);
		mErrorFiles.removeAllItems();
		mErrorFiles.addItem("All files");
		mErrorsList.repaint();
	}

	private void ParseNode(FileNode parent) {
		if (mStop)
			return;

		// Directories are not validated themselves; each child node is processed depth first.
		if (parent.getFile().isDirectory()) {
			for (int i = 0; i < parent.getChildCount(); i++)
				ParseNode((FileNode) parent.getChildAt(i));
			return;
		}

		boolean proc = false;
		// Each flag tests the file against an extension code from EditorUtils, and only files
		// matching one of them are processed.
		boolean isHTML = EditorUtils.HasExtension(parent.getFile(), 1);
		boolean isHTM = EditorUtils.HasExtension(parent.getFile(), 3);
		boolean isXML = EditorUtils.HasExtension(parent.getFile(), 2)
				|| EditorUtils.HasExtension(parent.getFile(), 10)
				|| EditorUtils.HasExtension(parent.getFile(), 11);
		boolean isCS = EditorUtils.HasExtension(parent.getFile(), 4);
		boolean isJS = EditorUtils.HasExtension(parent.getFile(), 12);

		if (isHTML || isHTM || isXML || isCS || isJS)
			proc = true;

		try {
			if (proc) {
				final String fileName = parent.getFile().getName();
				// Label updates go through UIUtils.invoke because ParseNode runs on the worker
				// thread.
				UIUtils.invoke(new Runnable() {
					public void run() {
						mProgressLabel.setText("Validating " + fileName);
						mProgressLabel.repaint();
					}
				});

				IErrorParser checker = null;

				/* process XML files */
				if (isXML && EditorUtils.PV_CHECK_XML)
				{
					// Branches are tried in order, and the first one whose type matches and whose
					// PV_CHECK flag is on picks the checker, so a file gets at most one checker.
					// When the matching flag is off, no checker is made and the file is skipped.
					checker = new XmlChecker();
				}
				/* process CSS files */
				else if (isCS && EditorUtils.PV_CHECK_CSS)
				{
					checker = new CSSChecker();
				}
				/* process HTML files */
				else if ((isHTML || isHTM) && EditorUtils.PV_CHECK_HTML)
				{
					checker = new TidyChecker(isXML);
				}
				/* process JS files */
				else if (isJS && EditorUtils.PV_CHECK_JS)
				{
					checker = new JSChecker(fileName);
				}

				if (checker != null)
				{					
					// Reads the whole file and passes its parent directory along with the content.
					// A missing file throws FileNotFoundException, which is caught below, so that
					// file is skipped.
					checker.ParseErrors(FileUtils.GetFileContent(parent.getFile().getAbsolutePath()), parent
							.getFile().getParentFile().getAbsolutePath());
					Vector errors = checker.GetErrors();
					if((errors != null) && (errors.size() > 0))
					{
						// These final copies let the posted Runnable read this batch and its file.
						final Vector found = errors;
						final File file = parent.getFile();
						UIUtils.invoke(new Runnable() {
							public void run() {
								AddProblems(found, file);
								mErrorsList.setListData(mErrors);
								// A file is listed only once, even when more batches arrive for
								// it.
								if (!mFiles.contains(file))	mFiles.add(file);
								mErrorsList.repaint();
							}
						});
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Missing file is skipped
		}
	}

	/** Stops the validation process */
	public void Stop() {
		// Called from the stop button, from the worker when there is no root, and after a
		// completed walk. Setting mStop makes the worker loop and ParseNode return at their next
		// check.
		mStop = true;
		mValidateButton.setEnabled(true);
		mStopButton.setEnabled(false);
		mClearButton.setEnabled(true);

		UIUtils.invoke(new Runnable() {
			public void run() {
				mProgressLabel.setText("Finished");
			}
		});
	}

	/** Returns visual component for putting in container */
	public JPanel GetVisualComponent() {
		// The panel is built once and cached, so later calls return the same panel.
		if (mPanel != null)
			return mPanel;
		mPanel = new JPanel(new BorderLayout(3, 3));
		JPanel progPanel = new JPanel(new BorderLayout(3, 3));
		progPanel.add(new JLabel("Validation:"), BorderLayout.WEST);
		progPanel.add(mProgressLabel, BorderLayout.CENTER);

		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		headerPanel.add(new JLabel("File:"));
		headerPanel.add(mErrorFiles);
		headerPanel.add(progPanel);

		mPanel.add(headerPanel, BorderLayout.NORTH);

		JPanel cPanel = new JPanel(new GridLayout(3, 1, 3, 3));
		cPanel.add(mValidateButton);
		cPanel.add(mStopButton);
		cPanel.add(mClearButton);
		JPanel addionalPanel = new JPanel(new BorderLayout());
		addionalPanel.add(cPanel, BorderLayout.NORTH);

		mPanel.add(addionalPanel, BorderLayout.WEST);
		mPanel.add(new JScrollPane(mErrorsList), BorderLayout.CENTER);
		mPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		return mPanel;
	}

	private void AddProblems(Vector problems, File parentFile) {
		for (int i = 0; i < problems.size(); i++)
			mErrors.add(new ExtendedProblem(parentFile, (Problem) problems.get(i)));
	}

	/*
	 * Give the error list pretty rendering
	 */
	class ErrorListRender extends DefaultListCellRenderer {
		
		/**
		 * Taken from a plain label so that every cell uses the default label font.
		 */
		private Font f = new JLabel().getFont();
		private ImageIcon mErr;
		private ImageIcon mWarn;

		public ErrorListRender() {
			mErr = TextEditor.GetImageIcon("com/eltatra/texteditor/images/err.gif");
			mWarn = TextEditor.GetImageIcon("com/eltatra/texteditor/images/warn.gif");
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The superclass call sets the selection colors, and the text and icon are replaced
			// afterwards. A type other than ERROR or WARNING keeps the icon the superclass set,
			// which is none for these non-Icon values.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			ExtendedProblem problem = (ExtendedProblem) value;
			Problem prb = problem.GetProblem();
			setFont(f);
			StringBuffer buff = new StringBuffer();
			// type 0 is an error, type 1 a warning
			if (prb.GetType() == Problem.ERROR)
				setIcon(mErr);
			if (prb.GetType() == Problem.WARNING)
				setIcon(mWarn);
			buff.append(problem.GetFile().getName() + ": ");
			buff.append(TextEditor.GetResource("line"));
			buff.append(prb.GetLine());
			buff.append(" ");
			setToolTipText(prb.GetDescription());
			buff.append(prb.GetDescription());
			setText(buff.toString());
			return this;
		}
	}

	/** Defines a block of error info + the file it was found in */
	class ExtendedProblem {

		/**
		 * Pairs a Problem with the file it came from, which the filter in FillErrors and the
		 * double-click navigation both need.
		 */
		private Problem mProblem;
		private File mFile;

		public ExtendedProblem(File parentFile, Problem problem) {
			mFile = parentFile;
			mProblem = problem;
		}

		/** Returns the problem associated with file. */
		public Problem GetProblem() {
			return mProblem;
		}

		/** Returns the file where the problem is found */
		public File GetFile() {
			return mFile;
		}
	}
}

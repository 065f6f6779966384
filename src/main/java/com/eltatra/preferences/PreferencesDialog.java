/*
 * Builds a modal preferences dialog for the text editor and moves settings between its Swing
 * controls, the static flags in EditorUtils and PhpElement, and TextEditor's preference store. The
 * constructor builds six tabs: Global, Browsers, Editor, Code assist, Validation and File
 * associations. Some panel builders seed their own controls from the static flags, and LoadPrefs
 * then fills most of the rest. Pressing OK runs SavePrefs, which copies each control back into
 * both the static flag and the stored preference and then hides the dialog. Cancel only hides it,
 * so nothing is written.
 */
package com.eltatra.preferences;

import com.eltatra.completion.PhpElement;
import com.eltatra.dialogs.ExtensionsPanel;
import com.eltatra.dialogs.FontChooser;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.ui.LatteralTabbedIconPane;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;
import com.eltatra.utils.PlatformDetector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Every control is a field, so the panel builders, LoadPrefs and SavePrefs all work on the same
 * instances; a value set in LoadPrefs shows up in whichever tab the builder placed that control.
 */
public class PreferencesDialog extends JDialog
{

	// preferences
	public static final String kUseTabCharacter = "usetabs";

	public static final String kTabSize = "tabsize";

	public static final String kAutoIndent = "autoindent";

	public static final String kFontName = "fontname";

	public static final String kFontSize = "fontsize";

	public static final String kAutoSaveOnExit = "autosaveonexit";

	public static final String kFileTabsOnTop = "filetabsontop";

	public static final String kShowFullPath = "showfullpathtabs";

	/**
	 * Read in LoadPrefs with a default of 80 and written in SavePrefs from the parsed text of
	 * mLineGuide.
	 */
	public static final String kLineGuideWidth = "line.guide.width";

	/**
	 * Written in SavePrefs from mEncodingCombo. The combo's initial selection comes from
	 * TextEditor.kEncoding, not from a read of this key.
	 */
	public static final String kEncoding = "load.save.encoding";

	// initialized from preferences
	private boolean useTabCharacter;

	private int tabSize;

	private boolean autoindent;

	/**
	 * A plain-style copy of TextEditor.mEditorFont's family and size, used only to seed the
	 * preview label.
	 */
	private Font mFont;

	/**
	 * Loaded guide width; SavePrefs falls back to it when the text in mLineGuide does not parse as
	 * an int.
	 */
	private int mGuideWidth;

	// tabs
	private LatteralTabbedIconPane mTabs = new LatteralTabbedIconPane(
			0, Color.white);

	/**
	 * Owner frame; SavePrefs also uses it as the parent of its information message.
	 */
	private TextEditor mTextEditor;

	// editor prefs
	private JPanel mEditorPane;

	// global prefs
	private JPanel mGlobalPane;

	// panel with the ok and cancel buttons
	private JPanel mButtonsPane = new JPanel();

	// dialog controls
	private JButton mCancelButton = new JButton();

	private JButton mOkButton = new JButton();

	private JCheckBox mUseTabs = new JCheckBox();

	private JLabel tabSizeLabel = new JLabel();

	/**
	 * Created with the default JSpinner model, an unbounded integer model, so any integer typed
	 * here, including zero or a negative one, reaches SavePrefs unchanged.
	 */
	private JSpinner mTabSize = new JSpinner();

	private JCheckBox mAutoIndent = new JCheckBox();

	private JLabel mFontLabel = new JLabel();

	private JLabel mLineGuideLabel = new JLabel("Line guide width:");

	/**
	 * Free text, five columns wide; it is only parsed when OK is pressed.
	 */
	private JTextField mLineGuide = new JTextField(5);

	/**
	 * The preview label's font is the chosen font. The font chooser only changes this label, and
	 * SavePrefs saves whatever font the label holds at that moment.
	 */
	private JLabel mFontPreview = new JLabel();

	private JButton mBrowseFonts = new JButton();

	private JCheckBox mAutosaveOnClose = new JCheckBox(
			"Automatically save the modified files on exit");

	private JCheckBox mFileTabsOnTop = new JCheckBox(
			"Place editor tabs on top of the editors");

	private JCheckBox mShowFullPath = new JCheckBox(
			"Show the full file path in the tab title");

	private JCheckBox mAntialiasEditor = new JCheckBox(
			"Use antialias in editor");

	private JCheckBox mShowTextUnderIcons = new JCheckBox(
			"Show action descriptions under the toolbar icons");

	private JCheckBox mShowConsoleInWindow = new JCheckBox(
			"Show console in window");

	private JCheckBox mPlaceCursorInsideTags = new JCheckBox(
			"Place cursor inside XML/HTML tag");

	private JCheckBox mInsertTagsUpperCase = new JCheckBox(
			"Insert tags in upper case");

	private JCheckBox mInsertRequiredXMLAttributes = new JCheckBox(
			"Automatically insert required XML/HTML attributes");

	/**
	 * The two PHP radio buttons map to the PhpElement flags; GetCodePanel puts them in a button
	 * group with a third, local "no filling" button.
	 */
	private JRadioButton mFillPhpWithGuessedArgs = new JRadioButton(
			"Fill guessed argument names on functions");

	private JRadioButton mFillPhpWithArgTypes = new JRadioButton(
			"Fill argument types instead of names on functions");

	private JCheckBox mShowLineHighlight = new JCheckBox(
			"Highlight current line");

	private JCheckBox mLoadCloseProjectFiles = new JCheckBox(
			"Open/Close opened project files on project load/close");

	private JCheckBox mFillJSArgs = new JCheckBox(
			"Fill guessed arguments names on functions");

	// externsions
	private ExtensionsPanel mExtensionsPanel;

	// validation
	private JPanel mValidationPanel;

	/**
	 * Created in GetGlobalPanel, so it stays null until that builder has run; SavePrefs reads its
	 * selected item as the encoding string.
	 */
	private JComboBox mEncodingCombo;

	/**
	 * Its selected index is handed to EditorUtils.SetLineSeparator, so the position of each entry
	 * carries the meaning.
	 */
	private JComboBox mLineSeparatorCombo;

	private JCheckBox mPreseveLineEnding = new JCheckBox(
			"Preserve line separator");

	// preview support
	private JCheckBox mFireFoxInstalled = new JCheckBox(
			"Enable preview in Firefox");

	/**
	 * Made read-only in GetBrowserPanel, so the path can only change through that row's Browse
	 * button.
	 */
	private JTextField mFireFoxPath = new JTextField();

	private JLabel mFireFoxLbl = new JLabel("Firefox executable path:");

	private JCheckBox mOperaInstalled = new JCheckBox(
			"Enable preview in Opera");

	private JTextField mOperaPath = new JTextField();

	private JLabel mOperaLbl = new JLabel("Opera executable path:");

	private JCheckBox mIEInstalled = new JCheckBox(
			"Enable preview in Internet Explorer");

	private JTextField mIEPath = new JTextField();

	private JLabel mIELbl = new JLabel("Internet Explorer executable path:");

	// defaults
	public static boolean kShowTabsOnTopDefault = true;

	public static boolean kAutoSaveOnExitDefault = false;

	public static boolean kShowFullPathDefault = false;

	public static boolean kUseTextAntialiasDefault = false;

	// validation
	private JCheckBox mEnableXMLErrorChecking = new JCheckBox(
			"Enable XML error checking");

	private JCheckBox mEnableHTMLErrorChecking = new JCheckBox(
			"Enable HTML error checking");

	private JCheckBox mEnableCSSErrorChecking = new JCheckBox(
			"Enable CSS error checking");

	private JCheckBox mEnableJavaScriptErrorChecking = new JCheckBox(
			"Enable JavaScript error checking");

	// disable checks if file is bigger than X amount of lines
	private JCheckBox mDisableXMLErrorCheckingOnBigFiles = new JCheckBox(
			"Disable error checking on files with more lines than:");

	private JCheckBox mDisableHTMLErrorCheckingBigFiles = new JCheckBox(
			"Disable error checking on files with more lines than:");

	private JCheckBox mDisableCSSErrorCheckingBigFiles = new JCheckBox(
			"Disable error checking on files with more lines than:");

	private JCheckBox mDisableJavaScriptErrorCheckingBigFiles = new JCheckBox(
			"Disable error checking on files with more lines than:");

	private JTextField mDisableXMLErrorCheckingOnBigFilesCount = new JTextField(
			6);

	private JTextField mDisableHTMLErrorCheckingBigFilesCount = new JTextField(
			6);

	private JTextField mDisableCSSErrorCheckingBigFilesCount = new JTextField(
			6);

	private JTextField mDisableJavaScriptErrorCheckingBigFilesCount = new JTextField(
			6);

	// project validation
	private JCheckBox mCheckHTMLFiles = new JCheckBox("Validate HTML files");

	private JCheckBox mCheckXMLFiles = new JCheckBox("Validate XML files");

	private JCheckBox mCheckCSSFiles = new JCheckBox("Validate CSS files");

	private JCheckBox mCheckJSFiles = new JCheckBox("Validate JavaScript files");

	// other
	private JCheckBox mUnderLineErrors = new JCheckBox(
			"Underline errors in editor");

	/**
	 * The model limits both counts to 1..500 in steps of 1, starting from the current EditorUtils
	 * maximum, so SavePrefs always gets a value in that range.
	 */
	private JSpinner mMaxErrors = new JSpinner(new SpinnerNumberModel(
			EditorUtils.MAX_ERRORS, 1, 500, 1));

	private JSpinner mMaxWarnings = new JSpinner(new SpinnerNumberModel(
			EditorUtils.MAX_WARNINGS, 1, 500, 1));

	// default count of lines to disable error checking on
	private static final int kDefaultAbortLineCount = 20000;

	/**
	 * restores values
	 */
	public PreferencesDialog(TextEditor iTextEditor)
	{
		// Modal, so a caller that shows the dialog blocks until OK or Cancel hides it.
		super(iTextEditor, "Preferences", true);

		mTextEditor = iTextEditor;
		InitComponents(iTextEditor);
	}

	/**
	 * setups the dialog's controls and events
	 */
	private void InitComponents(final TextEditor iTextEditor)
	{
		mTabs.setFocusable(false);
		mCancelButton.setText("Cancel");
		mOkButton.setText("OK");

		mUseTabs.setText("Use the TAB character");
		tabSizeLabel.setText("Tab size:");

		mAutoIndent.setText("Automatically indent from prevoius line");
		mFontLabel.setText("Editor font:");
		mFontPreview.setText("Sample");
		mBrowseFonts.setText("Choose...");

		// The Global and Validation panels are built before any tab is added. GetGlobalPanel also
		// creates both combo boxes, which SavePrefs needs.
		mGlobalPane = GetGlobalPanel();
		mValidationPanel = GetValidationPanel();


		// Icons are looked up on the system class path, so the images must be packaged under
		// com/eltatra/imgs.
		mTabs.AddTab(new ImageIcon(ClassLoader
				.getSystemResource("com/eltatra/imgs/prefs16x16.png")),
				mGlobalPane, "Global");

		mTabs
				.AddTab(new ImageIcon(ClassLoader
						.getSystemResource("com/eltatra/imgs/moz.png")),
						GetBrowsersPanel(), "Browsers");

		mEditorPane = GetEditorPanel();

		mTabs.AddTab(new ImageIcon(ClassLoader
				.getSystemResource("com/eltatra/imgs/edit1.png")), mEditorPane,
				"Editor");

		mTabs.AddTab(new ImageIcon(ClassLoader
				.getSystemResource("com/eltatra/imgs/help.png")), GetCodePanel(),
				"Code assist");

		mTabs.AddTab(new ImageIcon(ClassLoader
				.getSystemResource("com/eltatra/imgs/apply16.png")),
				mValidationPanel, "Validation");

		// The file-association panel manages its own data; this dialog only tells it to save when
		// OK is pressed.
		mExtensionsPanel = new ExtensionsPanel();

		mTabs.AddTab(new ImageIcon(ClassLoader
				.getSystemResource("com/eltatra/imgs/fsize.png")),
				mExtensionsPanel, "File associations");

		mButtonsPane.add(mOkButton);
		mButtonsPane.add(mCancelButton);

		// Runs after every builder, filling the controls the builders did not already seed.
		// Controls set only inside a builder, such as the PHP radios or line highlight, are not
		// reset by a later call.
		LoadPrefs();

		// Cancel hides without saving, and it does not reload the controls.
		mCancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				PreferencesDialog.this.setVisible(false);
			}
		});

		// Saves before hiding, so the EditorUtils flags are updated before control returns to
		// whoever showed the dialog.
		mOkButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				SavePrefs();
				PreferencesDialog.this.setVisible(false);
			}
		});

		// The chooser always opens on TextEditor.mEditorFont, not on the font already previewed. A
		// null result means the user cancelled, so the preview keeps its current font.
		mBrowseFonts.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				FontChooser fontChooser = new FontChooser(iTextEditor,
						TextEditor.mEditorFont);
				Font font = fontChooser.ChooseFont();

				if (font == null)
				{
					return;
				}

				mFontPreview.setFont(font);
			}
		});

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout());

		contentPane.add(mTabs, BorderLayout.CENTER);
		contentPane.add(mButtonsPane, BorderLayout.SOUTH);

		contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// Closing the window disposes the dialog, while the OK and Cancel buttons only hide it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Non-Mac platforms get 600 by 550; Mac gets a larger 700 by 680 window.
		if (!PlatformDetector.IsMac())
		{
			setSize(600, 550);
		}
		else
		{
			setSize(700, 680);
		}

		mTabs.SetSelectedIndex(0);

		setLocationRelativeTo(iTextEditor);
	}

	/**
	 * Gets the Editor Panel
	 * 
	 * @return
	 */
	public JPanel GetEditorPanel()
	{
		// Grid rows: 0 antialias across two columns; 1 use-tabs in column 0 and tab size in column
		// 1; 2 line guide; 3 auto-indent; 4 font; 5 line highlight. Rows 2 to 5 span two columns
		// because gridwidth stays 2 from row 2 on.
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel editorPane = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(2, 2, 2, 6);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		editorPane.add(mAntialiasEditor, gbc);

		gbc.gridy++;
		gbc.gridwidth = 1;
		editorPane.add(mUseTabs, gbc);
		gbc.gridx++;

		editorPane.add(GetTabSizePanel(), gbc);
		gbc.gridx = 0;

		gbc.gridwidth = 2;
		gbc.gridy++;
		editorPane.add(GetLineGuidePanel(), gbc);

		gbc.gridy++;
		editorPane.add(mAutoIndent, gbc);
		gbc.gridy++;

		editorPane.add(GetFontPanel(), gbc);

		gbc.gridy++;
		// The line highlight box is seeded here from EditorUtils.SHOW_LINE_HIGHLIGHT rather than
		// in LoadPrefs.
		mShowLineHighlight.setSelected(EditorUtils.SHOW_LINE_HIGHLIGHT);

		editorPane.add(mShowLineHighlight, gbc);
		mainPanel.add(editorPane, BorderLayout.CENTER);

		// Adds the filler glue that pins these rows to the top-left; it changes gbc, so gbc is not
		// reused afterwards.
		setupPanel(editorPane, gbc);

		editorPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setBorder(BorderFactory.createTitledBorder("Editor"));

		return mainPanel;
	}

	private JPanel GetCodePanel()
	{
		// Single-column grid with horizontal fill; each row takes the next gridy, and a final glue
		// row soaks up the extra height.
		JPanel pane = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridx = 0;
		gbc.gridy = 0;

		// The XML/HTML completion options are seeded here from EditorUtils, not in LoadPrefs.
		mPlaceCursorInsideTags.setSelected(EditorUtils.PLACE_CURSOR_BETWEEN_TAGS);
		mInsertTagsUpperCase.setSelected(EditorUtils.INSERT_TAGS_IN_UPPER_CASE);
		mInsertRequiredXMLAttributes.setSelected(EditorUtils.INSERT_REQUIRED_ATTRS);
		
		// The group allows at most one of the three PHP options to be on, as GetCompletionString
		// uses at most one of the two PhpElement flags.
		ButtonGroup group =	new ButtonGroup();
		group.add(mFillPhpWithGuessedArgs);
		group.add(mFillPhpWithArgTypes);
		
		// Local button with no field; choosing it makes SavePrefs store both PHP flags as false.
		JRadioButton rbNoFill = new JRadioButton("No argument filling");
		group.add(rbNoFill);
		
		// If both flags are true, the group keeps only the later selection, so the argument-types
		// button wins. Example: true/true ends with types on, names off, and no-fill off.
		mFillPhpWithGuessedArgs.setSelected(PhpElement.COMPLETE_PREDEFINED_PARAMETERS);
		mFillPhpWithArgTypes.setSelected(PhpElement.COMPLETE_PREDEFINED_TYPES);
		
		// Only when neither PHP flag is set does the no-filling button start selected.
		if (!mFillPhpWithArgTypes.isSelected() && !mFillPhpWithGuessedArgs.isSelected())
			rbNoFill.setSelected(true);			
		else
			rbNoFill.setSelected(false);			
		
		
		pane.add(new JLabel("<html><b>XML/HTML completion</b></html>"), gbc);
		
		gbc.gridy++;
		pane.add(mPlaceCursorInsideTags, gbc);

		gbc.gridy++;
		pane.add(mInsertTagsUpperCase, gbc);

		gbc.gridy++;
		pane.add(mInsertRequiredXMLAttributes, gbc);

		gbc.gridy++;
		pane.add(Box.createVerticalStrut(5), gbc);
		
		gbc.gridy++;
		pane.add(new JLabel("<html><b>PHP completion</b></html>"), gbc);
		
		gbc.gridy++;
		pane.add(mFillPhpWithGuessedArgs, gbc);
		
		gbc.gridy++;
		pane.add(mFillPhpWithArgTypes, gbc);
		
		gbc.gridy++;
		pane.add(rbNoFill, gbc);
		
		gbc.gridy++;
		pane.add(new JLabel("<html><b>JavaScript completion</b></html>"), gbc);
		
		gbc.gridy++;
		pane.add(mFillJSArgs, gbc);
		
		pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Glue with weight 1 in both directions fills the leftover space so the option rows stay
		// packed at the top.
		gbc.gridy++;
		gbc.weightx = 1d;
		gbc.weighty = 1d;
		gbc.fill = GridBagConstraints.BOTH;

		pane.add(Box.createGlue(), gbc);

		pane.setBorder(BorderFactory.createTitledBorder("Code assist"));

		return pane;
	}

	/**
	 * Gets the Tab Size Panel
	 * 
	 * @return JPanel
	 */
	private JPanel GetTabSizePanel()
	{
		// Label and spinner in a left-aligned row with a 2-pixel gap, placed in column 1 beside
		// the use-tabs checkbox.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

		panel.add(tabSizeLabel);
		panel.add(mTabSize);

		return panel;
	}

	/**
	 * Get the line guide panel
	 * 
	 * @return
	 */
	private JPanel GetLineGuidePanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

		panel.add(mLineGuideLabel);
		panel.add(mLineGuide);

		return panel;
	}

	/**
	 * Gets the font panel
	 * 
	 * @return JPanel
	 */
	private JPanel GetFontPanel()
	{
		// Wider 10-pixel gaps separate the label, the sample text drawn in the chosen font, and
		// the Choose button.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));

		panel.add(mFontLabel);
		panel.add(mFontPreview);
		panel.add(mBrowseFonts);

		return panel;
	}

	/**
	 * Gets the global Panel
	 * 
	 * @return
	 */
	private JPanel GetGlobalPanel()
	{
		// Rows 0 to 5 hold the checkboxes, row 6 the preserve option, row 7 encoding and row 8
		// line separator; setupPanel's glue at row 10 stays below them.
		JPanel globalPane = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;

		globalPane.add(mAutosaveOnClose, gbc);
		gbc.gridy++;

		globalPane.add(mFileTabsOnTop, gbc);
		gbc.gridy++;

		globalPane.add(mShowFullPath, gbc);
		gbc.gridy++;

		globalPane.add(mShowTextUnderIcons, gbc);
		gbc.gridy++;

		globalPane.add(mShowConsoleInWindow, gbc);
		gbc.gridy++;

		globalPane.add(mLoadCloseProjectFiles, gbc);

		// setSelectedItem on this non-editable combo ignores a value that is not in the list, so
		// an unknown stored encoding leaves the first entry selected.
		mEncodingCombo = new JComboBox<>(EditorUtils.kEncodings);
		mEncodingCombo.setSelectedItem(TextEditor.kEncoding);

		mLineSeparatorCombo = new JComboBox<>(EditorUtils.kLineSeparators);

		int lineSeparatorIndex = 0;

		// Maps the current separator to a combo index: "\r" gives 0, "\n" gives 1, anything else,
		// such as "\r\n", gives 2. EditorUtils.kLineSeparators must follow this order, or the
		// wrong entry is shown and saved.
		if (EditorUtils.kLineSeparator.equals("\r"))
		{
			lineSeparatorIndex = 0;
		}
		else if (EditorUtils.kLineSeparator.equals("\n"))
		{
			lineSeparatorIndex = 1;
		}
		else
		{
			lineSeparatorIndex = 2;
		}

		mLineSeparatorCombo.setSelectedIndex(lineSeparatorIndex);

		JLabel label = new JLabel("File encoding: ");

		JPanel encodingPanel = new JPanel(new BorderLayout());
		encodingPanel.add(label, BorderLayout.WEST);
		encodingPanel.add(mEncodingCombo, BorderLayout.CENTER);
		encodingPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));

		gbc.gridy++;
		// Preserve-line-ending is seeded here rather than in LoadPrefs.
		mPreseveLineEnding.setSelected(EditorUtils.PRESERVE_LINE_ENDING);
		globalPane.add(mPreseveLineEnding, gbc);

		JPanel lineSeparatorPanel = new JPanel(new BorderLayout());
		lineSeparatorPanel.add(new JLabel("Line separator: "),
				BorderLayout.WEST);
		lineSeparatorPanel.add(mLineSeparatorCombo, BorderLayout.CENTER);
		lineSeparatorPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 0,
				0));

		gbc.gridy++;
		globalPane.add(encodingPanel, gbc);

		gbc.gridy++;
		globalPane.add(lineSeparatorPanel, gbc);
		setupPanel(globalPane, gbc);

		globalPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5), BorderFactory
				.createTitledBorder("Global settings")));
		return globalPane;
	}

	/**
	 * Loads the preferences
	 */
	public void LoadPrefs()
	{
		// Defaults when nothing is stored: use tabs true, tab size 4, auto-indent true, guide
		// width 80.
		useTabCharacter = TextEditor.GetPreference(kUseTabCharacter, true);
		tabSize = TextEditor.GetPreference(kTabSize, 4);
		autoindent = TextEditor.GetPreference(kAutoIndent, true);

		mGuideWidth = TextEditor.GetPreference(kLineGuideWidth, 80);

		// Only the family and size are copied, so a bold or italic editor font previews as plain.
		mFont = new Font(TextEditor.mEditorFont.getFamily(), Font.PLAIN,
				TextEditor.mEditorFont.getSize());

		mAutoIndent.setSelected(autoindent);
		mTabSize.setValue(tabSize);
		mUseTabs.setSelected(useTabCharacter);
		mAntialiasEditor.setSelected(EditorUtils.USE_EDITOR_ANTIALIAS);

		mFontPreview.setFont(mFont);

		mLineGuide.setText(Integer.toString(mGuideWidth));

		// Show-full-path defaults to false and tabs-on-top to true here.
		mShowFullPath.setSelected(TextEditor
				.GetPreference(kShowFullPath, false));
		mShowTextUnderIcons.setSelected(TextEditor.GetPreference(
				"textundericons", false));
		mShowConsoleInWindow.setSelected(TextEditor.GetPreference(
				"ShowConsoleInWindow", false));

		mLoadCloseProjectFiles.setSelected(EditorUtils.LOAD_SAVE_PROJECT_FILES);
		mAutosaveOnClose.setSelected(TextEditor.GetPreference(kAutoSaveOnExit,
				false));
		mFileTabsOnTop.setSelected(TextEditor
				.GetPreference(kFileTabsOnTop, true));

		// checking
		mEnableHTMLErrorChecking.setSelected(EditorUtils.USE_HTML_CHECKING);
		mEnableXMLErrorChecking.setSelected(EditorUtils.USE_XML_CHECKING);
		mEnableCSSErrorChecking.setSelected(EditorUtils.USE_CSS_CHECKING);
		mEnableJavaScriptErrorChecking.setSelected(EditorUtils.USE_JS_CHECKING);

		mDisableHTMLErrorCheckingBigFiles
				.setSelected(EditorUtils.DISABLE_HTML_CHECKING);
		mDisableCSSErrorCheckingBigFiles
				.setSelected(EditorUtils.DISABLE_CSS_CHECKING);
		mDisableXMLErrorCheckingOnBigFiles
				.setSelected(EditorUtils.DISABLE_XML_CHECKING);
		mDisableJavaScriptErrorCheckingBigFiles
				.setSelected(EditorUtils.DISABLE_JS_CHECKING);

		mDisableHTMLErrorCheckingBigFilesCount.setText(Integer
				.toString(EditorUtils.DISABLE_HTML_CHECKING_LINES));
		mDisableXMLErrorCheckingOnBigFilesCount.setText(Integer
				.toString(EditorUtils.DISABLE_XML_CHECKING_LINES));
		mDisableCSSErrorCheckingBigFilesCount.setText(Integer
				.toString(EditorUtils.DISABLE_CSS_CHECKING_LINES));
		mDisableJavaScriptErrorCheckingBigFilesCount.setText(Integer
				.toString(EditorUtils.DISABLE_JS_CHECKING_LINES));

		// project
		mCheckHTMLFiles.setSelected(EditorUtils.PV_CHECK_HTML);
		mCheckXMLFiles.setSelected(EditorUtils.PV_CHECK_XML);
		mCheckCSSFiles.setSelected(EditorUtils.PV_CHECK_CSS);
		mCheckJSFiles.setSelected(EditorUtils.PV_CHECK_JS);

		mFillJSArgs.setSelected(EditorUtils.FILL_JS_ARGS);
		
		mUnderLineErrors.setSelected(EditorUtils.UNDERLINE_ERRORS);
	}

	/**
	 * Saves the preferences
	 */
	public void SavePrefs()
	{
		// Most settings are written twice: to the static flag the running editor reads, and to the
		// preference store for the next start.
		TextEditor.SetPreference(kUseTabCharacter, mUseTabs.isSelected());
		TextEditor.SetPreference(EditorUtils.EDITOR_ANTIALIAS, mAntialiasEditor
				.isSelected());

		EditorUtils.USE_EDITOR_ANTIALIAS = mAntialiasEditor.isSelected();

		try
		{
			// If the spinner value cannot be read as a Number, the exception is logged and the tab
			// size loaded by LoadPrefs is saved instead.
			tabSize = ((Number) mTabSize.getValue()).intValue();
		}
		catch (Exception ex)
		{
			Logger.Log("SetTabSize", getClass(), ex);
		}

		TextEditor.SetPreference(kTabSize, tabSize);
		TextEditor.SetPreference(kAutoIndent, mAutoIndent.isSelected());
		TextEditor.SetPreference(kShowFullPath, mShowFullPath.isSelected());

		TextEditor.SetPreference(kAutoSaveOnExit, mAutosaveOnClose
				.isSelected());
		TextEditor.SetPreference(kFileTabsOnTop, mFileTabsOnTop.isSelected());

		TextEditor.SetPreference("textundericons",
				mShowTextUnderIcons.isSelected());

		EditorUtils.PLACE_CURSOR_BETWEEN_TAGS = mPlaceCursorInsideTags
				.isSelected();
		TextEditor.SetPreference("CursonIsInsideTags",
				EditorUtils.PLACE_CURSOR_BETWEEN_TAGS);
		
		EditorUtils.INSERT_REQUIRED_ATTRS = mInsertRequiredXMLAttributes
				.isSelected();
		TextEditor.SetPreference("InsertRequiredAttrs",
				EditorUtils.INSERT_REQUIRED_ATTRS);

		EditorUtils.INSERT_TAGS_IN_UPPER_CASE = mInsertTagsUpperCase
				.isSelected();
		TextEditor.SetPreference("TagsInUpperCase",
				EditorUtils.INSERT_TAGS_IN_UPPER_CASE);
		
		// With the no-filling button selected, both radios are off, so both PHP flags are saved as
		// false.
		PhpElement.COMPLETE_PREDEFINED_PARAMETERS = mFillPhpWithGuessedArgs
			.isSelected();
		TextEditor.SetPreference("COMPLETE_PREDEFINED_PARAMETERS",
				PhpElement.COMPLETE_PREDEFINED_PARAMETERS);
		
		PhpElement.COMPLETE_PREDEFINED_TYPES = mFillPhpWithArgTypes
				.isSelected();
		TextEditor.SetPreference("COMPLETE_PREDEFINED_TYPES",
				PhpElement.COMPLETE_PREDEFINED_TYPES);

		EditorUtils.SHOW_LINE_HIGHLIGHT = mShowLineHighlight.isSelected();
		TextEditor.SetPreference("ShowLineHighlight",
				EditorUtils.SHOW_LINE_HIGHLIGHT);

		boolean somethingChanged = false;

		String whatWasChanged = "";

		if (somethingChanged)
		{
			JOptionPane.showMessageDialog(mTextEditor,
					"The following changes have occured:\n" + whatWasChanged,
					"Information", JOptionPane.INFORMATION_MESSAGE);
		}

		TextEditor.SetPreference("ShowConsoleInWindow",
				mShowConsoleInWindow.isSelected());

		// The project-files setting is stored under a dotted key, unlike the camel-case keys
		// above.
		EditorUtils.LOAD_SAVE_PROJECT_FILES = mLoadCloseProjectFiles.isSelected();
		TextEditor.SetPreference("Load.Save.Project.Files",
				EditorUtils.LOAD_SAVE_PROJECT_FILES);

		int guideWidth = mGuideWidth;

		try
		{
			// The text is not trimmed, so "100" saves 100, while "abc" or " 100" throws and the
			// loaded width, such as 80, is saved instead.
			guideWidth = Integer.parseInt(mLineGuide.getText());
		}
		catch (Exception e)
		{
			// do not care about it
		}

		TextEditor.SetPreference(kLineGuideWidth, guideWidth);

		// The file-association tab saves through its own method.
		mExtensionsPanel.SavePreferences();

		// Font saving comes before RefreshContext, so the refresh already sees the new font.
		EditorUtils.SaveEditorFont(mFontPreview.getFont());
		EditorUtils.RefreshContext();

		// save encoding
		TextEditor.SetPreference(kEncoding, (String) mEncodingCombo
				.getSelectedItem());

		SaveLineSeparator();

		// The preview flags are set first; a browser path is passed on only while the matching
		// EditorUtils preview flag is set after these calls.
		EditorUtils.SetPreviewFirefox(mFireFoxInstalled.isSelected());
		EditorUtils.SetPreviewOpera(mOperaInstalled.isSelected());
		EditorUtils.SetPreviewIE(mIEInstalled.isSelected());

		if (EditorUtils.PREVIEW_FIREFOX)
		{
			EditorUtils.SetPreviewFirefoxPath(mFireFoxPath.getText());
		}

		if (EditorUtils.PREVIEW_OPERA)
		{
			EditorUtils.SetPreviewOperaPath(mOperaPath.getText());
		}

		if (EditorUtils.PREVIEW_IE)
		{
			EditorUtils.SetPreviewIEPath(mIEPath.getText());
		}

		// The enable flag, the big-file flag and the raw line-count text for each language go to
		// EditorUtils in one call per language.
		EditorUtils.SetHTMLSettings(mEnableHTMLErrorChecking.isSelected(),
				mDisableHTMLErrorCheckingBigFiles.isSelected(), mDisableHTMLErrorCheckingBigFilesCount.getText());
		EditorUtils.SetXMLSettings(mEnableXMLErrorChecking.isSelected(),
				mDisableXMLErrorCheckingOnBigFiles.isSelected(), mDisableXMLErrorCheckingOnBigFilesCount.getText());
		EditorUtils.SetCSSSettings(mEnableCSSErrorChecking.isSelected(),
				mDisableCSSErrorCheckingBigFiles.isSelected(), mDisableCSSErrorCheckingBigFilesCount.getText());
		EditorUtils.SetJSSettings(mEnableJavaScriptErrorChecking.isSelected(),
				mDisableJavaScriptErrorCheckingBigFiles.isSelected(), mDisableJavaScriptErrorCheckingBigFilesCount.getText());		

		// Project validation flags follow the same pattern: update the static flag, then store it.
		EditorUtils.PV_CHECK_HTML = mCheckHTMLFiles.isSelected();
		TextEditor.SetPreference("ProjectValidation.Check.HTML",
				EditorUtils.PV_CHECK_HTML);
		EditorUtils.PV_CHECK_XML = mCheckXMLFiles.isSelected();
		TextEditor.SetPreference("ProjectValidation.Check.XML",
				EditorUtils.PV_CHECK_XML);
		EditorUtils.PV_CHECK_CSS = mCheckCSSFiles.isSelected();
		TextEditor.SetPreference("ProjectValidation.Check.CSS",
				EditorUtils.PV_CHECK_CSS);
		EditorUtils.PV_CHECK_JS = mCheckJSFiles.isSelected();
		TextEditor.SetPreference("ProjectValidation.Check.JS",
				EditorUtils.PV_CHECK_JS);

		// JS
		EditorUtils.FILL_JS_ARGS = mFillJSArgs.isSelected();
		TextEditor.SetPreference("Fill.JavaScript.Argument.Names",
				EditorUtils.FILL_JS_ARGS);

		EditorUtils.UNDERLINE_ERRORS = mUnderLineErrors.isSelected();
		TextEditor.SetPreference("Underline.Errors",
				EditorUtils.UNDERLINE_ERRORS);

		// Both values come from 1..500 spinner models, so they are always within that range.
		EditorUtils.SetErrorWarningCounts(((Number) mMaxErrors.getValue())
				.intValue(), ((Number) mMaxWarnings.getValue()).intValue());
	}

	/**
	 * Saves the line separator
	 */
	private void SaveLineSeparator()
	{
		// Sends the combo index, using the 0/1/2 order set in GetGlobalPanel, and then stores and
		// applies the preserve flag.
		EditorUtils.SetLineSeparator(mLineSeparatorCombo.getSelectedIndex());
		TextEditor.SetPreference("Preserve.Line.End", mPreseveLineEnding
				.isSelected());
		EditorUtils.PRESERVE_LINE_ENDING = mPreseveLineEnding.isSelected();
	}

	/**
	 * Sets up AWT
	 * 
	 * @param pane
	 * @param gbc
	 */
	private void setupPanel(JPanel pane, GridBagConstraints gbc)
	{
		// Adds vertical glue at column 10 spanning 10 rows with weighty 1, then horizontal glue at
		// row 10 spanning 10 columns with weightx 1. Callers' rows and columns must stay below 10
		// so the glue lands to the right of and below them.
		gbc.gridx = 10;
		gbc.gridheight = 10;
		gbc.weighty = 1d;
		pane.add(Box.createGlue(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.gridwidth = 10;
		gbc.weightx = 1d;
		pane.add(Box.createGlue(), gbc);
	}

	/**
	 * Gets Browsers panel
	 * 
	 * @return
	 */
	private JPanel GetBrowsersPanel()
	{
		// One stretched row per browser, Firefox, Opera and then Internet Explorer, followed by
		// glue that takes the remaining height.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0f;

		panel.add(GetBrowserPanel(mFireFoxInstalled, mFireFoxLbl, mFireFoxPath,
				EditorUtils.PREVIEW_FIREFOX, EditorUtils.FIREFOX_PATH), gbc);
		gbc.gridy++;
		panel.add(GetBrowserPanel(mOperaInstalled, mOperaLbl, mOperaPath,
				EditorUtils.PREVIEW_OPERA, EditorUtils.OPERA_PATH), gbc);
		gbc.gridy++;
		panel.add(GetBrowserPanel(mIEInstalled, mIELbl, mIEPath,
				EditorUtils.PREVIEW_IE, EditorUtils.IE_PATH), gbc);

		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		gbc.gridy++;
		gbc.weightx = 1d;
		gbc.weighty = 1d;
		gbc.fill = GridBagConstraints.BOTH;

		panel.add(Box.createGlue(), gbc);

		panel.setBorder(BorderFactory.createTitledBorder("Browsers"));

		return panel;
	}

	/**
	 * Gets the Browser Panel
	 * 
	 * @param installed
	 * @param label
	 * @return
	 */
	private JPanel GetBrowserPanel(JCheckBox installed, JLabel label,
			final JTextField aTextField, boolean isInstalled, String path)
	{
		// Seeds the shared field and checkbox from the stored path and flag. The field becomes
		// read-only, so it changes only through this row's Browse button.
		JPanel panel = new JPanel(new GridBagLayout());
		aTextField.setEditable(false);
		aTextField.setText(path);

		installed.setSelected(isInstalled);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;

		panel.add(installed, gbc);
		gbc.gridy++;

		JButton browse = new JButton("Browse...");
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The chooser starts at the current path, trimmed, or at the user.home system
				// property when the field is empty.
				String selectedFolder = aTextField.getText().trim();

				if (selectedFolder.length() == 0)
				{
					selectedFolder = System.getProperties().getProperty(
							"user.home");
				}

				JFileChooser fc = new JFileChooser(selectedFolder);
				int dialogAns = fc.showOpenDialog(PreferencesDialog.this);
				// Cancelling or closing the chooser leaves the field unchanged; an approved choice
				// writes the file's absolute path.
				if (dialogAns != JFileChooser.APPROVE_OPTION)
				{
					return;
				}

				File browserFile = fc.getSelectedFile();
				if (browserFile != null)
				{
					aTextField.setText(browserFile.getAbsolutePath());
				}
			}
		});

		JPanel exePanel = new JPanel(new BorderLayout());
		exePanel.setBorder(BorderFactory
				.createEmptyBorder(2, 10, 2, 2));
		exePanel.add(label, BorderLayout.WEST);
		exePanel.add(aTextField, BorderLayout.CENTER);
		exePanel.add(browse, BorderLayout.EAST);
		// The path row stretches horizontally so the text field widens with the dialog while the
		// label and button keep their size.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1d;
		panel.add(exePanel, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	/**
	 * Gets the validation panel
	 * 
	 * @return
	 */
	public JPanel GetValidationPanel()
	{
		// Two-column grid. Each language has a heading and an enable checkbox across both columns,
		// then its "disable on big files" box in column 0 with the line-count field in column 1.
		// Languages appear in the order HTML, CSS, JavaScript, XML, followed by project validation
		// and error display.
		JPanel pane = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;

		pane.add(new JLabel("<html><b>HTML error checking</b></html>"), gbc);
		gbc.gridy++;

		pane.add(mEnableHTMLErrorChecking, gbc);
		gbc.gridy++;

		gbc.gridwidth = 1;
		pane.add(mDisableHTMLErrorCheckingBigFiles, gbc);

		gbc.gridx = 1;
		pane.add(mDisableHTMLErrorCheckingBigFilesCount, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		pane.add(new JLabel("<html><b>CSS error checking</b></html>"), gbc);

		gbc.gridy++;
		pane.add(mEnableCSSErrorChecking, gbc);
		gbc.gridy++;

		gbc.gridwidth = 1;
		pane.add(mDisableCSSErrorCheckingBigFiles, gbc);

		gbc.gridx = 1;
		pane.add(mDisableCSSErrorCheckingBigFilesCount, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;

		pane
				.add(new JLabel("<html><b>JavaScript error checking</b></html>"),
						gbc);

		gbc.gridy++;
		pane.add(mEnableJavaScriptErrorChecking, gbc);

		gbc.gridy++;
		gbc.gridwidth = 1;
		pane.add(mDisableJavaScriptErrorCheckingBigFiles, gbc);

		gbc.gridx = 1;
		pane.add(mDisableJavaScriptErrorCheckingBigFilesCount, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;

		pane.add(new JLabel("<html><b>XML error checking</b></html>"), gbc);

		gbc.gridy++;
		pane.add(mEnableXMLErrorChecking, gbc);

		gbc.gridy++;
		gbc.gridwidth = 1;
		pane.add(mDisableXMLErrorCheckingOnBigFiles, gbc);

		gbc.gridx = 1;
		pane.add(mDisableXMLErrorCheckingOnBigFilesCount, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;

		pane.add(Box.createVerticalStrut(10), gbc);

		gbc.gridy++;
		pane.add(new JLabel("<html><b>Project validation</b></html>"), gbc);

		gbc.gridy++;
		pane.add(mCheckHTMLFiles, gbc);

		gbc.gridy++;
		pane.add(mCheckCSSFiles, gbc);

		gbc.gridy++;
		pane.add(mCheckXMLFiles, gbc);

		gbc.gridy++;
		pane.add(mCheckJSFiles, gbc);

		gbc.gridy++;
		pane.add(Box.createVerticalStrut(10), gbc);

		gbc.gridy++;
		pane.add(new JLabel("<html><b>Error display</b></html>"), gbc);

		gbc.gridy++;
		pane.add(mUnderLineErrors, gbc);

		// Each spinner sits in a flow row with its label so the pair takes a single grid cell.
		JPanel maxErr = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		maxErr.add(new JLabel("Display a maximum number errors:"));
		maxErr.add(mMaxErrors);

		gbc.gridy++;
		pane.add(maxErr, gbc);

		JPanel maxWarn = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		maxWarn.add(new JLabel("Display a maximum number warnings:"));
		maxWarn.add(mMaxWarnings);

		gbc.gridy++;
		pane.add(maxWarn, gbc);

		// Final glue with weight in both directions keeps every row packed at the top of the tab.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1d;
		gbc.weighty = 1d;
		pane.add(Box.createGlue(), gbc);

		pane.setBorder(BorderFactory.createTitledBorder("Validation"));

		return pane;
	}
}

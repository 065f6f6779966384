/*
 * Builds and runs the editor's main window, and is the hub the rest of the program reaches through
 * static members. When the class loads it reads the preference store first, then the settings
 * derived from it. main waits briefly for a splash paint, builds the window on the event thread,
 * opens the command-line files and starts two daemon threads. The constructor creates the editor
 * tabs, lays the side views around them on a docking desktop, and adds the menus, toolbar and
 * status bar; the menu and toolbar items are actions that look up the current editor when fired.
 * Navigation, bookmarks, tasks and search results all end in GotoFileAndCaret, and closing the
 * window goes through ExitApplication, which the user can cancel while modified files are being
 * saved.
 */
package com.eltatra.texteditor;

import com.bravato.swing.docking.DockingSelectorDialog;
import com.eltatra.completion.XmlAttribute;
import com.eltatra.dialogs.CloseFilesDialog;
import com.eltatra.dialogs.FTPDialog;
import com.eltatra.dialogs.HTMLColorChooser;
import com.eltatra.dialogs.InsertURLDialog;
import com.eltatra.dialogs.ProjectFileChooserDialog;
import com.eltatra.dialogs.QuickOpenFile;
import com.eltatra.dialogs.ReloadFilesDialog;
import com.eltatra.dialogs.wizards.JavaClassGenerator;
import com.eltatra.help.HelpDialog;
import com.eltatra.preferences.PreferencesDialog;
import com.eltatra.texteditor.errorlist.ErrorListFilterManager;
import com.eltatra.texteditor.errorlist.IErrorList;
import com.eltatra.texteditor.html.HtmlFormatter;
import com.eltatra.texteditor.project.Project;
import com.eltatra.texteditor.project.ProjectExplorer;
import com.eltatra.texteditor.project.ProjectWizard;
import com.eltatra.texteditor.search.FindInPath;
import com.eltatra.texteditor.search.FoundElement;
import com.eltatra.texteditor.search.FoundElementNode;
import com.eltatra.texteditor.search.ReplaceDialog;
import com.eltatra.texteditor.search.SearchAndReplaceInFile;
import com.eltatra.texteditor.search.SearchTree;
import com.eltatra.texteditor.templates.InsertTemplate;
import com.eltatra.texteditor.templates.TemplateList;
import com.eltatra.texteditor.ui.FindInPathAction;
import com.eltatra.ui.Colors;
import com.eltatra.ui.ConsolePanel;
import com.eltatra.ui.ConsoleWindow;
import com.eltatra.ui.Designer;
import com.eltatra.ui.TableWizard;
import com.eltatra.utils.BrowserLauncher;
import com.eltatra.utils.DrawableBookmark;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.Logger;
import com.eltatra.utils.SystemUtils;
import com.eltatra.utils.UIUtils;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;
import com.vlsolutions.swing.docking.DockingUtilities;
import com.vlsolutions.swing.docking.TabbedDockableContainer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

/**
 * The main window: the editor tabs in the middle of a docking desktop with the side views around
 * them, the menus, the toolbar and the status bar. It also holds the program-wide services every
 * class reaches through static members: the preference store, the strings, the images and the
 * user data, projects and install folders.
 */
public class TextEditor extends JFrame
{
	/**
	 * The one window, set at the very start of the constructor; static methods such as
	 * GetCurrentEditor and RunCommand reach the window's fields through it, and main hands it to
	 * the version thread.
	 */
	private static TextEditor mInstance;

	/**
	 * Per-user data folder, without a trailing separator. Computed on first use, since Splash and
	 * Logger need it before the window exists.
	 */
	private static String kAppFolder;

	/**
	 * The preference store: a flat key to text map kept in a properties file in the user data
	 * folder. Loaded when the class loads, written on every change.
	 */
	private static final Properties kPreferences = new Properties();

	/**
	 * Name of the preference file inside GetAppFolder(); GetPreferencesFile joins the two.
	 */
	private static final String kPreferencesFile = "preferences.properties";

	/**
	 * Static initializers run in text order, so this block runs after kPreferences is created and
	 * before kEncoding, mEditorFont and the later fields that read preferences. Moved below them,
	 * it would leave them reading an empty store, and they would all take their defaults.
	 */
	static
	{
		LoadPreferences();
	}

	/**
	 * Charset name used to load and save files; the preference PreferencesDialog.kEncoding names it.
	 */
	public static String kEncoding = GetPreference(PreferencesDialog.kEncoding, "UTF-8");

	/**
	 * Read once when the class loads. The family comes from kFontName and the size from kFontSize;
	 * the size falls back to 12 when the key is missing or not a whole number, through the int
	 * GetPreference.
	 */
	public static Font mEditorFont = new Font(GetPreference(PreferencesDialog.kFontName, "Monospaced"), Font.PLAIN,
			GetPreference(PreferencesDialog.kFontSize, 12));

	/**
	 * Counter for the titles of untitled tabs ("New" + n); raised before each new file is opened.
	 */
	public static int mNewFile = 0;

	/**
	 * Maximizes the editor area when selected and restores the views around it otherwise.
	 */
	public static JToggleButton mMaximizeEditors;

	public static final String kNewFileIconPath16 = "com/eltatra/imgs/new16.png";

	/**
	 * Color of the one-pixel line under each TitleLabel.
	 */
	public static final Color kSeparatorColor = new Color(165, 172, 178);

	/**
	 * Gutter images of the ten bookmarks, each showing its digit.
	 */
	public static Image[] kBookmarkImages = CreateBookmarkImages();

	private static final String kAppIconPath = "com/eltatra/imgs/icon.png";

	/**
	 * Loaded on the first GetResource call and kept; it stays null until a load succeeds.
	 */
	private static ResourceBundle kStrings;

	/**
	 * Created on the first GetDock call and shared by every caller afterwards.
	 */
	private static DockingDesktop mDock;

	/**
	 * The ten bookmark slots (C+0..9 go, CS+0..9 set); a slot holds a file's absolute path and a caret.
	 */
	private static Bookmark[] mBookmarks = new Bookmark[10];

	/**
	 * Preference naming the address of the version text the update notice compares with its own.
	 */
	public static final String kVersionURLPref = "VersionURL";

	/**
	 * The editor tabs, which are also the central dockable that every side view is split or tabbed
	 * against in BuildViews.
	 */
	public MultiTabbedEditor mEditors;

	/**
	 * Created in BuildViews. The constructor's last lines and ExitApplication use the task list,
	 * the explorers and the documentation view, so BuildViews must have run before either.
	 */
	private LivePreview mLivePreview;
	private ProjectExplorer mProjectExplorer;
	private FileExplorer mFileExplorer;
	private JList mFileList;
	private Sessions mSessions;
	private TaskList mTaskList;
	private SearchTree mSearchTree;
	private JTabbedPane mConsoleTabs;
	private TagProperties mTagProperties;
	private DocumentationView mDocumentationView;
	private ProjectWideValidation mProjectValidation;

	/**
	 * Empty holders whose content the selected editor swaps in through SetOutlineComponent,
	 * SetDependencyComponent and SetErrorListComponent.
	 */
	private JPanel mOutlineHost;
	private JPanel mDependencyHost;
	private JPanel mErrorListHost;
	/**
	 * Error list of the current editor. It stays null until SetErrorListComponent is first called,
	 * and the Errors view buttons do nothing while it is null.
	 */
	private IErrorList mErrorList;
	/**
	 * Passed as buttons, not as flags, to the error list, which reads their selected state.
	 */
	private JToggleButton mShowErrors;
	private JToggleButton mShowWarnings;

	/**
	 * Kept so that searches and RunCommand can bring these two views to the front through
	 * SelectView.
	 */
	private TabbedComponent mSearchView;
	private TabbedComponent mConsoleView;

	private JLabel mStatus;
	private JProgressBar mProgressBar;
	private JToolBar mToolBar;

	/**
	 * Case flag used by find next and find previous, and offered as the starting value by the
	 * find, replace and find-all dialogs.
	 */
	private boolean mCaseSensitive = false;
	/**
	 * Text of the last find, find-all or replace. While it is null, find next opens the find
	 * dialog and find previous does nothing.
	 */
	private String mLastSearchText;
	/**
	 * True while the reload dialog is open.
	 */
	private boolean mCheckingReload = false;

	public TextEditor()
	{
		super("Editor");

		// Set first: editors, Designer and the views reach this window through GetInstance while
		// they are built.
		mInstance = this;

		setIconImage(GetImageIcon(kAppIconPath).getImage());
		// With DO_NOTHING_ON_CLOSE the window closes only through ExitApplication, so the user can
		// still cancel the close while modified files are being saved.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent aEvent)
			{
				ExitApplication();
			}

			// Each time the window comes to the front, for example after a file was edited in
			// another program, the open files are checked against the disk.
			public void windowActivated(WindowEvent aEvent)
			{
				CheckFilesChangedOnDisk();
			}
		});

		ErrorListFilterManager.LoadFilters();
		LinkPreviewManager.Init();

		// Static and shared: the View menu's Maximize item clicks this same button, so the menu
		// and the button keep one state.
		mMaximizeEditors = new JToggleButton(GetImageIcon("com/eltatra/imgs/maximize16.png"));
		mMaximizeEditors.setToolTipText(GetResource("menu.maximize"));
		mMaximizeEditors.setFocusable(false);
		SetBorderForButton(mMaximizeEditors);
		mMaximizeEditors.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// Selected maximizes the editor tabs in the dock; cleared restores the split
				// layout around them.
				if (mMaximizeEditors.isSelected())
					GetDock().maximize(mEditors);
				else
					GetDock().restore(mEditors);
			}
		});

		// A single space, not "", keeps the label at text height while no message is shown;
		// ResetStatus puts the space back.
		mStatus = new JLabel(" ");
		mProgressBar = new JProgressBar();
		mProgressBar.setVisible(false);

		// The live preview listens to the tab changes, so it exists before the editor tabs.
		mLivePreview = new LivePreview();
		mEditors = new MultiTabbedEditor(this, mLivePreview);
		mEditors.setTabbedPaneListener();
		mEditors.SetMaximizeButton();
		// Tab placement and full-path titles come from preferences; ApplyPreferences sets the same
		// two again after the preferences dialog.
		mEditors.SetTabsOnTop(GetPreference(PreferencesDialog.kFileTabsOnTop, true));
		mEditors.SetShowFullPath(GetPreference(PreferencesDialog.kShowFullPath, false));

		// Must come after mEditors exists: the views are split and tabbed around it, and the file
		// list renderer asks it which files are open.
		BuildViews();

		// Built after the views, whose fields the menu actions use.
		setJMenuBar(BuildMenuBar());

		// A BorderLayout with a 5-pixel gap: the message takes all the spare width, and the
		// progress bar and memory indicator sit at the right.
		JPanel statusBar = new JPanel(new BorderLayout(5, 0));
		statusBar.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		statusBar.add(mStatus, BorderLayout.CENTER);
		JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		east.add(mProgressBar);
		east.add(new GarbageCollectorComponent());
		statusBar.add(east, BorderLayout.EAST);

		mToolBar = BuildToolBar();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar, BorderLayout.NORTH);
		// The dock holds every view and the editor tabs, so it fills the centre between the
		// toolbar and the status bar.
		getContentPane().add(GetDock(), BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		// Default size, then centred on the screen, since a null component means the screen.
		setSize(1100, 760);
		setLocationRelativeTo(null);

		// Restores the task list and the expanded folders of the two trees that ExitApplication
		// saved. These objects exist only after BuildViews.
		mTaskList.LoadTaskList();
		mFileExplorer.LoadExpandedPaths();
		mProjectExplorer.LoadExpandedPaths();
	}

	/**
	 * Builds and shows the main window, opens the files named on the command line and starts the
	 * threads that open files handed over by a second start and look for a newer version.
	 */
	public static void main(final String[] args)
	{
		try
		{
			// The build below holds the event thread until the window is up, so the splash shown by
			// Splash.main gets its first paint event dispatched before (waiting a second at most).
			final CountDownLatch painted = new CountDownLatch(Window.getWindows().length > 0 ? 1 : 0);
			// Counts the latch down on every paint event dispatched anywhere in the program. With
			// a count of 0, meaning no window was open before main, await returns at once. Further
			// count-downs on a latch already at zero do nothing.
			AWTEventListener listener = new AWTEventListener()
			{
				public void eventDispatched(AWTEvent aEvent)
				{
					painted.countDown();
				}
			};
			Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.PAINT_EVENT_MASK);
			// Returns when the latch reaches zero or after one second, whichever comes first. The
			// listener is then removed so it no longer runs for every later paint.
			painted.await(1, TimeUnit.SECONDS);
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);

			// invokeAndWait blocks main until the window is built and the files are opened, so the
			// threads started below see mInstance already set.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					TextEditor editor = new TextEditor();
					editor.setVisible(true);

					// Each argument is made absolute against the folder the program was started
					// in; for example "index.html" started in a folder named site becomes
					// site/index.html under that folder's full path.
					for (int i = 0; i < args.length; i++)
						editor.GetEditors().openFile(new File(args[i]).getAbsoluteFile(), -1, true);
				}
			});
		}
		catch (Exception e)
		{
			// A failure while waiting or building is logged, and main goes on to start the
			// threads.
			Logger.Log("TextEditor.main", e);
		}

		// Daemon threads do not keep the JVM alive on their own; ExitApplication ends the program
		// with System.exit in any case.
		InstanceOpenerThread opener = new InstanceOpenerThread();
		opener.setDaemon(true);
		opener.start();

		VersionThread version = new VersionThread(mInstance);
		version.setDaemon(true);
		version.start();
	}

	public static TextEditor GetInstance()
	{
		return mInstance;
	}

	public MultiTabbedEditor GetEditors()
	{
		return mEditors;
	}

	/**
	 * The editor of the selected tab, or null when no tab is open.
	 */
	public static Editor GetCurrentEditor()
	{
		// mInstance is set at the start of the constructor but mEditors only later, so a caller
		// during construction, such as the live preview built before the tabs, gets null instead
		// of an exception.
		if (mInstance == null || mInstance.mEditors == null)
			return null;

		return mInstance.mEditors.getViewEditor();
	}

	/**
	 * Owner for the dialogs that take a Frame.
	 */
	public Frame GetDialog()
	{
		return this;
	}

	// ------------------------------------------------------------------ preferences

	private static File GetPreferencesFile()
	{
		return new File(GetAppFolder(), kPreferencesFile);
	}

	/**
	 * Replaces the store's content with the file's; a missing file gives an empty store.
	 */
	static void LoadPreferences()
	{
		// Cleared first, so keys that are no longer in the file disappear from the store when it
		// is read again.
		kPreferences.clear();

		InputStream in = null;
		try
		{
			in = new FileInputStream(GetPreferencesFile());
			kPreferences.load(in);
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Rewrites the whole file from the store on every change. It is synchronized, so two threads
	 * saving at the same time do not interleave their writes to the one file.
	 */
	private static synchronized void SavePreferences()
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(GetPreferencesFile());
			// Even with a null comment, store writes a timestamp comment line above the entries.
			kPreferences.store(out, null);
		}
		catch (IOException e)
		{
			// A failed write is only logged; the new value stays in memory for the rest of this
			// run.
			Logger.Log("SavePreferences", e);
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public static String GetPreference(String aKey, String aDefault)
	{
		return kPreferences.getProperty(aKey, aDefault);
	}

	public static boolean GetPreference(String aKey, boolean aDefault)
	{
		// Only "true" or "false" count, in any letter case. For example "TRUE" gives true, while
		// "yes", "1" or a missing key give aDefault.
		String value = kPreferences.getProperty(aKey);

		if ("true".equalsIgnoreCase(value))
			return true;

		if ("false".equalsIgnoreCase(value))
			return false;

		return aDefault;
	}

	public static int GetPreference(String aKey, int aDefault)
	{
		try
		{
			// A missing key makes getProperty return null and trim throw, and the catch turns that
			// into aDefault like any text that does not parse: " 42 " gives 42, while "12px" gives
			// aDefault.
			return Integer.parseInt(kPreferences.getProperty(aKey).trim());
		}
		catch (Exception e)
		{
			return aDefault;
		}
	}

	/**
	 * A null value removes the key.
	 */
	public static void SetPreference(String aKey, String aValue)
	{
		if (aValue == null)
			kPreferences.remove(aKey);
		else
			kPreferences.setProperty(aKey, aValue);

		// Every setter ends here, so each change is written to disk at once.
		SavePreferences();
	}

	/**
	 * Stored as "true" or "false", which the boolean GetPreference reads back.
	 */
	public static void SetPreference(String aKey, boolean aValue)
	{
		SetPreference(aKey, Boolean.toString(aValue));
	}

	public static void SetPreference(String aKey, int aValue)
	{
		SetPreference(aKey, Integer.toString(aValue));
	}

	public static void SetPreference(String aKey, long aValue)
	{
		SetPreference(aKey, Long.toString(aValue));
	}

	public static String GetLastOpenSavePath()
	{
		// Folder of the last open or save dialog; it starts at the user's home folder when never
		// set.
		return GetPreference("LastOpenPath", System.getProperty("user.home"));
	}

	/**
	 * Re-reads the settings the preferences dialog may have changed and applies them to the window.
	 */
	private void ApplyPreferences()
	{
		// kEncoding is static, so files opened or saved from now on use the new charset.
		kEncoding = GetPreference(PreferencesDialog.kEncoding, "UTF-8");
		mEditors.SetTabsOnTop(GetPreference(PreferencesDialog.kFileTabsOnTop, true));
		mEditors.SetShowFullPath(GetPreference(PreferencesDialog.kShowFullPath, false));
		mEditors.reloadEditorsDisplay();
		// Shows or hides the toolbar captions according to the textundericons preference.
		SetToolBarText();
	}

	// ------------------------------------------------------------------ resources and folders

	/**
	 * The text for a key of the strings bundle, or the key itself when the bundle lacks it.
	 */
	public static String GetResource(String aKey)
	{
		try
		{
			// A missing bundle also throws MissingResourceException. Then every key comes back as
			// itself, and kStrings stays null, so the load is tried again on the next call.
			if (kStrings == null)
				kStrings = ResourceBundle.getBundle("com.eltatra.texteditor.strings");

			// A key the bundle lacks, such as "menu.foo", is returned as "menu.foo", so menus
			// still get a label when the bundle is incomplete.
			return kStrings.getString(aKey);
		}
		catch (MissingResourceException e)
		{
			return aKey;
		}
	}

	/**
	 * Loads an image from the class path; a path that does not exist throws.
	 */
	public static ImageIcon GetImageIcon(String aPath)
	{
		// Looked up through the system class loader, so aPath is a class path location without a
		// leading slash, as in "com/eltatra/imgs/new16.png".
		return new ImageIcon(ClassLoader.getSystemResource(aPath));
	}

	public static String GetAppFolder()
	{
		// Computed once. mkdirs creates the .texteditor folder and its parents under the user's
		// home folder when they are missing; its result is not checked, so the path is returned
		// even if the folder could not be created.
		if (kAppFolder == null)
		{
			File folder = new File(System.getProperty("user.home"), ".texteditor");
			folder.mkdirs();
			kAppFolder = folder.getAbsolutePath();
		}

		return kAppFolder;
	}

	public static String GetAppProjectsFolder()
	{
		// Built and created again on each call. It is the projects sub-folder of the app folder,
		// where the .open lists are kept.
		File folder = new File(GetAppFolder(), "projects");
		folder.mkdirs();

		return folder.getAbsolutePath();
	}

	/**
	 * The folder holding the program's classes (or the folder of its jar), ending with a separator.
	 * The help, documentation, DTD and snippet files are read from there.
	 */
	public static String GetInstallFolder()
	{
		try
		{
			// The code source is the jar when the program runs from one, and the classes folder
			// otherwise. toURI and new File(URI) decode escapes such as %20 in the path.
			File location = new File(TextEditor.class.getProtectionDomain().getCodeSource().getLocation().toURI());

			// A jar is a file, so the folder holding it is used; a classes folder is used as it
			// is.
			if (location.isFile())
				location = location.getParentFile();

			return location.getAbsolutePath() + File.separator;
		}
		catch (Exception e)
		{
			// Any failure, such as a missing code source or a location that is not a file URL,
			// falls back to the current working folder.
			return new File("").getAbsolutePath() + File.separator;
		}
	}

	// ------------------------------------------------------------------ small helpers for the views

	/**
	 * A title strip shown above a view.
	 */
	public static class TitleLabel extends JLabel
	{
		public TitleLabel(String aTitle)
		{
			super(aTitle);
			setFont(getFont().deriveFont(Font.BOLD));
			// Bold text over a one-pixel line in kSeparatorColor, padded 2 pixels above and below
			// and 4 at the sides.
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, kSeparatorColor),
					BorderFactory.createEmptyBorder(2, 4, 2, 4)));
		}
	}

	/**
	 * Flat look for the small buttons of the view toolbars.
	 */
	public static void SetBorderForButton(AbstractButton aButton)
	{
		aButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
		aButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// With no filled content area the button draws little more than its icon; not focusable,
		// it does not take the keyboard focus from the editor when clicked.
		aButton.setContentAreaFilled(false);
		aButton.setFocusable(false);
	}

	/**
	 * "#rrggbb" for a color.
	 */
	public static String GetHexColor(Color aColor)
	{
		// Each channel becomes two lowercase hex digits and alpha is dropped; for example
		// Color(255, 128, 0) gives "#ff8000".
		return String.format("#%02x%02x%02x", aColor.getRed(), aColor.getGreen(), aColor.getBlue());
	}

	/**
	 * A link label that opens http://aHostPath in the web browser. aFlag is not used.
	 */
	public JComponent GetWebSite(final String aHostPath, String aText, boolean aFlag)
	{
		JLabel label = new JLabel(aText);
		label.addMouseListener(new MouseOnLabel(label, new AbstractAction()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				try
				{
					BrowserLauncher.openURL("http://" + aHostPath);
				}
				catch (Exception e)
				{
					Logger.Log("GetWebSite", e);
				}
			}
		}));

		return label;
	}

	/**
	 * Ten 16x16 images, each a blue rounded square with the white digit i drawn at (5, 12), so
	 * kBookmarkImages[i] matches bookmark slot i.
	 */
	private static Image[] CreateBookmarkImages()
	{
		Image[] images = new Image[10];

		for (int i = 0; i < images.length; i++)
		{
			// TYPE_INT_ARGB keeps the corners outside the rounded square transparent over the
			// gutter.
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(new Color(60, 110, 200));
			g.fillRoundRect(1, 1, 14, 14, 5, 5);
			g.setColor(Color.white);
			g.setFont(new Font("Dialog", Font.BOLD, 11));
			g.drawString(Integer.toString(i), 5, 12);
			// dispose frees the graphics context; the image keeps what was drawn on it.
			g.dispose();
			images[i] = img;
		}

		return images;
	}

	// ------------------------------------------------------------------ docking and views

	/**
	 * The docking desktop every view registers with. Views closed earlier are put back as a tab of
	 * the group they were closed from when they are added again (View > Choose views), or where
	 * they were once no view of that group is left.
	 */
	public static DockingDesktop GetDock()
	{
		if (mDock == null)
		{
			mDock = new DockingDesktop()
			{
				// The tabs of the group each view was closed from, in their order; close forgets them.
				private Hashtable<Dockable, Vector<Dockable>> mClosedGroups = new Hashtable<Dockable, Vector<Dockable>>();

				public void close(Dockable aDockable)
				{
					// Recorded before super.close, while the view still sits in its tab container.
					// A view that is not in a tab group stores nothing.
					TabbedDockableContainer tabs = DockingUtilities.findTabbedDockableContainer(aDockable);

					if (tabs != null)
					{
						// Stored in tab order, including the view being closed, so indexOf later
						// gives its old tab index. Closing Console from Errors, Tasks, Search,
						// Console, ... stores a group in which Console has index 3.
						Vector<Dockable> group = new Vector<Dockable>();
						for (int i = 0; i < tabs.getTabCount(); i++)
							group.add(tabs.getDockableAt(i));
						mClosedGroups.put(aDockable, group);
					}

					super.close(aDockable);
				}

				public void addDockable(Dockable aDockable)
				{
					DockableState state = getDockableState(aDockable);
					Vector<Dockable> group = mClosedGroups.get(aDockable);

					// Only a closed view with a stored group comes back as a tab. The first group
					// member still docked becomes the base, and the view goes back to its old
					// index. The view itself is in the group but closed, so it is never its own
					// base.
					if (state != null && state.isClosed() && group != null)
						for (Dockable base : group)
							if (getDockableState(base).isDocked())
							{
								createTab(base, aDockable, group.indexOf(aDockable), true);
								return;
							}

					// Otherwise a closed view returns to its last position, provided the desktop
					// is not empty. This calls the two-argument overload, not this method again. A
					// view never shown, or an empty desktop, takes the plain super path.
					if (getDockables().length > 0 && state != null && state.isClosed() && state.getPosition() != null)
						addDockable(aDockable, state.getPosition());
					else
						super.addDockable(aDockable);
				}
			};
		}

		return mDock;
	}

	public static String GetDockActionName(String aDock)
	{
		// With "move.to" read as "Move to", aDock "bottom" gives "Move to bottom".
		return GetResource("move.to") + " " + aDock;
	}

	private TabbedComponent CreateView(JComponent aComponent, String aId, String aIcon)
	{
		// The title is read from the "view." + aId key, for example "view.project"; a null icon
		// path gives no icon.
		return new TabbedComponent(aComponent, aId, GetResource("view." + aId), aIcon == null ? null : GetImageIcon(aIcon));
	}

	/**
	 * A view with a row of small buttons above its component.
	 */
	private static JPanel WithButtons(JComponent aComponent, JComponent[] aButtons)
	{
		JPanel panel = new JPanel(new BorderLayout());
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));

		for (int i = 0; i < aButtons.length; i++)
			bar.add(aButtons[i]);

		panel.add(bar, BorderLayout.NORTH);
		panel.add(aComponent, BorderLayout.CENTER);

		return panel;
	}

	private void BuildViews()
	{
		DockingDesktop dock = GetDock();

		// project
		mProjectExplorer = new ProjectExplorer(this, null);
		JPanel projectBar = new JPanel(new BorderLayout());
		// The explorer's chooser button takes the width of the bar, and its buttons sit at the
		// right.
		projectBar.add(mProjectExplorer.GetChooserButton(), BorderLayout.CENTER);
		projectBar.add(mProjectExplorer.GetButtonsPanel(), BorderLayout.EAST);
		JPanel projectPanel = new JPanel(new BorderLayout());
		projectPanel.add(projectBar, BorderLayout.NORTH);
		projectPanel.add(mProjectExplorer, BorderLayout.CENTER);
		TabbedComponent projectView = CreateView(projectPanel, "project", "com/eltatra/imgs/project.png");

		// files: the folder tree and the files of the selected folder
		mFileExplorer = new FileExplorer(this);
		mFileList = new JList();
		// The list holds the File objects set by SetDirectory. Each row shows the file's name and
		// type icon, in bold when a tab has the file open; RefreshFileList repaints the list so
		// the bold follows opens and closes.
		mFileList.setCellRenderer(new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(JList aList, Object aValue, int aIndex,
					boolean aSelected, boolean aFocus)
			{
				super.getListCellRendererComponent(aList, aValue, aIndex, aSelected, aFocus);
				File file = (File) aValue;
				setText(file.getName());
				setIcon(IconUtils.GetIconForFileType(file.getName()));
				setFont(getFont().deriveFont(mEditors.fileIsOpen(file) ? Font.BOLD : Font.PLAIN));
				return this;
			}
		});
		mFileList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent aEvent)
			{
				// Only double clicks act, and only when a file is selected. The opened file is
				// logged to UILogger, whose GoBack and GoForward the View menu calls.
				if (aEvent.getClickCount() < 2 || mFileList.getSelectedValue() == null)
					return;

				File file = (File) mFileList.getSelectedValue();
				mEditors.openFile(file, -1, true);
				UILogger.GetInstance().LogPosition(file.getAbsolutePath(), 0);
			}
		});
		// Folder tree on top, file list below; a resize weight of 0.5 splits extra space evenly
		// between the two.
		JSplitPane filesPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mFileExplorer, new JScrollPane(mFileList));
		filesPanel.setResizeWeight(0.5);
		filesPanel.setBorder(BorderFactory.createEmptyBorder());
		TabbedComponent filesView = CreateView(filesPanel, "files", "com/eltatra/imgs/folder.png");

		mSessions = new Sessions(this);
		TabbedComponent sessionsView = CreateView(WithButtons(mSessions, mSessions.GetButtons()), "sessions", "com/eltatra/imgs/sessions.png");

		TemplateList templateList = new TemplateList(this);
		TabbedComponent templatesView = CreateView(WithButtons(templateList, templateList.GetButtons()), "templates", "com/eltatra/imgs/tpl.png");

		TabbedComponent snippetsView = CreateView(new JavaScriptSnippets(), "snippets", "com/eltatra/imgs/script.png");

		// right side
		mTagProperties = new TagProperties();
		TabbedComponent propertiesView = CreateView(mTagProperties, "properties", "com/eltatra/imgs/attr.png");

		mOutlineHost = new JPanel(new BorderLayout());
		TabbedComponent outlineView = CreateView(mOutlineHost, "outline", "com/eltatra/imgs/file-tree.png");

		mDependencyHost = new JPanel(new BorderLayout());
		TabbedComponent dependenciesView = CreateView(mDependencyHost, "dependencies", "com/eltatra/imgs/file.png");

		TabbedComponent designerView = CreateView(new Designer(), "designer", "com/eltatra/imgs/html/tag.gif");

		TabbedComponent specialCharsView = CreateView(
				SpecialCharacterChooser.GetSpecialCharList(new SpecialCharacterChooser(this)), "special.chars", "com/eltatra/imgs/list.png");

		TabbedComponent colorsView = CreateView(new Colors(), "colors", "com/eltatra/imgs/html/color.png");

		// bottom
		TabbedComponent errorsView = CreateView(BuildErrorListHost(), "errors", "com/eltatra/imgs/error.png");

		mTaskList = new TaskList(this);
		TabbedComponent tasksView = CreateView(mTaskList.GetVisualComponent(), "tasks", "com/eltatra/imgs/task-task.png");

		mSearchTree = new SearchTree();
		// A click on a match node opens its file at the match. Clicks on folder or file nodes, or
		// on empty space where the path is null, do nothing.
		mSearchTree.GetTree().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent aEvent)
			{
				TreePath path = mSearchTree.GetTree().getPathForLocation(aEvent.getX(), aEvent.getY());
				Object node = path != null ? path.getLastPathComponent() : null;

				if (node instanceof FoundElementNode)
				{
					FoundElement element = ((FoundElementNode) node).GetElement();
					GotoFileAndCaret(element.GetFileName(), element.GetPositionInFile());
				}
			}
		});
		mSearchView = CreateView(new JScrollPane(mSearchTree.GetTree()), "search", "com/eltatra/imgs/find-occ.png");

		mConsoleTabs = new JTabbedPane();
		mConsoleView = CreateView(mConsoleTabs, "console", "com/eltatra/imgs/script.png");

		TabbedComponent previewView = CreateView(mLivePreview, "live.preview", "com/eltatra/imgs/moz.png");

		mDocumentationView = new DocumentationView();
		TabbedComponent documentationView = CreateView(mDocumentationView, "documentation", "com/eltatra/imgs/help.png");

		mProjectValidation = new ProjectWideValidation(mProjectExplorer);
		TabbedComponent validationView = CreateView(mProjectValidation.GetVisualComponent(), "project.validation", "com/eltatra/imgs/apply16.png");

		// The split proportion is the share of the left (or top) part.
		dock.addDockable(mEditors);
		// The Project group gets 20% of the width on the left. Files, Sessions, Templates and
		// Snippets join it as tabs 1 to 4, after Project at 0.
		dock.split(mEditors, projectView, DockingConstants.SPLIT_LEFT, 0.2);
		dock.createTab(projectView, filesView, 1);
		dock.createTab(projectView, sessionsView, 2);
		dock.createTab(projectView, templatesView, 3);
		dock.createTab(projectView, snippetsView, 4);
		// Split from the editors again: they keep 75% of their space and the properties group
		// takes the right quarter.
		dock.split(mEditors, propertiesView, DockingConstants.SPLIT_RIGHT, 0.75);
		dock.createTab(propertiesView, outlineView, 1);
		dock.createTab(propertiesView, dependenciesView, 2);
		dock.createTab(propertiesView, designerView, 3);
		dock.createTab(propertiesView, specialCharsView, 4);
		dock.createTab(propertiesView, colorsView, 5);
		// The bottom group takes the lower 28% of the editors' height. These tab orders are the
		// ones the dock subclass restores closed views to.
		dock.split(mEditors, errorsView, DockingConstants.SPLIT_BOTTOM, 0.72);
		dock.createTab(errorsView, tasksView, 1);
		dock.createTab(errorsView, mSearchView, 2);
		dock.createTab(errorsView, mConsoleView, 3);
		dock.createTab(errorsView, previewView, 4);
		dock.createTab(errorsView, documentationView, 5);
		dock.createTab(errorsView, validationView, 6);
		// Brings the first view of each of the three groups to the front.
		SelectView(projectView);
		SelectView(outlineView);
		SelectView(errorsView);
	}

	/**
	 * Brings a view to the front of its tab group, adding it back first if it was closed.
	 */
	private void SelectView(Dockable aView)
	{
		DockableState state = GetDock().getDockableState(aView);

		// A closed view is added again first, through the desktop's addDockable override, so it
		// returns to its old group before it is selected.
		if (state != null && state.isClosed())
			GetDock().addDockable(aView);

		TabbedDockableContainer tabs = DockingUtilities.findTabbedDockableContainer(aView);

		// A view that is not tabbed has no container, so it is only added back.
		if (tabs != null)
			tabs.setSelectedDockable(aView);
	}

	/**
	 * The Errors view: the error list of the selected editor, with its filter and sort buttons.
	 */
	private JPanel BuildErrorListHost()
	{
		mErrorListHost = new JPanel(new BorderLayout());

		// Both filters start selected, so errors and warnings are both shown at first.
		mShowErrors = new JToggleButton(GetResource("errors"), GetImageIcon("com/eltatra/texteditor/images/err.gif"), true);
		mShowWarnings = new JToggleButton(GetResource("warnings"), GetImageIcon("com/eltatra/texteditor/images/warn.gif"), true);
		JButton sortPriority = new JButton(GetResource("sort.priority"));
		JButton sortLine = new JButton(GetResource("sort.line"));

		mShowErrors.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// Nothing happens while no error list has been set yet.
				if (mErrorList != null)
					mErrorList.ShowErrors(mShowErrors);
			}
		});
		mShowWarnings.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				if (mErrorList != null)
					mErrorList.ShowWarnings(mShowWarnings);
			}
		});
		sortPriority.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				if (mErrorList != null)
					mErrorList.DoSortByPrority();
			}
		});
		sortLine.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				if (mErrorList != null)
					mErrorList.DoSortByLine();
			}
		});

		JComponent[] buttons = { mShowErrors, mShowWarnings, sortPriority, sortLine };
		// All four are AbstractButtons, so the cast holds; they get the same flat look as the
		// other view buttons.
		for (int i = 0; i < buttons.length; i++)
			SetBorderForButton((AbstractButton) buttons[i]);

		return WithButtons(mErrorListHost, buttons);
	}

	private static void SetHostContent(JPanel aHost, JComponent aContent)
	{
		// removeAll before add, so the host shows only the latest content, and a null content
		// leaves it empty. revalidate and repaint are needed because the change comes after the
		// panel was laid out.
		aHost.removeAll();
		if (aContent != null)
			aHost.add(aContent, BorderLayout.CENTER);
		aHost.revalidate();
		aHost.repaint();
	}

	public void SetOutlineComponent(JComponent aComponent)
	{
		SetHostContent(mOutlineHost, aComponent);
	}

	public void SetDependencyComponent(JComponent aComponent)
	{
		SetHostContent(mDependencyHost, aComponent);
	}

	public void SetErrorListComponent(IErrorList aList)
	{
		// Kept so the Errors view buttons act on this list.
		mErrorList = aList;

		// The list reads the filter from these buttons.
		aList.ShowErrors(mShowErrors);
		aList.ShowWarnings(mShowWarnings);

		// The list's visual component in the centre, its description component below it.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(aList.GetVisualComponent(), BorderLayout.CENTER);
		panel.add(aList.GetDescripionComponent(), BorderLayout.SOUTH);
		SetHostContent(mErrorListHost, panel);
	}

	/**
	 * Lists the files (not the folders) of the folder chosen in the Files view.
	 */
	public void SetDirectory(File aDir)
	{
		// listFiles returns null for a path that is not a readable folder, which leaves the list
		// empty.
		File[] files = aDir.listFiles();
		Vector<File> list = new Vector<File>();

		if (files != null)
		{
			// Arrays.sort orders File objects by path name, using the platform's case rules.
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++)
				if (files[i].isFile())
					list.add(files[i]);
		}

		mFileList.setListData(list);
	}

	/**
	 * Shows the attributes of the tag at the caret: those written in the tag in black, the missing
	 * required ones in red and the other known ones in gray. ("", null) clears the view.
	 */
	public void SetProperties(String aTagText, Vector<XmlAttribute> aAttributes)
	{
		final Vector<TagProperties.Property> props = new Vector<TagProperties.Property>();
		Vector<String> written = new Vector<String>();

		if (aTagText != null)
		{
			// The tag name is skipped; each attribute is a name, optionally followed by "=value".
			String attrs = aTagText.replaceFirst("^\\s*<\\s*/?\\s*[^\\s>/]*", "");
			// For example, <img src="a.png" alt=x ismap> leaves  src="a.png" alt=x ismap> once the
			// tag name is cut. The matches are src with group 2 ="a.png", alt with =x, and ismap
			// with no group 2. The value passed on is group 2 as matched, so it includes the equal
			// sign and the quotes.
			Matcher m = Pattern.compile("([\\w:.-]+)(\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+))?").matcher(attrs);

			while (m.find())
			{
				String name = m.group(1);
				props.add(new TagProperties.Property(name, m.group(2) == null ? "" : m.group(2), true,
						IsRequired(name, aAttributes)));
				// Lower-cased so that a known attribute written as SRC is not listed again as a
				// missing one.
				written.add(name.toLowerCase());
			}
		}

		// Known attributes not written in the tag are added after the written ones, with an empty
		// value. A null aTagText lists only these; both arguments null give an empty list, which
		// clears the view.
		if (aAttributes != null)
		{
			for (XmlAttribute attr : aAttributes)
			{
				if (!written.contains(attr.GetName().toLowerCase()))
					props.add(new TagProperties.Property(attr.GetName(), "", false, attr.IsRequired()));
			}
		}

		// props is final because the Runnable reads it; the view is updated through UIUtils.invoke
		// rather than directly.
		UIUtils.invoke(new Runnable()
		{
			public void run()
			{
				mTagProperties.SetProperties(props);
			}
		});
	}

	/**
	 * Looks the name up without regard to case; a name the list does not know, or a null list,
	 * counts as not required.
	 */
	private static boolean IsRequired(String aName, Vector<XmlAttribute> aAttributes)
	{
		if (aAttributes == null)
			return false;

		for (XmlAttribute attr : aAttributes)
			if (attr.GetName().equalsIgnoreCase(aName))
				return attr.IsRequired();

		return false;
	}

	/**
	 * Shows the "property: value" pairs of the CSS rule at the caret.
	 */
	public void SetCSSProperties(String aRuleBody)
	{
		final Vector<TagProperties.Property> props = new Vector<TagProperties.Property>();
		// For example "color: red; margin:0" splits into "color: red" and " margin:0", giving
		// ("color", " red") and (" margin", "0"); nothing is trimmed. A part with no colon, or one
		// that starts with the colon, is skipped. aRuleBody must not be null.
		String[] declarations = aRuleBody.split(";");

		for (int i = 0; i < declarations.length; i++)
		{
			int colon = declarations[i].indexOf(':');

			if (colon > 0)
				props.add(new TagProperties.Property(declarations[i].substring(0, colon),
						declarations[i].substring(colon + 1), true, false));
		}

		UIUtils.invoke(new Runnable()
		{
			public void run()
			{
				mTagProperties.SetProperties(props);
			}
		});
	}

	// ------------------------------------------------------------------ status

	public JProgressBar GetProgressBar()
	{
		return mProgressBar;
	}

	public JLabel GetStatus()
	{
		return mStatus;
	}

	public void ResetStatus()
	{
		mStatus.setText(" ");
	}

	/**
	 * Called after a file is opened or closed: the project tree and the file list mark open files.
	 */
	public void RefreshFileList()
	{
		// Both checks allow calls made before BuildViews has created the views.
		if (mProjectExplorer != null)
			mProjectExplorer.GetTree().repaint();

		if (mFileList != null)
			mFileList.repaint();
	}

	public boolean FileIsOpen(File aFile)
	{
		return mEditors.fileIsOpen(aFile);
	}

	public void showCloseFilesDialog()
	{
		new CloseFilesDialog(this).ShowDialog();
	}

	// ------------------------------------------------------------------ navigation

	private Editor FindEditor(String aPath)
	{
		// Saved editors match by absolute path, untitled ones by their tab title. Find All names
		// matches in an untitled tab by that title, so clicking such a match leads back to the
		// tab.
		for (Editor editor : mEditors.getEditors())
			if (editor.GetFile() != null ? editor.GetFile().getAbsolutePath().equals(new File(aPath).getAbsolutePath())
					: mEditors.GetTitle(editor).equals(aPath))
				return editor;

		return null;
	}

	/**
	 * Opens the file if needed, selects its tab and puts the caret at the offset.
	 */
	public void GotoFileAndCaret(String aPath, int aCaret)
	{
		File file = new File(aPath);
		Editor editor = FindEditor(aPath);

		// Opened only when no tab has it and the path names an existing file.
		if (editor == null && file.isFile())
		{
			mEditors.openFile(file, -1, false);
			// openFile does not return the editor, so it is looked up again by absolute path.
			editor = FindEditor(file.getAbsolutePath());
		}

		// A path that is neither open nor an existing file leaves everything as it is.
		if (editor == null)
			return;

		mEditors.setSelectedTab(mEditors.getEditors().indexOf(editor));

		LineCountedEditorPane area = editor.GetTextArea();
		// The offset is clamped to the text: 500 in a 120-character text gives 120, and -5 gives
		// 0.
		area.setCaretPositionAndScroll(Math.max(0, Math.min(aCaret, area.getText().length())));
		area.requestFocus();
	}

	public void GotoProblem(File aFile, Problem aProblem)
	{
		// Opened first because the caret offset is worked out from the problem against this
		// editor's text area.
		mEditors.openFile(aFile, -1, false);
		Editor editor = FindEditor(aFile.getAbsolutePath());

		if (editor == null)
			return;

		GotoFileAndCaret(aFile.getAbsolutePath(), Editor.GetCaretPosition(aProblem, editor.GetTextArea()));
	}

	public void GotoTask(Task aTask)
	{
		GotoFileAndCaret(aTask.GetFileName(), aTask.GetPositionInFile());
	}

	public void AddTask(Task aTask)
	{
		mTaskList.AddTask(aTask);

		// Every editor's gutter is redrawn, since the new task may belong to any open file.
		for (Editor editor : mEditors.getEditors())
			editor.RefreshBookmarks();
	}

	/**
	 * The tasks of a file as gutter marks (line, type); empty for an untitled editor.
	 */
	public static DrawableTask[] GetTasks(File aFile, Editor aEditor)
	{
		Vector<DrawableTask> marks = new Vector<DrawableTask>();

		if (aFile != null)
		{
			Vector<Task> tasks = TaskList.GetTasks();

			for (int i = 0; i < tasks.size(); i++)
			{
				Task task = tasks.get(i);

				// Tasks are matched to the file by their absolute path text, and each offset
				// becomes a line through LineOf.
				if (aFile.getAbsolutePath().equals(task.GetFileName()))
					marks.add(new DrawableTask(LineOf(aEditor, task.GetPositionInFile()), task.GetType()));
			}
		}

		return marks.toArray(new DrawableTask[marks.size()]);
	}

	/**
	 * The bookmarks of a file as gutter marks (line, number); empty for an untitled editor.
	 */
	public static DrawableBookmark[] GetBookmarks(File aFile, Editor aEditor)
	{
		Vector<DrawableBookmark> marks = new Vector<DrawableBookmark>();

		if (aFile != null)
		{
			for (int i = 0; i < mBookmarks.length; i++)
			{
				// Empty slots are skipped; the slot index i is passed as the bookmark's number.
				if (mBookmarks[i] != null && aFile.getAbsolutePath().equals(mBookmarks[i].GetBookmarkFileName()))
					marks.add(new DrawableBookmark(LineOf(aEditor, mBookmarks[i].GetBookmarkPosition()), i));
			}
		}

		return marks.toArray(new DrawableBookmark[marks.size()]);
	}

	private static int LineOf(Editor aEditor, int aOffset)
	{
		LineCountedEditorPane area = aEditor.GetTextArea();

		// Clamped like GotoFileAndCaret, so an offset stored before the text shrank still maps to
		// a line, at worst the last one.
		return area.getLineOfOffset(Math.max(0, Math.min(aOffset, area.getText().length())));
	}

	public AbstractAction GetGotoBookmark(final int aNumber)
	{
		return new AbstractAction()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// aNumber must be 0 to 9. An empty slot does nothing, and so does a file that is
				// neither open nor on disk, through GotoFileAndCaret.
				Bookmark bookmark = mBookmarks[aNumber];

				if (bookmark != null)
					GotoFileAndCaret(bookmark.GetBookmarkFileName(), bookmark.GetBookmarkPosition());
			}
		};
	}

	public AbstractAction GetSetBookmark(final int aNumber)
	{
		return new AbstractAction()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				Editor editor = GetCurrentEditor();

				// Untitled editors cannot hold bookmarks, because a slot stores a file path.
				if (editor == null || editor.GetFile() == null)
					return;

				// Overwrites the slot, so each digit marks only one place at a time.
				mBookmarks[aNumber] = new Bookmark(editor.GetFile().getAbsolutePath(), editor.GetTextArea().getCaretPosition());

				// The slot may have moved from another file, so every gutter is redrawn.
				for (Editor ed : mEditors.getEditors())
					ed.RefreshBookmarks();
			}
		};
	}

	// ------------------------------------------------------------------ projects

	public Project GetProject()
	{
		// Null while the explorer does not exist yet.
		return mProjectExplorer == null ? null : mProjectExplorer.GetProject();
	}

	private static File GetProjectOpenFilesFile(Project aProject)
	{
		// For example, a project named web keeps its list in web.open in the projects folder.
		return new File(GetAppProjectsFolder(), aProject.GetName() + ".open");
	}

	/**
	 * Keeps the paths of the open files of the project being left (one per line), when the
	 * preference asks for it.
	 */
	public void SaveProjectOpenFiles(Project aProject)
	{
		if (!EditorUtils.LOAD_SAVE_PROJECT_FILES || aProject == null)
			return;

		StringBuffer buff = new StringBuffer();

		// Untitled editors are left out because they have no path; each path is written on its own
		// line ending in \n.
		for (Editor editor : mEditors.getEditors())
			if (editor.GetFile() != null)
				buff.append(editor.GetFile().getAbsolutePath()).append('\n');

		FileUtils.SaveContentToFile(GetProjectOpenFilesFile(aProject).getAbsolutePath(), buff.toString());
	}

	public void LoadProjectOpenFiles(Project aProject)
	{
		if (!EditorUtils.LOAD_SAVE_PROJECT_FILES || aProject == null)
			return;

		File list = GetProjectOpenFilesFile(aProject);

		if (!list.isFile())
			return;

		// Split at \n. trim removes a \r left by CRLF line ends, and empty lines or files no
		// longer on disk are skipped.
		String[] paths = FileUtils.GetFileContent(list.getAbsolutePath()).split("\n");

		for (int i = 0; i < paths.length; i++)
		{
			File file = new File(paths[i].trim());

			if (paths[i].trim().length() > 0 && file.isFile())
				mEditors.openFile(file, -1, false);
		}
	}

	private void OpenProject()
	{
		String name = new ProjectOpener(this).GetProjectName();

		// A cancelled chooser gives a null name and changes nothing.
		if (name != null)
			mProjectExplorer.SetProject(new Project(name), true);
	}

	private void NewProject(Project aProject)
	{
		// null starts the wizard for a new project; a given project opens the wizard on that
		// project for editing.
		ProjectWizard wizard = aProject == null ? new ProjectWizard(this) : new ProjectWizard(this, aProject);
		wizard.ShowDialog();

		String name = wizard.GetProjectName();

		// The second argument is true only for a new project; an edited one passes false.
		if (name != null)
			mProjectExplorer.SetProject(new Project(name), aProject == null);
	}

	// ------------------------------------------------------------------ search

	public boolean GetCaseSensitive()
	{
		return mCaseSensitive;
	}

	public void SetCaseSensitive(boolean aCaseSensitive)
	{
		mCaseSensitive = aCaseSensitive;
	}

	/**
	 * The selection of the current editor, or "" when there is none.
	 */
	public String GetSelectedText()
	{
		Editor editor = GetCurrentEditor();

		// Gives "" when nothing is selected, where GetSearchSeed gives null.
		if (editor == null || editor.GetTextArea().getSelectedText() == null)
			return "";

		return editor.GetTextArea().getSelectedText();
	}

	public void ClearSearch()
	{
		mSearchTree.RemoveAll();
	}

	/**
	 * Searches a folder on a thread of its own and adds the folder, file and match tree to the
	 * Search view. aFilterType: 0 all files, 1 exclude, 2 include the extensions in aExtensions.
	 */
	public void FindInPathDlg(final File aRoot, final String aText, final boolean aCaseSensitive, final boolean aRecursive,
			final int aFilterType, final String aExtensions)
	{
		// Shows the wait text until the search ends; it then becomes the not-found text or a
		// blank.
		mStatus.setText(GetResource("op.wait"));

		new Thread()
		{
			public void run()
			{
				// The FindInPath is built on this new thread, off the event thread; only adding it
				// to the tree goes back through UIUtils.invoke.
				final FindInPath found = new FindInPath(aRoot, aText, aCaseSensitive, aRecursive, aFilterType, aExtensions);

				UIUtils.invoke(new Runnable()
				{
					public void run()
					{
						// AddSearch returns false when nothing was found. The Search view is
						// brought to the front either way.
						if (!mSearchTree.AddSearch(found))
							mStatus.setText(GetResource("not.found"));
						else
							ResetStatus();

						SelectView(mSearchView);
					}
				});
			}
		}.start();
	}

	/**
	 * The selection, or null, to offer as the text to find.
	 */
	private String GetSearchSeed()
	{
		Editor editor = GetCurrentEditor();

		return editor == null ? null : editor.GetTextArea().getSelectedText();
	}

	public AbstractAction GetSearchAction()
	{
		return new AbstractAction(GetResource("find") + "...", GetImageIcon("com/eltatra/imgs/find-occ.png"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				if (GetCurrentEditor() == null)
					return;

				// result[0] is the text and result[1] the case choice as a Boolean; null means the
				// dialog was cancelled. The current selection fills the dialog's text.
				Object[] result = SearchManager.ShowFindDialog(mCaseSensitive, GetSearchSeed());

				if (result == null)
					return;

				mLastSearchText = (String) result[0];
				// The case choice applies to this search only, and mCaseSensitive is not changed
				// here, unlike in Find All and Replace; F3 then searches with the stored flag. The
				// last argument is true here and false in the find-previous action.
				mEditors.search(mLastSearchText, false, ((Boolean) result[1]).booleanValue(), true);
			}
		};
	}

	public AbstractAction GetContinueSearchAction()
	{
		return new AbstractAction(GetResource("menu.find.next"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				if (GetCurrentEditor() == null)
					return;

				// Before any search, F3 acts as Find and opens the dialog.
				if (mLastSearchText == null)
					GetSearchAction().actionPerformed(aEvent);
				else
					mEditors.search(mLastSearchText, false, mCaseSensitive, true);
			}
		};
	}

	public AbstractAction GetSearchBackAction()
	{
		return new AbstractAction(GetResource("menu.find.prev"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// Before any search, find previous does nothing.
				if (GetCurrentEditor() == null || mLastSearchText == null)
					return;

				mEditors.search(mLastSearchText, false, mCaseSensitive, false);
			}
		};
	}

	/**
	 * Lists every match in the current editor in the Search view.
	 */
	public AbstractAction GetFindAllAction()
	{
		return new AbstractAction(GetResource("menu.find.all") + "...")
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				Editor editor = GetCurrentEditor();

				if (editor == null)
					return;

				Object[] result = SearchManager.ShowFindDialog(mCaseSensitive, GetSearchSeed());

				if (result == null)
					return;

				mLastSearchText = (String) result[0];
				mCaseSensitive = ((Boolean) result[1]).booleanValue();

				// An untitled tab is named by its title, which FindEditor matches when a result is
				// clicked.
				String name = editor.GetFile() != null ? editor.GetFile().getAbsolutePath() : mEditors.GetTitle(editor);
				// Searches the text now in the editor, unsaved changes included, not the file on
				// disk.
				SearchAndReplaceInFile found = new SearchAndReplaceInFile(editor.GetTextArea().getText(), mLastSearchText,
						mCaseSensitive, name);

				if (!mSearchTree.AddSearch(found))
					mStatus.setText(GetResource("not.found"));

				SelectView(mSearchView);
			}
		};
	}

	public AbstractAction GetFindInPathAction()
	{
		// Built with false here; the Find in project menu item builds one with true.
		return new FindInPathAction(false);
	}

	public AbstractAction GetSearchAndReplaceAction()
	{
		return new AbstractAction(GetResource("menu.replace"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				Editor editor = GetCurrentEditor();

				if (editor == null)
					return;

				String seed = GetSearchSeed();
				// The selection fills the find field; without a selection the last searched text
				// does, which is null before any search.
				ReplaceDialog dialog = new ReplaceDialog(TextEditor.this, seed != null ? seed : mLastSearchText, mCaseSensitive);

				// ShowDialog returns false when the dialog was cancelled.
				if (!dialog.ShowDialog())
					return;

				mLastSearchText = dialog.GetFindText();
				mCaseSensitive = dialog.GetCaseSensitive();

				int count = ReplaceDialog.ReplaceAll(editor.GetTextArea(), mLastSearchText, dialog.GetReplaceText(), mCaseSensitive);
				// For example, three replacements show "3 " followed by the replaced text from the
				// bundle.
				mStatus.setText(count + " " + GetResource("replaced"));
			}
		};
	}

	public JMenuItem GetFindJMenuItem()
	{
		return new JMenuItem(GetSearchAction());
	}

	public JMenuItem GetFindInFileJMenuItem()
	{
		return new JMenuItem(GetFindAllAction());
	}

	public JMenuItem GetReplaceJMenuItem()
	{
		return new JMenuItem(GetSearchAndReplaceAction());
	}

	// ------------------------------------------------------------------ file actions

	public AbstractAction GetNewFileAction()
	{
		return new AbstractAction(GetResource("menu.new"), GetImageIcon(kNewFileIconPath16))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				NewFile(-1, "");
			}
		};
	}

	/**
	 * Opens an untitled tab with the given highlighting (an Editor.kUse...Syntax code, or -1 for
	 * plain text) and text; a null text (a cancelled class dialog) opens nothing.
	 */
	private void NewFile(int aType, String aText)
	{
		if (aText == null)
			return;

		// For example, after two untitled tabs the counter becomes 3 before the third one opens.
		mNewFile++;
		mEditors.openFile(null, false, aType);

		if (aText.length() > 0)
		{
			// The new editor is taken as the last one in the list, which relies on openFile adding
			// the new tab at the end; the caret goes back to the start after setText.
			LineCountedEditorPane area = mEditors.getEditors().lastElement().GetTextArea();
			area.setText(aText);
			area.setCaretPosition(0);
		}
	}

	public AbstractAction GetOpenFileAction()
	{
		return new AbstractAction(GetResource("menu.open"), GetImageIcon("com/eltatra/imgs/open16.png"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				File file = FileUtils.ShowFileDialog(true, false, TextEditor.this);

				// null when the dialog is cancelled.
				if (file == null)
					return;

				mEditors.openFile(file, -1, true);
				// Logged at offset 0 for Back and Forward.
				UILogger.GetInstance().LogPosition(file.getAbsolutePath(), 0);
			}
		};
	}

	public AbstractAction GetSaveAction()
	{
		return new AbstractAction(GetResource("menu.save"), GetImageIcon("com/eltatra/imgs/save16.png"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				if (GetCurrentEditor() != null)
					mEditors.saveSelectedFile();
			}
		};
	}

	public AbstractAction GetSaveAllAction()
	{
		return new AbstractAction(GetResource("menu.save.all"), GetImageIcon("com/eltatra/imgs/saveall16.png"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				mEditors.saveAllFiles(false);
			}
		};
	}

	public AbstractAction GetQuickOpenFile()
	{
		return new AbstractAction(GetResource("menu.quick.open"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// The quick-open dialog works on the project explorer, so without a project only a
				// message is shown.
				if (GetProject() == null)
				{
					JOptionPane.showMessageDialog(TextEditor.this, GetResource("no.project"));
					return;
				}

				QuickOpenFile dialog = new QuickOpenFile(mProjectExplorer);
				dialog.setSize(500, 400);
				dialog.setLocationRelativeTo(TextEditor.this);
				dialog.setVisible(true);
			}
		};
	}

	public AbstractAction GetOpenPreferencesAction()
	{
		return new AbstractAction(GetResource("menu.preferences"), GetImageIcon("com/eltatra/imgs/prefs16x16.png"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				new PreferencesDialog(TextEditor.this).setVisible(true);
				// Runs once setVisible returns. It reads the store again, so settings the dialog
				// saved take effect in this window.
				ApplyPreferences();
			}
		};
	}

	/**
	 * Asks for a 1-based line number and moves the caret to that line.
	 */
	public AbstractAction GetGotoLineAction()
	{
		return new AbstractAction(GetResource("menu.goto.line"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				Editor editor = GetCurrentEditor();

				if (editor == null)
					return;

				String line = JOptionPane.showInputDialog(TextEditor.this, GetResource("goto.line"));

				if (line == null)
					return;

				try
				{
					int number = Integer.parseInt(line.trim());

					// For example "10" moves to line index 9; "0", "-3" or "ten" show the error
					// message, and a cancelled prompt returns null and does nothing.
					if (number < 1)
						throw new NumberFormatException();

					editor.GotoLine(number - 1);
				}
				catch (NumberFormatException e)
				{
					JOptionPane.showMessageDialog(TextEditor.this, GetResource("line.not.number"), GetResource("error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	// ------------------------------------------------------------------ editing actions

	/**
	 * An action on the text area of the current editor; nothing happens when no tab is open.
	 */
	private abstract class EditorAction extends AbstractAction
	{
		EditorAction(String aName)
		{
			super(aName);
		}

		public void actionPerformed(ActionEvent aEvent)
		{
			// Subclasses implement only Act; the check for an open tab and the lookup of its text
			// area happen once, here.
			Editor editor = GetCurrentEditor();

			if (editor != null)
				Act(editor, editor.GetTextArea());
		}

		abstract void Act(Editor aEditor, LineCountedEditorPane aArea);
	}

	private static String GetClipboardText()
	{
		try
		{
			// Any failure, such as an image or nothing at all on the clipboard, gives "", so an
			// append then copies only the selection.
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Adds the selection to the end of the clipboard's text; aCut also removes it from the editor.
	 */
	private AbstractAction GetAppendAction(String aName, final boolean aCut)
	{
		return new EditorAction(aName)
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				String selection = aArea.getSelectedText();

				if (selection == null)
					return;

				// For example, clipboard text "abc" and selection "def" leave "abcdef" on the
				// clipboard.
				SystemUtils.SendToClipboard(GetClipboardText() + selection);

				// The selection is removed only after the clipboard has been set.
				if (aCut)
					aArea.setSelectedText("");
			}
		};
	}

	public AbstractAction GetCopyAppend()
	{
		return GetAppendAction(GetResource("menu.copy.append"), false);
	}

	public AbstractAction GetCutAppend()
	{
		return GetAppendAction(GetResource("menu.cut.append"), true);
	}

	/**
	 * Ctrl+D is handled by the word completion each editor has; this binding only keeps the key
	 * from typing.
	 */
	public AbstractAction GetCompleteWord()
	{
		return new AbstractAction()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
			}
		};
	}

	public AbstractAction GetCommentAction()
	{
		return new EditorAction(GetResource("menu.comment"))
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				aEditor.CommentSelection();
			}
		};
	}

	private AbstractAction GetFormatFileAction()
	{
		return new EditorAction(GetResource("menu.format.file"))
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				aEditor.FormatFile();
			}
		};
	}

	/**
	 * Java files are formatted here; no Java formatter is part of the program, so the text is left
	 * as it is.
	 */
	public void FormatText()
	{
		JOptionPane.showMessageDialog(this, GetResource("no.format"));
	}

	/**
	 * Indexed by the HtmlFormatter code, so the order must stay bold, underline, italic, strong.
	 */
	private static final String[] kFormatNames = { "sel.bold", "sel.under", "sel.italic", "menu.strong" };

	/**
	 * Wraps the selection in the HtmlFormatter tag of the code: 0 bold, 1 underline, 2 italic, 3 strong.
	 */
	public AbstractAction GetFormatHTMLAction(int aCode)
	{
		// An aCode outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
		return GetFormatHTMLAction(aCode, GetResource(kFormatNames[aCode]));
	}

	public AbstractAction GetFormatHTMLAction(final int aCode, String aName)
	{
		AbstractAction action = new EditorAction(aName)
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				String selection = aArea.getSelectedText();

				// Without a selection nothing is inserted.
				if (selection != null)
					aArea.setSelectedText(HtmlFormatter.GetHTMLFormattedText(selection, aCode));
			}
		};

		// The name is also the tooltip, and all four actions share the tag icon.
		action.putValue(Action.SHORT_DESCRIPTION, aName);
		action.putValue(Action.SMALL_ICON, GetImageIcon("com/eltatra/imgs/html/tag.gif"));

		return action;
	}

	/**
	 * Writes the selected text as HTML: markup characters and the special characters become
	 * entities and line breaks become <br>.
	 */
	public AbstractAction GetTransformToHTML()
	{
		return new EditorAction(GetResource("menu.to.html"))
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				String selection = aArea.getSelectedText();

				if (selection == null)
					return;

				// Maps Character keys to entity text; its contents are set in EditorUtils.
				Hashtable symbols = EditorUtils.GetSpecialSymbols();
				StringBuffer html = new StringBuffer();

				for (int i = 0; i < selection.length(); i++)
				{
					char c = selection.charAt(i);
					Object entity = symbols.get(Character.valueOf(c));

					// Line breaks are tested first, so the table is never consulted for \n; for
					// example "a\nb" becomes "a<br>\nb".
					if (c == '\n')
						html.append("<br>\n");
					else if (entity != null)
						html.append(entity);
					else
						html.append(c);
				}

				aArea.setSelectedText(html.toString());
			}
		};
	}

	public void InsertTag(int aType)
	{
		Editor editor = GetCurrentEditor();

		if (editor == null)
			return;

		// The editor's file is passed, which is null for an untitled tab.
		InsertURLDialog dialog = new InsertURLDialog(this, editor.GetFile(), aType);
		dialog.ShowDialog();

		// replaceSelection inserts at the caret when nothing is selected.
		if (dialog.IsOkPressed())
			editor.GetTextArea().replaceSelection(dialog.GetTag());
	}

	public void InsertHTMLLink()
	{
		InsertTag(InsertURLDialog.kLink);
	}

	public void InsertHTMLImage()
	{
		InsertTag(InsertURLDialog.kImage);
	}

	public void InsertHTMLColor()
	{
		Editor editor = GetCurrentEditor();
		HTMLColorChooser chooser = new HTMLColorChooser(this);
		chooser.ShowDialog();

		// The dialog opens even with no tab open; the color can then still be copied to the
		// clipboard.
		if (chooser.GetInsert() && editor != null)
			editor.GetTextArea().replaceSelection(chooser.GetHexColor());

		if (chooser.GetCopy())
			SystemUtils.SendToClipboard(chooser.GetHexColor());
	}

	public AbstractAction GetInsertHTMLColor()
	{
		return new AbstractAction(GetResource("menu.insert.color"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				InsertHTMLColor();
			}
		};
	}

	public AbstractAction GetInsertLink()
	{
		return GetInsertTagAction("menu.insert.link", InsertURLDialog.kLink);
	}

	private AbstractAction GetInsertTagAction(String aName, final int aType)
	{
		return new AbstractAction(GetResource(aName))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				InsertTag(aType);
			}
		};
	}

	private static JMenuItem Item(Action aAction, int aKey, int aModifiers)
	{
		JMenuItem item = new JMenuItem(aAction);

		// A key of 0 means no shortcut, as several HTML and edit items use.
		if (aKey != 0)
			item.setAccelerator(KeyStroke.getKeyStroke(aKey, aModifiers));

		return item;
	}

	/**
	 * Undo, redo, the clipboard and select all; new items on each call.
	 */
	public JMenuItem[] GetEditMenuItems()
	{
		// Fresh items on each call, because a Swing component can belong to only one menu at a
		// time.
		return new JMenuItem[]
		{
			Item(new EditorAction(GetResource("menu.undo"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					aArea.undo();
				}
			}, KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK),
			Item(new EditorAction(GetResource("menu.redo"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					aArea.redo();
				}
			}, KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK),
			Item(new EditorAction(GetResource("menu.cut"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					aArea.cut();
				}
			}, KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK),
			Item(new EditorAction(GetResource("menu.copy"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					aArea.copy();
				}
			}, KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),
			Item(new EditorAction(GetResource("menu.paste"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					aArea.paste();
				}
			}, KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK),
			Item(new EditorAction(GetResource("menu.select.all"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					aArea.selectAll();
				}
			}, KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK),
			Item(GetCopyAppend(), KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK),
			Item(GetCutAppend(), KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK),
		};
	}

	public JMenuItem[] GetAdvancedEditMenuItems()
	{
		return new JMenuItem[]
		{
			Item(GetGotoLineAction(), KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK),
			Item(GetFormatFileAction(), 0, 0),
		};
	}

	public JMenuItem[] GetHTMLInserts()
	{
		return new JMenuItem[]
		{
			Item(GetInsertTagAction("menu.insert.image", InsertURLDialog.kImage), 0, 0),
			Item(GetInsertLink(), KeyEvent.VK_L, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK),
			Item(GetInsertTagAction("menu.insert.body", InsertURLDialog.kBody), 0, 0),
			Item(GetInsertTagAction("menu.insert.hr", InsertURLDialog.kHR), 0, 0),
			Item(GetInsertTagAction("menu.insert.comment", InsertURLDialog.kComment), 0, 0),
			Item(GetInsertHTMLColor(), KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK),
			Item(new EditorAction(GetResource("menu.insert.table"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					new TableWizard(aEditor).ShowDialog();
				}
			}, 0, 0),
			Item(new EditorAction(GetResource("menu.insert.template"))
			{
				void Act(Editor aEditor, LineCountedEditorPane aArea)
				{
					new InsertTemplate(TextEditor.this);
				}
			}, KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK),
		};
	}

	public JMenuItem[] GetHTMLFormatItems()
	{
		return new JMenuItem[]
		{
			Item(GetFormatHTMLAction(0), KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK),
			Item(GetFormatHTMLAction(1), KeyEvent.VK_U, KeyEvent.CTRL_DOWN_MASK),
			Item(GetFormatHTMLAction(2), KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK),
			Item(GetFormatHTMLAction(3), KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK),
			Item(GetTransformToHTML(), KeyEvent.VK_K, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK),
		};
	}

	public JMenuItem GetJoinLinesItem()
	{
		return new JMenuItem(new EditorAction(GetResource("menu.join.lines"))
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				aEditor.JoinSelectedLines();
			}
		});
	}

	private JMenuItem GetCaseItem(String aName, final boolean aTags, final boolean aUpper)
	{
		return new JMenuItem(new EditorAction(GetResource(aName))
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				if (aTags)
					aEditor.ConvertTagsCase(aUpper);
				else
					aEditor.ConvertSelectionCase(aUpper);
			}
		});
	}

	public JMenuItem GetConvertUpper()
	{
		return GetCaseItem("menu.upper", false, true);
	}

	public JMenuItem GetConvertLower()
	{
		return GetCaseItem("menu.lower", false, false);
	}

	public JMenuItem GetConvertTagsUpper()
	{
		return GetCaseItem("menu.tags.upper", true, true);
	}

	public JMenuItem GetConvertTagsLower()
	{
		return GetCaseItem("menu.tags.lower", true, false);
	}

	/**
	 * Adds to the tab popup of HTML and PHP files one preview item per browser enabled in the
	 * preferences.
	 */
	public void AddItems(JPopupMenu aPopup)
	{
		// Each browser is checked on its own, so anywhere from none to three items are added.
		AddBrowserItem(aPopup, "Firefox", EditorUtils.PREVIEW_FIREFOX, EditorUtils.FIREFOX_PATH);
		AddBrowserItem(aPopup, "Opera", EditorUtils.PREVIEW_OPERA, EditorUtils.OPERA_PATH);
		AddBrowserItem(aPopup, "Internet Explorer", EditorUtils.PREVIEW_IE, EditorUtils.IE_PATH);
	}

	private void AddBrowserItem(JPopupMenu aPopup, String aName, boolean aEnabled, final String aPath)
	{
		// A disabled browser, or an empty or null path, adds nothing.
		if (!aEnabled || aPath == null || aPath.trim().length() == 0)
			return;

		aPopup.add(new EditorAction(GetResource("menu.preview.in") + " " + aName)
		{
			void Act(Editor aEditor, LineCountedEditorPane aArea)
			{
				// The path is quoted so RunCommand keeps a path with spaces as one argument.
				// Untitled tabs have no file, so nothing starts, and the output is thrown away
				// because aShowConsole is false.
				if (aEditor.GetFile() != null)
					RunCommand(aPath, "\"" + aEditor.GetFile().getAbsolutePath() + "\"", "", false);
			}
		});
	}

	// ------------------------------------------------------------------ external tools

	/**
	 * Starts a program with its arguments (split at spaces; double quotes keep spaces inside one
	 * argument) in aStartFolder ("" for the current folder). Its error output is merged into its
	 * output, which goes to a console tab, or a console window when the preference asks for it.
	 */
	public static void RunCommand(String aCommand, String aParams, String aStartFolder, boolean aShowConsole)
	{
		Vector<String> command = new Vector<String>();
		// aCommand stays one element even if it has spaces; only aParams is split.
		command.add(aCommand);

		// For example -o "my file.txt" x gives the arguments -o, my file.txt and x: group 1 holds
		// quoted text without its quotes, group 2 a run of non-space characters. A null aParams
		// gives no arguments.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(aParams == null ? "" : aParams);
		while (m.find())
			command.add(m.group(1) != null ? m.group(1) : m.group(2));

		ProcessBuilder builder = new ProcessBuilder(command);
		// Error output joins standard output, so one console shows both in the order they were
		// written.
		builder.redirectErrorStream(true);

		if (aStartFolder != null && aStartFolder.trim().length() > 0)
			builder.directory(new File(aStartFolder.trim()));

		// Without a console the output is discarded, so the process never waits on a full pipe
		// that nothing reads.
		if (!aShowConsole)
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);

		try
		{
			Process process = builder.start();

			// The process keeps running; nothing here waits for it.
			if (!aShowConsole)
				return;

			String title = new File(aCommand).getName();

			if (GetPreference("ShowConsoleInWindow", false))
			{
				new ConsoleWindow(title, process);
			}
			else
			{
				// Uses the static window's fields, so the window must already be built.
				JTabbedPane tabs = mInstance.mConsoleTabs;
				ConsolePanel console = new ConsolePanel(title, process, tabs);
				tabs.addTab(title, console);
				tabs.setSelectedComponent(console);
				mInstance.SelectView(mInstance.mConsoleView);
			}
		}
		catch (IOException e)
		{
			// A missing program or an unusable start folder also ends up here.
			Logger.Log("RunCommand", e);
			JOptionPane.showMessageDialog(mInstance, e.getMessage(), GetResource("error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Removes the console tabs whose process has ended.
	 */
	public void ClearFinishedTasks()
	{
		java.awt.Component[] consoles = mConsoleTabs.getComponents();

		for (int i = 0; i < consoles.length; i++)
			if (consoles[i] instanceof ConsolePanel)
				((ConsolePanel) consoles[i]).Close(false);
	}

	// ------------------------------------------------------------------ menus and toolbar

	private static JMenuItem Item(String aName, ActionListener aListener)
	{
		// Takes a resource key, not the text itself, unlike the Action overload.
		JMenuItem item = new JMenuItem(GetResource(aName));
		item.addActionListener(aListener);

		return item;
	}

	private static void AddAll(JMenu aMenu, JMenuItem[] aItems)
	{
		for (int i = 0; i < aItems.length; i++)
			aMenu.add(aItems[i]);
	}

	/**
	 * Runs aFiller each time the menu opens, on an emptied menu.
	 */
	private static void Refill(final JMenu aMenu, final Runnable aFiller)
	{
		aMenu.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent aEvent)
			{
				// Emptying first keeps the items from piling up on each opening; the filler reads
				// its list fresh each time, so new sessions or tools show without a restart.
				aMenu.removeAll();
				aFiller.run();
			}

			public void menuDeselected(MenuEvent aEvent)
			{
			}

			public void menuCanceled(MenuEvent aEvent)
			{
			}
		});
	}

	private JMenuItem NewFileItem(String aName, final int aType, final int aKind)
	{
		return Item(aName, new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				String text = "";

				// aKind picks the starter text: 1 HTML, 2 PHP, 3 embedded PHP, 4 XSL, 5 XSD, 6
				// Java class, 7 Java interface. Any other kind keeps "" and opens an empty tab.
				switch (aKind)
				{
					case 1: text = JavaClassCreator.CreateHTMLFile(); break;
					case 2: text = JavaClassCreator.CreatePHPFile(); break;
					case 3: text = JavaClassCreator.CreatePHPEmbbedFile(); break;
					case 4: text = JavaClassCreator.CreateXSLStylesheet(); break;
					case 5: text = JavaClassCreator.CreateXSDSchema(); break;
					case 6: text = JavaClassCreator.CreateJavaClass(TextEditor.this); break;
					case 7: text = JavaClassCreator.CreateJavaInterface(TextEditor.this); break;
				}

				NewFile(aType, text);
			}
		});
	}

	private JMenuBar BuildMenuBar()
	{
		JMenuBar bar = new JMenuBar();

		// File
		JMenu file = new JMenu(GetResource("menu.file"));
		JMenu newMenu = new JMenu(GetResource("menu.new"));
		newMenu.add(Item(GetNewFileAction(), KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		newMenu.addSeparator();
		// Each item pairs a highlighting type with a starter kind; for example kinds 4 and 5 both
		// open with XML highlighting.
		newMenu.add(NewFileItem("menu.new.html", Editor.kUseHTMLSyntax, 1));
		newMenu.add(NewFileItem("menu.new.php", Editor.kUsePHPSyntax, 2));
		newMenu.add(NewFileItem("menu.new.php.embedded", Editor.kUsePHPSyntax, 3));
		newMenu.add(NewFileItem("menu.new.xsl", Editor.kUseXMLSyntax, 4));
		newMenu.add(NewFileItem("menu.new.xsd", Editor.kUseXMLSyntax, 5));
		newMenu.add(NewFileItem("menu.new.java.class", Editor.kUseJavaSyntax, 6));
		newMenu.add(NewFileItem("menu.new.java.interface", Editor.kUseJavaSyntax, 7));
		newMenu.add(Item("menu.new.java.generator", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				new JavaClassGenerator().GetUserInput();
			}
		}));
		file.add(newMenu);
		file.add(Item(GetOpenFileAction(), KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
		file.add(Item(GetSaveAction(), KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
		file.add(Item(GetSaveAllAction(), KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		JMenuItem close = Item("close", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				mEditors.closeUIFile();
			}
		});
		// Ctrl+W closes the selected tab; the Close... item below opens CloseFilesDialog instead.
		close.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK));
		file.add(close);
		JMenuItem closeFiles = new JMenuItem(GetResource("close") + "...");
		closeFiles.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				showCloseFilesDialog();
			}
		});
		file.add(closeFiles);
		file.addSeparator();
		final JMenu sessions = new JMenu(GetResource("menu.sessions"));
		Refill(sessions, new Runnable()
		{
			public void run()
			{
				AddAll(sessions, mSessions.GetSessions());
			}
		});
		file.add(sessions);
		file.addSeparator();
		file.add(Item("menu.project.new", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				NewProject(null);
			}
		}));
		file.add(Item("menu.project.open", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				OpenProject();
			}
		}));
		file.add(Item("menu.project.edit", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				if (GetProject() != null)
					NewProject(GetProject());
			}
		}));
		file.add(Item(GetQuickOpenFile(), KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK));
		file.addSeparator();
		file.add(Item("menu.exit", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				ExitApplication();
			}
		}));
		bar.add(file);

		// Edit
		JMenu edit = new JMenu(GetResource("menu.edit"));
		AddAll(edit, GetEditMenuItems());
		edit.addSeparator();
		AddAll(edit, GetAdvancedEditMenuItems());
		edit.add(Item(GetCommentAction(), KeyEvent.VK_SLASH, KeyEvent.CTRL_DOWN_MASK));
		edit.add(GetJoinLinesItem());
		edit.add(GetConvertUpper());
		edit.add(GetConvertLower());
		edit.add(GetConvertTagsUpper());
		edit.add(GetConvertTagsLower());
		edit.addSeparator();
		edit.add(Item(GetOpenPreferencesAction(), KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
		bar.add(edit);

		// Search
		JMenu search = new JMenu(GetResource("menu.search"));
		search.add(Item(GetSearchAction(), KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
		// F3 repeats the last search, and Shift+F3 runs the find-previous action.
		search.add(Item(GetContinueSearchAction(), KeyEvent.VK_F3, 0));
		search.add(Item(GetSearchBackAction(), KeyEvent.VK_F3, KeyEvent.SHIFT_DOWN_MASK));
		search.add(Item(GetFindAllAction(), KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		search.add(Item(GetSearchAndReplaceAction(), KeyEvent.VK_H, KeyEvent.CTRL_DOWN_MASK));
		search.addSeparator();
		// Ctrl+F, Ctrl+Shift+F and Ctrl+Alt+F are find, find all and find in path. setText
		// replaces the action's name on this menu item only.
		JMenuItem findInPath = Item(GetFindInPathAction(), KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK);
		findInPath.setText(GetResource("menu.find.in.path"));
		search.add(findInPath);
		JMenuItem findInProject = new JMenuItem(new FindInPathAction(true));
		findInProject.setText(GetResource("menu.find.in.project"));
		search.add(findInProject);
		bar.add(search);

		// HTML
		JMenu html = new JMenu(GetResource("menu.html"));
		AddAll(html, GetHTMLInserts());
		html.addSeparator();
		AddAll(html, GetHTMLFormatItems());
		bar.add(html);

		// Tools: the external tools of tools.list, rebuilt each time the menu opens
		final JMenu tools = new JMenu(GetResource("menu.tools"));
		Refill(tools, new Runnable()
		{
			public void run()
			{
				FillToolsMenu(tools);
			}
		});
		bar.add(tools);

		// View
		JMenu view = new JMenu(GetResource("menu.view"));
		view.add(Item("menu.choose.views", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// The dialog works on the shared desktop returned by GetDock.
				DockingSelectorDialog dialog = new DockingSelectorDialog(TextEditor.this);
				dialog.setDockingDesktop(GetDock());
				dialog.setSize(350, 450);
				dialog.setLocationRelativeTo(TextEditor.this);
				dialog.setVisible(true);
			}
		}));
		JMenuItem maximize = Item("menu.maximize", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// doClick toggles the button and fires its listener, so the menu item and the
				// button keep one state.
				mMaximizeEditors.doClick();
			}
		});
		maximize.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK));
		view.add(maximize);
		view.addSeparator();
		view.add(new JMenuItem(GetBackAction()));
		view.add(new JMenuItem(GetForwardAction()));
		bar.add(view);

		// Help
		JMenu help = new JMenu(GetResource("menu.help"));
		help.add(Item("menu.help.contents", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// The window's icon is passed on to the help dialog.
				new HelpDialog(getIconImage());
			}
		}));
		help.add(Item("menu.about", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				Splash.ShowSplash(true);
			}
		}));
		bar.add(help);

		return bar;
	}

	private void FillToolsMenu(JMenu aMenu)
	{
		// Each tool gets three items with its name: run in this menu, and edit and delete in the
		// two submenus.
		Vector<ExternalTool> tools = ExternalTool.GetToolsList();
		JMenu editMenu = new JMenu(GetResource("menu.tools.edit"));
		JMenu deleteMenu = new JMenu(GetResource("menu.tools.delete"));

		for (int i = 0; i < tools.size(); i++)
		{
			final ExternalTool tool = tools.get(i);

			JMenuItem run = new JMenuItem(tool.getName());
			run.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent aEvent)
				{
					ExternalTool.RunTool(tool);
				}
			});
			aMenu.add(run);

			JMenuItem edit = new JMenuItem(tool.getName());
			edit.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent aEvent)
				{
					ExternalTool.EditTool(tool);
				}
			});
			editMenu.add(edit);

			JMenuItem delete = new JMenuItem(tool.getName());
			delete.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent aEvent)
				{
					ExternalTool.DeleteTool(tool);
				}
			});
			deleteMenu.add(delete);
		}

		// The separator after the tool list appears only when there are tools.
		if (tools.size() > 0)
			aMenu.addSeparator();

		aMenu.add(Item("menu.tools.new", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// null asks for a new tool.
				ExternalTool.EditTool(null);
			}
		}));
		aMenu.add(editMenu);
		aMenu.add(deleteMenu);
		aMenu.addSeparator();
		aMenu.add(Item("menu.ftp", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				new FTPDialog(TextEditor.this).setVisible(true);
			}
		}));
		aMenu.add(Item("menu.ftp.upload", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// GetProject() is null when no project is open, and the dialog receives that value
				// as it is.
				new ProjectFileChooserDialog(TextEditor.this, GetProject()).ShowDialog();
			}
		}));
		aMenu.add(Item("menu.validate.project", new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				mProjectValidation.Validate();
			}
		}));
	}

	private AbstractAction GetBackAction()
	{
		return new AbstractAction(GetResource("menu.back"), GetImageIcon("com/eltatra/imgs/1leftarrow.png"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				// Steps back through the positions logged by UILogger.LogPosition.
				UILogger.GetInstance().GoBack();
			}
		};
	}

	private AbstractAction GetForwardAction()
	{
		return new AbstractAction(GetResource("menu.forward"), GetImageIcon("com/eltatra/imgs/1rightarrow.png"))
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				UILogger.GetInstance().GoForward();
			}
		};
	}

	private JToolBar BuildToolBar()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		// null entries become separators: the file actions, then find, then Back and Forward.
		Action[] actions = { GetNewFileAction(), GetOpenFileAction(), GetSaveAction(), GetSaveAllAction(), null,
				GetSearchAction(), null, GetBackAction(), GetForwardAction() };

		for (int i = 0; i < actions.length; i++)
		{
			if (actions[i] == null)
			{
				toolBar.addSeparator();
				continue;
			}

			JButton button = toolBar.add(actions[i]);
			// The name as tooltip still identifies the button when SetToolBarText hides its
			// caption.
			button.setToolTipText((String) actions[i].getValue(Action.NAME));
			button.setVerticalTextPosition(JButton.BOTTOM);
			button.setHorizontalTextPosition(JButton.CENTER);
			button.setFocusable(false);
		}

		// Set here because SetToolBarText reads the field; the constructor then assigns the same
		// bar again.
		mToolBar = toolBar;
		SetToolBarText();

		return toolBar;
	}

	/**
	 * The toolbar shows the names under the icons when the preference "textundericons" is set.
	 */
	private void SetToolBarText()
	{
		boolean text = GetPreference("textundericons", false);

		for (int i = 0; i < mToolBar.getComponentCount(); i++)
		{
			if (mToolBar.getComponent(i) instanceof JButton)
			{
				JButton button = (JButton) mToolBar.getComponent(i);
				// setHideActionText hides the action's name and keeps its icon; ApplyPreferences
				// calls this method again.
				button.setHideActionText(!text);
			}
		}
	}

	// ------------------------------------------------------------------ window life cycle

	/**
	 * When the window comes to the front, offers to reload the files changed on disk.
	 */
	private void CheckFilesChangedOnDisk()
	{
		if (mCheckingReload)
			return;

		// One dialog covers the whole check: it opens at the first editor that needs a reload, and
		// the loop ends there.
		for (Editor editor : mEditors.getEditors())
		{
			if (editor.NeedsReload())
			{
				// finally clears the flag even if the dialog throws, so later activations are
				// checked again.
				mCheckingReload = true;
				try
				{
					new ReloadFilesDialog(this).ShowDialog();
				}
				finally
				{
					mCheckingReload = false;
				}
				return;
			}
		}
	}

	/**
	 * Saves the modified files (or asks about each, unless the preference saves them on exit).
	 * False when the user cancels.
	 */
	private boolean SaveModifiedFiles()
	{
		boolean autosave = GetPreference(PreferencesDialog.kAutoSaveOnExit, false);

		// Iterates over a copy, so a change to the editor list while files are saved does not
		// disturb the loop.
		for (Editor editor : new Vector<Editor>(mEditors.getEditors()))
		{
			if (!editor.IsDirty())
				continue;

			if (!autosave)
			{
				// Selects the tab first so the user sees the file being asked about.
				mEditors.setSelectedTab(mEditors.getEditors().indexOf(editor));

				// An untitled editor is shown as New* in the prompt.
				int answer = JOptionPane.showConfirmDialog(this, GetResource("close.modified") + "\n"
						+ (editor.GetFile() != null ? editor.GetFile().getAbsolutePath() : "New*"));

				// Cancel, or closing the prompt, stops the exit; files already saved stay saved.
				if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
					return false;

				// No skips this file and goes on to the next.
				if (answer == JOptionPane.NO_OPTION)
					continue;
			}

			// A cancelled file dialog (untitled editor) or a failed write keeps the program open.
			if (!editor.SaveFile())
				return false;
		}

		return true;
	}

	private void ExitApplication()
	{
		if (!SaveModifiedFiles())
			return;

		// Open-file lists, tree state, documentation settings and filters are saved only after
		// every file was saved or skipped. The logger is closed last so the steps before it can
		// still log.
		SaveProjectOpenFiles(GetProject());
		mFileExplorer.SaveExpandedPaths();
		mProjectExplorer.SaveExpandedPaths();
		mDocumentationView.SavePrefs();
		ErrorListFilterManager.SaveFilters();
		Logger.CloseLogger();

		// Some threads (the instance watcher, the memory indicator) never end on their own.
		System.exit(0);
	}
}

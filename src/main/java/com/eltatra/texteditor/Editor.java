/*
 * Hosts one editing buffer: a syntax-coloured text area with a gutter, an error stripe, a problem
 * list, an outline and a link-preview bar. The constructor picks the token marker, checker,
 * outline and completion from the file's extension code, or from the create type for unsaved
 * buffers, and sets the is* flags that most later steps test. Loading turns every line break into
 * '\n', and saving writes either the platform separator or the detected one back. Checks and
 * dependency scans run on low-priority threads after delays, and SetErrors passes their problems
 * to the area, gutter, stripe, list and tab icon. The first save of an unnamed buffer reopens it
 * as a new editor.
 */
package com.eltatra.texteditor;

import com.eltatra.completion.CSSCompletion;
import com.eltatra.completion.JSCompletion;
import com.eltatra.completion.XmlAttribute;
import com.eltatra.completion.XmlCompletion;
import com.eltatra.dialogs.QuickInsertStyle;
import com.eltatra.dialogs.QuickOutline;
import com.eltatra.jedit.BatchFileTokenMarker;
import com.eltatra.jedit.CCTokenMarker;
import com.eltatra.jedit.CSSTokenMarker;
import com.eltatra.jedit.CSharpTokenMarker;
import com.eltatra.jedit.FreeMarkerTokenMarker;
import com.eltatra.jedit.Gutter;
import com.eltatra.jedit.IDLTokenMarker;
import com.eltatra.jedit.JavaScriptTokenMarker;
import com.eltatra.jedit.JavaTokenMarker;
import com.eltatra.jedit.KeyBinding;
import com.eltatra.jedit.PHPTokenMarker;
import com.eltatra.jedit.PerlTokenMarker;
import com.eltatra.jedit.PropsTokenMarker;
import com.eltatra.jedit.PythonTokenMarker;
import com.eltatra.jedit.ShellScriptTokenMarker;
import com.eltatra.jedit.SyntaxDocument;
import com.eltatra.jedit.TSQLTokenMarker;
import com.eltatra.jedit.TeXTokenMarker;
import com.eltatra.jedit.TextAreaDefaults;
import com.eltatra.jedit.XMLTokenMarker;
import com.eltatra.parsers.DependenciesParser;
import com.eltatra.parsers.Dependency;
import com.eltatra.parsers.JavaSourceInfo;
import com.eltatra.parsers.Scope;
import com.eltatra.parsers.ScopeCellRenderer;
import com.eltatra.parsers.ScopeTreeModel;
import com.eltatra.parsers.TagParser;
import com.eltatra.texteditor.editor.HighlighterThread;
import com.eltatra.texteditor.errorlist.ErrorListFilterManager;
import com.eltatra.texteditor.errorlist.IErrorList;
import com.eltatra.texteditor.html.HTMLEmptyModel;
import com.eltatra.texteditor.html.HTMLTreeModel;
import com.eltatra.texteditor.html.TreeElement;
import com.eltatra.texteditor.java.ELEMENT;
import com.eltatra.texteditor.java.JavaCellRenderer;
import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.texteditor.java.StandardOutline;
import com.eltatra.texteditor.renderers.ErrorlistRenderer;
import com.eltatra.texteditor.sorting.ErrorComparator;
import com.eltatra.texteditor.templates.InsertTemplate;
import com.eltatra.ui.CombinedIcon;
import com.eltatra.ui.ExtendedTree;
import com.eltatra.utils.BookmarkDrawer;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FakeInputStream;
import com.eltatra.utils.FakePrintWriter;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.Logger;
import com.eltatra.utils.ScopeDrawer;
import com.eltatra.utils.UIUtils;
import com.eltatra.validator.CSSChecker;
import com.eltatra.validator.FreemarkerChecker;
import com.eltatra.validator.JSChecker;
import com.eltatra.validator.TidyChecker;
import com.eltatra.validator.XmlChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * There is one instance per open buffer. The static fields (parent, popup listener, renderer, show
 * flags, key bindings) are shared by every instance, so changing one of them affects all open
 * editors.
 */
@SuppressWarnings("serial")
public class Editor extends JPanel
{

   /**
    * Shared by all editors. FilterErrors reads these flags, and the ErrorList toggles write them,
    * so hiding warnings in one editor hides them in every other list the next time that list is
    * redisplayed.
    */
   private static boolean showErrors = true;
   private static boolean showWarnings = true;
    
   /**
    * Only the first Editor ever constructed sets this. Later constructors ignore their aParent
    * argument. It is used for the tab icon, for closing and reopening tabs, and for reloading
    * every editor's display.
    */
   private static MultiTabbedEditor kParent;
   
   
   /**
    * A single listener serves every editor's gutter parts. It builds a fresh popup on each use and
    * keeps no per-editor state.
    */
   private static final GutterPopupListener kGutterPopup = new GutterPopupListener();
   
   private static final ErrorlistRenderer kErrorListRender = new ErrorlistRenderer();
   

   /**
    * The text component that nearly everything else wraps. The gutter, stripe, displayers and
    * completions all take it in their constructors, so it must exist before any of them is built.
    */
   private LineCountedEditorPane mEditArea;

   /**
    * Created only by SetHTMLMarkers, and only when a file exists. While it is null,
    * ParseDependeciesOnThread and FillDependencies return at once and the dependency list stays
    * empty.
    */
   private DependenciesParser mDependeciesParser;
   
   
   
   /**
    * Null for an unsaved buffer. SaveFile fills it from a dialog and then reopens the tab. Many
    * setup methods dereference it and are reached only through branches that already checked it.
    */
   private File mEditedFile;
  
   private Gutter mJGutter;

   private JPanel mGutterPanel;
   private JPanel mDisplayPanel;
   private Status mStatusLabel;
   
   
   
   
   JPanel mainpanel;
   
   /**
    * These flags are set by the constructor's extension branches, and only when a file exists, so
    * unsaved buffers keep them all false. isHTML is also true for PHP, FreeMarker and the XML
    * family. isPHP is set only by SetPHPMarkers. They must be final before SetCompletion and the
    * layout code run.
    */
   private boolean isCTagsStandard = false;
   private boolean isPHP = false;
   private boolean isJava = false;
   private boolean isJavaScript = false;
   private boolean isCSS = false;
   private boolean isHTML = false;
   private boolean isXML = false;
   private boolean isFreeMarker = false;
   
   
   private ScopeDisplayer mScopeDisplayer;
   
   private BookmarkDrawer mBookmarkDrawer;
   private ErrorDisplayer mErrorDisplayer;
   
   /**
    * Drawn above the error stripe. The same instance is passed to the stripe's constructor.
    */
   private ProblemState mProblemState = new ProblemState();
   
   private Vector mOutlineModel;
   /**
    * The fallback outline. Marker setups that need it create it first, and SynchronizeLineNumbers
    * creates it otherwise, so it is non-null once the constructor ends. GetOutline returns its
    * panel for types that have no tree, and SaveFile calls Reparse on it.
    */
   private StandardOutline mJavaTree;

   /**
    * Null for types without checking. ParseErrors returns early when it is null, so those buffers
    * never get problems.
    */
   private IErrorParser mChecker;
   
   private JList mErrorList;
   
   
   /**
    * Replaced as a whole by SetErrors, which keeps the reference it is given. The ErrorList sorts
    * it in place, and the tooltip, filter and status code read it.
    */
   private Vector<Problem> mErrors;

   
   private JPanel mErrorListPanel;

   
   
   
   public static final int kDefaultTabSize = 2;
   
   private IErrorList mErrorListImpl;
   private JLabel mErrorStatus;
   private JTree mOutlineTree;
   
   private JavaSourceInfo mJavaSourceInfo;
   private XmlCompletion mXmlCompletion;
   
   private JSCompletion mJSCompletion;
   
   private WordCompletion mWordCompletion;
   
   private ErrorStripe mErrorStripe;
   
   /**
    * Passed to the document after every load. It is also notified when a dependency scan finishes
    * or a preview link changes.
    */
   private IContentListener mContentListener;
   
   /**
    * The create type from the longer constructor, or -1. It is compared with the kUse* constants
    * in the constructor and in SetCompletion.
    */
   private int mType = -1;
   private JLabel mLinkedWith;
   
   /**
    * Set once by DetectLineSeparator. SaveFile uses it when EditorUtils.PRESERVE_LINE_ENDING is
    * on.
    */
   private String mDetectedLineSeparator;
   
   
   
   /**
    * Passes -1 as the create type, so no create-type highlighter or XML setup applies.
    */
   public Editor(int aType, File aEditedFile, Status aStatusLabel, MultiTabbedEditor aParent, IContentListener aContentListener)
   {
      this(aType, aEditedFile, aStatusLabel, aParent, -1, aContentListener);
   }
   
   /**
    * Only stored and returned here, for callers that want to restore a preview's scroll position.
    */
   private Rectangle mLastVisiblePreviewRectangle;
   
   
   /**
    * The order matters: fields and flags are set first, then the extension branch loads the text,
    * then layout and completion read the flags, and the buffer is marked clean last, so
    * construction leaves no dirty state.
    */
   public Editor(int aType, File aEditedFile, Status aStatusLabel, MultiTabbedEditor aParent, int aCreateType, IContentListener aContentListener)
   {
      super(new BorderLayout());
      
      if (kParent == null)
        kParent = aParent;
      
      // mDepList is assigned by its field initializer, which runs before this body, so it is
      // already non-null here.
      SetupDependenciesList();
      
      mType = aCreateType;
      mContentListener = aContentListener;
      
      mStatusLabel = aStatusLabel;
      mEditedFile = aEditedFile;
      
      mGutterPanel = new JPanel(new BorderLayout());
      mGutterPanel.setOpaque(true);
      mGutterPanel.setBackground(Color.white);
      
      
      
      mEditArea = new LineCountedEditorPane(this);
     
      new HighlighterThread(mEditArea).start();
         
      JPanel errorBarPanel = new JPanel(new BorderLayout());

      
      // The stripe and the label above it share mProblemState, so both show the same problem
      // summary.
      mErrorStripe = new ErrorStripe(mEditArea, mProblemState);
      
      errorBarPanel.add(mProblemState, BorderLayout.NORTH);
      errorBarPanel.add(mErrorStripe, BorderLayout.CENTER);
      
       
      mJGutter = new Gutter(mEditArea, TextAreaDefaults.newInstance());
      mEditArea.addVerticalScrollListener(mGutterPanel, errorBarPanel);
      
      mEditArea.setDropTarget(new EditorDropTarget(kParent));
      
      mEditArea.setFocusable(true);
      
      
      // Starts empty so the filter, the tooltip and the status scan work before the first check
      // finishes.
      mErrors = new Vector<Problem>();

     
      mErrorList = new JList();
      mErrorList.setCellRenderer(kErrorListRender);
      
      mDisplayPanel = new JPanel(new BorderLayout());
      
      mErrorList.addMouseListener(new GotoError());

      
      setAutoscrolls(false);

      // Created for every buffer, but it reacts to caret moves only when a branch below calls
      // SetScopeDisplayer. Otherwise its bar stays blank.
      mScopeDisplayer = new ScopeDisplayer();
      
      mBookmarkDrawer = new BookmarkDrawer(this);
      
          
      mErrorDisplayer = new ErrorDisplayer(mEditArea);
    
      mBookmarkDrawer.addMouseListener(kGutterPopup);
      mScopeDisplayer.addMouseListener(kGutterPopup);
      // The line-number gutter gets both the preferences popup and SelectLine, so a left click
      // selects the whole line under the pointer.
      mJGutter.addMouseListener(kGutterPopup);
      mJGutter.addMouseListener(new SelectLine());
         
      mErrorListPanel = new JPanel(new BorderLayout());
      JScrollPane ssp = new JScrollPane(mErrorList);
      
      ssp.setBorder(BorderFactory.createEmptyBorder());
      
      mErrorListPanel.add(ssp, BorderLayout.CENTER);
      
      mErrorListImpl = new ErrorList();
      
      mErrorStatus = new JLabel(TextEditor.GetResource("status"));
      
      mErrorStatus.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      
      // Extension codes are tested in this order and the first match wins. Each branch sets its
      // flags and then its marker method, and every marker method loads the file. The codes are
      // passed to EditorUtils.HasExtension as they stand.
      if (mEditedFile != null)
      {
         if (EditorUtils.HasExtension(aEditedFile, 0))
         {
            SetScopeDisplayer();
            
            isJava = true;
            SetJavaMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 12))
         {
            SetScopeDisplayer();
            
            isJavaScript = true;
            
            SetJavaScriptMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 1))
         {
            SetScopeDisplayer();
            
            isHTML = true;
            SetHTMLMarkers();
         } 
         else if (EditorUtils.HasExtension(aEditedFile, 21))
         {
            SetScopeDisplayer();
            
            isHTML = true;
            isFreeMarker = true;
            SetHTMLMarkers();
         } 
         else if (EditorUtils.HasExtension(aEditedFile, 3))
         {  
            // This EditorUtils switch decides whether this extension gets the HTML setup (Tidy or
            // FreeMarker checking, dependencies, HTML tree) or the PHP setup (isPHP and a PHP
            // outline). Both set isHTML.
            if (EditorUtils.SHOW_HTML_OUTLINE_FOR_PHP)
            {
               SetScopeDisplayer();
               
               isHTML = true;
               SetHTMLMarkers();
               
              
            }
            else
            {
               SetScopeDisplayer();
               
               isHTML = true;
               SetPHPMarkers();
            }
         }
         else if (EditorUtils.HasExtension(aEditedFile, 5))
         {
            SetScopeDisplayer();
            
            SetCPPMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 2) ||
                  EditorUtils.HasExtension(aEditedFile, 10) ||
                  EditorUtils.HasExtension(aEditedFile, 11) ||
                  EditorUtils.HasExtension(aEditedFile, 13))
         {
            SetScopeDisplayer();
            
            isHTML = true;
            isXML = true;
            
            SetXMLMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 6))
         {
            //Pascal
            SetPascalMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 4))
         {
            isCSS = true;
            
            SetScopeDisplayer();
            
            SetCSSMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 9))
         {
            SetPythonMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 8))
         {
            SetScopeDisplayer();
            SetCSharpMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 7))
         {
            SetPropertiesMarkers();
         }
         else if (EditorUtils.HasExtension(aEditedFile, 14))
         {
            // Codes 14 to 19 only set a marker and load. A failed load is swallowed without a log
            // entry and leaves the area empty.
            mEditArea.setTokenMarker(new BatchFileTokenMarker());
            
            try
            {
               LoadFileToTextArea();
            }
            catch (Exception e)
            {
               
            }
         }
         else if (EditorUtils.HasExtension(aEditedFile, 15))
         {
            mEditArea.setTokenMarker(new IDLTokenMarker());
            
            try
            {
               LoadFileToTextArea();
            }
            catch (Exception e)
            {
               
            }
            
         }
         else if (EditorUtils.HasExtension(aEditedFile, 17))
         {
            mEditArea.setTokenMarker(new TSQLTokenMarker());
            
            try
            {
               LoadFileToTextArea();
            }
            catch (Exception e)
            {
               
            }
         }
         else if (EditorUtils.HasExtension(aEditedFile, 16))
         {
            mEditArea.setTokenMarker(new PerlTokenMarker());
            
            try
            {
               LoadFileToTextArea();
            }
            catch (Exception e)
            {
               
            }
         }
         else if (EditorUtils.HasExtension(aEditedFile, 18))
         {
            mEditArea.setTokenMarker(new ShellScriptTokenMarker());
            
            try
            {
               LoadFileToTextArea();
            }
            catch (Exception e)
            {
               
            }
         }
         else if (EditorUtils.HasExtension(aEditedFile, 19))
         {
            mEditArea.setTokenMarker(new TeXTokenMarker());
            
            try
            {
               LoadFileToTextArea();
            }
            catch (Exception e)
            {
               
            }
         }
         else
         {
            // Any other extension gets a plain, uncoloured buffer.
            SetPlainMarkers();
         }
      }
      else
      {
         // With no file, LoadFileToTextArea returns before its own StartUndo, so undo is started
         // here explicitly.
         SetPlainMarkers();
         
         mEditArea.StartUndo();
      }
      
      
      boolean showPHPExtras = !isFreeMarker && (IsPHP() || (IsHTML() && !isXML));
     
      
      mBookmarkDrawer.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.black));
      
      JPanel gutterPanel = new JPanel(new BorderLayout());
      
      
      
      gutterPanel.add(mBookmarkDrawer, BorderLayout.EAST);
      gutterPanel.add(mErrorDisplayer, BorderLayout.WEST);
      
      gutterPanel.setBackground(Color.WHITE);
      
      mGutterPanel.add(gutterPanel, BorderLayout.WEST);
      mGutterPanel.add(mJGutter, BorderLayout.CENTER);
      
      mGutterPanel.add(mScopeDisplayer, BorderLayout.EAST);

      mDisplayPanel.add(mGutterPanel, BorderLayout.WEST);
      mDisplayPanel.add(mEditArea, BorderLayout.CENTER);
      
      // The stripe column is added only for types that have a checker.
      if (isXML || isHTML || isCSS || isJavaScript)
        mDisplayPanel.add(errorBarPanel, BorderLayout.EAST);
      
      
      add(mDisplayPanel, BorderLayout.CENTER);

      
    
      // The link-preview bar sits under the text for every buffer type.
      add(BuildExtraControlPanel(), BorderLayout.SOUTH);
      
      // The create type is applied after the extension setup, so it overrides any token marker set
      // above. With the shorter constructor, mType is -1 and none of these run. The tag completion
      // of these buffers is added once, by SetCompletion below.
      if (mType == kUseHTMLSyntax)
      {
         SetHTMLSyntaxHighlighter();
      }
      
      if (mType == kUsePHPSyntax)
      {
         SetPHPSyntaxHighlighter();
      }
      
      if (mType == kUseJavaSyntax)
      {
         SetJavaSyntaxHighlighter();
      }
      
      // This guarantees mJavaTree exists whatever branch ran, including unsaved buffers, which get
      // the path "New*".
      SynchronizeLineNumbers();
      
      // Must follow the branches because it reads isFreeMarker and isCSS. For an unsaved buffer
      // with kUseXMLSyntax it is the place where SetXMLMarkers runs.
      SetCompletion();
      
      mWordCompletion = new WordCompletion(mEditArea);
      
      
      mEditArea.addKeyListener(mWordCompletion);
      // The field initializer of ErrorParser hashes the text now, after loading, so releasing keys
      // without editing does not start a check.
      mEditArea.addKeyListener(new ErrorParser());
      mEditArea.addMouseMotionListener(new MouseErrorTooltipListener());
      
      // Applies the saved visibility preferences for line numbers, bookmarks and scope.
      ReloadDisplay();
      
      mEditArea.SetClean();
      
      // Reads the file separately from LoadFileToTextArea, because that load has already turned
      // every break into '\n'.
      DetectLineSeparator();
   }
   
   /**
    * Builds the bar once. The label shows the current association: a file association overwrites a
    * URL association, because the file is checked last.
    */
   private JPanel BuildExtraControlPanel()
   {
       mLinkedWith = new JLabel();
       
       final JPanel linkPreviewPanel = new JPanel(new BorderLayout());
       
       final JButton lbl = new JButton("Link preview");
       
       lbl.setToolTipText("<html><b>Link preview</b><br>If this file has no Web Preview available, but you want to preview a file <br>when this one changes, you can link this file's preview<br>to the file it affects.</html>");
       
       linkPreviewPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
       
       JPanel wrapperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
       
       wrapperPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
       
       linkPreviewPanel.add(wrapperPanel, BorderLayout.WEST);
       
       // The menu is rebuilt on every click and shown just under the button.
       lbl.addActionListener(new AbstractAction()
       {
          public void actionPerformed(ActionEvent aActionEvent)
          {
             JPopupMenu pm = new JPopupMenu();
             
             JMenuItem mi = new JMenuItem("Link to another file");
             
             mi.addActionListener(new ActionListener()
             {
                public void actionPerformed(ActionEvent aActionEvent)
                {
                   LinkPreviewToFile();
                   
                }
             });
             
             pm.add(mi);
             
             mi = new JMenuItem("Link to an URL");
             
             mi.addActionListener(new ActionListener()
             {
                public void actionPerformed(ActionEvent aActionEvent)
                {
                   LinkPreviewToURL();
                   
                }
             });
             
             pm.add(mi);
             
             pm.show(lbl, 0, lbl.getHeight());
          }
       });
       
       wrapperPanel.add(lbl);
       
       wrapperPanel.add(Box.createHorizontalStrut(5));
       
       JButton clearButton = new JButton("Clear link preview");
       
       clearButton.setToolTipText("<html><b>Clear link preview</b><br>If you have a link preview associated with this file<br>click here to remove that association</html>");
       
       clearButton.addActionListener(new AbstractAction()
       {
          public void actionPerformed(ActionEvent aActionEvent)
          {
             ClearLinkPreview();  
          }
       });
       
       wrapperPanel.add(clearButton);
       
       mLinkedWith.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
       
       linkPreviewPanel.add(mLinkedWith, BorderLayout.CENTER);
       
       // A null mEditedFile is passed through to LinkPreviewManager as it is.
       URL url = LinkPreviewManager.GetAssociatedPreviewURL(mEditedFile);
       
       if (url != null)
         mLinkedWith.setText("Linked to: " + url.toString());
       
       File file = LinkPreviewManager.GetAssociatedPreviewFile(mEditedFile);
       
       if (file != null)
         mLinkedWith.setText("Linked to: " + file.getAbsolutePath());
       
       return linkPreviewPanel;
   }
 
   
   /**
    * Clears the label first, so after ClearLinkPreview it ends up empty. The file-over-URL order
    * matches BuildExtraControlPanel. The content listener is then told that the buffer's state
    * changed.
    */
   private void UpdatePreviewLabel()
   {
       mLinkedWith.setText("");
       
       URL url = LinkPreviewManager.GetAssociatedPreviewURL(mEditedFile);
       
       if (url != null)
         mLinkedWith.setText("Linked to: " + url.toString());
       
       File file = LinkPreviewManager.GetAssociatedPreviewFile(mEditedFile);
       
       if (file != null)
         mLinkedWith.setText("Linked to: " + file.getAbsolutePath());
       
       mContentListener.ContentChanged();
   }
   
   /**
    * The chooser starts in the folder of the current link, or else in the saved "Last.LinkPath",
    * or else in the user's home folder. Cancelling leaves everything unchanged. The chosen file's
    * folder becomes the next default.
    */
   private void LinkPreviewToFile()
   {
       File current = LinkPreviewManager.GetAssociatedPreviewFile(mEditedFile);
       
       JFileChooser fs = null;
       
       if (current != null)
         fs = new JFileChooser(current.getParentFile());
       else
         fs = new JFileChooser(TextEditor.GetPreference("Last.LinkPath", System.getProperty("user.home")));
       
       
       
       if (fs.showOpenDialog(TextEditor.GetInstance()) != JFileChooser.APPROVE_OPTION)
         return;
       
       File selected = fs.getSelectedFile();
         
       LinkPreviewManager.AddFileAssociation(mEditedFile, selected);
       
       TextEditor.SetPreference("Last.LinkPath", selected.getParent());
       
       UpdatePreviewLabel();
   }
   
   /**
    * A null result (cancel) returns without change. Text that java.net.URL rejects, such as an
    * empty string or a name without a protocol, shows a message and reopens the dialog through
    * recursion until a valid URL is entered or the dialog is cancelled.
    */
   private void LinkPreviewToURL()
   {
       URL current = LinkPreviewManager.GetAssociatedPreviewURL(mEditedFile);
       
       String result = null;
       
       if (current != null)
         result = JOptionPane.showInputDialog(TextEditor.GetInstance(), "Link preview to this URL:", current.toString());
       else
         result = JOptionPane.showInputDialog(TextEditor.GetInstance(), "Link preview to this URL:");
       
       if (result == null)
         return;
       
       //Verify that is a valid url
       try
       {
          URL url = new URL(result);
          
          LinkPreviewManager.AddURLAssociation(mEditedFile, url);
          
          UpdatePreviewLabel();
       }
       catch (Exception e)
       {
          JOptionPane.showMessageDialog(TextEditor.GetInstance(), "The URL you entered is not valid.");
          
          LinkPreviewToURL();
       }
   }
   
   
   
   /**
    * Removes whichever association exists for this file and refreshes the label.
    */
   private void ClearLinkPreview()
   {
       LinkPreviewManager.RemoveAssociation(mEditedFile);
       
       UpdatePreviewLabel();
   }
   
   /**
    * Reads characters until the first run of '\r' and '\n' ends. Two equal characters mean that
    * character alone, "\n\n" gives "\n". Two different ones give "\r\n". A single character is
    * used as it is, so "a\rb" gives "\r". No break, or a read error, gives
    * EditorUtils.kLineSeparator.
    */
   private void DetectLineSeparator()
   {
       if (mEditedFile == null)
       {
           mDetectedLineSeparator = EditorUtils.kLineSeparator;
       
           return;
       }
       
       InputStreamReader stream = null;
       
       try
       {
          int lastB = 1;
          
          int c;
          
          StringBuffer l = new StringBuffer();
          
          stream = new InputStreamReader(new FileInputStream(mEditedFile));
          
          // Only the first run of break characters is collected. The first ordinary character
          // after it stops the loop, and end of file ends it too.
          while ((c = stream.read()) != -1)
          {
              boolean isLineBreak = (((char)c) == '\r' || ((char)c) == '\n');
              
              if (isLineBreak)
                l.append((char)c);
              
              if (!isLineBreak && l.length() > 0)
              {
                  break;
              }
          }
          
          if (l.length() == 0)
            mDetectedLineSeparator = EditorUtils.kLineSeparator;
          else if (l.length() >= 2 && l.charAt(0) == l.charAt(1))
            mDetectedLineSeparator = "" + l.charAt(0);
          else if (l.length() >= 2 && l.charAt(0) != l.charAt(1))
            mDetectedLineSeparator = "\r\n";
          else
            mDetectedLineSeparator = "" + l.charAt(0);
          
          
       }
       catch (Exception e)
       {
           mDetectedLineSeparator = EditorUtils.kLineSeparator;
       }
       finally
       {
           try
           {
             if (stream != null)
               stream.close();
           }
           catch (Throwable ee)
           {
           
           }
       }
   }
   
   /**
    * The list mixes String group headers, drawn disabled, with File entries, drawn by name with
    * the full path as tooltip. A double-click or Enter opens the selection, and headers are
    * ignored.
    */
   public void SetupDependenciesList()
   {
      mDepList.setCellRenderer(new DefaultListCellRenderer()
      {
          
          @Override
          public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus)
          {
              Component c = super.getListCellRendererComponent(aList, aValue, aIndex, aIsSelected, aCellHasFocus);
              
              if (aValue instanceof String)
              {
                setEnabled(false);
              }
              else
              {
                setEnabled(true);
                setText(((File)aValue).getName());
                setToolTipText(((File)aValue).getAbsolutePath());
              }
              
              return c;
          }
      });
      
      
      mDepList.addMouseListener(new MouseAdapter()
      {
          public void mouseClicked(MouseEvent e)
          {
              if (e.getClickCount() == 2)
              {
                 OpenSelectedDependency();
              }
          }
      });
      
      mDepList.addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent aE)
         {
            if (aE.getKeyCode() == KeyEvent.VK_ENTER)
              OpenSelectedDependency();
         }
      });
      
      mDepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      mDepList.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
   }
   
   /**
    * Only File entries open. A header String is selected but does nothing.
    */
   private void OpenSelectedDependency()
   {
      Object o = mDepList.getSelectedValue();
      
      if (o instanceof File)
        TextEditor.GetInstance().GetEditors().openFile((File)o, -1, true);
      
   }
   
   public boolean isFreeMarker()
   {
      return isFreeMarker;
   }
   
   public int GetScrollHeight()
   {
      return -1;
   }

   
   /**
    * Returns the temporary page's path, or null after logging. An unsaved buffer also ends up here
    * because the first line throws. The text is always written in TextEditor.kEncoding, whatever
    * GetFileEncoding would choose.
    */
   public String SaveTempFileForPreview()
   {
       try
       {
          String parentPath = mEditedFile.getParentFile().getAbsolutePath();
          
          if (!parentPath.endsWith(File.separator))
           parentPath += File.separator;
          
          // The temporary page sits next to the edited file so relative links resolve against the
          // same folder. Its name is the file name with dots replaced, e.g. "index.php" gives
          // "index_phptemp.html". This page, and blank.html when made here, are deleted when the JVM exits.
          File tmp = new File(parentPath + mEditedFile.getName().replace('.', '_') + "temp.html");
          
          tmp.deleteOnExit();
          
          File blank = new File(parentPath + "blank.html");
          
          // createNewFile returns false when the file already exists, so an existing blank.html is
          // not marked for deletion.
          if (blank.createNewFile())
            blank.deleteOnExit();
        
          OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tmp), TextEditor.kEncoding);
         
          PrintWriter wr = new PrintWriter(out);
          
          
          wr.print(TrimPHP(mEditArea.getText()));
         
          wr.close();
          
          out.close();
          
          return tmp.getAbsolutePath();
       
       }
       catch (Exception e)
       {
          Logger.Log("SaveTempFile", getClass(), e);
       }
       
       return null;
   }
   
   
   public void SetLastVisibleRectangle(Rectangle aRect)
   {
       mLastVisiblePreviewRectangle = aRect;
   }
   
   public Rectangle GetLastVisibleRectangle()
   {
       return mLastVisiblePreviewRectangle;
   }
   
   /**
    * Repeatedly removes the first "<?" through the first "?>", inclusive, while that "?>" comes
    * after the "<?": "a<?x?>b<?y?>c" gives "abc". It stops as soon as the first "?>" lies before
    * the first "<?", so "?><?x?>" is returned unchanged, and an unclosed "<?" stays.
    */
   public String TrimPHP(String aStuff)
   {
      int nStart = -1;
      int nEnd = -1;
      
      StringBuffer buff = new StringBuffer(aStuff);
      
      
      for (;;)
      {
          nEnd = buff.indexOf("?>");
          
          nStart = buff.indexOf("<?");
          
          if (nStart != -1 && nEnd > nStart)
          {
             buff = buff.delete(nStart, nEnd + 2);
          
             continue;
          }
          
          break;
      }
      
      
      return buff.toString();
   }

   /**
    * Sets the block step to 40 and the unit step to 20 on the given pane's vertical bar.
    */
   public void SetScrolls(JScrollPane aPane)
   {
      JScrollBar bar = aPane.getVerticalScrollBar();
      
      bar.setBlockIncrement(40);
      bar.setUnitIncrement(20);
   }

   /**
    * Hides or shows the whole left column: line numbers, bookmarks, error marks and the scope bar
    * together.
    */
   public void ShowGutter(boolean aShow)
   {
      mGutterPanel.setVisible(aShow);

   }

   /**
    * Each line break and the whitespace around it become one space, so "a  \n  b\r\nc" becomes "a
    * b c". With no selection, the method shows a message and changes nothing.
    */
   public void JoinSelectedLines()
   {
      String selection = mEditArea.getSelectedText();
      if (selection == null)
      {
         JOptionPane.showMessageDialog(TextEditor.GetInstance(), TextEditor.GetResource("cannot.join"));
         return;
      }
      mEditArea.setSelectedText(selection.replaceAll("\\s*\\r?\\n\\s*", " "));
   }

   /**
    * Uses the default locale's case rules. With no selection, it shows a message and changes
    * nothing.
    */
   public void ConvertSelectionCase(boolean aToUpperCase)
   {
      String selection = mEditArea.getSelectedText();
      if (selection == null)
      {
         JOptionPane.showMessageDialog(TextEditor.GetInstance(), TextEditor.GetResource("cannot.change.case"));
         return;
      }
      String result = (aToUpperCase ? selection.toUpperCase() : selection.toLowerCase());
      mEditArea.setSelectedText(result);
   }

   /**
    * Characters after '<' change case until a space or '>', so only tag names and a closing slash
    * are affected, not attributes or text: "<Div class='A'>X</DIV>" lowered gives "<div
    * class='A'>X</div>". The length never changes, so the caret offset stays valid.
    */
   public void ConvertTagsCase(boolean aToUpperCase)
   {
      if (!IsHTML() && !IsXML())
      {
         JOptionPane.showMessageDialog(TextEditor.GetInstance(), "You can only change the tags to " + (aToUpperCase ? "upper" : "lower")
               + " case for HTML or XML files");
         return;
      }
      String text = mEditArea.getText();
      StringBuffer result = new StringBuffer();
      boolean inTag = false;
      for (int i = 0; i < text.length(); i++)
      {
         char ch = text.charAt(i);
         if (ch == ' ' || ch == '>')
            inTag = false;

         if (inTag)
         {
            if (aToUpperCase)
               result.append(Character.toUpperCase(ch));
            else
               result.append(Character.toLowerCase(ch));
         }
         else
         {
            result.append(ch);
         }

         if (ch == '<')
         {
            inTag = true;
         }
      }
      int pos = mEditArea.getCaretPosition();
      mEditArea.setText(result.toString());
      mEditArea.setCaretPosition(pos);
   }

   /**
    * The first NeedsReload call always returns false, whatever the timestamps say.
    */
   private boolean reloadCalledFirstTime = false;

   /**
    * Compares the file's timestamp on disk with mLastModified, which load, save and
    * IgnoreReloadFromDisk record. A value of 0 means nothing was loaded yet and never asks for a
    * reload.
    */
   public boolean NeedsReload()
   {
      if (!reloadCalledFirstTime)
      {
         reloadCalledFirstTime = true;
         return false;
      }
      if (mEditedFile != null && mLastModified != 0)
      {
         if (mEditedFile.lastModified() != mLastModified)
         {
            return true;
         }
         return false;
      }
      return false;
   }
   
   /**
    * Accepts the timestamp on disk without reloading, so NeedsReload stops reporting the change.
    * It needs a non-null file.
    */
   public void IgnoreReloadFromDisk()
   {
      mLastModified = mEditedFile.lastModified();
   }

   /**
    * Keeps the caret line and returns to it after reloading. If that line no longer exists,
    * GotoLine shows its dialog. A failed load is swallowed.
    */
   public void ReloadFromDisk()
   {
      int pos = mEditArea.getCaretLine();
      
      try
      {
         LoadFileToTextArea();
         
         GotoLine(pos);
      }
      catch (Exception e)
      {
         
      }
   }

   public void RefreshBookmarks()
   {
      if (mBookmarkDrawer != null)
         mBookmarkDrawer.repaint();
   }

   public boolean IsHTML()
   {
      return isHTML;
   }

   public boolean IsXML()
   {
      return isXML;
   }

   public boolean IsPHP()
   {
      return isPHP;
   }

   /**
    * Without this call, caret moves never reach the scope bar.
    */
   public void SetScopeDisplayer()
   {
      mEditArea.addCaretListener(mScopeDisplayer);
   }
   
   public JavaSourceInfo GetJavaSourceInfo()
   {
     return mJavaSourceInfo;
   }
  
   
   /**
    * Sets no token marker. Failures are logged rather than thrown.
    */
   public void SetPlainMarkers()
   {
      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);
      
      
      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);
      }
   }

   /**
    * Only the marker and the editable state. It leaves loading and checking to SetXMLMarkers.
    */
   private void SetXMLSyntax()
   {
      mEditArea.setTokenMarker(new XMLTokenMarker());
      
      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true); 
   }
   
   public void SetXMLMarkers()
   {
      SetXMLSyntax();
      
      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadTextToTextArea", getClass(), e);
      }
      
      //Parse errors and update status;
      boolean xsd = mEditedFile != null ? EditorUtils.HasExtension(mEditedFile, 10) : false;
      boolean wsdl = mEditedFile != null ? EditorUtils.HasExtension(mEditedFile, 13) : false;
      
      // The two flags are true when the file has extension code 10 or 13. An unsaved buffer passes
      // false for both and, having no file, is never checked by ParseErrors.
      mChecker = new XmlChecker(xsd, wsdl);
      
      ParseErrorsOnThread();
   }
   
   /**
    * XmlCompletion is built on a low-priority thread, so the caller is not held up. Until it
    * finishes, mXmlCompletion is null and GetAttributesForTag returns null. The key listener is
    * added only if the completion reports itself available.
    */
   private void AddXmlCompletion()
   {
      Thread t = new Thread()
      {
         public void run()
         {
            mXmlCompletion = new XmlCompletion(Editor.this);
            
            if (mXmlCompletion.IsAvailable())
              mEditArea.addKeyListener(mXmlCompletion);
         }
      };
      
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
   }
   
   public Vector<XmlAttribute> GetAttributesForTag(String aTagName)
   {
      return mXmlCompletion != null ? mXmlCompletion.GetTagAttrs(aTagName) : null;
   }
   
   /**
    * Saved buffers get XML completion for FreeMarker, for extension codes 1, 3, 2, 10, 11 and 13,
    * and for a file named exactly "build.xml". Unsaved buffers go by the create type. CSS buffers
    * always get CSS completion as well.
    */
   public void SetCompletion()
   {
      if (mEditedFile != null)
      {
          if (isFreeMarker || 
              EditorUtils.HasExtension(mEditedFile, 1) ||
              EditorUtils.HasExtension(mEditedFile, 3) ||
              mEditedFile.getName().equals("build.xml") || 
              EditorUtils.HasExtension(mEditedFile, 10) ||
              EditorUtils.HasExtension(mEditedFile, 11) ||
              EditorUtils.HasExtension(mEditedFile, 2) ||
              EditorUtils.HasExtension(mEditedFile, 13))
            AddXmlCompletion();
      }
      else
      {
         if (mType == kUseHTMLSyntax || mType == kUsePHPSyntax)
           AddXmlCompletion();
         else if (mType == kUseXMLSyntax)
           SetXMLMarkers();
      }
      
      if (isCSS)
      {
         mEditArea.addKeyListener(new CSSCompletion(mEditArea));
      }
   }

   /**
    * XML based files (xml, xsd, xsl) are read and written as UTF-8, the others in TextEditor.kEncoding.
    */
   private String GetFileEncoding()
   {
      if (EditorUtils.HasExtension(mEditedFile, 2) ||
          EditorUtils.HasExtension(mEditedFile, 10) ||
          EditorUtils.HasExtension(mEditedFile, 11))
        return "UTF-8";
      
      return TextEditor.kEncoding;
   }
   
   /**
    * Reads the whole file and turns every "\r\n" or "\r" into '\n', keeping a trailing line break:
    * "a\r\nb\r\n" loads as "a\nb\n". SaveFile turns the '\n' back into the chosen separator.
    */
   public void LoadFileToTextArea() throws Exception
   {
      if (mEditedFile == null)
         return;
      
      try
      {
        String encoding = GetFileEncoding();
        
        // The same document object is reused. It is emptied, filled while detached and then
        // reattached.
        SyntaxDocument doc = mEditArea.GetDocument();
        
        InputStreamReader stream = new InputStreamReader(new FileInputStream(mEditedFile), encoding);
           
        BufferedReader rea = new BufferedReader(stream);
        
        StringBuffer result = new StringBuffer();
        // Reads in 8192-character chunks until read reports no more data.
        char[] chunk = new char[8192];
        
        try
        {
     	  for (int n; (n = rea.read(chunk)) > 0; )
     	    result.append(chunk, 0, n);
        }
        finally
        {
          rea.close();
        }
        
        doc.remove(0, doc.getLength());
        
        // The blank placeholder document is shown while the real one is filled, so the area is not
        // attached to it during the insert.
        mEditArea.setDocument(mBlankDoc);
     	  
     	  doc.insertString(0, result.toString().replace("\r\n", "\n").replace('\r', '\n'), null);
     	  
     	  mEditArea.setDocument(doc);
     	  
     	  mEditArea.setCaretPosition(0);
     	  
     	  // After the insert, the document is marked clean, tokenized, its timestamp is recorded
     	  // for NeedsReload, and undo tracking starts, so the loaded text itself is not one undo
     	  // step.
     	  doc.SetContentListener(mContentListener);
     	  
     	  mEditArea.SetClean();
     	  
     	  doc.tokenizeLines();
     	  
     	  mLastModified = mEditedFile.lastModified();
     	  
     	  mEditArea.StartUndo();
     	  
     	  rea.close();
      }
      catch (Exception e)
      {
         throw e;
      }

   }

   /**
    * Scans the problems: the first error sets level 2 and stops the scan. Otherwise any warning
    * gives 1, and none gives 0. [warning, error] gives 2, [warning, warning] gives 1. The final
    * copy lets the Runnable capture the level, and UIUtils.invoke carries the icon update from
    * checker threads.
    */
   public void SetStatus()
   {
      final int cType;
      
      int type = 0;
      
      for (int i = 0;  i < mErrors.size(); i++)
      {
         Problem pbr = mErrors.get(i);
         
         
         // 0 is an error, 1 a warning
         if (pbr.GetType() == Problem.ERROR)
         {
           type = 2;
           break;
         }
         
         if (pbr.GetType() == Problem.WARNING)
         {
            type = 1;
         }
      }
      
      cType = type;
      
      UIUtils.invoke(new Runnable()
      {
        public void run()
        {
            kParent.setDirtyIcon(CombinedIcon.GetIcon(mEditedFile, mEditArea.IsDirty(), cType), Editor.this);
        }
      });
   }

   /**
    * Stored and returned only. Nothing in this class reads it.
    */
   public void SetStructureList(Vector aModel)
   {
      mOutlineModel = aModel;
   }
   
   public Vector GetStructureList()
   {
      return mOutlineModel;
   }

   public boolean isCTagsStandard()
   {
      return isCTagsStandard;
   }

   public boolean isJava()
   {
      return isJava;
   }

   /**
    * In the else branch isFreeMarker is false, so the PHP marker here always gets false.
    */
   private void SetHTMLSyntaxHighlighter()
   {
      if (isFreeMarker)
        mEditArea.setTokenMarker(new FreeMarkerTokenMarker());
      else
        mEditArea.setTokenMarker(new PHPTokenMarker(isFreeMarker));
   }
   
   
   /**
    * The order is marker, dependency parser (only with a file), a delayed dependency scan, load,
    * and then the checker. If the checker's constructor throws, the failure is logged and mChecker
    * keeps its old value, which during construction is null.
    */
   private void SetHTMLMarkers()
   {
      SetHTMLSyntaxHighlighter();
      
      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);
      
      
      if (mEditedFile != null)
        mDependeciesParser = new DependenciesParser(mEditedFile);
        
      ParseDependeciesOnThread();
      
      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);
      }

      //Parse errors and update status;
      
      IErrorParser idsq = null;
      
      if (isFreeMarker)
      {
         try
         {
            // An unsaved template gets the fixed name "Unsaved template".
            idsq = new FreemarkerChecker(mEditedFile != null ? mEditedFile.getName() : "Unsaved template");
         }
         catch (Exception e)
         {
            Logger.Log("FreemarkerChecker", getClass(), e);
         }
         
         if (idsq == null)
           return;
         
         mChecker = idsq;
      
         ParseErrorsOnThread();
      
         return;
      }
      
      
      try
      {
         idsq = new TidyChecker();
      }
      catch (Exception e)
      {
         Logger.Log("TidyChecker", getClass(), e);
      }


      if (idsq == null)
         return;
      
      mChecker = idsq;
      
      ParseErrorsOnThread();
   }
   
   private void ParseErrorsOnThread()
   {
      ParseErrorsOnThread(false);
   }

   /**
    * Each call starts its own thread, and nothing cancels it, so every call produces one check. It
    * waits 500 ms, then runs ParseErrors under mLock, so checks never overlap. Inside the lock
    * ParseErrors waits another second before publishing.
    */
   public void ParseErrorsOnThread(final boolean aForced)
   {
      Thread t = new Thread()
      {
         public void run()
         {
            try
            {
              Thread.sleep(500);
            }
            catch (InterruptedException ee)
            {
               
            }
            
            synchronized(mLock)
            {
               ParseErrors(aForced);
            }
         }
      };
      
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
   }

   /**
    * 0 until a load or save records the file's timestamp. NeedsReload treats 0 as "never loaded".
    */
   private long mLastModified = 0l;
   
   private boolean mFirstPopPlaceholderUnused;

   /**
    * The empty placeholder that LoadFileToTextArea attaches while it refills the real document.
    */
   private SyntaxDocument mBlankDoc = new SyntaxDocument();
   
   /**
    * The parent folder of the file, computed on the first check and passed to every later check.
    */
   private String mBaseURI = null;

   /**
    * Serializes ParseErrors runs, because each ParseErrorsOnThread call adds a thread.
    */
   private final Object mLock = new Object();
   
   private final Object mDependeciesLock = new Object();
   
   /**
    * TrimmErrors keeps at most this many problems of each type.
    */
   private static final int kMaxErrorsDisplayed = 50;
   
   /**
    * Waits 500 ms, parses under mDependeciesLock so scans never overlap, then fills the list and
    * notifies the content listener on the event thread.
    */
   public void ParseDependeciesOnThread()
   {
      if (mDependeciesParser == null)
        return;

      
      
      Thread t = new Thread()
      {
         public void run()
         {
            try
            {
              Thread.sleep(500);
            }
            catch (InterruptedException ee)
            {
               
            }
            
            
            synchronized (mDependeciesLock)
            {
              
               
               if (mDependeciesParser != null)
                 mDependeciesParser.Parse();
               
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     FillDependencies();  
                     
                     if (mContentListener != null)
                       mContentListener.ContentChanged(); 
                  }
               });
            }
         }
      };
      
      t.setPriority(Thread.MIN_PRIORITY);
      
      t.start();
   }
   
   
   /**
    * Adds a type String before each run of entries with the same type: types [css, css, js] give
    * ["css", f1, f2, "js", f3]. A type that comes back after another type gets a second header.
    */
   private void FillDependencies()
   {
      
      if (mDependeciesParser == null)
        return;
      
      ArrayList list = mDependeciesParser.GetDependencies();
     
      String c = null;
      
      Vector finalData = new Vector();
      
      for(int i = 0; i < list.size(); i++)
      {
         Dependency d = (Dependency)list.get(i);
         
         if (c == null || !c.equals(d.GetType()))
         {
            c = d.GetType();
            
            finalData.add(c);
         }
         
         finalData.add(d.GetFile());
         
      }
      
      mDepList.setListData(finalData);
   }

   /**
    * Skips when there is no checker, no file, or the file no longer exists on disk. The checker
    * itself reads the editor's text, not the disk. Non-forced runs also obey the per-type
    * settings, and a skip clears the problems with zero counts.
    */
   public void ParseErrors(boolean aForced)
   {
      if (mChecker == null || mEditedFile == null || !mEditedFile.exists())
         return;
      
      if (mBaseURI == null && mEditedFile != null)
        mBaseURI = mEditedFile.getParentFile().getAbsolutePath(); 
      
      if (!aForced)
      {
         // When checking is switched off, or the line limit is enabled and exceeded, the buffer is
         // cleared. For example, with a limit of 5000, a 6000-line XML buffer shows no problems
         // unless the check is forced.
         if (mChecker instanceof XmlChecker && (!EditorUtils.USE_XML_CHECKING || 
                                                (
                                                   EditorUtils.DISABLE_XML_CHECKING &&
                                                   mEditArea.getLineCount() > EditorUtils.DISABLE_XML_CHECKING_LINES
                                                )
                                               ) 
            )
         {
            SetErrors(kEmptyProblems, new int[] { 0, 0 });
            return;
         }
         if (mChecker instanceof TidyChecker &&
             (!EditorUtils.USE_HTML_CHECKING || (EditorUtils.DISABLE_HTML_CHECKING && mEditArea.getLineCount() > EditorUtils.DISABLE_HTML_CHECKING_LINES))
            )
         {
            SetErrors(kEmptyProblems, new int[] { 0, 0 });
            return;
         }
         if (mChecker instanceof CSSChecker && (!EditorUtils.USE_CSS_CHECKING ||
               (EditorUtils.DISABLE_CSS_CHECKING && mEditArea.getLineCount() > EditorUtils.DISABLE_CSS_CHECKING_LINES)
               )
            )
         {
            SetErrors(kEmptyProblems, new int[] { 0, 0 });
            return;
         }

         if (mChecker instanceof JSChecker && (!EditorUtils.USE_JS_CHECKING ||
               (EditorUtils.DISABLE_JS_CHECKING && mEditArea.getLineCount() > EditorUtils.DISABLE_JS_CHECKING_LINES)
               )
            )
         {
            SetErrors(kEmptyProblems, new int[] { 0, 0 });
            return;
         }
      }
      
      
      Vector problems = null;
      
      if (mChecker != null)
      {
         mChecker.ParseErrors(mEditArea.getText(), mBaseURI);
  
         problems = mChecker.GetErrors();
      }
      
      
      if (problems == null)
        problems = new Vector<Problem>();
      
      try
      {
         Thread.sleep(1000);
      }
      catch (Exception e)
      {
         
      }
      
      
      // The counts come from the checker and can exceed the vector's size, which the status text
      // shows as "Showing n of total".
      SetErrors(problems, mChecker.GetCounts());
   }
   
   /**
    * Keeps the first 50 warnings and the first 50 errors in their original order and drops any
    * other type. The post-increment compares the old count, so exactly 50 of each pass. 120
    * warnings and 3 errors give 53 entries.
    */
   public Vector<Problem> TrimmErrors(Vector<Problem> aProblems)
   {
      int nErr = 0;
      int nWar = 0;
      
      Vector<Problem> probs = new Vector<Problem>();
      
      for (int i = 0; i < aProblems.size(); i++)
      {
         Problem p = aProblems.get(i);
         
         if (p.GetType() == Problem.WARNING && nWar++ < kMaxErrorsDisplayed)
           probs.add(p);
         
         if (p.GetType() == Problem.ERROR && nErr++ < kMaxErrorsDisplayed)
           probs.add(p); 
      }
      
      return probs;
   }
   
   public static int GetCaretPosition(Problem aProblem, LineCountedEditorPane aEditor)
   {
      if (aProblem.GetCaretPos() != -1)
        return aProblem.GetCaretPos();
      
      return GetCaretPosition((aProblem.GetLine() > 0 ? aProblem.GetLine() - 1 : aProblem.GetLine()), aProblem.GetColumn(), aEditor);
   }
   
   /**
    * Lines are 0-based. The column never runs past the line's end. GotoLine treats a negative
    * result as a missing line.
    */
   public static int GetCaretPosition(int aLine, int aColumn, LineCountedEditorPane aEditor)
   {
      return aEditor.getLineStartOffset(aLine) + Math.min(aColumn, aEditor.getLineLength(aLine));
   }
   
   private static final Vector<Problem> kEmptyProblems = new Vector<Problem>();
   
   /**
    * aCount[0] holds errors and aCount[1] warnings. Problems without an offset get one computed
    * here, once, so the tooltip, gutter and list all use the same offsets. With 3 errors, 7
    * warnings and 10 problems, the status ends "3 … 7. Showing 10 of 10".
    */
   public void SetErrors(Vector<Problem> aErrors, int[] aCount)
   {
      int nWarnings = aCount[1];
      int nErrors = aCount[0];

      mErrors = aErrors;
      
      for (int i = 0; i < mErrors.size(); i++)
      {
         final Problem p = mErrors.get(i);
         
         if (p.GetCaretPos() == -1)
            p.SetCaretPos(GetCaretPosition(p, mEditArea));
      }
      
      int nTidyErrors = nErrors;
      int nTidyWarnings = nWarnings;

    
      
      mEditArea.SetErrors(mErrors);
      mErrorDisplayer.SetErrors(mErrors);
      mErrorStripe.SetErrors(mErrors);

      DisplayErrorList(TextEditor.GetResource("errors") + " " + nTidyErrors + "  " + TextEditor.GetResource("warnings")
            + " " + nTidyWarnings + ". Showing " + mErrors.size() + " of " + (nTidyErrors + nTidyWarnings));
      
      SetStatus();
   }

   private void SetPHPSyntaxHighlighter()
   {
      mEditArea.setTokenMarker(new PHPTokenMarker(isFreeMarker));
   }

   /**
    * Builds the outline from the file's path, so it needs a file. The constructor calls it only
    * when one exists.
    */
   private void SetPHPMarkers()
   {
      isPHP = true;

      if (mJavaTree == null)
      {
         mJavaTree = new StandardOutline(mEditedFile.getPath(), false, true, this, false);

         mEditArea.repaint();
      }

      SetPHPSyntaxHighlighter();

      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);
      }
   }

   /**
    * The outline gets a different constructor signature here from the other types.
    */
   private void SetPropertiesMarkers()
   {
      if (mJavaTree == null)
      {
         mJavaTree = new StandardOutline(mEditedFile.getPath(), false, false, true, this, false);

         mEditArea.repaint();
      }

      mEditArea.setTokenMarker(new PropsTokenMarker());

      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);

      }
   }

   /**
    * No token marker is set, so the buffer keeps the area's default marker.
    */
   private void SetPascalMarkers()
   {
      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);

      }
   }

   private void SetCSSMarkers()
   {
      if (mJavaTree == null)
      {
         mJavaTree = new StandardOutline(mEditedFile.getPath(), isCSS, false, false, this, false);

         mEditArea.repaint();
      }

      mEditArea.setTokenMarker(new CSSTokenMarker());

      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      //Parse errors and update status;

      mChecker = new CSSChecker();

      // mChecker is assigned before loading, so the delayed check below already finds it.
      try {
         LoadFileToTextArea();
      }
      catch (Exception e) {
         Logger.Log("LoadFileToTextArea", getClass(), e);
      }

      // Runs 500 ms later on its own thread, after the text is loaded.
      ParseErrorsOnThread();
   }

   private void SetPythonMarkers()
   {
      mEditArea.setTokenMarker(new PythonTokenMarker());

      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);

      }
   }

   private void SetCSharpMarkers()
   {

      mEditArea.setTokenMarker(new CSharpTokenMarker());

      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);

      }
   }

   private void SetCPPMarkers()
   {
      isCTagsStandard = false;

      mEditArea.setTokenMarker(new CCTokenMarker());
      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);

      }

   }

   private void SetJavaSyntaxHighlighter()
   {
      mEditArea.setTokenMarker(new JavaTokenMarker());
   }
  
   private void SetJavaMarkers()
   {
      if (mJavaTree == null)
      {
         mJavaTree = new StandardOutline(mEditedFile.getPath(), isCTagsStandard, false, false, this, false);

         mEditArea.repaint();
      }

      SetJavaSyntaxHighlighter();

      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);

      }
   }

   private void SetJavaScriptMarkers()
   {
      if (mJavaTree == null)
      {
         mJavaTree = new StandardOutline(mEditedFile.getPath(), false, false, false, this, true);
      }

      mEditArea.setTokenMarker(new JavaScriptTokenMarker());
      isJavaScript = true;

      mEditArea.setBackground(Color.white);
      mEditArea.setEditable(true);

      //Update errors and status;
      mChecker = new JSChecker(mEditedFile.getAbsolutePath());
      
      // Built before loading. SetJSVariables later feeds it the parsed names.
      mJSCompletion = new JSCompletion(mEditArea);
      
      mEditArea.addKeyListener(mJSCompletion);
      
      try
      {
         LoadFileToTextArea();
      }
      catch (Exception e)
      {
         Logger.Log("LoadFileToTextArea", getClass(), e);
      }
      
      ParseErrorsOnThread();
   }

   /**
    * Reparses the whole current text on every call into one reused JavaSourceInfo and wraps its
    * root scope. It needs a file path.
    */
   private ScopeTreeModel GetScopeModel()
   {
      if (mJavaSourceInfo == null)
         mJavaSourceInfo = new JavaSourceInfo();

      mJavaSourceInfo._parse(mEditArea.getText(), mEditedFile.getPath());

      Scope current = mJavaSourceInfo.getRootScope();

      ScopeTreeModel stm = new ScopeTreeModel(current);

      return stm;
   }
   
   /**
    * Initialized here, not in the constructor, because SetupDependenciesList uses it at the start
    * of the constructor.
    */
   private JList mDepList = new JList();
   
   public JComponent GetDepenencies()
   {
      return mDepList;
   }

   /**
    * Java buffers get a scope tree. HTML-family and JS buffers get a tree that starts empty and
    * receives its real model from a background thread. Everything else, including every unsaved
    * buffer, whose flags are all false, gets mJavaTree's panel. Each tree is built once, and
    * SaveFile later swaps its model.
    */
   public JComponent GetOutline()
   {
      if (isJava)
      {
         if (mOutlineTree == null)
         {
            mOutlineTree = new ExtendedTree(GetScopeModel());

            ((ExtendedTree)mOutlineTree).SetSelectOnExpansion(false);
            
            mOutlineTree.addTreeSelectionListener(new TreeSelectionListener()
            {
               public void valueChanged(TreeSelectionEvent e)
               {
                  // Positioning is disabled while trees are refreshed or re-expanded, so
                  // selections caused by that work do not move the caret.
                  if (!mEditArea.IsPositioningEnabled())
                    return;
                  
                  Object o = mOutlineTree.getLastSelectedPathComponent();

                  if (o instanceof Scope)
                  {
                     // The scope's begin line plus one is passed as the 0-based line for
                     // GetCaretPosition.
                     int pos = GetCaretPosition(((Scope)o).getBeginLine() + 1, 0, mEditArea);
                     
                     
                     if (pos == -1)
                       return;
                     
                     mEditArea.setCaretPositionAndScroll(pos);
                     
                     
                     mEditArea.requestFocusInWindow();
                    
                     if (Editor.this.mEditedFile != null)
                        UILogger.GetInstance().LogPosition(Editor.this.mEditedFile.getAbsolutePath(), pos);
                     
                     
                  }
                  else if (o instanceof String[])
                  {
                     String[] data = (String[])o;

                     try
                     {
                        // For String[] nodes ({modifiers, name, line, type}), element 2 holds the
                        // line. A value there that is not a number is logged and ignored.
                        int position = GetCaretPosition(Integer.parseInt(data[2]), 0, mEditArea);
                        
                        if (position == -1)
                          return;
                        
                        mEditArea.setCaretPositionAndScroll(position);
                        
                        mEditArea.requestFocusInWindow();
                        
                        if (Editor.this.mEditedFile != null)
                           UILogger.GetInstance().LogPosition(Editor.this.mEditedFile.getAbsolutePath(), position);
                     
                     }
                     catch (Exception ee)
                     {
                        Logger.Log("NewJavaTreeSelectionListener", ee);
                     }
                     
                  }
               }
            });

            mOutlineTree.setRootVisible(false);
            mOutlineTree.setShowsRootHandles(true);
            mOutlineTree.setCellRenderer(new ScopeCellRenderer());
            
            mOutlineTree.updateUI();
            
            try
            {
               // Expanding the first row can throw when the tree has no rows. The exception is
               // ignored.
               mOutlineTree.expandRow(0);
            }
            catch (Exception e)
            {
               
            }

          
         }

        
         return mOutlineTree;
      }

      if (isHTML || isJavaScript)
      {
         if (mOutlineTree == null)
         {
            mOutlineTree = new ExtendedTree(new HTMLEmptyModel());

            Thread t = new Thread()
            {
               public void run()
               {
                  // The model is built off the event thread. Only setModel is posted back through
                  // UIUtils.invoke.
                  final HTMLTreeModel model = new HTMLTreeModel(mEditedFile.getPath(), isXML, Editor.this, isJavaScript);

                  UIUtils.invoke(new Runnable()
                  {
                     public void run()
                     {
                        mOutlineTree.setModel(model);
                     }
                  });
               }
            };

            t.setPriority(Thread.MIN_PRIORITY);

            t.start();
            
            

            ((ExtendedTree)mOutlineTree).SetSelectOnExpansion(false);

            mOutlineTree.setRootVisible(false);
            mOutlineTree.setShowsRootHandles(true);
            mOutlineTree.setCellRenderer(new HTMLTreeCellRenderer());

            mOutlineTree.addTreeSelectionListener(new TreeListener());

            try
            {
               mOutlineTree.expandRow(0);
            }
            catch (Exception e)
            {
               
            }
         }

         return mOutlineTree;
      }

      return mJavaTree.GetTreePanel();
   }

   public IErrorList GetErrorList()
   {
      return mErrorListImpl;
   }

   /**
    * Loaded through the system class loader when the class initializes. HTMLTreeCellRenderer uses
    * TAG.
    */
   public static final ImageIcon TAG = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/html/tag.gif"));
   public static final ImageIcon TAG1 = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/html/tag1.gif"));
   public static final ImageIcon ATTR = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/attr.png"));
   
   
  

   public File GetFile()
   {
      return mEditedFile;
   }

   /**
    * Creates the fallback outline only if no marker setup made one. Unsaved buffers get the path
    * "New*".
    */
   public void SynchronizeLineNumbers()
   {
      if (mJavaTree == null)
      {
         mJavaTree = new StandardOutline(mEditedFile != null ? mEditedFile.getPath() : "New*", isCTagsStandard, isCSS, false, this, isJavaScript);

         mEditArea.repaint();
      }
   }

   /**
    * Row numbers, not nodes: after a reparse, the rows with the same numbers are expanded even if
    * the nodes in them changed.
    */
   private HashSet<Integer> mExpanded;

   /**
    * Runs only for types with a tree. If the tree was never built, the scan throws, the exception
    * is ignored, and the set stays empty. Positioning is restored in finally either way.
    */
   private void RememberTreeExpandedPaths()
   {
      if (!isHTML && !isJava && !isXML && !isJavaScript)
      {
         return;
      }
      
      if (mExpanded == null)
      {
         mExpanded = new HashSet<Integer>();
      }
      else
      {
         mExpanded.clear();
      }
      
      mEditArea.DisablePositioning();
      
      try
      {
         
      
      for (int i = 0; i < mOutlineTree.getRowCount(); i++)
      {
         if (mOutlineTree.isExpanded(i))
         {
            mExpanded.add(i);
         }
      }
      }
      catch (Exception e)
      {
         
      }
      finally
      {
      
         mEditArea.EnablePositioning();
      }
   }

   /**
    * Each expansion adds rows below, so the row count is read again after every expandRow, and the
    * inclusive bound reaches the newly added rows.
    */
   private void ExpandPaths()
   {
      if (!isHTML && !isJava && !isXML && !isJavaScript)
      {
         return;
      }
      
      if (mExpanded == null)
      {
         return;
      }
      
      mEditArea.DisablePositioning();
      
      try
      {
         
      
      int mCmax = mOutlineTree.getRowCount();

      for (int i = 0; i <= mCmax; i++)
      {
         if (mExpanded.contains(i))
         {
            mOutlineTree.expandRow(i);
            
            mCmax = mOutlineTree.getRowCount();
         }
      }
      
      }
      catch (Exception e)
      {
         Logger.Log("ExpandPaths", getClass(), e);
      }
      finally
      {
      
         mEditArea.EnablePositioning();
      }
   }
   
   
   /**
    * Returns false when the dialog is cancelled or writing fails. In both cases the buffer stays
    * dirty. After a successful write, the timestamp, clean state, tab icon and project completion
    * are updated.
    */
   public boolean SaveFile()
   {
      boolean askedForFile = false;

      if (mEditedFile == null)
      {
         askedForFile = true;

         File f = FileUtils.ShowFileDialog(false, false, TextEditor.GetInstance());

         if (f == null)
            return false;

         mEditedFile = f;

         if (mEditedFile == null)
         {
            JOptionPane.showMessageDialog(TextEditor.GetInstance(), "You must select a file name!", "Error",
                  JOptionPane.ERROR_MESSAGE);
            return SaveFile();
         }
      }
      
      
      try
      {
         // Must run before the model is replaced below, because the tree is rebuilt from scratch.
         RememberTreeExpandedPaths();
      }
      catch (Exception e)
      {
         Logger.Log("Outline exception", getClass(), e);
      }
      
      
      try
      {
         // Uses the same encoding rule as loading, so the XML family goes out as UTF-8.
         OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(mEditedFile), GetFileEncoding());

         PrintWriter wr = new PrintWriter(out);
         
         String value = mEditArea.getText();
         
         // Normalizes breaks first, then writes one separator everywhere: with "\r\n" detected and
         // preservation on, "a\nb" is written as "a\r\nb".
         value = value.replaceAll("\r\n", "\n");
         value = value.replaceAll("\r", "\n");
         
         if (!EditorUtils.PRESERVE_LINE_ENDING)
           value = value.replaceAll("\n", EditorUtils.kLineSeparator);
         else
           value = value.replaceAll("\n", mDetectedLineSeparator);
         
         wr.print(value);
         wr.close();
         out.close();
      }
      catch (Exception e)
      {
         Logger.Log("SaveFile", getClass(), e);
         return false;
      }
      
      mLastModified = mEditedFile.lastModified();
     
      mEditArea.SetClean();
      
      SetStatus();

      mStatusLabel.updateUI();

      if (TextEditor.GetInstance().GetProject() != null && mEditedFile != null)
        TextEditor.GetInstance().GetProject().UpdateCompletion(mEditedFile);
      
      
      
      // A newly named file is closed and reopened at the same tab index, so a new Editor runs the
      // extension setup for the new name. That is why the rest of this method is skipped.
      if (askedForFile)
      {
        int idx = kParent.getEditors().indexOf(this);

        kParent.closeUIFile(idx, false);

        kParent.openFile(mEditedFile, false, idx);
        
        return true;
      }
      
      mJavaTree.Reparse();
      
      if (isJavaScript && TextEditor.GetInstance().GetProject() != null && mEditedFile != null)
        TextEditor.GetInstance().GetProject().UpdateCompletion(mEditedFile);
      
      
      ParseDependeciesOnThread();
      
      if (isHTML || isJava || isJavaScript || isXML)
      {
         // RememberTreeExpandedPaths ran earlier in this call with the same flags, so mExpanded is
         // set, and ExpandPaths re-enables the positioning disabled here in its finally block.
         Thread t = new Thread()
         {
            public void run()
            {
               mEditArea.DisablePositioning();
               
               if (!isHTML && !isJavaScript && !isXML)
               {
                  mOutlineTree.setModel(GetScopeModel());
               }
               else
               {
                  final HTMLTreeModel hModel = new HTMLTreeModel(mEditedFile.getPath(), isXML, Editor.this, isJavaScript);
                  
                  mOutlineTree.setModel(hModel);
               }

               UIUtils.invoke(new Runnable()
               {
                  public void run()
                  {
                     ExpandPaths();

                     mOutlineTree.updateUI();
                  }
               });
            }
         };

         t.start();
      }

      if (mChecker != null)
      {
         // JS checks receive the names last given to SetJSVariables.
         if (mChecker instanceof JSChecker)
         {
            ((JSChecker)mChecker).SetMembers(mJSVariables);
         }
         
         ParseErrorsOnThread();
      }
      
      mEditArea.repaint();

      
      // XML completion is reloaded for plain XML-family buffers, not for HTML, PHP or FreeMarker
      // ones.
      if (mXmlCompletion != null)
      {
         //Update completion popup
         if (!IsHTML() || IsXML())
           mXmlCompletion.ReloadCompletion();
      }
      
      return true;
   }
   
   /**
    * Forwards the names to XML completion if it exists, then keeps a copy for the quick outline. A
    * null argument only clears the list.
    */
   public void SetPhpVariables(Vector<ParsedElement> aVars)
   {
       if (mXmlCompletion != null)
        mXmlCompletion.SetPhpVariables(aVars);

       mPhpVariables.clear();
       
       if (aVars != null)
         mPhpVariables.addAll(aVars);
   }

   /**
    * Splits the parsed names into three keyword groups and reregisters them with the token marker,
    * so the coloring follows the latest parse. Earlier extra keywords are cleared first.
    */
   public void SetJSVariables(Vector<ParsedElement> aVars)
   {
       if (mJSCompletion != null)
         mJSCompletion.SetVariables(aVars);
       
       mJSVariables.clear();
       
       if (aVars != null)
         mJSVariables.addAll(aVars);
       
       Vector membersKeywords = new Vector();
       Vector varsKeywords = new Vector();
       Vector functionKeywords = new Vector();
       
       // Method names are cut at '(', so "load(a, b)" becomes "load". Names with an owner class
       // are members, and all others are variables.
       for (int i = 0; i< aVars.size(); i++)
       {
           // kind 3 is a function
           if (aVars.get(i).getKind() == ELEMENT.METHOD)
             functionKeywords.add(aVars.get(i).getName().substring(0, aVars.get(i).getName().indexOf("(")));
           else if (aVars.get(i).getOwnerClass() != null)
             membersKeywords.add(aVars.get(i).getName());
           else
             varsKeywords.add(aVars.get(i).getName());
       }
       
       
       mEditArea.getTokenMarker().ClearAdditionalKeywords();
       mEditArea.getTokenMarker().AddKeywords(membersKeywords, (byte) 7);
       mEditArea.getTokenMarker().AddKeywords(varsKeywords, (byte) 11);
       mEditArea.getTokenMarker().AddKeywords(functionKeywords, (byte) 12);
       
       mEditArea.repaint();
   }
   
   private Vector<ParsedElement> mPhpVariables = new Vector<ParsedElement>();
   private Vector<ParsedElement> mJSVariables = new Vector<ParsedElement>();
   
  
   public boolean IsDirty()
   {
      return mEditArea.IsDirty();
   }

   public LineCountedEditorPane GetTextArea()
   {
      return mEditArea;
   }
   
   public LineCountedEditorPane GetLineCountedEditor()
   {
      return mEditArea;
   }
   
   
  /**
   * Branches in a fixed order: Java, then CSS, then JavaScript, then the HTML, PHP and XML family.
   * Any other type gets a warning. Each branch formats the selection if there is one, or else the
   * whole text, replaces it only when the result is not blank, and returns quietly to the old
   * caret line.
   */
  public void FormatFile()
  {
     if (isJava)
     {
        TextEditor.GetInstance().FormatText();
        
        SetStatus();

        
        return;
     }
     
     if (isCSS)
     {
         int pos = mEditArea.getCaretLine();
       
         // Formats through in-memory streams. An exception is logged and leaves the text
         // untouched.
         CSSFormatter f = new CSSFormatter();
         
         String val = mEditArea.getSelectedText();
         
         
         if (val == null || val.length() == 0)
           val = mEditArea.getText();
         
         
         FakePrintWriter writer = null;
         
         try 
         {
            writer = new FakePrintWriter();
            
            f.beautifyReader(new BufferedReader(new InputStreamReader(new FakeInputStream(val, false))), writer);
         }
         catch (Exception e)
         {
            Logger.Log("FormatFile", getClass(), e);
            return;
            
         }

         if (writer == null)
           return;
         
         
         String result = writer.GetStream().toString();
         
         if (result == null)
           return;
         
         if (result.trim().length() > 0)
         {
           if (mEditArea.getSelectedText() != null && mEditArea.getSelectedText().length() > 0)
             mEditArea.replaceSelection(result);
           else
             mEditArea.setText(result);
         }
         
        
         GotoLine(pos, false);
         
         SetStatus();
         
         ParseErrorsOnThread();

         return;
     }
     
     if (isJavaScript)
     {
        int pos = mEditArea.getCaretLine();
       
        JSFormatter f = new JSFormatter();
        
        f.setBracketIndent(false);
        f.setBracketBreak(false);
        // The line length comes from the area's line-break setting, and the indentation width from
        // the document's tab size.
        f.setPreferredLineLength(LineCountedEditorPane.mLineBreak);
        f.setSpaceIndentation(SyntaxDocument.GetTabSize());
        
        StringBuffer formatted = new StringBuffer();
        
        String val = mEditArea.getSelectedText();
        
        if (val == null || val.length() == 0)
          val = mEditArea.getText();
        
        try
        {
           f.format(new BufferedReader(new InputStreamReader(new FakeInputStream(val, false))), formatted);
        }
        catch (Exception e)
        {
           Logger.Log("FormatFile", getClass(), e);
           return;
           
        }
        
        String result = formatted.toString();
        
        if (result == null)
          return;
        
        if (result.trim().length() > 0)
        {
          if (mEditArea.getSelectedText() != null && mEditArea.getSelectedText().length() > 0)
            mEditArea.replaceSelection(result);
          else
            mEditArea.setText(result);
        }
        
       
        GotoLine(pos, false);
        
        SetStatus();
        
        ParseErrorsOnThread();

        return;
    }
     
    if (!isHTML && !isPHP && !isXML)
     {
        JOptionPane.showMessageDialog(TextEditor.GetInstance(), TextEditor.GetResource("no.format"), TextEditor
              .GetResource("warning"), JOptionPane.WARNING_MESSAGE);

        return;
     }

     int pos = mEditArea.getCaretLine();
     
     String content = null;

     content = mEditArea.getSelectedText();

     if (content == null || content.length() == 0)
       content = mEditArea.getText();
     
     // In this branch isXML is true, so the second argument to FormatXMLFile is always false.
     if (isXML)
       content = EditorUtils.FormatXMLFile(content, !isXML);
     else
        content = EditorUtils.FormatHTMLAndPHP(content);
     
     
     
     if (content == null)
        return;
     
     if (content.trim().length() > 0)
     {
        if (mEditArea.getSelectedText() != null && mEditArea.getSelectedText().length() > 0)
          mEditArea.replaceSelection(content);
        else
           mEditArea.setText(content);
     }
     
     GotoLine(pos, false);
     
     SetStatus();
     
     ParseErrorsOnThread();
  }
 
  /**
   * Rows are 1-based and counted at each '\n'. "ab\ncd\nef" with row 3 and column 1 gives 7, the
   * 'f'. Row 1 is never matched and gives -1, and the column is not clipped.
   */
  public static int GetCaretPosition(String aCaret, int aRow, int aCol)
  {
     int current = 1;
     int start = -1;
     
     int index = -1;
     int idx = 0;
     
     while((index = aCaret.indexOf("\n", idx)) >= 0)
     {
        start = index + 1;
        
        current++;
        
        idx = start;
        
        if (aRow == current)
        {
           return start + aCol;
        }
     }
     
     return -1;
  }
  
  /**
   * Walks backward. Each aLeftBrace raises a counter, each aRightBrace lowers it, and the first
   * aRightBrace met while the counter is zero is returned. With '(' and ')', "x)y" gives 1 and
   * "a)b(c" gives -1.
   */
  public int FindCaretForLeftBrace(String aText, char aLeftBrace, char aRightBrace)
  {
     int nCounter = 0;
     
     for (int i = aText.length() - 1; i >= 0; i--)
     {
        char crt = aText.charAt(i);
        
        if (crt == aRightBrace)
        {
           if (nCounter == 0)
             return i;
           
           nCounter--;
        }
        
        if (crt == aLeftBrace)
        {
           nCounter++;
        }
     }
     
     return -1;
  }
  
  /**
   * Walks forward. Each aRightBrace raises a counter, and the first aLeftBrace met while the
   * counter is zero is returned, otherwise it lowers the counter. With '(' and ')', "a)b(c(" gives
   * 5.
   */
  public int FindCaretForRightBrace(String aText, char aLeftBrace, char aRightBrace)
  {
     int nCounter = 0;
     
     for (int i = 0; i < aText.length(); i++)
     {
        char crt = aText.charAt(i);
        
        if (crt == aLeftBrace)
        {
           if (nCounter == 0)
             return i;
           
           nCounter--;
        }
        
        if (crt == aRightBrace)
        {
           nCounter++;
        }
     }
     
     return -1;
  
  }
  
   /**
    * Offers the same three items as the gutter popup. Each SavePrefAction sets its item's check
    * state from the saved preference when it is created.
    */
   public JCheckBoxMenuItem[] GetPopupGutterItems()
   {
      JCheckBoxMenuItem showLines = new JCheckBoxMenuItem(TextEditor.GetResource("show.line.numbers"));
      
      showLines.addActionListener(new SavePrefAction(showLines, kShowLineCounter, true));
      
      JCheckBoxMenuItem showBookmarks = new JCheckBoxMenuItem(TextEditor.GetResource("show.bookmarks"));
      
      showBookmarks.addActionListener(new SavePrefAction(showBookmarks, kBookmarksDrawer, true));
      
      JCheckBoxMenuItem showScope = new JCheckBoxMenuItem(TextEditor.GetResource("show.current.scope"));
      
      showScope.addActionListener(new SavePrefAction(showScope, kShowCurrentScope, true));
      
      return new JCheckBoxMenuItem[] {
         showLines,
         showBookmarks,
         showScope
      };
   }
   
   /**
    * Preference keys for the three gutter parts. Each defaults to shown.
    */
   private static final String kShowLineCounter = "Editor.ShowLineCounter";
   private static final String kBookmarksDrawer = "Editor.ShowBookmarks";
   private static final String kShowCurrentScope = "Editor.ShowLineScope";
   
   
   /**
    * The scope bar is checked for null before use. revalidate lets the gutter column resize after
    * the visibility changes.
    */
   public void ReloadDisplay()
   {
      boolean showLines = TextEditor.GetPreference(kShowLineCounter, true);
      
      boolean showBookmarks = TextEditor.GetPreference(kBookmarksDrawer, true);
      
      boolean showScope = TextEditor.GetPreference(kShowCurrentScope, true);
      
      
      mJGutter.setVisible(showLines);
      
      mBookmarkDrawer.setVisible(showBookmarks);
      
      if (mScopeDisplayer != null)
        mScopeDisplayer.setVisible(showScope);
      
      mGutterPanel.revalidate();
   }

   /**
    * Refilters the list but keeps the current status text, for example after a sort or a toggle.
    */
   private void DisplayErrorList()
   {
      DisplayErrorList(mErrorStatus.getText());
   }

   
   private void DisplayErrorList(String aNewDescription)
   {
      mErrorStatus.setText(aNewDescription);
      
      Vector filtered = FilterErrors();

      mErrorList.setListData(filtered);
   }


   
   /**
    * Keeps type 0 problems when errors are shown and type 1 problems when warnings are shown.
    * Problems of any other type, and those the saved filters reject, are never listed.
    */
   private Vector<Problem> FilterErrors()
   {
     Vector filtered = new Vector();

     // Before any check, mErrors may be null here, and then the list is simply empty.
     if (mErrors == null)
       return filtered;
     
      for (int i = 0; i < mErrors.size(); i++)
      {
         final Problem p = mErrors.elementAt(i);

         if (!ErrorListFilterManager.Accepts(p))
           continue;

         if (showErrors && p.GetType() == Problem.ERROR)
           filtered.add(p);

         if (showWarnings && p.GetType() == Problem.WARNING)
           filtered.add(p);
      }

      return filtered;
   }
   
   /**
    * Writes the same temporary page as SaveTempFileForPreview. Loading blank.html first gives
    * setPage a different URL, because JEditorPane does not reload a page whose URL is unchanged.
    */
   public void SaveTempForPreview(JEditorPane aPane)
   {
      try
      {
         String parentPath = mEditedFile.getParentFile().getAbsolutePath();
         
         if (!parentPath.endsWith(File.separator))
          parentPath += File.separator;
         
         File tmp = new File(parentPath + mEditedFile.getName().replace('.', '_') + "temp.html");
         
         tmp.deleteOnExit();
         
         File blank = new File(parentPath + "blank.html");
         
         if (blank.createNewFile())
           blank.deleteOnExit();
       
         OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tmp), TextEditor.kEncoding);
        
         PrintWriter wr = new PrintWriter(out);
         
         
         wr.print(TrimPHP(mEditArea.getText()));
        
         wr.close();
         
         out.close();
         
         aPane.setPage(blank.toURL());
         
         //Force page update
     
         aPane.setPage(tmp.toURL());
      
      }
      catch (Exception e)
      {
         Logger.Log("SaveTempFile", getClass(), e);
      }
   }
   

   /**
    * Shows an error dialog when the line does not exist.
    */
   public void GotoLine(final int aLine)
   {
      GotoLine(aLine, true);
   }

   /**
    * Lines are 0-based; line 0 goes straight to offset 0. aError false keeps a missing line silent,
    * which the formatters rely on because the text may have shrunk.
    */
   public void GotoLine(final int aLine, boolean aError)
   {
      if (aLine == 0)
      {
         mEditArea.setCaretPositionAndScroll(0);
         
         return;
      }

      int pos = GetCaretPosition(aLine, 0, mEditArea);

      if (pos < 0)
      {
         if (aError)
         JOptionPane.showMessageDialog(TextEditor.GetInstance(), "Line " + (aLine + 1) + " does not exist!", "Error",
               JOptionPane.ERROR_MESSAGE);
         
         return;
      }
      
      mEditArea.setCaretPositionAndScroll(pos);
   }
   
   public void CommentSelection()
   {
      if (isJavaScript)
      {
         CommentJavaScript();
         
         return;
      }

      String selection = mEditArea.getSelectedText();
      String commentStart = GetCommentStart();
      String commentEnd = GetCommentEnd();

      if (commentStart == null || commentEnd == null)
      {
         return;
      }

      int start = mEditArea.getSelectionStart();

      if (selection == null)
      {
         mEditArea.replaceSelection(commentStart + " " + commentEnd);
         mEditArea.setSelectionStart(start);
         mEditArea.setSelectionEnd(start + commentStart.length() + commentEnd.length() + 1);
      }
      else if (selection.trim().startsWith(commentStart) && selection.trim().endsWith(commentEnd))
      {
         String replaced = selection.replaceFirst(commentStart.replaceAll("[*]", "[*]"), "");

         int idx = replaced.lastIndexOf(commentEnd);
         String result = replaced.substring(0, idx) + replaced.substring(idx + commentEnd.length());

         mEditArea.replaceSelection(result);
         mEditArea.setSelectionStart(start);
         mEditArea.setSelectionEnd(start + result.length());
      }
      else
      {
         // The selection is wrapped with no spaces: "a" in HTML becomes "<!--a-->", and
         // CommentSelection turns it back into "a".
         mEditArea.replaceSelection(commentStart + selection + commentEnd);
         mEditArea.setSelectionStart(start);
         mEditArea.setSelectionEnd(start + (commentStart.length() + commentEnd.length() + selection.length()));
      }
   }
   /**
    * Lines count as commented only if every non-empty line, after trimming, starts with "//". The
    * tokenizer skips empty lines. If all are commented, the first "//" of each line is removed.
    * Otherwise "//" is put in front of every line: "a\n//b\n" becomes "//a\n////b\n".
    */
   private void CommentJavaScript()
   {
      String selection = mEditArea.getSelectedText();
      
      if (selection == null || selection.length() == 0)
        return;
      
      StringTokenizer st = new StringTokenizer(selection, "\n");
      
      boolean allCommented = true;
      
      while (st.hasMoreTokens())
      {
         String line = st.nextToken();
         
         if (!line.trim().startsWith("//"))
         {
            allCommented = false;
         }
      }
      
      st = new StringTokenizer(selection, "\n");
      
      // split drops trailing empty strings, so a final '\n' is appended again further down.
      String[] lines = selection.split("\n");
      
      StringBuffer result = new StringBuffer();
      
      for (int i = 0; i < lines.length; i++)
      {
         String line = lines[i];
         
         if (i != 0)
           result.append("\n");
         
         if (allCommented)
         {
            line = line.replaceFirst("//", "");
            
            result.append(line);
         }
         else
         {
            result.append("//");
            result.append(line);
         }
      }
      
      //Preserve \n at the end
      if (selection.endsWith("\n"))
        result.append("\n");
         
      int start = mEditArea.getSelectionStart();
      
      mEditArea.replaceSelection(result.toString());
      
      mEditArea.setSelectionStart(start);
      mEditArea.setSelectionEnd(start + result.toString().length());
   }
   

   /**
    * The order matters: CSS and Java come first, and FreeMarker is tested before HTML, because
    * FreeMarker buffers also have isHTML. PHP uses the markup comment.
    */
   private String GetCommentStart()
   {
      if (isCSS || isJava)
        return "/*";
      
      if (isFreeMarker)
        return "<#--";

      if (isXML || isHTML || isPHP)
        return "<!--";

      return null;

   }

   /**
    * "-->" closes both the FreeMarker and the markup comments. Null here makes CommentSelection do
    * nothing.
    */
   private String GetCommentEnd()
   {
      if (isCSS || isJava)
        return "*/";
      
      if ( isXML || isHTML || isPHP || isFreeMarker)
        return "-->";

      return null;
   }
   
   /**
    * Built once, on the first call, and shared by every editor. The first call needs
    * TextEditor.GetInstance() to be ready.
    */
   private static Vector<KeyBinding> mKeyBindings;
   
   public static Vector<KeyBinding> GetGlobalKeyBindings()
   {
      if (mKeyBindings != null)
        return mKeyBindings;
      
      mKeyBindings = new Vector<KeyBinding>();
      
      mKeyBindings.add(new KeyBinding("C+G", TextEditor.GetInstance().GetGotoLineAction()));
      
      mKeyBindings.add(new KeyBinding("C+S", TextEditor.GetInstance().GetSaveAction()));
      
      mKeyBindings.add(new KeyBinding("CS+S", TextEditor.GetInstance().GetSaveAllAction()));
      
      mKeyBindings.add(new KeyBinding("C+O", TextEditor.GetInstance().GetOpenFileAction()));
      
      mKeyBindings.add(new KeyBinding("C+N", TextEditor.GetInstance().GetNewFileAction()));
      
      mKeyBindings.add(new KeyBinding("C+MINUS", TextEditor.GetInstance().GetQuickOpenFile()));
      
      // Ten bindings each for going to and setting a bookmark, so "C+3" and "CS+3" act on bookmark
      // 3.
      for (int i = 0; i < 10; i++)
      {
        mKeyBindings.add(new KeyBinding("C+" + i, TextEditor.GetInstance().GetGotoBookmark(i))); 
      }
      
      for (int i = 0; i < 10; i++)
      {
        mKeyBindings.add(new KeyBinding("CS+" + i, TextEditor.GetInstance().GetSetBookmark(i))); 
      }
      
      mKeyBindings.add(new KeyBinding("C+P", TextEditor.GetInstance().GetOpenPreferencesAction()));
      
      mKeyBindings.add(new KeyBinding("CA+C", TextEditor.GetInstance().GetCopyAppend()));
      
      mKeyBindings.add(new KeyBinding("CA+X", TextEditor.GetInstance().GetCutAppend()));
      
      mKeyBindings.add(new KeyBinding("C+D", TextEditor.GetInstance().GetCompleteWord()));
      
      mKeyBindings.add(new KeyBinding("CS+T", new ActionListener(){
        public void actionPerformed(ActionEvent ev)
        {
           new InsertTemplate(TextEditor.GetInstance());
           
        }
      }));
      
      mKeyBindings.add(new KeyBinding("AS+C", TextEditor.GetInstance().GetInsertHTMLColor()));
      
      mKeyBindings.add(new KeyBinding("AS+L", TextEditor.GetInstance().GetInsertLink()));
      
      mKeyBindings.add(new KeyBinding("AS+K", TextEditor.GetInstance().GetTransformToHTML()));
      
      mKeyBindings.add(new KeyBinding("C+SLASH", TextEditor.GetInstance().GetCommentAction()));
      
      mKeyBindings.add(new KeyBinding("C+B", TextEditor.GetInstance().GetFormatHTMLAction(0)));
      
      mKeyBindings.add(new KeyBinding("C+U", TextEditor.GetInstance().GetFormatHTMLAction(1)));
      
      mKeyBindings.add(new KeyBinding("C+I", TextEditor.GetInstance().GetFormatHTMLAction(2)));
      
      mKeyBindings.add(new KeyBinding("C+R", TextEditor.GetInstance().GetFormatHTMLAction(3)));
      
      mKeyBindings.add(new KeyBinding("C+F", TextEditor.GetInstance().GetSearchAction()));
      
      mKeyBindings.add(new KeyBinding("CS+F", TextEditor.GetInstance().GetFindAllAction()));
      
      mKeyBindings.add(new KeyBinding("CA+F", TextEditor.GetInstance().GetFindInPathAction()));
      
      mKeyBindings.add(new KeyBinding("CS+H", TextEditor.GetInstance().GetSearchAndReplaceAction()));
      mKeyBindings.add(new KeyBinding("C+H", TextEditor.GetInstance().GetSearchAndReplaceAction()));
      
      // Works only when the main window's maximize button exists, and then clicks it.
      AbstractAction maximize = new AbstractAction()
      {
         public void actionPerformed(ActionEvent aActionEvent)
         {
            if (TextEditor.mMaximizeEditors != null)
              TextEditor.mMaximizeEditors.doClick();
         }
      };
      
      mKeyBindings.add(new KeyBinding("C+M", maximize));
      
      
      mKeyBindings.add(new KeyBinding("F3", TextEditor.GetInstance().GetContinueSearchAction()));
      
      mKeyBindings.add(new KeyBinding("S+F3", TextEditor.GetInstance().GetSearchBackAction()));

      mKeyBindings.add(new KeyBinding("C+SPACE", new ActionListener(){
         public void actionPerformed(ActionEvent aActionEvent)
         {
            
         }
      }));
      
      mKeyBindings.add(new KeyBinding("CS+SPACE", new ActionListener(){
         public void actionPerformed(ActionEvent aActionEvent)
         {
            
         }
      }));
      
      return mKeyBindings;
   }
   
   /**
    * A fresh vector on every call. The undo, redo and insert actions are bound to this editor's
    * own area and dialogs.
    */
   public Vector<KeyBinding> GetLocalKeyBindings()
   {
      Vector<KeyBinding> keyBindings = new Vector<KeyBinding>();
      
      keyBindings.add((new KeyBinding("C+Z", new ActionListener()
      {
        public void actionPerformed(ActionEvent aActionEvent)
        {
          mEditArea.undo();
        }
      })));
      
      keyBindings.add((new KeyBinding("C+Y", new ActionListener()
      {
        public void actionPerformed(ActionEvent aActionEvent)
        {
          mEditArea.redo();
        }
      })));
      
      keyBindings.add(new KeyBinding("C+W", new CloseFile()));
      
      keyBindings.add(new KeyBinding("CA+MINUS", GetInsertCSS()));
      
      keyBindings.add(new KeyBinding("CS+M", GetQuickOutline()));
      
      return keyBindings;
   }
   
   
   
   
   class CloseFile implements ActionListener
   {
      public void actionPerformed(ActionEvent aE)
      {
         kParent.closeUIFile(true);
      }
   }
   
   /**
    * Only ever hidden, when showErrorPopup gets null.
    */
   private JToolTip tooltip = new JToolTip();
   
   private JPopupMenu mErrorPopup = new JPopupMenu();
   
   private JLabel mErrorLabel = new JLabel("Error description. Move the mouse over an error and it's description will be shown here.");
   
   /**
    * The label is added to the popup on the first call only.
    */
   boolean mFirstPop = true;
   
   /**
    * Non-null text shows the popup 5 pixels right of the pointer. Null hides it and clears the
    * label.
    */
   public void showErrorPopup(String aText, Point aPoint)
   {
      if (mFirstPop)
      {
        mErrorLabel.setOpaque(false);
        
        mErrorPopup.add(mErrorLabel);
        
        mFirstPop = false;
      }
     
      if (aText != null)
      {
         mErrorLabel.setText(aText);
         
         mErrorPopup.show(mEditArea, aPoint.x + 5, aPoint.y);
      }
      else
      {
         tooltip.setVisible(false);
        
         mErrorLabel.setText(null);
         
         mErrorPopup.setVisible(false);
      }
   }
  
   /**
    * While the mouse moves, the tooltip collects the problems near the offset under the pointer
    * into one HTML list, errors first and warnings second, with descriptions escaped and long ones
    * broken.
    */
   class MouseErrorTooltipListener implements MouseMotionListener
   {
      private String mLastTooltip = null;
      
      public void mouseDragged(MouseEvent aE)
      {
      }
      
      private void ProcessMouseMoved(MouseEvent aE)
      {
         // A -1 offset returns at once and leaves any popup as it is.
         int pos = mEditArea.exactViewToModel(aE.getPoint());
         
         if (pos == -1)
           return;
         
         Vector<Problem> errors = GetProblemArround(pos);
          
         if (errors == null || errors.size() == 0)
         {
            mEditArea.setToolTipText(null);
      
            mLastTooltip = null;
            
            showErrorPopup(null, aE.getPoint());
            return;
         }
         
         boolean first = true;
         
         StringBuffer result = new StringBuffer();
         
         result.append("<html>");
         
         for (int i = 0; i < errors.size(); i++)
         {
            Problem p = errors.get(i);
            
            if (p.GetType() == Problem.ERROR)
            {
              if (first)
              {
                first = false;
                
                result.append("<font color='red'><b>Errors:</b></font><br><ul>");
              }
              
              result.append("<li><font color='red'>" + EditorUtils.BreakLongString(EditorUtils.EncodeXML(p.GetDescription())) + "</font></li>");
            }
         }
         
         if (!first)
           result.append("</ul>");
    
         first = true;
         
         for (int i = 0; i < errors.size(); i++)
         {
            Problem p = errors.get(i);
            
            if (p.GetType() == Problem.WARNING)
            {
              if (first)
              {
                first = false;
                
                result.append("<font color='orange'><b>Warnings:</b></font><br><ul>");
              }
              
              result.append("<li>" + EditorUtils.BreakLongString(EditorUtils.EncodeXML(p.GetDescription())) + "</li>");
            }
         }
         
         if (!first)
           result.append("</ul>");
         
         result.append("</html>");
         
         // An identical list does not reopen the popup, so moving within the same problem range
         // leaves it alone.
         if (mLastTooltip != null && mLastTooltip.equals(result.toString()))
           return;
         
         mLastTooltip = result.toString();
          
         showErrorPopup(mLastTooltip, aE.getPoint());
      }
      
      public void mouseMoved(MouseEvent aE)
      {
         ProcessMouseMoved(aE);
      }
      
      /**
       * A problem at offset p matches positions p to p+4 inclusive: at p = 100, offsets 100 to 104
       * match and 105 does not. It returns null when there are no problems at all, which the
       * caller treats like an empty result.
       */
      private Vector<Problem> GetProblemArround(int aPosition)
      {
         Vector<Problem> errors = new Vector<Problem>();
         
         if (mErrors == null || mErrors.size() == 0)
           return null;
         
         for (int i = 0; i < mErrors.size(); i++)
         {
            Problem p = mErrors.get(i);
            
            int pos = p.GetCaretPos();
            
            if (pos <= aPosition && pos + 4 >= aPosition)
            {
               errors.add(p);
            }
         }
         
         return errors;
      }
   }
   

   public AbstractAction GetInsertCSS()
   {
      return new QuickCSSAction();
   }
   
   public AbstractAction GetQuickOutline()
   {
      return new QuickOutlineAction();
   }
   
   
   
   
   /**
    * When a key release changes the text's hash, any pending waiter is stopped and a new one
    * starts. It sleeps 700 ms and then calls ParseErrorsOnThread, so a typing burst gives one
    * check after its last change.
    */
   class ErrorParser extends KeyAdapter
   {
      /**
       * Initialized when the listener is constructed, after the constructor has loaded the text.
       */
      private int mCurrentHash = mEditArea.getText().hashCode();
      
      private ErrorParserThread mWait;

      private int hash;
      
      public void keyReleased(KeyEvent arg0)
      {
         hash = mEditArea.getText().hashCode();
         
         if (hash != mCurrentHash)
         {
            if (mWait != null)
              mWait.Stop();
            
            mWait = new ErrorParserThread();
            
            mWait.start();
         }
      }
      
      class ErrorParserThread extends Thread
      {
        private boolean mStop;
        
        public void run()
        {
           mStop = false;
           
           try
           {
              Thread.sleep(700);
           }
           catch (InterruptedException e)
           {
            
           }
        
           if (mStop)
             return;
           
           ParseErrorsOnThread();
           
           // The hash is recorded only once the check has been scheduled, so edits made during the
           // wait trigger another check.
           mCurrentHash = hash;
        }

        /**
         * Only sets the flag. A stopped waiter still finishes its sleep and then exits without
         * checking.
         */
        public void Stop()
        {
           mStop = true;
        }
      
      }
   }
   
   /**
    * Selects from the offset at the left edge to the offset at the area's right edge, at the
    * clicked height, which is the whole visual line.
    */
   class SelectLine extends MouseAdapter
   {
      public void mouseClicked(MouseEvent aE)
      {
         if (aE.getButton() != MouseEvent.BUTTON1)
           return;
         
         int line = mEditArea.viewToModel(new Point(0, aE.getY()));
         
         int endLine = mEditArea.viewToModel(new Point(mEditArea.getWidth(), aE.getY()));
         
         mEditArea.select(line, endLine);
      }
   }

   /**
    * Sorts mErrors in place with comparator mode 0 or 1 and redisplays. The toggles write the
    * shared static show flags.
    */
   class ErrorList implements IErrorList
   {
      public JComponent GetDescripionComponent()
      {
         return mErrorStatus;
      }
      
      public void DoSortByPrority()
      {
        if (mErrors == null)
          return;
      
        ErrorComparator comp = new ErrorComparator(0);
      
        Collections.sort(mErrors, comp);
      
        DisplayErrorList();
      }
   
      public void DoSortByLine()
      {
         if (mErrors == null)
           return;
      
         ErrorComparator comp = new ErrorComparator(1);
      
         Collections.sort(mErrors, comp);
      
         DisplayErrorList();
      }

      /**
       * Reads the registered toggles into the static flags first, so the list matches the buttons
       * whenever the panel is fetched.
       */
      public JComponent GetVisualComponent()
      {
         
         
         if (mShowErrors != null)
           showErrors = mShowErrors.isSelected();
         
         if (mShowWarnings != null)
           showWarnings = mShowWarnings.isSelected();
         
         
         DisplayErrorList();
         
         return mErrorListPanel;
      }
      
      private JToggleButton mShowErrors;
      private JToggleButton mShowWarnings;
      
     
      
      /**
       * The first call registers the button. Later calls ignore their argument and read the first
       * button again.
       */
      public void ShowErrors(JToggleButton aTB)
      {
         if (mShowErrors == null)
         {
            mShowErrors = aTB;
            showErrors = false;
         }
       
         
         showErrors = mShowErrors.isSelected();
   
         DisplayErrorList();
      }
      
   
      public void ShowWarnings(JToggleButton aTB)
      {
         if (mShowWarnings == null)
         {
             mShowWarnings = aTB;
             showWarnings = false;
         }
        
         showWarnings = mShowWarnings.isSelected();
         
         DisplayErrorList();
      }

      
   }

   /**
    * The constructor sets the check state from the preference. A click saves the new state and
    * asks kParent to reload the editors' displays.
    */
   static class SavePrefAction extends AbstractAction
   {
      JCheckBoxMenuItem mItem;
      String mPrefKey;
      
      public SavePrefAction(JCheckBoxMenuItem aItem, String aPrefKey, boolean aDefaultValue)
      {
        mItem = aItem;
        mPrefKey = aPrefKey;
        mItem.setSelected(TextEditor.GetPreference(mPrefKey, aDefaultValue));
      }
      
      public void actionPerformed(ActionEvent aActionEvent)
      {
         TextEditor.SetPreference(mPrefKey, mItem.isSelected());
         
         kParent.reloadEditorsDisplay();
      }
      
   }
   
   /**
    * Static, so it reaches only the static preference keys and kParent. The popup opens at the
    * click over whichever gutter part was clicked.
    */
   static class GutterPopupListener extends PopupMouseListener
   {
      public void ShowPopup(MouseEvent aEvent)
      {
         JPopupMenu pm = new JPopupMenu();
         
         JCheckBoxMenuItem showLines = new JCheckBoxMenuItem(TextEditor.GetResource("show.line.numbers"));
         
         showLines.addActionListener(new SavePrefAction(showLines, kShowLineCounter, true));
         
         JCheckBoxMenuItem showBookmarks = new JCheckBoxMenuItem(TextEditor.GetResource("show.bookmarks"));
         
         showBookmarks.addActionListener(new SavePrefAction(showBookmarks, kBookmarksDrawer, true));
         
         JCheckBoxMenuItem showScope = new JCheckBoxMenuItem(TextEditor.GetResource("show.current.scope"));
         
         showScope.addActionListener(new SavePrefAction(showScope, kShowCurrentScope, true));
         
         pm.add(showLines);
         
         pm.add(showBookmarks);
         
         pm.add(showScope);
         
         pm.show((Component) aEvent.getSource(), aEvent.getX(), aEvent.getY());
      }

      
   }

   /**
    * Maps the selected node to a text offset through HTMLTreeModel. Only offsets above 0 move the
    * caret, so a node at offset 0 leaves it in place, but focus always returns to the text.
    */
   class TreeListener implements TreeSelectionListener
   {

      public void valueChanged(TreeSelectionEvent aE)
      {
         TreePath path = aE.getPath();

         if (path == null)
         {
            return;
         }

         int lNeed = HTMLTreeModel.GetIndexFromHTMLElement(path.getLastPathComponent(), mEditArea.getText());

         if (lNeed > 0)
         {
            mEditArea.setCaretPositionAndScroll(lNeed);
         }

         mEditArea.requestFocus();
      }

   }

   /**
    * TreeElement nodes get an icon by mType: -1 gets the tag icon, 0 the class, 2 the field and 3
    * the method icon. Other values keep the default icon. Other node kinds get the tag icon.
    */
   class HTMLTreeCellRenderer extends DefaultTreeCellRenderer
   {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus)
      {
         Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

         if (value != null && value instanceof TreeElement)
         {
            TreeElement elem = (TreeElement)value;

            switch (elem.mType)
            {
               case -1:
                  setIcon(Editor.TAG);
                  break;
               case 0:
                  setIcon(JavaCellRenderer.GetClassIcon());
                  break;
               case 2:
                  setIcon(JavaCellRenderer.GetFieldIcon());
                  break;
               case 3:
                  setIcon(JavaCellRenderer.GetMethodIcon());
                  break;
               default:
                  break;
            }

            setToolTipText(elem.toString(false));

         }
         else
         {
            setIcon(Editor.TAG);
         }

         return c;
      }

   }

   private static final String kErrorDesc = "Error description. Move the mouse over an error and it's description will be shown here.";

   class FoundTag
   {
      int Position;

      String Tag;

      public FoundTag(String aTag, int aPosition)
      {
         Position = aPosition;
         Tag = aTag;

      }
   }
   
   
   
   /**
    * Reacts only to double-clicks on a Problem in the list. It uses the stored offset or computes
    * one, and ignores any exception raised while moving the caret.
    */
   class GotoError extends MouseAdapter
   {
      public void mouseClicked(MouseEvent aE)
      {
         if (aE.getClickCount() < 2)
           return;

         Object o = aE.getSource();

         if (!(o instanceof JList))

            return;

         JList list = (JList)o;

         o = list.getSelectedValue();

         if (!(o instanceof Problem))
            return;

         Problem error = (Problem)o;


         int pos = error.GetCaretPos();
         
         if (pos == -1)
           pos = GetCaretPosition(error, mEditArea);

         
         if (pos == -1)
           return;
         
         try
         {
            mEditArea.setCaretPositionAndScroll(pos);

            mEditArea.requestFocus();

         }
         catch (Exception ex)
         {

         }

      }
   }

   /**
    * Caret moves are debounced by 700 ms, then a worker computes the lines of the enclosing block:
    * brace counting for non-HTML types, the matching tag for HTML types. The scope is drawn on the
    * event thread, and a 2-second watchdog frees the guard if the worker hangs.
    */
   class ScopeDisplayer extends ScopeDrawer implements CaretListener
   {
      /**
       * True while a worker runs. updateLines returns at once when it is set, so only one worker
       * runs at a time.
       */
      private boolean mProcessing = false;

      

      public ScopeDisplayer()
      {
         super(mEditArea);
         
         setFocusable(false);
         
         setFont(TextEditor.mEditorFont);
         setForeground(mEditArea.getForeground());
         

      }
      
      
      private void StopProcessing()
      {
         mProcessing = false;
      }
      
      private boolean mUpdated = false;

      public void updateLines()
      {
         if (mProcessing)
            return;

         mProcessing = true;

         final Thread t = new Thread()
         {
            public void run()
            {
               setPriority(Thread.MIN_PRIORITY);
               
               // Reset at the start of each worker and set just before drawing, so a result is
               // posted only once.
               mUpdated = false;
               
               try
               {
                  Thread.sleep(100);
               }
               catch (Exception e)
               {
               }
               
               
               if (mUpdated)
                 return;
               
               try
               {
                  final String text = mEditArea.getText().replaceAll("\r", "");

                  int pozGasita = mEditArea.getCaretPosition();

                  String textInitialStart, textInitialEnd;


                  // If the character before the caret is '{', the split is at the caret, so that
                  // brace opens the scope. Otherwise it splits one character earlier: in "a{b}c",
                  // with the caret after '}', the parts are "a{b" and "}c", so the block that '}'
                  // closes is found.
                  boolean startWithBrace = pozGasita > 0 && text.charAt(pozGasita - 1) == '{';

                  textInitialStart = !startWithBrace ? text.substring(0, pozGasita == 0 ? pozGasita : pozGasita - 1) : text.substring(0, pozGasita);
                  textInitialEnd = !startWithBrace ? text.substring(pozGasita == 0 || pozGasita == text.length() - 1 ? pozGasita : pozGasita - 1) : text.substring(pozGasita);

                  int start;
                  int end;
                  
                  if (!isHTML)
                  {
                     // For non-HTML types these are line distances from the caret to the enclosing
                     // braces, -1 when there are none.
                     start = findCaretForLeftBrace(textInitialStart);
                     end = findCaretForRightBrace(textInitialEnd);
                     
                     mEditArea.SetUnderline(-1, -1);
                     
                     if (isCSS)
                     {
                        String resultCSS = null;
                        
                        try
                        {
                           // The CSS rule text is taken around the caret. Any failure in the index
                           // arithmetic leaves it null, and the properties panel is then cleared.
                           resultCSS = text.substring(textInitialStart.lastIndexOf("{") + 1, 
                                                         textInitialStart.length() + textInitialEnd.indexOf("}") - 1);
                        }
                        catch (Throwable th)
                        {
                           
                        }
                        
                        if (resultCSS == null)
                        {
                           TextEditor.GetInstance().SetProperties("", null);
                        }
                        else
                        {
                           TextEditor.GetInstance().SetCSSProperties(resultCSS);
                        }
                     }
                     else
                     {
                        TextEditor.GetInstance().SetProperties("", null);
                     }
                     
                  }
                  else
                  {
                     // For HTML types, start and end become absolute lines: from the tag at the
                     // caret to its matching tag, in whichever order they come. The match is
                     // underlined, and the properties panel gets the tag's source and the
                     // attributes of its first word.
                     TagParser.Tag tag = TagParser.getTagAtOffset(text, pozGasita);
                     
                     
                     if (tag == null)
                     {
                        TextEditor.GetInstance().SetProperties("", null);
                        
                        start = 0;
                        end = 0;
                        
                        mEditArea.SetUnderline(-1, -1);
                     }
                     else
                     {
                        
                        TextEditor.GetInstance().SetProperties(mEditArea.getText(tag.start, tag.end - tag.start), GetAttributesForTag(tag.tag.split("\\s")[0]));
                        
                        
                        
                        TagParser.Tag match = TagParser.getMatchingTag(text, tag);
                        
                        if (match == null)
                        {
                           start = 0;
                           end = 0;
                           
                           mEditArea.SetUnderline(-1, -1);
                        }
                        else
                        {
                          
                          
                           if (pozGasita > match.end)
                           {
                             start = mEditArea.getLineOfOffset(match.end);
                             
                             end = mEditArea.getLineOfOffset(pozGasita);
                           }
                           else
                           {
                             start = mEditArea.getLineOfOffset(pozGasita);
                             
                             end = mEditArea.getLineOfOffset(match.end);
                           }
                           
                           mEditArea.SetUnderline(match.start, match.end);
                            
                        }
                        
                        
                        
                        
                       
                     }
                  }

                  int line1 = -1;

                  try
                  {
                     line1 = mEditArea.getLineOfOffset(mEditArea.getCaretPosition());
                  }
                  catch (Exception e)
                  {
                     Logger.Log("GetLineOfOffset", getClass(), e);
                  }

                  if (line1 < 0)

                     return;

                  int crtLine = line1;

                  // With no enclosing block a count stays -1, a line the drawer rejects, so nothing is
                  // drawn.
                  if (!isHTML && start >= 0 && end >= 0)
                  {
                     start = crtLine - start;
                     end = crtLine + end;
                  }
                  
                  // If the watchdog has already cleared the guard, this result is discarded.
                  if (!mProcessing)
                    return;

                  mProcessing = false;

                  
                  final int scopeStart = start;
                  final int scopeEnd = end;
                  
                  if (mUpdated)
                    return;
                  
                  mUpdated = true;

                  UIUtils.invoke(new Runnable()
                  {
                     public void run()
                     {
                       // Drawn with the editor font over the area's height, which is clamped at 0.
                       DrawScope(TextEditor.mEditorFont, Math.max(mEditArea.getHeight(), 0), scopeStart, scopeEnd);
                       
                       mEditArea.repaint(); 
                     }
                  });

               }
               catch (Exception e)
               {
                  mProcessing = false;
               }
            }
         };

         t.setPriority(Thread.MIN_PRIORITY);

         t.start();

         // After 2 seconds, if the worker is still alive, the guard is released so later caret
         // moves can start a new worker.
         new Thread()
         {
            public void run()
            {
               try
               {
                  Thread.sleep(2000);
               }
               catch (InterruptedException e)
               {
                  e.printStackTrace();
               }

               if (t.isAlive())

                  StopProcessing();
            }
         }.start();
      }

      private CaretWaitThread mCWT;

      /**
       * Each caret move cancels the previous waiter, so only a move followed by 700 ms of quiet
       * updates the scope.
       */
      public void caretUpdate(CaretEvent aE)
      {
         if (mCWT != null)
         {
            mCWT.Stop();
         }

         mCWT = new CaretWaitThread();

         mCWT.start();
      }

      class CaretWaitThread extends Thread
      {
         private boolean mStopped = false;

         public void run()
         {
            try
            {
               Thread.sleep(700);
            }
            catch (InterruptedException e)
            {

            }

            if (mStopped)
               return;

            updateLines();
         }

         public void Stop()
         {
            mStopped = true;
         }

      }

      /**
       * Counts the newlines crossed while walking back to the first unmatched '{', and checks the
       * brace before counting that character's newline: "f {\n a;\n" gives 2, the caret's line
       * minus two.
       */
      public int findCaretForLeftBrace(String aText)
      {
         int nCounter = 0;

         int lines = 0;

         for (int i = aText.length() - 1; i >= 0; i--)
         {
            char crt = aText.charAt(i);

            if (crt == '{')
            {

               if (nCounter == 0)
                  return lines;

               nCounter--;
            }

            if (crt == '}')
            {
               nCounter++;
            }

            if (crt == '\n')
               lines++;
         }

         return -1;
      }

      /**
       * The same count forward to the first unmatched '}': "a\n}" gives 1.
       */
      public int findCaretForRightBrace(String aText)
      {
         int nCounter = 0;

         int lines = 0;
         for (int i = 0; i < aText.length(); i++)
         {
            char crt = aText.charAt(i);

            if (crt == '}')
            {
               if (nCounter == 0)
                  return lines;

               nCounter--;
            }

            if (crt == '{')
            {
               nCounter++;
            }
            if (crt == '\n')
               lines++;
         }

         return -1;
      }
   }
   
   
   class QuickCSSAction extends AbstractAction
   {
      public QuickCSSAction()
      {
         putValue(AbstractAction.NAME, "Insert existing CSS style");
         putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK));
      }
      
      public void actionPerformed(ActionEvent aActionEvent)
      {
         
         JDialog d = new QuickInsertStyle(Editor.this);
         
         d.setSize(400, 300);
         
         d.setLocationRelativeTo(TextEditor.GetInstance());
         
         d.setVisible(true);
      }
   }
   
   
   /**
    * The dialog gets the JS names followed by the PHP names, both as last set.
    */
   class QuickOutlineAction extends AbstractAction
   {
      public QuickOutlineAction()
      {
         putValue(AbstractAction.NAME, "Show quick outline");
         putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, 
               InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
      }
      
      public void actionPerformed(ActionEvent aActionEvent)
      {
         Vector var = new Vector();
         
         var.addAll(mJSVariables);
         var.addAll(mPhpVariables);
         
         JDialog d = new QuickOutline(Editor.this, var);
         
         d.setSize(400, 300);
         
         d.setLocationRelativeTo(TextEditor.GetInstance());
         
         d.setVisible(true);
      }
   }
   
   
   
   /**
    * Rebuilds the style list from parsed selector names and sorts it as strings. Duplicates are
    * removed only within one name, so the same class from two rules appears twice.
    */
   public void SetAvailableCSSStyles(Vector aData)
   {
      mAvailableCSS.clear();
      
      if (aData == null)
        return;
      
      for (int i = 0; i < aData.size(); i++)
      {
         Vector vec = GetElements(((ParsedElement)aData.get(i)).getName());
         
         mAvailableCSS.addAll(vec);
      }
      
      Collections.sort(mAvailableCSS);
   }
   
   /**
    * Splits on commas and keeps the part after the first '.': "div.menu, .item, p" gives ["menu",
    * "item", "p"], and "a.b.c" gives "b.c". Blank parts are skipped.
    */
   private Vector GetElements(String aElement)
   {
      String[] elems = aElement.split(",");
      
      Vector<String> elements = new Vector<String>();
      
      for (int i = 0; i < elems.length; i++)
      {
         String elem = elems[i].trim();
         
         if (elem.length() <= 0)
           continue;
         
         int idx = elem.indexOf('.');
         
         if (idx != -1 && idx < elem.length())
         {
            elem = elem.substring(idx + 1);
            
            if (!elements.contains(elem))
              elements.add(elem);
         }
         else
         {
            if (!elements.contains(elem))
              elements.add(elem);
         }
      }
      
      return elements;
   }
   
   private Vector mAvailableCSS = new Vector();

   public Vector GetAvailableCSS()
   {
      return mAvailableCSS;
   }
   
   
   /**
    * Create types for the longer constructor. kUseXMLSyntax takes effect only for unsaved buffers,
    * through SetCompletion.
    */
   public static final int kUseHTMLSyntax = 0;
   public static final int kUsePHPSyntax = 1;
   public static final int kUseJavaSyntax = 2;
   public static final int kUseXMLSyntax = 3;
   
  public static final int kMaxLineLenght = 200;
  
  
  private static final String kStarCommentStart = "/*";
  private static final String kStarCommentEnd = "*/";
  private static final String kXMLCommentStart = "<!--";
  private static final String kFTLCommentStart = "<#--";
  private static final String kXMLCommentEnd = "-->";

}

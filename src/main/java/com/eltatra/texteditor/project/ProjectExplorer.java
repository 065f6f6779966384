/*
 * A Swing side panel that shows the current project's files as a tree, with a drop-down button for
 * switching projects and buttons to refresh the tree or set an extension filter. GenerateTree
 * rebuilds a brand-new tree on every call from the project's source path or web root. AddToNode
 * walks directories recursively, sorting entries with FileComparator and dropping names that
 * MatchesCriteria rejects. Mouse listeners on each new tree select the row under the pointer, open
 * files on double click and show popup menus whose actions open or delete files and folders and
 * then regenerate the tree. The filter text and the expanded row indexes are kept in TextEditor
 * preferences.
 */
package com.eltatra.texteditor.project;

import com.eltatra.texteditor.FileNode;
import com.eltatra.texteditor.IconUtils;
import com.eltatra.texteditor.PopupMouseListener;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.UILogger;
import com.eltatra.ui.ExtendedTree;
import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class ProjectExplorer extends JPanel
{
	private JTree		mExplorerTree;
	
	public Icon			mFolderIcon;
	public Icon			mFileIcon;
	public Icon			mProjectIcon;
	TextEditor			mOwner;
	/**
	 * Holds the trimmed, lowercased extensions without dots, such as "txt". It stays null until
	 * ParseExtensions first runs, which MatchesCriteria triggers lazily.
	 */
	private ArrayList mFilterOutExtensions;
	/**
	 * Raw semicolon-separated filter text, read once when the panel is built; the empty default
	 * leaves the list empty, so nothing is filtered.
	 */
	private String		mFilteExt = TextEditor.GetPreference("Project.Filter.Ext", "");
	int				k = 0;
	
	private Project		mProject;
	/**
	 * Replaced on each GenerateTree call, so callers of GetRoot get the root of the tree current
	 * at that moment.
	 */
	private DefaultMutableTreeNode	mRoot;
	private JScrollPane				mTreeScroll;
	private FileComparator			mComparator;
	/**
	 * Preference key whose value is the list of expanded row indexes written by SaveExpandedPaths.
	 */
	private static String kExpandedStr = "ProjectExplorer.Expanded";
	
	private JButton			mChooseProject;
	

	/**
	 * Replaces the whole list rather than appending to it. For example "txt; ;HTML" yields ["txt",
	 * "html"], because blank tokens are skipped and each token is trimmed and lowercased.
	 */
	private void ParseExtensions(String ext)
	{
		StringTokenizer st = new StringTokenizer(ext, ";");
		mFilterOutExtensions = new ArrayList();
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (tok.trim().length() == 0)
			{
				continue;
			}
			mFilterOutExtensions.add(tok.trim().toLowerCase());
		}
	}
	
	public void ShowExtensionsDialog()
	{
		String s = JOptionPane.showInputDialog(mOwner, 
			"Enter the extensions to be filtered out.\n" +
			"Example: txt;html", mFilteExt);
		// A null result means the dialog was cancelled, so the filter is left as it is.
		if (s == null)
		{
			return;
		}
		s = s.trim();
		// The comparison ignores case, so an edit that only changes case is neither saved nor
		// triggers a rebuild.
		if (mFilteExt.toLowerCase().equals(s.toLowerCase()))
		{
			return;
		}
		mFilteExt = s;
		ParseExtensions(mFilteExt);
		TextEditor.SetPreference("Project.Filter.Ext", mFilteExt);
		GenerateTree();
	}
	
	private void InitializeIcons()
	{
		URL url = ClassLoader.getSystemResource("com/eltatra/imgs/folder.png");
		mFolderIcon = new ImageIcon(url);
		
		url = ClassLoader.getSystemResource("com/eltatra/imgs/file-src.png");
		mFileIcon = new ImageIcon(url);
		
		url = ClassLoader.getSystemResource("com/eltatra/imgs/project-branch.png");
		mProjectIcon = new ImageIcon(url);
	}

	public JTree
	GetTree()
	{
	  return mExplorerTree;
	}

	public String
	getFileName()
	{
	  return null;
	}

	// TO DO: Watchout with this, if you allow coditioni call SetProject(null)
	public void
	SetProject(Project p, boolean changeDocked)
	{
		// The open files must be saved while mProject still points at the previous project; after
		// the assignment below they would be stored under the new one.
		if (changeDocked)
		{
			if (mProject != null)
				SaveProjectOpenFiles();
		}
		
		mProject = p;
		
		// The name is read right away, so a null project throws here.
		mChooseProject.setText(mProject.GetName());
		
		mProject.LoadProject(); 
		GenerateTree();
		
		if (changeDocked)
			LoadProjectOpenFiles();
	}
	
	private void SaveProjectOpenFiles()
	{
		TextEditor t = TextEditor.GetInstance();
		t.SaveProjectOpenFiles(mProject);
	}
	
	private void LoadProjectOpenFiles()
	{
		TextEditor t = TextEditor.GetInstance();
		t.LoadProjectOpenFiles(mProject);
	}
	
	public JButton
	GetChooserButton()
	{
	  return mChooseProject;
	}
	
	public JPanel
	GetButtonsPanel()
	{
	  JPanel panel = new JPanel(new GridLayout(1, 2));
	  
	  JButton refresh = new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/reload.png"));
	  refresh.setToolTipText("Refresh project");
	  
	  JButton filterOut = 
	    new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/filterout.png"));
	  filterOut.setToolTipText("Filter out files with extensions...");
	  filterOut.addActionListener(new ActionListener()
	  {
		public void actionPerformed(ActionEvent e)
		{
		 	ShowExtensionsDialog();
		}
	  });
	  
	  TextEditor.SetBorderForButton(refresh);
	  TextEditor.SetBorderForButton(filterOut);
	  
	  refresh.addActionListener(new ActionListener()
	  {
		public void actionPerformed(ActionEvent e)
		{
		  // The rebuilt tree starts collapsed, so the expanded rows are recorded from the old tree
		  // first and reapplied to the new one.
		  SaveExpandedPaths();
		  GenerateTree();
		  LoadExpandedPaths();
		  if (mProject != null)
		  {
		    mProject.RefreshCompletionCache();
		  }
		}
	  });
	  
	  TextEditor.SetBorderForButton(refresh);
	  TextEditor.SetBorderForButton(filterOut);
	  
	  panel.add(refresh);
	  panel.add(filterOut);
	  
	  return panel;
	}
	
	public String
	GetProjectName()
	{
	  if (mProject == null)
	  {
	    return null;
	  }
	  return mProject.GetName();
	}
	
	public Project
	GetProject()
	{
		return mProject;
	}
	
	/**
	 * Returns false when the lowercased name ends with a dot plus a listed extension. For example
	 * "Index.HTML" with ["html"] becomes "index.html", matches ".html" and is hidden. Folders are
	 * tested the same way, so a folder named "out.txt" would vanish along with its contents.
	 */
	private boolean
	MatchesCriteria(File f)
	{
		if (mFilterOutExtensions == null)
		{
			ParseExtensions(mFilteExt);
		}
		
		String n = f.getName().toLowerCase();
		for (int i=0; i<mFilterOutExtensions.size(); i++)
		{
			String s = (String)mFilterOutExtensions.get(i);
			if (n.endsWith("." + s.toLowerCase()))
			{
				return false;
			}
		}
		return true;
	}
	
	private void
	GenerateTree()
	{
	  // The scroll pane and layout are set up only on the first call; later calls reuse the pane.
	  if (mTreeScroll == null)
	  {
	    mTreeScroll = new JScrollPane();
		mTreeScroll.setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout());
		add(mTreeScroll, BorderLayout.CENTER);
	  }
	  
	  if (mExplorerTree != null)
	  {
	    mTreeScroll.remove(mExplorerTree);
	  }
	  
	  if (mProject == null)
	  {
	    mRoot = new DefaultMutableTreeNode("No project loaded");
	  }
	  else
	  {
	    mRoot = new DefaultMutableTreeNode(mProject.GetName());
	    
	    // HTML projects that have a web root show only that folder; every other case lists the
	    // source path entries.
	    if (!mProject.isHTML())
	    {
		    LoadSourcePath();
	    }
	    else
	    {
	    	String webRoot = mProject.getWebRoot();
	    	if (webRoot == null)
	    	{
	    		LoadSourcePath();
	    	}
	    	else
	    	{
	    		File f = new File(webRoot);
	    		if (MatchesCriteria(f))
	    		{
	    			AddToNode(mRoot, f);
	    		}
	    	}
	    }
	  }
	  
	  // A new tree with new listeners is created on every rebuild, so any reference to an earlier
	  // tree from GetTree becomes stale.
	  mExplorerTree = new ExtendedTree(mRoot);
	  mExplorerTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	  mExplorerTree.addMouseListener(new TreeSelListener());
	  mExplorerTree.addMouseListener(new TreeOpenListener());
	  mExplorerTree.setCellRenderer(new TreeRenderer());
	  mExplorerTree.updateUI();
	  
	  mTreeScroll.setViewportView(mExplorerTree);
	  mTreeScroll.updateUI();
	}

	private void LoadSourcePath()
	{
		// Each source path entry that passes the filter becomes a direct child of the root.
		for (int i=0; i<mProject.GetSourcePath().size(); i++)
		{
			String path = (String)mProject.GetSourcePath().elementAt(i);
			File f = new File(path);
			
			if (MatchesCriteria(f))
			{
				AddToNode(mRoot, f);
			}
		}
	}
	
	/**
  	* Creates a tree of the given root file.
  	*/	
	private void
	AddToNode(DefaultMutableTreeNode parent, File fileRoot)
	{
		// The node is attached before its children are read, so a directory that listFiles cannot
		// read (null result) still appears, as an empty node.
		FileNode node = new FileNode(fileRoot);
		parent.add(node);
				
		if (fileRoot.isDirectory())
		{
			File[] files = fileRoot.listFiles();
			if (files == null)
			{
				return;
			}
			ArrayList l = new ArrayList();
			
			for (int i=0; i<files.length; i++)
			{
				l.add(files[i]);
			}
			Collections.sort(l, mComparator);
			
			for (Iterator it = l.iterator(); it.hasNext(); )
			{
				File f = (File)it.next();
				// These two suffixes are dropped regardless of the user filter. Since ".svn" is a
				// suffix test, any name ending in it is hidden as well.
				if (f.getName().endsWith(".svn") || f.getName().endsWith(".class"))
				{
					continue;
				}
				if (MatchesCriteria(f))
				{
					AddToNode(node, f);
				}
			}
		}
	}
	
  
  	public
  	ProjectExplorer(TextEditor owner, Project project)
  	{
    	super();
		// The comparator must exist before GenerateTree runs at the end of the constructor,
		// because AddToNode sorts with it.
		mComparator = new FileComparator();
		setBorder(BorderFactory.createEmptyBorder());
		// The button shows "None" until SetProject or a menu choice sets the project name.
		mChooseProject = new JButton("None");
		mChooseProject.setContentAreaFilled(false);
		mChooseProject.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		mChooseProject.setFocusable(false);
		mChooseProject.setFont(new Font(mChooseProject.getFont().getName(), Font.BOLD, mChooseProject.getFont().getSize()));
		mChooseProject.addActionListener(new OpenProject());
		mChooseProject.setIcon(TextEditor.GetImageIcon("com/eltatra/imgs/down-arrow.png"));
	  
    	mOwner = owner;
		mProject = project;
		if (mProject != null)
			mProject.LoadProject(); 
	  	InitializeIcons();
		
	  	GenerateTree();
  	}

  	private void
  	SelectOnMouse(MouseEvent event)
  	{
    JTree source = mExplorerTree;
    // getRowForLocation returns -1 when the pointer is off any row, and in that case the existing
    // selection is kept.
    final int row = source.getRowForLocation(event.getX(), event.getY());
    if (row != -1)
    {
      source.setSelectionRow(row);
    }
  	}
  	
		/**
		 * Puts directories before files and sorts each group by name, ignoring case. For example
		 * the entries b.txt, src/ and A.txt sort as src/, A.txt, b.txt.
		 */
		class FileComparator
		implements Comparator
		{
  			public int
  			compare(Object o1, Object o2)
	  		{
  	  			File f1 = (File)o1;
  	  			File f2 = (File)o2;
	  	
	  	        if (f1.isDirectory() && f2.isDirectory())
	  	        {	  
	  	        	return f1.getName().compareToIgnoreCase(f2.getName());
	  	        }
	  	        
	  	        if (!f1.isDirectory() && !f2.isDirectory())
	  	        {
	  	        	return f1.getName().compareToIgnoreCase(f2.getName());
	  	        }
	  	        
	  	        if (f1.isDirectory())
	  	        {
	  	        	return -1;
	  	        }
	  	        
	  	        else
	  	        {
	  	        	return 1;
	  	        }
	  		}
		}
	
		class TreeOpenListener
		extends MouseAdapter
		{
			public void mouseClicked(final MouseEvent e)
			{
				// Selection runs on every click, but only a left double click on a file node goes
				// on to open the file.
				SelectOnMouse(e);
		  
				if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() < 2)
				{
					return;
				}
				
				JTree source = (JTree)e.getSource();
				Object o = source.getLastSelectedPathComponent();
				// The root is a plain DefaultMutableTreeNode, not a FileNode, so double-clicking
				// it does nothing.
				if (!(o instanceof FileNode))
				{
					return;
				}
				
				FileNode dmtn = (FileNode)o;
				
				if (dmtn.getFile().isDirectory())
				{
					return;
				}
				
				mOwner.GetEditors().openFile(dmtn.getFile(), -1, true);
				UILogger.GetInstance().LogPosition(dmtn.getFile().getAbsolutePath(), 0);
			}
		}
	
		class TreeSelListener
		extends PopupMouseListener
		{
			public void mousePressed(MouseEvent e)
			{
			  // The row under the pointer is selected before the superclass handles the event, so
			  // ShowPopup acts on the clicked row and not on an older selection.
			  SelectOnMouse(e);
			  super.mousePressed(e);
			}

			public void mouseReleased(MouseEvent e)
			{
			  SelectOnMouse(e);
			  super.mouseReleased(e);
			}
			
			public void
			ShowPopup(final MouseEvent event)
			{
			  JTree source = (JTree)event.getSource();
			  Object o = source.getLastSelectedPathComponent();
			  // The root node gets no menu. Folders get open-all and delete actions, and files get
			  // open and delete actions.
			  if (!(o instanceof FileNode))
			  {
				  return;
			  }
			  
			  FileNode fn = (FileNode)o;
			  
			  if (fn.getFile().isDirectory())
			  {
			    JPopupMenu menu = new JPopupMenu();
			    menu.add(new OpenFolder(fn.getFile()));
			    menu.addSeparator();
			    menu.add(new DeleteFolder(fn.getFile()));
			    menu.show(event.getComponent(),
										event.getX(), event.getY());
			    return;
			  }
			    
			  JPopupMenu menu = new JPopupMenu();
			  menu.add(new OpenFile(fn.getFile()));
			  menu.addSeparator();
			  menu.add(new DeleteFile(fn.getFile()));
			  menu.show(event.getComponent(),
			            event.getX(), event.getY());
			}
		}
	
		class TreeRenderer
		extends DefaultTreeCellRenderer
		{
			public TreeRenderer()
			{
				
			}
			
			public Component
			getTreeCellRendererComponent(JTree tree, Object value,
										boolean sel, boolean expanded,
										  boolean leaf, int row,
										  boolean hasFocus)
			{
				// The superclass sets the label and default icon first, and the code below then
				// overrides the icon and, for open files, the text.
				Component c = super.getTreeCellRendererComponent(tree,
										  value, sel, expanded, leaf, row, hasFocus);
				if (value instanceof FileNode)
				{
					FileNode n = (FileNode)value;
					if (n.getFile().isDirectory())
					{
						super.setIcon(mFolderIcon);
					}
					else
					{
						if (mOwner.FileIsOpen(n.getFile()))
						{
							// Files already open in the editor are shown underlined and in italics
							// by wrapping the label in HTML.
							setText("<html><u><i>" + getText() + "</i></u></html>");
						}
						
						Icon icon = IconUtils.GetIconForFileType(n.getFile().getAbsolutePath());
						super.setIcon(icon);
					}
				}
				else
				{
					// Any node that is not a FileNode is the root, so the root always gets the
					// project icon.
					super.setIcon(mProjectIcon);
				}
				
				return c;
			}
		}
	
	class OpenProject
	extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			// Only files ending in ".prj" (in any case) in the application's projects folder are
			// offered as projects.
			File[] files = (new File(TextEditor.GetAppProjectsFolder())).listFiles(new FileFilter()
			{
				public boolean accept(File pathname)
				{
					if (pathname.getName().toLowerCase().endsWith(".prj"))
					{
						return true;
					}
					return false;
				}
			});

			
			JPopupMenu menu = new JPopupMenu();
			JMenuItem selItem = null;
			for (int i=0; i<files.length; i++)
			{
				// Drops the last four characters, the ".prj" suffix, so "web.prj" is listed as
				// "web".
				String s = files[i].getName().substring(0, files[i].getName().length() - 4);
				JMenuItem item = new JMenuItem(s);
				
				// The project currently shown on the button is marked in bold italic.
				if (mChooseProject.getText().equals(s))
				{
					item.setFont(new Font(item.getFont().getName(), Font.BOLD | Font.ITALIC, item.getFont().getSize()));
				}
				
				item.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						JMenuItem i = (JMenuItem)e.getSource();
						String pr = i.getText();
						
						// Choosing the project already shown is ignored. Any other choice switches
						// projects with changeDocked true, so open files are saved and restored.
						if (mChooseProject.getText().equals(pr))
						{
							return;
						}
						mChooseProject.setText(pr);
						SetProject(new Project(pr), true);
					}
				});
				
				menu.add(item);
			}
			
			menu.show(mChooseProject, 0, mChooseProject.getHeight());
		}
	}
	
	public DefaultMutableTreeNode
	GetRoot()
	{
	  return mRoot;
	}
	
	class OpenFolder
	extends AbstractAction
	{
	  private File mFolder;
	  
	  public
	  OpenFolder(File folder)
	  {
	    mFolder = folder;
	    putValue(NAME, "Open folder files in editor");
	  }
	  
	  public void
	  actionPerformed(ActionEvent e)
	  {
	    File[] files = mFolder.listFiles();
	    if (files == null)
	    {
	      return;
	    }
	    
	    // Opens only the folder's direct files, skipping subfolders and names rejected by the
	    // extension filter.
	    for (int i=0; i<files.length; i++)
	    {
	      if (files[i].isDirectory())
	      {
	        continue;
	      }
	      if (!MatchesCriteria(files[i]))
	      {
	      	continue;
	      }
	      mOwner.GetEditors().openFile(files[i], -1, false);
	      UILogger.GetInstance().LogPosition(files[i].getAbsolutePath(), 0);
	    }
	  }
	}
	
	class DeleteFolder
	extends AbstractAction
	{
	  private File mFolder;
	  
	  public
	  DeleteFolder(File folder)
	  {
	    mFolder = folder;
	    putValue(NAME, "Delete folder");
	  }
	  
	  public void
	  actionPerformed(ActionEvent e)
	  {
	    if (JOptionPane.showConfirmDialog(mOwner,
	        "Are you sure you want to delete the folder and all its contents\n\"" + mFolder.getAbsolutePath() + "\"",
	        "Warning", JOptionPane.YES_NO_OPTION,
	        JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
	    {
	      return;
	    }
		// The tree is rebuilt after deletion without saving expanded rows, so it comes back
		// collapsed.
		FileUtils.DeleteFile(mFolder);
	    GenerateTree();
	  }
	}
	
	public void
	SaveExpandedPaths()
	{
	  StringBuffer sb = new StringBuffer();
	  // Records visible row indexes, not paths. For example, if rows 0 and 3 are expanded, the
	  // stored value is "0;3;". Restoring therefore only matches if the rebuilt tree lists the
	  // same nodes in the same order.
	  for(int i=0; i<mExplorerTree.getRowCount(); i++)
	  {
	    if (mExplorerTree.isExpanded(i))
	    {
	      sb.append(i);
	      sb.append(";");
	    }
	  }
	  TextEditor.SetPreference(kExpandedStr, sb.toString());
	}
	
	public void
	LoadExpandedPaths()
	{
	  String str = TextEditor.GetPreference(kExpandedStr, null);
	  if (str == null)
	  {
	    return;
	  }
	  // split drops the trailing empty token, so "0;3;" yields ["0", "3"].
	  String[] tokens = str.split(";");
	  if (tokens == null || tokens.length == 0)
	  {
	    return;
	  }
	  
	  // Rows are expanded in ascending order. Expanding row 0 reveals its children, so row 3 then
	  // refers to the same node it did when saved; each index was measured with the earlier
	  // expansions already in place.
	  for (int i=0; i<tokens.length; i++)
	  {
	    try
	    {
	      int row = Integer.parseInt(tokens[i]);
	      // Each restored row is also selected, so the last expanded row ends up as the selection.
	      // Unparsable tokens land in the catch, and JTree ignores out-of-range rows in expandRow.
	      mExplorerTree.getSelectionModel().setSelectionPath(mExplorerTree.getPathForRow(row));
	      mExplorerTree.expandRow(row);
	    }
	    
	    catch (Exception ex)
	    {
	      //if we got bad outcome = bad selection or collapese = nothing happens
	    }
	  }
	}

	class DeleteFile
	  extends AbstractAction
	{
	  private File mFile;
	
	  public
	  DeleteFile(File f)
	  {
	    mFile = f;
	    putValue(NAME, "Delete file");
	  }
	
	  public void
	  actionPerformed(ActionEvent event)
	  {
	    if (JOptionPane.showConfirmDialog(mOwner,
	        "Are you sure you want to delete the file\n\"" + mFile.getAbsolutePath() + "\"",
	        "Warning", JOptionPane.YES_NO_OPTION,
	        JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
	    {
	      return;
	    }
	
	    // An open editor for the file is closed before the delete is attempted.
	    if (mOwner.GetEditors().fileIsOpen(mFile))
	    {
	    	mOwner.GetEditors().closeUIFile(mFile, false);
	    }
	    
	    // If the delete fails, a message is shown and the tree is left unchanged.
	    if (!mFile.delete())
	    {
	      JOptionPane.showMessageDialog(mOwner,
	          "Could not delete file.\n" +
	          "The file might be in use by another process");
	      return;
	    }
	    GenerateTree();
	  }
	}
	  
	class OpenFile
	  extends AbstractAction
	{
	  private File mFile;
	  
	  public
	  OpenFile(File file)
	  {
	    mFile = file;
	    putValue(NAME, "Open file");
	  }
	  
	  public void
	  actionPerformed(ActionEvent e)
	  {
	  	// Unlike the double-click path, opening from this menu does not log a position with
	  	// UILogger.
	  	mOwner.GetEditors().openFile(mFile, -1, true);
	  }
	}	
}

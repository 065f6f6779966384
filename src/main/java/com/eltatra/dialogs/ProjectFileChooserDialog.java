package com.eltatra.dialogs;

import com.eltatra.texteditor.FileNode;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.ftp.FTPProfile;
import com.eltatra.texteditor.ftp.FTPUploadFile;
import com.eltatra.texteditor.ftp.FTPupload;
import com.eltatra.texteditor.ftp.IFTPObserver;
import com.eltatra.texteditor.project.Project;
import com.eltatra.ui.ExtendedTree;
import com.eltatra.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** 
* This class allows the user to select a group of files
* from the entire project and upload them to a predefined
* FTP location
*/
public class ProjectFileChooserDialog extends JPanel
{
   /**
   * tree creation
   */

   //tree component
   private JTree mExplorerTree;

   //the three icons (folder,file,project icon)
   public Icon mFolderIcon, mFileIcon, mProjectIcon;

   //parent TextEditor
   TextEditor mOwner;
   int mCounter = 0;

   //refrence to the project
   private Project mProject;

   //the tree root node
   private DefaultMutableTreeNode mRoot;

   //a JscrollPane to hold the tree
   private JScrollPane mTreeScroll;

   //the file comparator for sorting the nodes
   private FileComparator mComparator = new FileComparator();

   /**
   * components
   */
   private JButton mOkButton = new JButton("Upload"), mCancelButton = new JButton("Close");
   private JComboBox mFTPProfiles = new JComboBox();

   //the dialog of this class
   private JDialog mDialog;

   private JCheckBox mHaltOnError = new JCheckBox("Halt on error");

   /**
   * Load the icons used in the tree
   */
   private void InitializeIcons()
   {
      URL iconUrl;

      //load folder icon
      iconUrl = ClassLoader.getSystemResource("com/eltatra/imgs/folder.png");
      // Icons are looked up through the system class loader, so the images must be on the
      // application class path.
      mFolderIcon = new ImageIcon(iconUrl);

      //load file icon
      iconUrl = ClassLoader.getSystemResource("com/eltatra/imgs/file-tree.png");
      mFileIcon = new ImageIcon(iconUrl);

      //load project icon
      iconUrl = ClassLoader.getSystemResource("com/eltatra/imgs/project.png");
      mProjectIcon = new ImageIcon(iconUrl);
   }

   /**
   * Getters
   */

   //Returns the tree component
   public JTree GetTree()
   {
      return mExplorerTree;
   }

   /**
   * Returns the name of the current loaded project,
   * or null if no project is loaded
   */
   public String GetProjectName()
   {
      if (mProject == null)
         return null;

      return mProject.GetName();
   }

   /**
   * Creates the file tree
   */
   private void GenerateTree()
   {
      //check if the tree panel was already created
      if (mTreeScroll == null)
      {
         //create the JScrollPane
         mTreeScroll = new JScrollPane();
         // Layout and scroll pane are set up once; later calls to GenerateTree only swap the tree
         // inside the viewport.
         setLayout(new BorderLayout());
         add(mTreeScroll, BorderLayout.CENTER);
      }

      //remove the old tree
      if (mExplorerTree != null)
         mTreeScroll.remove(mExplorerTree);

      if (mProject == null || !mProject.isHTML())
      {
         /**
         * create the root tree element with no children.
         * This is the case when no projects are loaded,
         * or when the project is not an HTML one (it has no web root;
         * ShowDialog warns about it).
         */
         mRoot = new DefaultMutableTreeNode("No project loaded");
      }
      else
      {
         //create the root tree element for the project
         mRoot = new DefaultMutableTreeNode(mProject.GetName());
         // Everything below this folder is listed, and the folder itself becomes one
         // SelectableFileNode under the project-name root. GetFileList later cuts this path's
         // length off each file's parent path.
         String ROOT = mProject.getWebRoot();

         //add all the project files to the tree
         File rootFile = new File(ROOT);
         //iterate files and add them to the tree
         AddToNode(mRoot, rootFile);
      }

      // The tree is rebuilt from scratch on each call, and the renderer and mouse listener are
      // attached to the new instance.
      mExplorerTree = new ExtendedTree(mRoot);
      mExplorerTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

      mExplorerTree.addMouseListener(new TreeSelListener());
      mExplorerTree.setCellRenderer(new TreeRenderer());

      //update the UI
      mExplorerTree.updateUI();
      mTreeScroll.setViewportView(mExplorerTree);

      //update the UI one more time
      mTreeScroll.updateUI();
   }

   /**
   * Add a node to the tree
   */
   private void AddToNode(DefaultMutableTreeNode aParent, File aFileToAdd)
   {
      //create a new node from the given file
      SelectableFileNode element = new SelectableFileNode(aFileToAdd);

      //add the node to its parent
      aParent.add(element);

      // Only directories recurse; files become leaves.
      if (aFileToAdd.isDirectory() == true)
      {
         //create an array list with the files to be sorten
         File[] directoryList = aFileToAdd.listFiles();
         if (directoryList == null)
            directoryList = new File[0];

         ArrayList newDirList = new ArrayList();
         for (int x = 0; x < directoryList.length; x++)
         {
            newDirList.add(directoryList[x]);
         }

         //sort the files in the list
         Collections.sort(newDirList, mComparator);

         // Children are visited in comparator order: directories first, then names ignoring case.
         Iterator itr = newDirList.iterator();
         while (itr.hasNext())
         {
            File newFile = (File) itr.next();
            // Compiled class files are never shown and so can never be uploaded; the test is on
            // the name only, so a folder ending in .class is skipped too.
            if (newFile.getName().endsWith(".class"))
               continue;

            //add the file to the node
            AddToNode(element, newFile);
         }
      }
   }

   /**
    * LoadProject runs before GenerateTree because the tree is built from the project's web root.
    */
   public ProjectFileChooserDialog(TextEditor aEditor, Project aProject)
   {
      mOwner = aEditor;
      mProject = aProject;

      //load the project data
      if (mProject != null)
         mProject.LoadProject();

      //load the icons to be used in this application
      InitializeIcons();

      //generate the tree
      GenerateTree();
   }

   /**
   * Display the dialog
   */
   public void ShowDialog()
   {
      //check if a project is open
      if (mProject == null)
      {
         //warn the user and return
         JOptionPane.showMessageDialog(mOwner, "No project is loaded", "Warning", JOptionPane.WARNING_MESSAGE);
         return;
      }

      /**
      * This dialog should only be used
      * with html projects.
      * Check the type of the project
      */
      if (!mProject.isHTML())
      {
         /**
         * The loaded project is not an HTML project.
         * Tell the user to change the type of the
         * loaded project
         */
         JOptionPane.showMessageDialog(
            mOwner,
            "This feature is available for HTML projects only.\nPlease change the type of your project from the 'Edit Project' dialog",
            "Warning",
            JOptionPane.WARNING_MESSAGE);
         return;
      }

      //get a list with the available FTP profiles
      Vector profiles = FTPProfile.GetFtpProfilesList();

      // Checks run in order: a project, an HTML project, at least one FTP profile; the first
      // failure shows a warning and no dialog is built.
      if ( (profiles == null) || (profiles.size() == 0))
      {
         /**
         * no FTP profiles are created.
         * the tree is not displayed
         */
         JOptionPane.showMessageDialog(mOwner, "There is no FTP profile created.\nCreate a FTP profile and try again", "Warning", JOptionPane.WARNING_MESSAGE);
         return;
      }

      // Modal; ShowDialog returns once Upload or Close hides it. This panel, built in the
      // constructor, becomes the dialog's center.
      mDialog = new JDialog(mOwner, "Select files", true);
      mDialog.getContentPane().setLayout(new BorderLayout());
      setBorder(BorderFactory.createTitledBorder("Select files"));
      mDialog.getContentPane().add(this, BorderLayout.CENTER);
      mDialog.getContentPane().add(GetButtonsPanel(), BorderLayout.SOUTH);
      mDialog.getContentPane().add(GetProfilesPanel(), BorderLayout.NORTH);

      //make sure all tree elements are expanded
      UIUtils.expandAll(mExplorerTree, true);

      mDialog.setSize(500, 400);
      mDialog.setLocationRelativeTo(mOwner);
      mDialog.setVisible(true);
   }

   /**
   * upload operation
   */
   private void Upload()
   {
      //get the FTP profile
      final FTPProfile profile = (FTPProfile) mFTPProfiles.getSelectedItem();
      // Null when the profile list holds no entries.
      if (profile == null)
      {
         JOptionPane.showMessageDialog(mOwner, "There is no FTP profile selected", "Error", JOptionPane.ERROR_MESSAGE);
         return;
      }

      // Read here, on the calling thread, before the worker starts, so the worker never touches
      // the checkbox.
      final boolean haltOnError = mHaltOnError.isSelected();

      //get the file list
      final Vector fileList = GetFileList();

      //create a "please wait" dialog
      final PleaseWaitDialog waitDialog = new PleaseWaitDialog(mOwner);

      // The upload runs on its own thread so the modal wait dialog can stay responsive; waitDialog
      // also receives progress as the IFTPObserver, and the thread hides it when UploadFileList
      // returns.
      new Thread()
      {
         public void run()
         {
            FTPupload.UploadFileList(profile.GetHost(), profile.GetUser(), profile.GetPassword(), fileList, haltOnError, waitDialog);
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  waitDialog.setVisible(false);
               }
            });
         }
      }.start();

      // Being modal, this call blocks until the worker hides the dialog.
      waitDialog.setVisible(true);
   }

   /**
   * Creates a list with the selected files
   */
   private Vector GetFileList()
   {
      Vector fileList = new Vector();

      /**
      * get the file list
      */

      //expand all tree nodes
      UIUtils.expandAll(mExplorerTree, true);

      // Only the length of the web root's absolute path is used, so it must match the start of every file's
      // absolute path character for character. For web root "/var/www" and file
      // "/var/www/index.html", the parent is "/var/www", the cut leaves "", and the remote folder
      // is the profile's remote path.
      int ROOT_LENGTH = new File(mProject.getWebRoot()).getAbsolutePath().length();

      // The tree was expanded first because getRowCount and getPathForRow only see visible rows;
      // files in collapsed folders would be missed.
      for (int i = 0; i < mExplorerTree.getRowCount(); i++)
      {
         Object objNode = mExplorerTree.getPathForRow(i).getLastPathComponent();
         if (objNode == null)
            continue;

         if (!(objNode instanceof SelectableFileNode))
            continue;

         // Directories are never added to the list; only files whose checkbox is ticked are.
         SelectableFileNode fileNode = (SelectableFileNode) objNode;

         //is it a selected file?
         if (!fileNode.getFile().isDirectory() && fileNode.GetSelected())
         {
            /**
            * this is a file. Add a new object to list
            * with local and remote path
            */

            //get the file's parent absolute path that
            //does not contain the prject root
            String relativeFolder = (fileNode.getFile().getParentFile().getAbsolutePath().substring(ROOT_LENGTH)).replace('\\', '/');
            String fullPath = ((FTPProfile) mFTPProfiles.getSelectedItem()).GetRemotePath() + relativeFolder;

            //create a new uploadfile object
            FTPUploadFile f =
               new FTPUploadFile(fileNode.getFile().getAbsolutePath(),
                                 fileNode.getFile().getName(),
                                 fullPath);

            //add the object to the list
            fileList.add(f);
         }
      }

      return fileList;
   }

   /**
   * Creates the buttons panel
   */
   private JPanel GetButtonsPanel()
   {
      JPanel centerPan = new JPanel(new FlowLayout());

      //add buttons to the panel
      mOkButton.addActionListener(new OkAction());
      centerPan.add(mOkButton);
      mCancelButton.addActionListener(new CancelAction());
      centerPan.add(mCancelButton);

      return centerPan;
   }

   /**
   * LoadFTPProfiles
   * loads the available FTP profiles into mFTPProfiles JComboBox
   */
   private void LoadProfiles()
   {
      Vector list = FTPProfile.GetFtpProfilesList();
      for (int i = 0; i < list.size(); i++)
         mFTPProfiles.addItem(list.elementAt(i));
   }

   /**
   * Creates the profiles selection panel
   */
   private JPanel GetProfilesPanel()
   {
      JPanel panel = new JPanel(new FlowLayout());

      //add a label to the panel
      JLabel label = new JLabel("Select FTP profile:");
      panel.add(label);

      LoadProfiles();
      panel.add(mFTPProfiles);
      panel.add(mHaltOnError);

      return panel;
   }

   /**
   * ACTION_LISTENERS
   * on cancel
   */
   class CancelAction implements ActionListener
   {
      public void actionPerformed(ActionEvent evt)
      {
         mDialog.setVisible(false);
      }
   }

   //on OK
   class OkAction implements ActionListener
   {
      public void actionPerformed(ActionEvent evt)
      {
         mDialog.setVisible(false);

         //upload the files
         Upload();
      }
   }

   /**
   * A JDialog with a label
   * This dialog is used to display the progress to the user
   */
   class PleaseWaitDialog extends JDialog implements IFTPObserver
   {
      JLabel lbl;

      public PleaseWaitDialog(final TextEditor aParent)
      {
         // Modal; Upload shows it and the upload thread hides it.
         super(aParent, "Please wait", true);
         setSize(300, 100);
         JPanel pan = (JPanel) getContentPane();
         pan.setLayout(new BorderLayout());
         lbl = new JLabel("<html><body>Operation in progress. Please wait...<br>Starting upload...</body></html>");
         lbl.setHorizontalAlignment(JLabel.CENTER);
         pan.add(lbl);
         setLocationRelativeTo(aParent);
      }

      /**
       * May be called from the upload thread; the label change is handed to UIUtils.invoke as a
       * Runnable instead of being made directly.
       */
      public void setProgress(final int aProgress, final int aTotalFiles)
      {
         UIUtils.invoke(new Runnable()
         {
            public void run()
            {
               lbl.setText("<html><body>Operation in progress. Please wait...<br>" + aProgress + " files uploaded from a total of " + aTotalFiles + "</body></html>");

               //revalidate the label
               lbl.revalidate();
            }
         });
      }
   }

   /**
   * checkbox tree node
   */
   class SelectableFileNode extends FileNode
   {
      //determines if this file is selected for uploading
      private boolean mSelected;

      public SelectableFileNode(File aFile)
      {
         super(aFile);

         //load the selected state for this file
         mSelected = TextEditor.GetPreference("FTPChooser.File.Selected" + aFile.getAbsolutePath(), true);
      }

      //setter
      public void SetSelected(boolean Selected)
      {
         // Directories carry no selection of their own; clicks on them change nothing.
         if (getFile().isDirectory())
            return;

         mSelected = Selected;
         TextEditor.SetPreference("FTPChooser.File.Selected" + getFile().getAbsolutePath(), Selected);
      }

      //getter
      public boolean GetSelected()
      {
         // Directories always report selected, so their checkbox is drawn ticked; GetFileList
         // skips them anyway.
         if (getFile().isDirectory())
            return true;

         return mSelected;
      }
   }

   /**
   * checkbox tree renderer
   */
   class TreeRenderer extends JCheckBox implements TreeCellRenderer
   {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      JLabel lbl = new JLabel();

      /**
       * One renderer instance serves every row; the checkbox (this) and the label are reconfigured
       * on each call.
       */
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
      {
         if (value instanceof SelectableFileNode)
         {
            SelectableFileNode node = (SelectableFileNode) value;
            lbl.setText(node.getFile().getName());
            /**
            * set the icon
            */
            if (node.getFile().isDirectory())
               lbl.setIcon(mFolderIcon);
            else
               lbl.setIcon(mFileIcon);

            setSelected(node.GetSelected());
         }
         else // this is the root - the project
         {
            // Any value that is not a SelectableFileNode is the root node, labelled with the
            // project name, or "No project loaded" when there is none.
            lbl.setText(value.toString());
            lbl.setIcon(mProjectIcon);
         }

         // Transparent so the tree's own background and selection painting show through.
         lbl.setOpaque(false);
         setOpaque(false);
         panel.setOpaque(false);

         // Adding the same components again does not grow the panel: add first removes a component
         // from its current parent.
         panel.add(this);
         panel.add(lbl);

         return panel;
      }
   }

   /**
   * tree mouse adapter
   * used to detect clicks on the tree
   */
   class TreeSelListener extends MouseAdapter
   {
      //on mouse clicked
      public void mouseClicked(MouseEvent e)
      {
         //get the tree object
         JTree tree = (JTree) e.getSource();
         // Null when the click is below the last row.
         Object node = tree.getPathForLocation(e.getX(), e.getY());

         //we should get the node object
         if (node != null)
            node = ( (TreePath) node).getLastPathComponent();

         // Also false for null, so clicks outside any file node are ignored.
         if (!(node instanceof SelectableFileNode))
            return;

         SelectableFileNode selectableNode = (SelectableFileNode) node;

         // A click anywhere on the row, not only on the checkbox, toggles the file, and the new
         // state is saved at once.
         selectableNode.SetSelected(!selectableNode.GetSelected());

         //update the UI
         tree.repaint();
      }
   }

   //compares two files
   class FileComparator implements Comparator
   {
      /**
       * Directories sort before files; within each group names compare ignoring case. For "src",
       * "B.html", "a.css" the order is src, a.css, B.html.
       */
      public int compare(Object arg0, Object arg1)
      {
         File first = (File) arg0;
         File second = (File) arg1;

         //compare the file by directory flag
         if ( (first.isDirectory() && second.isDirectory()) || (!first.isDirectory() && !second.isDirectory()))
            return first.getName().compareToIgnoreCase(second.getName());

         //one of them is directory
         if (first.isDirectory())
            return -1;

         return 1;
      }
   }

   /**
   * Opens a file from tree node
   */
   class OpenFile extends AbstractAction
   {
      private File mFile;
      public OpenFile(File aFile)
      {
         mFile = aFile;

         //set the action name
         putValue(Action.NAME, "Open file");
      }

      public void actionPerformed(ActionEvent evt)
      {
         //open the file through TextEditor
         mOwner.GetEditors().openFile(mFile, -1, true);
      }
   }
}

/*
 * Runs a modal dialog that creates a new project or edits a given one. The constructor copies the
 * project's folder list and flags into the widgets. It then builds one of two cached panels: a web
 * root panel for HTML projects, or a folder list panel otherwise; the two are swapped when the
 * HTML box changes. ShowDialog blocks until Ok or Cancel hides the dialog. Ok validates the input,
 * writes the folders, HTML flag and web settings into the project and saves it under the typed
 * name, after which GetProjectName reports that name, or null if Ok was never accepted.
 */
package com.eltatra.texteditor.project;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class ProjectWizard extends JDialog {
    private JPanel mNormalProjectPanel;
    private JPanel mHTMLProjectPanel;
    private JTextField mWebRoot;
    private JTextField mServerMap;
    private JPanel mSourcePathPanel = new JPanel(new BorderLayout());
    private JButton mOk = new JButton("Ok");
    private JButton mCancel = new JButton("Cancel");

    private JButton mBrowseSourcePath = new JButton("Add...");
    private JButton mRemoveSourcePath = new JButton("Remove");

    private JList mSourcePath;

    private JPanel mMainPanel = new JPanel(new BorderLayout());
    private JPanel mButtonsPanel = new JPanel(new FlowLayout());
    private JPanel mUpperPanel = new JPanel(new BorderLayout());
    private JPanel mContainerPanel = new JPanel(new BorderLayout());

    private JTextField mProjectNameText = new JTextField(30);
    /**
     * The constructor overwrites this with its argument, so it is null while a new project's
     * dialog is built; ShowDialog fills it in before showing.
     */
    private Project mProject = new Project(null);

    /**
     * Working copy of the folder list, shared by the list model, the Add and Remove handlers and
     * the Ok handler.
     */
    private Vector mSourcePathList;
    private JCheckBox mIsHTML = new JCheckBox("HTML project");
    /**
     * Set only by an Ok that passes validation; Cancel or closing the window leaves it false.
     */
    private boolean mOkPressed = false;

    /**
     * Returns null unless Ok passed validation, so callers can tell a saved project from a
     * cancelled dialog.
     */
    public String GetProjectName() {
        if (!mOkPressed) return null;
        return mProject.GetName();
    }

    /**
     * Reads straight from the shared vector instead of DefaultListModel's own storage and fires no
     * change events, so code that changes the vector must refresh the JList itself. A null vector
     * reads as empty.
     */
    class PaneListModel extends DefaultListModel {
        private Vector mList;

        public PaneListModel(Vector list) {
            mList = list;
        }

        public Vector GetList() {
            return mList;
        }

        public int getSize() {
            if (mList == null)
                return 0;
            return mList.size();
        }

        public Object getElementAt(int index) {
            if (mList == null)
                return null;
            return mList.elementAt(index);
        }
    }

    private void InitializeButtons() {
        mBrowseSourcePath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String filename = BrowseForFile();
                if (filename != null) {
                    // The vector is changed directly; the updateUI call is what makes the JList
                    // pick up the new size.
                    mSourcePathList.addElement(filename);
                    mSourcePath.updateUI();
                }
            }
        });

        mRemoveSourcePath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object o = mSourcePath.getSelectedValue();
                if (o == null) return;
                // Vector.remove(Object) drops only the first equal entry, so with duplicate paths
                // one copy stays in the list.
                mSourcePathList.remove(o);
                mSourcePath.clearSelection();
                mSourcePath.updateUI();
            }
        });

        mOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rejects a blank name, a normal project with no folders, or an HTML project with
                // a blank web root; for example, an HTML project with no folders and web root
                // "/srv/site" passes. mWebRoot is read only when the box is checked, and checking
                // it always builds the web root panel first, so the field exists by then.
                if (mProjectNameText.getText().trim().length() == 0
                        || (mSourcePathList.size() == 0 && !mIsHTML.isSelected())
                        || (mIsHTML.isSelected() && mWebRoot.getText().trim().length() == 0)
                        ) {
                    JOptionPane.showMessageDialog(ProjectWizard.this, "Project name or Folder list \ncannot be empty!");
                    return;
                }
                // The folder list is stored even for HTML projects, where it may be empty; web
                // root and server map are written only for HTML projects, so a normal project
                // keeps whatever values it had.
                mProject.ResetSourcePath(mSourcePathList);
                mProject.setIsHTML(mIsHTML.isSelected());
                if (mProject.isHTML()) {
                    mProject.setWebRoot(mWebRoot.getText().trim());
                    mProject.setServerMap(mServerMap.getText().trim());
                }
                // Saves under the trimmed name; when editing, the field is read-only and holds the
                // project's own name.
                mProject.SaveProject(mProjectNameText.getText().trim());
                mOkPressed = true;
                ProjectWizard.this.setVisible(false);
            }
        });

        mCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectWizard.this.setVisible(false);
            }
        });
    }

    /**
     * Each panel is built once and cached, so text typed into it survives switching back and
     * forth. Only the other panel is removed before the chosen one is added, and the revalidate
     * and repaint calls make the swap visible. In the else branch, add without a constraint lands
     * in BorderLayout's center, the same slot as the HTML branch.
     */
    private void SwitchPanels(boolean isHTML) {
        if (isHTML) {
            if (mNormalProjectPanel != null)
                mContainerPanel.remove(mNormalProjectPanel);
            mContainerPanel.add(GetWebRootPanel(), BorderLayout.CENTER);
            mHTMLProjectPanel.revalidate();
            mContainerPanel.revalidate();
        } else {
            if (mHTMLProjectPanel != null)
                mContainerPanel.remove(mHTMLProjectPanel);
            mContainerPanel.add(CreateClassAndSourcePathPanel());
            mNormalProjectPanel.revalidate();
            mContainerPanel.revalidate();
        }
        mMainPanel.revalidate();
        repaint();
    }

    private String BrowseForFile() {
        // Returns the chosen path, or null when no file comes back, which the Add handler treats
        // as a cancel.
        File currDir = FileUtils.ShowFileDialog(true, false, this, !mIsHTML.isSelected());
        if (currDir == null)
            return null;
        return currDir.getPath();
    }

    private void InitComponents() {
        // A new project starts with an empty folder list and the HTML box checked, matching the
        // web root panel that CreatePanel shows when there is no project. An existing project's
        // name can't be edited, because Ok saves under the text in this field.
        if (mProject == null) {
            mSourcePathList = new Vector();
            mIsHTML.setSelected(true);
        } else {
            // The list is a copy of the project's path. The Add and Remove handlers change the
            // list, and Ok copies it into the project.
            mSourcePathList = new Vector(mProject.GetSourcePath());
            mProjectNameText.setText(mProject.GetName());
            mProjectNameText.setEditable(false);
            mIsHTML.setSelected(mProject.isHTML());
        }
        mSourcePath = new JList(new PaneListModel(mSourcePathList));
    }

    public ProjectWizard(TextEditor parent) {
        this(parent, null);
    }

    public ProjectWizard(TextEditor parent, Project project) {
        // The dialog is modal, so the setVisible call in ShowDialog blocks until Ok or Cancel
        // hides it.
        super(parent, project == null ? "New project wizard" : "Edit Project", true);
        mProject = project;
        // InitComponents must run first: it creates the folder vector and the JList that the
        // folder panel and the button handlers use.
        InitComponents();
        CreatePanel();

        setSize(400, 300);
        setLocationRelativeTo(parent);
    }

    /**
     * Built on the first call and cached in mHTMLProjectPanel; when editing, the fields start from
     * the project's stored web root and server mapping.
     */
    private JPanel GetWebRootPanel() {
        if (mHTMLProjectPanel != null)
            return mHTMLProjectPanel;
        JPanel topPart = new JPanel(new BorderLayout());
        mWebRoot = new JTextField();
        if (mProject != null) {
            mWebRoot.setText(mProject.getWebRoot());
        }
        mServerMap = new JTextField();
        if (mProject != null) {
            mServerMap.setText(mProject.getServerMap());
        }
        JButton select = new JButton("Select...");
        select.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File currDir;
                // The chooser opens at the project's stored web root, not the text now in the
                // field, and falls back to the user's home directory.
                if (mProject == null || mProject.getWebRoot() == null) {
                    currDir = new File(System.getProperty("user.home"));
                } else {
                    currDir = new File(mProject.getWebRoot());
                }
                JFileChooser chooser = new JFileChooser(currDir);
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int res = chooser.showOpenDialog(ProjectWizard.this);
                if (res != JFileChooser.APPROVE_OPTION)
                    return;
                File selectedDirectory = chooser.getSelectedFile();
                mWebRoot.setText(selectedDirectory.getAbsolutePath());
            }
        });
        JPanel mid = new JPanel(new GridBagLayout());
        // One column: each row stretches across the width, and gridy is bumped before the next row
        // is added.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        JPanel server = new JPanel(new BorderLayout());
        server.add(new JLabel("Server mapping:"), BorderLayout.WEST);
        server.add(mServerMap, BorderLayout.CENTER);
        server.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        topPart.add(new JLabel("Project web root:"), BorderLayout.WEST);
        topPart.add(mWebRoot, BorderLayout.CENTER);
        topPart.add(select, BorderLayout.EAST);
        topPart.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mid.add(topPart, gbc);
        gbc.gridy++;
        mid.add(server, gbc);
        gbc.gridy++;
        mid.add(new JLabel("<html>" +
                "The server mapping is useful if you project contains files " +
                "like PHP files that can only be compiled on a server. " +
                "This mapping will link the webroot of your project with the server." +
                "</html>"), gbc);
        mHTMLProjectPanel = new JPanel(new BorderLayout());
        mHTMLProjectPanel.add(mid, BorderLayout.NORTH);
        return mHTMLProjectPanel;
    }

    private void CreatePanel() {
        mUpperPanel.add(CreateProjectNamePanel(), BorderLayout.NORTH);
        mUpperPanel.add(mContainerPanel, BorderLayout.CENTER);

        // A new project, or an HTML one, starts on the web root panel; otherwise the folder list
        // panel is shown.
        if (mProject == null || mProject.isHTML()) {
            mContainerPanel.add(GetWebRootPanel(), BorderLayout.CENTER);
        } else {
            mContainerPanel.add(CreateClassAndSourcePathPanel(), BorderLayout.CENTER);
        }
        mMainPanel.add(mUpperPanel, BorderLayout.CENTER);
        mMainPanel.add(CreateButtonsPanel(), BorderLayout.SOUTH);
        mMainPanel.add(GetTitle(), BorderLayout.NORTH);
        getContentPane().add(mMainPanel, BorderLayout.CENTER);
        InitializeButtons();
    }

    /**
     * The heading text and icon depend only on whether a project was passed in; the icons load
     * through the system class loader's resources.
     */
    private JPanel GetTitle() {
        JPanel topP = new JPanel(new BorderLayout());
        JLabel mText = new JLabel();
        mText.setOpaque(true);
        mText.setBackground(Color.white);
        Object icon = null;
        String text;
        if (mProject == null) {
            text = "<html><b>New Project</b><br>Create a new project by adding source folders</html>";
        } else {
            text = "<html><b>Edit Project</b><br>Add or remove project folders</html>";
        }
        mText.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        mText.setText(text);
        topP.add(mText, BorderLayout.CENTER);
        JLabel mIcon = new JLabel();
        if (mProject == null) {
            mIcon.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/newprojectwiz.png")));
        } else {
            mIcon.setIcon(new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/projectwiz.png")));
        }
        topP.add(mIcon, BorderLayout.EAST);
        topP.add(new JSeparator(), BorderLayout.SOUTH);
        return topP;
    }

    private JPanel CreateProjectNamePanel() {
        JLabel label = new JLabel("Project name:");
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.WEST);
        panel.add(mProjectNameText, BorderLayout.CENTER);
        // Toggling the box swaps panels at once; the chosen type is written to the project only on
        // Ok.
        mIsHTML.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectWizard.this.SwitchPanels(mIsHTML.isSelected());
            }
        });
        panel.add(mIsHTML, BorderLayout.EAST);
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        return panel;
    }

    public void ShowDialog() {
        // A new project gets an empty-named Project here, because the Ok handler writes into
        // mProject and saves it.
        if (mProject == null)
            mProject = new Project("");
        setVisible(true);
    }

    /**
     * Built once and cached; it wraps the shared JList, so InitComponents must have run first.
     */
    private JPanel CreateClassAndSourcePathPanel() {
        if (mNormalProjectPanel != null)
            return mNormalProjectPanel;
        mSourcePathPanel.add(new JScrollPane(mSourcePath), BorderLayout.CENTER);
        mSourcePathPanel.setBorder(BorderFactory.createTitledBorder("Project Folders"));
        JPanel panel1 = new JPanel(new BorderLayout());
        JPanel All = new JPanel(new BorderLayout());

        panel1.add(mSourcePathPanel, BorderLayout.CENTER);
        JPanel PathButtons = new JPanel(new BorderLayout());
        PathButtons.setBorder(BorderFactory.createEmptyBorder(6, 2, 0, 2));
        JPanel grid = new JPanel(new GridLayout(2, 1));

        grid.add(mBrowseSourcePath);
        grid.add(mRemoveSourcePath);
        PathButtons.add(grid, BorderLayout.NORTH);
        panel1.add(PathButtons, BorderLayout.EAST);

        All.add(panel1, BorderLayout.CENTER);
        mNormalProjectPanel = All;
        return mNormalProjectPanel;
    }

    private JPanel CreateButtonsPanel() {
        // Cancel is added before Ok, so FlowLayout shows Ok on the right.
        mButtonsPanel.add(mCancel);
        mButtonsPanel.add(mOk);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(mButtonsPanel, BorderLayout.SOUTH);
        panel.add(new JSeparator(), BorderLayout.NORTH);
        mMainPanel.add(panel, BorderLayout.SOUTH);
        return panel;
    }
}

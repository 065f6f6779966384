/*
 * Shows a modal dialog that lists the projects stored as .prj files in the application's projects
 * folder, then reports which one the user chose to load. The constructor builds and shows the
 * dialog, and GetProjectName is read after it returns.
 */
package com.eltatra.texteditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lets the user pick a project by name from the application's projects folder.
 */
class ProjectOpener extends JDialog
{
    private JList mProjectList;
    private Vector mProjects;
    private JButton mLoad;
    /**
     * Set only by the Load Project button; closing the dialog any other way leaves it false.
     */
    private boolean mOkPressed = false;

    public ProjectOpener(TextEditor ed)
    {
        super(ed, "Open Project", true);
        setSize(400, 300);
        setLocationRelativeTo(ed);
        OpenProject();
    }

    public String GetProjectName()
    {
        // Returns null when the dialog closed without Load Project, or when that button was
        // pressed with nothing selected.
        if (!mOkPressed)
            return null;

        if (mProjectList.getSelectedValue() != null)
            return mProjectList.getSelectedValue().toString();

        return null;
    }

    private void OpenProject()
    {
        JPanel jContentPane = (JPanel)getContentPane();
        jContentPane.setLayout(new BorderLayout());

        jContentPane.add(CreatePanel(), BorderLayout.CENTER);

        // The dialog is modal, so this call, and the constructor with it, does not return until
        // the Load button or a close hides the dialog.
        setVisible(true);
    }

    private JPanel CreatePanel()
    {
        JPanel panel = new JPanel(new BorderLayout());

        mProjectList = new JList();

        File[] files = new File(TextEditor.GetAppProjectsFolder()).listFiles(new FileFilter()
                {
                    public boolean accept(File pathname)
                    {
                        // The match ignores case, so x.PRJ is listed too.
                        return pathname.getName().toLowerCase().endsWith(".prj");
                    }
                });
        mProjects = new Vector();
        // listFiles returns null if the folder is missing or unreadable, and the list then stays
        // empty.
        if (files != null)
            for (int t = 0; t < files.length; t++)
                mProjects.add(files[t].getName().substring(0, files[t].getName().length() - 4));

        mProjectList.setListData(mProjects);

        mLoad = new JButton("Load Project");
        mLoad.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    mOkPressed = true;
                    setVisible(false);
                }
            });

        JPanel mProjectPanel = new JPanel(new BorderLayout());
        mProjectPanel.setBorder(BorderFactory.createTitledBorder("Projects"));
        mProjectPanel.add(new JScrollPane(mProjectList), BorderLayout.CENTER);

        JPanel mBottom = new JPanel(new FlowLayout());
        mBottom.add(mLoad);

        panel.add(mProjectPanel, BorderLayout.CENTER);
        panel.add(mBottom, BorderLayout.SOUTH);

        return panel;
    }
}

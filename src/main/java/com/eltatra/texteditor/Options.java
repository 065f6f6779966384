/*
 * Builds a tabbed options panel with Global, Editor and Syntax Highlight tabs, each on a
 * GridBagLayout. The Global tab holds two check boxes in one column, both of which start selected.
 */
package com.eltatra.texteditor;

import com.eltatra.swing.WTTabbedPaneUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Options extends JPanel
{
    private JCheckBox mAutoSaveOnExit;
    private JPanel mEditorPanel;
    private JPanel mGlobalPanel;
    private JCheckBox mRememberLastOpened;
    private JPanel mSyntaxPanel;
    private JTabbedPane mTabs;

    public Options()
    {
        initComponents();
    }

    private void initComponents()
    {

        mTabs = new JTabbedPane();
        // The custom tab UI is installed right after the pane is created, before any tab is added.
        mTabs.setUI(new WTTabbedPaneUI());

        mGlobalPanel = new JPanel();
        mAutoSaveOnExit = new JCheckBox();
        mRememberLastOpened = new JCheckBox();
        mEditorPanel = new JPanel();
        mSyntaxPanel = new JPanel();

        setLayout(new BorderLayout());

        mGlobalPanel.setLayout(new GridBagLayout());

        mAutoSaveOnExit.setSelected(true);
        mAutoSaveOnExit.setText("Autosave on exit");
        // Each check box gets fresh constraints; gridx 0 with gridy 0 and 1 stacks them in one
        // column, both anchored to the west edge.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Only the first box fills its cell horizontally; the second keeps its preferred width.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        mGlobalPanel.add(mAutoSaveOnExit, gridBagConstraints);

        mRememberLastOpened.setSelected(true);
        mRememberLastOpened.setText("Remember last opened files on exit");
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        mGlobalPanel.add(mRememberLastOpened, gridBagConstraints);


        mTabs.addTab("Global", mGlobalPanel);

        // The other two tabs are panels with a GridBagLayout and no components.
        mEditorPanel.setLayout(new GridBagLayout());

        mTabs.addTab("Editor", mEditorPanel);

        mSyntaxPanel.setLayout(new GridBagLayout());

        mTabs.addTab("Syntax Highlight", mSyntaxPanel);


        add(mTabs, BorderLayout.CENTER);

    }
}

/*
 * Lists named sessions and lets the user save, load and delete them from a list panel, a
 * right-click menu, toolbar buttons or menu items. A session is a saved set of open file paths.
 * Each session is a ".sess" text file in the sessions folder, holding one absolute path per line,
 * and the file's base name is the session's name. LoadSessions rereads the folder into mSessions
 * and the list after every save or delete. SessionExists and GetSessions read that array, so they
 * are only as current as the last reload. Loading a session closes the current editors before it
 * opens the saved paths.
 */
package com.eltatra.texteditor;

import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class Sessions extends JPanel {
    private JList mList;
    private TextEditor mApp;
    /**
     * Snapshot of the sessions folder, rebuilt by LoadSessions, which the constructor already
     * calls through BuildPanel.
     */
    private Session<String>[] mSessions;

    /**
     * Worked out once when the class loads. Every session file is read from and written to this
     * folder.
     */
    public static final String kSessionsFolder = TextEditor.GetAppFolder() + "/sessions";

    /**
     * Deletes the selected session's file after an OK/Cancel confirmation, then reloads so that
     * both the list and mSessions drop it. With no selection it does nothing.
     */
    class RemoveTemplateAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            Sessions.Session selectedSession = (Sessions.Session) mList.getSelectedValue();

            if (selectedSession == null)
                return;

            if (JOptionPane.showConfirmDialog(mApp,
                    "Are you sure you want to delete the \"" + selectedSession.GetName() + "\" session?",
                    "Confirmation", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
                return;

            // The file name is rebuilt from the display name plus the extension, the reverse of
            // how LoadSessions strips it.
            FileUtils.DeleteFile(new File(kSessionsFolder, selectedSession.GetName() + ".sess"));
            LoadSessions();
        }
    }

    /**
     * A session is the ordered list of its file paths. The name is kept apart from the paths and
     * is what toString shows in the list and menus.
     */
    class Session<E> extends Vector<E> {
        private String mName;

        public void SetName(String aName) {
            mName = aName;
        }

        public String GetName() {
            return mName;
        }

        public String toString() {
            return mName;
        }
    }

    /**
     * Shows each session by its name with one shared icon. The icon is looked up on first render;
     * if the resource is missing, rows show text only and the lookup is tried again on later
     * renders.
     */
    class CellRenderer extends DefaultListCellRenderer {
        private ImageIcon icon = null;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            Session s = (Session) value;

            if (s != null) {
                if (icon == null) {
                    URL url = ClassLoader.getSystemResource("com/eltatra/imgs/sessions.png");

                    if (url != null)
                        icon = new ImageIcon(url);
                }

                setText(s.GetName());
                if (icon != null)
                    setIcon(icon);
            }

            return comp;
        }
    }

    /**
     * Building the panel also loads the sessions, so the list and mSessions are filled as soon as
     * construction ends.
     */
    public Sessions(TextEditor aApp) {
        super(new BorderLayout());

        mApp = aApp;

        BuildPanel();
    }

    private void BuildPanel() {
        mList = new JList();
        // This one listener handles both double-click loading and the right-click menu.
        mList.addMouseListener(new PopListener());

        mList.setCellRenderer(new CellRenderer());

        JScrollPane scroll = new JScrollPane(mList);
        scroll.setBorder(BorderFactory.createEmptyBorder());

        add(scroll);

        LoadSessions();
    }

    /**
     * Returns a new pair of buttons on each call: index 0 saves the open files as a session and
     * index 1 deletes the selected session.
     */
    public JButton[] GetButtons() {
        JButton[] edButtons = new JButton[2];

        TextEditor.SetBorderForButton(new JButton());

        JButton butt;

        butt = new JButton();
        TextEditor.SetBorderForButton(butt);
        butt.setToolTipText("Save session");
        butt.setIcon(TextEditor.GetImageIcon(TextEditor.kNewFileIconPath16));
        butt.addActionListener(new AddSessionAction());
        edButtons[0] = butt;

        butt = new JButton();
        TextEditor.SetBorderForButton(butt);
        butt.setToolTipText("Delete session");
        butt.setIcon(TextEditor.GetImageIcon("com/eltatra/imgs/rem.png"));
        butt.addActionListener(new RemoveTemplateAction());
        edButtons[1] = butt;

        return edButtons;
    }

    /**
     * Builds menu items from the last loaded snapshot. Slot 0 is always "Save session" and slot
     * i+1 loads mSessions[i], so two sessions give an array of three items.
     */
    public JMenuItem[] GetSessions() {
        JMenuItem[] items = new JMenuItem[mSessions.length + 1];

        JMenuItem menuItem = new JMenuItem("Save session");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SaveSession();
            }
        });
        items[0] = menuItem;

        for (int i = 0; i < mSessions.length; i++) {
            menuItem = new JMenuItem(mSessions[i].GetName());
            // Copied into a final local so that each anonymous listener captures its own session.
            final Session s = mSessions[i];
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    LoadSession(s);
                }
            });
            items[i + 1] = menuItem;
        }

        return items;
    }

    /**
     * Closes every open editor first, from the last, asking before saving a modified one (Cancel
     * keeps that one open). It then opens the saved paths in file order.
     */
    private void LoadSession(Session<String> aSession) {
        // Counting down keeps the remaining indexes valid while each close removes an entry.
        if (TextEditor.GetInstance().mEditors.getEditors().size() > 0) {
            for (int i = TextEditor.GetInstance().mEditors.getEditors().size() - 1; i >= 0; i--) {
                TextEditor.GetInstance().mEditors.closeUIFile(i, true);
            }
        }

        for (String fileName : aSession) {
            TextEditor.GetInstance().mEditors.openFile(new File(fileName), -1, false);
        }
    }

    /**
     * Creates the folder if it is missing, then turns each ".sess" file into a Session and ignores
     * files with any other extension. The new array replaces mSessions and the list's contents.
     */
    private void LoadSessions() {
        File sessFolder = new File(kSessionsFolder);
        if (!sessFolder.exists())
            sessFolder.mkdirs();

        File[] files = sessFolder.listFiles();

        Vector sessions = new Vector();

        for (File f : files) {
            if (f.getName().endsWith(".sess")) {
                Session session = new Session();
                // Drops the 5-character ".sess" suffix, so "work.sess" becomes the name "work".
                session.SetName(f.getName().substring(0, f.getName().length() - 5));
                String data = FileUtils.GetFileContent(f.getAbsolutePath());

                // Splits on "\n" only. Blank lines are skipped below, so only non-empty lines
                // become paths.
                String[] lines = data.split("\n");

                for (String s : lines) {
                    if (s.trim().length() > 0)
                        session.add(s);
                }

                sessions.add(session);
            }
        }

        mSessions = new Session[sessions.size()];

        for (int i = 0; i < sessions.size(); i++)
            mSessions[i] = (Session) sessions.get(i);

        mList.setListData(mSessions);
        mList.updateUI();
    }

    /**
     * A double-click with any button loads the selected session. Any other click opens the popup
     * only when it comes from the right button (BUTTON3). The popup is rebuilt on each such click
     * and shown at the click point.
     */
    class PopListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            JMenuItem menuItem;
            JPopupMenu popup;

            if (event.getClickCount() == 2) {
                LoadSelectedSession();
                return;
            }

            if (event.getButton() != MouseEvent.BUTTON3)
                return;

            popup = new JPopupMenu("Sessions");

            menuItem = new JMenuItem("Load session");
            menuItem.addActionListener(new LoadSessionAction());
            popup.add(menuItem);

            popup.addSeparator();

            menuItem = new JMenuItem("Save session");
            menuItem.addActionListener(new AddSessionAction());
            popup.add(menuItem);

            menuItem = new JMenuItem("Delete session");
            menuItem.addActionListener(new RemoveTemplateAction());
            popup.add(menuItem);

            popup.show((Component) event.getSource(), event.getX(), event.getY());
        }
    }

    private void LoadSelectedSession() {
        Session selection = (Session) mList.getSelectedValue();
        // Returns quietly when no row is selected.
        if (selection == null || !(selection instanceof Session))
            return;

        LoadSession(selection);
    }

    class LoadSessionAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            LoadSelectedSession();
        }
    }

    class AddSessionAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            SaveSession();
        }
    }

    /**
     * Saves the absolute paths of the open editors under a name the user types. It returns without
     * saving if no editors are open or the dialog is cancelled, which gives null. A name that
     * matches an existing session, ignoring case, asks whether to overwrite. Declining that, or
     * giving a name NameIsValid rejects, shows the prompt again by calling SaveSession anew.
     */
    private void SaveSession() {
        Vector editors = TextEditor.GetInstance().mEditors.getEditors();
        if (editors.size() == 0)
            return;

        String name = JOptionPane.showInputDialog(TextEditor.GetInstance(), "Enter a name for your session");
        if (name == null)
            return;

        if (SessionExists(name)) {
            JOptionPane.showMessageDialog(TextEditor.GetInstance(), "A session with that name already exists!",
                    "Warning", JOptionPane.WARNING_MESSAGE);

            if (JOptionPane.showConfirmDialog(TextEditor.GetInstance(), "Do you wish to overwrite?",
                    "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                SaveSession();
                return;
            }
        }

        if (!NameIsValid(name)) {
            JOptionPane.showMessageDialog(TextEditor.GetInstance(), "The name you provide contains illegal characters!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            SaveSession();
            return;
        }

        File outFile = new File(kSessionsFolder, name + ".sess");

        StringBuffer newLine = new StringBuffer();

        for (Editor ed : (Vector<Editor>) editors) {
            // Editors that have no file are left out, so a session can end up with no paths.
            if (ed.GetFile() == null)
                continue;

            newLine.append(ed.GetFile().getAbsolutePath() + "\n");
        }

        FileUtils.SaveContentToFile(outFile.getAbsolutePath(), newLine.toString());

        // Reloads so that the new session shows in the list and in mSessions for the next
        // SessionExists check.
        LoadSessions();
    }

    /**
     * Accepts only Java identifier characters and spaces. For example, "my work 2" passes, while
     * "a/b" or "x.y" fails. An empty string passes because no character is checked.
     */
    private boolean NameIsValid(String txt) {
        for (int i = 0; i < txt.length(); i++) {
            if (!Character.isJavaIdentifierPart(txt.charAt(i)) && txt.charAt(i) != ' ')
                return false;
        }
        return true;
    }

    /**
     * Compares against the last loaded snapshot, ignoring case, so "Work" matches an existing
     * "work".
     */
    private boolean SessionExists(String name) {
        for (Session ses : mSessions) {
            if (ses.GetName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }
}

/*
 * Shows a panel with a tree of code snippets in three groups: HTML, JavaScript and PHP. The
 * constructor reads each group's entries from its own XML list in the install folder's snippets
 * directory, using ParseSnippets. It sorts each group by name, ignoring case. Double-clicking an
 * entry reads the file that entry names from the same directory and puts its text in place of the
 * selection in the currently viewed editor. The XML lists are read once, when the panel is built.
 */
package com.eltatra.texteditor;

import com.eltatra.completion.CompletionParser;
import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaScriptSnippets extends JPanel {

    /**
     * Holds three category nodes under a hidden root; each snippet leaf stores a Snippet as its
     * user object.
     */
    private JTree mSnippets = new JTree();

    /**
     * Tag name of the XML elements that ParseSnippets turns into entries; each one is read for its
     * name and file attributes.
     */
    private static final String kSnippet = "snippet";
    /**
     * Each list file feeds one category: this one HTML, the next JavaScript, and the last PHP.
     */
    private static final String kSnippetsFileName1 = "html-snippets.xml";
    private static final String kSnippetsFileName2 = "snippets.xml";
    private static final String kSnippetsFileName3 = "php-snippets.xml";
    /**
     * Directory under the install folder that holds both the XML lists and the snippet files they
     * refer to.
     */
    private static final String kSnippetsFolder = "snippets";

    public JavaScriptSnippets() {
        super(new BorderLayout());

        // Hiding the root and showing root handles makes the three categories look like top-level
        // nodes that can be expanded.
        mSnippets.setRootVisible(false);
        mSnippets.setShowsRootHandles(true);
        add(new JScrollPane(mSnippets), BorderLayout.CENTER);

        DefaultMutableTreeNode parent = new DefaultMutableTreeNode("Snippets");
        DefaultMutableTreeNode htmlParent = new DefaultMutableTreeNode("HTML Snippets");
        DefaultMutableTreeNode jsParent = new DefaultMutableTreeNode("JavaScript Snippets");
        DefaultMutableTreeNode phpParent = new DefaultMutableTreeNode("PHP Snippets");
        parent.add(htmlParent);
        parent.add(jsParent);
        parent.add(phpParent);

        // Orders snippets by display name, ignoring case, so "alert" sorts before "Button".
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                Snippet s1 = (Snippet) o1;
                Snippet s2 = (Snippet) o2;
                return s1.GetName().compareToIgnoreCase(s2.GetName());
            }
        };

        // A missing or unreadable list gives an empty Vector, which leaves that category with no
        // children.
        Vector snippets = ParseSnippets(kSnippetsFileName1);
        Collections.sort(snippets, comparator);
        for (int i = 0; i < snippets.size(); i++) {
            Snippet snippet = (Snippet) snippets.get(i);
            htmlParent.add(new DefaultMutableTreeNode(snippet));
        }

        // The generic snippets.xml list fills the JavaScript group.
        snippets = ParseSnippets(kSnippetsFileName2);
        Collections.sort(snippets, comparator);
        for (int i = 0; i < snippets.size(); i++) {
            Snippet snippet = (Snippet) snippets.get(i);
            jsParent.add(new DefaultMutableTreeNode(snippet));
        }

        snippets = ParseSnippets(kSnippetsFileName3);
        Collections.sort(snippets, comparator);
        for (int i = 0; i < snippets.size(); i++) {
            Snippet snippet = (Snippet) snippets.get(i);
            phpParent.add(new DefaultMutableTreeNode(snippet));
        }

        ((DefaultTreeModel) mSnippets.getModel()).setRoot(parent);

        // The root was swapped on the model just above; this asks the tree to refresh its view of
        // it.
        mSnippets.treeDidChange();

        mSnippets.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                // Single clicks only select; the snippet is inserted on the second click of a
                // double-click.
                if (e.getClickCount() < 2) {
                    return;
                }
                // With no editor in view there is no place to insert, so the click does nothing.
                Editor editor = TextEditor.GetInstance().GetEditors().getViewEditor();
                if (editor == null) {
                    return;
                }
                TreePath path = mSnippets.getSelectionPath();
                if (path == null) {
                    return;
                }
                Object object = path.getLastPathComponent();
                if (object instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;
                    Object o = node.getUserObject();
                    // Category nodes hold plain strings, so only leaves that carry a Snippet
                    // insert anything.
                    if (o instanceof Snippet) {
                        Snippet snippet = (Snippet) o;
                        // The snippet's file name is resolved against the install folder's
                        // snippets directory; if the directory or the file is missing, the click
                        // does nothing.
                        File file = new File(TextEditor.GetInstallFolder(), kSnippetsFolder);
                        if (!file.exists()) {
                            return;
                        }
                        file = new File(file, snippet.GetFileName());
                        if (!file.exists()) {
                            return;
                        }
                        String content = FileUtils.GetFileContent(file.getAbsolutePath());
                        // Replaces any selected text, or inserts at the caret if nothing is
                        // selected.
                        editor.GetTextArea().replaceSelection(content);
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });
    }

    /**
     * Builds the list in document order, one Snippet for each matching element. If the file is
     * missing the list comes back empty. If parsing fails partway, it holds whatever entries were
     * added before the failure.
     */
    private static Vector ParseSnippets(String snippetsFileName) {
        Vector snippets = new Vector();

        File file = new File(TextEditor.GetInstallFolder() + "/" + kSnippetsFolder, snippetsFileName);
        if (!file.exists()) {
            return snippets;
        }

        try {
            // Uses the factory that CompletionParser shares as a static field to get a fresh
            // builder for this file.
            Document doc = CompletionParser.docBuilderFactory.newDocumentBuilder().parse(file);

            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName(kSnippet);
            for (int jdex = 0; jdex < nodes.getLength(); jdex++) {
                Node node = nodes.item(jdex);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    snippets.add(new Snippet(element.getAttribute("name"), element.getAttribute("file")));
                }
            }
        }
        catch (Exception ex) {
            return snippets;
        }

        return snippets;
    }

    /**
     * Pairs a display name with the name of the file holding the snippet text, both as read from
     * the XML attributes.
     */
    static class Snippet {

        private String mName;
        private String mFile;

        public Snippet(String name, String file) {
            mName = name;
            mFile = file;
        }

        public String GetName() {
            return mName;
        }

        public String GetFileName() {
            return mFile;
        }

        /**
         * JTree's default renderer shows a node's user object through toString, so each leaf is
         * labelled with the snippet name.
         */
        @Override
        public String toString() {
            return mName;
        }
    }
}

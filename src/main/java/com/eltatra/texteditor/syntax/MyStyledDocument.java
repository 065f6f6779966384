/*
 * Styled document that rewrites typed text as it is inserted: tabs become the current tab string,
 * a closing brace typed right after a tab takes that tab's place, and a newline carries over the
 * current line's leading indentation plus one level if the line holds a '{'. The tab settings are
 * static and loaded from the editor preferences by ReloadPrefs when the class loads, so every
 * instance shares them.
 */
package com.eltatra.texteditor.syntax;

import com.eltatra.texteditor.TextEditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyleContext;

public class MyStyledDocument extends DefaultStyledDocument {
    /**
     * When true, GetTabString returns TAB_SIZE spaces instead of a tab character; ReloadPrefs sets
     * it to the inverse of the usetabs preference.
     */
    public static boolean EMULATE_TABS = false;
    public static boolean AUTO_INDENT = true;
    private char indentChar = '\t';
    private static int TAB_SIZE;
    private static String TAB_STRING;

    static {
        ReloadPrefs();
    }

    public MyStyledDocument() {
        super();
    }

    public MyStyledDocument(StyleContext sc) {
        super(sc);
    }


    /**
     * Inserts a string of content, expanding tabs, pulling a closing
     * brace back over a preceding tab and auto-indenting new lines.
     *
     * @param offset  the starting offset
     * @param str     the string to insert
     * @param in      the attributes for the inserted content
     *
     * @exception BadLocationException  the given insert position is not
     *   a valid position within the document
     */
    public void insertString(int offset, String str, AttributeSet in) throws BadLocationException {
        if (str.equals("\t")) {
            super.insertString(offset, GetTabString(), in);
        } else {
            str = str.replaceAll("\t", GetTabString());

            if (str.equals("}")) {
                // getText reads a single character, so this matches only when the tab string is
                // one tab character; the brace then replaces that tab, e.g. two leading tabs
                // followed by '}' become one tab and the brace.
                if (offset > 0 && getText(offset - 1, 1).equals(GetTabString())) {
                    super.remove(offset - 1, 1);
                    super.insertString(offset - 1, str, in);
                } else {
                    super.insertString(offset, str, in);
                }
                return;
            }


            if (str.equals("\n")) {
                int startIx = getDefaultRootElement().getElementIndex(offset);
                Element el = getDefaultRootElement().getElement(startIx);
                int start = el.getStartOffset();
                int end = el.getEndOffset();
                Segment line = null;
                String fullLine = getText(start, end-start);
                String tabString = "";
                if (AUTO_INDENT) {
                    int numTabs = 0;
                    // Counts leading tab characters that lie before the caret; the space count
                    // below starts again at column 0, so a line beginning with a tab gets zero
                    // spaces. Example: caret at the end of "\tif (x) {" gives one tab, zero
                    // spaces, plus one for the brace, so a newline and two tab strings are
                    // inserted.
                    for (; (fullLine.charAt(numTabs) == indentChar && (numTabs + start) < offset && fullLine.charAt(numTabs) != '\n'); numTabs++) {};
                    int numSpaces = 0;
                    for (; (fullLine.charAt(numSpaces) == ' ' && (numSpaces + start) < offset && fullLine.charAt(numSpaces) != '\n'); numSpaces++) {};
                    if (fullLine.indexOf("{")>=0) numTabs++;
                    for (int k = 0; k < numTabs; k++)
                        tabString = tabString + GetTabString();
                    for (int k = 0; k < numSpaces; k++)
                        tabString = tabString + " ";
                }
                super.insertString(offset, str + tabString, in);
            } else
                super.insertString(offset, str, in);

        }
    }

    public static void SetTabSize(int tabSize) {
        TAB_SIZE = tabSize;

        // Builds TAB_STRING as tabSize spaces, e.g. 4 gives four spaces; a size of zero or less
        // gives an empty string.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < TAB_SIZE; i++)
            b.append(' ');
        TAB_STRING = b.toString();
    }

    public static int GetTabSize() {
        return TAB_SIZE;
    }

    public static String GetTabString() {
        if (EMULATE_TABS)
            return TAB_STRING;
        else
            return "\t";
    }

    public static void ReloadPrefs() {
        MyStyledDocument.EMULATE_TABS = !TextEditor.GetPreference("usetabs", true);
        MyStyledDocument.SetTabSize(TextEditor.GetPreference("tabsize", 4));
        MyStyledDocument.AUTO_INDENT = TextEditor.GetPreference("autoindent", true);
    }
}

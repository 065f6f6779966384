/*
 * Gives markup auto-completion in an editor pane by acting as the pane's key listener. On key
 * release it either hands the keystroke to a CSS, PHP or JavaScript completer, chosen by where the
 * caret sits, or opens its own popup listing tag names or the attributes of the tag under the
 * caret. While that popup is open, key presses and releases drive selection, prefix matching and
 * insertion. Complete swaps the typed prefix for generated markup, then places the caret using
 * wasSingle and mDistance, which GetSelectedItem sets just before. When any popup closes, the
 * pane's completion mode is turned off and this listener is registered again so the next trigger
 * is seen.
 */
package com.eltatra.completion;

import com.eltatra.parsers.TagParser;
import com.eltatra.texteditor.AbstractKeyListener;
import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The tag list, popup and mode flags belong to each instance. The fonts, colours, fixed entries,
 * single-element names and FreeMarker lists are static and shared by every instance.
 */
public class XmlCompletion extends AbstractKeyListener {
    public LineCountedEditorPane mEditorPane;
    private Editor mEditor;
    private CSSCompletion mCSSCompletion;
    /**
     * Each *Enabled flag means key events are currently forwarded to that completer. keyPressed
     * and keyReleased test the flags in the order CSS, PHP, JS, and clear a flag once that
     * completer's popup is no longer visible.
     */
    private boolean mCssCompletionEnabled;
    private PHPCompletion mPhpCompletion;
    private boolean mPHPCompletionEnabled;
    private JSCompletion mJSCompletion;
    private boolean mJSCompletionEnabled;
    private boolean isAvailable = false;
    /**
     * True when the text back to the nearest '<' (or '[' in FreeMarker files) holds no space, so
     * the caret is still in a tag name; false means attributes are offered.
     */
    private boolean isTag;
    /**
     * Set when the popup was opened by typing '<'; it forces the tag list even when isTag is
     * false.
     */
    private boolean wasTagFromStart;
    private CompletionPopup mCompletion;
    /**
     * Number of characters to step back from the end of an inserted paired tag, set by
     * GetSelectedItem. It is the tag name length plus 3 for the '</' and '>' of the closing tag,
     * e.g. 6 for 'div'.
     */
    private int mDistance;
    /**
     * Names that are inserted without a closing tag. Every lookup lower-cases the name first, so
     * entries must be stored in lower case.
     */
    private static HashSet kSingleElements = new HashSet();
    /**
     * Written by GetSelectedItem and read by Complete straight after, so those two calls must stay
     * in that order.
     */
    private boolean wasSingle;
    public static Font mBold;
    public static Font mPlain;
    public static final Color kCompletionListBackColor;
    public static final Color kCompletionListSelectionBack;
    private static final XmlTag kComment;
    private static final XmlTag kCDATA;
    private static final XmlTag kPhp;
    /**
     * A per-instance copy of the parser's tag list with the fixed entries prepended; it is null
     * when the parser returns null.
     */
    private Vector mTags;
    /**
     * Built once, lazily, by GetFreeMarkerTags and then shared by every instance;
     * mFreeMarkerSquare holds the FMTag entries split off from the same source.
     */
    private static Vector mFreeMarkerTags;
    private static Vector mFreeMarkerSquare;

    /**
     * Renders tags and attributes with their own fonts and icons; any other value keeps the
     * default rendering apart from the empty border.
     */
    class CellRender extends DefaultListCellRenderer {
       public CellRender() {

       }

       public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          // DefaultListCellRenderer returns itself, so the setFont, setText and setIcon calls
          // below change the component that is returned.
          Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          if (value instanceof XmlTag) {
             XmlTag tag = (XmlTag)value;
             setFont(mPlain);
             super.setText(tag.GetName());
             setIcon(Editor.TAG1);
          }
          else if (value instanceof XmlAttribute) {
             XmlAttribute at = (XmlAttribute)value;
             // Required attributes are shown in bold. These are the same ones GetSelectedItem
             // inserts when inserting required attributes is switched on.
             if (at.IsRequired()) {
                setFont(mBold);
             }
             else {
                setFont(mPlain);
             }

             // An empty type shows as 'any', e.g. an attribute 'src' with type '' reads 'src -
             // any'.
             super.setText(at.GetName() + " - " + (at.GetType().length() > 0 ? at.GetType() : "any"));
             setIcon(Editor.ATTR);
          }
          setBorder(BorderFactory.createEmptyBorder());
          return comp;
       }

    }

    /**
     * A popup with the candidate list on the left and, on the right, a wrapping read-only help
     * pane that shows the description of the selected entry.
     */
    class CompletionPopup extends JPopupMenu {
       private JList mCompletionList;
       private JTextArea mHelpArea;
       public boolean isAvailable = false;

       public CompletionPopup() {
          setBorder(BorderFactory.createLineBorder(Color.black));

          // BuildLists must run first, because it fills the outer mTags that decides availability.
          BuildLists();
          // Availability is fixed here from the first build; a null or empty tag list leaves the
          // completer unavailable.
          isAvailable = (mTags != null) && (mTags.size() > 0);
          mCompletionList = new JList();
          mCompletionList.setBackground(kCompletionListBackColor);
          mCompletionList.setSelectionBackground(kCompletionListSelectionBack);
          mCompletionList.setSelectionForeground(Color.black);
          mHelpArea = new JTextArea();
          mHelpArea.setText("No description available");
          mHelpArea.setFont((new JLabel()).getFont());
          mHelpArea.setFocusable(false);

          mCompletionList.setCellRenderer(new CellRender());
          // Each selection change resets the help text and then shows the description of the tag
          // or attribute. setCaretPosition(0) scrolls the help back to its start.
          mCompletionList.addListSelectionListener(new ListSelectionListener() {
             public void valueChanged(ListSelectionEvent ev) {
                Object tmp = mCompletionList.getSelectedValue();
                mHelpArea.setText("No description available");
                if (tmp == null) {
                   return;
                }

                if (tmp instanceof XmlAttribute) {
                   mHelpArea.setText(((XmlAttribute)tmp).GetDescription());
                   mHelpArea.setCaretPosition(0);
                }
                else if (tmp instanceof XmlTag) {
                   mHelpArea.setText(((XmlTag)tmp).GetDescription());
                   mHelpArea.setCaretPosition(0);
                }
             }
          });

          JPanel helpArea = new JPanel(new BorderLayout());
          mHelpArea.setLineWrap(true);
          mHelpArea.setWrapStyleWord(true);
          mHelpArea.setEditable(false);
          // The 250-pixel strut gives the help column a minimum width beside the list.
          helpArea.add(Box.createHorizontalStrut(250), BorderLayout.NORTH);
          JScrollPane helpScr = new JScrollPane(mHelpArea);
          helpScr.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black));
          helpArea.add(helpScr, BorderLayout.CENTER);

          JPanel tmp = new JPanel(new BorderLayout());
          JScrollPane spane = new JScrollPane(mCompletionList);
          spane.setBorder(BorderFactory.createEmptyBorder());
          tmp.add(spane, BorderLayout.CENTER);
          tmp.add(helpArea, BorderLayout.EAST);
          add(tmp);
       }

       /**
        * Finds the tag enclosing the caret and takes its name as the text before the first space,
        * so 'a href="x"' gives 'a'. It returns that tag's attribute list from mTags, matched
        * ignoring case. It returns an empty Vector when the caret is in no tag or the name is
        * unknown.
        */
       private Vector GetLocalizedAttrs() {
          TagParser.Tag tag = TagParser.getTagAtOffset(mEditorPane.getText(), mEditorPane.getCaretPosition());
          if (tag == null) {
             return new Vector();
          }

          String tagname = null;
          int pos = tag.tag.indexOf(' ');
          if (pos != -1) {
             tagname = tag.tag.substring(0, pos);
          }
          else {
             tagname = tag.tag;
          }

          XmlTag t = null;
          for (int i = 0; i < mTags.size(); i++) {
             XmlTag tmp = (XmlTag)mTags.get(i);
             if (tmp.GetName().equalsIgnoreCase(tagname)) {
                return tmp.GetAttributes();
             }
          }

          return new Vector();
       }

       /**
        * Fills the list with every tag when the caret is in a tag name or '<' was just typed;
        * otherwise it uses the attributes of the enclosing tag. When there are no attributes it
        * restores the plain listener and shows nothing.
        */
       public void ShowCompletion() {
          FindPrefix();
          if (isTag || wasTagFromStart) {
             mCompletionList.setListData(mTags);
          }
          else {
             Vector tmp = GetLocalizedAttrs();
             if (tmp.size() == 0) {
                // Undoes the hand-off keyReleased made before calling here, since no popup will
                // appear whose hiding would undo it.
                mEditorPane.disableCompletion();
                mEditorPane.addKeyListener(XmlCompletion.this);
                return;
             }

             mCompletionList.setListData(tmp);
          }

          mCompletionList.setVisibleRowCount(XmlCompletion.kMaxRowCount);
          final FontMetrics fm = getFontMetrics(mPlain);
          final int h = fm.getHeight();
          // The width is fixed at 600; the height fits kMaxRowCount rows of the plain font, e.g. 7
          // rows of 15 pixels give 105.
          this.setPopupSize(600, h * kMaxRowCount);

          int x = 0;
          int y = 0;
          try {
             x = mEditorPane.modelToView(mEditorPane.getCaretPosition()).getLocation().x;
             y = mEditorPane.modelToView(mEditorPane.getCaretPosition()).getLocation().y;
          }
          catch (Exception e) {
             Logger.Log("ShowCompletion", getClass(), e);
          }

          // flag is true when the caret line lies in the upper half of the visible area. The popup
          // then opens below the line, otherwise above it. E.g. with visible top 0, height 400 and
          // caret y 100: 100 < 200, so it opens below.
          boolean flag = y - mEditorPane.getVisibleRect().y < mEditorPane.getVisibleRect().height / 2;

          if (!flag) {
             // Shifted up by the popup height plus a 2-pixel gap, so the popup ends just above the
             // caret line.
             show(mEditorPane, x, y - (XmlCompletion.kMaxRowCount * h) - 2);
          }
          else {
             // Placed one editor line below the top of the caret plus 2 pixels, so the current
             // line stays visible.
             final int fh = mEditorPane.getFontMetrics(mEditorPane.getFont()).getHeight();
             show(mEditorPane, x, y + fh + 2);
          }

          // Preselects the first match for what was already typed, then returns focus to the text
          // so typing continues there.
          FindFirstElement();
          mEditorPane.requestFocus();
       }

       /**
        * Every hide, whatever causes it, turns off the pane's completion mode and puts this
        * listener back. Removing it first keeps it registered only once, even if it was still
        * attached.
        */
       public void setVisible(boolean b) {
          if (!b) {
             mEditorPane.disableCompletion();
             mEditorPane.removeKeyListener(XmlCompletion.this);
             mEditorPane.addKeyListener(XmlCompletion.this);
          }

          super.setVisible(b);
       }

       /**
        * Selects the first entry whose name starts with the typed prefix, comparing lower-cased
        * and trimmed text. A String entry ends the search, and with no match the selection is left
        * as it was.
        */
       private void FindFirstElement() {
          String prefix = FindPrefix().toLowerCase().trim();
          for (int i = 0; i < mCompletionList.getModel().getSize(); i++) {
             Object tmp = mCompletionList.getModel().getElementAt(i);
             if (tmp instanceof String) {
                break;
             }

             String val = null;
             if (tmp instanceof XmlTag) {
                val = ((XmlTag)tmp).GetName();
             }
             else if (tmp instanceof XmlAttribute) {
                val = ((XmlAttribute)tmp).GetName();
             }

             if (val.toLowerCase().startsWith(prefix)) {
                mCompletionList.setSelectedIndex(i);
                mCompletionList.ensureIndexIsVisible(i);
                mCompletionList.updateUI();
                return;
             }
          }
       }

       /**
        * The final order is the PHP entry, the comment, CDATA, then the parser's tags, because
        * each fixed entry is inserted at index 0 unless contains already finds it. For FreeMarker
        * files the non-square FreeMarker tags are appended at the end.
        */
       private void BuildLists() {
          mTags = CompletionParser.GetCompletionTags(mEditor.GetFile(), mEditor.isFreeMarker());
          // The parser's list is shared by every editor of its kind: this one changes a copy.
          if (mTags != null) {
             mTags = new Vector(mTags);
          }
          if ((mTags != null) && (!mTags.contains(kCDATA))) {
             mTags.insertElementAt(kCDATA, 0);
          }
          if ((mTags != null) && (!mTags.contains(kComment))) {
             mTags.insertElementAt(kComment, 0);
          }
          if ((mTags != null) && (!mTags.contains(kPhp))) {
             mTags.insertElementAt(kPhp, 0);
          }
          if (mEditor.isFreeMarker()) {
             mTags.addAll(GetFreeMarkerTags());
          }
       }

       /**
        * With no selection (index -1) this selects the first row; at the last row it does nothing.
        */
       public void MoveDown() {
          int index = mCompletionList.getSelectedIndex();
          if (index < (mCompletionList.getModel().getSize() - 1)) {
             index++;
             mCompletionList.setSelectedIndex(index);
             mCompletionList.ensureIndexIsVisible(index);
          }
       }

       /**
        * Does nothing at the first row or when nothing is selected.
        */
       public void MoveUp() {
          if (mCompletionList.getSelectedIndex() > 0) {
             int index = mCompletionList.getSelectedIndex() - 1;
             mCompletionList.setSelectedIndex(index);
             mCompletionList.ensureIndexIsVisible(index);
          }
       }

       /**
        * Builds the text that replaces the prefix and, as a side effect, sets wasSingle and
        * mDistance for Complete. With nothing selected it returns the prefix itself, so Complete
        * rewrites the prefix unchanged.
        */
       public String GetSelectedItem() {
          if (mCompletionList.getSelectedValue() == null) {
             return FindPrefix();
          }

          if (mCompletionList.getSelectedValue() instanceof String) {
             return (String)mCompletionList.getSelectedValue();
          }
          else if (mCompletionList.getSelectedValue() instanceof XmlTag.FMTag) {
             final XmlTag tag = (XmlTag) mCompletionList.getSelectedValue();
             wasSingle = false;
             StringBuffer buffer = new StringBuffer();
             if (EditorUtils.INSERT_TAGS_IN_UPPER_CASE) {
                buffer.append(tag.GetName().toUpperCase());
             }
             else {
                buffer.append(tag.GetName());
             }
             // An end tag gets only its closing bracket; Complete leaves the caret after it.
             if (tag.IsEndTag()) {
                buffer.append("]");
                return buffer.toString();
             }

             // Single FreeMarker tags get no closing tag. The comment form leaves two spaces
             // before '--]' as room for the caret.
             if (kSingleElements.contains(tag.GetName().toLowerCase()) || tag.IsSingleTag()) {
                wasSingle = true;
                if (tag.GetName().equals("#--")) {
                   mDistance = 4;
                   return buffer.toString() + "  --]";
                }
                else if (tag.GetName().equalsIgnoreCase("!CDATA")) {
                   mDistance = 2;
                   return buffer.toString() + " []]";
                }
                else {
                   mDistance = 0;
                   return buffer.toString() + "]";
                }
             }
             else {
                mDistance = tag.GetName().length() + 3;
                if (EditorUtils.INSERT_TAGS_IN_UPPER_CASE) {
                   return buffer.toString() + "][/" + tag.GetName().toUpperCase() + "]";
                }
                else {
                   return buffer.toString() + "][/" + tag.GetName() + "]";
                }
             }
          }
          else if (mCompletionList.getSelectedValue() instanceof XmlTag) {
             final XmlTag tmp = (XmlTag) mCompletionList.getSelectedValue();
             wasSingle = false;
             StringBuffer buffer = new StringBuffer();
             if (EditorUtils.INSERT_TAGS_IN_UPPER_CASE) {
                buffer.append(tmp.GetName().toUpperCase());
             }
             else {
                buffer.append(tmp.GetName());
             }
             if (tmp.IsEndTag()) {
                buffer.append(">");
                return buffer.toString();
             }

             // When the setting is on, each required attribute is added with empty quotes, e.g.
             // 'a' with a required 'href' becomes 'a href=""></a>'. mDistance counts only the
             // closing tag, so the caret still lands relative to it.
             for (int i = 0; i < tmp.GetAttributes().size(); i++) {
                final XmlAttribute attr = (XmlAttribute) tmp.GetAttributes().get(i);
                if (EditorUtils.INSERT_REQUIRED_ATTRS) {
                   if (attr.IsRequired()) {
                      buffer.append(" ");
                      buffer.append(attr.GetName());
                      buffer.append("=\"\"");
                   }
                }
             }

             // Single tags get no closing tag. Comment and CDATA also get an empty body that
             // Complete moves the caret into, using wasSingle.
             if (kSingleElements.contains(tmp.GetName().toLowerCase()) || tmp.IsSingleTag()) {
                wasSingle = true;
                if (tmp.GetName().equals("!--")) {
                   mDistance = 4;
                   return buffer.toString() + "  -->";
                }
                else if (tmp.GetName().equals("#--")) {
                   mDistance = 4;
                   return buffer.toString() + "  -->";
                }
                else if (tmp.GetName().equalsIgnoreCase("!CDATA")) {
                   mDistance = 2;
                   return buffer.toString() + " []>";
                }
                else {
                   mDistance = 0;
                   return buffer.toString() + ">";
                }
             }
             else {
                // E.g. 'div' gives 'div></div>' and mDistance 6, the length of '</div>'.
                mDistance = tmp.GetName().length() + 3;
                if (EditorUtils.INSERT_TAGS_IN_UPPER_CASE) {
                   return buffer.toString() + "></" + tmp.GetName().toUpperCase() + ">";
                }
                else {
                   return buffer.toString() + "></" + tmp.GetName() + ">";
                }
             }
          }
          else if (mCompletionList.getSelectedValue() instanceof XmlAttribute) {
             wasSingle = false;
             XmlAttribute attr = (XmlAttribute) mCompletionList.getSelectedValue();
             if (!kSingleElements.contains(attr.GetName().toLowerCase())) {
                return attr.GetName() + "=\"\"";
             }
             else {
                wasSingle = true;
                return attr.GetName();
             }
          }

          // Any other kind of selected value also leaves the prefix unchanged.
          return FindPrefix();
       }

       public void MoveEnd() {
          mCompletionList.setSelectedIndex(mCompletionList.getModel().getSize() - 1);
          mCompletionList.ensureIndexIsVisible(mCompletionList.getModel().getSize() - 1);
       }

       public void MoveHome() {
          mCompletionList.setSelectedIndex(0);
          mCompletionList.ensureIndexIsVisible(0);
       }

       /**
        * Jumps by the visible row count and clamps to the last row; with 7 rows and no selection
        * (-1) it lands on row 6.
        */
       public void MovePgDown() {
          int index = mCompletionList.getSelectedIndex();
          int count = mCompletionList.getVisibleRowCount();
          if ((index + count) >= mCompletionList.getModel().getSize()) {
             MoveEnd();
          }
          else {
             mCompletionList.setSelectedIndex(index + count);
             mCompletionList.ensureIndexIsVisible(index + count);
          }
       }

       /**
        * From rows 0 to 6 with 7 visible rows, or with no selection, this goes to the first row.
        */
       public void MovePgUp() {
          int index = mCompletionList.getSelectedIndex();
          int count = mCompletionList.getVisibleRowCount();
          if ((index - count) < 0) {
             MoveHome();
          }
          else {
             mCompletionList.setSelectedIndex(index - count);
             mCompletionList.ensureIndexIsVisible(index - count);
          }

       }

    }

    static {
       // InitHash fills the single-element names before the fonts and fixed entries are created.
       // The three fixed XmlTag entries are shared by every instance.
       InitHash();

       // DialogInput is a Java logical font family, so it resolves on any platform.
       mBold = new Font("DialogInput", Font.BOLD, 12);
       mPlain = new Font("DialogInput", Font.PLAIN, 12);
       kCompletionListBackColor = Color.white;
       kCompletionListSelectionBack = new Color(177, 213, 252);
       kComment = new XmlTag("!--", "Comment", false);
       kCDATA = new XmlTag("!CDATA", "CDATA element", false);
       kPhp = new XmlTag("?php ?", "Starts PHP code", false);
    }

    /**
     * The CSS, PHP and JS completers share this pane. Building the popup also builds the tag list,
     * so the editor's file and FreeMarker setting are read during construction.
     */
    public XmlCompletion(Editor e) {
       mEditor = e;
       mEditorPane = e.GetLineCountedEditor();
       mCSSCompletion = new CSSCompletion(mEditorPane);
       mPhpCompletion = new PHPCompletion(mEditorPane);
       mJSCompletion = new JSCompletion(mEditorPane);
       mCompletion = new CompletionPopup();
       isAvailable = mCompletion.isAvailable;
    }

    public void SetPhpVariables(Vector vars) {
       mPhpCompletion.SetVariables(vars);
    }

    public void SetJSVariables(Vector vars) {
       mJSCompletion.SetVariables(vars);
    }

    /**
     * Reflects the tag list as it was at construction only.
     */
    public boolean IsAvailable() {
       return isAvailable;
    }

    /**
     * True while any of the four popups is showing.
     */
    public boolean IsVisible() {
       return (mCompletion.isVisible() || mCSSCompletion.IsVisible() || mJSCompletion.IsVisible() || mPhpCompletion.IsVisible());
    }

    /**
     * Rebuilds mTags, which the next ShowCompletion displays; IsAvailable keeps the value set in
     * the constructor.
     */
    public void ReloadCompletion() {
       mCompletion.BuildLists();
    }

    /**
     * Names are lower case to match the lower-cased lookups. The later block lists FreeMarker
     * directives that are completed without a closing tag.
     */
    private static void InitHash() {
       kSingleElements.add("img");
       kSingleElements.add("meta");
       kSingleElements.add("br");
       kSingleElements.add("hr");
       kSingleElements.add("nowrap");
       kSingleElements.add("meta");
       kSingleElements.add("link");
    
       kSingleElements.add("!--");
       kSingleElements.add("!cdata");
       kSingleElements.add("!doctype");
       kSingleElements.add("!element");
       kSingleElements.add("!attlist");
       kSingleElements.add("!entity");
       kSingleElements.add("?php ?");
       // free marker
       kSingleElements.add("#else");
       kSingleElements.add("#import");
       kSingleElements.add("#assign");
       kSingleElements.add("#recover");
       kSingleElements.add("#break");
       kSingleElements.add("#nested");
       kSingleElements.add("#return");
       kSingleElements.add("#--");
       kSingleElements.add("#elseif");
       kSingleElements.add("#case");
       kSingleElements.add("#default");
       kSingleElements.add("#include");
       kSingleElements.add("#setting");
       kSingleElements.add("#global");
       kSingleElements.add("#local");
       kSingleElements.add("#flush");
       kSingleElements.add("#stop");
       kSingleElements.add("#ftl");
       kSingleElements.add("#t");
       kSingleElements.add("#lt");
       kSingleElements.add("#rt");
       kSingleElements.add("#nt");

       kSingleElements.add("#visit");
       kSingleElements.add("#recurse");
       kSingleElements.add("#fallback");
    }

    /**
     * While a CSS, PHP or JS completer is active, the key goes only to it. Once its popup is gone,
     * this undoes the hand-off: the pane's completion mode is turned off, that completer's
     * listener is removed and this one is added back.
     */
    public void keyPressed(KeyEvent e) {
       if (mCssCompletionEnabled) {
          mCSSCompletion.keyPressed(e);
          if (!mCSSCompletion.IsVisible()) {
             mCssCompletionEnabled = false;
             mEditorPane.disableCompletion();
             mEditorPane.removeKeyListener(mCSSCompletion);
             mEditorPane.addKeyListener(this);
          }
       }
       else if (mPHPCompletionEnabled) {
          mPhpCompletion.keyPressed(e);
          if (!mPhpCompletion.IsVisible()) {
             mPHPCompletionEnabled = false;
             mEditorPane.disableCompletion();
             mEditorPane.removeKeyListener(mPhpCompletion);
             mEditorPane.addKeyListener(this);
          }
       }
       else if (mJSCompletionEnabled) {
          mJSCompletion.keyPressed(e);
          if (!mJSCompletion.IsVisible()) {
             mJSCompletionEnabled = false;
             mEditorPane.disableCompletion();
             mEditorPane.removeKeyListener(mJSCompletion);
             mEditorPane.addKeyListener(this);
          }
       }
       else {
          if (mCompletion.isVisible()) {
             // HideCompletion does not return, so the checks below still run for the same key.
             if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                HideCompletion();
             }
       
             // Space, '>' or, in FreeMarker files, '@' ends the name being typed, so the popup
             // closes without inserting anything.
             if ((e.getKeyChar() == ' ') || (e.getKeyChar() == '>') || (mEditor.isFreeMarker() && (e.getKeyChar() == '@'))) {
                mCompletion.setVisible(false);
             }
             else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // Inserts the selection, then closes the popup; closing also restores the plain
                // listener.
                Complete();
                mCompletion.setVisible(false);
             }
             else if (Character.isJavaIdentifierPart(e.getKeyChar()) ||
                      (e.getKeyChar() == '!') || (e.getKeyChar() == '/') || (mEditor.isFreeMarker() && ((e.getKeyChar() == '#') || (e.getKeyChar() == '@')))) {
                mCompletion.FindFirstElement();
             }
          }
       }
    }

    public void HideCompletion() {
       mCompletion.setVisible(false);
    }

    /**
     * Turns JS mode on only when the caret lies in the body of a script element. It scans left
     * from the caret: a '<' met first, even one in 'a < b', leaves JS off. At the first '>' it
     * asks TagParser for the tag ending there. For 'script', alone or followed by a space, it
     * enables JS if there is no matching close tag, or if the caret lies strictly between the
     * opening tag's end and the closing tag's start.
     */
    private void EnableJSIfNeeded() {
       mJSCompletionEnabled = false;
       // Carriage returns are stripped so that string indices match caret offsets.
       String str = mEditorPane.getText().replaceAll("\r", "");
       TagParser.Tag tmp = TagParser.getTagAtOffset(str, mEditorPane.getCaretPosition());
       // A caret inside a tag's own text is never treated as script content.
       if (tmp != null) {
          return;
       }

       for (int i = mEditorPane.getCaretPosition() - 1; i >= 0; i--) {
          if (str.charAt(i) == '<') {
             return;
          }
          else if (str.charAt(i) == '>') {
             // we probably have script tag
             TagParser.Tag t = TagParser.getTagAtOffset(str, i);
             if (t == null) {
                return;
             }

             // 'SCRIPT' and 'script type=x' match, ignoring case; 'scripts' does not.
             if ((t.tag.equalsIgnoreCase("script")) || (t.tag.toLowerCase().startsWith("script "))) {
                TagParser.Tag t2 = TagParser.getMatchingTag(str, t);
                // check if we in the body
                if ((t2 == null) || ((mEditorPane.getCaretPosition() > t.end) &&
                                     (mEditorPane.getCaretPosition() < t2.start))) {
                   mJSCompletionEnabled = true;
                }
                else {
                   mJSCompletionEnabled = false;
                   return;
                }
             }

             return;
          }
       }
    }

    /**
     * The same scan as EnableJSIfNeeded, but for the body of a style element; it sets the CSS flag
     * instead.
     */
    private void EnableCssIfNeeded() {
       mCssCompletionEnabled = false;
       String str = mEditorPane.getText().replaceAll("\r", "");
       TagParser.Tag tmp = TagParser.getTagAtOffset(str, mEditorPane.getCaretPosition());
       if (tmp != null) {
          return;
       }

       for (int i = mEditorPane.getCaretPosition() - 1; i >= 0; i--) {
          if (str.charAt(i) == '<') {
             return;
          }
          else if (str.charAt(i) == '>') {
             // we probably have style tag
             TagParser.Tag t = TagParser.getTagAtOffset(str, i);
             if (t == null) {
                return;
             }
             if ((t.tag.equalsIgnoreCase("style")) || (t.tag.toLowerCase().startsWith("style "))) {
                TagParser.Tag t2 = TagParser.getMatchingTag(str, t);
                // check if we in the body
                if ((t2 == null) || ((mEditorPane.getCaretPosition() > t.end) &&
                                     (mEditorPane.getCaretPosition() < t2.start))) {
                   mCssCompletionEnabled = true;
                }
                else {
                   mCssCompletionEnabled = false;
                   return;
                }
             }

             return;
          }
       }
    }

    /**
     * The PHP flag follows TagParser's test of the caret position against the text with carriage
     * returns removed.
     */
    private void EnablePHPIfNeeded() {
       mPHPCompletionEnabled = TagParser.isInsidePhp(mEditorPane.getText().replaceAll("\r", ""), mEditorPane.getCaretPosition());
    }

    /**
     * The same test without changing the flag; it decides whether PHP parameter insight is
     * offered.
     */
    public boolean IsInsidePHP() {
       return TagParser.isInsidePhp(mEditorPane.getText().replaceAll("\r", ""), mEditorPane.getCaretPosition());
    }

    /**
     * Mirrors keyPressed for an active CSS, PHP or JS completer. With no popup open it handles the
     * triggers; with the tag popup open it handles the navigation keys.
     */
    public void keyReleased(KeyEvent e) {
       if (mCssCompletionEnabled) {
          mCSSCompletion.keyReleased(e);
          if (!mCSSCompletion.IsVisible()) {
             mCssCompletionEnabled = false;
             mEditorPane.disableCompletion();
             mEditorPane.removeKeyListener(mCSSCompletion);
             mEditorPane.addKeyListener(this);
          }
       }
       else if (mPHPCompletionEnabled) {
          mPhpCompletion.keyReleased(e);
          if (!mPhpCompletion.IsVisible()) {
             mPHPCompletionEnabled = false;
             mEditorPane.disableCompletion();
             mEditorPane.removeKeyListener(mPhpCompletion);
             mEditorPane.addKeyListener(this);
          }
       }
       else if (mJSCompletionEnabled) {
          mJSCompletion.keyReleased(e);
          if (!mJSCompletion.IsVisible()) {
             mJSCompletionEnabled = false;
             mEditorPane.disableCompletion();
             mEditorPane.removeKeyListener(mJSCompletion);
             mEditorPane.addKeyListener(this);
          }
       }
       else {
          if (!mCompletion.isVisible()) {
             // The modifier mask must equal CTRL_MASK exactly, so holding any other modifier skips
             // this. The embedded languages are tried in the order CSS, PHP, JS. The first whose
             // flag comes on gets the same event dispatched again through its branch above.
             if ((e.getKeyCode() == KeyEvent.VK_SPACE) && (e.getModifiers() == KeyEvent.CTRL_MASK)) {
                EnableCssIfNeeded();
                if (mCssCompletionEnabled) {
                   keyReleased(e);
                   return;
                }

                EnablePHPIfNeeded();
                if (mPHPCompletionEnabled) {
                   keyReleased(e);
                   return;
                }

                EnableJSIfNeeded();
                if (mJSCompletionEnabled) {
                   keyReleased(e);
                   return;
                }
             }

             // Ctrl+Shift+Space only offers PHP parameter insight and never opens the tag popup.
             if ((e.getKeyChar() == ' ') && (e.getModifiers() == (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK))) {
                if (IsInsidePHP()) {
                   mPhpCompletion.ShowParameterInsight();
                }

                return;
             }

             String str = mEditorPane.getText().replaceAll("\r", "");
             // Stays '\000' when the caret is at the end of the text.
             char charAtCaret = '\000';
             int pos = mEditorPane.getCaretPosition();
             if (pos < str.length()) {
                charAtCaret = str.charAt(pos);
             }

             // The tag popup opens on a typed '<', on Ctrl+Space, or on a space typed with the
             // caret just before a '>', as in '<a |>'.
             if ((e.getKeyChar() == '<') ||
                 (((e.getKeyCode() == KeyEvent.VK_SPACE) && (e.getModifiers() == KeyEvent.CTRL_MASK)) ||
                  ((charAtCaret == '>') && (e.getKeyChar() == ' ')))) {
                wasTagFromStart = (e.getKeyChar() == '<');
                // Scanning back to '<' or '[' without stopping at spaces tells a name from
                // attributes: after '<a hr' the prefix is 'a hr', which contains a space, so
                // attributes are offered.
                String pref = FindPrefix(true);
                if (pref.indexOf(' ') != -1) {
                   isTag = false;
                }
                else {
                   isTag = true;
                }

                // From here the pane routes keys to this completer through enableCompletion, and
                // the plain listener stays detached until the popup hides.
                mEditorPane.enableCompletion(this);
                mEditorPane.removeKeyListener(this);
                mCompletion.ShowCompletion();
             }
             return;
          }

          // Navigation runs on key release while the popup is open; it moves the list selection
          // and leaves the text alone.
          if (e.getKeyCode() == KeyEvent.VK_DOWN) {
             mCompletion.MoveDown();
          }
          else if (e.getKeyCode() == KeyEvent.VK_UP) {
             mCompletion.MoveUp();
          }
          else if (e.getKeyCode() == KeyEvent.VK_HOME) {
             mCompletion.MoveHome();
          }
          else if (e.getKeyCode() == KeyEvent.VK_END) {
             mCompletion.MoveEnd();
          }
          else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
             mCompletion.MovePgUp();
          }
          else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
             mCompletion.MovePgDown();
          }
       }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Selects the typed prefix, replaces it with GetSelectedItem's text, then moves the caret back
     * from the end of the insertion. A paired tag moves back mDistance, plus 1 when
     * PLACE_CURSOR_BETWEEN_TAGS is set. So 'div></div>' with distance 6 leaves the caret just
     * after 'div>', or, with the extra 1, just before that '>'. An attribute moves back only the
     * extra 1, which puts the caret between the quotes of 'href=""'.
     */
    protected void Complete() {
       String str = FindPrefix();
       // The prefix comes from FindPrefix with spaces as stops, so only the word just typed is
       // replaced.
       mEditorPane.setSelectionStart(mEditorPane.getCaretPosition() - str.length());
       mEditorPane.setSelectionEnd(mEditorPane.getCaretPosition());
       // GetSelectedItem runs after the prefix is read; it also sets wasSingle and mDistance for
       // the caret steps below.
       str = mCompletion.GetSelectedItem();

       int offset = 0;
       if (EditorUtils.PLACE_CURSOR_BETWEEN_TAGS) {
          offset = 1;
       }
       int sptr = 0;
       // sptr is the extra step back into a comment or CDATA body. '!--  -->' has 8 characters,
       // and moving back 1+3 leaves the caret between the two spaces. For '!CDATA []>', moving
       // back 1+1 leaves it between the brackets.
       int is = EditorUtils.IndexOf(str, "!--");
       if (is != -1) {
          sptr = 3;
       }

       is = EditorUtils.IndexOf(str, "!CDATA");
       if (is != -1) {
          sptr = 1;
       }

       boolean isString = mCompletion.mCompletionList.getSelectedValue() instanceof String;
       boolean isTag = mCompletion.mCompletionList.getSelectedValue() instanceof XmlTag;

       // These flags are read from the selection before the text changes. End tags and plain
       // strings keep the caret at the end of what was inserted.
       boolean isEndTag = (mCompletion.mCompletionList.getSelectedValue() instanceof XmlTag ?
                           (((XmlTag) mCompletion.mCompletionList.getSelectedValue()).IsEndTag() ? true : false) : false);

       mEditorPane.replaceSelection(str);

       if (isEndTag || isString) {
          return;
       }

       if (isTag) {
          if (wasSingle) {
             mEditorPane.setCaretPosition(mEditorPane.getCaretPosition() - 1 - sptr);
          }
          else {
             mEditorPane.setCaretPosition(mEditorPane.getCaretPosition() - mDistance - offset);
          }
       }
       else {
          if (!wasSingle) {
             mEditorPane.setCaretPosition(mEditorPane.getCaretPosition() - offset);
          }
       }
    }

    private String FindPrefix() {
       return FindPrefix(false);
    }
    /**
     * Rows shown in the list. It also sets the popup height and the page step used by MovePgUp and
     * MovePgDown.
     */
    public static final int kMaxRowCount = 7;

    /**
     * Walks left from the caret, collecting characters until it meets '<', a '[' in FreeMarker
     * files, or, unless noSpaces is set, a space. The result is reversed into text order and
     * lower-cased. E.g. with '<a Hr' before the caret it returns 'hr', or 'a hr' with noSpaces.
     */
    public synchronized String FindPrefix(boolean noSpaces) {
       StringBuffer buffer = new StringBuffer();
       int pos = mEditorPane.getCaretPosition() - 1;
       // Each line break is reduced to a single '\n' so that indices line up with caret offsets.
       String txt = mEditorPane.getText().replaceAll("\r\n", "\n").replaceAll("\r", "\n");
       while (pos > 0) {
          char ch = txt.charAt(pos);
          if ((noSpaces && ((ch == '<') || ((mEditor.isFreeMarker() && (ch == '[')))))
              || ((!noSpaces) && ((ch == ' ') || (ch == '<') || ((mEditor.isFreeMarker() && (ch == '[')))))) {
             break;
          }

          buffer.append(ch);
          pos--;
       }
       return buffer.reverse().toString().toLowerCase();
    }

    /**
     * Looks up a tag's attribute list in mTags by exact name, ignoring case. A null or unknown
     * name gives an empty Vector.
     */
    public Vector GetTagAttrs(String tag) {
       if (tag == null) {
          return new Vector();
       }

       for (int i = 0; i < mTags.size(); i++) {
          XmlTag tmp = (XmlTag)mTags.get(i);
          if (tmp.GetName().equalsIgnoreCase(tag)) {
             return tmp.GetAttributes();
          }
       }

       return new Vector();
    }

    /**
     * Splits FreeMarkerCompletionParser's tags only once: FMTag entries go to mFreeMarkerSquare
     * and the rest are cached and returned. Later calls return the same cached Vector, whose
     * elements BuildLists appends with addAll.
     */
    private static Vector GetFreeMarkerTags() {
       if (mFreeMarkerTags == null) {
          final Vector tmp = FreeMarkerCompletionParser.GetFMTags();
          mFreeMarkerTags = new Vector();
          mFreeMarkerSquare = new Vector();
          for (int i = 0; i < tmp.size(); i++) {
             final Object tag = tmp.get(i);
             if (tag instanceof XmlTag.FMTag) {
                mFreeMarkerSquare.add(tag);
             }
             else {
                mFreeMarkerTags.add(tag);
             }
          }
       }

       return mFreeMarkerTags;
    }
}

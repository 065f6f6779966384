package com.eltatra.texteditor.html;

import com.eltatra.parsers.CSSParser;
import com.eltatra.parsers.PHPParser;
import com.eltatra.parsers.javascript.JSParser;
import com.eltatra.parsers.xml.XmlParser;
import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.FileUtils;

import cvu.html.HTMLTree;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class is a model for a JTree
 */
public class HTMLTreeModel extends DefaultTreeModel {
    
    private boolean mIsXML = false;    
    private boolean mIsJS = false;
    private Editor mParent = null;

    /**
     * Constructor for the HTMLTreeModel object
     *
     * @param fileContent File to be parsed
     * @param isXML       is the file an XML file
     */
    public HTMLTreeModel(final String fileContent, boolean isXML, Editor parent, boolean isJS) {

        super(null);
        this.mIsXML = isXML;
        this.mIsJS = isJS;
        // The fileContent argument is used as a file name. The text is read from it here, and the
        // PHP and CSS parsers also read the file by name.
        this.mFileName = fileContent;
        // parent is used on both init paths, so it must not be null.
        this.mParent = parent;
        this.mContent = FileUtils.GetFileContent(mFileName);
        if (! mIsJS) {
            InitNonJS();
        } else {
            InitJS();
        }
    }

    /**
     * JavaScript files get only the outline: there is no HTML parse, no PHP or CSS group and no
     * signature pass.
     */
    private void InitJS() {
          JSParser jsParser = new JSParser(mContent, 0);
          Vector temp = jsParser.GetOutlineVectorAsHTMLElements();
          Vector jsVars = jsParser.GetOutlineVectorAsParsedElements();
          if(jsVars != null) {
              mParent.SetJSVariables(jsVars);
          }
          // Outline entries must be TreeElements. Entries of equal type sort by name, ignoring
          // case. Entries of type 3 go after entries of other types.
          Collections.sort(temp, new Comparator() {
              public int compare(Object arg0, Object arg1) {
                  TreeElement elem1 = (TreeElement) arg0;
                  TreeElement elem2 = (TreeElement) arg1;
                  if(elem1.mType == elem2.mType) {
                      return elem1.name.compareToIgnoreCase(elem2.name);
                  } else if(elem1.mType == 3) {
                      return 1;
                  } else if(elem2.mType == 3) {
                      return -1;
                  }
                  return elem1.mType < elem2.mType ? -1 : 1;
              }
          });
          // The root has an empty name. getRoot is overridden, so the tree sees mRoot even though
          // setRoot is not called on this path.
          mRoot = new TreeElement("");
          DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(mRoot);
          for(int i=0; i < temp.size(); i++) {
              if(mRoot.children == null)
                  mRoot.children = new Vector();
              mRoot.children.add(temp.get(i));
          }
          CreateRoot(rootNode, mRoot.children);
          
    }

    private void InitNonJS() {
        if (mIsXML == true) {
            XmlParser xmlParser = new XmlParser();
            // The XML root comes from XmlParser, which is given the editor's text area.
            mRoot = xmlParser.parse(mContent, mParent.GetTextArea());
        } else if (!mIsJS) {
            HTMLTree tree = new HTMLTree(mContent);
            mRoot = new TreeElement(tree.GetRoot());
        }

        if (mRoot == null && mIsJS) {
            mRoot = new TreeElement("Document");
        }

        if (mRoot.name == null) {
            mRoot.name = "HTML Document";
        }

        Vector varDocList = null;
        if (!mIsXML)
            varDocList = (new PHPParser(mFileName)).GetMembersList();

        if (varDocList != null) {
            mParent.SetPhpVariables(varDocList);
        }

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(mRoot);

        CreateRoot(rootNode, mRoot.children);

        // If any step below throws, the rest of the block is skipped. setRoot after the block
        // still runs with what was built so far.
        try {
            TreeElement phpRoot = null;

            if ((! mIsXML) && (varDocList != null) && (varDocList.size() > 0)) {
                phpRoot = new TreeElement("PHP");
                // Group nodes get type 0 and no signature. Their children keep the caret position
                // and kind the parser reported.
                phpRoot.mType = 0;

                for (int i = 0; i < varDocList.size(); i++) {
                    ParsedElement elem = (ParsedElement) varDocList.get(i);
                    TreeElement templElem = new TreeElement(elem.getName());
                    templElem.mCaretPos = elem.getCaretPosition();
                    templElem.mType = elem.getKind();
                    
                    if (phpRoot.children == null) {
                        phpRoot.children = new Vector();
                    }

                    phpRoot.children.add(templElem);
                }
            }

            TreeElement cssRoot = null;
            
            Vector cssData = null;

            if (!mIsXML)
                cssData = (new CSSParser(mFileName, false)).GetRoot();

            if ((!mIsJS) && (! mIsXML) && (cssData != null) && (cssData.size() > 0)) {
                cssRoot = new TreeElement("CSS");
                cssRoot.mType = 0;
                
                for (int i = 0; i < cssData.size(); i++) {
                    ParsedElement elem = (ParsedElement) cssData.get(i);
                    TreeElement templElem = new TreeElement(elem.getName());
                    templElem.mCaretPos = elem.getCaretPosition();
                    templElem.mType = elem.getKind();
                    
                    if (cssRoot.children == null) {
                        cssRoot.children = new Vector();
                    }

                    cssRoot.children.add(templElem);
                }
            }

            // Called even when cssData is null, which it always is for XML.
            mParent.SetAvailableCSSStyles(cssData);

            TreeElement jsRoot = null;
            
            Vector jsData = null;

            Vector jsVars = null;

            if (! mIsXML) {
                if (mIsJS) {
                    JSParser jsParser = new JSParser(mContent, 0);
                    jsData = jsParser.GetOutlineVectorAsHTMLElements();
                    jsVars = jsParser.GetOutlineVectorAsParsedElements();
                    if(jsVars != null) {
                        mParent.SetJSVariables(jsVars);
                    }
                }
                else {
                    // Inside HTML, only the script blocks are parsed for the outline.
                    jsData = ParseJavaScript(mContent, false);
                }
            }

            if ((! mIsXML) && (jsData != null) && (jsData.size() > 0)) {
                jsRoot = new TreeElement("JavaScript");
                jsRoot.mType = 0;
                for (int i = 0; i < jsData.size(); i++) {
                    if (jsRoot.children == null) {
                        jsRoot.children = new Vector();
                    }
                    jsRoot.children.add(jsData.get(i));
                }
            }

            // This must run before the PHP, CSS and JavaScript groups are inserted. RecurseElement
            // sets the caret of every element without a signature to -1, which would wipe the
            // positions taken from the parsers.
            if(!mIsJS)
                ParseRoot(mRoot, mContent);
            else
                mRoot.children = new Vector();
            // Each group is inserted at index 0, so the final order is JavaScript, CSS, PHP, then
            // the HTML children.
            if (phpRoot != null)
                mRoot.children.add(0, phpRoot);
            if (cssRoot != null)
                mRoot.children.add(0, cssRoot);
            if (jsRoot != null)
                mRoot.children.add(0, jsRoot);

        } catch (Exception e) {}

        this.setRoot(rootNode);
    }

    /**
     * Each script body is parsed with its start offset, so outline positions count from the start
     * of the file. For "<script>var a;</script>" at offset 0, the body starts at 8.
     */
    private Vector ParseJavaScript(final String contents, boolean viewVars) {
        Vector htmlElements = new Vector();
        Matcher m = kExtractScript.matcher(contents);
        String varContent = null;
        int startPosition = 0;
        
        while (m.find()) {
            varContent = m.group(1);
            startPosition = m.start(1);
            JSParser parser = new JSParser(varContent, startPosition);
            htmlElements.addAll( parser.GetOutlineVectorAsHTMLElements());
        }

        return htmlElements;
    }

    /**
     * Creates the root object
     *
     * @param root   the root object
     * @param childs collection of the root children
     */
    private void CreateRoot(final DefaultMutableTreeNode root, final Vector childs) {

        // Mirrors element names into DefaultMutableTreeNodes. A null vector adds nothing and null
        // entries are skipped.
        if (childs == null) {
            return;
        }

        final Enumeration e = childs.elements();

        while (e.hasMoreElements()) {
            final TreeElement element = (TreeElement) e.nextElement();

            if (element == null) {
                continue;
            }

            root.add(new DefaultMutableTreeNode(element.name));
            CreateRoot(new DefaultMutableTreeNode(element.name), element.children);
        }
    }

    /**
     * Return the root object
     *
     * @return the root object
     */
    public Object getRoot() {
        return mRoot;
    }

    /**
     * Get the number of children of the specified parent
     *
     * @param parent the parent object
     * @return number of children
     */
    public int getChildCount(final Object parent) {

        if (parent == null) {
            return 0;
        }

        final TreeElement element = (TreeElement) parent;

        if (element.children == null) {
            return 0;

        }

        return element.children.size();
    }

    /**
     * Determines if the node is a leaf node
     *
     * @param obj the parent node
     * @return boolean value, true if the node is a leaf otherwise false
     */
    public boolean isLeaf(final Object obj) {
        final TreeElement element = (TreeElement) obj;

        if ((element.children == null) || (element.children.size() == 0)) {
            return true;

        }

        return false;
    }

    /**
     * Retrieves the child at a specified index
     *
     * @param parent the parent node of the child
     * @param n      the index of the child to retrieve
     * @return the child object at index n
     */
    public Object getChild(final Object parent, final int n) {

        if (parent == null) {
            return null;
        }

        final TreeElement element = (TreeElement) parent;

        // An index at or past the end gives null; a negative index makes elementAt throw.
        if ((element.children != null) && (n < element.children.size())) {
            return element.children.elementAt(n);

        }

        return null;
    }

    /**
     * Gets the index of a specific child
     *
     * @param parent the parent node
     * @param n      the child node
     * @return index of the child
     */
    public int getIndexOfChild(final Object parent, final Object n) {
        // The child must be the same object, or -1 comes back. The parent needs a children vector.
        return ((TreeElement) parent).children.indexOf(n);
    }

    /**
     * This method will parse the root and it's children
     *
     * @param root     The root object
     * @param fileName The text to parse
     */
    public void ParseRoot(final TreeElement root, final String fileName) throws Exception {

        // if xml don't parse it for tags!!	

        if (mIsXML == true) {
            // XML trees are not located by signature.
            return;
        }

        // Reset so that carets are offsets from the start of the text.
        mCurrentPosition = 0;
        RecurseElement(root, fileName);
    }

    /**
     * Assigns caret positions to the element and its children by locating
     * their signatures in the text
     *
     * @param element    The element to locate
     * @param restOfText The text to be searched
     * @return String The text following the last located signature
     * @exception Exception if a signature cannot be located
     */
    public String RecurseElement(final TreeElement element, String restOfText) throws Exception {
        // Each search starts after the previous match, so signatures must appear in tree order.
        // With "<a><b>", the carets are 0 and 3 and the position ends at 6.
        if (element.signature == null) {
            element.mCaretPos = -1;
        } else {
            int pos = restOfText.indexOf(element.signature);
            restOfText = restOfText.substring(
                pos + element.signature.length());
            element.mCaretPos = pos + mCurrentPosition;
            mCurrentPosition += pos + element.signature.length();
        }
        
        if (element.children == null) {
            
            if (restOfText == null) {
                restOfText = "";
            }

            return restOfText;
        }
        
        final Enumeration e = element.children.elements();

        while (e.hasMoreElements()) {
            final TreeElement child = (TreeElement) e.nextElement();
            restOfText = RecurseElement(child, restOfText);
        }

        return restOfText;
    }

    public static int GetIndexFromHTMLElement(Object obj, String fileContent) {
        
        TreeElement element = (TreeElement) obj;

        if (element == null) {
            return -1;
        }
        
        // A caret is computed only when none is set but a line and column are known. The result is
        // stored, so later calls reuse it.
        if ((element.mCaretPos == -1) 
                && (element.mLine != -1)
                && (element.mColumn != -1)) {

            // CRLF must be replaced before a lone CR, or "\r\n" would become "\n\n" and count an
            // extra line. Afterwards every line break is one character, so "a\r\nb" becomes
            // "a\nb".
            fileContent = fileContent.replaceAll("\r\n", "\n");
            fileContent = fileContent.replaceAll("\r", "\n");
            element.mCaretPos = Editor.GetCaretPosition
                    (fileContent, element.mLine, element.mColumn);
        }

        return element.mCaretPos;
    }
    
    /**
     * The file to be parsed
     */
    private String mFileName = null;

    /**
     * The content of the file
     */
    private String mContent = null;

    /**
     * The root object
     */
    private TreeElement mRoot = null;

    /**
     * Running offset used by RecurseElement; ParseRoot resets it.
     */
    public int mCurrentPosition = 0;
    
    /**
     * Group 1 is the script body. The non-greedy groups keep separate blocks apart, DOTALL lets
     * bodies span lines, and <SCRIPT> also matches.
     */
    private static Pattern kExtractScript =
        Pattern.compile("<script(?:.*?)>(.*?)</script>",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
}

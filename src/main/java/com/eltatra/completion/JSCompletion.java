/*
 * Offers code completion for a JavaScript editor through a key listener on a
 * LineCountedEditorPane. Ctrl+Space, or a lone Control release followed by Space within half a
 * second, fills a popup with candidates. The candidates are the document's parsed variables (given
 * through SetVariables), global fields and class members from tables that CompletionParser builds
 * once for all instances, words taken from the editor text, and project JavaScript elements. While
 * the popup is open, keyPressed closes it or inserts the selection, and keyReleased moves the
 * selection. Opening the popup removes this listener from the editor, and every hide goes through
 * CompletionPopup.setVisible, which adds it back.
 */
package com.eltatra.completion;

import com.eltatra.texteditor.AbstractKeyListener;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.java.ELEMENT;
import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class JSCompletion extends AbstractKeyListener
{
    private LineCountedEditorPane mEditor;
    /**
     * Completion entries (CompletionParser.JSMethod and JSField) built from the current document
     * by GetVariables; stays null until SetVariables is first called.
     */
    private Vector mVariables;
    /**
     * Shared by all instances and filled once by InitHashes; maps a type name to a
     * CompletionParser.JSClass whose fields and methods are offered after a dotted field.
     */
    private static Hashtable mClasses;
    /**
     * Global fields, looked up in FindFieldName order with the lowercased name typed before a dot;
     * each value's type keys into mClasses.
     */
    private static Hashtable mFields;
    /**
     * Set when Control is released alone, so that a following plain Space opens the completion;
     * volatile because the reset thread clears it.
     */
    private volatile boolean mPreComplete = false;
    /**
     * The most recent reset thread; an older thread compares itself with this field and leaves the
     * flag alone when it has been replaced.
     */
    private volatile Thread mPreCompleteReset;

    private CompletionPopup mCompletion = new CompletionPopup();

    public final static ImageIcon kMethod= TextEditor.GetImageIcon("com/eltatra/imgs/javatree/method-small.gif");
    public final static ImageIcon kMemeber= TextEditor.GetImageIcon("com/eltatra/imgs/javatree/member-small.gif");
    public final static ImageIcon kClass= TextEditor.GetImageIcon("com/eltatra/imgs/javatree/class-small.gif");

    /**
     * Loads both tables from CompletionParser only on the first call; later constructors reuse the
     * static tables.
     */
    private static void InitHashes()
    {
        if (mClasses != null) return;

        Hashtable[] comp= CompletionParser.GetJSCompletion();
        mClasses= comp[0];
        mFields= comp[1];
    }

    public JSCompletion(LineCountedEditorPane editor)
    {
        InitHashes();
        mEditor= editor;
    }

    /**
     * Splits the text between the first '(' and the first ')' on commas and trims each part, so
     * "foo(a, b)" gives ["a", "b"] and "foo()" gives a single empty string; the text must contain
     * '(' before ')' or substring throws.
     */
    private Vector ParseArgs(String arg)
    {
        Vector res= new Vector();
        String funcargs= arg.substring(arg.indexOf('(') + 1, arg.indexOf(')'));
        String args[]= funcargs.split(",");
        if (args != null)
        {
            for (int i= 0; i < args.length; i++)
                res.add(args[i].trim());
        }
        return res;
    }

    /**
     * Turns parsed elements into completion entries. A METHOD element becomes a JSMethod built
     * from its signature, with its arguments parsed from its name and the name used as its
     * comment. Any other element becomes a JSField with an empty comment, and a comma list such as
     * "a, b," yields the fields "a" and "b" while blank parts are dropped.
     */
    private Vector GetVariables(Vector elements)
    {
        Vector result= new Vector();
        for (int i= 0; i < elements.size(); i++)
        {
            ParsedElement elem= (ParsedElement) elements.get(i);

            if (elem.getKind() == ELEMENT.METHOD)
            {
                CompletionParser.JSMethod method= new CompletionParser.JSMethod(elem.getSignature());
                method.args= ParseArgs(elem.getName());
                method.comment= elem.getName();

                result.add(method);
            }
            else
            {
                if (elem.getName().indexOf(',') != -1)
                {
                    String vars[]= elem.getName().split(",");
                    for (int a= 0; a < vars.length; a++)
                        if (vars[a].trim().length() > 0) result.add(new CompletionParser.JSField(vars[a].trim(), ""));
                }
                else
                    result.add(new CompletionParser.JSField(elem.getName(), ""));
            }

        }

        return result;
    }

    public void SetVariables(Vector<ParsedElement> elements)
    {
        mVariables= GetVariables(elements);
    }

    public boolean IsVisible()
    {
        return mCompletion.isVisible();
    }

    /**
     * Only acts while the popup is open: Escape or any listed punctuation closes it without
     * inserting, Enter inserts the selection, and an identifier character moves the selection to
     * the first entry matching the prefix.
     */
    public void keyPressed(KeyEvent event)
    {
        if (mCompletion.isVisible())
        {
            if (event.getKeyCode() == KeyEvent.VK_ESCAPE || event.getKeyChar() == ':' || event.getKeyChar() == '=' || event.getKeyChar() == ' ' || event.getKeyChar() == '(' || event.getKeyChar() == ')' || event.getKeyChar() == '[' || event.getKeyChar() == ']' || event.getKeyChar() == '{' || event.getKeyChar() == '}' || event.getKeyChar() == '+' || event.getKeyChar() == '-' || event.getKeyChar() == '!' || event.getKeyChar() == '*' || event.getKeyChar() == '/' || event.getKeyChar() == '|' || event.getKeyChar() == '?' || event.getKeyChar() == '<' || event.getKeyChar() == '>')
            {
                mCompletion.setVisible(false);
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_ENTER)
            {
                Complete();
                mCompletion.setVisible(false);
                return;
            }

            if (Character.isJavaIdentifierPart(event.getKeyChar()))
                mCompletion.FindFirstElement();
        }
    }

    /**
     * Keeps mPreComplete set for a short time after Control was released alone,
     * so that Control followed by Space also opens the completion.
     */
    private void StartPreCompleteReset()
    {
        Thread reset= new Thread()
        {
            public void run()
            {
                // An interrupted sleep still clears the flag, unless a later reset has started.
                try { Thread.sleep(500); } catch (InterruptedException e) {}
                if (mPreCompleteReset == this) mPreComplete= false;
            }
        };
        // Stored before start() so that the new thread already finds itself as the latest reset
        // when its sleep ends.
        mPreCompleteReset= reset;
        reset.start();
    }

    public void keyReleased(KeyEvent event)
    {
        if (!mCompletion.isVisible())
        {
            if (event.getKeyCode() != KeyEvent.VK_SPACE)
            {
                // Any release other than Space rewrites the flag: it becomes true only for a
                // Control release with no modifiers left, and every such release starts a new
                // half-second window.
                mPreComplete= (event.getKeyCode() == KeyEvent.VK_CONTROL && event.getModifiers() == 0); //without control
                StartPreCompleteReset();
            }

            // && binds tighter than ||, so this is true for Ctrl+Space, or for a plain Space while
            // the flag from a lone Control release is still set.
            if ((event.getKeyCode() == KeyEvent.VK_SPACE && event.getModifiers() == KeyEvent.CTRL_MASK) || (event.getKeyCode() == KeyEvent.VK_SPACE && event.getModifiers() == 0) && mPreComplete)
            {
                mEditor.enableCompletion(this);
                // The listener is taken off the editor while the popup is open; ShowCompletion
                // puts it back if there is nothing to show, and setVisible(false) puts it back on
                // every other hide.
                mEditor.removeKeyListener(this);
                mCompletion.ShowCompletion();
            }
        }
        else
        {
            if (event.getKeyCode() == KeyEvent.VK_DOWN)
            {
                mCompletion.MoveDown();
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_UP)
            {
                mCompletion.MoveUp();
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_HOME)
            {
                mCompletion.MoveHome();
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_END)
            {
                mCompletion.MoveEnd();
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_PAGE_UP)
            {
                mCompletion.MovePgUp();
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
            {
                mCompletion.MovePgDown();
                return;
            }
        }
    }

    public void keyTyped(KeyEvent event)
    {
    }


    /**
     * Selects the identifier characters just before the caret and replaces them with the chosen
     * text, then moves the caret back by mBackCaret. For a method this leaves the caret just after
     * '('. Only the length of the prefix is used, so lowercasing it in FindPrefix does not change
     * what is replaced.
     */
    protected void Complete()
    {
        String prefix= FindPrefix();

        mEditor.setSelectionStart(mEditor.getCaretPosition() - prefix.length());
        mEditor.setSelectionEnd(mEditor.getCaretPosition());
        SelectedItem item= mCompletion.GetSelectedItem();
        mEditor.replaceSelection(item.mString);
        mEditor.setCaretPosition(mEditor.getCaretPosition() - item.mBackCaret);
    }

    /**
     * Walks backwards from the character before the caret while characters are identifier parts,
     * then reverses the result. With "doc.getE" before the caret it returns "gete", and after a
     * space or at the start of the text it returns "".
     */
    private String FindPrefix()
    {
        StringBuffer prefix= new StringBuffer();
        String code= mEditor.getText();

        code= code.replaceAll("\r","");
        
        int pos= mEditor.getCaretPosition() - 1;

        while (pos >= 0)
        {
            if (!Character.isJavaIdentifierPart(code.charAt(pos)))
                break;

            prefix.append(code.charAt(pos));
            pos--;
        }

        return prefix.reverse().toString().toLowerCase().trim();
    }

    /**
     * Parameter insight popup.
     */
    public void ShowParameterInsight()
    {
        Vector elements= new Vector();

        if (mVariables != null)
            elements.addAll(mVariables);

        elements.addAll(CompletionParser.GetPHPCompletion());

        String fname= EditorUtils.GetFunctionNameAt(mEditor.getText(), mEditor.getCaretPosition());

        for (int i= 0; i < elements.size(); i++)
        {
            Object element= elements.get(i);
            if (element instanceof CompletionParser.JSMethod && ((CompletionParser.JSMethod) element).name.equalsIgnoreCase(fname))
            {
                ShowTooltip(element.toString(), mEditor.getCaretPosition());
                return;
            }
            if (element instanceof PhpElement)
            {
                PhpElement phpElement= (PhpElement) element;
                if (phpElement.GetType() == PhpElement.kFunction && phpElement.GetName().equalsIgnoreCase(fname))
                {
                    String tip= phpElement.GetParamTooltipDesc();
                    if (tip != null)
                        ShowTooltip(tip, mEditor.getCaretPosition());

                    return;
                }
            }
        }
    }

    /**
     * Shows the text in a small unfocusable popup one font line above the caret. Escape or Enter
     * hides the popup, and the popup listener removes the key listener on any hide, so listeners
     * do not pile up on the editor. If modelToView fails, the exception is swallowed and no
     * tooltip appears.
     */
    public void ShowTooltip(String tip, int location)
    {
        final JPopupMenu tooltip= new JPopupMenu();
        tooltip.setBackground(Color.white);
        tooltip.setFocusable(false);
        tooltip.setBorder(BorderFactory.createLineBorder(Color.black));
        tooltip.add(new JLabel(tip));

        try
        {
            Rectangle rect= mEditor.modelToView(location);
            FontMetrics met= mEditor.getFontMetrics(mEditor.getFont());

            final KeyListener closer= new KeyListener()
            {

                public void keyPressed(KeyEvent event)
                {
                }

                public void keyReleased(KeyEvent event)
                {
                    if (event.getKeyCode() == KeyEvent.VK_ESCAPE || event.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        tooltip.setVisible(false);
                        mEditor.removeKeyListener(this);
                    }
                }

                public void keyTyped(KeyEvent event)
                {
                }
            };
            mEditor.addKeyListener(closer);
            tooltip.addPopupMenuListener(new PopupMenuListener()
            {
                public void popupMenuWillBecomeVisible(PopupMenuEvent event)
                {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
                {
                    mEditor.removeKeyListener(closer);
                }

                public void popupMenuCanceled(PopupMenuEvent event)
                {
                }
            });

            tooltip.show(mEditor, rect.x, rect.y - met.getHeight());
        }
        catch (Exception e)
        {
        }
    }

    /** Builds the word list from the editor text **/
    private Vector BuildWordList()
    {
        String all= mEditor.getText();

        HashSet words= new HashSet();

        /* Skip prefix */
        String skip= FindPrefix();

        // Splits the whole editor text on spaces, tabs, newlines, quotes and common punctuation;
        // the HashSet drops duplicates, and the list is then sorted without regard to case.
        StringTokenizer tok= new StringTokenizer(all, " .,;:/=*+()&%$#@!\t\n<>{}[]\"'");
        while (tok.hasMoreTokens())
        {
            String str= tok.nextToken();
            if (!str.trim().equals(skip))
                words.add(str.trim());
        }

        Vector all2= new Vector(words);
        Collections.sort(all2, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                if (o1 == null || o2 == null) return 0;

                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });

        return all2;
    }

    /**
     * Text to insert in place of the prefix, and how many characters the caret moves back from the
     * end of that text afterwards.
     */
    static class SelectedItem
    {
        public String mString;
        public int mBackCaret;

        public SelectedItem(String str, int back)
        {
            mString= str;
            mBackCaret= back;
        }
    }

    /*
     * Completion popup
     */
    class CompletionPopup extends JPopupMenu
    {
        private JList mCompletionList;
        private JTextArea mHelpArea;

        /**
         * Results of FindType: plain word completion, or member completion after "name.".
         */
        private final int kNotLinked= 0;
        private final int kFieldLinked= 1;

        public CompletionPopup()
        {
            setBorder(BorderFactory.createLineBorder(Color.BLACK));

            mCompletionList= new JList();
            mCompletionList.setBackground(XmlCompletion.kCompletionListBackColor);
            mCompletionList.setSelectionBackground(XmlCompletion.kCompletionListSelectionBack);
            mCompletionList.setSelectionForeground(Color.black);

            mHelpArea= new JTextArea();
            mHelpArea.setText("No description available");
            mHelpArea.setFont(new JLabel().getFont());
            mHelpArea.setFocusable(false);
            
			mCompletionList.setCellRenderer(new CellRender());

            mCompletionList.addListSelectionListener(new ListSelectionListener()
            {
                // Resets the description first, then shows "Word from file" for text words or the
                // comment of a JSField or JSMethod, and scrolls it to the top.
                public void valueChanged(ListSelectionEvent event)
                {
                    Object element= mCompletionList.getSelectedValue();
                    mHelpArea.setText("No description available");

                    if (element == null) return; //prevent crashing

                    if (element instanceof String)
                    {
                        mHelpArea.setText("Word from file");
                        mHelpArea.setCaretPosition(0);
                    }
                    else if (element instanceof CompletionParser.JSField)
                    {
                        mHelpArea.setText(((CompletionParser.JSField) element).comment);
                        mHelpArea.setCaretPosition(0);
                    }
                    else if (element instanceof CompletionParser.JSMethod)
                    {
                        mHelpArea.setText(((CompletionParser.JSMethod) element).comment);
                        mHelpArea.setCaretPosition(0);
                    }
                }
            });


            JPanel helpPanel= new JPanel(new BorderLayout());
            mHelpArea.setLineWrap(true);
            mHelpArea.setWrapStyleWord(true);
            mHelpArea.setEditable(false);
            helpPanel.add(Box.createHorizontalStrut(150), BorderLayout.NORTH);

            JScrollPane scroll1= new JScrollPane(mHelpArea);
            scroll1.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black));

            helpPanel.add(scroll1, BorderLayout.CENTER);


            JPanel completionPanel= new JPanel(new BorderLayout());

            JScrollPane scroll= new JScrollPane(mCompletionList);
            scroll.setBorder(BorderFactory.createEmptyBorder());
            completionPanel.add(scroll, BorderLayout.CENTER);
            completionPanel.add(helpPanel, BorderLayout.EAST);
            add(completionPanel);
        }

        /**
         * Fills the list, and if it is empty undoes what keyReleased did (disableCompletion, add
         * the listener back) and returns without showing. Otherwise the popup is 250 pixels wide
         * and seven lines of XmlCompletion.mPlain high. With a visible area starting at y 0 and
         * 400 high, a caret at y 150 is above the middle (150 < 200), so the popup opens below the
         * caret line; a caret at y 300 opens it above.
         */
        public void ShowCompletion()
        {
            LoadCompletion();

            if (mCompletionList.getModel().getSize() == 0)
            {
                mEditor.disableCompletion();
                mEditor.addKeyListener(JSCompletion.this);
                return;
            }

            mCompletionList.setVisibleRowCount(7);

            FontMetrics met= getFontMetrics(XmlCompletion.mPlain);
            int lineHeight= met.getHeight();

            setPopupSize(250, 7 * lineHeight);

            int xpos= 0;
            int ypos= 0;

            try
            {
                xpos= mEditor.modelToView(mEditor.getCaretPosition()).getLocation().x;
                ypos= mEditor.modelToView(mEditor.getCaretPosition()).getLocation().y;
            }
            catch (Exception e)
            {
                Logger.Log("ShowCompletion", this.getClass(), e);
            }

            boolean readyDown= ypos - mEditor.getVisibleRect().y < mEditor.getVisibleRect().height / 2;

            if (!readyDown)
                show(mEditor, xpos, ypos - lineHeight * 7 - 2);
            else
            {
                lineHeight= mEditor.getFontMetrics(mEditor.getFont()).getHeight();
                show(mEditor, xpos, ypos + lineHeight + 2);
            }

            FindFirstElement();

            // Focus goes back to the editor so typing continues there while the popup stays open.
            mEditor.requestFocus();
        }

        /**
         * Without a dot before the word, offers the document entries and every global field. After
         * "name.", it looks the lowercased name up in mFields and offers the fields and methods of
         * that field's type, or nothing if either lookup fails. Text words are added in both cases
         * and everything is sorted by toString without regard to case. Project elements are
         * appended after the sort, so they come last in their own order.
         */
        private void LoadCompletion()
        {
            Vector vecAll= new Vector();

            if (FindType() == kNotLinked)
            {
                if (mVariables != null)
                    vecAll.addAll(mVariables);

                vecAll.addAll(mFields.values());
            }
            else
            {
                String fieldname= FindFieldName();

                CompletionParser.JSField field= (CompletionParser.JSField) mFields.get(fieldname);
                if (field != null)
                {
                    CompletionParser.JSClass cl= (CompletionParser.JSClass) mClasses.get(field.type);
                    if (cl != null)
                    {
                        vecAll.addAll(cl.fields);
                        vecAll.addAll(cl.methods);
                    }
                }
            }

            vecAll.addAll(BuildWordList());
            Collections.sort(vecAll, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return o1.toString().compareToIgnoreCase(o2.toString());
                }
            });

            if (TextEditor.GetInstance().GetProject() != null)
            {
                vecAll.addAll(GetVariables(TextEditor.GetInstance().GetProject().GetJSElements()));
            }

            mCompletionList.setListData(vecAll);
        }

        /**
         * Moves back to the nearest '.' before the caret, then collects the identifier just before
         * it, so "document.wr" before the caret gives "document", lowercased for the mFields
         * lookup.
         */
        private String FindFieldName()
        {
            int pos= mEditor.getCaretPosition() - 1;

            StringBuffer prefix= new StringBuffer();
            String code= mEditor.getText();

            code= code.replaceAll("\r","");

            while (pos > 0)
            {
                if (code.charAt(pos) == '.') break;
                pos--;
            }

            pos--;

            while (pos >= 0)
            {
                if (!Character.isJavaIdentifierPart(code.charAt(pos))) break;
                prefix.append(code.charAt(pos));
                pos--;

            }

            return prefix.reverse().toString().toLowerCase().trim();
        }

        /**
         * Finds context type
         *
         * @return kNotLinked or kFieldLinked
         */
        private int FindType()
        {
            String code= mEditor.getText();
            code= code.replaceAll("\r","");
            
            int pos= mEditor.getCaretPosition() - 1;

            while (pos > 0)
            {
                char c= code.charAt(pos);
                if (c == '.') return kFieldLinked;

                if (!Character.isJavaIdentifierPart(c)) return kNotLinked;

                pos--;
            }

            return kNotLinked;
        }

        /**
         * Every hide, whether by Escape, Enter or punctuation, passes through here; removing the
         * listener before adding it keeps the editor from holding it twice.
         */
        public void setVisible(boolean visible)
        {
            if (!visible)
            {
                mEditor.disableCompletion();
                mEditor.removeKeyListener(JSCompletion.this);
                mEditor.addKeyListener(JSCompletion.this);
            }

            super.setVisible(visible);
        }

        /**
         * Finds element that matches prefix.
         */
        private void FindFirstElement()
        {
            String prefix= FindPrefix().toLowerCase().trim();

            for (int i= 0; i < mCompletionList.getModel().getSize(); i++)
            {
                String item= mCompletionList.getModel().getElementAt(i).toString();

                if (item.toLowerCase().startsWith(prefix))
                {
                    mCompletionList.setSelectedIndex(i);
                    mCompletionList.ensureIndexIsVisible(i);
                    mCompletionList.updateUI();
                    return;
                }
            }
        }

        public void MoveDown()
        {
            int selectedIndex= mCompletionList.getSelectedIndex();

            if (selectedIndex < mCompletionList.getModel().getSize() - 1)
            {
                selectedIndex++;
                mCompletionList.setSelectedIndex(selectedIndex);
                mCompletionList.ensureIndexIsVisible(selectedIndex);
            }
        }

        public void MoveUp()
        {
            if (mCompletionList.getSelectedIndex() > 0)
            {
                int to= mCompletionList.getSelectedIndex() - 1;
                mCompletionList.setSelectedIndex(to);
                mCompletionList.ensureIndexIsVisible(to);
            }
        }

        /**
         * Gets string that should replace prefix
         */
        public SelectedItem GetSelectedItem()
        {
            Object elem= mCompletionList.getSelectedValue();
            if (elem == null) return new SelectedItem("", 0);

            int backCaret= 0;

            String insertString;

            if (elem instanceof String)
            {
                insertString= (String) elem;
            }
            else if (elem instanceof CompletionParser.JSField)
            {
                insertString= ((CompletionParser.JSField) elem).name;
            }
            else
            {
                CompletionParser.JSMethod method= (CompletionParser.JSMethod) elem;

                insertString= method.GetCompletionString();

                backCaret= insertString.length() - (method.name.length() + 1);
            }

            return new SelectedItem(insertString, backCaret);
        }

        public void MoveEnd()
        {
            mCompletionList.setSelectedIndex(mCompletionList.getModel().getSize() - 1);
            mCompletionList.ensureIndexIsVisible(mCompletionList.getModel().getSize() - 1);
        }

        public void MoveHome()
        {
            mCompletionList.setSelectedIndex(0);
            mCompletionList.ensureIndexIsVisible(0);
        }

        /**
         * Jumps by the visible row count (7, set in ShowCompletion) and stops at the last entry;
         * MovePgUp does the same towards entry 0.
         */
        public void MovePgDown()
        {
            int at= mCompletionList.getSelectedIndex();
            int howmuch= mCompletionList.getVisibleRowCount();

            if (at + howmuch >= mCompletionList.getModel().getSize())
                MoveEnd();
            else
            {
                mCompletionList.setSelectedIndex(at + howmuch);
                mCompletionList.ensureIndexIsVisible(at + howmuch);
            }
        }

        public void MovePgUp()
        {
            int at= mCompletionList.getSelectedIndex();
            int howmuch= mCompletionList.getVisibleRowCount();

            if (at - howmuch < 0)
                MoveHome();
            else
            {
                mCompletionList.setSelectedIndex(at - howmuch);
                mCompletionList.ensureIndexIsVisible(at - howmuch);
            }
        }
    }


	/**
	 * Renders each entry by its toString, cutting text longer than 50 characters to 50 plus "..."
	 * and putting the full text in the tooltip. Methods get the method icon, fields the member
	 * icon, and everything else, including text words, the class icon.
	 */
	class CellRender extends DefaultListCellRenderer
	{
	    public Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus)
	    {
            Component res= super.getListCellRendererComponent(list, object, index, isSelected, cellHasFocus);
            
            String val= object.toString();
            if (val.length() > 50)
            {
            	setText(val.substring(0, 50)+"...");
            	setToolTipText(object.toString());
			}
            else
			{
				setText(val);
				setToolTipText(null);
			}
	        
	        if (object instanceof CompletionParser.JSMethod)
		        setIcon(kMethod);
	        else
	        	if (object instanceof CompletionParser.JSField)
			        setIcon(kMemeber);
	        	else
			        setIcon(kClass);

            setFont(XmlCompletion.mPlain);
            setBorder(BorderFactory.createEmptyBorder());
	        return res;
	    }
	}
    

}

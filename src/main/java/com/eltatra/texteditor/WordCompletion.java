package com.eltatra.texteditor;

import com.eltatra.utils.Logger;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Key listener that offers a popup of words found in the document and replaces the word before the
 * caret with the chosen one. While the popup is open, this listener is removed from the editor and
 * registered through enableCompletion; closing the popup re-adds it.
 */
public class WordCompletion extends AbstractKeyListener
{
    
    /** Constructor */
    public WordCompletion(LineCountedEditorPane editor)
    {
        mEditor = editor;
    }
    
    private LineCountedEditorPane mEditor;
    /** Characters that separate the words of the list */
    private static final String kDelimiters = " .,;:/=*+()&%$#@!\t\n<>{}[]\"\'";
    private CompletionPopup mCompletion = new CompletionPopup();
    
    /**
     * Acts only while the popup is visible. Space and Escape close it without inserting, Enter
     * inserts then closes, and identifier characters move the selection to the first matching
     * word.
     */
    public void keyPressed(KeyEvent e)
    {
        // If the completion popup is visible
        if (mCompletion.isVisible())
        {
            // If user pressed space
            if (e.getKeyChar() == ' ')
            {
                // Close popup
                mCompletion.setVisible(false);
                // The setVisible override also ends completion mode and re-adds this listener.
                return;
            }
            // If user pressed ESC
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                // Close popup
                mCompletion.setVisible(false);
                return;
            }
        
            // If enter key was pressed, complete word
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                // Complete word
                Complete();
                // Close popup
                mCompletion.setVisible(false);
                return;
            }
            
            // If the user is typing a word character
            if (Character.isJavaIdentifierPart(e.getKeyChar()))
            {
                // Find first element with the same prefix
                mCompletion.FindFirstElement();
            }
        }
    }
    
    public void keyReleased(KeyEvent e)
    {
        if (!mCompletion.isVisible())
        {
            String text = mEditor.getText().replaceAll("\r", "");
            int start = 0;
            int end = mEditor.getCaretPosition();
            if (end < text.length())
            {
                end = text.charAt(end);
            }
            // The modifier test is an exact match, so Ctrl+D triggers completion but Ctrl+Shift+D
            // does not.
            if (e.getKeyCode() == KeyEvent.VK_D && e.getModifiers() == InputEvent.CTRL_MASK)
            {
                mEditor.enableCompletion(this);
                mEditor.removeKeyListener(this);
                mCompletion.ShowCompletion();
                return;
            }
            return;
        }
       
        // Navigation keys are handled on release and only while the popup is open.
        if (e.getKeyCode() == KeyEvent.VK_DOWN)
        {
            mCompletion.MoveDown();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_UP)
        {
            mCompletion.MoveUp();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_HOME)
        {
            mCompletion.MoveHome();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_END)
        {
            mCompletion.MoveEnd();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
        {
            mCompletion.MovePgUp();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
        {
            mCompletion.MovePgDown();
            return;
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
      
    }
    
    /** Inserts the selected word into the document */
    protected void Complete()
    {
        String start = FindPrefix();
        
        // Set selection to the current word
        mEditor.setSelectionStart(mEditor.getCaretPosition() - start.length());
        mEditor.setSelectionEnd(mEditor.getCaretPosition());

        // Get the completion text
        String completionText = mCompletion.GetSelectedItem();
        // Insert the text into the document
        mEditor.replaceSelection(completionText);
    }
    
    /** 
     * Finds the word before the cursor position.
     * The word starts after the first delimiter of the word list before the cursor.
     */
    public String FindPrefix() 
    {
        StringBuffer buff = new StringBuffer();
        String text = mEditor.getText().replaceAll("\r", "");
        int end = mEditor.getCaretPosition();
        // Read backwards from the character before the caret.
        while (end > 0 && !Character.isWhitespace(text.charAt(end - 1)) && kDelimiters.indexOf(text.charAt(end - 1)) == -1)
        {
            end--;
            buff.append(text.charAt(end));
        }
        return buff.reverse().toString();
    }

    /**
     * Draws each list entry by its toString text.
     */
    class CellRender extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isselected, boolean cellhasfocus)
        {
            Component ret = super.getListCellRendererComponent(list, value,
                    index, isselected, cellhasfocus);
            super.setText(value.toString());
            return ret;
        }
    }

    @Override
    public boolean IsVisible() {
        return mCompletion.isVisible();
    }

    /**
     * Popup with a fixed title label above a scrolling word list.
     */
    class CompletionPopup extends JPopupMenu
    {
        private JList mCompletionList = new JList();
        private JLabel title = new JLabel();
        
        /** Constructor */
        public CompletionPopup()
        {
            title.setFocusable(false);
            title.setFont(new Font("Monospaced", Font.BOLD,11));
            mCompletionList.setCellRenderer(new CellRender());
            
            add(title);
            add(new JScrollPane(mCompletionList));
        }
        /**
         * Builds the word list that is used in auto completion. This list
         * contains all unique words in the text document, sorted
         * case-insensitively. It is used by the completion popup.
         */
        private Vector BuildWordList() 
        {
            String text = mEditor.getText();
            // Split the document into words
            HashSet tempWordList = new HashSet();
            // '\r' is not a delimiter, so "foo\r\nbar" yields "foo\r" and "bar". The trim below
            // turns the first into "foo".
            StringTokenizer tok = new StringTokenizer(text, kDelimiters);
            
            while (tok.hasMoreTokens())
            {
                tempWordList.add(tok.nextToken().trim());
            }
            Vector wordList = new Vector(tempWordList);
            Collections.sort(wordList, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    if (o1 == null || o2 == null)
                        return 0;
                    
                    return o1.toString().compareToIgnoreCase(o2.toString());
                }
            });
            
            return wordList;
        }
        
        /** Shows the completion popup when cntr+D is released */
        public void ShowCompletion()
        {
            String prefix = FindPrefix();
            
            // Build word list for display
            mCompletionList.setListData(BuildWordList());
            // Fixed title
            title.setText("Words");
            // Five rows is also the step size used by MovePgUp and MovePgDown.
            mCompletionList.setVisibleRowCount(5);
            setSize(250, 100);
            // Show popup below the caret in the upper half of the view,
            // above it otherwise. The popup will highlight the selected word.
            // If enter is used, the selected word will be inserted as text
            int x = 0;
            int y = 0;
            // If the caret cannot be mapped to view coordinates, x and y stay 0 and the popup
            // opens at the editor's top-left.
            try {
                x = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().x;
                y = mEditor.modelToView(mEditor.getCaretPosition()).getLocation().y;
            }catch(Exception e)
            {
                // Never pass an exception
                Logger.Log("ShowCompletion", getClass(), e);
            }
            // y is the top of the caret line, so showing below adds one line height, and showing
            // above subtracts the popup height plus a 2-pixel gap.
            boolean below = y - mEditor.getVisibleRect().y < mEditor.getVisibleRect().height / 2;      
            if (below)
            {
                int height = mEditor.getFontMetrics(mEditor.getFont()).getHeight();
                show(mEditor, x, y + height);
            }
            else
            {
                // The height is 100 from the setSize call above, so the popup's top sits at y -
                // 102.
                show(mEditor, x, y - getHeight() - 2);
            }

            // Selection happens after the list is filled. Focus returns to the editor so typing
            // continues there.
            FindFirstElement();
            mEditor.requestFocus();
        }

        /**
         * Overridden setVisible to disable completion mode and restore the
         * key listener when the popup is shut down
         */
        public void setVisible(boolean visible)
        {
            if (!visible)
            {
                mEditor.disableCompletion();
                mEditor.removeKeyListener(WordCompletion.this);
                mEditor.addKeyListener(WordCompletion.this);
            }
            super.setVisible(visible);
        }

        /** 
         * Moves selection to the first element with the same 
         * prefix as the current word under the cursor
         */
        private  void FindFirstElement() 
        {
            String prefix = FindPrefix().toLowerCase().trim();
            // Search current document
            for (int index = 0; index < mCompletionList.getModel().getSize(); index++)
            {
                // If the current word begins with prefix
                if (((String)mCompletionList.getModel().getElementAt(index)).toLowerCase().startsWith(prefix))
                {
                    mCompletionList.setSelectedIndex(index);
                    mCompletionList.ensureIndexIsVisible(index);
                    mCompletionList.updateUI();
                    return;
                }
            }
        }
        /** Moves the key selection down */
        public void MoveDown() 
        {
            // With no selection, index is -1, so this selects the first entry.
            int index = mCompletionList.getSelectedIndex();
            // If not the last position
            if (index < mCompletionList.getModel().getSize()-1)
            {
                // Move down
                mCompletionList.setSelectedIndex(index+1);
                mCompletionList.ensureIndexIsVisible(index+1);
            }
        
        }
        /** Moves the key selection up */
        public void MoveUp() 
        {
            if (mCompletionList.getSelectedIndex() > 0)
            {
                int index = mCompletionList.getSelectedIndex() - 1;
                mCompletionList.setSelectedIndex(index);
                mCompletionList.ensureIndexIsVisible(index);
            }
        }
        /** Get the word that was selected from the popup menu list */
        public String GetSelectedItem()
        {
            // Returning the prefix makes Complete write back the text already there.
            if (mCompletionList.getSelectedValue() == null)
                return FindPrefix();

            return (String)mCompletionList.getSelectedValue();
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
        public void MovePgDown() 
        {
            // Example: with 20 words, index 17 and page 5, 22 >= 20 jumps to the last entry (19).
            // Index 3 goes to 8.
            int index = mCompletionList.getSelectedIndex();
            int pageSize = mCompletionList.getVisibleRowCount();
            if (index + pageSize >= mCompletionList.getModel().getSize())
                MoveEnd();
            else
            {
                mCompletionList.setSelectedIndex(index + pageSize);
                mCompletionList.ensureIndexIsVisible(index + pageSize);
            }
        }
        public void MovePgUp()
        {
            // Example: index 3 and page 5 gives -2, so it goes to the first entry. No selection
            // (-1) also goes to the first entry.
            int index = mCompletionList.getSelectedIndex();
            int pageSize = mCompletionList.getVisibleRowCount();
            if (index - pageSize < 0)
                MoveHome();
            else
            {
                mCompletionList.setSelectedIndex(index - pageSize);
                mCompletionList.ensureIndexIsVisible(index - pageSize);
            }
        }
    }
}

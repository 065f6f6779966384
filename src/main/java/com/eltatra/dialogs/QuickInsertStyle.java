/*
 * Modal picker that lists the editor's available CSS style names and inserts the chosen one into
 * the editor's text. Typing in the search field selects the first name with a matching prefix, and
 * Up and Down step through the list. Enter in the field or a double-click in the list calls
 * Choose, which hides the dialog and replaces the selected text. The list and the search share
 * mList, so they keep the order GetAvailableCSS returned.
 */
package com.eltatra.dialogs;

import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class QuickInsertStyle extends EscapeDialog
{
   /**
    * Copy of the available style names; FindFirst indexes it in the same order the JList shows,
    * since both read this vector.
    */
   private Vector mList;
   private JList mUIList;
   private JTextField mSearchField;
   private Editor mEditor;

   public static final Font mPlainFont = new Font("Courier New", Font.PLAIN, 12);
   public static final Font mBoldFont = new Font("Courier New", Font.BOLD, 12);
   
   public QuickInsertStyle(Editor editor)
   {
      super(TextEditor.GetInstance(), "Insert CSS style", true);
      mList = new Vector(editor.GetAvailableCSS());
      mEditor = editor;
      mUIList = new ExtendedList();
      mUIList.setListData(mList);
      mSearchField = new JTextField();
      mSearchField.requestFocus();
      mSearchField.addKeyListener(new KeyListener()
      {
         public void keyTyped(KeyEvent e)
         {
         }

         public void keyPressed(KeyEvent e)
         {
         }

         public void keyReleased(KeyEvent e)
         {
            // Enter is left to the action listener below, which a text field fires on Enter, so it
            // must not also start a search here.
            if(e.getKeyCode() == KeyEvent.VK_ENTER) return;
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
               setVisible(false);
               return;
            }
            
            // Down with nothing selected picks the first row; otherwise it moves one row down and
            // stops at the last row.
            if(e.getKeyCode() == KeyEvent.VK_DOWN)
            {
               if(mUIList.getSelectedIndex() == -1)
               {
                  mUIList.setSelectedIndex(0);
               } else
               {
                  try
                  {
                     int foo = mUIList.getSelectedIndex() + 1;
                     if(foo < mUIList.getModel().getSize())
                        mUIList.setSelectedIndex(foo);
                  } catch(Exception exc) {}
               }
               return;
            }
            // Up with nothing selected also picks the first row, not the last; otherwise it moves
            // one row up and stops at row 0.
            if(e.getKeyCode() == KeyEvent.VK_UP)
            {
               if(mUIList.getSelectedIndex() == -1)
               {
                  mUIList.setSelectedIndex(0);
               } else
               {
                  try
                  {
                     int foo = mUIList.getSelectedIndex() - 1;
                     if(foo >= 0)
                        mUIList.setSelectedIndex(foo);
                  } catch(Exception exc) {}
                  
               }
               return;
            }
            
            // Any other released key, Backspace included, reruns the prefix search on the whole
            // field text.
            FindFirst();
         }
      });
      mSearchField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Choose();
         }
      });
      mUIList.addMouseListener(new MouseListener()
      {
         public void mouseClicked(MouseEvent e)
         {
            if(e.getClickCount() < 2) return;
            Choose();
         }

         public void mousePressed(MouseEvent e)
         {
         }

         public void mouseReleased(MouseEvent e)
         {
         }

         public void mouseEntered(MouseEvent e)
         {
         }

         public void mouseExited(MouseEvent e)
         {
         }
         
      });
      JLabel findLabel = new JLabel("Search:");

      JPanel upper = new JPanel(new BorderLayout(5, 0));
      upper.add(findLabel, BorderLayout.WEST);
      upper.add(mSearchField, BorderLayout.CENTER);

      JPanel content = (JPanel) this.getContentPane();
      content.setLayout(new BorderLayout(5, 5));
      content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      content.add(upper, BorderLayout.NORTH);
      content.add(new JScrollPane(mUIList), BorderLayout.CENTER);
   }
   
   /**
    * Selects the first name in list order whose lower-cased form starts with the lower-cased
    * search text; with "bo" and names ["title", "Body", "border"], row 1 "Body" is selected. An
    * empty field matches row 0, and a miss leaves the previous selection in place.
    */
   public void FindFirst()
   {
      String text = mSearchField.getText();
      for(int i = 0; i < mList.size(); i++)
      {
         String currStyle = (String) mList.get(i);
         if(currStyle.toLowerCase().startsWith(text.toLowerCase()))
         {
            mUIList.setSelectedIndex(i);
            return;
         }
      }
   }
   /**
    * Hides the dialog first; when nothing is selected it closes without touching the editor,
    * otherwise the style name replaces the selection in the line-counted editor.
    */
   public void Choose()
   {
      setVisible(false);
      String replace = (String) mUIList.getSelectedValue();
      if(replace == null) return;

      mEditor.GetLineCountedEditor().replaceSelection(replace);   
   }
   
   /**
    * Keeps the default label rendering of each name but forces the fixed plain monospaced font.
    */
   class Renderer extends DefaultListCellRenderer
   {
      public Component getListCellRendererComponent(
         JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus)
      {
         Component c = super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
         this.setFont(mPlainFont);
         return c;
      }
   }
   class ExtendedList extends JList
   {
      public ExtendedList()
      {
         this.setCellRenderer(new Renderer());
      }
      /**
       * Scrolls the selection into view after every programmatic change; JList ignores an index at
       * or past the end of the model, so the index is read back and the view scrolls to whatever
       * is actually selected.
       */
      public void setSelectedIndex(int index)
      {
         super.setSelectedIndex(index);
         ensureIndexIsVisible(getSelectedIndex()); 
      }
   }
}

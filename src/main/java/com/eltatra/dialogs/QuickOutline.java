/*
 * Modal outline picker that lists a source file's parsed elements sorted by name and moves the
 * editor caret to the chosen one. Typing in the search field selects the first element whose name
 * starts with the typed text. Up and Down step through the list, and Enter or a double-click calls
 * Choose. The sorted copy in mList backs both the JList and the search, so their indexes line up.
 */
package com.eltatra.dialogs;

import com.eltatra.completion.JSCompletion;
import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.java.ParsedElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class QuickOutline extends EscapeDialog
{
   private Vector mList;
   private JList mUIList;
   private JTextField mSearchField;
   private Editor mEditor;

   public static final Font mPlainFont = new Font("Arial", Font.PLAIN, 12);
   public static final Font mBoldFont = new Font("Arial", Font.BOLD, 12);
   
   public QuickOutline(Editor editor, Vector<ParsedElement> elements)
   {
      super(TextEditor.GetInstance(), "Quick outline", true);
      // Copies the caller's vector before sorting, so the caller's order is left as it was.
      mList = new Vector(elements);
      Collections.sort(mList, new Comparator()
      {
         public int compare(Object o1, Object o2)
         {
            ParsedElement e1 = (ParsedElement) o1;
            ParsedElement e2 = (ParsedElement) o2;
            // Compares names only, ignoring case; elements with equal names, such as overloads,
            // keep their incoming order because Collections.sort is stable.
            return e1.getName().compareToIgnoreCase(e2.getName());
         }
      });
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
            // Enter is handled by the field's action listener, which calls Choose; skipping it
            // here keeps it from also running a search.
            if(e.getKeyCode() == KeyEvent.VK_ENTER) return;
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
               setVisible(false);
               return;
            }
            
            // Down selects row 0 when nothing is selected, otherwise moves one row down and stops
            // at the last row.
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
            // Up also starts at row 0 when nothing is selected, and otherwise stops at row 0.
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
    * Linear scan in sorted order for a lower-cased prefix match; with "get" and names ["count",
    * "getName", "getSize"], row 1 is selected. A miss leaves the current selection as it was, and
    * an empty field selects row 0.
    */
   public void FindFirst()
   {
      String text = mSearchField.getText();
      for(int i = 0; i < mList.size(); i++)
      {
         ParsedElement element = (ParsedElement) mList.get(i);
         if(element.getName().toLowerCase().startsWith(text.toLowerCase()))
         {
            mUIList.setSelectedIndex(i);
            return;
         }
      }
   }
   /**
    * Hides the dialog first; only if an element is selected does it move the caret to the position
    * that element carries, otherwise the dialog just closes.
    */
   public void Choose()
   {
      setVisible(false);
      ParsedElement element = (ParsedElement) mUIList.getSelectedValue();
      if(element != null)
         mEditor.GetLineCountedEditor().setCaretPosition(element.getCaretPosition());
   }
   
   class Renderer extends DefaultListCellRenderer
   {
      public Component getListCellRendererComponent(
         JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus)
      {
         Component c = super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
         // Plain font is forced on every row. A method gets the method icon and a field the member
         // icon, and the field check runs last, so it wins if both hold. Any other element keeps
         // what the default renderer set, which for a non-icon value is no icon.
         this.setFont(mPlainFont);
         ParsedElement element = (ParsedElement) value;
         if(element.isMethod())
            this.setIcon(JSCompletion.kMethod);
         if(element.isField())
            this.setIcon(JSCompletion.kMemeber);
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
       * Scrolls the actual selection into view; JList ignores an index at or past the model's end,
       * so in that case the old selection is scrolled to.
       */
      public void setSelectedIndex(int index)
      {
         super.setSelectedIndex(index);
         ensureIndexIsVisible(getSelectedIndex()); 
      }
   }
}

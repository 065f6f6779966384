/*
 * Modal quick-open dialog that gathers every non-directory file under the project tree, sorts them
 * by name and opens the one the user picks. The search field selects the first file whose name
 * starts with, or contains, the typed text, depending on the Starts with checkbox. That checkbox
 * state is stored under the QFStartWith preference when the dialog is escaped or a file is chosen.
 * Choose hands the selected File to the editor set, and rows show files that are already open in
 * bold, together with their parent folder.
 */
package com.eltatra.dialogs;

import com.eltatra.texteditor.FileNode;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.project.ProjectExplorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

public class QuickOpenFile extends EscapeDialog
{
   private ProjectExplorer mProjectExplorer;
   /**
    * Flat list of File objects collected by BuildList and sorted once in the constructor; the
    * JList and FindFirst share its order.
    */
   private Vector mList;   
   private JList mUIList;
   private JTextField mSearchField;
   private JCheckBox mStartsWith;

   public static final Font mPlainFont = new Font("Courier New", Font.PLAIN, 12);
   public static final Font mBoldFont = new Font("Courier New", Font.BOLD, 12);
   
   public QuickOpenFile(final ProjectExplorer project)
   {
      super(TextEditor.GetInstance(), "Quick open", true);
      mProjectExplorer = project;
      mList = new Vector();
      
      // Collects files before sorting; a null root leaves the list empty.
      BuildList(mProjectExplorer.GetRoot());
      
      //sort
      Collections.sort(mList, new Comparator()
      {
         public int compare(Object o1, Object o2)
         {
            File f1 = (File) o1;
            File f2 = (File) o2;
            // Compares only the bare file name, ignoring case, so equally named files from
            // different folders end up next to each other in collected order, because
            // Collections.sort is stable.
            return f1.getName().compareToIgnoreCase(f2.getName());
         }
      });
      
      mUIList = new ExtendedList();
      mUIList.setListData(mList);
      mSearchField = new JTextField();
      mStartsWith = new JCheckBox("Starts with");
      // Not focusable, so clicking it keeps keyboard focus in the search field; toggling it reruns
      // the search in the new match mode.
      mStartsWith.setFocusable(false);
      mStartsWith.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            FindFirst();
         }
      });
      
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
            if(e.getKeyCode() == KeyEvent.VK_ENTER) return;
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
               setVisible(false);
               // Escape saves the match mode even though no file is opened.
               TextEditor.SetPreference("QFStartWith", mStartsWith.isSelected());
               return;
            }
            
            // Down selects row 0 when nothing is selected, else moves one row down and stops at
            // the last row; Up below also starts at row 0 and stops at row 0.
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
      upper.add(mStartsWith, BorderLayout.EAST);
      
      // Restores the saved match mode, defaulting to Starts with; setSelected does not fire the
      // action listener, so no search runs during construction.
      mStartsWith.setSelected(
         TextEditor.GetPreference("QFStartWith", true));
      
      JPanel content = (JPanel) this.getContentPane();
      content.setLayout(new BorderLayout(5, 5));
      content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      content.add(upper, BorderLayout.NORTH);
      content.add(new JScrollPane(mUIList), BorderLayout.CENTER);
      
   }
   /**
    * Clears the selection first, so a failed search leaves nothing selected and Enter then does
    * nothing. With "edit" against [Main.java, TextEditor.java], Starts with mode finds nothing,
    * while contains mode selects TextEditor.java. Both modes compare lower-cased text, and an
    * empty field selects row 0.
    */
   public void FindFirst()
   {
      String text = mSearchField.getText();
      mUIList.clearSelection();
      for(int i = 0; i < mList.size(); i++)
      {
         File f = (File) mList.get(i);
         boolean found = false;
         if(mStartsWith.isSelected())
         {
            if(f.getName().toLowerCase().startsWith(text.toLowerCase()))
            {
               found = true;
            }
         } else
         {
            if(f.getName().toLowerCase().indexOf(text.toLowerCase()) != -1)
            {
               found = true;
            }
         }
         if(found)
         {
            mUIList.setSelectedIndex(i);
            return;
         }
      }
   }
   /**
    * With nothing selected it returns without closing, so the user can search again; otherwise it
    * saves the match mode, hides the dialog and opens the file.
    */
   public void Choose()
   {
      File f = (File) mUIList.getSelectedValue();
      if(f == null) return;
      TextEditor.SetPreference("QFStartWith", mStartsWith.isSelected());
      setVisible(false);
      TextEditor.GetInstance().GetEditors().openFile(f, -1, true);
   }
   /**
    * Depth-first walk in which directory nodes are descended into and only files are added, so
    * empty folders add nothing. Every child is cast to FileNode, so each node below folder must be
    * one.
    */
   private void BuildList(DefaultMutableTreeNode folder)
   {
      if(folder == null) return;
      for(int i = 0; i < folder.getChildCount(); i++)
      {
         FileNode node = (FileNode) folder.getChildAt(i);
         if(node.getFile().isDirectory())
         {
           BuildList(node);
         } else
         {
            mList.add(node.getFile());
         }
      }
   }
   
   /**
    * Shows each file as its name followed by its parent folder's absolute path, replacing the
    * default text set by the super call, in bold when the editor already has that file open.
    */
   class Renderer extends DefaultListCellRenderer
   {
      public Component getListCellRendererComponent(
         JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus)
      {
         Component c = super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
         
         File f = (File) value;
         if(TextEditor.GetInstance().FileIsOpen(f))
         {
            this.setFont(mBoldFont);
         } else
         {
            this.setFont(mPlainFont);
         }
         this.setText(f.getName() + " (in " + f.getParentFile().getAbsolutePath() + ")");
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
       * Scrolls to what is actually selected; JList ignores an index past the end of the model, so
       * the old selection stays and is scrolled to.
       */
      public void setSelectedIndex(int index)
      {
         super.setSelectedIndex(index);
         ensureIndexIsVisible(getSelectedIndex()); 
      }
   }
}

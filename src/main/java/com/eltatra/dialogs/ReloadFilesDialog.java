/*
 * Modal dialog that lists the open editors needing a reload and lets the user tick which ones to
 * reload from disk. ShowDialog builds the content, fills mData with one checked ListItem per such
 * editor, each remembering its editor's position, and shows the dialog. Clicking a row toggles its
 * check, and the left buttons set all checks at once. Reload hides the dialog, then calls
 * ReloadFromDisk on checked editors and IgnoreReloadFromDisk on the rest.
 */
package com.eltatra.dialogs;

import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.IconUtils;
import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class ReloadFilesDialog extends EscapeDialog
{
   private JList mList;
   /**
    * Rows currently shown; each item holds the index its editor had in the editors vector when
    * ShowDialog ran.
    */
   private Vector<ListItem> mData;
   private TextEditor mTextEditor;

   public ReloadFilesDialog(TextEditor te)
   {
      super(te, "Reload files", true);
      mTextEditor = te;
      mList = new JList();
      mList.setCellRenderer(new CellRenderer());
      mList.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            int index = mList.locationToIndex(e.getPoint());
            // locationToIndex returns the nearest row even for a click below the last one, so the
            // cell bounds check limits toggling to clicks inside a row.
            if(index == -1 || !mList.getCellBounds(index, index).contains(e.getPoint())) return;
            ListItem item = mData.get(index);
            if(item == null) return;
            item.setSelected(!item.isSelected());
            // Refreshes the list so the renderer draws the changed check state.
            mList.updateUI();
         }
      });
   }

   public void ShowDialog()
   {
      CreateDialog();
      Vector editors = mTextEditor.GetEditors().getEditors();
      mData = new Vector<ListItem>();
      for(int i = 0; i < editors.size(); i++)
      {
         Editor editor = (Editor) editors.get(i);
         // Only editors whose NeedsReload is true become rows, all checked by default; an editor
         // without a file is labelled New*.
         if(editor.NeedsReload())
         {
            ListItem item =
               new ListItem(editor.GetFile() != null ? editor.GetFile().getName() : "New*", i,  true);
            mData.add(item);
         }
      }
      mList.setListData(mData);
      this.setSize(500, 400);
      this.setLocationRelativeTo(mTextEditor);
      this.setVisible(true);
   }

   private void ReloadSelectedFiles()
   {
      // Walks the rows from last to first and looks up each editor by its stored index, so it
      // relies on the editors vector keeping the same order and size it had when ShowDialog built
      // the rows.
      for(int i = mData.size() - 1; i >= 0; i--)
      {
         ListItem item = mData.get(i);
         if(item.isSelected())
         {
            mTextEditor.GetEditors().getEditors()
               .get(item.getIndex()).ReloadFromDisk();
         } else
         {
            mTextEditor.GetEditors().getEditors()
               .get(item.getIndex()).IgnoreReloadFromDisk();
         }
      }
   }

   /**
    * Puts the scrolling list in the centre and the button bar at the bottom of the content pane.
    */
   private void CreateDialog()
   {
      JPanel dialogPanel = (JPanel) this.getContentPane();
      dialogPanel.setLayout(new BorderLayout(0, 10));
      dialogPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      dialogPanel.add(new JScrollPane(mList), BorderLayout.CENTER);
      dialogPanel.add(GetButtons(),  BorderLayout.SOUTH);
   }

   /**
    * Select all and Deselect all sit on the left and only change the check marks; Reload on the
    * right is the only button that acts on the editors.
    */
   private JPanel GetButtons()
   {
      JPanel panel = new JPanel(new BorderLayout());
      JPanel right = new JPanel(new FlowLayout());
      JPanel left = new JPanel(new FlowLayout());

      JButton ok = new JButton("Reload");
      JButton reloadSelected = new JButton("Select all");
      JButton ignoreSelected = new JButton("Deselect all");

      left.add(reloadSelected);
      reloadSelected.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            select(true);
         }
      });

      left.add(ignoreSelected);
      ignoreSelected.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            select(false);
         }
      });

      ok.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            setVisible(false);
            ReloadSelectedFiles();
         }
      });

      right.add(ok);

      panel.add(left, BorderLayout.WEST);
      panel.add(right, BorderLayout.EAST);
      return panel;
   }

   /**
    * Sets every row's check to yes, then repaints the list.
    */
   private void select(boolean yes)
   {
      for(int i = 0; i < mData.size(); i++)
      {
         mData.elementAt(i).setSelected(yes);
      }
      mList.updateUI();
   }

   class CellRenderer extends JPanel implements ListCellRenderer
   {
      private JCheckBox mCheckBox;
      private JLabel mIcon;
      private JLabel mLabel;

      public CellRenderer()
      {
         super(new FlowLayout(FlowLayout.LEFT, 0, 0));
         this.setBorder(BorderFactory.createEmptyBorder());
         mCheckBox = new JCheckBox();
         mIcon = new JLabel();
         mLabel = new JLabel();
         this.add(mCheckBox);
         this.add(mIcon);
         this.add(mLabel);
      }

      /**
       * One panel is reused for every row and always takes the list's own colours, so a selected
       * row gets no highlight and the checkbox alone shows the state. The icon is looked up from
       * the display name, so a New* row gets whatever IconUtils returns for that name.
       */
      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected, boolean cellHasFocus)
      {
         this.setForeground(list.getForeground());
         this.setBackground(list.getBackground());
         mCheckBox.setForeground(list.getForeground());
         mCheckBox.setBackground(list.getBackground());

         ListItem item = (ListItem) value;
         if(item == null) return this;

         mCheckBox.setSelected(item.isSelected());
         mIcon.setIcon(IconUtils.GetIconForFileType(item.getName()));
         mLabel.setText(item.getName());
         return this;
      }
   }

   /**
    * Row model: display name, editor index and the check state that ReloadSelectedFiles reads.
    */
   class ListItem
   {
      private String mFileName;
      private int mIndex;
      private boolean mIsSelected;

      public ListItem(String fileName, int index, boolean isSelected)
      {
         mFileName = fileName;
         mIndex = index;
         mIsSelected = isSelected;
      }
      public void setSelected(boolean s) { mIsSelected = s; }
      public boolean isSelected() { return mIsSelected; }
      public int getIndex() { return mIndex; }
      public String getName() { return mFileName; }
   }
}

/*
 * Lets the user pick open editors to close in one go. ShowDialog rebuilds the content pane and one
 * ListItem per editor, holding the file name, the editor's position at that moment and a checkbox
 * state. Row clicks and the two select buttons flip those states; Close hides the dialog and then
 * closes each checked editor by its stored position. The checkbox state lives only in mData, which
 * the mouse listener indexes directly, so mData must stay the list's data.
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

public class CloseFilesDialog extends EscapeDialog {

  /**
   * Row model; mIsSelected is the checkbox state, kept apart from the JList's own selection, which
   * nothing here reads.
   */
  class ListItem {
    private String mFileName;
    private int mIndex;
    private boolean mIsSelected;

    public ListItem(String filename, int index , boolean issel) {
      mFileName = filename;
      mIndex = index;
      mIsSelected = issel;
    }

    public void setSelected(boolean b) {
      mIsSelected = b;
    }

    public boolean isSelected() {
      return mIsSelected;
    }

    public int getIndex() {
      return mIndex;
    }

    public String getName() {
      return mFileName;
    }

  }

  /**
   * Paints every row in the list's normal colours whatever isSelected says, so the checkbox is the
   * only visible sign of a choice.
   */
  class CellRenderer extends JPanel implements ListCellRenderer {
    private JLabel mLabel;
    private JLabel mIcon;
    private JCheckBox mCheckBox;

    public CellRenderer() {
      super( new FlowLayout( FlowLayout.LEFT , 0 , 0 ) );
      setBorder( BorderFactory.createEmptyBorder() );
      mCheckBox = new JCheckBox();
      mIcon = new JLabel();
      mLabel = new JLabel();
      add( mCheckBox );
      add( mIcon );
      add( mLabel );
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      setForeground( list.getForeground() );
      setBackground( list.getBackground() );
      mCheckBox.setForeground( list.getForeground() );
      mCheckBox.setBackground( list.getBackground() );
      ListItem item = (ListItem) value;
      if( item == null ){
        return this;
      }
      mCheckBox.setSelected( item.isSelected() );
      mIcon.setIcon( IconUtils.GetIconForFileType( item.getName() ) );
      mLabel.setText( item.getName() );
      return this;
    }
  }

  private TextEditor mTextEditor;

  private JList mList;

  private Vector<ListItem> mData;

  public CloseFilesDialog(TextEditor te) {

    super( te , "Close files" , true );

    mTextEditor = te;
    mList = new JList();
    mList.setCellRenderer( new CellRenderer() );
    mList.addMouseListener( new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int index = mList.locationToIndex( e.getPoint() );
        // locationToIndex returns the nearest row even for a click in the empty area below the
        // last one, so the point is checked against that row's bounds.
        if( index == -1 || !mList.getCellBounds( index , index ).contains( e.getPoint() ) ){
          return;
        }
        ListItem item = mData.get( index );
        if( item == null ){
          return;
        }
        item.setSelected( !item.isSelected() );
        // Forces the list to repaint so the renderer shows the new checkbox state.
        mList.updateUI();
      }
    } );
  }

  public void ShowDialog() {
    CreateDialog();
    Vector editors = mTextEditor.GetEditors().getEditors();
    mData = new Vector();
    for(int i = 0; i < editors.size(); i++) {
      Editor e = (Editor) editors.get( i );
      // Editors with no file are listed as "New*".
      ListItem item = new ListItem( e.GetFile() != null ? e.GetFile().getName() : "New*" , i , false );
      mData.add( item );
    }
    mList.setListData( mData );
    setSize( 500 , 400 );
    setLocationRelativeTo( mTextEditor );
    setVisible( true );
  }

  private void CloseSelectedFiles() {
    // Walks from the highest stored position down. If closing an editor shifts the positions after
    // it, none still to be closed has moved.
    for(int i = mData.size() - 1; i >= 0; i--) {
      ListItem item = mData.get( i );
      if( item.isSelected() ){
        mTextEditor.GetEditors().closeUIFile( item.getIndex() , true );
      }
    }
  }

  private void CreateDialog() {
    JPanel mainPanel = (JPanel) getContentPane();
    // ShowDialog can run many times on one instance, so the old panels go before the new ones are
    // added.
    mainPanel.removeAll();
    mainPanel.setLayout( new BorderLayout( 0 , 10 ) );
    mainPanel.setBorder( BorderFactory.createEmptyBorder( 5 , 5 , 5 , 5 ) );
    mainPanel.add( new JScrollPane( mList ) , BorderLayout.CENTER );
    mainPanel.add( GetButtons() , BorderLayout.SOUTH );
  }

  private JPanel GetButtons() {
    JPanel combined = new JPanel( new BorderLayout() );
    JPanel leftPanel = new JPanel( new FlowLayout() );
    JPanel rightPanel = new JPanel( new FlowLayout() );

    JButton closebutton = new JButton( "Close" );
    JButton selectall = new JButton( "Select all" );
    JButton deselectall = new JButton( "Deselect all" );
    JButton cancelbutton = new JButton( "Cancel" );
    leftPanel.add( selectall );
    selectall.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        select( true );
      }
    } );
    leftPanel.add( deselectall );
    deselectall.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        select( false );
      }
    } );

    cancelbutton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible( false );
      }
    } );
    closebutton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible( false );
        CloseSelectedFiles();
      }
    } );

    rightPanel.add( cancelbutton );
    rightPanel.add( closebutton );

    combined.add( leftPanel , BorderLayout.WEST );
    combined.add( rightPanel , BorderLayout.EAST );
    return combined;
  }

  /**
   * Sets every row at once, then repaints so all checkboxes update together.
   */
  private void select(boolean b) {
    for(int i = 0; i < mData.size(); i++) {
      mData.elementAt( i ).setSelected( b );
    }
    mList.updateUI();
  }

}

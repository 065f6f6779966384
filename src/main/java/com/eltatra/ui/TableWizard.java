/*
 * Modal dialog for inserting a table. It collects a title, a table class, column and row counts,
 * and row and cell classes. Ok hides the dialog, builds the table markup and replaces the editor's
 * text-area selection with it. Cancel only hides the dialog. ShowDialog packs, centres and shows
 * it.
 */
package com.eltatra.ui;

import com.eltatra.dialogs.EscapeDialog;
import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Insert table wizard
 * 
 */
public class TableWizard extends EscapeDialog
{
  private Editor mEditor;
  
  private JButton  mOk;
  private JButton mCancel;
  
  /**
   * Rows range from 1 to 1000 and start at 1.
   */
  private JSpinner mTableRows = new JSpinner(
      new SpinnerNumberModel(1, 1, 1000, 1));

  /**
   * Columns range from 1 to 100 and start at 2.
   */
  private JSpinner mTableColumns = new JSpinner(
      new SpinnerNumberModel(2, 1, 100, 1));

  private JTextField mTableClass = new JTextField(30);

  private JTextField mRowClass = new JTextField(30);

  private JTextField mColumnClass = new JTextField(30);

  private JTextField mTableTitle = new JTextField(30);


  
  
  
  public TableWizard(Editor editor)
  {
    // The owner is the shared TextEditor instance, and true makes the dialog modal, so ShowDialog
    // blocks until Ok or Cancel hides it.
    super(TextEditor.GetInstance(), "Insert table", true);
    mOk = new JButton("Ok");
    mCancel = new JButton("Cancel");
    mEditor = editor;
    BuildPanel();
  }
  
  private void BuildPanel()
  {
    JPanel pnl = (JPanel) getContentPane();
    pnl.setLayout(new BorderLayout());  
    pnl.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    
    // Buttonbox on the south
    JPanel pnlButtons = new JPanel(new FlowLayout());
    pnlButtons.add(mOk);
    mOk.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DoOk();
      }
    });
    
    pnlButtons.add(mCancel);
    mCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Hides the dialog without changing the editor text.
        setVisible(false);
      }
    });
    
    pnl.add(pnlButtons, BorderLayout.SOUTH);
    
    // Main panel with controls
    JPanel pnlMain = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    // Row 0 is the title. Each following block moves down one row, resets gridx to 0 (x ^ x is 0)
    // for the label, then moves to column 1 for the field.
    gbc.gridx = 0;    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 2, 2, 2);
    pnlMain.add(new JLabel("Table title:"), gbc);
    gbc.gridx ++; 
    pnlMain.add(mTableTitle, gbc);
    gbc.gridy ++;
    gbc.gridx ^= gbc.gridx;
    pnlMain.add(new JLabel("Table class:"), gbc);
    gbc.gridx ++; 
    pnlMain.add(mTableClass, gbc);
    gbc.gridy ++;
    gbc.gridx ^= gbc.gridx;
    pnlMain.add(new JLabel("Columns:"), gbc);
    gbc.gridx ++; 
    pnlMain.add(mTableColumns, gbc);
    gbc.gridy ++;
    gbc.gridx ^= gbc.gridx;
    pnlMain.add(new JLabel("Rows:"), gbc);
    gbc.gridx ++; 
    pnlMain.add(mTableRows, gbc);
    gbc.gridy ++;
    gbc.gridx ^= gbc.gridx;
    pnlMain.add(new JLabel("Column class:"), gbc);
    gbc.gridx ++; 
    pnlMain.add(mColumnClass, gbc);
    gbc.gridy ++;
    gbc.gridx ^= gbc.gridx;
    pnlMain.add(new JLabel("Row class:"), gbc);
    gbc.gridx ++; 
    pnlMain.add(mRowClass, gbc);
    pnl.add(pnlMain, BorderLayout.CENTER);
  }
  
  public void ShowDialog()
  {
    // Packing first sizes the dialog to its contents, so the centring uses the final size.
    pack();
    setLocationRelativeTo(TextEditor.GetInstance());
    setVisible(true);
  }
  
  /**
   * With 2 rows, 2 columns, row class "r" and other fields blank, the result is <table>, then two
   * <tr class="r"> rows each holding two empty <td></td> cells, then </table>.
   */
  private void DoOk()
  {
    setVisible(false);
    StringBuffer buf = new StringBuffer();
    
    // Build header
    buf.append("<table");
    // Fields are trimmed, and an attribute is written only when its text is non-empty after
    // trimming.
    String title = mTableTitle.getText().trim();
    if(title.length() > 0)
      buf.append(" title=\"" + title + "\"");
    String tableClass = mTableClass.getText().trim();
    if(tableClass.length() > 0)
      buf.append(" class=\"" + tableClass + "\"");
    buf.append(">\n");
    
    String tRowClass = mRowClass.getText().trim();
    String tColumnClass = mColumnClass.getText().trim();
    // The spinner models hold Integers, read through Number to get ints within the model bounds.
    int rows = ((Number) mTableRows.getValue()).intValue();
    int columns = ((Number) mTableColumns.getValue()).intValue();
    
    for(int i = 0; i < rows; i ++)
    {
      buf.append("\t<tr");
      if(tRowClass.length() > 0)
        buf.append(" class=\"" + tRowClass + "\"");
      buf.append(">\n");
      for(int j = 0; j < columns; j ++)
      {
        buf.append("\t\t<td");
        if(tColumnClass.length() > 0)
          buf.append(" class=\"" + tColumnClass + "\"");
        buf.append("></td>\n");
      }
      buf.append("\t</tr>\n");
    }    
    buf.append("</table>");
    // Replaces the current selection in the editor's text area with the generated markup.
    mEditor.GetTextArea().replaceSelection(buf.toString());
  }  
  
}

/*
 * Modal 300x150 dialog owned by the editor. It shows a centred resource-text label above an
 * indeterminate progress bar, and is positioned relative to the editor window.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class PleaseWaitDialog extends JDialog
{
  public PleaseWaitDialog(TextEditor editor)
  {
    // The true argument makes the dialog modal, so setVisible(true) blocks the caller until the
    // dialog is hidden.
    super(editor, TextEditor.GetResource("please.wait"), true);
    setSize(300, 150);
    
    JPanel pnl = (JPanel) getContentPane();
    pnl.setLayout(new BorderLayout(0,5));
    JLabel lbl = new JLabel(TextEditor.GetResource("op.wait"));
    lbl.setHorizontalAlignment(SwingConstants.CENTER);
    JPanel pnlProg = new JPanel(new BorderLayout());
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    pnlProg.add(bar, BorderLayout.CENTER);
    // Insets the bar 20 pixels on the left and right and 10 pixels below.
    pnlProg.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
    pnl.add(lbl, BorderLayout.CENTER);
    pnl.add(pnlProg, BorderLayout.SOUTH);
    
    // GUI Settings
    setLocationRelativeTo(editor);
  }
}

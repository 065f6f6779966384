/*
 * Adds an Escape key binding to JDialog. JDialog builds its root pane through createRootPane while
 * it is constructed, so every constructor gets the binding. WHEN_IN_FOCUSED_WINDOW makes it fire
 * whichever component in the dialog has focus. Escape calls escapePressed, which only hides the
 * dialog so it can be shown again; subclasses may override it.
 */
package com.eltatra.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class EscapeDialog extends JDialog {

  /**
   * Constructors without a title or modal flag pass a null title and false.
   */
  public EscapeDialog() {
    this( (Frame) null );
  }

  public EscapeDialog(Frame owner) {
    this( owner , false );
  }

  public EscapeDialog(Frame owner, boolean modal) {
    this( owner , null , modal );
  }

  public EscapeDialog(Frame owner, String title) {
    this( owner , title , false );
  }

  public EscapeDialog(Frame owner, String title, boolean modal) {
    super( owner , title , modal );
  }

  public EscapeDialog(Dialog owner) {
    this( owner , false );
  }

  public EscapeDialog(Dialog owner, boolean modal) {
    this( owner , null , modal );
  }

  public EscapeDialog(Dialog owner, String title) {
    this( owner , title , false );
  }

  public EscapeDialog(Dialog owner, String title, boolean modal) {
    super( owner , title , modal );
  }

  protected void escapePressed() {
    setVisible( false );
  }

  protected JRootPane createRootPane() {
    ActionListener escapeListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        escapePressed();
      }
    };

    JRootPane rootPane = super.createRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE , 0 );
    rootPane.registerKeyboardAction( escapeListener , stroke , JComponent.WHEN_IN_FOCUSED_WINDOW );
    return rootPane;
  }

}

package com.eltatra.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
* This class implements a dialog which allows user to choose a font.
* The main difference is that the user is able to see a preview
* of the chosen font, before pressing the OK button.
*/
public class FontChooser extends JDialog
{
   //the parent component of this JDialog
   private Component mParentComponent;

   //a JComboBox with the installed fonts
   private JComboBox mFontList;

   //a JSpinner holding the font size( 1, 2, 3...)
   private JSpinner mFontsize;

   //a sample text, which has the chosen font applied
   private JLabel mSampleText;

   //determines if the OK button has been pressed
   //by the user
   private boolean mOKPressed = false;

   public FontChooser(JFrame aParent, Font aInitialFont)
   {
      // Modal, so setVisible(true) in ChooseFont blocks until OK or Cancel hides the dialog, and
      // mOKPressed is read only after that.
      super(aParent, true);
      mParentComponent = aParent;

      //create a JComboBox and set the chosen font as the
      //selected item
      mFontList = new JComboBox(GetFontNames());
      // Selection is by family name, so it only lands on an entry whose text equals the initial
      // font's family.
      mFontList.setSelectedItem(aInitialFont.getFamily());

      //create a JSpinner for choosing the font size
      //and set the initial value
      mFontsize = new JSpinner();
      // The default JSpinner model holds Integer values; SetFontFromUI casts getValue() to Integer
      // and relies on this.
      mFontsize.setValue(new Integer(aInitialFont.getSize()));

      //create a JLabel with the sample text
      //and set the chosen font to it
      mSampleText = new JLabel();
      // If the user presses OK without touching either control, this exact font, style included,
      // is what ChooseFont returns.
      mSampleText.setFont(aInitialFont);
      mSampleText.setText("Sample text");
   }

   /**
   * Shows the dialog and waits for user input
   */
   public Font ChooseFont()
   {
      //add componenets to the dialog
      JPanel pane = (JPanel) getContentPane();
      //the components and handlers are added only on the first call
      if (pane.getComponentCount() == 0)
      {
      pane.setLayout(new BorderLayout());

      JPanel controls = new JPanel(new FlowLayout());
      controls.add(new JLabel("Font familly:"));
      controls.add(mFontList);

      /**
      * add action handler
      * when the user changes the font
      * the sample text is updated too
      */
      mFontList.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            SetFontFromUI();
         }
      });

      /**
      * add action handler
      * when the user changes the font size
      * the sample text is updated too
      */
      mFontsize.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent evt)
         {
            SetFontFromUI();
         }
      });

      controls.add(new JLabel("Font size:"));
      controls.add(mFontsize);
      mFontsize.setFocusable(false);
      controls.setBorder(BorderFactory.createTitledBorder("Font settings"));
      pane.add(controls, BorderLayout.NORTH);

      JPanel sample = new JPanel(new BorderLayout());
      sample.setBorder(BorderFactory.createTitledBorder("Sample text"));
      sample.add(mSampleText);
      pane.add(sample, BorderLayout.CENTER);

      JPanel buttons = new JPanel(new FlowLayout());
      JButton OK = new JButton("Ok");
      JButton CANCEL = new JButton("Cancel");

      //add action handler to the OK button
      OK.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            mOKPressed = true;
            setVisible(false);
         }
      });

      //add action handler to the CANCEL button
      CANCEL.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            mOKPressed = false;
            setVisible(false);
         }
      });

      buttons.add(OK);
      buttons.add(CANCEL);
      pane.add(buttons, BorderLayout.SOUTH);
      }

      setSize(450, 300);
      setLocationRelativeTo(mParentComponent);

      //display the dialog
      mOKPressed = false;
      setVisible(true);

      // Closing the window through its frame leaves mOKPressed false, so the result is null.
      if (!mOKPressed)
         return null;

      // The chosen font is whatever was last applied to the sample label.
      return mSampleText.getFont();
   }

   /**
   * Reads the selected font and size set by the
   * user and applies this settings to the
   * sample text
   */
   private void SetFontFromUI()
   {
      //get the selected font and size and set
      //this settings to the sample text
      Font font = new Font( (String) mFontList.getSelectedItem(),
                           Font.PLAIN,
                           ( (Integer) mFontsize.getValue()).intValue());
      // Style is always PLAIN here, so any bold or italic in the initial font is dropped after the
      // first change of family or size.
      mSampleText.setFont(font);
   }

   /**
   * Retrieves the installed fonts list name
   */
   private String[] GetFontNames()
   {
      //return the installed fonts list
      return GraphicsEnvironment.getLocalGraphicsEnvironment().
            getAvailableFontFamilyNames();
   }
}

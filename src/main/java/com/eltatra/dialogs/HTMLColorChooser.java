package com.eltatra.dialogs;

import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** 
* This class displays a dialog with multiple options
* regarding the selection of an HTML color
*/
public class HTMLColorChooser
{
   //determine if the corresponding button was pushed
   private boolean mInsert = false;
   /**
    * Both flags are set only by the dialog buttons and never reset, so after ShowDialog returns
    * they tell the caller which action was taken; Cancel or closing the window leaves them false.
    */
   private boolean mCopy = false;

   //if this is true,the hex color is inserted in 
   //a "color" attribute tag
   private boolean mInsertAttr = TextEditor.GetPreference("HTML.Color.InsertAttr", true);

   //holds the current color to be displayed in the dialog
   private int mColor;

   //a label with the preview of the selected color
   private JLabel mColorLabel;

   //text field with the hex value of the selected color
   private JTextField mHexColor;

   //when "insertAttr" is selected
   private JCheckBox mInsertTagAttr;

   //reference to the parent TextEditor
   private TextEditor mParent;

   //reference to some of the dialog buttons
   private JButton mInsertButton, mCopyButton, mInsertAndCopy, mCancel;

   /**
    * The UI is built in ShowDialog; RefreshColor and ChooseColor use fields created there and must
    * not run before it.
    */
   public HTMLColorChooser(TextEditor aParent)
   {
      mParent = aParent;
   }

   /**
   * Returns true if the Insert button has been pushed by the user
   */
   public boolean GetInsert()
   {
      return mInsert;
   }

   /**
   * Returns true if the Copy button has been pushed by the user
   */
   public boolean GetCopy()
   {
      return mCopy;
   }

   /**
   * Returns the selected hexadecimal color as a string
   */
   public String GetHexColor()
   {
      //return the selected color. If the mInsertAttr flag
      //is set then the color is returned in the attribute notation
      return (mInsertAttr ? "color=\"" : "") + "#" + String.format("%06x", mColor) + (mInsertAttr ? "\"" : "");
   }

   /**
    * The checkbox is copied into mInsertAttr only here, so Cancel keeps the previously saved
    * notation for GetHexColor.
    */
   private void SavePref()
   {
      //save the hex value of the selected color
      TextEditor.SetPreference("HTML.Color", mColor);

      //save the insert atribute flag
      mInsertAttr = mInsertTagAttr.isSelected();
      TextEditor.SetPreference("HTML.Color.InsertAttr", mInsertAttr);
   }

   private void DoInsert()
   {
      mInsert = true;
      SavePref();
   }

   private void DoCopy()
   {
      mCopy = true;
      SavePref();
   }

   private void DoInsertAndCopy()
   {
      mCopy = true;
      mInsert = true;
      SavePref();
   }

   /**
   * Use JColorChooser to get the color from the user
   */
   private void ChooseColor(JDialog aParent)
   {
      //use the current color as the default color
      int defaultColor = mColor;
      // The chooser opens on the color currently shown in this dialog;
      // if it is cancelled, mColor is left at that color.
      Color c = JColorChooser.showDialog(aParent, "Choose color", new Color(defaultColor));
      if (c == null)
         return;

      //save the hex color value and refresh the gui
      Color col = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
      // Alpha 0 makes getRGB() return 0x00RRGGBB. For red 255, green 136, blue 0 that is
      // 0x00FF8800, which %06x prints as "ff8800", and GetHexColor gives color="#ff8800" when the
      // attribute flag is set. With full alpha the int would be negative and print eight digits.
      mColor = col.getRGB();
      RefreshColor();
   }

   /**
   * Refresh the dialog gui
   */
   private void RefreshColor()
   {
      //display the color to the JLabel
      mColorLabel.setBackground(new Color(mColor));
      mColorLabel.setForeground(new Color(mColor));

      //diplsay the canonical hex string to the JTextfield
      mHexColor.setText("#" + String.format("%06x", mColor));
   }

   /**
   * Setup UI
   */
   public void ShowDialog()
   {
      //create a new dialog
      final JDialog dialog = new JDialog(mParent.GetDialog(), "Color chooser", true);
      JPanel pane = (JPanel) dialog.getContentPane();

      //create a JLabel for color preview
      mColorLabel = new JLabel();

      //JTextfield for canonical hex value of the color
      mHexColor = new JTextField(10);
      // The field only shows the hex code; the color is changed through the Choose... button.
      mHexColor.setEditable(false);

      //set some options for the label preview
      mColorLabel.setMinimumSize(new Dimension(100, 15));
      mColorLabel.setPreferredSize(new Dimension(100, 15));
      // A JLabel is not opaque by default, and without this its background, which is the preview,
      // would not be painted.
      mColorLabel.setOpaque(true);
      mColorLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

      //set options for the "inserrAttr" JCheckbox
      mInsertTagAttr = new JCheckBox("Insert in \"color\" attribute", mInsertAttr);
      mInsertTagAttr.setFocusable(false);

      //load the last viewed color
      mColor = TextEditor.GetPreference("HTML.Color", 0);
      RefreshColor();

      //create a JPanel to hold the preview components
      JPanel colPanel = new JPanel(new FlowLayout());
      colPanel.add(new JLabel("Color:"));
      colPanel.add(mColorLabel);

      JPanel textPanel = new JPanel(new FlowLayout());
      textPanel.add(new JLabel("HTML hex code:"));
      textPanel.add(mHexColor);

      JPanel centerPane = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      centerPane.add(colPanel, c);

      c.gridy = 1;
      centerPane.add(textPanel, c);

      //set border for the preview panel
      centerPane.setBorder(BorderFactory.createTitledBorder("Preview"));

      //add the components to the dialog
      pane.setLayout(new BorderLayout(5, 5));
      pane.add(GetButtons(dialog), BorderLayout.EAST);

      JPanel main = new JPanel(new BorderLayout());
      main.add(centerPane, BorderLayout.CENTER);
      main.add(mInsertTagAttr, BorderLayout.SOUTH);
      pane.add(main, BorderLayout.CENTER);
      pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      dialog.pack();
      dialog.setResizable(false);
      dialog.setLocationRelativeTo(mParent);

      //display the dialog
      dialog.setVisible(true);
      dialog.dispose();
   }

   /**
   * Creates a JPanel filled with buttons
   */
   private JPanel GetButtons(final JDialog aDialog)
   {
      //create the buttons and assign them action listeners
      JButton change = new JButton("Choose...");
      mInsertButton = new JButton("Insert");
      mCopyButton = new JButton("Copy");
      mInsertAndCopy = new JButton("Insert & Copy");
      mCancel = new JButton("Cancel");

      change.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            ChooseColor(aDialog);
         }
      });

      mInsertButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            DoInsert();
            aDialog.setVisible(false);
         }
      });

      mCopyButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            DoCopy();
            aDialog.setVisible(false);
         }
      });

      mInsertAndCopy.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            DoInsertAndCopy();
            aDialog.setVisible(false);
         }
      });

      mCancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            aDialog.setVisible(false);
         }
      });

      //create the panel and add the buttons to it
      JPanel buttons = new JPanel(new GridLayout(5, 1, 5, 5));
      buttons.add(change);
      buttons.add(mInsertButton);
      buttons.add(mCopyButton);
      buttons.add(mInsertAndCopy);
      buttons.add(mCancel);

      /**
      * the buttons must be packed in a
      * new panel with GridBagLayout.
      * Otherwise they won't appear the same size
      * on screen
      */
      JPanel pan2 = new JPanel(new GridBagLayout());
      pan2.add(buttons, new GridBagConstraints());
      pan2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      return pan2;
   }
}

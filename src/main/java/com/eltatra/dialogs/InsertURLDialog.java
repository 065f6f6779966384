/*
 * Collects the attributes of an HTML tag in a dialog and turns them into markup text. The
 * constructor stores the tag type, the edited file and the owner frame. ShowDialog then builds the
 * controls for that type through BuildPanel, sizes the window from GetHeightForType and shows it.
 * Browse and the relative-path check box call RefreshTextField, which fills the URL field through
 * GetPathFromFiles and GetCommomPath. Ok or Cancel set mOk and hide the window, after which a
 * caller reads IsOkPressed, GetURL or GetTag, which builds the tag string from the fields that
 * type created.
 */
package com.eltatra.dialogs;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.PlatformDetector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class InsertURLDialog extends EscapeDialog {
	/**
	 * These constants pick which controls BuildPanel creates and which tag GetTag builds. Frame,
	 * frameset, table and table row get only a name and a height: no input fields, and GetTag
	 * returns null for them.
	 */
	public static final int kImage = 0;
	public static final int kLink = 1;
	public static final int kBody = 2;
	public static final int kHR = 3;
	public static final int kComment = 4;
	public static final int kFrame = 5;
	public static final int kFrameset = 6;
	public static final int kTable = 7;
	public static final int kTableRow = 8;

	
	/**
	 * The dialog title comes from GetNameForType. No input components are created here; BuildPanel
	 * does that in ShowDialog, so every getter needs ShowDialog to have run first.
	 */
	public InsertURLDialog(JFrame aFrame, File aFile, int aType) {
		super(aFrame, "Insert " + GetNameForType(aType), true);
		
		mType = aType;
		mFile = aFile;
		mFrame = aFrame;
		
		// The content pane is kept as mPanel so BuildPanel can place the type's panel in the
		// centre and the buttons at the south.
		mPanel = (JPanel)getContentPane();
		mPanel.setLayout(new BorderLayout());
	}
	
	public void ShowDialog() {
		// BuildPanel must run before sizing, because an image dialog takes its width from the
		// preferred size of the components it adds.
		BuildPanel();
		setSize(mType == kImage ? getPreferredSize().width : 400, GetHeightForType(mType));
		setLocationRelativeTo(mFrame);
		setVisible(true);
	}
	
	// Builds the path of the selected file, relative to the edited file when requested.
	private String GetPathFromFiles() {
		// With the check box cleared, the absolute path is used as is.
		if (!mUseRelativePath.isSelected()) return mSelectedFile.getAbsolutePath();
		
		// The common prefix is compared character by character, so it can end partway through a
		// folder name; the loop below trims it back to a whole folder.
		String commonPath = GetCommomPath(mSelectedFile.getAbsolutePath(), mFile.getAbsolutePath());
		
		// Example: "/a/pics/x.png" against "/a/pages/y.html" gives the prefix "/a/p". The last
		// separator is at index 2, which cuts it to "/a", and a separator is appended to give
		// "/a/". A prefix that already ends with a separator skips the loop.
		while (!commonPath.endsWith(File.separator)) {
			int cut = commonPath.lastIndexOf(File.separator);
			// When the shared prefix contains no separator at all (for example, two different
			// Windows drives), there is no common folder and the absolute path is returned.
			if (cut == -1) return mSelectedFile.getAbsolutePath();
			commonPath = commonPath.substring(0, cut);
			
			if (!commonPath.endsWith(File.separator)) commonPath = commonPath + File.separator;
		}
		
		// A common folder of a single character, such as the Unix root "/", gives no useful
		// relative path, so the absolute path is used instead.
		if (commonPath.length() < 2) return mSelectedFile.getAbsolutePath();
		
		// Both paths are cut at the common folder. Continuing the example, file becomes
		// "pics/x.png" and editFile becomes "pages/y.html".
		String file = mSelectedFile.getAbsolutePath().substring(commonPath.length());
		String editFile = mFile.getAbsolutePath().substring(commonPath.length());
		int count = 0;
		int pos = -1;
		
		// Each separator left in the edited file's remainder is one folder level below the common
		// folder. "pages/y.html" counts 1, so one "../" is needed to climb back up.
		while ((pos = editFile.indexOf(File.separator)) != -1) {
			count++;
			editFile = editFile.substring(pos + 1);
		}
		
		StringBuffer b = new StringBuffer();
		
		// With count 1 the result is "../pics/x.png"; a count of 0 means both files share a folder
		// and the bare remainder is returned.
		for (int i=0; i < count; i++) {
			b.append("../");
		}

		// URLs use forward slashes, so on Windows the backslashes in the file part are turned into
		// '/'. The "../" steps are already written with '/'.
		if (PlatformDetector.IsWin()) {
			while ((file.indexOf(File.separatorChar)) != -1) {
				file = file.replace(File.separatorChar, '/');	
			}
		}
		
		b.append(file);
		
		return b.toString();
	}
	
	/**
	 * Returns the longest shared leading run of characters, compared case-sensitively. It stops at
	 * the first mismatch or at the end of the shorter string, and returns an empty string when the
	 * first characters already differ.
	 */
	private String GetCommomPath(String a, String b) {
		int len = Math.min(a.length(), b.length());
		StringBuffer buff = new StringBuffer();
		char current = 0, compareTo = 0;
		
		for (int i=0; i < len; i++) {
			current = a.charAt(i);
			compareTo = b.charAt(i);
			
			if (current != compareTo) break;
			buff.append(current);
		}
		
		return buff.toString();
	}
	
	/**
	 * The edited file is needed to work out a relative path, so a relative path is not built until
	 * both files are known.
	 */
	private void RefreshTextField() {
		// Nothing is filled in until Browse has picked a file. A dialog built without an edited
		// file can still show absolute paths once the check box is cleared.
		if ((mSelectedFile == null) || ((mFile == null) && mUseRelativePath.isSelected())) return;
		
		// For an image, the width and height fields are preset from the picked file's own size.
		// Any failure while loading the image is ignored and leaves those fields unchanged.
		if (mType == kImage) {
			try {
				ImageIcon icon = new ImageIcon(mSelectedFile.getAbsolutePath());
				mWidth.setText(Integer.toString(icon.getIconWidth()));
				mHeight.setText(Integer.toString(icon.getIconHeight()));
			} catch (Exception ex) {}
		}
		
		// This overwrites whatever was typed in the URL field, each time a file is picked or the
		// check box is toggled.
		mURL.setText(GetPathFromFiles());
	}
	
	private void BuildPanel() {
		// Image and link share the URL row, the Browse button, the second text row and the
		// relative-path check box. After that, image adds size and layout fields, and link adds a
		// target field and JavaScript handlers.
		if ((mType == kImage) || (mType == kLink)) {
			mURL = new JTextField();
			mAlt = new JTextField();
			
			mBrowse = new JButton("Browse...");
			// Cancelling the file chooser returns null and keeps the previous selection and URL
			// text.
			mBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent aEvent) {
					File selected = FileUtils.ShowFileDialog(true, false, InsertURLDialog.this);
					if (selected == null) return;
					
					mSelectedFile = selected;
					RefreshTextField();
				}
			});
			
			// Relative paths are on by default. Toggling the box rebuilds the URL from the same
			// picked file.
			mUseRelativePath = new JCheckBox("Use relative path", true);
			mUseRelativePath.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent aEvent) {
					RefreshTextField();
				}
			});
			
			
			String text = (mType == kImage)? "Image URL:" : "Link URL:";
			JLabel urlLabel = new JLabel(text);
			
			JPanel urlPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 0;
			gc.insets = new Insets(3, 5, 3, 5);
			gc.anchor = GridBagConstraints.WEST;
			urlPanel.add(urlLabel, gc);
			gc.gridx++;
			// The saved weightx is put back after the URL field, so only the text field stretches
			// and the label and Browse button keep their natural width.
			double oldXW = gc.weightx;
			gc.weightx = 1.0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			urlPanel.add(mURL, gc);
			gc.weightx = oldXW;
			gc.gridx++;
			urlPanel.add(mBrowse, gc);
			
			// GetTag uses this field as the alt attribute of an image and as the visible text
			// between the link's opening and closing tags.
			text = (mType == kImage)? "Alt text:" : "Title:";
			JLabel altLabel = new JLabel(text);
			
			gc.gridx = 0;
			gc.gridy++;
			gc.fill = GridBagConstraints.NONE;
			urlPanel.add(altLabel, gc);
			gc.gridx = 1;
			// The second text field spans the URL and Browse columns so it lines up with the full
			// row above.
			gc.gridwidth = 2;
			gc.weightx = 1.0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			urlPanel.add(mAlt, gc);
			gc.weightx = oldXW;
			
			if (mType == kImage) {
				// The image attribute rows span all three grid columns.
				gc.gridwidth = 3;
				gc.gridx = 0;
				gc.gridy++;
				JPanel attPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
				
				mWidth = new JTextField(5);
				mHeight = new JTextField(5);
				mHSpace = new JTextField(5);
				mVSpace = new JTextField(5);
				
				attPanel.add(new JLabel("Width:"));
				attPanel.add(mWidth);
				attPanel.add(new JLabel("Height:"));
				attPanel.add(mHeight);
				attPanel.add(new JLabel("HSpace:"));
				attPanel.add(mHSpace);
				attPanel.add(new JLabel("VSpace:"));
				attPanel.add(mVSpace);
				
				urlPanel.add(attPanel, gc);
				
				gc.gridy++;
				// Border sits at its natural width on the left, while the alignment field takes
				// the rest of the row.
				JPanel attPanel2 = new JPanel(new BorderLayout(3, 3));
				mBorder = new JTextField(5);
				JPanel borderSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
				borderSubPanel.add(new JLabel("Border:"));
				borderSubPanel.add(Box.createHorizontalStrut(3));
				borderSubPanel.add(mBorder);
				
				mAllign = new JTextField();
				JPanel algnSubPanel = new JPanel(new BorderLayout(3, 3));
				algnSubPanel.add(new JLabel("Alignment:"), BorderLayout.WEST);
				algnSubPanel.add(mAllign, BorderLayout.CENTER);
				
				JButton arrButton = new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/downarr.png"));
				arrButton.setMargin(new Insets(1, 1, 1, 1));
				// The popup is rebuilt on every click. Each item copies its own text into the
				// alignment field, which can also be typed in directly.
				arrButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent aEvent) {
						JPopupMenu popup = new JPopupMenu();
						JButton source = (JButton)aEvent.getSource();
						
						JMenuItem item = new JMenuItem("bottom");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("middle");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("top");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("absbottom");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("absmiddle");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("texttop");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("baseline");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("left");
						AddListener(item, mAllign);
						popup.add(item);
						item = new JMenuItem("right");
						AddListener(item, mAllign);
						popup.add(item);
						
						
						// Showing the popup at y equal to the button's height places it just below
						// the button.
						popup.show(source, 0, source.getHeight());
					}
				});
				
				algnSubPanel.add(arrButton, BorderLayout.EAST);
				
				attPanel2.add(borderSubPanel, BorderLayout.WEST);
				attPanel2.add(algnSubPanel, BorderLayout.CENTER);
				
				urlPanel.add(attPanel2, gc);
			}
			else {
				// The target field works like alignment: free text plus a popup of the standard
				// frame target names.
				mTarget = new JTextField();
				JLabel targetLabel = new JLabel("Target:");
				
				gc.gridx = 0;
				gc.gridy++;
				gc.fill = GridBagConstraints.NONE;
				urlPanel.add(targetLabel, gc);
				gc.gridx = 1;
				gc.gridwidth = 2;
				gc.weightx = 1.0;
				gc.fill = GridBagConstraints.HORIZONTAL;
				JPanel subPanel = new JPanel(new BorderLayout(3, 3));
				subPanel.add(mTarget, BorderLayout.CENTER);
				final JButton arrButton = new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/downarr.png"));
				arrButton.setMargin(new Insets(1, 1, 1, 1));
				subPanel.add(arrButton, BorderLayout.EAST);
				arrButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent aEvent) {
						JPopupMenu popup = new JPopupMenu();
						JButton source = (JButton)aEvent.getSource();
						
						JMenuItem item = new JMenuItem("_blank");
						AddListener(item, mTarget);
						popup.add(item);
						item = new JMenuItem("_self");
						AddListener(item, mTarget);
						popup.add(item);
						item = new JMenuItem("_parent");
						AddListener(item, mTarget);
						popup.add(item);
						item = new JMenuItem("_top");
						AddListener(item, mTarget);
						popup.add(item);
						
						popup.show(source, 0, source.getHeight());
					}
				});
				
				urlPanel.add(subPanel, gc);
				gc.weightx = oldXW;
			}
			
			// The relative-path check box takes its own last row across all three columns, for
			// both image and link.
			gc.gridx = 0;
			gc.gridy++;
			gc.gridwidth = 3;
			urlPanel.add(mUseRelativePath, gc);
			
			urlPanel.setBorder(BorderFactory.createTitledBorder("Attributes"));
			
			JPanel mouseEventsPanel = new JPanel(new GridBagLayout());
			
			// Only links get the JavaScript handler fields. For an image, the empty
			// mouseEventsPanel is never added to the dialog.
			if (mType != InsertURLDialog.kImage) {
				// The handlers start pre-filled, so a link tag includes OnMouseOver and OnMouseOut
				// unless the user clears them.
				mOnmouseOver = new JTextField("window.status='insert link description here'; return true");
				mOnmouseOut = new JTextField("window.status=''; return true");
				
				GridBagConstraints eventsCG = new GridBagConstraints();
				eventsCG.insets = new Insets(0, 0, 3, 3);
				eventsCG.anchor = GridBagConstraints.EAST;
				eventsCG.fill = GridBagConstraints.NONE;
				eventsCG.weightx = 0.0;
				eventsCG.gridx = 0;
				eventsCG.gridy = 0;
				mouseEventsPanel.add(new JLabel("OnMouseOver:"), eventsCG);
				eventsCG.anchor = GridBagConstraints.WEST;
				eventsCG.weightx = 1.0;
				eventsCG.fill = GridBagConstraints.HORIZONTAL;
				eventsCG.gridx++;
				mouseEventsPanel.add(mOnmouseOver, eventsCG);
				eventsCG.anchor = GridBagConstraints.EAST;
				eventsCG.fill = GridBagConstraints.NONE;
				eventsCG.weightx = 0.0;
				eventsCG.gridx = 0;
				eventsCG.gridy++;
				mouseEventsPanel.add(new JLabel("OnMouseOut:"), eventsCG);
				eventsCG.anchor = GridBagConstraints.WEST;
				eventsCG.weightx = 1.0;
				eventsCG.fill = GridBagConstraints.HORIZONTAL;
				eventsCG.gridx++;
				mouseEventsPanel.add(mOnmouseOut, eventsCG);
				
				mouseEventsPanel.setBorder(BorderFactory.createTitledBorder("JavaScript"));
			}
			
			if (mType == InsertURLDialog.kImage) {
				mPanel.add(urlPanel, BorderLayout.CENTER);
			}
			else {
				// The attributes and the JavaScript panel each get half of the centre area.
				JPanel both = new JPanel(new GridLayout(2, 1, 3, 3));
				both.add(urlPanel);
				both.add(mouseEventsPanel);
				mPanel.add(both, BorderLayout.CENTER);
			}
		}
		else if (mType == kComment) {
			// A comment needs only a free-text area; GetTag wraps its text as it stands.
			mCommentText = new JTextArea();
			
			JPanel commentPanel = new JPanel(new BorderLayout());
			
			commentPanel.add(new JScrollPane(mCommentText), BorderLayout.CENTER);
			
			commentPanel.setBorder(BorderFactory.createTitledBorder("Comment"));
			
			mPanel.add(commentPanel, BorderLayout.CENTER);
		}
		else if (mType == kBody) {
			// Each of the five colour rows has a check box, a colour field and a Select button.
			// The defaults are white, black, blue, blue and light gray, and a colour is written
			// only when its box is checked.
			JPanel colorsPanel = new JPanel(new GridBagLayout());
			colorsPanel.setBorder(BorderFactory.createTitledBorder("Colors"));
			
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = new Insets(0, 0, 5, 5);
			gc.gridx = 0;
			gc.gridy = 0;
			gc.anchor = GridBagConstraints.WEST;
			
			mSelectBackgroundColor = new JCheckBox("Backgound color:");
			mBackgroundColor = new JTextField(5);
			JButton select = GetColorSelectionButton(mBackgroundColor, Color.WHITE);
			AddCheckListener(mSelectBackgroundColor, mBackgroundColor, select);
			colorsPanel.add(mSelectBackgroundColor, gc);
			gc.gridx++;
			colorsPanel.add(mBackgroundColor, gc);
			gc.gridx++;
			colorsPanel.add(select, gc);
			
			gc.gridx = 0;
			gc.gridy++;
			mSelectTextColor = new JCheckBox("Text color:");
			mTextColor = new JTextField(5);
			select = GetColorSelectionButton(mTextColor, Color.BLACK);
			AddCheckListener(mSelectTextColor, mTextColor, select);
			colorsPanel.add(mSelectTextColor, gc);
			gc.gridx++;
			colorsPanel.add(mTextColor, gc);
			gc.gridx++;
			colorsPanel.add(select, gc);

			gc.gridx = 0;
			gc.gridy++;
			mSelectLinkColor = new JCheckBox("Link color:");
			mLinkColor = new JTextField(5);
			select = GetColorSelectionButton(mLinkColor, Color.BLUE);
			AddCheckListener(mSelectLinkColor, mLinkColor, select);
			colorsPanel.add(mSelectLinkColor, gc);
			gc.gridx++;
			colorsPanel.add(mLinkColor, gc);
			gc.gridx++;
			colorsPanel.add(select, gc);

			gc.gridx = 0;
			gc.gridy++;
			mSelectActiveLinkColor = new JCheckBox("Active link color:");
			mActiveLinkColor = new JTextField(5);
			select = GetColorSelectionButton(mActiveLinkColor, Color.BLUE);
			AddCheckListener(mSelectActiveLinkColor, mActiveLinkColor, select);
			colorsPanel.add(mSelectActiveLinkColor, gc);
			gc.gridx++;
			colorsPanel.add(mActiveLinkColor, gc);
			gc.gridx++;
			colorsPanel.add(select, gc);

			gc.gridx = 0;
			gc.gridy++;
			mSelectVisitedLinkColor = new JCheckBox("Visited link color:");
			mVisitedLinkColor = new JTextField(5);
			select = GetColorSelectionButton(mVisitedLinkColor, Color.LIGHT_GRAY);
			AddCheckListener(mSelectVisitedLinkColor, mVisitedLinkColor, select);
			colorsPanel.add(mSelectVisitedLinkColor, gc);
			gc.gridx++;
			colorsPanel.add(mVisitedLinkColor, gc);
			gc.gridx++;
			colorsPanel.add(select, gc);
			
			gc.gridx = 0;
			gc.gridy++;
			gc.gridwidth = 3;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1.0;
			// The glue row takes the spare width so the colour rows stay packed at the left.
			colorsPanel.add(Box.createGlue(), gc);
						
			// The background image uses the same Browse and relative-path handling as image and
			// link. RefreshTextField does not read the image size here, because the type is not
			// kImage.
			JPanel imagePanel = new JPanel(new BorderLayout());
			imagePanel.setBorder(BorderFactory.createTitledBorder("Background image"));
			mURL = new JTextField();
			mBrowse = new JButton("Browse...");
			mBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent aEvent) {
					File selected = FileUtils.ShowFileDialog(true, false, InsertURLDialog.this);
					if (selected == null) return;
					
					mSelectedFile = selected;
					RefreshTextField();
				}
			});
			mUseRelativePath = new JCheckBox("Use relative path", true);
			mUseRelativePath.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent aEvent) {
					RefreshTextField();
				}
			});
			imagePanel.add(new JLabel("Image:"), BorderLayout.WEST);
			imagePanel.add(mURL, BorderLayout.CENTER);
			imagePanel.add(mBrowse, BorderLayout.EAST);
			imagePanel.add(mUseRelativePath, BorderLayout.SOUTH);
			
			JPanel jsPanel = new JPanel(new GridBagLayout());
			gc = new GridBagConstraints();
			gc.insets = new Insets(0, 0, 5, 5);
			gc.gridx = 0;
			gc.gridy = 0;
			gc.anchor = GridBagConstraints.WEST;
			
			jsPanel.setBorder(BorderFactory.createTitledBorder("JavaScript"));
			
			gc.fill = GridBagConstraints.NONE;
			jsPanel.add(new JLabel("OnLoad:"), gc);
			
			gc.gridx++;
			gc.fill = GridBagConstraints.HORIZONTAL;
			mOnLoad = new JTextField();
			jsPanel.add(mOnLoad, gc);
			
			gc.gridx = 0;
			gc.gridy++;
			gc.fill = GridBagConstraints.NONE;
			jsPanel.add(new JLabel("OnUnLoad:"), gc);
			
			gc.gridx++;
			gc.fill = GridBagConstraints.HORIZONTAL;
			mOnUnload = new JTextField();
			jsPanel.add(mOnUnload, gc);
			
			gc.gridwidth = 2;
			gc.weightx = 1.0;
			gc.gridy++;
			gc.gridx = 0;
			jsPanel.add(Box.createGlue(), gc);
			
			mPanel.add(imagePanel, BorderLayout.NORTH);
			JPanel tempPanel = new JPanel(new BorderLayout());
			tempPanel.add(colorsPanel, BorderLayout.CENTER);
			tempPanel.add(jsPanel, BorderLayout.SOUTH);
			mPanel.add(tempPanel, BorderLayout.CENTER);
		}
		else if (mType == kHR) {
			// mWidthType and mAlignment are created where they are declared, so this branch can
			// add them without building them.
			JPanel hrPanel = new JPanel(new GridBagLayout());
			hrPanel.setBorder(BorderFactory.createTitledBorder("Attributes"));
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = new Insets(0, 0, 5, 5);
			gc.gridx = 0;
			gc.gridy = 0;
			gc.anchor = GridBagConstraints.WEST;
			
			mWidth = new JTextField(5);
			mHeight = new JTextField(5);
			mBackgroundColor = new JTextField(5);
			// The colour field cannot be typed into; only its Select button changes it. There is
			// no check box here, so GetTag always writes a colour.
			mBackgroundColor.setEditable(false);
			JButton selectColor = GetColorSelectionButton(mBackgroundColor, Color.black);
			
			hrPanel.add(new JLabel("Width:"), gc);
			gc.gridx++;
			hrPanel.add(mWidth, gc);
			gc.gridx++;
			hrPanel.add(mWidthType, gc);
			gc.gridy++;
			gc.gridx = 0;
			hrPanel.add(new JLabel("Height:"), gc);
			gc.gridx++;
			hrPanel.add(mHeight, gc);
			gc.gridx++;
			hrPanel.add(new JLabel("Pixels"), gc);
			gc.gridy++;
			gc.gridx = 0;
			hrPanel.add(new JLabel("Alignment:"), gc);
			gc.gridx++;
			hrPanel.add(mAlignment, gc);
			gc.gridy++;
			gc.gridx = 0;
			hrPanel.add(new JLabel("Color:"), gc);
			gc.gridx++;
			hrPanel.add(mBackgroundColor, gc);
			gc.gridx++;
			hrPanel.add(selectColor, gc);
			
			mPanel.add(hrPanel, BorderLayout.CENTER);
		}
		
		// Every type gets Ok and Cancel, including the types that build no fields.
		mPanel.add(GetButtons(), BorderLayout.SOUTH);
	}
	
	/**
	 * The chosen colour is held as the field's background. The foreground is set to the same
	 * colour so the field shows only a swatch, and GetTag reads the background back. The chooser
	 * opens on the current colour; closing it without a choice returns null and changes nothing.
	 */
	private JButton GetColorSelectionButton(final JTextComponent aComponent, Color aDefaultColor) {
		aComponent.setBackground(aDefaultColor);
		aComponent.setForeground(aDefaultColor);
		
		JButton select = new JButton("Select...");
		select.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				Color selectedColor = JColorChooser.showDialog(TextEditor.GetInstance(), "Select color...", 
				                                               aComponent.getBackground());
				if (selectedColor == null) return;
				
				aComponent.setBackground(selectedColor);
				aComponent.setForeground(selectedColor);
				aComponent.revalidate();
			}
		});
		
		return select;
	}
	
	/**
	 * The colour field is never editable, and both it and its button are enabled only while the
	 * box is checked. The boxes start unchecked, so the colour rows start disabled.
	 */
	private void AddCheckListener(final JCheckBox aCheckBox, final JTextComponent aTextComponent, final AbstractButton aButton) {
		aCheckBox.setFocusable(false);
		aTextComponent.setEditable(false);
		aTextComponent.setEnabled(aCheckBox.isSelected());
		aButton.setEnabled(aCheckBox.isSelected());
		
		aCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent aEvent) {
				aTextComponent.setEnabled(aCheckBox.isSelected());
				aButton.setEnabled(aCheckBox.isSelected());
			}
		});
	}
	
	/**
	 * Clicking a popup item copies its label into the target text field, replacing any previous
	 * text.
	 */
	private void AddListener(final JMenuItem aItem, final JTextField aTextField) {
		aItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				aTextField.setText(aItem.getText());
			}
		});
	}
	
	/**
	 * Both buttons only set mOk and hide the dialog. The caller checks IsOkPressed afterwards to
	 * tell Ok from Cancel.
	 */
	private JPanel GetButtons() {
		JPanel panel = new JPanel(new FlowLayout());
		
		mOkButton = new JButton("Ok");
		mCancelButton = new JButton("Cancel");
		
		mOkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				mOk = true;
				setVisible(false);
			}
		});
		
		mCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				mOk = false;
				setVisible(false);
			}
		});
		
		panel.add(mOkButton);
		panel.add(mCancelButton);
		
		return panel;
	}
	
	/**
	 * Only the fields for mType are created by BuildPanel, and the rest stay null. For example,
	 * GetWidth and GetHeight read fields built only for image and horizontal rule, and
	 * GetAttribute reads a field built only for image and link.
	 */
	private JFrame mFrame;
	private JPanel mPanel;
	private JCheckBox mUseRelativePath;
	private JButton mOkButton;
	private JButton mCancelButton;
	private JButton mBrowse;
	private JTextField mURL;
	private JTextField mAlt;
	private JTextField mWidth;
	private JTextField mHeight;
	private JTextField mHSpace;
	private JTextField mVSpace;
	private JTextField mBorder;
	private JTextField mAllign;
	private JTextField mTarget;
	/**
	 * Index 0, "Window percent", makes GetTag add a '%' to the horizontal rule width. Alignment
	 * index 0 is the empty choice, and GetTag leaves out align for it.
	 */
	private JComboBox mWidthType = new JComboBox(new Object[] {"Window percent", "Pixels"});
	private JComboBox mAlignment = new JComboBox(new Object[] {"", "left", "center", "right"});
	private JTextField mOnmouseOver;
	private JTextField mOnmouseOut;
	private JTextField mOnLoad;
	private JTextField mOnUnload;
	private JTextField mBackgroundColor;
	private JCheckBox mSelectBackgroundColor;
	private JTextField mTextColor;
	private JCheckBox mSelectTextColor;
	private JTextField mLinkColor;
	private JCheckBox mSelectLinkColor;
	private JTextField mActiveLinkColor;
	private JCheckBox mSelectActiveLinkColor;
	private JTextField mVisitedLinkColor;
	private JCheckBox mSelectVisitedLinkColor;
	
	/**
	 * The file being edited. A relative URL is computed against it, and it may be null.
	 */
	private File mFile;
	/**
	 * Set only by Browse. It stays null until a file is picked, and RefreshTextField returns early
	 * while it is null.
	 */
	private File mSelectedFile;
	private int mType;
	
	/**
	 * True only after Ok. Cancel, and any other way of hiding the dialog, leave or set it false.
	 */
	private boolean mOk = false;
	
	public boolean IsOkPressed() {
		return mOk;
	}
	
	/**
	 * Returns null after Cancel. The other getters do not check mOk.
	 */
	public String GetURL() {
		if (!mOk) return null;
		return mURL.getText();
	}

	public String GetAttribute() {
		return mAlt.getText();
	}
	
	public String GetWidth() {
		return mWidth.getText();
	}
	
	public String GetHeight() {
		return mHeight.getText();
	}
	
	/**
	 * Dialog height in pixels for each type. The width is 400, except for an image, whose
	 * Width/Height/HSpace/VSpace row needs its preferred width.
	 */
	public static int GetHeightForType(int aType) {
		if (aType == kImage) return 250;
		else if (aType == kLink) return 350;
		else if (aType == kBody) return 410;
		else if (aType == kHR) return 230;
		else if (aType == kComment) return 300;
		else if (aType == kFrame) return 300;
		else if (aType == kFrameset) return 300;
		else if (aType == kTable) return 300;
		else if (aType == kTableRow) return 300;
		
		// Unknown types fall back to the same 300 pixels as the types without fields.
		return 300;
	}
	
	/**
	 * Builds the tag text from the fields of the current type, and returns null for the types that
	 * have no fields.
	 */
	public String GetTag() {
		if (mType == kImage) {
			StringBuffer b = new StringBuffer();
			
			// src is always written, even when the URL field is empty.
			b.append("<img src=\"" + mURL.getText() + "\"");
			
			// Optional attributes are added only when their text is not blank, and the value goes
			// in exactly as typed.
			if (mAlt.getText().trim().length() > 0) b.append(" alt=\"" + mAlt.getText() + "\"");
			if (mWidth.getText().trim().length() > 0) b.append(" width=\"" + mWidth.getText() + "\"");
			if (mHeight.getText().trim().length() > 0) b.append(" height=\"" + mHeight.getText() + "\"");
			if (mHSpace.getText().trim().length() > 0) b.append(" hspace=\"" + mHSpace.getText() + "\"");
			if (mVSpace.getText().trim().length() > 0) b.append(" vspace=\"" + mVSpace.getText() + "\"");
			if (mBorder.getText().trim().length() > 0) b.append(" border=\"" + mBorder.getText() + "\"");
			if (mAllign.getText().trim().length() > 0) b.append(" align=\"" + mAllign.getText() + "\"");
			
			b.append(">");
			
			return b.toString();
		}
		else if (mType == kLink) {
			StringBuffer b = new StringBuffer();
			
			b.append("<a href=\"" + mURL.getText() + "\"");
			
			// Link values are trimmed. Double quotes in the JavaScript handlers become &quot; so
			// they cannot end the attribute value early.
			if (mTarget.getText().trim().length() > 0) {
				b.append(" target=\"" + mTarget.getText().trim() + "\"");
			}
			
			if (mOnmouseOver.getText().trim().length() > 0) {
				b.append(" OnMouseOver=\"" + mOnmouseOver.getText().trim().replace("\"", "&quot;") + "\"");
			}
			
			if (mOnmouseOut.getText().trim().length() > 0) {
				b.append(" OnMouseOut=\"" + mOnmouseOut.getText().trim().replace("\"", "&quot;") + "\"");
			}
			
			// The link text is written whether or not it is blank.
			b.append(">" + mAlt.getText() + "</a>");
			
			return b.toString();
		}
		else if (mType == kBody) {
			StringBuffer b = new StringBuffer();
			
			b.append("<body");
			
			// background appears only when an image path was entered.
			if (mURL.getText().trim().length() > 0) {
				b.append(" background=\"" + mURL.getText().trim() + "\"");
			}
			
			if (mSelectBackgroundColor.isSelected()) {
				Color c = mBackgroundColor.getBackground();
				// With alpha set to 0, the top byte of getRGB is zero, so %06x prints exactly six
				// hex digits. Blue (0,0,255) gives "#0000ff", where a full-alpha colour would
				// print "ff0000ff".
				Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
				int rgb = c1.getRGB();
				b.append(" bgcolor=\"#" + String.format("%06x", rgb) + "\"");
			}
			
			if (mSelectTextColor.isSelected()) {
				Color c = mTextColor.getBackground();
				Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
				int rgb = c1.getRGB();
				b.append(" text=\"#" + String.format("%06x", rgb) + "\"");
			}
			
			if (mSelectLinkColor.isSelected()) {
				Color c = mLinkColor.getBackground();
				Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
				int rgb = c1.getRGB();
				b.append(" link=\"#" + String.format("%06x", rgb) + "\"");
			}
			
			if (mSelectActiveLinkColor.isSelected()) {
				Color c = mActiveLinkColor.getBackground();
				Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
				int rgb = c1.getRGB();
				b.append(" alink=\"#" + String.format("%06x", rgb) + "\"");
			}
			
			if (mSelectVisitedLinkColor.isSelected()) {
				Color c = mVisitedLinkColor.getBackground();
				Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
				int rgb = c1.getRGB();
				b.append(" vlink=\"#" + String.format("%06x", rgb) + "\"");
			}
			
			// The body's JavaScript handlers get the same trimming and quote escaping as a link's.
			if (mOnLoad.getText().trim().length() > 0) {
				b.append(" OnLoad=\"" + mOnLoad.getText().trim().replace("\"", "&quot;") + "\"");
			}
			
			if (mOnUnload.getText().trim().length() > 0) {
				b.append(" OnUnLoad=\"" + mOnUnload.getText().trim().replace("\"", "&quot;") + "\"");
			}
			
			// The body is returned already closed, with nothing between the opening and closing
			// tags.
			b.append("></body>");
			
			return b.toString();
		}
		else if (mType == kHR) {
			StringBuffer b = new StringBuffer();
			b.append("<hr");
			
			// With "Window percent" chosen, a width of 50 becomes width="50%"; with "Pixels" it
			// becomes width="50".
			if (mWidth.getText().trim().length() > 0) {
				b.append(" width=\"" + mWidth.getText().trim());
				if (mWidthType.getSelectedIndex() == 0) b.append("%");
				b.append("\"");
			}
			
			// The height field is written as the size attribute.
			if (mHeight.getText().trim().length() > 0) {
				b.append(" size=\"" + mHeight.getText().trim() + "\"");
			}

			if (mAlignment.getSelectedIndex() != 0) {
				String selected = (String)mAlignment.getSelectedItem();
				b.append(" align=\"" + selected + "\"");
			}
			
			// The colour is always written. With the default it is "#000000".
			Color c = mBackgroundColor.getBackground();
			Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
			int rgb = c1.getRGB();
			b.append(" color=\"#" + String.format("%06x", rgb) + "\"");

			b.append(">");
			return b.toString();
		}
		else if (mType == kComment) {
			StringBuffer b = new StringBuffer();
			
			b.append("<!--");
			// The comment text goes between the markers exactly as typed.
			b.append(mCommentText.getText());
			b.append("-->");
			
			return b.toString();
		}
		
		return null;
	}
	
	/**
	 * Gives the display name used in the dialog title, and returns null for an unknown type.
	 */
	public static String GetNameForType(int aType) {
		if (aType == kImage) return "image";
		else if (aType == kLink) return "link";
		else if (aType == kBody) return "body";
		else if (aType == kHR) return "horizontal rule";
		else if (aType == kComment) return "comment";
		else if (aType == kFrame) return "frame";
		else if (aType == kFrameset) return "frameset";
		else if (aType == kTable) return "table";
		else if (aType == kTableRow) return "table row";
		
		return null;
	}
	
	/**
	 * Created only for the comment type, and read by GetTag for that type alone.
	 */
	private JTextArea mCommentText;
}

/*
 * Shows a color picker whose chooser panels sit in a custom tab strip, with a bottom panel that
 * shows the picked color as a hex string and as text and background samples. The bottom panel is
 * registered with the JColorChooser, so each color change reaches its updateChooser. That call
 * refreshes the samples and the hex field and saves the color as a preference, so the next Colors
 * starts from that saved color. Typing a full hex value into the field goes the other way and sets
 * the chooser's color. The selected tab index is saved as a preference in the same way.
 */
package com.eltatra.ui;

import com.eltatra.swing.WTTabbedPaneUI;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.SystemUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Colors extends JPanel
{
	/**
	 * Holds the current color; the chooser itself is never added to this panel, only its chooser
	 * panels are shown here.
	 */
	private JColorChooser mChooser;
	
	/**
	 * Preference key for the last picked color, stored as the int returned by Color.getRGB.
	 */
	private static final String kLastColor = "Colors.Last.Color";
	
	public Colors()
	{
		// The saved int is read back as RGB, since new Color(int) drops the alpha byte; with no
		// saved value the default 0 gives black.
		Color c = new Color(TextEditor.GetPreference(kLastColor, 0));
		
		mChooser = new JColorChooser(c);

		JTabbedPane tabs = new JTabbedPane();
		tabs.setUI(new WTTabbedPaneUI());
		ColorListenerPanel l = new ColorListenerPanel();
		// Adding the panel to the chooser is what ties it to color changes: from then on the
		// chooser calls its updateChooser whenever the selected color changes.
		mChooser.addChooserPanel(l);
		
		setLayout(new BorderLayout());
		
		// Every chooser panel except the bottom one gets its own tab, wrapped in a scroll pane;
		// the bottom one is placed below the tabs instead.
		for (AbstractColorChooserPanel p : mChooser.getChooserPanels())
			if (!(p instanceof ColorListenerPanel))
				tabs.addTab(p.getDisplayName(), p.getSmallDisplayIcon(), new JScrollPane(p));

		// The saved index must be a valid tab index for the panels present, or setSelectedIndex
		// throws; with no saved value the first tab is selected.
		tabs.setSelectedIndex(TextEditor.GetPreference("Colors.SelTab", 0));
		tabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Saves each tab switch so the next Colors opens on the same tab.
				TextEditor.SetPreference("Colors.SelTab", ((JTabbedPane)e.getSource()).getSelectedIndex());
			}
		});
		
		add(tabs, BorderLayout.CENTER);
		add(l, BorderLayout.SOUTH);
	}
	
	/**
	 * Bottom panel acting as an extra chooser panel: the chooser feeds it color changes through
	 * updateChooser, and it pushes hex input back through mChooser.setColor.
	 */
	class ColorListenerPanel extends AbstractColorChooserPanel
	{
		private JTextField mHexColor;
		
		private JButton mInsert, mCopy;
		
		private JLabel mBackgroundWhiteText;
		private JLabel mBackgroundBlackText;
		private JLabel mBackgroundGreyText;

		private JLabel mForegroundWhiteBack;
		private JLabel mForegroundBlackBack;
		private JLabel mForegroundGreyBack;
		
		/**
		 * Mid grey used as the third sample text color and the third sample background.
		 */
		private Color grey = new Color(128,128,128);
		
		
		public ColorListenerPanel()
		{
			mHexColor = new JTextField(10);
        	mHexColor.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e)
				{
					
				}

				public void keyReleased(KeyEvent e)
				{
					// only a complete "#RRGGBB" value updates the chooser
					String val = mHexColor.getText();
					if (!val.startsWith("#"))
						return;

					String all = val.substring(1);
					if (all.length() != 6)
						return;

					// Splits the six digits into red, green and blue pairs; for example "#1A2B3C"
					// gives "1A", "2B" and "3C", which are parsed in base 16 to 26, 43 and 60.
					String a, b, c;
					a = "" + all.charAt(0) + "" + all.charAt(1);
					b = "" + all.charAt(2) + "" + all.charAt(3);
					c = "" + all.charAt(4) + "" + all.charAt(5);
					
					int av, bv, cv;
					try
					{
						av = Integer.parseInt(a, 16);
						bv = Integer.parseInt(b, 16);
						cv = Integer.parseInt(c, 16);
					}
					catch (Exception ex)
					{
						// A pair that is not valid hex leaves the chooser unchanged.
						return;
					}

					// Setting the color makes the chooser call updateChooser, which rewrites this
					// field with TextEditor.GetHexColor's form of the color.
					mChooser.setColor(av, bv, cv);
				}

				public void keyTyped(KeyEvent e)
				{
					
				}
			});
			
			mInsert = new JButton("Insert");
			mInsert.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Without an open editor the button does nothing; otherwise the hex text
					// replaces the editor's selection and focus returns to the editor.
					if (TextEditor.GetCurrentEditor() != null)
					{
						TextEditor.GetCurrentEditor().GetLineCountedEditor().replaceSelection(mHexColor.getText());
						TextEditor.GetCurrentEditor().GetLineCountedEditor().requestFocus();
					}
				}
			});
			mCopy = new JButton("Copy");
			mCopy.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SystemUtils.SendToClipboard(mHexColor.getText());
				}
			});

            mBackgroundWhiteText = new JLabel("Lorem ipsum");
            mBackgroundWhiteText.setOpaque(true);
            mBackgroundWhiteText.setForeground(Color.white);
            mBackgroundWhiteText.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            
            mBackgroundBlackText = new JLabel("Lorem ipsum");
            mBackgroundBlackText.setOpaque(true);
            mBackgroundBlackText.setForeground(Color.black);
            mBackgroundBlackText.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            
            mBackgroundGreyText = new JLabel("Lorem ipsum");
            mBackgroundGreyText.setOpaque(true);
            mBackgroundGreyText.setForeground(grey);
            mBackgroundGreyText.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            
            mForegroundWhiteBack = new JLabel("Lorem ipsum");
            mForegroundWhiteBack.setOpaque(true);
            mForegroundWhiteBack.setBackground(Color.white);
            mForegroundWhiteBack.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            
            mForegroundBlackBack = new JLabel("Lorem ipsum");
            mForegroundBlackBack.setOpaque(true);
            mForegroundBlackBack.setBackground(Color.black);
            mForegroundBlackBack.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            
            mForegroundGreyBack = new JLabel("Lorem ipsum");
            mForegroundGreyBack.setOpaque(true);
            mForegroundGreyBack.setBackground(grey);
            mForegroundGreyBack.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			
            // Three rows (white, black, grey): the left column shows the picked color behind a
            // fixed text color, and the right column shows it as text on a fixed background.
            JPanel textPreview = new JPanel(new GridLayout(3, 2, 2, 2));
            
            textPreview.add(mBackgroundWhiteText);
            textPreview.add(mForegroundWhiteBack);
            
            textPreview.add(mBackgroundBlackText);
            textPreview.add(mForegroundBlackBack);
            
            textPreview.add(mBackgroundGreyText);
            textPreview.add(mForegroundGreyBack);
            
			setLayout(new BorderLayout());
			
			add(textPreview, BorderLayout.SOUTH);
			
			JPanel b = new JPanel(new GridLayout(2, 2, 2, 2));
			b.add(new JLabel("Color:"));
			b.add(mHexColor);
			b.add(mInsert);
			b.add(mCopy);
			
			add(b, BorderLayout.NORTH);
		}
		
		/**
		 * Applies a color to the six samples and the hex field and stores it under kLastColor, so
		 * the preference follows every change the chooser reports.
		 */
		private void SetColor(Color color)
		{
	        mBackgroundWhiteText.setBackground(color);
	        mBackgroundBlackText.setBackground(color);
	        mBackgroundGreyText.setBackground(color);

	        mForegroundWhiteBack.setForeground(color);
	        mForegroundBlackBack.setForeground(color);
	        mForegroundGreyBack.setForeground(color);
			
	        mHexColor.setText(TextEditor.GetHexColor(color));
	        
	        TextEditor.SetPreference(kLastColor, color.getRGB());
		}

		
		/**
		 * Builds nothing; all of the widgets are created in the constructor.
		 */
		protected void buildChooser()
		{
		}

		public String getDisplayName()
		{
			// Returns null here, along with both icons; the tab loop leaves this panel out because
			// of its type, not because of these values.
			return null;
		}

		public Icon getLargeDisplayIcon()
		{
			return null;
		}

		public Icon getSmallDisplayIcon()
		{
			return null;
		}

		public void updateChooser()
		{
			// Called by the chooser on each color change and reads the new color back from
			// mChooser.
			SetColor(mChooser.getColor());
		}
	}
}

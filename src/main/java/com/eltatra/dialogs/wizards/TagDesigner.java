/*
 * Builds a Swing dialog whose seven tabs are named after HTML tags, with OK and Cancel buttons
 * beneath them. The constructor calls initialize, which installs the content pane and so creates
 * the whole component tree through a chain of getters. Each getter creates its component on its
 * first call, stores it in a field and returns that same instance on later calls. Only the Body
 * tab holds widgets: a titled Attributes area with a background image row and five color pickers,
 * and a JavaScript area with two text fields.
 */
package com.eltatra.dialogs.wizards;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TagDesigner extends JDialog
{
	/**
	 * JDialog is Serializable through java.awt.Component, so a fixed id is declared for its
	 * serialized form.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each component field starts null and is set by its getter the first time that getter runs,
	 * so null means that branch has not been built yet.
	 */
	private JPanel			mContentPanel 				= null;
	private JTabbedPane		mTabs 						= null;
	private JPanel			mHorizontalRulePanel 		= null;
	private JPanel			mCommentPanel 				= null;
	private JPanel			mFrameSetPanel 				= null;
	private JPanel			mFramePanel 				= null;
	private JPanel			mTablePanel 				= null;
	private JPanel			mTableRowPanel 				= null;
    private JButton		    mOkButton 					= null;
    private JButton			mCancel 					= null;
    private JPanel			mButtons 					= null;

	/**
	 * Every component exists once this returns, because initialize builds the full tree;
	 * JDialog(Frame) gives a modeless dialog owned by the frame.
	 */
	public TagDesigner(Frame owner)
	{
		super(owner);
		initialize();
	}

	private void initialize()
	{
        // A fixed starting size is set instead of calling pack(), so the tabs are laid out inside
        // 659 by 408 pixels whatever their preferred sizes are.
        this.setSize(659, 408);
        this.setTitle("Tag Designer");
        // Calling getJContentPane here is what creates every component, since each getter calls
        // the getters of its children.
        this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane()
	{
		if(mContentPanel == null)
		{
			mContentPanel = new JPanel();
			mContentPanel.setLayout(new BorderLayout());
			// The root pane's layout resizes the content pane to fill the dialog, so this 642 by
			// 454 size is replaced once the dialog is laid out.
			mContentPanel.setSize(new Dimension(642, 454));
			// CENTER gives the tabs all the space left after the SOUTH button row takes its
			// preferred height, so resizing the dialog grows only the tabs.
			mContentPanel.add(GetTabs(), BorderLayout.CENTER);
			mContentPanel.add(GetButtons(), BorderLayout.SOUTH);
		}

		return mContentPanel;
	}

	private JTabbedPane GetTabs()
	{
		if(mTabs == null)
		{
			mTabs = new JTabbedPane();
			// Tabs appear in the order they are added, so Body is index 0 and is the tab shown
			// when the dialog opens; the null icon and null tooltip leave both out.
			mTabs.addTab("Body", null, GetBodyDesignerPanel(), null);
			mTabs.addTab("Horizontal rule", null, GetHorizontalRulePanel(), null);
			mTabs.addTab("Comment", null, GetCommentPanel(), null);
			mTabs.addTab("Frameset", null, GetFrameSetPanel(), null);
			mTabs.addTab("Frame", null, GetFramePanel(), null);
			mTabs.addTab("Table", null, GetTablePanel(), null);
			mTabs.addTab("Table row", null, GetTableRowPanel(), null);
		}
		return mTabs;
	}

	/**
	 * This and the five getters after it give their panel only a GridBagLayout and no children, so
	 * those tabs open blank. Anything added to them later needs GridBagConstraints to be placed.
	 */
	private JPanel GetHorizontalRulePanel() 
	{
		if(mHorizontalRulePanel == null)
		{
			mHorizontalRulePanel = new JPanel();
			mHorizontalRulePanel.setLayout(new GridBagLayout());
		}
		return mHorizontalRulePanel;
	}

	private JPanel GetCommentPanel() 
	{
		if(mCommentPanel == null)
		{
			mCommentPanel = new JPanel();
			mCommentPanel.setLayout(new GridBagLayout());
		}
		return mCommentPanel;
	}

	private JPanel GetFrameSetPanel() 
	{
		if(mFrameSetPanel == null)
		{
			mFrameSetPanel = new JPanel();
			mFrameSetPanel.setLayout(new GridBagLayout());
		}
		return mFrameSetPanel;
	}

	private JPanel GetFramePanel() 
	{
		if(mFramePanel == null)
		{
			mFramePanel = new JPanel();
			mFramePanel.setLayout(new GridBagLayout());
		}
		return mFramePanel;
	}

	private JPanel GetTablePanel()
	{
		if(mTablePanel == null)
		{
			mTablePanel = new JPanel();
			mTablePanel.setLayout(new GridBagLayout());
		}
		return mTablePanel;
	}

	private JPanel GetTableRowPanel()
	{
		if(mTableRowPanel == null)
		{
			mTableRowPanel = new JPanel();
			mTableRowPanel.setLayout(new GridBagLayout());
		}
		return mTableRowPanel;
	}

	private JPanel GetButtons()
	{
		if(mButtons == null)
		{
			mButtons = new JPanel();
			// FlowLayout centers OK and Cancel side by side, in the order they are added, with its
			// default gaps.
			mButtons.setLayout(new FlowLayout());
			mButtons.add(GetOKButton(), null);
			mButtons.add(GetCancelButton(), null);
		}
		return mButtons;
	}

	private JButton GetOKButton()
	{
		if(mOkButton == null)
		{
			mOkButton = new JButton();
			mOkButton.setText("OK");
		}
		return mOkButton;
	}

	private JButton GetCancelButton()
	{
		if(mCancel == null)
		{
			mCancel = new JButton();
			mCancel.setText("Cancel");
		}
		return mCancel;
	}

	/**
	 * These fields sit below the methods but are still set to null after super(owner) returns and
	 * before initialize runs, so these explicit nulls never erase components built during
	 * construction.
	 */
	private JPanel       		mBodyDesignerPanel   		= null;
	private JPanel       		mBodyNorthPanel		 		= null;
	private JPanel       		mBodySouthPanel		 		= null;
        private JPanel       		mBodyBackgroundImage 		= null;
        private JPanel       		mBodyColorsPanel 			= null;

        private JLabel   			mBodyBackgroundLabel 		= null;
        private JTextField   		mBodyImageTextfield 		= null;
        private JButton   			mBodyImageBrowse 			= null;
	
        /**
         * Each of the five color pickers below has the same four parts: an outer panel, a caption
         * label on top, and an inner selection panel holding a preview label and a Select button.
         */
        private JPanel       		mBodyBackgoundColorPanel 	= null;
        private JLabel       		mBodyBackgroundColorLbl 	= null;
        private JPanel       		mBodyBackgroundSelectionPanel = null;
        private JLabel       		mBodyBackgroundColorPreviewLabel = null;
        private JButton      		mBodyBackgroundSelectButton = null;
	
        private JPanel       		mBodyTextColorPanel 		= null;
        private JLabel       		mBodyTextColorLbl 			= null;
        private JPanel       		mBodyTextSelectionPanel 	= null;
        private JLabel       		mBodyTextColorPreviewLabel 	= null;
        private JButton      		mBodyTextSelectButton 		= null;
	
        private JPanel       		mBodyLinkColorPanel 		= null;
        private JLabel       		mBodyLinkColorLbl 			= null;
        private JPanel       		mBodyLinkSelectionPanel 	= null;
        private JLabel       		mBodyLinkColorPreviewLabel1 = null;
        private JButton      		mBodyLinkSelectButton 		= null;
	
        private JPanel       		mBodyVisitedLinkColorPanel 	= null;
        private JLabel       		mBodyVisitedLinkColorLbl 	= null;
        private JPanel       		mBodyVisitedLinkSelectionPanel = null;
        private JLabel       		mBodyVisitedLinkColorPreviewLabel = null;
        private JButton      		mBodyVisitedLinkSelectButton = null;
	
        private JPanel       		mBodyActiveLinkColorPanel 	= null;
        private JLabel       		mBodyActiveLinkColorLbl 	= null;
        private JPanel       		mBodyActiveLinkSelectionPanel = null;
        private JLabel       		mBodyActiveLinkColorPreviewLabel = null;
        private JButton      		mBodyActiveLinkSelectButton = null;
	
        /**
         * The OnLoad and OnUnload labels have no getters of their own; GetBodySouthPanel creates
         * them directly while it builds the south panel.
         */
        private JLabel 				mBodyOnloadLbl 				= null;
        private JTextField			mBodyOnloadText 			= null;
        private JLabel 				mBodyOnUnloadLbl 			= null;
        private JTextField 			mBodyOnUnloadText 			= null;

	private JPanel GetBodyDesignerPanel()
	{
		if(mBodyDesignerPanel == null)
		{
			// Two rows by one column splits the Body tab's height equally between the Attributes
			// and JavaScript panels, with a 2 pixel gap. For example, a 302 pixel tall tab area
			// gives each panel (302 - 2) / 2 = 150 pixels.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(2);
			gridLayout.setColumns(1);
			gridLayout.setVgap(2);
			mBodyDesignerPanel = new JPanel();
			mBodyDesignerPanel.setLayout(gridLayout);
			mBodyDesignerPanel.add(GetBodyNorthPanel(), null);
			mBodyDesignerPanel.add(GetBodySouthPanel(), null);
		}
		return mBodyDesignerPanel;
	}

	private JPanel GetBodyNorthPanel()
	{
		if(mBodyNorthPanel == null)
		{
			// The background image row is grid row 0 and the colors block is row 1. Both start at
			// column 1 and span three columns, so they share one column range and stack
			// vertically.
			GridBagConstraints colorsPanelConstraints 				= new GridBagConstraints();
			colorsPanelConstraints.gridx 							= 1;
			colorsPanelConstraints.gridwidth						= 3;
			colorsPanelConstraints.insets 							= new Insets(3,3,3,3);
			colorsPanelConstraints.gridy 							= 1;
			GridBagConstraints bodyBackgroundImagePanelConstraints 	= new GridBagConstraints();
			bodyBackgroundImagePanelConstraints.gridx 				= 1;
			bodyBackgroundImagePanelConstraints.gridwidth			= 3;
			bodyBackgroundImagePanelConstraints.anchor				= GridBagConstraints.WEST;
			// weightx 1 with HORIZONTAL fill stretches the image row across the panel's full
			// width. The colors block sets no fill or weight, so it keeps its preferred size and
			// sits centered in row 1, with a 3 pixel inset on every side.
			bodyBackgroundImagePanelConstraints.weightx 			= 1.0d;
			bodyBackgroundImagePanelConstraints.fill				= GridBagConstraints.HORIZONTAL;
			bodyBackgroundImagePanelConstraints.gridy 				= 0;

			mBodyNorthPanel = new JPanel();
			mBodyNorthPanel.setLayout(new GridBagLayout());
			mBodyNorthPanel.setBorder(BorderFactory.createTitledBorder("Attributes"));
			mBodyNorthPanel.add(GetBodyBackgroundImage(), bodyBackgroundImagePanelConstraints);
			mBodyNorthPanel.add(GetBodyColorsPanel(), colorsPanelConstraints);
		}
		return mBodyNorthPanel;
	}

	private JPanel GetBodySouthPanel()
	{
		if(mBodySouthPanel == null)
		{
			// Lays out a two row form. Labels go in column 0 anchored EAST, so their text lines up
			// against the fields. Text fields go in column 1 and take all the extra width through
			// weightx 1 and HORIZONTAL fill. Row 0 is OnLoad and row 1 is OnUnload.
			GridBagConstraints onUnloadTextConstraints	= new GridBagConstraints();
			onUnloadTextConstraints.fill 				= GridBagConstraints.HORIZONTAL;
			onUnloadTextConstraints.gridy 				= 1;
			onUnloadTextConstraints.weightx 			= 1.0D;
			onUnloadTextConstraints.gridx 				= 1;
			GridBagConstraints onUndloadLblConstraints 	= new GridBagConstraints();
			onUndloadLblConstraints.gridx 				= 0;
			onUndloadLblConstraints.anchor 				= GridBagConstraints.EAST;
			onUndloadLblConstraints.gridy 				= 1;
			mBodyOnUnloadLbl 							= new JLabel();
			mBodyOnUnloadLbl.setText("OnUnload:");
			GridBagConstraints onloadTextConstraints 	= new GridBagConstraints();
			onloadTextConstraints.fill 					= GridBagConstraints.HORIZONTAL;
			onloadTextConstraints.gridy 				= 0;
			onloadTextConstraints.weightx 				= 1.0D;
			// No cell in this grid has a vertical weight, so GridBagLayout keeps both rows at
			// their preferred heights and centers them vertically in the JavaScript panel.
			onloadTextConstraints.weighty 				= 0.0D;
			onloadTextConstraints.gridx 				= 1;
			GridBagConstraints onloadLblConstraints 	= new GridBagConstraints();
			onloadLblConstraints.gridx 					= 0;
			onloadLblConstraints.anchor 				= GridBagConstraints.EAST;
			onloadLblConstraints.gridy 					= 0;
			// Both labels are created before the add calls below, which need a real component
			// rather than a null field.
			mBodyOnloadLbl 								= new JLabel();
			mBodyOnloadLbl.setText("OnLoad:");
			mBodySouthPanel 							= new JPanel();
			mBodySouthPanel.setLayout(new GridBagLayout());
			mBodySouthPanel.setBorder(BorderFactory.createTitledBorder("JavaScript"));
			mBodySouthPanel.add(mBodyOnloadLbl, onloadLblConstraints);
			mBodySouthPanel.add(GetBodyOnloadText(), onloadTextConstraints);
			mBodySouthPanel.add(mBodyOnUnloadLbl, onUndloadLblConstraints);
			mBodySouthPanel.add(GetBodyOnUnloadText(), onUnloadTextConstraints);
		}
		return mBodySouthPanel;
	}

	private JPanel GetBodyBackgroundImage()
	{
		if(mBodyBackgroundImage == null)
		{
			// BorderLayout gives the caption on the left and the Select button on the right their
			// preferred widths. The text field in CENTER takes whatever width remains, so only the
			// field grows when the dialog widens.
			mBodyBackgroundLabel = new JLabel();
			mBodyBackgroundLabel.setText("Background image:");
			mBodyBackgroundLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			mBodyBackgroundImage = new JPanel();
			mBodyBackgroundImage.setLayout(new BorderLayout());
			mBodyBackgroundImage.add(GetBodyImageTextfield(), BorderLayout.CENTER);
			mBodyBackgroundImage.add(mBodyBackgroundLabel, BorderLayout.WEST);
			mBodyBackgroundImage.add(GetBodyImageBrowse(), BorderLayout.EAST);
		}
		return mBodyBackgroundImage;
	}

	private JPanel GetBodyColorsPanel()
	{
		if(mBodyColorsPanel == null)
		{
			// The five pickers fill a three-column grid. Row 0 holds background, text and link
			// color at columns 0, 1 and 2. Row 1 holds visited and active link color at columns 0
			// and 1, leaving cell (2, 1) empty. Only the row 0 cells carry 3 pixel insets.
			GridBagConstraints activeLinkColorPanelConstraints 		= new GridBagConstraints();
			activeLinkColorPanelConstraints.gridx 					= 1;
			activeLinkColorPanelConstraints.gridy 					= 1;
			GridBagConstraints visitedLinkColorPanelContraints 		= new GridBagConstraints();
			visitedLinkColorPanelContraints.gridx 					= 0;
			visitedLinkColorPanelContraints.gridy 					= 1;
			GridBagConstraints linkColorPanelConstraints 			= new GridBagConstraints();
			linkColorPanelConstraints.insets 						= new Insets(3,3,3,3);
			linkColorPanelConstraints.gridy 						= 0;
			linkColorPanelConstraints.gridx 						= 2;
			GridBagConstraints textColorPanelConstraints 			= new GridBagConstraints();
			textColorPanelConstraints.insets 						= new Insets(3,3,3,3);
			textColorPanelConstraints.gridy 						= 0;
			textColorPanelConstraints.gridx 						= 1;
			GridBagConstraints backgroundColorPanelConstraints 		= new GridBagConstraints();
			backgroundColorPanelConstraints.gridx 					= 0;
			backgroundColorPanelConstraints.insets 					= new Insets(3,3,3,3);
			backgroundColorPanelConstraints.gridy 					= 0;
			mBodyColorsPanel 										= new JPanel();
			mBodyColorsPanel.setLayout(new GridBagLayout());
			mBodyColorsPanel.add(GetBodyBackgoundColorPanel(), backgroundColorPanelConstraints);
			mBodyColorsPanel.add(GetBodyTextColorPanel(), textColorPanelConstraints);
			mBodyColorsPanel.add(GetBodyLinkColorPanel(), linkColorPanelConstraints);
			mBodyColorsPanel.add(GetBodyVisitedLinkColorPanel(), visitedLinkColorPanelContraints);
			mBodyColorsPanel.add(GetBodyActiveLinkColorPanel(), activeLinkColorPanelConstraints);
		}
		return mBodyColorsPanel;
	}

	private JTextField GetBodyImageTextfield()
	{
		// A JTextField created with no column count has a small preferred width; it gets its
		// visible width from the CENTER slot it is placed in.
		if(mBodyImageTextfield == null)
			mBodyImageTextfield = new JTextField();
		return mBodyImageTextfield;
	}

	/**
	 * Sits in the EAST slot of the background image row, to the right of the text field.
	 */
	private JButton GetBodyImageBrowse()
	{
		if(mBodyImageBrowse == null)
		{
			mBodyImageBrowse = new JButton();
			mBodyImageBrowse.setText("Select...");
		}
		return mBodyImageBrowse;
	}

	private JPanel GetBodyBackgoundColorPanel()
	{
		if(mBodyBackgoundColorPanel == null)
		{
			mBodyBackgroundColorLbl = new JLabel();
			mBodyBackgroundColorLbl.setText("Background color:");
			mBodyBackgoundColorPanel = new JPanel();
			mBodyBackgoundColorPanel.setLayout(new BorderLayout());
			// The caption goes NORTH and the selection panel CENTER, so the caption sits above the
			// preview and button, and the border frames the whole cell.
			mBodyBackgoundColorPanel.add(mBodyBackgroundColorLbl, BorderLayout.NORTH);
			mBodyBackgoundColorPanel.add(GetBodyBackgroundSelectionPanel(), BorderLayout.CENTER);
			mBodyBackgoundColorPanel.setBorder(BorderFactory.createTitledBorder(""));
		}
		return mBodyBackgoundColorPanel;
	}

	private JPanel GetBodyBackgroundSelectionPanel()
	{
		if(mBodyBackgroundSelectionPanel == null)
		{
			// The preview label starts with the text None and sits in CENTER, so it takes the
			// width the EAST button leaves. VK_UNDEFINED sets no mnemonic, so no letter of the
			// text is underlined.
			mBodyBackgroundColorPreviewLabel = new JLabel();
			mBodyBackgroundColorPreviewLabel.setText("None");
			mBodyBackgroundColorPreviewLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			mBodyBackgroundSelectionPanel = new JPanel();
			mBodyBackgroundSelectionPanel.setLayout(new BorderLayout());
			mBodyBackgroundSelectionPanel.add(mBodyBackgroundColorPreviewLabel, BorderLayout.CENTER);
			mBodyBackgroundSelectionPanel.add(GetBodyBackgroundSelectButton(), BorderLayout.EAST);
		}
		return mBodyBackgroundSelectionPanel;
	}

	private JButton GetBodyBackgroundSelectButton()
	{
		if(mBodyBackgroundSelectButton == null)
		{
			mBodyBackgroundSelectButton = new JButton();
			mBodyBackgroundSelectButton.setText("Select...");
		}
		return mBodyBackgroundSelectButton;
	}

	/**
	 * Built the same way as the background color picker: a caption on top, with the preview label
	 * and Select button below, framed by a border.
	 */
	private JPanel GetBodyTextColorPanel()
	{
		if(mBodyTextColorPanel == null)
		{
			mBodyTextColorLbl = new JLabel();
			mBodyTextColorLbl.setText("Text color:");
			mBodyTextColorPanel = new JPanel();
			mBodyTextColorPanel.setLayout(new BorderLayout());
			mBodyTextColorPanel.add(mBodyTextColorLbl, BorderLayout.NORTH);
			mBodyTextColorPanel.add(GetBodyTextSelectionPanel(), BorderLayout.CENTER);
			mBodyTextColorPanel.setBorder(BorderFactory.createTitledBorder(""));
		}
		return mBodyTextColorPanel;
	}

	private JPanel GetBodyTextSelectionPanel()
	{
		if(mBodyTextSelectionPanel == null)
		{
			mBodyTextColorPreviewLabel = new JLabel();
			// The mnemonic and the text are set in the opposite order from the background preview;
			// they are independent label properties, so the order has no effect.
			mBodyTextColorPreviewLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			mBodyTextColorPreviewLabel.setText("None");
			mBodyTextSelectionPanel = new JPanel();
			mBodyTextSelectionPanel.setLayout(new BorderLayout());
			mBodyTextSelectionPanel.add(mBodyTextColorPreviewLabel, BorderLayout.CENTER);
			mBodyTextSelectionPanel.add(GetBodyTextSelectButton(), BorderLayout.EAST);
		}
		return mBodyTextSelectionPanel;
	}

	private JButton GetBodyTextSelectButton()
	{
		if(mBodyTextSelectButton == null)
		{
			mBodyTextSelectButton = new JButton();
			mBodyTextSelectButton.setText("Select...");
		}
		return mBodyTextSelectButton;
	}

	/**
	 * Same shape as the other pickers; this one takes column 2 of row 0, the rightmost cell of the
	 * colors grid.
	 */
	private JPanel GetBodyLinkColorPanel()
	{
		if(mBodyLinkColorPanel == null)
		{
			mBodyLinkColorLbl = new JLabel();
			mBodyLinkColorLbl.setText("Link color:");
			mBodyLinkColorPanel = new JPanel();
			mBodyLinkColorPanel.setLayout(new BorderLayout());
			mBodyLinkColorPanel.add(mBodyLinkColorLbl, BorderLayout.NORTH);
			mBodyLinkColorPanel.add(GetBodyLinkSelectionPanel(), BorderLayout.CENTER);
			mBodyLinkColorPanel.setBorder(BorderFactory.createTitledBorder(""));
		}
		return mBodyLinkColorPanel;
	}

	private JPanel GetBodyLinkSelectionPanel()
	{
		if(mBodyLinkSelectionPanel == null)
		{
			mBodyLinkColorPreviewLabel1 = new JLabel();
			mBodyLinkColorPreviewLabel1.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			mBodyLinkColorPreviewLabel1.setText("None");
			mBodyLinkSelectionPanel = new JPanel();
			mBodyLinkSelectionPanel.setLayout(new BorderLayout());
			mBodyLinkSelectionPanel.add(mBodyLinkColorPreviewLabel1, BorderLayout.CENTER);
			mBodyLinkSelectionPanel.add(GetBodyLinkSelectButton(), BorderLayout.EAST);
		}
		return mBodyLinkSelectionPanel;
	}

	private JButton GetBodyLinkSelectButton()
	{
		if(mBodyLinkSelectButton == null)
		{
			mBodyLinkSelectButton = new JButton();
			mBodyLinkSelectButton.setText("Select...");
		}
		return mBodyLinkSelectButton;
	}

	/**
	 * Placed at column 0 of row 1, which has no insets, so it sits closer to its neighbours than
	 * the pickers in the row above.
	 */
	private JPanel GetBodyVisitedLinkColorPanel()
	{
		if(mBodyVisitedLinkColorPanel == null)
		{
			mBodyVisitedLinkColorLbl = new JLabel();
			mBodyVisitedLinkColorLbl.setText("Visited link color:");
			mBodyVisitedLinkColorPanel = new JPanel();
			mBodyVisitedLinkColorPanel.setLayout(new BorderLayout());
			mBodyVisitedLinkColorPanel.add(mBodyVisitedLinkColorLbl, BorderLayout.NORTH);
			mBodyVisitedLinkColorPanel.add(GetBodyVisitedLinkSelectionPanel(), BorderLayout.CENTER);
			mBodyVisitedLinkColorPanel.setBorder(BorderFactory.createTitledBorder(""));
		}
		return mBodyVisitedLinkColorPanel;
	}

	private JPanel GetBodyVisitedLinkSelectionPanel()
	{
		if(mBodyVisitedLinkSelectionPanel == null)
		{
			mBodyVisitedLinkColorPreviewLabel = new JLabel();
			mBodyVisitedLinkColorPreviewLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			mBodyVisitedLinkColorPreviewLabel.setText("None");
			mBodyVisitedLinkSelectionPanel = new JPanel();
			mBodyVisitedLinkSelectionPanel.setLayout(new BorderLayout());
			mBodyVisitedLinkSelectionPanel.add(mBodyVisitedLinkColorPreviewLabel, BorderLayout.CENTER);
			mBodyVisitedLinkSelectionPanel.add(GetBodyVisitedLinkSelectButton(), BorderLayout.EAST);
		}
		return mBodyVisitedLinkSelectionPanel;
	}

	private JButton GetBodyVisitedLinkSelectButton()
	{
		if(mBodyVisitedLinkSelectButton == null)
		{
			mBodyVisitedLinkSelectButton = new JButton();
			mBodyVisitedLinkSelectButton.setText("Select...");
		}
		return mBodyVisitedLinkSelectButton;
	}

	/**
	 * Placed at column 1 of row 1, directly below the text color picker.
	 */
	private JPanel GetBodyActiveLinkColorPanel()
	{
		if(mBodyActiveLinkColorPanel == null)
		{
			mBodyActiveLinkColorLbl = new JLabel();
			mBodyActiveLinkColorLbl.setText("Active link color:");
			mBodyActiveLinkColorPanel = new JPanel();
			mBodyActiveLinkColorPanel.setLayout(new BorderLayout());
			mBodyActiveLinkColorPanel.add(mBodyActiveLinkColorLbl, BorderLayout.NORTH);
			mBodyActiveLinkColorPanel.add(GetBodyActiveLinkSelectionPanel(), BorderLayout.CENTER);
			mBodyActiveLinkColorPanel.setBorder(BorderFactory.createTitledBorder(""));
		}
		return mBodyActiveLinkColorPanel;
	}

	private JPanel GetBodyActiveLinkSelectionPanel()
	{
		if(mBodyActiveLinkSelectionPanel == null)
		{
			mBodyActiveLinkColorPreviewLabel = new JLabel();
			mBodyActiveLinkColorPreviewLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			mBodyActiveLinkColorPreviewLabel.setText("None");
			mBodyActiveLinkSelectionPanel = new JPanel();
			mBodyActiveLinkSelectionPanel.setLayout(new BorderLayout());
			mBodyActiveLinkSelectionPanel.add(mBodyActiveLinkColorPreviewLabel, BorderLayout.CENTER);
			mBodyActiveLinkSelectionPanel.add(GetBodyActiveLinkSelectButton(), BorderLayout.EAST);
		}
		return mBodyActiveLinkSelectionPanel;
	}

	/**
	 * Each picker has its own Select button instance, so a handler attached to one color's button
	 * leaves the other four untouched.
	 */
	private JButton GetBodyActiveLinkSelectButton()
	{
		if(mBodyActiveLinkSelectButton == null)
		{
			mBodyActiveLinkSelectButton = new JButton();
			mBodyActiveLinkSelectButton.setText("Select...");
		}
		return mBodyActiveLinkSelectButton;
	}

	/**
	 * Neither JavaScript field sets a column count; their width comes from the HORIZONTAL fill and
	 * weightx 1 set in GetBodySouthPanel.
	 */
	private JTextField GetBodyOnloadText()
	{
		if(mBodyOnloadText == null)
			mBodyOnloadText = new JTextField();
		return mBodyOnloadText;
	}

	/**
	 * GetBodySouthPanel places this field at row 1, column 1, directly below the OnLoad field.
	 */
	private JTextField GetBodyOnUnloadText()
	{
		if(mBodyOnUnloadText == null)
			mBodyOnUnloadText = new JTextField();
		return mBodyOnUnloadText;
	}
}

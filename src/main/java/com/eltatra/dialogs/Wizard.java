package com.eltatra.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

/**
 * Modal dialog that shows one WizardComponent at a time in the center. The left panel lists every
 * step with the current one in bold, and Back, Next and Cancel sit along the bottom. Steps must be
 * added with AddComponent before Display is called.
 */
public class Wizard extends JDialog
{
	// Attributes
	private JButton		mNext;
	private JButton		mPrevious;
	private JButton		mCancel;
	private JPanel		mContentPanel;
	private JPanel		mLeftPanel;
	private JPanel		mCenterPanel;
	private JPanel		mButtons;
	private JLabel		mText;
	private JFrame		mOwner;
	/**
	 * Parallel to mStepDescriptions: entry i of each belongs to the same step, so both are only
	 * ever appended together.
	 */
	private Vector		mComponents;
	private Vector		mStepDescriptions;
	/**
	 * Index of the step on screen; the button actions keep it between 0 and the step count minus
	 * one.
	 */
	private int			mSelectedStep = 0;


	public Wizard(String	aTitle,
				  JFrame	aOwner)
	{
		// Modal, so setVisible(true) in Display blocks until Cancel or Finish hides the dialog.
		super(aOwner, aTitle, true);
		// Save owner
		mOwner = aOwner;
		// Create vector
		mComponents = new Vector();
		mStepDescriptions = new Vector();
		// Set layout manager
		mContentPanel = (JPanel) this.getContentPane();
		mContentPanel.setLayout(new BorderLayout());

		// Build panel
		BuildPanel();
	}

	/**
	 * With no steps this returns at once and the dialog is never shown. Because the dialog is
	 * modal, the setVisible call only returns after it is hidden.
	 */
	public void Display()
	{
		// Control if we have components
		if(mComponents.size() <= 0)
		{
			// The caller must at least add one step so that we can display it.
			return;
		}
		// Set default one
		mSelectedStep = 0;
		SetStep(0);
		SetText();
		// Do aligning
		this.setLocationRelativeTo(mOwner);
		// This as the last call
		this.setVisible(true);
	}


	/**
	 * A null component is dropped together with its description, so the two vectors stay the same
	 * length. A null description is kept and shows as the text "null".
	 */
	public void AddComponent(WizardComponent aComponent, 
							 String			  aDescription)
	{
		// Control
		if(aComponent == null)
		{
			// Nothing to be added
			return;
		}
		// Add component to vector
		mComponents.addElement(aComponent);
		// Add description to its vector
		mStepDescriptions.addElement(aDescription);
	}


	/**
	 * aStep must be a valid index, or elementAt throws. Initialize runs on every visit, so a step
	 * can rebuild its content each time it is shown. revalidate is needed because the center
	 * panel's children changed after layout.
	 */
	private void SetStep(int		aStep)
	{
		// Set the text
		mText.setText(GetSteps(aStep));
		// Get component to be added in the panel
		WizardComponent aComp = (WizardComponent)mComponents.elementAt(aStep);
		// Initialize component.
		aComp.Initialize();
		// Remove all components from center panel
		mCenterPanel.removeAll();
		// Add new step to center panel
		mCenterPanel.add(aComp, BorderLayout.CENTER);
		// Update UI
		mCenterPanel.revalidate();
	}

	/**
	 * Builds the left-hand HTML list. With three steps and aSelection 1 it gives "Step 2 of 3",
	 * then "1. A", "2. <b>B</b>", "3. C". Descriptions are inserted as they are, so any HTML in
	 * them is rendered.
	 */
	private String GetSteps(int	aSelection)
	{
		// Create string buffer
		StringBuffer aBuf = new StringBuffer();
		// Start html content
		aBuf.append("<html><body>");
		// Add the selected step
		aBuf.append("<b>&nbsp;&nbsp;<u>Step " + (aSelection+1) + " of "
				+ mStepDescriptions.size() + "</u></b><br><br>");
		// Enumerate all descriptions
		for(int i=0; i<mStepDescriptions.size(); i++)
		{
			// Add index
			aBuf.append((i+1));
			// Add dot
			aBuf.append(". ");
			// Set bold for selected step
			if(i == aSelection)
			{
				aBuf.append("<b>");
			}
			// Add description
			aBuf.append((String) mStepDescriptions.elementAt(i));
			// remove bold
			if(i == aSelection)
			{
				aBuf.append("</b>");
			}
			// Add new line
			aBuf.append("<br>");
		}
		// End html content
		aBuf.append("</body></html>");
		// Return content
		return aBuf.toString();
	}
	
	/**
	 * Must run before any SetStep call, because it creates mText and mCenterPanel.
	 */
	private void BuildPanel()
	{
		// Create panel
		mLeftPanel = new JPanel(new GridBagLayout());
		// Set constraints
		GridBagConstraints aCons = new GridBagConstraints();
		aCons.fill = GridBagConstraints.HORIZONTAL;
		// Build the label
		mText = new JLabel();
		// Get font
		Font aOldFont = mText.getFont();
		// Get new font
		Font aNewFont = new Font(aOldFont.getName(), Font.PLAIN, 15);
		// Set font as default
		mText.setFont(aNewFont);
		// Set opaque to true
		mText.setOpaque(true);
		// Set foreground color
		mText.setForeground(Color.BLACK);
		// Set background colour
		mText.setBackground(Color.WHITE);
		// Cannot get focus
		mText.setFocusable(false);
		// Set opaque to true
		mLeftPanel.setOpaque(true);
		// Set foreground color
		mLeftPanel.setForeground(Color.BLACK);
		// Set background colour
		mLeftPanel.setBackground(Color.WHITE);
		// Cannot get focus
		mLeftPanel.setFocusable(false);
		// Build boarder
		CompoundBorder aBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 0, 1, Color.WHITE),
				BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
		// Apply border
		mLeftPanel.setBorder(BorderFactory.createCompoundBorder(aBorder,
				BorderFactory.createEmptyBorder(20, 10, 10, 10)));
		// Set fixed width
		aCons.gridx = 0;
		aCons.gridy = 0;
		// Row 0 holds only a 150 pixel strut, which fixes the minimum width of the step list.
		aCons.anchor = GridBagConstraints.NORTH;
		// Pass fixed width as filler
		mLeftPanel.add(Box.createHorizontalStrut(150), aCons);
		// Increase
		aCons.gridy++;
		// Set column span
		aCons.gridwidth = 2;
		// Set increase spec
		aCons.weighty = 1.0;
		// weighty 1.0 gives this row all spare height, and the NORTH anchor keeps the list at the
		// top.
		aCons.anchor = GridBagConstraints.NORTH;
		// Create panel
		JPanel	aTempPanel = new JPanel(new BorderLayout());
		// Set maxim value for the label
		mText.setMaximumSize(new Dimension(150, 1000));
		// Add label to panel
		aTempPanel.add(mText, BorderLayout.NORTH);
		// Set opaque to true
		aTempPanel.setOpaque(true);
		// Set foreground color
		aTempPanel.setForeground(Color.BLACK);
		// Set background colour
		aTempPanel.setBackground(Color.WHITE);
		// Cannot get focus
		aTempPanel.setFocusable(false);
		// Add temp panel to left panel
		mLeftPanel.add(aTempPanel, aCons);
		// Create panel
		mButtons = new JPanel(new BorderLayout());
		// Build boarder
		CompoundBorder aTmp = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.WHITE));
		// Apply border
		mButtons.setBorder(aTmp);
		// Create buttons panel
		JPanel		aBtnsPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		// Add empty border
		aBtnsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// Create next/finish button
		mNext = new JButton("Next>>");
		// Add listener to next
		mNext.addActionListener(new NextAction());
		// Create previous button
		mPrevious = new JButton("<<Back");
		// Add listener to previous
		mPrevious.addActionListener(new PrevAction());
		// Create cancel button
		mCancel = new JButton("Cancel");
		// Add listener to cancel
		mCancel.addActionListener(new ActionListener()
		{
			// Hiding ends the modal wait in Display. Finish does the same thing.
			public void actionPerformed(ActionEvent	e)
			{
				// Close dialog
				Wizard.this.setVisible(false);
			}
		});
		// Add components in panel
		aBtnsPanel.add(mPrevious);
		// GridLayout(1, 3) places the buttons left to right in add order: Back, Next, Cancel.
		aBtnsPanel.add(mNext);
		aBtnsPanel.add(mCancel);
		// Add buttons panel to east
		mButtons.add(aBtnsPanel, BorderLayout.EAST);
		// Create center panel
		mCenterPanel = new JPanel(new BorderLayout());
		// Add buttons to content panel
		mContentPanel.add(mButtons, BorderLayout.SOUTH);
		// Add left panel
		mContentPanel.add(mLeftPanel, BorderLayout.WEST);
		// Add center panel
		mContentPanel.add(mCenterPanel, BorderLayout.CENTER);
	}

	private void Finish()
	{
		// Let every step take its input
		for(int i=0; i<mComponents.size(); i++)
		{
			((WizardComponent) mComponents.elementAt(i)).Finish();
		}
		// Close dialog
		setVisible(false);
	}

	/**
	 * With a single step both cases apply: Back is disabled and Next reads "Finish".
	 */
	private void SetText()
	{
		// Control case
		if(mSelectedStep == 0)
		{
			// Disable previous
			mPrevious.setEnabled(false);
		}
		else
		{
			// Enable previous
			mPrevious.setEnabled(true);
		}
		// Control case
		if(mSelectedStep == (mStepDescriptions.size()-1))
		{
			// Set Finish Text
			mNext.setText("Finish");
		}
		else
		{
			// Set Next
			mNext.setText("Next>>");
		}
	}


	// Inner Class
	class PrevAction extends AbstractAction
	{
		/**
		 * Shows the step first, then updates the buttons for the new index.
		 */
		public void actionPerformed(ActionEvent	e)
		{
			// Chech value
			if(mSelectedStep == 0)
			{
				// Nothing to be done
				return;
			}
			// Decrease step
			mSelectedStep--;
			// Show the new step
			SetStep(mSelectedStep);
			// Update buttons
			SetText();
		}
	}

	// Inner Class
	class NextAction extends AbstractAction
	{
		/**
		 * On the last step the dialog closes instead of advancing, so mSelectedStep never passes
		 * the last index.
		 */
		public void actionPerformed(ActionEvent	e)
		{
			// Control selection
			if(mSelectedStep == (mStepDescriptions.size()-1))
			{
				// Finish actions
				Finish();
				// Nothing else to be done
				return;
			}
			// Move to next
			mSelectedStep++;
			// Show the new step
			SetStep(mSelectedStep);
			// Update buttons
			SetText();
		}
	}
	
}

package com.eltatra.dialogs.project;

import com.eltatra.dialogs.WizardComponent;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * First wizard step. It records 0 for a standard project and 1 for a Java project, and
 * SelectProjectInputs reads this value.
 */
public class SelectProjectType extends WizardComponent
{
	// Attributes
	private int					mProjectType = 0;

	public SelectProjectType()
	{
	}

	public void Initialize()
	{
		// Create panel
		add(GetPanel(), BorderLayout.CENTER);
	}

	public JPanel GetPanel()
	{
		JPanel		aPanel = new JPanel(new GridBagLayout());

		// Create buttons
		ButtonGroup		aBtnsGroup = new ButtonGroup();
		RadioButton		aStandardBtn =
				new RadioButton("Standard Project");
		RadioButton		aJavaBtn =
				new RadioButton("Java Project");
		// Add buttons to group
		aBtnsGroup.add(aStandardBtn);
		aBtnsGroup.add(aJavaBtn);
		// Set selected the first
		aStandardBtn.setSelected(true);
		// Create listeners
		aStandardBtn.addActionListener(GetAction(0));
		// Listeners are added after the default selection, and setSelected does not fire them
		// anyway, so the initial type relies on the field's starting value.
		aJavaBtn.addActionListener(GetAction(1));

		// Build panel
		GridBagConstraints		aCons = new GridBagConstraints();
		// Set x-y to zero
		aCons.gridx = 0;
		// Default constraints: no fill or insets until the label rows.
		aCons.gridy = 0;
		// Set anchor
		aCons.anchor = GridBagConstraints.WEST;
		// Add filler to adjust panel width
		aPanel.add(Box.createHorizontalStrut(300));
		// Set fill for the next lines
		aCons.fill = GridBagConstraints.HORIZONTAL;

		// Increase position
		aCons.gridy++;
		// Add some top insets
		aCons.insets = new Insets(10, 5, 5, 5);
		// Create label
		JLabel		aLabel = new JLabel();
		// Create buffer for html content
		StringBuffer		aBuf = new StringBuffer();
		// Start
		aBuf.append("<html><body>");
		aBuf.append("<b>Select a project type</b><br>");
		aBuf.append("There are two types of project available.<br>");
		aBuf.append("Select one of the bellow options and ");
		aBuf.append("continue with the wizard");
		// Close
		aBuf.append("</body></html>");
		// Set text
		aLabel.setText(aBuf.toString());
		// Add the label to panel
		aPanel.add(aLabel, aCons);
		// Increase position
		aCons.gridy++;
		// Reduce top insets and indent
		aCons.insets = new Insets(5, 20, 5, 5);
		// Add radio button
		aPanel.add(aStandardBtn, aCons);
		// Increase position
		aCons.gridy++;
		// Create label
		aLabel = new JLabel();
		// Create buffer for html content
		aBuf = new StringBuffer();
		// Start
		aBuf.append("<html><body>");
		aBuf.append("The standard project allows you to create ");
		aBuf.append("a simple project.<br>This project can contain ");
		aBuf.append("a simple structure of folders and files.<br>");
		// Close
		aBuf.append("</body></html>");
		// Set text
		aLabel.setText(aBuf.toString());
		// Add the label to panel
		aPanel.add(aLabel, aCons);
		// Increase position
		aCons.gridy++;
		// Add java project button
		aPanel.add(aJavaBtn, aCons);
		// Increase position
		aCons.gridy++;
		// Create label
		aLabel = new JLabel();
		// Create buffer for html content
		aBuf = new StringBuffer();
		// Start
		aBuf.append("<html><body>");
		aBuf.append("The java project allows you to create a project ");
		aBuf.append("with the following components:<br>");
		aBuf.append("1) The project source path<br>");
		aBuf.append("2) The project class path<br>");
		aBuf.append("3) The project JDK<br>");
		aBuf.append("4) The project main class<br>");
		// Close
		aBuf.append("</body></html>");
		// Set text
		aLabel.setText(aBuf.toString());
		// Add the label to panel
		aPanel.add(aLabel, aCons);
		// Increase position
		aCons.gridy++;

		return aPanel;
	}

	private ActionListener GetAction(final int aProjectType)
	{
		return new ActionListener()
		{
			// The cast holds because this listener is only attached to RadioButton instances. Only
			// a button that ends up selected changes the type.
			public void actionPerformed(ActionEvent	aEvent)
			{
				// Check selection
				boolean		aSel =
					((RadioButton)aEvent.getSource()).isSelected();
				if(aSel == true)
				{
					// Select type
					SelectType(aProjectType);
				}
			}
		};
	}

	private void SelectType(int	aProjectType)
	{
		mProjectType = aProjectType;
	}


	public void Finish()
	{
	}

	public int GetProjectType()
	{
		return mProjectType;
	}
	
	
	// Inner Class
	class RadioButton		extends JRadioButton
	{
		/**
		 * Bold variant of the button's default font at the same size.
		 */
		public RadioButton(String	aText)
		{
			// Update font
			Font		aFont = this.getFont();
			// Set default bold for the text
			setFont(new Font(aFont.getName(), Font.BOLD, aFont.getSize()));
			// Set text of button
			setText(aText);
		}
		
	}
}

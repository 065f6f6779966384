/*
 * Arranges tab buttons in a column on the left or right and shows the selected tab's component in
 * the centre, like a tabbed pane turned on its side. mButtons and mTabComponents are parallel
 * Vectors indexed by tab position. Each button's action command holds its index, so a click
 * reaches SetSelectedIndex through actionPerformed. SetSelectedIndex swaps the component in the
 * content panel, restyles every button with a red right edge on the selected one, and notifies
 * registered change listeners. Tabs can only be added, and each added tab becomes selected.
 */
package com.eltatra.texteditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

/**
 * A JTabbedPane like component that has been rotated 90 degrees. Currently only works with left or right placement
 *
 */
public class VerticalTabbedPane extends JPanel implements ActionListener
{
  /**
   * Element i holds the component for button i in mButtons.
   */
  private Vector mTabComponents;
  private Vector mButtons;

  private JPanel mTabsPanel;
  private JPanel mContentPanel;
  private int mPlacement;

  /**
   * Stays -1 until the first tab is added.
   */
  private int mSelectedTab = -1;

  private JComponent mSelectedComponent;
  /**
   * Listeners are called with stateChanged(null), not with a ChangeEvent.
   */
  private Vector mStateChangedListeners = new Vector();
  private Color mBackgroundColor;
  private ButtonGroup mButtonsGroup;

  public static final int LEFT_PLACEMENT = 0;
  public static final int RIGHT_PLACEMENT = 1;

  public VerticalTabbedPane(int placement)
  {
    this(placement, null);
  }

  public VerticalTabbedPane(int placement, Color backgroundColor)
  {
    setBorder(BorderFactory.createEmptyBorder());

    mPlacement = placement;
    mBackgroundColor = backgroundColor;

    mButtonsGroup = new ButtonGroup();

    setLayout(new BorderLayout());

    mTabsPanel = new JPanel();

    // Grey line on the top, left and bottom edges, none on the right.
    mTabsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.GRAY));
    mTabsPanel.setLayout(new BoxLayout(mTabsPanel, BoxLayout.Y_AXIS));

    if (mBackgroundColor != null)
      mTabsPanel.setBackground(mBackgroundColor);

    // A 1x1 grid makes the single shown component fill the content area.
    mContentPanel = new JPanel(new GridLayout(1, 1));

    mButtons = new Vector();
    mTabComponents = new Vector();

    // Any placement value other than LEFT_PLACEMENT puts the tabs on the right.
    if (mPlacement == LEFT_PLACEMENT)
      add(mTabsPanel, BorderLayout.WEST);
    else
      add(mTabsPanel, BorderLayout.EAST);

    add(mContentPanel, BorderLayout.CENTER);
  }

  public void AddTab(Icon icon, JComponent component)
  {
    TabComponent component2 = new TabComponent(component);

    // note index
    int index = mTabComponents.size();

    mTabComponents.addElement(component2);

    final JToggleButton button = new JToggleButton(icon);
    button.setContentAreaFilled(false);

    button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // The group lets only one toggle button be selected at a time.
    mButtonsGroup.add(button);

    if (mBackgroundColor != null)
      button.setBackground(mBackgroundColor);

    button.setMargin(new Insets(2, 1, 2, 1));

    button.setActionCommand(Integer.toString(index));
    button.addActionListener(this);
    button.setFocusable(false);

    mButtons.addElement(button);

    mTabsPanel.add(button);

    SetSelectedIndex(index);
  }

  public void AddStateChangedListener(ChangeListener listener)
  {
    mStateChangedListeners.addElement(listener);
  }

  private void FireStateChanged()
  {
    for (int i = 0; i < mStateChangedListeners.size(); ++i)
    {
      ChangeListener listener = (ChangeListener)mStateChangedListeners.elementAt(i);
      listener.stateChanged(null);
    }
  }

  public int GetSelectedIndex()
  {
    return mSelectedTab;
  }

  /**
   * index must be a valid tab position, or elementAt throws. The current button is deselected
   * first. If index is already selected, the method returns right after that, leaving that button
   * deselected and the shown component unchanged.
   */
  public void SetSelectedIndex(int index)
  {
    if (mSelectedTab != -1) // not the first time
    {
      JToggleButton button = (JToggleButton)mButtons.elementAt(mSelectedTab);

      // unselect
      button.setSelected(false);
    }

    if (index == GetSelectedIndex())
      return;

    mSelectedTab = index;

    // The content panel holds one component at a time, so the old one comes out before the new one
    // goes in.
    if (mSelectedComponent != null)
      mContentPanel.remove(mSelectedComponent);

    // reset all other buttons, mark the selected one
    for (int i = 0; i < mTabComponents.size(); ++i)
    {
      JToggleButton b = (JToggleButton)mButtons.elementAt(i);

      // For example, selecting tab 2 of 3 gives buttons 0 and 1 plain 2-pixel empty borders and
      // gives button 2 a 2-pixel red right edge plus padding.
      if (i != index)
      {
        b.setBackground(mBackgroundColor);
        b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        b.revalidate();
        b.repaint();
      }
      else
      {
        if (!b.isSelected())
          b.setSelected(true);

        b.setBackground(mBackgroundColor);

        b.setBorder(BorderFactory.createCompoundBorder(
          // top, left, bottom, right
          BorderFactory.createMatteBorder(0, 0, 0, 2, Color.red),
          BorderFactory.createEmptyBorder(2, 2, 2, 0)));

        mSelectedComponent = ((TabComponent)mTabComponents.elementAt(i)).GetComponent();
        mContentPanel.add(mSelectedComponent);

        b.revalidate();
        b.repaint();
      }
    }

    mTabsPanel.revalidate();
    mContentPanel.revalidate();
    mSelectedComponent.revalidate();
    mTabsPanel.repaint();
    mContentPanel.repaint();
    mTabsPanel.repaint();
    mSelectedComponent.repaint();
    mTabsPanel.updateUI();

    // Listeners run after the new component is in place, so GetSelectedIndex already returns the
    // new index.
    FireStateChanged();
  }

  public void actionPerformed(ActionEvent e)
  {
    // Parses the index that AddTab stored as the button's action command.
    SetSelectedIndex(Integer.valueOf(e.getActionCommand()).intValue());
  }

  /**
   * Holds one tab's component and nothing else.
   */
  class TabComponent
  {
    private final JComponent mComponent;

    public TabComponent(JComponent component)
    {
      mComponent = component;
    }

    JComponent GetComponent()
    {
      return mComponent;
    }
  }
}

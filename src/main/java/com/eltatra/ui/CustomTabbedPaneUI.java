package com.eltatra.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Flat tab look: no tab background, no content border or focus ring, a single tab row, and a bold
 * title on the selected tab.
 */
public class CustomTabbedPaneUI extends BasicTabbedPaneUI
{
    
    /**
     * The parent tabbed pane.
     */
    
    private JTabbedPane mTabbedPane;
    
    /**
     * Insets of the content border.
     */
    
    private static final Insets TAB_INSETS = new Insets(1, 0, 0, 0);
    
    /**
     * The bold font for drawing the selected label.
     */
    
    private Font boldFont;
    
    /**
     * Metrics for the bold font.
     */
    
    private FontMetrics boldFontMetrics;
    
    /**
     * The color for the selected tab.
     */
    private Color selectedColor;
    
    /**
     * The color for the unselected tabs.
     */
    
    private Color unselectedColor;
    
    /**
     * Your basic constructor.
     *
     * @param aTabbedPane The parent tabbed pane.
     */
    
    public CustomTabbedPaneUI(JTabbedPane aTabbedPane)
    {
        // The pane is kept for its background colour and per-tab foreground.
        mTabbedPane = aTabbedPane;
    }
    
    /**
     * Creates the UI for the specified component.
     *
     * @param c The component for which the UI is needed.
     *
     * @return The requested UI.
     */
    public static ComponentUI createUI(JComponent c)
    {
        // Only valid for a JTabbedPane; any other component fails the cast.
        JTabbedPane tabbedPane = (JTabbedPane)c;
        return new CustomTabbedPaneUI(tabbedPane);
    }
    
	private static final int kSpacing = 2;
	
    /**
     * Installs the defaults for the pane.
     */
    
    protected void installDefaults()
    {
        // The base defaults must be installed first because the two insets set next overwrite
        // values it assigns.
        super.installDefaults();
        mTabbedPane = tabPane;
        // Bump up the left insets
        tabAreaInsets.left = calculateTabHeight(0, 0, tabPane.getFont().getSize()) / 4 + 1;
        // Blow away the selected tab insets
        selectedTabPadInsets = new Insets(0, 0, 0, 0);
        selectedColor = Color.WHITE;
        unselectedColor = tabPane.getBackground().darker();
        // Bold font and its metrics must stay paired; paintText measures and draws the selected
        // title with both.
        boldFont = tabPane.getFont().deriveFont(Font.BOLD);
        boldFontMetrics = tabPane.getFontMetrics(boldFont);
    }

    /**
     * Don't want to wrap tabs ever.
     *
     * @return Only one run of tabs can ever be on the screen.
     */
    
    public int getTabRunCount(JTabbedPane pane)
    {
        // Reports a single run, so the pane lays tabs out as one row.
        return 1;
    }
    
    /**
     * Gets the insets for the content border.
     *
     * @return The fixed content border insets.
     */
    
	protected Insets getContentBorderInsets(int tabPlacement)
	{
		// One pixel at the top and none elsewhere. No content border is painted, so this leaves a
		// 1 px gap under the tabs.
		return TAB_INSETS;
	}
    
	protected int calculateTabHeight(int tabPlacement, int tabIndex,
			int fontHeight)
	{
		// keep the tab height odd
		int target;
		// For example, a font height of 12 gives 14, which is bumped to 15; 13 gives 15 unchanged.
		// The insets above feed the font size through this same rule: size 12 gives 15, and 15 / 4
		// + 1 = 4 px of left inset.
		target = fontHeight + kSpacing;
		if (target % 2 == 0)
			target++;
		return target;
	}
    
    /**
     * Calculates the width of each tab.
     *
     * @param tabPlacement The placement of the tabs; one of SwingConstants.TOP,
     * SwingConstants.BOTTOM, SwingConstants.LEFT, SwingConstants.RIGHT.
     * @param tabIndex The index of the tab number.
     * @param metrics The font metrics.
     *
     * @return The width of the requested tab.
     */
    
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
    {
        // Adds one line height of width, for example 60 + 15 = 75. This leaves room for the wider
        // bold title of the selected tab.
        return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + metrics.getHeight();
    }
    
    /**
     * Leaves the tab background unpainted.
     *
     * @param graphics The graphics window to draw on.
     * @param tabPlacement The placement of the tabs; one of
     * SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.LEFT,
     * SwingConstants.RIGHT.
     * @param tabIndex The index of the tab number of the background to draw.
     * @param x The x position of the tab.
     * @param y The y position of the tab.
     * @param w The width of the tab.
     * @param h The height of the tab.
     * @param isSelected True if the tab is the selected tab; false if it isn't.
     */
    
    protected void paintTabBackground(Graphics graphics, int tabPlacement,
        int tabIndex, int x, int y, int w, int h, boolean isSelected)
    {
    }
    
    /**
     * Paints the border for a tab.
     *
     * @param graphics The graphics window to draw on.
     * @param tabPlacement The placement of the tabs; one of
     * SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.LEFT,
     * SwingConstants.RIGHT.
     * @param tabIndex The index of the tab number of the border to draw.
     * @param x The x position of the tab.
     * @param y The y position of the tab.
     * @param w The width of the tab.
     * @param h The height of the tab.
     * @param isSelected True if the tab is the selected tab; false if it isn't.
     */
    
	protected void paintTabBorder(Graphics graphics, int tabPlacement,
			int tabIndex, int x, int y, int w, int h, boolean isSelected)
	{
		// Top tabs: the selected tab gets a white left edge and dark-grey top and right edges,
		// extended 2 px above and 1 px below the tab. An unselected tab gets only a short
		// dark-grey and white divider at its right, inset 4 px from top and bottom.
		if (tabPlacement == SwingConstants.TOP)
		{
			if (isSelected)
			{
				graphics.setColor(Color.white);
				graphics.drawLine(x, y - 2, x, y + h + 1);

				graphics.setColor(Color.darkGray);
				graphics.drawLine(x, y - 2, x + w, y - 2);

				graphics.drawLine(x + w, y - 2, x + w, y + h + 1);
				
				graphics.setColor(mTabbedPane.getBackground());
				// The fill starts at x + 1 with width w - 1, so the left and right edge lines
				// drawn above stay visible.
				graphics.fillRect(x + 1, y, w - 1, h + 1);
			}
			else
			{
				graphics.setColor(Color.darkGray);
				graphics.drawLine(x + w, y + 4, x + w, y + h - 4);
				graphics.setColor(Color.white);
				graphics.drawLine(x + w + 1, y + 4, x + w + 1, y + h - 4);

				graphics.setColor(mTabbedPane.getBackground());
				graphics.fillRect(x + 1, y, w - 1, h + 1);
			}

			graphics.setColor(Color.black);
		}
		else
		{
			// Other placements: the selected tab is outlined in black on its left, bottom and
			// right and filled white. Unselected tabs get a grey and white divider.
			if (isSelected)
			{
				graphics.setColor(Color.black);
				graphics.drawLine(x, y - 2, x, y + h + 1);
				graphics.drawLine(x, y + h + 2, x + w, y + h + 2);
				graphics.drawLine(x + w, y - 2, x + w, y + h + 1);

				graphics.setColor(Color.white);
				graphics.fillRect(x + 1, y, w - 1, h + 1);
			}
			else
			{
				graphics.setColor(Color.gray);
				graphics.drawLine(x + w, y + 4, x + w, y + h - 4);
				graphics.setColor(Color.white);
				graphics.drawLine(x + w + 1, y + 4, x + w + 1, y + h - 4);

				graphics.setColor(mTabbedPane.getBackground());
				graphics.fillRect(x + 1, y, w - 1, h + 1);

				graphics.setColor(Color.black);
				graphics.drawLine(x, 0, x + w, 0);
			}

			graphics.setColor(Color.black);
		}
	}
    
    /**
     * Paints nothing for the content border's top edge.
     *
     * @param graphics The graphics window to draw on.
     * @param tabPlacement The placement of the tabs; one of
     * SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.LEFT,
     * SwingConstants.RIGHT.
     * @param selectedIndex The index of the tab that is currently selected.
     * @param x The x position of the tab.
     * @param y The y position of the tab.
     * @param w The width of the tab.
     * @param h The height of the tab.
     */
    
    protected void paintContentBorderTopEdge(Graphics graphics, int tabPlacement, int selectedIndex,
        int x, int y, int w, int h)
    {
    }
    
    /**
     * Paints nothing for the content border's right edge.
     *
     * @param graphics The graphics window to draw on.
     * @param tabPlacement The placement of the tabs; one of
     * SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.LEFT,
     * SwingConstants.RIGHT.
     * @param selectedIndex The index of the tab that is currently selected.
     * @param x The x position of the tab.
     * @param y The y position of the tab.
     * @param w The width of the tab.
     * @param h The height of the tab.
     */
    
    protected void paintContentBorderRightEdge(Graphics graphics, int tabPlacement, int selectedIndex,
        int x, int y, int w, int h)
    {
    }
    
    /**
     * Paints nothing for the content border's left edge.
     *
     * @param graphics The graphics window to draw on.
     * @param tabPlacement The placement of the tabs; one of
     * SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.LEFT,
     * SwingConstants.RIGHT.
     * @param selectedIndex The index of the tab that is currently selected.
     * @param x The x position of the tab.
     * @param y The y position of the tab.
     * @param w The width of the tab.
     * @param h The height of the tab.
     */
    
    protected void paintContentBorderLeftEdge(Graphics graphics, int tabPlacement, int selectedIndex,
        int x, int y, int w, int h)
    {
    }
    
    /**
     * Paints nothing for the content border's bottom edge.
     *
     * @param graphics The graphics window to draw on.
     * @param tabPlacement The placement of the tabs; one of
     * SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.LEFT,
     * SwingConstants.RIGHT.
     * @param selectedIndex The index of the tab that is currently selected.
     * @param x The x position of the tab.
     * @param y The y position of the tab.
     * @param w The width of the tab.
     * @param h The height of the tab.
     */
    
    protected void paintContentBorderBottomEdge(Graphics graphics, int tabPlacement,
        int selectedIndex, int x, int y, int w, int h)
    {
    }
    
    /**
     * Draws no focus indicator.
     *
     * @param graphics The graphics context to draw on.
     * @param tabPlacement The tab placement for the tab pane.
     * @param rects The rectangles of the tabs.
     * @param tabIndex The tab that has focus.
     * @param iconRect The rectangle of the icon.
     * @param textRect The rectangle of the text.
     * @param isSelected Is the active tab selected?
     */
    protected void paintFocusIndicator(Graphics graphics, int tabPlacement, Rectangle[] rects,
        int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected)
    {
    }
    
    /**
     * Paints the text for a tab, using a bold font for the selected tab and
     * a regular font for all unselected tabs.
     *
     * @param graphics The graphics window for the background.
     * @param tabPlacement The placement of the tabs; one of
     * SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.LEFT,
     * SwingConstants.RIGHT.
     * @param font The current font.
     * @param metrics The font metrics.
     * @param tabIndex The index of the current tab.
     * @param title The title for the current tab.
     * @param textRect The rectangle in which the text is to be painted.
     * @param isSelected True if the tab is the current tab; false if
     * it isn't.
     */
    
    protected void paintText(Graphics graphics, int tabPlacement, Font font, FontMetrics metrics,
        int tabIndex, String title, Rectangle textRect, boolean isSelected)
    {
        // The base paintText draws with the tab's foreground, so it is set here before delegating:
        // black when selected, grey otherwise.
        if (isSelected)
        {
            mTabbedPane.setForegroundAt(tabIndex, Color.black);
            // textRect was sized for the regular font. Shifting it left by half the extra bold
            // width keeps the title centred; for example, bold 50 in a 44 rect moves it 3 px left.
            int extra = (int)((boldFontMetrics.getStringBounds(title, graphics)).getWidth()) - textRect.width;
            textRect.x -= extra / 2;
            super.paintText(graphics, tabPlacement, boldFont, boldFontMetrics,
                tabIndex, title, textRect, isSelected);
        }
        else
        {
            mTabbedPane.setForegroundAt(tabIndex, Color.gray);
            super.paintText(graphics, tabPlacement, font, metrics,
                tabIndex, title, textRect, isSelected);
        }
    }
    
    /**
     * Returns the shift of the tab label in the y-direction.
     *
     * @param tabPlacement The placement of the tabs; one of SwingConstants.TOP,
     * SwingConstants.BOTTOM, SwingConstants.LEFT, SwingConstants.RIGHT.
     * @param tabIndex The index of the tab to be shifted.
     * @param isSelected Is the tab selected?
     */
    
    protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected)
    {
        // Labels are never shifted vertically, so the selected title sits level with the others.
        return 0;
    }
}

/*
 * Paints a 14-by-14 status square with a black outline and a matching tooltip: green for no
 * problems, orange for warnings, red for errors.
 */
package com.eltatra.texteditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ProblemState extends JPanel
{
    /**
     * Starts at kNone, so a new indicator shows green.
     */
    private int mType = ProblemState.kNone;

    public static final int kNone = 0;
    public static final int kWarning = 1;
    public static final int kError = 2;

    public ProblemState()
    {
        super();

        setOpaque(true);
        Dimension size = new Dimension(14, 14);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }

    public void SetType(int aType)
    {
        mType = aType;
        repaint();
    }

    public void paint(Graphics g)
    {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Any type other than kWarning or kError paints green, unknown values included; for
        // unknown values the switch below also leaves the tooltip unchanged.
        Color color = Color.GREEN.darker();

        if (mType == kWarning)
            color = Color.ORANGE;
        else if (mType == kError)
            color = Color.RED;

        g.setColor(color);
        // The 9-pixel square is inset by 2 pixels; drawRect outlines it one pixel larger, ending
        // at pixel 11 of 14.
        g.fillRect(2, 2, 9, 9);
        g.setColor(Color.black);
        g.drawRect(2, 2, 9, 9);
        switch(mType)
        {
            case kNone:
                setToolTipText("<html>Analysis complete.<br>Document contains no errors.</html>");
                break;
            case kWarning:
                setToolTipText("<html>Analysis complete.<br>Document contains warnings.</html>");
                break;
            case kError:
                setToolTipText("<html>Analysis complete.<br>Document contains errors.</html>");
                break;
        }
    }
}

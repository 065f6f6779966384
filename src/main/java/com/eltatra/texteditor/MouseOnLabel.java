/*
 * Makes a label behave like a link: dark blue at rest, bright blue with a hand cursor while the
 * pointer is over it, and a click runs the given action.
 */
package com.eltatra.texteditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

public class MouseOnLabel implements MouseListener
{
    JLabel mLabel;
    AbstractAction mAction;

    public MouseOnLabel(JLabel aLabel, AbstractAction anAction)
    {
        mLabel = aLabel;
        mAction = anAction;
        mLabel.setForeground(Color.BLUE.darker());
    }


    public void mouseClicked(MouseEvent e)
    {
        // The action receives a null event rather than the mouse event.
        mAction.actionPerformed(null);
    }

    public void mousePressed(MouseEvent e)
    {    
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        mLabel.setForeground(Color.BLUE);
        mLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        mLabel.setForeground(Color.BLUE.darker());
        mLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}

/*
 * Paints a fixed 8 by 8 cross as a close mark, in the given colour, or in the Graphics' current
 * colour when that is null.
 */
package com.eltatra.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A simple close icon.
 */
public class CloseIcon implements Icon {

    private Color mColor;
    public CloseIcon(Color color)
    {
        mColor = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

            if (mColor != null)
                g.setColor(mColor);

            // w and h are the far corner, x + 8 and y + 8. Each diagonal gets two extra lines one
            // pixel off either side, which makes it three pixels thick.
            int w = x + getIconWidth();

            int h = y + getIconHeight();

            g.drawLine(x+1, y+1, w-1, h-1);
            g.drawLine(x+1, y, w, h-1);
            g.drawLine(x, y+1, w-1, h);

            g.drawLine(x+1, h-1, w-1, y+1);
            g.drawLine(x, h-1, w-1, y);
            g.drawLine(x+1, h, w, y+1);


    }



    public int getIconWidth() {

            return 8;

    }



    public int getIconHeight() {

            return 8;

    }

}

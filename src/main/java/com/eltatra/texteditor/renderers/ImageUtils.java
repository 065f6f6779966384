package com.eltatra.texteditor.renderers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Provides utilities to manipulate images used within source editor.
 */
public class ImageUtils
{
    /**
     * Create some commonly used images.
     */
    public final static Image kYellowUnderline = CreateUnderlineImage(Color.yellow.darker(), 24);
    /**
     * Both images are 24 pixels wide, matching the zigzag drawn in ExtendedPanel, whose x runs
     * from 0 to 24.
     */
    public final static Image kRedUnderline = CreateUnderlineImage(Color.red, 24);

    /**
     * Generates an image used to underline expressions in the editor.
     *
     * @param theColor The color of the underline.
     * @param theLen The length of the line that we are going to underline.
     *
     * @return An image used to underline the expression in the editor
     */
    public static Image CreateUnderlineImage(Color theColor, int theLen)
    {
        // The image is 2 pixels high, the same as the zigzag's y range of 0 to 2.
        return new ExtendedPanel(theColor, theLen).mImage;
    }

    /**
     * The panel's size, colours and drawing are set up once, in the constructor.
     */
    private static class ExtendedPanel extends JPanel
    {
        private Color mColor = null;
        private int mLen = 0;
        private BufferedImage mImage = null;

        public ExtendedPanel(Color theColor, int theLen)
        {
            mColor = theColor;
            mLen = theLen;

            // The panel is theLen wide, but the zigzag below always spans x 0 to 24.
            Dimension dim = new Dimension(mLen, 2);

            setForeground(mColor);
            setBackground(Color.white);

            setOpaque(true);

            setSize(dim);
            setPreferredSize(dim);
            setMaximumSize(dim);
            setMinimumSize(dim);

            // The zigzag dips to y=2 at x=4, 12 and 20 and returns to y=0 at x=0, 8, 16 and 24.
            // The points then retrace the same path, so the edge that closes the polygon, from
            // (4,2) back to (0,0), lies on the line itself.
            Polygon p = new Polygon();
            p.addPoint(0, 0);
            p.addPoint(4, 2);
            p.addPoint(8, 0);
            p.addPoint(12, 2);
            p.addPoint(16, 0);
            p.addPoint(20, 2);
            p.addPoint(24, 0);
            p.addPoint(20, 2);
            p.addPoint(16, 0);
            p.addPoint(12, 2);
            p.addPoint(8, 0);
            p.addPoint(4, 2);

            mImage = new BufferedImage(mLen, 2, BufferedImage.TYPE_INT_RGB);
            Graphics g = mImage.getGraphics();
            g.setColor(getBackground());
            g.fillRect(0, 0, mLen, 2);
            g.setColor(getForeground());
            g.drawPolygon(p);
            g.dispose();
        }
    }
}

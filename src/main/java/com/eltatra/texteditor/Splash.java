/*
 * Shows a splash window centred on screen while the editor starts. It draws a version label and
 * two notice lines over an image. main first asks InstanceOpenerThread whether this launch may go
 * ahead and exits with -1 if not. It then shows the splash, runs TextEditor.main, and disposes of
 * the splash and its hidden owner frame afterwards. Passing true to ShowSplash makes a decorated,
 * modal dialog and moves all drawing down 20 pixels. The size and position ShowSplash works out
 * are left in the public static fields.
 */
package com.eltatra.texteditor;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class Splash {
    private static final String kCopyRight = "Copyright 2003-2009 Alex Sample. All rights reserved.";
    private static final String kCopyRight2 = "Other trademarks belong to their respective owners.";

    /**
     * Set by ShowSplash for other code to read; they stay zero until it has run.
     */
    public static int mWidth = 0;
    public static int mHeight = 0;
    public static int mLocationX = 0;
    public static int mLocationY = 0;

    public static void main(String[] args) {
        if (!InstanceOpenerThread.allowInstance(args))
            System.exit(-1);

        // The splash is not modal, so control returns here and the editor starts while the splash
        // is visible.
        Dialog splash = ShowSplash(false);

        TextEditor.main(args);

        splash.setVisible(false);
        splash.dispose();
        // The owner frame was made only to own the dialog, so it is disposed as well.
        splash.getOwner().dispose();
    }

    public static Dialog ShowSplash(final boolean aShowDeco) {
        URL url = ClassLoader.getSystemResource("com/eltatra/imgs/splash.png");

        // The ImageIcon built from this image waits for the image to load, so its width and height
        // are known below.
        final Image img = Toolkit.getDefaultToolkit().createImage(url);

        ImageIcon icon = new ImageIcon(img);

        Frame dummy = new Frame();

        final int w = icon.getIconWidth();
        final int h = icon.getIconHeight();

        // Two extra pixels of width give a one-pixel margin on each side, since the image is drawn
        // at x = 1.
        final int w1 = w + 2;

        mWidth = w1;
        mHeight = h;

        final Dialog frame = new Dialog(dummy, "", false) {
            public void paint(Graphics g) {
                Graphics2D g2D = (Graphics2D) g;
                g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                g.drawImage(img, 1, 1 + (aShowDeco ? 20 : 0), Color.black, this);

                g.setFont(new Font("Verdana", Font.BOLD, 30));

                String ver = "V 4.0";

                FontMetrics fm = g.getFontMetrics(g.getFont());
                int textWidth = fm.stringWidth(ver);

                // Right-aligns the version text 20 pixels in from the image's right edge.
                g.drawString(ver, w - textWidth - 20, h - 40 + (aShowDeco ? 20 : 0));

                g.setFont(new Font("Verdana", Font.BOLD, 10));

                FontMetrics fm2 = g.getFontMetrics(g.getFont());
                int tw2 = fm2.stringWidth(kCopyRight);
                int x2 = (w - tw2) / 2;

                g.drawString(kCopyRight, 5, h - 15 + (aShowDeco ? 20 : 0));
                g.drawString(kCopyRight2, 5, h - 5 + (aShowDeco ? 20 : 0));
            }
        };

        frame.setForeground(new Color(0, 0, 0));
        frame.setBackground(new Color(0, 0, 0));
        frame.setUndecorated(!aShowDeco);

        // Only the decorated form is modal and can be closed from its window button. The
        // undecorated splash is closed by main.
        if (aShowDeco) {
            frame.setModal(true);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent aEvent) {
                    frame.setVisible(false);
                }
            });
        }

        // The height adds the 2-pixel margin plus, when decorated, the same 20-pixel shift; for
        // example, a 400x300 image gives a 402x302 undecorated window.
        frame.setSize(w1, h + 2 + (aShowDeco ? 20 : 0));
        frame.setResizable(false);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the window using the undecorated height, even when the window is decorated.
        int x_location = ((screenSize.width - w1) / 2);
        int y_location = ((screenSize.height - h - 2) / 2);

        mLocationX = x_location;
        mLocationY = y_location;

        frame.setLocation(x_location, y_location);
        frame.setVisible(true);

        return frame;
    }

}

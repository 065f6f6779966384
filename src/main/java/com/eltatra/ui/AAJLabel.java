/*
 * Label that hands its Graphics to UIUtils.SetupAntialias before painting. Unlike the button and
 * check box, its constructors only pass their arguments through and leave the focus settings
 * alone.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class AAJLabel extends JLabel {
    public AAJLabel() {
        super();
    }

    public AAJLabel(Icon image) {
        super(image);
    }

    public AAJLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public AAJLabel(String text) {
        super(text);
    }

    public AAJLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public AAJLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    @Override
    public void paint(Graphics g) {
        // Applied to the Graphics first so the label text is drawn with those settings.
        UIUtils.SetupAntialias(g);
        super.paint(g);
    }
}

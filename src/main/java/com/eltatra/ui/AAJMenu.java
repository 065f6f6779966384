/*
 * Menu whose paint calls UIUtils.SetupAntialias on the Graphics before drawing; each constructor,
 * including the tear-off one, just passes its arguments through.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JMenu;

public class AAJMenu extends JMenu {
    public AAJMenu() {
        super();
    }

    public AAJMenu(Action a) {
        super(a);
    }

    public AAJMenu(String text) {
        super(text);
    }

    public AAJMenu(String text, boolean tearOff) {
        super(text, tearOff);
    }

    @Override
    public void paint(Graphics g) {
        UIUtils.SetupAntialias(g);
        super.paint(g);
    }
}

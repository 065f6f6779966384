/*
 * Menu item whose paint calls UIUtils.SetupAntialias before the superclass draws it; the six
 * constructors add nothing beyond the matching JMenuItem ones.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class AAJMenuItem extends JMenuItem{
    public AAJMenuItem() {
        super();
    }

    public AAJMenuItem(Action a) {
        super(a);
    }

    public AAJMenuItem(Icon icon) {
        super(icon);
    }

    public AAJMenuItem(String text) {
        super(text);
    }

    public AAJMenuItem(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * The int is the mnemonic key code, passed straight to JMenuItem.
     */
    public AAJMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
    }

    @Override
    public void paint(Graphics g) {
        UIUtils.SetupAntialias(g);
        super.paint(g);
    }
}

/*
 * Check box that never takes keyboard focus and prepares the Graphics with UIUtils.SetupAntialias
 * before painting, following the same pattern as the button in this package.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class AAJCheckBox extends JCheckBox {
    /**
     * All eight constructors end with setFocusable(false), so toggling the box with the mouse does
     * not move keyboard focus; a new constructor must do the same.
     */
    public AAJCheckBox() {
        setFocusable(false);
    }

    public AAJCheckBox(Action a) {
        super(a);
        setFocusable(false);
    }

    public AAJCheckBox(Icon icon) {
        super(icon);
        setFocusable(false);
    }

    public AAJCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
        setFocusable(false);
    }

    public AAJCheckBox(String text) {
        super(text);
        setFocusable(false);
    }

    public AAJCheckBox(String text, boolean selected) {
        super(text, selected);
        setFocusable(false);
    }

    public AAJCheckBox(String text, Icon icon) {
        super(text, icon);
        setFocusable(false);
    }

    public AAJCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        setFocusable(false);
    }

    @Override
    public void paint(Graphics g) {
        // Must stay before super.paint so the settings cover both the box and its text.
        UIUtils.SetupAntialias(g);
        super.paint(g);
    }
}

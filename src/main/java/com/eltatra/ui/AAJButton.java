/*
 * Swing button that never takes keyboard focus and hands its Graphics to UIUtils.SetupAntialias
 * before every paint.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class AAJButton extends JButton {
    /**
     * Every constructor clears focusability, so clicking the button leaves keyboard focus where it
     * was.
     */
    public AAJButton() {
        setFocusable(false);
    }

    public AAJButton(Action a) {
        super(a);
        setFocusable(false);
    }

    public AAJButton(Icon icon) {
        super(icon);
        setFocusable(false);
    }

    public AAJButton(String text) {
        super(text);
        setFocusable(false);
    }

    public AAJButton(String text, Icon icon) {
        super(text, icon);
        setFocusable(false);
    }

    @Override
    public void paint(Graphics g) {
        // Runs first so that its Graphics settings apply to everything super.paint draws.
        UIUtils.SetupAntialias(g);
        super.paint(g);
    }
}

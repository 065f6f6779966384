/*
 * Tabbed pane that never takes focus and wraps its painting so that a failure during a paint does
 * not propagate.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;

import javax.swing.JTabbedPane;

public class AAJTabbedPane extends JTabbedPane {
    public AAJTabbedPane() {
        super();
        setup();
    }

    public AAJTabbedPane(int tabPlacement) {
        super(tabPlacement);
        setup();
    }

    public AAJTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);
        setup();
    }

    private void setup()
    {
        setFocusable(false);
    }

    @Override
    public void paint(Graphics g) {
        UIUtils.SetupAntialias(g);
        // Any exception from super.paint is dropped and a new repaint is scheduled, so this frame
        // may be only partly drawn until the next paint.
        try {
            super.paint(g);
        }
        catch(Exception e)
        {
            repaint();
        }
    }
}

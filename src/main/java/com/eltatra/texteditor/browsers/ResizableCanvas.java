/*
 * Provides a border-layout panel that centers an optional component and reports a 1x1 minimum
 * size, so surrounding layouts can shrink it almost completely.
 */
package com.eltatra.texteditor.browsers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

 class ResizableCanvas extends JPanel {
    private static Dimension mMinDim = new Dimension(1,1);
    public ResizableCanvas(Component comp) {
        super(new BorderLayout());
        // A null component leaves the panel empty.
        if (comp != null) {
            add( comp, BorderLayout.CENTER );
        }
    }
    public Dimension getMinimumSize() {
        return mMinDim;
    }
};

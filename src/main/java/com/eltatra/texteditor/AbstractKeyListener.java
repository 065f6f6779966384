package com.eltatra.texteditor;

import java.awt.event.KeyAdapter;

/**
 * Abstract for editor keyboard listener
 * 
 */

public abstract class AbstractKeyListener extends KeyAdapter {
    /*
     * Returns true if the editor listener is visible
     */
    public abstract boolean IsVisible();
}

/*
 * Supplies an empty resizable panel as the browser view; loading a URL and marking the preview
 * unavailable do nothing.
 */
package com.eltatra.texteditor.browsers;

import javax.swing.JPanel;

public class BrowserWebKit implements IBrowser
{

    @Override
    public JPanel GetPanel() {
        return new ResizableCanvas(null);
    }

    @Override
    public void Load(String url) {
    }

    @Override
    public void SetNotAvailable() {
    }

}

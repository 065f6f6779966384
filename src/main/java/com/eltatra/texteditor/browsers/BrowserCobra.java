/*
 * Wraps a CobraBrowser panel behind IBrowser, forwarding URL loads and the not-available state to
 * it.
 */
package com.eltatra.texteditor.browsers;

import com.eltatra.texteditor.ui.CobraBrowser;

import javax.swing.JPanel;

public class BrowserCobra implements IBrowser
{
    private CobraBrowser mBrowser;
    @Override
    public JPanel GetPanel() {
        // Must run before Load or SetNotAvailable, since mBrowser is only set here; each call
        // replaces the held panel.
        mBrowser = new CobraBrowser();
        return mBrowser;
    }

    @Override
    public void Load(String url) {
        mBrowser.SetURL(url);
    }

    @Override
    public void SetNotAvailable() {
        mBrowser.SetNotAvailable();
    }
}

/*
 * Wraps one MozillaBrowser, created with this object, behind IBrowser; GetPanel returns that same
 * panel on every call, and loads and the unavailable state go to it.
 */
package com.eltatra.texteditor.browsers;

import com.eltatra.ui.MozillaBrowser;

import javax.swing.JPanel;

public class BrowserMozilla implements IBrowser
{
    private MozillaBrowser mPreviewPanel = new MozillaBrowser();
  
    public void Load(String url){
        mPreviewPanel.load(url);
    }
    
    public void SetNotAvailable() {
        mPreviewPanel.SetNotAvailable();
    }
    
    public JPanel GetPanel() {
        return mPreviewPanel;
    }
}

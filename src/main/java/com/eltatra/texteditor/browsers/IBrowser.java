/*
 * Defines the preview browser contract: a panel to embed, loading a URL into it, and switching it
 * to a not-available state.
 */
package com.eltatra.texteditor.browsers;

import javax.swing.JPanel;

public interface IBrowser
{
    /**
     * HTML page with inline styles that tells the user no live preview exists for the current
     * file.
     */
    public static final String kNotAvailable = "<html>" +
            "<body style=\'font-family:Verdana;\'>" +
            "<div style=\'width:100%;border:1px solid #eaeaea;background:#fafafa;\'>" +
            "<center style=\'padding:20px 10px 20px 10px;\'>" +
            "<font size=16>Live preview not available</font><br>" +
            "<span style=\'font-size:14px;color:#ea0000;\'>There is no preview available for the current file.</span>" +
            "</center>" +
            "</div>"+
            "</body>" +
            "</html>";
    
    public void Load(String url);
    public void SetNotAvailable();
    public JPanel GetPanel();
    
}

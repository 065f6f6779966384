package com.eltatra.texteditor.syntax.cs;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * Source editor kit that provides syntax highlight coloring
 */

public class CSharpEditorKit extends StyledEditorKit
{
    CSharpContext preferences;

    public CSharpEditorKit()
    {
    }

    /**
     * preferences that tell how to highlite tokens
     */

    public CSharpContext getStylePreferences()
    {
        // The context is created lazily. It is shared by every document and view this kit creates,
        // because it is also the view factory.
        if (preferences == null)
        {
            preferences = new CSharpContext();
        }
        return preferences;
    }

    /**
     * Allows to customize preferences that tell how to highliteToken tokens
     */

    public void setStylePreferences(CSharpContext prefs)
    {
        preferences = prefs;
    }

    /**
     * Content type reported by this editor kit
     */

    public String getContentType()
    {
        return "text/java";
    }

    public Object clone()
    {
        CSharpEditorKit editorKit = new CSharpEditorKit();
        // The clone shares the same context object, so font changes affect both kits.
        editorKit.preferences = preferences;
        return editorKit;
    }

    public Document createDefaultDocument()
    {
        return new CSharpDocument(getStylePreferences());
    }
    final public ViewFactory getViewFactory()
    {
        return getStylePreferences();
    }
}

/*
 * Editor kit for "text/css" that lazily creates one CSSContext and uses it both as the style
 * context of new CSSDocuments and as the view factory; a clone shares that same context.
 */
package com.eltatra.texteditor.syntax.css;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class CSSEditorKit extends StyledEditorKit  {
	CSSContext preferences;

	public CSSContext getStylePreferences() {
		if (preferences == null) 	{
			preferences = new CSSContext();
		}
		return preferences;
	}

	public void setStylePreferences(CSSContext prefs) {
		preferences = prefs;
	}

	public String getContentType() {
		return "text/css";
	}

	public Object clone() {
		CSSEditorKit kit = new CSSEditorKit();
		kit.preferences = this.preferences; 
		return kit;
	}

	public Document createDefaultDocument() {
		return new CSSDocument(getStylePreferences());
	}

	/**
	 * Final, so subclasses cannot swap in another factory; views always come from the CSSContext
	 * that getStylePreferences returns.
	 */
	public final ViewFactory getViewFactory() {
		return getStylePreferences();
	}
}

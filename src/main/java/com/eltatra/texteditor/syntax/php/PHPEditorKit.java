package com.eltatra.texteditor.syntax.php;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class PHPEditorKit extends StyledEditorKit {
	
	/**
	 * Get the Style/Preferences of the EditorKit
	 */
	public PHPContext getStylePreferences() {
        // Created on first use; constructing it also rebuilds the token fonts shared by all
        // contexts.
        if (preferences == null) {
            preferences = new PHPContext();
        }
        return preferences;
	}
	
    /**
     * Set the Preferences.  This can be shared between
     * multiple kits.
     */
    public void setStylePreferences(PHPContext newPrefs) {
        preferences = newPrefs;
    }
    
	/**
	 * Our content type
	 */
	public String getContentType() {
		return "text/php";
	}
	
	/**
	 * Clone
	 */
	public Object clone() {
		PHPEditorKit kit = new PHPEditorKit();
		// The clone shares the same context instance, so both kits produce the same views and
		// fonts.
		kit.preferences = preferences;
		return kit;
	}
	
	/**
	 * Default Document
	 */
	public Document createDefaultDocument() {
		// The document's style context is the same object the view factory returns.
		return new PHPDocument(getStylePreferences());
	}
	
	/**
	 * Fetch a factory that is suitable for producing 
	 * views of any models that are produced by this
	 * kind of EditorKit.  This is the method 
	 * that is used by the default implementation of
	 * BoxView to build child views for elements.
	 * If this method returns null, no construction
	 * of views will be done.
	 */
	public final ViewFactory getViewFactory() {
		return getStylePreferences();
	}
	
	////////////////////////////////////////////////////
	//
	// Variables
	//
	////////////////////////////////////////////////////
	
	PHPContext preferences; /** The style/preference class for the text syntax view */
}

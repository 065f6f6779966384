/*
 * An editor kit for "text/plain". One lazily created PlainContext serves as both the style context
 * of new PlainDocuments and the view factory, and clones share that context.
 */
package com.eltatra.texteditor.syntax.plain;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class PlainEditorKit extends StyledEditorKit {
	
	 PlainContext preferences;
	 
	 public PlainEditorKit() {
	    super();
	 }
	 

	  public PlainContext getStylePreferences() {
	    if (preferences == null) {
	      preferences = new PlainContext();
	    }
	    return preferences;
	  }
	  
	  /**
	   * Passing null makes the next getter call create a fresh context.
	   */
	  public void setStylePreferences(PlainContext _styleContext) {
		  preferences = _styleContext;
	  }
	  
	  public String getContentType() {
	    return "text/plain";
	   }
	  
	  public Object clone() {
		    PlainEditorKit plain = new PlainEditorKit();
		    plain.preferences = preferences;
		    return plain;
   }
	  
	  public Document createDefaultDocument() {
	    return new PlainDocument(getStylePreferences());
	  }
	  
	  public final ViewFactory getViewFactory() {
		    return getStylePreferences();
	  }

}

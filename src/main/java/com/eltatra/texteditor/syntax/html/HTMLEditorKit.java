package com.eltatra.texteditor.syntax.html;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * EditorKit for HTML source. The style preferences ({@link HTMLContext})
 * are shared by every document created by this kit and also serve as
 * its view factory.
 */

public class HTMLEditorKit extends StyledEditorKit{

  HTMLContext preferences;

  /** Return the preferences used to configure the Document and the EditorKit  */
  public HTMLContext getStylePreferences(){
    // Created on first use, so the view factory and new documents never get a null context, even
    // after setStylePreferences(null).
    if (preferences==null)
      this.preferences= new HTMLContext();
    return preferences;
  }

  /** Set the preferences used to configure the Document and the EditorKit  */
  public void setStylePreferences(HTMLContext jsyntaxPrefs){
    this.preferences= jsyntaxPrefs;
  }

  /** The only supported content type is java  */
  public String getContentType(){
    return "text/java";
  }

  /** Clone this object
   * @return a clone of current EditorKit
   */
  public Object clone(){
    HTMLEditorKit my= new HTMLEditorKit();
    // The clone shares this HTMLContext, so style changes made through either kit show in both.
    my.preferences= this.preferences;// they are not cloned
    return my;
  }

  /**
   * Create a new document.
   * @return an HTMLDocument using the current style preferences
   */
  public Document createDefaultDocument(){
    // Every document from this kit uses the kit's single HTMLContext as its StyleContext.
    Document doc= new HTMLDocument(getStylePreferences());
    return doc;
  }

  /**
   * Return the style preferences, which implement ViewFactory.
   * @return the HTMLContext of this kit
   */
  public final ViewFactory getViewFactory(){
    return getStylePreferences();
  }

}

/*
 * Supplies the fonts and views that draw syntax-coloured text. SetFonts fills a static font table
 * indexed by SimpleScanner token codes, and create gives each element a JavaView. While painting a
 * run of text, the view asks the document's scanner for the first token ending after each offset,
 * looks up that token's font and foreground colour through getFont, and draws the token's slice.
 * The table is shared by every PlainContext and rebuilt by each constructor.
 */
package com.eltatra.texteditor.syntax.plain;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.syntax.MyView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class PlainContext extends StyleContext implements ViewFactory {
	private static int numTokenTypes = 152;
	/**
	 * Static, so shared by all instances; it has NUM_TOKEN_TYPES entries and is indexed by
	 * SimpleScanner token codes.
	 */
	static Font tokenFonts[];
	JavaView view;
  
	/**
	 * Every entry is built from the same attribute map (editor font family and size, regular
	 * posture and weight, black foreground), so all token kinds are drawn alike. Each of the 17
	 * codes from TEXT to DIGIT_OR_OPERATOR gets an entry, and several codes share one Font object.
	 */
	public static void SetFonts() {
	    Hashtable attributes = new Hashtable();
	    attributes.put(TextAttribute.FAMILY, TextEditor.mEditorFont.getFamily());
	    attributes.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
		attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
	    attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
	    attributes.put(TextAttribute.FOREGROUND, Color.black);
	    Font mBaseStyle = new Font(attributes);
	    
	    tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
	    tokenFonts[SimpleScanner.TEXT] = mBaseStyle;
	    tokenFonts[SimpleScanner.PLAIN_TEXT] = mBaseStyle;
	    tokenFonts[SimpleScanner.CONTENT] = mBaseStyle;
	    Font mStringStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.STRING] = mStringStyle;
	    Font mTagStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.XML_TAG] = mTagStyle;
	    tokenFonts[SimpleScanner.TAG] = mTagStyle;
	    Font mAttrStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.ATTRIBUTE] = mAttrStyle;
	    Font mCommentStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.COMMENT] = mCommentStyle;
	    tokenFonts[SimpleScanner.LINE_COMMENT] = mCommentStyle;
	    tokenFonts[SimpleScanner.MULTI_COMMENT] = mCommentStyle;
	    
	    Font mDocCommentStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.DOC_COMMENT] = mDocCommentStyle;
	    Font mScriptStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.SCRIPT] = mScriptStyle;
	    
	    Font mBasicTypeStyle= new Font(attributes);
	    tokenFonts[SimpleScanner.BASIC_TYPE] = mBasicTypeStyle;
	    
	    Font mMethodStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.METHOD] = mMethodStyle;
	    
	    Font mMemberStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.MEMBER] = mMemberStyle;
	    
	    Font mStatisMemberStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.STATIC_MEMBER] = mStatisMemberStyle;
	    
	    Font mDigitOrOperStyle = new Font(attributes);
	    tokenFonts[SimpleScanner.DIGIT_OR_OPERATOR] = mDigitOrOperStyle;
	  }

	 /**
	  * Rebuilds the shared table from the current editor font, so existing contexts also see the
	  * new fonts.
	  */
	 public PlainContext() {
	    SetFonts();
	 }

	
  public static Font[] getTokenStyles() {
    return tokenFonts;
  }
  

  public View create(Element e) {
    return new JavaView(e);
  }


  /**
   * Codes outside the table, such as NO_TOKEN (-1), fall back to the default font of a fresh
   * JTextArea.
   */
  public Font getFont(int key) {
    if ((key < tokenFonts.length) && (key >= 0))
      return tokenFonts[key];
    else
      return (new JTextArea().getFont());
  }
 

  /**
   * An inner class, so it reads fonts through the enclosing context; its constructor requires the
   * element's document to be a PlainDocument.
   */
  class JavaView extends MyView {

    SimpleScanner simpleLexer;
    boolean lexerValid;

    JavaView(Element e) {
      super(e);
      // Replaces the document's scanner with a new one that keeps the previous content type.
      simpleLexer = ((PlainDocument) getDocument()).createSimpleScanner();
      lexerValid = false;
    }
   
    public void paint(Graphics g, Shape a) {
      super.paint(g, a);
      // Forces the next draw to reload the document text and rescan from offset 0, so edits made
      // since this paint are seen.
      lexerValid = false;
    }



    /**
     * Splits [p0, p1) at token boundaries. It advances the scanner to the first token ending after
     * p0, sets that token's font and colour, draws up to the token's end clipped to p1, and
     * continues from there. The returned x is where drawing stopped. For p0=5, p1=20 and a token
     * ending at 12, it draws 5..12 and then starts again at 12.
     */
    protected int DrawUnselectedText(Graphics g, int x, int y, int p0, int p1)
        throws BadLocationException {
      Document doc = getDocument();
      int startIndex = p0;
      int classNumber = 0;
      int currentIndex = 0;

      while (p0 < p1) {
        updateSimpleScanner(p0);
        classNumber = simpleLexer.token;
        Font mFont = PlainContext.this.getFont(classNumber);
        int endIndex = simpleLexer.getEndOffset();
        endIndex = Math.min(endIndex, p1);
        g.setFont(mFont);
        // The colour comes from the FOREGROUND entry that SetFonts put in the font's attributes.
        Color mForeColor = (Color) mFont.getAttributes().get(TextAttribute.FOREGROUND);
        g.setColor(mForeColor);
        Segment segment = getLineBuffer();
 
        if (endIndex > p0) {
          doc.getText(p0, endIndex - p0, segment);
          x = Utilities.drawTabbedText(segment, x, y, g, this, p0);
          
          p0 = endIndex;
        } else {
          break;
        }
      }

      return x;
    }
    
   
    /**
     * Scans forward only: for an offset before the current token's end it returns the current
     * token unchanged. The full text is loaded once per paint, and setRange(0, ...) puts the
     * scanner at 0 and clears its tag and script state.
     */
    private synchronized void updateSimpleScanner(int p0) {
      try {
        if (!lexerValid) {
          PlainDocument doc = (PlainDocument) getDocument();
          String data = doc.getText(0, doc.getLength());
          simpleLexer.setRange(0, doc.getLength(), data);
          lexerValid = true;
        }
        int c = 0;
        // Starting at -1 means the first scan is never taken as a stall.
        int pos = -1;

        while (simpleLexer.getEndOffset() <= p0) {
          simpleLexer.scan();
          int endOffset = simpleLexer.getEndOffset();
          
          // stop when the scanner no longer advances
          if (endOffset == pos) {
              return;
          }
          pos = endOffset;
        }
      } catch (BadLocationException ble) {
      }
    }
  }
}

/*
 * Supplies the Swing views that paint the document in per-token fonts and colours. create() makes
 * a JavaView for each element, and every JavaView takes a SimpleScanner from its XMLDocument.
 * While drawing unselected text, the view advances its scanner to the drawing position and paints
 * each run in the font stored at that token's index. The font table is static and built from
 * TextEditor.mEditorFont, so calling SetFonts again rebuilds it for all views. After each paint
 * the scanner is marked stale, and the next draw rescans from the start of the text.
 */
package com.eltatra.texteditor.syntax.xml;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.syntax.MyView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class XMLContext extends StyleContext implements ViewFactory {
  /**
   * Indexed by SimpleScanner token values. SetFonts fills every slot from 0 to 16.
   */
  static Font[] tokenFonts;
  
  private static int numTokenTypes = 152;
  
  JavaView view;
  
  private Vector members;
  
  public XMLContext() {
    SetFonts();
  }
  
  /**
   * The same map is reused, so each new Font takes every entry put so far. A later font keeps the
   * posture and weight left by earlier puts unless they are overwritten; for example, 14 is
   * oblique, 15 resets to regular posture with bold weight, and 16 goes back to regular weight.
   * The colour is stored as the FOREGROUND attribute and read back from the font when drawing.
   */
  public static void SetFonts() {
    Hashtable map = new Hashtable();
    map.put(TextAttribute.FAMILY, TextEditor.mEditorFont.getFamily());
    map.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
    map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    map.put(TextAttribute.FOREGROUND, Color.black);
    Font normal = new Font(map);
    tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
    tokenFonts[0] = normal;
    tokenFonts[7] = normal;
    tokenFonts[9] = normal;
    map.put(TextAttribute.FOREGROUND, Color.GREEN.darker().darker());
    Font font = new Font(map);
    tokenFonts[1] = font;
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    map.put(TextAttribute.FOREGROUND, new Color(0, 0, 155));
    font = new Font(map);
    tokenFonts[5] = font;
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    tokenFonts[8] = font;
    map.put(TextAttribute.FOREGROUND, new Color(153, 51, 0));
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    font = new Font(map);
    tokenFonts[6] = font;
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    map.put(TextAttribute.FOREGROUND, Color.GRAY);
    map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    font = new Font(map);
    tokenFonts[3] = font;
    tokenFonts[4] = font;
    tokenFonts[2] = font;
    map.put(TextAttribute.FOREGROUND, new Color(102, 153, 102));
    map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
    font = new Font(map);
    tokenFonts[10] = font;
    map.put(TextAttribute.FOREGROUND, new Color(153, 102, 102));
    font = new Font(map);
    tokenFonts[11] = font;
    map.put(TextAttribute.FOREGROUND, new Color(51, 153, 255));
    font = new Font(map);
    tokenFonts[12] = font;
    map.put(TextAttribute.FOREGROUND, Color.magenta.darker());
    font = new Font(map);
    tokenFonts[13] = font;
    map.put(TextAttribute.FOREGROUND, Color.blue);
    map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    font = new Font(map);
    tokenFonts[14] = font;
    map.put(TextAttribute.FOREGROUND, Color.blue);
    map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    font = new Font(map);
    tokenFonts[15] = font;
    map.put(TextAttribute.FOREGROUND, Color.red.darker());
    map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    font = new Font(map);
    tokenFonts[16] = font;
  }
  
  public static Font[] getTokenStyles() {
    return tokenFonts;
  }
  
  public View create(Element elem) {
    return new JavaView(elem);
  }
  
  /**
   * A token outside the table, including -1, falls back to the default font of a new JTextArea.
   */
  public Font getFont(int state) {
    if (state >= tokenFonts.length || state < 0)
      return (new JTextArea()).getFont(); 
    return tokenFonts[state];
  }
  
  class JavaView extends MyView {
    boolean lexerValid = false;
    
    /**
     * Each call replaces the document's scanner, carrying its content type over to the new one.
     */
    SimpleScanner simpleLexer = ((XMLDocument)getDocument()).createSimpleScanner();
    
    JavaView(Element e) {
      super(e);
    }
    
    @Override
    public void paint(Graphics g, Shape a) {
      super.paint(g, a);
      // After painting, the next draw reloads and rescans the whole text.
      this.lexerValid = false;
    }
    
    @Override
    protected int DrawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
      Document doc = getDocument();
      int start = p0;
      for (int i = 0; p0 < p1; i++) {
        updateSimpleScanner(p0);
        Font f = XMLContext.this.getFont(this.simpleLexer.token);
        int p = Math.min(this.simpleLexer.getEndOffset(), p1);
        g.setFont(f);
        g.setColor((Color)f.getAttributes().get(TextAttribute.FOREGROUND));
        Segment s = getLineBuffer();
        // Stops drawing when the scanner's position lies before p0.
        if (p < p0)
          break; 
        doc.getText(p0, p - p0, s);
        x = Utilities.drawTabbedText(s, x, y, g, this, p0);
        p0 = p;
      } 
      return x;
    }
    
    private synchronized void updateSimpleScanner(int offset) {
      try {
        if (!this.lexerValid) {
          XMLDocument xDoc = (XMLDocument)getDocument();
          // Loads the whole text with start 0, so setRange clamps pos to 0 and scanning begins at
          // the top.
          this.simpleLexer.setRange(0, xDoc.getLength(), xDoc.getText(0, xDoc.getLength()));
          this.lexerValid = true;
        } 
        int i = 0, lastEndOffset = -1;
        // Scans until a run ends past offset. The loop stops early when a scan leaves the position
        // unchanged, as at the end of the text.
        while (this.simpleLexer.getEndOffset() <= offset) {
          this.simpleLexer.scan();
          int end = this.simpleLexer.getEndOffset();
          if (end == lastEndOffset)
            break; 
          lastEndOffset = end;
        } 
      } catch (BadLocationException ble) {}
    }
  }
}

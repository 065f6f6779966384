package com.eltatra.texteditor.syntax.cpp;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.syntax.MyView;
import com.eltatra.utils.Logger;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class CPPContext extends StyleContext implements ViewFactory {
  /**
   * This array is static and shared. Every new CPPContext rebuilds it through SetFonts, which
   * replaces it for all existing contexts and views.
   */
  static Font[] tokenFonts;      // associated fonts for each token type.
  private static int numTokenTypes;

  JavaView view;
  static {
      numTokenTypes = 152;
  }

  public CPPContext() {
      SetFonts();
  }

  /**
   * The map h is reused: each put stays in effect for every later font until it is overwritten, so
   * reordering the puts changes the styles. Colour travels as the FOREGROUND attribute of each
   * font and is read back when drawing.
   */
  public static void SetFonts() {
      java.util.Hashtable h = new java.util.Hashtable();
      h.put(TextAttribute.FAMILY, TextEditor.mEditorFont.getFamily());
      h.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
      h.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
      h.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
      h.put(TextAttribute.FOREGROUND, Color.black);
      Font black = new Font(h);

      // Only indexes 0 to 14 are filled, so NUM_TOKEN_TYPES must be at least 15. Other token types
      // get null.
      tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];

      tokenFonts[0] = black;
      tokenFonts[7] = black;
      tokenFonts[9] = black;

      h.put(TextAttribute.FOREGROUND, Color.GREEN.darker().darker());
      tokenFonts[1] = new Font(h);

      h.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
      h.put(TextAttribute.FOREGROUND, new Color(0, 0, 155));
      Font blue = new Font(h);
      // Token types 5 and 8 share this bold font; resetting the weight below does not change it.
      tokenFonts[5] = blue;
      h.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
      tokenFonts[8] = blue;

      h.put(TextAttribute.FOREGROUND, Color.black);
      h.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
      tokenFonts[6] = new Font(h);

      h.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

      h.put(TextAttribute.FOREGROUND, Color.GRAY);
      h.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
      Font comments = new Font(h);
      // Token types 2, 3 and 4 share the gray oblique font.
      tokenFonts[3] = comments;
      tokenFonts[4] = comments;
      tokenFonts[2] = comments;

      h.put(TextAttribute.FOREGROUND, new Color(102,153,102));
      h.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
      tokenFonts[10] = new Font(h);

      h.put(TextAttribute.FOREGROUND, new Color(153, 102, 102));
      tokenFonts[11] = new Font(h);

      h.put(TextAttribute.FOREGROUND, new Color(51, 153, 255));
      tokenFonts[12] = new Font(h);

      h.put(TextAttribute.FOREGROUND, Color.BLACK);
      h.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
      tokenFonts[13] = new Font(h);
      h.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

      h.put(TextAttribute.FOREGROUND, Color.MAGENTA);
      tokenFonts[14] = new Font(h);
  }

  /**
       * Return the fonts used for coloring, indexed by token type.
       */
  public static Font[] getTokenStyles() {
      return tokenFonts;
  }

  /**
       * Create a syntax-highlighting view for the given element.
       */
  public View create(Element element) {
      // Every element gets a JavaView, and each new view replaces the document's scanner.
      return new JavaView(element);
  }

  /**
     * Get the font to use for the given
     * scanner token type.
     */
  public Font getFont(int token) {
      // A token type without a font returns null. An index past the array end throws
      // ArrayIndexOutOfBoundsException.
      return tokenFonts[token];
  }

  /**
   * View that paints source text token by token, using the font and
   * color assigned to each scanner token type. The scanner is reset
   * with the whole document contents after every paint.
   */
  class JavaView extends MyView {

      SimpleScanner simpleLexer;
      boolean lexerValid;

      JavaView(Element e) {
          super(e);
          simpleLexer = ((CPPDocument)getDocument()).createSimpleScanner();
          lexerValid = false;
      }

      /**
       * Marking the scanner invalid after every paint makes the next paint rescan the whole
       * document from offset 0. Edits therefore need no incremental update.
       */
      public void paint(Graphics g, Shape a) {
          super.paint(g, a);
          lexerValid = false;
      }

      /**
       * Render a range of text token by token, expanding tabs.
       * Tab expansion calls back into this view as the TabExpander.
       */
      protected int DrawUnselectedText(Graphics g, int x, int y,
                                     int p0, int p1) throws BadLocationException {
          Document doc = getDocument();
          int mark = p0;

          // Each pass draws one token, clipped to p1, in that token's font and colour.
          while (p0 < p1) {
              updateSimpleScanner(p0);
              Font f = getFont(simpleLexer.token);
              int p = Math.min(simpleLexer.getEndOffset(), p1);
              g.setFont(f);
              g.setColor((Color)f.getAttributes().get(TextAttribute.FOREGROUND));
              Segment s = getLineBuffer();
              // A token ending before p0 means the scanner stopped short, and the rest of the
              // range is left undrawn.
              if (p < p0) {
                  // the scanner ended before the current position
                  break;
              }
              doc.getText(p0, p - p0, s);
              // Passing p0 lets tab stops be computed from the document offset, with this view as
              // the TabExpander.
              x = Utilities.drawTabbedText(s, x, y, g, this, p0);
              p0 = p;
          }
          return x;
      }

      /**
       * Advance the lexer until it covers the given location. If
       * the lexer is not valid, first reset it with the document
       * contents and mark it as valid. Stops if scanning makes
       * no progress.
       */
      private synchronized void updateSimpleScanner(int p) {
          // Scanning continues until the current token ends past p, so that token covers the
          // character at p. Example: with tokens ending at 5, 9 and 12 and p = 9, it stops at the
          // token ending at 12.
          int i = 0;

          try {
              // On reset the scanner gets the whole text, not just the painted range, so tokens
              // spanning lines are scanned from their start.
              if (! lexerValid) {
                  CPPDocument doc = (CPPDocument) getDocument();
                  String s = doc.getText(0, doc.getLength());
                  simpleLexer.setRange(0, doc.getLength(), s);
                  lexerValid = true;
              }
              int lastPos = -1;
              while (simpleLexer.getEndOffset() <= p) {
                  simpleLexer.scan();
                  int pos = simpleLexer.getEndOffset();
                  // An unchanged end offset means scanning made no progress. Without this check
                  // the loop would not end.
                  if (pos == lastPos){
                      break;
                  }
                  lastPos = pos;
              }
          } catch (BadLocationException e) {
              // If getText fails, lexerValid stays false and the next call retries the reset.
              Logger.Log("UpdateSimpleScanner", getClass(), e);
          }
      }
  }

}

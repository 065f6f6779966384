package com.eltatra.texteditor.syntax.php;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.syntax.MyView;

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

/**
* Style context that holds the fonts and colors used for each token type
* and acts as the view factory for syntax highlighted text.
*/
public class PHPContext extends StyleContext implements ViewFactory {
	/**
	 * Shared by every context: each new context rebuilds it from the current editor font, which
	 * changes the colors of all existing views.
	 */
	static Font[] tokenFonts;
	private static int numTokenTypes = 152;
	JavaView view;
	
	public PHPContext() {
		SetFonts();
	}
	
	/**
	 * Builds the font and color used for each token type from the editor font.
	 */
	public static void SetFonts() {
      // This one map is changed between fonts, so each font inherits every earlier setting; the
      // oblique posture set for comments must be put back to regular before the doc comment font,
      // or every later font comes out italic.
      Hashtable styles = new Hashtable();
      styles.put(TextAttribute.FAMILY, TextEditor.mEditorFont.getFamily());
      styles.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
      styles.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
      styles.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
      styles.put(TextAttribute.FOREGROUND, Color.BLACK);
      Font textFont = new Font(styles);
      // Sized by the scanner's token count and indexed by its token constants; every type the
      // scanner can return needs an entry here, since a null entry fails when its color is read
      // while drawing.
      tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
      tokenFonts[SimpleScanner.TEXT] = textFont;
      tokenFonts[SimpleScanner.PLAIN_TEXT] = textFont;
      tokenFonts[SimpleScanner.CONTENT] = textFont;
      styles.put(TextAttribute.FOREGROUND, Color.GREEN.darker().darker());
      Font stringFont = new Font(styles);
      tokenFonts[SimpleScanner.STRING] = stringFont;
      styles.put(TextAttribute.FOREGROUND, new Color(0,0,255));
      Font keywordFont = new Font(styles);
      tokenFonts[SimpleScanner.KEY_WORD] = keywordFont;
      tokenFonts[SimpleScanner.TAG] = keywordFont;
      styles.put(TextAttribute.FOREGROUND, Color.RED);
      Font classFont = new Font(styles);
      tokenFonts[SimpleScanner.CLASS] = classFont;
      styles.put(TextAttribute.FOREGROUND, Color.GRAY);
      styles.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
      Font commentFont = new Font(styles);
      tokenFonts[SimpleScanner.COMMENT] = commentFont;
      tokenFonts[SimpleScanner.MULTI_COMMENT] = commentFont;
      tokenFonts[SimpleScanner.LINE_COMMENT] = commentFont;
      styles.put(TextAttribute.FOREGROUND, new Color(102, 153, 102));
      styles.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
      Font docFont = new Font(styles);
      tokenFonts[SimpleScanner.DOC_COMMENT] = docFont;
      styles.put(TextAttribute.FOREGROUND, new Color(153, 102, 102));
      Font scriptFont = new Font(styles);
      tokenFonts[SimpleScanner.SCRIPT] = scriptFont;
      styles.put(TextAttribute.FOREGROUND, new Color(133, 102, 102));
      Font variableFont = new Font(styles);
      tokenFonts[SimpleScanner.VARIABLE] = variableFont;
      styles.put(TextAttribute.FOREGROUND, Color.magenta.darker());
      Font methodFont = new Font(styles);
      tokenFonts[SimpleScanner.METHOD] = methodFont;
	}
	
	/**
	 * Returns the fonts used for each token type.
	 */
	public static Font[] getTokenStyles() {
		return tokenFonts;
	}
	
	/**
	 * Creates a syntax highlighting view for the given element.
	 */
	public View create(Element elem) {
		// Java program view
		return new JavaView(elem);
	}
	
	/**
	 * Get the font for a given token type
	 */
	public Font getFont(int type) {
		return tokenFonts[type];
	}
		
	/**
	 * A view that syntax highlights text in the JTextComponent
	 * it is associated with.  The views produced can only deal
	 * with text, they will not work for structural elements.
	 */
	class JavaView extends MyView {
		
		/**
		 * Constructs a view for coloring java text.
		 */
		JavaView(Element elem) {
		    super(elem);
		    // Getting the scanner through the document replaces the document's current one while
		    // keeping its content type.
		    simpleLexer = ((PHPDocument)getDocument()).createSimpleScanner();
		    lexerValid = false;
		}
		
		// --- View methods ---------------------------------------------
		
		/**
		 * Renders using the given rendering surface and area on that surface.
		 * This is implemented to invalidate the lexical scanner after
		 * calling the superclass.
		 *
		 * @param g the rendering surface to use
		 * @param a the allocated region to render into
		 *
		 * @see View#paint
		 */
		public void paint(Graphics g, Shape a) {
		    super.paint(g, a);
		    // The next draw rescans the whole document from its start, so edits made between
		    // paints are seen.
		    lexerValid = false;
		}

		/**
		 * Renders the given range in the model as normal unselected
		 * text.  Uses colors for syntax coloring.
		 *
		 * @param g the graphics context
		 * @param x the starting X coordinate
		 * @param y the starting Y coordinate
		 * @param p0 the beginning position in the model
		 * @param p1 the ending position in the model
		 * @returns the location of the end of the range 
		 * @exception BadLocationException if the range is invalid
		 */
		protected int DrawUnselectedText(Graphics g, int x,
		                               int y, int p0, int p1)
		    throws BadLocationException {
		    Document doc = getDocument();
		    int s,e,p=p0;
		    Segment text;
		    int temp,lastEnd=p0;
		    for (s=p0;p<p1;) {
		    	updateSimpleScanner(p);
		        Font f = getFont(simpleLexer.token);
		        // A token running past p1 is drawn only up to p1.
		        e = Math.min(simpleLexer.getEndOffset(), p1);
		        g.setFont(f);
		        // The token color travels in the font's own attribute map, stored under FOREGROUND
		        // when the font was built.
		        g.setColor((Color)f.getAttributes().get(TextAttribute.FOREGROUND));
		        text = getLineBuffer();
		        // If the scanner stopped before s, drawing ends rather than asking for a negative
		        // length.
		        if (e<s)
		        	break;
	            doc.getText(s, e - s, text);
	            x = Utilities.drawTabbedText(text, x, y, g, this, s);
		        s = p = e;
		    }
		    return x;
		}

		// --- local methods --------------------------------------
		
		/**
		 * Updates the lexical scanner to the given position.
		 */
		private synchronized void updateSimpleScanner(int position) {
		    try {
		        if (! lexerValid) {
		            PHPDocument doc = (PHPDocument) getDocument();
		            simpleLexer.setRange(0, doc.getLength(), doc.getText(0, doc.getLength()));
		            lexerValid = true;
		        }
		    
		        int nearEnd = 0;
		        int oldEndOffset = -1;
		        // Tokens are consumed forward only, so the token left here is the first one ending
		        // after position; a position earlier than the current token gets that later token,
		        // so positions must be asked for in increasing order between rescans.
		        while (simpleLexer.getEndOffset() <= position) {
		            simpleLexer.scan();
		            int curEndOffset = simpleLexer.getEndOffset();
		            // At the end of the text scan() no longer moves the end offset; stopping here
		            // keeps a position past the end from looping forever.
		            if(curEndOffset == oldEndOffset) {
		                return;
		            }
		            oldEndOffset = curEndOffset;
		        }
		    } catch (BadLocationException ble) {
		    }
		}
		
		boolean lexerValid;
		SimpleScanner simpleLexer;
	}
}

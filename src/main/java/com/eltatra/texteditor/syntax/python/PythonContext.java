/*
 * Draws Python text with syntax colours. SetFonts fills a static table of fonts, one per
 * SimpleScanner token type, and each font carries its own colour. For every element, create
 * returns a JavaView. While painting, that view scans the whole document text, moves token by
 * token up to each offset it draws, and draws each stretch with the font of the token that covers
 * it.
 */
package com.eltatra.texteditor.syntax.python;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.syntax.MyView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class PythonContext extends StyleContext implements ViewFactory {
    static Font[] tokenFonts;
    private static int numTokenTypes = 152;

    JavaView view;
    private Vector members;
	
	/**
	 * The font table is static, so each new context rebuilds it from the current editor font for
	 * every view, including views of earlier contexts.
	 */
	public PythonContext(){
		SetFonts();
	}
	
	
	/**
	 * The map t is reused and changed step by step, so each font keeps every attribute that was
	 * not re-put since the previous font; reordering the blocks changes the weight, posture or
	 * colour of later fonts.
	 */
	public static void SetFonts(){
		Hashtable t = new Hashtable();
		t.put(TextAttribute.FAMILY,TextEditor.mEditorFont.getFamily());
		t.put(TextAttribute.SIZE,new Float(TextEditor.mEditorFont.getSize()));
		t.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
		t.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_REGULAR);
		t.put(TextAttribute.FOREGROUND,Color.black);

		Font regularFont = new Font(t);
		tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];

		//plain
		tokenFonts[SimpleScanner.TEXT] = regularFont;
		tokenFonts[SimpleScanner.PLAIN_TEXT] = regularFont;
		tokenFonts[SimpleScanner.CONTENT] = regularFont;

		//string		
		t.put(TextAttribute.FOREGROUND,Color.GREEN.darker().darker());
		Font f = new Font(t);
		tokenFonts[SimpleScanner.STRING] = f;
	
		//keywords
		t.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
		t.put(TextAttribute.FOREGROUND,new Color(0,0,155));
		f = new Font(t);
		tokenFonts[SimpleScanner.KEY_WORD] = f;
		
		t.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_REGULAR);
        // f is not rebuilt after the weight change, so TAG gets the same bold dark-blue font as
        // keywords.
        tokenFonts[SimpleScanner.TAG] = f;
		
		//class
		t.put(TextAttribute.FOREGROUND,Color.black);
		t.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
		f = new Font(t);
		tokenFonts[SimpleScanner.CLASS] = f;
		t.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_REGULAR);
		
		//comment
		t.put(TextAttribute.FOREGROUND,Color.GRAY);
		t.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
		f = new Font(t);
		tokenFonts[SimpleScanner.COMMENT] = f;
		tokenFonts[SimpleScanner.MULTI_COMMENT] = f;
		tokenFonts[SimpleScanner.LINE_COMMENT] = f;
		
		//doc_comment
		t.put(TextAttribute.FOREGROUND,new Color(102,153,102));
		t.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
		f = new Font(t);
		tokenFonts[SimpleScanner.DOC_COMMENT] = f;		
		
		//script
		t.put(TextAttribute.FOREGROUND,new Color(153,102,102));
		f = new Font(t);
		tokenFonts[SimpleScanner.SCRIPT] = f;			
		//basictype
		t.put(TextAttribute.FOREGROUND,new Color(51,153,255));
		f = new Font(t);
		tokenFonts[SimpleScanner.BASIC_TYPE] = f;		

		//method
		t.put(TextAttribute.FOREGROUND,Color.magenta.darker());
		f = new Font(t);
		tokenFonts[SimpleScanner.METHOD] = f;		
			   
		//member
		t.put(TextAttribute.FOREGROUND,Color.blue);
		t.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
		f = new Font(t);
		tokenFonts[SimpleScanner.MEMBER] = f;	

		//Static_member
		t.put(TextAttribute.FOREGROUND,Color.blue);
		t.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
		t.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
		f = new Font(t);
		tokenFonts[SimpleScanner.STATIC_MEMBER] = f;			

		//digit
		t.put(TextAttribute.FOREGROUND,Color.red.darker());
		t.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
		t.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_REGULAR);
		f = new Font(t);
		tokenFonts[SimpleScanner.DIGIT_OR_OPERATOR] = f;			
	}
	
	public static Font[] getTokenStyles(){
		return tokenFonts;
	}	
	

 	public View create(Element elem) {
		return new JavaView(elem);
	}

    public Font getFont(int token) {

        return tokenFonts[token];
    }





    class JavaView extends MyView {

        boolean lexerValid;
		JavaView (Element elem) {
            super(elem);

            // createSimpleScanner also replaces the document's scanner reference, so content-type
            // changes sent through the document reach only the scanner of the most recently
            // created view.
            simpleLexer = ((PythonDocument)getDocument()).createSimpleScanner();
         	 
             lexerValid = false;
		}



		public void paint(Graphics g, Shape a) {
            
			super.paint(g,a);
			// The next paint then hands the scanner fresh document text from offset 0, so edits
			// made since this paint are coloured correctly.
			lexerValid = false;  // make sure lexer is refreshed before each paint
		}

		/**
		 * Splits p0..p1 at token ends and draws each piece with its token's font, returning the x
		 * after the last piece. For example, with tokens ending at 5 and 12, drawing 3..10 draws
		 * 3..5 and then 5..10.
		 */
		protected int DrawUnselectedText(Graphics g,int x,int y,
						   int p0,int p1) throws BadLocationException {

			Document doc = getDocument();

			while (p0 < p1) {
			  updateSimpleScanner(p0);
              Font f = PythonContext.this.getFont(simpleLexer.token);
               
			  int p = Math.min(simpleLexer.getEndOffset(),p1);

				g.setFont(f);
				g.setColor((Color) f.getAttributes().get(TextAttribute.FOREGROUND));

			  Segment segment = getLineBuffer();

			  // A scanner that stopped before p0 would give a negative length, so drawing ends
			  // here.
			  if (p < p0) break;
			  
			  doc.getText(p0,p - p0,segment);
			  x = Utilities.drawTabbedText(segment,x,y,g,this,p0);

			  p0 = p;
            
			}

			return x;
		}



		/**
		 * The scanner only moves forward, so within one paint find must not decrease. After
		 * setRange it starts at 0, and with tokens ending at 4, 9 and 15, a find of 10 takes three
		 * scans and leaves token 9..15 current.
		 */
		private synchronized void updateSimpleScanner(int find) {
         
			try {
				if (!lexerValid) {
					PythonDocument doc = (PythonDocument)getDocument();
         
					simpleLexer.setRange(0,doc.getLength(),doc.getText(0,doc.getLength()));
					lexerValid=true;
				}

				// scan until the token covering find is reached, stop if the scanner no longer advances
				int end = -1;
				while (simpleLexer.getEndOffset() <= find) {
					simpleLexer.scan();
					// Once pos reaches the end of the text a scan no longer moves it, so a find at
					// or past the document length cannot loop forever.
					if (simpleLexer.getEndOffset() == end) return;
					end = simpleLexer.getEndOffset();
				}
			} catch (BadLocationException e) {}
		}

		SimpleScanner simpleLexer;
	}
}

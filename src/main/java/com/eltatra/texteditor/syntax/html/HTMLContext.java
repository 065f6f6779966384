/*
 * Provides the syntax-coloured views and the font for each token id. SetFonts builds one shared
 * static table indexed by SimpleScanner token ids, and each font also carries its text colour as
 * its FOREGROUND attribute. create returns a JavaView per element. When it draws text, the view
 * runs the document's scanner forward to each position and paints each token span in that token's
 * font and colour. After every paint the scanner is marked stale, so the next paint rescans from
 * the start of the document.
 */
package com.eltatra.texteditor.syntax.html;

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

public class HTMLContext extends StyleContext implements ViewFactory{
    
    /**
     * Shared by all instances; calling SetFonts again replaces it for every view.
     */
    static Font[] tokenFonts;

    private static int numTokenTypes = 152;
    JavaView view;
	    
    public HTMLContext(){
        SetFonts();
    }

    public static void SetFonts(){        

        Hashtable map = new Hashtable();
        
        // The base attributes come from the editor font; the same map is updated between Font
        // constructions, so each style keeps every earlier entry it does not override.
        map.put(TextAttribute.FAMILY,TextEditor.mEditorFont.getFamily());
        map.put(TextAttribute.SIZE,new Float( TextEditor.mEditorFont.getSize()));
	 
	
        map.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_REGULAR);
        map.put(TextAttribute.FOREGROUND,Color.black);

        Font normal = new Font(map);
        // Ids 12 to 16 get no font here and stay null.
        tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
        tokenFonts[0] = normal;
        tokenFonts[7]= normal;
        tokenFonts[9] = normal;
    
        map.put(TextAttribute.FOREGROUND,Color.GREEN.darker().darker());
        Font quote = new Font(map);
        tokenFonts[1] = quote;
        
        map.put(TextAttribute.FOREGROUND,new Color(0, 0, 255));
        Font xml_tag = new Font(map);
        tokenFonts[5] = xml_tag;
        tokenFonts[8] = xml_tag;        
        
        map.put(TextAttribute.FOREGROUND,Color.red);
        Font attr = new Font(map);
        tokenFonts[6] = attr;
        
        map.put(TextAttribute.FOREGROUND,Color.GRAY);
        // Comment ids 2, 3 and 4 share one gray italic font.
        map.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
        Font comment1 = new Font(map);
        tokenFonts[3] = comment1;
        tokenFonts[4] = comment1;
        tokenFonts[2] = comment1;
                
        map.put(TextAttribute.FOREGROUND,new Color(102,153,102));       
        // Posture goes back to regular, so ids 10 and 11 (DOC_COMMENT and SCRIPT) are drawn
        // upright.
        map.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
        
                
        Font comment2 = new Font(map);
        tokenFonts[10] = comment2;
        
        map.put(TextAttribute.FOREGROUND,new Color(153,102,102));     
        
        Font comment3 = new Font(map);
        tokenFonts[11] = comment3;
        
    }

    public static Font[] getTokenStyles(){
        return tokenFonts;
    }


    public View create(Element element){
        return new JavaView(element);
    }

    /**
     * Uses the token id directly as an index, so it must be one of the filled slots.
     */
    public Font getFont(int token){
        return tokenFonts[token];
    }

    class JavaView extends MyView {
            /**
             * Set false after every paint, so the next drawing call rescans the whole document.
             */
            boolean lexerValid;
            SimpleScanner simpleLexer = ((HTMLDocument)getDocument()).createSimpleScanner();

            JavaView(Element element){
                super(element);
                lexerValid = false;
            }

            public void paint(Graphics g, Shape a) {
                super.paint(g,a);
                lexerValid=false;
            }            
            
            protected int DrawUnselectedText(Graphics g,int x,int y,int p0,int p1) throws BadLocationException {
            	Document d = getDocument();
            	int p = p0;
            	while((p < p1)){
            	    updateSimpleScanner(p);
					// After the update the scanner's current token covers p, so its font is used
					// for the text from p.
					Font font = HTMLContext.this.getFont(simpleLexer.token);  //font from the token
					// Clamped so a token running past this run is cut at p1; e.g. with p0 10, p1
					// 30 and a token ending at 45, 10 to 30 is drawn in one go.
					int end = Math.min(simpleLexer.getEndOffset(), p1);
					g.setFont(font);
					g.setColor((Color)font.getAttributes().get(TextAttribute.FOREGROUND));  //set the color of the tokens font
					Segment text = getLineBuffer();
					// Stops if the scanner ended before p.
					if (end < p)
						break;
					d.getText(p, end - p, text);
					// drawTabbedText returns the x after the drawn text, so the next token
					// continues from there.
					x = Utilities.drawTabbedText(text, x, y, g, this, p);
					p = end;
				}				
				return x;
            }
            
            private void updateSimpleScanner(int startOffset) {
				try{
					if (!lexerValid) {
						HTMLDocument doc = (HTMLDocument)this.getDocument();
						// Loads the whole document with the end index equal to its length, so
						// scanner offsets match document positions.
						simpleLexer.setRange(0, doc.getLength(),doc.getText(0, doc.getLength()));
						lexerValid = true;
					}
				
					int lastTokenEnd = -1;
					int currentEnd;
					// stop when the scanner no longer advances
					while (simpleLexer.getEndOffset() <= startOffset) {
						simpleLexer.scan();
						currentEnd = simpleLexer.getEndOffset();
						// An end that did not move means the text is used up, and returning keeps
						// this loop from running forever.
						if (currentEnd == lastTokenEnd) {
							return;
						}
						lastTokenEnd = currentEnd;
					}
				} catch (BadLocationException bl) {
					Logger.Log("UpdateSimpleScanner", this.getClass(), bl);
				}
            }
           
    
    
    }
}

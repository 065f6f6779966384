/*
 * Supplies syntax colouring for CSS text. One shared array maps each scanner token type to a Font
 * whose FOREGROUND attribute carries the colour. As the ViewFactory, create gives each element a
 * JavaView, and each view takes a fresh SimpleScanner from its CSSDocument. A paint rescans the
 * whole document text once and then walks tokens forward through the drawn range, drawing each run
 * in its token's font and colour.
 */
package com.eltatra.texteditor.syntax.css;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.syntax.MyView;
import com.eltatra.utils.Logger;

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

public class CSSContext extends StyleContext implements ViewFactory{
	/**
	 * Static, so every CSSContext and view shares it; each CSSContext constructor rebuilds it from
	 * TextEditor.mEditorFont.
	 */
	static Font[] tokenFonts;
	JavaView view;
	private static int numTokenTypes = 152;
	private Vector members;

	public CSSContext() {
		super();
		SetFonts();
	}	
	/**
	 * One attribute map is changed step by step and a Font is created after each change, so each
	 * font takes the family, size, colour, posture and weight the map holds at that moment;
	 * indices never assigned stay null.
	 */
	public static void SetFonts(){
		Hashtable mHASH = new Hashtable();
		mHASH.put(TextAttribute.FAMILY, TextEditor.mEditorFont.getFamily());
		mHASH.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
		mHASH.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		mHASH.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		mHASH.put(TextAttribute.FOREGROUND, Color.black);
		Font ruleFont = new Font(mHASH);
		tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
		tokenFonts[0] = ruleFont;
		tokenFonts[7] = ruleFont;
		tokenFonts[9] = ruleFont;
		mHASH.put(TextAttribute.FOREGROUND, Color.GREEN.darker().darker());
		Font bracketFont = new Font(mHASH);
		tokenFonts[1] = bracketFont;
		mHASH.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		mHASH.put(TextAttribute.FOREGROUND, new Color(0, 0, 155));
		Font null_KeywordFont = new Font(mHASH);
		tokenFonts[5] = null_KeywordFont;
		mHASH.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		tokenFonts[8] = null_KeywordFont;
		mHASH.put(TextAttribute.FOREGROUND, new Color(153, 51, 0));
		mHASH.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		Font stringFont = new Font(mHASH);
		tokenFonts[6] = stringFont;
		mHASH.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		mHASH.put(TextAttribute.FOREGROUND, Color.GRAY);
		// The oblique posture applies to indices 2, 3 and 4 and is reset to regular below, so
		// later fonts are upright until index 14.
		mHASH.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		Font commentFont = new Font(mHASH);
		tokenFonts[3] = commentFont;
		tokenFonts[4] = commentFont;
		tokenFonts[2] = commentFont;
		mHASH.put(TextAttribute.FOREGROUND, new Color(102, 153, 102));
		mHASH.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		Font att_IDFont = new Font(mHASH);
		tokenFonts[10] = att_IDFont;
		mHASH.put(TextAttribute.FOREGROUND, new Color(153, 102, 102));
		Font att_ValueFont = new Font(mHASH);
		tokenFonts[11] = att_ValueFont;
		mHASH.put(TextAttribute.FOREGROUND, new Color(51, 153, 255));
		Font idFont = new Font(mHASH);
		tokenFonts[12] = idFont;
		mHASH.put(TextAttribute.FOREGROUND, Color.magenta.darker());
		Font elFont = new Font(mHASH);
		tokenFonts[13] = elFont;
		mHASH.put(TextAttribute.FOREGROUND, Color.blue);
		mHASH.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		Font crFont = new Font(mHASH);
		tokenFonts[14] = crFont;
		mHASH.put(TextAttribute.FOREGROUND, Color.blue);
		mHASH.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		// Bold applies only to index 15 and is cleared again before index 16.
		mHASH.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		Font operatorFont = new Font(mHASH);
		tokenFonts[15] = operatorFont;
		mHASH.put(TextAttribute.FOREGROUND, Color.red.darker());
		mHASH.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		mHASH.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		Font tagFont = new Font(mHASH);
		tokenFonts[16] = tagFont;
	}
	public static Font[] getTokenStyles() {
		return tokenFonts;
	}    

	
	public View create(Element elem) {
		return new JavaView(elem);
	}    

	/**
	 * IDs outside the array fall back to the default font of a new JTextArea.
	 */
	public Font getFont(int tokenID) {
		if (tokenID < tokenFonts.length  &&  tokenID >= 0)
			return tokenFonts[tokenID];
		else
			return new JTextArea().getFont();
	}    

	class JavaView extends MyView	{
		boolean lexerValid;  
		SimpleScanner simpleLexer;

		JavaView(Element elem) {
			super(elem);
			// Each new view replaces the document's stored scanner, so later setContentType calls
			// on the document reach only the newest view's scanner.
			simpleLexer = ((CSSDocument)getDocument()).createSimpleScanner();
			lexerValid = false;
		}

		/**
		 * Marks the scanner stale after each paint, so the next paint rescans the current document
		 * text from the start.
		 */
		public void paint(Graphics g, Shape allocation) {
			super.paint(g, allocation);
			lexerValid = false;
		}

		/**
		 * Splits [p0, p1) at token ends and draws each run in its token's font and colour,
		 * returning the x after the last run. Example: p0 = 0, p1 = 20 and a first token ending at
		 * 8 draw 0..8, then continue from 8 with the next token.
		 */
		protected int DrawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException  {
			Document doc = getDocument();
			int currentP = p0;

			while (currentP < p1)  {
				updateSimpleScanner(currentP);
				Font font = CSSContext.this.getFont(simpleLexer.token);
				int stopP = Math.min(simpleLexer.getEndOffset(), p1);
				g.setFont(font);
				Color fg = (Color)font.getAttributes().get(TextAttribute.FOREGROUND);
				g.setColor(fg);
				Segment s = getLineBuffer();
				// Guards against a scanner end offset behind currentP, which would give getText a
				// negative length.
				if (stopP < currentP) 
					break;
				else
					doc.getText(currentP, stopP-currentP, s);
				x = Utilities.drawTabbedText(s, x, y, g, this, currentP);
				currentP = stopP;
			} 
			return x;
		}

		// Advances the scanner to the token covering position p; stops if the scanner makes no progress
		private synchronized void updateSimpleScanner(int p) {
			try {
				if (!lexerValid)  {
					CSSDocument doc = (CSSDocument)getDocument();
					// The first call after invalidation feeds the scanner the whole document, so
					// its offsets match document positions.
					simpleLexer.setRange(0,  doc.getLength(), doc.getText(0, doc.getLength()));
					lexerValid = true;
				} 
				int linend = 0;
				int startPrevious = -1; 
				// Scans until the current token ends after p; scanning never rewinds, so a
				// position before the current token still reports that token.
				while ((linend=simpleLexer.getEndOffset()) <= p) {
					simpleLexer.scan();
					int start=simpleLexer.getEndOffset();
					if(start == startPrevious) return;
					startPrevious = start;
				}
			} catch (BadLocationException e) {
				Logger.Log("UpdateSimpleScanner", getClass(), e);
			}
		}    

	}
}

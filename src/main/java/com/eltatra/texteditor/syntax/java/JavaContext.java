/*
 * Draws syntax-colored text for the editor: SetFonts builds one static Font per token class from
 * TextEditor.mEditorFont, and create gives each document element a JavaView. When a view draws
 * unselected text, it asks its SimpleScanner for the token covering each position. It then paints
 * that span with the font and color stored for the token's class. The scanner is reloaded with the
 * whole document text on the first draw after each paint and is only advanced forward after that.
 */
package com.eltatra.texteditor.syntax.java;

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

public class JavaContext extends StyleContext implements ViewFactory {

	public JavaContext() {
		SetFonts();
	}

	/**
	 * One Hashtable is edited step by step, and each Font takes the map's state when it is built,
	 * so every font inherits earlier settings it does not override. For example, the member font
	 * comes out blue, oblique and bold because WEIGHT is still bold from the method font. Every
	 * index from 0 to 16 gets a font, and calling this again rebuilds the shared array from the
	 * current editor font.
	 */
	public static void SetFonts() {

		Hashtable map = new Hashtable();
		map.put(TextAttribute.FAMILY, TextEditor.mEditorFont.getFamily());
		map.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
		map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		map.put(TextAttribute.FOREGROUND, Color.black);
		Font textFont = new Font(map);

		// The array is sized by SimpleScanner.NUM_TOKEN_TYPES so each token code can be used
		// directly as an index.
		tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
		tokenFonts[SimpleScanner.TEXT] = textFont;
		tokenFonts[SimpleScanner.PLAIN_TEXT] = textFont;
		tokenFonts[SimpleScanner.CONTENT] = textFont;

		map.put(TextAttribute.FOREGROUND, Color.GREEN.darker().darker());
		Font stringFont = new Font(map);
		tokenFonts[SimpleScanner.STRING] = stringFont;

		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		map.put(TextAttribute.FOREGROUND, new Color(0, 0, 155));
		Font keywordFont = new Font(map);
		tokenFonts[SimpleScanner.KEY_WORD] = keywordFont;
		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		// TAG shares the bold keyword font, because that font was built before WEIGHT is reset to
		// regular.
		tokenFonts[SimpleScanner.TAG] = keywordFont;

		map.put(TextAttribute.FOREGROUND, Color.red.darker());
		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		Font classFont = new Font(map);
		tokenFonts[SimpleScanner.CLASS] = classFont;

		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		map.put(TextAttribute.FOREGROUND, Color.GRAY);
		map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		Font commentFont = new Font(map);
		tokenFonts[SimpleScanner.COMMENT] = commentFont;
		tokenFonts[SimpleScanner.MULTI_COMMENT] = commentFont;
		tokenFonts[SimpleScanner.LINE_COMMENT] = commentFont;

		map.put(TextAttribute.FOREGROUND, new Color(102, 153, 102));
		map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		Font docFont = new Font(map);
		tokenFonts[SimpleScanner.DOC_COMMENT] = docFont;

		map.put(TextAttribute.FOREGROUND, new Color(153, 102, 102));
		Font htmlFont = new Font(map);
		tokenFonts[SimpleScanner.SCRIPT] = htmlFont;

		map.put(TextAttribute.FOREGROUND, new Color(51, 153, 255));
		Font basicTypeFont = new Font(map);
		tokenFonts[SimpleScanner.BASIC_TYPE] = basicTypeFont;

		map.put(TextAttribute.FOREGROUND, Color.BLACK);
		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		Font methodFont = new Font(map);
		tokenFonts[SimpleScanner.METHOD] = methodFont;

		map.put(TextAttribute.FOREGROUND, Color.blue);
		map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		Font memberFont = new Font(map);
		tokenFonts[SimpleScanner.MEMBER] = memberFont;

		map.put(TextAttribute.FOREGROUND, Color.blue);
		map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		Font staticFont = new Font(map);
		tokenFonts[SimpleScanner.STATIC_MEMBER] = staticFont;

		map.put(TextAttribute.FOREGROUND, Color.red.darker());
		map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		Font operatorFont = new Font(map);
		tokenFonts[SimpleScanner.DIGIT_OR_OPERATOR] = operatorFont;
	}

	JavaView view;

	public static Font[] getTokenStyles() {
		return (tokenFonts);
	}

	public View create(Element elem) {
		return (new JavaView(elem));
	}

	/**
	 * Indexes by the scanner's token code; a code outside 0 to 16, such as NO_TOKEN, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Font getFont(int codeIn) {
		return (tokenFonts[codeIn]);
	}

	class JavaView extends MyView {

		SimpleScanner simpleLexer;
		/**
		 * When false, the scanner must be reloaded with the document text before the next lookup.
		 */
		boolean lexerValid;

		JavaView(Element elem) {
			super(elem);
			// Each view gets a new scanner from the document, which keeps the content type of the
			// document's previous scanner.
			simpleLexer = ((JavaDocument) getDocument()).createSimpleScanner();
			lexerValid = false;
		}

		/**
		 * Clearing the flag after painting makes the next paint re-read the document, so edits
		 * made since are picked up.
		 */
		public void paint(Graphics g, Shape allocation) {
			super.paint(g, allocation);
			lexerValid = false;
		}

		/**
		 * Splits [p0,p1) at token boundaries and draws each piece with its token's font and color,
		 * returning the x after the last piece. For example, "int x" is drawn as "int" (keyword),
		 * " " (TEXT) and "x" (TEXT).
		 */
		protected int DrawUnselectedText(Graphics g, int x, int y, int p0,
				int p1) throws BadLocationException {
			Document doc = getDocument();

			int currPos = p0;

			while (currPos < p1) {
				updateSimpleScanner(currPos);
				Font f = JavaContext.this.getFont(simpleLexer.token);
				// A piece stops at the token's end or at p1, whichever comes first, so a token
				// running past the range is cut at p1.
				int nextPos = Math.min(simpleLexer.getEndOffset(), p1);
				g.setFont(f);
				// The color is the FOREGROUND entry that SetFonts put into the map the font was
				// built from.
				g.setColor(((Color) f.getAttributes().get(
						TextAttribute.FOREGROUND)));
				Segment segment = getLineBuffer();
				// If the scanner's end lies before currPos, nothing more is drawn and the loop
				// exits.
				if (nextPos < currPos)
					break;
				doc.getText(currPos, nextPos - currPos, segment);
				// drawTabbedText expands tabs through this view and returns the x after the drawn
				// text, which becomes the start of the next piece.
				x = Utilities.drawTabbedText(segment, x, y, g, this, currPos);
				currPos = nextPos;
			}
			return x;
		}

		/**
		 * Loads the full text once per paint, then calls scan until the current token ends after
		 * p, so that token covers p. The loop also stops when a scan leaves the end offset
		 * unchanged, as happens at the end of the text. A BadLocationException from getText is
		 * swallowed, leaving the scanner as it was.
		 */
		private synchronized void updateSimpleScanner(int p) {
			try {
				if (lexerValid == false) {
					Document doc = getDocument();
					// The start of 0 makes setRange's look-back clamp to 0, so scanning always
					// begins at the start of the document.
					simpleLexer
							.setRange(0, doc.getLength(),
									doc.getText(0, doc.getLength()));
					lexerValid = true;
				}
				int ipos = -1;
				while (simpleLexer.getEndOffset() <= p) {
					simpleLexer.scan();
					int pos = simpleLexer.getEndOffset();
					// stop when the scanner no longer advances
					if (pos == ipos)
						break;
					ipos = pos;
				}
			} catch (BadLocationException e) {
			}
		}

	}

	/**
	 * Static and shared by all contexts; only SetFonts fills it.
	 */
	static Font[] tokenFonts;
	private static int numTokenTypes = 152;

	private Vector members;

}

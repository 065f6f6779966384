/*
 * Supplies the fonts and views that color a properties document by token type. SetFonts, called
 * from the constructor, fills the shared static tokenFonts array with one font per SimpleScanner
 * token type, and each font carries its color as a FOREGROUND attribute. create gives Swing a
 * JavaView for each element. That view feeds the whole document to its scanner, walks forward
 * token by token, and draws each run with its type's font and color, reloading the scanner from
 * offset 0 on the first draw after every paint.
 */
package com.eltatra.texteditor.syntax.properties;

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

	public class PropertiesContext extends StyleContext implements ViewFactory
	{
		public PropertiesContext()
		{
			super();

			SetFonts();
		}

		/**
		 * Rebuilds tokenFonts from the family and size of TextEditor.mEditorFont. One attribute
		 * map is edited in place between fonts, so any entry that is not reset carries over to
		 * every font built after it.
		 */
		public static void SetFonts()
		{
			Hashtable map = new Hashtable();

			map.put(TextAttribute.FAMILY, TextEditor.mEditorFont.getFamily());
			map.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
			map.put(TextAttribute.FOREGROUND, Color.black);
			Font plain = new Font(map);
			// Sized by NUM_TOKEN_TYPES (17) and indexed by the token constants 0 to 16, each of
			// which is assigned below.
			tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
			tokenFonts[SimpleScanner.TEXT] = plain;
			tokenFonts[SimpleScanner.PLAIN_TEXT] = plain;
			tokenFonts[SimpleScanner.CONTENT] = plain;

			map.put(TextAttribute.FOREGROUND, Color.GREEN.darker().darker());
			Font s = new Font(map);
			tokenFonts[SimpleScanner.STRING] = s;

			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			map.put(TextAttribute.FOREGROUND, new Color(0, 0, 155));
			Font k = new Font(map);
			tokenFonts[SimpleScanner.KEY_WORD] = k;
			// TAG reuses the bold font k, so this reset does not make tags regular; it only
			// affects the CLASS font built next.
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
			tokenFonts[SimpleScanner.TAG] = k;

			map.put(TextAttribute.FOREGROUND, Color.red.darker());
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
			Font c = new Font(map);
			tokenFonts[SimpleScanner.CLASS] = c;

			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
			map.put(TextAttribute.FOREGROUND, Color.GRAY);
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
			Font comment = new Font(map);
			tokenFonts[SimpleScanner.COMMENT] = comment;
			tokenFonts[SimpleScanner.MULTI_COMMENT] = comment;
			tokenFonts[SimpleScanner.LINE_COMMENT] = comment;

			map.put(TextAttribute.FOREGROUND, new Color(102, 153, 102));
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
			Font documentor = new Font(map);
			tokenFonts[SimpleScanner.DOC_COMMENT] = documentor;

			map.put(TextAttribute.FOREGROUND, new Color(153, 102, 102));
			Font scriptlet = new Font(map);
			tokenFonts[SimpleScanner.SCRIPT] = scriptlet;

			map.put(TextAttribute.FOREGROUND, new Color(51, 153, 255));
			Font basicType = new Font(map);
			tokenFonts[SimpleScanner.BASIC_TYPE] = basicType;

			map.put(TextAttribute.FOREGROUND, Color.magenta.darker());
			Font method = new Font(map);
			tokenFonts[SimpleScanner.METHOD] = method;

			map.put(TextAttribute.FOREGROUND, Color.blue);
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
			Font member = new Font(map);
			tokenFonts[SimpleScanner.MEMBER] = member;

			map.put(TextAttribute.FOREGROUND, Color.blue);
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			Font sMember = new Font(map);
			tokenFonts[SimpleScanner.STATIC_MEMBER] = sMember;

			map.put(TextAttribute.FOREGROUND, Color.red.darker());
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
			Font digitOrOperator = new Font(map);
			tokenFonts[SimpleScanner.DIGIT_OR_OPERATOR] = digitOrOperator;
		}

		public static Font[] getTokenStyles()
		{
			return tokenFonts;
		}

		/**
		 * Create a view to watch a section of the document. 
		 * This simply creates a JavaView.
		 */
		public View create(Element elem)
		{
			return new JavaView(elem);
		}

		/** Return a font for the token type */
		public Font getFont(int tokenType)
		{
			// tokenType must lie in 0 to NUM_TOKEN_TYPES-1; the scanner's NO_TOKEN value of -1 has
			// no entry.
			return tokenFonts[tokenType];
		}

		/**
		 * This class will color (style) the text of a Java document.
		 * It ignores partition of the document and not only colors the 
		 * needed part, it always starts from the beginning of the document.
		 * For an application where performance is important, you need
		 * to improve it.
		 */
		class JavaView extends MyView
		{
			/** creates a new JavaView */
			JavaView(Element element)
			{
				super(element);
				// createSimpleScanner gives this view a new scanner that keeps the document's
				// previous content type; lexerValid false makes the first update load the document
				// text.
				simpleLexer = ((PropertiesDocument) getDocument()).createSimpleScanner();
				lexerValid = false;
			}

			public void paint(Graphics g, Shape a)
			{
				super.paint(g, a);
				// Marks the scanner stale after each paint, so the next draw rescans from offset 0
				// and sees edits made since.
				lexerValid = false;
			}

			/** Draws the text token by token, each with the font of its token type */
			protected int DrawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
			{
				// Returns the x after the last run drawn. Example: with tokens [0,5) key and
				// [5,12) text, drawing 3 to 9 paints 3..5 in the key font. The scanner then
				// advances past 5, and 5..9 is painted in the text font, clipped at p1.
				Document doc = getDocument();
				int mark = p0;
				int length = 0;
				while (p0 < p1)
				{
					updateSimpleScanner(p0);
					int tokenType = simpleLexer.token;
					Font myFont = PropertiesContext.this.getFont(tokenType);
					int p = Math.min(simpleLexer.getEndOffset(), p1);
					g.setFont(myFont);
					g.setColor((Color) myFont.getAttributes().get(TextAttribute.FOREGROUND));
					Segment text = getLineBuffer();
					// Stops if the token ends before p0, since getText would then get a negative
					// length.
					if (p < p0)
						break;
					doc.getText(p0, p - p0, text);
					x = Utilities.drawTabbedText(text, x, y, g, this, p0);
					length += p - p0;
					p0 = p;
				}
				return x;
			}

			/** updates the simpleLexer for the offset p0 */
			private synchronized void updateSimpleScanner(int p0)
			{
				try
				{
					if (!lexerValid)
					{
						PropertiesDocument doc = (PropertiesDocument) getDocument();
						simpleLexer.setRange(0, doc.getLength(), doc.getText(0, doc.getLength()));
						lexerValid = true;
					}
					int pos = 0;
					int old = -1;
					// Scanning only moves forward until lexerValid is cleared. It scans until the
					// current token ends after p0, so token covers p0. The old/pos check stops
					// once scan no longer advances, as at the end of the text.
					while (simpleLexer.getEndOffset() <= p0)
					{
						simpleLexer.scan();
						pos = simpleLexer.getEndOffset();
						if (pos == old)
							break;
						old = pos;
					}
				}
				catch (BadLocationException ble)
				{
				}
			}

			boolean lexerValid;
			SimpleScanner simpleLexer;
		}

		static Font[] tokenFonts;
		private static int numTokenTypes = 152;
		JavaView view;
		private Vector members;
	}

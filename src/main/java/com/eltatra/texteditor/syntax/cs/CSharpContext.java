/*
 * Builds one table of Fonts, indexed by scanner token type, and serves as the ViewFactory whose
 * JavaView paints each run of text in the Font and colour of its token. The table is static, so
 * every context and view shares it, and each new context rebuilds it from TextEditor.mEditorFont.
 * When drawing, a view feeds the whole document text to its scanner, scans forward token by token
 * past the position being drawn, and looks up the token's Font here. The text colour is stored in
 * each Font's FOREGROUND attribute and read back at draw time.
 */
package com.eltatra.texteditor.syntax.cs;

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

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 *create and track all styles of syntax highlighting
 * for this editor component
 */

public class CSharpContext extends StyleContext implements ViewFactory
{
    // contains a lists of styles available for syntax highlighting
    static Font[] tokenFonts;
    private static int numTokenTypes = 152;
    JavaView view;

    private Vector members;

    /**
     * Rebuilding here replaces the shared static array, so an editor font change reaches all views
     * once a new context is made.
     */
    public CSharpContext()
    {
      SetFonts();
    }


    /**
     * One attribute map is changed step by step, and each new Font copies its state at that
     * moment, so each put carries forward to later Fonts; reordering the puts changes the styles.
     */
    public static void SetFonts()
    {
        Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();

        map.put(TextAttribute.FAMILY,TextEditor.mEditorFont.getFamily());

        map.put(TextAttribute.SIZE, new Float(TextEditor.mEditorFont.getSize()));
        map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        map.put(TextAttribute.FOREGROUND, Color.black);

        // The size is boxed as a Float because TextAttribute.SIZE expects a Float value.
        Font normal = new Font(map);
        //insert into array here
        tokenFonts = new Font[SimpleScanner.NUM_TOKEN_TYPES];
        tokenFonts[SimpleScanner.TEXT] = normal;
        tokenFonts[SimpleScanner.PLAIN_TEXT] = normal;
        tokenFonts[SimpleScanner.CONTENT] = normal;

        map.put(TextAttribute.FOREGROUND, Color.GREEN.darker().darker());
        Font string = new Font(map);
        tokenFonts[SimpleScanner.STRING] = string;

        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        map.put(TextAttribute.FOREGROUND, new Color(0, 0, 155));
        Font blue = new Font(map);

        tokenFonts[SimpleScanner.KEY_WORD] = blue;

        // TAG reuses the bold blue Font built above, so this weight reset only affects Fonts
        // created after it.
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        tokenFonts[SimpleScanner.TAG] = blue;

        map.put(TextAttribute.FOREGROUND, Color.black);
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        Font bold = new Font(map);
        tokenFonts[SimpleScanner.CLASS] = bold;
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);


        map.put(TextAttribute.FOREGROUND, Color.GRAY);
        map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        Font italic = new Font(map);
        tokenFonts[SimpleScanner.LINE_COMMENT] = italic;
        tokenFonts[SimpleScanner.MULTI_COMMENT] = italic;
        tokenFonts[SimpleScanner.COMMENT] = italic;

        map.put(TextAttribute.FOREGROUND, new Color(102, 153, 102));
        map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        Font docc = new Font(map);
        tokenFonts[SimpleScanner.DOC_COMMENT] = docc;

        map.put(TextAttribute.FOREGROUND, new Color(153, 102, 102));
        Font docs = new Font(map);
        tokenFonts[SimpleScanner.SCRIPT] = docs;

        map.put(TextAttribute.FOREGROUND, new Color(51, 153,255));
        Font basicTypeFont = new Font(map);
        tokenFonts[SimpleScanner.BASIC_TYPE] = basicTypeFont;

        map.put(TextAttribute.FOREGROUND, Color.magenta.darker());
        Font methodFont = new Font(map);
        tokenFonts[SimpleScanner.METHOD] = methodFont;

        map.put(TextAttribute.FOREGROUND, Color.blue);
        map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        Font memberFont = new Font(map);
        tokenFonts[SimpleScanner.MEMBER] = memberFont;

        map.put(TextAttribute.FOREGROUND, Color.blue);
        map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        Font staticMemberFont = new Font(map);
        tokenFonts[SimpleScanner.STATIC_MEMBER] = staticMemberFont;

        map.put(TextAttribute.FOREGROUND, Color.red.darker());
        map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        Font operatorFont = new Font(map);
        tokenFonts[SimpleScanner.DIGIT_OR_OPERATOR] = operatorFont;
    }

    public static Font[] getTokenStyles()
    {
        return tokenFonts;
    }

    /**
     * A separate JavaView, with its own scanner, is made for each element the text component asks
     * to render.
     */
    public View create(Element elem)
    {
        return new JavaView(elem);
    }

     public Font getFont(int tokenID)
     {
         return tokenFonts[tokenID];
     }
     class JavaView extends MyView
     {
	/**
	 * Cleared after every paint, so the next draw rescans the current document text from the
	 * start.
	 */
	boolean lexerValid;
	SimpleScanner simpleLexer;
	JavaView(Element elem)
    {
	    super(elem);
	    simpleLexer=((CSharpDocument)getDocument()).createSimpleScanner();
	    lexerValid=false;
    }
    public void paint(Graphics g, Shape allocation)
    {
        super.paint(g,allocation);
        lexerValid=false;
    }
    /**
     * Walks [p0, p1) one token at a time and returns the x reached after drawing. For example,
     * with p0=10, p1=30 and the first token ending at 18, chars 10..18 are drawn, and then the
     * next token is drawn from 18.
     */
    protected int DrawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
    {
        Document doc=getDocument();
        int currentPosition=p0;
        int lastPosition=p0;
        while(currentPosition<p1)
        {
          updateSimpleScanner(currentPosition);
          Font tokenTypeFont=CSharpContext.this.getFont(simpleLexer.token);
          // Clamped to p1 so a token running past the requested range is cut at its edge.
          int tokenEndPoint=Math.min(simpleLexer.getEndOffset(),p1);
          g.setFont(tokenTypeFont);
          // The colour comes from the FOREGROUND attribute that SetFonts put into each Font.
          g.setColor((Color)tokenTypeFont.getAttributes().get(TextAttribute.FOREGROUND));
          Segment segment=getLineBuffer();
          // A token end before the current position means the scanner has fallen behind, so
          // drawing stops there.
          if(tokenEndPoint >= currentPosition){
            doc.getText(currentPosition,tokenEndPoint-currentPosition,segment);
            x=Utilities.drawTabbedText(segment,x,y,g,this,currentPosition);
          } else break;
          currentPosition=tokenEndPoint;
        }
            return x;
    }

    /**
     * Scanner state persists between calls in one paint, so each call only moves forward from the
     * last token end. It stops once the end offset passes p; for p=5, a token ending at 3 triggers
     * another scan, and one ending at 9 stops it.
     */
    private synchronized void updateSimpleScanner(int p)
    {
    try{
        if(!lexerValid)
        {
            CSharpDocument doc=(CSharpDocument)getDocument();
            // The range always starts at 0 and covers the whole text, so tokens are found from the
            // document's beginning.
            simpleLexer.setRange(0,doc.getLength(),doc.getText(0,doc.getLength()));
            lexerValid=true;
        }
        int lastStartPoint=0;
        int lastTokenEnd=-1;
        // scan until past p, stopping if the scanner makes no progress
        while(simpleLexer.getEndOffset()<=p){
            simpleLexer.scan();
            int tokenEnd=simpleLexer.getEndOffset();
            // Two scans with the same end offset mean no progress, such as at the end of the text,
            // so the loop stops.
            if(tokenEnd==lastTokenEnd){{
                break;
            }}
            else
            {
                lastTokenEnd=tokenEnd;
            }
        }
    }
    catch(BadLocationException e)
    {
        // On failure the scanner keeps its last state, and drawing goes on with that token.
        Logger.Log("UpdateSimpleScanner", getClass(), e);
    }
     }
 }
}

package com.eltatra.texteditor.syntax.html;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

/**
 *  Document that can be associated to an HTML Editor Kit. This
 *  is a StyledDocument configured with an appropriate scanner (SimpleScanner) and
 *  content types.
 *
 */
public class HTMLDocument extends MyStyledDocument{


    public static final int PLAIN_TEXT = 0;
    public static final int HTML_SOURCE = 1;
    public static final int MARKUP = 2;

    SimpleScanner scanner;


    public HTMLDocument(StyleContext styles){
        super(styles);
    }

    /**
     * Replaces the scanner with a new one but keeps the content type of the old one, so a type
     * chosen earlier survives; with no old scanner the new one starts as HTML_SOURCE.
     */
    public SimpleScanner createSimpleScanner(){
        int setToType= -1;
        if (this.scanner!=null && this.scanner instanceof SimpleScanner)
            setToType= scanner.getContentType();
        this.scanner= new SimpleScanner();
        if (setToType>-1)
            scanner.setContentType(setToType);
        return scanner;
    }
    /**
     * Has no effect until a scanner exists, so a type set before createSimpleScanner is dropped.
     */
    public void setContentType(int type){
        if (scanner!=null)
            scanner.setContentType(type);
    }
}

package com.eltatra.texteditor.syntax.cpp;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

/**
 * Document for C++ source that owns the scanner used for
 * syntax highlighting.
 */
public class CPPDocument extends MyStyledDocument {
    /**
     * Holds only the scanner created last, so setContentType reaches that one alone.
     */
    SimpleScanner scanner;

    public static final int PLAIN_TEXT = 0;
    public static final int JAVA_SOURCE = 1;
    public static final int MARKUP = 2;

    /**
     * Construct a document attached to the given stylist
     * for the display.
     */
    public CPPDocument(StyleContext styles) {
        super(styles);
    }

    public SimpleScanner createSimpleScanner() {
        // -1 means there was no previous scanner, so the new one keeps its default type. Otherwise
        // the previous type carries over.
        int ct = -1;
        if (scanner != null) {
            if(scanner instanceof SimpleScanner) {
                ct = scanner.getContentType();
            }
        }
        scanner = new SimpleScanner();
        if (ct > -1)
            scanner.setContentType(ct);
        return scanner;
    }

    /**
     * With no scanner yet, the call does nothing and the type is not kept.
     */
    public void setContentType(int ct) {
        if (scanner != null) {
            scanner.setContentType(ct);
        }
    }
}

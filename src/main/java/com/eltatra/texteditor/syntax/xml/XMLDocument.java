/*
 * Hands out the SimpleScanner each view uses, and keeps its content type when a new scanner
 * replaces the old one.
 */
package com.eltatra.texteditor.syntax.xml;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

public class XMLDocument extends MyStyledDocument {
    SimpleScanner scanner;

    /**
     * These values match SimpleScanner.scan: 1 uses the source scanner, 2 the markup scanner, and
     * 0 (or any other value) plain text.
     */
    public static final int PLAIN_TEXT = 0;

    public static final int MARKUP = 2;

    public static final int XML_DOCUMENT = 1;

    public XMLDocument(StyleContext context) {
        super(context);
    }

    public SimpleScanner createSimpleScanner() {
        int found = -1;
        if ((this.scanner != null) && (this.scanner instanceof SimpleScanner)) {
            found = this.scanner.getContentType();
        }
        this.scanner = new SimpleScanner();
        if (found > -1) {
            this.scanner.setContentType(found);
        }
        return this.scanner;
    }

    /**
     * Reaches only the most recently created scanner. Before any scanner exists, the call does
     * nothing.
     */
    public void setContentType(int t) {
        if (this.scanner != null)
            this.scanner.setContentType(t);
    }
}

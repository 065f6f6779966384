/*
 * Abstract PlainView base for the syntax views: Swing's drawUnselectedText hook forwards to the
 * abstract DrawUnselectedText that each subclass implements (CPPContext's view paints token by
 * token there), while selected text keeps PlainView's drawing. Tab width comes from
 * MyStyledDocument's shared static size.
 */
package com.eltatra.texteditor.syntax;

import java.awt.Graphics;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.PlainView;

public abstract class MyView extends PlainView {
    protected int getTabSize() {
        return MyStyledDocument.GetTabSize();
    }

    /**
     * Stores the size as the document's tabSizeAttribute property; getTabSize above returns the
     * static size and does not read this property.
     */
    public void SetTabSize(int size) {
        getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(size));
    }

    public MyView(Element e) {
        super(e);
    }


    protected int drawUnselectedText(Graphics g, int x, int y,
                                   int p0, int p1) throws BadLocationException {
        return DrawUnselectedText(g, x, y, p0, p1);
    }

    protected abstract int DrawUnselectedText(Graphics g, int x, int y,
                                   int p0, int p1) throws BadLocationException;

    protected int drawSelectedText(Graphics g, int x, int y,
                                   int p0, int p1) throws BadLocationException {
        return super.drawSelectedText(g, x, y, p0, p1);
    }
}

/*
 * Text field that calls UIUtils.SetupAntialias on the Graphics before painting, so the setup also
 * covers the typed text; its constructors keep the normal focus behaviour.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class AAJTextField extends JTextField {
    public AAJTextField() {
        super();
    }

    public AAJTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
    }

    public AAJTextField(int columns) {
        super(columns);
    }

    public AAJTextField(String text) {
        super(text);
    }

    public AAJTextField(String text, int columns) {
        super(text, columns);
    }

    @Override
    public void paint(Graphics g) {
        UIUtils.SetupAntialias(g);
        super.paint(g);
    }
}

/*
 * A status bar panel with an icon label on the left and a text label filling the rest. SetText
 * replaces the shown text.
 */
package com.eltatra.texteditor;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Status extends JPanel {
    private JLabel mText;
    private JLabel mIcon;

    public Status() {
        super(new BorderLayout());

        mText = new JLabel();
        mIcon = new JLabel();

        add(mIcon, BorderLayout.WEST);
        add(mText, BorderLayout.CENTER);
    }

    public void SetText(String aText) {
        mText.setText(aText);
    }

    public void SetSavedIcon() {

    }

    public void SetNotSavedIcon() {

    }
}

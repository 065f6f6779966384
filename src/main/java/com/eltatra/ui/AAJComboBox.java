/*
 * Combo box whose border is set in every constructor, through setup, to the default border of a
 * newly created JTextField, so it matches a plain text field.
 */
package com.eltatra.ui;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class AAJComboBox extends JComboBox {
    public AAJComboBox() {
        setup();
    }

    public AAJComboBox(Vector items) {
        super(items);
        setup();
    }

    public AAJComboBox(Object[] items) {
        super(items);
        setup();
    }

    public AAJComboBox(ComboBoxModel aModel) {
        super(aModel);
        setup();
    }

    private void setup()
    {
        setBorder(new JTextField().getBorder());
    }
}

/*
 * List whose constructors only pass their data or model through, and whose paint calls
 * UIUtils.SetupAntialias on the Graphics before the list draws its cells.
 */
package com.eltatra.ui;

import com.eltatra.utils.UIUtils;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class AAJList extends JList {
    public AAJList() {
        super();
    }

    public AAJList(ListModel dataModel) {
        super(dataModel);
    }

    public AAJList(Object[] listData) {
        super(listData);
    }

    public AAJList(Vector listData) {
        super(listData);
    }

    @Override
    public void paint(Graphics g) {
        UIUtils.SetupAntialias(g);
        super.paint(g);
    }
}
